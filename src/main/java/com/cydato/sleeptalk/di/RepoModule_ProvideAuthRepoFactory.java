/*
 * Supplies AuthRepo for Dagger: get() resolves an AuthDataSource and a SharedPreferences from its
 * two providers and passes both to RepoModule's provideAuthRepo. The static provideAuthRepo does
 * the same for callers that already hold both dependencies.
 */
package com.cydato.sleeptalk.di;

import android.content.SharedPreferences;

import com.cydato.sleeptalk.data.remote.datasource.abstractions.AuthDataSource;
import com.cydato.sleeptalk.data.repositories.abstractions.AuthRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepoModule_ProvideAuthRepoFactory implements Factory<AuthRepo> {
  private final Provider<AuthDataSource> remoteDataSourceProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  // Both providers are stored unresolved.
  public RepoModule_ProvideAuthRepoFactory(Provider<AuthDataSource> remoteDataSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public AuthRepo get() {
    // The data source is resolved before the preferences, as Java evaluates arguments left to
    // right; each call reaches the module again.
    return provideAuthRepo(remoteDataSourceProvider.get(), sharedPreferencesProvider.get());
  }

  public static RepoModule_ProvideAuthRepoFactory create(
      Provider<AuthDataSource> remoteDataSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new RepoModule_ProvideAuthRepoFactory(remoteDataSourceProvider, sharedPreferencesProvider);
  }

  public static AuthRepo provideAuthRepo(AuthDataSource remoteDataSource,
      SharedPreferences sharedPreferences) {
    // A null repository from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(RepoModule.INSTANCE.provideAuthRepo(remoteDataSource, sharedPreferences));
  }
}
