/*
 * Builds ShareToTopListViewModel objects, passing each one an AuthRepo from the stored provider.
 * get asks the provider afresh for every view model, and newInstance does the construction, so it
 * also works with an AuthRepo supplied by hand.
 */
package com.cydato.sleeptalk.ui;

import com.cydato.sleeptalk.data.repositories.abstractions.AuthRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ShareToTopListViewModel_Factory implements Factory<ShareToTopListViewModel> {
  private final Provider<AuthRepo> authRepoProvider;

  public ShareToTopListViewModel_Factory(Provider<AuthRepo> authRepoProvider) {
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public ShareToTopListViewModel get() {
    return newInstance(authRepoProvider.get());
  }

  public static ShareToTopListViewModel_Factory create(Provider<AuthRepo> authRepoProvider) {
    return new ShareToTopListViewModel_Factory(authRepoProvider);
  }

  public static ShareToTopListViewModel newInstance(AuthRepo authRepo) {
    return new ShareToTopListViewModel(authRepo);
  }
}
