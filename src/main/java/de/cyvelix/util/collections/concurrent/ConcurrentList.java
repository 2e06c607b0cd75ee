package de.cyvelix.util.collections.concurrent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread-sichere Liste; Iteratoren arbeiten auf einer Momentaufnahme
 */
public class ConcurrentList<E> extends CopyOnWriteArrayList<E> {
}
