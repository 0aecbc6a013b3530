/*
 * Shows an AlertDialog with a title, a message and one or two buttons. The text comes either from
 * literal strings or from resource ids resolved through the context. Every overload catches any
 * exception from building or showing the dialog and logs it instead of passing it on. A bad
 * resource id or a context whose window is gone just means no dialog appears.
 */
package com.cydato.sleeptalk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SimpleDialog {

	private static String LOG_TAG = "SimpleDialog";
	
	public static void show(Context context, String caption, String content, String button)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setTitle(caption);
			builder.setMessage(content);
			// A null listener still closes the dialog when the button is pressed, since
			// AlertDialog buttons dismiss by default.
			builder.setPositiveButton(button, null);
			builder.show();
		}
		catch(Exception ex) 
		{
			MyLog.e(LOG_TAG, ex.toString());
		}
	}

    public static void show(Context context, int caption, int content, int button)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(caption));
            builder.setMessage(context.getResources().getString(content));
            builder.setPositiveButton(context.getResources().getString(button), null);
            builder.show();
        }
        catch(Exception ex)
        {
            MyLog.e(LOG_TAG, ex.toString());
        }
    }
    
    public static void show(Context context, int caption, int content, int button, DialogInterface.OnClickListener onclick)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(caption));
            builder.setMessage(context.getResources().getString(content));
            builder.setPositiveButton(context.getResources().getString(button), onclick);
            builder.show();
        }
        catch(Exception ex)
        {
            MyLog.e(LOG_TAG, ex.toString());
        }
    }
    
    /**
     * good is bound to the positive button and bad to the negative one. Either may be null, and
     * each button closes the dialog after its listener runs.
     */
    public static void show(Context context, int caption, int content, int btn_good, int btn_bad, DialogInterface.OnClickListener good, DialogInterface.OnClickListener bad)
    {
        try
        {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(caption));
			builder.setMessage(context.getResources().getString(content));
			builder.setPositiveButton(context.getResources().getString(btn_good), good);
			builder.setNegativeButton(context.getResources().getString(btn_bad), bad);
			builder.show();
        }
        catch(Exception ex)
        {
            MyLog.e(LOG_TAG, ex.toString());
        }
    }
}
