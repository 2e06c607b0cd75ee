/*
 * Shows a parts list as a table whose leading column holds icons for each row, and gives the
 * shared behaviour of such forms. The column layout comes from the level configuration through a
 * PartListTableModel that is built lazily and cached. A custom RowSorter reorders rows by sorting
 * the part list entries behind them and mapping them back to rows. Icons are built by createIcons
 * from a configured icon order, turned into cells by createIconPanel and refreshed in groups by
 * updateIconCell, which builds cells first and then applies them through the session's thread-safe
 * invocation. Icon clicks are routed by icon type to related-info paths, dialogs or order hooks,
 * and a project listener rebuilds the table through updateData when another form changes the table
 * configuration for the same config key.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import de.cyvelix.apps.etk.base.config.db.image.ImageStackType;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.FieldDisplayLayout;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.PartListTableModel;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.AssemblyListFormConfigurationChangedEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataObjectWithPart;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListIconOrder;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListIconOrders;
import de.cyvelix.apps.etk.base.relatedinfo.docu.forms.RelatedInfoDocuForm;
import de.cyvelix.apps.etk.base.relatedinfo.schematic.SchematicLinksForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.table.ParentNode;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.RowSorter;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.TextValueProvider;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.imageviewer.ImageDialog;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.sort.NormalizedCache;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Basisklasse für Stücklisten-Formen.
 */
public abstract class AssemblyBaseListForm extends BaseForm {

    /**
     * Sets the size of the row groups in updateIconCell. Rows are split at multiples of this
     * value, and each group's cells go to the session in one thread-safe call, so rows 0–3 form
     * one batch and rows 4–7 the next.
     */
    protected final int iconsPerGroup = 4;                 // Anzahl an Zeilen, deren Icons gemeinsam aktualisiert werden

    /**
     * Assigned through setTable, which also registers the sorter. getRowIndex, selectEntry and
     * getFirstSelectedEntry use it without a null check, while updateData, refreshEntryIcons and
     * getSelectedRowCount allow it to be null.
     */
    protected Table2<TableRow2> table;

    /**
     * Resolved lazily by getEbene; setEbene replaces it and also drops the cached table model.
     */
    protected EtkEbenenDaten ebene;

    /**
     * Column model built by createPartsListData; setEbene and updateData reset it to null so the
     * next getPartsListData call rebuilds it from the current configuration.
     */
    private PartListTableModel partsListCache;
    /**
     * Fallback image that getIconImage returns for assemblies when the icon name is the default
     * module name or does not point to an existing file; componentImage plays the same role for
     * parts.
     */
    public ImageResource2 assemblyImage;
    protected ImageResource2 componentImage;
    /**
     * Loaded from the configuration on the first createIcons call and reused afterwards; it
     * decides which icons are built and in which order.
     */
    protected PartsListIconOrders iconOrder;

    protected RowSorter rowSorter;
    /**
     * Normalization cache handed to EtkDataAssembly.sortPartList on every sort.
     */
    protected NormalizedCache sortTool = new NormalizedCache();
    /**
     * Only showAllRows() changes it, and that call also lifts maxRows.
     */
    protected boolean showAllRows = false;                      // zeigt immer alle Zeilen der Stückliste an

    /**
     * Row limit read from the application context at construction; showAllRows() replaces it with
     * Integer.MAX_VALUE.
     */
    protected int maxRows = AppContext.getInstance().getMaxRows();

    /**
     * Standardkonstruktor
     *
     * @param connector
     * @param parentForm
     */
    public AssemblyBaseListForm(PartListEntrySource connector, BaseForm parentForm) {
        super(connector, parentForm);

        // The sorter does not compare table rows itself. It collects the part list entries behind
        // the rows, lets EtkDataAssembly.sortPartList order them by the field of the clicked
        // column, and then rebuilds the row list in that order, matching rows through each entry's
        // KLfdnr.
        rowSorter = new RowSorter() {
            @Override
            public List<TableRow2> sortRows(List<TableRow2> rows, int columnIndex, boolean sortDescending, boolean isUp) {
                beforeSort();
                // Table columns include the leading icon column or columns, so the clicked index
                // is shifted back to an index into the field infos. With an offset of 1, table
                // column 3 maps to field 2, and clicking the icon column gives -1.
                columnIndex = columnIndex - getIconColumnOffset();
                PartListTableModel data = getPartsListData();
                List<EtkDataPartListEntry> entries = new ArrayList<>(rows.size());
                // Maps each entry's KLfdnr to its position in the incoming list; if two rows share
                // a KLfdnr, the later index wins.
                Map<String, Integer> idxKeyToRowIdx = new HashMap<>();
                for (int i = 0; i < rows.size(); i++) {
                    Object userObject = rows.get(i).getUserObject();
                    // A row whose user object is not a PartListRow adds no entry, so it does not
                    // appear in the returned list.
                    if (userObject instanceof PartListRow) {
                        EtkDataPartListEntry entry = ((PartListRow)userObject).getPartListEntry();
                        entries.add(entry);
                        idxKeyToRowIdx.put(entry.getAsId().getKLfdnr(), i);
                    }
                }
                String sortFieldName = null;
                // An index outside the field infos, such as the -1 of the icon column, leaves
                // sortFieldName null, and sortPartList is then called without a field name.
                if ((columnIndex >= 0) && (columnIndex < data.getFieldInfos().size())) {
                    TableFieldKey fieldKey = data.getFieldInfos().get(columnIndex).getKey();
                    sortFieldName = SqlNameUtils.buildFieldName(fieldKey.getTableName(), fieldKey.getFieldName());
                }
                EtkDataAssembly.sortPartList(entries, sortFieldName, getProject(), sortTool, isUp, sortDescending, AssemblyBaseListForm.this);
                List<TableRow2> result = new ArrayList<>(entries.size());
                // The result follows the order of the entries after sortPartList; an entry whose
                // key is missing from the map is skipped.
                for (EtkDataPartListEntry entry : entries) {
                    Integer idx = idxKeyToRowIdx.get(entry.getAsId().getKLfdnr());
                    if (idx != null) {
                        result.add(rows.get(idx));
                    }
                }
                // The sorted entries become the model's available entries, so related-info
                // controllers built later by createRelatedInfo see the list in the displayed
                // order.
                getAssemblyModel().setAvailableEntries(entries);
                return result;
            }
        };

        // The listener is bound to this form's helper and receives only
        // AssemblyListFormConfigurationChangedEvent.
        getProject().registerListener(new ObserverCallback(helper, AssemblyListFormConfigurationChangedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                AssemblyListFormConfigurationChangedEvent assemblyListFormConfigurationChangedEvent = (AssemblyListFormConfigurationChangedEvent)event;
                // Events sent by this form are ignored, as are events that do not flag a table
                // configuration change, so a form does not rebuild after its own change.
                if ((assemblyListFormConfigurationChangedEvent != null) && assemblyListFormConfigurationChangedEvent.isTableConfigurationChanged() && (assemblyListFormConfigurationChangedEvent.getSender() != AssemblyBaseListForm.this)) {
                    // Only forms whose getConfigKey equals the event text rebuild; updateData is
                    // called without a trigger form and with forceUpdate true.
                    if (assemblyListFormConfigurationChangedEvent.getText().equals(getConfigKey())) {
                        updateData((BaseForm)null, true);
                    }
                }
            }
        });
    }

    /**
     * When this returns false, updateIconCell returns false at once and no icon cell is rebuilt.
     */
    protected abstract boolean isIconUpdateEnabled();

    /**
     * Gibt das zugrunde liegende Assembly-Model der Form zurück.
     *
     * @return
     */
    public PartListEntrySource getAssemblyModel() {
        // Casts the form's connector; getConnector below returns this same object.
        return (PartListEntrySource)super.getConnector();
    }

    /**
     * Setzt die Tabelle und registriert den Sortierer
     *
     * @param table
     */
    protected void setTable(Table2 table) {
        // The table must not be null here, and after this call header sorting goes through
        // rowSorter.
        this.table = table;
        this.table.setSorter(rowSorter);
    }

    /**
     * Hier wird der Spaltenoffset ermittelt, also die Spalte, in welcher ab hier die eigentlichen Daten aus der EtkDataPartListEntry stehen.
     * Es gibt immer eine Spalte für Icons. Falls durch ein Plugin noch Bilder hinzu kommen, muss hier ggf +1 gerechnet werden.
     *
     * @return
     */
    protected int getIconColumnOffset() {
        // One column is reserved for icons in every case. A second is counted when the plugin API
        // reports the list form active for this level and assembly and places plugin columns
        // BEFORE the data, which gives 2.
        int iconColumnOffset = 1;
        if (EtkPluginApi.isAssemblyListFormActive(getEbene().getName(), getAssembly()) &&
                EtkPluginApi.isAssemblyListVisible().contains(AssemblyListFormInterface.AssemblyColPosition.BEFORE)) {
            iconColumnOffset++;
        }
        return iconColumnOffset;
    }

    /**
     * Hook called at the start of every sort; it does nothing here.
     */
    protected void beforeSort() {
    }

    protected void setEbene(EtkEbenenDaten ebene) {
        this.ebene = ebene;
        // Clearing the cache makes the next getPartsListData build a model for the new level.
        partsListCache = null;
    }

    /**
     * Gibt die Ebenendaten für diese Assembly-Liste zurück
     *
     * @return
     */
    public EtkEbenenDaten getEbene() {
        EtkEbenenDaten ebene = this.ebene;
        // When no level is set yet, it is looked up by the assembly's level name, or an empty
        // EtkEbenenDaten is used when there is no assembly; either result is stored through
        // setEbene, which also drops the cached model.
        if (ebene == null) {
            EtkDataAssembly assembly = getAssembly();
            if (assembly != null) {
                ebene = getProject().getProjectConfig().getPartList().findLevel(assembly.getEbeneName());
            } else {
                ebene = new EtkEbenenDaten();
            }
            setEbene(ebene);
        }
        return ebene;
    }

    protected PartListTableModel getPartsListData() {
        // The model is created on first use and stays until setEbene or updateData set the cache
        // back to null.
        if (partsListCache == null) {
            partsListCache = createPartsListData();
        }
        return partsListCache;
    }

    protected PartListTableModel createPartsListData() {
        // The layout combines the visible field columns, the config key and the sort key, so
        // subclasses shape the columns through getVisibleIconConfigs, getConfigKey and getSortKey.
        FieldDisplayLayout fieldDisplayLayout = new FieldDisplayLayout(getProject(), getVisibleIconConfigs(), getConfigKey(), getSortKey());
        return new PartListTableModel(fieldDisplayLayout, true);
    }
    /**
     * Verwendete Felder und Definition für Icons.
     *
     * @return
     */
    protected List<SingleFieldColumn> getVisibleIconConfigs() {
        // Wenn es Spalten im Admin gibt, die im Assemblylist View NICHT angezeigt werden sollen, diese hier rausfiltern
        List<SingleFieldColumn> iconFields = EtkPluginApi.getAssemblyListFields(getEbene().getFieldObjects(), getAssembly());
        // The plugin API may return a filtered column list; an empty result means all field
        // objects of the level are used.
        if (!iconFields.isEmpty()) {
            return iconFields;
        }
        return getEbene().getFieldObjects();
    }

    /**
     * Gibt die Table dieser Liste zurück
     *
     * @return
     */
    public Table2 getTable() {
        return table;
    }

    /**
     * Erzeugt das Panel mit Icons (ImageLabels), welches in der ersten Tabellenspalte angezeigt wird
     * @param styles die anzuzeigenden Icons
     * @param entry die zugehörige Stücklisten-Zeile
     * @return das Cell-Objekt
     */
    public RowData createIconPanel(List<ListItemStyle> styles, EtkDataPartListEntry entry) {
        // Delegates with addEvents true, so the icons get a cursor, a tooltip and click handling.
        return createIconPanel(styles, entry, true);
    }

    /**
     * Erzeugt das Panel mit Icons (ImageLabels), welches in der ersten Tabellenspalte angezeigt wird
     * @param styles die anzuzeigenden Icons
     * @param entry die zugehörige Stücklisten-Zeile
     * @param addEvents Auf true setzen, um Events zu registrieren
     * @return das Cell-Objekt
     */
    public RowData createIconPanel(List<ListItemStyle> styles, EtkDataPartListEntry entry, boolean addEvents) {
        // A single style whose text does not start with "img:" becomes a text cell built by
        // LinkText. An empty list skips this branch because of the size check and produces an
        // empty, transparent panel.
        if ((styles.size() == 1) && (styles.get(0).getText().indexOf("img:") != 0)) {
            ListItemStyle style = styles.get(0);
            AbstractGuiControl label = LinkText.createControl(style.getText());
            label.setKeyEventsEnabled(false);
            // The tooltip is set only when the style carries one.
            if (!style.getTooltip().isEmpty()) {
                label.setTooltip(styles.get(0).getTooltip());
            }
            return new RowData(label, styles.get(0).getFontStyle());
        } else {
            // Otherwise every style becomes one child of a grid bag panel named after the entry's
            // KVariVerLfdnr.
            GuiPanel iconPanel = new GuiPanel();
            iconPanel.setNameIfEnabled("RelatedInfoIconsPanel:" + entry.getAsId().getKVariVerLfdnr());
            iconPanel.setLayout(new LayoutGridBag(false));
            // A panel with icons gets the clickable theme style; an empty panel is only made
            // transparent.
            if (styles.size() > 0) {
                iconPanel.assignThemeStyles(ThemeKey.mechanicPartlistRelInfoIconClickablePanel);
            } else {
                iconPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
            }

            int iconCount = 0;
            // Plugin items for this entry are appended to the caller's styles list, so the list
            // passed in grows; null items are skipped.
            List<ListItemStyle> listViewEntries = EtkPluginApi.getListViewItems(getAssemblyModel(), entry);
            for (ListItemStyle listViewEntry : listViewEntries) {
                if (listViewEntry != null) {
                    styles.add(listViewEntry);
                }
            }
            List<TextValueProvider> fontStylesList = new ArrayList<>();
            // styleSize is read after the plugin items were appended, so those items are rendered
            // too.
            int styleSize = styles.size();
            for (int p = 0; p < styleSize; p++) {
                ListItemStyle listItemStyle;
                // For a related-info icon the plugin may supply a replacement item, and
                // getListViewItem is called a second time to fetch it.
                if (styles.get(p).getIconType() == PartsListIconOrder.PartsListIconType.itRelInfo && EtkPluginApi.getListViewItem(getAssemblyModel(), entry) != null) {
                    listItemStyle = EtkPluginApi.getListViewItem(getAssemblyModel(), entry);
                } else {
                    listItemStyle = styles.get(p);
                }

                // Bestell-Symbol nur anzeigen, wenn kein Refresh der Stückliste nötig ist
                if (!EtkPluginApi.isAssemblyListRefreshRequired(isSelectionEnabled()) || !listItemStyle.getIconType().equals(PartsListIconOrder.PartsListIconType.itBestell)) {
                    final String text = listItemStyle.getText();
                    String tooltip = listItemStyle.getTooltip();
                    AbstractGuiControl label;
                    // Texts with the "img:" prefix that createIcons adds become images; any other
                    // text becomes a plain label.
                    if ((text.indexOf("img:") == 0)) {
                        String imageName = text.substring("img:".length());
                        // Component icons resolve through getIconImage with the entry's assembly
                        // flag, both plugin types supply their own control through ImageListItem,
                        // and all other types load a default image by name, with a contrast style
                        // added in the contrast theme.
                        if (listItemStyle.getIconType() == PartsListIconOrder.PartsListIconType.itBauteil) {
                            label = new GuiImage(getIconImage(imageName, entry.isAssembly()));
                        } else if (listItemStyle.getIconType() == PartsListIconOrder.PartsListIconType.itPlugin) {
                            label = ((ImageListItem) listItemStyle).getImage();
                        } else if (listItemStyle.getIconType() == PartsListIconOrder.PartsListIconType.itPluginCallback) {
                            label = ((ImageListItem) listItemStyle).getImage();
                        } else {
                            label = new GuiImage(DefaultImages.getImageByName(imageName));
                            if (ThemeManager.getCurrentTheme().equals(ThemeManager.getContrastTheme())) {
                                label.assignThemeStyles(ThemeKey.contrastForPartlistIcons);
                            }
                        }
                        // With addEvents false the image gets no cursor, name, tooltip, padding or
                        // click listener.
                        if (addEvents) {
                            label.setCursor2(listItemStyle.getCursor());
                            label.setNameIfEnabled(listItemStyle.getIconType().name() + ":" + entry.getAsId().getKVariVerLfdnr());
                            if ((tooltip != null) && !tooltip.isEmpty()) {
                                label.setTooltip(tooltip);
                            }
                            boolean isMobile = J2eeOutput.isMobileView();
                            if ((isMobile || isLegacyMode()) && (label.getType().equals("image"))) {
                                // On mobile the image is centred in a 32-pixel slot, so a width of
                                // 20 gives (32 - 20) / 2 = 6 pixels on each side, except that the
                                // first icon gets no left padding. In legacy mode outside the
                                // mobile view only the right side is padded, with half the width,
                                // so 10 for a width of 20.
                                int padding = isMobile ? (32 - ((GuiImage)label).getImage().getWidth()) / 2 : ((GuiImage)label).getImage().getWidth() / 2;
                                if (isMobile && (p != 0)) {
                                    label.setPaddingLeft(padding);
                                }
                                label.setPaddingRight(padding);
                            }
                            // The handler captures entry and the resolved listItemStyle, so a
                            // click acts on the item actually shown, including a plugin
                            // replacement.
                            label.addEventListener(new BaseEventListener("mouseReleasedEvent") {

                                @Override
                                public void handleEvent(ControlEvent event) {
                                    // Mouse button values up to 1 call onIconClicked, with shift
                                    // asking for a range selection; button 3 selects the entry's
                                    // row instead.
                                    if (event.getIntAttribute("mouseButton") <= 1) {
                                        onIconClicked(event.getBooleanAttribute("shiftKeyPressed"), entry, listItemStyle);
                                    }
                                    if (event.getIntAttribute("mouseButton") == 3) {
                                        int row = getRowIndex(entry);
                                        table.setRowSelected(row, false);
                                    }
                                }
                            });
                        }
                    } else {
                        label = new GuiLabel(text);
                        label.setKeyEventsEnabled(false);
                    }
                    // The font style is taken from styles.get(p), not from a plugin replacement
                    // item, and all collected font styles are joined into one for the whole cell.
                    fontStylesList.add(styles.get(p).getFontStyle());
                    // Icons sit in consecutive grid columns on row 0, and every icon after the
                    // first gets a padding value of 1 on its left.
                    int leftPadding = (iconCount > 0) ? 1 : 0;
                    label.setConstraints(new GridBagConstraintsData(iconCount, 0, 1, 1, 0.0, 100.0, "w", "h", 0, leftPadding, 0, 0));
                    iconPanel.addChild2(label);
                    iconCount++;
                }
            }
            TextValueProvider fontStyle = TextValueProvider.join(fontStylesList);
            return new RowData(iconPanel, fontStyle);
        }
    }

    public ImageResource2 getIconImage(String imageName, boolean isAssembly) {
        // A custom image name is used only when it names an existing file. The default module or
        // part name, or a path that is not a file, falls back to assemblyImage or componentImage.
        if (isAssembly) {
            if (!imageName.equals(DefaultImages.MODULE.getFilename())) {
                DWFile image = DWFile.get(imageName);
                if (image.isFile()) {
                    return ImageResource2.fromFile(image);
                }
            }
            return assemblyImage;
        } else {
            if (!imageName.equals(DefaultImages.PART.getFilename())) {
                DWFile image = DWFile.get(imageName);
                if (image.isFile()) {
                    return ImageResource2.fromFile(image);
                }
            }
            return componentImage;
        }
    }

    protected void selectEntry(boolean selectRange, EtkDataPartListEntry entry) {
        int selectedRow = getRowIndex(entry);
        // With a range request and an existing selection, every row from the first selected index
        // to the clicked row is selected; otherwise only the clicked row is. For example, with row
        // 7 selected first and row 4 clicked, rows 7, 6, 5 and 4 are selected.
        if (selectRange && (table.getSelectedRowIndices().length != 0)) {
            int start = table.getSelectedRowIndices()[0];
            int end = selectedRow;
            // The array counts both ends: |4 - 7| + 1 = 4.
            int[] rows = new int[Math.abs(end - start) + 1];
            rows[0] = start;
            int i = 1;
            while (start != end) {
                if (start < end) {
                    start++;
                } else {
                    start--;
                }
                rows[i] = start;
                i++;
            }
            table.setSelectedRows(rows, true, false);
        } else {
            table.setRowSelected(selectedRow, false);
        }
    }

    protected void onIconClicked(boolean keyPressed, EtkDataPartListEntry entry, ListItemStyle listItemStyle) {
        // An icon click changes the selection only in the desktop layout.
        if (AppContext.getInstance().isDesktopLayout()) {
            selectEntry(keyPressed, entry);
        }

        PartsListIconOrder.PartsListIconType type = listItemStyle.getIconType();
        // openWithRootPath decides what showRelatedInfo opens, and when it stays null nothing is
        // opened; a controller created by a branch below is reused there.
        String openWithRootPath = null;
        RelatedInfoMainController controller = null;

        if (type == PartsListIconOrder.PartsListIconType.itRelInfo) {
            openWithRootPath = EtkPluginApi.getRelatedInfoRootPath();
        } else if ((type == PartsListIconOrder.PartsListIconType.itModule) || (type == PartsListIconOrder.PartsListIconType.itBauteil)) {
        } else if (type == PartsListIconOrder.PartsListIconType.itNotiz) {
            openWithRootPath = NoteHelper.getRelatedInfoPath(getConfig3(), EtkRelatedInfoLocation.PARTLIST);
        } else if (type == PartsListIconOrder.PartsListIconType.itUsage) {
            openWithRootPath = "/Usage";
        } else if (type == PartsListIconOrder.PartsListIconType.itBestell) {
            // A shift-click opens the order dialog and a plain click handles the single entry;
            // both hooks are empty here, and no related-info path is set.
            if (keyPressed) {
                showOrderDialog();
            } else {
                handleOrderIcon(entry);
            }
        } else if (type == PartsListIconOrder.PartsListIconType.itEDocu) {
            // Drawing entries are taken only when the model is an AssemblyListRowView; otherwise
            // an empty list goes to the schematic dialog.
            PartsListEntries drawing = new PartsListEntries();
            if (getAssemblyModel() instanceof AssemblyListRowView) {
                drawing = ((AssemblyListRowView)getAssemblyModel()).getDrawing();
            }
            controller = createRelatedInfo(entry);
            boolean openedForm = SchematicLinksForm.showSchematicDialog(controller, this, drawing, entry.getPart().getAsId(), entry.getAsId());
            // The related info opens at "/EDocu" only when the schematic dialog reports that it
            // did not open.
            if (!openedForm) {
                openWithRootPath = "/EDocu";
            }
        } else if (type == PartsListIconOrder.PartsListIconType.itDoku) {
            boolean droppedToFilterPage = false;
            // Documentation links are tried first unless the configuration switches them off (on
            // by default); the related-info path is used when that did not hand over to the filter
            // page.
            if (getConfig3().getBoolean("DATABASE/Doku/DokuShowDokuLinks", true)) {
                controller = createRelatedInfo(entry);
                droppedToFilterPage = RelatedInfoDocuForm.openForm(controller, this);
            }
            if (!droppedToFilterPage) {
                openWithRootPath = "VIEWER/MitDokuLink";
            }
        } else if (type == PartsListIconOrder.PartsListIconType.itSubstitution) {
            openWithRootPath = "/Subst";
        } else if (type == PartsListIconOrder.PartsListIconType.itPlugin) {
            // For plugin icons the image key serves as the related-info path.
            ImageListItem imageListItem = (ImageListItem)listItemStyle;
            openWithRootPath = imageListItem.getImageKey();
        } else if (type == PartsListIconOrder.PartsListIconType.itPluginCallback) {
            ImageListItem imageListItem = (ImageListItem)listItemStyle;
            // Callback icons update themselves from the entry and the model's drawing and open no
            // related info; this cast needs the model to be an AssemblyListRowView.
            imageListItem.updateFromEntry(entry, new PartsListEntries(((AssemblyListRowView)getAssemblyModel()).getDrawing()));
            openWithRootPath = null;
        } else {
            // Any type not handled above, such as itUpdate, only logs at debug level, and
            // showRelatedInfo then does nothing because the path is null.
            Logger2.log(LogCategory.GUI, LogType.DEBUG, "Unhandled Image");
        }
        showRelatedInfo(entry, openWithRootPath, controller);
    }

    private void showRelatedInfo(EtkDataPartListEntry entry, String openWithRootPath, RelatedInfoMainController controller) {
        // The root path reaches the related-info view through the model's note. After forwarding,
        // refreshEntryIcons redraws only this entry's row.
        if (openWithRootPath != null) {
            if (controller == null) {
                controller = createRelatedInfo(entry);
            }
            controller.getModel().setNote(openWithRootPath);
            getAssemblyModel().forwardRelatedInfo(controller);
            refreshEntryIcons(entry);
        }
    }

    /**
     * refresh the Icons of the row of a entry. This method is called if the status of the related Info entry has changed
     *
     * @param entry
     */
    private void refreshEntryIcons(EtkDataPartListEntry entry) {
        if (table != null) {
            for (int i = 0; i < table.getRowCount(); i++) {
                // Rows are matched by identity of the entry object; the first match is redrawn
                // with directUpdate true and the loop ends. Every row must carry a PartListRow, or
                // getPartListRow throws.
                if (getPartListRow(table.getRow(i)).getPartListEntry() == entry) {
                    updateIconCell(table, null, i, i + 1, true);
                    return;
                }
            }
        }
    }

    public void showOrderDialog() {
    }

    protected void handleOrderIcon(EtkDataPartListEntry entry) {

    }

    /**
     * Erzeugt den RelatedInfo-Controller mit den verfügbaren Stücklisteneinträgen
     *
     * @param entry
     */
    protected RelatedInfoMainController createRelatedInfo(EtkDataPartListEntry entry) {
        // The controller from getRelatedInfo receives the model's available entries, which
        // rowSorter keeps in the displayed order.
        RelatedInfoMainController controller = getRelatedInfo();
        controller.getModel().setPartListEntries(getAssemblyModel().getAvailableEntries());
        return controller;
    }
    /**
     * Berechnet den Index der übergebenen Stücklisten Zeile im Model der Tabelle
     *
     * @param entry
     * @return
     */
    protected int getRowIndex(EtkDataPartListEntry entry) {
        // Compares entries by identity and returns -1 when no row holds the entry.
        for (int i = 0; i < table.getRowCount(); i++) {
            if (entry == getPartListRow(table.getRow(i)).getPartListEntry()) {
                return i;
            }
        }
        return -1;
    }

    public boolean updateRowIcons(Table2 table, boolean directUpdate) {
        int[] selectedRows = table.getSelectedRowIndices();
        // Only the first selected row is refreshed; without a selection nothing happens and false
        // is returned.
        int selectedIndex = (selectedRows.length > 0) ? selectedRows[0] : -1;
        if (selectedIndex != -1) {
            return updateIconCell(table, null, selectedIndex, selectedIndex+1, directUpdate);
        }
        return false;
    }

    protected boolean updateIconCell(final Table2 table, final ExecutionResult results, int fromRow, int toRow, boolean directUpdate) {
        if(!isIconUpdateEnabled()) {
            return false;
        }
        // The icon column index equals the number of plugin columns placed before the data for the
        // assembly's level, so getAssembly must return an assembly here.
        int iconColumnIdx = getIconColumn(getAssembly().getEbeneName());
        // count is the number of rows in the range and marks the cell whose write gets the final
        // flag.
        int count = toRow - fromRow;
        // Held in a ValueHolder because the lambda below changes it; it counts written cells
        // across all groups.
        ValueHolder<Integer> offset = new ValueHolder<>(0);

        // With fromRow 5 and toRow 11, i runs from 5 / 4 = 1 up to ceil(11 / 4.0) = 3 exclusive,
        // which gives rows 5–7 in the first group and rows 8–10 in the second.
        for (int i = fromRow / iconsPerGroup; i < Math.ceil(toRow / (double)iconsPerGroup); i++) {
            RowData[] iconCells = new RowData[iconsPerGroup];
            int startRow = Math.max(fromRow, i * iconsPerGroup);
            int endRow = Math.min(toRow, (i + 1) * iconsPerGroup);
            for (int p = startRow; p < endRow; p++) {
                if ((results != null) && results.isCanceled()) {
                    return false;
                }
                TableRow2 row = table.getRow(p);
                PartListRow perfectPartListRow = getPartListRow(row);
                // Without directUpdate, rows whose icons were already updated keep their cell and
                // leave a null slot in iconCells.
                if (directUpdate || !perfectPartListRow.isIconsUpdated()) {
                    EtkDataPartListEntry entry = perfectPartListRow.getPartListEntry();
                    iconCells[p - startRow] = createIconPanel(getIcons(entry), entry);
                }
            }

            // Cancellation is checked before each hand-off and inside it, so a cancelled run stops
            // writing cells.
            if ((results != null) && results.isCanceled()) {
                return false;
            }
            // Cells are built on the calling thread above but written only inside invokeThreadSafe
            // on the current session; an unloaded row is loaded before its cell is set.
            Session2.getCurrent().invokeThreadSafe(() -> {
                for (int p = startRow; p < endRow; p++) {
                    if ((results != null) && results.isCanceled()) {
                        return;
                    }
                    final TableRow2 row = table.getRow(p);
                    final RowData iconCell = iconCells[p - startRow];
                    if (iconCell != null) {
                        if (!row.isLoaded()) {
                            row.ensureLoaded(false);
                        }
                        offset.setValue(offset.getValue() + 1);
                        // The flag is true on every 100th written cell and on the cell that brings
                        // the written total to count; with 6 rows all rebuilt, that is the sixth.
                        row.setCellAtWithFlag(iconColumnIdx, iconCell, (offset.getValue() % 100 == 0) || (offset.getValue().intValue() == count));
                        // Marking the row lets later calls without directUpdate skip it.
                        getPartListRow(row).setIconsUpdated(true);
                    }
                }
            });
        }
        // Returns true even when rows were skipped; false comes only from a disabled update or a
        // cancellation.
        return true;
    }

    /**
     * Gibt den Spaltenindex innerhalb der Tabelle für die Icon-Spalte zurück
     *
     * @param ebeneName
     * @return
     */
    protected int getIconColumn(String ebeneName) {
        // The count of plugin columns placed BEFORE the data is also the 0-based index of the icon
        // column.
        return EtkPluginApi.countAssemblyListColumns(ebeneName, getAssembly(), AssemblyListFormInterface.AssemblyColPosition.BEFORE);
    }

    public List<ListItemStyle> getIcons(EtkDataPartListEntry entry) {
        // Without a filter, every icon type in the configured order is tried.
        return createIcons(entry, null);
    }

    /**
     * Erzeugt die Icons für den Stücklisteneintrag.
     * Der Text jedes Icons wird mit "img:" davor zurückgegeben.
     *
     * @param entry
     * @param filter Icon-Typen, die nicht erzeugt werden sollen
     * @return
     */
    public List<ListItemStyle> createIcons(EtkDataPartListEntry entry, List<PartsListIconOrder.PartsListIconType> filter) {
        // Reihenfolge und Sichtbarkeit wird in der EtkDataPartList Config bestimmt
        if (iconOrder == null) {
            // The order is loaded once; later configuration changes reach this form only if
            // iconOrder is set back to null.
            PartsListIconOrders partListIconOrder = new PartsListIconOrders();
            partListIconOrder.load(getConfig3());
            iconOrder = partListIconOrder;
        }
        List<ListItemStyle> iconListItemStyles = new ArrayList<>();
        for (PartsListIconOrder order : iconOrder.getIconOrders()) {
            if ((filter != null) && filter.contains(order.getIconType())) {
                continue;
            }
            ListItemStyle listItemStyle = null;
            // Each type maps to a factory, and both plugin types share createPluginIcon. In this
            // class only createComponentIcon returns a style, so without overrides the list holds
            // only component icons.
            switch (order.getIconType()) {
                case itNotiz:
                    listItemStyle = createNoteIcon(entry);
                    break;
                case itBauteil:
                    listItemStyle = createComponentIcon(entry);
                    break;
                case itDoku:
                    listItemStyle = createDocuIcon(entry);
                    break;
                case itSubstitution:
                    listItemStyle = createSubstitutionIcon(entry);
                    break;
                case itEDocu:
                    listItemStyle = createEDocuIcon(entry);
                    break;
                case itPlugin:
                case itPluginCallback:
                    listItemStyle = createPluginIcon(entry);
                    break;
                case itRelInfo:
                    listItemStyle = createRelInfoIcon(entry);
                    break;
                case itUpdate:
                    listItemStyle = createUpdateIcon(entry);
                    break;
                case itBestell:
                    listItemStyle = createOrderIcon(entry);
                    break;
                default:
                    break;
            }
            // Null styles and styles with empty text are dropped; the kept ones get their icon
            // type, the "img:" prefix that createIconPanel tests for, and a translated tooltip.
            if ((listItemStyle != null) && !listItemStyle.getText().isEmpty()) {
                listItemStyle.setIconType(order.getIconType());
                listItemStyle.setText("img:" + listItemStyle.getText());
                listItemStyle.setTooltip(Translator.translate(listItemStyle.getTooltip()));
                iconListItemStyles.add(listItemStyle);
            }
        }
        return iconListItemStyles;
    }

    protected ListItemStyle createComponentIcon(EtkDataPartListEntry entry) {
        // The image name comes from getIconImageName, and the tooltip key is translated and
        // coloured by toColoredHtml.
        ListItemStyle dataTypeStyledText = new ListItemStyle(getIconImageName(entry));
        if (!entry.isAssembly()) {
            dataTypeStyledText.setTooltip(toColoredHtml("!!Bauteil"));
        } else {
            dataTypeStyledText.setTooltip(toColoredHtml("!!Baugruppe"));
        }
        return dataTypeStyledText;
    }

    public String toColoredHtml(String value) {
        // A null or empty value is returned unchanged. Otherwise the text is translated, rendered
        // as HTML through the data type for the current language, and wrapped in a span in the
        // tooltip foreground colour.
        if (!StringUtil.isNullOrEmpty(value)) {
            value = Translator.translate(value);
            String transl = getProject().getDbConfig().getDataType("", "", value, getTranslator().getLanguage(), false, DataTypesUsageType.ORIGINAL).getHtmlText();
            value = String.format("<html><span style=\"color:%s\">%s</span></html>", DesignColor.tooltipForeground.getHexColor(), transl);
        }
        return value;
    }

    /**
     * This factory and the ones below return null here, so createIcons skips their types unless a
     * subclass overrides them.
     */
    protected ListItemStyle createOrderIcon(EtkDataPartListEntry entry) {
        return null;
    }

    protected ListItemStyle createDocuIcon(EtkDataPartListEntry entry) {
        return null;
    }

    protected ListItemStyle createEDocuIcon(EtkDataPartListEntry entry) {
        return null;
    }

    protected ListItemStyle createSubstitutionIcon(EtkDataPartListEntry entry) {
        return null;
    }

    protected ListItemStyle createNoteIcon(EtkDataPartListEntry entry) {
        return null;
    }

    protected ListItemStyle createPluginIcon(EtkDataPartListEntry entry) {
        return null;
    }

    protected ListItemStyle createRelInfoIcon(EtkDataPartListEntry entry) {
        return null;
    }

    protected ListItemStyle createUpdateIcon(EtkDataPartListEntry entry) {
        return null;
    }


    protected ParentNode createTableModel(List<SingleFieldColumn> columns, boolean isDragDropEnabled) {
        // Legacy mode, meaning no desktop layout, uses RTableModel, and the desktop layout uses
        // SortedTableModel; the column list and the flag are not used here.
        if (isLegacyMode()) {
            return new RTableModel();
        } else {
            return new SortedTableModel();
        }
    }

    protected void initTable(Table2 table, List<EtkDataPartListEntry> entries) {
    }

    /**
     * Baut die Tabelle neu auf: Spaltenlayout neu bestimmen, Spalten setzen und die Zeilen aus der
     * gefilterten Stückliste erzeugen (z.B. nach einer Änderung der Spaltenkonfiguration).
     *
     * @param triggerForm auslösendes Formular, darf null sein
     * @param forceUpdate Neuaufbau erzwingen
     */
    public void updateData(BaseForm triggerForm, boolean forceUpdate) {
        // The cache is cleared before the table check, so even without a table the next
        // getPartsListData rebuilds from the current configuration.
        partsListCache = null;
        if (table == null) {
            return;
        }
        ParentNode model = createTableModel(getPartsListData().getFieldInfos(), isSelectionEnabled());
        // createTableModel returns null while no level is set; the columns are then kept.
        if (model != null) {
            table.setHeader(model);
        }
        // The rows are emptied first, and initTable, which does nothing here, then receives the
        // model's part list for the emptied table.
        table.setItems(new ArrayList<TableRow2>());
        initTable(table, getAssemblyModel().getPartList2());
    }

    protected void onRowCreated(TableRow2 row) {
    }

    protected void fillRowIcons(TableRow2 row, EtkDataPartListEntry entry, SingleFieldColumn singleFieldColumn, int column) {
        final EtkProject project;
        try {
            // If the project cannot be obtained, the method returns without creating a cell.
            project = getProject();
        } catch (Exception e) {
            return;
        }
        // The key name is the combined table and field name used for every lookup below.
        String userField = singleFieldColumn.getKey().getName();

        EtkDataAssembly assembly = getAssembly();
        // Without a form assembly, the entry's owner assembly is loaded instead.
        if (assembly == null) {
            assembly = EtkDataObjectFactory.getAssembly(project, entry.getOwnerAssemblyId());
        }

        DisplayHtmlValue fieldOrDocuValue;
        TextValueProvider fontStyle;
        String tooltip;
        EtkDataObjectWithPart dataObjectWithPart;
        // Usage fields read their value, font text and tooltip from the assembly; all other fields
        // read them from the entry.
        if (singleFieldColumn.isUsageField()) {
            fieldOrDocuValue = assembly.getDisplayHtmlValueFromAllPartListTables(userField, project.getDatabaseLanguage());
            final EtkDataAssembly usageAssembly = assembly;
            // The font style is a supplier evaluated on demand. usageAssembly is a final copy
            // because assembly is reassigned above and a lambda needs an effectively final
            // variable.
            fontStyle = () -> usageAssembly.getTextValueFromAllPartListTables(userField, project.getDatabaseLanguage());
            tooltip = getDisplayHtmlValue(userField, assembly);
            dataObjectWithPart = assembly;
        } else {
            fieldOrDocuValue = entry.getDisplayHtmlValueFromAllPartListTables(userField, project.getDatabaseLanguage());
            fontStyle = () -> entry.getTextValueFromAllPartListTables(userField, project.getDatabaseLanguage());
            tooltip = getDisplayHtmlValue(userField, entry);
            dataObjectWithPart = entry;
        }

        // The value passes through adjustDisplayValue, which applies the price filter, before
        // createRowIcon places the cell at the given column.
        AbstractGuiControl cell = createRowIcon(row,
                adjustDisplayValue(entry, userField, fieldOrDocuValue),
                fontStyle,
                tooltip,
                entry, column).getControl();
        //Hier wird der Showconfig Wert ausgelesen, ob  ein Klick auf das Icon ein Vorschaubild erzeugen soll
        registerPreviewClick(userField, dataObjectWithPart, cell, assembly.getEbeneName(), fontStyle);
    }

    /**
     * Registriert einen Klick auf ein Bildfeld, der eine Vorschau anzeigt
     * @param userField
     * @param dataObjectWithPart
     * @param cell
     * @param ebeneName
     * @param fontStyle Der Text für die Picture info
     */
    protected void registerPreviewClick(String userField, EtkDataObjectWithPart dataObjectWithPart, AbstractGuiControl cell, String ebeneName, TextValueProvider fontStyle) {
        // The setting is read per level under a key built from "K" and the level name, and it
        // defaults to true.
        if (getProject().getProjectConfig().getBoolean("DATABASE/Stueckliste/Ebenen/K" + ebeneName + "/ShowPreviewOnIconClick", true)) {
            BaseEventListener picEvent = createPictureClickEvent(userField, dataObjectWithPart, cell);
            // Only picture fields get a listener; for other fields the cell keeps its cursor and
            // name.
            if (picEvent != null) {
                cell.setCursor2(DWCursor.Hand);
                cell.addEventListener(picEvent);
                // The name includes the font-style text, evaluated once at registration.
                cell.setName("ClickablePicture:" + fontStyle.getText());
            }
        }
    }

    protected EtkDataAssembly getAssembly() {
        // Returns null here, so getEbene falls back to an empty level and fillRowIcons to the
        // owner assembly, while updateIconCell needs an override that returns an assembly.
        return null;
    }

    public String getDisplayHtmlValue(String fieldName, EtkDataObjectWithPart dataObject) {
        String preValue = "";
        EtkFieldType type = getProject().getColumnDef(SqlNameUtils.getTableName(fieldName), SqlNameUtils.getFieldName(fieldName)).getFieldType();
        // Only picture, enum, set-of-enum and boolean fields get a tooltip; all other field types
        // return the empty string.
        if ((type == EtkFieldType.fePicture) || (type == EtkFieldType.feEnum) || (type == EtkFieldType.feSetOfEnum) || (type == EtkFieldType.feBoolean)) {
            // The docu languages are tried in order, and the first non-empty text wins.
            for (String activeDocuViewName : getProject().getAvailableDocuNames()) {
                preValue = dataObject.getTextValueFromAllPartListTables(fieldName, activeDocuViewName);
                if (!preValue.isEmpty()) {
                    break;
                }
            }
            if (!preValue.isEmpty()) {
                // The text is HTML-escaped before wrapping, and line breaks become <br>.
                String escaped = WebTextUtils.escapeHtml(preValue);
                preValue = String.format("<html><span style=\"color:%s\">%s</span></html>", DesignColor.tooltipForeground.getHexColor(), escaped.replace("\n", "<br>"));
            }
            return preValue;
        }
        return preValue;
    }

    private List<ImageDialog.ImageEntry> getPictureList(String fieldName, String fieldValue, String localTableCache) {
        List<ImageDialog.ImageEntry> result = new ArrayList<>();
        // Non-picture fields give an empty list.
        if (getProject().getDbConfig().getFieldType(SqlNameUtils.getTableName(fieldName), SqlNameUtils.getFieldName(fieldName)) == EtkFieldType.fePicture) {
            ImageStackType stackType = new ImageStackType(SqlNameUtils.getTableName(fieldName), SqlNameUtils.getFieldName(fieldName));
            // The stacked value is split into single image values. Each is kept only when it
            // parses to an image pair whose display image has a mime type, and its caption comes
            // from getImageText.
            List<String> elements = stackType.splitValues(fieldValue);
            for (String value : elements) {
                String displayValue = stackType.getImageText(getProject(), value, localTableCache, true);
                ImagePair image = stackType.parseValue(getProject(), value);
                if (image != null) {
                    ImageResource2 imageResource = image.getDisplayImage();
                    if (imageResource.getMimeType() != null) {
                        result.add(new ImageDialog.ImageEntry(imageResource, displayValue));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Erzeugt basierend auf den DD-Informationen des Feldes und dem Inhalt der Tabelle ein Click-Event für ein Bildfeld.
     *
     * @param fieldName
     * @param dataObject
     * @param component
     * @return
     */
    public BaseEventListener createPictureClickEvent(final String fieldName, final EtkDataObjectWithPart dataObject, AbstractGuiControl component) {
        // Non-picture fields get null, so registerPreviewClick adds nothing; for picture fields,
        // key events are enabled on the cell.
        if (getProject().getColumnDef(SqlNameUtils.getTableName(fieldName), SqlNameUtils.getFieldName(fieldName)).getFieldType() == EtkFieldType.fePicture) {
            component.setKeyEventsEnabled(true);

            return new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // The field value is read at click time, so the dialog shows current data; the
                    // database language is also passed as the table cache argument. No dialog
                    // opens when no picture was found.
                    List<ImageDialog.ImageEntry> pictures = getPictureList(fieldName, dataObject.getFieldValueFromAllPartListTables(fieldName, getProject().getDatabaseLanguage()), getProject().getDatabaseLanguage());
                    if (!pictures.isEmpty()) {
                        new ImageDialog(pictures).showDialog();
                    }
                }
            };
        } else {
            return null;
        }
    }

    protected void onInitialized() {
    }

    /**
     * Liefert für Preisfelder einen leeren Anzeigewert, wenn der Preis vom Filter ausgeblendet wird
     *
     * @param entry
     * @param userField
     * @param fieldOrDocuValue
     * @return
     */
    protected DisplayHtmlValue adjustDisplayValue(EtkDataPartListEntry entry, String userField, DisplayHtmlValue fieldOrDocuValue) {
        // Only fields of the PREISE table are checked, against the part's price record for the
        // current currency and country.
        if (SqlNameUtils.isFieldOfTable(userField, "PREISE")) {
            DBDataObjectAttributes usPricesAttributes = entry.getPart().getPriceForActCurrencyAndCountry().getAttributes();
            if (usPricesAttributes != null) {
                // When the project filter rejects that record, the value is replaced by the data
                // type built for an empty value in list usage, which hides the price.
                if (!getProject().getFilter().matchesTable("PREISE", usPricesAttributes, getProject().getDatabaseLanguage())) {
                    fieldOrDocuValue = getProject().getDbConfig().getDataType("PREISE",
                            SqlNameUtils.getFieldName(userField), "", getProject().getDatabaseLanguage(), true, DataTypesUsageType.LIST);
                }
            }
        }
        return fieldOrDocuValue;
    }

    public EtkDataPartListEntry getFirstSelectedEntry() {
        // Reads the first selected index through getItem and returns null when there is no table
        // or no selection.
        if (getSelectedRowCount() > 0) {
            return getPartListRow(table.getItem(table.getSelectedRowIndices()[0])).getPartListEntry();
        } else {
            return null;
        }
    }

    /**
     * Holt die Anzahl der Zeilen, welche in der Tabelle ausgewählt sind.
     *
     * @return Anzahl der ausgewählten Zeilen
     */
    public int getSelectedRowCount() {
        if (table != null) {
            return table.getSelectedRowIndices().length;
        } else {
            return 0;
        }
    }
    //------------------------------------------------------------------------------
    // ICONS SETZEN/BEFÜLLEN
    //------------------------------------------------------------------------------

    /**
     * Erzeugt basierend auf den übergebenen Icons die Tabellenzelle und setzt sie in die Zeile.
     *
     * @param row
     * @param styles
     * @param listEntry
     * @param column Spaltenindex; bei negativem Wert wird die Zelle angehängt
     * @return Erzeugte Zelle
     */
    public RowData setRowIcons(TableRow2 row, final List<ListItemStyle> styles, EtkDataPartListEntry listEntry, int column) {
        RowData term = createIconPanel(styles, listEntry);
        // A negative column appends the cell through setCellData; any other value replaces the
        // cell at that index.
        if (column < 0) {
            row.setCellData(term);
        } else {
            row.setCellAt(column, term);
        }
        return term;
    }

    /**
     * Erzeugt eine Tabellenzelle für den übergebenen Anzeigewert.
     *
     * @param row
     * @param singleIcon - Anzeigewert
     * @param fontStyle  - Option Style
     * @param iconInfoTextList - Tooltip für Maus
     * @param listEntry Der zugehörige Stücklisteneintrag
     * @param column Spaltenindex; bei negativem Wert wird die Zelle angehängt
     * @return Erzeugte Zelle
     */
    public RowData createRowIcon(TableRow2 row, DisplayHtmlValue singleIcon, TextValueProvider fontStyle, String iconInfoTextList, EtkDataPartListEntry listEntry, int column) {
        List<ListItemStyle> styledTexts = new ArrayList<>();
        // Wraps the value in a single style whose font style is a method reference, read only when
        // needed.
        ListItemStyle icon = new ListItemStyle(singleIcon.getHtmlText());
        icon.setFontStyle(fontStyle::getText);

        icon.setText(singleIcon.getHtmlText());
        // The images of the display value are added to the PartListRow only when the row carries
        // one.
        if (row.getUserObject() instanceof PartListRow) {
            getPartListRow(row).addItems(singleIcon.getImages());
        }


        icon.setTooltip(iconInfoTextList);

        styledTexts.add(icon);

        // A one-element list whose text lacks the "img:" prefix becomes a text cell in
        // createIconPanel.
        return setRowIcons(row, styledTexts, listEntry, column);
    }

    protected String getIconImageName(EtkDataPartListEntry entry) {
        // Parts get the default part image name. Assemblies load the sub-assembly and use its
        // level's text as the image name, or the default module name when that text is empty;
        // getIconImage later turns the name into an image.
        if (!entry.isAssembly()) {
            return DefaultImages.PART.getFilename();
        }

        EtkDataAssembly subAssembly = EtkDataObjectFactory.getAssembly(getProject(),
                entry.getDestinationAssemblyId());
        String icon = null;
        String module = subAssembly.getEbeneName();
        EtkEbenenDaten ebeneCfg = getConfig3().getPartList().findLevel(module);
        if (!ebeneCfg.getText().isEmpty()) {
            icon = ebeneCfg.getText();
        }
        if (icon == null) {
            return DefaultImages.MODULE.getFilename();
        }
        return icon;
    }

    /**
     * Liefert das assoziierte EtkPartslistEntry zu dem übergebenen TableRow2 Objekt
     *
     * @param row
     * @return
     */
    protected PartListRow getPartListRow(TableRow2 row) {
        Object userObject = row.getUserObject();
        // Any other user object makes this throw InvalidUserObjectException, so callers such as
        // getRowIndex fail on rows without a PartListRow.
        if (userObject instanceof PartListRow) {
            return (PartListRow)userObject;
        }
        throw new InvalidUserObjectException();
    }

    protected boolean isLegacyMode() {
        // Legacy mode means the application is not in desktop layout.
        return !AppContext.getInstance().isDesktopLayout();
    }

    protected boolean isCompactView() {
        // True in exactly the same cases as isLegacyMode.
        return isLegacyMode() && !AppContext.getInstance().isDesktopLayout();
    }

    protected abstract String getConfigKey();

    protected String getSortKey() {
        // The empty sort key is passed to FieldDisplayLayout unless a subclass overrides it.
        return "";
    }

    public void showAllRows() {
        showAllRows = true;
        maxRows = Integer.MAX_VALUE;
    }

    protected boolean isSelectionEnabled() {
        // Selection counts as enabled only for an RTable with auto size; any other table, or no
        // table, gives false.
        boolean selectionEnabled = false;
        if (getTable() instanceof RTable) {
            selectionEnabled = ((RTable)getTable()).isAutoSize();
        }
        return selectionEnabled;
    }

    @Override
    public FormConnector getConnector() {
        // Returns the same object as getAssemblyModel, typed as a FormConnector.
        return getAssemblyModel();
    }
}
