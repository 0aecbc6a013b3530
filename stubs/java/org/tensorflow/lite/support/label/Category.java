// Stand-in for org.tensorflow.lite.support.label.Category (tensorflow-lite-support), written for
// this project so the sound classifier runs without TFLite's native code; only the members the app
// calls.
package org.tensorflow.lite.support.label;

import java.util.Objects;

/** One label with its score. */
public final class Category {
    private final String label;
    private final float score;

    public Category(String label, float score) {
        this.label = Objects.requireNonNull(label, "label");
        this.score = score;
    }

    public String getLabel() {
        return label;
    }

    public float getScore() {
        return score;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Category && ((Category) o).label.equals(label)
                && Float.compare(((Category) o).score, score) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, score);
    }

    @Override
    public String toString() {
        return "<Category \"" + label + "\" (score=" + score + ")>";
    }
}
