/*
 * Listens to the microphone at 16 kHz on a background thread, boosts and classifies each frame
 * with a TensorFlow Lite audio classifier, and writes clips of frames whose score meets a
 * per-label threshold into WAV files. The constructor or initAudioRecordIfNeeded opens the
 * recorder, loads the model and starts the thread. start() then installs a fresh RecorderState and
 * sets collectAudio, after which the loop hands each classified frame to that state. stop() saves
 * any open clip and ends the session; releaseResources() also ends the thread and frees the
 * recorder. The thread and stop() share mRecorderState and collectAudio.
 */
package com.cydato.sleeptalk.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import androidx.core.app.ActivityCompat;

import com.cydato.sleeptalk.settings.Settings;
import com.cydato.sleeptalk.utils.Recording;
import com.cydato.sleeptalk.utils.Session;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.tensorflow.lite.support.audio.TensorAudio;
import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.task.audio.classifier.AudioClassifier;
import org.tensorflow.lite.task.audio.classifier.Classifications;

import timber.log.Timber;

public class AudioManager {
    private final String LOG_TAG = getClass().getSimpleName();
    private final String MODEL_FILE_NAME = "lite-model_yamnet_classification_tflite_1.tflite";
    /**
     * Labels the classifier leaves out of its results, filled in by the constructor.
     */
    private final List<String> classificationDenyList;
    private final AudioClassifier.AudioClassifierOptions options;
    /**
     * Null until initializeAudioRecord succeeds, and null again after a failure or
     * releaseResources; start() and initAudioRecordIfNeeded test for that.
     */
    private AudioRecord mAudioRecord;
    private static final int SAMPLE_RATE = 16000;
    private static final int mChannelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    private static final int mAudioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Samples read per loop pass: 480 samples at 16000 Hz is 30 ms of audio.
     */
    private static final int FRAMES = 480;
    /**
     * Static, so every AudioManager shares it; each initializeAudioRecord replaces it with a new
     * 480-sample array.
     */
    private static short[] mBuffer;

    private Thread mAudioThread;
    /**
     * Keeps the recorder loop alive; cleared by releaseResources or by a failure inside the loop.
     */
    private AtomicBoolean mThreadIsRunning;
    /**
     * Used by the loop and by stop(); start() replaces it on each run.
     */
    private RecorderState mRecorderState;
    /**
     * Volatile, so the loop sees start() and stop() promptly; while it is false the loop spins
     * without reading audio.
     */
    public volatile Boolean collectAudio;

    // audio classifier and tensor
    private AudioClassifier classifier;
    private TensorAudio tensor;

    /**
     * Tracks one session and at most one open clip; isRecording says whether wavFile and
     * mRecording belong to a clip being written.
     */
    private static class RecorderState implements Closeable {

        private Recording mRecording;
        private WavFile wavFile;
        private boolean isRecording = false;
        /**
         * Counts samples, not frames, written since the last frame over threshold; reset to 0 each
         * time a frame meets it.
         */
        private long silentFrames = 0;
        private final Session mSession;

        RecorderState(Context context) {
            mSession = new Session(context);
        }

        /**
         * A frame over threshold opens a clip if none is open; while a clip is open every frame is
         * written and any non-empty label is attached. The clip closes after more than 96000 quiet
         * samples: with 480-sample frames that is 201 frames in a row, about 6 s at 16 kHz.
         */
        void processFrameWithLabel(short[] frame, boolean isWithinThreshold, String label) throws IOException {
            if (isWithinThreshold && !isRecording) {
                mRecording = new Recording(mSession);
                openFile(mSession.getFilePath(),mRecording.getFileName());
                isRecording = true;
            }

            if (isRecording) {
                if (isWithinThreshold){
                    silentFrames = 0;
                } else {
                    silentFrames += frame.length;
                }
                wavFile.write(frame);

                if (!label.isEmpty()) {
                    wavFile.addLabel(label);
                }

                if (silentFrames > 96000) {
                    // Trimming runs before the file is closed; the clip is then saved with a time
                    // 5000 ms before now, and isRecording is cleared so the next frame over
                    // threshold starts a new clip.
                    wavFile.trimPayload(160000);
                    closeFile();

                    mRecording.save(new Date(new Date().getTime() - 5000), wavFile.exportLabelList());
                    isRecording = false;
                }
            }
        }

        private void openFile(final File filePath, final String fileName) throws IOException {
            this.wavFile = new WavFile(SAMPLE_RATE, 16, 2);
            this.wavFile.open(filePath, fileName);
        }

        private void closeFile() {
            wavFile.close();
        }

        /**
         * Ends a clip midway, saving it with the current time and untrimmed, unlike the silence
         * path.
         */
        void forceClose() {
            if (isRecording) {
                closeFile();
                mRecording.save(new Date(), wavFile.exportLabelList());
                isRecording = false;
            }
        }

        @Override
        public void close() throws IOException {
            // Only closes the session; an open clip must be saved with forceClose first, as stop()
            // does.
            mSession.closeSession();
        }
    }

    /**
     * Throws whatever initializeAudioRecord throws; without the microphone permission it succeeds
     * but leaves mAudioRecord null, so start() will throw.
     */
    public AudioManager(Context context) throws Exception {
        classificationDenyList = new ArrayList<String>(){{
            add("Silence");
            add("Breathing");
        }};
        // With one result and the deny list, classify yields at most the single best category that
        // is not Silence or Breathing.
        options = AudioClassifier.AudioClassifierOptions.builder()
                .setMaxResults(1)
                .setLabelDenyList(classificationDenyList)
                .build();
        mThreadIsRunning = new AtomicBoolean(false);
        collectAudio = false;
        Timber.d("mAudioRecord in init: " + mAudioRecord);
        if (mAudioRecord == null) initializeAudioRecord(context);
    }

    /**
     * Does nothing without RECORD_AUDIO permission. Otherwise it opens the recorder, starts it,
     * loads the model and starts the loop thread; any failure before the thread starts releases
     * the recorder, nulls it and rethrows.
     */
    private void initializeAudioRecord(Context context) throws Exception {
        // setup audio recorder
        boolean hasPermissions = ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        Timber.d("has permissions?: " + hasPermissions);

        if (hasPermissions) {
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, mChannelConfiguration, mAudioEncoding);
            // The buffer is at least 9600 bytes, ten 480-sample frames of 16-bit audio, even if
            // the device minimum is smaller.
            if (size < (4800 * 2)) size = 4800 * 2;
            mBuffer = new short[FRAMES];
            mAudioRecord  = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, mChannelConfiguration, mAudioEncoding, size);

            Timber.d("mAudioRecord = " + mAudioRecord);
            if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                Timber.e("illegal state exception in create");
                mAudioRecord.release();
                mAudioRecord = null;
                throw new IllegalStateException("STATE_UNINITIALIZED");
            }

            try {
                mAudioRecord.startRecording();

                // creates the classifier from the model file and options.
                classifier =
                        AudioClassifier.createFromFileAndOptions(
                                context,
                                MODEL_FILE_NAME,
                                options);

                tensor = classifier.createInputTensorAudio();

            } catch (Exception e) {
                Timber.e("illegal state exception on run");
                mAudioRecord.release();
                mAudioRecord = null;
                throw e;
            }

            mThreadIsRunning.set(true);
            mAudioThread = new Thread(() -> {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

                while (mThreadIsRunning.get()) {
                    if (collectAudio) {
                        if (mRecorderState == null){
                            mRecorderState = new RecorderState(context);
                        }
                        try {
                            int numberRead = mAudioRecord.read(mBuffer, 0, mBuffer.length);
                            if (numberRead > 0) {
                                for (int i = 0; i < numberRead; i++) {
                                    // Gain of 6.7 capped at the short range; for example 5000
                                    // becomes 32767 and -5000 becomes -32768.
                                    mBuffer[i] = (short) Math.max(Math.min(mBuffer[i] * 6.7, Short.MAX_VALUE), Short.MIN_VALUE);
                                }
                            }

                            tensor.load(mBuffer);

                            final List<Classifications> output = classifier.classify(tensor);
                            Category result = output.get(0).getCategories().get(0);
                            final String label = convertLabelToAllowedLabel(result.getLabel());

                            boolean isWithinThreshold = false;
                            // Stays empty unless the score meets the threshold, so
                            // processFrameWithLabel attaches a label only to frames over
                            // threshold.
                            String thresholdLabel = "";

                            isWithinThreshold = isWithinThreshold(context, result.getScore(), label);
                            if (isWithinThreshold) {
                                thresholdLabel = label;

                                Timber.d("Label: " + thresholdLabel + " score: " + result.getScore());
                            }

                            // Under the lock that stop() holds, so a frame is never written
                            // into a clip that stop() is closing, nor after it.
                            synchronized (AudioManager.this) {
                                if (collectAudio) mRecorderState.processFrameWithLabel(mBuffer, isWithinThreshold, thresholdLabel);
                            }
                        } catch (Exception e){
                            // An IndexOutOfBoundsException, such as get(0) on an empty result, is
                            // only logged, and the loop goes on to read the next frame.
                            Timber.e("Exception" + e);
                            e.printStackTrace();
                            // Any other exception stops the thread and releases the recorder, so
                            // collecting ends and the next start (initAudioRecordIfNeeded) builds
                            // both again.
                            if (!(e instanceof IndexOutOfBoundsException)) {
                                mThreadIsRunning.set(false);
                                collectAudio = false;
                                mAudioRecord.release();
                                mAudioRecord = null;
                            }
                        }
                    }
                }
            });

            mAudioThread.setName("Recorder");
            mAudioThread.start();
        }
    }

    /**
     * Folds classifier labels into four names: Snoring and Speech pass through; Drawer open or
     * close, Door and Knock become Spooky; anything else becomes Misc, so Cough gives Misc. The
     * result is never null or empty.
     */
    private String convertLabelToAllowedLabel(String label) {
        String allowedLabel = "";
        switch(label) {
            case "Snoring":
                allowedLabel = "Snoring";
                break;
            case "Drawer open or close":
            case "Door":
            case "Knock":
                allowedLabel = "Spooky";
                break;
            case "Speech":
                allowedLabel = "Speech";
                break;
            default:
                allowedLabel = "Misc";
        }
        return allowedLabel;
    }

    /**
     * Reads the threshold for the mapped label from Settings on every frame; a score equal to it
     * counts, so a score of 0.5 against a threshold of 0.5 returns true.
     */
    private boolean isWithinThreshold(Context context, float resultScore, String label) {
        if (label == null) {
            return false;
        }

        float threshold = Settings.getInstance(context).checkCurrentThresholdForLabel(label);

        return resultScore >= threshold;
    }

    /**
     * Requires an initialized recorder; each start opens a new session, since stop() closed the
     * previous one.
     */
    public void start(Context context) throws IllegalStateException {
        Timber.d("audio recorder: %s", mAudioRecord);
        if (mAudioRecord == null || mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            throw new IllegalStateException("STATE_UNINITIALIZED");
        }
        // Built before collectAudio is set: the volatile write then publishes the new state to the
        // loop, which reads collectAudio first.
        mRecorderState = new RecorderState(context);
        collectAudio = true;
    }

    /**
     * Saves any open clip, then closes the session; errors are only printed. Waits for a frame that
     * the recorder thread is writing.
     */
    public synchronized void stop() {
        // Cleared first, inside the lock, so the loop's locked check skips any frame it has
        // already classified.
        collectAudio = false;
        try {
            if (mRecorderState != null) {
                mRecorderState.forceClose();
                mRecorderState.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the thread before releasing the recorder, so the loop is no longer reading when release
     * runs.
     */
    public void releaseResources(){
        stop();
        // Ends the while loop so that join() below can return.
        mThreadIsRunning.set(false);

        try{
            if (mAudioThread != null) {
                mAudioThread.join();

            }
            // Stops the recorder that the loop left running, before it is released below.
            if (mAudioRecord != null){
                mAudioRecord.stop();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if (mAudioRecord != null){
            mAudioRecord.release();
        }
        mAudioRecord = null;
    }

    /**
     * Rebuilds the recorder, model and thread only when mAudioRecord is null, as after
     * releaseResources or a failure in the loop. Exceptions are dropped, leaving the recorder
     * null, so a following start() throws IllegalStateException.
     */
    public void initAudioRecordIfNeeded(Context context){
        if (mAudioRecord == null) {
            try {
                initializeAudioRecord(context);
            } catch (Exception e) {

            }
        }
    }
}
