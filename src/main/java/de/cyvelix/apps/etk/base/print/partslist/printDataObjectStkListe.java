/*
 * Builds and runs a landscape print layout that shows an assembly's drawing and its parts list on
 * two pages sharing one rectangle. PrintConfigStkListe is the root: it either builds a default
 * layout in addPages or loads one from project settings, and its checkChildrenPrinted starts each
 * print run. That run first calls finish on the StkListeViewerContext, which reloads the assembly
 * and may clear its entries. It then hands control only to the
 * PrintDataObjectStkListeViewerSection whose list type matches the assembly's level. The section
 * and the config reach the shared context by casting getDataObjectBase, and the context supplies
 * entries, field values, images and the assembly.
 */
package de.cyvelix.apps.etk.base.print.partslist;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.PartlistConfig;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore;
import de.cyvelix.apps.etk.base.print.base.printConfigDataObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigProperties;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataObjectWithPart;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.common.CustomPropertyLoader;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.T2DStringArray;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Holds three nested static classes: the root layout, the data context used while printing, and
 * the section that prints one list type.
 */
public class printDataObjectStkListe {
    /**
     * Root print configuration for the parts list viewer; it owns the sections and pages and
     * decides which section prints for the current assembly level.
     */
    public static class PrintConfigStkListe extends printConfigTypes.PrintConfigBase {

        /**
         * Font, page size and landscape properties are marked not new and not editable, so the
         * user cannot change them; resetLayout then clears any children and applies landscape and
         * zero margins.
         */
        public PrintConfigStkListe(PasTreeNode aOwner) {
            super(aOwner);
            fontProp.isNew = false;
            fontProp.editable = false;
            fontProp.getFont().setName(PrintDataCore.getDesignName());
            fontProp.getFont().setUseSystemFont(true);
            fontProp.getFont().setSize(8);
            pageSizeProp.isNew = false;
            pageSizeProp.editable = false;
            pageSizeProp.getPageFormat().setPageSizeType(printConfigSimpleTypes.TPageSizeTyp.PST_NONE);
            querDruckProp.isNew = false;
            querDruckProp.editable = false;
            resetLayout();
        }

        /**
         * The layout always reports a single page; more pages come from the copies made in
         * applyPageNumbers during printing.
         */
        @Override
        public int getPageCount() {
            return 1;
        }

        public boolean isEmpty() {
            return getObjectCount() == 0;
        }

        /**
         * Builds the default layout: one viewer section with a drawing page followed by a parts
         * list page, each with the same heading and page number block.
         */
        public void addPages() {
            printConfigTypes.PrintPage page = null;
            PrintDataObjectStkListeViewerSection section = null;
            printConfigViewerStkLstObjects.PrintViewerDrawingObject drwObject = null;
            printConfigViewerStkLstObjects.PrintViewerStkLstAutoObject autoObject = null;

            // Clearing first means calling addPages again replaces the existing layout instead of
            // appending a second set of pages.
            resetLayout();
            section = new PrintDataObjectStkListeViewerSection(this);

            // Seite mit der Zeichnung
            page = new printConfigTypes.PrintPage(section);
            // The page name goes through Translator, so it appears in the user's language in the
            // layout editor.
            page.nameProp.setValue(Translator.translate("!!Zeichnung"));
            addHeading(page);
            page.useDataStateProp.setBoolValue(true);
            // Drawing rectangle: x 150, y 200, width 2700 - 150 = 2550, height 1900 - 200 = 1700,
            // which ends exactly at the right and bottom edges of the 2700 x 1900 layout.
            drwObject = new printConfigViewerStkLstObjects.PrintViewerDrawingObject(page);
            drwObject.posProp.getPosition().x = 150;
            drwObject.posProp.getPosition().y = 200;
            drwObject.posProp.getPosition().width = 2700 - drwObject.posProp.getPosition().x;
            drwObject.posProp.getPosition().height = 1900 - drwObject.posProp.getPosition().y;
            drwObject.scaleProperty.setBoolValue(true);
            drwObject.scaleProperty.setBoolValue(true);
            drwObject.alignProp.setAlignment(printConfigSimpleTypes.TPrintAlignment.ALIGN_CENTER_CENTER);

            // Seite mit der Stückliste, gleiche Position wie die Zeichnung
            page = new printConfigTypes.PrintPage(section);
            page.nameProp.setValue(Translator.translate("!!Stückliste"));
            addHeading(page);
            page.useDataStateProp.setBoolValue(true);
            // The parts list object takes the drawing's rectangle, so both pages put their content
            // in the same place.
            autoObject = new printConfigViewerStkLstObjects.PrintViewerStkLstAutoObject(page);
            // copyFrom copies the rectangle values at this moment; later changes to the drawing's
            // position do not move the parts list.
            autoObject.posProp.copyFrom(drwObject.posProp);
            // Both the property and its color flag must be switched on for the background color to
            // take effect.
            autoObject.backColorProp.isActive = true;
            autoObject.backColorProp.color.enabledFlag = true;
            autoObject.backColorProp.color.colorValue = 0xC0C0C0;
        }

        public void resetLayout() {
            // The layout objects are removed first, then the page is printed landscape (the default
            // layout is 2700 wide and 1900 high) and all four margins are set to zero on top of it.
            disposeChildren();
            querDruckProp.setBoolValue(true);
            pOffsetProp.getMargins().marginLeft = 0;
            pOffsetProp.getMargins().marginTop = 0;
            pOffsetProp.getMargins().marginRight = 0;
            pOffsetProp.getMargins().marginBottom = 0;
        }

        /**
         * Loads the layout stored under the fixed project path for the viewer's parts list print.
         */
        public void loadDefault(EtkProject aProject) {
            loadFromProject(aProject, "VIEWER/Print/Stueckliste");
        }

        /**
         * resetLayout runs before the base load so that the loaded objects replace the current
         * children instead of being added to them.
         */
        @Override
        public void loadFromProject(EtkProject aProject, String aPropertiesPath) {
            resetLayout();
            super.loadFromProject(aProject, aPropertiesPath);
        }

        /**
         * A child entry is accepted if its class name is registered for the viewer section or
         * equals the default name of a plain PrintSection, so layouts holding either kind load.
         */
        @Override
        public boolean acceptsProperty(String aClassName, PrintDataCore.PrintContainerObject aSection) {
            return PrintDataCore.isRegisteredAs(PrintDataObjectStkListeViewerSection.class, aClassName)
                    || PrintDataCore.defaultNameOf(printConfigTypes.PrintSection.class).equals(aClassName);
        }

        /**
         * Entry point of a print run; it always returns true, and page numbering only happens when
         * the progress check does not report an abort.
         */
        @Override
        public boolean checkChildrenPrinted() {
            int i;

            // finish must come first: it loads the assembly for the context's assemblyId, and the
            // level name used on the next line is read from that assembly.
            getContext().finish();
            // lastSection may be null when no viewer section exists; then every viewer section is
            // skipped below and only the other children print.
            PrintDataObjectStkListeViewerSection lastSection = findSection(getContext().getLevelName());

            // Von den Stücklisten-Sektionen wird nur die zur aktuellen Ebene passende verarbeitet
            for (i = 0; i < getObjectCount(); i++) {
                if (getObject(i) instanceof PrintDataObjectStkListeViewerSection) {
                    if (getObject(i) == lastSection) {
                        // The chosen section's sort fields are applied to the context before it
                        // prints, so entries come out in that section's order.
                        getContext().applyFieldDefaults(lastSection.getSortField());
                        lastSection.checkChildrenPrinted();
                    }
                } else {
                    getObject(i).checkChildrenPrinted();
                }
            }

            // When updateProgress returns true the run is stopped and no follow-up page copies are
            // created.
            if (!getDataObjectBase().updateProgress()) {
                // erzeuge die Kopien für die dazugehörigen Folgeseiten
                getDataObjectBase().applyPageNumbers(this, getPasSettings());
            }
            return true;
        }

        /**
         * Picks the section to print for a level: the first viewer section is the default, and any
         * later section whose list type equals aLevelName replaces it.
         */
        protected PrintDataObjectStkListeViewerSection findSection(String aLevelName) {
            int i;
            PrintDataObjectStkListeViewerSection SectionObj = null;
            PrintDataObjectStkListeViewerSection SectionObj2 = null;

            // Erste Sektion als Vorgabe, eine zur Ebene passende Sektion hat Vorrang
            for (i = 0; i < countOfType(PrintDataObjectStkListeViewerSection.class); i++) {
                SectionObj = (PrintDataObjectStkListeViewerSection) getNthOfType(i, PrintDataObjectStkListeViewerSection.class);
                // Example: sections with list types "A", "B", "B" and level "B" give the third
                // section; with level "C" the first is kept; with no sections the result is null.
                if ((SectionObj2 == null) || (SectionObj.listTypeField.getValue().equals(aLevelName))) {
                    SectionObj2 = SectionObj;
                }
            }
            return SectionObj2;
        }

        /**
         * Casts the shared data object, so the config must be bound to a StkListeViewerContext;
         * any other type throws ClassCastException.
         */
        protected StkListeViewerContext getContext() {
            StkListeViewerContext result = null;
            result = (StkListeViewerContext) getDataObjectBase();
            return result;
        }

        /**
         * Adds the page heading at the top, an optional catalog identifier block at the top right,
         * and a page number line at the bottom.
         */
        protected void addHeading(printConfigTypes.PrintPage aPage) {
            EtkMultiSprache title = new EtkMultiSprache();
            EtkMultiSprache titleLabel = new EtkMultiSprache();
            printConfigDataObjects.PrintDataTextObject itemKennung = null;
            printConfigViewerStkLstObjects.PrintViewerStkLstHeading item;

            item = new printConfigViewerStkLstObjects.PrintViewerStkLstHeading(aPage);
            item.posProp.getPosition().x = 150;
            item.posProp.getPosition().y = 120;
            // Heading width is 1700 - 150 = 1550, leaving room for the identifier block that
            // starts at x 1750.
            item.posProp.getPosition().width = 1700 - item.posProp.getPosition().x;
            item.posProp.getPosition().height = 200;
            item.fontProperty.getFont().setSize(10);
            item.fontProperty.getFont().setStyles(EnumSet.of(PasGraphics.FontStyle.BOLD));
            // The identifier block is only added when the project setting is true; it defaults to
            // false when the setting is missing.
            if (getProject().getProjectConfig().getBoolean("VIEWER/MitKennung", false)) {
                //Rechts in der Kopfzeile
                itemKennung = new printConfigDataObjects.PrintDataTextObject(aPage);
                itemKennung.nameProp.setValue(Translator.translate("!!Katalogkennung"));
                itemKennung.posProp.getPosition().x = 1750;
                itemKennung.posProp.getPosition().y = 120;
                // Width 2700 - 1750 = 950 reaches the right edge of the layout.
                itemKennung.posProp.getPosition().width = 2700 - itemKennung.posProp.getPosition().x;
                itemKennung.posProp.getPosition().height = 200;
                itemKennung.alignProp.setAlignment(printConfigSimpleTypes.TPrintAlignment.ALIGN_TOP_RIGHT);
                de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField sprachWert = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField();
                sprachWert.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION);
                // A function value, not a database field; its result fills the %1 placeholder of
                // the label built below.
                sprachWert.setValue("CD_Kennung");
                itemKennung.dataField.addField(sprachWert);

                titleLabel = getProject().getProjectConfig().getMultiLanguageText("!!Katalogkennung");
                // Each language text of the label gets ": %1" appended, so the identifier is
                // printed after the label in that language.
                for (Map.Entry<String, String> sprache : titleLabel.getLanguagesAndTexts().entrySet()) {
                    titleLabel.setText(sprache.getKey(), sprache.getValue() + ": %1");
                }

                itemKennung.dataField.setUserLanguage(-1);
                itemKennung.dataField.getFormatMultiText().assign(titleLabel);
            }
            // Seitenzahl unten
            printConfigDataObjects.PrintDataTextObject pageItem = new printConfigDataObjects.PrintDataTextObject(aPage);
            pageItem.nameProp.setValue(Translator.translate("!!Seitenzahl"));
            pageItem.posProp.getPosition().x = 150;
            pageItem.posProp.getPosition().y = 1950;
            // With the identifier block the page number line is 2700 - 1750 = 950 wide; without
            // it, it is the full 2700.
            if (itemKennung != null) {
                pageItem.posProp.getPosition().width = 2700 - itemKennung.posProp.getPosition().x;
            } else {
                pageItem.posProp.getPosition().width = 2700;
            }
            pageItem.posProp.getPosition().height = 100;
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField pageField = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField();
            pageField.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION);
            // Fields are numbered in the order they are added: "Page" becomes %1 and "AllPages"
            // becomes %2 in the format text.
            pageField.setValue("Page");
            pageItem.dataField.addField(pageField);
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField allPagesField = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField();
            allPagesField.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION);
            allPagesField.setValue("AllPages");
            pageItem.dataField.addField(allPagesField);
            title = getProject().getProjectConfig().getMultiLanguageText("!!Seite");
            EtkMultiSprache secondTitle = getProject().getProjectConfig().getMultiLanguageText("!!von");
            // For each language of the first text the two texts are merged; if they read "Page"
            // and "of", the format becomes "Page %1 of %2".
            for (Map.Entry<String, String> myLangs : title.getLanguagesAndTexts().entrySet()) {
                String lang = myLangs.getKey();
                title.setText(lang, myLangs.getValue() + " %1 " + secondTitle.getText(lang) + " %2");
            }
            pageItem.dataField.setUserLanguage(-1);
            pageItem.dataField.getFormatMultiText().assign(title);
        }
    }

    /**
     * Data context for a viewer print run: it holds the entries, images and links to print plus
     * the flags that filter them, and the layout objects query it for field values and the
     * assembly.
     */
    public static class StkListeViewerContext extends de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.StkListenBase {
        /**
         * Created in the constructor; buildPartsList copies its entries into a new list on each
         * call.
         */
        public PartsListEntries entryList = null;
        public List<PartListEntryId> entryIds = null;
        public String extraText = "";
        public String caption = "";
        public String language = "";
        public boolean levelEnabled = false;
        public boolean expandAll = false;
        /**
         * Number of leading images dropped by trimToLevel; a negative value turns trimming off.
         */
        public int levelLimit = 0;
        /**
         * When false, finish clears the part entries after reloading the assembly.
         */
        public boolean keepEntries = false;
        /**
         * When false, applyFilter removes every image after any trimming.
         */
        public boolean keepRemaining = false;
        public boolean showEntries = false;
        public boolean showSubEntries = false;
        public AssemblyId assemblyId;
        public de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect sortMode;
        protected EtkDataAssembly assembly;
        /**
         * Cache for findAssembly; it stays null until an entry's owner assembly is found in the
         * database.
         */
        protected EtkDataAssembly cachedAssembly = null;

        public StkListeViewerContext(PasTreeNode aOwner) {
            super(aOwner);
            entryList = new PartsListEntries();
        }

        public String getTitle() {
            return caption;
        }

        /**
         * Returns the context's language setting whatever language is passed in.
         */
        @Override
        public String translateText(String aLanguage) {
            return language;
        }

        /**
         * Returns a new list holding the same entries as entryList, so the caller can change the
         * list without touching entryList; returns null if entryList is null.
         */
        @Override
        public PartsListEntries buildPartsList(EtkDataObjectWithPart aObj, boolean aIsRootObj) {
            PartsListEntries result = null;
            if (entryList != null) {
                result = new PartsListEntries();
                result.addAll(entryList);
            }
            return result;
        }

        /**
         * Fills the data field values for one printed row. Placeholder rows (pEmptyText) show
         * values of a higher-level part chosen by each field's higher-level setting, while normal
         * rows show the entry's own values. Only DVT_DATABASE and DVT_PART_PROPERTIES fields are
         * touched.
         */
        @Override
        public void fillPartData(boolean pEmptyText, EtkDataObjectWithPart aEntry, PartsListEntries pPartEntries, ArrayList<Object> dataFields) {
            PartlistFieldList fldList = null;
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField item;
            List<Integer> itemsToUpdate = null;
            List<String> fieldValues = null;
            List<SingleFieldColumn> fields = null;

            // A placeholder row never uses the passed entry, so isPartValid below is checked
            // against null.
            if (pEmptyText) {
                aEntry = null;
            }
            boolean isEntry = isPartValid(aEntry);

            if (pEmptyText) {
                //Platzhalterobjekte. Hier werden die Felder vom übergeordneten Eintrag gezeigt
                for (int i = 0; i < dataFields.size(); i++) {
                    fldList = new PartlistFieldList();
                    item = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) dataFields.get(i);

                    // Only database fields set to read from a higher level are filled here; each
                    // gets its own one-column field list.
                    if ((item.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE) && item.getHigherLevel().enabled) {
                        // Feldliste basteln
                        SingleFieldColumn column = new SingleFieldColumn();
                        column.getKey().setName(item.getValue());
                        column.setLanguage(language);
                        fldList.addField(column);
                        // If no matching higher-level part is found, the field keeps whatever
                        // value it had before.
                        EtkDataObjectWithPart parent = findHigherLevelPart(pPartEntries, item.getHigherLevel());
                        if (parent != null) {
                            fields = new ArrayList<>();
                            fldList.loadFields(getProject().getProjectConfig());
                            try {
                                fieldValues = parent.getDatenZuBauteil("DE", fldList.getFields());
                            } catch (Throwable e) {
                                parent = findHigherLevelPart(pPartEntries, item.getHigherLevel());
                                fieldValues = parent.getDatenZuBauteil("DE", fldList.getFields());
                            }
                            // The list holds one column, so only the first value is used.
                            if (fieldValues.size() > 0) {
                                item.getDataValue().setTexts(fieldValues.get(0), item.getValue());
                            }
                        }
                    }
                }
                for (int i = 0; i < dataFields.size(); i++) {
                    item = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) dataFields.get(i);
                    // Custom property fields are cleared first, so a field shows an empty value
                    // when no parent is found.
                    if ((item.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_PART_PROPERTIES) && item.getHigherLevel().enabled) {
                        item.getDataValue().clear();
                        EtkDataObjectWithPart parent = findHigherLevelPart(pPartEntries, item.getHigherLevel());
                        if (parent != null) {
                            String szValue = "";
                            String sText = language;
                            T2DStringArray propList = new T2DStringArray();
                            // The custom properties are looked up by the parent part's key fields
                            // K_VARI, K_VER, K_LFDNR, K_MATNR and K_MVER.
                            propList = new CustomPropertyLoader(getProject()).buildCustomProperties(
                                    sText, parent.getFieldValue("K_VARI"), parent.getFieldValue("K_VER"), parent.getFieldValue("K_LFDNR"), parent.getFieldValue("K_MATNR"), parent.getFieldValue("K_MVER"));
                            // Every row whose name matches the field is used; two matching rows
                            // with values "A" and "B" give "A\r\nB".
                            for (int j = 0; j < propList.getRowCount(); j++) {
                                if (propList.getCell(0, j).equals(item.getValue())) //Col 0 gibt den Namen der Zusatzeigenschaft an
                                {
                                    if (!szValue.equals("")) {
                                        szValue = szValue + "\r\n";
                                    }
                                    szValue = szValue + propList.getCell(2, j); //Col 2 gibt den Wert an
                                }
                            }
                            item.getDataValue().setText(szValue);
                        }
                    }
                }
            } else if (isEntry) {
                // For a real entry all own-level database fields are loaded with one call instead
                // of one call per field.
                fldList = new PartlistFieldList();
                // Maps position i in the field list to the matching index in dataFields, because
                // fields of other types are skipped.
                itemsToUpdate = new ArrayList<Integer>();
                for (int i = 0; i < dataFields.size(); i++) {
                    item = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) dataFields.get(i);
                    if ((item.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE)
                            && (item.getHigherLevel().enabled == false)) {
                        SingleFieldColumn column = new SingleFieldColumn();
                        column.getKey().setName(item.getValue());
                        column.setLanguage(language);
                        fldList.addField(column);
                        itemsToUpdate.add(i);
                    }
                }
                // Example: dataFields with types database, property, database give itemsToUpdate
                // [0, 2], so value 0 goes to field 0 and value 1 to field 2.
                fldList.loadFields(getProject().getProjectConfig());
                fields = new ArrayList<>();
                // The values are expected in the same order as the fields in fldList, which the
                // index mapping below relies on.
                fieldValues = aEntry.getDatenZuBauteil("DE", fldList.getFields());
                for (int i = 0; i < fieldValues.size(); i++) {
                    item = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) dataFields.get(itemsToUpdate.get(i));
                    item.getDataValue().setTexts(fieldValues.get(i), fldList.getField(i).getKey().getName());
                }
                //Für die Zusatzeigenschaften muss dann anders verfahren werden
                for (int i = 0; i < dataFields.size(); i++) {
                    // Same lookup as for placeholder rows, but keyed by the entry's own fields and
                    // only for fields without a higher-level setting.
                    item = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) dataFields.get(i);
                    if ((item.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_PART_PROPERTIES)
                            && (item.getHigherLevel().enabled == false)) {
                        item.getDataValue().clear();
                        String szValue = "";
                        String sText = language;
                        T2DStringArray propList = new T2DStringArray();
                        propList = new CustomPropertyLoader(getProject()).buildCustomProperties(
                                sText, aEntry.getFieldValue("K_VARI"), aEntry.getFieldValue("K_VER"), aEntry.getFieldValue("K_LFDNR"),
                                aEntry.getFieldValue("K_MATNR"), aEntry.getFieldValue("K_MVER"));
                        for (int j = 0; j < propList.getRowCount(); j++) {
                            if (propList.getCell(0, j).equals(item.getValue())) {
                                if (!szValue.equals("")) {
                                    szValue = szValue + "\r\n";
                                }
                                szValue = szValue + propList.getCell(2, j);
                            }
                        }
                        item.getDataValue().setText(szValue);
                    }
                }
            }
        }

        // Erste in der DB vorhandene Baugruppe der Einträge ermitteln und merken
        public EtkDataAssembly findAssembly() {
            // The search runs only while nothing is cached; it returns the first owner assembly,
            // in entry order, that exists in the database, or null if none does or the list is
            // empty.
            if (!Checks.isNotNull(cachedAssembly)) {
                for (int i = 0; i < entryList.size(); ++i) {
                    cachedAssembly = EtkDataObjectFactory.getAssembly(getProject(), entryList.get(i).getOwnerAssemblyId());
                    // A non-existing assembly is not kept, so a later call searches again.
                    if (cachedAssembly.existsInDB()) {
                        break;
                    } else {
                        cachedAssembly = null;
                    }
                }
            }
            return cachedAssembly;
        }

        @Override
        protected void loadAssembly(AssemblyId aAssemblyId, String aLanguage, boolean aFirstRun) {
            // The assembly is set before super.loadAssembly, so anything the base class calls during
            // initialization already sees the new assembly.
            assembly = EtkDataObjectFactory.getAssembly(getProject(), aAssemblyId);
            super.loadAssembly(aAssemblyId, aLanguage, aFirstRun);
        }

        /**
         * Reads from the assembly set by loadAssembly, so loadAssembly (via finish) has to run
         * before this.
         */
        public String getLevelName() {
            return assembly.getEbeneName();
        }

        @Override
        public EtkDataAssembly getAssembly() {
            return assembly;
        }

        /**
         * Returns the ordinal of the CDVIEWER constant, so the value changes if that enum's
         * constants are reordered.
         */
        @Override
        public int getPluginReportType() {
            return de.cyvelix.apps.etk.plugins.EtkPluginHelper.AllowedReportType.CDVIEWER.ordinal();
        }

        /**
         * Uses the sort fields of the section chosen for the current level; returns null when no
         * viewer section exists.
         */
        @Override
        public de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList createFieldList() {
            PrintDataObjectStkListeViewerSection section = null;
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList result = null;

            // parent2 must be a PrintConfigStkListe; the cast throws otherwise.
            section = ((PrintConfigStkListe) parent2).findSection(getLevelName());
            if (Checks.isNotNull(section)) {
                result = section.getSortField();
            }
            return result;
        }

        /**
         * Called at the start of each print run by the root config.
         */
        @Override
        public void finish() {
            // aFirstRun is false here, so the base class treats this as a reload for the stored
            // assemblyId and language.
            loadAssembly(assemblyId, language, false);
            if (!keepEntries) {
                getPartEntries().clear();
            }
        }

        /**
         * Trims images when expandAll is set, or when levelEnabled is not set; with levelEnabled
         * true and expandAll false nothing is trimmed. A negative levelLimit skips trimming in
         * both cases.
         */
        public void applyFilter() {
            if (expandAll) {
                if (levelLimit >= 0) {
                    trimToLevel(levelLimit);
                }
            } else if (!levelEnabled) {
                if (levelLimit >= 0) {
                    trimToLevel(levelLimit);
                }
            }
            // Removing index 0 until the list is empty clears all images.
            if (!keepRemaining) {
                while (images.size() > 0) {
                    removeImage(0, false);
                }
            }
        }

        /**
         * Keeps only the image at index level and drops the rest, first cutting the link list down
         * to the image count.
         */
        private void trimToLevel(int level) {
            //Abgleich der Image- & Link-Liste (Size sollte gleich sein)
            if (links != null) {
                // Links are removed from the end until there are no more links than images.
                while (links.linkCount > images.size()) {
                    links.removeIndexAndShift(links.linkCount - 1);
                }
            }
            // With images.size() not above level, nothing is removed.
            if (images.size() > level) {
                for (int i = 0; i < level; i++) {
                    removeImage(0, true);
                }
                // Example: 5 images and level 2 drop the first two, leaving the former indexes 2,
                // 3, 4; removing index 1 twice then keeps only former index 2.
                while (images.size() > 1) {
                    removeImage(1, true);
                }
            }
        }

        /**
         * Always returns an empty document type.
         */
        @Override
        public String getDocumentType() {
            String result = "";
            return result;
        }

        /**
         * The name comes only from the plugin context; without one, or when the field is not a
         * plugin print field, the result is empty.
         */
        @Override
        public String buildOutputName(String aLanguage, String aTableName) {
            String result = "";
            if (Checks.isNotNull(getPluginContext())) {
                if (getPluginContext().isPluginPrintField(aLanguage, aTableName)) {
                    result = getPluginContext().getPrintFieldText(aLanguage, aTableName, 1, 1, "KATALOG", getAssembly(), "", 0, -1);
                    if (result.equals("")) {
                        // Ohne Treffer in der Baugruppe in den Zeichnungsdaten suchen
                        result = getPluginContext().getPrintFieldText(aLanguage, aTableName, 1, 1, "IMAGES", this.getCurrentImage(), "", 0, -1);
                    }
                }
            }
            return result;
        }

        /**
         * The root part is the cached first existing assembly of the entries, not the assembly
         * loaded by loadAssembly.
         */
        @Override
        public EtkDataObjectWithPart getRootPart() {
            return findAssembly();
        }
    }

    /**
     * Section that prints the parts list for one list type; the root config selects it by
     * comparing listTypeField with the current assembly's level name.
     */
    public static class PrintDataObjectStkListeViewerSection extends printConfigTypes.PrintSection {
        /**
         * Stored as "EbenenTyp"; findSection compares its value with the level name.
         */
        public printConfigProperties.PrintTextProperty listTypeField = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList sortField = null;
        public de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.ImageIndexField imageIndexField = null;
        protected de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList internalSortField = null;

        public PrintDataObjectStkListeViewerSection(PasTreeNode aOwner) {
            super(aOwner);
            listTypeField = new printConfigProperties.PrintTextProperty("EbenenTyp", "!!Stücklistentyp", this);
            nameProp.isNew = false;
            // The user-defined sort fields may come from the KATALOG, MAT and PREISE tables.
            sortField = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList("StuecklistenSort",
                    "!!Sortierung der Stücklisteneinträge", this);
            sortField.getTables().add("KATALOG");
            sortField.getTables().add("MAT");
            sortField.getTables().add("PREISE");
            // Ersatz-Sortierung aus der Ebenendefinition, falls sortField leer ist
            internalSortField = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList("StuecklistenSortIntern",
                    "!!Sortierung der Stücklisteneinträge", this);
            internalSortField.isNew = false;
            internalSortField.editable = false;
            imageIndexField = new de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.ImageIndexField("UseImageIndex",
                    "!!Abgleich Zeichnung und Stückliste", this);
            imageIndexField.isNew = false;
            imageIndexField.editable = false;
            filterProp.isNew = false;
        }

        /**
         * Shows the translated label followed by this section's list type value.
         */
        @Override
        public String getTypeName() {
            String result = "";
            return Translator.translate("!!Stücklistentyp") + " " + listTypeField.getValue();
        }

        /**
         * Prints this section for the current level. It sets up linking between drawing and
         * entries, filters entries and images, and then prints the children in passes until the
         * last page. It returns false when progress reports an abort, otherwise true.
         */
        @Override
        public boolean checkChildrenPrinted() {
            boolean result = false;
            boolean useNames = false;
            String sourceFieldName = "";
            boolean caseSens = false;
            EtkEbenenDaten etkestuklistenAnzeigen = null;

            // Linking starts off and is only switched on below when the level definition names a
            // source field.
            imageIndexField.getSettings().enabled = false;
            etkestuklistenAnzeigen = getProject().getProjectConfig().getPartList().findLevel(getContext().getLevelName());
            if (Checks.isNotNull(etkestuklistenAnzeigen)) {
                // Linking is only considered when entries or sub-entries are shown.
                if ((getContext().showEntries || getContext().showSubEntries)) {
                    // The level's type name is preferred and is used as names; field1 is the
                    // fallback and applies only when showEntries is set.
                    if (!etkestuklistenAnzeigen.getTypeName().equals("")) {
                        imageIndexField.getSettings().enabled = true;
                        useNames = true;
                        sourceFieldName = etkestuklistenAnzeigen.getTypeName();
                        // The case flag takes the level definition's isVisible value.
                        caseSens = etkestuklistenAnzeigen.isVisible();
                    } else if (getContext().showEntries && !etkestuklistenAnzeigen.getField1().equals("")) {
                        imageIndexField.getSettings().enabled = true;
                        useNames = false;
                        sourceFieldName = etkestuklistenAnzeigen.getField1();
                        caseSens = etkestuklistenAnzeigen.isVisible();
                    }
                }
            }
            // The map is built in every case, also with linking off, before any entries are
            // removed.
            getContext().buildLinkMap(imageIndexField.getSettings().enabled,
                    1,
                    useNames,
                    sourceFieldName,
                    caseSens);
            // Unlinked entries are only removed when linking is on and showEntries is set.
            if (imageIndexField.getSettings().enabled && getContext().showEntries) {
                getContext().removeUnlinkedEntries();
            }
            // Filtering and resetting the part counter happen once, before the page passes start.
            getContext().applyFilter();
            getContext().resetPartCounter();

            // Each loop is one pass over all children; beginPass starts the next one until the
            // context reports the last page.
            while (!getContext().isLastPage()) {
                // Erst Sektion für Sektion abarbeiten
                for (int i = 0; i < getChildCount(); i++) {
                    // An abort reported by updateProgress stops the run at once and returns false.
                    if (getDataObjectBase().updateProgress())
                        return result;
                    getObject(i).checkChildrenPrinted();
                    // Dann die bisherigen Sektionen mit offenen Daten erneut verarbeiten
                    for (int j = 0; j <= i; j++) {
                        // After child i prints, children 0 to i with open data are printed again
                        // on the new page.
                        if (getObject(j).needsPageBreak()) {
                            if (getDataObjectBase().updateProgress())
                                return result;
                            // When a child reports true, j becomes -1 so the scan restarts at
                            // child 0 after j++.
                            if (getObject(j).checkChildrenPrinted()) {
                                // wieder bei der ersten Sektion beginnen
                                j = -1;
                            }
                        }
                    }
                }
                getContext().beginPass();
            }
            result = true;
            return result;
        }

        /**
         * Same cast as in the root config; the bound data object must be a StkListeViewerContext.
         */
        public StkListeViewerContext getContext() {
            StkListeViewerContext result = null;
            result = (StkListeViewerContext) getDataObjectBase();
            return result;
        }

        /**
         * Returns this section's own sort fields when any are set; otherwise builds a fallback
         * list from the level definition.
         */
        public de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList getSortField() {
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataFieldList result = null;
            if (sortField.getFieldCount() > 0) {
                result = sortField;
            } else {
                // Keine eigene Sortierung: Sortierfeld aus der Ebenendefinition übernehmen
                internalSortField.resetFields();
                PartlistConfig pc = new PartlistConfig();
                // The fallback list is reset first, so repeated calls do not stack fields; it gets
                // field3 of the level as a single database field.
                EtkEbenenDaten etkestuklistenAnzeigen = getProject().getProjectConfig().getPartList().findLevel(getContext().getLevelName());
                if (Checks.isNotNull(etkestuklistenAnzeigen) && !etkestuklistenAnzeigen.getField3().equals("")) {
                    de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField nodeData = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField();
                    nodeData.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE);
                    nodeData.setValue(etkestuklistenAnzeigen.getField3());
                    internalSortField.addField(nodeData);
                }
                // The fallback may have no fields when the level is not found or has an empty
                // field3.
                result = internalSortField;
            }
            return result;
        }
    }

}
