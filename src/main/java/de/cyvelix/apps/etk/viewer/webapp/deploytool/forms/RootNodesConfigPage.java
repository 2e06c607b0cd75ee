/*
 * Provides a configuration page that edits the start-node settings stored under one config path.
 * Those settings are the start mode (the parts-list radio with three sub-panels, or the structure
 * radio with one), a DWK flag per node group, the IDs and versions typed for each group, and
 * whether start nodes are checked for validity. The constructor builds the control tree once
 * through createLayout into the panel field, which every other method then reads. loadSettings
 * copies config values into the controls and reruns the update methods so enabled states match,
 * and saveSettings writes every control back inside one write transaction. Change listeners wired
 * in RootNodesPanel call the same update methods, so enabled states also follow the user's clicks.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * The inherited fields config, path, title and rootNode are read and written directly by the
 * methods below. The page keeps no state of its own beyond the shared radio group and the panel
 * holding all controls.
 */
public class RootNodesConfigPage extends ConfigPanelBase {

    /**
     * Shared by both radio buttons. It is assigned inside the RootNodesPanel constructor, not
     * here, so each run of createLayout replaces it with a new group belonging to the new panel.
     */
    private ButtonGroup2 buttonGroup;
    /**
     * Protected, so a subclass can reach the controls. The outer class reads the nested panel's
     * private fields directly, which Java permits between an enclosing class and its nested
     * classes, so no getters exist.
     */
    protected RootNodesConfigPage.RootNodesPanel panel;

    /**
     * createLayout must run before anything else touches panel, because every load, save and update
     * method dereferences it. It is called with a null translator here, so the controls are built
     * without one.
     */
    public RootNodesConfigPage(final ConfigurationWindow optionsDlg, final ConfigBase config, final String path) {
        // The page title comes from the static Translator.translate call at construction time. It
        // does not depend on the null translator handed to createLayout on the next line. The
        // trailing true is passed on to ConfigPanelBase as is.
        super(optionsDlg, config, path, Translator.translate("!!Startknoten2"), true);
        createLayout(null);
        // init has an empty body, so after construction the controls keep the defaults set in
        // RootNodesPanel until loadSettings runs.
        init();
    }

    /**
     * Delegates to createForPath, so both entry points produce the same page type. The new page
     * shares this page's window and config but reads and writes its keys under newPath.
     */
    @Override
    public ConfigPanelBase createSubPanel(final String newPath) {
        return createForPath(newPath);
    }

    /**
     * Returns the concrete RootNodesConfigPage type, so callers can use it without a cast. Each
     * call runs the full constructor and builds a fresh control tree. Nothing is shared with this
     * page except the window and the config.
     */
    public RootNodesConfigPage createForPath(final String newPath) {
        return new RootNodesConfigPage(getWindow(), getConfig(), newPath);
    }

    /**
     * Base path for the keys of this page. When path equals this value, loadSettings reads keys
     * such as ippsettings/rootNodes/k_vari_top and ippsettings/rootNodes/selectionPartList.
     */
    @Override
    public String defaultPath() {
        return "ippsettings/rootNodes";
    }

    /**
     * Stores the new model in the inherited rootNode field and also returns it, so later reads of
     * rootNode see the same instance. Each call creates a new model and overwrites the previous
     * one. The empty string and true are passed to ConfigPanelModel as is, together with this page
     * and the inherited title.
     */
    @Override
    public ConfigPanelModel createRootNode() {
        rootNode = new ConfigPanelModel(this, "", true, title);
        return rootNode;
    }

    private void init() {
    }

    /**
     * Fills every control from config, building each key from path plus a fixed suffix. Each read
     * supplies its own default, so a missing key yields a checked DWK box, "0" in each ID field,
     * empty version and sequence fields, an empty k_sprach_top field, the parts-list mode and an
     * unchecked validity box. The key set matches saveSettings one to one, so values round-trip
     * unchanged.
     */
    @Override
    public void loadSettings() {
        // The DWK checkbox is set before its update method runs, because the update reads the
        // checkbox to decide whether the matching text fields are editable. Calling the update
        // directly keeps the state correct whether or not setSelected4 raises a change event. The
        // update methods never read their event parameter, so passing null is accepted.
        panel.checkBoxRootNodeForPartsListFromDWK.setSelected4(config.getBoolean(path + "/rootNodeForPartListFromDWK", true));
        updateVariTopState(null);
        // Text fields are filled even while disabled, so the stored value stays visible and
        // saveSettings writes it back unchanged. Example: with no k_vari_top key the field shows
        // 0; with the DWK box checked it shows 0 but cannot be edited.
        panel.textFieldKVariTop.setText(config.getString(path + "/k_vari_top", "0"));
        panel.textFieldKVerTop.setText(config.getString(path + "/k_ver_top", ""));
        panel.checkBoxRootNodeForStructureFromDWK.setSelected4(config.getBoolean(path + "/rootNodeForStructureFromDWK", true));
        // Same order as for the parts-list group: set the checkbox first, then let
        // updateStructureRootState derive the two structure fields' enabled state.
        updateStructureRootState(null);
        panel.textFieldSKnotenTop.setText(config.getString(path + "/s_knoten_top", "0"));
        panel.textFieldSVerTop.setText(config.getString(path + "/s_ver_top", ""));
        panel.checkBoxRootNodeForEDocuFromDWK.setSelected4(config.getBoolean(path + "/rootNodeForEDocuFromDWK", true));
        // The EDocu group has three keys: only es_key_top defaults to 0, while es_keyver_top and
        // es_lfdnr_top default to empty.
        updateEDocuRootState(null);
        panel.textFieldESKeyTop.setText(config.getString(path + "/es_key_top", "0"));
        panel.textFieldESVerTop.setText(config.getString(path + "/es_keyver_top", ""));
        panel.textFieldESLfdnrTop.setText(config.getString(path + "/es_lfdnr_top", ""));
        panel.checkBoxRootNodeForDocumentationFromDWK.setSelected4(config.getBoolean(path + "/rootNodeForDocumentationFromDWK", true));
        // The documentation group has four keys. k_knoten_top defaults to 0, and k_knver_top,
        // k_sprach_top and k_lfdnr_top default to empty.
        updateDocumentationRootState(null);
        panel.textFieldKKnotenTop.setText(config.getString(path + "/k_knoten_top", "0"));
        panel.textFieldKKNVerTop.setText(config.getString(path + "/k_knver_top", ""));
        panel.textFieldKSprachTop.setText(config.getString(path + "/k_sprach_top", ""));
        panel.textFieldKLfdnrTop.setText(config.getString(path + "/k_lfdnr_top", ""));
        // One stored boolean drives both radio buttons. The structure button is always set to its
        // negation, so exactly one of the two is selected after loading, whatever the group does
        // on its own. Example: key absent gives true, so parts list is on and structure is off.
        final boolean selectionPartsList = config.getBoolean(path + "/selectionPartList", true);
        final boolean selectionStructure = !selectionPartsList;
        panel.radioButtonPartsList.setSelected2(selectionPartsList);
        panel.radioButtonStructure.setSelected2(selectionStructure);
        // Runs after both radios are set because it reads radioButtonPartsList only. With the
        // default true it enables the parts-list, documentation and EDocu panels and disables the
        // structure panel; with false it does the reverse.
        updatePartsListState(null);
        // The validity checkbox has no dependent controls, so no update call follows it.
        panel.checkBoxCheckRootnodes.setSelected4(config.getBoolean(path + "/checkValidRootnodes", false));
    }

    /**
     * Writes all seventeen keys in one write transaction: four DWK flags, eleven text values, the
     * mode flag and the validity flag. Disabled fields are saved too, so checking a DWK box keeps
     * the typed IDs for later. Structure values are saved while the parts-list mode is active, and
     * the other way round. Text is stored exactly as typed, without trimming or checks.
     */
    @Override
    public void saveSettings() {
        // Opens the transaction that commitWriting closes at the end of the try block. Every set
        // call in between belongs to it, and the catch block closes it with a rollback instead.
        config.startWriting();
        try {
            // Startwerte validieren?
            config.setBoolean(path + "/checkValidRootnodes", panel.checkBoxCheckRootnodes.isSelected());

            //startknoten ermitteln
            config.setBoolean(path + "/selectionPartList", panel.radioButtonPartsList.isSelected());
            // Stückliste
            config.setBoolean(path + "/rootNodeForPartListFromDWK", panel.checkBoxRootNodeForPartsListFromDWK.isSelected());
            // Saved even when the DWK box is checked and the field is disabled; the flag above
            // tells the reader which of the two sources applies.
            config.setString(path + "/k_vari_top", panel.textFieldKVariTop.getText());
            config.setString(path + "/k_ver_top", panel.textFieldKVerTop.getText());
            // Struktur
            config.setBoolean(path + "/rootNodeForStructureFromDWK", panel.checkBoxRootNodeForStructureFromDWK.isSelected());
            // Structure IDs are written regardless of the selected radio, so both groups survive a
            // switch of start mode.
            config.setString(path + "/s_knoten_top", panel.textFieldSKnotenTop.getText());
            config.setString(path + "/s_ver_top", panel.textFieldSVerTop.getText());
            // EDocu
            config.setBoolean(path + "/rootNodeForEDocuFromDWK", panel.checkBoxRootNodeForEDocuFromDWK.isSelected());
            // All three EDocu fields are written in the same order in which loadSettings reads
            // them; empty text is stored as an empty string.
            config.setString(path + "/es_key_top", panel.textFieldESKeyTop.getText());
            config.setString(path + "/es_keyver_top", panel.textFieldESVerTop.getText());
            config.setString(path + "/es_lfdnr_top", panel.textFieldESLfdnrTop.getText());
            // Dokumentation
            config.setBoolean(path + "/rootNodeForDocumentationFromDWK", panel.checkBoxRootNodeForDocumentationFromDWK.isSelected());
            // The four documentation values follow the same pattern, each under its own key with
            // no link between them.
            config.setString(path + "/k_knoten_top", panel.textFieldKKnotenTop.getText());
            config.setString(path + "/k_knver_top", panel.textFieldKKNVerTop.getText());
            config.setString(path + "/k_sprach_top", panel.textFieldKSprachTop.getText());
            config.setString(path + "/k_lfdnr_top", panel.textFieldKLfdnrTop.getText());
            // Commit comes last, so a failure in any earlier set call reaches the catch before
            // anything is committed.
            config.commitWriting();
        } catch (Throwable e) {
            // After the rollback the same object is rethrown, so the caller still sees the
            // original error and its stack trace.
            config.rollbackWriting();
            throw e;
        }
    }

    /**
     * Returns the panel built by createLayout instead of building a new one, so repeated calls
     * hand back the same instance.
     */
    @Override
    protected GuiPanel createContent() {
        return panel;
    }

    /**
     * The two parts-list ID fields are editable only while the DWK checkbox is unchecked. Example:
     * checkbox selected (the default) gives editEnabled false and both fields disabled; unchecking
     * it enables both. The event argument is never read, which is why loadSettings can pass null.
     */
    private void updateVariTopState(final ControlEvent event) {
        final boolean editEnabled = !panel.checkBoxRootNodeForPartsListFromDWK.isSelected();
        panel.textFieldKVariTop.setEnabled(editEnabled);
        panel.textFieldKVerTop.setEnabled(editEnabled);
    }

    /**
     * Same inverse rule for the two structure fields, driven only by
     * checkBoxRootNodeForStructureFromDWK.
     */
    private void updateStructureRootState(final ControlEvent event) {
        final boolean editEnabled = !panel.checkBoxRootNodeForStructureFromDWK.isSelected();
        panel.textFieldSKnotenTop.setEnabled(editEnabled);
        panel.textFieldSVerTop.setEnabled(editEnabled);
    }

    /**
     * Same inverse rule for the three EDocu fields; all three follow the one EDocu checkbox
     * together.
     */
    private void updateEDocuRootState(final ControlEvent event) {
        final boolean editEnabled = !panel.checkBoxRootNodeForEDocuFromDWK.isSelected();
        panel.textFieldESKeyTop.setEnabled(editEnabled);
        panel.textFieldESVerTop.setEnabled(editEnabled);
        panel.textFieldESLfdnrTop.setEnabled(editEnabled);
    }

    /**
     * Same inverse rule for the four documentation fields, driven only by
     * checkBoxRootNodeForDocumentationFromDWK.
     */
    private void updateDocumentationRootState(final ControlEvent event) {
        final boolean editEnabled = !panel.checkBoxRootNodeForDocumentationFromDWK.isSelected();
        panel.textFieldKKnotenTop.setEnabled(editEnabled);
        panel.textFieldKKNVerTop.setEnabled(editEnabled);
        panel.textFieldKSprachTop.setEnabled(editEnabled);
        panel.textFieldKLfdnrTop.setEnabled(editEnabled);
    }

    /**
     * The parts-list radio alone decides. When it is selected, the parts-list, documentation and
     * EDocu panels are enabled and the structure panel is disabled; otherwise the reverse. Only
     * the panels' own enabled flags are set here. The text fields' enabled states, set by the four
     * DWK update methods, are not touched.
     */
    private void updatePartsListState(final ControlEvent changeEvent) {
        boolean flag = panel.radioButtonPartsList.isSelected();
        panel.panelRootNodesForPartsList.setEnabled(flag);
        panel.panelRootNodesForDocumentation.setEnabled(flag);
        panel.panelRootNodesForEDocu.setEnabled(flag);
        panel.panelRootNodesForStructure.setEnabled(!flag);
    }

    /**
     * The panel field is assigned only after the RootNodesPanel constructor returns, so a listener
     * fired during that constructor would find panel still null. The design resolution of 96
     * matches the value every child control receives.
     */
    @Override
    protected void createLayout(final Translator translator) {
        panel = new RootNodesPanel(translator);
        panel.setDesignResolution(96);
    }

    /**
     * A non-static inner class, so its listeners can call the outer page's update methods and its
     * constructor can assign the outer buttonGroup field. The constructor builds the whole tree: a
     * description label, the validity panel, the parts-list radio with three titled sub-panels,
     * and the structure radio with one sub-panel. Each control first gets a name, design
     * resolution 96, the translator and scaling, often minimum sizes too, then its text and
     * constraints.
     */
    private class RootNodesPanel extends GuiPanel {

        /**
         * Fields are grouped by sub-panel. Each input row has a label, a text field and two
         * tooltip labels, one attached to the label and one to the field.
         */
        private GuiLabel labelDescription;
        private GuiRadioButton radioButtonPartsList;
        private GuiPanel panelRootNodesForPartsList;
        private GuiLabel labelRootNodeForPartsListFromDWK;
        private CheckBox checkBoxRootNodeForPartsListFromDWK;
        /**
         * One input row. The label and the text field each get their own tooltip label with
         * identical text.
         */
        private GuiLabel labelKVariTop;
        private GuiLabel labelKVariTopTooltip;
        private GuiTextField textFieldKVariTop;
        private GuiLabel labelKVariTopDetail;
        private GuiLabel labelKVerTop;
        private GuiLabel labelKVerTopTooltip;
        private GuiTextField textFieldKVerTop;
        private GuiLabel labelKVerTopDetail;
        /**
         * EDocu sub-panel; its three rows cover es_key_top, es_keyver_top and es_lfdnr_top.
         */
        private GuiPanel panelRootNodesForEDocu;
        private GuiLabel labelRootNodeForEDocuFromDWK;
        private CheckBox checkBoxRootNodeForEDocuFromDWK;
        private GuiLabel labelESKey;
        private GuiLabel labelESKeyTooltip;
        private GuiTextField textFieldESKeyTop;
        private GuiLabel labelESKeyDetail;
        private GuiLabel labelESVerTop;
        private GuiLabel labelESVerTopTooltip;
        private GuiTextField textFieldESVerTop;
        private GuiLabel labelESVerTopDetail;
        private GuiLabel labelESLfdNrTop;
        private GuiLabel labelESLfdNrTopTooltip;
        private GuiTextField textFieldESLfdnrTop;
        private GuiLabel labelESLfdnrTopDetail;
        /**
         * Documentation sub-panel; its four rows cover k_knoten_top, k_knver_top, k_sprach_top and
         * k_lfdnr_top.
         */
        private GuiPanel panelRootNodesForDocumentation;
        private GuiLabel labelRootNodeForDocumentationFromDWK;
        private CheckBox checkBoxRootNodeForDocumentationFromDWK;
        private GuiLabel labelKKnotenTop;
        private GuiLabel labelKKnotenTopTooltip;
        private GuiTextField textFieldKKnotenTop;
        private GuiLabel labelKKnotenTopDetail;
        private GuiLabel labelKKNVerTop;
        private GuiLabel labelKKNVerTopTooltip;
        private GuiTextField textFieldKKNVerTop;
        private GuiLabel labelKKNVerTopDetail;
        private GuiLabel labelKSprachTop;
        private GuiLabel labelKSprachTopTooltip;
        private GuiTextField textFieldKSprachTop;
        private GuiLabel labelKSprachTopDetail;
        private GuiLabel labelKLfdnrTop;
        private GuiLabel labelKLfdnrTopTooltip;
        private GuiTextField textFieldKLfdnrTop;
        private GuiLabel labelKLfdnrTopDetail;
        /**
         * Second radio and its sub-panel, whose two rows cover s_knoten_top and s_ver_top.
         */
        private GuiRadioButton radioButtonStructure;
        private GuiPanel panelRootNodesForStructure;
        private GuiLabel labelRootNodeForStructureFromDWK;
        private CheckBox checkBoxRootNodeForStructureFromDWK;
        private GuiLabel labelSKnotenTop;
        private GuiLabel labelSKnotenTopTooltip;
        private GuiTextField textFieldSKnotenTop;
        private GuiLabel labelSKnotenTopDetail;
        private GuiLabel labelSVerTop;
        private GuiLabel labelSVerTopTooltip;
        private GuiTextField textFieldSVerTop;
        private GuiLabel labelSVerTopDetail;
        /**
         * Holds the validity checkbox and its separate label. The checkbox has no listener, and
         * its state is read only in saveSettings.
         */
        private GuiPanel panelCheckRootnodes;
        private CheckBox checkBoxCheckRootnodes;
        private GuiLabel labelCheckRootnodes;

        private RootNodesPanel(final Translator translator) {
            super();
            // Creates the outer page's group before either radio exists, so both radios can join
            // it below.
            buttonGroup = new ButtonGroup2();
            buttonGroup.setName("buttongroup");
            buttonGroup.setDesignResolution(96);
            buttonGroup.applyTranslator(translator);
            buttonGroup.setScaleForResolution(true);
            buttonGroup.setMinimumWidth(10);
            buttonGroup.setMinimumHeight(10);
            buttonGroup.setGroupName("buttongroup");
            // The panel itself gets the same translator and scaling as its children.
            applyTranslator(translator);
            setScaleForResolution(true);
            // setCentered(false) is called on this outer grid and on the validity panel's grid.
            // The four titled sub-panels keep their layouts' default.
            final LayoutGridBag internalLayoutGridBag2 = new LayoutGridBag();
            internalLayoutGridBag2.setCentered(false);
            setLayout(internalLayoutGridBag2);
            this.labelDescription = new GuiLabel();
            this.labelDescription.setName("labelDescr");
            this.labelDescription.setDesignResolution(96);
            this.labelDescription.applyTranslator(translator);
            this.labelDescription.setScaleForResolution(true);
            this.labelDescription.setMinimumWidth(10);
            this.labelDescription.setMinimumHeight(10);
            this.labelDescription.setText("!!Wie soll der Katalog gestartet werden?");
            // Throughout this file the first two numbers place a control by column and row,
            // followed by column and row spans, two weights of 0.0, an anchor letter, a fill
            // letter and four spacing values. Outer rows in use are 0, 4, 10, 20, 30, 40, 100 and
            // 110.
            GridBagConstraintsData c = new GridBagConstraintsData(0, 0, 1, 1, 0.0D, 0.0D, "w", "n", 0, 0, 0, 0);
            this.labelDescription.setConstraints(c);
            this.addChild2(this.labelDescription);
            this.radioButtonPartsList = new GuiRadioButton();
            this.radioButtonPartsList.setName("radiobuttonPartsList");
            this.radioButtonPartsList.setDesignResolution(96);
            this.radioButtonPartsList.applyTranslator(translator);
            this.radioButtonPartsList.setScaleForResolution(true);
            this.radioButtonPartsList.setMinimumWidth(10);
            this.radioButtonPartsList.setMinimumHeight(10);
            this.radioButtonPartsList.setText("!!direkt mit der St\u00fcckliste");
            // Selected before the listener is added, so this initial state does not run
            // updatePartsListState. That method would dereference the outer panel field, which
            // createLayout has not assigned yet.
            this.radioButtonPartsList.setSelected2(true);
            // Only this radio carries a change listener; updatePartsListState reads just this
            // button's state.
            this.radioButtonPartsList.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updatePartsListState(event);
                }
            });
            // Joins the shared group; radioButtonStructure joins the same group further down.
            radioButtonPartsList.setButtonGroup(buttonGroup);
            c = new GridBagConstraintsData(0, 10, 1, 1, 0.0D, 0.0D, "w", "n", 10, 0, 0, 0);
            this.radioButtonPartsList.setConstraints(c);
            this.addChild2(this.radioButtonPartsList);
            // First of the three sub-panels that updatePartsListState enables while the parts-list
            // radio is selected.
            this.panelRootNodesForPartsList = new GuiPanel();
            this.panelRootNodesForPartsList.setName("panelRootNodesForPartsList");
            this.panelRootNodesForPartsList.setDesignResolution(96);
            this.panelRootNodesForPartsList.applyTranslator(translator);
            this.panelRootNodesForPartsList.setScaleForResolution(true);
            this.panelRootNodesForPartsList.setMinimumWidth(10);
            this.panelRootNodesForPartsList.setMinimumHeight(10);
            this.panelRootNodesForPartsList.setTitle("!!Startknoten der St\u00fcckliste");
            final LayoutGridBag internalLayoutGridBag3 = new LayoutGridBag();
            this.panelRootNodesForPartsList.setLayout(internalLayoutGridBag3);
            this.labelRootNodeForPartsListFromDWK = new GuiLabel();
            this.labelRootNodeForPartsListFromDWK.setName("labeltRootNodeForPartsListFromDWK");
            this.labelRootNodeForPartsListFromDWK.setDesignResolution(96);
            this.labelRootNodeForPartsListFromDWK.applyTranslator(translator);
            this.labelRootNodeForPartsListFromDWK.setScaleForResolution(true);
            // The DWK labels in all four sub-panels get a minimum width of 200, the same lower
            // bound as the text fields.
            this.labelRootNodeForPartsListFromDWK.setMinimumWidth(200);
            this.labelRootNodeForPartsListFromDWK.setText("!!Aus DWK Projektdatei \u00fcbernehmen:");
            this.labelRootNodeForPartsListFromDWK.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 10, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 0, 4);
            this.labelRootNodeForPartsListFromDWK.setConstraints(c);
            this.panelRootNodesForPartsList.addChild2(this.labelRootNodeForPartsListFromDWK);
            this.checkBoxRootNodeForPartsListFromDWK = new CheckBox();
            this.checkBoxRootNodeForPartsListFromDWK.setName("checkboxRootNodeForPartsListFromDWK");
            this.checkBoxRootNodeForPartsListFromDWK.setDesignResolution(96);
            this.checkBoxRootNodeForPartsListFromDWK.applyTranslator(translator);
            this.checkBoxRootNodeForPartsListFromDWK.setScaleForResolution(true);
            // Checked before its listener is attached, matching loadSettings' default of true. The
            // update therefore does not run here, and the fields' enabled state is first set when
            // loadSettings calls updateVariTopState.
            this.checkBoxRootNodeForPartsListFromDWK.setSelected4(true);
            this.checkBoxRootNodeForPartsListFromDWK.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateVariTopState(event);
                }
            });
            c = new GridBagConstraintsData(1, 10, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 0, 4);
            this.checkBoxRootNodeForPartsListFromDWK.setConstraints(c);
            this.panelRootNodesForPartsList.addChild2(this.checkBoxRootNodeForPartsListFromDWK);
            this.labelKVariTop = new GuiLabel();
            this.labelKVariTop.setName("labelKVariTop");
            this.labelKVariTop.setDesignResolution(96);
            this.labelKVariTop.applyTranslator(translator);
            this.labelKVariTop.setScaleForResolution(true);
            // Separate tooltip label for labelKVariTop. Its text repeats in labelKVariTopDetail
            // for the field, so a wording change must be made in both places.
            this.labelKVariTopTooltip = new GuiLabel();
            this.labelKVariTopTooltip.setName("SVC1489669");
            this.labelKVariTopTooltip.setDesignResolution(96);
            this.labelKVariTopTooltip.applyTranslator(translator);
            this.labelKVariTopTooltip.setScaleForResolution(true);
            this.labelKVariTopTooltip.setText("!!Entspricht dem Startparameter \"k_vari_top\" mit Verweis auf \"katalog.k_vari\"; leer f\u00fcr \"keine St\u00fcckliste\"");
            this.labelKVariTop.setTooltipControl(labelKVariTopTooltip);
            this.labelKVariTop.setText("!!ID f\u00fcr Start-Baugruppe:");
            this.labelKVariTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 20, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 0, 4);
            this.labelKVariTop.setConstraints(c);
            this.panelRootNodesForPartsList.addChild2(this.labelKVariTop);
            this.textFieldKVariTop = new GuiTextField();
            this.textFieldKVariTop.setName("textfieldKVariTop");
            this.textFieldKVariTop.setDesignResolution(96);
            this.textFieldKVariTop.applyTranslator(translator);
            this.textFieldKVariTop.setScaleForResolution(true);
            // Text fields are kept between 200 and 400 wide. All eleven text fields in this panel
            // use the same bounds.
            this.textFieldKVariTop.setMinimumWidth(200);
            this.textFieldKVariTop.setMaximumWidth(400);
            this.labelKVariTopDetail = new GuiLabel();
            this.labelKVariTopDetail.setName("UWO1489670");
            this.labelKVariTopDetail.setDesignResolution(96);
            this.labelKVariTopDetail.applyTranslator(translator);
            this.labelKVariTopDetail.setScaleForResolution(true);
            this.labelKVariTopDetail.setText("!!Entspricht dem Startparameter \"k_vari_top\" mit Verweis auf \"katalog.k_vari\"; leer f\u00fcr \"keine St\u00fcckliste\"");
            // The field's tooltip is labelKVariTopDetail, a different object from the label's
            // tooltip.
            this.textFieldKVariTop.setTooltipControl(labelKVariTopDetail);
            c = new GridBagConstraintsData(1, 20, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 0, 4);
            this.textFieldKVariTop.setConstraints(c);
            this.panelRootNodesForPartsList.addChild2(this.textFieldKVariTop);
            this.labelKVerTop = new GuiLabel();
            this.labelKVerTop.setName("labelKVerTop");
            this.labelKVerTop.setDesignResolution(96);
            this.labelKVerTop.applyTranslator(translator);
            this.labelKVerTop.setScaleForResolution(true);
            this.labelKVerTopTooltip = new GuiLabel();
            this.labelKVerTopTooltip.setName("BPO1489670");
            this.labelKVerTopTooltip.setDesignResolution(96);
            this.labelKVerTopTooltip.applyTranslator(translator);
            this.labelKVerTopTooltip.setScaleForResolution(true);
            this.labelKVerTopTooltip.setText("!!Entspricht dem Startparameter \"k_ver_top\" mit Verweis auf \"katalog.k_ver\"");
            this.labelKVerTop.setTooltipControl(labelKVerTopTooltip);
            this.labelKVerTop.setText("!!Version f\u00fcr Start-Baugruppe:");
            this.labelKVerTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Last row of this sub-panel. As in every sub-panel, only the last row uses 4 instead
            // of 0 for the third spacing value.
            c = new GridBagConstraintsData(0, 30, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 4, 4);
            this.labelKVerTop.setConstraints(c);
            this.panelRootNodesForPartsList.addChild2(this.labelKVerTop);
            this.textFieldKVerTop = new GuiTextField();
            this.textFieldKVerTop.setName("textfieldKVerTop");
            this.textFieldKVerTop.setDesignResolution(96);
            this.textFieldKVerTop.applyTranslator(translator);
            this.textFieldKVerTop.setScaleForResolution(true);
            this.textFieldKVerTop.setMinimumWidth(200);
            this.textFieldKVerTop.setMaximumWidth(400);
            this.labelKVerTopDetail = new GuiLabel();
            this.labelKVerTopDetail.setName("WMG1489670");
            this.labelKVerTopDetail.setDesignResolution(96);
            this.labelKVerTopDetail.applyTranslator(translator);
            this.labelKVerTopDetail.setScaleForResolution(true);
            this.labelKVerTopDetail.setText("!!Entspricht dem Startparameter \"k_ver_top\" mit Verweis auf \"katalog.k_ver\"");
            this.textFieldKVerTop.setTooltipControl(labelKVerTopDetail);
            c = new GridBagConstraintsData(1, 30, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 4, 4);
            this.textFieldKVerTop.setConstraints(c);
            this.panelRootNodesForPartsList.addChild2(this.textFieldKVerTop);
            // The sub-panel sits at outer row 20, spans both outer columns and fills horizontally.
            // Its second spacing value is 14, as for the EDocu panel, while the documentation and
            // structure panels use 13.
            c = new GridBagConstraintsData(0, 20, 2, 1, 0.0D, 0.0D, "c", "h", 5, 14, 0, 0);
            this.panelRootNodesForPartsList.setConstraints(c);
            this.addChild2(this.panelRootNodesForPartsList);
            // EDocu sub-panel. It is enabled together with the parts-list panel, yet it has its
            // own DWK checkbox governing its three fields.
            this.panelRootNodesForEDocu = new GuiPanel();
            this.panelRootNodesForEDocu.setName("panelRootNodesForEDocu");
            this.panelRootNodesForEDocu.setDesignResolution(96);
            this.panelRootNodesForEDocu.applyTranslator(translator);
            this.panelRootNodesForEDocu.setScaleForResolution(true);
            this.panelRootNodesForEDocu.setMinimumWidth(10);
            this.panelRootNodesForEDocu.setMinimumHeight(10);
            this.panelRootNodesForEDocu.setTitle("!!Startknoten der Schaltpl\u00e4ne");
            final LayoutGridBag internalLayoutGridBag11 = new LayoutGridBag();
            this.panelRootNodesForEDocu.setLayout(internalLayoutGridBag11);
            this.labelRootNodeForEDocuFromDWK = new GuiLabel();
            this.labelRootNodeForEDocuFromDWK.setName("labeltRootNodeForEDocuFromDWK");
            this.labelRootNodeForEDocuFromDWK.setDesignResolution(96);
            this.labelRootNodeForEDocuFromDWK.applyTranslator(translator);
            this.labelRootNodeForEDocuFromDWK.setScaleForResolution(true);
            this.labelRootNodeForEDocuFromDWK.setMinimumWidth(200);
            this.labelRootNodeForEDocuFromDWK.setText("!!Aus DWK Projektdatei \u00fcbernehmen:");
            this.labelRootNodeForEDocuFromDWK.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 10, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 0, 4);
            this.labelRootNodeForEDocuFromDWK.setConstraints(c);
            this.panelRootNodesForEDocu.addChild2(this.labelRootNodeForEDocuFromDWK);
            this.checkBoxRootNodeForEDocuFromDWK = new CheckBox();
            this.checkBoxRootNodeForEDocuFromDWK.setName("checkboxRootNodeForEDocuFromDWK");
            this.checkBoxRootNodeForEDocuFromDWK.setDesignResolution(96);
            this.checkBoxRootNodeForEDocuFromDWK.applyTranslator(translator);
            this.checkBoxRootNodeForEDocuFromDWK.setScaleForResolution(true);
            // Same pattern as the parts-list box: checked first, listener attached afterwards, so
            // no update runs during construction.
            this.checkBoxRootNodeForEDocuFromDWK.setSelected4(true);
            this.checkBoxRootNodeForEDocuFromDWK.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateEDocuRootState(event);
                }
            });
            c = new GridBagConstraintsData(1, 10, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 0, 4);
            this.checkBoxRootNodeForEDocuFromDWK.setConstraints(c);
            this.panelRootNodesForEDocu.addChild2(this.checkBoxRootNodeForEDocuFromDWK);
            this.labelESKey = new GuiLabel();
            this.labelESKey.setName("labelESKey");
            this.labelESKey.setDesignResolution(96);
            this.labelESKey.applyTranslator(translator);
            this.labelESKey.setScaleForResolution(true);
            // Tooltip label for labelESKey; labelESKeyDetail repeats the text for the field.
            this.labelESKeyTooltip = new GuiLabel();
            this.labelESKeyTooltip.setName("XPT1489671");
            this.labelESKeyTooltip.setDesignResolution(96);
            this.labelESKeyTooltip.applyTranslator(translator);
            this.labelESKeyTooltip.setScaleForResolution(true);
            this.labelESKeyTooltip.setText("!!Entspricht dem Startparameter \"es_key_top\" mit Verweis auf \"estruct.es_key\"; leer f\u00fcr \"keine Schaltpl\u00e4ne\"");
            this.labelESKey.setTooltipControl(labelESKeyTooltip);
            this.labelESKey.setText("!!ID f\u00fcr Start-Knoten:");
            this.labelESKey.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 20, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 0, 4);
            this.labelESKey.setConstraints(c);
            this.panelRootNodesForEDocu.addChild2(this.labelESKey);
            this.textFieldESKeyTop = new GuiTextField();
            this.textFieldESKeyTop.setName("textfieldESKeyTop");
            this.textFieldESKeyTop.setDesignResolution(96);
            this.textFieldESKeyTop.applyTranslator(translator);
            this.textFieldESKeyTop.setScaleForResolution(true);
            this.textFieldESKeyTop.setMinimumWidth(200);
            this.textFieldESKeyTop.setMaximumWidth(400);
            this.labelESKeyDetail = new GuiLabel();
            this.labelESKeyDetail.setName("ALQ1489671");
            this.labelESKeyDetail.setDesignResolution(96);
            this.labelESKeyDetail.applyTranslator(translator);
            this.labelESKeyDetail.setScaleForResolution(true);
            this.labelESKeyDetail.setText("!!Entspricht dem Startparameter \"es_key_top\" mit Verweis auf \"estruct.es_key\"; leer f\u00fcr \"keine Schaltpl\u00e4ne\"");
            this.textFieldESKeyTop.setTooltipControl(labelESKeyDetail);
            c = new GridBagConstraintsData(1, 20, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 0, 4);
            this.textFieldESKeyTop.setConstraints(c);
            this.panelRootNodesForEDocu.addChild2(this.textFieldESKeyTop);
            this.labelESVerTop = new GuiLabel();
            this.labelESVerTop.setName("labelESVerTop");
            this.labelESVerTop.setDesignResolution(96);
            this.labelESVerTop.applyTranslator(translator);
            this.labelESVerTop.setScaleForResolution(true);
            this.labelESVerTopTooltip = new GuiLabel();
            this.labelESVerTopTooltip.setName("BLV1489671");
            this.labelESVerTopTooltip.setDesignResolution(96);
            this.labelESVerTopTooltip.applyTranslator(translator);
            this.labelESVerTopTooltip.setScaleForResolution(true);
            this.labelESVerTopTooltip.setText("!!Entspricht dem Startparameter \"es_keyver_top\" mit Verweis auf \"estruct.es_keyver\"");
            this.labelESVerTop.setTooltipControl(labelESVerTopTooltip);
            this.labelESVerTop.setText("!!Version f\u00fcr Start-Knoten:");
            this.labelESVerTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 30, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 4, 4);
            this.labelESVerTop.setConstraints(c);
            this.panelRootNodesForEDocu.addChild2(this.labelESVerTop);
            this.textFieldESVerTop = new GuiTextField();
            this.textFieldESVerTop.setName("textfieldESVerTop");
            this.textFieldESVerTop.setDesignResolution(96);
            this.textFieldESVerTop.applyTranslator(translator);
            this.textFieldESVerTop.setScaleForResolution(true);
            this.textFieldESVerTop.setMinimumWidth(200);
            this.textFieldESVerTop.setMaximumWidth(400);
            this.labelESVerTopDetail = new GuiLabel();
            this.labelESVerTopDetail.setName("IYG1489671");
            this.labelESVerTopDetail.setDesignResolution(96);
            this.labelESVerTopDetail.applyTranslator(translator);
            this.labelESVerTopDetail.setScaleForResolution(true);
            this.labelESVerTopDetail.setText("!!Entspricht dem Startparameter \"es_keyver_top\" mit Verweis auf \"estruct.es_keyver\"");
            this.textFieldESVerTop.setTooltipControl(labelESVerTopDetail);
            c = new GridBagConstraintsData(1, 30, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 4, 4);
            this.textFieldESVerTop.setConstraints(c);
            this.panelRootNodesForEDocu.addChild2(this.textFieldESVerTop);
            // Third EDocu row, at row 40 of the sub-panel, for es_lfdnr_top.
            this.labelESLfdNrTop = new GuiLabel();
            this.labelESLfdNrTop.setName("labelESLfdNrTop");
            this.labelESLfdNrTop.setDesignResolution(96);
            this.labelESLfdNrTop.applyTranslator(translator);
            this.labelESLfdNrTop.setScaleForResolution(true);
            this.labelESLfdNrTopTooltip = new GuiLabel();
            this.labelESLfdNrTopTooltip.setName("WPB1489671");
            this.labelESLfdNrTopTooltip.setDesignResolution(96);
            this.labelESLfdNrTopTooltip.applyTranslator(translator);
            this.labelESLfdNrTopTooltip.setScaleForResolution(true);
            this.labelESLfdNrTopTooltip.setText("!!Entspricht dem Startparameter \"es_lfdnr_top\" mit Verweis auf \"estruct.es_lfdnr\"; darf leer sein");
            this.labelESLfdNrTop.setTooltipControl(labelESLfdNrTopTooltip);
            this.labelESLfdNrTop.setText("!!Laufende Nummer f\u00fcr Start-Knoten:");
            this.labelESLfdNrTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 40, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 4, 4);
            this.labelESLfdNrTop.setConstraints(c);
            this.panelRootNodesForEDocu.addChild2(this.labelESLfdNrTop);
            this.textFieldESLfdnrTop = new GuiTextField();
            this.textFieldESLfdnrTop.setName("textfieldESLfdnrTop");
            this.textFieldESLfdnrTop.setDesignResolution(96);
            this.textFieldESLfdnrTop.applyTranslator(translator);
            this.textFieldESLfdnrTop.setScaleForResolution(true);
            this.textFieldESLfdnrTop.setMinimumWidth(200);
            this.textFieldESLfdnrTop.setMaximumWidth(400);
            this.labelESLfdnrTopDetail = new GuiLabel();
            this.labelESLfdnrTopDetail.setName("WJG1489671");
            this.labelESLfdnrTopDetail.setDesignResolution(96);
            this.labelESLfdnrTopDetail.applyTranslator(translator);
            this.labelESLfdnrTopDetail.setScaleForResolution(true);
            this.labelESLfdnrTopDetail.setText("!!Entspricht dem Startparameter \"es_lfdnr_top\" mit Verweis auf \"estruct.es_lfdnr\"; darf leer sein");
            this.textFieldESLfdnrTop.setTooltipControl(labelESLfdnrTopDetail);
            c = new GridBagConstraintsData(1, 40, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 4, 4);
            this.textFieldESLfdnrTop.setConstraints(c);
            this.panelRootNodesForEDocu.addChild2(this.textFieldESLfdnrTop);
            // Outer row 30, directly below the parts-list panel at row 20.
            c = new GridBagConstraintsData(0, 30, 2, 1, 0.0D, 0.0D, "c", "h", 5, 14, 0, 0);
            this.panelRootNodesForEDocu.setConstraints(c);
            this.addChild2(this.panelRootNodesForEDocu);
            // Documentation sub-panel at outer row 40. Like the EDocu panel it follows the
            // parts-list radio, not the structure radio.
            this.panelRootNodesForDocumentation = new GuiPanel();
            this.panelRootNodesForDocumentation.setName("panelRootNodesForDocumentation");
            this.panelRootNodesForDocumentation.setDesignResolution(96);
            this.panelRootNodesForDocumentation.applyTranslator(translator);
            this.panelRootNodesForDocumentation.setScaleForResolution(true);
            this.panelRootNodesForDocumentation.setMinimumWidth(10);
            this.panelRootNodesForDocumentation.setMinimumHeight(10);
            this.panelRootNodesForDocumentation.setTitle("!!Startknoten der Dokumentation");
            final LayoutGridBag internalLayoutGridBag13 = new LayoutGridBag();
            this.panelRootNodesForDocumentation.setLayout(internalLayoutGridBag13);
            this.labelRootNodeForDocumentationFromDWK = new GuiLabel();
            this.labelRootNodeForDocumentationFromDWK.setName("labeltRootNodeForDocumentationFromDWK");
            this.labelRootNodeForDocumentationFromDWK.setDesignResolution(96);
            this.labelRootNodeForDocumentationFromDWK.applyTranslator(translator);
            this.labelRootNodeForDocumentationFromDWK.setScaleForResolution(true);
            this.labelRootNodeForDocumentationFromDWK.setMinimumWidth(200);
            this.labelRootNodeForDocumentationFromDWK.setText("!!Aus DWK Projektdatei \u00fcbernehmen:");
            this.labelRootNodeForDocumentationFromDWK.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 10, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 0, 4);
            this.labelRootNodeForDocumentationFromDWK.setConstraints(c);
            this.panelRootNodesForDocumentation.addChild2(this.labelRootNodeForDocumentationFromDWK);
            this.checkBoxRootNodeForDocumentationFromDWK = new CheckBox();
            this.checkBoxRootNodeForDocumentationFromDWK.setName("checkboxRootNodeForDocumentationFromDWK");
            this.checkBoxRootNodeForDocumentationFromDWK.setDesignResolution(96);
            this.checkBoxRootNodeForDocumentationFromDWK.applyTranslator(translator);
            this.checkBoxRootNodeForDocumentationFromDWK.setScaleForResolution(true);
            // Checked before its listener is added, same as the other DWK boxes.
            this.checkBoxRootNodeForDocumentationFromDWK.setSelected4(true);
            this.checkBoxRootNodeForDocumentationFromDWK.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateDocumentationRootState(event);
                }
            });
            c = new GridBagConstraintsData(1, 10, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 0, 4);
            this.checkBoxRootNodeForDocumentationFromDWK.setConstraints(c);
            this.panelRootNodesForDocumentation.addChild2(this.checkBoxRootNodeForDocumentationFromDWK);
            this.labelKKnotenTop = new GuiLabel();
            this.labelKKnotenTop.setName("labelKKnotenTop");
            this.labelKKnotenTop.setDesignResolution(96);
            this.labelKKnotenTop.applyTranslator(translator);
            this.labelKKnotenTop.setScaleForResolution(true);
            this.labelKKnotenTopTooltip = new GuiLabel();
            this.labelKKnotenTopTooltip.setName("OEP1489672");
            this.labelKKnotenTopTooltip.setDesignResolution(96);
            this.labelKKnotenTopTooltip.applyTranslator(translator);
            this.labelKKnotenTopTooltip.setScaleForResolution(true);
            this.labelKKnotenTopTooltip.setText("!!Entspricht dem Startparameter \"k_knoten_top\" mit Verweis auf \"kapitel.k_knoten\"; leer f\u00fcr \"keine Dokumentation\"");
            this.labelKKnotenTop.setTooltipControl(labelKKnotenTopTooltip);
            this.labelKKnotenTop.setText("!!ID f\u00fcr Start-Knoten:");
            this.labelKKnotenTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 20, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 0, 4);
            this.labelKKnotenTop.setConstraints(c);
            this.panelRootNodesForDocumentation.addChild2(this.labelKKnotenTop);
            this.textFieldKKnotenTop = new GuiTextField();
            this.textFieldKKnotenTop.setName("textfieldKKnotenTop");
            this.textFieldKKnotenTop.setDesignResolution(96);
            this.textFieldKKnotenTop.applyTranslator(translator);
            this.textFieldKKnotenTop.setScaleForResolution(true);
            this.textFieldKKnotenTop.setMinimumWidth(200);
            this.textFieldKKnotenTop.setMaximumWidth(400);
            this.labelKKnotenTopDetail = new GuiLabel();
            this.labelKKnotenTopDetail.setName("VHM1489672");
            this.labelKKnotenTopDetail.setDesignResolution(96);
            this.labelKKnotenTopDetail.applyTranslator(translator);
            this.labelKKnotenTopDetail.setScaleForResolution(true);
            this.labelKKnotenTopDetail.setText("!!Entspricht dem Startparameter \"k_knoten_top\" mit Verweis auf \"kapitel.k_knoten\"; leer f\u00fcr \"keine Dokumentation\"");
            this.textFieldKKnotenTop.setTooltipControl(labelKKnotenTopDetail);
            c = new GridBagConstraintsData(1, 20, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 0, 4);
            this.textFieldKKnotenTop.setConstraints(c);
            this.panelRootNodesForDocumentation.addChild2(this.textFieldKKnotenTop);
            this.labelKKNVerTop = new GuiLabel();
            this.labelKKNVerTop.setName("labelKKNVerTop");
            this.labelKKNVerTop.setDesignResolution(96);
            this.labelKKNVerTop.applyTranslator(translator);
            this.labelKKNVerTop.setScaleForResolution(true);
            this.labelKKNVerTopTooltip = new GuiLabel();
            this.labelKKNVerTopTooltip.setName("POP1489672");
            this.labelKKNVerTopTooltip.setDesignResolution(96);
            this.labelKKNVerTopTooltip.applyTranslator(translator);
            this.labelKKNVerTopTooltip.setScaleForResolution(true);
            this.labelKKNVerTopTooltip.setText("!!Entspricht dem Startparameter \"k_knver_top\" mit Verweis auf \"kapitel.k_knver\"");
            this.labelKKNVerTop.setTooltipControl(labelKKNVerTopTooltip);
            this.labelKKNVerTop.setText("!!Version f\u00fcr Start-Knoten:");
            this.labelKKNVerTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // The documentation rows at 20, 30 and 40 use 0 for the third spacing value; only the
            // last row, at 50, uses 4.
            c = new GridBagConstraintsData(0, 30, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 0, 4);
            this.labelKKNVerTop.setConstraints(c);
            this.panelRootNodesForDocumentation.addChild2(this.labelKKNVerTop);
            this.textFieldKKNVerTop = new GuiTextField();
            this.textFieldKKNVerTop.setName("textfieldKKNVerTop");
            this.textFieldKKNVerTop.setDesignResolution(96);
            this.textFieldKKNVerTop.applyTranslator(translator);
            this.textFieldKKNVerTop.setScaleForResolution(true);
            this.textFieldKKNVerTop.setMinimumWidth(200);
            this.textFieldKKNVerTop.setMaximumWidth(400);
            this.labelKKNVerTopDetail = new GuiLabel();
            this.labelKKNVerTopDetail.setName("DHD1489673");
            this.labelKKNVerTopDetail.setDesignResolution(96);
            this.labelKKNVerTopDetail.applyTranslator(translator);
            this.labelKKNVerTopDetail.setScaleForResolution(true);
            this.labelKKNVerTopDetail.setText("!!Entspricht dem Startparameter \"k_knver_top\" mit Verweis auf \"kapitel.k_knver\"");
            this.textFieldKKNVerTop.setTooltipControl(labelKKNVerTopDetail);
            c = new GridBagConstraintsData(1, 30, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 0, 4);
            this.textFieldKKNVerTop.setConstraints(c);
            this.panelRootNodesForDocumentation.addChild2(this.textFieldKKNVerTop);
            this.labelKSprachTop = new GuiLabel();
            this.labelKSprachTop.setName("labelKSprachTop");
            this.labelKSprachTop.setDesignResolution(96);
            this.labelKSprachTop.applyTranslator(translator);
            this.labelKSprachTop.setScaleForResolution(true);
            this.labelKSprachTopTooltip = new GuiLabel();
            this.labelKSprachTopTooltip.setName("IFC1489673");
            this.labelKSprachTopTooltip.setDesignResolution(96);
            this.labelKSprachTopTooltip.applyTranslator(translator);
            this.labelKSprachTopTooltip.setScaleForResolution(true);
            this.labelKSprachTopTooltip.setText("!!Entspricht dem Startparameter \"k_sprach_top\" (z.B. \"en\"); leer f\u00fcr \"aktuelle Dokumentensprache des Benutzers verwenden\"");
            this.labelKSprachTop.setTooltipControl(labelKSprachTopTooltip);
            this.labelKSprachTop.setText("!!Sprache f\u00fcr Start-Knoten:");
            this.labelKSprachTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 40, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 0, 4);
            this.labelKSprachTop.setConstraints(c);
            this.panelRootNodesForDocumentation.addChild2(this.labelKSprachTop);
            this.textFieldKSprachTop = new GuiTextField();
            this.textFieldKSprachTop.setName("textfieldKSprachTop");
            this.textFieldKSprachTop.setDesignResolution(96);
            this.textFieldKSprachTop.applyTranslator(translator);
            this.textFieldKSprachTop.setScaleForResolution(true);
            this.textFieldKSprachTop.setMinimumWidth(200);
            this.textFieldKSprachTop.setMaximumWidth(400);
            this.labelKSprachTopDetail = new GuiLabel();
            this.labelKSprachTopDetail.setName("QWL1489673");
            this.labelKSprachTopDetail.setDesignResolution(96);
            this.labelKSprachTopDetail.applyTranslator(translator);
            this.labelKSprachTopDetail.setScaleForResolution(true);
            this.labelKSprachTopDetail.setText("!!Entspricht dem Startparameter \"k_sprach_top\" (z.B. \"en\"); leer f\u00fcr \"aktuelle Dokumentensprache des Benutzers verwenden\"");
            this.textFieldKSprachTop.setTooltipControl(labelKSprachTopDetail);
            c = new GridBagConstraintsData(1, 40, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 0, 4);
            this.textFieldKSprachTop.setConstraints(c);
            this.panelRootNodesForDocumentation.addChild2(this.textFieldKSprachTop);
            this.labelKLfdnrTop = new GuiLabel();
            this.labelKLfdnrTop.setName("labelKLfdnrTop");
            this.labelKLfdnrTop.setDesignResolution(96);
            this.labelKLfdnrTop.applyTranslator(translator);
            this.labelKLfdnrTop.setScaleForResolution(true);
            this.labelKLfdnrTopTooltip = new GuiLabel();
            this.labelKLfdnrTopTooltip.setName("UJM1489673");
            this.labelKLfdnrTopTooltip.setDesignResolution(96);
            this.labelKLfdnrTopTooltip.applyTranslator(translator);
            this.labelKLfdnrTopTooltip.setScaleForResolution(true);
            this.labelKLfdnrTopTooltip.setText("!!Entspricht dem Startparameter \"k_lfdnr_top\" mit Verweis auf \"kapitel.k_lfdnr\"; darf leer sein");
            this.labelKLfdnrTop.setTooltipControl(labelKLfdnrTopTooltip);
            this.labelKLfdnrTop.setText("!!Laufende Nummer f\u00fcr Start-Knoten:");
            this.labelKLfdnrTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 50, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 4, 4);
            this.labelKLfdnrTop.setConstraints(c);
            this.panelRootNodesForDocumentation.addChild2(this.labelKLfdnrTop);
            this.textFieldKLfdnrTop = new GuiTextField();
            this.textFieldKLfdnrTop.setName("textfieldKLfdnrTop");
            this.textFieldKLfdnrTop.setDesignResolution(96);
            this.textFieldKLfdnrTop.applyTranslator(translator);
            this.textFieldKLfdnrTop.setScaleForResolution(true);
            this.textFieldKLfdnrTop.setMinimumWidth(200);
            this.textFieldKLfdnrTop.setMaximumWidth(400);
            this.labelKLfdnrTopDetail = new GuiLabel();
            this.labelKLfdnrTopDetail.setName("SSG1489674");
            this.labelKLfdnrTopDetail.setDesignResolution(96);
            this.labelKLfdnrTopDetail.applyTranslator(translator);
            this.labelKLfdnrTopDetail.setScaleForResolution(true);
            this.labelKLfdnrTopDetail.setText("!!Entspricht dem Startparameter \"k_lfdnr_top\" mit Verweis auf \"kapitel.k_lfdnr\"; darf leer sein");
            this.textFieldKLfdnrTop.setTooltipControl(labelKLfdnrTopDetail);
            c = new GridBagConstraintsData(1, 50, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 4, 4);
            this.textFieldKLfdnrTop.setConstraints(c);
            this.panelRootNodesForDocumentation.addChild2(this.textFieldKLfdnrTop);
            // Outer row 40, spanning both columns, with 13 as its second spacing value.
            c = new GridBagConstraintsData(0, 40, 2, 1, 0.0D, 0.0D, "c", "h", 5, 13, 0, 0);
            this.panelRootNodesForDocumentation.setConstraints(c);
            this.addChild2(this.panelRootNodesForDocumentation);
            // No listener and no initial selection here; the parts-list radio starts selected. The
            // structure choice is read back only through radioButtonPartsList's state, in
            // saveSettings and updatePartsListState.
            this.radioButtonStructure = new GuiRadioButton();
            this.radioButtonStructure.setName("radiobuttonStructure");
            this.radioButtonStructure.setDesignResolution(96);
            this.radioButtonStructure.applyTranslator(translator);
            this.radioButtonStructure.setScaleForResolution(true);
            this.radioButtonStructure.setMinimumWidth(10);
            this.radioButtonStructure.setMinimumHeight(10);
            this.radioButtonStructure.setText("!!\u00fcber die Katalogstruktur");
            radioButtonStructure.setButtonGroup(buttonGroup);
            // Outer row 100, below all three parts-list sub-panels.
            c = new GridBagConstraintsData(0, 100, 1, 1, 0.0D, 0.0D, "w", "n", 10, 0, 0, 0);
            this.radioButtonStructure.setConstraints(c);
            this.addChild2(this.radioButtonStructure);
            // The only sub-panel enabled while the parts-list radio is not selected.
            this.panelRootNodesForStructure = new GuiPanel();
            this.panelRootNodesForStructure.setName("panelRootNodesForStructure");
            this.panelRootNodesForStructure.setDesignResolution(96);
            this.panelRootNodesForStructure.applyTranslator(translator);
            this.panelRootNodesForStructure.setScaleForResolution(true);
            this.panelRootNodesForStructure.setMinimumWidth(10);
            this.panelRootNodesForStructure.setMinimumHeight(10);
            this.panelRootNodesForStructure.setTitle("!!Startknoten der Katalogstruktur");
            final LayoutGridBag internalLayoutGridBag18 = new LayoutGridBag();
            this.panelRootNodesForStructure.setLayout(internalLayoutGridBag18);
            this.labelRootNodeForStructureFromDWK = new GuiLabel();
            this.labelRootNodeForStructureFromDWK.setName("labeltRootNodeForStructureFromDWK");
            this.labelRootNodeForStructureFromDWK.setDesignResolution(96);
            this.labelRootNodeForStructureFromDWK.applyTranslator(translator);
            this.labelRootNodeForStructureFromDWK.setScaleForResolution(true);
            this.labelRootNodeForStructureFromDWK.setMinimumWidth(200);
            this.labelRootNodeForStructureFromDWK.setText("!!Aus DWK Projektdatei \u00fcbernehmen:");
            this.labelRootNodeForStructureFromDWK.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 10, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 0, 4);
            this.labelRootNodeForStructureFromDWK.setConstraints(c);
            this.panelRootNodesForStructure.addChild2(this.labelRootNodeForStructureFromDWK);
            this.checkBoxRootNodeForStructureFromDWK = new CheckBox();
            this.checkBoxRootNodeForStructureFromDWK.setName("checkboxRootNodeForStructureFromDWK");
            this.checkBoxRootNodeForStructureFromDWK.setDesignResolution(96);
            this.checkBoxRootNodeForStructureFromDWK.applyTranslator(translator);
            this.checkBoxRootNodeForStructureFromDWK.setScaleForResolution(true);
            // Checked before its listener is attached, like the other three DWK boxes.
            this.checkBoxRootNodeForStructureFromDWK.setSelected4(true);
            this.checkBoxRootNodeForStructureFromDWK.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateStructureRootState(event);
                }
            });
            c = new GridBagConstraintsData(1, 10, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 0, 4);
            this.checkBoxRootNodeForStructureFromDWK.setConstraints(c);
            this.panelRootNodesForStructure.addChild2(this.checkBoxRootNodeForStructureFromDWK);
            this.labelSKnotenTop = new GuiLabel();
            this.labelSKnotenTop.setName("labelSKnotenTop");
            this.labelSKnotenTop.setDesignResolution(96);
            this.labelSKnotenTop.applyTranslator(translator);
            this.labelSKnotenTop.setScaleForResolution(true);
            this.labelSKnotenTopTooltip = new GuiLabel();
            this.labelSKnotenTopTooltip.setName("IOK1489674");
            this.labelSKnotenTopTooltip.setDesignResolution(96);
            this.labelSKnotenTopTooltip.applyTranslator(translator);
            this.labelSKnotenTopTooltip.setScaleForResolution(true);
            this.labelSKnotenTopTooltip.setText("!!Entspricht dem Startparameter \"s_knoten_top\" mit Verweis auf \"struct.s_knoten\"");
            this.labelSKnotenTop.setTooltipControl(labelSKnotenTopTooltip);
            this.labelSKnotenTop.setText("!!ID f\u00fcr Start-Knoten:");
            this.labelSKnotenTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 20, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 0, 4);
            this.labelSKnotenTop.setConstraints(c);
            this.panelRootNodesForStructure.addChild2(this.labelSKnotenTop);
            this.textFieldSKnotenTop = new GuiTextField();
            this.textFieldSKnotenTop.setName("textfieldSKnotenTop");
            this.textFieldSKnotenTop.setDesignResolution(96);
            this.textFieldSKnotenTop.applyTranslator(translator);
            this.textFieldSKnotenTop.setScaleForResolution(true);
            this.textFieldSKnotenTop.setMinimumWidth(200);
            this.textFieldSKnotenTop.setMaximumWidth(400);
            this.labelSKnotenTopDetail = new GuiLabel();
            this.labelSKnotenTopDetail.setName("VWO1489675");
            this.labelSKnotenTopDetail.setDesignResolution(96);
            this.labelSKnotenTopDetail.applyTranslator(translator);
            this.labelSKnotenTopDetail.setScaleForResolution(true);
            this.labelSKnotenTopDetail.setText("!!Entspricht dem Startparameter \"s_knoten_top\" mit Verweis auf \"struct.s_knoten\"");
            this.textFieldSKnotenTop.setTooltipControl(labelSKnotenTopDetail);
            c = new GridBagConstraintsData(1, 20, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 0, 4);
            this.textFieldSKnotenTop.setConstraints(c);
            this.panelRootNodesForStructure.addChild2(this.textFieldSKnotenTop);
            this.labelSVerTop = new GuiLabel();
            this.labelSVerTop.setName("labelSVerTop");
            this.labelSVerTop.setDesignResolution(96);
            this.labelSVerTop.applyTranslator(translator);
            this.labelSVerTop.setScaleForResolution(true);
            this.labelSVerTopTooltip = new GuiLabel();
            this.labelSVerTopTooltip.setName("GAV1489675");
            this.labelSVerTopTooltip.setDesignResolution(96);
            this.labelSVerTopTooltip.applyTranslator(translator);
            this.labelSVerTopTooltip.setScaleForResolution(true);
            this.labelSVerTopTooltip.setText("!!Entspricht dem Startparameter \"s_ver_top\" mit Verweis auf \"struct.s_ver\"");
            this.labelSVerTop.setTooltipControl(labelSVerTopTooltip);
            this.labelSVerTop.setText("!!Version f\u00fcr Start-Knoten:");
            this.labelSVerTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            c = new GridBagConstraintsData(0, 30, 1, 1, 0.0D, 0.0D, "e", "n", 4, 4, 4, 4);
            this.labelSVerTop.setConstraints(c);
            this.panelRootNodesForStructure.addChild2(this.labelSVerTop);
            this.textFieldSVerTop = new GuiTextField();
            this.textFieldSVerTop.setName("textfieldSVerTop");
            this.textFieldSVerTop.setDesignResolution(96);
            this.textFieldSVerTop.applyTranslator(translator);
            this.textFieldSVerTop.setScaleForResolution(true);
            this.textFieldSVerTop.setMinimumWidth(200);
            this.textFieldSVerTop.setMaximumWidth(400);
            this.labelSVerTopDetail = new GuiLabel();
            this.labelSVerTopDetail.setName("NOR1489675");
            this.labelSVerTopDetail.setDesignResolution(96);
            this.labelSVerTopDetail.applyTranslator(translator);
            this.labelSVerTopDetail.setScaleForResolution(true);
            this.labelSVerTopDetail.setText("!!Entspricht dem Startparameter \"s_ver_top\" mit Verweis auf \"struct.s_ver\"");
            this.textFieldSVerTop.setTooltipControl(labelSVerTopDetail);
            c = new GridBagConstraintsData(1, 30, 1, 1, 0.0D, 0.0D, "w", "n", 4, 0, 4, 4);
            this.textFieldSVerTop.setConstraints(c);
            this.panelRootNodesForStructure.addChild2(this.textFieldSVerTop);
            // Outer row 110, spanning both columns under the structure radio.
            c = new GridBagConstraintsData(0, 110, 2, 1, 0.0D, 0.0D, "c", "h", 5, 13, 0, 0);
            this.panelRootNodesForStructure.setConstraints(c);
            this.addChild2(this.panelRootNodesForStructure);
            // Validity panel. Its own grid puts the checkbox in column 0 and the label in column
            // 1, both in row 5.
            this.panelCheckRootnodes = new GuiPanel();
            this.panelCheckRootnodes.setName("panelCheckRootnodes");
            this.panelCheckRootnodes.setDesignResolution(96);
            this.panelCheckRootnodes.applyTranslator(translator);
            this.panelCheckRootnodes.setScaleForResolution(true);
            this.panelCheckRootnodes.setMinimumWidth(10);
            this.panelCheckRootnodes.setMinimumHeight(10);
            final LayoutGridBag internalLayoutGridBag17 = new LayoutGridBag();
            internalLayoutGridBag17.setCentered(false);
            this.panelCheckRootnodes.setLayout(internalLayoutGridBag17);
            // The checkbox gets no text; the label in the next column carries it.
            checkBoxCheckRootnodes = new CheckBox();
            checkBoxCheckRootnodes.setName("checkboxCheckRootnodes");
            checkBoxCheckRootnodes.setDesignResolution(96);
            checkBoxCheckRootnodes.applyTranslator(translator);
            checkBoxCheckRootnodes.setScaleForResolution(true);
            checkBoxCheckRootnodes.setMinimumWidth(10);
            checkBoxCheckRootnodes.setMinimumHeight(10);
            // Centre anchor with a first spacing value of 10, the same first value as the label
            // beside it.
            c = new GridBagConstraintsData(0, 5, 1, 1, 0D, 0D, "c", "n", 10, 0, 0, 4);
            checkBoxCheckRootnodes.setConstraints(c);
            panelCheckRootnodes.addChild2(checkBoxCheckRootnodes);

            labelCheckRootnodes = new GuiLabel();
            labelCheckRootnodes.setName("labelCheckRootnodes");
            labelCheckRootnodes.setDesignResolution(96);
            labelCheckRootnodes.applyTranslator(translator);
            labelCheckRootnodes.setScaleForResolution(true);
            labelCheckRootnodes.setMinimumWidth(10);
            labelCheckRootnodes.setMinimumHeight(10);
            labelCheckRootnodes.setText("!!G\u00fcltigkeit der Startknoten \u00fcberpr\u00fcfen");
            c = new GridBagConstraintsData(1, 5, 1, 1, 0.0D, 0.0D, "w", "n", 10, 0, 0, 0);
            labelCheckRootnodes.setConstraints(c);
            this.panelCheckRootnodes.addChild2(labelCheckRootnodes);
            // Added last, but its row number 4 is lower than the parts-list radio's row 10 in the
            // outer grid.
            c = new GridBagConstraintsData(0, 4, 1, 1, 0D, 0D, "w", "n", 0, 0, 0, 0);
            this.panelCheckRootnodes.setConstraints(c);
            this.addChild2(panelCheckRootnodes);
        }

    }
}
