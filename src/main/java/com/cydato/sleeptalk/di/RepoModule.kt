/*
 * Assembles the repositories at the top of this dependency chain. Each repository receives its
 * remote data source from RemoteDataSourceModule and the one SharedPreferences singleton from
 * LocalDataSourceModule. Since every binding is a singleton, the auth and clips repositories and
 * the access-token interceptor all share the same preferences file.
 */
package com.cydato.sleeptalk.di

import android.content.SharedPreferences
import com.cydato.sleeptalk.data.remote.datasource.abstractions.AuthDataSource
import com.cydato.sleeptalk.data.remote.datasource.abstractions.ClipsDataSource
import com.cydato.sleeptalk.data.repositories.abstractions.AuthRepo
import com.cydato.sleeptalk.data.repositories.abstractions.ClipsRepo
import com.cydato.sleeptalk.data.repositories.implementations.AuthRepoImpl
import com.cydato.sleeptalk.data.repositories.implementations.ClipsRepoImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object RepoModule {

    @Provides
    @Singleton
    fun provideAuthRepo(
        remoteDataSource: AuthDataSource,
        sharedPreferences: SharedPreferences
    ): AuthRepo {
        // The preferences passed here are the same instance the access-token interceptor receives.
        return AuthRepoImpl(
            remoteDataSource,
            sharedPreferences
        )
    }

    @Provides
    @Singleton
    fun provideClipsRepo(
        remoteDataSource: ClipsDataSource,
        sharedPreferences: SharedPreferences
    ): ClipsRepo {
        // Same preferences instance as the auth repository gets, so both read and write one file.
        return ClipsRepoImpl(
            remoteDataSource,
            sharedPreferences
        )
    }
}
