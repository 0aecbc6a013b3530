/*
 * Lists favorite recordings from the database through a cursor loader and plays them one at a time
 * on a single shared MediaPlayer. onCreate opens the DatabaseAdapter and creates the player,
 * onCreateView builds the list and starts the loader keyed by the layout id, and onDestroy
 * releases both. Loader results pass through onLoadFinished into the FavoriteAdapter, which is
 * also handed this fragment. togglePlayback moves the shared player between recordings and keeps
 * the play/stop icon on the tapped button in step, while tapping a list row shares that recording
 * instead of playing it.
 */
package com.cydato.sleeptalk.fragment

import android.content.Context
import android.database.Cursor
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.StrApplication
import com.cydato.sleeptalk.db.DatabaseAdapter
import com.cydato.sleeptalk.util.AlertHelper
import com.cydato.sleeptalk.util.AppLogger
import com.cydato.sleeptalk.util.ShareHelper

class FavoriteFragment : Fragment(), FragmentTab, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set when a reload is asked for while the fragment cannot restart its loader; the next onResume
     * call performs the restart.
     */
    private var reloadPending = false
    /**
     * This must be opened before onCreateView runs, because both the loader created there and the
     * item click listener read from it.
     */
    private lateinit var dbHelper: DatabaseAdapter
    private lateinit var adapter: FavoriteAdapter
    private var title: String? = null
    /**
     * This is the button whose icon follows the player. It stays null until a recording first gets
     * past prepare and start.
     */
    private var currentToggleButton: ImageView? = null
    /**
     * One player serves every row, so starting a recording always replaces whatever was playing
     * before.
     */
    private lateinit var player: MediaPlayer
    private val tag = FavoriteFragment::class.java.simpleName


    companion object {
        fun newInstance(context: Context): FavoriteFragment {
            val f = FavoriteFragment()
            // The title is set only through this factory; an instance built with the default
            // constructor keeps a null title.
            f.title = context.getString(R.string.favorites_tab_text)

            return f
        }
    }

    /**
     * The database and player are opened in onCreate, so they are released together here.
     */
    override fun onDestroy() {
        dbHelper.close()
        player.release()
        super.onDestroy()
    }

    override fun a0() {
        super.a0()
    }

    override fun onResume() {
        super.onResume()
        // The flag is not cleared after restarting, so every later onResume call restarts the loader
        // again.
        if (reloadPending) {
            loaderManager.restartLoader(R.layout.favorite_fragment, null, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DatabaseAdapter.SessionFileRemover

        // activity!! throws if the fragment is not attached yet.
        dbHelper = DatabaseAdapter(activity!!)
        dbHelper.open(false)
        player = MediaPlayer()

    }

    fun reloadList() {
        // U decides whether the loader can be restarted now or must wait for onResume.
        if (U()) {
            loaderManager.restartLoader(R.layout.favorite_fragment, null, this)
        } else reloadPending = true
    }


    override fun b(savedInstanceState: Bundle?) {
        super.b(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.favorite_fragment, container, false)

        adapter = FavoriteAdapter(activity!!, null, this)
        val listView = rootView.findViewById<View>(android.R.id.list) as ListView
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {

            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                // The id given by the ListView is the row id of the cursor, and it is used
                // directly to look up the recording to share.
                ShareHelper.share(activity, activity!!.application as StrApplication, dbHelper.getRecording(id))

            }
        })
        listView.setAdapter(adapter)

        // This loader is started with the layout id through the fragment's manager, the same id
        // and manager that reloads restart, so both refer to one loader that ends with the fragment.
        loaderManager.initLoader(R.layout.favorite_fragment, null, this)
        return rootView
    }

    fun togglePlayback(item: DatabaseAdapter.Recording, toggleButton: ImageView) {
        // Playback is attempted only when external storage reports MEDIA_MOUNTED; any other state
        // shows the no-card alert instead.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            AppLogger.log(tag, "SDCard is mounted")
            try {
                // Tapping the button of the recording now playing stops it. Tapping any other
                // button falls through and restarts the player on that item.
                if (player!!.isPlaying && currentToggleButton == toggleButton) {
                    player!!.stop()
                    currentToggleButton!!.setImageResource(R.drawable.icon_play)
                    return
                }
                // reset returns the player to the idle state, which MediaPlayer requires before
                // setDataSource after an earlier stop, completion or error.
                player!!.reset()
                player!!.setVolume(1.0f, 1.0f)
                player!!.setDataSource(item.filePath)
                // prepare is synchronous, so start can follow it directly.
                player!!.prepare()
                player!!.start()
                // The previous button, if there is one, is put back to the play icon before the
                // new button takes over.
                currentToggleButton?.setImageResource(R.drawable.icon_play)
                currentToggleButton = toggleButton
                player!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mediaPlayer: MediaPlayer) {
                        currentToggleButton!!.setImageResource(R.drawable.icon_play)
                    }
                })
                currentToggleButton!!.setImageResource(R.drawable.icon_stop)
            } catch (e: Exception) {

                // Any exception from the steps above, such as a bad file path, ends here with an
                // error alert.
                AlertHelper.showAlert(activity, getString(R.string.error), getString(R.string.error_playback), getString(R.string.ok))
            }

        } else {

            AlertHelper.showAlert(activity, getString(R.string.error), getString(R.string.no_sd_card_detected), getString(R.string.ok))
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {

        return dbHelper.createFavoritesLoader()
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {

        // The empty-state label is updated only while the fragment has a view: a count of 0 shows
        // it, and any other count hides it. A closed cursor returns early and never reaches the
        // adapter.
        if (cursor != null && view != null) {
            if (cursor.isClosed()) {
                return
            }
            var noFavorites = view!!.findViewById<View>(R.id.no_favorites) as TextView
            if (cursor.getCount() == 0) noFavorites.setVisibility(View.VISIBLE) else noFavorites.setVisibility(View.INVISIBLE)
        }

        // A null cursor also reaches the adapter here, which leaves the list empty.
        adapter.changeCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

        // The cursor is detached here so that the adapter stops reading one the loader is
        // releasing.
        adapter.changeCursor(null)
    }


}
