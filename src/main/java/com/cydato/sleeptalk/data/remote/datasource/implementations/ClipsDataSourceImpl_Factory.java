/*
 * Supplies ClipsDataSourceImpl objects through Dagger's Factory interface. get() takes a
 * ClipsApiService from the held provider and hands it to newInstance, which calls the constructor,
 * so no data source is cached here.
 */
package com.cydato.sleeptalk.data.remote.datasource.implementations;

import com.cydato.sleeptalk.data.remote.services.ClipsApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClipsDataSourceImpl_Factory implements Factory<ClipsDataSourceImpl> {
  private final Provider<ClipsApiService> clipsApiServiceProvider;

  public ClipsDataSourceImpl_Factory(Provider<ClipsApiService> clipsApiServiceProvider) {
    this.clipsApiServiceProvider = clipsApiServiceProvider;
  }

  @Override
  public ClipsDataSourceImpl get() {
    return newInstance(clipsApiServiceProvider.get());
  }

  public static ClipsDataSourceImpl_Factory create(
      Provider<ClipsApiService> clipsApiServiceProvider) {
    return new ClipsDataSourceImpl_Factory(clipsApiServiceProvider);
  }

  /**
   * Static, so code that already holds a ClipsApiService can build the data source without
   * creating a factory or a provider.
   */
  public static ClipsDataSourceImpl newInstance(ClipsApiService clipsApiService) {
    return new ClipsDataSourceImpl(clipsApiService);
  }
}
