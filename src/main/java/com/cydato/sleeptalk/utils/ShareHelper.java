/*
 * Builds share intents for clips. sharePlaybackItem shares a local recording file through a
 * FileProvider content URI and prepares extras for the in-app toplist screen, including a UTC end
 * time. shareClipWithUrl shares a text link derived from a clip's remote URL and can put the
 * toplist screen at the front of the chooser. showPopup shows a titled message with one neutral
 * button.
 */
package com.cydato.sleeptalk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.cydato.sleeptalk.StrApplication;
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter;
import com.cydato.sleeptalk.ui.ShareToToplist;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class ShareHelper {

    private static final String LOG_TAG = "ShareHelper";

    public static void showPopup(Context a_Context, String a_Message, String a_Title)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(a_Context);
        builder.setTitle(a_Title);
        builder.setMessage(a_Message);
        builder.setNeutralButton("Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                builder.create().dismiss();
            }
        });
        builder.show();
    }

    public static void sharePlaybackItem(final Activity context, final StrApplication application, final RecordingDbAdapter.PlaybackItem clip, Boolean shareFromFavorites) {

        File fileToShare = new File(clip.getFilename());

        // If the file is missing or is a directory, the method returns without any feedback.
        if (fileToShare.exists() && fileToShare.isFile())
        {
            // Any exception in this block is logged and nothing is shown. That includes the
            // IllegalArgumentException getUriForFile throws for a file outside the provider's
            // configured paths.
            try {
                // The MIME type comes from the file name's extension alone.
                // getMimeTypeFromExtension returns null for an unknown extension, and the intent
                // then has no type.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileToShare.getName()));
                // The authority string must match the provider declared in the manifest, or
                // getUriForFile fails.
                Uri uri = FileProvider.getUriForFile(
                        context,
                        "com.cydato.sleeptalk.fileprovider",
                        fileToShare);
                Timber.d("file uri: %s", uri);
                Timber.d("file mime: %s", type);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType(type);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "I want to share a clip!");

                Timber.d("title: " + clip.getName());
                Timber.d("url: " + fileToShare.getAbsolutePath());
                Timber.d("length: " + clip.getDurationInMs() / 1000);

                GregorianCalendar date = new GregorianCalendar();
                date.setTime(clip.getDateStart().toDate());
                // Moves from the clip's start to its end. For example, a start of 10:00:00 UTC
                // plus 90500 ms gives 10:01:30.500, printed as 10:01:30 because the pattern has no
                // milliseconds. The int cast limits durations to Integer.MAX_VALUE ms, about 24.8
                // days.
                date.add(Calendar.MILLISECOND, (int)clip.getDurationInMs());

                // Written in UTC, as the literal 'Z' says.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.UK);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formattedDate = sdf.format(date.getTime());
                Timber.d("formatted date: " + formattedDate);

                Intent toplist = new Intent(context, ShareToToplist.class);
                toplist.putExtra("clip-name", clip.getName());
                toplist.putExtra("clip-url", fileToShare.getAbsolutePath());
                // Integer division drops the remainder, so 90500 ms becomes 90.
                toplist.putExtra("clip-length", clip.getDurationInMs() / 1000);
                toplist.putExtra("clip-date", formattedDate);
                toplist.putExtra("clip-share-from-favorites", shareFromFavorites);

                sendIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { toplist });
                context.startActivity(Intent.createChooser(sendIntent, null));
            }
            catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    public static void shareClipWithUrl(String url, String clipName, Context context, int lengthInSec, boolean shareOnToplist) {

        String urlName = null;
        try {
            // Strips the base prefix and every ".mp3" from the remote URL to get the clip id. It
            // then builds the share link with the URL-encoded name as the t parameter; URLEncoder
            // turns "My clip" into "My+clip". A null url throws NullPointerException, which this
            // catch does not handle.
            urlName = url.replace("https://clips.example/", "").replace(".mp3", "");
            urlName = "https://clips.example/share/" + urlName + "?t=" + URLEncoder.encode(clipName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            urlName = null;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "I want to share a clip!");
        sendIntent.putExtra(Intent.EXTRA_TEXT, urlName);
        sendIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", "YOUR_FACEBOOK_APP_ID");
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, "Share");
        // EXTRA_INITIAL_INTENTS on the chooser intent places the toplist screen at the front of
        // its list. Unlike sharePlaybackItem, no date or favourites flag is passed here.
        if (shareOnToplist) {

            Intent toplist = new Intent(context, ShareToToplist.class);
            Timber.d("title: " + clipName);
            Timber.d("url: " + url);
            Timber.d("length: " + lengthInSec);
            toplist.putExtra("clip-name", clipName);
            toplist.putExtra("clip-url", url);
            toplist.putExtra("clip-length", lengthInSec);

            shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{toplist});
        }
        context.startActivity(shareIntent);
    }
}
