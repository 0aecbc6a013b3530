/*
 * Declares one method that takes a FavoriteDialog and injects its dependencies.
 */
package com.cydato.sleeptalk.ui.dialogs;

public interface FavoriteDialog_GeneratedInjector {
  void injectFavoriteDialog(FavoriteDialog favoriteDialog);
}
