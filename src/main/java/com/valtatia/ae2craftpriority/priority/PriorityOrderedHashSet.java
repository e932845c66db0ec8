package com.valtatia.ae2craftpriority.priority;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * A set iterated highest effective priority first, ties in the order the elements joined. The
 * crafting grid cache keeps its CPUs in one, so it updates them in that order.
 */
public class PriorityOrderedHashSet<E> extends LinkedHashSet<E> {

    /** Stable sort of {@code list} by {@code key}, highest first; each key is read once. */
    public static <T> void sortByKeyDescending(final List<T> list, final ToIntFunction<? super T> key) {
        final int size = list.size();
        final int[] keys = new int[size];
        final Integer[] order = new Integer[size];
        for (int i = 0; i < size; i++) {
            keys[i] = key.applyAsInt(list.get(i));
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> Integer.compare(keys[b], keys[a]));
        final List<T> copy = new ArrayList<>(list);
        for (int i = 0; i < size; i++) {
            list.set(i, copy.get(order[i]));
        }
    }

    /** The elements in the order they joined. */
    public List<E> insertionOrder() {
        final List<E> out = new ArrayList<>(size());
        final Iterator<E> it = super.iterator();
        while (it.hasNext()) {
            out.add(it.next());
        }
        return out;
    }

    private List<E> byPriority() {
        final List<E> out = insertionOrder();
        sortByKeyDescending(out, EffectivePriority::of);
        return out;
    }

    @Override
    public Iterator<E> iterator() {
        final Iterator<E> it = byPriority().iterator();
        return new Iterator<E>() {
            private E current;

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public E next() {
                current = it.next();
                return current;
            }

            @Override
            public void remove() {
                PriorityOrderedHashSet.this.remove(current);
            }
        };
    }

    @Override
    public Object[] toArray() {
        return byPriority().toArray();
    }

    @Override
    public <T> T[] toArray(final T[] array) {
        return byPriority().toArray(array);
    }
}
