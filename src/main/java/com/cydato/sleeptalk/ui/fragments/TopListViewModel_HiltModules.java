/*
 * Registers TopListViewModel with Hilt's view model map in two halves. KeyModule, installed in the
 * activity-retained component, adds the class name to the set of view model keys. BindsModule,
 * installed in the view model component, maps the same string to the injected TopListViewModel.
 * The two string literals must stay identical, or the key and the map entry will not match.
 */
package com.cydato.sleeptalk.ui.fragments;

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

public final class TopListViewModel_HiltModules {
  private TopListViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.cydato.sleeptalk.ui.fragments.TopListViewModel";
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.cydato.sleeptalk.ui.fragments.TopListViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(TopListViewModel vm);
  }
}
