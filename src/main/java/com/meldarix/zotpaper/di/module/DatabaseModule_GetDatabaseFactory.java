/*
 * Builds the ZoteroDatabase that DatabaseModule provides, pulling the Context from the injected
 * provider and passing it to the module's getDatabase.
 */
package com.meldarix.zotpaper.di.module;

import android.content.Context;

import com.meldarix.lib.zoterostorage.ZoteroDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Creates a new ZoteroDatabase on every get(); the component wraps it in DoubleCheck.
 */
public final class DatabaseModule_GetDatabaseFactory implements Factory<ZoteroDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DatabaseModule_GetDatabaseFactory(DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ZoteroDatabase get() {
    // contextProvider.get() runs on each call, so the Context is resolved only when a database is
    // asked for.
    return getDatabase(module, contextProvider.get());
  }

  public static DatabaseModule_GetDatabaseFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new DatabaseModule_GetDatabaseFactory(module, contextProvider);
  }

  public static ZoteroDatabase getDatabase(DatabaseModule instance, Context context) {
    // Throws a NullPointerException if the module hands back null.
    return Preconditions.checkNotNullFromProvides(instance.getDatabase(context));
  }
}
