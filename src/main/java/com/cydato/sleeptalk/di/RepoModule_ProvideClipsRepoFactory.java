/*
 * Supplies ClipsRepo for Dagger by resolving a ClipsDataSource and a SharedPreferences from their
 * providers on each get() and handing both to RepoModule's provideClipsRepo. Neither the
 * dependencies nor the repository is cached in this class.
 */
package com.cydato.sleeptalk.di;

import android.content.SharedPreferences;

import com.cydato.sleeptalk.data.remote.datasource.abstractions.ClipsDataSource;
import com.cydato.sleeptalk.data.repositories.abstractions.ClipsRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepoModule_ProvideClipsRepoFactory implements Factory<ClipsRepo> {
  private final Provider<ClipsDataSource> remoteDataSourceProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  // Storing the providers defers resolving both dependencies until get() is called.
  public RepoModule_ProvideClipsRepoFactory(
      Provider<ClipsDataSource> remoteDataSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ClipsRepo get() {
    // Arguments are evaluated left to right, so the data source is resolved first.
    return provideClipsRepo(remoteDataSourceProvider.get(), sharedPreferencesProvider.get());
  }

  public static RepoModule_ProvideClipsRepoFactory create(
      Provider<ClipsDataSource> remoteDataSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new RepoModule_ProvideClipsRepoFactory(remoteDataSourceProvider, sharedPreferencesProvider);
  }

  public static ClipsRepo provideClipsRepo(ClipsDataSource remoteDataSource,
      SharedPreferences sharedPreferences) {
    // checkNotNullFromProvides rejects a null repository with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(RepoModule.INSTANCE.provideClipsRepo(remoteDataSource, sharedPreferences));
  }
}
