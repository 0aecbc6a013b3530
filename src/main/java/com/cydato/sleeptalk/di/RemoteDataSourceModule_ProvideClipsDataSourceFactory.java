/*
 * Produces ClipsDataSource for Dagger by fetching a ClipsApiService from its provider on each
 * get() and passing it to RemoteDataSourceModule's provideClipsDataSource.
 */
package com.cydato.sleeptalk.di;

import com.cydato.sleeptalk.data.remote.datasource.abstractions.ClipsDataSource;
import com.cydato.sleeptalk.data.remote.services.ClipsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteDataSourceModule_ProvideClipsDataSourceFactory implements Factory<ClipsDataSource> {
  // Read only inside get(), so the API service is not resolved when the factory is built.
  private final Provider<ClipsApiService> clipsApiServiceProvider;

  public RemoteDataSourceModule_ProvideClipsDataSourceFactory(
      Provider<ClipsApiService> clipsApiServiceProvider) {
    this.clipsApiServiceProvider = clipsApiServiceProvider;
  }

  @Override
  public ClipsDataSource get() {
    return provideClipsDataSource(clipsApiServiceProvider.get());
  }

  public static RemoteDataSourceModule_ProvideClipsDataSourceFactory create(
      Provider<ClipsApiService> clipsApiServiceProvider) {
    return new RemoteDataSourceModule_ProvideClipsDataSourceFactory(clipsApiServiceProvider);
  }

  public static ClipsDataSource provideClipsDataSource(ClipsApiService clipsApiService) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // dependants never see a null data source.
    return Preconditions.checkNotNullFromProvides(RemoteDataSourceModule.INSTANCE.provideClipsDataSource(clipsApiService));
  }
}
