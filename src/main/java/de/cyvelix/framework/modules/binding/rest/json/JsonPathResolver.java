package de.cyvelix.framework.modules.binding.rest.json;

import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.ExceptionUtil;

/**
 * Daten werden mit der Datenstruktur behalten, die durch Genson/Json geliefert wird
 * Pfade auf diese Datenstruktur sind nicht trivial zugänglich, deshalb die Pfadauflösung.<br/>
 * Als Format wird dabei<br/>
 * <code>segment_part := ("("), text_part,( [ "[" index "]" ]), (")") </code><br/>
 * <code>segment := , segment_part, { , ".", segment_part }</code><br/>
 * definiert.
 */
public class JsonPathResolver implements ProcessingContext {

    /**
     * Root map of the path tree; every path starts with a map key, never with a list index.
     */
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Bestimmt den Wert für path und liefert, wenn kein Wert gefunden wird, defaultValue zurück.
     *
     * @param path         Pfad unter dem der Wert vorhanden sein soll, in Json eingebettet
     * @param defaultValue Ausweichwert, wenn der Pfad ungültig ist.
     * @return toString anhand des enthaltenen Wertes
     * @return defaultValue, wenn eine Exception geworfen wird
     */
    @Override
    public String getValueOrDefault(final String path, final String defaultValue) {
        // Any failure along the path, such as a missing key, a wrong type or an index out of
        // range, yields defaultValue; only a NullPointerException is logged as unexpected.
        try {
            return getValue(path);
        } catch (Throwable e) {
            if (e instanceof NullPointerException) {
                Logger2.logWithStackTrace(LogCategory.BINDING, LogType.ERROR, "Unexpected NPE", e);
            }
            return defaultValue;
        }
    }

    /**
     * Bestimmt den Wert für den Pfad, der in Json eingebettet ist.
     *
     * @param path Pfad unter dem der Wert vorhanden sein soll, in Json eingebettet
     * @return toString anhand des enthaltenen Wertes
     * @throws IllegalArgumentException Falls segments nur einen Eintrag besitzt, wenn unterhalb von segments kein Tree aufgebaut wird,
     *                                  sondern direkt ein Wert eintrag.
     */
    @Override
    public String getValue(final String path) {
        final String[] segments = splitPath(path);
        checkPath(path, segments);
        final Object value = resolve(values, segments, 0);
        if (value == null) {
            return null;
        }
        // A stored exception is rendered as its message plus stack trace so that error.exception
        // can be read as text.
        if (value instanceof Throwable) {
            final Throwable throwable = (Throwable)value;
            return (throwable.getMessage() + "\n" + ExceptionUtil.printStackTrace(throwable));
        }
        return value.toString();
    }

    /**
     * Setzt als Wert den in {@code value} enthaltenen Wert an der über {@code path} bestimmten Position, aber
     * ausschließlich innerhalb der Strukturen von {@link #values}.
     *
     * @param path  Pfad zum setzen
     * @param value Wert, der in eingebettet wird in eine Datenstruktur unterhalb von {@link #values}
     */
    @Override
    public void setValue(final String path, final Object value) {
        final String[] segments = splitPath(path);
        checkPath(path, segments);
        assign(values, segments, 0, value);
    }

    /**
     * Rekursive Funktion zum einlesen des Pfades.
     *
     * @param fragment Teilstruktur aus dem eine Antwort zu segments[index] und höher entstammen muss
     * @param segments bestimmt die Schritte zu denen der Entwickler hinwandern will
     * @param index    durch segments[index..] und fragment.<anything>
     * @return ermittelter Wert
     * @throws IllegalArgumentException Falls segments nur einen Eintrag besitzt, wenn unterhalb von segments kein Tree aufgebaut wird,
     *                                  sondern direkt ein Wert eintrag.
     */
    @SuppressWarnings("unchecked")
    private Object resolve(Object fragment, final String[] segments, final int index) {
        if (index < segments.length) {
            final String seg = segments[index];
            // Segments from splitPath that start with "[" are list indexes, e.g. "a.b[2].c" gives
            // "a", "b", "[2]", "c".
            if (seg.startsWith("[")) {
                if (fragment instanceof List) {
                    final List fragmentList = (List)fragment;
                    final int listIndex = Integer.parseInt(seg.substring(1));
                    if (listIndex < 0 || listIndex >= fragmentList.size()) {
                        throw new IndexOutOfBoundsException("The index " + listIndex + " is not within bounds with size " + fragmentList.size()
                                                            + " at " + describePath(segments, index));
                    }
                    fragment = fragmentList.get(listIndex);
                    return resolve(fragment, segments, index + 1);
                } else {
                    throw new IllegalArgumentException("At position " + describePath(segments, index)
                                                       + " is no list. Found " + fragment.getClass().getName());
                }
            }
            if (fragment instanceof Map) {
                fragment = ((Map)fragment).get(seg);
                // A key mapped to null counts as missing and throws like an absent key.
                if (fragment != null) {
                    return resolve(fragment, segments, index + 1);
                }
                throw new IllegalArgumentException("No object at " + describePath(segments, index));
            } else {
                throw new IllegalArgumentException("At position " + describePath(segments, index)
                                                   + " is no map. Found " + fragment.getClass().getName());
            }
        }
        // With all segments consumed the fragment itself is the value, which may also be a whole
        // map or list.
        return fragment;
    }

    private void assign(final Object fragment, final String[] segments, final int index, final Object value) {
        if (index < segments.length) {
            final String seg = segments[index];
            if (fragment instanceof Map) {
                final Map fragmentMap = (Map)fragment;
                // The last segment always overwrites; earlier segments reuse existing nodes and
                // only create missing ones.
                if (index + 1 == segments.length) {
                    fragmentMap.put(seg, value);
                } else {
                    final Object next = fragmentMap.get(seg);
                    if (next != null) {
                        assign(next, segments, index + 1, value);
                    } else {
                        fragmentMap.put(seg, buildNode(segments, index + 1, value));
                    }
                }
            } else if (fragment instanceof List) {
                final List fragmentList = (List)fragment;
                // Inside a list the segment is assumed to be an index "[n]"; a map key here makes
                // parseInt throw.
                final int listIndex = Integer.parseInt(seg.substring(1));
                if (listIndex >= 0 && listIndex < fragmentList.size()) {
                    if (index + 1 == segments.length) {
                        fragmentList.set(listIndex, value);
                    } else {
                        final Object next = fragmentList.get(listIndex);
                        if (next != null) {
                            assign(next, segments, index + 1, value);
                        } else {
                            fragmentList.set(listIndex, buildNode(segments, index + 1, value));
                        }
                    }
                } else if (listIndex == fragmentList.size()) {
                    fragmentList.add(buildNode(segments, index + 1, value));
                } else {
                    throw new IndexOutOfBoundsException("The index " + listIndex + " is not within bounds with size " + fragmentList.size()
                                                        + " at " + describePath(segments, index));
                }
            } else {
                throw new IllegalArgumentException("Found end of structure for " + describePath(segments, index));
            }
        }
    }

    /**
     * Builds the missing rest of the path below a new node; a new list can only hold index 0, so
     * "x[0].y" works but "x[1].y" throws.
     */
    private Object buildNode(final String[] segments, final int index, final Object value) {
        if (index < segments.length) {
            final String seg = segments[index];
            if (seg.startsWith("[")) {
                final int listIndex = Integer.parseInt(seg.substring(1));
                if (listIndex == 0) {
                    final List holder = new ArrayList();
                    holder.add(buildNode(segments, index + 1, value));
                    return holder;
                } else {
                    throw new IndexOutOfBoundsException("New list created, index can only be 0, but was " + listIndex
                                                        + " for path " + describePath(segments, index));
                }
            } else {
                final Map container = new HashMap();
                container.put(seg, buildNode(segments, index + 1, value));
                return container;
            }
        }
        return value;
    }

    protected static String[] splitPath(final String path) {
        // Splits at "." and "[" and turns "2]" back into "[2", so "a[0].b" becomes "a", "[0]",
        // "b"; the "|" in the character class also splits at a pipe.
        return Arrays.stream(path.split("[\\.|\\[]")).map(segment -> {
            return segment.contains("]")
                   ? "[" + segment.substring(0, segment.length() - 1)
                   : segment;
        }).toArray(String[]::new);
    }

    private static void checkPath(final String path, final String[] segments) {
        if (StringUtil.allEmpty(path) || segments.length == 0) {
            throw new IllegalArgumentException("Path should be have at least one Segment (path:" + path + ")");
        }
    }

    /**
     * Marks the failing position with "!", e.g. segments a, [0], b at index 1 give "a[0]!.b"; the
     * leading "." of the first segment is removed.
     */
    protected static String describePath(final String[] segments, final int index) {
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i <= index; i++) {
            result.append(formatSegment(segments[i]));
        }
        if (result.length() > 0) {
            result.delete(0, 1);
        }
        result.append("!");
        for (int i = index + 1; i < segments.length; i++) {
            result.append(formatSegment(segments[i]));
        }
        return result.toString();
    }

    protected static String formatSegment(final String segment) {
        return segment.startsWith("[")
               ? segment + "]"
               : "." + segment;
    }
}
