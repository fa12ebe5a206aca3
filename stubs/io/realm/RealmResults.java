package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's results under Robolectric: a read-only list of the stored objects
 * themselves (held in memory by {@link Realm}), as they were when the query ran.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Removes these objects from the store and empties this list; true if there were any. */
    public boolean deleteAllFromRealm() {
        Realm.remove(rows);
        boolean deleted = !rows.isEmpty();
        rows.clear();
        return deleted;
    }
}
