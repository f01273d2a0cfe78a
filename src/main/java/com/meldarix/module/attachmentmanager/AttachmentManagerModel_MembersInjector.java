/*
 * Writes a ZoteroDatabase into the zoteroDatabase field of an existing AttachmentManagerModel.
 * injectMembers takes a value from the provider kept since construction and hands it to the static
 * setter, which assigns the field directly and can also be used alone with a ready value.
 */
package com.meldarix.module.attachmentmanager;

import com.meldarix.lib.zoterostorage.ZoteroDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AttachmentManagerModel_MembersInjector implements MembersInjector<AttachmentManagerModel> {
  private final Provider<ZoteroDatabase> zoteroDatabaseProvider;

  public AttachmentManagerModel_MembersInjector(
      Provider<ZoteroDatabase> zoteroDatabaseProvider) {
    this.zoteroDatabaseProvider = zoteroDatabaseProvider;
  }

  public static MembersInjector<AttachmentManagerModel> create(
      Provider<ZoteroDatabase> zoteroDatabaseProvider) {
    return new AttachmentManagerModel_MembersInjector(zoteroDatabaseProvider);
  }

  @Override
  public void injectMembers(AttachmentManagerModel instance) {
    injectZoteroDatabase(instance, zoteroDatabaseProvider.get());
  }

  public static void injectZoteroDatabase(AttachmentManagerModel instance,
      ZoteroDatabase zoteroDatabase) {
    instance.zoteroDatabase = zoteroDatabase;
  }
}
