/*
 * Supplies the AuthDataSource binding for Dagger by fetching an AuthApiService from its provider
 * in get() and passing it through RemoteDataSourceModule's provideAuthDataSource.
 */
package com.cydato.sleeptalk.di;

import com.cydato.sleeptalk.data.remote.datasource.abstractions.AuthDataSource;
import com.cydato.sleeptalk.data.remote.services.AuthApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteDataSourceModule_ProvideAuthDataSourceFactory implements Factory<AuthDataSource> {
  private final Provider<AuthApiService> authApiServiceProvider;

  public RemoteDataSourceModule_ProvideAuthDataSourceFactory(
      Provider<AuthApiService> authApiServiceProvider) {
    this.authApiServiceProvider = authApiServiceProvider;
  }

  @Override
  public AuthDataSource get() {
    // Resolves the API service afresh on every call; no data source is kept here.
    return provideAuthDataSource(authApiServiceProvider.get());
  }

  public static RemoteDataSourceModule_ProvideAuthDataSourceFactory create(
      Provider<AuthApiService> authApiServiceProvider) {
    // create only stores the provider; nothing is resolved until get().
    return new RemoteDataSourceModule_ProvideAuthDataSourceFactory(authApiServiceProvider);
  }

  public static AuthDataSource provideAuthDataSource(AuthApiService authApiService) {
    // checkNotNullFromProvides turns a null result from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(RemoteDataSourceModule.INSTANCE.provideAuthDataSource(authApiService));
  }
}
