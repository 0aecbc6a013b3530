/*
 * Supplies the view model's key string from KeyModule through one shared factory instance.
 */
package com.cydato.sleeptalk.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ShareToTopListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShareToTopListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialised on first use, so the shared instance is created lazily and
    // only once.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module returns null, rather than passing null on.
    return Preconditions.checkNotNullFromProvides(ShareToTopListViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ShareToTopListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShareToTopListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
