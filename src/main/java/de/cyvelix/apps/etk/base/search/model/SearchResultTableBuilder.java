/*
 * Turns one loaded search result into the cells of a table row, either as single controls per
 * column or, in the responsive layout, as one RowData built from value/control pairs. onResult
 * drives everything: it initialises and loads the result, picks the section infos to show and
 * fills the row. It also collects the icon fields it meets, and outside the desktop layout it
 * builds an action-button panel from those fields and the passed ActionItems. The form set through
 * setForm and the iconTypes list are shared state read by the detail controls, icon actions and
 * icon buttons.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import com.sun.istack.Nullable;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.ResultKey;
import de.cyvelix.framework.modules.gui.misc.ValueSupplier;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ActionItemBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ResponsiveTableBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellContent;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Hilfsklasse zum Erzeugen der Search Result Tabelle
 */
public class SearchResultTableBuilder implements SearchResultCallback {

    /**
     * Project used for display section infos, user settings and the project config that default
     * result fields are read from.
     */
    private EtkProject project;

    /**
     * Position slots for the action-button panel; addIconButton also uses them as spacer positions
     * so icons of different rows line up.
     */
    public static int ACTION_RELATED_INFO = 0;

    public static int ACTION_BASKET = 1;

    public static int ACTION_GOTO = 2;

    /**
     * Stays null until setForm is called; it is passed to createDetailControl and getIconAction,
     * so call setForm before onResult.
     */
    private BaseForm form;

    /**
     * Icon types that get a button or spacer in the action panel, in this order: related info
     * first, then basket.
     */
    private List<SearchResultIconType> iconTypes = new ArrayList<SearchResultIconType>(Arrays.asList(SearchResultIconType.RELATED_INFO, SearchResultIconType.BASKET));

    public SearchResultTableBuilder(EtkProject project) {
        this.project = project;
    }

    public void setForm(BaseForm form) {
        this.form = form;
    }

    /**
     * Removes the given type from iconTypes, so later calls to addIconButtons add neither a button
     * nor a spacer for it; a type that is not in the list is ignored.
     */
    @Override
    public void showIcon(SearchResultIconType searchResultIconType) {
        if (iconTypes.contains(searchResultIconType)) {
            iconTypes.remove(searchResultIconType);
        }
    }

    /**
     * row may be null when only otherValues is wanted, but the plugin cells, the responsive row
     * data and the action buttons all call methods on row.
     */
    @Override
    public void onResult(SearchResultBase searchResultBase, @Nullable TableRow2 row, @Nullable List<String> otherValues, SectionInfoList sectionInfoList, boolean withIcon, @Nullable ActionItem actionLevelDown,
                         @Nullable ActionItem actionBasket, @Nullable ActionItem actionRelatedInfo, boolean responsive) {
        // Fields are initialised from the section list before load, and both must run before any
        // display or export value is read.
        searchResultBase.initFields(sectionInfoList);
        searchResultBase.load();

        // Insertion order keeps the column order of the section infos when the responsive row data
        // is built.
        LinkedHashMap<ResultKey, AbstractGuiControl> resultKeyMap = new LinkedHashMap<ResultKey, AbstractGuiControl>();
        List<EtkSectionInfo> sections = getSectionInfos(searchResultBase, sectionInfoList, responsive);
        List<SearchFieldEntry> iconFields = new ArrayList<SearchFieldEntry>();

        for (EtkSectionInfo sectionInfo : sections) {
            if (sectionInfo.isVisible()) {
                // Hidden sections are skipped entirely, so they add nothing to either the row or
                // otherValues.
                String value = searchResultBase.getDisplayValue(sectionInfo, withIcon, responsive);
                if (row != null) {
                    AbstractGuiControl control = LinkText.createControl(value);
                    // The plugin hook may change the control and returns whether it counts as
                    // editable; in responsive mode only editable controls are kept as cell
                    // controls.
                    boolean editable = EtkPluginApi.handleSearchResultControl(value, control, sectionInfo, searchResultBase);
                    // The export value is fetched lazily through this supplier, not computed while
                    // the row is built.
                    ValueSupplier valueSupplier = () -> searchResultBase.getExportValue(sectionInfo);
                    // Binds the click handler to the control and may add the field to iconFields;
                    // the field is returned even when it is not visible, for the label icon check
                    // below.
                    SearchFieldEntry iconField = addIconIfAny(searchResultBase, iconFields, sectionInfo, control);
                    // In a non-desktop layout, material, type and substitution-module icon columns
                    // are replaced by the detail control, unless createDetailControl returns null.
                    if (shouldShowIcon(searchResultBase, sectionInfo)) {
                        AbstractGuiControl guiControl = searchResultBase.createDetailControl(form, control);
                        if (guiControl != null) {
                            control = guiControl;
                        }
                    }
                    if (sectionInfo.isVisible()) {
                        if (responsive) {
                            // A null control in the map means the cell shows only the text value.
                            if (editable) {
                                resultKeyMap.put(new ResultKey(value, valueSupplier), control);
                            } else {
                                resultKeyMap.put(new ResultKey(value, valueSupplier), null);
                            }
                        } else {
                            // A GuiLabel whose field has its own image loses its label icon, so
                            // the image appears only once, on the action button.
                            if (iconField != null) {
                                if ((iconField.getImage() != null) && (control instanceof GuiLabel)) {
                                    ((GuiLabel)control).setIcon(null);
                                }
                            }
                            row.setControl(control, valueSupplier);
                        }
                    }
                }
                // Values are collected whether or not a row exists, in the order of the visible
                // section infos.
                if (otherValues != null) {
                    otherValues.add(value);
                }
            }
        }
        // Plugin cells are appended only in the classic table and only when the result offers a
        // detail view.
        RTableCellContent[] additonalCells = EtkPluginApi.getSearchTableModels(searchResultBase);
        if (additonalCells != null) {
            if (!responsive && searchResultBase.isDetailAvailable()) {
                for (RTableCellContent content : additonalCells) {
                    row.setControl(content.getComponent(), content.getLabelText());
                }
            }
        }

        if (responsive) {
            // The cast assumes createDetailControl returns a GuiPanel or null for a null control; any
            // other control type would throw ClassCastException.
            GuiPanel scopeIconControl = searchResultBase.createDetailControl(form, null);
            // Builds the row data from the collected value/control pairs in column order.
            RowData rowData = ResponsiveTableBuilder.createRowData(resultKeyMap);
            // With a detail panel the row data and the panel are stacked in one grid panel;
            // otherwise the row data is set as is.
            if (scopeIconControl != null) {
                addRowWithIconPanel(row, scopeIconControl, rowData);
            } else {
                row.setRowData(rowData);
            }
        }

        // Action buttons exist only outside the desktop layout; iconFields gathered above decide
        // which icon buttons are shown.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            addActionButtons(searchResultBase, row, actionLevelDown, actionBasket, actionRelatedInfo, responsive, iconFields);
        }

        // The level-down action is queued on the row through runLater and runs only if it is still
        // enabled at that time.
        if (row != null) row.runLater(() -> {
            if (actionLevelDown != null) {
                if (actionLevelDown.isEnabled()) {
                    actionLevelDown.getActionHandler().execute(null, null);
                }
            }
        });
    }

    /**
     * Stacks the row data control above the detail panel; the lower cell gets vertical weight 1
     * and grid-unit insets, the upper one weight 0.
     */
    private void addRowWithIconPanel(TableRow2 row, AbstractGuiControl control, RowData rowData) {
        GuiPanel panel = new GuiPanel(new LayoutGridBag());
        panel.setBackgroundColor(DesignColor.transparent);
        panel.addChildGridBag(rowData.getControl(), 0, 0, 1, 1, 1, 0, "nw", "n", 0, 0, 0, 0);
        panel.addChildGridBag(control, 0, 1, 1, 1, 1, 1, "nw", "n", 0, AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit(), 0);
        row.setControl(panel, rowData.getFormat());
    }

    /**
     * Example: a TYP$$ column in a mobile layout returns true, and the same column in the desktop
     * layout returns false; sitModuleIcon counts only for SubstitutionSearch2.
     */
    private boolean shouldShowIcon(SearchResultBase searchResultBase, EtkSectionInfo sectionInfo) {
        String fieldName = sectionInfo.getKey().getFieldName();
        return ((sectionInfo.getIconType().equals(EtkSectionInfo.SectionIconType.sitMatIcon) || fieldName.equals("TYP$$")) ||
                (searchResultBase instanceof SubstitutionSearch2 && (sectionInfo.getIconType().equals(EtkSectionInfo.SectionIconType.sitModuleIcon)))) && AppContext.getInstance().isNotDesktopLayout();
    }


    /**
     * The classic table asks for the display infos with the flag set to true and the responsive
     * view with it set to false.
     */
    private List<EtkSectionInfo> getSectionInfos(SearchResultBase searchResultBase, SectionInfoList sectionInfoList, boolean responsive) {
        // Hier Section Infos bauen (also alle sichtbaren Spalte)
        List<EtkSectionInfo> sectionInfos = sectionInfoList.getDisplaySectionInfos(project, !responsive);
        // The responsive view falls back to hand-built infos when none are configured and always
        // appends the selected section infos.
        if (responsive) {
            // Gibt keine Section Infos, besorge sie von Hand
            if (sectionInfos.isEmpty()) {
                sectionInfos = fillSectionInfos(searchResultBase, sectionInfoList, sectionInfos);
            }
            sectionInfos.addAll(sectionInfoList.getSelectedSectionInfos());
        }
        // Wenn nach wie vor nix in der Section Info Liste steht, versuche andere Section Info.
        if (responsive && sectionInfos.isEmpty()) {
            // Last fallback: if the list is still empty, the infos are read as for the classic
            // table.
            sectionInfos = sectionInfoList.getDisplaySectionInfos(project, true);
        }
        return sectionInfos;
    }

    /**
     * Combined-field replacement runs first; defaults are appended only when nothing is visible
     * afterwards.
     */
    private List<EtkSectionInfo> fillSectionInfos(SearchResultBase searchResultBase, SectionInfoList sectionInfoList, List<EtkSectionInfo> sectionInfos) {
        sectionInfos = replaceCombinedFields(sectionInfoList, sectionInfos);
        // allHidden is also true for an empty list; e.g. two hidden entries get the default result
        // fields appended after them.
        if (sectionInfos.isEmpty() || allHidden(sectionInfos)) {
            // Keine Section Infos vorhanden => hole sie aus den Resultfields
            sectionInfos.addAll(getDefaultSectionInfos(searchResultBase, sectionInfoList));
        }
        return sectionInfos;
    }

    /**
     * If any field name contains the combined marker, the whole list is swapped for the fields
     * matching ResultCombinedMobile; otherwise the given list is returned unchanged.
     */
    private List<EtkSectionInfo> replaceCombinedFields(SectionInfoList sectionInfoList, List<EtkSectionInfo> sectionInfos) {
        for (EtkSectionInfo sectionInfo : sectionInfoList.getFields()) {
            if (sectionInfo.getKey().getName().contains("$$COMBINDED")) {
                sectionInfos = getFieldsForResult(sectionInfoList, DefaultResultFields.ResultCombinedMobile);
                break;
            }
        }
        return sectionInfos;
    }

    /**
     * Returns true when no entry is visible, including for an empty list.
     */
    private boolean allHidden(List<EtkSectionInfo> sectionInfos) {
        for (EtkSectionInfo info : sectionInfos) {
            if (info.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up the result field behind a section; the combined additional-info column maps to the
     * related-info icon field instead of its own section info.
     */
    private SearchFieldEntry addIconIfAny(SearchResultBase searchResultBase, List<SearchFieldEntry> iconFields, EtkSectionInfo sectionInfo, AbstractGuiControl control) {
        String combindedField = SqlNameUtils.combineFieldNames("$$COMBINDED", "$$ADDITIONALINFOICON$$");
        SearchFieldEntry field;
        if (sectionInfo.getKey().getName().equals(combindedField)) {
            // Spezialbehandlung
            field = searchResultBase.getResultRows().findByIconType(EtkSectionInfo.SectionIconType.sitRelatedInfoIcon);
        } else {
            field = searchResultBase.getResultRows().findBySectionInfo(sectionInfo);
        }
        // Sections without a matching field get no click binding and no icon button.
        if (field != null) {
            addIconIfVisible(searchResultBase, iconFields, control, field);
        }
        return field;
    }

    /**
     * Visible fields become clickable and go to iconFields unless the user setting
     * /UseStructureTree is true; fields that are invisible but enabled are disabled first and
     * still collected, so they show as a disabled button.
     */
    private void addIconIfVisible(SearchResultBase searchResultBase, List<SearchFieldEntry> iconFields, AbstractGuiControl control, SearchFieldEntry field) {
        if (searchResultBase.isVisibleFor(field)) {
            bindIconClick(control, field, searchResultBase);

            if (!project.getUserSettings().peekBoolean("/UseStructureTree")) {
                iconFields.add(field);
            }
        } else if (searchResultBase.isEnabledFor(field)) {
            field.setEnabled(false);
            iconFields.add(field);
        }
    }

    /**
     * Substitution searches still get an empty panel in column 0, so every row has the same column
     * layout.
     */
    private void addActionButtons(SearchResultBase searchResultBase, @Nullable TableRow2 row, @Nullable ActionItem actionLevelDown, ActionItem actionBasket,
                                  @Nullable ActionItem actionRelatedInfo, boolean responsive, List<SearchFieldEntry> iconFields) {
        GuiPanel actionButtonPanel = new GuiPanel();
        // Puts the panel in column 0 with an empty export value.
        row.setControlAt(actionButtonPanel, ValueSupplier.EMPTY, 0);
        // Die Substitutionssuche bekommt keine Action Buttons
        if (!(searchResultBase instanceof SubstitutionSearch2)) {
            ResponsiveTableBuilder.applyPanelBorder(actionButtonPanel, responsive);

            // Icon buttons come first; a passed ActionItem for related info or basket suppresses
            // the matching icon button, so each action appears once.
            addIconButtons(searchResultBase, row, iconFields, actionButtonPanel, actionRelatedInfo != null, actionBasket != null);

            if (actionLevelDown != null) {
                addGotoButton(row, actionLevelDown, actionButtonPanel);
            }

            if (actionBasket != null) {
                addActionItemButton(row, actionBasket, actionButtonPanel);
            }

            if (actionRelatedInfo != null) {
                addInfoButton(row, actionRelatedInfo, actionButtonPanel);
            }
        }
    }

    /**
     * Related-info button with a fixed icon and tooltip; after the action runs the row is selected
     * again through refreshTable.
     */
    private void addInfoButton(TableRow2 row, ActionItem actionRelatedInfo, GuiPanel actionButtonPanel) {
        ImageResource2 infoIcon = DefaultImages.RELATED_INFO.resolveIcon();
        ResponsiveTableBuilder.addActionItem(actionButtonPanel,
                new ActionItemBuilder().withImages(new ImageSet(infoIcon))
                        .withTooltip(Translator.translate("!!Zusatzinformationen"))
                        .withClickAction(new Runnable() {
                            @Override
                            public void run() {
                                actionRelatedInfo.getActionHandler().execute(null, null);
                                refreshTable(row);
                            }
                        }).withEnabled(actionRelatedInfo.isEnabled())
                        .withPosition(ACTION_RELATED_INFO).build());
    }

    /**
     * Basket button taking image and tooltip from the ActionItem; slot ACTION_BASKET.
     */
    private void addActionItemButton(TableRow2 row, ActionItem actionBasket, GuiPanel actionButtonPanel) {
        ResponsiveTableBuilder.addActionItem(actionButtonPanel,
                new ActionItemBuilder()
                        .withImages(actionBasket.getImages())
                        .withTooltip(actionBasket.getTooltip())
                        .withClickAction(() -> {
                            actionBasket.getActionHandler().execute(null, null);
                            refreshTable(row);
                        })
                        .withEnabled(actionBasket.isEnabled())
                        .withPosition(ACTION_BASKET)
                        .build());
    }

    /**
     * Goto button in slot ACTION_GOTO; its enabled state also picks the icon.
     */
    private void addGotoButton(TableRow2 row, ActionItem actionLevelDown, GuiPanel actionButtonPanel) {
        ImageResource2 imgeLevelDown = DesignImage.responsiveTreeGoLevelDown.resolveIcon();
        // A disabled action gets the disabled icon as well as the disabled flag.
        if (!actionLevelDown.isEnabled()) {
            imgeLevelDown = DefaultImages.responsiveTreeGoLevelDownDisabled.resolveIcon();
        }
        ResponsiveTableBuilder.addActionItem(actionButtonPanel,
                new ActionItemBuilder()
                        .withImages(new ImageSet(imgeLevelDown))
                        .withTooltip(Translator.translate("!!Gehe zu"))
                        .withClickAction(() -> {
                            actionLevelDown.getActionHandler().execute(null, null);
                            refreshTable(row);
                        })
                        .withEnabled(actionLevelDown.isEnabled())
                        .withPosition(ACTION_GOTO)
                        .build());

    }

    /**
     * Fügt die Icon Buttons für Zusatzinformationen und Warenkorb hinzu, sofern dafür keine eigene Aktion vorhanden ist.
     *
     * @return {@code true}, wenn Icon-Typen konfiguriert sind
     */
    private boolean addIconButtons(SearchResultBase searchResultBase, @Nullable TableRow2 row, List<SearchFieldEntry> iconFields, GuiPanel actionButtonPanel, boolean showRelatedInfo, boolean showBasket) {
        SearchFieldEntry relatedField = null;
        SearchFieldEntry basketField = null;
        // Hole die Iconfelder aus der Section Info oder z.B. die Warenkorbfelder
        for (SearchFieldEntry iconField : iconFields) {
            // If several fields share a type, the last one in iconFields wins.
            SearchResultIconType type = searchResultBase.getIconType(iconField);
            if (type.equals(SearchResultIconType.BASKET)) {
                basketField = iconField;
            } else if (type.equals(SearchResultIconType.RELATED_INFO)) {
                relatedField = iconField;
            }
        }
        // Buttons follow the order of iconTypes; types removed through showIcon are skipped.
        for (int i = 0; i < iconTypes.size(); i++) {
            SearchResultIconType iconType = iconTypes.get(i);
            if (iconType.equals(SearchResultIconType.RELATED_INFO)) {
                // The icon button is only a fallback for when no related-info ActionItem was
                // passed.
                if (!showRelatedInfo) {
                    addIconButton(relatedField, searchResultBase, iconType, row, ACTION_RELATED_INFO, actionButtonPanel);
                }
            } else if (iconType.equals(SearchResultIconType.BASKET)) {
                if (!showBasket) {
                    addIconButton(basketField, searchResultBase, iconType, row, ACTION_BASKET, actionButtonPanel);
                }
            }
        }

        // True when at least one icon type remains; the caller does not use the return value.
        return iconTypes.size() > 0;
    }

    /**
     * Adds an icon button in the slot iconAction, taking its enabled state from the field.
     */
    private void addIconButton(final SearchFieldEntry field, SearchResultBase searchResultBase, final SearchResultIconType iconType, TableRow2 row, int iconAction, GuiPanel actionButton) {
        // A missing field still takes its slot as a spacer, so the buttons of all rows keep the
        // same positions.
        if (field != null) {
            Runnable iconClickAction = searchResultBase.getIconAction(iconType, form);
            ResponsiveTableBuilder.addActionItem(actionButton,
                new ActionItemBuilder()
                    .withImages(new ImageSet(field.getImage()))
                    .withTooltip(searchResultBase.getIconText(iconType))
                    .withClickAction(() -> {
                        iconClickAction.run();
                        refreshTable(row);
                    })
                    .withEnabled(field.isEnabled())
                    .withPosition(iconAction)
                    .build());
        } else {
            // Platzhalter, damit die Icons übereinander stehen
            ResponsiveTableBuilder.addSpacer(actionButton, iconAction);
        }
    }

    /**
     * After a button action, the row's own index is passed to the table model's setSelection.
     */
    private void refreshTable(TableRow2 row) {
        row.getTableModel().setSelection(row.getRowIndex(), false, false, true);
    }


    /**
     * Default columns come from the result type's own DefaultResultFields, filtered against the
     * available fields.
     */
    private List<EtkSectionInfo> getDefaultSectionInfos(SearchResultBase searchResultBase, SectionInfoList sectionInfoList) {
        DefaultResultFields resultFields = searchResultBase.getDefaultResultFields();
        return getFieldsForResult(sectionInfoList, resultFields);

    }

    /**
     * Keeps the order of sectionInfoList.getFields() and only keeps entries whose key name is
     * among the result fields.
     */
    private List<EtkSectionInfo> getFieldsForResult(SectionInfoList sectionInfoList, DefaultResultFields resultFields) {
        List<EtkSectionInfo> sectionInfos = new ArrayList<EtkSectionInfo>();
        for (EtkSectionInfo change : sectionInfoList.getFields()) {
            if (matchesResultField(change, resultFields)) {
                sectionInfos.add(change);
            }
        }
        return sectionInfos;
    }

    /**
     * Compares key names only; the result field list is rebuilt on every call, once per candidate
     * field.
     */
    private boolean matchesResultField(EtkSectionInfo change, DefaultResultFields resultFields) {
        SectionInfoList resultFor = new SectionInfoList();
        // Fills the fresh list from the project config, then scans it for the candidate's name.
        resultFields.initResultFields(project.getProjectConfig(), resultFor);
        for (EtkSectionInfo custom : resultFor.getFields()) {
            if (custom.getKey().getName().equals(change.getKey().getName())) {
                return true;
            }

        }
        return false;
    }

    /**
     * Gives the cell control the icon's tooltip and hand cursor and runs the icon action on mouse
     * release.
     */
    private void bindIconClick(final AbstractGuiControl icon, SearchFieldEntry field, final SearchResultBase resultBase) {
        final SearchResultIconType iconType = resultBase.getIconType(field);
        icon.setTooltip(resultBase.getIconText(iconType));
        icon.setCursor2(DWCursor.Hand);

        icon.addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The action is resolved at click time with the current form, and a null action
                // makes the click do nothing.
                Runnable runnable = resultBase.getIconAction(iconType, form);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

}
