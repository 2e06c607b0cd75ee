/*
 * Builds and walks a parts-list printout for one assembly. loadAssembly resets the cursors, reads
 * the parts-list entries and images, sorts them and writes each image's best variant to a file;
 * the print engine then steps through the data with the index, begin, advance and end methods of
 * StkListenBase. All cursors and counters sit in one ListenState, which saveState and restoreState
 * copy so a caller can return to an earlier position. An optional LinkMap from buildLinkMap ties
 * each part row to page numbers; with it, every pass (pageCounter) prints only the entries linked
 * to that page and at most one image. Plugins add print fields, row counts per entry and a list of
 * plugin pages (PageEntry), which extendPageRange and extendEntryRange can split over several
 * pages.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataObjectWithPart;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.EtkHotspotLinkHelper;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ListHelper;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasImageNaming;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasSqlNames;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.db.DbSortHelper;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only nested types and the static helper getPrintConfig; the list logic itself lives in the
 * abstract StkListenBase.
 */
public class printDataObjectBaseStkListen {

    /**
     * loadFromProjectProperty maps a stored int to these constants by ordinal, so their order
     * fixes the meaning of the config values 0, 1 and 2.
     */
    public enum TUseImageIndexValueTyp {
        UII_AUTOMATIC,
        UII_IMAGE_INDEX,
        UII_POS_NR
    }

    /**
     * Plain value holder for the image index options; copyFrom copies the three fields one by one,
     * and fieldName then refers to the same String as the source.
     */
    public static class ImageIndexSettings {

        public boolean enabled = false;
        public TUseImageIndexValueTyp imageIndexType = TUseImageIndexValueTyp.UII_AUTOMATIC;
        public String fieldName = "";

        public ImageIndexSettings() {
            enabled = false;
            imageIndexType = TUseImageIndexValueTyp.UII_AUTOMATIC;
            fieldName = "";
        }

        public void copyFrom(ImageIndexSettings source) {
            enabled = source.enabled;
            imageIndexType = source.imageIndexType;
            fieldName = source.fieldName;
        }
    }

    /**
     * Inclusive row span inside one part entry or plugin page, e.g. startRow 0 and endRow 29 cover
     * 30 rows.
     */
    public static class RowRange {

        public int startRow = 0;
        public int endRow = 0;

        public RowRange() {
            startRow = 0;
            // The constructor overrides the field initializer: endRow -1 marks an open end, whose
            // length getPageLength asks from a plugin and calcRowSpan computes, while a value of 0
            // or more fixes the span.
            endRow = -1;
        }
    }

    /**
     * One plugin page: groupIndex is the plugin index used with getPluginCount and getItemCount,
     * itemIndex the item inside that plugin, and rowRange the rows of that item that fall on this
     * page.
     */
    public static class PageEntry {

        public int groupIndex = 0;
        public int itemIndex = 0;
        public RowRange rowRange = null;

        public PageEntry() {
            rowRange = new RowRange();
        }
    }

    /**
     * Untyped list; getEntry casts, so anything other than a PageEntry stored here fails with a
     * ClassCastException on read. The boolean constructor ignores its argument.
     */
    public static class PageEntryList extends ArrayList {

        public PageEntryList() {
        }

        public PageEntryList(boolean ignored) {
        }

        public PageEntry getEntry(int index) {
            PageEntry result = null;
            result = (PageEntry)super.get(index);
            return result;
        }
    }

    /**
     * Print setting that owns its own ImageIndexSettings and fills it from the project
     * configuration.
     */
    public static class ImageIndexField extends de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintSettingBase {

        protected ImageIndexSettings settings = null;

        public ImageIndexField(String aDataType, String aConstant, de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintContainerObject container) {
            super(aDataType, aConstant, container);
            settings = new ImageIndexSettings();
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String aFileName) {
            // Reads three keys below the given path: "/Enabled" (default false), "/Typ" (default
            // 0, UII_AUTOMATIC) and "/Field" (default empty).
            getSettings().enabled = project.getConfig().getBoolean(aFileName + "/Enabled", false);
            // The stored int is used as an ordinal, so only 0, 1 and 2 are valid; any other value
            // makes values()[...] throw an ArrayIndexOutOfBoundsException.
            getSettings().imageIndexType = TUseImageIndexValueTyp.values()[project.getConfig().getInt(aFileName + "/Typ", 0)];
            getSettings().fieldName = project.getConfig().getString(aFileName + "/Field", "");
        }

        @Override
        public void copyFrom(de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintSettingBase source) {
            // The source must be an ImageIndexField; its settings are copied into this field's own
            // settings object rather than shared.
            settings.copyFrom(((ImageIndexField)source).settings);
        }

        public ImageIndexSettings getSettings() {
            return settings;
        }

    }

    /**
     * linkLists has one list per part row, in partEntries order, each holding page indices: 0 to
     * images.size() - 1 are image pages and images.size() is the extra page after the last image.
     * linkCount is the number of pages, and so the number of print passes.
     */
    public static class LinkMap {

        public ArrayList<List<Integer>> linkLists = null;
        public int linkCount = 0;

        public LinkMap() {
            linkLists = new ArrayList<List<Integer>>();
        }

        /**
         * An out-of-range row is ignored; later rows move down by one, so this must run together
         * with the removal of the same row from partEntries to keep rows aligned.
         */
        public void removeLinkList(int row) {
            if ((row < 0) || (row >= linkLists.size())) {
                return;
            }
            linkLists.remove(row);
        }

        /**
         * Drops a page and renumbers the rest, e.g. removing index 1 turns the list [0, 1, 2] into
         * [0, 1] and lowers linkCount from 3 to 2; a negative index is ignored.
         */
        public void removeIndexAndShift(int index) {
            if (index < 0) {
                return;
            }
            // Lowered once per call, whether or not any row held the removed index.
            linkCount--;
            for (int i = 0; i < linkLists.size(); i++) {
                List<Integer> subList = linkLists.get(i);
                // remove all links to the removed index; shift down all higher links
                List<Integer> newList = new ArrayList<Integer>();
                for (Integer link : subList) {
                    if (link == index) {
                        continue;
                    }
                    if (link > index) {
                        newList.add(link - 1);
                    } else {
                        newList.add(link);
                    }
                }
                linkLists.set(i, newList);
            }
        }

        /**
         * Returns false for a row outside linkLists or a null list; otherwise scans the whole row
         * for the page number.
         */
        public boolean hasLink(int row, int page) {
            if ((row < 0) || (row >= linkLists.size())) {
                return false;
            }
            List<Integer> subList = linkLists.get(row);
            if (subList == null) {
                return false;
            }
            boolean result = false;
            for (int i = 0; i < subList.size(); i++) {
                if (page == subList.get(i)) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * Every cursor and counter of a StkListenBase; the lists it walks (partEntries, pageEntries,
     * images) are not part of it, so copying this object saves positions only.
     */
    public static class ListenState {

        // print counters
        protected int firstCounter = 0;
        protected int secondCounter = 0;
        protected int pageCounter = 0;

        // stk specfic state for dealing with images and parts
        protected int imageIndex = 0;
        protected int entryIndex = 0;
        protected boolean inEntryModule = false;
        protected int partIndex = 0;
        protected int pageIndex = 0;
        protected int secondaryIndex = 0;
        protected int tertiaryIndex = 0;

        /**
         * Copies all ten fields, so a snapshot taken through SavedListenState holds the complete
         * cursor state.
         */
        protected void copyFrom(ListenState fromState) {
            firstCounter = fromState.firstCounter;
            secondCounter = fromState.secondCounter;
            pageCounter = fromState.pageCounter;
            imageIndex = fromState.imageIndex;
            entryIndex = fromState.entryIndex;
            inEntryModule = fromState.inEntryModule;
            pageIndex = fromState.pageIndex;
            partIndex = fromState.partIndex;
            secondaryIndex = fromState.secondaryIndex;
            tertiaryIndex = fromState.tertiaryIndex;
        }

    }

    /**
     * Snapshot returned by saveState; it owns a separate ListenState, so later moves of the live
     * cursors do not change it.
     */
    public static class SavedListenState extends de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase {

        protected ListenState state = null;

        public SavedListenState() {
            state = new ListenState();
        }
    }

    /**
     * Pairs a parts-list entry with the row span printed for it; after extendEntryRange several
     * PartEntry objects share one entry, each with its own range.
     */
    public static class PartEntry {

        private EtkDataPartListEntry entry = null;
        public RowRange range = null;

        public PartEntry(EtkDataPartListEntry aEntry) {
            entry = aEntry;
            range = new RowRange();
        }

        public EtkDataPartListEntry getEntry() {
            return entry;
        }

    }

    public static class PartEntryList extends ArrayList<PartEntry> {

        /**
         * Replaces the contents with new wrappers whose ranges are open (0 to -1), so any earlier
         * split of an entry is lost.
         */
        public void setEntries(List<EtkDataPartListEntry> partList) {
            clear();
            for (int i = 0; i < partList.size(); i++) {
                add(new PartEntry(partList.get(i)));
            }
        }

        /**
         * Returns the wrapped entries in list order; an entry split by extendEntryRange appears
         * once per piece.
         */
        public List<EtkDataPartListEntry> getEntries() {
            List<EtkDataPartListEntry> res = new ArrayList<EtkDataPartListEntry>();
            for (PartEntry entry : this) {
                res.add(entry.getEntry());
            }
            return res;
        }
    }

    /**
     * Kept parallel to images: position i describes images.get(i); loadImages adds one entry per
     * image and removeImage removes both at the same index.
     */
    public static class ImageEntryList extends ArrayList<de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintImageEntry> {
    }

    /**
     * Subclasses supply the root part, the assembly, the parts list per part, the field filling
     * and the sort field list; this class drives the cursors, pagination, links and plugin calls.
     */
    public static abstract class StkListenBase extends de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase {

        // we got potentially filtered images
        public List<EtkDataImage> images = null;

        // holds global links between the part list and image list
        protected LinkMap links = null;
        // holds the temporary files we have written for this part list
        protected ImageEntryList imageEntries = null;
        // holds the parts list and their calculated row "span" (needed for pagination)
        protected PartEntryList partEntries = null;
        // true: the images are passed through the project's image filter

        protected boolean filterImages = false;

        protected PageEntryList pageEntries = null;
        protected PartEntryList secondaryEntries = null;

        protected ListenState state = null;

        public StkListenBase(PasTreeNode aNode) {
            super(aNode);
            // Initialize saved state members
            state = new ListenState();
            // Starts inside the entry module so that markers for the first entry hold even before
            // beginEntryList is called.
            state.inEntryModule = true;

            // Create runtime resources
            partEntries = new PartEntryList();
            secondaryEntries = new PartEntryList();
            images = new ArrayList<EtkDataImage>();
            imageEntries = new ImageEntryList();
            pageEntries = new PageEntryList();
        }

        public abstract EtkDataObjectWithPart getRootPart();

        public abstract EtkDataAssembly getAssembly();

        /**
         * Fills the print fields for one part; applyFieldValues and sortPartList call it twice,
         * once with isUserDefine false and once with true.
         */
        public abstract void fillPartData(boolean isUserDefine, EtkDataObjectWithPart aPart, PartsListEntries collectedParts, ArrayList<Object> fields);

        public EtkDataImage getCurrentImage() {
            EtkDataImage result = null;
            // Without links, the drawing objects step imageIndex on right after taking the file
            // name and before their fields are filled, so index imageIndex - 1 is the image just
            // drawn, with a floor of 0. With links, each pass
            // (pageCounter) shows one image.
            if (!hasLinks()) {
                int index = Math.max(0, state.imageIndex - 1);
                if (index < images.size()) {
                    result = images.get(index);
                }
            } else {
                // On the extra page after the last image pageCounter equals images.size(), so no
                // image is returned there.
                if (getPageCounter() < images.size()) {
                    result = images.get(getPageCounter());
                }
            }
            return result;

        }

        /**
         * Returns the file name written by loadImages for the current image, or an empty string
         * past the last image.
         */
        public String getCurrentFileName() {
            return getImageFile(false);
        }

        /**
         * Erzeugt die Stückliste zum Parameter <code>part</code>
         *
         * @param part
         * @param addPartIfEmpty
         * @return
         */
        public abstract PartsListEntries buildPartsList(EtkDataObjectWithPart part, boolean addPartIfEmpty);

        /**
         * Builds the values of one print row: clears all fields, fills part data, resolves
         * functions, control-file values and fixed texts, and then lets the plugin and image steps
         * set their fields last, so those two steps can replace values written earlier. Every
         * element of fields must be a PrintDataField.
         */
        public void applyFieldValues(EtkDataObjectWithPart rootPart, EtkDataImage currentImage, PartsListEntries collectedParts,
                                     RowRange currentRowRange, ArrayList<Object> fields, boolean firstSpan) {
            // Clearing first keeps values from the previous row out of fields that none of the
            // later steps write.
            for (int i = 0; i < fields.size(); i++) {
                ((de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(i)).getDataValue().clear();
            }

            fillPartData(false, rootPart, collectedParts, fields);

            fillPartData(true, rootPart, collectedParts, fields);

            for (int i = 0; i < fields.size(); i++) {
                de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField currentField = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(i);
                if (currentField.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION) {

                    // Function fields get the result of resolveVariable, which receives firstSpan
                    // as well.
                    currentField.getDataValue().setText(resolveVariable(currentField.getValue(), firstSpan));
                }
                if (currentField.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_STEUERDATEI) {
                    currentField.getDataValue().setText(getVariable(currentField.getValue()));
                }

                if (currentField.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FEST_TEXT) {

                    // The field's user language number is turned into a string, translated and
                    // passed to resolveValue to form the fixed text.
                    currentField.getDataValue().setText(currentField.resolveValue(translateText(Long.toString(currentField.getUserLanguage()))));
                }
            }
            applyPartFields(rootPart, currentImage, fields, firstSpan, currentRowRange);
            applyImageFields(currentImage, fields);
        }

        /**
         * Map von Teile (nach Stücklistenreihenfolge) und Blatt-Index (nach Bildlistenreihenfolge)
         *
         * @param updateLinks        Nur wenn true wird eine Link-Map erstellt
         * @param defaultImageIndex  Mindestanzahl an Bildern, ab der eine Link-Map erstellt wird
         * @param createDefaultMap   true: Links über die Blattangaben in posField; false: Links über die Hotspots der Bilder
         * @param posField           Feld des Teils mit den Blattangaben; leer: keine Link-Map
         * @param createHotspotLinks wird nicht ausgewertet
         */
        public void buildLinkMap(boolean updateLinks, int defaultImageIndex, boolean createDefaultMap, String posField, boolean createHotspotLinks) {
            // Receives from findLinkedImages the last page index a part points to, which raises
            // linkCount when a part needs the extra page.
            ValueHolder<Integer> indexHolder = new ValueHolder<Integer>(0);

            // Clearing first means any failed condition below leaves no map, so hasLinks is false
            // and a single pass prints all entries.
            links = null;
            // no link map without posField
            if (!posField.equals("") && updateLinks && (images.size() >= defaultImageIndex)) {
                links = new LinkMap();
                // Starting at images.size() gives every image its own pass even if no part points
                // to it.
                links.linkCount = images.size();

                if (createDefaultMap) {
                    for (int i = 0; i < partEntries.size(); i++) {
                        List<Integer> list = findLinkedImages(indexHolder, partEntries.get(i).getEntry(), posField);
                        // Example: with 3 images, a part whose sheets match none of them gets page
                        // 3, indexHolder becomes 3 and linkCount rises to 4, adding the extra
                        // page.
                        links.linkCount = Math.max(links.linkCount, indexHolder.value + 1);
                        // Rows are appended in partEntries order, so row i belongs to
                        // partEntries.get(i).
                        links.linkLists.add(list);
                    }
                } else {
                    ArrayList<String> posValues = new ArrayList<String>();
                    // loop through parts, fill posValues
                    for (int i = 0; i < partEntries.size(); i++) {
                        // One empty row per part comes first so that the hotspot loop can add to
                        // row j directly.
                        links.linkLists.add(new ArrayList<Integer>());
                        String value = readPartField(partEntries.get(i).getEntry(), posField);
                        posValues.add(value);
                    }
                    EtkHotspotLinkHelper linkHelper = new EtkHotspotLinkHelper(getProject(), getAssembly());
                    // loop through images, link part j to image i if the image has a hotspot for it
                    for (int i = 0; i < images.size(); i++) {
                        EtkDataImage aImage = images.get(i);
                        for (int j = 0; j < partEntries.size(); j++) {
                            // Part j is linked to image i whenever the helper reports the part as
                            // on that image, so one part can land on several pages.
                            if (linkHelper.getHotspotState(partEntries.get(j).getEntry(), false, aImage, false).state == EtkHotspotLinkHelper.PartsState.ON_IMAGE) {
                                List<Integer> linkList = links.linkLists.get(j);
                                linkList.add(i);
                                links.linkLists.set(j, linkList);
                            }
                        }
                    }
                    // link all parts without a link to the last page
                    for (int i = 0; i < partEntries.size(); i++) {
                        if (links.linkLists.get(i).isEmpty()) {
                            // One part without any hotspot is enough to add the extra page:
                            // linkCount becomes images.size() + 1 and every such part points to
                            // page images.size().
                            links.linkCount = images.size() + 1; // last page
                            List<Integer> list = links.linkLists.get(i);
                            list.add(links.linkCount - 1);
                            links.linkLists.set(i, list);
                        }
                    }
                }
            }
        }

        /**
         * Drops every part that has no link to any page 0 to linkCount - 1; without a map it does
         * nothing. It walks backwards so removals do not shift rows still to be checked, and
         * removes the same row from partEntries and the link map to keep them aligned;
         * secondaryEntries is left as it is.
         */
        public void removeUnlinkedEntries() {
            boolean entryLinked;

            if (!Checks.isNotNull(links)) {
                return;
            }
            for (int i = partEntries.size() - 1; i >= 0; i--) {
                entryLinked = false;
                for (int j = 0; j < links.linkCount; j++) {
                    if (links.hasLink(i, j)) {
                        entryLinked = true;
                    }
                }
                if (!entryLinked) {
                    // remove from entries list
                    partEntries.remove(i);
                    // remove from link map
                    links.removeLinkList(i);
                }
            }
        }

        /**
         * Sets the pass counter to the first page, 0.
         */
        public void resetPartCounter() {
            state.pageCounter = 0;
        }

        /**
         * Without links getLinkCount is 1, so this becomes true after the first beginPass; with
         * linkCount 4 the pages are 0 to 3 and it becomes true when pageCounter reaches 4.
         */
        public boolean isLastPage() {
            return getPageCounter() >= getLinkCount();
        }

        public void beginPass() {
            String vari = "";
            String ver = "";
            // The callers run the first pass at the 0 set by resetPartCounter and call beginPass
            // after each pass, so pageCounter matches the link targets, image indices from 0.
            state.pageCounter++;

            // Rewinds the image, entry and plugin page cursors for the new pass and drops the
            // plugin pages of the previous one.
            resetImageIndex();
            beginEntryList();
            state.pageIndex = 0;
            pageEntries.clear();
            if (Checks.isNotNull(getPluginContext())) {
                // vari and ver stay empty when there is no assembly or it lacks K_VARI or K_VER;
                // every plugin is then told these values and whether links are active.
                if (Checks.isNotNull(getAssembly()) && getAssembly().attributeExists("K_VARI") && getAssembly().attributeExists("K_VER")) {
                    vari = getAssembly().getFieldValue("K_VARI");
                    ver = getAssembly().getFieldValue("K_VER");
                }
                for (int i = 0; i < getPluginContext().getPluginCount(); i++) {
                    getPluginContext().setPluginOption(i, vari, ver, hasLinks());
                }
            }
        }

        /**
         * Measured against getImageCount, so with links the end comes after one image, or at once
         * on the extra page.
         */
        public boolean isImageIndexEnd() {
            return state.imageIndex >= getImageCount();
        }

        public boolean isImageIndexStart() {
            return state.imageIndex == 0;
        }

        /**
         * Example with 3 linked images: passes 0, 1 and 2 have one image each, and pass 3 (the
         * extra page) has none.
         */
        public int getImageCount() {
            int result = 0;
            if (!hasLinks()) {
                result = images.size();
            } else {
                result = (getPageCounter() >= images.size()) ? 0 : 1;
            }
            return result;
        }

        /**
         * No lower bound is checked; getCurrentImage treats an index below 1 as image 0.
         */
        public void decrementImageIndex() {
            --state.imageIndex;
        }

        public void resetImageIndex() {
            state.imageIndex = 0;
        }

        public void incrementImageIndex() {
            ++state.imageIndex;
        }

        /**
         * Returns to the first entry linked to the current page and marks the start of the entry
         * module.
         */
        public void beginEntryList() {
            state.inEntryModule = true;
            state.entryIndex = 0;
            advanceToLinkedEntry();
        }

        /**
         * Leaving the module start here is what lets BeginOfModuleEntry markers hold only for the
         * first entry of a pass.
         */
        public void advanceEntry() {
            state.inEntryModule = false;
            ++state.entryIndex;
            advanceToLinkedEntry();
        }

        /**
         * Also skips forward to a linked entry, so the index read back can be larger than the one
         * set.
         */
        public void setEntryIndex(int i) {
            state.entryIndex = i;
            advanceToLinkedEntry();
        }

        /**
         * With links this is true once no entry from entryIndex onwards is linked to the current
         * page, even while entryIndex is still below the list size.
         */
        public boolean isEntriesEnd() {
            if (hasLinks()) {
                for (int i = state.entryIndex; i < partEntries.size(); i++) {
                    if (links.hasLink(i, getPageCounter())) {
                        return false;
                    }
                }
                return true;
            } else {
                return state.entryIndex >= partEntries.size();
            }
        }

        /**
         * True when the current assembly has no parts-list entries to print.
         */
        public boolean isEmpty() {
            return partEntries.isEmpty();
        }

        public boolean isInEntryModule() {
            return state.inEntryModule;
        }

        /**
         * Calls advanceToLinkedEntry first, so reading the current entry can move entryIndex;
         * returns null when no linked entry remains.
         */
        public PartEntry getCurrentEntry() {
            advanceToLinkedEntry();
            return (isEntriesEnd()) ? null : partEntries.get(state.entryIndex);
        }

        public int getEntryIndex() {
            return state.entryIndex;
        }

        public String getImageFile(boolean longVersion) {
            String result = "";
            if (isImageIndexEnd()) {
                return "";
            }
            // longVersion returns the stored title, which loadImages sets to an empty string; the
            // entry is chosen by imageIndex without links and by pageCounter with them, matching
            // getCurrentImage.
            if (longVersion) {
                if (!hasLinks()) {
                    result = imageEntries.get(state.imageIndex).fileTitle;
                } else {
                    result = imageEntries.get(getPageCounter()).fileTitle;
                }
            } else {
                if (!hasLinks()) {
                    result = imageEntries.get(state.imageIndex).fileName;
                } else {
                    result = imageEntries.get(getPageCounter()).fileName;
                }
            }
            return result;
        }

        /**
         * partIndex, secondaryIndex and tertiaryIndex are separate cursors over the same
         * secondaryEntries list; none of them looks at links or at entry splits, which change
         * partEntries only.
         */
        public void incrementPartIndex() {
            state.partIndex++;
        }

        public void setPartIndex(int value) {
            state.partIndex = value;
        }

        public boolean isPartsEnd() {
            return state.partIndex >= getSecondaryEntries().size();
        }

        public boolean isPartsStart() {
            return state.partIndex == 0;
        }

        /**
         * Returns null when partIndex lies outside secondaryEntries.
         */
        public EtkDataObjectWithPart getCurrentPart() {
            EtkDataObjectWithPart result = null;
            if ((state.partIndex < 0) || (state.partIndex >= getSecondaryEntries().size())) {
                return null;
            }
            result = getSecondaryEntries().get(state.partIndex).getEntry();
            return result;
        }

        public int getPartIndex() {
            return state.partIndex;
        }

        /**
         * Moving this cursor leaves partIndex and tertiaryIndex where they are.
         */
        public void resetSecondaryIndex() {
            state.secondaryIndex = 0;
        }

        public void incrementSecondaryIndex() {
            state.secondaryIndex++;
        }

        public void setSecondaryIndex(int value) {
            state.secondaryIndex = value;
        }

        public boolean isSecondaryEnd() {
            return state.secondaryIndex >= getSecondaryEntries().size();
        }

        public boolean isSecondaryStart() {
            return state.secondaryIndex == 0;
        }

        /**
         * Returns null when secondaryIndex lies outside secondaryEntries.
         */
        public PartEntry getSecondaryEntry() {
            if ((state.secondaryIndex < 0) || (state.secondaryIndex >= getSecondaryEntries().size())) {
                return null;
            }
            return getSecondaryEntries().get(state.secondaryIndex);
        }

        public int getSecondaryIndex() {
            return state.secondaryIndex;
        }

        /**
         * Third cursor over secondaryEntries, with the same bounds as the other two.
         */
        public void resetTertiaryIndex() {
            state.tertiaryIndex = 0;
        }

        public void incrementTertiaryIndex() {
            state.tertiaryIndex++;
        }

        public void setTertiaryIndex(int value) {
            state.tertiaryIndex = value;
        }

        public boolean isTertiaryEnd() {
            return state.tertiaryIndex >= getSecondaryEntries().size();
        }

        public boolean isTertiaryStart() {
            return state.tertiaryIndex == 0;
        }

        public PartEntry getTertiaryEntry() {
            if ((state.tertiaryIndex < 0) || (state.tertiaryIndex >= getSecondaryEntries().size())) {
                return null;
            }
            return getSecondaryEntries().get(state.tertiaryIndex);
        }

        public int getTertiaryIndex() {
            return state.tertiaryIndex;
        }

        /**
         * Grows pageEntries on demand: while pageIndex points past the list, appendPageEntry adds
         * the next plugin page; it stops when the index is covered or no plugin page is left.
         * Without a plugin context nothing is added.
         */
        public boolean isPageListEnd() {
            while ((state.pageIndex >= pageEntries.size()) && appendPageEntry()) {
            }
            return state.pageIndex >= pageEntries.size();
        }

        /**
         * Uses <= 0, so a negative pageIndex also counts as the start.
         */
        public boolean isPageStart() {
            return state.pageIndex <= 0;
        }

        public void incrementPageIndex() {
            state.pageIndex++;
        }

        public int getPageIndex() {
            return state.pageIndex;
        }

        public void setPageIndex(int value) {
            state.pageIndex = value;
        }

        /**
         * Returns 0 past the last plugin page. An open page takes the item's total row count from
         * the plugin minus its startRow, e.g. 40 rows with startRow 30 gives 10; a fixed range 30
         * to 39 also gives 10.
         */
        public int getPageLength() {
            PageEntry current;
            int result = 0;
            if (isPageListEnd()) {
                return 0;
            } else {
                current = pageEntries.getEntry(state.pageIndex);
                if (current.rowRange.endRow == -1) {
                    if (Checks.isNotNull(getPluginContext())) {
                        // Without a plugin context an open page has length 0.
                        result = getPluginContext().getPluginIntOption(current.groupIndex, getAssembly().getFieldValue("K_VARI"), getAssembly().getFieldValue("K_VER"),
                                                               current.itemIndex) - current.rowRange.startRow;
                    }
                } else {
                    result = current.rowRange.endRow - current.rowRange.startRow + 1;
                }
            }
            return result;
        }

        /**
         * Shortens the current plugin page to newLength rows and passes the rest on. Example: an
         * open page 0 to -1 with newLength 30 becomes 0 to 29 and a new page 30 to -1 of the same
         * group and item is inserted after it.
         */
        public void extendPageRange(int newLength) {
            PageEntry current;
            PageEntry next = null;
            PageEntry entry = null;
            int rowEnd;

            if (isPageListEnd()) {
                return;
            }
            current = pageEntries.getEntry(state.pageIndex);
            // Only the directly following page with the same group and item counts as the rest of
            // this item.
            if (pageEntries.size() > state.pageIndex + 1) {
                if ((pageEntries.getEntry(state.pageIndex + 1).groupIndex == current.groupIndex) && (pageEntries.getEntry(state.pageIndex + 1).itemIndex
                                                                                                    == current.itemIndex)) {
                    next = pageEntries.getEntry(state.pageIndex + 1);
                }
            }
            // The old end is kept so the tail page inherits it.
            rowEnd = current.rowRange.endRow;

            current.rowRange.endRow = current.rowRange.startRow + newLength - 1;

            if (Checks.isNotNull(next)) {
                // An existing tail only gets a new start; its own end stays.
                next.rowRange.startRow = current.rowRange.endRow + 1;
            } else {
                entry = new PageEntry();
                entry.groupIndex = current.groupIndex;
                entry.itemIndex = current.itemIndex;
                entry.rowRange.startRow = current.rowRange.endRow + 1;
                entry.rowRange.endRow = rowEnd;
                // Inserted right behind the current page, so the next incrementPageIndex reaches
                // the tail.
                pageEntries.add(state.pageIndex + 1, entry);
            }
        }

        /**
         * Reverses extendPageRange: a following page of the same group and item is joined into the
         * current one, e.g. 0 to 29 and 30 to -1 become 0 to -1.
         */
        public void mergePageRange() {
            PageEntry current = null;
            PageEntry next = null;
            if (isPageListEnd()) {
                return;
            } else {
                current = pageEntries.getEntry(state.pageIndex);
                if (pageEntries.size() > state.pageIndex + 1) {
                    if ((pageEntries.getEntry(state.pageIndex + 1).groupIndex == current.groupIndex) &&
                        (pageEntries.getEntry(state.pageIndex + 1).itemIndex == current.itemIndex)) {
                        next = pageEntries.getEntry(state.pageIndex + 1);
                        current.rowRange.endRow = next.rowRange.endRow;
                        pageEntries.remove(state.pageIndex + 1);
                    }
                }
            }
        }

        /**
         * Same result as calcRowSpan for the current entry.
         */
        public int getRowSpan(ArrayList<Object> fields) {
            int result = 0;
            result = calcRowSpan(fields);
            return result;
        }

        /**
         * Same split as extendPageRange, applied to the current part entry: a following PartEntry
         * for an entry with an equal getAsId() counts as its tail, otherwise a new PartEntry
         * sharing the same entry object is inserted after it. Example: an open range with
         * newLength 12 becomes 0 to 11, and the tail starts at row 12.
         */
        public void extendEntryRange(int newLength) {
            PartEntry current = null;
            PartEntry next = null;
            PartEntry entry = null;

            if (isEntriesEnd()) {
                return;
            } else {
                current = partEntries.get(state.entryIndex);
                if (partEntries.size() > state.entryIndex + 1) {
                    if (partEntries.get(state.entryIndex + 1).getEntry().getAsId().equals(current.getEntry().getAsId())) {
                        next = partEntries.get(state.entryIndex + 1);
                    }
                }

                int rowEnd = current.range.endRow;

                current.range.endRow = current.range.startRow + newLength - 1;

                if (Checks.isNotNull(next)) {
                    next.range.startRow = current.range.endRow + 1;
                } else {
                    entry = new PartEntry(current.getEntry());
                    entry.range.startRow = current.range.endRow + 1;
                    entry.range.endRow = rowEnd;
                    partEntries.add(state.entryIndex + 1, entry);
                }
            }
        }

        /**
         * Reverses extendEntryRange by joining a following piece of the same entry into the
         * current one and taking over its end row.
         */
        public void mergeEntryRange() {
            PartEntry current = null;
            PartEntry next = null;
            if (isEntriesEnd()) {
                return;
            } else {
                current = partEntries.get(state.entryIndex);
                if (partEntries.size() > state.entryIndex + 1) {
                    if (partEntries.get(state.entryIndex + 1).getEntry().getAsId().equals(current.getEntry().getAsId())) {
                        next = partEntries.get(state.entryIndex + 1);
                        current.range.endRow = next.range.endRow;
                        partEntries.remove(state.entryIndex + 1);
                    }
                }
            }
        }

        /**
         * The local variable named state is the new snapshot, not the state field.
         */
        @Override
        public de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase saveState() {
            de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase result = null;
            SavedListenState state = new SavedListenState();
            saveState(state);
            result = state;
            return result;
        }

        /**
         * The base part is saved by super first; only a SavedListenState receives the cursor copy,
         * other state objects get the base part alone.
         */
        @Override
        public void saveState(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase aState) {
            super.saveState(aState);
            if (aState instanceof SavedListenState) {
                ((SavedListenState)aState).state.copyFrom(state);
            }
        }

        /**
         * Restores cursors only; splits of partEntries or pageEntries made after the snapshot stay
         * in the lists.
         */
        @Override
        public void restoreState(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase aState) {
            super.restoreState(aState);
            if (aState instanceof SavedListenState) {
                state.copyFrom(((SavedListenState)aState).state);
            }

        }

        /**
         * Starts from super.canPrint and can only turn true into false. A config entry whose key
         * names a marker is suppressed while that marker holds; one whose value names it is
         * suppressed while it does not. Example: an entry with value "EndOfModuleEntry" prints
         * only once isEntriesEnd is true, and one with key "BeginOfModuleImages" only while
         * imageIndex is not 0.
         */
        @Override
        public boolean canPrint(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintConfigEntry config) {
            boolean result = false;

            result = super.canPrint(config);
            if (config.key.equals("BeginOfModuleEntry")) {
                if (state.inEntryModule) {
                    result = false;
                }
            }
            if (config.key.equals("EndOfModuleEntry")) {
                if (isEntriesEnd()) {
                    result = false;
                }
            }
            if (config.key.equals("BeginOfModuleImages")) {
                if (isImageIndexStart()) {
                    result = false;
                }
            }
            if (config.key.equals("EndOfModuleImages")) {
                if (isImageIndexEnd()) {
                    result = false;
                }
            }
            if (config.value.equals("BeginOfModuleEntry")) {
                if (!state.inEntryModule) {
                    result = false;
                }
            }
            if (config.value.equals("EndOfModuleEntry")) {
                if (!isEntriesEnd()) {
                    result = false;
                }
            }
            if (config.value.equals("BeginOfModuleImages")) {
                if (!isImageIndexStart()) {
                    result = false;
                }
            }
            if (config.value.equals("EndOfModuleImages")) {
                if (!isImageIndexEnd()) {
                    result = false;
                }
            }
            return result;
        }

        /**
         * Fills the fields for the whole assembly with its own parts list, the current image, no
         * row range and firstSpan false.
         */
        @Override
        public void processItems(ArrayList<Object> fields) {
            PartsListEntries partList;

            partList = buildPartsList(getAssembly(), false);
            applyFieldValues(getAssembly(), getCurrentImage(), partList, null, fields, false);

        }

        /**
         * Fills database fields served by a plugin. Both rootPart and the assembly must carry all
         * seven K_ attributes and a plugin context must exist, otherwise nothing is changed.
         */
        public void applyPartFields(EtkDataObjectWithPart rootPart, EtkDataImage currentImage, ArrayList<Object> fields, boolean firstSpan,
                                    RowRange currentRowRange) {
            ValueHolder<String> tableName = new ValueHolder<String>("");
            ValueHolder<String> fieldName = new ValueHolder<String>("");
            String formatSpec = null;
            String vari = "";
            String ver = "";
            de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintDataValue dataValue;
            int startRow = 0;
            // Without a row range the plugin gets 0 to -1, the open range.
            int endRow = -1;

            if (Checks.isNotNull(currentRowRange)) {
                startRow = currentRowRange.startRow;
                endRow = currentRowRange.endRow;
            }

            if (hasRequiredAttributes(rootPart) && hasRequiredAttributes(getAssembly())) {
                if (Checks.isNotNull(getPluginContext())) {
                    vari = getAssembly().getFieldValue("K_VARI");
                    ver = getAssembly().getFieldValue("K_VER");
                    for (int i = 0; i < fields.size(); i++) {
                        de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField currentField = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(i);
                        if ((currentField.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE)
                            && printDataObjectBase.stripBrackets(tableName, fieldName, currentField.getValue())) {
                            formatSpec = translateText(currentField.getLanguage());
                            // Every bracketed database field is cleared here, before it is checked
                            // whether a plugin serves it.
                            currentField.getDataValue().clear();
                            if (getPluginContext().isPluginPrintField(tableName.value, fieldName.value)) {
                                // For the first span the text comes from the current plugin page:
                                // its item and row range are passed, and isPageListEnd may append
                                // that page first.
                                if (firstSpan) {
                                    if (!isPageListEnd()) {
                                        PageEntry pageEntry = pageEntries.getEntry(getPageIndex());
                                        dataValue = currentField.getDataValue();
                                        dataValue.setText(getPluginContext().getPrintText(tableName.value, fieldName.value, vari, ver, formatSpec,
                                                                                                   pageEntry.itemIndex, pageEntry.rowRange.startRow,
                                                                                                   pageEntry.rowRange.endRow));
                                    }
                                } else {
                                    dataValue = currentField.getDataValue();
                                    // Otherwise the plugin formats the root part as KATALOG data
                                    // within the row range.
                                    dataValue.setText(getPluginContext().getPrintFieldText(tableName.value, fieldName.value, 0, getPluginReportType(),
                                                                                              "KATALOG", rootPart, formatSpec, startRow,
                                                                                              endRow));
                                    // An empty result falls back to the same field read from the
                                    // current image as IMAGES data.
                                    if (currentField.getDataValue().getText().equals("")) {
                                        dataValue = currentField.getDataValue();
                                        dataValue.setText(getPluginContext().getPrintFieldText(tableName.value, fieldName.value, 0, getPluginReportType(),
                                                                                                "IMAGES", currentImage, formatSpec, startRow,
                                                                                                endRow));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Only database fields of the IMAGES table that the image actually has are set; with a
         * null image nothing happens.
         */
        public void applyImageFields(EtkDataImage currentImage, ArrayList<Object> fields) {
            ValueHolder<String> tableName = new ValueHolder<String>("");
            ValueHolder<String> fieldName = new ValueHolder<String>("");

            String formatSpec = null;

            if (Checks.isNotNull(currentImage)) {
                for (int i = 0; i < fields.size(); i++) {
                    de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField currentField = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(i);
                    if (currentField.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE) {
                        PasSqlNames.setSqlNames(tableName, fieldName, currentField.getValue());
                        if (tableName.value.equals("IMAGES")) {
                            formatSpec = translateText(currentField.getLanguage());
                            if (currentImage.attributeExists(fieldName.value)) {
                                // Only a field the configuration or a plugin describes counts as a database
                                // column; getColumnDef would answer unknown fields with a generated entry.
                                ConfigDataEntry dataEntry = getProject().getProjectConfig().findFieldDescription(tableName.getValue(), fieldName.getValue());
                                if (dataEntry != null) {
                                    currentField.getDataValue().setTexts(currentImage.getFieldValue(fieldName.value, formatSpec, true), currentField.getValue());
                                } else {
                                    currentField.getDataValue().setTexts(currentImage.getFieldValue(fieldName.value), currentField.getValue());
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Sorts partList in place by the values of sortFields; with no sort fields the list is
         * unchanged. A string table gets column 0 for the original position and one column per
         * sort field.
         */
        public void sortPartList(List<EtkDataPartListEntry> partList, de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList sortFields) {
            T2DStringArray dataField = null;
            ArrayList<Object> sortColumnValues;

            if (sortFields.getFieldCount() > 0) {
                dataField = new T2DStringArray();
                dataField.setColumnCount(sortFields.getFieldCount() + 1);
                dataField.setRowCount(partList.size());

                for (int i = 0; i < partList.size(); i++) {
                    sortColumnValues = new ArrayList<Object>();
                    for (int j = 0; j < sortFields.getFieldCount(); j++) {
                        // The same field objects as in sortFields are collected, so the values
                        // fillPartData writes are read back through sortFields.getField(j).
                        sortColumnValues.add(sortFields.getField(j));
                    }

                    fillPartData(true, partList.get(i), null, sortColumnValues);
                    fillPartData(false, partList.get(i), null, sortColumnValues);
                    // Column 0 keeps the original position so the sorted table can reorder the
                    // real entries.
                    dataField.setCell(0, i, Long.toString(i));
                    for (int j = 0; j < sortFields.getFieldCount(); j++) {
                        dataField.setCell(j + 1, i, sortFields.getField(j).getDataValue().getText());
                    }
                }
                int[] sortColumns = new int[sortFields.getFieldCount()];
                SortType[] sortTypes = new SortType[sortFields.getFieldCount()];
                for (int i = 0; i < sortFields.getFieldCount(); i++) {
                    sortColumns[i] = i + 1;
                    sortTypes[i] = SortType.AUTOMATIC;
                }
                // Sorts by columns 1 to n, each compared automatically; column 0 only travels
                // along.
                dataField.sortByTypes(sortColumns, sortTypes);

                // A copy is taken before clearing so the original positions still resolve.
                List<EtkDataPartListEntry> tempPartList = new ArrayList<EtkDataPartListEntry>(partList);
                partList.clear();
                for (int i = 0; i < dataField.getRowCount(); i++) {
                    // Example: keys "B", "A", "C" for rows 0, 1, 2 sort to column-0 values 1, 0,
                    // 2, so the list becomes entries 1, 0, 2.
                    partList.add(tempPartList.get(Integer.parseInt(dataField.getCell(0, i))));
                }
            }
        }

        /**
         * Re-sorts the current part entries by the given fields and puts the same order into
         * partEntries and secondaryEntries.
         */
        public void applyFieldDefaults(de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList sortFields) {
            List<EtkDataPartListEntry> dataList;

            dataList = partEntries.getEntries();
            sortPartList(dataList, sortFields);
            // setEntries wraps the entries anew, so all row ranges are back to open.
            partEntries.setEntries(dataList);
            secondaryEntries.setEntries(dataList);
        }

        protected abstract de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList createFieldList();

        /**
         * For a path of two or more entries returns the part-list entry second from the end, for a
         * single entry that entry's owner assembly, and null for an empty path or one not found in
         * the database.
         */
        protected EtkDataObjectWithPart findHigherInstallationPart(PartsListEntries partPath) {
            int indexH = 0;
            EtkDataObjectWithPart result = null;
            boolean found = false;
            if (partPath.size() > 1) {
                // Example: a path of 4 entries uses index 2, the entry just above the last.
                indexH = partPath.size() - 2;
                result = EtkDataObjectFactory.getPartListEntry(getProject(), partPath.get(indexH));
                found = result.existsInDB();
            } else if (partPath.size() == 1) {
                indexH = partPath.size() - 1;
                result = EtkDataObjectFactory.getAssembly(getProject(), partPath.get(indexH).getOwnerAssemblyId());
                found = result.existsInDB();
            }
            return found ? result : null;
        }

        /**
         * Starts from the default assembly and picks the higher-level object by config.type; the
         * result is returned only when found and when isPartValid accepts it, otherwise null.
         */
        protected EtkDataObjectWithPart findHigherLevelPart(PartsListEntries partPath, de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.HigherLevelConfig config) {
            EtkDataObjectWithPart result = EtkDataObjectFactory.getDefaultAssembly();
            int indexH = 0;
            boolean found = false;

            // The root node needs no path; it is used when the root part has all required
            // attributes.
            if (config.type == printConfigPropertiesDataField.TPrintConfigDataFromHigherLevelType.PCDF_ROOT_KNOTEN) {
                if (isPartValid(getRootPart())) {
                    result = getRootPart();
                    found = true;
                }
            }

            // The other three types need a path and leave found false without one.
            if (Checks.isNotNull(partPath)) {

                if (config.type == printConfigPropertiesDataField.TPrintConfigDataFromHigherLevelType.PCDF_HIGHER_LEVEL_INSTALLATION_POINT) {
                    result = findHigherInstallationPart(partPath);
                    found = (result != null);
                }

                if (config.type == printConfigPropertiesDataField.TPrintConfigDataFromHigherLevelType.PCDF_HIGHER_LEVEL_EBENE) {
                    // levelNo counts upwards from the last entry: with 4 entries levelNo 0 uses
                    // index 3 and levelNo 1 index 2; a value outside 0 to 3 finds nothing.
                    if ((config.levelNo > partPath.size() - 1) || (config.levelNo < 0)) {
                        found = false;
                    } else {
                        indexH = partPath.size() - 1 - config.levelNo;
                        result = EtkDataObjectFactory.getAssembly(getProject(), partPath.get(indexH).getOwnerAssemblyId());
                        found = result.existsInDB();
                    }
                }

                if (config.type == printConfigPropertiesDataField.TPrintConfigDataFromHigherLevelType.PCDF_HIGHER_LEVEL_TYPE) {
                    found = false;

                    // Walks from the second-last entry down to 0 over owner assemblies whose
                    // K_EBENE equals typeName; the loop does not stop at a match, so the match
                    // with the lowest index wins.
                    for (int i = partPath.size() - 2; i >= 0; i--) {
                        EtkDataObjectWithPart levelPart = EtkDataObjectFactory.getAssembly(getProject(), partPath.get(i).getOwnerAssemblyId());
                        if (!levelPart.existsInDB()) {
                            continue;
                        }
                        if (config.typeName.equals(levelPart.getFieldValue("K_EBENE"))) {
                            indexH = i;
                            // typeCorrection shifts the matched index, e.g. a match at 1 with
                            // correction 1 uses index 2; shifted indices outside the path are
                            // skipped.
                            if (config.typeCorrection != 0) {
                                indexH += config.typeCorrection;
                            }
                            if ((indexH < 0) || (indexH >= partPath.size())) {
                                continue;
                            }
                            result = EtkDataObjectFactory.getAssembly(getProject(), partPath.get(indexH).getOwnerAssemblyId());
                            found = result.existsInDB();
                        }
                    }
                }
            }
            if (found) {
                found = isPartValid(result);
            }
            return found ? result : null;
        }

        /**
         * Same seven K_ attributes as hasRequiredAttributes; null also fails.
         */
        protected boolean isPartValid(EtkDataObjectWithPart part) {
            boolean result = true;
            if (!Checks.isNotNull(part)) {
                result = false;
            } else if (!part.attributeExists("K_VARI") || !part.attributeExists("K_VER")
                       || !part.attributeExists("K_SACH") || !part.attributeExists("K_SVER")
                       || !part.attributeExists("K_LFDNR") || !part.attributeExists("K_MATNR")
                       || !part.attributeExists("K_MVER")) {
                result = false;
            }
            return result;
        }

        protected boolean hasLinks() {
            return Checks.isNotNull(links);
        }

        /**
         * Without a link map there is one page, so a single pass prints everything.
         */
        protected int getLinkCount() {
            int result;
            if (Checks.isNotNull(links)) {
                result = links.linkCount;
            } else {
                result = 1;
            }
            return result;
        }

        // skips all entries that are not linked to the current page
        protected void advanceToLinkedEntry() {
            // The isEntriesEnd guard means the loop runs only when a linked entry lies ahead, so
            // it stops on that entry; otherwise entryIndex stays where it is.
            if (hasLinks() && !isEntriesEnd()) {
                while ((state.entryIndex < partEntries.size()) && !links.hasLink(state.entryIndex, getPageCounter())) {
                    state.entryIndex++;
                }
            }
        }

        /**
         * Order matters: resetState clears the lists and plugin state before the entries and
         * images are read again.
         */
        protected void loadAssembly(AssemblyId assemblyId, String language, boolean ignored) {
            resetState(assemblyId);
            loadPartEntries(assemblyId);
            loadImages(assemblyId, language);
        }

        /**
         * Clears links, lists and the entry, page, part, secondary and image cursors; pageCounter,
         * tertiaryIndex, inEntryModule and the two print counters keep their values.
         */
        protected void resetState(AssemblyId assemblyId) {
            links = null;
            // A new assembly starts in the normal page flow again.
            setNewPage(false);
            state.entryIndex = 0;
            state.pageIndex = 0;
            state.partIndex = 0;
            state.secondaryIndex = 0;
            pageEntries.clear();
            state.imageIndex = 0;
            if (Checks.isNotNull(getPluginContext())) {
                for (int i = 0; i < getPluginContext().getPluginCount(); i++) {
                    // Every plugin is told about the new assembly.
                    getPluginContext().openAssemblyInPlugin(i, assemblyId);
                }
            }
            partEntries.clear();
            secondaryEntries.clear();
            images.clear();
            imageEntries.clear();
        }

        protected void loadPartEntries(AssemblyId assemblyId) {
            EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), assemblyId);
            // The parts list is copied, so removing entries below leaves the assembly's own list
            // alone.
            List<EtkDataPartListEntry> partList = new ArrayList<EtkDataPartListEntry>(assembly.getPartList(null));
            Iterator<EtkDataPartListEntry> iterator = partList.iterator();
            while (iterator.hasNext()) {
                // Entries that refer to their own assembly (variant and version equal K_SACH and
                // K_SVER) are dropped before sorting and never printed.
                if (CachedEtkDb.isSameVariantAndVersion(iterator.next().getAttributes())) {
                    iterator.remove();
                }
            }
            // Sorting uses the subclass's field list, and both lists then get the same order.
            sortPartList(partList, createFieldList());
            partEntries.setEntries(partList);
            secondaryEntries.setEntries(partList);
        }

        // loads the images of the assembly and writes their best variant into files
        protected void loadImages(AssemblyId assemblyId, String language) {
            // Reads the images again, filters them, drops non-printable ones, sorts by sheet and
            // writes one file per image.
            EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), assemblyId);
            // images is replaced by a new list, so the filter and removals work on this copy.
            images = new ArrayList<EtkDataImage>(assembly.getImages());
            if (isFilterImages() && getProject().getFilter().isFilterActive()) {
                getProject().getFilter().filterObjects(images, getProject().getDatabaseLanguage());
            }
            removeNonPrintableImages();
            // Sorting by I_BLATT fixes the image positions that the link map later uses as page
            // numbers.
            DbSortHelper.sortByFields(images, new String[]{ "I_BLATT" }, SortType.AUTOMATIC);
            for (EtkDataImage image : images) {
                int index = 0;
                String altName = "";
                EtkDataPool bestImageVariant = image.getBestImageVariant(language, "PR");
                String fileName = "";
                // Without a variant or with empty bytes the file name stays empty, but an entry is
                // still added so imageEntries stays parallel to images.
                if (bestImageVariant != null) {
                    byte[] imgBytes = bestImageVariant.getImgBytes();
                    if ((imgBytes != null) && (imgBytes.length > 0)) {
                        fileName = PasImageNaming.resolveImagePath(getProject().getDatabase2(), image.getImagePoolNo(),
                                                                     image.getImagePoolVer(), bestImageVariant.getImgLanguage(),
                                                                     bestImageVariant.getImgUsage(), "", "?", getOutputDir());
                        // A failed write is only logged; the file name is stored anyway.
                        if (!DWFile.get(fileName).writeBytes(imgBytes)) {
                            Logger2.getInstance().logError("Cannot write file: " + fileName);
                        }
                    }
                }
                de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintImageEntry imageEntry = new de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintImageEntry();
                imageEntry.index = index;
                imageEntry.fileName = fileName;
                imageEntry.fileTitle = altName;
                imageEntries.add(imageEntry);
            }
        }

        /**
         * Number of items the plugin with this index reports for the assembly's K_VARI and K_VER;
         * 0 without a plugin context or without part entries.
         */
        protected int getItemCount(int groupIndex) {
            if (Checks.isNotNull(getPluginContext()) && hasPartEntries()) {
                return getPluginContext().getPluginValue(groupIndex, getAssembly().getFieldValue("K_VARI"), getAssembly().getFieldValue("K_VER"));
            }
            return 0;
        }

        private boolean hasPartEntries() {
            return (partEntries != null) && (partEntries.size() > 0);
        }

        /**
         * Appends the next plugin page with an open row range and returns whether one was found.
         * Example: plugins with 2, 0 and 1 items give (0,0), (0,1), (2,0), then false.
         */
        protected boolean appendPageEntry() {
            int itemIndex = 0;
            boolean found = false;
            if (Checks.isNotNull(getPluginContext())) {
                int groupIndex = -1;
                if (pageEntries.size() > 0) {
                    PageEntry last = pageEntries.getEntry(pageEntries.size() - 1);
                    groupIndex = last.groupIndex;
                    itemIndex = last.itemIndex;
                }
                // groupIndex -1 means no page yet; reaching the last item of a group also moves on
                // to the next group.
                if ((groupIndex < 0) || (itemIndex >= getItemCount(groupIndex) - 1)) {
                    // move on to the next group that has items
                    found = true;
                    do {
                        groupIndex++;
                        itemIndex = 0;
                        // Running past the last plugin ends the search without a page.
                        if (groupIndex >= getPluginContext().getPluginCount()) {
                            found = false;
                            break;
                        }
                    } while (getItemCount(groupIndex) <= 0);
                } else {
                    itemIndex++;
                    found = true;
                }
                if (found) {
                    PageEntry entry = new PageEntry();
                    entry.groupIndex = groupIndex;
                    entry.itemIndex = itemIndex;
                    entry.rowRange.startRow = 0;
                    entry.rowRange.endRow = -1;
                    pageEntries.add(entry);
                }
            }
            return found;
        }

        /**
         * Removes the image and its file entry at the same index; the index must be valid. Only
         * with updateLinks are page numbers renumbered; otherwise links above the index keep their
         * old numbers.
         */
        public void removeImage(int index, boolean updateLinks) {
            images.remove(index);
            imageEntries.remove(index);
            if ((links != null) && updateLinks) {
                links.removeIndexAndShift(index);
            }
        }

        /**
         * Returns the image pages for one part and sets lastIndex to the highest page used.
         * Example: images with sheets "1", "2", "3" and the field "2,3" give [1, 2] and lastIndex
         * 2; a field "9" matches nothing and gives [3], the extra page.
         */
        protected List<Integer> findLinkedImages(ValueHolder<Integer> lastIndex, EtkDataPartListEntry entry, String posField) {
            List<Integer> result = new ArrayList<Integer>();
            boolean addLastIndex = true;
            lastIndex.value = images.size();
            String sheets = readPartField(entry, posField);
            if (sheets.equals("")) {
                // no sheets given: link to all images
                lastIndex.value = images.size() - 1;
                for (int i = 0; i < images.size(); i++) {
                    result.add(i);
                }
                addLastIndex = false;
            } else {
                // The field value is split at commas and each image's I_BLATT is looked up in that
                // list.
                List sheetList = StringUtil.toStringList(sheets, ",");
                for (int i = 0; i < images.size(); i++) {
                    if (0 <= ListHelper.indexOf(sheetList, images.get(i).getFieldValue("I_BLATT"))) {
                        result.add(i);
                        lastIndex.value = i;
                        addLastIndex = false;
                    }
                }
            }
            // no image found: link to the page after the last image
            if (addLastIndex) {
                result.add(lastIndex.value);
            }
            return result;
        }

        /**
         * Builds a one-column field list for fieldName, loads its description from the project
         * config and reads the part's data in the database language; returns the first value, or
         * an empty string when there is none.
         */
        protected String readPartField(EtkDataObjectWithPart part, String fieldName) {
            String result = "";
            PartlistFieldList fieldList = new PartlistFieldList();
            SingleFieldColumn column = new SingleFieldColumn();
            column.getKey().setName(fieldName);
            fieldList.addField(column);
            fieldList.loadFields(getProject().getProjectConfig());
            List values = part.getDatenZuBauteil(getProject().getDatabaseLanguage(), fieldList.getFields());
            if (values.size() > 0) {
                result = (String)values.get(0);
            }
            return result;
        }

        /**
         * Starts at 1 row. When the current entry and the assembly have the required attributes
         * and a plugin context exists, every plugin is asked for the rows each bracketed database
         * field needs for the entry (KATALOG) and for the current image (IMAGES), and the largest
         * answer wins; those fields are cleared on the way.
         */
        protected int calcRowSpan(ArrayList<Object> fields) {
            ValueHolder<String> tableName = new ValueHolder<String>("");
            ValueHolder<String> fieldName = new ValueHolder<String>("");
            int result = 1;
            PartEntry current = getCurrentEntry();
            if (Checks.isNotNull(current) && hasRequiredAttributes(current.getEntry()) && hasRequiredAttributes(getAssembly())
                && Checks.isNotNull(getPluginContext())) {
                for (int i = 0; i < fields.size(); i++) {
                    de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField currentField = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(i);
                    if ((currentField.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE)
                        && printDataObjectBase.stripBrackets(tableName, fieldName, currentField.getValue())) {
                        String formatSpec = translateText(currentField.getLanguage());
                        currentField.getDataValue().clear();
                        for (int j = 0; j < getPluginContext().getPluginCount(); j++) {
                            if (getPluginContext().isPluginPrintField(tableName.value, fieldName.value)) {
                                result = Math.max(result,
                                                  getPluginContext().callPluginFunction(j, tableName.value, fieldName.value, 0,
                                                                                       getPluginReportType(), "KATALOG",
                                                                                       current.getEntry(), formatSpec));
                                if (Checks.isNotNull(getCurrentImage())) {
                                    result = Math.max(result,
                                                      getPluginContext().callPluginFunction(j, tableName.value, fieldName.value, 0,
                                                                                         getPluginReportType(), "IMAGES",
                                                                                         getCurrentImage(), formatSpec));
                                }
                            }
                        }
                    }
                }
            }
            // A split entry needs only its remaining rows: with 50 rows and startRow 30 the span
            // is 20, and a fixed range 0 to 29 gives 30 regardless of the plugins.
            if (Checks.isNotNull(current)) {
                if (current.range.startRow > 0) {
                    result -= current.range.startRow;
                }
                if (current.range.endRow >= 0) {
                    result = current.range.endRow - current.range.startRow + 1;
                }
            }
            return result;
        }

        /**
         * Same seven K_ attributes as isPartValid; null fails.
         */
        protected boolean hasRequiredAttributes(EtkDataObjectWithPart part) {
            boolean result = true;
            if (!Checks.isNotNull(part)) {
                result = false;
            } else if (!part.attributeExists("K_VARI") || !part.attributeExists("K_VER")
                       || !part.attributeExists("K_SACH") || !part.attributeExists("K_SVER")
                       || !part.attributeExists("K_LFDNR") || !part.attributeExists("K_MATNR")
                       || !part.attributeExists("K_MVER")) {
                result = false;
            }
            return result;
        }

        // removes images that only have 3D, original or preview variants
        protected void removeNonPrintableImages() {
            // Only active when the print configuration asks for 2D output; the backward loop keeps
            // removals from shifting images not yet checked.
            if (getPrintConfig(this).print2DOnlyProp.getBoolValue()) {
                for (int i = images.size() - 1; i >= 0; i--) {
                    EtkDataImage image = images.get(i);
                    boolean hasPrintableVariant = false;
                    for (EtkDataPool pool : image.getFilteredPoolVariants()) {
                        // One filtered variant that is neither of the listed types nor a 3D file
                        // is enough to keep the image.
                        if (!pool.isVariantOf("3D", "ORG", "PRE", "PRE3D") && !pool.fileIs3DImgType()) {
                            hasPrintableVariant = true;
                        }
                    }
                    if (!hasPrintableVariant) {
                        images.remove(i);
                    }
                }
            }
        }

        public boolean isFilterImages() {
            return filterImages;
        }

        public void setFilterImages(boolean filterImages) {
            this.filterImages = filterImages;
        }

        /**
         * The first and second counters are only stored here and copied with the state snapshot.
         */
        public int getFirstCounter() {
            return state.firstCounter;
        }

        public void setFirstCounter(int value) {
            state.firstCounter = value;
        }

        public int getSecondCounter() {
            return state.secondCounter;
        }

        public void setSecondCounter(int value) {
            state.secondCounter = value;
        }

        /**
         * Number of the current pass, used as the page number against the link map.
         */
        protected int getPageCounter() {
            return state.pageCounter;
        }

        protected PartEntryList getPartEntries() {
            return partEntries;
        }

        protected PartEntryList getSecondaryEntries() {
            return secondaryEntries;
        }

    }// StkListenBase

    /**
     * Returns the parent as print configuration, or null when there is no parent or it is of
     * another type.
     */
    private static printConfigTypes.PrintConfigBase getPrintConfig(StkListenBase aSelf) {
        printConfigTypes.PrintConfigBase result = null;
        if (Checks.isNotNull(aSelf.parent2)) {
            if (aSelf.parent2 instanceof printConfigTypes.PrintConfigBase) {
                result = (printConfigTypes.PrintConfigBase)aSelf.parent2;
            }
        }
        return result;
    }
}
