/*
 * Builds an admin configuration panel with one tab that converts a start URL parameter in both
 * directions. The inner ParamEncodingPanel holds two text fields and two buttons. Encode passes
 * the upper field through Utils.encodeParameter into the lower field, and decode passes the lower
 * field through Utils.decodeParameter back into the upper one. The constructor calls createLayout,
 * which stores the inner panel in the field panel; createContent and both handlers read that
 * field. loadSettings and saveSettings are empty, so nothing typed here is kept between instances.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.admin;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.Utils;

public class JeeToolsPanel extends ConfigPanelBase {

    /**
     * Assigned only by createLayout; until then createContent returns null and the handlers could
     * not reach the fields.
     */
    protected ParamEncodingPanel panel;

    public JeeToolsPanel(ConfigurationWindow pParentConfigurationWindow) {
        // While super(...) runs, panel is still null, so any base-class call to createContent
        // during construction would see null.
        super(pParentConfigurationWindow, null, null, "!!JEE Tools", true);
        // The null translator is forwarded to every control's applyTranslator inside
        // ParamEncodingPanel.
        createLayout((Translator) null);
    }

    /**
     * Always returns null, and createSubPanel forwards to it, so sub-panel requests yield null.
     */
    public JeeToolsPanel createPanel(String pId) {
        return null;
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Stores the node in the inherited rootNode field as well as returning it, with an empty
        // id and this panel's title.
        rootNode = new ConfigPanelModel(this, "", false, title);
        return rootNode;
    }

    /**
     * Empty because the two text fields are scratch input and have no config option behind them.
     */
    @Override
    protected void saveSettings() {

    }

    /**
     * Empty for the same reason, so the fields start blank each time a new panel is built.
     */
    @Override
    protected void loadSettings() {

    }

    @Override
    protected GuiPanel createContent() {
        // Returns the instance built in createLayout, not a new one, so repeated calls share one
        // control tree.
        return panel;
    }

    @Override
    public String defaultPath() {
        // Null default path, as this panel reads and writes no configuration.
        return null;
    }


    /**
     * A non-static inner class, so its listeners can call the outer encodeParam and decodeParam,
     * and those methods can read its private text fields through panel.
     */
    private class ParamEncodingPanel extends GuiPanel {

        private GuiTabbedPane tabbedPane;
        private GuiTabbedPaneEntry paramsTab;
        private GuiPanel paramsContent;
        private GuiLabel inputLabel;
        private GuiTextField inputField;
        private GuiButton encodeButton;
        private GuiLabel outputLabel;
        private GuiTextField outputField;
        private GuiButton decodeButton;
        private GuiPanel fillerPanel;

        /**
         * Nests the controls as tabbed pane, then tab entry, then a grid-bag content panel. Every
         * control gets the same translator, design resolution 96 and scaling flag.
         */
        private ParamEncodingPanel(Translator pTranslator) {
            applyTranslator(pTranslator);
            setScaleForResolution(true);

            // The tabbed pane is later added with default BorderConstraints and is this panel's
            // only child.
            setLayout(new LayoutBorder());

            this.tabbedPane = new GuiTabbedPane();
            this.tabbedPane.setName("tabbedpane");
            this.tabbedPane.setDesignResolution(96);
            this.tabbedPane.applyTranslator(pTranslator);
            this.tabbedPane.setScaleForResolution(true);

            this.paramsTab = new GuiTabbedPaneEntry();
            this.paramsTab.setName("tabbedpaneentryStartUrlParameter");
            this.paramsTab.setDesignResolution(96);
            this.paramsTab.applyTranslator(pTranslator);
            this.paramsTab.setScaleForResolution(true);
            this.paramsTab.setTitle("Start URL Parameter");

            this.paramsContent = new GuiPanel();
            this.paramsContent.setName("tabbedpaneentryStartUrlParameter_content");
            this.paramsContent.setDesignResolution(96);
            this.paramsContent.applyTranslator(pTranslator);
            this.paramsContent.setScaleForResolution(true);
            this.paramsContent.setBorderWidth(8);
            // Six controls sit in two rows (label, field, button), with the encode row first and
            // the decode row second. A filler panel follows at the next column and row.
            LayoutGridBag paramsContentLayout = new LayoutGridBag();
            this.paramsContent.setLayout(paramsContentLayout);

            this.inputLabel = new GuiLabel();
            this.inputLabel.setName("label_7");
            this.inputLabel.setDesignResolution(96);
            this.inputLabel.applyTranslator(pTranslator);
            this.inputLabel.setScaleForResolution(true);
            this.inputLabel.setText("!!Parameter unkodiert:");
            // The first two numbers, 0 and 0, are this control's column and row. The second-row
            // controls use 1 as their second number and 4 as the first of the trailing four
            // numbers.
            GridBagConstraintsData inputLabelGridBagConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 4);
            this.inputLabel.setConstraints(inputLabelGridBagConstraints);
            this.paramsContent.addChild2(this.inputLabel);

            this.inputField = new GuiTextField();
            this.inputField.setName("textfieldInputParam");
            this.inputField.setDesignResolution(96);
            this.inputField.applyTranslator(pTranslator);
            this.inputField.setScaleForResolution(true);
            // Same 300 to 400 width range as the output field, so both fields have matching width
            // limits.
            this.inputField.setMinimumWidth(300);
            this.inputField.setMaximumWidth(400);
            GridBagConstraintsData inputFieldGridBagConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 4);
            this.inputField.setConstraints(inputFieldGridBagConstraints);
            this.paramsContent.addChild2(this.inputField);

            this.encodeButton = new GuiButton();
            this.encodeButton.setName("btnEncodeParam");
            this.encodeButton.setDesignResolution(96);
            this.encodeButton.applyTranslator(pTranslator);
            this.encodeButton.setScaleForResolution(true);
            this.encodeButton.setText("Encode Parameter");
            // Reacts only to "actionPerformedEvent" and hands the event straight to the outer
            // encodeParam.
            this.encodeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    encodeParam(event);
                }
            });
            GridBagConstraintsData encodeButtonGridBagConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            this.encodeButton.setConstraints(encodeButtonGridBagConstraints);
            this.paramsContent.addChild2(this.encodeButton);

            this.outputLabel = new GuiLabel();
            this.outputLabel.setName("label_8");
            this.outputLabel.setDesignResolution(96);
            this.outputLabel.applyTranslator(pTranslator);
            this.outputLabel.setScaleForResolution(true);
            this.outputLabel.setText("!!Parameter kodiert:");
            // Unlike the top-row label, this one uses "e" as its first letter argument, with 4 in
            // the same slot as the second-row field and button.
            GridBagConstraintsData outputLabelGridBagConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            this.outputLabel.setConstraints(outputLabelGridBagConstraints);
            this.paramsContent.addChild2(this.outputLabel);

            this.outputField = new GuiTextField();
            this.outputField.setName("textfieldOutputParam");
            this.outputField.setDesignResolution(96);
            this.outputField.applyTranslator(pTranslator);
            this.outputField.setScaleForResolution(true);
            this.outputField.setMinimumWidth(300);
            this.outputField.setMaximumWidth(400);
            GridBagConstraintsData outputFieldGridBagConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 4);
            this.outputField.setConstraints(outputFieldGridBagConstraints);
            this.paramsContent.addChild2(this.outputField);

            this.decodeButton = new GuiButton();
            this.decodeButton.setName("btnDecodeParameter");
            this.decodeButton.setDesignResolution(96);
            this.decodeButton.applyTranslator(pTranslator);
            this.decodeButton.setScaleForResolution(true);
            this.decodeButton.setText("Decode Parameter");
            // Mirrors the encode listener but calls decodeParam.
            this.decodeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    decodeParam(event);
                }
            });
            GridBagConstraintsData decodeButtonGridBagConstraints = new GridBagConstraintsData(2, 1, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 0);
            this.decodeButton.setConstraints(decodeButtonGridBagConstraints);
            this.paramsContent.addChild2(this.decodeButton);

            this.fillerPanel = new GuiPanel();
            this.fillerPanel.setName("fillerPanel");
            this.fillerPanel.setDesignResolution(96);
            this.fillerPanel.applyTranslator(pTranslator);
            this.fillerPanel.setScaleForResolution(true);
            this.fillerPanel.setMinimumWidth(10);
            this.fillerPanel.setMinimumHeight(10);
            LayoutBorder fillerPanelLayout = new LayoutBorder();
            this.fillerPanel.setLayout(fillerPanelLayout);
            // The only child with non-zero weights (100.0 in both directions). In a grid bag it
            // therefore takes up the spare space, which keeps the six controls together.
            GridBagConstraintsData fillerPanelGridBagConstraints = new GridBagConstraintsData(3, 2, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            this.fillerPanel.setConstraints(fillerPanelGridBagConstraints);
            this.paramsContent.addChild2(this.fillerPanel);

            // Children are attached bottom-up: content into the tab, the tab into the pane, then
            // the pane into this panel.
            this.paramsTab.addChild2(this.paramsContent);
            this.tabbedPane.addChild2(this.paramsTab);
            BorderConstraints tabbedPaneConstraints = new BorderConstraints();
            this.tabbedPane.setConstraints(tabbedPaneConstraints);
            addChild2(this.tabbedPane);
        }
    }

    private void encodeParam(ControlEvent event) {
        // Reads only the input field and overwrites the output field; the input text stays as
        // typed.
        panel.outputField.setText(Utils.encodeParameter(panel.inputField.getText()));
    }

    private void decodeParam(ControlEvent event) {
        // Works in the opposite direction and overwrites the input field. Encoding then decoding
        // puts decodeParameter(encodeParameter(x)) back into the input field.
        panel.inputField.setText(Utils.decodeParameter(panel.outputField.getText()));
    }

    @Override
    protected void createLayout(Translator pTranslationHandler) {
        // Each call builds a fresh control tree and replaces the previous panel reference.
        this.panel = new ParamEncodingPanel(pTranslationHandler);
        panel.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String pId) {
        // Returns whatever createPanel returns, which is null.
        return createPanel(pId);
    }
}
