/*
 * Immutable value implementation of Classifications holding one head's categories, index and name.
 * The constructor rejects a null category list or name. equals and hashCode use all three fields,
 * and equals matches any Classifications whose getters return equal values.
 */
package org.tensorflow.lite.task.audio.classifier;

import java.util.List;
import java.util.Objects;

import org.tensorflow.lite.support.label.Category;

/**
 * The AutoValue Class for {@link Classifications}.
 */
final class AutoValue_Classifications extends Classifications {

  private final List<Category> categories;
  private final int headIndex;
  private final String headName;

  AutoValue_Classifications(
      List<Category> categories,
      int headIndex,
      String headName) {
    // Rejecting null here lets equals, hashCode and toString dereference categories and headName
    // without guards.
    Objects.requireNonNull(categories, "Null categories");
    this.categories = categories;
    this.headIndex = headIndex;
    Objects.requireNonNull(headName, "Null headName");
    this.headName = headName;
  }

  @Override
  public List<Category> getCategories() {
    return categories;
  }

  @Override
  public int getHeadIndex() {
    return headIndex;
  }

  @Override
  public String getHeadName() {
    return headName;
  }

  @Override
  public String toString() {
    return "Classifications{"
        + "categories=" + categories
        + ", headIndex=" + headIndex
        + ", headName=" + headName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Classifications and compares through its getters rather than its fields.
    if (o instanceof Classifications) {
      Classifications that = (Classifications) o;
      return this.categories.equals(that.getCategories())
          && this.headIndex == that.getHeadIndex()
          && this.headName.equals(that.getHeadName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XOR-ing in each field, so field order affects the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= categories.hashCode();
    h$ *= 1000003;
    h$ ^= headIndex;
    h$ *= 1000003;
    h$ ^= headName.hashCode();
    return h$;
  }

}
