// Stand-in for org.tensorflow.lite.support.audio.TensorAudio (tensorflow-lite-support), written for
// this project so the sound classifier runs without TFLite's native code; only the members the app
// calls, plus getSamples() for the stand-in classifier.
package org.tensorflow.lite.support.audio;

/** Holds the last loaded frame of 16-bit audio as floats in -1..1 of full scale. */
public final class TensorAudio {
    private float[] samples = new float[0];

    /** Replaces the held samples with a copy of these; the caller may reuse its array. */
    public synchronized void load(short[] src) {
        float[] copy = new float[src.length];
        for (int i = 0; i < src.length; i++) {
            copy[i] = src[i] / 32768f;
        }
        samples = copy;
    }

    /** The samples of the last load (empty before any). */
    public synchronized float[] getSamples() {
        return samples.clone();
    }
}
