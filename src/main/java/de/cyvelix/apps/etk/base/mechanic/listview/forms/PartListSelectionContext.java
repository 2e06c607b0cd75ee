/*
 * Holds the connector state for a part selection dialog: the current assembly, the root path
 * entries, the selected and available entries, and an optional fixed entry list. Setters compare
 * the new value with the stored one and mark a ChangeFlag only when it really changes, and the
 * matching isXxxChanged getters read those flags. Most view options are fixed: the setters for
 * image, scale, thumbnail, text, border and selection mode ignore their argument, and the getters
 * return constants. When entriesOverride is set, both part-list getters return it instead of the
 * assembly's lists.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.ChangeFlag;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.context.GraphicsHolder;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Liefert alle nötigen Informationen um einen Teile-Selektions-Dialog darzustellen.
 */
public class PartListSelectionContext extends AbstractFormConnector implements AssemblyListRowView {

    /**
     * Starts with the factory's default assembly rather than null.
     */
    private EtkDataAssembly currentAssembly = EtkDataObjectFactory.getDefaultAssembly();
    /**
     * Set by setRootChapter. The owner of the first entry gives the root assembly id, and the
     * owner of the last entry gives the current assembly.
     */
    private PartsListEntries rootEntries = new PartsListEntries();
    private List<EtkDataPartListEntry> selectedEntries = new ArrayList<EtkDataPartListEntry>();
    private List<EtkDataPartListEntry> availableEntries = new ArrayList<EtkDataPartListEntry>();
    /**
     * Ist gesetzt, wenn die Stückliste nicht einfach komplett angezeigt werden soll, sondern eine Liste mit nur
     * einzelnen Einträgen.
     */
    private List<EtkDataPartListEntry> entriesOverride = null;

    public PartListSelectionContext(FormConnector parentConnector) {
        super(parentConnector);
    }

    @Override
    public EtkDataAssembly getAssembly() {
        return currentAssembly;
    }

    /**
     * The id flag is marked only when both the old and new assembly are non-null and their ids
     * differ. The assembly flag is marked on any change, including to or from null. The selection
     * is replaced by a new empty list without marking selectedEntryChange.
     */
    @Override
    public void setAssembly(EtkDataAssembly currentAssembly) {
        if (!Utils.equalsNullSafe(this.currentAssembly, currentAssembly)) {
            if ((this.currentAssembly != null) && (currentAssembly != null)
                && !Utils.equalsNullSafe(this.currentAssembly.getAsId(), currentAssembly.getAsId())) {
                currentAssemblyIdChange.markChanged();
            }
            selectedEntries = new ArrayList<EtkDataPartListEntry>();
            this.currentAssembly = currentAssembly;
            currentAssemblyChange.markChanged();
        }
    }

    public void setEntriesOverride(List<EtkDataPartListEntry> entriesOverride) {
        this.entriesOverride = entriesOverride;
    }

    /***
     * Liefert die ungefilterte Stückliste bzw. die gesetzte Liste einzelner Einträge zurück
     */
    @Override
    public List<EtkDataPartListEntry> getPartListEntries2() {
        // Uses the unfiltered list for the level configured for the assembly's level name, so
        // getAssembly must not be null here.
        if(entriesOverride == null) {
            return getAssembly().getPartListUnfiltered(getConfig().getPartList().findLevel(getAssembly().getEbeneName())).getAsList();
        } else {
            return entriesOverride;
        }
    }

    /**
     * Liefert mit override (falls gesetzt) sonst die gefilterte Stückliste
     */
    @Override
    public List<EtkDataPartListEntry> getPartList2() {
        if(entriesOverride == null) {
            // Same level lookup as getPartListEntries2, but returns the filtered list.
            return getAssembly().getPartList(getConfig().getPartList().findLevel(getAssembly().getEbeneName()));
        } else {
            return entriesOverride;
        }
    }

    @Override
    public void setImageIndex(int imageIndex) {
    }

    @Override
    public boolean isShowText() {
        return false;
    }

    @Override
    public boolean isShowLabels() {
        return false;
    }


    @Override
    public void setThumbnailMode(boolean thumbnailMode) {
    }

    @Override
    public boolean isShowHotspots() {
        // Both operands return the constant false, so this is false unless a subclass overrides
        // them.
        return isThumbnailMode() || isShowNotes();
    }

    @Override
    public boolean isShowNotes() {
        return false;
    }

    @Override
    public void setCompact(boolean compact) {
    }

    @Override
    public void setTextVisible(boolean textVisible) {
    }

    @Override
    public void setBordered(boolean bordered) {
    }

    @Override
    public List<EtkDataPartListEntry> getPartListEntries() {
        return selectedEntries;
    }

    /**
     * The lists are compared null-safely by equals, so a list with the same entries in the same
     * order neither replaces the stored one nor marks the flag.
     */
    @Override
    public void setSelectedEntries(List<EtkDataPartListEntry> selectedEntries) {
        if (!Utils.equalsNullSafe(this.selectedEntries, selectedEntries)) {
            this.selectedEntries = selectedEntries;
            selectedEntryChange.markChanged();
        }
    }

    @Override
    public List<EtkDataPartListEntry> getAvailableEntries() {
        return availableEntries;
    }

    /**
     * Stored without any change tracking.
     */
    @Override
    public void setAvailableEntries(List<EtkDataPartListEntry> availableEntries) {
        this.availableEntries = availableEntries;
    }

    /**
     * Returns the owner of the first root entry, or the global root id when no root path is set.
     */
    @Override
    public AssemblyId getRootAssemblyId() {
        if (rootEntries.size() > 0) {
            return rootEntries.get(0).getOwnerAssemblyId();
        } else {
            return AssemblyId.getRootId();
        }
    }

    /**
     * Constant; setImageIndex ignores its argument.
     */
    @Override
    public int getImageIndex() {
        return -1;
    }

    @Override
    public double getScale() {
        // Constant; setScale has no effect.
        return 100;
    }

    @Override
    public void setScale(double scale) {
    }

    @Override
    public boolean isFitToWidth() {
        return false;
    }

    @Override
    public boolean isThumbnailMode() {
        return false;
    }

    @Override
    public PartsListEntries getDrawing() {
        return rootEntries;
    }

    /**
     * A null argument clears the stored list in place instead of storing null, so getDrawing never
     * returns null. That also empties a list object the caller handed in earlier. If entries
     * remain, the owner of the last entry is loaded and set as the current assembly, unless it
     * already is, and setAssembly then marks its own flags.
     */
    @Override
    public void setRootChapter(PartsListEntries rootPartList) {
        if (!Utils.equalsNullSafe(this.rootEntries, rootPartList)) {
            if (rootPartList != null) {
                this.rootEntries = rootPartList;
            } else {
                this.rootEntries.clear();
            }
            currentAssemblyPathChange.markChanged();
            if (this.rootEntries.size() > 0) {
                AssemblyId assemblyId = this.rootEntries.getLastEntry().getOwnerAssemblyId();
                if ((getAssembly() == null) || !getAssembly().getAsId().equals(assemblyId)) {
                    setAssembly(EtkDataObjectFactory.getAssembly(getProject(), assemblyId));
                }
            }
        }
    }

    @Override
    public void printList(boolean landscape, boolean test, boolean saveAsImage, printConfigSimpleTypes.PrintRect scale, List<PartListEntryId> selectedIds,
                          GraphicsHolder graphicsHolder, String name) {
    }

    @Override
    public void markPartListEntriesModified() {
        entriesModifiedChange.markChanged();
    }

    @Override
    public boolean isPrinting() {
        return true;
    }

    @Override
    public boolean isSelectedPartListEntryChanged() {
        return selectedEntryChange.isChanged();
    }

    @Override
    public boolean isRootAssemblyChanged() {
        // Change reports exist only for the selected entries, the current assembly, its id, and
        // modified entries. The other checks are constant false.
        return false;
    }

    @Override
    public boolean isCurrentAssemblyChanged() {
        return currentAssemblyChange.isChanged();
    }

    @Override
    public boolean isCurrentAssemblyIdChanged() {
        return currentAssemblyIdChange.isChanged();
    }

    @Override
    public boolean isThumbnailActiveChanged() {
        return false;
    }

    @Override
    public boolean isResponsiveMultiselectionChanged() {
        return false;
    }

    @Override
    public boolean isImagesNextLevelActiveChanged() {
        return false;
    }

    @Override
    public boolean isImageIndexChanged() {
        return false;
    }

    @Override
    public boolean isShowOnlyPartsOnPageChanged() {
        return false;
    }

    @Override
    public boolean isTableOptionsChanged() {
        return false;
    }

    @Override
    public boolean isPartListEntriesModified() {
        return entriesModifiedChange.isChanged();
    }

    @Override
    public boolean isEditable() {
        return false;
    }


    @Override
    public void setMultiSelect(boolean multiSelect) {
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    /**
     * Each flag is created with this connector and a name. The setters and
     * markPartListEntriesModified mark them, and currentAssemblyPathChange is marked without a
     * matching getter here.
     */
    protected ChangeFlag selectedEntryChange = new ChangeFlag(this, "SelectedPartListEntry");
    protected ChangeFlag currentAssemblyChange = new ChangeFlag(this, "CurrentAssembly");
    protected ChangeFlag currentAssemblyIdChange = new ChangeFlag(this, "CurrentAssemblyId");
    protected ChangeFlag currentAssemblyPathChange = new ChangeFlag(this, "CurrentAssemblyPath");
    protected ChangeFlag entriesModifiedChange = new ChangeFlag(this, "PartListEntriesModified");


}
