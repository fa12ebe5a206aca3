package io.realm;

import java.util.List;

/** Stand-in for Realm's model base class under Robolectric, whose objects are held in memory. */
public abstract class RealmObject implements RealmModel {

    /** Removes this very object from the store. */
    public final void deleteFromRealm() {
        Realm.remove(List.of(this));
    }
}
