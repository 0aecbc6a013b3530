/*
 * Maps a favorite list item to its name as display text.
 */
package com.cydato.sleeptalk.ui.fragments

internal object FavoriteNameSelector : kotlin.jvm.functions.Function1<FavoriteListItem, CharSequence> {
    override operator fun invoke(item: FavoriteListItem): CharSequence {
        return item.name
    }

}
