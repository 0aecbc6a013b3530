/*
 * Keeps the app's recording preferences in one lazily created, process-wide instance backed by the
 * default SharedPreferences. The constructor loads every value once. After that, getters read the
 * in-memory fields and each setter updates a field and writes it back. General values (holdoff,
 * sensitivity, instructions, filter, versions) are always saved together by signalCommit, while
 * each threshold step is saved under its own key by its setter. Per-label thresholds are never
 * stored: they are rebuilt from the main step and the label's own step on load and whenever a step
 * changes, and callers read them through checkCurrentThresholdForLabel.
 */
package com.cydato.sleeptalk.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.cydato.sleeptalk.utils.MyLog;

import java.util.Arrays;

import timber.log.Timber;

public class Settings {

    private static final String LOG_TAG = Settings.class.getSimpleName();

    /**
     * Final, so it keeps the value loaded at construction and signalCommit only ever writes that
     * same value back.
     */
    final private int mVersion;

    private Context mContext;
    /**
     * Public, so assigning it directly changes only the in-memory value; it is saved by setHoldoff
     * or by the next commit from another setter.
     */
    public int mHoldoff;
    private int mSensitivity;
    private boolean mInstructions = true;
    private boolean mFilter = true;
    private int mOpenedVersion;

    private static final String SETTINGS_HOLDOFF = "settings_holdoff";
    private static final String KEY_SENSITIVITY = "settings_sensitivity";
    private static final String KEY_INSTRUCTIONS = "settings_instructions";
    private static final String SETTINGS_FILTER = "settings_filter";
    private static final String SETTINGS_VERSION = "settings_version";
    private static final String SETTINGS_OPENED_VERSION = "settings_opened_version";

    private static final String SETTINGS_THRESHOLD_MAIN_STEP = "threshold-main-step";
    private static final String SETTINGS_THRESHOLD_SPEECH_STEP = "threshold-speech-step";
    private static final String SETTINGS_THRESHOLD_SNORE_STEP = "threshold-snore-step";
    private static final String SETTINGS_THRESHOLD_SPOOKY_STEP = "threshold-spooky-step";
    private static final String SETTINGS_THRESHOLD_MISC_STEP = "threshold-misc-step";

    private static volatile Settings mInstance;
    private SharedPreferences prefs;


    //Every label whose threshold can be changed also needs a case in getCurrentThresholdForSelectedLabel().
    float thresholdSpeech;//Speech label
    float thresholdSnore;//Snoring label
    float thresholdSpooky;//Spooky label
    float thresholdMisc;//All other labels
    /**
     * Steps are 1-based positions on a 12-position slider. The main step picks a point inside a
     * label's range, each label step shifts that range, and all default to 6 when nothing is
     * stored.
     */
    int currentStepMain;
    int currentStepSpeech;
    int currentStepSnore;
    int currentStepSpooky;
    int currentStepMisc;

    // This is the range of which the threshold slider will become
    private static final float[] DEFAULT_SPEECH_RANGE = {.7f, .9f};
    private static final float[] DEFAULT_SNORE_RANGE = {.8f, .9f};
    private static final float[] DEFAULT_SPOOKY_RANGE = {.7f, .8f};
    private static final float[] DEFAULT_MISC_RANGE = {.8f, .9f};

    /**
     * Thresholds inside a range are spaced (high - low) / (STEPS - 1) apart, so step 1 gives the
     * low end and step 12 the high end.
     */
    public static final int STEPS = 12;

    /**
     * Multiplied by (label step - 1) and added to -0.10, so label steps 1 through 12 shift the
     * default range from about -0.10 to about +0.10.
     */
    private static final float INTERNAL_STEP_VALUE = 0.018181818f;


    /**
     * Returns the cached value set by setAllThresholds or a label setter. Matching is
     * case-sensitive and any unrecognised label gets the misc threshold, while a null label throws
     * NullPointerException from the string switch.
     */
    public float checkCurrentThresholdForLabel(String label){

        switch (label) {
            case "Speech":
                return thresholdSpeech;
            case "Spooky": //Spooky
                return thresholdSpooky;
            case "Snoring": //Snoring
                return thresholdSnore;
            default: //Misc
                return thresholdMisc;
        }

    }

    /**
     * Package-private; callers go through getInstance. Missing keys fall back to holdoff 0,
     * sensitivity 70, both flags true, versions 0 and every step 6.
     */
    Settings(Context context) {
        mContext = context;

        MyLog.d(LOG_TAG, "GetSettings.doInBackground()");

        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mHoldoff = prefs.getInt(SETTINGS_HOLDOFF, 0);
        mSensitivity = prefs.getInt(KEY_SENSITIVITY, 70);
        mInstructions = prefs.getBoolean(KEY_INSTRUCTIONS, true);
        mFilter = prefs.getBoolean(SETTINGS_FILTER, true);

        mVersion = prefs.getInt(SETTINGS_VERSION, 0);
        mOpenedVersion = prefs.getInt(SETTINGS_OPENED_VERSION, 0);

        currentStepMain = prefs.getInt(SETTINGS_THRESHOLD_MAIN_STEP, 6);
        currentStepSpeech = prefs.getInt(SETTINGS_THRESHOLD_SPEECH_STEP, 6);
        currentStepSnore = prefs.getInt(SETTINGS_THRESHOLD_SNORE_STEP, 6);
        currentStepSpooky = prefs.getInt(SETTINGS_THRESHOLD_SPOOKY_STEP, 6);
        currentStepMisc = prefs.getInt(SETTINGS_THRESHOLD_MISC_STEP, 6);

        // Each threshold depends on the main step and a label step, so this must run after all
        // five steps above are loaded.
        setAllThresholds();
        MyLog.d(LOG_TAG, "Loaded settings:\n");
    }

    /**
     * Returns the threshold for a label, derived from the label's own step and the main step.
     *
     * @param selectedLabel - The label whose threshold should be computed
     * @return the threshold, capped at 0.95
     */
    private float getCurrentThresholdForSelectedLabel(String selectedLabel) {
        // Worked example for Speech with every step at 6: the shift is -0.10 + 5 * 0.018181818 ≈
        // -0.0091, the range rounds back to 0.7..0.9, each position is 0.2 / 11 ≈ 0.0182, and main
        // step 6 gives 0.7 + 5 * 0.0182 ≈ 0.7909, rounded to 0.79.
        float[] newRange = new float[2];
        float modificationValue;
        float[] currentRange;//Array containing two float, first = lowest value, second = highest value of range

        //Getting the correct current range indicator and modification value for each different label
        switch (selectedLabel) {
            //Setting current range depending on selected label
            case "Speech":
                modificationValue = (-0.10f + (currentStepSpeech - 1) * INTERNAL_STEP_VALUE);
                currentRange = DEFAULT_SPEECH_RANGE;
                break;
            case "Spooky":
                modificationValue = (-0.10f + (currentStepSpooky - 1) * INTERNAL_STEP_VALUE);
                currentRange = DEFAULT_SPOOKY_RANGE;
                break;
            case "Snoring":
                modificationValue = (-0.10f + (currentStepSnore - 1) * INTERNAL_STEP_VALUE);
                currentRange = DEFAULT_SNORE_RANGE;
                break;
            default: //Default = Misc
                modificationValue = (-0.10f + (currentStepMisc - 1) * INTERNAL_STEP_VALUE);
                currentRange = DEFAULT_MISC_RANGE;
                break;
        }

        Timber.d("Label: " + selectedLabel);
        Timber.d("modification value: " + modificationValue);
        Timber.d("current range: " + Arrays.toString(currentRange));

        //Shift the default range by the label's modification value, rounded to one decimal
        newRange[0] = Math.round((currentRange[0] + modificationValue) * 10f) / 10f;
        newRange[1] = Math.round((currentRange[1] + modificationValue) * 10f) / 10f;

        Timber.d("new range 0: " + newRange[0]);
        Timber.d("new range 1: " + newRange[1]);

        // STEPS of 12 gives 11 gaps, so main step 1 returns the rounded low end and main step 12
        // the high end, each rounded to two decimals.
        float internalPrecision = (newRange[1] - newRange[0]) / (STEPS - 1);//Increment for each step within the range
        //Getting the new Threshold value according to the main step and the label's range limits
        float newThreshold = Math.round((newRange[0] + (internalPrecision * (currentStepMain - 1))) * 100f) / 100f;

        // Example: Speech and main step both at 12 give range 0.8..1.0 and a raw 1.0, returned as
        // 0.95. Steps are not bounds-checked, so values outside 1..12 move the result further, and
        // only results of 1 or more are capped.
        return (newThreshold >= 1) ? 0.95f : newThreshold; //If the threshold reaches 100% set it to 95% instead.

    }

    /**
     * Synchronized lazy creation. The first caller's context is kept by the instance, and contexts
     * passed by later callers are ignored.
     */
    public static synchronized Settings getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Settings(context);
        }
        return mInstance;
    }

    public void setOpenedVersion(int version) {
        mOpenedVersion = version;
        signalCommit();
    }

    public int getOpenedVersion() {
        return mOpenedVersion;
    }

    /**
     * Writes all six general values in one batch, whichever setter called it, so the stored copy
     * mirrors the fields. apply() updates the in-memory preferences at once and writes to disk in
     * the background. Step keys are not in this batch.
     */
    private void signalCommit() {
        MyLog.d(LOG_TAG, "signalCommit()");
        MyLog.d(LOG_TAG, "SaveSettings.doInBackground()");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putInt(SETTINGS_HOLDOFF, mHoldoff);
        editor.putInt(KEY_SENSITIVITY, mSensitivity);
        editor.putBoolean(KEY_INSTRUCTIONS, mInstructions);
        editor.putBoolean(SETTINGS_FILTER, mFilter);
        editor.putInt(SETTINGS_VERSION, mVersion);
        editor.putInt(SETTINGS_OPENED_VERSION, mOpenedVersion);
        editor.apply();
    }

    public int getHoldoff() {
        return mHoldoff;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public boolean getFilter() {
        return mFilter;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setHoldoff(int holdoff) {
        mHoldoff = holdoff;
        signalCommit();
    }

    public void setSensitivity(int sensitivity) {
        mSensitivity = sensitivity;
        signalCommit();
    }

    public void setInstructions(boolean show) {
        mInstructions = show;
        signalCommit();
    }

    public void setFilter(boolean filter) {
        mFilter = filter;
        signalCommit();
    }

    /**
     * The main step positions the threshold inside every label's range, so all four thresholds are
     * rebuilt. The label setters below recompute only their own label.
     */
    public void setNewMainStep(int step) {
        Timber.d("Set new step for main: " + step);
        currentStepMain = step;
        prefs.edit().putInt(SETTINGS_THRESHOLD_MAIN_STEP, step).apply();
        setAllThresholds();
    }

    public void setNewSpeechStep(int step) {
        Timber.d("Set new step for speech: " + step);
        currentStepSpeech = step;
        prefs.edit().putInt(SETTINGS_THRESHOLD_SPEECH_STEP, step).apply();
        thresholdSpeech = getCurrentThresholdForSelectedLabel("Speech");
        Timber.d("Set new threshold for speech: " + thresholdSpeech);
    }

    public void setNewSnoreStep(int step) {
        Timber.d("Set new step for snore: " + step);
        currentStepSnore = step;
        prefs.edit().putInt(SETTINGS_THRESHOLD_SNORE_STEP, step).apply();
        thresholdSnore = getCurrentThresholdForSelectedLabel("Snoring");
        Timber.d("Set new threshold for snore: " + thresholdSnore);
    }

    public void setNewSpookyStep(int step) {
        Timber.d("Set new step for spooky: " + step);
        currentStepSpooky = step;
        prefs.edit().putInt(SETTINGS_THRESHOLD_SPOOKY_STEP, step).apply();
        thresholdSpooky = getCurrentThresholdForSelectedLabel("Spooky");
        Timber.d("Set new threshold for spooky: " + thresholdSpooky);
    }

    public void setNewMiscStep(int step) {
        Timber.d("Set new step for misc: " + step);
        currentStepMisc = step;
        prefs.edit().putInt(SETTINGS_THRESHOLD_MISC_STEP, step).apply();
        thresholdMisc = getCurrentThresholdForSelectedLabel("Misc");
        Timber.d("Set new threshold for misc: " + thresholdMisc);
    }

    /**
     * Called from the constructor and setNewMainStep. Labels passed here must match the cases in
     * both switches, or they silently get the misc range.
     */
    private void setAllThresholds() {
        //Here we set the threshold sensitivity for all label, to respond to current step. (ie. the step the user has chosen in "main" label.)
        thresholdSpeech = getCurrentThresholdForSelectedLabel("Speech");
        thresholdSnore = getCurrentThresholdForSelectedLabel("Snoring");
        thresholdSpooky = getCurrentThresholdForSelectedLabel("Spooky");
        thresholdMisc = getCurrentThresholdForSelectedLabel("Misc");

        Timber.d("new threshold for speech: " + thresholdSpeech);
        Timber.d("new threshold for snore: " + thresholdSnore);
        Timber.d("new threshold for spooky: " + thresholdSpooky);
        Timber.d("new threshold for misc: " + thresholdMisc);
    }

    public int getCurrentMainStep() {
        return currentStepMain;
    }

    public int getCurrentSpeechStep() {
        return currentStepSpeech;
    }

    public int getCurrentSnoreStep() {
        return currentStepSnore;
    }

    public int getCurrentSpookyStep() {
        return currentStepSpooky;
    }

    public int getCurrentMiscStep() {
        return currentStepMisc;
    }
}
