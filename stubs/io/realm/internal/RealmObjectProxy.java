package io.realm.internal;

/**
 * Stand-in for Realm's managed-proxy marker under Robolectric. Objects are held in memory as
 * they are, so no object implements this.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
