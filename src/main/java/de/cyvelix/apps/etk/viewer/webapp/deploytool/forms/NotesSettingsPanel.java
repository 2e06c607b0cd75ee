/*
 * Edits the notes feature settings stored in a ConfigBase under a path, by default
 * "ippsettings/notes". The constructor builds the controls through createLayout. loadSettings
 * copies stored values into those controls, and saveSettings writes them back inside one
 * startWriting/commitWriting transaction. The controls live in an inner panel whose constructor
 * also fills the outer buttonGroup, so the three visibility radio buttons share one group.
 * Toggling the activation checkbox enables or disables the nested panel that holds every other
 * control. The static is* helpers read the same keys at the fixed default path, let a session
 * attribute override the stored value, and need no panel instance.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Instances come from the constructor or from createSubPanel. Each instance builds its own
 * controls and its own button group, so several panels for different paths never share widgets.
 */
public class NotesSettingsPanel extends ConfigPanelBase {

    /**
     * Assigned inside ControlsPanel's constructor, not here. saveSettings does not read it and
     * derives the mode from the individual radio buttons instead.
     */
    private ButtonGroup2 buttonGroup;
    /**
     * Set once by createLayout. loadSettings, saveSettings and updateNotesPanelEnabled reach every
     * inner control through it.
     */
    protected NotesSettingsPanel.ControlsPanel controls;

    /**
     * createLayout must run here, before anything calls loadSettings, because loadSettings and
     * saveSettings dereference controls without a null check.
     */
    public NotesSettingsPanel(ConfigurationWindow wnd, ConfigBase config, String path) {
        // createRootNode later passes the inherited title field to its node.
        super(wnd, config, path, Translator.translate("!!Notizen"), true);
        createLayout(null);
        setupLayout();
    }

    /**
     * Builds a fresh panel with the same window and config but another path, so its load and save
     * touch keys under that path. The static helpers below still read only the default path.
     */
    public NotesSettingsPanel createWithPath(String path) {
        return new NotesSettingsPanel(getWindow(), getConfig(), path);
    }

    @Override
    public String defaultPath() {
        // The same prefix is hard-coded in the three static helpers below, so the two must stay
        // equal for those helpers to see values saved under the default path.
        return "ippsettings/notes";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Stores the node in the inherited rootNode field as well as returning it, so both refer
        // to the same instance.
        rootNode = new ConfigPanelModel(this, "", false, title);
        return rootNode;
    }

    private void setupLayout() {
    }

    @Override
    public void loadSettings() {
        // Each key is appended to path with a slash, and the second argument is the value used
        // when the key is absent. With an empty config this loads activation on, empty user ids,
        // PRIVATE visibility, editing allowed and both restrictions off.
        controls.activeCheckbox.setSelected4(config.getBoolean(path + "/notesActive", true));
        controls.adminUserIdField.setText(config.getString(path + "/AdminUserID", ""));
        controls.noNotesUserIdField.setText(config.getString(path + "/NoNotesUserID", ""));

        // This key string must stay identical to the one in saveSettings, or a saved mode would
        // not be found and PRIVATE would load instead.
        VisibilityModeNotes visibilityMode = config.getEnum(path + "/VisiblityModeNotes", VisibilityModeNotes.PRIVATE);
        switch (visibilityMode) {
            case PRIVATE:
                controls.onlyPrivateRadio.setSelected2(true);
                break;
            case PUBLIC:
                controls.onlyPublicRadio.setSelected2(true);
                break;
            case MIXED:
                controls.mixedModeRadio.setSelected2(true);
                break;
        }

        controls.allowEditCheckbox.setSelected4(config.getBoolean(path + "/AllowEdit", true));
        controls.allowOnlyLocationCheckbox.setSelected4(config.getBoolean(path + "/AllowOnlyOnLocation", false));
        controls.allowEditAdminCheckbox.setSelected4(config.getBoolean(path + "/AllowEditPublicNotesOnlyAdmin", false));

        // Called at the end so the nested panel's enabled state reflects the checkbox value just
        // loaded. The event argument is not read, so null is accepted.
        updateNotesPanelEnabled(null);
    }



    @Override
    public void saveSettings() {
        // Opens a write transaction: every set below stays pending until commitWriting, and the
        // catch block rolls it back. A failure part-way is therefore undone instead of committing
        // only the keys written so far.
        config.startWriting();

        try {
            // The keys here must match those read in loadSettings character for character,
            // including each one's case.
            config.setBoolean(path + "/notesActive", controls.activeCheckbox.isSelected());
            config.setString(path + "/AdminUserID", controls.adminUserIdField.getText());
            config.setString(path + "/NoNotesUserID", controls.noNotesUserIdField.getText());

            // Starts at PRIVATE and is overridden only by the public or mixed radio, checked in
            // that order. With public selected the result is PUBLIC even if mixed were also
            // selected. With neither selected it stays PRIVATE whether or not the private radio is
            // set. LEGACY is never written.
            VisibilityModeNotes mode = VisibilityModeNotes.PRIVATE;
            if (controls.onlyPublicRadio.isSelected()) {
                mode = VisibilityModeNotes.PUBLIC;
            } else if (controls.mixedModeRadio.isSelected()) {
                mode = VisibilityModeNotes.MIXED;
            }
            config.setEnum(path + "/VisiblityModeNotes", mode);

            config.setBoolean(path + "/AllowEdit", controls.allowEditCheckbox.isSelected());
            config.setBoolean(path + "/AllowOnlyOnLocation", controls.allowOnlyLocationCheckbox.isSelected());
            config.setBoolean(path + "/AllowEditPublicNotesOnlyAdmin", controls.allowEditAdminCheckbox.isSelected());
            // The commit is the last step inside try, so an exception thrown by the commit itself
            // also reaches the rollback.
            config.commitWriting();

        } catch (Throwable e) {
            // discard the pending changes before passing the failure on
            config.rollbackWriting();
            // Java's precise rethrow lets this Throwable propagate without a throws clause,
            // because the try body declares no checked exceptions.
            throw e;
        }
    }

    /**
     * Only the nested panel follows the checkbox. Unchecked disables notesPanel, while
     * activeCheckbox sits outside it and stays usable, so the feature can be switched back on.
     */
    private void updateNotesPanelEnabled(ControlEvent event) {
        controls.notesPanel.setEnabled(controls.activeCheckbox.isSelected());
    }

    /**
     * Read and written through config.getEnum and setEnum under the VisiblityModeNotes key. The
     * switch in loadSettings selects a radio for PRIVATE, PUBLIC and MIXED.
     */
    public enum VisibilityModeNotes {
        PRIVATE, PUBLIC, MIXED,
        LEGACY;

        /**
         * Maps a numeric code to a mode: 0 gives PRIVATE, 1 PUBLIC and 2 MIXED. Any other number,
         * such as -1 or 3, also gives PUBLIC, and LEGACY is never returned.
         */
        public static VisibilityModeNotes fromCode(int value) {
            switch (value) {
                case 0:
                    return PRIVATE;
                case 1:
                    return PUBLIC;
                case 2:
                    return MIXED;
                default:
                    return PUBLIC;
            }
        }

    }


    /**
     * Starts from the stored AllowEdit, true when absent, and lets a notesAllowEdit session
     * attribute replace it when one exists. The result is then ANDed with
     * EtkPluginApi.isNotesEnabled(). For example, stored false with session attribute true gives
     * true when notes are enabled, and every combination gives false when they are not.
     */
    public static boolean isAllowEdit(ConfigBase configBase) {
        boolean result = configBase.getBoolean("ippsettings/notes/AllowEdit", true);
        Session2 session = Session2.get();
        // When Session2.get() yields null or lacks the attribute, only the stored value decides.
        // The stored value is also passed as the fallback to getAttributeOrDefault.
        if (session != null && session.hasAttribute("notesAllowEdit")) {
            result = session.getAttributeOrDefault("notesAllowEdit", result);
        }
        return result && (EtkPluginApi.isNotesEnabled());
    }

    /**
     * Same override pattern as isAllowEdit, with the allowEditPublicNotesOnlyAdmin attribute and
     * default false. There is no plugin check, so a session attribute alone can turn this on.
     */
    public static boolean isAllowEditPublicNotesOnlyAdmin(ConfigBase configBase) {
        boolean result = configBase.getBoolean("ippsettings/notes/AllowEditPublicNotesOnlyAdmin", false);
        Session2 session = Session2.get();
        if (session != null && session.hasAttribute("allowEditPublicNotesOnlyAdmin")) {
            result = session.getAttributeOrDefault("allowEditPublicNotesOnlyAdmin", result);
        }
        return result;
    }

    /**
     * The config key is AllowOnlyOnLocation but the session attribute is named
     * allowNotesOnlyOnLocation. Code setting the override must use the attribute name, not the
     * key.
     */
    public static boolean isAllowOnlyOnLocation(ConfigBase configBase) {
        boolean result = configBase.getBoolean("ippsettings/notes/AllowOnlyOnLocation", false);
        Session2 session = Session2.get();
        if (session != null && session.hasAttribute("allowNotesOnlyOnLocation")) {
            result = session.getAttributeOrDefault("allowNotesOnlyOnLocation", result);
        }
        return result;
    }

    @Override
    protected GuiPanel createContent() {
        // Returns the panel built in createLayout, so the result is null if this runs before
        // createLayout.
        return controls;
    }

    @Override
    protected void createLayout(Translator trans1) {
        // The translator given here reaches every control through applyTranslator in
        // ControlsPanel. The constructor passes null.
        this.controls = new NotesSettingsPanel.ControlsPanel(trans1);
        this.controls.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String path) {
        return createWithPath(path);
    }

    /**
     * A non-static inner class, so it can assign the outer buttonGroup and call
     * updateNotesPanelEnabled. Its private fields are readable from the outer class, which is how
     * loadSettings and saveSettings reach them.
     */
    private class ControlsPanel extends GuiPanel {

        private ControlsPanel(Translator trans2) {
            // The button group must be created before the radio buttons below call
            // setButtonGroup(buttonGroup), otherwise they would register with null.
            NotesSettingsPanel.this.buttonGroup = new ButtonGroup2();
            NotesSettingsPanel.this.buttonGroup.setName("buttongroup");
            NotesSettingsPanel.this.buttonGroup.setDesignResolution(96);
            NotesSettingsPanel.this.buttonGroup.applyTranslator(trans2);
            NotesSettingsPanel.this.buttonGroup.setScaleForResolution(true);
            NotesSettingsPanel.this.buttonGroup.setMinimumWidth(10);
            NotesSettingsPanel.this.buttonGroup.setMinimumHeight(10);
            NotesSettingsPanel.this.buttonGroup.setName("buttongroup");
            // The outer panel itself receives the translator and resolution scaling too, the same
            // way each child control does below.
            this.applyTranslator(trans2);

            this.setScaleForResolution(true);

            LayoutGridBag controlsLayout = new LayoutGridBag();
            controlsLayout.setCentered(false);
            this.setLayout(controlsLayout);




            activeCheckbox = new CheckBox();
            activeCheckbox.setName("checkboxAllowNotes");
            activeCheckbox.setDesignResolution(96);

            activeCheckbox.applyTranslator(trans2);

            activeCheckbox.setScaleForResolution(true);

            activeCheckbox.setText("!!Aktiv");
            // Initial state only until loadSettings runs and replaces it with the stored
            // notesActive value.
            activeCheckbox.setSelected4(true);
            // Listens for onChangeEvent, so toggling the box enables or disables notesPanel
            // immediately, before anything is saved.
            activeCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    updateNotesPanelEnabled(event);
                }
            });
            // activeCheckbox and notesPanel are the only two children of the outer layout. Every
            // row below belongs to notesPanel's own layout, so the row numbers there do not clash
            // with this one.
            GridBagConstraintsData activeCheckboxConstraints = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0,
                                                                                                              "w", "n", 8, 8, 0, 0);
            activeCheckbox.setLayoutConstraints(activeCheckboxConstraints);
            addChild2(activeCheckbox);


            // Groups every setting that depends on activation, so updateNotesPanelEnabled can
            // toggle all of them with one call.
            notesPanel = new GuiPanel();

            notesPanel.setName("panelNotes");
            notesPanel.setDesignResolution(96);

            notesPanel.applyTranslator(trans2);

            notesPanel.setScaleForResolution(true);

            notesPanel.setMinimumWidth(10);
            notesPanel.setMinimumHeight(10);

            notesPanel.setTitle("!!Notizfunktion");

            LayoutGridBag notesPanelLayout = new LayoutGridBag();

            notesPanel.setLayout(notesPanelLayout);


            adminUserIdLabel = new GuiLabel();
            adminUserIdLabel.setName("labelAdminUserID");
            adminUserIdLabel.setDesignResolution(96);

            adminUserIdLabel.applyTranslator(trans2);

            adminUserIdLabel.setScaleForResolution(true);

            adminUserIdLabel.setText("!!Benutzerkennung des Admins:");
            adminUserIdLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Labels use first argument 0 and anchor "e", and their controls use 1 and "w". Each
            // label shares its second argument with its control, so keep those pairs equal when
            // reordering rows.
            GridBagConstraintsData adminUserIdLabelConstraints = new GridBagConstraintsData(0, 10, 1, 1, 0.0,
                                                                                                              0.0, "e", "n", 4, 8,
                                                                                                              0, 4);
            adminUserIdLabel.setLayoutConstraints(adminUserIdLabelConstraints);
            notesPanel.addChild2(adminUserIdLabel);


            adminUserIdField = new GuiTextField();
            adminUserIdField.setName("textfieldAdminUserID");
            adminUserIdField.setDesignResolution(96);

            adminUserIdField.applyTranslator(trans2);

            adminUserIdField.setScaleForResolution(true);

            adminUserIdField.setMinimumWidth(200);
            GridBagConstraintsData adminUserIdFieldConstraints = new GridBagConstraintsData(1, 10, 1, 1, 0.0,
                                                                                                              0.0, "w", "n", 4, 0, 0,
                                                                                                              8);
            adminUserIdField.setLayoutConstraints(adminUserIdFieldConstraints);
            notesPanel.addChild2(adminUserIdField);


            noNotesUserIdLabel = new GuiLabel();
            noNotesUserIdLabel.setName("labelNoNotesUserID");
            noNotesUserIdLabel.setDesignResolution(96);

            noNotesUserIdLabel.applyTranslator(trans2);

            noNotesUserIdLabel.setScaleForResolution(true);

            noNotesUserIdLabel.setText("!!Benutzerkennung für User ohne Notizenfunktion:");
            noNotesUserIdLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData noNotesUserIdLabelConstraints = new GridBagConstraintsData(0, 11, 1, 1, 0.0,
                                                                                                              0.0, "e", "n", 4, 8,
                                                                                                              0, 4);
            noNotesUserIdLabel.setLayoutConstraints(noNotesUserIdLabelConstraints);
            notesPanel.addChild2(noNotesUserIdLabel);


            noNotesUserIdField = new GuiTextField();
            noNotesUserIdField.setName("textfieldNoNotesUserID");
            noNotesUserIdField.setDesignResolution(96);

            noNotesUserIdField.applyTranslator(trans2);

            noNotesUserIdField.setScaleForResolution(true);

            noNotesUserIdField.setMinimumWidth(200);
            GridBagConstraintsData noNotesUserIdFieldConstraints = new GridBagConstraintsData(1, 11, 1, 1, 0.0,
                                                                                                              0.0, "w", "n", 4, 0, 0,
                                                                                                              8);
            noNotesUserIdField.setLayoutConstraints(noNotesUserIdFieldConstraints);
            notesPanel.addChild2(noNotesUserIdField);


            visibilityLabel = new GuiLabel();

            visibilityLabel.setName("labelNotesVisibility");
            visibilityLabel.setDesignResolution(96);

            visibilityLabel.applyTranslator(trans2);

            visibilityLabel.setScaleForResolution(true);

            visibilityLabel.setText("!!Sichtbarkeit der Notizen:");

            visibilityLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);

            GridBagConstraintsData visibilityLabelConstraints = new GridBagConstraintsData(0, 12, 1, 1, 0.0,
                                                                                                              0.0, "e", "n", 4, 8,
                                                                                                              0, 4);
            visibilityLabel.setLayoutConstraints(visibilityLabelConstraints);
            notesPanel.addChild2(visibilityLabel);


            // The three radio buttons below occupy successive rows 12 to 14 beside
            // visibilityLabel. Only the first shares a row with a label.
            onlyPrivateRadio = new GuiRadioButton();
            onlyPrivateRadio.setName("radiobuttonOnlyPrivateNotes");
            onlyPrivateRadio.setDesignResolution(96);

            onlyPrivateRadio.applyTranslator(trans2);

            onlyPrivateRadio.setScaleForResolution(true);

            onlyPrivateRadio.setMinimumWidth(10);
            onlyPrivateRadio.setMinimumHeight(10);
            onlyPrivateRadio.setText("!!nur private Notizen");

            onlyPrivateRadio.setButtonGroup(buttonGroup);
            GridBagConstraintsData onlyPrivateRadioConstraints = new GridBagConstraintsData(1, 12, 1, 1, 0.0,
                                                                                                              0.0, "w", "n", 4, 0, 0,
                                                                                                              0);
            onlyPrivateRadio.setLayoutConstraints(onlyPrivateRadioConstraints);
            notesPanel.addChild2(onlyPrivateRadio);


            onlyPublicRadio = new GuiRadioButton();
            onlyPublicRadio.setName("radiobuttonOnlyPublicNotes");
            onlyPublicRadio.setDesignResolution(96);

            onlyPublicRadio.applyTranslator(trans2);

            onlyPublicRadio.setScaleForResolution(true);

            onlyPublicRadio.setMinimumWidth(10);
            onlyPublicRadio.setMinimumHeight(10);
            onlyPublicRadio.setText("!!nur öffentliche Notizen");

            onlyPublicRadio.setButtonGroup(buttonGroup);
            GridBagConstraintsData onlyPublicRadioConstraints = new GridBagConstraintsData(1, 13, 1, 1, 0.0,
                                                                                                              0.0, "w", "n", 4, 0, 0,
                                                                                                              0);
            onlyPublicRadio.setLayoutConstraints(onlyPublicRadioConstraints);
            notesPanel.addChild2(onlyPublicRadio);


            mixedModeRadio = new GuiRadioButton();
            mixedModeRadio.setName("radiobuttonMixedMode");
            mixedModeRadio.setDesignResolution(96);

            mixedModeRadio.applyTranslator(trans2);

            mixedModeRadio.setScaleForResolution(true);

            mixedModeRadio.setMinimumWidth(10);
            mixedModeRadio.setMinimumHeight(10);

            // Not added to notesPanel. It is only handed to mixedModeRadio as its tooltip control.
            GuiLabel mixedModeTooltipLabel = new GuiLabel();
            mixedModeTooltipLabel.setName("XUC18965648");
            mixedModeTooltipLabel.setDesignResolution(96);

            mixedModeTooltipLabel.applyTranslator(trans2);

            mixedModeTooltipLabel.setScaleForResolution(true);

            mixedModeTooltipLabel.setText("!!sowohl private als auch öffentliche Notizen verfügbar");
            mixedModeRadio.setTooltipControl(mixedModeTooltipLabel);
            mixedModeRadio.setText("!!gemischter Modus");

            // Preselected before joining the group. loadSettings later selects the radio for the
            // stored mode, which is PRIVATE when nothing is stored.
            mixedModeRadio.setSelected2(true);
            mixedModeRadio.setButtonGroup(buttonGroup);
            GridBagConstraintsData mixedModeRadioConstraints = new GridBagConstraintsData(1, 14, 1, 1, 0.0,
                                                                                                              0.0, "w", "n", 4, 0, 0,
                                                                                                              0);
            mixedModeRadio.setLayoutConstraints(mixedModeRadioConstraints);
            notesPanel.addChild2(mixedModeRadio);


            allowEditLabel = new GuiLabel();
            allowEditLabel.setName("labelAllowEdit");
            allowEditLabel.setDesignResolution(96);

            allowEditLabel.applyTranslator(trans2);

            allowEditLabel.setScaleForResolution(true);

            allowEditLabel.setMinimumWidth(10);
            allowEditLabel.setMinimumHeight(10);
            allowEditLabel.setText("!!Notizen bearbeiten erlauben:");
            GridBagConstraintsData allowEditLabelConstraints = new GridBagConstraintsData(0, 15, 1, 1, 0.0,
                                                                                                              0.0, "e", "n", 4, 8,
                                                                                                              0, 4);
            allowEditLabel.setLayoutConstraints(allowEditLabelConstraints);
            notesPanel.addChild2(allowEditLabel);


            allowEditCheckbox = new CheckBox();
            allowEditCheckbox.setName("checkboxAllowEdit");
            allowEditCheckbox.setDesignResolution(96);

            allowEditCheckbox.applyTranslator(trans2);

            allowEditCheckbox.setScaleForResolution(true);

            allowEditCheckbox.setMinimumWidth(10);
            allowEditCheckbox.setMinimumHeight(10);
            // Matches the true default loadSettings uses for AllowEdit, so the box looks the same
            // before and after loading an empty config.
            allowEditCheckbox.setSelected4(true);
            GridBagConstraintsData allowEditCheckboxConstraints = new GridBagConstraintsData(1, 15, 1, 1, 0.0,
                                                                                                              0.0, "w", "n", 4, 0, 0,
                                                                                                              0);
            allowEditCheckbox.setLayoutConstraints(allowEditCheckboxConstraints);
            notesPanel.addChild2(allowEditCheckbox);


            allowEditAdminLabel = new GuiLabel();
            allowEditAdminLabel.setName("labelAllowEditNotesOnlyAdmin");
            allowEditAdminLabel.setDesignResolution(96);

            allowEditAdminLabel.applyTranslator(trans2);

            allowEditAdminLabel.setScaleForResolution(true);

            allowEditAdminLabel.setMinimumWidth(10);
            allowEditAdminLabel.setMinimumHeight(10);
            allowEditAdminLabel.setText("!!Nur Admin Benutzer kann öffentliche Notizen erstellen und editieren:");
            GridBagConstraintsData allowEditAdminLabelConstraints = new GridBagConstraintsData(0, 16, 1, 1, 0.0,
                                                                                                              0.0, "e", "n", 4, 8,
                                                                                                              0, 4);
            allowEditAdminLabel.setLayoutConstraints(allowEditAdminLabelConstraints);
            notesPanel.addChild2(allowEditAdminLabel);


            allowEditAdminCheckbox = new CheckBox();
            allowEditAdminCheckbox.setName("checkboxAllowEditNotesOnlyAdmin");
            allowEditAdminCheckbox.setDesignResolution(96);

            allowEditAdminCheckbox.applyTranslator(trans2);

            allowEditAdminCheckbox.setScaleForResolution(true);

            allowEditAdminCheckbox.setMinimumWidth(10);
            allowEditAdminCheckbox.setMinimumHeight(10);
            // This box and allowOnlyLocationCheckbox start checked here, yet loadSettings falls
            // back to false for their keys. With an empty config both therefore end up unchecked
            // once loaded.
            allowEditAdminCheckbox.setSelected4(true);
            GridBagConstraintsData allowEditAdminCheckboxConstraints = new GridBagConstraintsData(1, 16, 1, 1, 0.0,
                                                                                                              0.0, "w", "n", 4, 0, 0,
                                                                                                              0);
            allowEditAdminCheckbox.setLayoutConstraints(allowEditAdminCheckboxConstraints);
            notesPanel.addChild2(allowEditAdminCheckbox);


            allowOnlyLocationLabel = new GuiLabel();
            allowOnlyLocationLabel.setName("labelAllowNotesOnlyOnLocation");
            allowOnlyLocationLabel.setDesignResolution(96);

            allowOnlyLocationLabel.applyTranslator(trans2);

            allowOnlyLocationLabel.setScaleForResolution(true);

            allowOnlyLocationLabel.setMinimumWidth(10);
            allowOnlyLocationLabel.setMinimumHeight(10);
            allowOnlyLocationLabel.setText("!!Notiz nur am Einbauort:");
            GridBagConstraintsData allowOnlyLocationLabelConstraints = new GridBagConstraintsData(0, 17, 1, 1, 0.0,
                                                                                                              0.0, "e", "n", 4, 8,
                                                                                                              0, 4);
            allowOnlyLocationLabel.setLayoutConstraints(allowOnlyLocationLabelConstraints);
            notesPanel.addChild2(allowOnlyLocationLabel);


            allowOnlyLocationCheckbox = new CheckBox();
            allowOnlyLocationCheckbox.setName("checkboxAllowNotesOnlyOnLocation");
            allowOnlyLocationCheckbox.setDesignResolution(96);

            allowOnlyLocationCheckbox.applyTranslator(trans2);

            allowOnlyLocationCheckbox.setScaleForResolution(true);

            allowOnlyLocationCheckbox.setMinimumWidth(10);
            allowOnlyLocationCheckbox.setMinimumHeight(10);
            allowOnlyLocationCheckbox.setSelected4(true);
            GridBagConstraintsData allowOnlyLocationCheckboxConstraints = new GridBagConstraintsData(1, 17, 1, 1, 0.0,
                                                                                                              0.0, "w", "n", 4, 0, 0,
                                                                                                              0);
            allowOnlyLocationCheckbox.setLayoutConstraints(allowOnlyLocationCheckboxConstraints);
            notesPanel.addChild2(allowOnlyLocationCheckbox);
            // Added to the outer panel only after all its children are in place. Its width
            // argument is 2, where every other constraint uses 1.
            GridBagConstraintsData notesPanelConstraints = new GridBagConstraintsData(0, 20, 2, 1, 0.0,
                                                                                                              0.0, "w", "h", 8, 8,
                                                                                                              0, 0);
            notesPanel.setLayoutConstraints(notesPanelConstraints);
            addChild2(notesPanel);


        }

        /**
         * activeCheckbox is a direct child of the outer panel, and every other control field below
         * is a child of notesPanel. Disabling notesPanel therefore never disables activeCheckbox.
         */
        private CheckBox activeCheckbox;
        private GuiPanel notesPanel;
        private GuiLabel adminUserIdLabel;
        private GuiTextField adminUserIdField;
        private GuiLabel noNotesUserIdLabel;
        private GuiTextField noNotesUserIdField;
        private GuiLabel visibilityLabel;
        private GuiRadioButton onlyPrivateRadio;
        private GuiRadioButton onlyPublicRadio;
        private GuiRadioButton mixedModeRadio;
        private GuiLabel allowEditLabel;
        private CheckBox allowEditCheckbox;
        private GuiLabel allowEditAdminLabel;
        private CheckBox allowEditAdminCheckbox;
        private GuiLabel allowOnlyLocationLabel;
        private CheckBox allowOnlyLocationCheckbox;

    }


}
