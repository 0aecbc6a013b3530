/*
 * Builds TopListViewModel objects for Dagger. On each call, get() asks the stored ClipsRepo
 * provider for a repository and hands it to newInstance, so every call yields a new view model.
 * newInstance also lets callers build one from a repository they already hold.
 */
package com.cydato.sleeptalk.ui.fragments;

import com.cydato.sleeptalk.data.repositories.abstractions.ClipsRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopListViewModel_Factory implements Factory<TopListViewModel> {
  private final Provider<ClipsRepo> clipsRepoProvider;

  public TopListViewModel_Factory(Provider<ClipsRepo> clipsRepoProvider) {
    this.clipsRepoProvider = clipsRepoProvider;
  }

  @Override
  public TopListViewModel get() {
    return newInstance(clipsRepoProvider.get());
  }

  public static TopListViewModel_Factory create(Provider<ClipsRepo> clipsRepoProvider) {
    return new TopListViewModel_Factory(clipsRepoProvider);
  }

  public static TopListViewModel newInstance(ClipsRepo clipsRepo) {
    return new TopListViewModel(clipsRepo);
  }
}
