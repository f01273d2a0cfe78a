/*
 * Builds the PreferenceManager that ApplicationModule provides, taking its Context from another
 * provider. get() and the static providePreferenceManager share one path, so a caller already
 * holding a Context can skip the factory.
 */
package com.meldarix.zotpaper.di.module;

import android.content.Context;

import com.meldarix.module.settings.PreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Creates a new PreferenceManager on every get(); the component wraps it in DoubleCheck.
 */
public final class ApplicationModule_ProvidePreferenceManagerFactory implements Factory<PreferenceManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidePreferenceManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceManager get() {
    // The Context is fetched from the provider at each call, not when the factory is built.
    return providePreferenceManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvidePreferenceManagerFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidePreferenceManagerFactory(module, contextProvider);
  }

  public static PreferenceManager providePreferenceManager(ApplicationModule instance,
      Context context) {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providePreferenceManager(context));
  }
}
