/*
 * Adapts RemoteDataSourceModule.provideAuthApiService to Dagger's Factory: get() takes a Retrofit
 * from the injected provider and passes it to the static provideAuthApiService. Nothing is cached
 * here, so each get() builds the service from whatever Retrofit the provider returns.
 */
package com.cydato.sleeptalk.di;

import com.cydato.sleeptalk.data.remote.services.AuthApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Factory for AuthApiService built from the Retrofit instance; every get() asks the Retrofit
 * provider again.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteDataSourceModule_ProvideAuthApiServiceFactory implements Factory<AuthApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public RemoteDataSourceModule_ProvideAuthApiServiceFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApiService get() {
    return provideAuthApiService(retrofitProvider.get());
  }

  public static RemoteDataSourceModule_ProvideAuthApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new RemoteDataSourceModule_ProvideAuthApiServiceFactory(retrofitProvider);
  }

  // Static entry point that works without a factory instance; checkNotNullFromProvides throws if
  // the module returns null instead of a service.
  public static AuthApiService provideAuthApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(RemoteDataSourceModule.INSTANCE.provideAuthApiService(retrofit));
  }
}
