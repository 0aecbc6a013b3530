/*
 * Supplies ClipsApiService for Dagger: get() takes a Retrofit from its provider and passes it to
 * RemoteDataSourceModule's provideClipApiService, which returns the service.
 */
package com.cydato.sleeptalk.di;

import com.cydato.sleeptalk.data.remote.services.ClipsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteDataSourceModule_ProvideClipApiServiceFactory implements Factory<ClipsApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public RemoteDataSourceModule_ProvideClipApiServiceFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ClipsApiService get() {
    // Every call fetches a Retrofit and asks the module again; this class caches nothing.
    return provideClipApiService(retrofitProvider.get());
  }

  public static RemoteDataSourceModule_ProvideClipApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new RemoteDataSourceModule_ProvideClipApiServiceFactory(retrofitProvider);
  }

  public static ClipsApiService provideClipApiService(Retrofit retrofit) {
    // A null service from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(RemoteDataSourceModule.INSTANCE.provideClipApiService(retrofit));
  }
}
