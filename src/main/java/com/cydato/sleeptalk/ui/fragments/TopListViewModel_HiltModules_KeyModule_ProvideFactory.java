/*
 * Supplies the TopListViewModel key string for Dagger. create returns one shared instance, which
 * the nested holder class builds on first use. provide passes KeyModule's string through a
 * not-null check before returning it.
 */
package com.cydato.sleeptalk.ui.fragments;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TopListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TopListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TopListViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final TopListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TopListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
