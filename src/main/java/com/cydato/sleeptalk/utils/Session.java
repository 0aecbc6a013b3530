/*
 * Starts a recording session as soon as a Session is constructed: it opens the database, inserts a
 * session row named by a timestamp and closes the database again. The timestamp also serves as the
 * session's folder name under the app's external files directory. closeSession later writes an end
 * time to the same row. The directory and the row id are static, so every Session instance sees
 * the values of the most recently created one.
 */
package com.cydato.sleeptalk.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class Session {
	private final String LOG_TAG = getClass().getSimpleName();
	private Context							mContext;


	private static String mDirectory = "";
	private static long mSessionRowId = -1;

	private RecordingDbAdapter mDbHelper = null;

	public Session(Context context)
	{
		mContext = context;
		mDbHelper = new RecordingDbAdapter(mContext);
		createSession();
	}

	private void createSession() {
		MyLog.e(LOG_TAG, "createSession()");
		mDbHelper.open(true);
		mDirectory = getTimeStamp();
		DateTime now = DateTime.now();
		mSessionRowId = mDbHelper.createSessionEntry(new RecordingDbAdapter.PlaybackSession(mDirectory, now, now, 0L));
		mDbHelper.close();
	}

	public void closeSession() {
		MyLog.e(LOG_TAG, "closeSession()");
		mDbHelper.open(true);
		Date now = new Date();
		mDbHelper.updateSessionEntry(mSessionRowId, now);
		mDbHelper.close();
	}

	@NonNull
	public String getDirectory() { return mDirectory; }

	@NonNull
	public File getFilePath() { return new File(mContext.getExternalFilesDir(null), "SleepTalkRecorder/" + mDirectory);
    }


	public Context getContext() { return mContext; }

	private String getTimeStamp()
	{
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());

   		int Year = now.get(Calendar.YEAR);
    	// Calendar.MONTH counts from 0, so January gives 0 + 1 = 1, which is written as "01".
    	int Month = now.get(Calendar.MONTH)+1;
    	int Day = now.get(Calendar.DAY_OF_MONTH);
		int Hour = now.get(Calendar.HOUR_OF_DAY);
		int Minute = now.get(Calendar.MINUTE);
		int Second = now.get(Calendar.SECOND);

    	return Year + "-" +
    		   String.format("%02d", Month) + "-" +
    		   String.format("%02d", Day) + "-" +
    		   String.format("%02d", Hour) + "-" +
    		   String.format("%02d", Minute) + "-" +
    		   String.format("%02d", Second);
	}
}
