package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.observer.ObserverEvent;

/**
 * Informiert über den aktuellen Pfad
 */
public class EventConstants extends EtkEvent {

    private PartsListEntries pathEntries;
    private AssemblyId assemblyId;
    private String pathText;
    private boolean keepSelection;
    private boolean expandTree;
    /**
     * Every constructor leaves this false; only setFromHistory changes it.
     */
    private boolean fromHistory = false;
    private int imageIndex;
    private boolean focusTree;
    private boolean selectInTree;
    /**
     * No constructor sets this; it stays false until setForceLoad is called.
     */
    private boolean forceLoad;
    /**
     * Set by the listener that can carry out the navigation; stays false if none can.
     */
    private boolean navigationPossible;

    /**
     * A shared static default for all parseNavigationPath calls without an explicit separator.
     * Changing it affects every later call in the JVM.
     */
    public static String separator = "|";

    /**
     * The parse result: the path entries, the owner assembly of the last entry, and that entry's
     * KLfdnr as the path value.
     */
    public static class NavigationTarget {

        private PartsListEntries pathEntries;
        private AssemblyId assemblyId;
        private String pathValue;

        public NavigationTarget(PartsListEntries pathEntries, AssemblyId assemblyId, String pathValue) {
            this.pathEntries = pathEntries;
            this.assemblyId = assemblyId;
            this.pathValue = pathValue;
        }

        public PartsListEntries getPathEntries() {
            return pathEntries;
        }

        /**
         * The owner assembly of the last path entry, or null for an empty path.
         */
        public AssemblyId getAssemblyId2() {
            return assemblyId;
        }

        public String getPathValue() {
            return pathValue;
        }
    }

    /**
     * Setzt das Trennzeichen für die Navigationspfade
     * (siehe {@link #parseNavigationPath(String, EtkProject, boolean)})
     *
     * @param pNewSeparator Das neue Trennzeichen.
     */
    public static void setSeparator(String pNewSeparator) {
        separator = pNewSeparator;
    }

    /**
     * The target's path value becomes pathText.
     */
    public EventConstants(NavigationTarget pNavigationTarget, boolean keepSelection, boolean expandTree, BaseForm sender) {
        this(pNavigationTarget.getPathEntries(), pNavigationTarget.getAssemblyId2(), pNavigationTarget.getPathValue(), keepSelection, expandTree, sender);
    }

    public EventConstants(PartsListEntries pPathEntries, AssemblyId pAssemblyId, String pathText,
                          boolean keepSelection, boolean expandTree, BaseForm sender) {
        // Defaults are imageIndex -1, focusTree false and selectInTree true.
        this(pPathEntries, pAssemblyId, pathText, keepSelection, expandTree, -1, false, true, sender);
    }

    public EventConstants(PartsListEntries pPathEntries, AssemblyId pAssemblyId, String pathText,
                          boolean keepSelection, boolean expandTree, boolean selectInTree, BaseForm sender) {
        // Same defaults as above, except that the caller chooses selectInTree.
        this(pPathEntries, pAssemblyId, pathText, keepSelection, expandTree, -1, false, selectInTree, sender);
    }

    public EventConstants(PartsListEntries pPathEntries, AssemblyId assemblyId, String pathText,
                          boolean keepSelection, boolean expandTree, int imageIndex, boolean focusTree, boolean selectInTree, BaseForm sender) {
        super(sender);
        this.pathEntries = pPathEntries;
        this.assemblyId = assemblyId;
        this.pathText = pathText;
        this.keepSelection = keepSelection;
        this.expandTree = expandTree;
        this.imageIndex = imageIndex;
        this.focusTree = focusTree;
        this.selectInTree = selectInTree;
    }

    public PartsListEntries getPathEntries() {
        return pathEntries;
    }

    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    public String getPathText() {
        return pathText;
    }

    public boolean isKeepSelection() {
        return keepSelection;
    }

    public boolean isExpandTree() {
        return expandTree;
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    public boolean isFromHistory() {
        return fromHistory;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public boolean isFocusTree() {
        return focusTree;
    }

    public boolean isSelectInTree() {
        return selectInTree;
    }

    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }

    /**
     * Parst einen Navigationspfad mit dem aktuellen {@link #separator}.
     *
     * @param pPath     Der Pfad kodiert als serialisierte {@link PartListEntryId}s, mittels {@link #separator} separiert.
     * @param pProject  das Projekt
     * @param doResolve Wenn wahr, werden die Folgeelemente über die Ziel-Baugruppen aufgelöst.
     * @return {@code null} oder ein Ziel für die Navigation
     */
    public static NavigationTarget parseNavigationPath(String pPath, EtkProject pProject, boolean doResolve) {
        return parseNavigationPath(pPath, separator, pProject, doResolve);
    }

    /**
     * Parst einen Navigationspfad.
     *
     * @param pPath      Der Pfad kodiert als serialisierte {@link PartListEntryId}s, mittels {@code pSeparator} separiert.
     * @param pSeparator Der verwendete Separator.
     * @param pProject   das Projekt
     * @param doResolve  Wenn wahr, werden die Folgeelemente über die Ziel-Baugruppen aufgelöst.
     * @return {@code null} oder ein Ziel für die Navigation
     */
    public static NavigationTarget parseNavigationPath(String pPath, String pSeparator, EtkProject pProject, boolean doResolve) {
        // Any Throwable, including a failed lookup in resolved mode, is logged and turned into a
        // null return, so callers must check for null.
        try {
            PartsListEntries pathEntries;
            if (doResolve) {
                pathEntries = parseResolvedPath(pPath, pSeparator, pProject);
            } else {
                pathEntries = parsePlainPath(pPath, pSeparator);
            }
            PartListEntryId lastId = pathEntries.getLastEntry();
            // An empty path still yields a target, with a null assembly id and "" as the path
            // value.
            AssemblyId lastAssemblyId = (lastId != null) ? lastId.getOwnerAssemblyId() : null;
            String newLfdNr = ((lastId != null) ? lastId.getKLfdnr() : "");
            return new NavigationTarget(pathEntries, lastAssemblyId, newLfdNr);
        } catch (Throwable e) {
            Logger2.log(LogCategory.UNEXPECTED, LogType.ERROR, "Failed to parse navigation path (value='" + pPath + "')");
            Logger2.logException(LogCategory.UNEXPECTED, LogType.ERROR, e);
        }
        return null;
    }

    /**
     * Parst einen mit {@code pSeparator} getrennten Pfad, in dem jedes Element aus KVari, KVer und KLfdnr besteht.
     *
     * @param pPath      Der Pfad.
     * @param pSeparator Der verwendete Separator.
     * @return Die Pfad-Elemente
     */
    private static PartsListEntries parsePlainPath(String pPath, String pSeparator) {
        PartsListEntries result = new PartsListEntries();
        StringSplitter pathSplitter = new StringSplitter(pPath, pSeparator, false, true);
        while (pathSplitter.hasMoreTokens()) {
            String kVari = pathSplitter.nextToken();
            // With separator "|", "A|1|5|B|2|7" gives the entries (A,1,5) and (B,2,7), and "A|1"
            // gives (A,1,""). Missing trailing fields become empty strings.
            if (StringUtil.allEmpty(kVari)) {
                // eine leere KVari beendet den Pfad
                break;
            }
            String kVer = "";
            if (pathSplitter.hasMoreTokens()) {
                kVer = pathSplitter.nextToken();
            }
            String kLfdNr = "";
            if (pathSplitter.hasMoreTokens()) {
                kLfdNr = pathSplitter.nextToken();
            }
            result.add(new PartListEntryId(kVari, kVer, kLfdNr));
        }
        return result;
    }

    /**
     * Parst einen mit {@code pSeparator} getrennten Pfad. Das erste Element besteht aus KVari, KVer und KLfdnr,
     * alle weiteren nur aus der KLfdnr; KVari und KVer ergeben sich aus der Ziel-Baugruppe des vorherigen Elements.
     *
     * @param pPath      Der Pfad.
     * @param pSeparator Der verwendete Separator.
     * @param pProject   das Projekt
     * @return Die Pfad-Elemente
     */
    private static PartsListEntries parseResolvedPath(String pPath, String pSeparator, EtkProject pProject) {
        PartsListEntries result = new PartsListEntries();
        StringSplitter splitter = new StringSplitter(pPath, pSeparator, false, true);
        // Only the first element carries KVari and KVer; every later token is a KLfdnr.
        boolean isFirstElement = true;
        while (splitter.hasMoreTokens()) {
            String kVari;
            String kVer;
            String kLfdNr;
            if (isFirstElement) {
                kVari = splitter.nextToken();
                if (StringUtil.allEmpty(kVari)) {
                    // eine leere KVari beendet den Pfad
                    break;
                }
                kVer = "";
                if (splitter.hasMoreTokens()) {
                    kVer = splitter.nextToken();
                }
                kLfdNr = "";
                if (splitter.hasMoreTokens()) {
                    kLfdNr = splitter.nextToken();
                }
                result.add(new PartListEntryId(kVari, kVer, kLfdNr));
                isFirstElement = false;
            } else {
                // Example "A|1|5|7": the first entry is (A,1,5). Token 7 is placed in the
                // destination assembly of (A,1,5), say (B,2), which gives (B,2,7).
                kLfdNr = splitter.nextToken();
                // An empty KLfdnr ends the path, as an empty KVari does for the first element.
                if (StringUtil.allEmpty(kLfdNr)) {
                    break;
                }
                // Each element needs a lookup of the previous entry, so elements resolve strictly
                // in order.
                AssemblyId nextAssemblyId = EtkDataObjectFactory.getPartListEntry(pProject, result.getLastEntry()).getDestinationAssemblyId();
                // The path is cut at the first entry without a destination assembly; the entries
                // up to that point are kept and returned.
                if (nextAssemblyId.isEmpty()) {
                    Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Failed to parse navigation path (value='" + pPath + "' cause='" + result.getLastEntry() + " not found')");
                    break;
                }
                kVari = nextAssemblyId.getKVari();
                kVer = nextAssemblyId.getKVer();
                result.add(new PartListEntryId(kVari, kVer, kLfdNr));
            }
        }
        return result;
    }

    public boolean isForceLoad() {
        return forceLoad;
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public boolean isNavigationPossible() {
        return navigationPossible;
    }

    public void setNavigationPossible(boolean navigationPossible) {
        this.navigationPossible = navigationPossible;
    }

    /** Als {@link EtkEvent} gefeuert, damit die Formulare es über ihren Connector (onEvent) erhalten */
    @Override
    protected Class<? extends ObserverEvent> getClassForObserverRegistration() {
        return EtkEvent.class;
    }
}
