/*
 * Declares the single method that injects dependencies into a PlaybackActivity.
 */
package com.cydato.sleeptalk.ui;

public interface PlaybackActivity_GeneratedInjector {
  abstract void injectPlaybackActivity(PlaybackActivity playbackActivity) ;

}
