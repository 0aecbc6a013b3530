/*
 * Shows a splash screen while it starts and binds the recorder service, then forwards to the next
 * screen and closes itself. onCreate starts the service, schedules a launch of PagerActivity one
 * second later, and binds. When the binding connects, the service state is read, and a countdown
 * or recording state opens RecorderActivity instead. The active flag, set in onCreate and cleared
 * in onDestroy, stops late timer or connection callbacks from opening screens. The bound flag
 * makes unbind call unbindService only while a binding exists.
 */
package com.cydato.sleeptalk.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.cydato.sleeptalk.R;
import com.cydato.sleeptalk.StrApplication;
import com.cydato.sleeptalk.service.RecorderInterface;
import com.cydato.sleeptalk.service.RecorderService;
import com.cydato.sleeptalk.utils.MyLog;

public class SplashActivity extends Activity{

    private final String LOG_TAG = this.getClass().getSimpleName();

    RecorderInterface mService = null;
    private boolean mRecording = false;
    private boolean mIsBound;
    private boolean mIsActive;

    private Handler mHandler = new Handler();
    private Runnable mStartActivityTask = new Runnable()
    {
        @Override
        public void run()
        {
            startActivity();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        MyLog.d(LOG_TAG,"onCreate()");

        startBackend();
        if (!mRecording) {
            mHandler.removeCallbacks(mStartActivityTask);
            // If the service reports countdown or recording within this second, updateState opens
            // RecorderActivity first. Removing earlier callbacks keeps at most one launch pending.
            mHandler.postDelayed(mStartActivityTask, 1000);
        } else {
            mHandler.removeCallbacks(mStartActivityTask);
            startActivity();
        }

        setActive(true);
        bind();
    }

    private void startActivity() {
        try{
            // Once onDestroy has cleared the active flag, a late timer or service callback only
            // reaches finish() and opens nothing.
            if (getActive()){
                if (!mRecording) {
                    startActivity(new Intent(this, PagerActivity.class));
                } else {
                    Intent intent = new Intent(this, RecorderActivity.class);
                    intent.putExtra(RecorderActivity.Companion.getANIMATE_ON_CREATION(), false);
                    startActivity(intent);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs whether the launch happened, was skipped or threw, so the splash closes in
            // every case.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((StrApplication) getApplication()).trackActivity("Splash");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy () {
        unbind();
        setActive(false);
        super.onDestroy();
    }

    /**
     * IDLE only records the flag and leaves the pending timer to open PagerActivity. COUNTDOWN and
     * RECORDING open RecorderActivity without waiting, and any other state leaves mRecording
     * unchanged.
     */
    public void updateState(RecorderService.ServiceState state) {
        MyLog.d(LOG_TAG,"updateState()");
        switch (state) {
            case IDLE:
                mRecording = false;
                break;
            case COUNTDOWN:
                mRecording = true;
                startActivity();
                break;
            case RECORDING:
                mRecording = true;
                startActivity();
                break;
        }
        MyLog.d(LOG_TAG, "Recordingstate " + state + " sets mRecording to " + mRecording);
    }

    public synchronized void bind() {
            MyLog.d(LOG_TAG,"bind()");
            // bindService returns false when binding fails. The stored flag then keeps unbind from
            // calling unbindService.
            setBound(bindService(new Intent(this, RecorderService.class), mConnection, Context.BIND_AUTO_CREATE));
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MyLog.d(LOG_TAG,"onServiceConnected()");
            mService = RecorderInterface.Stub.asInterface(service);
            // A connection that arrives after onDestroy cleared the active flag is not used;
            // onDestroy has already unbound it, so the unbind() below finds nothing left to do.
            if (getActive()) {
                try {
                    // The service returns its state as an enum name, which is turned back into a
                    // ServiceState here.
                    updateState(RecorderService.ServiceState.valueOf(mService.getServiceState()));
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            } else {
                MyLog.w(LOG_TAG, "Got onServiceConnected after activity was closed.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unbind();
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            MyLog.d(LOG_TAG,"onServiceDisconnected()");
            // The binding stays (Android reconnects it), so the bound flag is left for unbind().
            mService = null;
        }
    };

    public void unbind() {
        // Both locks are the activity itself and Java monitors are reentrant, so the nested block
        // and the synchronized getBound do not block each other.
        synchronized (SplashActivity.this) {
            MyLog.d(LOG_TAG,"unbind()");
            synchronized (this) {
                if (getBound()) {
                    unbindService(mConnection);
                    // Clearing the flag makes a second unbind() a no-op. unbindService on a
                    // connection that is no longer registered throws IllegalArgumentException.
                    mIsBound = false;
                }
            }
        }
    }

    private void startBackend() {
        MyLog.d(LOG_TAG,"startBackend()");
        startService(new Intent(this, RecorderService.class));
        // Sets RecorderService's component state to enabled, and DONT_KILL_APP keeps the change
        // from killing the running app.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, RecorderService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * The flags are read from service callbacks and timer tasks, so every access goes through
     * methods synchronized on the activity.
     */
    private synchronized void setActive(boolean active) {
        mIsActive = active;
    }

    private synchronized boolean getActive() {
        return mIsActive;
    }

    private synchronized void setBound(boolean bound) {
        mIsBound = bound;
    }

    private synchronized boolean getBound() {
        return mIsBound;
    }

}
