package io.realm;

/** Stand-in for Realm's schema-level handle under Robolectric, where objects are held in memory. */
public final class DynamicRealm {

    private DynamicRealm() {
    }
}
