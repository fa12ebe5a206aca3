package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's API under Robolectric: one in-memory store for the whole process, holding
 * the app's own objects per class in insertion order. Every instance shares it, from any thread.
 * A write transaction belongs to a thread and holds one lock, so a second writer waits for the
 * first to commit. Nothing is rolled back: a failed executeTransaction keeps its writes.
 */
public class Realm implements Closeable {

    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();

    /** Work run by {@link #executeTransaction}. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /** Nothing to set up; the store is kept. */
    public static void init(Context context) {
    }

    /** Accepted and ignored; the store is kept. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        if (WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("A write transaction is already open on this thread");
        }
        WRITE.lock();
    }

    public void commitTransaction() {
        requireTransaction();
        WRITE.unlock();
    }

    /** Runs the work now, inside a transaction; the transaction ends even when it throws. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            if (WRITE.isHeldByCurrentThread()) {
                WRITE.unlock();
            }
        }
    }

    /** Stores the object itself (not a copy) and returns it; a stored object is not added twice. */
    public <E extends RealmModel> E copyToRealm(E object) {
        store(object);
        return object;
    }

    public void insertOrUpdate(RealmModel object) {
        store(object);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        requireTransaction();
        synchronized (STORE) {
            STORE.remove(clazz);
        }
    }

    public void deleteAll() {
        requireTransaction();
        synchronized (STORE) {
            STORE.clear();
        }
    }

    /** Keeps the data and leaves other instances, and this one, usable. */
    @Override
    public void close() {
    }

    private static void store(Object object) {
        requireTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Cannot store null");
        }
        synchronized (STORE) {
            List<Object> rows = STORE.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            if (rows.stream().noneMatch(row -> row == object)) {
                rows.add(object);
            }
        }
    }

    static void requireTransaction() {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("No write transaction is open on this thread");
        }
    }

    /** A copy of the stored objects of one class, in insertion order. */
    @SuppressWarnings("unchecked")
    static <E> List<E> rows(Class<E> clazz) {
        synchronized (STORE) {
            return new ArrayList<>((List<E>) STORE.getOrDefault(clazz, Collections.emptyList()));
        }
    }

    /** Removes these very objects (by identity) from the store. */
    static void remove(Collection<?> objects) {
        requireTransaction();
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        synchronized (STORE) {
            STORE.values().forEach(rows -> rows.removeIf(gone::contains));
        }
    }
}
