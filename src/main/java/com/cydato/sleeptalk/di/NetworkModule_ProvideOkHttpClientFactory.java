/*
 * Builds the OkHttpClient for Dagger from two interceptors, an access-token one and an HTTP
 * logging one, which get() fetches from their providers and passes to NetworkModule's
 * provideOkHttpClient. The static create and provideOkHttpClient methods let callers build the
 * factory, or the client itself, without an instance.
 */
package com.cydato.sleeptalk.di;

import com.cydato.sleeptalk.data.AccessTokenInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AccessTokenInterceptor> accessTokenInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      Provider<AccessTokenInterceptor> accessTokenInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.accessTokenInterceptorProvider = accessTokenInterceptorProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments are evaluated left to right, so the access-token interceptor is resolved before
    // the logging one; nothing is cached, so each get() asks the module again.
    return provideOkHttpClient(accessTokenInterceptorProvider.get(), httpLoggingInterceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<AccessTokenInterceptor> accessTokenInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(accessTokenInterceptorProvider, httpLoggingInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(AccessTokenInterceptor accessTokenInterceptor,
      HttpLoggingInterceptor httpLoggingInterceptor) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(accessTokenInterceptor, httpLoggingInterceptor));
  }
}
