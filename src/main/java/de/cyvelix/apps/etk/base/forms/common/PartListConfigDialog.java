/*
 * Lets the user pick which fields of one part-list level are shown, set their order, and set how
 * many columns stay fixed from the left. The static show method runs the whole flow. loadConfig
 * finds the level data, setDefaults stores the fallback fields, and reloadFields reads the current
 * list from either persistent user settings or session data, depending on the checkbox.
 * populateFields fills the double list and takes the baseline snapshot. Each edit in
 * FieldListPanel ends in updateButtonStates, which compares the lists against that snapshot to
 * enable Save. saveConfig writes the result back and fires a configuration-changed event.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.filter.EventHandler;
import de.cyvelix.apps.etk.base.forms.common.filter.ToolbarBinder;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.project.events.AssemblyListFormConfigurationChangedEvent;
import de.cyvelix.apps.etk.base.session2.UserSessionData;
import de.cyvelix.apps.etk.viewer.usersettings.DisplayFieldSettings;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.usersettings.UserSettingsConfigPanel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Konfigurationsdialog für die Anzeigefelder von Stücklisten.
 */
public class PartListConfigDialog extends BaseForm {

    /**
     * These eight commands are the keys that createToolbar, resetToolbarButtons and
     * updateButtonStates use to find menu items; the two add commands belong to
     * availableEntriesMenu and the other six to selectedEntriesMenu.
     */
    private static final ToolbarCommand toolbarAddEntry = ToolbarCommand.doubleListAddButton;
    private static final ToolbarCommand toolbarRemoveEntry = ToolbarCommand.doubleListRemoveButton;
    private static final ToolbarCommand toolbarAddAllEntries = ToolbarCommand.doubleListAddAllButton;
    private static final ToolbarCommand toolbarRemoveAllEntries = ToolbarCommand.doubleListRemoveAllButton;
    private static final ToolbarCommand toolbarMoveToFirst = ToolbarCommand.doubleListTopButton;
    private static final ToolbarCommand toolbarMoveUp = ToolbarCommand.doubleListUpButton;
    private static final ToolbarCommand toolbarMoveDown = ToolbarCommand.doubleListDownButton;
    private static final ToolbarCommand toolbarMoveToLast = ToolbarCommand.doubleListBottomButton;

    /**
     * Double list: the left side offers the level's fields and the right side holds the chosen
     * fields in display order.
     */
    protected FieldListPanel fieldsPanel;
    /**
     * Selects both the source that reloadFields reads and the target that saveConfig writes:
     * checked means the user's DisplayFieldSettings, unchecked means UserSessionData.
     */
    private CheckBox persistentCheckBox;
    /**
     * Created only when J2eeOutput is active, so it stays null otherwise; setDefaults checks for
     * that before toggling visibility.
     */
    private GuiPanel fixedColumnsContainer;
    /**
     * Range is kept at 0..number of selected fields by updateFixedColumnsLimit; when nothing is
     * selected, the number of default fields is used instead.
     */
    protected GuiIntSpinner fixedColumnsSpinner;

    protected GuiButtonOnPanel resetButton;
    protected GuiButtonOnPanel applyButton;
    protected ToolbarBinder toolbarHelper;

    /**
     * Baseline from the last populateFields, used by hasChanges; it is null when no level was
     * found, which keeps Save disabled.
     */
    protected List<FieldEntry> originalFields;
    /**
     * Clamped spinner value from the last load; updateButtonStates compares against it only when
     * J2eeOutput is active.
     */
    protected int originalFixedColumns;
    private String partListType;
    /**
     * Key for reading the stored field list; when StringUtil.allNonEmpty accepts it, it is also
     * used to load the view's PartlistFieldList overrides.
     */
    protected String configKey;
    /**
     * May be null; updateFixedColumnsLimit checks it, and onApplyCurrent is reachable only through
     * the apply button, which is visible only for a non-null, non-empty list.
     */
    private List<SingleFieldColumn> defaultFields;
    private int defaultFixedColumns;
    protected EtkEbenenDaten levelData;
    /**
     * Set by every saveConfig call, including the save offered when the persistent checkbox is
     * toggled, so that onCancel reports OK and show returns true.
     */
    protected boolean configChanged;

    /**
     * Both menus are created in the ConfigWindow constructor and filled later by createToolbar, so
     * they must exist before initControls runs.
     */
    private ContextMenu selectedEntriesMenu;
    private ContextMenu availableEntriesMenu;

    protected ConfigWindow window;

    /**
     * The calls run in a fixed order: loadConfig sets levelData, setDefaults sets the fallback
     * values, and only then can reloadFields build the lists. The result is true for any modal
     * result other than CANCEL, including a cancel made after an earlier save.
     */
    public static boolean show(FormConnector formConnector, BaseForm parent, String partListType, String configKey,
                               List<SingleFieldColumn> defaultFields, boolean showFixedColumnsSpinner, int defaultFixedColumns) {
        PartListConfigDialog dlg = new PartListConfigDialog(formConnector, parent);
        dlg.setTitle("!!Benutzerdefinierte Konfiguration");
        dlg.loadConfig(partListType, configKey);
        dlg.setDefaults(defaultFields, showFixedColumnsSpinner, defaultFixedColumns);
        dlg.reloadFields();
        ModalResult result = dlg.closeWithResult();
        return result != ModalResult.CANCEL;
    }

    /**
     * createWindow must run first, because initControls reads window and the two context menus
     * that the ConfigWindow constructor creates; it receives a null translator here.
     */
    public PartListConfigDialog(FormConnector formConnector, BaseForm parent) {
        super(formConnector, parent);
        createWindow(null);
        initControls();
        this.configChanged = false;
    }

    private void initControls() {
        // The window has a fixed size; each list width below is derived once from it as half the
        // width minus 40, for example 900 / 2 - 40 = 410.
        window.setResizable(false);

        // Initialisierung aller Controls
        int singleListComponentWidth = window.getWidth() / 2 - 40;

        //Panel für die einzelnen Felder
        fieldsPanel = new FieldListPanel(null, null, "!!Felder",
                null, singleListComponentWidth, -1, singleListComponentWidth, -1);
        // Center of itemsPanel, which itself sits in mainPanel below the extra elements panel.
        fieldsPanel.getPanel().setConstraints(new BorderConstraints("center"));
        fieldsPanel.getPanel().setName("displayFieldsPanel");

        window.itemsPanel.addChild2(fieldsPanel.getPanel());

        //Toolbar für die Navigation mit den Feldern
        GuiToolBar toolbarForChange = new GuiToolBar();
        toolbarForChange.setName("toolbarForChange");
        toolbarForChange.applyTranslator(getTranslator());
        toolbarForChange.setBackgroundImage(new ImageResource("imgDesignToolbarBigBackground"));
        toolbarForChange.setButtonOrientation(DWOrientation.VERTICAL);
        BorderConstraints toolbarBc = new BorderConstraints();
        toolbarBc.setPosition("center");
        toolbarForChange.setConstraints(toolbarBc);
        //Toolbar wird über die vom Panel bereitgestellte Hilfsmethode hinzugefügt
        GuiPanel selectButtonPanel = fieldsPanel.getSelectButtonPanel();
        // The double list's own select buttons are removed and replaced by the vertical toolbar,
        // whose commands are bound through toolbarHelper.
        selectButtonPanel.removeAllChildren();
        selectButtonPanel.addChild2(toolbarForChange);
        // toolbarHelper must exist before createToolbar, which creates every menu and toolbar item
        // through it.
        toolbarHelper = new ToolbarBinder(getConnector(), toolbarForChange);
        createToolbar();

        persistentCheckBox = new CheckBox();
        persistentCheckBox.setName("checkUserSettings");
        persistentCheckBox.applyTranslator(getTranslator());
        persistentCheckBox.setPaddingTop(5);
        persistentCheckBox.setText("!!Persistente Konfiguration");
        // A change may first save the edits made under the previous state and then reloads from
        // the newly chosen source; see onPersistentChanged.
        persistentCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                onPersistentChanged(event);
            }
        });

        // Checkbox für persistente Konfiguration nur anzeigen, falls es grundsätzlich persistente Nutzerdaten gibt (abhängig vom Konfigbase)
        if (UserSettingsConfigPanel.isUserDataPersistent(getProject().getConfig())) {
            // When user data is not persistent, the checkbox is created but never placed in the
            // UI, and loading and saving then depend only on its selection state.
            getExtraElementsPanel().addWest(persistentCheckBox);
        }


        // Spinner für die fixen Spalten
        GuiLabel fixedColumnsLabel = new GuiLabel("!!Anzahl fixierter Felder von links inkl. Icon-Spalte:");
        fixedColumnsLabel.applyTranslator(getTranslator());
        fixedColumnsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
        fixedColumnsLabel.setPaddingTop(4);
        fixedColumnsLabel.setPaddingRight(4);
        // Starts with min, max and value all 0; the real maximum is set later by
        // updateFixedColumnsLimit once fields are loaded.
        fixedColumnsSpinner = new GuiIntSpinner();
        fixedColumnsSpinner.setName("fixedColumnsSpinner");
        fixedColumnsSpinner.setMinimumWidth(50);
        fixedColumnsSpinner.setMinValue(0);
        fixedColumnsSpinner.setValue(0);
        fixedColumnsSpinner.setMaxValue(0);
        // With J2eeOutput active, a changed count alone can enable Save, so every change
        // re-evaluates the buttons.
        fixedColumnsSpinner.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateButtonStates();
            }
        });
        // The spinner is only shown under J2eeOutput; without it, the spinner is still clamped,
        // but getFixedColumns and saveConfig use 0.
        if (J2eeOutput.isActive()) {
            fixedColumnsContainer = new GuiPanel(new LayoutBorder());
            fixedColumnsContainer.addCenter(fixedColumnsLabel);
            fixedColumnsContainer.addEast(fixedColumnsSpinner);
            getExtraElementsPanel().addEast(fixedColumnsContainer);
        }

        getExtraElementsPanel().setPaddingLeft(10);
        getExtraElementsPanel().setPaddingRight(10);

        // Das Panel soll jetzt nur noch einmal sichtbar sein
        getExtraElementsPanel().setVisible(true);

        // Only the caption changes; OK still goes through onOk via the button panel's OK event.
        window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).setText("!!Speichern");

        // Rechter Button zum Zurücksetzen: Toggle zwischen normaler persistenter Konfiguration
        resetButton = window.buttonPanel.addCustomButton("!!Konfiguration zurücksetzen");
        // Reset only edits the dialog and does not save: the count goes to 0 and every selected
        // field is removed. Save then becomes enabled if that differs from the baseline.
        resetButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Set before the removal, because removeAllItems ends in updateButtonStates, which
                // should already see 0 when it decides on the reset and OK buttons.
                fixedColumnsSpinner.setValue(0);  // Wertzuweisung an den Spinner tätigen
                onRemoveAllFromSelected(event);
            }
        });

        // Button, um die Standardkonfiguration zu übernehmen
        applyButton = window.buttonPanel.addCustomButton("!!Aktuelle Konfiguration übernehmen");
        // Replaces the selection with the visible default fields that also exist in this level,
        // and sets the spinner to the default count.
        applyButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onApplyCurrent(event);
            }
        });
        // At this point originalFields is still null, so Save starts disabled until reloadFields
        // has loaded a level.
        updateButtonStates();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return window.mainPanel;
    }

    public GuiPanel getExtraElementsPanel() {
        return window.extraElementsPanel;
    }

    /**
     * Shows the window modally and keeps its modal result, which onOk or onCancel set, then closes
     * the form.
     */
    public ModalResult closeWithResult() {
        ModalResult result = window.showModal();
        super.close();
        return result;
    }

    @Override
    public void close() {
        // Hides the window before the base close, so that onOk and onCancel end the modal display.
        window.setVisible(false);
        super.close();
    }

    /**
     * Returns null for a CANCEL result; onOk therefore sets OK before it calls saveConfig, which
     * passes this list on.
     */
    public List<SingleFieldColumn> getSelectedFields() {
        if (window.getModalResult() != ModalResult.CANCEL) {
            List<SingleFieldColumn> entryColumns = new ArrayListEx<SingleFieldColumn>();
            // Each entry is duplicated into a plain column and forced visible; for example, a
            // selected field whose default view entry is hidden is still stored as visible.
            for (FieldEntry fieldEntry : fieldsPanel.getSelectedItems2()) {
                SingleFieldColumn fieldColumn = fieldEntry.duplicate();
                fieldColumn.setVisible(true); // explizit Sichtbar schalten, da nur sichtbare Felder beim Umschalten übernommen werden
                entryColumns.add(fieldColumn);
            }
            return entryColumns;
        } else {
            return null;
        }
    }

    public void setTitle(String title) {
        window.titleLabel.setTitle(title);
    }

    public void setSubTitle(String subTitle) {
        window.titleLabel.setSubtitle(subTitle);
    }

    /**
     * Disables all eight commands in both the toolbar and the context menus, without looking at
     * the list contents.
     */
    public void resetToolbarButtons() {
        toolbarHelper.setMenuItemState(toolbarAddEntry, availableEntriesMenu, false);
        toolbarHelper.setMenuItemState(toolbarRemoveEntry, selectedEntriesMenu, false);
        toolbarHelper.setMenuItemState(toolbarAddAllEntries, availableEntriesMenu, false);
        toolbarHelper.setMenuItemState(toolbarRemoveAllEntries, selectedEntriesMenu, false);
        toolbarHelper.setMenuItemState(toolbarMoveToFirst, selectedEntriesMenu, false);
        toolbarHelper.setMenuItemState(toolbarMoveUp, selectedEntriesMenu, false);
        toolbarHelper.setMenuItemState(toolbarMoveDown, selectedEntriesMenu, false);
        toolbarHelper.setMenuItemState(toolbarMoveToLast, selectedEntriesMenu, false);
    }

    /**
     * Empty when loadConfig found no level; updateTitle puts this value in for %1.
     */
    public String getEbeneName() {
        if (levelData != null) {
            return levelData.getName();
        }
        return "";
    }

    public String getPartListType() {
        return partListType;
    }

    /**
     * The level is looked up by the first part of the part-list type name; a null result makes
     * reloadFields show the message that no configuration exists.
     */
    public void loadConfig(String partListType, String configKey) {
        this.partListType = partListType;
        // Table-Name der partListType zur Ermittlung des EtkEbenenDaten lesen
        this.levelData = getProject().getProjectConfig().getPartList().findLevel(SqlNameUtils.getFirstPart(partListType));
        this.configKey = configKey;
    }

    /**
     * Only stores values; the spinner visibility is applied only if the J2ee container exists, and
     * the defaults take effect at the next updateFixedColumnsLimit or apply action.
     */
    public void setDefaults(List<SingleFieldColumn> defaultFields, boolean showFixedColumnsSpinner, int defaultFixedColumns) {
        this.defaultFields = defaultFields;
        this.defaultFixedColumns = defaultFixedColumns;
        if (fixedColumnsContainer != null) {
            fixedColumnsContainer.setVisible(showFixedColumnsSpinner);
        }
    }

    /**
     * Liefert die vom Benutzer eingestellte Anzahl an fixierten Spalten von links inkl. der Spalte für das Icon.
     */
    public int getFixedColumns() {
        // Outside J2eeOutput the spinner is not shown, so 0 is returned whatever value it holds.
        if (J2eeOutput.isActive()) {
            return fixedColumnsSpinner.getValue();
        }
        return 0;
    }

    /**
     * The limit is refreshed first so the clamp uses the current selection size; with a maximum of
     * 5, a request of 8 becomes 5 and a request of -2 becomes 0.
     */
    public void setFixedColumns(int fixedColumns) {
        updateFixedColumnsLimit();
        fixedColumns = Math.max(0, Math.min(fixedColumnsSpinner.getMaxValue(), fixedColumns));
        fixedColumnsSpinner.setValue(fixedColumns);
    }

    /**
     * The suffix is chosen from the upper-cased remainder of the part-list type name; for example,
     * a remainder HISTORY gives "(Historie)" after translation. Any other remainder gives no
     * suffix, and the level name fills %1.
     */
    protected void updateTitle() {
        String title = "!!Für Stücklistentyp \"%1\" %2";
        String partListName = "";
        switch (SqlNameUtils.getRemainderUpper(getPartListType())) {
            case "EDIT":
                partListName = "!!Edit";
                break;
            case "HISTORY":
                partListName = "!!Historie";
                break;
            case "FILTER":
                partListName = "!!Filterabsicherung";
                break;
            case "MODEL_EVALUATION":
                partListName = "!!Baumusterauswertung";
                break;
            case "RELATED_INFO":
                partListName = "!!Zusatzinformationen";
                break;
        }
        if (!partListName.isEmpty()) {
            partListName = "(" + Translator.translate(partListName) + ")";
        }
        setSubTitle(Translator.translate(title, getEbeneName(), partListName));
    }

    /**
     * Lädt die konfigurierten Felder in die Doppelliste, i. d. R. beim Anzeigen des Dialogs und nach dem Toggeln der Persistent-Checkbox
     * für die partListType (in loadConfig gesetzt) und den Key (in loadConfig gesetzt)
     *
     * @return {@code true}, wenn Felder für einen gültigen partListType geholt werden konnten
     */
    public boolean reloadFields() {
        // Returns false without touching the lists when no level exists, but still resets the
        // baseline and the buttons.
        if (levelData != null) {
            updateTitle();
            List<SingleFieldColumn> selectedFields;
            int fixedColumns;
            // Both the field list and the fixed count come from the same store, so toggling the
            // checkbox swaps them together.
            if (persistentCheckBox.isSelected()) {
                DisplayFieldSettings displayFieldSettings = getProject().getUserSettings().getDisplayFieldSettings();
                selectedFields = displayFieldSettings.getFieldList(getPartListType(), configKey);
                fixedColumns = displayFieldSettings.getPosition(getPartListType());
            } else {
                selectedFields = UserSessionData.getFields(getProject(), getPartListType(), configKey);
                fixedColumns = UserSessionData.getFieldCount(getPartListType());
            }
            // populateFields sets the new baseline before updateButtonStates runs, so the freshly
            // loaded state counts as unchanged and Save stays disabled.
            populateFields(selectedFields, fixedColumns);
            updateButtonStates();
            return true;
        } else {
            setSubTitle(Translator.translate("!!Keine Konfiguration für Stücklistentyp vorhanden"));
            // A null baseline makes hasChanges return false; the OK button can then be enabled
            // only by the J2ee spinner comparison.
            originalFields = null;
            originalFixedColumns = 0;
            updateButtonStates();
            return false;
        }
    }

    /**
     * Every level field becomes an available entry, replaced by the view's version when the view
     * has one for the same key. Duplicate keys collapse to one entry in first-seen order. The
     * stored selection becomes the right-hand list, and the spinner value is clamped to the new
     * limit.
     */
    protected void populateFields(List<SingleFieldColumn> selectedFields, int fixedColumns) {
        // Die Voreinstellung der sichtbaren Felder der zu untersuchenden Ansicht "partListType" erhalten
        PartlistFieldList partlistFieldList = null;
        // When this check fails, no view is loaded and the level's own field definitions are used
        // unchanged.
        if (StringUtil.allNonEmpty(configKey)) {
            partlistFieldList = new PartlistFieldList();
            partlistFieldList.load(getConfig3(), configKey);
        }

        // Die möglichen Felder aus dem Wörterbuch lesen
        Map<String, SingleFieldColumn> singleFieldColumnMap = new LinkedHashMap<String, SingleFieldColumn>();
        for (SingleFieldColumn singleFieldColumn : levelData.getFields()) {
            // The same key, which combines the field name with the usage flag, is used both for
            // the lookup in the view and for removing duplicates.
            String key = SqlNameUtils.buildFieldKey(singleFieldColumn.getKey().getName(), singleFieldColumn.isUsageField());

            // Feld aus der Ansicht "partListType"
            if (partlistFieldList != null) {
                SingleFieldColumn singleColumn = partlistFieldList.findField(key, singleFieldColumn.isUsageField());
                if (singleColumn != null) {
                    singleFieldColumn = singleColumn;
                }
            }

            // The first entry for a key is kept, unless it is hidden and a later one is visible;
            // for example, A(hidden) then A(visible) keeps the visible A at A's original position.
            SingleFieldColumn foundColumn = singleFieldColumnMap.get(key);
            if (foundColumn == null) {
                singleFieldColumnMap.put(key, singleFieldColumn);
            } else if (!foundColumn.isVisible() && singleFieldColumn.isVisible()) {
                singleFieldColumnMap.put(key, singleFieldColumn);
            }

        }

        // Jetzt mal ein paar Listen aufbauen
        List<FieldEntry> availableItems = new ArrayListEx<FieldEntry>(singleFieldColumnMap.size());
        // Built from the deduplicated map in insertion order, so the available list follows the
        // level's field order.
        for (SingleFieldColumn singleFieldColumn : singleFieldColumnMap.values()) {
            availableItems.add(new FieldEntry(singleFieldColumn));
        }

        List<FieldEntry> selectedItems = new ArrayListEx<FieldEntry>();
        // A null stored list gives an empty selection, after which updateFixedColumnsLimit uses
        // the default field count.
        if (selectedFields != null) {
            for (SingleFieldColumn selectedField : selectedFields) {
                selectedItems.add(new FieldEntry(selectedField));
            }
        }

        // Liste(n) an das Objekt hängen
        fieldsPanel.setLists(availableItems, selectedItems);

        // Spinner: Setzen des Maximalwerts für die fixen Spalten auf die Anzahl der selektierten Felder
        updateFixedColumnsLimit();

        // Wertzuweisung an den Spinner tätigen
        fixedColumns = Math.max(0, Math.min(fixedColumnsSpinner.getMaxValue(), fixedColumns));
        // The value is clamped after the limit is set; for example, a stored 4 with only 2
        // selected fields becomes 2.
        fixedColumnsSpinner.setValue(fixedColumns);

        // Baseline for hasChanges, taken from the loaded selection before any user edit.
        originalFields = new ArrayListEx<FieldEntry>(selectedItems);
        // The clamped value, not the stored one, becomes the baseline, so clamping alone does not
        // enable Save.
        originalFixedColumns = fixedColumns;
    }

    protected boolean isPersistentSelected() {
        return persistentCheckBox.isSelected();
    }

    /**
     * Examples: 3 selected fields set the maximum to 3 and lower a value of 5 to 3; no selection
     * with 6 default fields sets the maximum to 6; no selection and null defaults set it to 0.
     */
    protected void updateFixedColumnsLimit() {
        // Spinner: Setzen des Maximalwerts für die fixen Spalten auf die Anzahl der selektierten Felder
        // Sind keine Felder selektiert, wird die Anzahl der Defaultfelder verwendet
        int selectedFields = fieldsPanel.getSelectedItems2().size();
        if (selectedFields == 0) {
            if (defaultFields != null) {
                selectedFields = defaultFields.size();
            }
        }
        fixedColumnsSpinner.setMaxValue(selectedFields);

        // Spinner: Aktuellen Wert auf das Maximum beschränken, falls er zu groß wäre
        if (fixedColumnsSpinner.getValue() > selectedFields) {
            fixedColumnsSpinner.setValue(selectedFields);
        }

    }

    /**
     * Each of these handlers delegates to FieldListPanel, whose methods end in updateButtonStates.
     */
    protected void onAddToSelected(ControlEvent event) {
        fieldsPanel.addSelectedItems(event);
    }

    protected void onRemoveFromSelected(ControlEvent event) {
        fieldsPanel.removeSelectedItems(event);
    }

    protected void onAddAllToSelected(ControlEvent event) {
        fieldsPanel.addAllItems(event);
    }

    protected void onRemoveAllFromSelected(ControlEvent event) {
        fieldsPanel.removeAllItems(event);
    }

    /**
     * Defaults are taken in their own order and kept only when they are visible and present in the
     * panel's full item list, matched by name and usage flag. For example, defaults A(visible),
     * B(hidden), C(visible) with only A and B known give the selection [A]. An empty result leaves
     * the selection unchanged, but the spinner is still set.
     */
    protected void onApplyCurrent(ControlEvent event) {
        List<FieldEntry> newList = new ArrayListEx<FieldEntry>();
        Collection<FieldEntry> availableItems = fieldsPanel.getAllItems();
        for (SingleFieldColumn field : defaultFields) {
            FieldEntry entry = new FieldEntry(field);
            if (availableItems.contains(entry) && field.isVisible()) {
                newList.add(entry);
            }
        }
        if (!newList.isEmpty()) {
            // The full item list is passed back unchanged, so only the right-hand side is
            // replaced.
            fieldsPanel.setLists(availableItems, newList);
        }

        // Wertzuweisung an den Spinner tätigen
        fixedColumnsSpinner.setValue(defaultFixedColumns);
        updateButtonStates();
    }

    /**
     * The move handlers rely on updateButtonStates having enabled them only for a single
     * highlighted row that can actually move in that direction.
     */
    protected void onMoveToFirst(ControlEvent event) {
        fieldsPanel.moveToFirst(event);
    }

    protected void onMoveUp(ControlEvent event) {
        fieldsPanel.moveUp(event);
    }

    protected void onMoveDown(ControlEvent event) {
        fieldsPanel.moveDown(event);
    }

    protected void onMoveToLast(ControlEvent event) {
        fieldsPanel.moveToLast(event);
    }

    /**
     * For each command, an action item is created through toolbarHelper and its menu item is added
     * to the menu of the list it acts on. Each menu then gets a separator, a copy submenu for its
     * list, and is attached to that list. The order in which items are added is the order they
     * appear in each menu.
     */
    private void createToolbar() {
        // Kontextmenü erzeugen das die möglichen Aktionen enthält
        ToolbarBinder.ToolbarEntry entryToSelected = toolbarHelper.createActionItem(toolbarAddEntry, getTranslator(), new EventHandler() {
            @Override
            public void handleEvent(ControlEvent event) {
                onAddToSelected(event);
            }
        });
        availableEntriesMenu.addChild2(entryToSelected.menuItem);

        ToolbarBinder.ToolbarEntry remFromSelected = toolbarHelper.createActionItem(toolbarRemoveEntry, getTranslator(), new EventHandler() {
            @Override
            public void handleEvent(ControlEvent event) {
                onRemoveFromSelected(event);
            }
        });
        selectedEntriesMenu.addChild2(remFromSelected.menuItem);

        ToolbarBinder.ToolbarEntry addAllToSelected = toolbarHelper.createActionItem(toolbarAddAllEntries, getTranslator(), new EventHandler() {
            @Override
            public void handleEvent(ControlEvent event) {
                onAddAllToSelected(event);
            }
        });
        availableEntriesMenu.addChild2(addAllToSelected.menuItem);

        ToolbarBinder.ToolbarEntry remAllFromSelected = toolbarHelper.createActionItem(toolbarRemoveAllEntries, getTranslator(), new EventHandler() {
            @Override
            public void handleEvent(ControlEvent event) {
                onRemoveAllFromSelected(event);
            }
        });
        selectedEntriesMenu.addChild2(remAllFromSelected.menuItem);

        ToolbarBinder.ToolbarEntry moveToFirst = toolbarHelper.createActionItem(toolbarMoveToFirst, getTranslator(), new EventHandler() {
            @Override
            public void handleEvent(ControlEvent event) {
                onMoveToFirst(event);
            }
        });
        selectedEntriesMenu.addChild2(moveToFirst.menuItem);

        ToolbarBinder.ToolbarEntry moveUp = toolbarHelper.createActionItem(toolbarMoveUp, getTranslator(), new EventHandler() {
            @Override
            public void handleEvent(ControlEvent event) {
                onMoveUp(event);
            }
        });
        selectedEntriesMenu.addChild2(moveUp.menuItem);

        ToolbarBinder.ToolbarEntry moveDown = toolbarHelper.createActionItem(toolbarMoveDown, getTranslator(), new EventHandler() {
            @Override
            public void handleEvent(ControlEvent event) {
                onMoveDown(event);
            }
        });
        selectedEntriesMenu.addChild2(moveDown.menuItem);

        ToolbarBinder.ToolbarEntry moveToLast = toolbarHelper.createActionItem(toolbarMoveToLast, getTranslator(), new EventHandler() {
            @Override
            public void handleEvent(ControlEvent event) {
                onMoveToLast(event);
            }
        });
        selectedEntriesMenu.addChild2(moveToLast.menuItem);

        // Copy Funktionalitaeten
        selectedEntriesMenu.addChild2(toolbarHelper.createSeparatorItem("copyDelimiterSelected", getTranslator()));
        // The copy submenu is bound to the selected list control itself, so it works on that list
        // and not on the available one.
        selectedEntriesMenu.addChild2(toolbarHelper.createCopyMenu(fieldsPanel.getSelectedList(), getTranslator()));
        fieldsPanel.getSelectedList().setContextMenu(selectedEntriesMenu);

        // Same structure for the available list, with its own separator name.
        availableEntriesMenu.addChild2(toolbarHelper.createSeparatorItem("copyDelimiterAvailable", getTranslator()));
        availableEntriesMenu.addChild2(toolbarHelper.createCopyMenu(fieldsPanel.getAvailableList(), getTranslator()));
        fieldsPanel.getAvailableList().setContextMenu(availableEntriesMenu);
    }

    /**
     * The limit is clamped first, so the spinner comparisons below use a value that is within
     * range. Focus counts are highlighted rows, while the item counts are list contents.
     */
    protected void updateButtonStates() {
        updateFixedColumnsLimit();

        int focusedAvailable = fieldsPanel.getAvailableList().getSelectedRowIndices().length;
        int focusedSelected = fieldsPanel.getSelectedList().getSelectedRowIndices().length;
        int availableItems = fieldsPanel.getAvailableItems().size();
        int selectedItems = fieldsPanel.getSelectedItems().size();

        //TOOLBAR
        toolbarHelper.setMenuItemState(toolbarAddEntry, availableEntriesMenu, (focusedAvailable > 0));
        toolbarHelper.setMenuItemState(toolbarRemoveEntry, selectedEntriesMenu, (focusedSelected > 0));
        toolbarHelper.setMenuItemState(toolbarRemoveAllEntries, selectedEntriesMenu, (selectedItems > 0));
        toolbarHelper.setMenuItemState(toolbarAddAllEntries, availableEntriesMenu, (availableItems > 0));
        // Moving is offered only for exactly one highlighted row in a list of at least two; with 4
        // items and row 0 highlighted, first and up are off while down and last are on, and row 3
        // gives the reverse.
        if ((selectedItems > 1) && (focusedSelected == 1)) {
            int position = fieldsPanel.getSelectedList().getSelectedRowIndex();
            toolbarHelper.setMenuItemState(toolbarMoveToFirst, selectedEntriesMenu, (position > 0));
            toolbarHelper.setMenuItemState(toolbarMoveUp, selectedEntriesMenu, (position > 0));
            toolbarHelper.setMenuItemState(toolbarMoveDown, selectedEntriesMenu, ((position + 1) < selectedItems));
            toolbarHelper.setMenuItemState(toolbarMoveToLast, selectedEntriesMenu, ((position + 1) < selectedItems));
        } else {
            toolbarHelper.setMenuItemState(toolbarMoveToFirst, selectedEntriesMenu, false);
            toolbarHelper.setMenuItemState(toolbarMoveUp, selectedEntriesMenu, false);
            toolbarHelper.setMenuItemState(toolbarMoveDown, selectedEntriesMenu, false);
            toolbarHelper.setMenuItemState(toolbarMoveToLast, selectedEntriesMenu, false);
        }

        //BUTTON
        boolean b2e = J2eeOutput.isActive();
        // OK is enabled when the field selection differs from the baseline or, under J2eeOutput,
        // when the spinner differs from originalFixedColumns.
        boolean isOKActive = hasChanges() || (b2e && (originalFixedColumns != fixedColumnsSpinner.getValue()));
        window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, isOKActive);

        // Reset is enabled when fields are selected or, under J2eeOutput, when the spinner is not
        // 0.
        resetButton.setEnabled((selectedItems > 0) || (b2e && (fixedColumnsSpinner.getValue() != 0)));
        // Apply is visible only with non-empty defaults, which is what guards onApplyCurrent
        // against a null defaultFields.
        applyButton.setVisible((defaultFields != null) && !defaultFields.isEmpty());
    }

    /**
     * The checks run from cheap to full: first the sizes, then entries missing on either side
     * (matched by name and usage flag), then the order position by position. For example, a
     * baseline [A,B] against [B,A] passes the first three checks and is caught at position 0.
     */
    private boolean hasChanges() {
        if (originalFields == null) {
            return false;
        }
        // Anzahl der Einträge
        if (originalFields.size() != fieldsPanel.getSelectedItems().size()) {
            return true;
        }
        // Original-Felder gegenprüfen
        List<FieldEntry> newFields = new ArrayListEx<FieldEntry>(originalFields);
        newFields.removeAll(fieldsPanel.getSelectedItems());
        if (!newFields.isEmpty()) {
            return true;
        }
        // Neue Felder gegenprüfen
        newFields = new ArrayListEx<FieldEntry>(fieldsPanel.getSelectedItems());
        newFields.removeAll(originalFields);
        if (!newFields.isEmpty()) {
            return true;
        }
        // Reihenfolge prüfen
        newFields = new ArrayListEx<FieldEntry>(fieldsPanel.getSelectedItems());
        int index = 0;
        // Indexing originalFields is in range, because the size check above has already shown both
        // lists are equal in length.
        for (SingleFieldColumn newField : newFields) {
            if (!newField.getKey().getName().equals(originalFields.get(index).getKey().getName())
                || (newField.isUsageField() != originalFields.get(index).isUsageField())) {
                return true;
            }
            index++;
        }
        return false;
    }

    /**
     * true writes to UserSessionData and false writes to the user's DisplayFieldSettings. onOk
     * passes the inverse of the checkbox, so an unchecked box stores in the session.
     * onPersistentChanged passes the new checkbox state, which is the inverse of the one the edits
     * were made under, so the edits go back to their source.
     */
    protected void saveConfig(boolean isSystemConfig) {
        String partListType = getPartListType();

        //// Anzahl fixierter Spalten
        int fixedColumns = 0;
         // Outside J2eeOutput the spinner is not shown, so 0 is stored as the fixed count.
         if (J2eeOutput.isActive()) {
            fixedColumns = fixedColumnsSpinner.getValue();
        }


        //// Feld-Liste
        if (isSystemConfig) {
            // getSelectedFields depends on the window's modal result and returns null for CANCEL;
            // onOk sets OK before it gets here.
            UserSessionData.storeFields(partListType, getSelectedFields(), fixedColumns);
        } else {
           getProject().getUserSettings().getDisplayFieldSettings().setFieldsAndNotify(partListType, getSelectedFields(), fixedColumns);
        }

        // Änderungen an der Ansicht sollen anschließend explizit per Event bekannt gegeben werden
        getProject().fireEvent(AssemblyListFormConfigurationChangedEvent.createTableConfigurationChanged(parent, partListType));

        // Makes a later cancel report OK, so show still returns true after an earlier save.
        configChanged = true;
    }

    /**
     * The modal result must be OK before saveConfig, because getSelectedFields returns null for
     * CANCEL.
     */
    private void onOk(ControlEvent event) {
        window.setModalResult(ModalResult.OK);
        saveConfig(!persistentCheckBox.isSelected());
        close();
    }

    /**
     * configChanged can already be true from a save done through onPersistentChanged earlier in
     * the same dialog.
     */
    private void onCancel(ControlEvent event) {
        // Falls bereits Änderungen gespeichert wurden, ist das Ergebnis trotz Abbruch "OK", sonst "cancel"
        window.setModalResult(configChanged ? ModalResult.OK : ModalResult.CANCEL);
        close();
    }

    protected void togglePersistent() {
        persistentCheckBox.setSelected4(!persistentCheckBox.isSelected());
    }


    /**
     * Runs after the checkbox has changed state. An enabled OK button means there are unsaved
     * edits that belong to the previous source, and they can be saved there before reloadFields
     * replaces the lists and the baseline from the new source.
     */
    protected void onPersistentChanged(ControlEvent event) {
        if (window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).isEnabled()) {
            if (MessageDialogs.showYesNo("!!Sollen die Änderungen gespeichert werden?") == ModalResult.YES) {
                saveConfig(persistentCheckBox.isSelected());
            }
        }
        // The reset caption shows which store the following edits will belong to.
        resetButton.setText(persistentCheckBox.isSelected() ? "!!Persistente Konfiguration zurücksetzen" : "!!Konfiguration zurücksetzen");
        reloadFields();
    }

    protected GuiButtonOnPanel getButton(GuiButtonOnPanel.ButtonType type) {
       return window.buttonPanel.getButton(type);
    }

    // Überschreibbar, um das Verschieben per Doppelklick zu unterbinden
    protected boolean canEdit() {
        return true;
    }

    // Vererbt von DoubleListSelection, um Übersetzung von Freitext über Translations-Handler hinzuzufügen
    protected class FieldListPanel extends DoubleListSelection<FieldEntry> {

        /**
         * Database language and its fallbacks, fixed when the panel is built and used by
         * configureItem for every row text.
         */
        private String language;
        private List<String> fallbackLanguages;

        public FieldListPanel(Collection<FieldEntry> availableItems, Collection<FieldEntry> selectedItems,
                              String mainTitle, String subTitle,
                              int titlePanelLeftWidth, int titlePanelLeftHeight,
                              int titlePanelRightWidth, int titlePanelRightHeight) {

            super(availableItems, selectedItems, mainTitle, subTitle,
                    titlePanelLeftWidth, titlePanelLeftHeight,
                    titlePanelRightWidth, titlePanelRightHeight, -1);

            // Sorting is off, so row indices match positions in getSelectedItems2; moveSelected
            // and the move-button logic use them as list positions.
            getSelectedList().setSortable(false);
            getAvailableList().setSortable(false);

            language = PartListConfigDialog.this.getProject().getDatabaseLanguage();
            fallbackLanguages = PartListConfigDialog.this.getProject().getFilteredValues(PartListConfigDialog.this.getProject().getDatabaseLanguage());

        }

        public FieldListPanel(Collection<FieldEntry> availableItems, Collection<FieldEntry> selectedItems, String mainTitle, String subTitle) {
            this(availableItems, selectedItems, mainTitle, subTitle, -1, -1, -1, -1);
        }

        /**
         * Every rebuild passes the full item list together with the new selection through the same
         * setItems call.
         */
        public void setLists(Collection<FieldEntry> availableItems, Collection<FieldEntry> selectedItems) {
            super.setItems(availableItems, selectedItems, true, false);
        }

        /**
         * Shows the text in the nearest available language, or the field key name when no text
         * exists, passed through the translator.
         */
        @Override
        protected void configureItem(FieldEntry item, ListItem listItem) {
            // Text holen
            String text = Translator.translate(item.getText(language, fallbackLanguages));
            listItem.addText(text);
        }

        /**
         * Changing the highlight in either list changes which commands are enabled, so the buttons
         * are recomputed.
         */
        @Override
        protected void onAvailableSelectionChanged(ControlEvent event) {
            updateButtonStates();
        }

        @Override
        protected void onSelectedSelectionChanged(ControlEvent event) {
            updateButtonStates();
        }

        /**
         * canEdit can be overridden to return false, so double-click moves nothing while the
         * toolbar and menus stay usable.
         */
        @Override
        protected void onAvailableDoubleClick(ControlEvent event) {
            if (canEdit()) {
                moveToSelected(event);
                updateButtonStates();
            }
        }

        @Override
        protected void onSelectedDoubleClick(ControlEvent event) {
            if (canEdit()) {
                moveToAvailable(event);
                updateButtonStates();
            }
        }

        /**
         * Returns a new list that callers edit and then hand back through setItems.
         */
        public List<FieldEntry> getSelectedItems2() {
            return new ArrayListEx<FieldEntry>(getSelectedItems());
        }

        /**
         * Highlighted available rows are appended to the end of the current selection in row-index
         * order; for example, a selection [A] plus rows C and B gives [A, C, B] if C has the lower
         * row index.
         */
        public void addSelectedItems(ControlEvent event) {
            int[] selectedAvailableItems = filterAvailableIndices(getAvailableList().getSelectedRowIndices());
            List<FieldEntry> selectedItems = getSelectedItems2();
            for (int selectedEntry : selectedAvailableItems) {
                selectedItems.add(((ListItem)getAvailableList().getRow(selectedEntry)).getItem());
            }
            setItems(getAllItems(), selectedItems, true, false);
            // immer updateButtonStates aufrufen
            updateButtonStates();
        }

        /**
         * Entries are removed by equality on name and usage flag; the rows are read from the list
         * before setItems rebuilds it.
         */
        public void removeSelectedItems(ControlEvent event) {
            int[] selectedSelectedItems = filterSelectedIndices(getSelectedList().getSelectedRowIndices());
            List<FieldEntry> items = getSelectedItems2();
            for (int i = selectedSelectedItems.length -1; i >= 0; i--) {
                items.remove(((ListItem)getSelectedList().getRow(selectedSelectedItems[i])).getItem());
            }
            setItems(getAllItems(), items, true, false);
            // immer updateButtonStates aufrufen
            updateButtonStates();
        }

        /**
         * Every known item becomes selected in the order of the full item list, which drops any
         * earlier custom order.
         */
        public void addAllItems(ControlEvent event) {
            setItems(getAllItems(), getAllItems(), true, false);
            // immer updateButtonStates aufrufen
            updateButtonStates();
        }

        /**
         * A null selection empties the right-hand side, which then makes updateFixedColumnsLimit
         * fall back to the default field count.
         */
        public void removeAllItems(ControlEvent event) {
            setItems(getAllItems(), null, true, false);
            // immer updateButtonStates aufrufen
            updateButtonStates();
        }

        public void moveToFirst(ControlEvent event) {
            moveSelected(false, true);
        }

        public void moveUp(ControlEvent event) {
            moveSelected(false, false);
        }

        public void moveDown(ControlEvent event) {
            moveSelected(true, false);
        }

        public void moveToLast(ControlEvent event) {
            moveSelected(true, true);
        }

        /**
         * The item is removed and then inserted again at the target index, which is computed on
         * the shortened list. For example, in a list of 4, moving index 1 down gives index 2, and
         * to the bottom gives index 3, the size after removal. Up at index 0 or down at the last
         * index would be out of range, and updateButtonStates disables those commands.
         */
        private void moveSelected(boolean toDown, boolean toBottomOrTop) {
            int[] selectedSelected = filterSelectedIndices(getSelectedList().getSelectedRowIndices());
            List<FieldEntry> selectedItems = getSelectedItems2();
            if (selectedSelected.length == 1) {
                int index = selectedSelected[0];
                FieldEntry field = selectedItems.get(index);
                selectedItems.remove(index);
                if (toDown) {
                    if (toBottomOrTop) {
                        index = selectedItems.size();
                    } else {
                        index++;
                    }
                } else {
                    if (toBottomOrTop) {
                        index = 0;
                    } else {
                        index--;
                    }
                }
                selectedItems.add(index, field);
                setItems(getAllItems(), selectedItems, true, false);
                // The moved row is highlighted again, so repeated moves keep acting on the same
                // field.
                getSelectedList().selectRowAtIndex(index, false);
            }
            // immer updateButtonStates aufrufen
            updateButtonStates();
        }
    }

    /**
     * Entry for both lists whose identity is just the key name plus the usage flag; contains,
     * remove, removeAll and hasChanges all compare this way, and hashCode uses the same two values
     * to stay consistent with equals.
     */
    protected class FieldEntry extends SingleFieldColumn {

        public FieldEntry(SingleFieldColumn field) {
            assignFrom(field);
        }

        @Override
        public boolean equals(Object obj) {
            SingleFieldColumn objField = (SingleFieldColumn)obj;
            return  key.getName().equals(objField.getKey().getName())
                    && (usageField == objField.isUsageField());
        }

        public String getText(String language, List<String> fallbackLanguages) {
            // Falls back to the key name when the nearest-language text is empty, so every row
            // gets a label.
            String result = super.getText().getTextByNearestLanguage(language, fallbackLanguages);
            if (StringUtil.allEmpty(result)) {
                result = getKey().getName();
            }
            return result;
        }

        @Override
        public int hashCode() {
            HashCodeBuilder builder = new HashCodeBuilder();
            builder.append(key.getName());
            builder.append(usageField);
            return builder.toHashCode();
        }
    }

    // Erzeugt das Hauptfenster des Dialogs
    protected void createWindow(Translator translator) {
        // The window's menus and panels are created here, before initControls adds the controls to
        // them.
        window = new ConfigWindow(translator);
        window.setDesignDpi(96);
    }

    // Hauptfenster des Dialogs
    private class ConfigWindow extends GuiWindow {
        /**
         * Panel references that the dialog's methods reach into: the title for setTitle and
         * setSubTitle, the panels for placing controls, and the button panel for the OK state and
         * custom buttons.
         */
        private GuiTitledPanel titleLabel;
        private GuiPanel mainPanel;
        private GuiPanel extraElementsPanel;
        private GuiPanel itemsPanel;
        private GuiButtonPanel buttonPanel;

        /**
         * The outer dialog's context menus are created first, then the window layout: title to the
         * north; the main panel with the extra elements above and the items panel below; the
         * button panel to the south, with OK and Cancel routed to onOk and onCancel.
         */
        private ConfigWindow(Translator translator) {
            selectedEntriesMenu = new ContextMenu();
            selectedEntriesMenu.setName("contextMenuSelectedEntries");
            selectedEntriesMenu.setDesignDpi(96);
            selectedEntriesMenu.applyTranslator(translator);
            selectedEntriesMenu.setScaleForResolution(true);
            selectedEntriesMenu.setMinimumWidth(10);
            selectedEntriesMenu.setMinimumHeight(10);
            selectedEntriesMenu.setMenuName("contextMenuSelectedEntries");
            selectedEntriesMenu.setParentControl(this);
            availableEntriesMenu = new ContextMenu();
            availableEntriesMenu.setName("contextMenuAvailableEntries");
            availableEntriesMenu.setDesignDpi(96);
            availableEntriesMenu.applyTranslator(translator);
            availableEntriesMenu.setScaleForResolution(true);
            availableEntriesMenu.setMinimumWidth(10);
            availableEntriesMenu.setMinimumHeight(10);
            availableEntriesMenu.setMenuName("contextMenuAvailableEntries");
            availableEntriesMenu.setParentControl(this);
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            setWidth(900);
            setLayout(new LayoutBorder());
            titleLabel = new GuiTitledPanel();
            titleLabel.setName("title");
            titleLabel.setDesignDpi(96);
            titleLabel.applyTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setMinimumWidth(10);
            titleLabel.setMinimumHeight(50);
            titleLabel.setTitle("...");
            BorderConstraints titleLabelDesignBc = new BorderConstraints();
            titleLabelDesignBc.setPosition("north");
            titleLabel.setConstraints(titleLabelDesignBc);
            addChild2(titleLabel);
            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignDpi(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutBorder mainPanelDesignLayout = new LayoutBorder();
            mainPanel.setLayout(mainPanelDesignLayout);
            extraElementsPanel = new GuiPanel();
            extraElementsPanel.setName("panelforExtraElements");
            extraElementsPanel.setDesignDpi(96);
            extraElementsPanel.applyTranslator(translator);
            extraElementsPanel.setScaleForResolution(true);
            extraElementsPanel.setMinimumWidth(10);
            extraElementsPanel.setMinimumHeight(10);
            // Hidden until initControls has filled it and calls setVisible(true).
            extraElementsPanel.setVisible(false);
            extraElementsPanel.setBorderWidth(4);
            LayoutBorder extraElementsPanelDesignLayout = new LayoutBorder();
            extraElementsPanel.setLayout(extraElementsPanelDesignLayout);
            BorderConstraints extraElementsPanelDesignBc = new BorderConstraints();
            extraElementsPanelDesignBc.setPosition("north");
            extraElementsPanel.setConstraints(extraElementsPanelDesignBc);
            mainPanel.addChild2(extraElementsPanel);
            itemsPanel = new GuiPanel();
            itemsPanel.setName("panelForItems");
            itemsPanel.setDesignDpi(96);
            itemsPanel.applyTranslator(translator);
            itemsPanel.setScaleForResolution(true);
            itemsPanel.setMinimumWidth(10);
            itemsPanel.setMinimumHeight(10);
            itemsPanel.setBorderWidth(4);
            LayoutBorder itemsPanelDesignLayout = new LayoutBorder();
            itemsPanel.setLayout(itemsPanelDesignLayout);
            BorderConstraints itemsPanelDesignBc = new BorderConstraints();
            itemsPanel.setConstraints(itemsPanelDesignBc);
            mainPanel.addChild2(itemsPanel);
            BorderConstraints mainPanelDesignBc = new BorderConstraints();
            mainPanel.setConstraints(mainPanelDesignBc);
            addChild2(mainPanel);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel");
            buttonPanel.setDesignDpi(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // OK always goes through onOk, which saves under the current checkbox state before
            // closing.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                             @Override
                             public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                                 onOk(event);
                             }
                         });
            // Cancel goes through onCancel, whose result depends on whether anything was saved
            // earlier.
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                             @Override
                             public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                                 onCancel(event);
                             }
                         }
            );
            BorderConstraints buttonPanelDesignBc = new BorderConstraints();
            buttonPanelDesignBc.setPosition("south");
            buttonPanel.setConstraints(buttonPanelDesignBc);
            addChild2(buttonPanel);
        }
    }
}
