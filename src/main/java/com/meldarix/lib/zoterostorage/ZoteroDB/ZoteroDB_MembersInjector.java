/*
 * Writes a ZoteroDatabase into the zoteroDatabase field of an existing ZoteroDB: injectMembers
 * takes the value from the provider stored at construction and hands it to the static setter,
 * which can also be called alone with a ready value.
 */
package com.meldarix.lib.zoterostorage.ZoteroDB;

import com.meldarix.lib.zoterostorage.ZoteroDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZoteroDB_MembersInjector implements MembersInjector<ZoteroDB> {
  private final Provider<ZoteroDatabase> zoteroDatabaseProvider;

  public ZoteroDB_MembersInjector(Provider<ZoteroDatabase> zoteroDatabaseProvider) {
    this.zoteroDatabaseProvider = zoteroDatabaseProvider;
  }

  public static MembersInjector<ZoteroDB> create(
      Provider<ZoteroDatabase> zoteroDatabaseProvider) {
    return new ZoteroDB_MembersInjector(zoteroDatabaseProvider);
  }

  @Override
  public void injectMembers(ZoteroDB instance) {
    // Calling this again asks the provider once more and overwrites the field.
    injectZoteroDatabase(instance, zoteroDatabaseProvider.get());
  }

  public static void injectZoteroDatabase(ZoteroDB instance, ZoteroDatabase zoteroDatabase) {
    instance.zoteroDatabase = zoteroDatabase;
  }
}
