/*
 * Builds AuthRepoImpl through Dagger's Factory interface from three providers: the remote
 * AuthDataSource, SharedPreferences and a CoroutineDispatcher. create wraps the providers in a
 * factory. On each call, get() resolves all three and passes them to newInstance, which invokes
 * the constructor. Nothing is cached, so every get() returns a new repository.
 */
package com.cydato.sleeptalk.data.repositories.implementations;

import android.content.SharedPreferences;

import com.cydato.sleeptalk.data.remote.datasource.abstractions.AuthDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AuthRepoImpl_Factory implements Factory<AuthRepoImpl> {
  private final Provider<AuthDataSource> remoteDataSourceProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public AuthRepoImpl_Factory(Provider<AuthDataSource> remoteDataSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AuthRepoImpl get() {
    // Java evaluates the arguments left to right, so the data source is requested first, then the
    // preferences, then the dispatcher; if any provider throws, no repository is built.
    return newInstance(remoteDataSourceProvider.get(), sharedPreferencesProvider.get(), dispatcherProvider.get());
  }

  public static AuthRepoImpl_Factory create(Provider<AuthDataSource> remoteDataSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new AuthRepoImpl_Factory(remoteDataSourceProvider, sharedPreferencesProvider, dispatcherProvider);
  }

  public static AuthRepoImpl newInstance(AuthDataSource remoteDataSource,
      SharedPreferences sharedPreferences, CoroutineDispatcher dispatcher) {
    return new AuthRepoImpl(remoteDataSource, sharedPreferences, dispatcher);
  }
}
