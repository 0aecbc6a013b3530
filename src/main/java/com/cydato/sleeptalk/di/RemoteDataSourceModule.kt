/*
 * Turns the shared Retrofit into the auth and clips API service proxies and wraps each one in its
 * data-source implementation. Callers then depend only on the AuthDataSource and ClipsDataSource
 * abstractions. Because each binding is a singleton, each data source keeps one proxy, and both
 * proxies share the one OkHttpClient.
 */
package com.cydato.sleeptalk.di

import com.cydato.sleeptalk.data.remote.datasource.abstractions.AuthDataSource
import com.cydato.sleeptalk.data.remote.datasource.abstractions.ClipsDataSource
import com.cydato.sleeptalk.data.remote.datasource.implementations.AuthDataSourceImpl
import com.cydato.sleeptalk.data.remote.datasource.implementations.ClipsDataSourceImpl
import com.cydato.sleeptalk.data.remote.services.AuthApiService
import com.cydato.sleeptalk.data.remote.services.ClipsApiService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object RemoteDataSourceModule {

    @Provides
    @Singleton
    fun provideAuthApiService(retrofit: Retrofit): AuthApiService {
        // retrofit.create builds a runtime proxy whose methods perform the HTTP calls described by
        // the interface's annotations.
        return retrofit.create(AuthApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideAuthDataSource(authApiService: AuthApiService): AuthDataSource {
        return AuthDataSourceImpl(authApiService)
    }

    @Provides
    @Singleton
    fun provideClipApiService(retrofit: Retrofit): ClipsApiService {
        return retrofit.create(ClipsApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideClipsDataSource(clipsApiService: ClipsApiService): ClipsDataSource {
        // Repositories depend on the ClipsDataSource interface, so replacing this implementation
        // only touches this line.
        return ClipsDataSourceImpl(clipsApiService)
    }

}
