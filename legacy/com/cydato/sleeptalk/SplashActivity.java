/*
 * Shows the splash layout while starting and binding the recorder service, then opens the next
 * screen and finishes. onCreate starts and enables the service, posts navigateTask one second out,
 * marks the activity alive and binds. When the connection arrives, updateState reads the service
 * state; for COUNTDOWN or RECORDING it opens the recorder at once, otherwise the delayed task
 * opens the pager. The alive flag guards navigation and late connections after onDestroy, and
 * bound tracks whether unbindBackend has a binding to release.
 */
package com.cydato.sleeptalk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.cydato.sleeptalk.service.IRecorderService;
import com.cydato.sleeptalk.service.RecorderService;
import com.cydato.sleeptalk.util.Logger;

public class SplashActivity extends Activity {
    private final String tag = SplashActivity.class.getSimpleName();
    /**
     * Remote interface to the service; set on connect and cleared on disconnect.
     */
    IRecorderService recorderService = null;
    /**
     * Chooses the target screen in openNextScreen; only updateState changes it.
     */
    private boolean recording = false;
    private boolean bound, alive;
    private Handler handler = new Handler();

    /**
     * The flag accessors synchronize on the activity, so alive and bound are read and written
     * under one lock.
     */
    private synchronized boolean isAlive() {
        return alive;
    }

    private synchronized boolean isBound() {
        return bound;
    }

    private synchronized void setAlive(boolean mAlive) {
        this.alive = mAlive;
    }

    private synchronized void setBound(boolean mBound) {
        this.bound = mBound;
    }

    private Runnable navigateTask = new Runnable() {
        public void run() {
            openNextScreen();
        }
    };

    /**
     * Always finishes the splash in finally, even when startActivity throws; once onDestroy has
     * cleared alive, a call only runs finish. The recorder screen gets the extra under its key set
     * to false.
     */
    private void openNextScreen() {
        try {
            if (isAlive()) {
                // recording is set only by updateState once the service has connected; before
                // that the pager opens.
                if (!recording) {
                    Intent openPager = new Intent(this, PagerActivity.class);
                    startActivity(openPager);
                } else {
                    Intent openRecorder = new Intent(this, RecorderActivity.class);
                    openRecorder.putExtra(RecorderActivity.Companion.getExtraKey(), false);
                    startActivity(openRecorder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }
    /**
     * Starts the recorder service with startService so it runs apart from this binding, then
     * enables its component; DONT_KILL_APP keeps the app process alive across the setting change.
     */
    private void startBackend() {
        Logger.debug(tag,"startBackend()");
        Intent startServiceIntent = new Intent(this, RecorderService.class);
        startService(startServiceIntent);
        PackageManager pm = getPackageManager();
        // Explicitly enable the service:
        ComponentName componentName = new ComponentName(this, RecorderService.class);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
    public synchronized void bindBackend() {
        Logger.debug(tag,"bind()");
        // bound takes bindService's return value, so a failed bind leaves it false and
        // unbindBackend skips the unbind.
        setBound(bindService(new Intent(this, RecorderService.class), serviceConnection, BIND_AUTO_CREATE));
    }

    public void unbindBackend() {
        synchronized (this) {
            Logger.debug(tag,"unbind()");
            synchronized (this) {
                // Unbinds only while bindBackend's binding stands, so a second call from onDestroy
                // does nothing.
                if (isBound()) {
                    unbindService(serviceConnection);
                    bound = false;
                }
            }
        }
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        // While the activity is alive, marks it bound and forwards the service's state; the state
        // string must match a RecorderState name, or valueOf throws.
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            Logger.debug(tag,"onServiceConnected()");
            recorderService = IRecorderService.RecorderServiceStub.asInterface(iservice);
            if(isAlive()){
                setBound(true);
                try {
                    updateState(RecorderService.RecorderState.valueOf(recorderService.getState()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            else{
                Logger.warn(tag, "Got onServiceConnected after activity was closed.");
                // A connection that arrives after onDestroy is released on the UI thread so the
                // binding doesn't outlive the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unbindBackend();
                    }
                });
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            Logger.debug(tag,"onServiceDisconnected()");
            // The binding stays, so bound stays set and onDestroy still unbinds.
            recorderService = null;
        }
    };

    /**
     * COUNTDOWN and RECORDING both navigate to the recorder immediately; IDLE only clears the flag
     * and leaves navigation to the pending navigateTask. States not listed leave recording
     * unchanged.
     */
    public void updateState(RecorderService.RecorderState state) {
        Logger.debug(tag,"updateState()");
        switch(state) {
            case IDLE:
                recording = false;
                break;
            case COUNTDOWN:
                recording = true;
                openNextScreen();
                break;
            case RECORDING:
                recording = true;
                openNextScreen();
                break;
        }
        Logger.debug(tag,"Recordingstate "+state+" sets mRecording to "+recording);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Logger.debug(tag,"onCreate()");
        //TODO animate bars

        startBackend();
        if(!recording){
            //Let the splash screen show for a while
            handler.removeCallbacks(navigateTask);
            // Removing before posting keeps a single pending navigateTask; after 1000 ms it opens
            // the pager unless a recording state has already navigated.
            handler.postDelayed(navigateTask, 1000);
        }
        else{
            //Recording is already running, navigate directly
            handler.removeCallbacks(navigateTask);
            openNextScreen();
        }
        // alive is set after navigation is scheduled but before binding, so onServiceConnected
        // sees the activity as alive.
        setAlive(true);
        bindBackend();
    }

    @Override
    protected void onDestroy() {
        // Releases any binding before alive is cleared; a navigateTask still pending then finds
        // alive false and only calls finish.
        unbindBackend();
        setAlive(false);
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get tracker.
        ((StrApplication) getApplication()).getTracker("Splash");
    }

}
