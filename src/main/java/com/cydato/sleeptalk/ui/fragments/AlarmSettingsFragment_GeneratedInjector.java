/*
 * Declares one method that takes an AlarmSettingsFragment and injects its dependencies.
 */
package com.cydato.sleeptalk.ui.fragments;

public interface AlarmSettingsFragment_GeneratedInjector {
  void injectAlarmSettingsFragment(AlarmSettingsFragment alarmSettingsFragment);
}
