/*
 * Declares the single method that injects dependencies into a RecorderActivity.
 */
package com.cydato.sleeptalk.ui;

public interface RecorderActivity_GeneratedInjector {
  abstract void injectRecorderActivity(RecorderActivity recorderActivity) ;

}
