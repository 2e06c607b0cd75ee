/*
 * Holds one substitution search hit: the structure state, the structure item, a chain of
 * substitution criteria and the assembly entries it leads to. Result columns are filled from the
 * MAT and S_ITEMS records of the structure item. Clicking the detail subtitle builds a
 * substitution graph from the criteria and shows it in a modal dialog that is kept in the dialog
 * field. Activating an anchor in that graph calls showResults, which fires a navigation event for
 * the recorded entry, asking the user to choose first when there are several, and then closes the
 * dialog. The nested value classes read their fields by column name and define equality field by
 * field, and the outer equals and hashCode are built from them.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.PartListSelectionDialog;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.PartListSelectionDialog2;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.ReloadRequestEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.substitution.ChainLinkQuery;
import de.cyvelix.apps.etk.base.project.substitution.EtkSubstitutionEntry;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionAnchorLoader;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionCallback;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionGraphBuilder;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionGraphNode;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionGraphOptions;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionFieldFormatter;
import de.cyvelix.apps.etk.base.project.substitution.graph.SubstitutionGraph;
import de.cyvelix.apps.etk.base.project.substitution.graph.AnchorListener;
import de.cyvelix.apps.etk.base.project.substitution.graph.SubstitutionGraph2;
import de.cyvelix.apps.etk.base.search.forms.SubstitutionDialogContent;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A search result whose equality depends only on its substitution data (state, item, criteria and
 * entries), not on the project or the result columns inherited from SearchResultBase.
 */
public class SubstitutionSearch2 extends SearchResultBase {

    /**
     * Filled by StructureState.readAttributes from ST_ columns; takes part in equals and hashCode
     * only.
     */
    protected StructureState structureState;
    /**
     * Supplies the material number and version for the MAT lookup, the S_ITEMS lookup and the
     * SubstitutionCallback in getSubstitutionGraph.
     */
    protected StructureItem structureItem;
    /**
     * Head of a criteria chain; its vari, ver and lfdNr form the parts list entry id that decides
     * which anchor loader path getSubstitutionGraph takes.
     */
    protected SubstitutionCriteria criteria;
    /**
     * Targets for navigation in showResults; the number of entries decides between direct
     * navigation and the selection dialog.
     */
    protected AssemblyEntryList entries;
    protected boolean searchActive;
    /**
     * Rebuilt from scratch by each setEntryIds call, so it never holds ids from an earlier reset.
     */
    protected PartsListEntries entryIds;
    /**
     * Stays null until the subtitle is first clicked; while it is null, navigation still fires its
     * event but closes no dialog.
     */
    private ResponsiveDialog dialog;

    /**
     * Passes the common search data to the base class and starts with empty nested value objects,
     * so equals and hashCode work before any attributes are read. A null searchIds gives an empty
     * id list.
     */
    public SubstitutionSearch2(EtkProject project, List<String> searchValues, List<SingleFieldColumn> resultFieldDB,
                               boolean filterEnabled, List<PartListEntryId> searchIds) {
        super(project, searchValues, resultFieldDB, filterEnabled);
        setEntryIds(searchIds);
        searchActive = false;
        structureState = new StructureState();
        structureItem = new StructureItem();
        criteria = new SubstitutionCriteria();
        entries = new AssemblyEntryList();
    }

    /**
     * Swaps the project, search values, entry ids and result rows but keeps the structure state,
     * item, criteria and entries, so the reused object still compares equal to what it was before;
     * filterEnabled is not changed.
     */
    public void reset(EtkProject project, List<String> searchValues, List<SingleFieldColumn> resultFieldDB,
                      List<PartListEntryId> searchIds) {
        this.project = project;
        this.searchValues = searchValues;
        setEntryIds(searchIds);
        initResultRows(resultFieldDB);
    }

    /**
     * Null input leaves an empty list rather than a null field.
     */
    private void setEntryIds(List<PartListEntryId> searchIds) {
        entryIds = new PartsListEntries();
        if (searchIds != null) {
            this.entryIds.addAll(searchIds);
        }
    }

    private void setDialog(ResponsiveDialog dialog) {
        this.dialog = dialog;
    }

    public StructureItem getStructureItem() {
        return structureItem;
    }

    public SubstitutionCriteria getCriteria() {
        return criteria;
    }

    public AssemblyEntryList getEntries() {
        return entries;
    }

    /**
     * Project, search values, filter flag and entry ids are ignored here, so two searches over
     * different result columns are equal when their substitution data match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SubstitutionSearch2) {
            SubstitutionSearch2 other = (SubstitutionSearch2)obj;
            if (structureState.equals(other.structureState) &&
                    structureItem.equals(other.structureItem) &&
                    criteria.equals(other.criteria) &&
                    entries.equals(other.entries)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the same four parts that equals compares, so equal searches get equal hashes.
     */
    @Override
    public int hashCode() {
        return structureState.hashCode() + structureItem.hashCode() + criteria.hashCode() + entries.hashCode();
    }

    /**
     * Returns display strings for the result sections, padded with empty strings up to the size of
     * sectionInfoList. Values come from the formatter only when both the MAT record (matched on
     * material number and version) and the S_ITEMS record (matched on structure number, structure
     * version and material) exist. The formatter works from resultRows' own section infos, while
     * padding uses the size of the list passed in. Example: with no MAT record and a passed list
     * of 5 sections, the result is five empty strings.
     */
    public List<String> getSubstitutionValues(SectionInfoList sectionInfoList) {
        List<String> substValues = new ArrayList<>();
        EtkRecord matRec = project.getDatabase2().getFirstRecord("MAT",
                                                            new String[]{ "M_MATNR",
                                                                          "M_VER" },
                                                            new String[]{ structureItem.matNr,
                                                                          structureItem.matVer });
        if (matRec != null) {
            // The S_ITEMS lookup happens only after the MAT record is found, so a missing material
            // skips both.
            EtkRecord itemsRec = project.getDatabase2().getFirstRecord("S_ITEMS",
                                                                  new String[]{ "SI_ST_NR",
                                                                                "SI_ST_VER",
                                                                                "SI_MATNR",
                                                                                "SI_MVER" },
                                                                  new String[]{ structureItem.stNr,
                                                                                structureItem.stVer,
                                                                                structureItem.matNr,
                                                                                structureItem.matVer });
            if (itemsRec != null) {
                substValues.addAll(SubstitutionFieldFormatter.buildFieldValues(project, resultRows.getSectionInfos(), itemsRec, matRec));
            }
        }
        // Padding only lengthens the list: if the formatter already gave 3 values for a 5-entry
        // list, 2 empty strings are added; a longer list is never cut.
        while (substValues.size() < sectionInfoList.size()) {
            substValues.add("");
        }
        return substValues;
    }

    /**
     * Passes an empty SectionInfoList, so no padding happens and substValues may be shorter than
     * the column count; the bounds check below covers that. Module and material icon columns get
     * the substitution image, text columns get the value at the same index, and any other icon
     * type is left untouched.
     */
    @Override
    public void load() {
        List<String> substValues = getSubstitutionValues(new SectionInfoList());
        for (int i = 0; i < resultRows.getSectionInfos().size(); i++) {
            SearchFieldEntry field = resultRows.getSection(i);
            switch (field.getSectionInfo().getIconType()) {
                case sitModuleIcon:
                case sitMatIcon:
                    field.setImage(DefaultImages.SUBSTITUTION.getImage());
                    break;
                case sitNoIcon: // keine Icons-Spalte
                    // Example: when no MAT record exists, substValues is empty and every text
                    // column is set to "".
                    field.setValue(substValues.size() > i ? substValues.get(i) : "");
                    break;
            }
        }
    }

    @Override
    public ImageResource2 getTypeIcon() {
        return DefaultImages.SUBSTITUTION.getImage();
    }

    /**
     * Collects searches that share one filterEnabled flag.
     */
    public static class SearchList extends ArrayList<SubstitutionSearch2> {
        private boolean filterEnabled;

        public SearchList(boolean filterEnabled) {
            this.filterEnabled = filterEnabled;
        }

        /**
         * Creates the search with a null project, values and columns and adds it to this list;
         * reset has to supply a project before load or getSubstitutionGraph can use it.
         */
        public SubstitutionSearch2 createSearch() {
            SubstitutionSearch2 search = new SubstitutionSearch2(null, null, null, filterEnabled, null);
            add(search);
            return search;
        }

    }

    /**
     * Structure header data; the constructor defaults of empty strings and false let equals and
     * hashCode call methods on the fields before readAttributes runs.
     */
    public static class StructureState {
        public String stNr;
        public String version;
        public boolean bestFlag;

        public StructureState() {
            this.stNr = "";
            this.version = "";
            this.bestFlag = false;
        }

        /**
         * Matches attributes by exact column name and ignores all others. Fields whose column is
         * absent keep their previous value, so repeated calls merge, and with duplicate names the
         * last one wins.
         */
        public void readAttributes(DBDataObjectAttributes attrs) {
            for (DBDataObjectAttribute attribute : attrs.getFields()) {
                String fieldName = attribute.getName();
                if (fieldName.equals("ST_ST_NR")) {
                    this.stNr = attribute.getAsString();
                } else if (fieldName.equals("ST_VER")) {
                    this.version = attribute.getAsString();
                } else if (fieldName.equals("ST_BESTFLAG")) {
                    this.bestFlag = attribute.getAsBoolean();
                }
            }
        }

        public boolean equals(Object obj) {
            if (obj instanceof StructureState) {
                StructureState other = (StructureState)obj;
                if (stNr.equals(other.stNr) &&
                        version.equals(other.version) &&
                        bestFlag == other.bestFlag) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Adds 1 for a set bestFlag so that states differing only in that flag tend to hash
         * differently.
         */
        public int hashCode() {
            return stNr.hashCode() + version.hashCode() + (bestFlag ? 1 : 0);
        }
    }

    /**
     * Identifies one structure row by structure number, version and running number, together with
     * its material and quantity data.
     */
    public static class StructureItem {
        public String stNr;
        public String stVer;
        public String lfdNr;
        public String matNr;
        public String matVer;
        public String quantity; // Menge
        public String quantityType; // Mengenart

        public StructureItem() {
            this.stNr = "";
            this.stVer = "";
            this.lfdNr = "";
            this.matNr = "";
            this.matVer = "";
            this.quantity = "";
            this.quantityType = "";
        }

        /**
         * Same name-matching rule as StructureState.readAttributes, for the SI_ columns; unmatched
         * attributes are skipped and absent ones keep their old value.
         */
        public void readAttributes(DBDataObjectAttributes attributes) {
            for (DBDataObjectAttribute attribute : attributes.getFields()) {
                String fieldName = attribute.getName();
                if (fieldName.equals("SI_ST_NR")) {
                    this.stNr = attribute.getAsString();
                } else if (fieldName.equals("SI_ST_VER")) {
                    this.stVer = attribute.getAsString();
                } else if (fieldName.equals("SI_LFDNR")) {
                    this.lfdNr = attribute.getAsString();
                } else if (fieldName.equals("SI_MATNR")) {
                    this.matNr = attribute.getAsString();
                } else if (fieldName.equals("SI_MVER")) {
                    this.matVer = attribute.getAsString();
                } else if (fieldName.equals("SI_MENGE")) {
                    this.quantity = attribute.getAsString();
                } else if (fieldName.equals("SI_MENGEART")) {
                    this.quantityType = attribute.getAsString();
                }
            }
        }

        /**
         * All seven string fields must match; there is no tolerance for case or whitespace.
         */
        public boolean equals(Object obj) {
            if (obj instanceof StructureItem) {
                StructureItem other = (StructureItem)obj;
                if (stNr.equals(other.stNr) &&
                        stVer.equals(other.stVer) &&
                        lfdNr.equals(other.lfdNr) &&
                        matNr.equals(other.matNr) &&
                        matVer.equals(other.matVer) &&
                        quantity.equals(other.quantity) &&
                        quantityType.equals(other.quantityType)) {
                    return true;
                }
            }
            return false;
        }

        public int hashCode() {
            return stNr.hashCode() + stVer.hashCode() + lfdNr.hashCode() +
                    matNr.hashCode() + matVer.hashCode() + quantity.hashCode() + quantityType.hashCode();
        }
    }

    /**
     * One substitution row read from SC_ columns; nextCriteria links further rows into a chain
     * that findValid, copyFrom, isSameAs and hashCode each walk recursively.
     */
    public static class SubstitutionCriteria {
        public String vari;
        public String ver;
        public String lfdNr;
        public String matNr;
        public String matVer;
        public String stSource;
        public String stSourceVer;
        public boolean backFlag;
        public String stDest;
        public String stDestVer;
        public SubstitutionCriteria nextCriteria;

        public SubstitutionCriteria() {
            this.vari = "";
            this.ver = "";
            this.lfdNr = "";
            this.matNr = "";
            this.matVer = "";
            this.stSource = "";
            this.stSourceVer = "";
            this.backFlag = false;
            this.stDest = "";
            this.stDestVer = "";
            this.nextCriteria = null;
        }

        /**
         * Returns what SubstitutionSearch.isSameOrIncomplete reports for the source and
         * destination pairs; findValid uses a true result to pick this link.
         */
        public boolean hasSourceOrDest() {
            return SubstitutionSearch.isSameOrIncomplete(stSource, stSourceVer, stDest, stDestVer);
        }

        /**
         * True when both number and version match, e.g. source "A"/"1" and destination "A"/"1";
         * two empty pairs also count as a self reference.
         */
        public boolean isSelfReference() {
            return (stSource.equals(stDest)) && (stSourceVer.equals(stDestVer));
        }

        /**
         * Chain links are not read from the record; nextCriteria stays as it was, and unmatched
         * fields keep their previous values.
         */
        public void readRecord(EtkRecord record) {
            for (EtkRecordField field : record.getFields()) {
                String fieldName = field.getFieldName();
                if (fieldName.equals("SC_VARI")) {
                    this.vari = field.getAsString();
                } else if (fieldName.equals("SC_VER")) {
                    this.ver = field.getAsString();
                } else if (fieldName.equals("SC_LFDNR")) {
                    this.lfdNr = field.getAsString();
                } else if (fieldName.equals("SC_MATNR")) {
                    this.matNr = field.getAsString();
                } else if (fieldName.equals("SC_MVER")) {
                    this.matVer = field.getAsString();
                } else if (fieldName.equals("SC_ST_SOURCE")) {
                    this.stSource = field.getAsString();
                } else if (fieldName.equals("SC_ST_SOURCE_VER")) {
                    this.stSourceVer = field.getAsString();
                } else if (fieldName.equals("SC_BACKFLAG")) {
                    this.backFlag = field.getAsBoolean();
                } else if (fieldName.equals("SC_ST_DEST")) {
                    this.stDest = field.getAsString();
                } else if (fieldName.equals("SC_ST_DEST_VER")) {
                    this.stDestVer = field.getAsString();
                }
            }
        }

        /**
         * Copies all ten fields and deep-copies the chain, so every next link in the copy is a new
         * object filled recursively and later changes to the copy do not affect the source chain.
         * When the source has no next link, this object's existing nextCriteria is left unchanged.
         */
        public void copyFrom(SubstitutionCriteria correctCriteria) {
            this.vari = correctCriteria.vari;
            this.ver = correctCriteria.ver;
            this.lfdNr = correctCriteria.lfdNr;
            this.matNr = correctCriteria.matNr;
            this.matVer = correctCriteria.matVer;
            this.stSource = correctCriteria.stSource;
            this.stSourceVer = correctCriteria.stSourceVer;
            this.backFlag = correctCriteria.backFlag;
            this.stDest = correctCriteria.stDest;
            this.stDestVer = correctCriteria.stDestVer;

            if (correctCriteria.nextCriteria != null) {
                this.nextCriteria = new SubstitutionCriteria();
                this.nextCriteria.copyFrom(correctCriteria.nextCriteria);
            }
        }

        /**
         * Compares the ten fields, then requires that both or neither have a next link, then
         * compares the links recursively. Example: a chain A->B and a lone A with equal fields
         * differ at the link check.
         */
        public boolean isSameAs(SubstitutionCriteria other) {
            boolean isSame = vari.equals(other.vari) &&
                    ver.equals(other.ver) &&
                    lfdNr.equals(other.lfdNr) &&
                    matNr.equals(other.matNr) &&
                    matVer.equals(other.matVer) &&
                    stSource.equals(other.stSource) &&
                    stSourceVer.equals(other.stSourceVer) &&
                    backFlag == other.backFlag &&
                    stDest.equals(other.stDest) &&
                    stDestVer.equals(other.stDestVer);
            // Turns each link's presence into 1 or 0 so that a chain paired with a lone criterion
            // fails before any recursion.
            if (isSame && ((nextCriteria != null ? 1 : 0) != (other.nextCriteria != null ? 1 : 0))) {
                isSame = false;
            }
            // Recursion runs only when both links exist, so nextCriteria.isSameAs never receives a
            // null.
            if (isSame && (nextCriteria != null) && (other.nextCriteria != null) && (!nextCriteria.isSameAs(other.nextCriteria))) {
                isSame = false;
            }

            return isSame;
        }

        /**
         * Walks the chain from this link and returns the first one whose hasSourceOrDest is true,
         * or null when none is. Example: if this link fails and the next passes, the next link is
         * returned. Recursion depth equals the chain length.
         */
        public SubstitutionCriteria findValid() {
            if (hasSourceOrDest()) {
                return this;
            } else if (nextCriteria != null) {
                return nextCriteria.findValid();
            }
            return null;
        }

        /**
         * The order of checks matters. A variant with a material gives SE_VARI even when lfdNr is
         * set. A variant with lfdNr but no material gives SE_VARI_LFD_NR, a material alone gives
         * SE_MAT, and a source structure alone gives SE_SET. Example: vari "V", lfdNr "3", matNr
         * "" gives SE_VARI_LFD_NR.
         */
        public EtkSubstitutionEntry getSubstitutionType() {

            if (!matNr.isEmpty() && !vari.isEmpty()) {
                return EtkSubstitutionEntry.SE_VARI;
            } else if (!lfdNr.isEmpty() && !vari.isEmpty()) {
                return EtkSubstitutionEntry.SE_VARI_LFD_NR;
            } else if (!matNr.isEmpty()) {
                return EtkSubstitutionEntry.SE_MAT;
            } else if (!stSource.isEmpty()) {
                return EtkSubstitutionEntry.SE_SET;
            } else {
                return EtkSubstitutionEntry.SE_NOT_VALID;
            }
        }

        /**
         * Delegates to isSameAs, so the whole chain of next links is part of equality.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SubstitutionCriteria) {
                return isSameAs((SubstitutionCriteria)obj);
            }
            return false;
        }

        /**
         * Includes the hash of the next link recursively, which keeps it consistent with the
         * chain-aware equals.
         */
        @Override
        public int hashCode() {
            int hash = vari.hashCode() + ver.hashCode() + lfdNr.hashCode() +
                    matNr.hashCode() + matVer.hashCode() + stSource.hashCode() +
                    stSourceVer.hashCode() + (backFlag ? 1 : 0) + stDest.hashCode() +
                    stDestVer.hashCode();
            if (nextCriteria != null) {
                hash += nextCriteria.hashCode();
            }

            return hash;
        }
    }

    /**
     * Key of one parts list entry; showResults turns it into an AssemblyId plus running number,
     * and chooseEntries turns it into a PartListEntryId.
     */
    public static class AssemblyEntry {
        public String kVari;
        public String kVer;
        public String kLfdnr;

        public AssemblyEntry() {
            this.kVari = "";
            this.kVer = "";
            this.kLfdnr = "";
        }

        /**
         * Compares all three key parts as exact strings.
         */
        public boolean equals(Object obj) {
            if (obj instanceof AssemblyEntry) {
                AssemblyEntry other = (AssemblyEntry)obj;
                if (kVari.equals(other.kVari)
                        && kVer.equals(other.kVer)
                        && kLfdnr.equals(other.kLfdnr)) {
                    return true;
                }
            }
            return false;
        }

        public int hashCode() {
            return kVari.hashCode() + kVer.hashCode() + kLfdnr.hashCode();
        }
    }

    public static class AssemblyEntryList extends ArrayList<AssemblyEntry> {

        /**
         * Returns the entry already added, so the caller fills its fields afterwards.
         */
        public AssemblyEntry addEntry() {
            AssemblyEntry entry = new AssemblyEntry();
            add(entry);
            return entry;
        }

    }

    /**
     * List of criteria with a membership test based on isSameAs.
     */
    public static class CriteriaList extends ArrayList<SubstitutionCriteria> {

        /**
         * Linear scan that compares whole chains through isSameAs; returns on the first match.
         */
        public boolean containsCriteria(SubstitutionCriteria criteria) {
            for (SubstitutionCriteria entry : this) {
                if (entry.isSameAs(criteria)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    ImageResource2 getAdditionalInfoIcon() {
        // Substitution hits show no additional info icon.
        return null;
    }

    @Override
    public DefaultResultFields getDefaultResultFields() {
        return DefaultResultFields.ResultSubstitution;
    }

    @Override
    public void refresh() {
    }

    /**
     * Fires the reload request on the viewer's global project, not on this search's project field,
     * with parentForm as sender.
     */
    @Override
    public void prepare(BaseForm parentForm) {
        ReloadRequestEvent refreshEvent = new ReloadRequestEvent();
        refreshEvent.setSender(parentForm);
        ViewerStarter.getInstance().getProject().fireEvent(refreshEvent);
    }

    /**
     * Returns null when the viewer has no main connector or no subtitle is given. Otherwise it
     * returns a transparent grid-bag panel holding just the subtitle, which becomes clickable and
     * opens the graph.
     */
    @Override
    public GuiPanel createDetailControl(BaseForm baseForm, AbstractGuiControl aSubtitle) {
        if (ViewerStarter.getInstance().getMainConnector() == null) {
            return null;
        }
        GuiPanel panel = new GuiPanel(new LayoutGridBag());
        panel.setBackgroundColor(DesignColor.transparent);
        if (aSubtitle != null) {
            // The column index is the current child count, which is 0 for this new panel; vertical
            // gap is one grid unit.
            panel.addWithGridSpec(aSubtitle, panel.getChildren().size(),
                                  0, 1, 1, 0, 0,
                                  "w", "n", 0, 0, 0, AppContext.getInstance().getGridUnit());
            // a click on the subtitle opens the substitution graph
            aSubtitle.addEventListener(new BaseEventListener<ControlEvent>("mouseReleasedEvent") {
                @Override
                public void handleEvent(ControlEvent aEvent) {
                    // The graph is rebuilt on every click, so it always reflects the current
                    // criteria; the dialog is stored first so an anchor action taken inside the
                    // modal can close it.
                    SubstitutionGraph2 graphContainer = getSubstitutionGraph();
                    SubstitutionDialogContent content = new SubstitutionDialogContent(graphContainer);
                    ResponsiveDialog dialog = new ResponsiveDialog(content);
                    setDialog(dialog);
                    dialog.showModal();
                }
            });
            aSubtitle.setCursor2(DWCursor.Hand);
            return panel;
        }
        return null;
    }

    /**
     * Loads graph options from the project config, then picks how the anchor loader is filled. It
     * tries chains for the exact parts list entry first, then chains for the assembly and
     * material, and otherwise loads by part number alone. The graph is built into
     * substitutionGraphNode and wrapped in a SubstitutionGraph2 whose anchor listener navigates
     * via showResults.
     */
    public SubstitutionGraph2 getSubstitutionGraph() {
        SubstitutionCriteria criteria = getCriteria();
        SubstitutionGraphOptions options = new SubstitutionGraphOptions();
        options.loadOptions(getProject().getProjectConfig(), "DATABASE/RelatedInfo/Stueckliste/Subst");
        SubstitutionCallback callback = new SubstitutionCallback(getStructureItem().matNr, getStructureItem().matVer);
        SubstitutionGraphNode substitutionGraphNode = new SubstitutionGraphNode();
        SubstitutionAnchorLoader loader = new SubstitutionAnchorLoader();
        // Built from the head criterion only; later links in the chain do not influence the loader
        // choice.
        PartListEntryId eId = new PartListEntryId(criteria.vari, criteria.ver, criteria.lfdNr);
        if (ChainLinkQuery.hasChainsForEntry(getProject(), eId)) {
            loader.load(getProject(), eId.getKVari(), eId.getKVer(), eId.getKLfdnr());
        } else if (ChainLinkQuery.hasChains(getProject(), eId.getKVari(), eId.getKVer(), criteria.matNr, criteria.matVer)) {
            // Example: if the entry id has no chains but its variant and version have chains for
            // matNr/matVer, this assembly-plus-material path is used.
            loader.load(getProject(), eId.getKVari(), eId.getKVer(), criteria.matNr, criteria.matVer);
        } else {
            loader.load(getProject(), new PartId(criteria.matNr, criteria.matVer));
        }

        SubstitutionGraphBuilder.buildSubstitutionGraph(loader, substitutionGraphNode, getProject(),
                                       getProject().getDbConfig(), getProject().getDatabaseLanguage(),
                                       options, new SubstitutionGraph(), null,
                                       callback);
        // The listener captures this search, so activating an anchor navigates using this object's
        // entries and dialog.
        final AnchorListener callbackObject = () -> showResults();
        final SubstitutionGraph2 container = new SubstitutionGraph2(callbackObject,
                                                                     (node) -> node.addSubstitution(getProject(), substitutionGraphNode, true));
        return container;
    }

    /**
     * Uses the main connector's current form as event sender; an empty entry list does nothing and
     * leaves the dialog open.
     */
    private void showResults() {
        BaseForm form = ViewerStarter.getInstance().getMainConnector().getCurrentForm();
        AssemblyEntryList entries = getEntries();
        if (entries.isEmpty()) {
            return;
        }
        // Several entries need a user choice; exactly one is navigated to directly.
        if (entries.size() > 1) {
            applyMultipleEntries(form);
        } else {
            applySingleEntry(form);
        }
    }

    /**
     * Fires the navigation event with an empty PartsListEntries, the assembly of the single entry
     * and its running number, then closes the graph dialog with OK if one was opened.
     */
    private void applySingleEntry(BaseForm form) {
        AssemblyEntry entry = getEntries().get(0);
        getProject().fireEvent(new EventConstants(new PartsListEntries(), new AssemblyId(entry.kVari, entry.kVer),
                                                  entry.kLfdnr, true, true, form));
        if (dialog != null) {
            dialog.setModalResult(ModalResult.OK);
        }
    }

    /**
     * Navigates only when the selection holds exactly one entry; an empty selection or one with
     * several entries fires nothing and leaves the graph dialog open.
     */
    private void applyMultipleEntries(BaseForm form) {
        List<EtkDataPartListEntry> partListEntries = chooseEntries(form, new ArrayList<>());
        if (Utils.isNotEmptyCollection(partListEntries)) {
            if (partListEntries.size() == 1) {
                EtkDataPartListEntry entry = partListEntries.get(0);
                // Assembly and running number come from the chosen entry's own id rather than from
                // the AssemblyEntry it was loaded from.
                getProject().fireEvent(new EventConstants(new PartsListEntries(), new AssemblyId(entry.getAsId().getKVari(), entry.getAsId().getKVer()),
                                                          entry.getAsId().getKLfdnr(), true, true, form));
                if (dialog != null) {
                    dialog.setModalResult(ModalResult.OK);
                }
            }
        }
    }

    /**
     * Loads a data object for every recorded entry into the given list and opens a selection
     * dialog over them. The assembly shown is the owner of the first entry, so every entry is
     * presented against that one assembly. The return value is whatever the dialog reports and may
     * be null, as the annotation states.
     */
    @Nullable
    private List<EtkDataPartListEntry> chooseEntries(BaseForm form, List<EtkDataPartListEntry> partListEntries) {
        for (AssemblyEntry entry : getEntries()) {
            PartListEntryId entryId = new PartListEntryId(entry.kVari, entry.kVer, entry.kLfdnr);
            partListEntries.add(EtkDataObjectFactory.getPartListEntry(getProject(), entryId));
        }
        EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), partListEntries.get(0).getAsId().getOwnerAssemblyId());
        List<EtkDataPartListEntry> selectedList;
        // Non-desktop layouts use PartListSelectionDialog2 with the raw text keys; the desktop
        // path translates the keys itself before calling the static selector.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            selectedList = new PartListSelectionDialog2(form,
                                                        assembly,
                                                        partListEntries,
                                                        "!!Den gewünschten Einbauort auswählen",
                                                        "!!Auswahl Substitutionsergebnisse").showAndGetSelection();
        }
        else {
             selectedList = PartListSelectionDialog.selectPartListEntries(form,
                                                                                  assembly,
                                                                                  null,
                                                                                  partListEntries,
                                                                                  Translator.translate("!!Den gewünschten Einbauort auswählen"),
                                                                                  Translator.translate("!!Auswahl Substitutionsergebnisse"));
        }
        return selectedList;
    }
}
