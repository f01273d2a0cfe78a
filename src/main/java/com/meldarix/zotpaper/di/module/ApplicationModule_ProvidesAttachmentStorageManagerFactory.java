/*
 * Supplies AttachmentStorageManager to the dependency graph. On each get(), it resolves a Context
 * and a PreferenceManager from their providers and passes them to the module's provides method. It
 * caches nothing itself; the component wraps it in DoubleCheck, so it runs only on that wrapper's
 * first get().
 */
package com.meldarix.zotpaper.di.module;

import android.content.Context;

import com.meldarix.module.settings.PreferenceManager;
import com.meldarix.service.storage.manager.AttachmentStorageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesAttachmentStorageManagerFactory implements Factory<AttachmentStorageManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public ApplicationModule_ProvidesAttachmentStorageManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<PreferenceManager> preferenceManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public AttachmentStorageManager get() {
    // Both dependencies are fetched on every call, but the memoized preference provider still
    // yields the shared PreferenceManager.
    return providesAttachmentStorageManager(module, contextProvider.get(), preferenceManagerProvider.get());
  }

  /**
   * Only stores the providers without calling them, so nothing is built until get().
   */
  public static ApplicationModule_ProvidesAttachmentStorageManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new ApplicationModule_ProvidesAttachmentStorageManagerFactory(module, contextProvider, preferenceManagerProvider);
  }

  public static AttachmentStorageManager providesAttachmentStorageManager(ApplicationModule instance,
      Context context, PreferenceManager preferenceManager) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // consumers never receive a null manager.
    return Preconditions.checkNotNullFromProvides(instance.providesAttachmentStorageManager(context, preferenceManager));
  }
}
