/*
 * Base class that connects PagerActivity to dependency injection. A listener registered by either
 * constructor calls inject() once the context exists. inject() asks the activity component for
 * PagerActivity_GeneratedInjector and fills in the fields. The component manager behind
 * generatedComponent() is created on first use and then kept.
 */
package com.cydato.sleeptalk.ui;

import android.content.Context;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's generated base class for PagerActivity (Hilt 2.42 shape): injects the activity through
 * PagerActivity_GeneratedInjector as soon as its context is available, and serves Hilt's view-model
 * factory as the default one.
 */
public abstract class Hilt_PagerActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_PagerActivity() {
    super();
    _initHiltInternal();
  }

  Hilt_PagerActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Registered in the constructor, so injection runs when ComponentActivity dispatches context
    // availability in onCreate; the subclass's fields are set by the time its super.onCreate
    // returns.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the unlocked test skips the lock once the manager exists, and the
    // locked test stops two racing threads from building two managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Set before the injector call, so injection happens at most once per instance.
      injected = true;
      ((PagerActivity_GeneratedInjector) this.generatedComponent()).injectPagerActivity(UnsafeCasts.<PagerActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models known to Hilt get their dependencies; all others are still built by the
    // superclass factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
