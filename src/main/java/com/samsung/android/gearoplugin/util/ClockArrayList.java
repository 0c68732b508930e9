package com.samsung.android.gearoplugin.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The cached watch-face list that ClockUtils shares between screens and the host manager's
 * callbacks. Reads and writes are synchronized, and iteration walks a copy, so a screen walking
 * the list is not broken by an update that arrives meanwhile.
 */
public class ClockArrayList<E> extends ArrayList<E> {

    public ClockArrayList() {
        super();
    }

    public ClockArrayList(Collection<? extends E> collection) {
        super(collection);
    }

    @Override
    public synchronized E get(int index) {
        return super.get(index);
    }

    @Override
    public synchronized int size() {
        return super.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public synchronized boolean add(E e) {
        return super.add(e);
    }

    @Override
    public synchronized boolean addAll(Collection<? extends E> c) {
        return super.addAll(c);
    }

    @Override
    public synchronized boolean remove(Object o) {
        return super.remove(o);
    }

    @Override
    public synchronized E remove(int index) {
        return super.remove(index);
    }

    @Override
    public synchronized int indexOf(Object o) {
        return super.indexOf(o);
    }

    @Override
    public synchronized Iterator<E> iterator() {
        return new ArrayList<E>(this).iterator();
    }
}
