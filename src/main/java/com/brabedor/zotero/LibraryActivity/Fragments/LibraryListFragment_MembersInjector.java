/*
 * Assigns a PreferenceManager to the preferenceManager field of an already created
 * LibraryListFragment through Dagger's MembersInjector contract; the field is written directly, so
 * it must be reachable from this package.
 */
package com.brabedor.zotero.LibraryActivity.Fragments;

import com.meldarix.module.settings.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LibraryListFragment_MembersInjector implements MembersInjector<LibraryListFragment> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public LibraryListFragment_MembersInjector(Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  public static MembersInjector<LibraryListFragment> create(
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new LibraryListFragment_MembersInjector(preferenceManagerProvider);
  }

  @Override
  public void injectMembers(LibraryListFragment instance) {
    // The provider is asked again on every call, so two fragments share one manager only if the
    // provider hands back the same object.
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }

  public static void injectPreferenceManager(LibraryListFragment instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
