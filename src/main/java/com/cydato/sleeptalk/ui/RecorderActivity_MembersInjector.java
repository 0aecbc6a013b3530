/*
 * Fills a RecorderActivity's sharedPreference field from a stored SharedPreferences provider.
 * injectMembers asks the provider for a value and hands it to the static injectSharedPreference,
 * which can also be called directly.
 */
package com.cydato.sleeptalk.ui;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RecorderActivity_MembersInjector implements MembersInjector<RecorderActivity> {
  private final Provider<SharedPreferences> sharedPreferenceProvider;

  public RecorderActivity_MembersInjector(Provider<SharedPreferences> sharedPreferenceProvider) {
    this.sharedPreferenceProvider = sharedPreferenceProvider;
  }

  public static MembersInjector<RecorderActivity> create(
      Provider<SharedPreferences> sharedPreferenceProvider) {
    return new RecorderActivity_MembersInjector(sharedPreferenceProvider);
  }

  @Override
  public void injectMembers(RecorderActivity instance) {
    // The provider is queried on every injection, so whether activities share one
    // SharedPreferences depends on its binding.
    injectSharedPreference(instance, sharedPreferenceProvider.get());
  }

  public static void injectSharedPreference(RecorderActivity instance,
      SharedPreferences sharedPreference) {
    instance.sharedPreference = sharedPreference;
  }
}
