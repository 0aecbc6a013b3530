/*
 * Declares one method that takes an ArchiveFragment and injects its dependencies.
 */
package com.cydato.sleeptalk.ui.fragments;

public interface ArchiveFragment_GeneratedInjector {
  void injectArchiveFragment(ArchiveFragment archiveFragment);
}
