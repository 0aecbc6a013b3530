package com.cydato.sleeptalk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Factory for the logging interceptor; it has no dependencies, so one stateless instance is shared
 * through the holder idiom, and every get() still asks the module for a new interceptor.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  @Override
  public HttpLoggingInterceptor get() {
    return provideHttpLoggingInterceptor();
  }

  public static NetworkModule_ProvideHttpLoggingInterceptorFactory create() {
    // Always returns the same factory. The holder class is initialized by the JVM on first use, so
    // no locking is needed.
    return InstanceHolder.INSTANCE;
  }

  // Throws if the module returns null, so the client factory never receives a null interceptor.
  public static HttpLoggingInterceptor provideHttpLoggingInterceptor() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideHttpLoggingInterceptor());
  }

  private static final class InstanceHolder {
    /**
     * The factory keeps no state, so one lazily created instance can serve every component.
     */
    private static final NetworkModule_ProvideHttpLoggingInterceptorFactory INSTANCE = new NetworkModule_ProvideHttpLoggingInterceptorFactory();
  }
}
