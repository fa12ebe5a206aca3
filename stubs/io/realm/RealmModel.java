package io.realm;

/** Stand-in for Realm's model marker under Robolectric, where objects are held in memory. */
public interface RealmModel {
}
