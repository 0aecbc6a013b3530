package com.cydato.sleeptalk.utils;

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One clip of a session. The file name is the clip's start time plus its number within the
 * session, for example 2024-03-05-07-08-09-3.wav.
 */
public class Recording {
	/**
	 * Clips are numbered from 1 per session directory; a new directory restarts the count.
	 */
	private static String sLastDirectory = null;
	/**
	 * Shared by every session in the process. Switching to another directory, even one used
	 * before, restarts the count at 1.
	 */
	private static int sClipCount = 0;

	private final Session mSession;
	private final Date mStart;
	private final String mFileName;

	public Recording(Session session)
	{
		mSession = session;
		mStart = new Date();
		// The time has second resolution. The clip number keeps two clips started in the same
		// second apart. The date is formatted in the default time zone.
		mFileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(mStart) + "-" + nextClipNumber(session.getDirectory()) + ".wav";
	}

	private static synchronized int nextClipNumber(String directory) {
		// A null directory throws here.
		if (!directory.equals(sLastDirectory)) {
			sLastDirectory = directory;
			sClipCount = 0;
		}
		return ++sClipCount;
	}

	public String getFileName() { return mFileName; }

	/**
	 * Writes the clip's row: the file column holds the full path, the name column the file name.
	 */
	public void save(Date stop, String labels)
	{
		RecordingDbAdapter dbHelper = new RecordingDbAdapter(mSession.getContext(), true);
		// Closed in finally, so the database handle is released even when the insert throws.
		try {
			dbHelper.createRecordingEntry(mSession.getDirectory(), new File(mSession.getFilePath(), mFileName).getAbsolutePath(), mFileName, mStart, stop, labels);
		} finally {
			dbHelper.close();
		}
	}
}
