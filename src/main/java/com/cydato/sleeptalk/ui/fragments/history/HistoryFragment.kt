/*
 * Shows the recorded sessions in a list and shows a "no recordings" label when that list is empty.
 * The view model's LiveData drives the list: each emission replaces the adapter's data. Tapping an
 * item stores the session and its position in file-level variables and opens the playback screen.
 * When that screen returns RESULT_FIRST_USER, the session is deleted from the database on a worker
 * thread, then removed from the list on the UI thread. onCreateView must set up the adapter and
 * the label before the observer first fires.
 */
package com.cydato.sleeptalk.ui.fragments.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import com.cydato.sleeptalk.settings.Settings
import com.cydato.sleeptalk.ui.PlaybackActivity
import com.cydato.sleeptalk.ui.fragments.ClickOnHistoryItem
import com.cydato.sleeptalk.ui.fragments.HistoryAdapter
import com.cydato.sleeptalk.ui.fragments.HistoryListItem
import com.cydato.sleeptalk.utils.MyLog
import timber.log.Timber

class HistoryFragment : Fragment(), ClickOnHistoryItem {

    private val LOG_TAG = javaClass.simpleName

    private val viewModel: HistoryViewModel by viewModels()

    private lateinit var noRec: TextView

    private lateinit var adapter: HistoryAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed;
        // every emission triggers a full list refresh.
        viewModel.listItems.observe(viewLifecycleOwner) {
            adapter.data = it
            adapter.notifyDataSetChanged()
            MyLog.i(LOG_TAG, "observe ${it.size}")

            if (adapter.data.size == 0) {
                noRec.visibility = View.VISIBLE
            } else {
                // INVISIBLE hides the label but keeps its layout space.
                noRec.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.history_fragment, container, false)
        noRec = view.findViewById(R.id.no_recordings)
        // The adapter starts empty and gets its data from the first LiveData emission.
        adapter = HistoryAdapter(ArrayList(), this)
        val rv = view.findViewById<RecyclerView>(R.id.list)
        rv.adapter = adapter

        rv.layoutManager = LinearLayoutManager(requireActivity())
        rv.setHasFixedSize(true)


        return view
    }

    override fun onResume() {
        super.onResume()
        // Because filter is a Boolean, flipping it makes it equal to the stored setting, and then
        // the list is reloaded.
        if (viewModel.filter != Settings.getInstance(requireContext()).filter) {
            viewModel.filter = !viewModel.filter
            viewModel.getAllSessions()
        }


    }


    override fun onClickOnHistoryItem(session: RecordingDbAdapter.PlaybackSession, position: Int) {
        var intent = Intent()
        intent.setClass(requireActivity(), PlaybackActivity::class.java)
        intent.putExtra(PlaybackActivity.DIRECTORY, session.directory)
        // These are kept at file level so that onActivityResult knows which row the playback
        // screen acted on.
        com.cydato.sleeptalk.ui.fragments.history.latestActivated = session
        com.cydato.sleeptalk.ui.fragments.history.latestPosition = position
        Timber.d("latestPosition: $latestPosition")

        startActivityForResult(intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result code 1 means the session was deleted in the playback screen
        if (resultCode == Activity.RESULT_FIRST_USER && com.cydato.sleeptalk.ui.fragments.history.latestPosition != -1) {
            Thread {
                // The database deletion runs off the main thread, and the list is changed only
                // after it finishes.
                RecordingDbAdapter.removeSession(requireActivity(), latestActivated)
                activity?.runOnUiThread {
                    Timber.d("latestPosition: $latestPosition")
                    // The item is looked up by the position saved at click time.
                    val item: HistoryListItem =
                        adapter.data[latestPosition]
                    Timber.d("removed item: $item")

                    // The view model filters the item out by rowId and posts a new list, which the
                    // observer then rebinds.
                    viewModel.removeItemFromList(item)
                    adapter.notifyItemRemoved(latestPosition)
                    latestPosition = -1
                }
            }.start()

        }
    }


}
