/*
 * Registers ShareToTopListViewModel with Hilt's view model lookup through two modules that must
 * use the same class-name string.
 */
package com.cydato.sleeptalk.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ShareToTopListViewModel_HiltModules {
  /**
   * Private constructor, since the class only groups the two nested modules.
   */
  private ShareToTopListViewModel_HiltModules() {
  }

  /**
   * Contributes the class name to the HiltViewModelMap key set, installed in the activity-retained
   * component.
   */
  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    @SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
    })
    public static String provide() {
      return "com.cydato.sleeptalk.ui.ShareToTopListViewModel";
    }
  }

  /**
   * Binds the view model into the ViewModel map under that same string key, in the view model
   * component. If the key differed from the set entry above, the two would no longer match.
   */
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.cydato.sleeptalk.ui.ShareToTopListViewModel")
    @HiltViewModelMap
    @SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
    })
    public abstract ViewModel binds(ShareToTopListViewModel vm);
  }
}
