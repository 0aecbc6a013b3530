package com.cydato.sleeptalk;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's generated base class for StrApplication (Hilt 2.42 shape): it owns the singleton
 * component, built lazily from DaggerStrApplication_HiltComponents_SingletonC, and injects the
 * application through StrApplication_GeneratedInjector before StrApplication.onCreate runs.
 * DaggerStrApplication_HiltComponents_SingletonC exists only after the Dagger pass, so this file
 * is compiled in that pass, together with StrApplication_HiltComponents.
 */
public abstract class Hilt_StrApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set before injection runs, so a second call to hiltInternalInject does nothing and fields are
   * not injected twice.
   */
  private boolean injected = false;

  /**
   * The supplier is not run here. The component is built when generatedComponent is first called,
   * which onCreate triggers.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The application itself is handed to the graph as its application context.
      return DaggerStrApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_StrApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate. By the time StrApplication.onCreate returns from its
    // call to super, its injected fields are already set.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      // This is a known unsafe cast, but is safe in the only correct use case:
      // StrApplication extends Hilt_StrApplication
      ((StrApplication_GeneratedInjector) generatedComponent()).injectStrApplication(UnsafeCasts.<StrApplication>unsafeCast(this));
    }
  }
}
