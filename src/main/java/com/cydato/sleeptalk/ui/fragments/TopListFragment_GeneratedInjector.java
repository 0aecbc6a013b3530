/*
 * Declares one method that takes a TopListFragment and injects its dependencies.
 */
package com.cydato.sleeptalk.ui.fragments;

public interface TopListFragment_GeneratedInjector {
  void injectTopListFragment(TopListFragment topListFragment);
}
