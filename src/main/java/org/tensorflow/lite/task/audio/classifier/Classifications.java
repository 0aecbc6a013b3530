package org.tensorflow.lite.task.audio.classifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.tensorflow.lite.support.label.Category;

/**
 * Classification results of a head in a multihead (a.k.a multi-output) classifier.
 */
public abstract class Classifications {

  /**
   * Creates a {@link Classifications} instance from the results of a classifier head.
   *
   * @param categories a list of {@link Category} objects; an unmodifiable copy is stored.
   * @param headIndex the index of the classifier head.
   * @param headName the name of the classifier head.
   */
  static Classifications create(
      List<Category> categories,
      int headIndex,
      String headName) {
    // The copy means later changes to the caller's list do not show here. The wrapper makes
    // getCategories read-only. A null list throws from the ArrayList constructor.
    return new AutoValue_Classifications(
        Collections.unmodifiableList(new ArrayList<>(categories)), headIndex, headName);
  }

  /**
   * Gets the list of {@link Category} objects of this classifier head.
   */
  public abstract List<Category> getCategories();

  /** Gets the index of the classifier head. */
  public abstract int getHeadIndex();

  /** Gets the name of the classifier head. */
  public abstract String getHeadName();
}
