/*
 * Drives a cascading product picker: each row holds a list of U_PRODUCTS entries, and choosing an
 * entry in one row loads that entry's children into the next row, so the deepest selected entry
 * identifies the product. That deepest entry feeds the catalog check behind the start button, the
 * picture shown beside the lists, the filter settings and, in direct mode, the synthetic catalog
 * record and its multi-language title. An optional navigator searches by serial number and can
 * enter a catalog directly. Both paths end in startSearch with catalogVari/catalogVer set for
 * createSearchParams. applyTranslation must build the panel tree before init runs, and subclasses
 * create the rows in initContent.
 */
package de.cyvelix.apps.etk.base.extnav.hierarchy;

import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.FieldValueAccess;
import de.cyvelix.apps.etk.base.extnav.ExtNavHelper;
import de.cyvelix.apps.etk.base.extnav.NavNode;
import de.cyvelix.apps.etk.base.extnav.forms.FieldNames;
import de.cyvelix.apps.etk.base.filtersettings.FilterSettingList;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.events.EnterCatalogListener;
import de.cyvelix.apps.etk.base.forms.events.Marker2;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.EqualDimensionPanel;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.components.selectlist.control.SelectList;
import de.cyvelix.framework.modules.gui.responsive.components.selectlist.model.ListItem;
import de.cyvelix.framework.modules.gui.responsive.components.selectlist.model.SelectionListener;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Basisklasse für die Produkthierarchie
 */
public abstract class ProductHierarchyForm extends ExtNavBaseForm implements EtkDbConst {
    /**
     * Key of the picture currently shown; showPicture compares against it so the same key is not
     * loaded twice. Starts as null.
     */
    private String pictoKey;
    /**
     * Catalog variant handed to createSearchParams; set by enterCatalog or openCatalog before they
     * call startSearch, null until then.
     */
    private String catalogVari;
    private String catalogVer;
    /**
     * Last height reported by the picture panel's resize event; stays 0 until the first such event
     * arrives.
     */
    private int pictureHeight;
    /**
     * May stay null; every use is guarded, and without it filtering and catalog entry go through
     * the row selections only.
     */
    protected HierarchyNavigator navigator;
    /**
     * Ordered top to bottom; index 0 holds the root products, and each later row holds the
     * children of the entry selected in the row above.
     */
    protected List<ProductRow> rows;
    /**
     * True only when the config key OwnJumpButton is set to false, because it defaults to true. It
     * moves the start button next to the search area and makes openCatalog try the navigator
     * first.
     */
    protected boolean jumpButtonDisabled;
    protected boolean directMode;
    /**
     * Set by enterCatalog and cleared by openCatalog and onRowSelected. It decides whether
     * direct-mode data comes from the navigator's serial number or from the list selection.
     */
    protected boolean catalogSelected;

    /**
     * Built by applyTranslation and returned by getComponent; init and every panel accessor
     * dereference it, so it must exist before init.
     */
    protected LayoutPanel panels;


    public ProductHierarchyForm(final FormConnector connector, final BaseForm parentForm) {
        super(connector, parentForm);
    }


    /**
     * One level of the hierarchy: a caption and the list of entries for that level. selectedIndex
     * is a snapshot used to undo a cancelled dialog.
     */
    public class ProductRow {

        GuiLabel label;
        SelectList<FieldNames> listBox;
        /**
         * Filled by addProductRow in the same order as the items added to listBox.
         */
        List<FieldNames> entries = new ArrayList<>();
        /**
         * -1 means no snapshot yet; onModalResult skips restoring such rows.
         */
        int selectedIndex = -1;

        /**
         * Empties both the visible list and the parallel entries list, so the two stay in step.
         */
        public void reset() {
            listBox.clear();
            entries.clear();
        }

    }

    @Override
    public void init() {
        // Starts empty; initContent is expected to fill it, because createRow does not add the
        // rows it builds.
        rows = new ArrayList<>();
        panels.picture.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Stored for showPicture, which subtracts the title height from it to size the
                // next image.
                pictureHeight = event.getIntAttribute("newHeight");
            }
        });
        panels.pictureImage.setVisible(false);
        jumpButtonDisabled = !getProject().getProjectConfig().getBoolean("Plugin/SerialStart/General/ProductHierarchy/OwnJumpButton", true);
        // Runs before the navigator check, so a navigator assigned by the subclass here is the one
        // wired to the search panel and the enter listener.
        initContent();
        if (navigator != null) {
            navigator.setContainer(panels.searchElement);
            navigator.addMarker(new Marker2() {
            });
            // A catalog entered through the navigator runs the same enterCatalog path that
            // openCatalog can use.
            navigator.addEnterCatalogListener(new EnterCatalogListener() {
                @Override
                public void onEnterCatalog() {
                    enterCatalog();
                }
            });
        }
        directMode = getConfig3().getBoolean("Plugin/SerialStart/General/ProductHierarchy/Direct", false);

        // Only with reports allowed: the picture column is hidden, and the search panel gets an
        // 8-pixel right inset to replace the gap the picture panel used to give.
        if (getConfig3().getBoolean("Plugin/SerialStart/General/ProductHierarchy/ImageBesideLogo", false)) {
            if (RestrictionRegistry.getInstance().allowReport()) {
                panels.pictureBorder.setVisible(false);
                GridBagConstraintsData constraints = (GridBagConstraintsData)panels.searchElement.getConstraints();
                constraints.setInsetsRight(8);
                panels.searchElement.setConstraints(constraints);
            }
        }
        // Splits center between its two children as built: top (search and picture) gets 35
        // percent, manualBorder (the product lists) gets 65 percent.
        panels.center.setWeights(new float[]{ 0.35f, 0.65f });
        // The start button leaves the product panel and sits east of the search/picture area.
        // Center is rebuilt as that combined panel plus manualBorder, keeping the 35/65 split.
        if (jumpButtonDisabled) {
            panels.center.removeAllChildren();
            GuiPanel buttonPanel = new GuiPanel(new LayoutBorder());
            panels.top.setConstraints(new BorderConstraints("center"));
            panels.manualBottom.setConstraints(new BorderConstraints("east"));
            buttonPanel.addChild2(panels.top);
            buttonPanel.addChild2(panels.manualBottom);
            panels.center.addChild2(buttonPanel);
            panels.center.addChild2(panels.manualBorder);
        }
        // Without report permission the split panel is dropped. Its first child, either top or the
        // combined button panel from the step above, is stacked north of the product lists in a
        // plain border panel with a 70-pixel minimum height.
        if (!RestrictionRegistry.getInstance().allowReport()) {
            panels.removeChild2(panels.center);
            AbstractGuiControl searchPanel = panels.center.getChildren().get(0);
            panels.center.removeChild2(searchPanel);
            panels.center.removeChild2(panels.manualBorder);
            GuiPanel buttonPanel = new GuiPanel(new LayoutBorder());
            searchPanel.setConstraints(new BorderConstraints("north"));
            panels.manualBorder.setConstraints(new BorderConstraints("center"));
            searchPanel.setMinimumHeight(70);
            buttonPanel.addChild2(searchPanel);
            buttonPanel.addChild2(panels.manualBorder);
            buttonPanel.setConstraints(new BorderConstraints("center"));
            panels.addChild2(buttonPanel);
        }
        // Moves the first child of the first top-level panel below the rest. In the stacked layout
        // it is set south. In the split layout it is removed and re-added at the end, so with two
        // children the order swaps and the weights become 65/35.
        if (getProject().getProjectConfig().getBoolean("Plugin/SerialStart/General/ProductHierarchy/ShowDeviceBelow", false)) {
            AbstractGuiControl hierarchyPanel = panels.getChildren().get(0);
            AbstractGuiControl deviceList = hierarchyPanel.getChildren().get(0);
            if (!panels.getChildren().contains(panels.center)) {
                deviceList.setConstraints(new BorderConstraints("south"));
            } else {
                hierarchyPanel.removeChild2(deviceList);
                ((EqualDimensionPanel)hierarchyPanel).setWeights(new float[]{ 0.65F, 0.35f });
                hierarchyPanel.addChild2(deviceList);
            }
        }
    }

    @Override
    public DBDataObjectAttributesList createDbContext() {
        // The base context comes first; direct mode only appends one extra record to it.
        DBDataObjectAttributesList dbContext = super.createDbContext();
        if (directMode) {
            DBDataObjectAttributes newDo = new DBDataObjectAttributes();
            dbContext.add(newDo);
            //Typ
            newDo.addField("S_TYP", "K", DBActionOrigin.UNKNOWN);
            //icon
            newDo.addField("S_ICON", "TEILEKATALOG", DBActionOrigin.UNKNOWN);
            //vari, ver
            if (catalogSelected) {
                // After a navigator hit, the assembly is looked up again from the serial number,
                // not from the list selection.
                ExtNavHelper.AssemblyResult result = ExtNavHelper.findByBaseSerialNo(getProject(), navigator.getSerialNo());
                newDo.addField("K_VARI", result.getAssemblyId().getKVari(), DBActionOrigin.UNKNOWN);
                newDo.addField("K_VER", result.getAssemblyId().getKVer(), DBActionOrigin.UNKNOWN);
                newDo.addField("S_TEXT", result.getAssemblyId().getKVari(), DBActionOrigin.UNKNOWN);
            } else {
                // From a list selection, the entry's fieldName (P_MODNO) becomes K_VARI and its
                // displayName (P_MODVER) becomes K_VER.
                FieldNames selectedEntry = getSelectedEntry();
                newDo.addField("K_VARI", selectedEntry.fieldName, DBActionOrigin.UNKNOWN);
                newDo.addField("K_VER", selectedEntry.displayName, DBActionOrigin.UNKNOWN);
                newDo.addField("S_TEXT", selectedEntry.fieldName, DBActionOrigin.UNKNOWN);
            }
            newDo.addField("S_KLFDNR", "", DBActionOrigin.UNKNOWN);
            // Both counters are fixed to the first position, since the context holds just this one
            // synthetic node.
            newDo.addField("S_SEQNR", "00001", DBActionOrigin.UNKNOWN);
            newDo.addField("S_LFDNR", "00001", DBActionOrigin.UNKNOWN);
        }
        return dbContext;

    }

    @Override
    public EtkMultiSprache createMultiLangText(DBDataObjectAttributes dbContext) {
        // In direct mode the title comes from the material of the chosen catalog. Any miss along
        // the chain (no catalog record, no material record) falls through to the base title.
        if (directMode) {
            String k_vari = "";
            String k_ver = "";
            if (catalogSelected) {
                ExtNavHelper.AssemblyResult result = ExtNavHelper.findByBaseSerialNo(getProject(), navigator.getSerialNo());
                k_vari = result.getAssemblyId().getKVari();
                k_ver = result.getAssemblyId().getKVer();
            } else {
                FieldNames selectedEntry = getSelectedEntry();
                // With no selection both keys stay empty strings, and the catalog query runs with
                // them unchanged.
                if (selectedEntry != null) {
                    k_vari = selectedEntry.fieldName;
                    k_ver = selectedEntry.displayName;
                }
            }
            // The catalog must match with K_SACH/K_SVER equal to K_VARI/K_VER, the same rule
            // hasCatalogEntry uses in direct mode.
            EtkRecord kat = getProject().getDatabase2().getFirstRecord("KATALOG",
                                                                 new String[]{ "K_VARI", "K_VER", "K_SACH", "K_SVER" },
                                                                 new String[]{ k_vari, k_ver, k_vari, k_ver });
            if (kat != null) {
                EtkRecord mat = getProject().getDatabase2().getFirstRecord("MAT", new String[]{ "M_MATNR", "M_VER" }, new String[]{
                        kat.getFieldValue("K_MATNR").getAsString(),
                        kat.getFieldValue("K_MVER").getAsString()});
                if (mat != null) {
                    String textNrFieldName = SqlNameUtils.getQualifiedFieldName("MAT", "M_TEXTNR");
                    EtkMultiSprache textNrMultiLang = getProject().getDatabase2().getMultiLanguageText(textNrFieldName, mat.getFieldValue("M_TEXTNR").getAsString());
                    // Each language with an empty text takes the English text, else the German,
                    // else the text of the first language in the set. For example, with DE
                    // "Pumpe", EN "Pump" and FR empty, FR becomes "Pump". A text that is still
                    // empty is written back unchanged.
                    for (Language language : textNrMultiLang.getLanguages()) {
                        String txt = textNrMultiLang.getText(language.getCode());
                        if (txt.isEmpty()) {
                            if (textNrMultiLang.getLanguages().contains(Language.EN)) {
                                txt = textNrMultiLang.getText(Language.EN.getCode());
                            }
                            if (txt.isEmpty() && textNrMultiLang.getLanguages().contains(Language.DE)) {
                                txt = textNrMultiLang.getText(Language.DE.getCode());
                            }
                            if (txt.isEmpty() && !textNrMultiLang.getLanguages().isEmpty()) {
                                txt = textNrMultiLang.getText(textNrMultiLang.getLanguages().iterator().next().getCode());
                            }
                            textNrMultiLang.setText(language, txt);
                        }
                    }
                    return textNrMultiLang;
                }
            }
        }
        return super.createMultiLangText(dbContext);
    }

    @Override
    public void addToContainer(final AbstractGuiControl connector) {
        // A null container leaves the form unattached; otherwise the whole panel tree fills the
        // container's center.
        if (connector != null) {
            this.getComponent().setConstraints(new BorderConstraints("center"));
            connector.addChild2(this.getComponent());
        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        return panels;
    }

    @Override
    public boolean isCloseable() {
        return false;
    }

    @Override
    public ImageResource2 getSelectionModel() {
        // Returns the image currently in the picture control; it is null after an empty key or a
        // failed image lookup.
        return panels.pictureImage.getImage();
    }

    @Override
    public void fillFilter(FilterSettings filter) {
        // The base filter is filled first. The navigator either applies the filter itself or
        // leaves it to the selected product, and it is refreshed in both cases.
        super.fillFilter(filter);
        if (navigator != null) {
            if (navigator.isFilterHandled()) {
                navigator.applyFilter(filter);
            } else {
                applyFilter(filter);
            }
            navigator.refreshFilter(filter);
            // The filter can change which catalogs are found, so the button state is recomputed.
            updateStartButton();
        } else {
            applyFilter(filter);
        }
    }

    private void applyFilter(final FilterSettings filter) {
        // Filters come from the deepest selected entry. Its tableName and key hold P_KEYID and
        // P_KEY, as set in addProductRow, and they locate the product record again.
        FieldNames fieldNames = getSelectedEntry();
        if (fieldNames != null) {
            DBDataObjectAttributes selectedProduct = getDbLayer().getFirstRecord("U_PRODUCTS",
                                                                                new String[]{ "P_KEYID", "P_KEY" },
                                                                                new String[]{ fieldNames.tableName, fieldNames.key });
            if (selectedProduct != null) {
                FilterSettingList filterList = new FilterSettingList();
                // Filter definitions are read from the config path named after the header text
                // plus "/Filter" and applied to the selected product record.
                filterList.load(getProject(), getHeaderText() + "/Filter");
                filterList.applyToFilters(filter, selectedProduct);
            }
        }

    }

    @Override
    public void onStatusChanged(final String oldIdent, final String newIdent) {
        // All rows are cleared and only the root row is reloaded, so every deeper selection is
        // lost on a status change.
        resetRows();
        if (!rows.isEmpty()) {
            try {
                loadRoot(rows.get(0));
            } catch (Throwable e) {
                // A failed root load is logged and does not stop the title and button updates
                // below.
                Logger2.log(LogCategory.EXCEPTIONS, LogType.ERROR, e);
            }
        }
        updateTitles();
        updateStartButton();
    }

    /**
     * Runs on each status change, so the titles are read again in the current viewer language.
     */
    private void updateTitles() {
        // Titles come from the project config with the given default, in the viewer language.
        EtkMultiSprache title = getProject().getProjectConfig().getTranslatedMultiText(getHeaderText() + "/DescriptionPicture", "!!Grafik");
        panels.picture.setTitle(title.getText(getProject().getViewerLanguage()));
        EtkMultiSprache title2 = getProject().getProjectConfig().getTranslatedMultiText(getHeaderText() + "/ProductHierarchyText", "!!Produkthierarchie");
        panels.manual.setTitle(title2.getText(getProject().getViewerLanguage()));
    }

    @Override
    public NavNode createSearchParams() {
        // Null values before either enterCatalog or openCatalog has stored a result.
        return new NavNode(catalogVari, catalogVer);
    }

    /**
     * The caller must add the returned row to rows. Without that, findRowIndex and findListBox
     * ignore the list, so its selections neither load children nor open catalogs.
     */
    protected ProductRow createRow(final String text) {
        ProductRow row = new ProductRow();
        GuiPanel panel = new GuiPanel(new LayoutGridBag());
        // The suffix is the number of row panels already present; it is read before addChild2, so
        // the first row is "product_panel_0" with "product_listBox_0".
        panel.setName("product_panel_" + panels.products.getChildren().size());
        panel.setVisible(true);

        row.label = new GuiLabel(text);
        // Label at column 0, row 0 with no weight; the list below it takes all the extra space.
        panel.addWithGridSpec(row.label, 0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 4, 0);

        row.listBox = new SelectList<FieldNames>();
        row.listBox.setBorder(AppContext.getInstance().getOutlineWidth(), new NamedColor(DesignColor.listBorder));
        bindListBox(row.listBox);
        row.listBox.setName("product_listBox_" + panels.products.getChildren().size());

        panel.addWithGridSpec(row.listBox, 0, 1, 1, 1, 100.0, 100.0, "c", "b", 0, 4, 2, 4);
        panels.products.addChild2(panel);
        return row;
    }

    private void bindListBox(final SelectList<FieldNames> listBox) {
        listBox.setSelectionListener(new SelectionListener() {
            @Override
            public void onDeselect(final ListItem item) {
                // Deselect events are routed to onRowSelected, which may open the catalog for the
                // deepest selection.
                listBox.fireOpenedEvent();
                onRowSelected(listBox);

            }

            @Override
            public void onSelect(final ListItem item) {
                listBox.fireOpenedEvent();
                // Clears the navigator's search and updates the picture before the change event
                // for this list is sent.
                refreshAfterSelection();
                listBox.fireEvent2(EventFactory.createOnChangeEvent(listBox, listBox.getUniqueId()));
            }

            @Override
            public void onChange() {
                // Children are reloaded only through onChange, so the next row follows this list's
                // current value.
                refreshChildren(listBox);
            }
        });
    }

    /**
     * Subclasses build the rows (through createRow) here and may assign navigator; init calls it
     * before wiring the navigator.
     */
    protected abstract void initContent();

    @Override
    public void onShow2() {
        // Snapshot of every row's selection when shown, so a cancelled modal result can restore
        // it.
        for (ProductRow row : rows) {
            row.selectedIndex = row.listBox.getSelectedIndex();
        }
    }

    @Override
    public void onModalResult(ModalResult modalResult) {
        // OK commits the current selections as the new snapshot. Any other result restores the
        // snapshot: a row that showed index 2 and was changed to 4 goes back to 2. Rows whose
        // snapshot is -1 keep whatever they now show.
        if (modalResult == ModalResult.OK) {
            for (ProductRow row : rows) {
                row.selectedIndex = row.listBox.getSelectedIndex();
            }
        } else {
            for (ProductRow row : rows) {
                if (row.selectedIndex > -1) {
                    row.listBox.setSelectedIndex(row.selectedIndex);
                }
            }
        }
    }

    protected void updateStartButton() {
        // Enabled exactly when the deepest selected entry resolves to a catalog.
        panels.startButton.setEnabled(hasCatalogEntry());
    }

    protected GuiButton getStartButton() {
        return panels.startButton;
    }

    protected boolean hasCatalogEntry() {
        // Only the deepest selection counts, not the list that triggered the call.
        FieldNames selectedEntry = getSelectedEntry();
        if (selectedEntry != null) {
            if (directMode) {
                // Direct mode requires a KATALOG record whose variant and version fields both
                // equal the entry's P_MODNO and P_MODVER values.
                EtkRecord kat = getProject().getDatabase2().getFirstRecord("KATALOG",
                                                                     new String[]{ "K_VARI", "K_VER", "K_SACH", "K_SVER" },
                                                                     new String[]{
                                                                             selectedEntry.fieldName,
                                                                             selectedEntry.displayName,
                                                                             selectedEntry.fieldName,
                                                                             selectedEntry.displayName });
                return kat != null;
            } else {
                // Other modes ask ExtNavHelper for a source assembly under the base config and
                // report whether it was found.
                ExtNavHelper.AssemblyResult result = ExtNavHelper.findSourceAssembly(getProject(), getConfigBase(),
                                                                                     new AssemblyId(
                                                                                             selectedEntry.fieldName,
                                                                                             selectedEntry.displayName));
                return result.isFound();
            }
        }
        // No selection in any row means no catalog.
        return false;
    }

    private void resetNavigator() {
        if (navigator != null) {
            navigator.reset();
        }
    }

    private void resetRows() {
        // Every row is emptied, and only the root row also has its selection cleared.
        for (ProductRow row : rows) {
            row.reset();
        }
        if (!rows.isEmpty()) {
            // Events are switched off around the reset, so clearing the selection does not run the
            // selection listener.
            rows.get(0).listBox.deactivateEvents();
            rows.get(0).listBox.setSelectedIndex(-1);
            rows.get(0).listBox.activateEvents();
        }
    }

    protected void clearSelections() {
        // Clears every row's selection with events off, so no child reload or catalog opening is
        // triggered; the button is then updated once.
        for (ProductRow row : rows) {
            row.listBox.deactivateEvents();
            row.listBox.setSelectedIndex(-1);
            row.listBox.activateEvents();
        }
        updateStartButton();
    }

    protected void showPicture(final String keyName) {
        // Same key as last time does nothing. keyName must not be null, since isEmpty is called on
        // it.
        if (!StringUtil.isEqual(pictoKey, keyName)) {
            pictoKey = keyName;

            if (!keyName.isEmpty()) {
                FieldValueAccess valueAccess = new FieldValueAccess(getProject());
                // Höhe einer Textzeile des Bildtitels plus Rand vom verfügbaren Platz abziehen
                int offset = HTMLUtils.getTextDimension(panels.picture.getFont(), "Wg").getHeight() + 12;
                // With pictureHeight 300 and a 16-pixel text line, the image is requested at 300 -
                // 28 = 272. Before the first resize event pictureHeight is 0, so the requested
                // height is negative.
                ImageResource2 img = valueAccess.getImage(getProject(), keyName, pictureHeight - offset);
                panels.pictureImage.setImage(img);
                // Hidden when the lookup yields no image, so no empty frame is shown.
                panels.pictureImage.setVisible(img != null);
            } else {
                panels.pictureImage.setImage(null);
                panels.pictureImage.setVisible(false);
            }
            // Runs for every key change, including the empty key, so the current image, possibly
            // null, is always passed on.
            applySelection(panels.pictureImage.getImage());
        }
    }

    private void updatePicture() {
        // Without an entry that has a picture, the empty key hides the image.
        FieldNames pictureEntry = getEntryWithPicture();
        if (pictureEntry != null) {
            showPicture(getPictoName(pictureEntry.key));
        } else {
            showPicture("");
        }
    }

    private void loadRoot(final ProductRow row) {
        // Root products are the ones whose P_PARID is "0".
        loadProducts(row, "0");
    }

    private String translateText(final String language, final String key) {
        // P_TEXT in U_PRODTEXT is a text key that is translated into the requested language.
        EtkRecord pLang = getProject().getDatabase2().getFirstRecord("U_PRODTEXT", new String[]{ "P_KEY" }, new String[]{ key });
        if (pLang != null) {
            String langKey = pLang.getFieldValue("P_TEXT").getAsString();
            String connectorPText = getProject().getDatabase2().getTranslationForTable("U_PRODTEXT", "P_TEXT", language, langKey);
            if (!connectorPText.isEmpty()) {
                return connectorPText;
            }
        }
        // The product key itself is the caption when there is no text record or no translation.
        return key;
    }

    private void refreshChildren(final SelectList<FieldNames> listBox) {
        // A list that belongs to no row still updates the picture, but nothing is reloaded.
        int rowIndex = findRowIndex(listBox);
        if (rowIndex >= 0) {
            // Rows below the changed one are emptied first, so no stale children remain from an
            // earlier choice.
            for (int row = rowIndex + 1; row < rows.size(); row++) {
                rows.get(row).reset();
            }
            SelectList<FieldNames> selectedBox = findListBox(listBox);
            if (selectedBox != null) {
                FieldNames selectedEntry = selectedBox.getSelectedValue();
                if (selectedEntry != null) {
                    if (rowIndex + 1 < rows.size()) {
                        // The next row loads records whose P_PARID equals the selected entry's
                        // tableName (P_KEYID). Selecting P_KEYID 17 loads all products with
                        // P_PARID 17.
                        loadProducts(rows.get(rowIndex + 1), selectedEntry.tableName);
                        SelectList<FieldNames> nextListBox = rows.get(rowIndex + 1).listBox;
                        // A single child is selected at once, with events left active here, unlike
                        // in resetRows.
                        if (nextListBox.getItemCount() == 1) {
                            nextListBox.fireOpenedEvent();
                            nextListBox.setSelectedIndex(0);
                        }
                    }
                }
            }
            updateStartButton();
        }
        updatePicture();
    }

    private int findRowIndex(final SelectList listBox) {
        for (int index = 0; index < rows.size(); index++) {
            // Identity comparison: only the exact list instance of a row matches.
            if (rows.get(index).listBox == listBox) {
                return index;
            }
        }
        return -1;
    }

    private void loadProducts(final ProductRow row, final String num) {
        // The row is emptied first, so a repeated load never appends to old items.
        row.reset();

        DBDataObjectAttributesList result = getDbLayer().getAttributeList("U_PRODUCTS", new String[]{ "P_PARID" }, new String[]{ num });

        // The project filter is set up before and reset after the record filtering, limiting its
        // effect to this load.
        getProject().getFilter().applyFilters(getProject(), true, false);

        if (num.equals("0")) {
            // Only the root level is reduced to entries whose catalog can be found; deeper levels
            // skip this check.
            ExtNavHelper.filterProductEntries(getProject(), result, (k_vari, k_ver) -> isCatalogAvailable(getProject(), k_vari, k_ver));
        }

        getProject().getFilter().filterRecords("U_PRODUCTS", result, getProject().getDatabaseLanguage());
        getProject().resetFilter();

        // P_SORT sets the display order; entries and list items are then added in that order.
        result.sortBy(new String[]{ "P_SORT" });
        row.listBox.deactivateEvents();
        for (DBDataObjectAttributes attr : result) {
            addProductRow(row, attr);
        }
        row.listBox.activateEvents();
    }

    /**
     * Same source-assembly lookup as hasCatalogEntry, but with the project's own config instead of
     * the form's base config.
     */
    private static boolean isCatalogAvailable(EtkProject project, String k_vari, String k_ver) {
        ExtNavHelper.AssemblyResult result = ExtNavHelper.findSourceAssembly(project, project.getConfig(), new AssemblyId(k_vari, k_ver));
        return result.isFound();
    }

    private void addProductRow(final ProductRow row, final DBDataObjectAttributes attr) {
        FieldNames names = new FieldNames();
        // Mapping from U_PRODUCTS: P_KEYID goes to tableName (the parent id of the next level),
        // P_KEY to key (text and picture lookup), and P_MODNO/P_MODVER to fieldName/displayName
        // (the catalog variant and version).
        names.tableName = attr.getField("P_KEYID").getAsString();
        names.key = attr.getField("P_KEY").getAsString();
        names.fieldName = attr.getField("P_MODNO").getAsString();
        names.displayName = attr.getField("P_MODVER").getAsString();
        row.entries.add(names);
        // Captions use the database language, not the viewer language used for titles.
        String text = translateText(getProject().getDatabaseLanguage(), names.key);
        row.listBox.deactivateEvents();
        ListItem item = new ListItem<>(names, text);
        row.listBox.addItem(item);
        row.listBox.activateEvents();
    }

    protected FieldNames getSelectedEntry() {
        // Searches from the last row up and returns the first real selection. With rows 0 and 1
        // selected and row 2 empty, row 1's entry is returned.
        for (int index = rows.size() - 1; index >= 0; index--) {
            ProductRow row = rows.get(index);
            if (row.listBox.getSelectedIndex() > -1) {
                FieldNames value = row.listBox.getSelectedValue();
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    private String getPictoName(final String key) {
        EtkRecord pLang = getProject().getDatabase2().getFirstRecord("U_PRODTEXT", new String[]{ "P_KEY" }, new String[]{ key });
        if (pLang != null) {
            String pictoName = pLang.getFieldValue("P_PICTO").getAsString();
            // Only a comma after the first character splits: "a.png,b.png" gives "a.png", while a
            // value starting with a comma is returned whole.
            if (pictoName.indexOf(',') > 0) {
                pictoName = pictoName.split(",")[0];
            }
            return pictoName;
        }
        // An empty string means no picture; callers test isEmpty.
        return "";
    }

    private FieldNames getEntryWithPicture() {
        // Without an owner window there is no focus to check, so null is returned and the picture
        // is hidden.
        if (panels.getOwnerWindow() != null) {
            AbstractGuiControl component = panels.getOwnerWindow().getFocusedControl();
            // The focused list wins if it is one of the rows and its selection has a picture, so
            // the picture follows the list the user is working in.
            if ((component != null) && component.getType().equals("list")) {
                for (int index = rows.size() - 1; index >= 0; index--) {
                    if (rows.get(index).listBox == component) {
                        SelectList<FieldNames> listBox = rows.get(index).listBox;
                        if (listBox.getSelectedIndex() > -1) {
                            FieldNames selectedEntry = listBox.getSelectedValue();
                            if (!getPictoName(selectedEntry.key).isEmpty()) {
                                return selectedEntry;
                            }
                        }
                    }
                }
            }
            // Otherwise the deepest selected entry that has a picture is used, skipping deeper
            // selections without one.
            for (int index = rows.size() - 1; index >= 0; index--) {
                SelectList<FieldNames> listBox = rows.get(index).listBox;
                if (listBox.getSelectedIndex() > -1) {
                    FieldNames selectedEntry = listBox.getSelectedValue();
                    if (!getPictoName(selectedEntry.key).isEmpty()) {
                        return selectedEntry;
                    }
                }
            }
        }
        return null;
    }

    private void onRowSelected(final SelectList<FieldNames> listBox) {
        // A list selection replaces any catalog chosen through the navigator.
        catalogSelected = false;
        SelectList<FieldNames> selectedBox = findListBox(listBox);
        if (selectedBox != null) {
            if (selectedBox.getSelectedEntry() != null) {
                FieldNames value = selectedBox.getSelectedEntry().getValue();
                if (value != null) {
                    AssemblyId assemblyId = new AssemblyId(value.fieldName, value.displayName);
                    // The id comes from this list's entry, but hasCatalogEntry tests the deepest
                    // selection. A valid id with a found catalog opens it at once.
                    if (assemblyId.isValidId() && hasCatalogEntry()) {
                        openCatalog();
                    }
                }
            }
            updateStartButton();
        }
    }

    private SelectList<FieldNames> findListBox(final SelectList<FieldNames> listBox) {
        // Returns the given list only if it belongs to a row, so callers use a non-null result as
        // a membership test.
        for (ProductRow row : rows) {
            if (row.listBox == listBox) {
                return row.listBox;
            }
        }
        return null;
    }

    private void refreshAfterSelection() {
        // A list selection discards the navigator's current search before the picture is chosen
        // again.
        resetNavigator();
        updatePicture();
    }

    private boolean enterCatalog() {
        // Set even when nothing is found; openCatalog clears it again when it goes on to the list
        // path.
        catalogSelected = true;
        if (navigator != null) {
            ExtNavHelper.AssemblyResult result = navigator.findAssembly(navigator.getSerialNo(), false);
            // Variant and version are stored before the found check, so a miss still overwrites
            // earlier values.
            catalogVari = result.getVari();
            catalogVer = result.getVer();
            if (result.isFound()) {
                startSearch();
                if (directMode) {
                    // In direct mode a project event is also sent, carrying an empty entry list
                    // and the assembly for the base serial number.
                    ExtNavHelper.AssemblyResult baseResult = ExtNavHelper.findByBaseSerialNo(getProject(), navigator.getSerialNo());
                    PartsListEntries partsListEntries = new PartsListEntries();
                    AssemblyId assemblyId = new AssemblyId(baseResult.getVari(), baseResult.getVer());
                    getProject().fireEvent(new EventConstants(partsListEntries, assemblyId, "", false, false, null));
                }
                return true;
            }
        }
        // False when there is no navigator or the serial number finds no assembly.
        return false;
    }

    private void openCatalog() {
        // With the own jump button disabled, the navigator's serial number is tried first, and a
        // hit ends here.
        if (jumpButtonDisabled && enterCatalog()) {
            return;
        }
        catalogSelected = false;
        FieldNames selectedEntry = getSelectedEntry();
        if (selectedEntry != null) {
            AssemblyId assemblyId = new AssemblyId(selectedEntry.fieldName, selectedEntry.displayName);
            if (assemblyId.isValidId()) {
                ExtNavHelper.AssemblyResult result = ExtNavHelper.findSourceAssembly(getProject(), getConfigBase(), assemblyId);
                catalogVari = result.getVari();
                catalogVer = result.getVer();
                // In direct mode an unresolved source assembly is replaced by the literal "$$" for
                // variant and version, so the search still starts.
                if (directMode && catalogVari.isEmpty()) {
                    catalogVari = "$$";
                    catalogVer = "$$";
                }
                startSearch();
            }
        }
    }

    protected GuiPanel getPicturePanel() {
        return panels.picture;
    }

    protected GuiPanel getSearchElement() {
        return panels.searchElement;
    }

    protected GuiPanel getTopPanel() {
        return panels.top;
    }

    protected void setPictureVisible(boolean isVisible) {
        // Shows or hides the whole picture column, including its border panel.
        panels.pictureBorder.setVisible(isVisible);
    }

    protected void setManualVisible(boolean isVisible) {
        panels.manualBorder.setVisible(isVisible);
    }

    @Override
    public void close() {
        // The base form closes first, then the navigator if one exists.
        super.close();
        if (navigator != null) {
            navigator.close();
        }
    }

    @Override
    protected void applyTranslation(Translator translator) {
        // Builds the whole panel tree; init uses these panels, so this must run first.
        this.panels = new LayoutPanel(translator);
        this.panels.setDesignResolution(96);
    }

    /**
     * Holds the form's panel tree. Center contains top and manualBorder. Top places searchBorder
     * (searchElement) and pictureBorder (picture with pictureImage) side by side. manualBorder
     * holds manual, with the products panel, where createRow adds the rows side by side, and
     * manualBottom holding the start button to the south. init later rearranges this tree
     * depending on configuration and permissions.
     */
    private class LayoutPanel extends GuiPanel{

        private EqualDimensionPanel center ;
        private EqualDimensionPanel top ;
        private GuiPanel searchBorder ;
        private GuiPanel searchElement ;
        private GuiPanel pictureBorder ;
        private GuiPanel picture ;
        private GuiImage pictureImage ;
        private GuiPanel manualBorder ;
        private GuiPanel manual ;
        private EqualDimensionPanel products ;
        private GuiPanel manualBottom ;
        private GuiButton startButton ;
        private LayoutPanel(Translator translator)  {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
            {
                // Center is the split panel whose weights init sets and which it may rebuild or
                // remove.
                this.center = new EqualDimensionPanel();
                this.center.setName("panelCenter");
                this.center.setDesignResolution(96);
                this.center.applyTranslator(translator);
                this.center.setScaleForResolution(true);
                this.center.setMinimumWidth(10);
                this.center.setMinimumHeight(10);
                LayoutAbsolute layoutAbsolute1 = new LayoutAbsolute();
                this.center.setLayout(layoutAbsolute1);
                {
                    this.top = new EqualDimensionPanel();
                    this.top.setName("panelTop");
                    this.top.setDesignResolution(96);
                    this.top.applyTranslator(translator);
                    this.top.setScaleForResolution(true);
                    this.top.setMinimumWidth(0);
                    this.top.setMinimumHeight(0);
                    this.top.setMaximumWidth(Integer.MAX_VALUE);
                    this.top.setMaximumHeight(Integer.MAX_VALUE);
                    this.top.setBackgroundColor(new NamedColor("clTransparent"));
                    this.top.setHorizontal(true);
                    LayoutAbsolute layoutAbsolute2 = new LayoutAbsolute();
                    this.top.setLayout(layoutAbsolute2);
                    {
                        this.searchBorder = new GuiPanel();
                        this.searchBorder.setName("panelSearchBorder");
                        this.searchBorder.setDesignResolution(96);
                        this.searchBorder.applyTranslator(translator);
                        this.searchBorder.setScaleForResolution(true);
                        this.searchBorder.setMinimumWidth(0);
                        this.searchBorder.setMinimumHeight(0);
                        this.searchBorder.setMaximumWidth(Integer.MAX_VALUE);
                        this.searchBorder.setMaximumHeight(Integer.MAX_VALUE);
                        LayoutGridBag layoutGridBag1 = new LayoutGridBag();
                        this.searchBorder.setLayout(layoutGridBag1);
                        {
                            // Host for the navigator's controls, which init hands to the
                            // navigator; init may also change its insets.
                            this.searchElement = new GuiPanel();
                            this.searchElement.setName("panelSearchElement");
                            this.searchElement.setDesignResolution(96);
                            this.searchElement.applyTranslator(translator);
                            this.searchElement.setScaleForResolution(true);
                            this.searchElement.setMinimumWidth(0);
                            this.searchElement.setMinimumHeight(0);
                            this.searchElement.setMaximumWidth(Integer.MAX_VALUE);
                            this.searchElement.setMaximumHeight(Integer.MAX_VALUE);
                            LayoutBorder layoutBorder1 = new LayoutBorder();
                            this.searchElement.setLayout(layoutBorder1);
                            GridBagConstraintsData gridBagConstraintsData1 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 8, 8, 8, 0);
                            this.searchElement.setConstraints(gridBagConstraintsData1);
                            this.searchBorder.addChild2(this.searchElement);
                        }
                        AbsoluteConstraints absoluteConstraints1 = new AbsoluteConstraints(0, 0, 0, 0, -1, -1, -1, false);
                        this.searchBorder.setConstraints(absoluteConstraints1);
                        this.top.addChild2(this.searchBorder);
                    }
                    {
                        this.pictureBorder = new GuiPanel();
                        this.pictureBorder.setName("panelPictureBorder");
                        this.pictureBorder.setDesignResolution(96);
                        this.pictureBorder.applyTranslator(translator);
                        this.pictureBorder.setScaleForResolution(true);
                        this.pictureBorder.setMinimumWidth(0);
                        this.pictureBorder.setMinimumHeight(0);
                        this.pictureBorder.setMaximumWidth(Integer.MAX_VALUE);
                        this.pictureBorder.setMaximumHeight(Integer.MAX_VALUE);
                        LayoutGridBag layoutGridBag2 = new LayoutGridBag();
                        this.pictureBorder.setLayout(layoutGridBag2);
                        {
                            this.picture = new GuiPanel();
                            this.picture.setName("panelPicture");
                            this.picture.setDesignResolution(96);
                            this.picture.applyTranslator(translator);
                            this.picture.setScaleForResolution(true);
                            this.picture.setMinimumWidth(0);
                            this.picture.setMinimumHeight(0);
                            this.picture.setMaximumWidth(Integer.MAX_VALUE);
                            this.picture.setMaximumHeight(Integer.MAX_VALUE);
                            this.picture.setBackgroundColor(new NamedColor("clTransparent"));
                            this.picture.setTitle("!!Bild");
                            LayoutBorder layoutBorder2 = new LayoutBorder();
                            this.picture.setLayout(layoutBorder2);
                            {
                                // Hidden at start by init; showPicture fills it and shows it only
                                // when an image is found.
                                this.pictureImage = new GuiImage();
                                this.pictureImage.setName("imagePic");
                                this.pictureImage.setDesignResolution(96);
                                this.pictureImage.applyTranslator(translator);
                                this.pictureImage.setScaleForResolution(true);
                                this.pictureImage.setMinimumWidth(10);
                                this.pictureImage.setMinimumHeight(10);
                                this.pictureImage.setBorderWidth(4);
                                this.pictureImage.setBorderColor(new NamedColor("clTransparent"));
                                // The image is only ever scaled down; showPicture also requests a
                                // height that fits the panel.
                                this.pictureImage.setMode(GuiImage.Mode.SCALED_DOWN);
                                BorderConstraints borderConstraints1 = new BorderConstraints();
                                this.pictureImage.setConstraints(borderConstraints1);
                                this.picture.addChild2(this.pictureImage);
                            }
                            GridBagConstraintsData gridBagConstraintsData2 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 8, 8, 8, 8);
                            this.picture.setConstraints(gridBagConstraintsData2);
                            this.pictureBorder.addChild2(this.picture);
                        }
                        AbsoluteConstraints absoluteConstraints2 = new AbsoluteConstraints(0, 0, 0, 0, -1, -1, -1, false);
                        this.pictureBorder.setConstraints(absoluteConstraints2);
                        this.top.addChild2(this.pictureBorder);
                    }
                    AbsoluteConstraints absoluteConstraints3 = new AbsoluteConstraints(0, 0, 0, 0, -1, -1, -1, false);
                    this.top.setConstraints(absoluteConstraints3);
                    this.center.addChild2(this.top);
                }
                {
                    this.manualBorder = new GuiPanel();
                    this.manualBorder.setName("panelManualBorder");
                    this.manualBorder.setDesignResolution(96);
                    this.manualBorder.applyTranslator(translator);
                    this.manualBorder.setScaleForResolution(true);
                    this.manualBorder.setMinimumWidth(0);
                    this.manualBorder.setMinimumHeight(0);
                    this.manualBorder.setMaximumWidth(Integer.MAX_VALUE);
                    this.manualBorder.setMaximumHeight(Integer.MAX_VALUE);
                    LayoutGridBag layoutGridBag3 = new LayoutGridBag();
                    this.manualBorder.setLayout(layoutGridBag3);
                    {
                        this.manual = new GuiPanel();
                        this.manual.setName("panelManual");
                        this.manual.setDesignResolution(96);
                        this.manual.applyTranslator(translator);
                        this.manual.setScaleForResolution(true);
                        this.manual.setMinimumWidth(0);
                        this.manual.setMinimumHeight(0);
                        this.manual.setMaximumWidth(Integer.MAX_VALUE);
                        this.manual.setMaximumHeight(Integer.MAX_VALUE);
                        this.manual.setBackgroundColor(new NamedColor("clTransparent"));
                        this.manual.setTitle("!!Manueller Einstieg");
                        LayoutBorder layoutBorder3 = new LayoutBorder();
                        this.manual.setLayout(layoutBorder3);
                        {
                            // Rows from createRow are added here; they count as children when
                            // createRow numbers its panel and list names.
                            this.products = new EqualDimensionPanel();
                            this.products.setName("panelProducts");
                            this.products.setDesignResolution(96);
                            this.products.applyTranslator(translator);
                            this.products.setScaleForResolution(true);
                            this.products.setMinimumWidth(10);
                            this.products.setMinimumHeight(10);
                            this.products.setBackgroundColor(new NamedColor("clTransparent"));
                            this.products.setHorizontal(true);
                            LayoutAbsolute layoutAbsolute3 = new LayoutAbsolute();
                            this.products.setLayout(layoutAbsolute3);
                            BorderConstraints borderConstraints2 = new BorderConstraints();
                            this.products.setConstraints(borderConstraints2);
                            this.manual.addChild2(this.products);
                        }
                        {
                            this.manualBottom = new GuiPanel();
                            this.manualBottom.setName("panelManBottom");
                            this.manualBottom.setDesignResolution(96);
                            this.manualBottom.applyTranslator(translator);
                            this.manualBottom.setScaleForResolution(true);
                            this.manualBottom.setMinimumWidth(10);
                            this.manualBottom.setMinimumHeight(10);
                            this.manualBottom.setBackgroundColor(new NamedColor("clTransparent"));
                            LayoutGridBag layoutGridBag4 = new LayoutGridBag();
                            this.manualBottom.setLayout(layoutGridBag4);
                            {
                                this.startButton = new GuiButton();
                                this.startButton.setName("buttonStartMan");
                                this.startButton.setDesignResolution(96);
                                this.startButton.applyTranslator(translator);
                                this.startButton.setScaleForResolution(true);
                                this.startButton.setMinimumWidth(100);
                                this.startButton.setMinimumHeight(10);
                                this.startButton.setMnemonicEnabled(true);
                                this.startButton.setText("!!Katalog");
                                // The button runs the same openCatalog path as a qualifying list
                                // deselection.
                                this.startButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                    @Override
                                    public void handleEvent(final ControlEvent event) {
                                        openCatalog();
                                    }
                                });

                                GridBagConstraintsData gridBagConstraintsData3 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "e", "n", 4, 0, 4, 4);
                                this.startButton.setConstraints(gridBagConstraintsData3);
                                this.manualBottom.addChild2(this.startButton);
                            }
                            BorderConstraints borderConstraints3 = new BorderConstraints();
                            // South of manual, below the product rows, unless init moves
                            // manualBottom east of the search area.
                            borderConstraints3.setPosition("south");
                            this.manualBottom.setConstraints(borderConstraints3);
                            this.manual.addChild2(this.manualBottom);
                        }
                        GridBagConstraintsData gridBagConstraintsData4 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 0, 8, 8, 8);
                        this.manual.setConstraints(gridBagConstraintsData4);
                        this.manualBorder.addChild2(this.manual);
                    }
                    AbsoluteConstraints absoluteConstraints4 = new AbsoluteConstraints(0, 0, 0, 0, -1, -1, -1, false);
                    this.manualBorder.setConstraints(absoluteConstraints4);
                    this.center.addChild2(this.manualBorder);
                }
                BorderConstraints borderConstraints4 = new BorderConstraints();
                this.center.setConstraints(borderConstraints4);
                this.addChild2(this.center);
            }
        }
    }
}
