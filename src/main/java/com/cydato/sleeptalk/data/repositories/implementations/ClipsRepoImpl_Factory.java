/*
 * Builds ClipsRepoImpl through Dagger's Factory interface from providers of a remote
 * ClipsDataSource, SharedPreferences and a CoroutineDispatcher. create stores the providers in a
 * factory. Each get() resolves all three and passes them to newInstance, which calls the
 * constructor, so a new repository results every time.
 */
package com.cydato.sleeptalk.data.repositories.implementations;

import android.content.SharedPreferences;

import com.cydato.sleeptalk.data.remote.datasource.abstractions.ClipsDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ClipsRepoImpl_Factory implements Factory<ClipsRepoImpl> {
  private final Provider<ClipsDataSource> remoteDataSourceProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public ClipsRepoImpl_Factory(Provider<ClipsDataSource> remoteDataSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ClipsRepoImpl get() {
    // Arguments are evaluated left to right, so the data source provider is queried before the
    // preferences and dispatcher providers; an exception from any of them aborts construction.
    return newInstance(remoteDataSourceProvider.get(), sharedPreferencesProvider.get(), dispatcherProvider.get());
  }

  public static ClipsRepoImpl_Factory create(Provider<ClipsDataSource> remoteDataSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new ClipsRepoImpl_Factory(remoteDataSourceProvider, sharedPreferencesProvider, dispatcherProvider);
  }

  /**
   * The parameter order must match the ClipsRepoImpl constructor, and newInstance is the only
   * place in this factory that calls it.
   */
  public static ClipsRepoImpl newInstance(ClipsDataSource remoteDataSource,
      SharedPreferences sharedPreferences, CoroutineDispatcher dispatcher) {
    return new ClipsRepoImpl(remoteDataSource, sharedPreferences, dispatcher);
  }
}
