/*
 * Supplies ZoteroDatabase objects built from an Android Context: get fetches a Context from the
 * stored provider and passes it to newInstance, which calls the constructor directly.
 */
package com.meldarix.lib.zoterostorage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZoteroDatabase_Factory implements Factory<ZoteroDatabase> {
  private final Provider<Context> contextProvider;

  public ZoteroDatabase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ZoteroDatabase get() {
    // Each call constructs a new database object; this class keeps no instance between calls.
    return newInstance(contextProvider.get());
  }

  public static ZoteroDatabase_Factory create(Provider<Context> contextProvider) {
    return new ZoteroDatabase_Factory(contextProvider);
  }

  public static ZoteroDatabase newInstance(Context context) {
    return new ZoteroDatabase(context);
  }
}
