/*
 * Supplies SharedPreferences to Dagger: get() asks the Context provider for a Context on every
 * call and hands it to LocalDataSourceModule's provideTopListSettings, keeping no instance of its
 * own.
 */
package com.cydato.sleeptalk.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalDataSourceModule_ProvideTopListSettingsFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public LocalDataSourceModule_ProvideTopListSettingsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideTopListSettings(contextProvider.get());
  }

  public static LocalDataSourceModule_ProvideTopListSettingsFactory create(
      Provider<Context> contextProvider) {
    return new LocalDataSourceModule_ProvideTopListSettingsFactory(contextProvider);
  }

  public static SharedPreferences provideTopListSettings(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // dependants never receive a null preferences object.
    return Preconditions.checkNotNullFromProvides(LocalDataSourceModule.INSTANCE.provideTopListSettings(context));
  }
}
