/*
 * Edits FTP connection settings inside a configuration selection dialog. The superclass is given
 * an FtpConfig, a title and a list caption, and this subclass supplies the form, the storage path
 * and the short name. The constructor builds the form with a null translator and then attaches an
 * integer validator to the port field, which needs the form to exist first. showSetting copies an
 * FtpSettings item into the seven inputs and saveSetting copies them back, both through the shared
 * formPanel, so the form must be built before either is called. The nested FormPanel only lays out
 * labels, inputs, a separator line and a filler.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.settings.ftp;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.a.FtpConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.a.FtpSettings;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.IntegerValidator;

public class FtpSettingsPanel extends ConfigSelectionDialog {

    /**
     * The single form read by createSettingsContent, showSetting and saveSetting; each
     * createLayout call replaces it, so controls from an earlier form are no longer read or
     * written.
     */
    protected FormPanel formPanel;


    public FtpSettingsPanel(ConfigurationWindow parent, ConfigBase config, String nameSpace) {
        // A fresh FtpConfig goes to the superclass together with the title and list caption; this
        // class keeps no reference of its own to that config.
        super(parent, config, nameSpace, "!!FTP", false, new FtpConfig(), "!!Konfigurationen:");
        // The layout is built here, before the validator, because installPortValidator reads
        // portField and portLabel from formPanel and would throw a NullPointerException while
        // formPanel is still null.
        createLayout(null);
        installPortValidator();
    }

    private void installPortValidator() {
        // The validator receives the port label's displayed text, so this must run after FormPanel
        // has set that label's text; the second argument is passed through unchanged.
        formPanel.portField.setValidator(new IntegerValidator(formPanel.portLabel.getDisplayText(), true));
    }

    @Override
    public GuiPanel createSettingsContent() {
        // Returns the same instance on each call rather than a new form, so the controls shown by
        // the dialog are the ones showSetting fills and saveSetting reads.
        return formPanel;
    }

    @Override
    public void showSetting(ConfigItem configItem) {
        // The cast throws ClassCastException for any item that is not an FtpSettings, so only FTP
        // items may be passed here.
        FtpSettings settings = (FtpSettings)configItem;
        formPanel.hostField.setText(settings.getHost());
        // The port becomes text through string concatenation; a port of 21 shows as "21".
        formPanel.portField.setText("" + settings.getPort());
        formPanel.userField.setText(settings.getUser());
        // The stored password is unwrapped to plain text so the masked password field can show and
        // edit it.
        formPanel.passwordField.setText(settings.getPassword().getPlainText());
        formPanel.dirField.setText(settings.getDir());
        formPanel.activeModeCheckbox.setSelected(settings.isActive());
        formPanel.debugCheckbox.setSelected(settings.isDebug());
    }

    @Override
    public void saveSetting(ConfigItem configItem) {
        // Mirrors showSetting field by field, with the same cast rule.
        FtpSettings settings = (FtpSettings)configItem;
        settings.setHost(formPanel.hostField.getText());
        // The port is handed over as the raw field text without parsing here; the integer
        // validator installed on the field is the only check made by this class.
        settings.setPort(formPanel.portField.getText());
        settings.setUser(formPanel.userField.getText());
        // The password goes to setPassword as the plain field text, the counterpart of
        // getPlainText used in showSetting.
        settings.setPassword(formPanel.passwordField.getText());
        settings.setDir(formPanel.dirField.getText());
        settings.setActive(formPanel.activeModeCheckbox.isSelected());
        settings.setDebug(formPanel.debugCheckbox.isSelected());

    }

    @Override
    public String defaultPath() {
        // Storage path for these settings; currentName supplies the short name used with it.
        return "dwsettings/transfer/ftp";
    }

    @Override
    protected String currentName() {
        return "ftp";
    }

    @Override
    protected void createLayout(Translator translator) {
        // The translator passed here may be null (the constructor calls createLayout(null)), so
        // FormPanel and every child must accept a null translator.
        formPanel = new FormPanel(translator);
        // Matches the 96 given to every child control, so the form and its controls share one base
        // resolution for scaling.
        formPanel.setDesignResolution(96);
    }

    /**
     * Two-column form, labels in the first column and inputs in the second; its fields are private
     * but read directly by the outer class, which Java allows for an inner class.
     */
    private class FormPanel extends GuiPanel {

        private GuiLabel hostLabel;
        private GuiTextField hostField;

        private GuiLabel portLabel;
        private GuiTextField portField;

        private GuiLabel userLabel;
        private GuiTextField userField;

        private GuiLabel passwordLabel;

        private GuiLabel dirLabel;
        private GuiTextField dirField;

        private GuiLabel modeLabel;
        private CheckBox activeModeCheckbox;

        private GuiLabel debugLabel;
        private CheckBox debugCheckbox;

        /**
         * fillerPanel takes up spare space and separatorPanel draws a thin line above the first
         * row; neither holds data.
         */
        private GuiPanel fillerPanel;
        private GuiPanel separatorPanel;

        /**
         * Declared and created last, yet its constraints carry the same row value (40) as
         * passwordLabel, so it pairs with that label by row value rather than by creation order.
         */
        private GuiTextField passwordField;

        private FormPanel(Translator translator) {
            super();
            // The panel itself also receives the translator, which may be null as noted in
            // createLayout.
            applyTranslator(translator);
            setScaleForResolution(true);

            setLayout(new LayoutGridBag());

            // Every control follows the same sequence: name, design resolution 96, translator,
            // scaling, text or size, constraints, then addChild, so its constraints are set before
            // it is added.
            hostLabel = new GuiLabel();
            hostLabel.setName("labelHostname");
            hostLabel.setDesignResolution(96);
            hostLabel.applyTranslator(translator);
            hostLabel.setScaleForResolution(true);
            hostLabel.setText("!!Servername:");
            hostLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Labels use 0 as the first argument and their input uses 1 with the same row value;
            // row values step by 10 from 10 to 70 and the separator uses 5, so it comes before the
            // host row. The host row's ninth argument is 8, while later rows use 4.
            GridBagConstraintsData gridBagConstraintsData1 = new GridBagConstraintsData(0, 10, 1, 1, 0, 0,
                                                                                        "e",
                                                                                        "n",
                                                                                        8, 0, 0, 4);
            hostLabel.setConstraints(gridBagConstraintsData1);
            addChild(hostLabel);

            hostField = new GuiTextField();
            hostField.setName("textfieldHost");
            hostField.setDesignResolution(96);
            hostField.applyTranslator(translator);
            hostField.setScaleForResolution(true);
            // All five text inputs share a minimum width of 200, giving the input column the same
            // width floor whichever field is widest.
            hostField.setMinimumWidth(200);
            GridBagConstraintsData gridBagConstraintsData2 = new GridBagConstraintsData(1, 10, 1, 1, 0, 0,
                                                                                        "w",
                                                                                        "n",
                                                                                        8, 0, 0, 0);
            hostField.setConstraints(gridBagConstraintsData2);
            addChild(hostField);

            portLabel = new GuiLabel();
            portLabel.setName("labelPort");
            portLabel.setDesignResolution(96);
            portLabel.applyTranslator(translator);
            portLabel.setScaleForResolution(true);
            portLabel.setText("!!Port:");
            portLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // From the port row on, the ninth argument is 4 instead of the host row's 8.
            GridBagConstraintsData gridBagConstraintsData3 = new GridBagConstraintsData(0, 20, 1, 1, 0, 0,
                                                                                        "e",
                                                                                        "n",
                                                                                        4, 0, 0, 4);
            portLabel.setConstraints(gridBagConstraintsData3);
            addChild(portLabel);

            portField = new GuiTextField();
            portField.setName("textfieldPort");
            portField.setDesignResolution(96);
            portField.applyTranslator(translator);
            portField.setScaleForResolution(true);
            portField.setMinimumWidth(200);
            GridBagConstraintsData gridBagConstraintsData4 = new GridBagConstraintsData(1, 20, 1, 1, 0, 0,
                                                                                        "w",
                                                                                        "n",
                                                                                        4, 0, 0, 0);
            portField.setConstraints(gridBagConstraintsData4);
            addChild(portField);

            userLabel = new GuiLabel();
            userLabel.setName("labelUser");
            userLabel.setDesignResolution(96);
            userLabel.applyTranslator(translator);
            userLabel.setScaleForResolution(true);
            userLabel.setText("!!Benutzer:");
            userLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData5 = new GridBagConstraintsData(0, 30, 1, 1, 0, 0,
                                                                                        "e",
                                                                                        "n",
                                                                                        4, 0, 0, 4);
            userLabel.setConstraints(gridBagConstraintsData5);
            addChild(userLabel);


            userField = new GuiTextField();
            userField.setName("textfieldUser");
            userField.setDesignResolution(96);
            userField.applyTranslator(translator);
            userField.setScaleForResolution(true);
            userField.setMinimumWidth(200);
            GridBagConstraintsData gridBagConstraintsData6 = new GridBagConstraintsData(1, 30, 1, 1, 0, 0,
                                                                                        "w",
                                                                                        "n",
                                                                                        4, 0, 0, 0);
            userField.setConstraints(gridBagConstraintsData6);
            addChild(userField);

            passwordLabel = new GuiLabel();
            passwordLabel.setName("labelPassword");
            passwordLabel.setDesignResolution(96);
            passwordLabel.applyTranslator(translator);
            passwordLabel.setScaleForResolution(true);
            // Only the label is added here; its input, passwordField, is created at the end of
            // this constructor.
            passwordLabel.setText("!!Kennwort:");
            passwordLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData7 = new GridBagConstraintsData(0, 40, 1, 1, 0, 0,
                                                                                        "e",
                                                                                        "n",
                                                                                        4, 0, 0, 4);
            passwordLabel.setConstraints(gridBagConstraintsData7);
            addChild(passwordLabel);

            dirLabel = new GuiLabel();
            dirLabel.setName("labelDir");
            dirLabel.setDesignResolution(96);
            dirLabel.applyTranslator(translator);
            dirLabel.setScaleForResolution(true);
            dirLabel.setText("!!Verzeichnis:");
            dirLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData9 = new GridBagConstraintsData(0, 50, 1, 1, 0, 0,
                                                                                        "e",
                                                                                        "n",
                                                                                        4, 0, 0, 4);
            dirLabel.setConstraints(gridBagConstraintsData9);
            addChild(dirLabel);

            dirField = new GuiTextField();
            dirField.setName("textfieldDir");
            dirField.setDesignResolution(96);
            dirField.applyTranslator(translator);
            dirField.setScaleForResolution(true);
            dirField.setMinimumWidth(200);
            GridBagConstraintsData gridBagConstraintsData10 = new GridBagConstraintsData(1, 50, 1, 1, 0, 0,
                                                                                         "w",
                                                                                         "n",
                                                                                         4, 0, 0, 0);
            dirField.setConstraints(gridBagConstraintsData10);
            addChild(dirField);

            modeLabel = new GuiLabel();
            modeLabel.setName("labelMode");
            modeLabel.setDesignResolution(96);
            modeLabel.applyTranslator(translator);
            modeLabel.setScaleForResolution(true);
            modeLabel.setText("!!Aktivmodus:");
            modeLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData11 = new GridBagConstraintsData(0, 60, 1, 1, 0, 0,
                                                                                         "e",
                                                                                         "n",
                                                                                         4, 0, 0, 4);
            modeLabel.setConstraints(gridBagConstraintsData11);
            addChild(modeLabel);

            // The checkboxes get no minimum width, unlike the text fields, and no text of their
            // own; their meaning comes from the label in the same row.
            activeModeCheckbox = new CheckBox();
            activeModeCheckbox.setName("checkboxActiveMode");
            activeModeCheckbox.setDesignResolution(96);
            activeModeCheckbox.applyTranslator(translator);
            activeModeCheckbox.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraintsData12 = new GridBagConstraintsData(1, 60, 1, 1, 0, 0,
                                                                                         "w",
                                                                                         "n",
                                                                                         4, 0, 0, 0);
            activeModeCheckbox.setConstraints(gridBagConstraintsData12);
            addChild(activeModeCheckbox);

            debugLabel = new GuiLabel();
            debugLabel.setName("labelDebug");
            debugLabel.setDesignResolution(96);
            debugLabel.applyTranslator(translator);
            debugLabel.setScaleForResolution(true);
            debugLabel.setText("!!Debug:");
            debugLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData13 = new GridBagConstraintsData(0, 70, 1, 1, 0, 0,
                                                                                         "e",
                                                                                         "n",
                                                                                         4, 0, 0, 4);
            debugLabel.setConstraints(gridBagConstraintsData13);
            addChild(debugLabel);

            debugCheckbox = new CheckBox();
            debugCheckbox.setName("checkboxDebug");
            debugCheckbox.setDesignResolution(96);
            debugCheckbox.applyTranslator(translator);
            debugCheckbox.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraintsData14 = new GridBagConstraintsData(1, 70, 1, 1, 0, 0,
                                                                                         "w",
                                                                                         "n",
                                                                                         4, 0, 0, 0);
            debugCheckbox.setConstraints(gridBagConstraintsData14);
            addChild(debugCheckbox);

            fillerPanel = new GuiPanel();
            fillerPanel.setName("panelFiller");
            fillerPanel.setDesignResolution(96);
            fillerPanel.applyTranslator(translator);
            fillerPanel.setScaleForResolution(true);
            // A 10 by 10 minimum keeps the filler from collapsing to nothing.
            fillerPanel.setMinimumWidth(10);
            fillerPanel.setMinimumHeight(10);

            LayoutBorder layoutBorderFiller = new LayoutBorder();
            fillerPanel.setLayout(layoutBorderFiller);

            // The filler is the only child with nonzero weights (100 and 100) and uses the highest
            // row and column values (500), so under grid-bag weighting it absorbs the spare width
            // and height and keeps the form rows packed together.
            GridBagConstraintsData gridBagConstraintsDataFiller = new GridBagConstraintsData(500, 500, 1, 1, 100, 100,
                                                                                             "c",
                                                                                             "b",
                                                                                             0, 0, 0, 0);
            fillerPanel.setConstraints(gridBagConstraintsDataFiller);
            addChild(fillerPanel);

            separatorPanel = new GuiPanel();
            separatorPanel.setName("panelSep");
            separatorPanel.setDesignResolution(96);
            separatorPanel.applyTranslator(translator);
            separatorPanel.setScaleForResolution(true);
            separatorPanel.setMinimumWidth(10);
            separatorPanel.setMinimumHeight(1);
            // Background and border use the same named colour, so the panel, at least one pixel
            // high, shows as a solid line.
            separatorPanel.setBackgroundColor(new NamedColor("clBtnShadow"));
            separatorPanel.setBorderColor(new NamedColor("clBtnShadow"));

            LayoutBorder layoutBorderForSeparator = new LayoutBorder();
            separatorPanel.setLayout(layoutBorderForSeparator);

            // A width argument of 2 at row value 5 stretches the line across both the label and
            // input columns above the host row.
            GridBagConstraintsData gridBagConstraintsDataSeparator = new GridBagConstraintsData(0, 5, 2, 1, 0,
                                                                                                0,
                                                                                                "c",
                                                                                                "h",
                                                                                                0, 0, 0, 0);
            separatorPanel.setConstraints(gridBagConstraintsDataSeparator);
            addChild(separatorPanel);

            passwordField = new GuiTextField();
            passwordField.setName("textfieldPassword");
            passwordField.setDesignResolution(96);
            passwordField.applyTranslator(translator);
            passwordField.setScaleForResolution(true);
            passwordField.setMinimumWidth(200);
            // The PASSWORD input type masks what is typed; saveSetting still reads the value as
            // plain text through getText.
            passwordField.setInputType(GuiTextField.InputType.PASSWORD);
            GridBagConstraintsData gridBagConstraintsData8 = new GridBagConstraintsData(1, 40, 1, 1, 0, 0,
                                                                                        "w",
                                                                                        "n",
                                                                                        4, 0, 0, 0);
            passwordField.setConstraints(gridBagConstraintsData8);
            addChild(passwordField);
        }
    }
}
