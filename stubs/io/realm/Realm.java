package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's API under Robolectric: one in-memory store for the whole process, holding
 * the app's own objects per class in insertion order. Every instance shares it, from any thread.
 * A write transaction belongs to a thread and holds one lock, so a second writer waits for the
 * first to commit. A cancelled transaction, or an executeTransaction whose work throws, puts back
 * the objects and their field values as the transaction found them.
 */
public class Realm implements Closeable {

    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    /** The store and each stored object's field values as the open transaction found them. */
    private static Map<Class<?>, List<Object>> storeBefore;
    private static Map<Object, Map<Field, Object>> valuesBefore;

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
        synchronized (STORE) {
            storeBefore = new HashMap<>();
            valuesBefore = new IdentityHashMap<>();
            STORE.forEach((clazz, rows) -> {
                storeBefore.put(clazz, new ArrayList<>(rows));
                rows.forEach(row -> valuesBefore.put(row, values(row)));
            });
        }
    }

    public void commitTransaction() {
        requireTransaction();
        WRITE.unlock();
    }

    /** Undoes the writes of the open transaction and ends it. */
    public void cancelTransaction() {
        requireTransaction();
        synchronized (STORE) {
            STORE.clear();
            storeBefore.forEach((clazz, rows) -> STORE.put(clazz, new ArrayList<>(rows)));
            valuesBefore.forEach((row, values) -> values.forEach((field, value) -> {
                try {
                    field.set(row, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
        WRITE.unlock();
    }

    public boolean isInTransaction() {
        return WRITE.isHeldByCurrentThread();
    }

    /** Runs the work now, inside a transaction; when the work throws, its writes are undone. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        if (isInTransaction()) {
            commitTransaction();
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

    /** The model's own instance fields, up to RealmObject, made accessible; read once a class. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, k -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = k; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            return fields;
        });
    }

    private static Map<Field, Object> values(Object row) {
        Map<Field, Object> values = new HashMap<>();
        fields(row.getClass()).forEach(f -> values.put(f, RealmQuery.value(f, row)));
        return values;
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
