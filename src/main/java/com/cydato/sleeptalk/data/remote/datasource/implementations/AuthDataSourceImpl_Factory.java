/*
 * Supplies AuthDataSourceImpl objects through Dagger's Factory interface. get() asks the stored
 * provider for an AuthApiService and passes it to newInstance, which calls the constructor, so
 * each get() yields a new data source.
 */
package com.cydato.sleeptalk.data.remote.datasource.implementations;

import com.cydato.sleeptalk.data.remote.services.AuthApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthDataSourceImpl_Factory implements Factory<AuthDataSourceImpl> {
  private final Provider<AuthApiService> authApiServiceProvider;

  public AuthDataSourceImpl_Factory(Provider<AuthApiService> authApiServiceProvider) {
    this.authApiServiceProvider = authApiServiceProvider;
  }

  @Override
  public AuthDataSourceImpl get() {
    // The provider is asked on every call, so the provider's own scoping decides whether the
    // service instance is shared.
    return newInstance(authApiServiceProvider.get());
  }

  public static AuthDataSourceImpl_Factory create(
      Provider<AuthApiService> authApiServiceProvider) {
    return new AuthDataSourceImpl_Factory(authApiServiceProvider);
  }

  public static AuthDataSourceImpl newInstance(AuthApiService authApiService) {
    return new AuthDataSourceImpl(authApiService);
  }
}
