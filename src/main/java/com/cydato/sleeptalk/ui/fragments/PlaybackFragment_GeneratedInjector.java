/*
 * Declares one method that takes a PlaybackFragment and injects its dependencies.
 */
package com.cydato.sleeptalk.ui.fragments;

public interface PlaybackFragment_GeneratedInjector {
  void injectPlaybackFragment(PlaybackFragment playbackFragment);
}
