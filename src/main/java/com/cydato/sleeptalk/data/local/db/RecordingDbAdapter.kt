/*
 * Stores recording sessions and their clips in one SQLite table, marking each row with the text
 * 'true' or 'false' in the session column and linking clips to a session through a shared
 * directory value. open() creates a single writable connection in the top-level mDb that every
 * adapter shares, and each query method dereferences mDb with !!, so open() must run first.
 * DatabaseHelper creates and upgrades the table. PlaybackSession and PlaybackItem are built from
 * cursor rows: sessions come from a self-join that sums clip time and counts clips, items from
 * plain queries. The delete helpers remove rows and also delete clip files, showing an error
 * dialog when a file cannot be removed.
 */
package com.cydato.sleeptalk.data.local.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.fragment.app.FragmentActivity
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.CALCULATED_RECORDED_DURATION
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.DATABASE_NAME
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.DATABASE_TABLE
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_CLASSIFICATIONS
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_DATE_START
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_DATE_START_INT
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_DATE_STOP
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_DATE_STOP_INT
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_DAY_UNLOCKED
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_DIRECTORY
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_DURATION
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_FAVORITE
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_FILENAME
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_FILE_URL
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_NAME
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_NO_RECORDINGS
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_PLAYBACK_INFO
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_RESOURCE_ID
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_ROWID
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.DatabaseHelper.Companion.KEY_SESSION
import com.cydato.sleeptalk.ui.dialogs.FsErrorDialog
import com.cydato.sleeptalk.utils.MyLog
import java.io.Closeable
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.internal.toImmutableList
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

/**
 * Spliced into the SQL as text when filtering is on: only clips whose integer stop minus start
 * exceeds this value are kept.
 */
const val FILTER_TIME_VALUE = "2700"
/**
 * Shared by every RecordingDbAdapter; open() sets it only while it is null, and close() leaves it
 * in place.
 */
var mDb: SQLiteDatabase? = null
/**
 * Guards the null check and creation of mDb in open(), so two threads cannot each build a helper.
 */
val dbLock = Object()

/**
 * Adapter over the Recordings table; construct it and call open(), or use the two-argument
 * constructor, before any query.
 */
class RecordingDbAdapter(private val mCtx: Context) : Closeable {
    companion object {
        private val LOG_TAG = RecordingDbAdapter::class.java.simpleName

        @Synchronized
        fun removeSession(activity: FragmentActivity, session: PlaybackSession) {
            val dbAdapter = RecordingDbAdapter(activity).open()

            // filter is false here so short clips are deleted too.
            val cursor = dbAdapter.fetchAllEntriesWithinSession(session.directory, false)

            if (cursor.moveToFirst())
                do {
                    val item = PlaybackItem(cursor)
                    if (!item.favorite)
                        removePlaybackItemFromFsAndDb(activity, dbAdapter, item)
                } while (cursor.moveToNext())

            // A false result means no row had session.rowId; it is only logged.
            if (!dbAdapter.deleteEntry(session.rowId))
                MyLog.e(LOG_TAG, "Unable to remove recording from database")

            dbAdapter.close()
        }

        /**
         * Removes the row first, then the file; when the file delete fails the row is already
         * gone, and runOnUiThread lets a caller on any thread show FsErrorDialog.
         */
        private fun removePlaybackItemFromFsAndDb(activity: FragmentActivity, dbAdapter: RecordingDbAdapter, item: PlaybackItem) {
            // rowId is declared nullable but PlaybackItem always fills it from the cursor, so !!
            // holds for items read from a row.
            if (!dbAdapter.deleteEntry(item.rowId!!))
                MyLog.e(LOG_TAG, "Unable to remove recording from database")

            if (!File(item.filename).delete()) {
                MyLog.e(LOG_TAG, "Could not delete file")
                activity.runOnUiThread { FsErrorDialog().show(activity.supportFragmentManager, "fs_error_progress") }
            }
        }
    }

    // Helper class used for SQLite management
    class DatabaseHelper constructor(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        private val LOG_TAG = javaClass.simpleName

        /**
         * SQLiteOpenHelper calls this only when the database has no schema yet; it builds the full
         * current table, so fresh installs never pass through onUpgrade.
         */
        @Override
        override fun onCreate(db: SQLiteDatabase) {
            MyLog.d(LOG_TAG, "Creating database " + DATABASE_NAME + " version " + DATABASE_VERSION)
            db.execSQL(DATABASE_CREATE)
        }

        /**
         * Runs when the stored version is below DATABASE_VERSION. The first chain picks one branch
         * by old version, then each later if adds a column introduced after that version, so steps
         * accumulate: from version 5, date_stop_int, day_unlocked and classifications are added in
         * that order, while from 9 or 10 only classifications is added.
         */
        @Override
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            MyLog.w(LOG_TAG, "Upgrading database from version $oldVersion to $newVersion, which will destroy all old data")

            if (oldVersion < 2) {
                db.execSQL("DROP TABLE IF EXISTS $DATABASE_TABLE")
                onCreate(db)
            } else if (oldVersion == 2) {
                addColumn(db, KEY_DATE_START_INT, "integer")
                addColumn(db, KEY_DATE_STOP_INT, "integer")
            } else if (oldVersion < 8) {
                addColumn(db, KEY_DATE_STOP_INT, "integer")
            }

            if (oldVersion < 9) {
                addColumn(db, KEY_DAY_UNLOCKED, "integer")
            }

            if(oldVersion < 11)
                addColumn(db, KEY_CLASSIFICATIONS, "text")
        }

        /**
         * ALTER TABLE ADD COLUMN gives existing rows NULL in the new column; PlaybackSession and
         * PlaybackItem read a NULL date_start_int as a row in the older text date format.
         */
        private fun addColumn(db: SQLiteDatabase, columnName: String, columnType: String) {
            db.execSQL("ALTER TABLE $DATABASE_TABLE ADD COLUMN $columnName $columnType")
        }

        companion object {
            const val DATABASE_NAME = "SoundRecordingData"
            const val DATABASE_TABLE = "Recordings"
            /**
             * Databases stored with a lower version go through onUpgrade when next opened.
             */
            const val DATABASE_VERSION = 11
            /**
             * Shared by a session row and all of its clips; it is the only join key between them.
             */
            const val KEY_DIRECTORY = "directory"
            const val KEY_FILENAME = "filename"
            const val KEY_NAME = "name"
            const val KEY_RESOURCE_ID = "recording_icon"
            /**
             * Named _id, the row id column name Android cursor adapters expect.
             */
            const val KEY_ROWID = "_id"
            const val KEY_FAVORITE = "favorite"
            /**
             * Holds the text 'true' for session rows and 'false' for clip rows; every query
             * compares against those strings.
             */
            const val KEY_SESSION = "session"
            const val KEY_DURATION = "duration"
            const val KEY_DATE_START = "date_start"
            const val KEY_DATE_STOP = "date_stop"
            const val KEY_DATE_START_INT = "date_start_int"
            const val KEY_DATE_STOP_INT = "date_stop_int"
            const val KEY_PLAYBACK_INFO = "playback_info"
            const val KEY_FILE_URL = "file_url"
            const val KEY_DAY_UNLOCKED = "day_unlocked"
            const val KEY_NO_RECORDINGS = "no_recordings"
            const val KEY_CLASSIFICATIONS = "classifications"

            /**
             * Alias for a computed column that only the session queries produce; it is not a table
             * column.
             */
            const val CALCULATED_RECORDED_DURATION = "time_elapsed"

            // Database creation SQL statement
            const val DATABASE_CREATE = "create table " + DATABASE_TABLE + " (" + KEY_ROWID + " integer primary key autoincrement, " + KEY_DIRECTORY + " text not null, " + KEY_FILENAME + " text not null, " + KEY_NAME + " text not null, " + KEY_RESOURCE_ID + " text not null, " + KEY_FAVORITE + " text not null, " + KEY_SESSION + " text not null, " + KEY_DURATION + " text not null, " + KEY_DATE_START + " text not null, " + KEY_DATE_START_INT + " integer, " + KEY_DATE_STOP + " text not null, " + KEY_DATE_STOP_INT + " integer, " + KEY_PLAYBACK_INFO + " text not null, " + KEY_FILE_URL + " text not null, " + KEY_DAY_UNLOCKED + " integer,"+ KEY_NO_RECORDINGS + " integer,"+ KEY_CLASSIFICATIONS + " text" + ");"
        }
    }

    // A session either read from the session queries or built in memory before createSessionEntry
    // stores it; rows read from a cursor also carry the clip count and, for non-legacy rows, the
    // summed clip time.
    class PlaybackSession {
        companion object {
            /**
             * Columns taken from the session row; the queries alias each to its plain name so the
             * cursor constructor can look them up directly.
             */
            var columns = arrayOf(KEY_ROWID, KEY_DIRECTORY, KEY_DATE_START, KEY_DATE_STOP, KEY_DATE_START_INT, KEY_DATE_STOP_INT, KEY_DURATION, KEY_DAY_UNLOCKED)
            /**
             * Formats the getters reapply with the current default locale on every call, so a
             * locale change after class load still takes effect.
             */
            private val dayFormat = DateTimeFormat.forPattern("EEE d").withLocale(Locale.getDefault())
            private val monthFormat = DateTimeFormat.forPattern("MMMM yyyy").withLocale(Locale.getDefault())
        }

        /**
         * Stays 0 for sessions built in memory; it is a var so an id from insertion can be set.
         */
        var rowId: Long = 0
        val directory: String
        val start: DateTime
        val stop: DateTime
        /**
         * Sum of clip stop minus start from the query; 0 for in-memory and legacy sessions.
         */
        val recordedDurationInMs: Long
        val noOfRecordings: Long?
        private var isDayUnlocked: Boolean = false

        /**
         * Builds an unsaved session; recordedDurationInMs is 0 because no clips have been summed.
         */
        constructor(directory: String, start: DateTime, stop: DateTime, noOfRecordings: Long) {
            this.directory = directory
            this.start = start
            this.stop =  stop
            this.noOfRecordings = noOfRecordings
            this.recordedDurationInMs = 0L
        }

        /**
         * Needs a row from getAllSessions or getSession, since it reads the computed time_elapsed
         * and no_recordings columns that a plain table query does not return.
         */
        constructor(cursor: Cursor) {
            this.rowId = cursor.getLong(cursor.getColumnIndex(KEY_ROWID))
            this.directory = cursor.getString(cursor.getColumnIndex(KEY_DIRECTORY))
            // A NULL date_start_int marks a row written before integer timestamps existed; its
            // dates then come from the text columns.
            val useLegacyDateTime = cursor.isNull(cursor.getColumnIndex(KEY_DATE_START_INT))

            if (useLegacyDateTime) {
                val dateStop = cursor.getString(cursor.getColumnIndex(KEY_DATE_STOP))
                val duration = cursor.getString(cursor.getColumnIndex(KEY_DURATION))
                val dateStart = cursor.getString(cursor.getColumnIndex(KEY_DATE_START))
                val durationParts = duration.split(":")
                // Legacy duration text is hours:minutes, so '07:30' gives 7*3600000 + 30*60000 =
                // 27000000 ms; any further part is ignored.
                val durationInMs = (durationParts[0].toInt() * 60 * 60 * 1000 + durationParts[1].toInt() * 1000 * 60).toLong()
                val start = parseLegacyTime("MMM dd", dateStart)
                // The start text holds only month and day, so its year is taken from the parsed
                // stop text.
                this.start = start.withYear(parseLegacyTime("MMM dd, yyyy", dateStop).year)
                // For legacy rows stop is derived from start plus the duration rather than read
                // from the stop text.
                this.stop = this.start.plusMillis(durationInMs.toInt())
                this.recordedDurationInMs = 0
            } else {
                this.start = DateTime(cursor.getLong(cursor.getColumnIndex(KEY_DATE_START_INT)))
                this.stop = DateTime(cursor.getLong(cursor.getColumnIndex(KEY_DATE_STOP_INT)))
                this.recordedDurationInMs =cursor.getLong(cursor.getColumnIndex(CALCULATED_RECORDED_DURATION))
            }
            // Comes from COUNT over the joined clips, so a session with no clip left after
            // filtering reads 0.
            this.noOfRecordings = cursor.getLong(cursor.getColumnIndex(KEY_NO_RECORDINGS))
            // The day counts as unlocked only when the column holds 1; any other value reads as
            // locked.
            this.isDayUnlocked = cursor.getLong(cursor.getColumnIndex(KEY_DAY_UNLOCKED)) == 1L
        }

        val displayStart: String
            get() = dayFormat.withLocale(Locale.getDefault()).print(this.start)

        /**
         * Wall-clock span from start to stop as HH:MM, not the summed clip time in
         * recordedDurationInMs.
         */
        val duration: String
            get() = formatDuration(Duration(this.start, this.stop).millis)

        fun getDisplayMonth(): String {
            return monthFormat.withLocale(Locale.getDefault()).print(this.start)
        }

        val displayEnd: String?
            get() = dayFormat.withLocale(Locale.getDefault()).print(this.stop)

        /**
         * Truncates to whole minutes: 5430000 ms is 5430 s, 90 minutes, printed as 01:30. Hours
         * are not wrapped at 24.
         */
        private fun formatDuration(durationInMs: Long): String {
            val duration = durationInMs / 1000
            val hours = duration / 60 / 60
            val minutes = duration / 60 % 60

            return String.format("%02d:%02d", hours, minutes)
        }

        /**
         * Any parse failure is swallowed and yields the epoch, DateTime(0), so bad legacy text
         * gives a date instead of an exception; 'July' is first shortened to 'Jul' so the MMM
         * pattern can read it.
         */
        private fun parseLegacyTime(pattern: String, date: String): DateTime {
            var start = DateTime(0)
            try {
                start = DateTimeFormat.forPattern(pattern).parseDateTime(date.replace("July", "Jul"))
            } catch (e: Throwable) {
            }

            return start
        }

        /**
         * A clip is restricted when it starts more than two hours (2*60*60*1000 ms) after the
         * session start, unless the day is unlocked: a clip 2 h 1 min in gives true, one at
         * exactly 2 h gives false.
         */
        fun isItemRestricted(item: PlaybackItem): Boolean {
            if (isDayUnlocked)
                return false

            val buffer = Duration(this.start, item.dateStart)

            return buffer.millis > 2 * 60 * 60 * 1000
        }
    }

    // A clip row read through a cursor queried with PlaybackItem.columns; restricted is not read
    // from the row and starts as false.
    class PlaybackItem(cursor: Cursor) {

        companion object {
            /**
             * Shared by the session clip query, the favorites query and the name lookup in
             * createPlaybackName.
             */
            var columns = arrayOf(KEY_DIRECTORY, KEY_NAME, KEY_DATE_START, KEY_DATE_STOP, KEY_DATE_START_INT, KEY_DATE_STOP_INT, KEY_DURATION, KEY_FILENAME, KEY_ROWID, KEY_FAVORITE, KEY_FILE_URL, KEY_CLASSIFICATIONS)
            private val legacyFormatter = SimpleDateFormat("MMM dd, yyyy, h:mm a")
        }

        var restricted: Boolean = false
        val directory: String
        val name: String
        val dateStart: DateTime
        private val dateStop: DateTime
        val durationInMs: Long
        val filename: String
        val rowId: Long?
        val favorite: Boolean
        val url: String
        var classifications: String? = null

        init {
            this.directory = cursor.getString(cursor.getColumnIndex(KEY_DIRECTORY))
            this.name = cursor.getString(cursor.getColumnIndex(KEY_NAME))
            // A NULL date_start_int marks a legacy row; its start is parsed from the text column
            // and stays at the current time if parsing fails.
            var useLegacyDateTime = cursor.isNull(cursor.getColumnIndex(KEY_DATE_START_INT))

            if (useLegacyDateTime) {
                var start = DateTime();
                try {
                    start = DateTime(legacyFormatter.parse(cursor.getString(cursor.getColumnIndex(KEY_DATE_START))));
                } catch (e: ParseException) {
                    e.printStackTrace();
                }
                this.dateStart = start;
            } else
                this.dateStart = DateTime(cursor.getLong(cursor.getColumnIndex(KEY_DATE_START_INT)));

            // A NULL date_stop_int also switches the duration to the legacy path, even when the
            // start was an integer.
            if (cursor.isNull(cursor.getColumnIndex(KEY_DATE_STOP_INT))) {
                useLegacyDateTime = true
                this.dateStop = DateTime(cursor.getLong(cursor.getColumnIndex(KEY_DATE_STOP)));
            } else
                this.dateStop = DateTime(cursor.getLong(cursor.getColumnIndex(KEY_DATE_STOP_INT)));

            // Non-legacy clips use stop minus start; legacy clips read the duration column as
            // seconds, so 45 becomes 45000 ms.
            this.durationInMs = if (useLegacyDateTime) cursor.getLong(cursor.getColumnIndex(KEY_DURATION)) * 1000 else Duration(dateStart, dateStop).millis
            this.filename = cursor.getString(cursor.getColumnIndex(KEY_FILENAME))
            this.rowId = cursor.getLong(cursor.getColumnIndex(KEY_ROWID))
            // Only the exact text 'true' counts as favorite; any other value reads as false.
            this.favorite = cursor.getString(cursor.getColumnIndex(KEY_FAVORITE)) == "true"
            this.url = cursor.getString(cursor.getColumnIndex(KEY_FILE_URL))
            // getColumnIndex returns -1 when the cursor lacks the column, and classifications then
            // stays null.
            this.classifications = if(cursor.getColumnIndex(KEY_CLASSIFICATIONS) > 0 ) cursor.getString(cursor.getColumnIndex(KEY_CLASSIFICATIONS)) else null
        }


        /**
         * Clips are equal when filename and directory match; row id, name and dates are ignored,
         * so the same file read twice compares equal.
         */
        override fun equals(obj: Any?): Boolean {
            if (this === obj)
                return true
            if (javaClass != obj?.javaClass)
                return false
            val other = obj as PlaybackItem

            return if (this.filename != other.filename)
                false
            else this.directory == other.directory
        }

        /**
         * Combines the same two fields equals compares, so equal clips hash alike.
         */
        override fun hashCode(): Int {
            return 31 * filename.hashCode() + directory.hashCode()
        }
    }

    // Opens on creation; writable only changes the log line, since open() always takes the
    // writable database.
    constructor(context: Context, writable: Boolean) : this(context) {
        open(writable)
    }

    // Self-joins the table: each session row s is left-joined to its clip rows rec by directory,
    // so a session without clips still appears with a count of 0. Grouping by s._id gives one row
    // per session with summed clip time and clip count, newest start first. With filter on, short
    // clips are dropped in the join condition rather than in WHERE, so the session row survives
    // even when every clip is filtered out.
    fun getAllSessions(filter: Boolean): List<PlaybackSession> {
        Timber.d("Get alla sessions");
        val cursor: Cursor = mDb!!.rawQuery(
            "\n" +
                "                    SELECT ${PlaybackSession.columns.joinToString(",", transform = { "s.$it as $it" })}, SUM(rec.$KEY_DATE_STOP_INT - rec.$KEY_DATE_START_INT) AS $CALCULATED_RECORDED_DURATION, Count(rec.$KEY_ROWID) as $KEY_NO_RECORDINGS \n" +
                "                        FROM $DATABASE_TABLE s \n" +
                "                        LEFT JOIN $DATABASE_TABLE rec ON \n" +
                "                            s.$KEY_DIRECTORY = rec.$KEY_DIRECTORY AND rec.$KEY_SESSION = 'false' \n" +
                "                        ${ if(filter) "AND rec.$KEY_DATE_STOP_INT - rec.$KEY_DATE_START_INT > $FILTER_TIME_VALUE " else "" }\n" +
                "                        WHERE s.$KEY_SESSION = 'true' \n" +
                "                        GROUP BY s.$KEY_ROWID \n" +
                "                        ORDER BY s.$KEY_DATE_START_INT DESC\n" +
                "                ", emptyArray()
        )

        return cursorToPlaybackSession(cursor)
    }

    // Turns every row into a PlaybackSession; use closes the cursor even if a constructor throws,
    // and an empty cursor gives an empty list.
    private fun cursorToPlaybackSession(cursor: Cursor): List<PlaybackSession> {
        val sessions = mutableListOf<PlaybackSession>()
        cursor.use {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    sessions.add(PlaybackSession(cursor))
                    cursor.moveToNext()
                }
            }

            MyLog.i(LOG_TAG, "postValue " + sessions.size)
            return@cursorToPlaybackSession sessions.toImmutableList()
        }
    }

    // Same join as getAllSessions narrowed to one directory through a bound parameter; returns
    // null when no session row has that directory.
    fun getSession(session: String, filter: Boolean): PlaybackSession? {
        val cursor: Cursor = mDb!!.rawQuery(
            "SELECT " +
                PlaybackSession.columns.map { "s.$it as $it" }.joinToString(",")
                + ", SUM(rec.$KEY_DATE_STOP_INT - rec.$KEY_DATE_START_INT) AS $CALCULATED_RECORDED_DURATION, Count(rec.$KEY_ROWID) as $KEY_NO_RECORDINGS " +
                "FROM $DATABASE_TABLE s " +
                "LEFT JOIN $DATABASE_TABLE rec ON " +
                    "s.$KEY_DIRECTORY = rec.$KEY_DIRECTORY AND rec.$KEY_SESSION = 'false' " +
                    "${ if(filter) "AND rec.$KEY_DATE_STOP_INT - rec.$KEY_DATE_START_INT > $FILTER_TIME_VALUE " else "" }" +
                "WHERE s.$KEY_SESSION = 'true' " +
                "AND s.$KEY_DIRECTORY = ? " +
                "GROUP BY s.$KEY_SESSION",
            arrayOf(session)
        )

        if (cursor.moveToFirst()) {
            val item = PlaybackSession(cursor)
            cursor.close()
            return item
        }
        return null
    }

    // Clip rows of one directory ordered by integer start time; the returned cursor is left open
    // for the caller.
    private fun fetchAllEntriesWithinSession(session: String, filter: Boolean): Cursor {
        MyLog.d(LOG_TAG, "Fetching all entires witin session " + session + " from table " + DATABASE_TABLE)

        return mDb!!.query(DATABASE_TABLE, PlaybackItem.columns, "$KEY_SESSION = ? AND ($KEY_DIRECTORY = ?) ${ if(filter) "AND $KEY_DATE_STOP_INT - $KEY_DATE_START_INT > $FILTER_TIME_VALUE " else "" }", arrayOf("false", session), null, null, "$KEY_DATE_START_INT ")
    }

    fun getPlaybackItems(directory: String, filter: Boolean): List<PlaybackItem> {
        val cursor = this.fetchAllEntriesWithinSession(directory, filter)
        return cursorToPlaybackItems(cursor)
    }

    // Turns every row into a PlaybackItem; use closes the cursor even if a constructor throws, and
    // an empty cursor gives an empty list.
    private fun cursorToPlaybackItems(cursor: Cursor): List<PlaybackItem> {
        val items = mutableListOf<PlaybackItem>()
        cursor.use {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    items.add(PlaybackItem(cursor))
                    cursor.moveToNext()
                }
            }

            MyLog.i(LOG_TAG, "postValue " + items.size)
            return@cursorToPlaybackItems items.toImmutableList()
        }
    }

    // Favorite clips from all sessions, highest row id first.
    fun getFavorites(): List<PlaybackItem> {
        val cursor = mDb!!.query(DATABASE_TABLE, PlaybackItem.columns, "$KEY_FAVORITE = ?", arrayOf("true"), null, null, "$KEY_ROWID DESC")
        return cursorToPlaybackItems(cursor)
    }

    // Clears the flag, and when the clip's session row no longer exists, as after removeSession
    // kept it only as a favorite, also deletes its row and file.
    fun removeFavorite(item: PlaybackItem, activity: FragmentActivity) {
        this.updatePlaybackItemFavorite(item, false)
        if(getSession(item.directory, false) == null)
            removePlaybackItemFromFsAndDb(activity, this, item)
    }

    // Inserts a session row with session 'true' and integer start and stop; the text columns
    // sessions do not use are filled so the NOT NULL constraints hold. Returns the new row id, or
    // -1 when SQLiteDatabase.insert fails.
    fun createSessionEntry(session: PlaybackSession): Long {
        MyLog.d(LOG_TAG, "Create note in table " + DATABASE_TABLE)

        val initialValues = ContentValues()
        initialValues.put(KEY_DIRECTORY, session.directory)
        initialValues.put(KEY_FILENAME, "")
        initialValues.put(KEY_SESSION, "true")
        initialValues.put(KEY_NO_RECORDINGS, session.noOfRecordings)
        initialValues.put(KEY_DATE_START_INT, session.start.millis)
        initialValues.put(KEY_DATE_STOP_INT, session.stop.millis)

        MyLog.d(LOG_TAG, "Creating session entry: $initialValues")

        initialValues.put(KEY_NAME, "")
        initialValues.put(KEY_RESOURCE_ID, "")
        initialValues.put(KEY_FAVORITE, "")
        initialValues.put(KEY_DURATION, "")
        initialValues.put(KEY_DATE_START, "")
        initialValues.put(KEY_DATE_STOP, "")
        initialValues.put(KEY_PLAYBACK_INFO, "")
        initialValues.put(KEY_FILE_URL, "")

        return mDb!!.insert(DATABASE_TABLE, null, initialValues)
    }

    // Creates the shared writable connection under dbLock on the first call; later calls on any
    // adapter reuse it. Returns this so calls can chain, as removeSession does.
    @Throws(SQLException::class)
    fun open(writable: Boolean = true) : RecordingDbAdapter {
        if (writable) {
            MyLog.d(LOG_TAG, "Opening database $DATABASE_NAME in RW mode")
        } else {
            MyLog.d(LOG_TAG, "Opening database $DATABASE_NAME in RO mode")
        }

        synchronized(dbLock) {
            if(mDb == null) {
                mDb = DatabaseHelper(mCtx.applicationContext).writableDatabase
            }
        }

        return this
    }

    // Only logs; the shared mDb stays open for every other adapter.
    override fun close() {
        MyLog.d(LOG_TAG, "Closing database $DATABASE_NAME")
    }

    // Sets only the integer stop time; returns false when no row has that id.
    fun updateSessionEntry(rowId: Long, stop: Date): Boolean {
        MyLog.d(LOG_TAG, "Update row $rowId in table $DATABASE_TABLE")

        val contentValues = ContentValues()
        contentValues.put(KEY_DATE_STOP_INT, stop.time)

        MyLog.d(LOG_TAG, "Updating session entry: $contentValues")

        return mDb!!.update(DATABASE_TABLE, contentValues, "$KEY_ROWID=$rowId", null) > 0
    }

    // Inserts a clip row with session and favorite both 'false'; it belongs to a session only by
    // having the same directory. Returns the new row id, or -1 on failure.
    fun createRecordingEntry(directory: String,
                             fileName: String,
                             name: String,
                             dateStart: Date,
                             dateStop: Date,
                             labels: String) : Long {
        MyLog.d(LOG_TAG, "Create note in table $DATABASE_TABLE")

        val initialValues = ContentValues()
        initialValues.put(KEY_DIRECTORY, directory)
        initialValues.put(KEY_NAME,name)
        initialValues.put(KEY_FILENAME, fileName)
        initialValues.put(KEY_DATE_START_INT, dateStart.time)
        initialValues.put(KEY_DATE_STOP_INT, dateStop.time)
        initialValues.put(KEY_FILE_URL, "")
        initialValues.put(KEY_FAVORITE, "false")
        initialValues.put(KEY_SESSION, "false")
        initialValues.put(KEY_RESOURCE_ID, "")
        initialValues.put(KEY_DURATION, "")
        initialValues.put(KEY_DATE_START, "")
        initialValues.put(KEY_DATE_STOP, "")
        initialValues.put(KEY_PLAYBACK_INFO, "")

        MyLog.d(LOG_TAG, "Creating recording entry: $initialValues")

        Timber.d("put labels: $labels into db")
        initialValues.put(KEY_CLASSIFICATIONS, labels)

        return mDb!!.insert(DATABASE_TABLE, null, initialValues)
    }

    // Returns false when no row had that id.
    private fun deleteEntry(rowId: Long): Boolean {
        MyLog.d(LOG_TAG, "Delete note id $rowId in table $DATABASE_TABLE")

        return mDb!!.delete(DATABASE_TABLE, "$KEY_ROWID=$rowId", null) > 0
    }

    // An empty name is replaced with the first free 'Clip N'; returns true whether or not a row
    // was updated.
    fun updatePlaybackItemName(item: PlaybackItem, name: String): Boolean {
        var name = name
        if (name.isEmpty())
            name = createPlaybackName()

        MyLog.d(LOG_TAG, "Update note id " + item.rowId + " in table " + DATABASE_TABLE)

        val contentValues = ContentValues()
        contentValues.put(KEY_NAME, name)

        mDb!!.update(DATABASE_TABLE, contentValues, "$KEY_ROWID=${item.rowId}", null)

        return true
    }

    // Tries 'Clip 1' through 'Clip 98' in order and returns the first name no row uses, checking
    // all rows rather than one session; with Clip 1 and Clip 3 taken it returns Clip 2, and with
    // all 98 taken it returns 'Unknown'.
    private fun createPlaybackName(): String {
        for (i in 1..98) {
            val name = "Clip $i"

            val cursor = mDb!!.query(DATABASE_TABLE, PlaybackItem.columns, "$KEY_NAME= ? ", arrayOf(name), null, null, null)
            val nameExists = cursor.use {
                return@use cursor.moveToFirst()
            }

            if (!nameExists) {
                return name
            }
        }

        return "Unknown"
    }

    // Flags the clip and renames it; an empty name gets an automatic Clip N name.
    fun makeFavorite(item: PlaybackItem, name: String) {
        updatePlaybackItemFavorite(item, true)
        updatePlaybackItemName(item, name)
    }

    // Writes the flag as the text 'true' or 'false', the only values PlaybackItem compares
    // against; returns false when no row matched.
    private fun updatePlaybackItemFavorite(item: PlaybackItem, isFavorite: Boolean): Boolean {
        MyLog.d(LOG_TAG, "Set favorite flag to $isFavorite for note id ${item.rowId} in table $DATABASE_TABLE")

        val contentValues = ContentValues()
        if (isFavorite)
            contentValues.put(KEY_FAVORITE, "true")
        else
            contentValues.put(KEY_FAVORITE, "false")

        return mDb!!.update(DATABASE_TABLE, contentValues, "$KEY_ROWID=${item.rowId}", null) > 0
    }

    // Returns false when no row has the item's id.
    fun updatePlaybackItemUrl(item: PlaybackItem, url: String): Boolean {
        MyLog.d(LOG_TAG, "Added url $url to note id ${item.rowId} in table $DATABASE_TABLE")

        val contentValues = ContentValues()
        contentValues.put(KEY_FILE_URL, url)

        return mDb!!.update(DATABASE_TABLE, contentValues, "$KEY_ROWID=${item.rowId}", null) > 0
    }
}
