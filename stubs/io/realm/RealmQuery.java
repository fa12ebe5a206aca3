package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for Realm's query under Robolectric, over the objects held in memory by {@link Realm}.
 * Fields are read by reflection from the model's declared fields; an unknown field name throws
 * IllegalArgumentException when the condition is added. Conditions, distinct and sort apply in
 * call order when findAll runs.
 */
public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<UnaryOperator<Stream<E>>> steps = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /** Numbers match by value whatever their boxed type; anything else (null too) by equals. */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return filter(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return filter(fieldName, v -> !same(v, value));
    }

    /** Both ends included. */
    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return filter(fieldName,
                v -> v != null && !((Date) v).before(from) && !((Date) v).after(to));
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return filter(fieldName, v -> v != null && !v.toString().isEmpty());
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return filter(fieldName, Objects::nonNull);
    }

    /** Keeps the first object of each distinct value. */
    public RealmQuery<E> distinct(String fieldName) {
        Field field = field(fieldName);
        steps.add(s -> {
            Set<Object> seen = new HashSet<>();
            return s.filter(e -> seen.add(value(field, e)));
        });
        return this;
    }

    /** Nulls come first in ascending order; equal values keep their store order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort order) {
        Field field = field(fieldName);
        Comparator<E> ascending = Comparator.comparing(e -> (Comparable) value(field, e),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        steps.add(s -> s.sorted(order == Sort.DESCENDING ? ascending.reversed() : ascending));
        return this;
    }

    public RealmResults<E> findAll() {
        Stream<E> rows = Realm.rows(clazz).stream();
        for (UnaryOperator<Stream<E>> step : steps) {
            rows = step.apply(rows);
        }
        return new RealmResults<>(rows.collect(Collectors.toList()));
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /** The largest value of a numeric field, or null when no object matches. */
    public Number max(String fieldName) {
        Field field = field(fieldName);
        Number max = null;
        for (E e : findAll()) {
            Number v = (Number) value(field, e);
            if (v != null && (max == null || v.doubleValue() > max.doubleValue())) {
                max = v;
            }
        }
        return max;
    }

    private RealmQuery<E> filter(String fieldName, Predicate<Object> test) {
        Field field = field(fieldName);
        steps.add(s -> s.filter(e -> test.test(value(field, e))));
        return this;
    }

    private Field field(String name) {
        for (Field f : Realm.fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException(
                "Field '" + name + "' not found in " + clazz.getSimpleName());
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }
}
