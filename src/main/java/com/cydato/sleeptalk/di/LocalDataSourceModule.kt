/*
 * Supplies one app-wide SharedPreferences instance, built from the application context, which the
 * network and repository modules receive whenever they ask for SharedPreferences.
 */
package com.cydato.sleeptalk.di

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
object LocalDataSourceModule {

    @Provides
    @Singleton
    fun provideTopListSettings(
        @ApplicationContext context: Context
    ): SharedPreferences {
        // MODE_PRIVATE keeps this preferences file readable only by this app.
        return context.getSharedPreferences(
            "com.cydato.sleeptalk.TopListSettings",
            Context.MODE_PRIVATE )
    }

}
