package io.realm;

/** Stand-in for Realm's change listener under Robolectric, where objects are held in memory. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
