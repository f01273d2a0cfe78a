/*
 * Builds the application-wide dependency graph. A Builder collects a required ApplicationModule
 * and an optional DatabaseModule, and build() creates the component, which wires its providers
 * once in initialize. The database, preference manager and attachment storage manager providers
 * are memoized, so every inject call on one component hands the same instances to the library and
 * attachment models, ZoteroDB and the library list fragment. The context is not cached and is read
 * from the module again on each request.
 */
package com.meldarix.zotpaper.di.component;

import android.content.Context;

import com.brabedor.zotero.LibraryActivity.Fragments.LibraryListFragment;
import com.brabedor.zotero.LibraryActivity.Fragments.LibraryListFragment_MembersInjector;
import com.brabedor.zotero.LibraryActivity.LibraryActivityModel;
import com.brabedor.zotero.LibraryActivity.LibraryActivityModel_MembersInjector;
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB;
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB_MembersInjector;
import com.meldarix.lib.zoterostorage.ZoteroDatabase;
import com.meldarix.module.attachmentmanager.AttachmentManagerModel;
import com.meldarix.module.attachmentmanager.AttachmentManagerModel_MembersInjector;
import com.meldarix.module.settings.PreferenceManager;
import com.meldarix.service.storage.manager.AttachmentStorageManager;
import com.meldarix.zotpaper.di.module.ApplicationModule;
import com.meldarix.zotpaper.di.module.ApplicationModule_ProvideContextFactory;
import com.meldarix.zotpaper.di.module.ApplicationModule_ProvidePreferenceManagerFactory;
import com.meldarix.zotpaper.di.module.ApplicationModule_ProvidesAttachmentStorageManagerFactory;
import com.meldarix.zotpaper.di.module.DatabaseModule;
import com.meldarix.zotpaper.di.module.DatabaseModule_GetDatabaseFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Can only be obtained through builder(), because the constructor is private.
 */
public final class DaggerApplicationComponent {
   private DaggerApplicationComponent() {
   }

   public static DaggerApplicationComponent.Builder builder() {
      return new DaggerApplicationComponent.Builder();
   }

   /**
    * Holds the wired providers for one component, and its instances come only from
    * Builder.build().
    */
   private static final class ApplicationComponentImpl implements ApplicationComponent {
      private final ApplicationComponentImpl applicationComponentImpl = this;

      /**
       * This provider is not memoized, so each get() asks the module for the context again.
       */
      private Provider<Context> provideContextProvider;

      private Provider<ZoteroDatabase> getDatabaseProvider;

      private Provider<PreferenceManager> providePreferenceManagerProvider;

      private Provider<AttachmentStorageManager> providesAttachmentStorageManagerProvider;

      /**
       * Kept as a field so getContext can call the module directly instead of going through a
       * provider.
       */
      private final ApplicationModule applicationModule;

      private ApplicationComponentImpl(ApplicationModule applicationModuleParam,
                                       DatabaseModule databaseModule) {
         this.applicationModule = applicationModuleParam;
         initialize(applicationModuleParam, databaseModule);
      }

      private void initialize(final ApplicationModule applicationModuleParam,
              final DatabaseModule databaseModule) {
         // Created first because the three providers below all take it as a dependency.
         this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(applicationModuleParam);
         // DoubleCheck.provider memoizes the result: the first get() builds the database, and
         // later calls return that same instance.
         this.getDatabaseProvider = DoubleCheck.provider(DatabaseModule_GetDatabaseFactory.create(databaseModule, provideContextProvider));
         this.providePreferenceManagerProvider = DoubleCheck.provider(ApplicationModule_ProvidePreferenceManagerFactory.create(applicationModuleParam, provideContextProvider));
         // This line must come after the preference manager provider, whose memoized instance it
         // receives. As a result, the storage manager and the injected models share one
         // PreferenceManager.
         this.providesAttachmentStorageManagerProvider = DoubleCheck.provider(ApplicationModule_ProvidesAttachmentStorageManagerFactory.create(applicationModuleParam, provideContextProvider, providePreferenceManagerProvider));
      }

      @Override
      public Context getContext() {
         // Bypasses provideContextProvider and calls the module's provides method on every call,
         // with nothing cached.
         return ApplicationModule_ProvideContextFactory.provideContext(applicationModule);
      }

      @Override
      public void inject(LibraryActivityModel libraryActivityModel) {
         injectLibraryActivityModel(libraryActivityModel);
      }

      @Override
      public void inject(AttachmentManagerModel attachmentManagerModel) {
         injectAttachmentManagerModel(attachmentManagerModel);
      }

      @Override
      public void inject(ZoteroDB zoteroDB) {
         injectZoteroDB(zoteroDB);
      }

      @Override
      public void inject(AttachmentStorageManager attachmentStorageManager) {
      }

      @Override
      public void inject(LibraryListFragment libraryListFragment) {
         injectLibraryListFragment(libraryListFragment);
      }

      /**
       * The storage manager is fetched before the preferences. Its first get() also creates the
       * memoized PreferenceManager if needed, so the following preferences injection receives that
       * same instance.
       */
      private LibraryActivityModel injectLibraryActivityModel(LibraryActivityModel instance) {
         LibraryActivityModel_MembersInjector.injectZoteroDatabase(instance, getDatabaseProvider.get());
         LibraryActivityModel_MembersInjector.injectAttachmentStorageManager(instance, providesAttachmentStorageManagerProvider.get());
         LibraryActivityModel_MembersInjector.injectPreferences(instance, providePreferenceManagerProvider.get());
         return instance;
      }

      /**
       * Only the database is injected here, and it is the same memoized instance that every other
       * consumer of this component gets.
       */
      private AttachmentManagerModel injectAttachmentManagerModel(AttachmentManagerModel instance) {
         AttachmentManagerModel_MembersInjector.injectZoteroDatabase(instance, getDatabaseProvider.get());
         return instance;
      }

      private ZoteroDB injectZoteroDB(ZoteroDB instance) {
         ZoteroDB_MembersInjector.injectZoteroDatabase(instance, getDatabaseProvider.get());
         return instance;
      }

      /**
       * Receives the memoized PreferenceManager, which is the same one passed into
       * AttachmentStorageManager.
       */
      private LibraryListFragment injectLibraryListFragment(LibraryListFragment instance) {
         LibraryListFragment_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
         return instance;
      }
   }

   /**
    * Setters may be called in any order and more than once, and the last value set wins.
    */
   public static final class Builder {
      private ApplicationModule applicationModule;

      private DatabaseModule databaseModule;

      private Builder() {
      }

      public DaggerApplicationComponent.Builder applicationModule(ApplicationModule applicationModuleParam) {
         // Preconditions.checkNotNull throws NullPointerException on null, so a null module is
         // rejected here rather than at build time.
         this.applicationModule = Preconditions.checkNotNull(applicationModuleParam);
         return this;
      }

      public DaggerApplicationComponent.Builder databaseModule(DatabaseModule databaseModuleParam) {
         this.databaseModule = Preconditions.checkNotNull(databaseModuleParam);
         return this;
      }

      public ApplicationComponent build() {
         // Throws IllegalStateException if applicationModule was never set, because it has no
         // default.
         Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
         if (databaseModule == null) {
            // When no DatabaseModule was supplied, a new instance made with the no-argument
            // constructor is used.
            this.databaseModule = new DatabaseModule();
          }
         return new ApplicationComponentImpl(applicationModule, databaseModule);
      }
   }
}
