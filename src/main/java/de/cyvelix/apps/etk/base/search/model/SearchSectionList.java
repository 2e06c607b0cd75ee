package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Verwaltet die Liste mit Select-Informationen innerhalb des Suchergebnisses für die einzelnen Spalten
 */
public class SearchSectionList {

    /**
     * Lazily computed cache. It is never reset, so later value changes do not update it.
     */
    private SearchResultBase owner;
    private List<SearchFieldEntry> sections;
    private SearchFieldEntry firstMatch;

    public SearchSectionList(SearchResultBase owner, List<SingleFieldColumn> sectionInfos) {
        super();
        this.owner = owner;
        sections = new ArrayList<SearchFieldEntry>(sectionInfos.size());
        for (SingleFieldColumn info : sectionInfos) {
            // Every column must be an EtkSectionInfo, because the cast fails otherwise.
            sections.add(new SearchFieldEntry(owner, (EtkSectionInfo)info));
        }
    }

    /**
     * Liefert die intern verwendeten Definitionen z. B. um daraus ein DataSet aufzubauen
     */
    public List<SingleFieldColumn> getSectionInfos() {
        List<SingleFieldColumn> result = new LinkedList<SingleFieldColumn>();

        for (SearchFieldEntry field : sections) {
            result.add(field.getSectionInfo());
        }

        return result;
    }

    /**
     * Liefert die Auswahl-Information zu einer Spalte
     *
     * @param index ab null !!
     * @return die Spalte oder null, falls der Index ungültig ist
     */
    public SearchFieldEntry getSection(int index) {
        if ((index >= 0) && (index < sections.size())) {
            return sections.get(index);
        }

        return null;
    }

    /**
     * Sucht nach einer bestimmten System-Spalte
     */
    public SearchFieldEntry findByIconType(EtkSectionInfo.SectionIconType iconType) {
        for (SearchFieldEntry entry : sections) {
            if (entry.getSectionInfo().getIconType().equals(iconType)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Liefert den {@link SearchFieldEntry} zu einem gegebenen {@link SingleFieldColumn}.<br> Die Spaltendefinition
     * eines bestehenden Eintrags entspricht hierbei genau dem gesuchten Wert, <i>oder</i> sie beschreibt dasselbe Feld
     * mit identischem Spaltentyp.
     *
     * @param sectionInfo Die Beschreibung des zu suchenden {@link SearchFieldEntry}
     * @return Der bestehende {@link SearchFieldEntry} oder <tt>null</tt>, falls keiner gefunden wurde
     */
    public SearchFieldEntry findBySectionInfo(SingleFieldColumn sectionInfo) {
        // Matches either an equal definition, or the same field with the same icon type. The first
        // match in list order wins.
        for (SearchFieldEntry entry : sections) {
            if (entry.getSectionInfo().equals(sectionInfo)) {
                return entry;
            }

            if (entry.getSectionInfo().getKey().isSameKey(sectionInfo.getKey())) {
                // The argument must be an EtkSectionInfo for this cast to work.
                if (entry.getSectionInfo().getIconType() == ((EtkSectionInfo)sectionInfo).getIconType()) {
                    return entry;
                }
            }
        }

        return null;
    }

    /**
     * Liefert die Anzahl an Spalten
     */
    public int getSize() {
        return sections.size();
    }

    /**
     * Prüft ob Spalten enthalten sind
     */
    public boolean hasSections() {
        return !sections.isEmpty();
    }

    /**
     * Liefert die erste Spalte, die vom Wert her zum Suchbegriff passt. Der interne Wert wird nur bei normalen Spalten
     * berücksichtigt, die keine Verwendungsfelder sind; danach wird der übersetzte Wert geprüft.
     */
    SearchFieldEntry findFirstMatch() {
        if (firstMatch == null) {
            for (SearchFieldEntry entry : sections) {
                // The raw value counts only for normal, non-usage columns without an icon. The
                // translated enum text counts for every column.
                if ((!entry.getSectionInfo().isUsageField()
                        && (entry.getSectionInfo().getIconType() == EtkSectionInfo.SectionIconType.sitNoIcon)
                        && owner.matchesWildcard(owner.searchValues, entry.getValue()))
                        || owner.matchesWildcard(owner.searchValues, entry.getTranslatedValue())) {
                    firstMatch = entry;
                    break;
                }
            }
        }
        return firstMatch;
    }

    /**
     * Funktion, welche die Spalten passend zu den gefilterten Stellenarten zurück liefert
     */
    List<SearchFieldEntry> getVisibleSections(final boolean useSortiment) {
        if (firstMatch == null) {
            findFirstMatch();
        }

        List<SearchFieldEntry> result = new ArrayList<SearchFieldEntry>(sections.size());

        boolean noUsageField = !hasUsageField();

        for (SearchFieldEntry entry : sections) {
            // Wenn der Eintrag der erste Treffer ist, dann diesen überspringen
            if ((firstMatch != null) && entry.equals(firstMatch)) {
                continue;
            }

            // Nur Normale-Spalten werden angezeigt (keine System-Icons)
            if (entry.getSectionInfo().getIconType() != EtkSectionInfo.SectionIconType.sitNoIcon) {
                continue;
            }

            // Je nach Stellenart gewisse Spalten ausblenden
            if (useSortiment) {
                // With the sortiment view, a list without a usage column shows only columns that
                // have values in the current model. A list with one shows only usage columns.
                if (noUsageField) {
                    // Spalte nur dann einblenden, wenn im aktuellen Modell Werte vorhanden sind
                    if (owner.hasValues(entry.getSectionInfo(), owner.getResultRows())) {
                        result.add(entry);
                    }
                } else {
                    // nur Spalten für die Verwendung anzeigen
                    if (entry.getSectionInfo().isUsageField()) {
                        result.add(entry);
                    }
                }
            } else {
                result.add(entry);
            }
        }

        // Reihenfolge der Spalten über den reinen positionsindex steuern
        Collections.sort(result, new Comparator<SearchFieldEntry>() {
            private int compareEntries(SearchFieldEntry t1, SearchFieldEntry t2) {
                return Integer.compare(t1.getSectionInfo().getColumnIndex(), t2.getSectionInfo().getColumnIndex());
            }

            @Override
            public int compare(SearchFieldEntry o1, SearchFieldEntry o2) {
                return compareEntries(o1, o2);
            }
        });

        return result;
    }

    /**
     * Besitzt die Liste ein Spalte für die Verwendung?
     */
    boolean hasUsageField() {
        for (SearchFieldEntry entry : sections) {
            // Spalte für die Verwendung enthalten
            if (entry.getSectionInfo().isUsageField()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Übernimmt die Werte aus der übergebenen SelectionList
     */
    public void copyValuesFrom(SearchSectionList selectionList) {
        // Only columns that also exist in the other list take over its value. All others keep
        // their current value.
        for (SearchFieldEntry selectEntry : sections) {
            SearchFieldEntry otherEntry = selectionList.findBySectionInfo(selectEntry.getSectionInfo());
            if (otherEntry != null) {
                selectEntry.setValue(otherEntry.getValue());
            }
        }
    }
}
