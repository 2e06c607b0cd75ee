/*
 * Shows a small window with two preselected checkboxes for resetting column widths and other user
 * settings. The OK handler runs the selected resets, fires a ResetSettingsEvent followed by a
 * DataChangedEvent, and hides the window; Cancel and the window's close event only hide it. The
 * window is a private inner GuiWindow, built once in the constructor by createWindow and then
 * initialized, and getComponent exposes it. Resetting the other settings keeps the values of
 * search-enabled filter types by taking a snapshot before the reset and writing it back
 * afterwards.
 */
package de.cyvelix.apps.etk.viewer.usersettings.dialogs;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.UserConfigManager;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.events.DataChangedEvent;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;
import de.cyvelix.apps.etk.viewer.usersettings.ResetSettingsEvent;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class ResetSettingsDialog extends BaseForm {

    /**
     * Created by createWindow; every handler reads checkbox state and controls visibility through
     * this field.
     */
    protected ResetSettingsWindow resetWindow;

    public ResetSettingsDialog(FormConnector connector, BaseForm parent) {
        super(connector, parent);
        // createWindow must run before initWindow, because initWindow calls into resetWindow; the
        // null translator is passed on to every control.
        createWindow(null);
        initWindow();
    }

    /**
     * Exposes the inner window as this form's control.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return resetWindow;
    }

    private void initWindow() {
        // onInitialized is called once, after all child controls have been built.
        resetWindow.onInitialized();
    }

    /**
     * Bestaetigt den Dialog ueber den OK-Button und gibt das Fenster frei
     */
    public void applyAndClose() {
        // Runs the OK handler and then disposes the window, so the dialog cannot be
        // shown again afterwards.
        onOkClicked(null);
        resetWindow.dispose();
    }


    /**
     * Setzt die ausgewaehlten Daten zurueck und schliesst den Dialog
     */
    private void onOkClicked(ControlEvent event) {
        // Each checkbox selects one reset independently; both are preselected, so pressing OK
        // without changes runs both resets.
        if (resetWindow.cbxColumnWidth.isSelected()) {
            reloadSettings();
        }
        if (resetWindow.cbxOtherSettings.isSelected()) {
            resetFilterSettings();
        }
        // Events fire only if at least one reset ran, so listeners are not notified when both
        // boxes are cleared; the reset event comes before the general data-changed event.
        if (resetWindow.cbxColumnWidth.isSelected() || resetWindow.cbxOtherSettings.isSelected()) {
            getProject().fireEvent(new ResetSettingsEvent());
            getProject().fireEvent(new DataChangedEvent(null));
        }
        // The window is only hidden here, not disposed; only applyAndClose disposes it.
        resetWindow.setVisible(false);
    }

    /**
     * Setzt die sonstigen Benutzerdaten zurueck
     * Die Filterwerte der Filtertypen bleiben dabei erhalten
     */
    private void resetFilterSettings() {
        // The snapshot is taken only when the project is licensed for AnzeigeFilter; otherwise no
        // filter values are restored.
        FilterSettings originalFilter = null;
        if (getProject().isLicensed("AnzeigeFilter")) {
            originalFilter = new FilterSettings();
            originalFilter.load(getProject());
        }

        // Nun die Settings resetten
        UserConfigManager userConfigManager = new UserConfigManager(getConfig3());
        // The snapshot has to be loaded before this call so that the previous filter values are
        // still available afterwards.
        userConfigManager.saveUserSettings();

        if (originalFilter != null) {
            // Filter neu laden und die vorher gemerkten Filterwerte wieder uebernehmen
            getFilter().load(getProject());
            getFilter().applyFilters(getProject(), false, false);
            boolean modified = false;
            for (EtkFilterTyp filterType : getFilter().getFilterTypes()) {
                // Only filter types that allow searching take over their previous values; the
                // others keep what the reload produced.
                if (filterType.isSearchAllowed()) {
                    // The previous values are found in the snapshot by the filter type's name.
                    filterType.setFilterValues(originalFilter.findTypeByName(filterType.getName()).getFilterValues());
                    modified = true;
                }
            }
            // The filter is saved to the user only when at least one type took over old values.
            if (modified) {
                getFilter().saveToUser(getProject());
            }
        }
    }

    /**
     * Setzt die Einstellungen in der Benutzerkonfiguration zurueck und laedt sie neu.
     */
    private void reloadSettings() {
        // The order matters: reset first, then drop the cached part list, then load the configured
        // values, so the reload does not use cached widths.
        getUserSettings().reset();
        EtkAppConfig.clearPartListCache(); // Da sich die Spaltenbreiten geaendert haben, diese neu laden
        getUserSettings().load(EtkUserSettings.LoadingType.WORKBENCH_CONFIGURED_VALUE); // Die konfigurierten Werte neu laden
    }


    /**
     * Dialog beenden
     */
    private void onClose(ControlEvent event) {
        // Shared by Cancel and the window's closing event; nothing is reset.
        resetWindow.setVisible(false);
    }

    protected void createWindow(Translator translator) {
        // The window gets the same design resolution of 96 that each of its child controls
        // receives.
        resetWindow = new ResetSettingsWindow(translator);
        resetWindow.setDesignResolution(96);
    }

    /**
     * Builds the control tree: a button panel in the south, a titled header in the north, and
     * panelMain holding panel_0 with the two checkboxes and an empty panel_1. The outer class's
     * handlers read these fields directly.
     */
    private class ResetSettingsWindow extends GuiWindow {
        private GuiButtonPanel buttonPanel;
        private GuiTitledPanel title;
        private GuiPanel panelMain;
        private GuiPanel panel_0;
        private CheckBox cbxColumnWidth;
        private CheckBox cbxOtherSettings;
        private GuiPanel panel_1;

        private ResetSettingsWindow(Translator translator) {
            // Initialisierung
            applyTranslator(translator);
            setScaleForResolution(true);
            // Starts hidden; nothing in this class makes it visible.
            setVisible(false);

            // Events
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Closing through the window frame behaves like Cancel.
                    onClose(event);
                }
            });

            // Eigenschaften setzen
            setWidth(300);
            setHeight(210);
            setResizable(false);
            setLayout(new LayoutBorder());

            // GuiButtonPanel buttonPanel
            buttonPanel = new GuiButtonPanel();
            // Each control is named and given design resolution 96, the translator, scaling and a
            // 10 by 10 minimum size; the same sequence repeats for every control below.
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);

            // Events
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // onOkClicked never reads the event it receives, which is why applyAndClose
                    // can pass null.
                    onOkClicked(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onClose(event);
                }
            });

            // Layout-Constraints
            BorderConstraints buttonPanelBorderConstraints = new BorderConstraints();
            buttonPanelBorderConstraints.setPosition("south");
            buttonPanel.setConstraints(buttonPanelBorderConstraints);

            // Hinzufügen zu Parent GuiWindow
            addChild2(buttonPanel);


            // GuiTitledPanel title
            title = new GuiTitledPanel();
            // The title's label and the other texts in this window carry the same "!!" prefix and
            // are passed to the controls unchanged.
            title.setName("title");
            title.setDesignResolution(96);
            title.applyTranslator(translator);
            title.setScaleForResolution(true);
            title.setMinimumWidth(10);
            // The title's minimum height is 50, larger than the 10 used for the other controls.
            title.setMinimumHeight(50);

            // Eigenschaften setzen
            title.setTitle("!!Benutzereinstellungen zurücksetzen");

            // Layout-Constraints
            BorderConstraints titleBorderConstraints = new BorderConstraints();
            titleBorderConstraints.setPosition("north");
            title.setConstraints(titleBorderConstraints);

            // Hinzufügen zu Parent GuiWindow
            addChild2(title);


            // GuiPanel panelMain
            panelMain = new GuiPanel();
            panelMain.setName("panelMain");
            panelMain.setDesignResolution(96);
            panelMain.applyTranslator(translator);
            panelMain.setScaleForResolution(true);
            panelMain.setMinimumWidth(10);
            panelMain.setMinimumHeight(10);

            // Eigenschaften setzen
            panelMain.setBorderWidth(8);

            // Layout für GuiPanel panelMain setzen
            LayoutBorder layoutBorder = new LayoutBorder();
            panelMain.setLayout(layoutBorder);


            // GuiPanel panel_0
            panel_0 = new GuiPanel();
            panel_0.setName("panel_0");
            panel_0.setDesignResolution(96);
            panel_0.applyTranslator(translator);
            panel_0.setScaleForResolution(true);
            panel_0.setMinimumWidth(10);
            panel_0.setMinimumHeight(10);

            // Eigenschaften setzen
            panel_0.setTitle("!!Folgende Daten zurücksetzen");

            // Layout für GuiPanel panel_0 setzen
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            panel_0.setLayout(layoutGridBag);


            // CheckBox cbxColumnWidth
            cbxColumnWidth = new CheckBox();
            // Both checkboxes are added to panel_0's grid bag layout, each with its own constraint
            // data.
            cbxColumnWidth.setName("cbxColumnWidth");
            cbxColumnWidth.setDesignResolution(96);
            cbxColumnWidth.applyTranslator(translator);
            cbxColumnWidth.setScaleForResolution(true);
            cbxColumnWidth.setMinimumWidth(10);
            cbxColumnWidth.setMinimumHeight(10);

            // Eigenschaften setzen
            cbxColumnWidth.setText("!!Spaltenbreiten und Ausrichtungen");
            // Preselected, like cbxOtherSettings, so the default action resets both.
            cbxColumnWidth.setSelected4(true);

            // Layout-Constraints
            GridBagConstraintsData gridBagConstraintscbxColumnWidth = new GridBagConstraintsData(0, 0, 1, 1, 0.0,
                                                                                                 0.0, "w", "n", 4, 8, 4,
                                                                                                 0);
            cbxColumnWidth.setConstraints(gridBagConstraintscbxColumnWidth);

            // Hinzufügen zu Parent GuiPanel
            panel_0.addChild2(cbxColumnWidth);

            // CheckBox cbxOtherSettings
            cbxOtherSettings = new CheckBox();
            cbxOtherSettings.setName("cbxOtherSettings");
            cbxOtherSettings.setDesignResolution(96);
            cbxOtherSettings.applyTranslator(translator);
            cbxOtherSettings.setScaleForResolution(true);
            cbxOtherSettings.setMinimumWidth(10);
            cbxOtherSettings.setMinimumHeight(10);

            // Eigenschaften setzen
            cbxOtherSettings.setText("!!Sonstige Benutzerdaten");
            cbxOtherSettings.setSelected4(true);

            // Layout-Constraints
            GridBagConstraintsData gridBagConstraintsCbxOtherSettings = new GridBagConstraintsData(0, 1, 1, 1, 0.0,
                                                                                                   0.0, "w", "n", 0, 8, 0,
                                                                                                   0);
            cbxOtherSettings.setConstraints(gridBagConstraintsCbxOtherSettings);

            // Hinzufügen zu Parent GuiPanel
            panel_0.addChild2(cbxOtherSettings);


            // GuiPanel panel_1
            panel_1 = new GuiPanel();
            // panel_1 receives no children; it is only added to panel_0's grid bag layout with its
            // own constraint data.
            panel_1.setName("panel_1");
            panel_1.setDesignResolution(96);
            panel_1.applyTranslator(translator);
            panel_1.setScaleForResolution(true);
            panel_1.setMinimumWidth(10);
            panel_1.setMinimumHeight(10);

            // Layout für GuiPanel panel_1 setzen
            LayoutBorder layoutBorderPanel1 = new LayoutBorder();
            panel_1.setLayout(layoutBorderPanel1);

            // Layout-Constraints
            GridBagConstraintsData gridBagConstraintsPanel_1 = new GridBagConstraintsData(1, 2, 1, 1, 100.0, 100.0, "c",
                                                                                          "b", 0, 0, 0, 0);
            panel_1.setConstraints(gridBagConstraintsPanel_1);

            // Hinzufügen zu Parent GuiPanel
            panel_0.addChild2(panel_1);


            // Layout-Constraints
            BorderConstraints panel_0BorderConstraints = new BorderConstraints();
            // No position is set on panel_0's or panelMain's BorderConstraints, unlike the button
            // panel and the title.
            panel_0.setConstraints(panel_0BorderConstraints);

            // Hinzufügen zu Parent GuiPanel
            panelMain.addChild2(panel_0);


            // Layout-Constraints
            BorderConstraints panelMainBorderConstraints = new BorderConstraints();
            // panelMain is added to the window last, after the south button panel and the north
            // title.
            panelMain.setConstraints(panelMainBorderConstraints);

            // Hinzufügen zu Parent GuiWindow
            addChild2(panelMain);
        }

    }
}
