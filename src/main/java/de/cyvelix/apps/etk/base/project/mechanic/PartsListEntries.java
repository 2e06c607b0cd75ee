package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.gui.TextRow;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Klasse für eine stückliste
 */
public class PartsListEntries extends ArrayList<PartListEntryId> {

    // Konstruktor
    public PartsListEntries() {
        // The list holds the chain of part list entries from the root assembly down; position 0 is
        // the outermost level.
        super();
    }

    // Kopier-Konstruktor
    public PartsListEntries(PartsListEntries copyFrom) {
        this();
        if (copyFrom != null) {
            for (PartListEntryId partListEntryId : copyFrom) {
                // Each id is copied, so changing an entry in the copy leaves the source list
                // untouched.
                add(new PartListEntryId(partListEntryId));
            }
        }
    }

    // Konvertierungs-Konstruktor
    public PartsListEntries(AssemblyId id) {
        this();
        addAssembly(id);
    }

    // Konvertiert alle PartListEntryIds in Text: Einträge getrennt mit "\r\n", Felder getrennt mit Tabulator.
    public String toText(boolean showLfdnr) {
        return formatEntries(showLfdnr, false);
    }

    /**
     * Formatiert alle PartListEntryIds im Cache-Format oder im normalen Text-Format.
     * Im Text-Format werden Listeneinträge mit "\r\n" und Felder mit TAB getrennt, im Cache-Format beides mit EventConstants.separator.
     *
     * @param canBeEmpty Bei <code>true</code> wird auch die laufende Nummer ausgegeben
     * @param forDbCache
     * @return
     */
    public String formatEntries(boolean canBeEmpty, boolean forDbCache) {
        // Separators go only between entries, so an empty list gives "" and a single entry has no
        // leading separator.
        String result = "";
        for (PartListEntryId listEntryId : this) {
            if (!result.isEmpty()) {
                if (forDbCache) {
                    result += EventConstants.separator;
                } else {
                    result += "\r\n";
                }
            }
            String separator;
            if (forDbCache) {
                separator = EventConstants.separator;
            } else {
                separator = "\t";
            }
            // With showLfdnr false the output is "vari\tver" per entry, for example "A\t1\r\nB\t2"
            // for two entries.
            result += listEntryId.getKVari() + separator + listEntryId.getKVer();
            if (canBeEmpty) {
                result += separator + listEntryId.getKLfdnr();
            }
        }
        return result;
    }

    public void parseEntries(String text) {
        clear();
        // Input is expected in the toText format; missing ver or lfdnr fields become empty
        // strings.
        String[] entries = StringUtil.splitString(text, "\r\n");
        try {
            for (String entry : entries) {
                String[] fields = StringUtil.splitFields(entry, "\t", true);
                add(new PartListEntryId(fields[0], fields.length > 1 ? fields[1] : "", fields.length > 2 ? fields[2] : ""));
            }
        } catch (IndexOutOfBoundsException e) {
            // Any malformed entry discards the whole list rather than leaving a partial result.
            clear();
            Logger2.log(LogCategory.PARTS_LIST, LogType.ERROR, e);
        }
    }

    /**
     * Kürzt die Liste bis einschließlich des Eintrags nach der letzten Baugruppe, deren Ebenenname in
     * <code>listToSpotlight</code> enthalten ist. Der letzte übernommene Eintrag bekommt eine leere laufende Nummer.
     *
     * @param listToSpotlight
     * @param project
     * @return Eine neue Liste.
     */
    public PartsListEntries truncateAtLevel(List<String> listToSpotlight, EtkProject project) {
        PartsListEntries truncatedPartsList = new PartsListEntries();

        // First, get relevant assemblyId for spotlight
        PartsListHelper.Loader spotlightDetector = new PartsListHelper.Loader();
        // The loader fills attributesList in the same order as this list, which the index lookup
        // below relies on.
        spotlightDetector.load(project, this);

        int rightIndexToBeInsertedInTruncatetPartsList = -1;
        // Now, let's parse our tree from right to left, so we can find out, if, during deep dive in a sub assembly,
        // we have a relevant group change.
        for (int currentIndex = spotlightDetector.attributesList.size() - 1; currentIndex >= 0; currentIndex--) {
            // Searching from the end finds the deepest level whose group name is spotlighted, not
            // the first one.
            AssemblyId assemblyId = new AssemblyId(spotlightDetector.attributesList.get(currentIndex).getField("K_VARI").getAsString(),
                                                   spotlightDetector.attributesList.get(currentIndex).getField("K_VER").getAsString());
            String currentgroupName = EtkDataObjectFactory.getAssembly(project, assemblyId).getEbeneName();
            if (listToSpotlight.contains(currentgroupName)) {
                rightIndexToBeInsertedInTruncatetPartsList = currentIndex;
                break;
            }
        }

        // Finally, get a new list that is truncated up to the relevant spotlight group index
        if (rightIndexToBeInsertedInTruncatetPartsList != -1) {
            // One more, but always guarded against index out of bounds
            int greatestNumberOfMaximumSegmentsAllowed = Math.min(this.size() - 1, rightIndexToBeInsertedInTruncatetPartsList + 1);
            // Entries up to one past the match are kept, e.g. a match at index 2 in a list of 5
            // keeps indices 0 to 3; a match on the last entry keeps the whole list.
            for (int i = 0; i <= greatestNumberOfMaximumSegmentsAllowed; i++) {
                PartListEntryId partListEntryId = this.get(i);
                PartListEntryId segmentityBeingAdded;
                if (i == greatestNumberOfMaximumSegmentsAllowed) {
                    // The last kept entry loses its lfdnr, so it stands for the assembly itself
                    // rather than a single row in it.
                    segmentityBeingAdded = new PartListEntryId(partListEntryId.getKVari(), partListEntryId.getKVer(), "");
                } else {
                    segmentityBeingAdded = partListEntryId;
                }
                truncatedPartsList.add(segmentityBeingAdded);
            }
        }
        // An empty list is returned when no level matches.
        return truncatedPartsList;
    }

    public PartListEntryId getLastEntry() {
        PartListEntryId lastListEntryId = null;
        if (size() > 0) {
            lastListEntryId = this.get(size() - 1);
            // A copy is returned, so callers cannot change the stored entry; null on an empty
            // list.
            lastListEntryId = new PartListEntryId(lastListEntryId);
        }
        return lastListEntryId;
    }

    /**
     * Gibt <code>true</code> zurück, wenn die Owner-Baugruppen aller Stücklisteneinträge im Suchcache für
     * <code>elkId</code> gefunden werden.
     *
     * @param project
     * @param elkId
     * @return
     */
    public boolean allOwnersMatch(EtkProject project, AssemblyId elkId) {
        boolean allOutOfOsTree = false;
        // Cache lookups run inside a pseudo transaction that is always stopped, even if the search
        // throws.
        project.startPseudoTransactionForActiveChangeSet(true);
        try {
            // An empty list yields true, since no owner fails the search.
            allOutOfOsTree = true;
            AssemblyId currentOwner;
            PartListEntryId currentEntryId;
            ModuleSearchCache localModuleSearchCache = ModuleSearchCache.getCached(project, elkId, false);
            try {
                for (PartListEntryId entryId : this) {
                    currentEntryId = entryId;
                    currentOwner = currentEntryId.getOwnerAssemblyId();
                    boolean matchFound = localModuleSearchCache.searchAssembly(currentOwner, true, true);
                    if (!matchFound) {
                        allOutOfOsTree = false;
                        break;   // Ein Eintrag wurde nicht gefunden, weitere Prüfung unnötig
                    }
                }
            } finally {
                // The cache is handed back even when the search throws.
                ModuleSearchCache.putInCache(localModuleSearchCache);
            }
        } finally {
            project.stopPseudoTransactionForActiveChangeSet();
        }
        return allOutOfOsTree;
    }

    /**
     * Prüfen, ob der übergebene Teilelisten-Eintrag in der Liste schon vorhanden ist
     *
     * @param kVari
     * @param kVer
     * @param kLfdNr           Darf nicht <code>null</code> sein; leer passt zu jeder laufenden Nummer
     * @return
     */
    public boolean containsEntry(String kVari, String kVer, String kLfdNr) {
        // Das letzte Element in der Liste wird nicht geprüft
        for (int i = 0; i < size() - 1; i++) {
            // The loop stops before the last entry, so a match on only the final entry returns
            // false.
            PartListEntryId pie = get(i);
            AssemblyId assemblyId = new AssemblyId(kVari, kVer);
            AssemblyId pieId = new AssemblyId(pie.getKVari(), pie.getKVer());
            // kLfdNr must not be null here; an empty value matches any lfdnr of the same assembly.
            if (assemblyId.equals(pieId) && (StringUtil.isEqual(kLfdNr, pie.getKLfdnr()) || kLfdNr.isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Eintrag an Position innerhalb der Liste einfügen
     *
     * @param index Position
     * @param kVari
     * @param kVer
     * @param kLfdNr
     */
    public void insertEntry(int index, String kVari, String kVer, String kLfdNr) {
        add(index, new PartListEntryId(kVari, kVer, kLfdNr));
    }

    /**
     * Check if the {@link PartListEntryId} values are equal
     * This is a "special" equal check, as kLfdnr == '' can equal every list entry
     *
     * @param thisEntry
     * @param otherEntry
     * @return
     */
    public static boolean entriesEqual(PartListEntryId thisEntry, PartListEntryId otherEntry) {
        if (Utils.equalsNullSafe(thisEntry, otherEntry)) {
            return true;
        }
        if ((thisEntry != null) && (otherEntry != null)) {
            if (StringUtil.allEmpty(thisEntry.getKLfdnr()) || StringUtil.allEmpty(otherEntry.getKLfdnr())) {
                // With an empty lfdnr on either side, only the owner assemblies are compared.
                return thisEntry.getOwnerAssemblyId().equals(otherEntry.getOwnerAssemblyId());
            }
        }
        return false;
    }

    public boolean matches(PartsListEntries otherPartsListEntries) {
        // Lists of different length never match, even if one is a prefix of the other.
        if (size() != otherPartsListEntries.size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (!entriesEqual(get(i), otherPartsListEntries.get(i))) {
                return false;
            }
        }
        return true;
    }

    public PartsListEntries copy() {
        return new PartsListEntries(this);
    }

    public void addAssembly(AssemblyId id) {
        add(new PartListEntryId(id));
    }

    public void setKLfdnr(int index, String kLfdnr) {
        PartListEntryId ple = get(index);
        set(index, new PartListEntryId(ple.getKVari(), ple.getKVer(), kLfdnr));
    }

    public List<TextRow> getDisplayHeadings(EtkProject project) {
        List<TextRow> result = new ArrayList<>();
        String indentString = "";
        for (int i = 0; i < size(); i++) {
            PartListEntryId plId = get(i);
            AssemblyId assemblyId = new AssemblyId(plId.getKVari(), plId.getKVer());
            String heading = EtkDataObjectFactory.getAssembly(project, assemblyId).getHeading1(-1, null);
            if (i > 0) {
                // Entry 1 gets no indent and entry 2 gets four spaces, so the root has no marker
                // and each deeper level adds one indent step.
                if (i != 1) {
                    indentString += "    ";
                }
                heading = indentString + ">" + heading;
            }
            result.add(new TextRow(heading));
        }
        return result;
    }

    /**
     * This method returns all related category heading paths in a list containing the step by step
     * heading of the whole path for every part list entry id.
     *
     * @param project
     * @return List with all related heading paths.
     */
    public List<String> getHeadingPaths(EtkProject project) {
        List<String> result = new ArrayList<String>();
        PartsListEntries parents = new PartsListEntries();
        for (int i = 0; i < size(); i++) {
            // The parents list grows with each step, so each heading is built from the path up to
            // and including its own entry.
            parents.add(get(i));
            PartListEntryId plId = get(i);
            AssemblyId assemblyId = new AssemblyId(plId.getKVari(), plId.getKVer());
            result.add(EtkDataObjectFactory.getAssembly(project, assemblyId).getHeading1(-1, parents));
        }
        return result;
    }
}
