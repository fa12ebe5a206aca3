package io.realm;

/** Stand-in for Realm's sort order under Robolectric, where objects are held in memory. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
