package io.realm;

/** Stand-in for Realm's migration under Robolectric; objects held in memory are never migrated. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
