/*
 * Shows the saved recording sessions in a list, fed by a loader that queries the database adapter
 * opened in onCreate and closed in onDestroy. onCreateView starts the loader under the layout id,
 * and initLoader restarts it under that same id. If the fragment is not added, pendingLoad is set
 * instead, and onResume does the restart; a finished load clears the flag. A session is deleted on
 * a background thread behind a progress dialog, and the list then reloads on the UI thread. A rate
 * prompt is shown once two days have passed since the first check, unless a stored flag says it
 * was dismissed.
 */
package com.cydato.sleeptalk.fragment

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.preference.PreferenceManager
import com.cydato.sleeptalk.PagerActivity
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.dialog.RateDialogFragment
import com.cydato.sleeptalk.db.DatabaseAdapter
import com.cydato.sleeptalk.settings.Settings
import java.util.Date

/** Fragment for showing a list of sessions
 * */
class HistoryFragment :  Fragment(), FragmentTab {

	private var rootView: View? = null
	private lateinit var mAdapter: HistoryAdapter
	private lateinit var mDbAdapter: DatabaseAdapter
	private lateinit var title: String
	/**
	 * Only onLoadFinished with a usable cursor clears this, so onResume keeps restarting the
	 * loader until a load actually lands.
	 */
	private var pendingLoad = false
	private var loader: Loader<DatabaseAdapter.SessionCursor>? = null
	private val loaderCallbacks = HistoryLoaderCallbacks()


	override fun onDestroy() {
		// This closes the adapter that was opened in onCreate, whose query method supplies every
		// loader this fragment creates.
		mDbAdapter.close()
		super.onDestroy()
	}

	override fun onDestroyView() {
		loader?.s()
		loader = null
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()
		if (pendingLoad) {
			loader = LoaderManager.getInstance(this).restartLoader(R.layout.history_fragment, null, loaderCallbacks)
		}
	}


	fun showRateDialogIfNeeded() {
		activity?.let { activity ->
			if (hasDismissedRate(activity)) {
				return
			}
			val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
			// Zero means no start time is stored yet. The first call stores the current time, so
			// the two-day wait counts from the first check, not from install.
			var showRateDate = prefs.getLong("showRateDate_225", 0)
			Log.w("get showRateDate_225", showRateDate.toString())
			if(showRateDate == 0L) {
				showRateDate = Date().time
				Log.w("set showRateDate_225", showRateDate.toString())
				prefs.edit().putLong("showRateDate_225", showRateDate).apply()

			}
			Log.w("diff showRateDate_225",  (Date().time - showRateDate).toString())
			// The limit works out to 172,800,000 ms. For example, with a start time T, a check at
			// T + 172,800,001 ms shows the dialog, and every later check shows it again until
			// hasDismissedRate returns true.
			if(Date().time - showRateDate > 2 * 24 * 60 * 60 * 1000) { // 2 days
				RateDialogFragment.show(parentFragmentManager)
			}
		}
	}

	/** Initiates loading of the history list.
	 */
	fun initLoader() {
		if(isAdded) {
			// The same id as in onCreateView, so the one loader that feeds the adapter is restarted
			// rather than a second one started.
			loader = LoaderManager.getInstance(this).restartLoader(R.layout.history_fragment, null, loaderCallbacks)
		} else {
			pendingLoad = true
		}
	}

	private fun hasDismissedRate(activity: Activity): Boolean {
		val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
		// The flag defaults to false when absent, so the rate check goes on until something stores
		// true under this key.
		val hasRatedThisVersion = sharedPref.getBoolean("hasDismissedRate_225",false)
		Log.w("hasRatedThisVersion", hasRatedThisVersion.toString())
		return hasRatedThisVersion
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		mDbAdapter = DatabaseAdapter(requireActivity())
		// The adapter is opened before onCreateView, so the query in onCreateLoader has a ready
		// adapter.
		mDbAdapter.open(false)
	}

	private fun deleteSession(session: DatabaseAdapter.Session) {
		val progressDialog = DeleteProgressDialog()
		// With no host activity, neither the dialog nor the deletion happens.
		val hostActivity = activity ?: return
		progressDialog.show(hostActivity.supportFragmentManager, "delete_progress")

		Thread {
			DatabaseAdapter.remove(hostActivity, session)
			// Posted through the activity captured above, so the dialog is dismissed even when the
			// fragment has been detached or the state saved by then; a detached fragment's initLoader
			// leaves the reload to onResume.
			hostActivity.runOnUiThread {
				if (progressDialog.isAdded) progressDialog.dismissAllowingStateLoss()
				initLoader()
			}
		}.start()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
													 Bundle?): View? {
		rootView = inflater.inflate(R.layout.history_fragment, container, false)
		// The adapter starts with no cursor; onLoadFinished supplies one.
		mAdapter = HistoryAdapter(activity!!, null, this)
		val listView = rootView!!.findViewById(R.id.list) as ListView

		listView.adapter = mAdapter

		// LoaderManager.initLoader reuses a loader already running under this id, such as after
		// the view is recreated, rather than starting a new one.
		loader = LoaderManager.getInstance(this).initLoader(R.layout.history_fragment, null, loaderCallbacks)
		return rootView
	}

	fun openDirectory(directory: String) {
		(activity as PagerActivity).showDirectory(directory)
	}

	fun removeSession(session: DatabaseAdapter.Session) {
		deleteSession(session)
	}

	private inner class HistoryLoaderCallbacks : LoaderManager.LoaderCallbacks<DatabaseAdapter.SessionCursor> {
		override fun onCreateLoader(id: Int, args: Bundle?): Loader<DatabaseAdapter.SessionCursor> {
            // The sort order is read each time a loader is created, so a changed order takes
            // effect on the next restart.
            return mDbAdapter.query(Settings.getInstance(activity).getSortOrder())
		}

		override fun onLoadFinished(loader: Loader<DatabaseAdapter.SessionCursor>, cursor: DatabaseAdapter.SessionCursor?) {
			// A null or closed cursor leaves both the adapter and pendingLoad unchanged.
			if(cursor == null || cursor.isClosed) {
				return
			}
			if(rootView != null) {
				val noRecording = rootView!!.findViewById(R.id.no_recordings) as TextView
				if (cursor.count == 0) {
					noRecording.visibility = View.VISIBLE
				} else {
					// INVISIBLE hides the empty-list text but keeps its layout space.
					noRecording.visibility = View.INVISIBLE
				}
			}
			mAdapter.changeCursor(cursor)
			pendingLoad = false
		}

		override fun onLoaderReset(loader: Loader<DatabaseAdapter.SessionCursor>) {
			// This detaches the cursor so the adapter holds none while the loader's data is
			// released.
			mAdapter.changeCursor(null)
		}
	}

	class DeleteProgressDialog: DialogFragment() {
		override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
			val dialog = ProgressDialog(activity)
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
			dialog.setMessage(getString(R.string.removing_files))
			dialog.progress = 0
			dialog.max = 0
			// Without cancel, the dialog stays up until deleteSession's UI-thread callback
			// dismisses it.
			dialog.setCancelable(false)
			return dialog
		}
	}



	companion object FACTORY {
		fun create(c: Context): HistoryFragment {
			val fragment = HistoryFragment()
			// title is assigned only here, so it stays uninitialized on instances created any
			// other way.
			fragment.title = c.getString(R.string.history_tab_text)
			return fragment
		}
	}
}
