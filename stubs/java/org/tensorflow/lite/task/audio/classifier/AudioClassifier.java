// Stand-in for org.tensorflow.lite.task.audio.classifier.AudioClassifier (tensorflow-lite-task-audio),
// written for this project: TFLite's native code cannot load here and the YAMNet model is not to be
// had. Only the members the app calls. It names each frame from its loudness instead of a model.
package org.tensorflow.lite.task.audio.classifier;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.tensorflow.lite.support.audio.TensorAudio;
import org.tensorflow.lite.support.label.Category;

/**
 * Scores two labels per frame from its RMS level (0..1 of full scale): "Speech" scores
 * min(1, level * SPEECH_GAIN); "Silence" scores 1 - level below SILENCE_FLOOR and 0 above it. Like a
 * model head, it ranks all labels by score, drops denied ones and keeps the first maxResults, so a
 * quiet frame with "Silence" denied comes out as "Speech" with a low score.
 */
public final class AudioClassifier {
    static final String SPEECH = "Speech";
    static final String SILENCE = "Silence";
    /** Level below which a frame counts as silence (about -40 dBFS). */
    static final float SILENCE_FLOOR = 0.01f;
    /** Level at which "Speech" reaches score 1 is 1 / SPEECH_GAIN (about -12 dBFS). */
    static final float SPEECH_GAIN = 4f;

    private final AudioClassifierOptions options;

    private AudioClassifier(AudioClassifierOptions options) {
        this.options = options;
    }

    /** The stand-in reads no model: modelPath is ignored. */
    public static AudioClassifier createFromFileAndOptions(
            Context context, String modelPath, AudioClassifierOptions options) {
        return new AudioClassifier(options);
    }

    public TensorAudio createInputTensorAudio() {
        return new TensorAudio();
    }

    /** One head ("scores", index 0) with the ranked, filtered categories of the loaded frame. */
    public List<Classifications> classify(TensorAudio tensor) {
        float[] samples = tensor.getSamples();
        double sum = 0;
        for (float s : samples) {
            sum += (double) s * s;
        }
        float level = samples.length == 0 ? 0f : (float) Math.min(1.0, Math.sqrt(sum / samples.length));

        List<Category> ranked = new ArrayList<>();
        ranked.add(new Category(SPEECH, Math.min(1f, level * SPEECH_GAIN)));
        ranked.add(new Category(SILENCE, level < SILENCE_FLOOR ? 1f - level : 0f));
        ranked.sort(Comparator.comparingDouble((Category c) -> c.getScore()).reversed());

        List<Category> kept = new ArrayList<>();
        for (Category c : ranked) {
            if (options.labelDenyList.contains(c.getLabel())) continue;
            if (options.maxResults > 0 && kept.size() >= options.maxResults) break;
            kept.add(c);
        }
        return Collections.singletonList(Classifications.create(kept, 0, "scores"));
    }

    /** Options of the classifier: how many results at most (all when not positive) and labels to drop. */
    public static final class AudioClassifierOptions {
        final int maxResults;
        final List<String> labelDenyList;

        private AudioClassifierOptions(Builder b) {
            maxResults = b.maxResults;
            labelDenyList = Collections.unmodifiableList(new ArrayList<>(b.labelDenyList));
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private int maxResults = -1;
            private List<String> labelDenyList = Collections.emptyList();

            private Builder() {
            }

            public Builder setMaxResults(int maxResults) {
                this.maxResults = maxResults;
                return this;
            }

            public Builder setLabelDenyList(List<String> labelDenyList) {
                this.labelDenyList = labelDenyList;
                return this;
            }

            public AudioClassifierOptions build() {
                return new AudioClassifierOptions(this);
            }
        }
    }
}
