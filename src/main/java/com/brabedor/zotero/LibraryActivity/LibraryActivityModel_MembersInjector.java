/*
 * Fills three fields of an already created LibraryActivityModel: the database, the attachment
 * storage manager and the preferences. The constructor or create stores one provider per field.
 * injectMembers then takes a value from each provider and passes it to the matching static setter,
 * which writes the field directly, so those fields must be reachable from this package.
 */
package com.brabedor.zotero.LibraryActivity;

import com.meldarix.lib.zoterostorage.ZoteroDatabase;
import com.meldarix.module.settings.PreferenceManager;
import com.meldarix.service.storage.manager.AttachmentStorageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LibraryActivityModel_MembersInjector
    implements MembersInjector<LibraryActivityModel> {
  private final Provider<ZoteroDatabase> zoteroDatabaseProvider;

  private final Provider<AttachmentStorageManager> attachmentStorageManagerProvider;

  private final Provider<PreferenceManager> preferencesProvider;

  public LibraryActivityModel_MembersInjector(Provider<ZoteroDatabase> zoteroDatabaseProvider,
      Provider<AttachmentStorageManager> attachmentStorageManagerProvider,
      Provider<PreferenceManager> preferencesProvider) {
    this.zoteroDatabaseProvider = zoteroDatabaseProvider;
    this.attachmentStorageManagerProvider = attachmentStorageManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<LibraryActivityModel> create(
      Provider<ZoteroDatabase> zoteroDatabaseProvider,
      Provider<AttachmentStorageManager> attachmentStorageManagerProvider,
      Provider<PreferenceManager> preferencesProvider) {
    return new LibraryActivityModel_MembersInjector(zoteroDatabaseProvider, attachmentStorageManagerProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(LibraryActivityModel instance) {
    // Fields are set in a fixed order, with the database first and the preferences last; if a
    // provider throws, the fields already assigned keep their new values and the later ones stay
    // as they were.
    injectZoteroDatabase(instance, zoteroDatabaseProvider.get());
    injectAttachmentStorageManager(instance, attachmentStorageManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * The static setters can be called on their own to assign a single field without any provider,
   * for example in a test.
   */
  public static void injectZoteroDatabase(LibraryActivityModel instance,
      ZoteroDatabase zoteroDatabase) {
    instance.zoteroDatabase = zoteroDatabase;
  }

  public static void injectAttachmentStorageManager(LibraryActivityModel instance,
      AttachmentStorageManager attachmentStorageManager) {
    instance.attachmentStorageManager = attachmentStorageManager;
  }

  public static void injectPreferences(LibraryActivityModel instance,
      PreferenceManager preferences) {
    instance.preferences = preferences;
  }
}
