package de.cyvelix.util.collections.set;

import de.cyvelix.util.concurrent.StringSet;

/**
 * Thread-sichere Menge von Objekten, siehe {@link StringSet}
 */
public class ObjectSet<E> extends StringSet<E> {
}
