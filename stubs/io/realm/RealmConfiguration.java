package io.realm;

/**
 * Stand-in for Realm's configuration under Robolectric: objects are held in memory, so there is
 * no file, schema or migration, and the builder's settings are accepted and ignored.
 */
public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
