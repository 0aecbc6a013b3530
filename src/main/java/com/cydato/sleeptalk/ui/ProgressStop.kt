/*
 * Adapts two Runnables to ProgressHelper: bg runs as the background work and returns null, and
 * postExec runs in the post-execute hook.
 */
package com.cydato.sleeptalk.ui

import android.app.Activity

import com.cydato.sleeptalk.ui.dialogs.ProgressHelper

class ProgressStop(c: Activity, title: String, message: String, val bg: Runnable, val postExec: Runnable) : ProgressHelper<Void?>(c, title, message) {

    override fun doInBackground(): Void? {
        bg.run()
        return null
    }

    override fun onPostExecuteEx(result: Void?) {
        postExec.run()
    }

}
