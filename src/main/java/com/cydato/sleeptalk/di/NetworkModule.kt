/*
 * Builds the HTTP stack. An AccessTokenInterceptor reading the shared preferences is added to an
 * OkHttpClient with 20-second connect and read timeouts. That client and a default Gson then feed
 * a single Retrofit instance rooted at the build's BASE_URL, which RemoteDataSourceModule turns
 * into API services.
 */
package com.cydato.sleeptalk.di

import com.cydato.sleeptalk.BuildConfig
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cydato.sleeptalk.data.AccessTokenInterceptor
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object NetworkModule {

    @Provides
    @Singleton
    fun provideAccessTokenInterceptor(
        toplistSettings: SharedPreferences
    ): AccessTokenInterceptor {
        // Receives the same SharedPreferences singleton that RepoModule hands to both
        // repositories.
        return AccessTokenInterceptor(toplistSettings)
    }

    @Provides
    @Singleton
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        accessTokenInterceptor: AccessTokenInterceptor,
        httpLoggingInterceptor: HttpLoggingInterceptor
    ): OkHttpClient {
        // Every request made through Retrofit passes through the access-token interceptor, and a
        // connect or read that takes longer than 20 seconds fails the call.
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(accessTokenInterceptor)
            .build()
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        // Default Gson settings, so JSON keys map to model field names unless the models annotate
        // them otherwise.
        return GsonBuilder()
            .create()
    }

    @Provides
    @Singleton
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        gson: Gson
    ): Retrofit {
        // Every service created from this Retrofit resolves its relative paths against BASE_URL
        // and parses bodies with this Gson.
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(BuildConfig.BASE_URL)
            .client(okHttpClient)
            .build()
    }
}
