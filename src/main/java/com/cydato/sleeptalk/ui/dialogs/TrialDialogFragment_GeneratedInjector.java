/*
 * Declares one method that takes a TrialDialogFragment and injects its dependencies.
 */
package com.cydato.sleeptalk.ui.dialogs;

public interface TrialDialogFragment_GeneratedInjector {
  void injectTrialDialogFragment(TrialDialogFragment trialDialogFragment);
}
