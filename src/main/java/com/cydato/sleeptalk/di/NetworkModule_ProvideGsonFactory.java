package com.cydato.sleeptalk.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the Gson instance; it has no dependencies, so one stateless instance is shared
 * through the holder idiom.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideGsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    // Nothing is cached here: every get() calls the module again, so whether one Gson is shared
    // depends on the module.
    return provideGson();
  }

  public static NetworkModule_ProvideGsonFactory create() {
    // Always returns the same instance, because the holder class is initialized once on first use.
    return InstanceHolder.INSTANCE;
  }

  // Delegates to the module singleton; a null Gson from the module is rejected at provision time.
  public static Gson provideGson() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGson());
  }

  private static final class InstanceHolder {
    /**
     * Built when create() first runs. The JVM's class initialization makes this thread-safe
     * without locking.
     */
    private static final NetworkModule_ProvideGsonFactory INSTANCE = new NetworkModule_ProvideGsonFactory();
  }
}
