/*
 * Declares one method that takes an UpgradeDialogFragment and injects its dependencies.
 */
package com.cydato.sleeptalk.ui.dialogs;

public interface UpgradeDialogFragment_GeneratedInjector {
  void injectUpgradeDialogFragment(UpgradeDialogFragment upgradeDialogFragment);
}
