package de.cyvelix.util.collections.sets;

import java.util.LinkedHashSet;

/**
 * Menge, die ihre Elemente in der Reihenfolge des Hinzufügens liefert
 */
public class OrderedSet<E> extends LinkedHashSet<E> {
}
