/*
 * Prepares the data for a catalogue print. CatalogPrinter walks sub-assembly entries depth first
 * from a root assembly into a list of AssemblyPath objects. It derives a list of catalogue items
 * from the same walk or a separately sorted one, plus configured sections. It keeps string tables
 * that link assemblies and part list entries to pages, for a sorted and grouped keyword index.
 * Every position the printing moves sits in one CatalogCursor, which saveState and restoreState
 * copy. finish must run first because it builds both lists; PrintConfig holds the sort and module
 * filter settings and turns the catalogue items into PDF bookmarks.
 */
package de.cyvelix.apps.etk.base.print.catalog;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.print.base.bookmarks.PdfBookmarksProperty;
import de.cyvelix.apps.etk.base.print.base.printConfigProperties;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBase;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintContainerObject;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintSettingBase;
import de.cyvelix.apps.etk.base.print.catalog.PrintCatalogHolder.CatalogCache;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataObjectWithPart;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.common.CustomPropertyLoader;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasNode;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasImageNaming;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasSqlNames;
import de.cyvelix.apps.etk.util.delphi.paswrapper.StringArraySet;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PrintWrapper;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasStrings;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.sort.SortUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only a holder: the types below are static nested classes, and getPrintConfig at the end finds
 * the PrintConfig a CatalogPrinter hangs under.
 */
public class printDataObjectCatalog {

    /**
     * One-shot question put to the printer. consumeContinueCheck calls shouldContinue once and
     * then drops the check, so each check is answered at most once. recordChapterPage acts on that
     * answer; applyPageNumbers ignores it.
     */
    public static abstract class ContinueCheck {
        public abstract boolean shouldContinue();
    }

    /**
     * Settings for the order of the catalogue item list. buildAssemblyTree reuses the assembly
     * list when sameAsBaugruppe holds and the two repeat settings agree. Otherwise it walks again
     * with sortObject, and keeps the walk order only when sortWithStruct holds. createBookmarks
     * reads the same two flags to decide whether bookmarks nest.
     */
    public static class InhaltSortConfig extends PrintSettingBase {

        public InhaltSortConfig(String aName, String aCaption, PrintContainerObject aParent) {

            super(aName, aCaption, aParent);

            // Field initializers run after super() and before this body, so these true values
            // replace the false initializers declared below. A new instance therefore starts with
            // both flags true, the same defaults that loadFromProjectProperty uses.
            sameAsBaugruppe = true;
            sortWithStruct = true;
            sortObject = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList("SortObject", "", null);
            // sortObject is owned by the parent container rather than by this setting, and the
            // setOwner override below keeps it that way when the owner changes.
            sortObject.setOwner(aParent);
        }

        @Override
        public void setOwner(PrintContainerObject aParent) {

            super.setOwner(aParent);
            sortObject.setOwner(aParent);
        }

        @Override
        public void loadFromProjectProperty(EtkProject c1, String s) {

            // Keys hang below the given prefix: for a prefix P the flags come from
            // P/SameAsBaugruppe and P/SortWithStruct, and the field list from P/SortObject. A
            // missing flag key yields true.
            sameAsBaugruppe = c1.getConfig().getBoolean(s + "/SameAsBaugruppe", true);
            sortWithStruct = c1.getConfig().getBoolean(s + "/SortWithStruct", true);
            sortObject.loadFromProjectProperty(c1, s + "/SortObject");
        }

        @Override
        public void copyFrom(PrintSettingBase src) {

            // Only another InhaltSortConfig is taken over; any other PrintSettingBase leaves this
            // setting as it was, without error.
            if (src instanceof InhaltSortConfig) {
                setSameAsBaugruppe(((InhaltSortConfig)src).getSameAsBaugruppe());
                setSortWithStruct(((InhaltSortConfig)src).getSortWithStruct());
                sortObject.copyFrom(((InhaltSortConfig)src).sortObject);
            }
        }

        public de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList sortObject = null;
        protected boolean sameAsBaugruppe = false;
        protected boolean sortWithStruct = false;

        public boolean getSameAsBaugruppe() {
            return sameAsBaugruppe;
        }

        public void setSameAsBaugruppe(boolean aValue) {
            sameAsBaugruppe = aValue;
        }

        public boolean getSortWithStruct() {
            return sortWithStruct;
        }

        public void setSortWithStruct(boolean aValue) {
            sortWithStruct = aValue;
        }
    }

    /**
     * Catalogue print configuration. Every property is created with this object as parent, and
     * each sort or grouping field list gets KATALOG, MAT and PREISE added to its table list.
     * CatalogPrinter reaches this object through getPrintConfig and takes nearly all of its
     * ordering and filtering decisions from these fields.
     */
    public static class PrintConfig extends printConfigTypes.PrintConfigBase {

        public PrintConfig(PasTreeNode aRootNode) {
            super(aRootNode);

            // Read by isRepeatBaugruppen and passed as aRepeat to the walk that builds the
            // assembly list. When it is false, an assembly already listed is not added again, and
            // neither is its whole subtree.
            repeatBaugruppen = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty("RepeatBaugruppen", "!!Baugruppen mehrfach drucken", this);
            repeatBaugruppen.setSecondBoolValue(false);
            // The same rule applied to the catalogue item list, read through
            // isRepeatBaugruppenInInhalt. Its bool value starts true here; when it differs from
            // repeatBaugruppen, buildAssemblyTree makes a second walk for the catalogue.
            repeatBaugruppenInInhalt = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty("RepeatBaugruppenInInhalt", "!!Baugruppen in Inhaltsverzeichnis mehrfach drucken", this);
            repeatBaugruppenInInhalt.setSecondBoolValue(true);
            repeatBaugruppenInInhalt.setBoolValue(true);

            // Sorts the sub-assembly entries of each assembly during the walk (sortPartList in
            // addAssemblyPaths). When baugruppenSortStruct is false it also sorts the finished
            // assembly list flat by these fields.
            baugruppenSort = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList("BaugruppenSort", "!!Sortierung der Unterbaugruppen", this);
            baugruppenSort.getTables().add("KATALOG");
            baugruppenSort.getTables().add("MAT");
            baugruppenSort.getTables().add("PREISE");

            // True keeps the depth-first walk order of the assembly list; false sorts that list
            // flat with baugruppenSort. When inhaltSort.sameAsBaugruppe holds, this flag also
            // decides whether bookmarks nest by structure.
            baugruppenSortStruct = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty("BaugruppenSortStruct", "!!Sortierung der Unterbaugruppen über die Struktur", this);
            baugruppenSortStruct.setSecondBoolValue(true);
            baugruppenSortStruct.setBoolValue(true);

            inhaltSort = new InhaltSortConfig("InhaltSort", "!!Sortierung des Inhaltsverzeichnisses", this);
            inhaltSort.sortObject.getTables().add("KATALOG");
            inhaltSort.sortObject.getTables().add("MAT");
            inhaltSort.sortObject.getTables().add("PREISE");

            // Fields that order the keyword index table. With no field set, sortIndexEntries falls
            // back to a fixed order by index table columns 4, 5, 3, 2 and 6 (K_MATNR, K_MVER,
            // page, K_LFDNR, row).
            stichWortSort = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList("StichWortSort", "!!Sortierung des Stichwortverzeichnisses", this);
            stichWortSort.getTables().add("KATALOG");
            stichWortSort.getTables().add("MAT");
            stichWortSort.getTables().add("PREISE");

            stichWortSort.setFlagged(true);

            // Index table rows whose values in these fields are equal form one keyword group in
            // groupIndexEntries; page function fields group by the raw stored page.
            stichWortGrouping = new printConfigPropertiesDataField.MultiValueProperty("StichWortGrouping", "!!Gruppierung des Stichwortverzeichnisses", this);
            stichWortGrouping.fieldList.getTables().add("KATALOG");
            stichWortGrouping.fieldList.getTables().add("MAT");
            stichWortGrouping.fieldList.getTables().add("PREISE");

            // Handed to the base printer by CatalogPrinter.createFieldList.
            stuecklistenSort = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList("StuecklistenSort", "!!Sortierung der Stücklisteneinträge", this);
            stuecklistenSort.getTables().add("KATALOG");
            stuecklistenSort.getTables().add("MAT");
            stuecklistenSort.getTables().add("PREISE");

            // Module filter rules. passesModuleFilter uses them to decide whether an assembly is
            // hidden, and isExcluded uses them to decide whether a hidden one still counts for the
            // directory.
            nichtAufzuloesendeTypen = new printConfigPropertiesDataField.ModuleFilterList("NichtAufzuloesendeTypen", "!!Diese Baugruppen nicht drucken", this);

            pdfBookMarks = new PdfBookmarksProperty("PDFBookMarks", "!!PDF-Lesezeichen", this);

        }

        @Override
        public void cloneWithParent(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase dataSet) {
            super.cloneWithParent(dataSet);
            addContentData(stichWortSort);
            addExtraData(stichWortGrouping);
        }

        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty repeatBaugruppen = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty repeatBaugruppenInInhalt = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList baugruppenSort = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty baugruppenSortStruct = null;
        public InhaltSortConfig inhaltSort = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList stichWortSort = null;
        public printConfigPropertiesDataField.MultiValueProperty stichWortGrouping = null;

        public de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList stuecklistenSort = null;
        public printConfigPropertiesDataField.ModuleFilterList nichtAufzuloesendeTypen = null;
        public PdfBookmarksProperty pdfBookMarks = null;

        /**
         * Replaces whatever the base created with bookmarks built from the printer's catalogue
         * items. For each configured language it makes one pass over the items, into a group node
         * per language or straight into the root. A section item becomes a node at the section's
         * first page; an assembly item becomes a node at the full page recorded for it. It moves
         * the printer's own catalogue cursor, which stands at the end afterwards, and does nothing
         * unless the data object is a CatalogPrinter.
         */
        @Override
        public void createBookmarks() {
            super.createBookmarks();
            getOutline().getRootNode().clear();

            getDataObjectBase().setCurrentMessage(Translator.translate("!!Lesezeichen erstellen..."));

            if (getDataObjectBase() instanceof CatalogPrinter) {
                CatalogPrinter pc = (CatalogPrinter)getDataObjectBase();
                int step = 0;
                int mi = pc.getItemCount(true) * pdfBookMarks.getLanguageIndices().size();
                for (int p = 0; p < pdfBookMarks.getLanguageIndices().size(); p++) {
                    // translateText turns the language index into a name. With languages DE, EN
                    // and FR, index 2 gives EN, index 7 is clamped to FR, and an index below 1
                    // gives DE.
                    String sub = getDataObjectBase().translateText(String.valueOf(pdfBookMarks.getLanguageIndices().get(p)));
                    PasNode cs;
                    if (pdfBookMarks.isGroupByLanguage()) {
                        // one bookmark group per language
                        cs = new PasNode();
                        getOutline().getRootNode().addChild(cs);
                        cs.caption = pdfBookMarks.getGroupCaption().getText(sub);
                    } else {
                        cs = getOutline().getRootNode();
                    }
                    // setCatalogIndex does not skip filtered assemblies, but advanceCatalogItem
                    // below does. Each later step therefore lands only on sections and on
                    // assemblies that pass passAssembly for the catalogue.
                    pc.setCatalogIndex(0);
                    PasNode pNode = null;
                    while (!pc.isCatalogEnd()) {
                        step++;
                        CatalogItem vObject = pc.getCurrentCatalogItem();
                        // A fresh list for each item, so the field values of one bookmark do not
                        // mix into the next.
                        ArrayList<Object> fox = new ArrayList<Object>();
                        if (vObject.isSection() && pdfBookMarks.isWithSections()) {
                            // A new DataFieldProperty receives the section field settings and
                            // their owner; its fields are then set to the current language and
                            // gathered in fox.
                            printConfigPropertiesDataField.DataFieldProperty pdi = new printConfigPropertiesDataField.DataFieldProperty(pdfBookMarks.getSectionFields().getName(), "", null);
                            pdi.copyFrom(pdfBookMarks.getSectionFields());
                            pdi.setOwner(pdfBookMarks.getSectionFields().getOwner());
                            for (int f = 0; f < pdi.getFieldCount(); f++) {
                                pdi.getField(f).setLanguage(sub);
                                fox.add(pdi.getField(f));
                            }
                            // The order matters: general field values come first, then the
                            // Sections columns from the section, then the page functions. The
                            // catalogue index is passed as the page argument because getPageValue
                            // and its siblings look up a catalogue item, not a page.
                            pc.applyFieldValues(null, null, null, null, fox, true);
                            pc.fillSectionValues(vObject.getSection(), null, fox);
                            pc.fillFunctionValues(fox, pc.getCatalogIndex());
                            PasNode tNode = new PasNode();
                            cs.addChild(tNode);
                            tNode.caption = pdi.formatText(null, sub);
                            tNode.pageIndex = vObject.getSection().section.firstPageNumber;
                        }
                        if (vObject.isAssembly()) {
                            String cp;
                            AssemblyId asId = vObject.getAssemblyPath().assembly.getAsId();
                            // The ebene field set is chosen by name. The first entry is the
                            // default, and the last entry whose name equals the assembly's ebene
                            // name replaces it, since the loop does not stop at a match.
                            if (pdfBookMarks.isWithEbenen() && pdfBookMarks.getEbeneFields().size() > 0) {
                                String ebeneName = EtkDataObjectFactory.getAssembly(getProject(), asId).getEbeneName();
                                printConfigPropertiesDataField.DataFieldProperty pli = pdfBookMarks.getEbeneFields().get(0);
                                for (int f = 0; f < pdfBookMarks.getEbeneFields().size(); f++) {
                                    if (ebeneName.equals(pdfBookMarks.getEbeneFields().get(f).getName())) {
                                        pli = pdfBookMarks.getEbeneFields().get(f);
                                    }
                                }
                                printConfigPropertiesDataField.DataFieldProperty pv = new printConfigPropertiesDataField.DataFieldProperty(pli.getName(), "", null);
                                pv.copyFrom(pli);
                                pv.setOwner(pli.getOwner());
                                for (int f = 0; f < pv.getFieldCount(); f++) {
                                    pv.getField(f).setLanguage(sub);
                                    fox.add(pv.getField(f));
                                }
                                // Path ids for this assembly, looked up in the catalogue index
                                // space by object identity, so that field values referring to
                                // higher levels can reach the parent entries.
                                PartsListEntries pLEList = pc.buildPartsList(vObject.getAssemblyPath().assembly, true);
                                pc.applyFieldValues(vObject.getAssemblyPath().assembly, null, pLEList, null, fox, true);
                                pc.fillFunctionValues(fox, pc.getCatalogIndex());
                                cp = pv.formatText(null, sub);
                            } else {
                                // Without ebene fields the caption is the assembly's single-line
                                // heading in the current language.
                                cp = EtkDataObjectFactory.getAssembly(pc.getProject(), asId).getHeading1SingleLine(null, -1, null, sub, sub);
                            }

                            PasNode vNode = new PasNode();
                            vNode.setData(vObject);

                            PasNode tNode = cs;
                            // Nesting follows the structure only when the catalogue order is the
                            // walk order. That is the case with the same sort as the assemblies
                            // plus baugruppenSortStruct, or with its own sort plus sortWithStruct.
                            // Otherwise every assembly becomes a direct child of cs.
                            if ((inhaltSort.getSameAsBaugruppe() == true) && (baugruppenSortStruct.getBoolValue() == true)
                                || (inhaltSort.getSameAsBaugruppe() == false) && (inhaltSort.getSortWithStruct() == true)) {
                                // attach below the nearest preceding assembly whose path contains this one
                                for (PasNode node = pNode; Checks.isNotNull(node) && Checks.isNotNull(node.getData())
                                        && node.getData() instanceof CatalogItem && ((CatalogItem)node.getData()).isAssembly(); node = node.parent) {
                                    // Example: this path (R,0001)(A,0005)(B,0005) is tested
                                    // against an earlier node's path (R,0001)(A,0001). Level 0
                                    // compares whole ids and matches. The last level compares only
                                    // the owning assembly A, so B is placed below A.
                                    if (vObject.getAssemblyPath().matchesPartList(((CatalogItem)node.getData()).getAssemblyPath())) {
                                        tNode = node;
                                        break;
                                    }
                                }
                            }
                            tNode.addChild(vNode);
                            vNode.caption = cp;
                            // findCatalogIndex maps the catalogue position to an index in the
                            // assembly list; getAssemblyPageIndex returns -1 when no full page is
                            // recorded for that index.
                            vNode.pageIndex = pc.getAssemblyPageIndex(pc.findCatalogIndex(pc.getCatalogIndex()));
                            // Only assembly nodes become the start of the next search. Section
                            // nodes never lie in the parent chain walked above, so an assembly
                            // after a section can still nest under the assembly before it.
                            pNode = vNode;
                        }
                        pc.advanceCatalogItem();
                    }
                }
            }
        }

        public int getPageOffset() {

            return 0;
        }
    }

    /**
     * One occurrence of an assembly in the walk. assembly is the module itself, targetAssembly is
     * the assembly whose entry led to it (the root for the root itself), partListIds is the entry
     * chain from the root, and numberPath is its dotted chapter number. The same module can occur
     * in several paths when repetition is allowed.
     */
    public static class AssemblyPath {

        public EtkDataAssembly assembly = null;
        public EtkDataAssembly targetAssembly = null;
        public PartsListEntries partListIds = null;
        public String numberPath = "";

        public AssemblyPath(EtkProject aProject, AssemblyId aAssembly, AssemblyId aTargetAssembly, PartsListEntries aPartListIds, String aNumberPath) {

            assembly = EtkDataObjectFactory.getAssembly(aProject, aAssembly);
            targetAssembly = EtkDataObjectFactory.getAssembly(aProject, aTargetAssembly);
            // A new list is filled from the walker's shared path, so the walker's later add, set
            // and remove calls leave this path as it was when it was created.
            partListIds = new PartsListEntries();
            partListIds.addAll(aPartListIds);
            numberPath = aNumberPath;
        }

        /**
         * With includeParent false only the modules must be equal. With true, targetAssembly and
         * the whole partListIds chain must be equal as well, which tells two occurrences of the
         * same module apart.
         */
        public boolean matchesAssembly(AssemblyPath bPath, boolean includeParent) {

            boolean result = true;

            result = assembly.getAsId().equals(bPath.assembly.getAsId());
            if (result == true && includeParent == true) {
                result = targetAssembly.getAsId().equals(bPath.targetAssembly.getAsId());
                if (partListIds.equals(bPath.partListIds) == false) {
                    result = false;
                }
            }
            return result;
        }

        /**
         * True when this path runs through bPath. This chain must be at least as long. Each level
         * of bPath except the last must equal this path's entry id when its lfdnr is set. The last
         * level, and any level with an empty lfdnr, only needs to name the same owning assembly.
         */
        public boolean matchesPartList(AssemblyPath bPath) {

            boolean result = false;
            PartListEntryId bId = null;
            PartListEntryId itemId = null;
            boolean last = false;

            result = partListIds.size() >= bPath.partListIds.size();
            if (result == true) {
                for (int i = 0; i < bPath.partListIds.size(); i++) {
                    last = (i == bPath.partListIds.size() - 1);
                    bId = bPath.partListIds.get(i);
                    itemId = partListIds.get(i);
                    if ((bId.getKLfdnr().isEmpty() == false) && (last == false)) {
                        result = itemId.equals(bId);
                    } else {
                        result = itemId.getOwnerAssemblyId().equals(bId.getOwnerAssemblyId());
                    }
                    if (result == false) {
                        break;
                    }
                }
            }
            return result;
        }
    }

    public static class AssemblyPathList extends ArrayList<AssemblyPath> {

        public AssemblyPath getPath(int aIndex) {

            return get(aIndex);
        }

        /**
         * Reorders the paths by the values of sfl read from each path's targetAssembly; an empty
         * sfl leaves the order unchanged.
         */
        public void sortByFields(de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList sfl, de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.StkListenBase aSource) {

            T2DStringArray ss = null;
            AssemblyPathList pl = null;
            int i = 0;
            int iter = 0;
            ArrayList<Object> fields = null;
            int[] sCol = null;
            SortType[] sType = null;

            if (sfl.getFieldCount() > 0) {
                // column 0 holds the original position, the following columns the sort values
                ss = new T2DStringArray();
                ss.setColumnCount(sfl.getFieldCount() + 1);
                ss.setRowCount(size());
                for (i = 0; i < size(); i++) {
                    fields = new ArrayList<Object>();
                    for (iter = 0; iter < sfl.getFieldCount(); iter++) {
                        fields.add(sfl.getField(iter));
                    }
                    // The configured field objects receive the values, so each row's texts are
                    // copied into the table before the next row overwrites them. Both fillPartData
                    // passes run: the first fills fields taken from a higher level, the second
                    // fields taken from the part itself.
                    aSource.fillPartData(true, getPath(i).targetAssembly, null, fields);
                    aSource.fillPartData(false, getPath(i).targetAssembly, null, fields);
                    ss.setCell(0, i, Long.toString(i));
                    for (iter = 0; iter < sfl.getFieldCount(); iter++) {
                        ss.setCell(iter + 1, i, sfl.getField(iter).getDataValue().getText());
                    }
                }
                sCol = new int[sfl.getFieldCount()];
                sType = new SortType[sfl.getFieldCount()];
                for (iter = 0; iter < sfl.getFieldCount(); iter++) {
                    sCol[iter] = iter + 1;
                    sType[iter] = SortType.AUTOMATIC;
                }
                // Example with one field: values b, a and c give the rows (0,b)(1,a)(2,c). After
                // sorting on column 1, column 0 reads 1, 0, 2, and the list is rebuilt in that
                // order from the copy pl.
                ss.sortByTypes(sCol, sType);
                pl = new AssemblyPathList();
                pl.addAll(this);
                clear();
                for (i = 0; i < ss.getRowCount(); i++) {
                    add(pl.getPath(Integer.parseInt(ss.getCell(0, i))));
                }
            }
        }
    }

    /**
     * Wraps a configured print section so that it can be an entry of the catalogue item list next
     * to assembly paths.
     */
    public static class SectionHolder {

        public printConfigTypes.PrintSection section = null;
    }

    /**
     * Catalogue entry that holds either an AssemblyPath or a SectionHolder in value.
     * getAssemblyPath and getSection cast without checking, so callers test isAssembly or
     * isSection first; calling the wrong getter throws ClassCastException.
     */
    public static class CatalogItem {

        public CatalogItem() {

            value = null;
        }

        protected Object value = null;

        public boolean isAssembly() {

            return value instanceof AssemblyPath;
        }

        public boolean isSection() {

            return value instanceof SectionHolder;
        }

        public AssemblyPath getAssemblyPath() {

            AssemblyPath result = null;

            result = (AssemblyPath)value;
            return result;
        }

        public SectionHolder getSection() {

            return (SectionHolder)value;
        }
    }

    /**
     * Raw list of CatalogItem objects; getItem casts each element.
     */
    public static class CatalogItemList extends ArrayList {

        public CatalogItemList() {
        }

        public CatalogItemList(boolean z) {
        }

        public CatalogItem getItem(int aIndex) {

            CatalogItem result = null;

            result = (CatalogItem)super.get(aIndex);
            return result;
        }

        /**
         * The dotted chapter number of an assembly item, or an empty string for a section item.
         */
        public String getPathNumber(int aIndex) {

            String result = "";

            if (getItem(aIndex).isAssembly()) {
                result = getItem(aIndex).getAssemblyPath().numberPath;
            }
            return result;
        }

        /**
         * Each path is rebuilt from its ids as a new AssemblyPath, so catalogue items never share
         * path objects with the list passed in; the assemblies are fetched again through
         * EtkDataObjectFactory.
         */
        public void addPaths(EtkProject c1, AssemblyPathList p) {

            CatalogItem item = null;
            int k = 0;

            for (k = 0; k < p.size(); k++) {
                item = new CatalogItem();
                item.value = new AssemblyPath(c1, p.getPath(k).assembly.getAsId(), p.getPath(k).targetAssembly.getAsId(), p.getPath(k).partListIds, p.getPath(k).numberPath);
                add(item);
            }
        }

        public void addSection(SectionHolder aSection) {

            CatalogItem item = null;

            item = new CatalogItem();
            item.value = aSection;
            add(item);
        }

        /**
         * Inserts at aIndex and shifts the later items; buildSectionItems relies on this to keep
         * the front sections in configuration order.
         */
        public void insertSection(int aIndex, SectionHolder aSection) {

            CatalogItem item = null;

            item = new CatalogItem();
            item.value = aSection;
            add(aIndex, item);
        }
    }

    /**
     * Index table row numbers that print as one keyword entry. separator marks a group that
     * moveIndexEntries created for the rows that did not fit; mergeIndexGroup folds such a group
     * back.
     */
    public static class IndexGroup extends ArrayList<Integer> {

        public boolean separator = false;
    }

    public static class IndexGroupList extends ArrayList<IndexGroup> {

        public IndexGroupList() {
        }

        public IndexGroupList(boolean z) {
        }

        public IndexGroup getGroup(int aIndex) {

            IndexGroup result = null;

            result = get(aIndex);
            return result;
        }
    }

    /**
     * Every position the printing moves, kept in one object so that saveState and restoreState can
     * copy them together. assemblyIndex points into assemblyPaths, catalogIndex into catalogItems,
     * indexGroupIndex into indexGroups and indexEntryIndex into entryList.
     */
    public static class CatalogCursor {

        protected int sectionCounter = 0;
        protected int chapterCounter = 0;
        protected int pageCounter = 0;
        protected int assemblyIndex = 0;
        protected int indexGroupIndex = 0;
        protected int catalogIndex = 0;
        protected int indexEntryIndex = 0;
        /**
         * First keyword group and first page index entry of the table part printed on the current
         * page; the tables set them back here when a page is printed again.
         */
        protected int keywordBookmark = 0;
        protected int pageIndexBookmark = 0;

        /**
         * Must list every field: a field left out here would keep its newer value when a saved
         * state is restored.
         */
        protected void copyFrom(CatalogCursor src) {

            sectionCounter = src.sectionCounter;
            chapterCounter = src.chapterCounter;
            pageCounter = src.pageCounter;
            assemblyIndex = src.assemblyIndex;
            indexGroupIndex = src.indexGroupIndex;
            catalogIndex = src.catalogIndex;
            indexEntryIndex = src.indexEntryIndex;
            keywordBookmark = src.keywordBookmark;
            pageIndexBookmark = src.pageIndexBookmark;
        }
    }

    /**
     * The saved printer state extended by a copy of the cursor. The copy lives in its own
     * CatalogCursor, so later moves of the printer's cursor do not change what is restored.
     */
    public static class CursorState extends de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.SavedListenState {

        public CursorState() {
            cursor = new CatalogCursor();
        }

        protected CatalogCursor cursor = null;
    }

    /**
     * Removes from a list of documentation records the documents (D_DSPRACH, D_NR, D_VER) that the
     * PDF documentation already holds for the same assembly, so a document is not printed twice.
     */
    public static class DocuFilter {

        /**
         * Shared with the printer, since getDocuFilter passes in its map; records added to the
         * printer's cache after the filter was made are still seen.
         */
        protected Map<AssemblyId, EtkRecordList> linkCache = null;

        public DocuFilter(Map<AssemblyId, EtkRecordList> aLinkCache) {
            linkCache = aLinkCache;
        }

        public void filter(AssemblyId aAssembly, EtkRecordList aRecords) {

            // An assembly with no cached records keeps all of aRecords.
            EtkRecordList cached = linkCache.get(aAssembly);
            if (cached == null) {
                return;
            }
            // Walked backwards so that removing a record does not shift the ones not yet checked.
            for (int i = aRecords.size() - 1; i >= 0; i--) {
                for (EtkRecord link : cached) {
                    if (isSameDocument(aRecords.get(i), link)) {
                        aRecords.remove(i);
                        break;
                    }
                }
            }
        }

        /**
         * All three fields must exist in both records and have equal string values; a field
         * missing on either side means the records differ.
         */
        protected boolean isSameDocument(EtkRecord aRecord, EtkRecord aLink) {

            for (String key : new String[]{ "D_DSPRACH", "D_NR", "D_VER" }) {
                if (!aRecord.fieldExists(key) || !aLink.fieldExists(key)
                        || !aRecord.getField(key).getAsString().equals(aLink.getField(key).getAsString())) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Catalogue printer. finish builds the assembly and catalogue lists; afterwards the shared
     * cursor moves through them while the print objects ask for the current assembly, catalogue
     * item, keyword group or page index entry. removePageRange and shiftPages keep the page table
     * and the index table in step with the pages.
     */
    public static class CatalogPrinter extends de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.StkListenBase {

        public CatalogPrinter(PasTreeNode aRootNode) {

            super(aRootNode);

            cursor = new CatalogCursor();
            rootAssembly = null;
            imagePath = "";
            // -1 means no limit: findPageNumber and getChapterLabel then treat every page as lying
            // inside the chapter part.
            maxChapterPage = -1;
            assemblyPaths = new AssemblyPathList();
            catalogItems = new CatalogItemList();
            // index table columns: 0 vari, 1 ver, 2 lfdnr, 3 page, 4 matnr, 5 mver, 6 row, 8 assembly index
            indexTable = new T2DStringArray();
            indexTable.setColumnCount(9);
            indexGroups = new IndexGroupList();
            // page table columns: 0 assembly index, 3 page, 7 full flag
            pageTable = new T2DStringArray();
            pageTable.setColumnCount(9);
            cursor.catalogIndex = 0;
            cursor.indexGroupIndex = 0;
            // The root assembly defaults to vari 0 with an empty ver; finish and buildAssemblyTree
            // start from these values.
            setAssemblyVari("0");
            setAssemblyVer("");

            languages = new ArrayList<String>();
            chapterPages = new ArrayList<Integer>();
            SortUtils.sort(chapterPages);
            sectionPages = new ArrayList<Integer>();
            SortUtils.sort(sectionPages);
            entryList = new printDataObjectBase.EntryList();
        }

        /**
         * Fills entryList with the page index rows to print and sets the entry cursor to the first
         * of them. Without withRange it takes the rows from the page after the last section page
         * not after start, up to start; sections at 4 and 10 with start 12 give pages 11 to 12.
         * With withRange it takes end to start first, then the section bound up to end minus 1;
         * section 4, start 12 and end 8 give 8 to 12, then 5 to 7.
         */
        public void selectEntries(int start, int end, boolean withRange) {

            cursor.indexEntryIndex = 0;
            entryList.clear();
            if (!withRange) {
                int last = start;
                int first = 0;
                for (int i = 0; i < sectionPages.size(); i++) {
                    if (sectionPages.get(i).intValue() <= start) {
                        first = Math.max(first, sectionPages.get(i).intValue() + 1);
                    }
                }
                collectEntryRange(first, last);
            } else {
                int last = start;
                int first = end;
                collectEntryRange(first, last);
                int previousLast = first - 1;
                int muster = 0;
                for (int i = 0; i < sectionPages.size(); i++) {
                    if (sectionPages.get(i).intValue() <= start) {
                        muster = Math.max(muster, sectionPages.get(i).intValue() + 1);
                    }
                }
                collectEntryRange(muster, previousLast);
            }
        }

        /**
         * Fills the values of the PrintDataField objects in fields. With withGroup only fields
         * whose higher level is enabled are filled, from the part that findHigherLevelPart picks
         * out of ls, and akt is ignored. Without withGroup only fields whose higher level is
         * disabled are filled, from akt itself, and only when hasRequiredAttributes(akt) holds.
         * Callers run both passes to fill a list completely.
         */
        @Override
        public void fillPartData(boolean withGroup, EtkDataObjectWithPart akt, PartsListEntries ls, ArrayList<Object> fields) {

            if (withGroup) {
                akt = null;
            }
            boolean isImage = hasRequiredAttributes(akt);

            if (withGroup == true) {
                for (int iter = 0; iter < fields.size(); iter++) {
                    PartlistFieldList cf = new PartlistFieldList();
                    de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(iter);
                    if ((field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE) && (field.getHigherLevel().enabled == true)) {
                        SingleFieldColumn item = new SingleFieldColumn();
                        item.getKey().setName(field.getValue());
                        item.setLanguage(translateText(Long.toString(field.getUserLanguage())));
                        cf.addField(item);
                        EtkDataObjectWithPart part = findHigherLevelPart(ls, field.getHigherLevel());
                        if (part != null) {
                            cf.loadFields(getProject().getProjectConfig());
                            // One column per field here, so the first returned value belongs to
                            // this field.
                            List data = part.getDatenZuBauteil("DE", cf.getFields());
                            if (data.size() > 0) {
                                field.getDataValue().setTexts((String)data.get(0), field.getValue());
                            }
                        }
                    }
                }
                for (int iter = 0; iter < fields.size(); iter++) {
                    de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(iter);
                    if ((field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_PART_PROPERTIES) && (field.getHigherLevel().enabled == true)) {
                        field.getDataValue().clear();
                        EtkDataObjectWithPart part = findHigherLevelPart(ls, field.getHigherLevel());
                        if (part != null) {
                            String data = "";
                            String language = translateText(Long.toString(field.getUserLanguage()));
                            T2DStringArray values = new CustomPropertyLoader(getProject()).buildCustomProperties(language, part.getFieldValue("K_VARI"),
                                    part.getFieldValue("K_VER"), part.getFieldValue("K_LFDNR"), part.getFieldValue("K_MATNR"),
                                    part.getFieldValue("K_MVER"));
                            // Custom properties arrive as rows. Rows whose column 0 equals the
                            // field value contribute their column 2, joined by CRLF; rows Color
                            // red, Size L and Color blue with field value Color give red, CRLF,
                            // blue.
                            for (int k = 0; k < values.getRowCount(); k++) {
                                if (values.getCell(0, k).equals(field.getValue())) {
                                    if (data.equals("") == false) {
                                        data += "\r\n";
                                    }
                                    data = data + values.getCell(2, k);
                                }
                            }
                            field.getDataValue().setText(data);
                        }
                    }
                }
            } else if (isImage == true) {
                PartlistFieldList cf = new PartlistFieldList();
                // map records which field each collected column came from. Fields [database a,
                // function, database b] give map [0, 2], so the second returned value goes to
                // fields[2].
                ArrayList<Integer> map = new ArrayList<Integer>();
                for (int iter = 0; iter < fields.size(); iter++) {
                    de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(iter);
                    if ((field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE) && (field.getHigherLevel().enabled == false)) {
                        SingleFieldColumn item = new SingleFieldColumn();
                        item.getKey().setName(field.getValue());
                        item.setLanguage(translateText(Long.toString(field.getUserLanguage())));
                        cf.addField(item);
                        map.add(Integer.valueOf(iter));
                    }
                }
                cf.loadFields(getProject().getProjectConfig());
                // A single query for all database columns of the part; the loop below pairs the
                // i-th returned value with the i-th column of cf.
                List data = akt.getDatenZuBauteil("DE", cf.getFields());
                for (int iter = 0; iter < data.size(); iter++) {
                    ((de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(map.get(iter))).getDataValue()
                            .setTexts((String)data.get(iter), cf.getField(iter).getKey().getName());
                }

                for (int iter = 0; iter < fields.size(); iter++) {
                    de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(iter);
                    if ((field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_PART_PROPERTIES) && (field.getHigherLevel().enabled == false)) {
                        field.getDataValue().clear();
                        String text = "";
                        String language = translateText(Long.toString(field.getUserLanguage()));
                        T2DStringArray values = new CustomPropertyLoader(getProject()).buildCustomProperties(language, akt.getFieldValue("K_VARI"),
                                akt.getFieldValue("K_VER"), akt.getFieldValue("K_LFDNR"), akt.getFieldValue("K_MATNR"),
                                akt.getFieldValue("K_MVER"));
                        for (int k = 0; k < values.getRowCount(); k++) {
                            if (values.getCell(0, k).equals(field.getValue())) {
                                if (!text.equals("")) {
                                    text += "\r\n";
                                }
                                text += values.getCell(2, k);
                            }
                        }
                        field.getDataValue().setText(text);
                    }
                }
            }
        }

        /**
         * Sets the Page, AllPages and Chapters function fields and leaves all other fields
         * unchanged. aPageNo is used as a catalogue item index, not as a page. Page gives the
         * label of the assembly's full page or of the section's first page, AllPages gives the
         * total-pages text, and Chapters gives the item's dotted number.
         */
        public void fillFunctionValues(ArrayList<Object> values, int aPageNo) {

            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = null;
            for (int j = 0; j < values.size(); j++) {
                field = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)values.get(j);
                if (field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION) {
                    if (field.getValue().equals("Page")) {
                        field.getDataValue().setText(getPageValue(aPageNo));
                    }
                    if (field.getValue().equals("AllPages")) {
                        field.getDataValue().setText(getAllPagesValue(aPageNo));
                    }
                    if (field.getValue().equals("Chapters")) {
                        field.getDataValue().setText(getChaptersValue(aPageNo));
                    }
                }
            }
        }

        public printConfigPropertiesDataField.MultiValueProperty getIndexGrouping() {

            printConfigPropertiesDataField.MultiValueProperty result = null;

            result = getPrintConfig(this).stichWortGrouping;
            return result;
        }

        public int maxChapterPage = 0;

        @Override
        public void applyPageNumbers(PasTreeNode n, PrintWrapper tableNames) {

            // Any pending continue check is used up here with its answer ignored, so it can no
            // longer decide recordChapterPage.
            consumeContinueCheck();

            super.applyPageNumbers(n, tableNames);
        }

        @Override
        public void prepare(PasTreeNode n) {

            for (int i = 0; i < assemblyPaths.size(); i++) {
                if (getAssemblyPageIndex(i) > -1) {

                }
            }
        }

        /**
         * Languages for translateText, in the order of the 1-based language indices.
         */
        public void setLanguages(List<String> l) {

            PasStrings.replaceContents(languages, l);
        }

        @Override
        public List<String> getAvailableNames() {
            List<String> result = null;

            result = languages;
            return result;
        }

        /**
         * Maps a language index to a name. Text that is neither an integer nor a known language
         * counts as index 1. An integer picks languages[index-1], clamped to the last entry; with
         * no languages, or an index below 1, the result is DE. A known language name is returned
         * unchanged.
         */
        @Override
        public String translateText(String idx) {

            String result = "";
            int i = 0;

            if ((StringUtil.isInteger(idx) == false) && (0 > Language.findIndex(idx))) {
                idx = "1";
            }
            if (StringUtil.isInteger(idx)) {
                result = "DE";
                i = Math.min(Integer.parseInt(idx) - 1, languages.size() - 1);
                if (i >= 0) {
                    result = languages.get(i);
                }
            } else {
                result = idx;
            }
            return result;
        }

        protected String assemblyCaption = "";

        public String getAssemblyVer() {
            return assemblyVer;
        }

        public void setAssemblyVer(String aValue) {
            assemblyVer = aValue;
        }

        protected String assemblyVer = "";

        public String getAssemblyVari() {
            return assemblyVari;
        }

        public void setAssemblyVari(String aValue) {
            assemblyVari = aValue;
        }

        protected String assemblyVari = "";
        protected EtkDataAssembly rootAssembly = null;

        /**
         * Maps a catalogue item index to an index in assemblyPaths. It looks first for the path
         * that matches fully (module, target and chain), then for any path of the same module.
         * Sections and indices out of range give -1.
         */
        public int findCatalogIndex(int aIndex) {

            int result = -1;
            int i = 0;

            result = -1;
            if ((aIndex >= 0) && (aIndex < catalogItems.size())) {
                for (i = 0; i < assemblyPaths.size(); i++) {
                    if (catalogItems.getItem(aIndex).isAssembly() && assemblyPaths.getPath(i).matchesAssembly(catalogItems.getItem(aIndex).getAssemblyPath(), true)) {
                        result = i;
                        break;
                    }
                }
                if (result < 0) {
                    for (i = 0; i < assemblyPaths.size(); i++) {
                        if (catalogItems.getItem(aIndex).isAssembly() && assemblyPaths.getPath(i).matchesAssembly(catalogItems.getItem(aIndex).getAssemblyPath(), false)) {
                            result = i;
                            break;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Adds one index row per distinct part list entry (K_VARI, K_VER, K_LFDNR) over all listed
         * assemblies. An entry met again in a repeated assembly keeps the assembly index of its
         * first occurrence. Keys of rows already present are seeded first, so a second call adds
         * only new entries. New rows start at page -1.
         */
        public void collectIndexEntries() {

            String index = "";
            Set<String> keys = new HashSet<String>();
            int i = 0;

            fillIndexKeys(keys);
            for (i = 0; i < assemblyPaths.size(); i++) {
                for (EtkDataPartListEntry ele : assemblyPaths.get(i).assembly.getPartList(null)) {
                    index = ele.getFieldValue("K_VARI") + "\t" + ele.getFieldValue("K_VER") + "\t" + ele.getFieldValue("K_LFDNR");

                    if (keys.contains(index) == false) {
                        addIndexEntry(ele, i);
                        keys.add(index);
                    }
                }
                assemblyPaths.get(i).assembly.unloadPartList();
            }
            setIndexDirty();
        }

        public void setIndexDirty() {

            indexDirty = true;
        }

        public boolean isRepeatBaugruppen() {

            boolean result = false;

            result = false;
            if (Checks.isNotNull(getPrintConfig(this))) {
                result = getPrintConfig(this).repeatBaugruppen.getBoolValue();
            }
            return result;
        }

        public boolean isRepeatBaugruppenInInhalt() {

            boolean result = false;

            result = false;
            if (Checks.isNotNull(getPrintConfig(this))) {
                result = getPrintConfig(this).repeatBaugruppenInInhalt.getBoolValue();
            }
            return result;
        }

        protected T2DStringArray indexTable = null;
        protected IndexGroupList indexGroups = null;
        /**
         * Set whenever index rows are added; sortIndexEntries sorts and regroups only while it is
         * set.
         */
        protected boolean indexDirty = false;
        protected T2DStringArray pageTable = null;
        protected List<String> languages = null;
        protected CatalogCache resultTable = null;
        protected ArrayList<Integer> chapterPages = null;
        protected ArrayList<Integer> sectionPages = null;
        protected printDataObjectBase.EntryList entryList = null;

        protected CatalogCursor cursor = null;

        public int getSectionCounter() {
            return cursor.sectionCounter;
        }

        public void setSectionCounter(int aValue) {
            cursor.sectionCounter = aValue;
        }

        public int getChapterCounter() {
            return cursor.chapterCounter;
        }

        public void setChapterCounter(int aValue) {
            cursor.chapterCounter = aValue;
        }

        public int getPageCounter() {
            return cursor.pageCounter;
        }

        public void setPageCounter(int aValue) {
            cursor.pageCounter = aValue;
        }

        /**
         * For headings, Chapters yields a fixed text instead of the chapter list of the current
         * page; other names go to the base.
         */
        @Override
        public String resolveVariable(String aFieldName, boolean IsHeading) {
            if (aFieldName.equals("Chapters")) {
                if (IsHeading) {
                    return "1000";
                } else {
                    return getChaptersText(getCurrentPage());
                }
            }
            return super.resolveVariable(aFieldName, IsHeading);
        }

        /**
         * Returns the first matching assembly at or after aIndex, else the last match before it,
         * else -1. With matches at 2 and 7, aIndex 5 gives 7, aIndex 9 gives 7 and aIndex 1 gives
         * 2.
         */
        public int findAssemblyIndexFrom(String vari, String ver, int aIndex) {

            int result = -1;
            AssemblyId eVE = null;
            int i = 0;

            result = -1;
            for (i = 0; i < assemblyPaths.size(); i++) {
                eVE = assemblyPaths.getPath(i).assembly.getAsId();
                if (Arrays.equals(new String[]{vari, ver}, new String[]{eVE.getKVari(), eVE.getKVer()})) {
                    result = i;
                    if (i >= aIndex) {
                        break;
                    }
                }
            }
            return result;
        }

        @Override
        public int getPluginReportType() {
            return de.cyvelix.apps.etk.plugins.EtkPluginHelper.AllowedReportType.CATALOG.ordinal();
        }

        /**
         * The current assembly while the cursor is inside the list, and the root assembly once it
         * has passed the end.
         */
        @Override
        public EtkDataAssembly getAssembly() {

            EtkDataAssembly result = null;

            if (isAssembliesEnd() == false) {
                result = assemblyPaths.getPath(cursor.assemblyIndex).assembly;
            } else {
                result = getRootAssembly();
            }
            return result;
        }

        @Override
        public int getAssemblyIndex() {

            int result = 0;

            result = cursor.assemblyIndex;
            return result;
        }

        public EtkDataAssembly getRootAssembly() {
            return rootAssembly;
        }

        /**
         * finish writes the file path of the first root image here; getDocumentType returns it.
         */
        protected String imagePath = "";

        @Override
        public String getDocumentType() {

            String result = "";

            result = imagePath;
            return result;
        }

        /**
         * Finds the assembly index whose recorded page is the closest at or before afterPage, and
         * full rows win. A full row replaces a non-full one at the same distance; once a full row
         * is chosen, non-full rows are ignored. Rows (assembly 3, page 10, not full), (4, 10,
         * full) and (5, 8, full) with afterPage 12: 3 is taken at distance 2, 4 replaces it at the
         * same distance, and 5 loses at distance 4. Returns -1 past maxChapterPage or when no row
         * lies at or before.
         */
        public int findPageNumber(int afterPage) {

            int result = -1;
            int i = 0;
            int page = 0;
            boolean alsoFull = false;
            int lowest = -1;
            boolean cFull = false;

            cFull = false;
            lowest = -1;
            result = -1;
            if ((afterPage <= maxChapterPage) || (maxChapterPage < 0)) {
                for (i = 0; i < pageTable.getRowCount(); i++) {
                    page = Integer.parseInt(pageTable.getCell(3, i));
                    alsoFull = (pageTable.getCell(7, i).equals("1"));
                    if ((cFull == alsoFull) || alsoFull) {
                        if ((page <= afterPage) && ((afterPage - page < lowest) || (lowest < 0))) {
                            lowest = (afterPage - page);
                            cFull = alsoFull;
                            result = Integer.parseInt(pageTable.getCell(0, i));
                        }
                    }
                    if ((cFull == false) && (alsoFull == true) && (page <= afterPage)) {
                        if ((afterPage - page) == lowest) {
                            lowest = (afterPage - page);
                            cFull = alsoFull;
                            result = Integer.parseInt(pageTable.getCell(0, i));
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Records the page of an assembly: aPage is the assembly index (column 0) and aIndex the
         * page (column 3). Each assembly has one row. It is written when new, or when a full
         * record replaces a non-full one, and a full row is never overwritten. Non-full at page 5,
         * then full at 7, then non-full at 9 leaves page 7 marked full.
         */
        @Override
        public void onPageMove(int aPage, int aIndex, boolean isFull) {

            int found = 0;
            int i = 0;
            String full = "";

            found = -1;
            for (i = 0; i < pageTable.getRowCount(); i++) {
                if (aPage == Integer.parseInt(pageTable.getCell(0, i))) {
                    found = i;
                    break;
                }
            }
            if (found < 0) {
                pageTable.setRowCount(pageTable.getRowCount() + 1);
                found = pageTable.getRowCount() - 1;
            }
            full = pageTable.getCell(7, found);
            if (("".equals(full)) || ((isFull == true) && ("1".equals(full) == false))) {
                pageTable.setCell(0, found, Long.toString(aPage));
                pageTable.setCell(3, found, Long.toString(aIndex));
                pageTable.setCell(7, found, "0");
                if (isFull == true) {
                    pageTable.setCell(7, found, "1");
                    // A full record also gives this same page to the hidden ancestors of this
                    // assembly that have no full page yet; see collectIndexRange.
                    collectIndexRange(aPage, aIndex);
                }
            }
        }

        public String getAssemblyCatalogLabel(int aIndex) {

            String result = "";
            int i = 0;

            result = "";
            i = getAssemblyPageIndex(aIndex);
            if (i >= 0) {
                result = getPageLabel(i);
            }
            return result;
        }

        /**
         * Only full rows count; the result is -1 when the assembly has no full page.
         */
        public int getAssemblyPageIndex(int aIndex) {

            int result = -1;
            String page = "";

            for (int i = 0; i < pageTable.getRowCount(); i++) {
                if (pageTable.getCell(7, i).equals("1") && pageTable.getCell(0, i).equals(Long.toString(aIndex))) {
                    page = pageTable.getCell(3, i);
                    if ((page.equals("") == false) && StringUtil.isInteger(page)) {
                        result = Integer.parseInt(page);
                    }
                }
            }
            return result;
        }

        /**
         * Length of the path's entry chain, taken from assemblyPaths or, with useCataloged, from
         * the catalogue items. Sections and indices out of range give 0.
         */
        public int getPartCount(int aIndex, boolean useCataloged) {

            int result = 0;

            if (!useCataloged) {
                if ((aIndex >= 0) && (assemblyPaths.size() > aIndex)) {
                    result = assemblyPaths.getPath(aIndex).partListIds.size();
                }
            } else if ((aIndex >= 0) && (catalogItems.size() > aIndex) && catalogItems.getItem(aIndex).isAssembly()) {
                result = catalogItems.getItem(aIndex).getAssemblyPath().partListIds.size();
            }
            return result;
        }

        /**
         * The path is found by object identity, since findItemIndex compares with ==. part must be
         * the very assembly object held in the chosen list; otherwise the result is empty. The
         * result is a new list holding the path's ids.
         */
        @Override
        public PartsListEntries buildPartsList(EtkDataObjectWithPart part, boolean useCataloged) {

            PartsListEntries result = new PartsListEntries();
            int index = findItemIndex(part, useCataloged);
            if (index >= 0) {
                AssemblyPath aPath = getAssemblyEntry(index, useCataloged);
                if (null != aPath) {
                    result.addAll(aPath.partListIds);
                }
            }
            return result;
        }

        /*
         * "Page"
         */
        public String getPageValue(int aIndex) {

            // aIndex must be a valid catalogue index, because getCatalogItem returns null outside
            // the list.
            String result = "";
            if (getCatalogItem(aIndex).isAssembly()) {
                result = getAssemblyCatalogLabel(findCatalogIndex(aIndex));
            } else if (getCatalogItem(aIndex).isSection()) {
                result = getPageLabel(getCatalogItem(aIndex).getSection().section.firstPageNumber);
            }
            return result;
        }

        /*
         * "AllPages"
         */
        public String getAllPagesValue(int aIndex) {

            // Uses the same lookup as getPageValue, so it needs a valid catalogue index as well.
            String result = "";
            if (getCatalogItem(aIndex).isAssembly()) {
                result = getAssemblyAllPagesLabel(findCatalogIndex(aIndex));
            } else if (getCatalogItem(aIndex).isSection()) {
                result = getTotalPagesText(getCatalogItem(aIndex).getSection().section.lastPageNumber);
            }
            return result;
        }

        /*
         * "Chapters"
         */
        public String getChaptersValue(int aIndex) {

            String result = "";
            result = getCatalogLabel(aIndex);
            return result;
        }

        /**
         * Fills fields of table Sections named Column1 to Column10 from the matching field of the
         * section's main index data; Column3 takes field 2. A literal value is used as it is;
         * otherwise the value is resolved in the field's language. Such fields are cleared first,
         * so a column the section does not have stays empty.
         */
        public void fillSectionValues(SectionHolder aSection, de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.RowRange range, ArrayList<Object> fields) {

            int f = 0;
            String language = "";
            ValueHolder<String> thisTable = new ValueHolder<String>("");
            ValueHolder<String> thisField = new ValueHolder<String>("");
            int col = 0;

            for (f = 0; f < fields.size(); f++) {
                de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)fields.get(f);
                if (field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE) {
                    PasSqlNames.setSqlNames(thisTable, thisField, field.getValue());
                    if (thisTable.value.equals("Sections")) {
                        field.getDataValue().clear();
                        col = -1;
                        for (int i = 1; i < 11; i++) {
                            if (thisField.value.equals("Column" + Long.toString(i))) {
                                col = i - 1;
                            }
                        }
                        if ((col >= 0) && (aSection.section.mainIndexDataProp.getFieldCount() > col)) {
                            if (aSection.section.mainIndexDataProp.getField(col).isLiteralValue()) {
                                field.getDataValue().setText(aSection.section.mainIndexDataProp.getField(col).getValue());
                            } else {
                                // Column language indices are 1-based, as translateText expects.
                                language = translateText(Long.toString(aSection.section.mainIndexDataProp.getField(col).getUserLanguage()));
                                field.getDataValue().setText(aSection.section.mainIndexDataProp.getField(col).resolveValue(language));
                            }
                        }
                    }
                }
            }
        }

        /**
         * Builds both lists, moves both cursors to the first item that passes the module filter,
         * loads the first assembly and writes the first root image to the output folder. Every
         * later step needs the lists built here. When updateProgress returns true after the build,
         * nothing else happens and imagePath keeps its former value.
         */
        @Override
        public void finish() {

            setProgressState(Translator.translate("!!Inhaltsverzeichnis wird erstellt"), 0, -1);
            buildAssemblyTree();
            if (updateProgress() == false) {
                cursor.catalogIndex = 0;
                advanceToNextAssembly();
                advanceToNextCatalogItem();

                printAssembly(getCurrentAssemblyId(), getAssemblyCaption(), hasStkLstSection(getCurrentEbeneName()));
                rootAssembly = EtkDataObjectFactory.getAssembly(getProject(), new AssemblyId(getAssemblyVari(), getAssemblyVer()));
                DBDataObjectAttributesList img;
                // Real assemblies read their image records from IMAGES by I_TIFFNAME and I_VER;
                // virtual ones take the attributes of the assembly's images.
                if (!Id.isVirtual(getAssemblyVari())) {
                    img = getProject().getDbObjectsLayer().getAttributeListByIds("IMAGES", new String[]{"I_TIFFNAME", "I_VER"},
                                                                      new String[]{getAssemblyVari(), getAssemblyVer()}, null);
                } else {
                    img = new DBDataObjectAttributesList();
                    for (EtkDataImage image : rootAssembly.getImages()) {
                        img.add(image.getAttributes());
                    }
                }
                if (isFilterImages() && getProject().getFilter().isFilterActive()) {
                    getProject().getFilter().filterRecords("IMAGES", img, getProject().getDatabaseLanguage());
                }
                // Sorted by I_BLATT, so the record with the lowest sheet comes first; only that
                // record becomes the document image.
                img.sortByFieldsWithTypes(new String[]{"I_BLATT"}, new SortType[]{SortType.AUTOMATIC});
                imagePath = "";
                if (img.getCount() > 0) {
                    String images = img.get(0).getField("I_IMAGES").getAsString();
                    String pVer = img.get(0).getField("I_PVER").getAsString();
                    String blatt = img.get(0).getField("I_BLATT").getAsString();
                    EtkDataPool pool = EtkDataObjectFactory.getImage(getProject(), new AssemblyId(getAssemblyVari(), getAssemblyVer()), blatt, images,
                                                                     pVer).getBestImageVariant("", "PR");
                    if (pool != null) {
                        byte[] data = pool.getImgBytes();
                        if (data != null && data.length > 0) {
                            imagePath = PasImageNaming.resolveImagePath(getProject().getDatabase2(), images, pVer, pool.getImgLanguage(),
                                                                      pool.getImgUsage(), "", "?", getOutputDir());

                            // A failed write is only logged, and imagePath keeps the path even
                            // then.
                            if (!DWFile.get(imagePath).writeBytes(data)) {
                                Logger2.getInstance().error("Cannot write file: " + imagePath);
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList createFieldList() {

            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList result = null;

            result = getPrintConfig(this).stuecklistenSort;
            return result;
        }

        /**
         * Steps past the current assembly, skips the ones the module filter hides, and loads the
         * next one unless the end is reached.
         */
        public void advanceAssembly() {

            cursor.assemblyIndex++;
            advanceToNextAssembly();
            if (isAssembliesEnd() == false) {
                printAssembly(getCurrentAssemblyId(), getAssemblyCaption(), hasStkLstSection(getCurrentEbeneName()));
            }
        }

        public boolean isAssembliesEnd() {

            boolean result = false;

            result = cursor.assemblyIndex >= assemblyPaths.size();
            return result;
        }

        public String getCurrentEbeneName() {

            String result = "";

            result = "";
            if (isAssembliesEnd() == false) {
                result = assemblyPaths.getPath(cursor.assemblyIndex).assembly.getEbeneName();
            }
            return result;
        }

        /**
         * An id with empty vari and ver once the cursor is past the end.
         */
        public AssemblyId getCurrentAssemblyId() {

            AssemblyId result = null;

            result = new AssemblyId("", "");
            if (isAssembliesEnd() == false) {
                result = assemblyPaths.getPath(cursor.assemblyIndex).assembly.getAsId();
            }
            return result;
        }

        /**
         * Assemblies are tested as pages (forCatalog false) here, so the catalogue list can still
         * show entries that the printed part leaves out.
         */
        protected void advanceToNextAssembly() {

            while (isAssembliesEnd() == false && passAssembly(assemblyPaths.getPath(cursor.assemblyIndex), false) == false) {
                cursor.assemblyIndex++;
            }
        }

        /**
         * Sections are never skipped; an assembly item is skipped when passAssembly rejects it for
         * the catalogue.
         */
        protected void advanceToNextCatalogItem() {

            int skip = 0;

            skip = 0;
            while (isCatalogEnd() == false) {
                skip = 0;
                if (catalogItems.getItem(cursor.catalogIndex).isAssembly()) {
                    if (passAssembly(catalogItems.getItem(cursor.catalogIndex).getAssemblyPath(), true) == false) {
                        skip = 1;
                    } else {
                        skip = 0;
                    }
                }
                if (skip != 0) {
                    cursor.catalogIndex++;
                } else {
                    break;
                }
            }
        }

        public boolean isCatalogEnd() {

            boolean result = false;

            result = cursor.catalogIndex >= catalogItems.size();
            return result;
        }

        public boolean isCatalogStart() {

            boolean result = false;

            result = cursor.catalogIndex <= 0;
            return result;
        }

        public void advanceCatalogItem() {

            cursor.catalogIndex++;
            advanceToNextCatalogItem();
        }

        /**
         * Sets the position as given, without skipping filtered items as advanceCatalogItem does.
         */
        public void setCatalogIndex(int aValue) {

            cursor.catalogIndex = aValue;
        }

        public int getCatalogIndex() {

            int result = 0;

            result = cursor.catalogIndex;
            return result;
        }

        public boolean isCurrentAssemblyItem() {

            boolean result = false;

            result = false;
            if (isCatalogEnd() == false) {
                result = catalogItems.getItem(cursor.catalogIndex).isAssembly();
            }
            return result;
        }

        public boolean isIndexEnd() {

            boolean result = false;

            // Sorts and groups the index first when it has changed, so the group count read here
            // is current.
            sortIndexEntries();
            result = cursor.indexGroupIndex >= indexGroups.size();
            return result;
        }

        public boolean isIndexStart() {

            boolean result = false;

            sortIndexEntries();
            result = cursor.indexGroupIndex <= 0;
            return result;
        }

        /**
         * True when no keyword group was collected for the keyword index.
         */
        public boolean isKeywordEmpty() {

            sortIndexEntries();
            return indexGroups.isEmpty();
        }

        public int getKeywordBookmark() {

            return cursor.keywordBookmark;
        }

        public void setKeywordBookmark(int aValue) {

            cursor.keywordBookmark = aValue;
        }

        public void advanceIndexGroup() {

            cursor.indexGroupIndex++;
        }

        public void resetIndexGroup() {

            cursor.indexGroupIndex = 0;
        }

        public void setIndexGroup(int aValue) {

            cursor.indexGroupIndex = aValue;
        }

        public int getIndexGroup() {

            int result = 0;

            result = cursor.indexGroupIndex;
            return result;
        }

        /**
         * 1 when the cursor is outside the group list, otherwise the row count of the current
         * group.
         */
        public int getIndexGroupSize() {

            int result = 0;

            result = 1;
            if ((cursor.indexGroupIndex >= 0) && (cursor.indexGroupIndex < indexGroups.size())) {
                result = indexGroups.getGroup(cursor.indexGroupIndex).size();
            }
            return result;
        }

        /**
         * Makes the current group hold at most maxCount rows. Surplus rows move from its end to
         * the front of a separator group right after it, made if needed; a short group pulls rows
         * back from there. [1,2,3,4,5] with maxCount 3 gives [1,2,3] and separator [4,5]; maxCount
         * 4 afterwards gives [1,2,3,4] and [5]. An emptied separator stays in the list.
         */
        public void moveIndexEntries(int maxCount) {

            IndexGroup sep = null;
            IndexGroup source = null;

            if ((cursor.indexGroupIndex >= 0) && (cursor.indexGroupIndex < indexGroups.size())) {
                if ((cursor.indexGroupIndex + 1 < indexGroups.size()) && indexGroups.getGroup(cursor.indexGroupIndex + 1).separator) {
                    sep = indexGroups.getGroup(cursor.indexGroupIndex + 1);
                } else {
                    sep = new IndexGroup();
                    sep.separator = true;
                    indexGroups.add(cursor.indexGroupIndex + 1, sep);
                }
                source = indexGroups.getGroup(cursor.indexGroupIndex);
                while ((source.size() > maxCount) && (source.size() > 0)) {
                    sep.add(0, source.get(source.size() - 1));
                    source.remove(source.size() - 1);
                }
                while ((source.size() < maxCount) && (sep.size() > 0)) {
                    source.add(sep.get(0));
                    sep.remove(0);
                }
            }
        }

        /**
         * Folds the separator group after the current group back into it and removes the
         * separator; does nothing when the next group is not a separator.
         */
        public void mergeIndexGroup() {

            IndexGroup sep = null;
            IndexGroup source = null;
            int i = 0;

            if ((cursor.indexGroupIndex >= 0) && (cursor.indexGroupIndex < indexGroups.size())
                    && (cursor.indexGroupIndex + 1 < indexGroups.size()) && (indexGroups.getGroup(cursor.indexGroupIndex + 1).separator)) {
                sep = indexGroups.getGroup(cursor.indexGroupIndex + 1);
                source = indexGroups.getGroup(cursor.indexGroupIndex);
                for (i = 0; i < sep.size(); i++) {
                    source.add(sep.get(i));
                }
                indexGroups.remove(cursor.indexGroupIndex + 1);
            }
        }

        /*
         * "Chapter"
         */
        public String getChapterText(int aIndex) {

            String result = "";

            result = getChapterLabelFor(aIndex);
            return result;
        }

        /**
         * Records the current page as a chapter page only when the pending continue check allows
         * it or no check is set; the check is used up either way. The list stays sorted.
         */
        public boolean recordChapterPage() {

            boolean result = false;

            if (consumeContinueCheck()) {
                chapterPages.add(Integer.valueOf(getCurrentPage()));
                SortUtils.sort(chapterPages);
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        /*
         * "Chapters"
         */
        public String getChaptersText(int aIndex) {

            String result = "";

            result = getChapterLabel(aIndex);
            return result;
        }

        /**
         * selectEntries uses the section pages as the lower bounds of its page index ranges.
         */
        public void recordSectionPage() {

            sectionPages.add(Integer.valueOf(getCurrentPage()));
            SortUtils.sort(sectionPages);
        }

        /**
         * Like getAssemblyCatalogLabel, except that any row counts, full or not. Gives the
         * total-pages text of that row's page, or an empty string.
         */
        public String getAssemblyAllPagesLabel(int aIndex) {

            String result = "";
            int i = 0;
            String page = "";

            result = "";
            page = "";
            for (i = 0; i < pageTable.getRowCount(); i++) {
                if (pageTable.getCell(0, i).equals(Long.toString(aIndex))) {
                    page = pageTable.getCell(3, i);
                    if ((page.equals("") == false) && StringUtil.isInteger(page)) {
                        result = getTotalPagesText(Integer.parseInt(page));
                    }
                }
            }
            return result;
        }

        /**
         * Plugin print fields are asked first with the current assembly as a KATALOG record. When
         * that gives nothing, they are asked with the current image as an IMAGES record. Without a
         * plugin context, or for other fields, the result is empty.
         */
        @Override
        public String buildOutputName(String aTable, String aField) {

            String result = "";

            if (Checks.isNotNull(getPluginContext())) {
                getPluginContext();
                if (EtkPluginApi.isPluginPrintField(aTable, aField)) {
                    getPluginContext();
                    result = EtkPluginApi.getPrintFieldText(aTable, aField, 1, 0, "KATALOG", getAssembly(), "", 0, -1);
                    if (result.equals("")) {
                        getPluginContext();
                        result = EtkPluginApi.getPrintFieldText(aTable, aField, 1, 0, "IMAGES", getCurrentImage(), "", 0, -1);
                    }
                }
            }
            return result;
        }

        public boolean isEntryEnd() {

            boolean result = false;

            // entryList is filled by selectEntries, and the cursor moves through it with
            // nextPageIndex.
            result = cursor.indexEntryIndex >= entryList.size();
            return result;
        }

        public boolean isEntryStart() {

            boolean result = false;

            result = cursor.indexEntryIndex == 0;
            return result;
        }

        /**
         * True when the page index holds no entries.
         */
        public boolean isPageIndexEmpty() {

            return entryList.isEmpty();
        }

        public int getPageIndexBookmark() {

            return cursor.pageIndexBookmark;
        }

        public void setPageIndexBookmark(int aValue) {

            cursor.pageIndexBookmark = aValue;
        }

        /**
         * Page index cursor. Named apart from the parts-list entry cursor of StkListenBase
         * (advanceEntry, setEntryIndex, getEntryIndex), which the parts-list and document-link
         * objects of the catalogue print move.
         */
        public void nextPageIndex() {

            cursor.indexEntryIndex++;
        }

        public void setPageIndexPosition(int aValue) {

            cursor.indexEntryIndex = aValue;
        }

        public int getPageIndexPosition() {

            int result = 0;

            result = cursor.indexEntryIndex;
            return result;
        }

        /**
         * Copies the entry at the cursor into entry; out of range it returns false and leaves
         * entry untouched.
         */
        public boolean getCurrentEntry(printDataObjectBase.IndexEntry entry) {

            boolean result = false;

            result = false;
            if ((cursor.indexEntryIndex >= 0) && (cursor.indexEntryIndex < entryList.size())) {
                entry.assign(entryList.getEntry(cursor.indexEntryIndex));
                result = true;
            }
            return result;
        }

        public int getEntryKey() {

            int result = 0;
            printDataObjectBase.IndexEntry e = null;

            // -1 when the cursor is outside entryList.
            result = -1;
            if ((cursor.indexEntryIndex >= 0) && (cursor.indexEntryIndex < entryList.size())) {
                e = new printDataObjectBase.IndexEntry();
                getCurrentEntry(e);
                result = e.getKey();
            }
            return result;
        }

        public boolean findEntry(printDataObjectBase.IndexEntry obj, int aKey) {

            boolean result = false;
            int i = 0;

            result = false;
            // The last entry with aKey wins, since the loop does not stop at a match.
            for (i = 0; i < entryList.size(); i++) {
                if ((entryList.getEntry(i)).getKey() == aKey) {
                    obj.assign(entryList.getEntry(i));
                    result = true;
                }
            }
            return result;
        }

        /**
         * A page recorded for the page index that no index has listed yet makes the index pending.
         * The listener is told about the new page as before.
         */
        @Override
        public void updateRow(printDataObjectBase.PrintRow row) {

            // The row count before the base call; only a grown list means a new page was added
            // rather than an existing row updated.
            int count = rows.size();
            super.updateRow(row);
            if (rows.size() > count) {
                pageIndexPending = true;
            }
        }

        public boolean isPageIndexPending() {

            return pageIndexPending;
        }

        public void resetPageIndexPending() {

            pageIndexPending = false;
        }

        /**
         * The column values of the current page index entry, see collectEntriesByKey.
         */
        public void fillPageIndexEntries(printDataObjectBase.PrintEntryList values) {

            collectEntriesByKey(values, getEntryKey());
        }

        /**
         * Adds the column values recorded for the page aKey (one per page index field of that
         * page, in field order) as copies to values. False when no page of that key was recorded.
         */
        public boolean collectEntriesByKey(printDataObjectBase.PrintEntryList values, int aKey) {

            boolean result = false;
            printDataObjectBase.PrintDataValue value = null;

            // Only the first row with that key is copied.
            for (int i = 0; i < rows.size(); i++) {
                if (rows.getRow(i).getRowId() == aKey) {
                    for (int j = 0; j < rows.getRow(i).getFieldCount(); j++) {
                        value = new printDataObjectBase.PrintDataValue();
                        value.copyFrom(rows.getRow(i).getCell(j).getTextPair());
                        values.addEntry(value);
                    }
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * Moves the page index cursor to the selected entry of page aKey; it stays where it is when
         * no selected entry has that key.
         */
        public boolean seekPageIndexKey(int aKey) {

            boolean result = false;

            for (int i = 0; i < entryList.size(); i++) {
                if (entryList.getEntry(i).getKey() == aKey) {
                    cursor.indexEntryIndex = i;
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * Gives page aPage the number that page aNumber has in the numbering so far (format and
         * offset included): a restarting number range begins at aPage. Index pages printed after
         * the pages they list keep the numbers of the place reserved for them this way.
         */
        public void assignPageNumber(int aPage, int aNumber, PrintWrapper aCanvas) {

            ValueHolder<Integer> count = new ValueHolder<Integer>(0);
            ValueHolder<printConfigSimpleTypes.TPrintPageNrFormat> format = new ValueHolder<printConfigSimpleTypes.TPrintPageNrFormat>(printConfigSimpleTypes.TPrintPageNrFormat.NUMERIC);
            ValueHolder<Integer> total = new ValueHolder<Integer>(0);
            ValueHolder<Integer> offset = new ValueHolder<Integer>(0);
            int current = getCurrentPage();

            computePageNumbers(aNumber, count, format, total, offset);
            // addPageNumberRange starts its range on the page after the current one
            setCurrentPage(aPage - 1);
            addPageNumberRange(format.value, true, count.value + offset.value - 1);
            // The current page is put back afterwards, so the caller's position is unchanged.
            setCurrentPage(current);
        }

        /**
         * Only one check is held: a new one replaces a pending one, and consumeContinueCheck drops
         * it after its first use.
         */
        public void setContinueCheck(ContinueCheck check) {

            if (Checks.isNotNull(continueCheck)) {
                continueCheck = null;
            }
            continueCheck = check;
        }

        public EtkDataAssembly getAssemblyAt(int aIndex) {

            EtkDataAssembly result = null;

            result = null;
            // Returns null for an index outside assemblyPaths.
            if ((aIndex >= 0) && (aIndex < assemblyPaths.size())) {
                result = assemblyPaths.getPath(aIndex).assembly;
            }
            return result;
        }

        public CatalogItem getCatalogItem(int aIndex) {

            CatalogItem result = null;

            result = null;
            // Returns null outside catalogItems; getPageValue and getAllPagesValue depend on a
            // valid index here.
            if ((aIndex >= 0) && (aIndex < catalogItems.size())) {
                result = catalogItems.getItem(aIndex);
            }
            return result;
        }

        public CatalogItem getCurrentCatalogItem() {

            CatalogItem result = null;

            result = null;
            if (isCatalogEnd() == false) {
                result = catalogItems.getItem(cursor.catalogIndex);
            }
            return result;
        }

        /**
         * Fills items with the index table row numbers of the current keyword group and returns
         * their part list entries in the same order. An entry that cannot be read is returned as
         * null. Past the last group both results are empty.
         */
        public List<EtkDataPartListEntry> getGroupEntries(ArrayList<Integer> items) {

            List<EtkDataPartListEntry> result = null;
            int i = 0;
            result = new ArrayList<EtkDataPartListEntry>();
            setProgressState(Translator.translate("!!Stichwortverzeichnis wird erstellt"), cursor.indexGroupIndex, indexGroups.size());
            items.clear();
            if (isIndexEnd() == false) {
                PasStrings.replaceContents(items, indexGroups.getGroup(cursor.indexGroupIndex));

                for (i = 0; i < indexGroups.getGroup(cursor.indexGroupIndex).size(); i++) {
                    result.add(getIndexPartListEntry(indexGroups.getGroup(cursor.indexGroupIndex).get(i).intValue()));
                }
            }
            return result;
        }

        /**
         * The page recorded for an index row, or -1 when none is set; rows added by
         * collectIndexEntries also hold -1.
         */
        public int getIndexPageNo(int aIndex) {

            int result = 0;
            String display = "";

            result = -1;
            if ((aIndex >= 0) && (aIndex < indexTable.getRowCount())) {
                display = indexTable.getCell(3, aIndex);
                if ((display.equals("") == false) && StringUtil.isInteger(display)) {
                    result = Integer.parseInt(display);
                }
            }
            return result;
        }

        /**
         * The assembly of an index row, found through the assembly index in column 8; null when
         * that column is unset or the row is out of range.
         */
        public EtkDataAssembly getIndexAssembly(int aIndex) {

            EtkDataAssembly result = null;
            String display = "";
            int target = -1;

            result = null;
            if ((aIndex >= 0) && (aIndex < indexTable.getRowCount())) {
                display = indexTable.getCell(8, aIndex);
                if ((display.equals("") == false) && StringUtil.isInteger(display)) {
                    target = Integer.parseInt(display);
                }
            }
            if (target >= 0) {
                result = getAssemblyAt(target);
            }
            return result;
        }

        /**
         * Real ids are read from KATALOG by K_VARI, K_VER and K_LFDNR. Virtual ids are built and
         * kept only when existsInDB holds. Every other case gives null.
         */
        protected EtkDataPartListEntry getIndexPartListEntry(int aIndex) {

            String aVari = "";
            String aVer = "";
            String aLfdnr = "";

            if ((aIndex >= 0) && (aIndex < indexTable.getRowCount())) {
                aVari = indexTable.getCell(0, aIndex);
                aVer = indexTable.getCell(1, aIndex);
                aLfdnr = indexTable.getCell(2, aIndex);

                if (!Id.isVirtual(aVari)) {
                    DBDataObjectAttributes temp = getProject().getDbObjectsLayer().getFirstRecord("KATALOG", new String[]{"K_VARI", "K_VER", "K_LFDNR"},
                                                                                             new String[]{aVari, aVer, aLfdnr});
                    if (temp != null) {
                        return EtkDataObjectFactory.getPartListEntry(getProject(), temp);
                    }
                } else {
                    EtkDataPartListEntry result = EtkDataObjectFactory.getPartListEntry(getProject(), new PartListEntryId(aVari, aVer, aLfdnr));
                    if (result.existsInDB()) {
                        return result;
                    }
                }
            }
            return null;
        }

        /**
         * Adds an index row for a part printed on the current page. Its row number goes into
         * column 6, which sortIndexByFields uses as the final sort column.
         */
        public void registerIndexEntry(EtkDataObjectWithPart part, int aAssemblyIndex) {

            indexDirty = true;
            indexTable.setRowCount(indexTable.getRowCount() + 1);
            indexTable.setCell(0, indexTable.getRowCount() - 1, part.getFieldValue("K_VARI"));
            indexTable.setCell(1, indexTable.getRowCount() - 1, part.getFieldValue("K_VER"));
            indexTable.setCell(2, indexTable.getRowCount() - 1, part.getFieldValue("K_LFDNR"));
            indexTable.setCell(3, indexTable.getRowCount() - 1, Long.toString(getCurrentPage()));
            indexTable.setCell(4, indexTable.getRowCount() - 1, part.getFieldValue("K_MATNR"));
            indexTable.setCell(5, indexTable.getRowCount() - 1, part.getFieldValue("K_MVER"));
            indexTable.setCell(6, indexTable.getRowCount() - 1, Long.toString(indexTable.getRowCount() - 1));
            indexTable.setCell(8, indexTable.getRowCount() - 1, Long.toString(aAssemblyIndex));
            // A part that points to a sub-assembly (K_SACH, K_SVER) also records the current page,
            // not full, for every listed path of that assembly from aAssemblyIndex on; onPageMove
            // keeps any page already recorded there.
            if (StringUtil.allEmpty(new String[]{part.getFieldValue("K_SACH"), part.getFieldValue("K_SVER")}) == false) {
                for (int i = aAssemblyIndex; i < assemblyPaths.size(); i++) {
                    if (Arrays.equals(new String[]{part.getFieldValue("K_SACH"), part.getFieldValue("K_SVER")},
                                      new String[]{assemblyPaths.getPath(i).assembly.getFieldValue("K_VARI"),
                                                   assemblyPaths.getPath(i).assembly.getFieldValue("K_VER")})) {
                        onPageMove(i, getCurrentPage(), false);
                    }
                }
            }
        }

        /**
         * True when the config has a part list section whose type section for anEbene produces
         * output on a page, searched through all of its child objects.
         */
        public boolean hasStkLstSection(String anEbene) {

            boolean result = false;
            printConfigStkLstObjects.PrintStkLstTypSection sec = null;

            result = false;
            if ((Checks.isNotNull(getPrintConfig(this)))
                    && (getPrintConfig(this).countOfType(printConfigStkLstObjects.PrintStkLstSection.class) > 0)) {
                sec = ((printConfigStkLstObjects.PrintStkLstSection)getPrintConfig(this)
                        .getNthOfType(0, printConfigStkLstObjects.PrintStkLstSection.class)).findTypSection(anEbene);
                if (Checks.isNotNull(sec)) {
                    result = hasStkLstContent(sec);
                }
            }
            return result;
        }

        /**
         * printAssembly clears it first. When it then holds entries, printAssembly loads the
         * assembly named by the first entry's K_VARI and K_VER instead of aAssembly.
         */
        public CatalogCache getResultTable() {

            CatalogCache result = null;

            result = resultTable;
            return result;
        }

        /**
         * Does nothing here; printAssembly calls it only when the assembly has part list section
         * content.
         */
        protected void onPrintStart() {

        }

        /**
         * The sub-assembly numbers (K_SACH) of the entries of the loaded assembly that hold the
         * current part, in entry order; entries without one are left out.
         */
        public List<String> getSaNumbers() {

            List<String> result = new ArrayList<String>();
            EtkDataObjectWithPart current = getCurrentPart();
            if (current != null) {
                String matNr = current.getFieldValue("K_MATNR");
                for (printDataObjectBaseStkListen.PartEntry entry : getSecondaryEntries()) {
                    String saNumber = entry.getEntry().getFieldValue("K_SACH");
                    if (entry.getEntry().getFieldValue("K_MATNR").equals(matNr) && !saNumber.equals("")) {
                        result.add(saNumber);
                    }
                }
            }
            return result;
        }

        /**
         * Documentation link records collected by the PDF documentation objects, keyed by the
         * assembly (K_VARI, K_VER) of the entry they belong to.
         */
        public Map<AssemblyId, EtkRecordList> getDocuLinkCache() {

            return docuLinkCache;
        }

        /**
         * A new filter on each call, but every filter shares this map.
         */
        public DocuFilter getDocuFilter() {

            return new DocuFilter(docuLinkCache);
        }

        protected Map<AssemblyId, EtkRecordList> docuLinkCache = new HashMap<AssemblyId, EtkRecordList>();

        /**
         * True when no check is set; otherwise the check's answer. The check is then dropped, so
         * it is asked only once.
         */
        protected boolean consumeContinueCheck() {

            boolean result = false;

            result = true;
            if (Checks.isNotNull(continueCheck)) {
                result = continueCheck.shouldContinue();
                continueCheck = null;
            }
            return result;
        }

        /**
         * After the base call, page and index rows whose page lies between max and entry, both
         * included, are deleted. The tables are walked backwards so that a deletion does not shift
         * rows not yet checked. Index rows still at page -1 stay unless -1 lies in the range.
         */
        @Override
        public void removePageRange(int max, int entry, PrintWrapper alist, boolean force) {

            int i = 0;
            int k = 0;

            super.removePageRange(max, entry, alist, force);
            for (i = pageTable.getRowCount() - 1; i >= 0; i--) {
                k = Integer.parseInt(pageTable.getCell(3, i));
                if ((k <= entry) && (k >= max)) {
                    pageTable.delete(i);
                }
            }
            for (i = indexTable.getRowCount() - 1; i >= 0; i--) {
                k = Integer.parseInt(indexTable.getCell(3, i));
                if ((k <= entry) && (k >= max)) {
                    indexTable.delete(i);
                }
            }
        }

        /**
         * Moves the pages in the page table, the pages in the index table and maxChapterPage with
         * the same shiftPageIndex rule.
         */
        @Override
        public void shiftPages(int aPage, int aIndex, PrintWrapper aList) {

            int i = 0;
            int k = 0;

            super.shiftPages(aPage, aIndex, aList);
            for (i = 0; i < pageTable.getRowCount(); i++) {
                k = printDataObjectBase.shiftPageIndex(Integer.parseInt(pageTable.getCell(3, i)), aPage, aIndex);
                pageTable.setCell(3, i, Long.toString(k));
            }
            maxChapterPage = printDataObjectBase.shiftPageIndex(maxChapterPage, aPage, aIndex);
            for (i = 0; i < indexTable.getRowCount(); i++) {
                k = printDataObjectBase.shiftPageIndex(Integer.parseInt(indexTable.getCell(3, i)), aPage, aIndex);
                indexTable.setCell(3, i, Long.toString(k));
            }
        }

        /**
         * Loads the full part list only to test whether it is empty.
         */
        protected boolean hasPartList(AssemblyId aAssembly) {

            return EtkDataObjectFactory.getAssembly(getProject(), aAssembly).getPartList(null).size() > 0;
        }

        @Override
        public boolean canPrint(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintConfigEntry aConfigObj) {

            return super.canPrint(aConfigObj);
        }

        /**
         * Loads an assembly for printing: first the caption, part entries and images, then the
         * assembly itself, and finally the base's secondary and tertiary indices are reset.
         */
        protected void printAssembly(AssemblyId aAssembly, String aCaption, boolean aHasStkLst) {

            String useVari = "";
            String useVer = "";

            resultTable = null;
            setProgressState(Translator.translate("!!Drucke Baugruppe") + " " + getCurrentAssemblyId().getKVari(), getAssemblyIndex(), assemblyPaths.size());
            if (updateProgress() == false) {
                assemblyCaption = aCaption;
                loadPartEntries(aAssembly);
                loadImages(aAssembly, getProject().getDatabaseLanguage());
                if (aHasStkLst) {
                    onPrintStart();
                }
                useVari = aAssembly.getKVari();
                useVer = aAssembly.getKVer();
                if (Checks.isNotNull(getResultTable()) && getResultTable().getEntryCount() > 0) {
                    useVari = getResultTable().getEntries().get(0).getField("K_VARI").getAsString();
                    useVer = getResultTable().getEntries().get(0).getField("K_VER").getAsString();
                }
                loadAssembly(new AssemblyId(useVari, useVer), getProject().getDatabaseLanguage(), false);

                resetSecondaryIndex();
                resetTertiaryIndex();
            }
        }

        protected AssemblyPathList assemblyPaths = null;
        protected CatalogItemList catalogItems = null;

        protected void buildSectionItems() {

            SectionHolder section = null;
            boolean started = false;
            printConfigTypes.PrintSection so = null;
            int insertIndex = 0;
            int i = 0;

            started = false;
            // sections before the first part list section go to the front, later ones to the end
            for (i = 0; i < getPrintConfig(this).countOfType(printConfigTypes.PrintSection.class); i++) {
                so = (printConfigTypes.PrintSection)getPrintConfig(this).getNthOfType(i, printConfigTypes.PrintSection.class);
                // Only sections marked for the index appear. For a config S1, S2, part list
                // section, S3, S1 and S2 are inserted at 0 and 1 ahead of the assemblies, and S3
                // is appended after them.
                if (so.mainIndexDataProp.isSectionInIndex()) {
                    section = new SectionHolder();
                    section.section = so;
                    if (started) {
                        catalogItems.addSection(section);
                    } else {
                        catalogItems.insertSection(insertIndex, section);
                        insertIndex++;
                    }
                }
                if (so instanceof printConfigStkLstObjects.PrintStkLstSection) {
                    started = true;
                }
            }
        }

        /**
         * Builds assemblyPaths by walking from the root with baugruppenSort and the repeat
         * setting. The catalogue items are then either built from the same paths (when
         * sameAsBaugruppe holds and both repeat settings agree) or from a second walk with their
         * own sort fields and repeat setting. Sections are added last, and then the assembly
         * cursor moves to the first visible assembly. fields and pIDs start empty and each walk
         * leaves them empty, so the second walk can reuse them.
         */
        protected void buildAssemblyTree() {

            ArrayList<Integer> fields = null;
            PartsListEntries pIDs = null;

            fields = new ArrayList<Integer>();
            pIDs = new PartsListEntries();
            cursor.assemblyIndex = 0;
            assemblyPaths.clear();
            catalogItems.clear();
            addAssemblyPaths(assemblyPaths, new AssemblyId(getAssemblyVari(), getAssemblyVer()), null, pIDs, getPrintConfig(this).baugruppenSort, fields, isRepeatBaugruppen());

            if (getPrintConfig(this).baugruppenSortStruct.getBoolValue() == false) {
                assemblyPaths.sortByFields(getPrintConfig(this).baugruppenSort, this);
            }
            if ((getPrintConfig(this).inhaltSort.getSameAsBaugruppe() == true) && (isRepeatBaugruppen() == isRepeatBaugruppenInInhalt())) {
                catalogItems.addPaths(getProject(), assemblyPaths);
            } else {
                AssemblyPathList itemList = new AssemblyPathList();
                de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList cs = getPrintConfig(this).baugruppenSort;
                if (getPrintConfig(this).inhaltSort.getSameAsBaugruppe() == false) {
                    cs = getPrintConfig(this).inhaltSort.sortObject;
                }
                addAssemblyPaths(itemList, new AssemblyId(getAssemblyVari(), getAssemblyVer()), null, pIDs, cs, fields, isRepeatBaugruppenInInhalt());

                if (getPrintConfig(this).inhaltSort.getSortWithStruct() == false) {
                    itemList.sortByFields(cs, this);
                }
                catalogItems.addPaths(getProject(), itemList);
            }
            buildSectionItems();
            advanceToNextAssembly();
        }

        /**
         * Runs only when the index has changed. Grouping must follow every sort, because the
         * groups hold row numbers and the sort changes them.
         */
        protected void sortIndexEntries() {

            if (indexDirty && !updateProgress()) {
                currentMessage = Translator.translate("!!Stichwortverzeichnis wird sortiert");
                progressValue = 0;
                progressTotal = indexTable.getRowCount();
                updateProgress();
                if (getPrintConfig(this).stichWortSort.getFieldCount() == 0) {
                    indexTable.sortByTypes(new int[]{4, 5, 3, 2, 6},
                                    new SortType[]{SortType.AUTOMATIC, SortType.AUTOMATIC, SortType.AUTOMATIC,
                                                   SortType.AUTOMATIC, SortType.AUTOMATIC});
                } else {
                    sortIndexByFields(getPrintConfig(this).stichWortSort);
                }
                groupIndexEntries(getPrintConfig(this).stichWortGrouping);
                indexDirty = false;
            }
        }

        /**
         * Keys use the same vari TAB ver TAB lfdnr form that collectIndexEntries builds, so rows
         * already present are not added twice.
         */
        protected void fillIndexKeys(Set<String> keys) {

            String rec = "";

            keys.clear();
            for (int i2 = 0; i2 < indexTable.getRowCount(); i2++) {
                rec = "" + indexTable.getCell(0, i2);
                rec += "\t" + indexTable.getCell(1, i2);
                rec += "\t" + indexTable.getCell(2, i2);
                keys.add(rec);
            }
        }

        /**
         * With isStruct it reads the catalogue items (null for a section), otherwise
         * assemblyPaths; the index is not checked.
         */
        protected AssemblyPath getAssemblyEntry(int aItemIndex, boolean isStruct) {

            AssemblyPath result = null;

            if (isStruct) {
                if (catalogItems.getItem(aItemIndex).isAssembly()) {
                    result = catalogItems.getItem(aItemIndex).getAssemblyPath();
                }
            } else {
                result = assemblyPaths.getPath(aItemIndex);
            }
            return result;
        }

        /**
         * Depth of an assembly in the catalogue structure: the number of assemblies on its path
         * from the root, itself included. isStruct picks the index space as in getAssemblyEntry
         * (catalogue items or the assembly list). An item without an assembly path (a section) or
         * an index outside the list gives 0.
         */
        public int getHierarchyLevel(int aIndex, boolean isStruct) {

            int result = 0;
            AssemblyPath path = null;

            if ((aIndex >= 0) && (aIndex < getItemCount(isStruct))) {
                path = getAssemblyEntry(aIndex, isStruct);
                if (Checks.isNotNull(path)) {
                    result = path.partListIds.size();
                }
            }
            return result;
        }

        protected int getItemCount(boolean isStruct) {

            int result = 0;

            if (isStruct) {
                result = catalogItems.size();
            } else {
                result = assemblyPaths.size();
            }
            return result;
        }

        /**
         * Compares assembly objects with ==, not by id.
         */
        protected int findItemIndex(EtkDataObjectWithPart part, boolean isStruct) {

            int result = -1;

            for (int i = 0; i < getItemCount(isStruct); i++) {
                if (null != getAssemblyEntry(i, isStruct) && getAssemblyEntry(i, isStruct).assembly == part) {
                    result = i;
                    break;
                }
            }
            return result;
        }

        /**
         * Walks the whole object tree; true when any object is a part list object with output on
         * the page.
         */
        protected boolean hasStkLstContent(PrintContainerObject aObject) {

            boolean result = false;

            if (aObject instanceof printConfigStkLstObjects.PrintStkLstObject
                    && ((printConfigStkLstObjects.PrintStkLstObject)aObject).hasOutputOnPage()) {
                result = true;
            }
            for (int i = 0; i < aObject.getObjectCount(); i++) {
                if (hasStkLstContent(aObject.getObject(i))) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Pages past a set maxChapterPage get the number after the last assembly as text, for
         * example 13 with 12 listed assemblies. Other pages get the dotted number of the catalogue
         * item of the assembly whose page lies closest before them, or an empty string.
         */
        protected String getChapterLabel(int aIndexPage) {

            String result = "";

            if ((maxChapterPage >= 0) && (aIndexPage > maxChapterPage)) {
                result = Long.toString(assemblyPaths.size() + 1);
            } else {
                result = getChapterLabelFor(findPageNumber(aIndexPage));
            }
            return result;
        }

        protected String getCatalogLabel(int aIndex) {

            String result = "";
            if ((aIndex >= 0) && (aIndex < catalogItems.size())) {
                result = catalogItems.getPathNumber(aIndex);
            }
            return result;
        }

        /**
         * Turns an assembly index into the dotted number of its catalogue item, or an empty string
         * when there is none.
         */
        protected String getChapterLabelFor(int aIndex) {

            String result = "";
            int cz = 0;

            cz = findPageEntry(aIndex);
            if ((cz >= 0) && (cz < catalogItems.size())) {
                result = catalogItems.getPathNumber(cz);
            }
            return result;
        }

        /**
         * The reverse of findCatalogIndex: it maps an assembly index to a catalogue position,
         * first by full match and then by module, and gives -1 otherwise.
         */
        protected int findPageEntry(int aIndexInPath) {

            int result = 0;
            int k = 0;

            result = -1;
            if ((aIndexInPath >= 0) && (aIndexInPath < assemblyPaths.size())) {
                for (k = 0; k < catalogItems.size(); k++) {
                    if (catalogItems.getItem(k).isAssembly() && (catalogItems.getItem(k).getAssemblyPath().matchesAssembly(assemblyPaths.getPath(aIndexInPath), true))) {
                        result = k;
                        break;
                    }
                }
                if (result < 0) {
                    for (k = 0; k < catalogItems.size(); k++) {
                        if (catalogItems.getItem(k).isAssembly() && (catalogItems.getItem(k).getAssemblyPath().matchesAssembly(assemblyPaths.getPath(aIndexInPath), false))) {
                            result = k;
                            break;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Page -1 marks an entry that has not yet been placed on a page.
         */
        protected void addIndexEntry(EtkDataPartListEntry entry, int from) {

            indexTable.setRowCount(indexTable.getRowCount() + 1);
            indexTable.setCell(0, indexTable.getRowCount() - 1, entry.getFieldValue("K_VARI"));
            indexTable.setCell(1, indexTable.getRowCount() - 1, entry.getFieldValue("K_VER"));
            indexTable.setCell(2, indexTable.getRowCount() - 1, entry.getFieldValue("K_LFDNR"));
            indexTable.setCell(3, indexTable.getRowCount() - 1, Long.toString(-1L));
            indexTable.setCell(4, indexTable.getRowCount() - 1, entry.getFieldValue("K_MATNR"));
            indexTable.setCell(5, indexTable.getRowCount() - 1, entry.getFieldValue("K_MVER"));
            indexTable.setCell(8, indexTable.getRowCount() - 1, Long.toString(from));
        }

        /**
         * True when the assembly index has a full row.
         */
        protected boolean isPageMarked(int aPage) {

            boolean result = false;
            int i = 0;

            result = false;
            for (i = 0; i < pageTable.getRowCount(); i++) {
                if (aPage == Integer.parseInt(pageTable.getCell(0, i)) && "1".equals(pageTable.getCell(7, i))) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * The nearest earlier path with the same vari and ver, or -1 when none lies before aIndex.
         */
        protected int findAssemblyIndexBefore(String vari, String ver, int aIndex) {

            int result = -1;
            AssemblyId eVE = null;
            int i = 0;

            result = -1;
            for (i = aIndex - 1; i >= 0; i--) {
                eVE = assemblyPaths.getPath(i).assembly.getAsId();
                if (Arrays.equals(new String[]{vari, ver}, new String[]{eVE.getKVari(), eVE.getKVer()})) {
                    result = i;
                    break;
                }
            }
            return result;
        }

        /**
         * Depth-first search for a sub-assembly that passes the module filter as a module. A
         * direct sub-assembly that passes ends the search. Otherwise, sub-assemblies not yet in
         * visited are entered when their children may be shown. visited holds vari and ver pairs,
         * so cycles and shared subtrees are entered only once.
         */
        protected boolean searchFilteredSubAssembly(AssemblyId aAssembly, StringArraySet visited) {

            boolean result = false;
            for (EtkDataPartListEntry entry : EtkDataObjectFactory.getAssembly(getProject(), aAssembly).getPartList(null)) {
                if (!entry.isAssembly()) {
                    continue;
                }
                AssemblyId destinationAssemblyId = entry.getDestinationAssemblyId();
                String ebeneName = EtkDataObjectFactory.getAssembly(getProject(), destinationAssemblyId).getEbeneName();
                if (passesModuleFilter(destinationAssemblyId, ebeneName, false, false)) {
                    result = true;
                    break;
                }
                if (visited.contains(new String[]{destinationAssemblyId.getKVari(), destinationAssemblyId.getKVer()})) {
                    continue;
                }
                visited.add(new String[]{destinationAssemblyId.getKVari(), destinationAssemblyId.getKVer()});
                if (passesModuleFilter(destinationAssemblyId, ebeneName, true, false) && searchFilteredSubAssembly(destinationAssemblyId, visited)) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * Adds an entry for every page recorded for the page index (the rows kept by updateRow,
         * keyed by their page) whose page lies in aFrom..aTo, in the order the pages were recorded.
         */
        protected void collectEntryRange(int aFrom, int aTo) {

            for (int i = 0; i < rows.size(); i++) {
                if (rows.getRow(i).getRowId() >= aFrom && rows.getRow(i).getRowId() <= aTo) {
                    entryList.addEntry(new printDataObjectBase.IndexEntry(rows.getRow(i).getRowId()));
                }
            }
        }

        /**
         * Preorder walk: an assembly's path is listed before its sub-assemblies, which follow in
         * aSortFields order. aPath and aNumbers are shared across the recursion and restored on
         * return.
         */
        protected void addAssemblyPaths(AssemblyPathList aList, AssemblyId aAssembly, EtkDataPartListEntry aEntry,
                                        PartsListEntries aPath, de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList aSortFields,
                                        ArrayList<Integer> aNumbers, boolean aRepeat) {

            String lfdnr = "";

            // Nothing is added when progress says to stop, when the assembly is already listed and
            // repetition is off, or when it is already on the current path, which stops cycles.
            if (!updateProgress() && (aRepeat || !containsAssembly(aAssembly, aList)) && !isInPath(aAssembly, aPath)) {
                // Path example: root R, entry 0001 leading to A, and entry 0005 in A leading to B.
                // R gets (R, empty), A gets (R,0001)(A,0001) and B gets (R,0001)(A,0005)(B,0005).
                // The parent's last level is replaced by a new id carrying the entry's lfdnr, and
                // the new level takes the same lfdnr.
                if (Checks.isNotNull(aEntry) && aPath.size() > 0) {
                    lfdnr = aEntry.getFieldValue("K_LFDNR");
                    PartListEntryId lastId = aPath.get(aPath.size() - 1);
                    aPath.set(aPath.size() - 1, new PartListEntryId(lastId.getKVari(), lastId.getKVer(), lfdnr));
                }
                aPath.add(new PartListEntryId(aAssembly.getKVari(), aAssembly.getKVer(), lfdnr));
                AssemblyId targetId = aAssembly;
                // targetAssembly is the assembly that owns the entry; for the root it is the root
                // itself.
                if (Checks.isNotNull(aEntry)) {
                    targetId = new AssemblyId(aEntry.getFieldValue("K_VARI"), aEntry.getFieldValue("K_VER"));
                }
                AssemblyPath path = new AssemblyPath(getProject(), aAssembly, targetId, aPath, buildNumberPath(aNumbers));
                aList.add(path);
                List subEntries;
                // With isFilterImages the filtered part list is used, otherwise the unfiltered
                // one. The list is copied first, since unloadPartList runs before the entries are
                // used.
                if (isFilterImages()) {
                    subEntries = new ArrayList<>(path.assembly.getPartList(null));
                } else {
                    subEntries = path.assembly.getPartListUnfiltered(null).getAsList();
                }
                path.assembly.unloadPartList();
                // Walked backwards so that removing non-assembly entries skips none.
                for (int i = subEntries.size() - 1; i >= 0; i--) {
                    if (!((EtkDataPartListEntry)subEntries.get(i)).isAssembly()) {
                        subEntries.remove(i);
                    }
                }
                sortPartList(subEntries, aSortFields);
                // A numbering level is opened for this assembly when it passes the filter as a
                // directory entry, and always for the root (empty aNumbers). Children that pass
                // the filter increment the level's counter; the others keep the previous number. A
                // root with children A and hidden H gives A 1 and H 1; when H opens no level, H's
                // children continue the root counter as 2, 3.
                boolean numbered = passesModuleFilter(aAssembly, EtkDataObjectFactory.getAssembly(getProject(), aAssembly).getEbeneName(), false, true);
                if (aNumbers.size() == 0) {
                    numbered = true;
                }
                if (numbered) {
                    aNumbers.add(Integer.valueOf(0));
                }
                for (int i = 0; i < subEntries.size(); i++) {
                    EtkDataPartListEntry subEntry = (EtkDataPartListEntry)subEntries.get(i);
                    if (subEntry.isAssembly()) {
                        String sach = subEntry.getFieldValue("K_SACH");
                        String sver = subEntry.getFieldValue("K_SVER");
                        String ebeneName = EtkDataObjectFactory.getAssembly(getProject(), new AssemblyId(sach, sver)).getEbeneName();
                        if (passesModuleFilter(new AssemblyId(sach, sver), ebeneName, false, true)) {
                            aNumbers.set(aNumbers.size() - 1, aNumbers.get(aNumbers.size() - 1).intValue() + 1);
                        }
                        addAssemblyPaths(aList, new AssemblyId(sach, sver), subEntry, aPath, aSortFields, aNumbers, aRepeat);
                    }
                }
                // Restores aNumbers and aPath to the state the caller passed in.
                if (numbered) {
                    aNumbers.remove(aNumbers.size() - 1);
                }
                aPath.remove(aPath.size() - 1);
            }
        }

        /**
         * Compares by module id over the whole list.
         */
        protected boolean containsAssembly(AssemblyId aAssembly, AssemblyPathList aList) {

            boolean result = false;
            for (int i = 0; i < aList.size(); i++) {
                if (aAssembly.equals(aList.getPath(i).assembly.getAsId())) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * [1, 2, 3] gives 1.2.3; an empty list gives an empty string.
         */
        protected String buildNumberPath(ArrayList<Integer> aNumbers) {

            String result = "";
            for (int i = 0; i < aNumbers.size(); i++) {
                if (i != 0) {
                    result = result + ".";
                }
                result = result + Long.toString(aNumbers.get(i).intValue());
            }
            return result;
        }

        /**
         * True when any level of the current path is owned by aAssembly, which means the walk is
         * already inside it.
         */
        protected boolean isInPath(AssemblyId aAssembly, PartsListEntries aPath) {

            boolean result = false;
            for (int i = 0; i < aPath.size(); i++) {
                if (aAssembly.equals(aPath.get(i).getOwnerAssemblyId())) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Builds keyword groups over the sorted table. Without grouping fields each row is its own
         * group. Otherwise rows with equal keys (field values joined by TAB, page functions by the
         * stored page) share a group even when they are not adjacent. Groups appear in the order
         * in which their first row sorts.
         */
        protected void groupIndexEntries(printConfigPropertiesDataField.MultiValueProperty aGrouping) {

            indexGroups.clear();
            if (aGrouping.getEnabled() && aGrouping.fieldList.getFieldCount() != 0) {
                currentMessage = Translator.translate("!!Stichwortverzeichnis wird gruppiert");
                progressValue = 0;
                progressTotal = indexTable.getRowCount();
                updateProgress();
                Map<String, Integer> groupIndex = new HashMap<>();
                for (int i = 0; i < indexTable.getRowCount(); i++) {
                    ArrayList<Object> fields = new ArrayList<>();
                    for (int f = 0; f < aGrouping.fieldList.getFieldCount(); f++) {
                        fields.add(aGrouping.fieldList.getField(f));
                    }
                    EtkDataPartListEntry entry = getIndexPartListEntry(i);
                    PartsListEntries path = buildPartsList(getIndexAssembly(i), false);
                    fillPartData(true, entry, path, fields);
                    fillPartData(false, entry, path, fields);
                    String key = "";
                    for (int f = 0; f < aGrouping.fieldList.getFieldCount(); f++) {
                        if (f != 0) {
                            key = key + "\t";
                        }
                        boolean pageField = false;
                        de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = aGrouping.fieldList.getField(f);
                        if (field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION
                                && (field.getValue().equals("Page") || field.getValue().equals("Chapters")
                                || field.getValue().equals("AllPages"))) {
                            key = key + indexTable.getCell(3, i);
                            pageField = true;
                        }
                        if (!pageField) {
                            key = key + field.getDataValue().getText();
                        }
                    }
                    if (groupIndex.containsKey(key)) {
                        indexGroups.getGroup(groupIndex.get(key)).add(Integer.valueOf(i));
                    } else {
                        IndexGroup group = new IndexGroup();
                        group.add(Integer.valueOf(i));
                        indexGroups.add(group);
                        groupIndex.put(key, indexGroups.size() - 1);
                    }
                }
            } else {
                for (int i = 0; i < indexTable.getRowCount(); i++) {
                    IndexGroup group = new IndexGroup();
                    group.add(Integer.valueOf(i));
                    indexGroups.add(group);
                }
            }
        }

        protected void sortIndexByFields(de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList aSortFields) {

            // sort values are appended as temporary columns and removed after sorting
            int firstColumn = indexTable.getColumnCount();
            indexTable.setColumnCount(firstColumn + aSortFields.getFieldCount());
            for (int i = 0; i < indexTable.getRowCount(); i++) {
                ArrayList<Object> fields = new ArrayList<>();
                for (int f = 0; f < aSortFields.getFieldCount(); f++) {
                    fields.add(aSortFields.getField(f));
                }
                EtkDataPartListEntry entry = getIndexPartListEntry(i);
                PartsListEntries path = buildPartsList(getIndexAssembly(i), false);
                fillPartData(true, entry, path, fields);
                fillPartData(false, entry, path, fields);
                for (int f = 0; f < aSortFields.getFieldCount(); f++) {
                    de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = aSortFields.getField(f);
                    indexTable.setCell(f + firstColumn, i, field.getDataValue().getText());
                    // Page functions are sorted by the stored page rather than by the formatted
                    // label.
                    if (field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION && (field.getValue()
                            .equals("Page") || field.getValue().equals("Chapters") || field.getValue().equals("AllPages"))) {
                        indexTable.setCell(f + firstColumn, i, indexTable.getCell(3, i));
                    }
                }
            }
            int[] sortColumns = new int[aSortFields.getFieldCount() + 1];
            SortType[] sortTypes = new SortType[aSortFields.getFieldCount() + 1];
            for (int f = 0; f < aSortFields.getFieldCount(); f++) {
                sortColumns[f] = f + firstColumn;
                sortTypes[f] = SortType.AUTOMATIC;
            }
            // Column 6 is the last sort column, so rows with equal values keep a fixed order by
            // row number.
            sortColumns[aSortFields.getFieldCount()] = 6;
            sortTypes[aSortFields.getFieldCount()] = SortType.AUTOMATIC;
            indexTable.sortByTypes(sortColumns, sortTypes);
            // The temporary columns are dropped again, which leaves the table's column count as
            // before.
            indexTable.setColumnCount(firstColumn);
        }

        /**
         * The module itself is tested as a page and, for the catalogue, as a directory entry. Each
         * ancestor on the path (every level except the last, which is the module) is tested for
         * hiding its children. For the catalogue, only the direct parent is also tested as a
         * directory entry.
         */
        protected boolean passAssembly(AssemblyPath aPath, boolean forCatalog) {

            boolean result = passesModuleFilter(aPath.assembly.getAsId(), aPath.assembly.getEbeneName(), false, forCatalog);
            if (result) {
                for (int i = 0; i < aPath.partListIds.size() - 1; i++) {
                    if (result) {
                        String kVari = aPath.partListIds.get(i).getKVari();
                        String kVer = aPath.partListIds.get(i).getKVer();
                        String ebeneName = EtkDataObjectFactory.getAssembly(getProject(),
                                aPath.partListIds.get(i).getOwnerAssemblyId()).getEbeneName();
                        boolean lastLevel = false;
                        if (aPath.partListIds.size() - 2 == i) {
                            lastLevel = forCatalog;
                        }
                        result = passesModuleFilter(new AssemblyId(kVari, kVer), ebeneName, true, lastLevel);
                    }
                }
            }
            return result;
        }

        /**
         * A rule applies as a page filter only with hideModule, and as a children filter only with
         * hideChilds. For directory entries a rule is skipped when showInDirectory is set, or when
         * showInDirectoryIfValidChilds is set without hideChilds and the assembly has a
         * sub-assembly that passes. An applying rule rejects by ebene name, by missing images or
         * by a missing part list; the first rejection decides.
         */
        protected boolean passesModuleFilter(AssemblyId aAssemblyIds, String anEbene, boolean isIgnorePage, boolean isIgnoreEntry) {

            boolean result = true;
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.ModuleFilterType entry = null;

            for (int k = 0; k < getPrintConfig(this).nichtAufzuloesendeTypen.getTypeCount(); k++) {
                if (result == true) {
                    entry = getPrintConfig(this).nichtAufzuloesendeTypen.getType(k);
                    if (((isIgnorePage == false) || entry.hideChilds) && (isIgnorePage || entry.hideModule)
                            && ((isIgnoreEntry == false) || (entry.showInDirectory == false))
                            && ((isIgnoreEntry == false) || (entry.showInDirectoryIfValidChilds == false) || entry.hideChilds || !hasFilteredSubAssembly(aAssemblyIds))) {
                        if (entry.filterFunction == printConfigPropertiesDataField.TPrintPropertyModuleFilterFunction.PMFFSTK_TYPE) {
                            if (anEbene.equals(entry.value)) {
                                result = false;
                            }
                        } else if (entry.filterFunction == printConfigPropertiesDataField.TPrintPropertyModuleFilterFunction.PMFFNO_PICTURES) {
                            if (!hasImages(aAssemblyIds)) {
                                result = false;
                            }
                        } else if (entry.filterFunction == printConfigPropertiesDataField.TPrintPropertyModuleFilterFunction.PMFFNO_MOD_ELEM
                                   && !hasPartList(aAssemblyIds)) {
                            result = false;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Runs after the assembly at aStart is printed fully on page aEnd. Every level of its
         * path, deepest first, that is hidden as a page but still counts for the directory
         * (isExcluded) gets that page as its full page. The page is recorded at that level's
         * nearest earlier path, unless that path already has a full page.
         */
        protected void collectIndexRange(int aStart, int aEnd) {

            int aIndex = 0;
            AssemblyPath aObject = null;
            int i = 0;
            String vari = "";
            String ver = "";
            String anEbene = "";

            aIndex = -1;
            if ((aStart < assemblyPaths.size()) && (aStart >= 0)) {
                aObject = assemblyPaths.getPath(aStart);
                for (i = aObject.partListIds.size() - 1; i >= 0; i--) {
                    vari = aObject.partListIds.get(i).getKVari();
                    ver = aObject.partListIds.get(i).getKVer();
                    anEbene = EtkDataObjectFactory.getAssembly(getProject(), aObject.partListIds.get(i).getOwnerAssemblyId()).getEbeneName();
                    if (passesModuleFilter(new AssemblyId(vari, ver), anEbene, false, false) == false) {
                        if (isExcluded(new AssemblyId(vari, ver), anEbene)) {
                            aIndex = findAssemblyIndexBefore(vari, ver, aStart);
                            if (isPageMarked(aIndex) == false) {
                                onPageMove(aIndex, aEnd, true);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Real ids count image records in IMAGES, filtered when the project filter is active;
         * virtual ids count the assembly's images.
         */
        protected boolean hasImages(AssemblyId aAssemblyIds) {

            if (!aAssemblyIds.isVirtual()) {
                DBDataObjectAttributesList imgList = getProject().getDbObjectsLayer().getAttributeListByIds("IMAGES", new String[]{"I_TIFFNAME", "I_VER"},
                                                                                                new String[]{aAssemblyIds.getKVari(), aAssemblyIds.getKVer()}, null);
                if (getProject().getFilter().isFilterActive()) {
                    getProject().getFilter().filterRecords("IMAGES", imgList, getProject().getDatabaseLanguage());
                }
                return !imgList.isEmpty();
            }
            return EtkDataObjectFactory.getAssembly(getProject(), aAssemblyIds).getImageCount() > 0;
        }

        /**
         * True unless a matching rule hides the assembly from the directory. Starting from true,
         * each matching rule sets the result to its showInDirectory, and the first false ends the
         * search. With no matching rule the result is true.
         */
        protected boolean isExcluded(AssemblyId aAssemblyIds, String anEbene) {

            boolean result = false;
            int k = 0;
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.ModuleFilterType entry = null;

            result = true;
            for (k = 0; k < getPrintConfig(this).nichtAufzuloesendeTypen.getTypeCount(); k++) {
                if (result == true) {
                    entry = getPrintConfig(this).nichtAufzuloesendeTypen.getType(k);
                    if (entry.filterFunction == printConfigPropertiesDataField.TPrintPropertyModuleFilterFunction.PMFFSTK_TYPE) {
                        if (anEbene.equals(entry.value)) {
                            result = entry.showInDirectory;
                        }
                    } else if (entry.filterFunction == printConfigPropertiesDataField.TPrintPropertyModuleFilterFunction.PMFFNO_PICTURES) {
                        if (!hasImages(aAssemblyIds)) {
                            result = entry.showInDirectory;
                        }
                    } else if (entry.filterFunction == printConfigPropertiesDataField.TPrintPropertyModuleFilterFunction.PMFFNO_MOD_ELEM) {
                        if (!hasPartList(aAssemblyIds)) {
                            result = entry.showInDirectory;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * A fresh visited set for each question, so earlier searches do not hide any subtree.
         */
        protected boolean hasFilteredSubAssembly(AssemblyId aAssembly) {

            boolean result = searchFilteredSubAssembly(aAssembly, new StringArraySet());
            return result;
        }

        public String getAssemblyCaption() {
            return assemblyCaption;
        }

        public void setAssemblyCaption(String aValue) {

            assemblyCaption = aValue;
        }

        protected ContinueCheck continueCheck = null;
        // set when a page was recorded for the page index after the last index was printed
        protected boolean pageIndexPending = false;

        @Override
        public de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase saveState() {

            // The returned state carries a copy of the cursor in addition to the base state.
            CursorState nS = new CursorState();
            saveState(nS);
            return nS;
        }

        @Override
        public void saveState(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase nS) {

            super.saveState(nS);
            if (nS instanceof CursorState) {
                ((CursorState)nS).cursor.copyFrom(cursor);
            }
        }

        @Override
        public void restoreState(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase nS) {

            // Puts the cursor back as it was saved; a state of another type restores only the base
            // part.
            super.restoreState(nS);
            if (nS instanceof CursorState) {
                cursor.copyFrom(((CursorState)nS).cursor);
            }
        }

        @Override
        public EtkDataObjectWithPart getRootPart() {

            // The root of the whole catalogue, which finish sets.
            return getRootAssembly();
        }
    }

    /**
     * The printer's parent2 when it is a PrintConfig, else null. Most callers here use the result
     * without a null check, so a CatalogPrinter is expected to hang under a PrintConfig.
     */
    private static PrintConfig getPrintConfig(CatalogPrinter c) {

        PrintConfig result = null;

        if ((Checks.isNotNull(c.parent2)) && (c.parent2 instanceof PrintConfig)) {
            result = (PrintConfig)c.parent2;
        }
        return result;
    }
}
