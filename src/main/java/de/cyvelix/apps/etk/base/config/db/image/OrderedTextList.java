package de.cyvelix.apps.etk.base.config.db.image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Liste für OrderedText
 */
public class OrderedTextList extends ArrayList<OrderedText> {

    /**
     * Sortiert einen OrderedTextList nach den Positionen der enthaltenen Objekten
     */
    public void sortByPosition() {
        // Ascending by position; entries with equal positions keep their relative order because
        // Collections.sort is stable.
        Collections.sort(this, new Comparator() {
            public int comparePosition(OrderedText o1, OrderedText o2) {
                if (o1.getPosition() > o2.getPosition()) {
                    return 1;
                } else if (o1.getPosition() < o2.getPosition()) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Object obj1, Object obj2) {
                return comparePosition((OrderedText)obj1, (OrderedText)obj2);
            }
        });
    }


    /**
     * Gibt die textKeys aus vergleichsListe zurück: zuerst die, die auch in dieser Liste vorkommen, in der Reihenfolge
     * dieser Liste, danach die übrigen in ihrer Reihenfolge aus vergleichsListe.
     *
     * @param vergleichsListe Liste der textKeys
     * @return sortierte Liste der textKeys
     */
    public List<String> sortLike(List<String> vergleichsListe) {
        // Keys of this list that are missing from vergleichsListe are dropped. A key that occurs
        // twice in this list is also added twice here, and then the size check below fails.
        List<String> ergebnisListeFest = new ArrayList<String>();
        for (int i = 0; i < size(); i++) {
            OrderedText orderedText = get(i);
            if (vergleichsListe.contains(orderedText.getKey())) {
                ergebnisListeFest.add(orderedText.getKey());
            }
        }
        // Remaining keys are appended in their order from vergleichsListe, so with no overlap the
        // result equals vergleichsListe.
        for (String elem : vergleichsListe) {
            if (!ergebnisListeFest.contains(elem)) {
                ergebnisListeFest.add(elem);
            }
        }
        assert vergleichsListe.size() == ergebnisListeFest.size() : "writePicture: Sortierfehler";
        return ergebnisListeFest;
    }
}
