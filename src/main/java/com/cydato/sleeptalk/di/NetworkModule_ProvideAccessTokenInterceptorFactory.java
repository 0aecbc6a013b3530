/*
 * Produces the AccessTokenInterceptor binding for Dagger by passing a SharedPreferences, obtained
 * from its provider on each get(), to NetworkModule's provideAccessTokenInterceptor.
 */
package com.cydato.sleeptalk.di;

import android.content.SharedPreferences;

import com.cydato.sleeptalk.data.AccessTokenInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideAccessTokenInterceptorFactory implements Factory<AccessTokenInterceptor> {
  // Queried only inside get(), so building the factory resolves nothing.
  private final Provider<SharedPreferences> toplistSettingsProvider;

  public NetworkModule_ProvideAccessTokenInterceptorFactory(
      Provider<SharedPreferences> toplistSettingsProvider) {
    this.toplistSettingsProvider = toplistSettingsProvider;
  }

  @Override
  public AccessTokenInterceptor get() {
    // No interceptor is cached in this class; each call runs the module method afresh.
    return provideAccessTokenInterceptor(toplistSettingsProvider.get());
  }

  public static NetworkModule_ProvideAccessTokenInterceptorFactory create(
      Provider<SharedPreferences> toplistSettingsProvider) {
    return new NetworkModule_ProvideAccessTokenInterceptorFactory(toplistSettingsProvider);
  }

  public static AccessTokenInterceptor provideAccessTokenInterceptor(
      SharedPreferences toplistSettings) {
    // A null return from the module method becomes a NullPointerException here instead of reaching
    // whatever depends on the interceptor.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAccessTokenInterceptor(toplistSettings));
  }
}
