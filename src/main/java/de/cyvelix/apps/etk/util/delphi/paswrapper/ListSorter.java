/*
 * Sorts the given list in place with the comparator stored at construction; the list and
 * comparator are fixed per instance.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListSorter {
    private ArrayList list;
    private Comparator comparator;

    public ListSorter(ArrayList list, Comparator comparator) {
        this.list = list;
        this.comparator = comparator;
    }

    public void sort() {
        Collections.sort(list, comparator);
    }
}
