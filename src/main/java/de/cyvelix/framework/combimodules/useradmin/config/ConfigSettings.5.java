package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.awt.Color;

/**
 * The user administration settings page. The form layout is built by the inner ConfigFormPanel.
 */
public class ConfigSettings extends ConfigPanelBase {

    // Builds the form controls of the settings page; the sections are ordered by their grid rows.
    private class ConfigFormPanel extends GuiPanel {

        private final GuiLabel labelDbAlias;
        private final GuiPanel panelDb;
        private final GuiComboBox<Object> comboboxDbAlias;
        private final GuiButton dbButton;
        private final GuiPanel exportImportPanel;
        private final GuiLabel exportDbFileLabel;
        private final GuiFileChooserTextfield exportDirChooser;
        private final GuiButton exportDatabaseButton;
        private final GuiLabel importDbFileLabel;
        private final GuiFileChooserTextfield importDirChooser;
        private final GuiButton importDatabaseButton;
        private final GuiSeparator dbPartSeparator;
        private final GuiLabel dbPartTitle;
        private final GuiSeparator passwordPoliciesSeparator;
        private final GuiLabel passwordPoliciesPartTitle;
        private final GuiLabel passwordPoliciesConfigurationLabel;
        private final GuiPanel passwordPoliciesConfigurationPanel;
        private final GuiComboBox<Object> defaultPolicyCombobox;
        private final GuiButton configPoliciesButton;
        private final GuiLabel passwordPoliciesUpdateUsersLabel;
        private final GuiLabel passwordPoliciesSenderMailLabel;
        private final GuiButton passwordPoliciesUpdateUsersButton;
        private final GuiTextField passwordPoliciesSenderMailTextfield;
        private final GuiLabel passwordPoliciesMailhostLabel;
        private final GuiPanel passwordPoliciesMailhostPanel;
        private final GuiComboBox<Object> passwordPoliciesMailhostCombobox;
        private final GuiButton passwordPoliciesMailhostButton;
        private final GuiLabel passwordPoliciesTestModeLabel;
        private final CheckBox passwordPoliciesTestModeCheckbox;
        private final GuiLabel passwordForgottenFeatureTitle;
        private final GuiSeparator passwordForgottenFeatureSeparator;
        private final GuiLabel passwordForgottenFeatureLabel;
        private final CheckBox passwordForgottenFeatureCheckbox;
        private final GuiPanel passwordForgottenHtmlTemplatePanel;
        private final GuiLabel newsPartTitle;
        private final GuiSeparator newsPartSeparator;
        private final GuiLabel newsAvailableLabel;
        private final CheckBox newsAvailableCheckbox;
        private final GuiLabel userCreationPartTitle;
        private final GuiSeparator userCreationPartSeparator;
        private final GuiLabel userCreationAccessDataMailOperationModeLabel;
        private final GuiRadioButton userCreationMailDisabledRadiobutton;
        private final GuiRadioButton userCreationMailAskByDialogRadiobutton;
        private final GuiRadioButton userCreationMailManualByCheckboxRadiobutton;
        private final GuiRadioButton userCreationMailAlwaysRadiobutton;
        private final GuiLabel userCreationMailSenderMailLabel;
        private final GuiTextField userCreationMailSenderMailTextField;
        private final GuiLabel userCreationMailMailhostLabel;
        private final GuiPanel userCreationMailMailhostPanel;
        private final GuiComboBox<Object> userCreationMailhostCombobox;
        private final GuiButton userCreationMailhostButton;
        private final GuiLabel userCreationMailSubjectLabel;
        private final GuiLabel userCreationMailUseDefaultLabel;
        private final CheckBox userCreationMailUseDefaultCheckbox;
        private final GuiLabel userCreationMailUseMinimumModeLabel;
        private final CheckBox userCreationMailUseMinimumModeCheckbox;
        private final GuiLabel userCreationMailShowConfirmationMessageBoxLabel;
        private final CheckBox userCreationMailShowConfirmationMessageBoxCheckbox;
        private final MultiLangEdit userCreationMailSubjectTextfield;
        private final GuiButton userCreationEditMailTextButton;
        private final GuiPanel userCreateMailHtmlTemplatePanel;
        private final GuiLabel activationInfoPartTitle;
        private final GuiSeparator activationInfoPartSeparator;
        private final GuiLabel activationInfoMailSenderMailLabel;
        private final GuiTextField activationInfoMailSenderMailTextField;
        private final GuiLabel activationInfoMailMailhostLabel;
        private final GuiPanel activationInfoMailMailhostPanel;
        private final GuiComboBox<Object> activationInfoMailhostCombobox;
        private final GuiButton activationInfoMailhostButton;
        private final GuiLabel activationInfoMailSubjectLabel;
        private final MultiLangEdit activationInfoMailSubjectTextfield;
        private final GuiButton activationInfoEditMailTextButton;
        private final GuiPanel activationInfoHtmlTemplatePanel;
        private final GuiLabel propertyPartTitle;
        private final GuiSeparator propertyPartSeparator;
        private final GuiLabel propertyRightscopeOrgAdminLabel;
        private final GuiComboBox<Object> propertyRightscopeOrgAdminCombobox;
        private final GuiLabel propertiesVisibleForOrgAdminLabel;
        private final CheckBox propertiesVisibleForOrgAdminCheckbox;
        private final GuiLabel labelShowNewsAfterLogin;
        private final CheckBox checkboxShowNewsAfterLogin;
        private final GuiLabel labelNewsMailHost;
        private final GuiPanel panelNewsMailHost;
        private final GuiComboBox<Object> comboboxNewsMailHost;
        private final GuiButton buttonNewsMailHost;
        private final GuiPanel newsHtmlTemplatePanel;
        private final GuiLabel labelNewsMailHostSenderAddress;
        private final GuiTextField textfieldNewsMailHostSenderAddress;
        private final GuiLabel labelNewsMailSubject;
        private final MultiLangEdit multilangeditNewsMailSubject;
        private final GuiLabel labelNewsAlwaysUnread;
        private final CheckBox checkboxNewsAlwaysUnread;
        private final GuiLabel labelNewsEmailSettings;
        private final CheckBox checkboxNewsEmailSettings;
        private final GuiLabel userDataPartTitle;
        private final GuiSeparator userDataPartSeparator;
        private final GuiLabel userDataEmailMandatoryLabel;
        private final CheckBox userDataEmailMandatoryCheckbox;
        private final GuiTextArea userDataEmailMandatoryHintTextArea;
        private final GuiLabel activationInfoMailAvailableLabel;
        private final CheckBox activationInfoMailAvailableCheckbox;
        private final GuiLabel userDataAnonymizationTitle;
        private final GuiSeparator userDataAnonymizationSeparator;
        private final GuiLabel anonymizationExplanationLabel;
        private final GuiLabel anonymizationDummyMailLabel;
        private final GuiTextField anonymizationDummyMailTextField;
        private final GuiLabel anonymizingPropertiesLabel;
        private final GuiLabel anonymizationTrackingLabel;
        private final GuiLabel anonymizationOrganisationLabel;
        private final CheckBox anonymizationTrackingCheckbox;
        private final GuiLabel userDataEmailFeaturesActivatableLabel;

        /**
         * Every control is created once, assigned to its field and added in one pass. Each gets a
         * name, the panel's translator, 96 as generation resolution and resolution scaling, so the
         * pixel sizes below are given for 96 dpi.
         */
        private ConfigFormPanel(Translator translator) {
            // The translator, scaling and border are set on the panel before any child is added.
            setTranslator(translator);
            setScaleForResolution(true);
            setBorderWidth(0);
            // The root grid holds two columns: labels in column 0, controls in column 1. Titles,
            // separators and template panels span both.
            LayoutGridBag rootLayout = new LayoutGridBag();
            rootLayout.setCentered(false);
            setLayout(rootLayout);
            labelDbAlias = new GuiLabel();
            labelDbAlias.setName("labelDbAlias");
            labelDbAlias.setGenerationDpi(96);
            labelDbAlias.setTranslator(translator);
            labelDbAlias.setScaleForResolution(true);
            labelDbAlias.setText("!!Konfiguration:");
            labelDbAlias.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Rows in the root grid are sparse and grouped by section: database in the 90s,
            // password policies from 190, password forgotten from 334, news from 399, user
            // creation mail from 500, activation mail from 550, properties from 700, user data
            // from 800, anonymization from 900 and auto login from 964. Screen order follows these
            // row numbers, not the order of the addChild calls. A new control therefore needs a
            // free row inside its own section's range.
            GridBagConstraintsData cell2 = new GridBagConstraintsData(0, 97, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelDbAlias.setConstraints(cell2);
            addChild(labelDbAlias);
            panelDb = new GuiPanel();
            panelDb.setName("panelDb");
            panelDb.setGenerationDpi(96);
            panelDb.setTranslator(translator);
            panelDb.setScaleForResolution(true);
            panelDb.setMinimumWidth(10);
            panelDb.setMinimumHeight(10);
            LayoutGridBag dbLayout = new LayoutGridBag();
            dbLayout.setCentered(false);
            panelDb.setLayout(dbLayout);
            comboboxDbAlias = new GuiComboBox<Object>();
            comboboxDbAlias.setName("comboboxDbAlias");
            comboboxDbAlias.setGenerationDpi(96);
            comboboxDbAlias.setTranslator(translator);
            comboboxDbAlias.setScaleForResolution(true);
            // Equal minimum and maximum widths fix the alias combobox at 200, whatever the fill of
            // its parent cell.
            comboboxDbAlias.setMinimumWidth(200);
            comboboxDbAlias.setMaximumWidth(200);
            // Inside panelDb the combobox sits in column 0 anchored west and the button in column
            // 1 anchored east. All insets are zero, so the two abut.
            GridBagConstraintsData cell4 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            comboboxDbAlias.setConstraints(cell4);
            panelDb.addChild(comboboxDbAlias);
            dbButton = new GuiButton();
            dbButton.setName("dbButton");
            dbButton.setGenerationDpi(96);
            dbButton.setTranslator(translator);
            dbButton.setScaleForResolution(true);
            // The 21x21 cap matches the minimum height of 21 given to the directory choosers.
            dbButton.setMaximumWidth(21);
            dbButton.setMaximumHeight(21);
            dbButton.setMnemonicEnabled(true);
            dbButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // The database icon button shares the 21x21 icon pattern of the mail host buttons but
            // sits in a grid panel beside the combobox, not in a border panel.
            dbButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    openDbConnectionsDialog(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell5 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);
            dbButton.setConstraints(cell5);
            panelDb.addChild(dbButton);
            // panelDb fills column 1 at row 97. Its last inset is 0, while other control cells use
            // 4.
            GridBagConstraintsData cell6 = new GridBagConstraintsData(1, 97, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
            panelDb.setConstraints(cell6);
            addChild(panelDb);
            exportImportPanel = new GuiPanel();
            exportImportPanel.setName("exportImportPanel");
            exportImportPanel.setGenerationDpi(96);
            exportImportPanel.setTranslator(translator);
            exportImportPanel.setScaleForResolution(true);
            // This title is the only text in the form set without the leading "!!" that all other
            // texts carry.
            exportImportPanel.setTitle("Export/Import");
            // Centering is switched off for the root, panelDb and password-forgotten grids, but
            // not set for this inner grid.
            LayoutGridBag exportLayout = new LayoutGridBag();
            exportImportPanel.setLayout(exportLayout);
            exportDbFileLabel = new GuiLabel();
            exportDbFileLabel.setName("exportDBFileLabel");
            exportDbFileLabel.setGenerationDpi(96);
            exportDbFileLabel.setTranslator(translator);
            exportDbFileLabel.setScaleForResolution(true);
            exportDbFileLabel.setMinimumWidth(10);
            exportDbFileLabel.setMinimumHeight(10);
            exportDbFileLabel.setText("!!Verzeichnis für Export:");
            exportDbFileLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // The export label fills horizontally while the import label uses fill "n". Both
            // anchor "e" in column 0.
            GridBagConstraintsData cell8 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e", "h", 4, 0, 0, 4);
            exportDbFileLabel.setConstraints(cell8);
            exportImportPanel.addChild(exportDbFileLabel);
            exportDirChooser = new GuiFileChooserTextfield();
            // The registered name is "exportFileChooserField", not the field name; the import
            // chooser uses "importFileChooserField".
            exportDirChooser.setName("exportFileChooserField");
            exportDirChooser.setGenerationDpi(96);
            exportDirChooser.setTranslator(translator);
            exportDirChooser.setScaleForResolution(true);
            // The choosers' 200x21 minimum matches the width of the fixed alias combobox and the
            // height cap of the icon buttons.
            exportDirChooser.setMinimumWidth(200);
            exportDirChooser.setMinimumHeight(21);
            // Inner rows run 1, 3, 4 and 5: export directory, export button, import directory,
            // import button. Row 2 is empty, and column 0 is empty beside the buttons, so each
            // button sits under its chooser.
            GridBagConstraintsData cell9 = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            exportDirChooser.setConstraints(cell9);
            exportImportPanel.addChild(exportDirChooser);
            exportDatabaseButton = new GuiButton();
            exportDatabaseButton.setName("exportDatabaseButton");
            exportDatabaseButton.setGenerationDpi(96);
            exportDatabaseButton.setTranslator(translator);
            exportDatabaseButton.setScaleForResolution(true);
            // Both database buttons have a minimum width of 170, so export and import render at
            // the same width.
            exportDatabaseButton.setMinimumWidth(170);
            exportDatabaseButton.setMnemonicEnabled(true);
            exportDatabaseButton.setText("!!Datenbank exportieren");
            exportDatabaseButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onExportClick(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell10 = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            exportDatabaseButton.setConstraints(cell10);
            exportImportPanel.addChild(exportDatabaseButton);
            importDbFileLabel = new GuiLabel();
            importDbFileLabel.setName("importDBFileLabel");
            importDbFileLabel.setGenerationDpi(96);
            importDbFileLabel.setTranslator(translator);
            importDbFileLabel.setScaleForResolution(true);
            importDbFileLabel.setMinimumWidth(10);
            importDbFileLabel.setMinimumHeight(10);
            importDbFileLabel.setText("!!Verzeichnis für Import:");
            importDbFileLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell11 = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            importDbFileLabel.setConstraints(cell11);
            exportImportPanel.addChild(importDbFileLabel);
            importDirChooser = new GuiFileChooserTextfield();
            importDirChooser.setName("importFileChooserField");
            importDirChooser.setGenerationDpi(96);
            importDirChooser.setTranslator(translator);
            importDirChooser.setScaleForResolution(true);
            importDirChooser.setMinimumWidth(200);
            importDirChooser.setMinimumHeight(21);
            GridBagConstraintsData cell12 = new GridBagConstraintsData(1, 4, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            importDirChooser.setConstraints(cell12);
            exportImportPanel.addChild(importDirChooser);
            importDatabaseButton = new GuiButton();
            importDatabaseButton.setName("importDatabaseButton");
            importDatabaseButton.setGenerationDpi(96);
            importDatabaseButton.setTranslator(translator);
            importDatabaseButton.setScaleForResolution(true);
            importDatabaseButton.setMinimumWidth(170);
            importDatabaseButton.setMnemonicEnabled(true);
            importDatabaseButton.setText("!!Datenbank importieren");
            importDatabaseButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onImportClick(actionPerformedEvent);
                }
            });
            // A third inset of 3 on the last inner row is the only nonzero value in that slot
            // within this panel. It leaves space above the box's lower edge.
            GridBagConstraintsData cell13 = new GridBagConstraintsData(1, 5, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 3, 4);
            importDatabaseButton.setConstraints(cell13);
            exportImportPanel.addChild(importDatabaseButton);
            // The box spans both root columns at row 99, below the alias row at 97, so it runs
            // under the label and control columns alike.
            GridBagConstraintsData cell14 = new GridBagConstraintsData(0, 99, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
            exportImportPanel.setConstraints(cell14);
            addChild(exportImportPanel);
            dbPartSeparator = new GuiSeparator();
            dbPartSeparator.setName("dbPartSeparator");
            dbPartSeparator.setGenerationDpi(96);
            dbPartSeparator.setTranslator(translator);
            dbPartSeparator.setScaleForResolution(true);
            // This separator is the only root cell with a nonzero horizontal weight (100.0); every
            // other cell uses 0.0. Extra width in the root grid is therefore handed to the two
            // columns this separator spans.
            GridBagConstraintsData cell15 = new GridBagConstraintsData(0, 96, 2, 1, 100.0, 0.0, "w", "h", 4, 0, 4, 0);
            dbPartSeparator.setConstraints(cell15);
            addChild(dbPartSeparator);
            dbPartTitle = new GuiLabel();
            dbPartTitle.setName("dbPartTitle");
            dbPartTitle.setGenerationDpi(96);
            dbPartTitle.setTranslator(translator);
            dbPartTitle.setScaleForResolution(true);
            dbPartTitle.setMinimumWidth(10);
            dbPartTitle.setMinimumHeight(10);
            dbPartTitle.setFontStyle(DWFontStyle.BOLD);
            dbPartTitle.setText("!!Datenbank");
            // Title 95, separator 96, alias row 97 and the export/import box at 99 form the
            // database section. Row 98 is unused.
            GridBagConstraintsData cell16 = new GridBagConstraintsData(0, 95, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            dbPartTitle.setConstraints(cell16);
            addChild(dbPartTitle);
            passwordPoliciesSeparator = new GuiSeparator();
            passwordPoliciesSeparator.setName("passwordPoliciesSeparator");
            passwordPoliciesSeparator.setGenerationDpi(96);
            passwordPoliciesSeparator.setTranslator(translator);
            passwordPoliciesSeparator.setScaleForResolution(true);
            // This separator is at row 191, one below the policies title at 190, and uses the same
            // span, fill and inset pattern as the other separators.
            GridBagConstraintsData cell17 = new GridBagConstraintsData(0, 191, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            passwordPoliciesSeparator.setConstraints(cell17);
            addChild(passwordPoliciesSeparator);
            passwordPoliciesPartTitle = new GuiLabel();
            passwordPoliciesPartTitle.setName("passwordPoliciesPartTitle");
            passwordPoliciesPartTitle.setGenerationDpi(96);
            passwordPoliciesPartTitle.setTranslator(translator);
            passwordPoliciesPartTitle.setScaleForResolution(true);
            passwordPoliciesPartTitle.setMinimumWidth(10);
            passwordPoliciesPartTitle.setMinimumHeight(10);
            passwordPoliciesPartTitle.setFontStyle(DWFontStyle.BOLD);
            passwordPoliciesPartTitle.setText("!!Kennwortrichtlinien");
            // Every section title has a lower row than its separator (here 190 above 191). Titles
            // also use 8 as their first inset instead of the usual 4, which gives extra space
            // before a new section starts.
            GridBagConstraintsData cell18 = new GridBagConstraintsData(0, 190, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            passwordPoliciesPartTitle.setConstraints(cell18);
            addChild(passwordPoliciesPartTitle);
            passwordPoliciesConfigurationLabel = new GuiLabel();
            passwordPoliciesConfigurationLabel.setName("passwordPoliciesConfigurationLabel");
            passwordPoliciesConfigurationLabel.setGenerationDpi(96);
            passwordPoliciesConfigurationLabel.setTranslator(translator);
            passwordPoliciesConfigurationLabel.setScaleForResolution(true);
            passwordPoliciesConfigurationLabel.setText("!!Standardrichtlinie:");
            passwordPoliciesConfigurationLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell19 = new GridBagConstraintsData(0, 192, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordPoliciesConfigurationLabel.setConstraints(cell19);
            addChild(passwordPoliciesConfigurationLabel);
            passwordPoliciesConfigurationPanel = new GuiPanel();
            passwordPoliciesConfigurationPanel.setName("passwordPoliciesConfigurationPanel");
            passwordPoliciesConfigurationPanel.setGenerationDpi(96);
            passwordPoliciesConfigurationPanel.setTranslator(translator);
            passwordPoliciesConfigurationPanel.setScaleForResolution(true);
            passwordPoliciesConfigurationPanel.setMinimumWidth(10);
            passwordPoliciesConfigurationPanel.setMinimumHeight(10);
            // The policy combobox is added with default BorderConstraints and the button is pinned
            // "east". The combobox takes the width the capped 21x21 button leaves. The mail host
            // panels and the auto login panel follow the same pattern.
            LayoutBorder borderLayout1 = new LayoutBorder();
            passwordPoliciesConfigurationPanel.setLayout(borderLayout1);
            defaultPolicyCombobox = new GuiComboBox<Object>();
            defaultPolicyCombobox.setName("defaultPolicyCombobox");
            defaultPolicyCombobox.setGenerationDpi(96);
            defaultPolicyCombobox.setTranslator(translator);
            defaultPolicyCombobox.setScaleForResolution(true);
            // The policy combobox has a minimum width of 200, while the mail host comboboxes use
            // 10 and rely on their cell's horizontal fill to widen.
            defaultPolicyCombobox.setMinimumWidth(200);
            defaultPolicyCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints1 = new BorderConstraints();
            defaultPolicyCombobox.setConstraints(borderConstraints1);
            passwordPoliciesConfigurationPanel.addChild(defaultPolicyCombobox);
            configPoliciesButton = new GuiButton();
            configPoliciesButton.setName("configPoliciesButton");
            configPoliciesButton.setGenerationDpi(96);
            configPoliciesButton.setTranslator(translator);
            configPoliciesButton.setScaleForResolution(true);
            configPoliciesButton.setMaximumWidth(21);
            configPoliciesButton.setMaximumHeight(21);
            configPoliciesButton.setMnemonicEnabled(true);
            configPoliciesButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            configPoliciesButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onPasswordPolicyClick(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints2 = new BorderConstraints();
            borderConstraints2.setPosition("east");
            configPoliciesButton.setConstraints(borderConstraints2);
            passwordPoliciesConfigurationPanel.addChild(configPoliciesButton);
            GridBagConstraintsData cell20 = new GridBagConstraintsData(1, 192, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordPoliciesConfigurationPanel.setConstraints(cell20);
            addChild(passwordPoliciesConfigurationPanel);
            passwordPoliciesUpdateUsersLabel = new GuiLabel();
            passwordPoliciesUpdateUsersLabel.setName("passwordPoliciesUpdateUsersLabel");
            passwordPoliciesUpdateUsersLabel.setGenerationDpi(96);
            passwordPoliciesUpdateUsersLabel.setTranslator(translator);
            passwordPoliciesUpdateUsersLabel.setScaleForResolution(true);
            // All labels share column 0, so a grid column is as wide as its widest cell. This long
            // label sets the width of the label column for every section on the page.
            passwordPoliciesUpdateUsersLabel.setText("!!Obige Richtlinie für alle bestehenden Benutzer übernehmen:");
            passwordPoliciesUpdateUsersLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell21 = new GridBagConstraintsData(0, 193, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordPoliciesUpdateUsersLabel.setConstraints(cell21);
            addChild(passwordPoliciesUpdateUsersLabel);
            passwordPoliciesSenderMailLabel = new GuiLabel();
            passwordPoliciesSenderMailLabel.setName("passwordPoliciesSenderMailLabel");
            passwordPoliciesSenderMailLabel.setGenerationDpi(96);
            passwordPoliciesSenderMailLabel.setTranslator(translator);
            passwordPoliciesSenderMailLabel.setScaleForResolution(true);
            passwordPoliciesSenderMailLabel.setText("!!Absender (E-Mail-Adresse):");
            passwordPoliciesSenderMailLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // The policy mail rows jump from 193 to 300, 320 and 330. All of them stay below the
            // policies title at 190 and above the password-forgotten title at 334, which keeps
            // them in the policies section.
            GridBagConstraintsData cell22 = new GridBagConstraintsData(0, 300, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordPoliciesSenderMailLabel.setConstraints(cell22);
            addChild(passwordPoliciesSenderMailLabel);
            passwordPoliciesUpdateUsersButton = new GuiButton();
            passwordPoliciesUpdateUsersButton.setName("passwordPoliciesUpdateUsersButton");
            passwordPoliciesUpdateUsersButton.setGenerationDpi(96);
            passwordPoliciesUpdateUsersButton.setTranslator(translator);
            passwordPoliciesUpdateUsersButton.setScaleForResolution(true);
            // The apply-to-all button shares row 193 with its label at column 0, one row below the
            // default policy at 192.
            passwordPoliciesUpdateUsersButton.setMinimumWidth(100);
            passwordPoliciesUpdateUsersButton.setMinimumHeight(10);
            passwordPoliciesUpdateUsersButton.setMnemonicEnabled(true);
            passwordPoliciesUpdateUsersButton.setText("!!Richtlinie übernehmen");
            // The button in row 193 runs onApplyPolicyToAllClicked. The label beside it says it
            // applies the policy above to all existing users.
            passwordPoliciesUpdateUsersButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onApplyPolicyToAllClicked(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell23 = new GridBagConstraintsData(1, 193, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            passwordPoliciesUpdateUsersButton.setConstraints(cell23);
            addChild(passwordPoliciesUpdateUsersButton);
            passwordPoliciesSenderMailTextfield = new GuiTextField();
            passwordPoliciesSenderMailTextfield.setName("passwordPoliciesSenderMailTextfield");
            passwordPoliciesSenderMailTextfield.setGenerationDpi(96);
            passwordPoliciesSenderMailTextfield.setTranslator(translator);
            passwordPoliciesSenderMailTextfield.setScaleForResolution(true);
            passwordPoliciesSenderMailTextfield.setMinimumWidth(200);
            passwordPoliciesSenderMailTextfield.setMinimumHeight(10);
            GridBagConstraintsData cell24 = new GridBagConstraintsData(1, 300, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordPoliciesSenderMailTextfield.setConstraints(cell24);
            addChild(passwordPoliciesSenderMailTextfield);
            passwordPoliciesMailhostLabel = new GuiLabel();
            passwordPoliciesMailhostLabel.setName("passwordPoliciesMailhostLabel");
            passwordPoliciesMailhostLabel.setGenerationDpi(96);
            passwordPoliciesMailhostLabel.setTranslator(translator);
            passwordPoliciesMailhostLabel.setScaleForResolution(true);
            passwordPoliciesMailhostLabel.setText("!!Mailserver-Konfiguration:");
            passwordPoliciesMailhostLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 320 follows the policy sender at 300. The gap leaves room for more policy mail
            // settings.
            GridBagConstraintsData cell25 = new GridBagConstraintsData(0, 320, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordPoliciesMailhostLabel.setConstraints(cell25);
            addChild(passwordPoliciesMailhostLabel);
            passwordPoliciesMailhostPanel = new GuiPanel();
            passwordPoliciesMailhostPanel.setName("passwordPoliciesMailhostPanel");
            passwordPoliciesMailhostPanel.setGenerationDpi(96);
            passwordPoliciesMailhostPanel.setTranslator(translator);
            passwordPoliciesMailhostPanel.setScaleForResolution(true);
            passwordPoliciesMailhostPanel.setMinimumWidth(10);
            passwordPoliciesMailhostPanel.setMinimumHeight(10);
            // This is the border-layout pair again: the combobox has no position set and the icon
            // button sits "east".
            LayoutBorder borderLayout2 = new LayoutBorder();
            passwordPoliciesMailhostPanel.setLayout(borderLayout2);
            passwordPoliciesMailhostCombobox = new GuiComboBox<Object>();
            passwordPoliciesMailhostCombobox.setName("passwordPoliciesMailhostCombobox");
            passwordPoliciesMailhostCombobox.setGenerationDpi(96);
            passwordPoliciesMailhostCombobox.setTranslator(translator);
            passwordPoliciesMailhostCombobox.setScaleForResolution(true);
            passwordPoliciesMailhostCombobox.setMinimumWidth(10);
            passwordPoliciesMailhostCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints3 = new BorderConstraints();
            passwordPoliciesMailhostCombobox.setConstraints(borderConstraints3);
            passwordPoliciesMailhostPanel.addChild(passwordPoliciesMailhostCombobox);
            passwordPoliciesMailhostButton = new GuiButton();
            passwordPoliciesMailhostButton.setName("passwordPoliciesMailhostButton");
            passwordPoliciesMailhostButton.setGenerationDpi(96);
            passwordPoliciesMailhostButton.setTranslator(translator);
            passwordPoliciesMailhostButton.setScaleForResolution(true);
            passwordPoliciesMailhostButton.setMaximumWidth(21);
            passwordPoliciesMailhostButton.setMaximumHeight(21);
            passwordPoliciesMailhostButton.setMnemonicEnabled(true);
            passwordPoliciesMailhostButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Each mail host button has its own handler. Policies call openPolicyMailHostDialog,
            // user creation calls onMailSettingsClick, activation calls onTransferSettingsClick,
            // news calls openEmailHostAliasDialog and password forgotten calls
            // openPwForgottenMailHostDialog. Copying a section means picking the matching handler,
            // not one derived from the field name.
            passwordPoliciesMailhostButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    openPolicyMailHostDialog(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints4 = new BorderConstraints();
            borderConstraints4.setPosition("east");
            passwordPoliciesMailhostButton.setConstraints(borderConstraints4);
            passwordPoliciesMailhostPanel.addChild(passwordPoliciesMailhostButton);
            GridBagConstraintsData cell26 = new GridBagConstraintsData(1, 320, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordPoliciesMailhostPanel.setConstraints(cell26);
            addChild(passwordPoliciesMailhostPanel);
            passwordPoliciesTestModeLabel = new GuiLabel();
            passwordPoliciesTestModeLabel.setName("passwordPoliciesTestModeLabel");
            passwordPoliciesTestModeLabel.setGenerationDpi(96);
            passwordPoliciesTestModeLabel.setTranslator(translator);
            passwordPoliciesTestModeLabel.setScaleForResolution(true);
            passwordPoliciesTestModeLabel.setText("!!Testmodus (Tage werden als Stunden gezählt):");
            passwordPoliciesTestModeLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 330 is the last row of the policy section. The password-forgotten title follows
            // at 334.
            GridBagConstraintsData cell27 = new GridBagConstraintsData(0, 330, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordPoliciesTestModeLabel.setConstraints(cell27);
            addChild(passwordPoliciesTestModeLabel);
            // No change listener is attached to the test mode checkbox.
            passwordPoliciesTestModeCheckbox = new CheckBox();
            passwordPoliciesTestModeCheckbox.setName("passwordPoliciesTestModeCheckbox");
            passwordPoliciesTestModeCheckbox.setGenerationDpi(96);
            passwordPoliciesTestModeCheckbox.setTranslator(translator);
            passwordPoliciesTestModeCheckbox.setScaleForResolution(true);
            passwordPoliciesTestModeCheckbox.setMinimumWidth(10);
            passwordPoliciesTestModeCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell28 = new GridBagConstraintsData(1, 330, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordPoliciesTestModeCheckbox.setConstraints(cell28);
            addChild(passwordPoliciesTestModeCheckbox);
            passwordForgottenFeatureTitle = new GuiLabel();
            passwordForgottenFeatureTitle.setName("passwordForgottenFeatureTitle");
            passwordForgottenFeatureTitle.setGenerationDpi(96);
            passwordForgottenFeatureTitle.setTranslator(translator);
            passwordForgottenFeatureTitle.setScaleForResolution(true);
            passwordForgottenFeatureTitle.setMinimumWidth(10);
            passwordForgottenFeatureTitle.setMinimumHeight(10);
            passwordForgottenFeatureTitle.setFontStyle(DWFontStyle.BOLD);
            passwordForgottenFeatureTitle.setText("!!Passwort-Vergessen-Feature");
            GridBagConstraintsData cell29 = new GridBagConstraintsData(0, 334, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            passwordForgottenFeatureTitle.setConstraints(cell29);
            addChild(passwordForgottenFeatureTitle);
            passwordForgottenFeatureSeparator = new GuiSeparator();
            passwordForgottenFeatureSeparator.setName("passwordForgottenFeatureSeparator");
            passwordForgottenFeatureSeparator.setGenerationDpi(96);
            passwordForgottenFeatureSeparator.setTranslator(translator);
            passwordForgottenFeatureSeparator.setScaleForResolution(true);
            // The separator is at 335, one row below the title at 334, and the feature checkbox
            // follows at 340.
            GridBagConstraintsData cell30 = new GridBagConstraintsData(0, 335, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            passwordForgottenFeatureSeparator.setConstraints(cell30);
            addChild(passwordForgottenFeatureSeparator);
            passwordForgottenFeatureLabel = new GuiLabel();
            passwordForgottenFeatureLabel.setName("passwordForgottenFeatureLabel");
            passwordForgottenFeatureLabel.setGenerationDpi(96);
            passwordForgottenFeatureLabel.setTranslator(translator);
            passwordForgottenFeatureLabel.setScaleForResolution(true);
            passwordForgottenFeatureLabel.setText("!!Passwort-Vergessen-Feature verfügbar:");
            passwordForgottenFeatureLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell31 = new GridBagConstraintsData(0, 340, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordForgottenFeatureLabel.setConstraints(cell31);
            addChild(passwordForgottenFeatureLabel);
            passwordForgottenFeatureCheckbox = new CheckBox();
            passwordForgottenFeatureCheckbox.setName("passwordForgottenFeatureCheckbox");
            passwordForgottenFeatureCheckbox.setGenerationDpi(96);
            passwordForgottenFeatureCheckbox.setTranslator(translator);
            passwordForgottenFeatureCheckbox.setScaleForResolution(true);
            passwordForgottenFeatureCheckbox.setMinimumWidth(10);
            passwordForgottenFeatureCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell32 = new GridBagConstraintsData(1, 340, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordForgottenFeatureCheckbox.setConstraints(cell32);
            addChild(passwordForgottenFeatureCheckbox);
            passwordForgottenHtmlTemplatePanel = new GuiPanel();
            passwordForgottenHtmlTemplatePanel.setName("passwordForgottenHtmlTemplatePanel");
            passwordForgottenHtmlTemplatePanel.setGenerationDpi(96);
            passwordForgottenHtmlTemplatePanel.setTranslator(translator);
            passwordForgottenHtmlTemplatePanel.setScaleForResolution(true);
            passwordForgottenHtmlTemplatePanel.setMinimumWidth(10);
            passwordForgottenHtmlTemplatePanel.setMinimumHeight(10);
            // This template panel uses a grid layout, while the user creation, activation and news
            // template panels use border layouts.
            LayoutGridBag forgottenLayout = new LayoutGridBag();
            forgottenLayout.setCentered(false);
            passwordForgottenHtmlTemplatePanel.setLayout(forgottenLayout);
            // The template panel spans both columns at row 345, centred, with fill "h" and zero
            // insets. It gets no children in this constructor but declares a 10x10 minimum.
            GridBagConstraintsData cell34 = new GridBagConstraintsData(0, 345, 2, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            passwordForgottenHtmlTemplatePanel.setConstraints(cell34);
            addChild(passwordForgottenHtmlTemplatePanel);
            newsPartTitle = new GuiLabel();
            newsPartTitle.setName("newsPartTitle");
            newsPartTitle.setGenerationDpi(96);
            newsPartTitle.setTranslator(translator);
            newsPartTitle.setScaleForResolution(true);
            newsPartTitle.setMinimumWidth(10);
            newsPartTitle.setMinimumHeight(10);
            newsPartTitle.setFontStyle(DWFontStyle.BOLD);
            newsPartTitle.setText("!!Nachrichten");
            GridBagConstraintsData cell35 = new GridBagConstraintsData(0, 399, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            newsPartTitle.setConstraints(cell35);
            addChild(newsPartTitle);
            newsPartSeparator = new GuiSeparator();
            newsPartSeparator.setName("newsPartSeparator");
            newsPartSeparator.setGenerationDpi(96);
            newsPartSeparator.setTranslator(translator);
            newsPartSeparator.setScaleForResolution(true);
            // The news separator is at 400, directly under the title at 399. The first option row
            // is 430.
            GridBagConstraintsData cell36 = new GridBagConstraintsData(0, 400, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            newsPartSeparator.setConstraints(cell36);
            addChild(newsPartSeparator);
            newsAvailableLabel = new GuiLabel();
            newsAvailableLabel.setName("newsAvailableLabel");
            newsAvailableLabel.setGenerationDpi(96);
            newsAvailableLabel.setTranslator(translator);
            newsAvailableLabel.setScaleForResolution(true);
            newsAvailableLabel.setText("!!Nachrichtensystem verfügbar:");
            newsAvailableLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell37 = new GridBagConstraintsData(0, 430, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            newsAvailableLabel.setConstraints(cell37);
            addChild(newsAvailableLabel);
            newsAvailableCheckbox = new CheckBox();
            newsAvailableCheckbox.setName("newsAvailableCheckbox");
            newsAvailableCheckbox.setGenerationDpi(96);
            newsAvailableCheckbox.setTranslator(translator);
            newsAvailableCheckbox.setScaleForResolution(true);
            newsAvailableCheckbox.setMinimumWidth(10);
            newsAvailableCheckbox.setMinimumHeight(10);
            // "News available" calls onRightsSelectionChanged, while the news e-mail checkbox
            // calls onRightsOptionChanged. The two news switches are handled by different methods.
            newsAvailableCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onRightsSelectionChanged(onChangeEvent);
                }
            });
            GridBagConstraintsData cell38 = new GridBagConstraintsData(1, 430, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            newsAvailableCheckbox.setConstraints(cell38);
            addChild(newsAvailableCheckbox);
            userCreationPartTitle = new GuiLabel();
            userCreationPartTitle.setName("userCreationPartTitle");
            userCreationPartTitle.setGenerationDpi(96);
            userCreationPartTitle.setTranslator(translator);
            userCreationPartTitle.setScaleForResolution(true);
            userCreationPartTitle.setMinimumWidth(10);
            userCreationPartTitle.setMinimumHeight(10);
            userCreationPartTitle.setFontStyle(DWFontStyle.BOLD);
            // The title itself carries the plain-text password note for this whole section.
            userCreationPartTitle.setText("!!E-Mail bei Benutzeranlage oder Passwortänderung (Vorsicht: Passwörter werden im Klartext versendet)");
            GridBagConstraintsData cell39 = new GridBagConstraintsData(0, 500, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            userCreationPartTitle.setConstraints(cell39);
            addChild(userCreationPartTitle);
            userCreationPartSeparator = new GuiSeparator();
            userCreationPartSeparator.setName("userCreationPartSepertator");
            userCreationPartSeparator.setGenerationDpi(96);
            userCreationPartSeparator.setTranslator(translator);
            userCreationPartSeparator.setScaleForResolution(true);
            // Row 510 leaves 501 to 509 free between the title at 500 and the separator. The first
            // option row is 520.
            GridBagConstraintsData cell40 = new GridBagConstraintsData(0, 510, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            userCreationPartSeparator.setConstraints(cell40);
            addChild(userCreationPartSeparator);
            userCreationAccessDataMailOperationModeLabel = new GuiLabel();
            userCreationAccessDataMailOperationModeLabel.setName("userCreationAccessDataMailOperationModeLabel");
            userCreationAccessDataMailOperationModeLabel.setGenerationDpi(96);
            userCreationAccessDataMailOperationModeLabel.setTranslator(translator);
            userCreationAccessDataMailOperationModeLabel.setScaleForResolution(true);
            userCreationAccessDataMailOperationModeLabel.setMinimumWidth(10);
            userCreationAccessDataMailOperationModeLabel.setMinimumHeight(10);
            userCreationAccessDataMailOperationModeLabel.setText("!!E-Mail bei Benutzeranlage oder Passwortänderung:");
            userCreationAccessDataMailOperationModeLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // This label's insets (0, 4, 0, 0) match the first radio button's (0, 4, 0, 4) at row
            // 520, so the label lines up with the first option. The following options at 521 to
            // 523 add a first inset of 4.
            GridBagConstraintsData cell41 = new GridBagConstraintsData(0, 520, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 0, 0);
            userCreationAccessDataMailOperationModeLabel.setConstraints(cell41);
            addChild(userCreationAccessDataMailOperationModeLabel);
            userCreationMailDisabledRadiobutton = new GuiRadioButton();
            userCreationMailDisabledRadiobutton.setName("userCreationMailDisabledRadiobutton");
            userCreationMailDisabledRadiobutton.setGenerationDpi(96);
            userCreationMailDisabledRadiobutton.setTranslator(translator);
            userCreationMailDisabledRadiobutton.setScaleForResolution(true);
            userCreationMailDisabledRadiobutton.setMinimumWidth(10);
            userCreationMailDisabledRadiobutton.setMinimumHeight(10);
            userCreationMailDisabledRadiobutton.setText("!!Deaktiviert");
            // Disabled is selected before any listener is attached to this button, so the initial
            // selection does not run refreshOptionStates. Moving setSelected below
            // addEventListener would fire the handler while later controls are still null.
            userCreationMailDisabledRadiobutton.setSelected(true);
            // All four mode buttons call refreshOptionStates on change, so switching mode from any
            // button refreshes the dependent controls the same way.
            userCreationMailDisabledRadiobutton.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    refreshOptionStates(onChangeEvent);
                }
            });
            // The mode options occupy rows 520 to 523 in column 1 only. Column 0 stays empty under
            // the label at 520.
            GridBagConstraintsData cell42 = new GridBagConstraintsData(1, 520, 1, 1, 0.0, 0.0, "w", "n", 0, 4, 0, 4);
            userCreationMailDisabledRadiobutton.setConstraints(cell42);
            addChild(userCreationMailDisabledRadiobutton);
            userCreationMailAskByDialogRadiobutton = new GuiRadioButton();
            userCreationMailAskByDialogRadiobutton.setName("userCreationMailAskByDialogRadiobutton");
            userCreationMailAskByDialogRadiobutton.setGenerationDpi(96);
            userCreationMailAskByDialogRadiobutton.setTranslator(translator);
            userCreationMailAskByDialogRadiobutton.setScaleForResolution(true);
            userCreationMailAskByDialogRadiobutton.setMinimumWidth(10);
            userCreationMailAskByDialogRadiobutton.setMinimumHeight(10);
            userCreationMailAskByDialogRadiobutton.setText("!!Nach jeder Benutzeranlage oder Passwortänderung nachfragen");
            userCreationMailAskByDialogRadiobutton.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    refreshOptionStates(onChangeEvent);
                }
            });
            // Rows 521, 522 and 523 follow the first option in display order. Changing the order
            // means renumbering these rows, not moving the code.
            GridBagConstraintsData cell43 = new GridBagConstraintsData(1, 521, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 4);
            userCreationMailAskByDialogRadiobutton.setConstraints(cell43);
            addChild(userCreationMailAskByDialogRadiobutton);
            userCreationMailManualByCheckboxRadiobutton = new GuiRadioButton();
            userCreationMailManualByCheckboxRadiobutton.setName("userCreationMailManualByCheckboxRadiobutton");
            userCreationMailManualByCheckboxRadiobutton.setGenerationDpi(96);
            userCreationMailManualByCheckboxRadiobutton.setTranslator(translator);
            userCreationMailManualByCheckboxRadiobutton.setScaleForResolution(true);
            userCreationMailManualByCheckboxRadiobutton.setMinimumWidth(10);
            userCreationMailManualByCheckboxRadiobutton.setMinimumHeight(10);
            userCreationMailManualByCheckboxRadiobutton.setText("!!Manuell per Checkbox im Benutzerbearbeitungsfenster");
            userCreationMailManualByCheckboxRadiobutton.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    refreshOptionStates(onChangeEvent);
                }
            });
            GridBagConstraintsData cell44 = new GridBagConstraintsData(1, 522, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 4);
            userCreationMailManualByCheckboxRadiobutton.setConstraints(cell44);
            addChild(userCreationMailManualByCheckboxRadiobutton);
            userCreationMailAlwaysRadiobutton = new GuiRadioButton();
            userCreationMailAlwaysRadiobutton.setName("userCreationMailAlwayRadiobutton");
            userCreationMailAlwaysRadiobutton.setGenerationDpi(96);
            userCreationMailAlwaysRadiobutton.setTranslator(translator);
            userCreationMailAlwaysRadiobutton.setScaleForResolution(true);
            userCreationMailAlwaysRadiobutton.setMinimumWidth(10);
            userCreationMailAlwaysRadiobutton.setMinimumHeight(10);
            userCreationMailAlwaysRadiobutton.setText("!!Immer ohne Nachfrage");
            userCreationMailAlwaysRadiobutton.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    refreshOptionStates(onChangeEvent);
                }
            });
            GridBagConstraintsData cell45 = new GridBagConstraintsData(1, 523, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 4);
            userCreationMailAlwaysRadiobutton.setConstraints(cell45);
            addChild(userCreationMailAlwaysRadiobutton);
            userCreationMailSenderMailLabel = new GuiLabel();
            userCreationMailSenderMailLabel.setName("userCreationMailSenderMailLabel");
            userCreationMailSenderMailLabel.setGenerationDpi(96);
            userCreationMailSenderMailLabel.setTranslator(translator);
            userCreationMailSenderMailLabel.setScaleForResolution(true);
            userCreationMailSenderMailLabel.setText("!!Absender (E-Mail-Adresse):");
            userCreationMailSenderMailLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell46 = new GridBagConstraintsData(0, 530, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailSenderMailLabel.setConstraints(cell46);
            addChild(userCreationMailSenderMailLabel);
            userCreationMailSenderMailTextField = new GuiTextField();
            userCreationMailSenderMailTextField.setName("userCreationMailSenderMailTextField");
            userCreationMailSenderMailTextField.setGenerationDpi(96);
            userCreationMailSenderMailTextField.setTranslator(translator);
            userCreationMailSenderMailTextField.setScaleForResolution(true);
            userCreationMailSenderMailTextField.setMinimumWidth(200);
            userCreationMailSenderMailTextField.setMinimumHeight(10);
            GridBagConstraintsData cell47 = new GridBagConstraintsData(1, 530, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            userCreationMailSenderMailTextField.setConstraints(cell47);
            addChild(userCreationMailSenderMailTextField);
            userCreationMailMailhostLabel = new GuiLabel();
            userCreationMailMailhostLabel.setName("userCreationMailMailhostLabel");
            userCreationMailMailhostLabel.setGenerationDpi(96);
            userCreationMailMailhostLabel.setTranslator(translator);
            userCreationMailMailhostLabel.setScaleForResolution(true);
            userCreationMailMailhostLabel.setText("!!Mailserver-Konfiguration:");
            userCreationMailMailhostLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell48 = new GridBagConstraintsData(0, 531, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailMailhostLabel.setConstraints(cell48);
            addChild(userCreationMailMailhostLabel);
            userCreationMailMailhostPanel = new GuiPanel();
            userCreationMailMailhostPanel.setName("userCreationMailMailhostPanel");
            userCreationMailMailhostPanel.setGenerationDpi(96);
            userCreationMailMailhostPanel.setTranslator(translator);
            userCreationMailMailhostPanel.setScaleForResolution(true);
            userCreationMailMailhostPanel.setMinimumWidth(10);
            userCreationMailMailhostPanel.setMinimumHeight(10);
            LayoutBorder borderLayout3 = new LayoutBorder();
            userCreationMailMailhostPanel.setLayout(borderLayout3);
            userCreationMailhostCombobox = new GuiComboBox<Object>();
            userCreationMailhostCombobox.setName("userCreationMailhostCombobox");
            userCreationMailhostCombobox.setGenerationDpi(96);
            userCreationMailhostCombobox.setTranslator(translator);
            userCreationMailhostCombobox.setScaleForResolution(true);
            userCreationMailhostCombobox.setMinimumWidth(10);
            userCreationMailhostCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints5 = new BorderConstraints();
            userCreationMailhostCombobox.setConstraints(borderConstraints5);
            userCreationMailMailhostPanel.addChild(userCreationMailhostCombobox);
            userCreationMailhostButton = new GuiButton();
            userCreationMailhostButton.setName("userCreationMailhostButton");
            userCreationMailhostButton.setGenerationDpi(96);
            userCreationMailhostButton.setTranslator(translator);
            userCreationMailhostButton.setScaleForResolution(true);
            userCreationMailhostButton.setMaximumWidth(21);
            userCreationMailhostButton.setMaximumHeight(21);
            userCreationMailhostButton.setMnemonicEnabled(true);
            userCreationMailhostButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // User creation mail settings go through onMailSettingsClick, not a handler named
            // after the mail host.
            userCreationMailhostButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onMailSettingsClick(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints6 = new BorderConstraints();
            borderConstraints6.setPosition("east");
            userCreationMailhostButton.setConstraints(borderConstraints6);
            userCreationMailMailhostPanel.addChild(userCreationMailhostButton);
            GridBagConstraintsData cell49 = new GridBagConstraintsData(1, 531, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            userCreationMailMailhostPanel.setConstraints(cell49);
            addChild(userCreationMailMailhostPanel);
            userCreationMailSubjectLabel = new GuiLabel();
            userCreationMailSubjectLabel.setName("userCreationMailSubjectLabel");
            userCreationMailSubjectLabel.setGenerationDpi(96);
            userCreationMailSubjectLabel.setTranslator(translator);
            userCreationMailSubjectLabel.setScaleForResolution(true);
            userCreationMailSubjectLabel.setMinimumWidth(10);
            userCreationMailSubjectLabel.setMinimumHeight(10);
            userCreationMailSubjectLabel.setText("!!Betreff:");
            userCreationMailSubjectLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell50 = new GridBagConstraintsData(0, 540, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailSubjectLabel.setConstraints(cell50);
            addChild(userCreationMailSubjectLabel);
            userCreationMailUseDefaultLabel = new GuiLabel();
            userCreationMailUseDefaultLabel.setName("userCreationMailUseDefaultLabel");
            userCreationMailUseDefaultLabel.setGenerationDpi(96);
            userCreationMailUseDefaultLabel.setTranslator(translator);
            userCreationMailUseDefaultLabel.setScaleForResolution(true);
            userCreationMailUseDefaultLabel.setMinimumWidth(10);
            userCreationMailUseDefaultLabel.setMinimumHeight(10);
            userCreationMailUseDefaultLabel.setText("!!Standard Mail-Text verwenden:");
            userCreationMailUseDefaultLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 538 sits below the confirmation row at 533 and above the minimal-mode row at 539
            // and the subject row at 540. The subject label created just before this one still
            // renders after it.
            GridBagConstraintsData cell51 = new GridBagConstraintsData(0, 538, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailUseDefaultLabel.setConstraints(cell51);
            addChild(userCreationMailUseDefaultLabel);
            userCreationMailUseDefaultCheckbox = new CheckBox();
            userCreationMailUseDefaultCheckbox.setName("userCreationMailUseDefaultCheckbox");
            userCreationMailUseDefaultCheckbox.setGenerationDpi(96);
            userCreationMailUseDefaultCheckbox.setTranslator(translator);
            userCreationMailUseDefaultCheckbox.setScaleForResolution(true);
            userCreationMailUseDefaultCheckbox.setMinimumWidth(10);
            userCreationMailUseDefaultCheckbox.setMinimumHeight(10);
            // Toggling "use default text" calls updateMailFieldsEnabled.
            userCreationMailUseDefaultCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    updateMailFieldsEnabled(onChangeEvent);
                }
            });
            GridBagConstraintsData cell52 = new GridBagConstraintsData(1, 538, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            userCreationMailUseDefaultCheckbox.setConstraints(cell52);
            addChild(userCreationMailUseDefaultCheckbox);
            userCreationMailUseMinimumModeLabel = new GuiLabel();
            userCreationMailUseMinimumModeLabel.setName("userCreationMailUseMinimumModeLabel");
            userCreationMailUseMinimumModeLabel.setGenerationDpi(96);
            userCreationMailUseMinimumModeLabel.setTranslator(translator);
            userCreationMailUseMinimumModeLabel.setScaleForResolution(true);
            userCreationMailUseMinimumModeLabel.setMinimumWidth(10);
            userCreationMailUseMinimumModeLabel.setMinimumHeight(10);
            userCreationMailUseMinimumModeLabel.setText("!!Minimal Modus verwenden (E-Mail mit nur BN und PW):");
            userCreationMailUseMinimumModeLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 539 is the last option row before the subject at 540.
            GridBagConstraintsData cell53 = new GridBagConstraintsData(0, 539, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailUseMinimumModeLabel.setConstraints(cell53);
            addChild(userCreationMailUseMinimumModeLabel);
            // No listener is attached to the minimal mode checkbox. Only "use default text" calls
            // updateMailFieldsEnabled.
            userCreationMailUseMinimumModeCheckbox = new CheckBox();
            userCreationMailUseMinimumModeCheckbox.setName("userCreationMailUseMinimumModeCheckbox");
            userCreationMailUseMinimumModeCheckbox.setGenerationDpi(96);
            userCreationMailUseMinimumModeCheckbox.setTranslator(translator);
            userCreationMailUseMinimumModeCheckbox.setScaleForResolution(true);
            userCreationMailUseMinimumModeCheckbox.setMinimumWidth(10);
            userCreationMailUseMinimumModeCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell54 = new GridBagConstraintsData(1, 539, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            userCreationMailUseMinimumModeCheckbox.setConstraints(cell54);
            addChild(userCreationMailUseMinimumModeCheckbox);
            userCreationMailShowConfirmationMessageBoxLabel = new GuiLabel();
            userCreationMailShowConfirmationMessageBoxLabel.setName("userCreationMailShowConfirmationMessageBoxLabel");
            userCreationMailShowConfirmationMessageBoxLabel.setGenerationDpi(96);
            userCreationMailShowConfirmationMessageBoxLabel.setTranslator(translator);
            userCreationMailShowConfirmationMessageBoxLabel.setScaleForResolution(true);
            userCreationMailShowConfirmationMessageBoxLabel.setMinimumWidth(10);
            userCreationMailShowConfirmationMessageBoxLabel.setMinimumHeight(10);
            userCreationMailShowConfirmationMessageBoxLabel.setText("!!Bestätigung nach Senden anzeigen:");
            userCreationMailShowConfirmationMessageBoxLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 533 places the confirmation option directly below the mail host row at 531,
            // before the default-text and minimal-mode rows.
            GridBagConstraintsData cell55 = new GridBagConstraintsData(0, 533, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userCreationMailShowConfirmationMessageBoxLabel.setConstraints(cell55);
            addChild(userCreationMailShowConfirmationMessageBoxLabel);
            userCreationMailShowConfirmationMessageBoxCheckbox = new CheckBox();
            userCreationMailShowConfirmationMessageBoxCheckbox.setName("userCreationMailShowConfirmationMessageBoxCheckbox");
            userCreationMailShowConfirmationMessageBoxCheckbox.setGenerationDpi(96);
            userCreationMailShowConfirmationMessageBoxCheckbox.setTranslator(translator);
            userCreationMailShowConfirmationMessageBoxCheckbox.setScaleForResolution(true);
            userCreationMailShowConfirmationMessageBoxCheckbox.setMinimumWidth(10);
            userCreationMailShowConfirmationMessageBoxCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell56 = new GridBagConstraintsData(1, 533, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            userCreationMailShowConfirmationMessageBoxCheckbox.setConstraints(cell56);
            addChild(userCreationMailShowConfirmationMessageBoxCheckbox);
            userCreationMailSubjectTextfield = new MultiLangEdit();
            userCreationMailSubjectTextfield.setName("userCreationMailSubjectTextfield");
            userCreationMailSubjectTextfield.setGenerationDpi(96);
            userCreationMailSubjectTextfield.setTranslator(translator);
            userCreationMailSubjectTextfield.setScaleForResolution(true);
            userCreationMailSubjectTextfield.setMinimumWidth(10);
            userCreationMailSubjectTextfield.setMinimumHeight(10);
            // Color(255, 255, 255, 0) has alpha 0, so the background is fully transparent and the
            // white RGB values have no visible effect.
            userCreationMailSubjectTextfield.setBackgroundColor(new Color(255, 255, 255, 0));
            GridBagConstraintsData cell57 = new GridBagConstraintsData(1, 540, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            userCreationMailSubjectTextfield.setConstraints(cell57);
            addChild(userCreationMailSubjectTextfield);
            userCreationEditMailTextButton = new GuiButton();
            userCreationEditMailTextButton.setName("userCreationEditMailTextButton");
            userCreationEditMailTextButton.setGenerationDpi(96);
            userCreationEditMailTextButton.setTranslator(translator);
            userCreationEditMailTextButton.setScaleForResolution(true);
            userCreationEditMailTextButton.setMinimumWidth(100);
            userCreationEditMailTextButton.setMinimumHeight(10);
            userCreationEditMailTextButton.setMnemonicEnabled(true);
            userCreationEditMailTextButton.setText("!!E-Mail Text konfigurieren");
            // The user creation text button calls onEditSecondaryText, while the activation text
            // button calls onEditPrimaryText. The handler names do not follow the section order on
            // screen.
            userCreationEditMailTextButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onEditSecondaryText(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell58 = new GridBagConstraintsData(1, 541, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            userCreationEditMailTextButton.setConstraints(cell58);
            addChild(userCreationEditMailTextButton);
            userCreateMailHtmlTemplatePanel = new GuiPanel();
            userCreateMailHtmlTemplatePanel.setName("userCreateMailHtmlTemplatePanel");
            userCreateMailHtmlTemplatePanel.setGenerationDpi(96);
            userCreateMailHtmlTemplatePanel.setTranslator(translator);
            userCreateMailHtmlTemplatePanel.setScaleForResolution(true);
            userCreateMailHtmlTemplatePanel.setMinimumWidth(10);
            userCreateMailHtmlTemplatePanel.setMinimumHeight(10);
            LayoutBorder borderLayout4 = new LayoutBorder();
            userCreateMailHtmlTemplatePanel.setLayout(borderLayout4);
            // The user creation template spans both columns at row 545, after the text button at
            // 541.
            GridBagConstraintsData cell59 = new GridBagConstraintsData(0, 545, 2, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            userCreateMailHtmlTemplatePanel.setConstraints(cell59);
            addChild(userCreateMailHtmlTemplatePanel);
            activationInfoPartTitle = new GuiLabel();
            activationInfoPartTitle.setName("activationInfoPartTitle");
            activationInfoPartTitle.setGenerationDpi(96);
            activationInfoPartTitle.setTranslator(translator);
            activationInfoPartTitle.setScaleForResolution(true);
            activationInfoPartTitle.setMinimumWidth(10);
            activationInfoPartTitle.setMinimumHeight(10);
            activationInfoPartTitle.setFontStyle(DWFontStyle.BOLD);
            activationInfoPartTitle.setText("!!E-Mail bei Aktivierung");
            GridBagConstraintsData cell60 = new GridBagConstraintsData(0, 550, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            activationInfoPartTitle.setConstraints(cell60);
            addChild(activationInfoPartTitle);
            activationInfoPartSeparator = new GuiSeparator();
            activationInfoPartSeparator.setName("activationInfoPartSepertator");
            activationInfoPartSeparator.setGenerationDpi(96);
            activationInfoPartSeparator.setTranslator(translator);
            activationInfoPartSeparator.setScaleForResolution(true);
            // Row 560 is ten rows under the title at 550, like the user creation separator. The
            // first option row is 570.
            GridBagConstraintsData cell61 = new GridBagConstraintsData(0, 560, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            activationInfoPartSeparator.setConstraints(cell61);
            addChild(activationInfoPartSeparator);
            activationInfoMailSenderMailLabel = new GuiLabel();
            activationInfoMailSenderMailLabel.setName("activationInfoMailSenderMailLabel");
            activationInfoMailSenderMailLabel.setGenerationDpi(96);
            activationInfoMailSenderMailLabel.setTranslator(translator);
            activationInfoMailSenderMailLabel.setScaleForResolution(true);
            activationInfoMailSenderMailLabel.setText("!!Absender (E-Mail-Adresse):");
            activationInfoMailSenderMailLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell62 = new GridBagConstraintsData(0, 580, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            activationInfoMailSenderMailLabel.setConstraints(cell62);
            addChild(activationInfoMailSenderMailLabel);
            activationInfoMailSenderMailTextField = new GuiTextField();
            activationInfoMailSenderMailTextField.setName("activationInfoMailSenderMailTextField");
            activationInfoMailSenderMailTextField.setGenerationDpi(96);
            activationInfoMailSenderMailTextField.setTranslator(translator);
            activationInfoMailSenderMailTextField.setScaleForResolution(true);
            activationInfoMailSenderMailTextField.setMinimumWidth(200);
            activationInfoMailSenderMailTextField.setMinimumHeight(10);
            GridBagConstraintsData cell63 = new GridBagConstraintsData(1, 580, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            activationInfoMailSenderMailTextField.setConstraints(cell63);
            addChild(activationInfoMailSenderMailTextField);
            activationInfoMailMailhostLabel = new GuiLabel();
            activationInfoMailMailhostLabel.setName("activationInfoMailMailhostLabel");
            activationInfoMailMailhostLabel.setGenerationDpi(96);
            activationInfoMailMailhostLabel.setTranslator(translator);
            activationInfoMailMailhostLabel.setScaleForResolution(true);
            activationInfoMailMailhostLabel.setText("!!Mailserver-Konfiguration:");
            activationInfoMailMailhostLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell64 = new GridBagConstraintsData(0, 581, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            activationInfoMailMailhostLabel.setConstraints(cell64);
            addChild(activationInfoMailMailhostLabel);
            activationInfoMailMailhostPanel = new GuiPanel();
            activationInfoMailMailhostPanel.setName("activationInfoMailMailhostPanel");
            activationInfoMailMailhostPanel.setGenerationDpi(96);
            activationInfoMailMailhostPanel.setTranslator(translator);
            activationInfoMailMailhostPanel.setScaleForResolution(true);
            activationInfoMailMailhostPanel.setMinimumWidth(10);
            activationInfoMailMailhostPanel.setMinimumHeight(10);
            LayoutBorder borderLayout5 = new LayoutBorder();
            activationInfoMailMailhostPanel.setLayout(borderLayout5);
            activationInfoMailhostCombobox = new GuiComboBox<Object>();
            activationInfoMailhostCombobox.setName("activationInfoMailhostCombobox");
            activationInfoMailhostCombobox.setGenerationDpi(96);
            activationInfoMailhostCombobox.setTranslator(translator);
            activationInfoMailhostCombobox.setScaleForResolution(true);
            activationInfoMailhostCombobox.setMinimumWidth(10);
            activationInfoMailhostCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints7 = new BorderConstraints();
            activationInfoMailhostCombobox.setConstraints(borderConstraints7);
            activationInfoMailMailhostPanel.addChild(activationInfoMailhostCombobox);
            activationInfoMailhostButton = new GuiButton();
            activationInfoMailhostButton.setName("activationInfoMailhostButton");
            activationInfoMailhostButton.setGenerationDpi(96);
            activationInfoMailhostButton.setTranslator(translator);
            activationInfoMailhostButton.setScaleForResolution(true);
            activationInfoMailhostButton.setMaximumWidth(21);
            activationInfoMailhostButton.setMaximumHeight(21);
            activationInfoMailhostButton.setMnemonicEnabled(true);
            activationInfoMailhostButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // The activation mail host button calls onTransferSettingsClick.
            activationInfoMailhostButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onTransferSettingsClick(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints8 = new BorderConstraints();
            borderConstraints8.setPosition("east");
            activationInfoMailhostButton.setConstraints(borderConstraints8);
            activationInfoMailMailhostPanel.addChild(activationInfoMailhostButton);
            GridBagConstraintsData cell65 = new GridBagConstraintsData(1, 581, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            activationInfoMailMailhostPanel.setConstraints(cell65);
            addChild(activationInfoMailMailhostPanel);
            activationInfoMailSubjectLabel = new GuiLabel();
            activationInfoMailSubjectLabel.setName("activationInfoMailSubjectLabel");
            activationInfoMailSubjectLabel.setGenerationDpi(96);
            activationInfoMailSubjectLabel.setTranslator(translator);
            activationInfoMailSubjectLabel.setScaleForResolution(true);
            activationInfoMailSubjectLabel.setMinimumWidth(10);
            activationInfoMailSubjectLabel.setMinimumHeight(10);
            activationInfoMailSubjectLabel.setText("!!Betreff:");
            activationInfoMailSubjectLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell66 = new GridBagConstraintsData(0, 590, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            activationInfoMailSubjectLabel.setConstraints(cell66);
            addChild(activationInfoMailSubjectLabel);
            activationInfoMailSubjectTextfield = new MultiLangEdit();
            activationInfoMailSubjectTextfield.setName("activationInfoMailSubjectTextfield");
            activationInfoMailSubjectTextfield.setGenerationDpi(96);
            activationInfoMailSubjectTextfield.setTranslator(translator);
            activationInfoMailSubjectTextfield.setScaleForResolution(true);
            activationInfoMailSubjectTextfield.setMinimumWidth(10);
            activationInfoMailSubjectTextfield.setMinimumHeight(10);
            // The transparent background is the same as on the user creation subject field: alpha
            // 0 leaves the RGB values invisible.
            activationInfoMailSubjectTextfield.setBackgroundColor(new Color(255, 255, 255, 0));
            GridBagConstraintsData cell67 = new GridBagConstraintsData(1, 590, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            activationInfoMailSubjectTextfield.setConstraints(cell67);
            addChild(activationInfoMailSubjectTextfield);
            activationInfoEditMailTextButton = new GuiButton();
            activationInfoEditMailTextButton.setName("activationInfoEditMailTextButton");
            activationInfoEditMailTextButton.setGenerationDpi(96);
            activationInfoEditMailTextButton.setTranslator(translator);
            activationInfoEditMailTextButton.setScaleForResolution(true);
            activationInfoEditMailTextButton.setMinimumWidth(100);
            activationInfoEditMailTextButton.setMinimumHeight(10);
            activationInfoEditMailTextButton.setMnemonicEnabled(true);
            activationInfoEditMailTextButton.setText("!!E-Mail Text konfigurieren");
            // The activation mail text button calls onEditPrimaryText. The user creation button
            // uses onEditSecondaryText.
            activationInfoEditMailTextButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onEditPrimaryText(actionPerformedEvent);
                }
            });
            GridBagConstraintsData cell68 = new GridBagConstraintsData(1, 591, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            activationInfoEditMailTextButton.setConstraints(cell68);
            addChild(activationInfoEditMailTextButton);
            activationInfoHtmlTemplatePanel = new GuiPanel();
            activationInfoHtmlTemplatePanel.setName("activationInfoHtmlTemplatePanel");
            activationInfoHtmlTemplatePanel.setGenerationDpi(96);
            activationInfoHtmlTemplatePanel.setTranslator(translator);
            activationInfoHtmlTemplatePanel.setScaleForResolution(true);
            activationInfoHtmlTemplatePanel.setMinimumWidth(10);
            activationInfoHtmlTemplatePanel.setMinimumHeight(10);
            LayoutBorder borderLayout6 = new LayoutBorder();
            activationInfoHtmlTemplatePanel.setLayout(borderLayout6);
            // The activation template spans both columns at row 600, after the text button at 591.
            GridBagConstraintsData cell69 = new GridBagConstraintsData(0, 600, 2, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            activationInfoHtmlTemplatePanel.setConstraints(cell69);
            addChild(activationInfoHtmlTemplatePanel);
            propertyPartTitle = new GuiLabel();
            propertyPartTitle.setName("propertyPartTitle");
            propertyPartTitle.setGenerationDpi(96);
            propertyPartTitle.setTranslator(translator);
            propertyPartTitle.setScaleForResolution(true);
            propertyPartTitle.setMinimumWidth(10);
            propertyPartTitle.setMinimumHeight(10);
            propertyPartTitle.setFontStyle(DWFontStyle.BOLD);
            propertyPartTitle.setText("!!Eigenschaften");
            GridBagConstraintsData cell70 = new GridBagConstraintsData(0, 700, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            propertyPartTitle.setConstraints(cell70);
            addChild(propertyPartTitle);
            propertyPartSeparator = new GuiSeparator();
            propertyPartSeparator.setName("propertyPartSeperator");
            propertyPartSeparator.setGenerationDpi(96);
            propertyPartSeparator.setTranslator(translator);
            propertyPartSeparator.setScaleForResolution(true);
            // The separator at 705 sits between the title at 700 and the first option at 710.
            GridBagConstraintsData cell71 = new GridBagConstraintsData(0, 705, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            propertyPartSeparator.setConstraints(cell71);
            addChild(propertyPartSeparator);
            propertyRightscopeOrgAdminLabel = new GuiLabel();
            propertyRightscopeOrgAdminLabel.setName("propertyRightscopeOrgAdminLabel");
            propertyRightscopeOrgAdminLabel.setGenerationDpi(96);
            propertyRightscopeOrgAdminLabel.setTranslator(translator);
            propertyRightscopeOrgAdminLabel.setScaleForResolution(true);
            propertyRightscopeOrgAdminLabel.setMinimumWidth(10);
            propertyRightscopeOrgAdminLabel.setMinimumHeight(10);
            // The scope label and its combobox share row 715. The combobox fills column 1.
            propertyRightscopeOrgAdminLabel.setText("!!Gültigkeitsbereich für Organisations-Administratoren:");
            propertyRightscopeOrgAdminLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell72 = new GridBagConstraintsData(0, 715, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            propertyRightscopeOrgAdminLabel.setConstraints(cell72);
            addChild(propertyRightscopeOrgAdminLabel);
            propertyRightscopeOrgAdminCombobox = new GuiComboBox<Object>();
            propertyRightscopeOrgAdminCombobox.setName("propertyRightscopeOrgAdminCombobox");
            propertyRightscopeOrgAdminCombobox.setGenerationDpi(96);
            propertyRightscopeOrgAdminCombobox.setTranslator(translator);
            propertyRightscopeOrgAdminCombobox.setScaleForResolution(true);
            propertyRightscopeOrgAdminCombobox.setMinimumWidth(10);
            propertyRightscopeOrgAdminCombobox.setMinimumHeight(10);
            GridBagConstraintsData cell73 = new GridBagConstraintsData(1, 715, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            propertyRightscopeOrgAdminCombobox.setConstraints(cell73);
            addChild(propertyRightscopeOrgAdminCombobox);
            propertiesVisibleForOrgAdminLabel = new GuiLabel();
            propertiesVisibleForOrgAdminLabel.setName("propertysVisibleForOrgAdminLabel");
            propertiesVisibleForOrgAdminLabel.setGenerationDpi(96);
            propertiesVisibleForOrgAdminLabel.setTranslator(translator);
            propertiesVisibleForOrgAdminLabel.setScaleForResolution(true);
            propertiesVisibleForOrgAdminLabel.setMinimumWidth(10);
            propertiesVisibleForOrgAdminLabel.setMinimumHeight(10);
            propertiesVisibleForOrgAdminLabel.setText("!!Eigenschaften Sichtbar für Organisations-Administratoren:");
            propertiesVisibleForOrgAdminLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 710 puts the visibility checkbox above the scope combobox at 715, the reverse of
            // the order in which the two are created.
            GridBagConstraintsData cell74 = new GridBagConstraintsData(0, 710, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            propertiesVisibleForOrgAdminLabel.setConstraints(cell74);
            addChild(propertiesVisibleForOrgAdminLabel);
            propertiesVisibleForOrgAdminCheckbox = new CheckBox();
            propertiesVisibleForOrgAdminCheckbox.setName("propertysVisibleForOrgAdminCheckbox");
            propertiesVisibleForOrgAdminCheckbox.setGenerationDpi(96);
            propertiesVisibleForOrgAdminCheckbox.setTranslator(translator);
            propertiesVisibleForOrgAdminCheckbox.setScaleForResolution(true);
            propertiesVisibleForOrgAdminCheckbox.setMinimumWidth(10);
            propertiesVisibleForOrgAdminCheckbox.setMinimumHeight(10);
            // Toggling org-admin visibility calls refreshDependentEnabled.
            propertiesVisibleForOrgAdminCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    refreshDependentEnabled(onChangeEvent);
                }
            });
            GridBagConstraintsData cell75 = new GridBagConstraintsData(1, 710, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            propertiesVisibleForOrgAdminCheckbox.setConstraints(cell75);
            addChild(propertiesVisibleForOrgAdminCheckbox);
            labelShowNewsAfterLogin = new GuiLabel();
            labelShowNewsAfterLogin.setName("labelShowNewsAfterLogin");
            labelShowNewsAfterLogin.setGenerationDpi(96);
            labelShowNewsAfterLogin.setTranslator(translator);
            labelShowNewsAfterLogin.setScaleForResolution(true);
            // This is one of the longest label texts. The whole label column widens with it,
            // pushing all controls in column 1 to the right.
            labelShowNewsAfterLogin.setText("!!Nachrichtenübersicht nach der Anmeldung anzeigen (falls ungelesene verfügbar):");
            labelShowNewsAfterLogin.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 440 places this between the "always unread" row at 435 and the news e-mail row
            // at 442. It sits inside the news section even though it is created after the
            // properties rows.
            GridBagConstraintsData cell76 = new GridBagConstraintsData(0, 440, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelShowNewsAfterLogin.setConstraints(cell76);
            addChild(labelShowNewsAfterLogin);
            checkboxShowNewsAfterLogin = new CheckBox();
            checkboxShowNewsAfterLogin.setName("checkboxShowNewsAfterLogin");
            checkboxShowNewsAfterLogin.setGenerationDpi(96);
            checkboxShowNewsAfterLogin.setTranslator(translator);
            checkboxShowNewsAfterLogin.setScaleForResolution(true);
            checkboxShowNewsAfterLogin.setMinimumWidth(10);
            checkboxShowNewsAfterLogin.setMinimumHeight(10);
            GridBagConstraintsData cell77 = new GridBagConstraintsData(1, 440, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            checkboxShowNewsAfterLogin.setConstraints(cell77);
            addChild(checkboxShowNewsAfterLogin);
            labelNewsMailHost = new GuiLabel();
            labelNewsMailHost.setName("labelNewsMailHost");
            labelNewsMailHost.setGenerationDpi(96);
            labelNewsMailHost.setTranslator(translator);
            labelNewsMailHost.setScaleForResolution(true);
            labelNewsMailHost.setText("!!Mailserver-Konfiguration:");
            labelNewsMailHost.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell78 = new GridBagConstraintsData(0, 450, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelNewsMailHost.setConstraints(cell78);
            addChild(labelNewsMailHost);
            panelNewsMailHost = new GuiPanel();
            panelNewsMailHost.setName("panelNewsMailHost");
            panelNewsMailHost.setGenerationDpi(96);
            panelNewsMailHost.setTranslator(translator);
            panelNewsMailHost.setScaleForResolution(true);
            panelNewsMailHost.setMinimumWidth(10);
            panelNewsMailHost.setMinimumHeight(10);
            LayoutBorder borderLayout7 = new LayoutBorder();
            panelNewsMailHost.setLayout(borderLayout7);
            comboboxNewsMailHost = new GuiComboBox<Object>();
            comboboxNewsMailHost.setName("comboboxNewsMailHost");
            comboboxNewsMailHost.setGenerationDpi(96);
            comboboxNewsMailHost.setTranslator(translator);
            comboboxNewsMailHost.setScaleForResolution(true);
            comboboxNewsMailHost.setMinimumWidth(10);
            comboboxNewsMailHost.setMinimumHeight(10);
            BorderConstraints borderConstraints9 = new BorderConstraints();
            comboboxNewsMailHost.setConstraints(borderConstraints9);
            panelNewsMailHost.addChild(comboboxNewsMailHost);
            buttonNewsMailHost = new GuiButton();
            buttonNewsMailHost.setName("buttonNewsMailHost");
            buttonNewsMailHost.setGenerationDpi(96);
            buttonNewsMailHost.setTranslator(translator);
            buttonNewsMailHost.setScaleForResolution(true);
            buttonNewsMailHost.setMaximumWidth(21);
            buttonNewsMailHost.setMaximumHeight(21);
            buttonNewsMailHost.setMnemonicEnabled(true);
            buttonNewsMailHost.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // The news mail host button calls openEmailHostAliasDialog.
            buttonNewsMailHost.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    openEmailHostAliasDialog(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints10 = new BorderConstraints();
            borderConstraints10.setPosition("east");
            buttonNewsMailHost.setConstraints(borderConstraints10);
            panelNewsMailHost.addChild(buttonNewsMailHost);
            GridBagConstraintsData cell79 = new GridBagConstraintsData(1, 450, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            panelNewsMailHost.setConstraints(cell79);
            addChild(panelNewsMailHost);
            newsHtmlTemplatePanel = new GuiPanel();
            newsHtmlTemplatePanel.setName("newsHtmlTemplatePanel");
            newsHtmlTemplatePanel.setGenerationDpi(96);
            newsHtmlTemplatePanel.setTranslator(translator);
            newsHtmlTemplatePanel.setScaleForResolution(true);
            newsHtmlTemplatePanel.setMinimumWidth(10);
            newsHtmlTemplatePanel.setMinimumHeight(10);
            LayoutBorder borderLayout8 = new LayoutBorder();
            newsHtmlTemplatePanel.setLayout(borderLayout8);
            // The news template spans both columns at row 460, after the mail host row at 450, and
            // closes the news section.
            GridBagConstraintsData cell80 = new GridBagConstraintsData(0, 460, 2, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            newsHtmlTemplatePanel.setConstraints(cell80);
            addChild(newsHtmlTemplatePanel);
            labelNewsMailHostSenderAddress = new GuiLabel();
            labelNewsMailHostSenderAddress.setName("labelNewsMailHostSenderAddress");
            labelNewsMailHostSenderAddress.setGenerationDpi(96);
            labelNewsMailHostSenderAddress.setTranslator(translator);
            labelNewsMailHostSenderAddress.setScaleForResolution(true);
            labelNewsMailHostSenderAddress.setText("!!Absender (E-Mail-Adresse):");
            labelNewsMailHostSenderAddress.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 445 puts the news sender after the e-mail checkbox at 442 and before the subject
            // at 447 and the mail host at 450. The creation order of these news controls is
            // different.
            GridBagConstraintsData cell81 = new GridBagConstraintsData(0, 445, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelNewsMailHostSenderAddress.setConstraints(cell81);
            addChild(labelNewsMailHostSenderAddress);
            textfieldNewsMailHostSenderAddress = new GuiTextField();
            textfieldNewsMailHostSenderAddress.setName("textfieldNewsMailHostSenderAddress");
            textfieldNewsMailHostSenderAddress.setGenerationDpi(96);
            textfieldNewsMailHostSenderAddress.setTranslator(translator);
            textfieldNewsMailHostSenderAddress.setScaleForResolution(true);
            textfieldNewsMailHostSenderAddress.setMinimumWidth(200);
            textfieldNewsMailHostSenderAddress.setMinimumHeight(10);
            GridBagConstraintsData cell82 = new GridBagConstraintsData(1, 445, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            textfieldNewsMailHostSenderAddress.setConstraints(cell82);
            addChild(textfieldNewsMailHostSenderAddress);
            labelNewsMailSubject = new GuiLabel();
            labelNewsMailSubject.setName("labelNewsMailSubject");
            labelNewsMailSubject.setGenerationDpi(96);
            labelNewsMailSubject.setTranslator(translator);
            labelNewsMailSubject.setScaleForResolution(true);
            labelNewsMailSubject.setText("!!E-Mail-Betreff:");
            labelNewsMailSubject.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 447 sits between the sender row 445 and the mail host row 450.
            GridBagConstraintsData cell83 = new GridBagConstraintsData(0, 447, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelNewsMailSubject.setConstraints(cell83);
            addChild(labelNewsMailSubject);
            multilangeditNewsMailSubject = new MultiLangEdit();
            multilangeditNewsMailSubject.setName("multilangeditNewsMailSubject");
            multilangeditNewsMailSubject.setGenerationDpi(96);
            multilangeditNewsMailSubject.setTranslator(translator);
            multilangeditNewsMailSubject.setScaleForResolution(true);
            multilangeditNewsMailSubject.setMinimumWidth(10);
            multilangeditNewsMailSubject.setMinimumHeight(10);
            // The transparent background is the same as on the other subject editors: alpha 0.
            multilangeditNewsMailSubject.setBackgroundColor(new Color(255, 255, 255, 0));
            GridBagConstraintsData cell84 = new GridBagConstraintsData(1, 447, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            multilangeditNewsMailSubject.setConstraints(cell84);
            addChild(multilangeditNewsMailSubject);
            labelNewsAlwaysUnread = new GuiLabel();
            labelNewsAlwaysUnread.setName("labelNewsAlwaysUnread");
            labelNewsAlwaysUnread.setGenerationDpi(96);
            labelNewsAlwaysUnread.setTranslator(translator);
            labelNewsAlwaysUnread.setScaleForResolution(true);
            labelNewsAlwaysUnread.setText("!!Keine gelesen/ungelesen Unterscheidung:");
            labelNewsAlwaysUnread.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 435 puts this option right below "news available" at 430, ahead of the rows
            // created before it.
            GridBagConstraintsData cell85 = new GridBagConstraintsData(0, 435, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelNewsAlwaysUnread.setConstraints(cell85);
            addChild(labelNewsAlwaysUnread);
            checkboxNewsAlwaysUnread = new CheckBox();
            checkboxNewsAlwaysUnread.setName("checkboxNewsAlwaysUnread");
            checkboxNewsAlwaysUnread.setGenerationDpi(96);
            checkboxNewsAlwaysUnread.setTranslator(translator);
            checkboxNewsAlwaysUnread.setScaleForResolution(true);
            checkboxNewsAlwaysUnread.setMinimumWidth(10);
            checkboxNewsAlwaysUnread.setMinimumHeight(10);
            GridBagConstraintsData cell86 = new GridBagConstraintsData(1, 435, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            checkboxNewsAlwaysUnread.setConstraints(cell86);
            addChild(checkboxNewsAlwaysUnread);
            labelNewsEmailSettings = new GuiLabel();
            labelNewsEmailSettings.setName("labelNewsEmailSettings");
            labelNewsEmailSettings.setGenerationDpi(96);
            labelNewsEmailSettings.setTranslator(translator);
            labelNewsEmailSettings.setScaleForResolution(true);
            labelNewsEmailSettings.setText("!!Nachrichtenversand per E-Mail verfügbar:");
            labelNewsEmailSettings.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 442 places the news e-mail switch above the sender, subject and mail host rows
            // (445, 447, 450) it relates to.
            GridBagConstraintsData cell87 = new GridBagConstraintsData(0, 442, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelNewsEmailSettings.setConstraints(cell87);
            addChild(labelNewsEmailSettings);
            checkboxNewsEmailSettings = new CheckBox();
            checkboxNewsEmailSettings.setName("checkboxNewsEmailSettings");
            checkboxNewsEmailSettings.setGenerationDpi(96);
            checkboxNewsEmailSettings.setTranslator(translator);
            checkboxNewsEmailSettings.setScaleForResolution(true);
            checkboxNewsEmailSettings.setMinimumWidth(10);
            checkboxNewsEmailSettings.setMinimumHeight(10);
            // The news e-mail switch calls onRightsOptionChanged, not the handler used by "news
            // available".
            checkboxNewsEmailSettings.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onRightsOptionChanged(onChangeEvent);
                }
            });
            GridBagConstraintsData cell88 = new GridBagConstraintsData(1, 442, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            checkboxNewsEmailSettings.setConstraints(cell88);
            addChild(checkboxNewsEmailSettings);
            userDataPartTitle = new GuiLabel();
            userDataPartTitle.setName("userDataPartTitle");
            userDataPartTitle.setGenerationDpi(96);
            userDataPartTitle.setTranslator(translator);
            userDataPartTitle.setScaleForResolution(true);
            userDataPartTitle.setMinimumWidth(10);
            userDataPartTitle.setMinimumHeight(10);
            userDataPartTitle.setFontStyle(DWFontStyle.BOLD);
            userDataPartTitle.setText("!!Benutzerdaten");
            GridBagConstraintsData cell89 = new GridBagConstraintsData(0, 800, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            userDataPartTitle.setConstraints(cell89);
            addChild(userDataPartTitle);
            userDataPartSeparator = new GuiSeparator();
            userDataPartSeparator.setName("userDataPartSeperator");
            userDataPartSeparator.setGenerationDpi(96);
            userDataPartSeparator.setTranslator(translator);
            userDataPartSeparator.setScaleForResolution(true);
            // The separator at 805 sits between the title at 800 and the hint text at 810.
            GridBagConstraintsData cell90 = new GridBagConstraintsData(0, 805, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            userDataPartSeparator.setConstraints(cell90);
            addChild(userDataPartSeparator);
            userDataEmailMandatoryLabel = new GuiLabel();
            userDataEmailMandatoryLabel.setName("userDataEmailMandatoryLabel");
            userDataEmailMandatoryLabel.setGenerationDpi(96);
            userDataEmailMandatoryLabel.setTranslator(translator);
            userDataEmailMandatoryLabel.setScaleForResolution(true);
            userDataEmailMandatoryLabel.setMinimumWidth(10);
            userDataEmailMandatoryLabel.setMinimumHeight(10);
            userDataEmailMandatoryLabel.setText("!!E-Mail-Adresse als Pflichtfeld:");
            userDataEmailMandatoryLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell91 = new GridBagConstraintsData(0, 820, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userDataEmailMandatoryLabel.setConstraints(cell91);
            addChild(userDataEmailMandatoryLabel);
            userDataEmailMandatoryCheckbox = new CheckBox();
            userDataEmailMandatoryCheckbox.setName("userDataEmailMandatoryCheckbox");
            userDataEmailMandatoryCheckbox.setGenerationDpi(96);
            userDataEmailMandatoryCheckbox.setTranslator(translator);
            userDataEmailMandatoryCheckbox.setScaleForResolution(true);
            userDataEmailMandatoryCheckbox.setMinimumWidth(10);
            userDataEmailMandatoryCheckbox.setMinimumHeight(10);
            // Each change of the mandatory flag calls onCheckUsersMailRequested.
            userDataEmailMandatoryCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onCheckUsersMailRequested(onChangeEvent);
                }
            });
            GridBagConstraintsData cell92 = new GridBagConstraintsData(1, 820, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            userDataEmailMandatoryCheckbox.setConstraints(cell92);
            addChild(userDataEmailMandatoryCheckbox);
            userDataEmailMandatoryHintTextArea = new GuiTextArea();
            userDataEmailMandatoryHintTextArea.setName("userDataEmailMandatoryHintTextArea");
            userDataEmailMandatoryHintTextArea.setGenerationDpi(96);
            userDataEmailMandatoryHintTextArea.setTranslator(translator);
            userDataEmailMandatoryHintTextArea.setScaleForResolution(true);
            userDataEmailMandatoryHintTextArea.setMinimumWidth(200);
            userDataEmailMandatoryHintTextArea.setMinimumHeight(100);
            // A transparent background and border, zero border width, no editing and line wrap
            // make this area read as static text. The 200x100 minimum reserves room for several
            // wrapped lines.
            userDataEmailMandatoryHintTextArea.setBackgroundColor(new NamedColor("clTransparent"));
            userDataEmailMandatoryHintTextArea.setBorderWidth(0);
            userDataEmailMandatoryHintTextArea.setBorderColor(new NamedColor("clTransparent"));
            userDataEmailMandatoryHintTextArea.setEditable(false);
            userDataEmailMandatoryHintTextArea.setLineWrap(true);
            // The hint spans both columns at row 810. It falls between the separator at 805 and
            // the mandatory checkbox at 820, so the text appears above that setting.
            GridBagConstraintsData cell93 = new GridBagConstraintsData(0, 810, 2, 1, 0.0, 0.0, "w", "h", 0, 0, 0, 0);
            userDataEmailMandatoryHintTextArea.setConstraints(cell93);
            addChild(userDataEmailMandatoryHintTextArea);
            activationInfoMailAvailableLabel = new GuiLabel();
            activationInfoMailAvailableLabel.setName("activationInfoMailAvailableLabel");
            activationInfoMailAvailableLabel.setGenerationDpi(96);
            activationInfoMailAvailableLabel.setTranslator(translator);
            activationInfoMailAvailableLabel.setScaleForResolution(true);
            activationInfoMailAvailableLabel.setText("!!Verfügbar:");
            activationInfoMailAvailableLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell94 = new GridBagConstraintsData(0, 570, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            activationInfoMailAvailableLabel.setConstraints(cell94);
            addChild(activationInfoMailAvailableLabel);
            activationInfoMailAvailableCheckbox = new CheckBox();
            activationInfoMailAvailableCheckbox.setName("activationInfoMailAvailableCheckbox");
            activationInfoMailAvailableCheckbox.setGenerationDpi(96);
            activationInfoMailAvailableCheckbox.setTranslator(translator);
            activationInfoMailAvailableCheckbox.setScaleForResolution(true);
            activationInfoMailAvailableCheckbox.setMinimumWidth(10);
            activationInfoMailAvailableCheckbox.setMinimumHeight(10);
            // This checkbox and the auto login cookie checkbox share onSettingsChanged.
            activationInfoMailAvailableCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onSettingsChanged(onChangeEvent);
                }
            });
            GridBagConstraintsData cell95 = new GridBagConstraintsData(1, 570, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            activationInfoMailAvailableCheckbox.setConstraints(cell95);
            addChild(activationInfoMailAvailableCheckbox);
            userDataAnonymizationTitle = new GuiLabel();
            userDataAnonymizationTitle.setName("userDataAnonymizationTitle");
            userDataAnonymizationTitle.setGenerationDpi(96);
            userDataAnonymizationTitle.setTranslator(translator);
            userDataAnonymizationTitle.setScaleForResolution(true);
            userDataAnonymizationTitle.setMinimumWidth(10);
            userDataAnonymizationTitle.setMinimumHeight(10);
            userDataAnonymizationTitle.setFontStyle(DWFontStyle.BOLD);
            userDataAnonymizationTitle.setText("!!Benutzerdaten anonymisieren");
            GridBagConstraintsData cell96 = new GridBagConstraintsData(0, 900, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            userDataAnonymizationTitle.setConstraints(cell96);
            addChild(userDataAnonymizationTitle);
            userDataAnonymizationSeparator = new GuiSeparator();
            userDataAnonymizationSeparator.setName("userDataAnonymizationSeperator");
            userDataAnonymizationSeparator.setGenerationDpi(96);
            userDataAnonymizationSeparator.setTranslator(translator);
            userDataAnonymizationSeparator.setScaleForResolution(true);
            // The separator at 901 sits directly under the title at 900.
            GridBagConstraintsData cell97 = new GridBagConstraintsData(0, 901, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            userDataAnonymizationSeparator.setConstraints(cell97);
            addChild(userDataAnonymizationSeparator);
            anonymizationExplanationLabel = new GuiLabel();
            anonymizationExplanationLabel.setName("anonymizationExplanationLabel");
            anonymizationExplanationLabel.setGenerationDpi(96);
            anonymizationExplanationLabel.setTranslator(translator);
            anonymizationExplanationLabel.setScaleForResolution(true);
            anonymizationExplanationLabel.setMinimumWidth(10);
            anonymizationExplanationLabel.setMinimumHeight(10);
            // This explanation and the anonymization labels below set no text alignment. Anchor
            // "e" alone places the row labels against column 1, and this one spans both columns
            // anchored "w".
            anonymizationExplanationLabel.setText("!!Zusätzlich zu Benutzernamen, Vorname, Nachname und E-Mail folgende Werte anonymisieren:");
            // Row 904 places this explanation under the dummy mail row at 903 and above the
            // property rows from 906 to 910. It spans both columns and has no control of its own.
            GridBagConstraintsData cell98 = new GridBagConstraintsData(0, 904, 2, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            anonymizationExplanationLabel.setConstraints(cell98);
            addChild(anonymizationExplanationLabel);
            anonymizationDummyMailLabel = new GuiLabel();
            anonymizationDummyMailLabel.setName("anonymizationDummyMailLabel");
            anonymizationDummyMailLabel.setGenerationDpi(96);
            anonymizationDummyMailLabel.setTranslator(translator);
            anonymizationDummyMailLabel.setScaleForResolution(true);
            anonymizationDummyMailLabel.setMinimumWidth(10);
            anonymizationDummyMailLabel.setMinimumHeight(10);
            anonymizationDummyMailLabel.setText("!!E-Mail Ersatzadresse für anonymisierte Benutzer:");
            // The dummy mail row (903) comes first in the anonymization section, two rows below
            // the separator at 901. Row 902 is unused.
            GridBagConstraintsData cell99 = new GridBagConstraintsData(0, 903, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            anonymizationDummyMailLabel.setConstraints(cell99);
            addChild(anonymizationDummyMailLabel);
            anonymizationDummyMailTextField = new GuiTextField();
            // The registered name is "anonymizationDymmyMailTextfield", so a search for the field
            // name does not find it.
            anonymizationDummyMailTextField.setName("anonymizationDymmyMailTextfield");
            anonymizationDummyMailTextField.setGenerationDpi(96);
            anonymizationDummyMailTextField.setTranslator(translator);
            anonymizationDummyMailTextField.setScaleForResolution(true);
            anonymizationDummyMailTextField.setMinimumWidth(200);
            anonymizationDummyMailTextField.setMinimumHeight(10);
            GridBagConstraintsData cell100 = new GridBagConstraintsData(1, 903, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            anonymizationDummyMailTextField.setConstraints(cell100);
            addChild(anonymizationDummyMailTextField);
            anonymizingPropertiesLabel = new GuiLabel();
            anonymizingPropertiesLabel.setName("anonymizingPropertiesLabel");
            anonymizingPropertiesLabel.setGenerationDpi(96);
            anonymizingPropertiesLabel.setTranslator(translator);
            anonymizingPropertiesLabel.setScaleForResolution(true);
            anonymizingPropertiesLabel.setMinimumWidth(10);
            anonymizingPropertiesLabel.setMinimumHeight(10);
            anonymizingPropertiesLabel.setText("!!Eigenschaften:");
            // Nothing else in this constructor uses row 906, so this label stands alone in column
            // 0 above the tracking row at 907.
            GridBagConstraintsData cell101 = new GridBagConstraintsData(0, 906, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            anonymizingPropertiesLabel.setConstraints(cell101);
            addChild(anonymizingPropertiesLabel);
            anonymizationTrackingLabel = new GuiLabel();
            anonymizationTrackingLabel.setName("anonymizationTrackingLabel");
            anonymizationTrackingLabel.setGenerationDpi(96);
            anonymizationTrackingLabel.setTranslator(translator);
            anonymizationTrackingLabel.setScaleForResolution(true);
            anonymizationTrackingLabel.setMinimumWidth(10);
            anonymizationTrackingLabel.setMinimumHeight(10);
            anonymizationTrackingLabel.setText("!!Tracking:");
            GridBagConstraintsData cell102 = new GridBagConstraintsData(0, 907, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            anonymizationTrackingLabel.setConstraints(cell102);
            addChild(anonymizationTrackingLabel);
            anonymizationOrganisationLabel = new GuiLabel();
            anonymizationOrganisationLabel.setName("anonymizationOrganistationLabel");
            anonymizationOrganisationLabel.setGenerationDpi(96);
            anonymizationOrganisationLabel.setTranslator(translator);
            anonymizationOrganisationLabel.setScaleForResolution(true);
            anonymizationOrganisationLabel.setMinimumWidth(10);
            anonymizationOrganisationLabel.setMinimumHeight(10);
            anonymizationOrganisationLabel.setText("!!Organisationsverknüpfungen:");
            // Row 910 leaves 908 and 909 free for further anonymization options without
            // renumbering.
            GridBagConstraintsData cell103 = new GridBagConstraintsData(0, 910, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            anonymizationOrganisationLabel.setConstraints(cell103);
            addChild(anonymizationOrganisationLabel);
            // The tracking and organisation checkboxes in the anonymization section have no
            // listeners attached.
            anonymizationTrackingCheckbox = new CheckBox();
            anonymizationTrackingCheckbox.setName("anonymizationTrackingCheckbox");
            anonymizationTrackingCheckbox.setGenerationDpi(96);
            anonymizationTrackingCheckbox.setTranslator(translator);
            anonymizationTrackingCheckbox.setScaleForResolution(true);
            anonymizationTrackingCheckbox.setMinimumWidth(10);
            anonymizationTrackingCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell104 = new GridBagConstraintsData(1, 907, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            anonymizationTrackingCheckbox.setConstraints(cell104);
            addChild(anonymizationTrackingCheckbox);
            anonymizationOrganisationCheckbox = new CheckBox();
            anonymizationOrganisationCheckbox.setName("anonymizationOrganisationCheckbox");
            anonymizationOrganisationCheckbox.setGenerationDpi(96);
            anonymizationOrganisationCheckbox.setTranslator(translator);
            anonymizationOrganisationCheckbox.setScaleForResolution(true);
            anonymizationOrganisationCheckbox.setMinimumWidth(10);
            anonymizationOrganisationCheckbox.setMinimumHeight(10);
            GridBagConstraintsData cell105 = new GridBagConstraintsData(1, 910, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            anonymizationOrganisationCheckbox.setConstraints(cell105);
            addChild(anonymizationOrganisationCheckbox);
            userDataEmailFeaturesActivatableLabel = new GuiLabel();
            userDataEmailFeaturesActivatableLabel.setName("userDataEmailFeaturesActivatableLabel");
            userDataEmailFeaturesActivatableLabel.setGenerationDpi(96);
            userDataEmailFeaturesActivatableLabel.setTranslator(translator);
            userDataEmailFeaturesActivatableLabel.setScaleForResolution(true);
            userDataEmailFeaturesActivatableLabel.setMinimumWidth(10);
            userDataEmailFeaturesActivatableLabel.setMinimumHeight(10);
            userDataEmailFeaturesActivatableLabel.setText("!!E-Mail-Funktionen benutzbar:");
            userDataEmailFeaturesActivatableLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 830 sits between the mandatory row at 820 and the organisation names row at 840.
            GridBagConstraintsData cell106 = new GridBagConstraintsData(0, 830, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            userDataEmailFeaturesActivatableLabel.setConstraints(cell106);
            addChild(userDataEmailFeaturesActivatableLabel);
            userDataEmailFeaturesActivatableCheckbox = new CheckBox();
            userDataEmailFeaturesActivatableCheckbox.setName("userDataEmailFeaturesActivatableCheckbox");
            userDataEmailFeaturesActivatableCheckbox.setGenerationDpi(96);
            userDataEmailFeaturesActivatableCheckbox.setTranslator(translator);
            userDataEmailFeaturesActivatableCheckbox.setScaleForResolution(true);
            userDataEmailFeaturesActivatableCheckbox.setMinimumWidth(10);
            userDataEmailFeaturesActivatableCheckbox.setMinimumHeight(10);
            // Each change calls onEmailFeaturesActivatableChanged.
            userDataEmailFeaturesActivatableCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onEmailFeaturesActivatableChanged(onChangeEvent);
                }
            });
            GridBagConstraintsData cell107 = new GridBagConstraintsData(1, 830, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            userDataEmailFeaturesActivatableCheckbox.setConstraints(cell107);
            addChild(userDataEmailFeaturesActivatableCheckbox);
            autoLoginTitle = new GuiLabel();
            autoLoginTitle.setName("autoLoginTitle");
            autoLoginTitle.setGenerationDpi(96);
            autoLoginTitle.setTranslator(translator);
            autoLoginTitle.setScaleForResolution(true);
            autoLoginTitle.setMinimumWidth(10);
            autoLoginTitle.setMinimumHeight(10);
            autoLoginTitle.setFontStyle(DWFontStyle.BOLD);
            autoLoginTitle.setText("!!Auto Login");
            // The auto login section starts at 964, after the last anonymization row at 910, which
            // makes it the bottom section of the form.
            GridBagConstraintsData cell108 = new GridBagConstraintsData(0, 964, 2, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            autoLoginTitle.setConstraints(cell108);
            addChild(autoLoginTitle);
            autoLoginSeparator = new GuiSeparator();
            autoLoginSeparator.setName("autoLoginSeperator");
            autoLoginSeparator.setGenerationDpi(96);
            autoLoginSeparator.setTranslator(translator);
            autoLoginSeparator.setScaleForResolution(true);
            // The separator at 965 sits directly under the auto login title at 964.
            GridBagConstraintsData cell109 = new GridBagConstraintsData(0, 965, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
            autoLoginSeparator.setConstraints(cell109);
            addChild(autoLoginSeparator);
            autoLoginLabel = new GuiLabel();
            autoLoginLabel.setName("autoLoginLabel");
            autoLoginLabel.setGenerationDpi(96);
            autoLoginLabel.setTranslator(translator);
            autoLoginLabel.setScaleForResolution(true);
            autoLoginLabel.setText("!!Autologinkonfiguration:");
            autoLoginLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData cell110 = new GridBagConstraintsData(0, 966, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            autoLoginLabel.setConstraints(cell110);
            addChild(autoLoginLabel);
            autoLoginMulticonfigPanel = new GuiPanel();
            autoLoginMulticonfigPanel.setName("autoLoginMulticonfigPanel");
            autoLoginMulticonfigPanel.setGenerationDpi(96);
            autoLoginMulticonfigPanel.setTranslator(translator);
            autoLoginMulticonfigPanel.setScaleForResolution(true);
            autoLoginMulticonfigPanel.setMinimumWidth(10);
            autoLoginMulticonfigPanel.setMinimumHeight(10);
            // The auto login panel repeats the combobox-plus-east-button pair used by the mail
            // host panels.
            LayoutBorder borderLayout9 = new LayoutBorder();
            autoLoginMulticonfigPanel.setLayout(borderLayout9);
            autologinCombobox = new GuiComboBox<Object>();
            autologinCombobox.setName("autologinCombobox");
            autologinCombobox.setGenerationDpi(96);
            autologinCombobox.setTranslator(translator);
            autologinCombobox.setScaleForResolution(true);
            autologinCombobox.setMinimumWidth(10);
            autologinCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints11 = new BorderConstraints();
            autologinCombobox.setConstraints(borderConstraints11);
            autoLoginMulticonfigPanel.addChild(autologinCombobox);
            autologinConfigButton = new GuiButton();
            autologinConfigButton.setName("autologinConfigButton");
            autologinConfigButton.setGenerationDpi(96);
            autologinConfigButton.setTranslator(translator);
            autologinConfigButton.setScaleForResolution(true);
            // The 21x21 cap matches the other configuration icon buttons.
            autologinConfigButton.setMaximumWidth(21);
            autologinConfigButton.setMaximumHeight(21);
            autologinConfigButton.setMnemonicEnabled(true);
            autologinConfigButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            autologinConfigButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    onAutologinClick(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints12 = new BorderConstraints();
            borderConstraints12.setPosition("east");
            autologinConfigButton.setConstraints(borderConstraints12);
            autoLoginMulticonfigPanel.addChild(autologinConfigButton);
            // This fills horizontally in column 1 at row 966, next to the auto login label.
            GridBagConstraintsData cell111 = new GridBagConstraintsData(1, 966, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            autoLoginMulticonfigPanel.setConstraints(cell111);
            addChild(autoLoginMulticonfigPanel);
            autoLoginAllowCookieLabel = new GuiLabel();
            autoLoginAllowCookieLabel.setName("autoLoginAllowCookieLabel");
            autoLoginAllowCookieLabel.setGenerationDpi(96);
            autoLoginAllowCookieLabel.setTranslator(translator);
            autoLoginAllowCookieLabel.setScaleForResolution(true);
            autoLoginAllowCookieLabel.setText("!!Login per Cookie zulassen:");
            autoLoginAllowCookieLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // The cookie row 967 is the last row of the form.
            GridBagConstraintsData cell112 = new GridBagConstraintsData(0, 967, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            autoLoginAllowCookieLabel.setConstraints(cell112);
            addChild(autoLoginAllowCookieLabel);
            autoLoginAllowCookieCheckbox = new CheckBox();
            // The registered name is "autoLoginAllowCockieCheckbox", not the field name.
            autoLoginAllowCookieCheckbox.setName("autoLoginAllowCockieCheckbox");
            autoLoginAllowCookieCheckbox.setGenerationDpi(96);
            autoLoginAllowCookieCheckbox.setTranslator(translator);
            autoLoginAllowCookieCheckbox.setScaleForResolution(true);
            autoLoginAllowCookieCheckbox.setMinimumWidth(10);
            autoLoginAllowCookieCheckbox.setMinimumHeight(10);
            // This checkbox shares onSettingsChanged with the activation mail checkbox.
            autoLoginAllowCookieCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    onSettingsChanged(onChangeEvent);
                }
            });
            GridBagConstraintsData cell113 = new GridBagConstraintsData(1, 967, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            autoLoginAllowCookieCheckbox.setConstraints(cell113);
            addChild(autoLoginAllowCookieCheckbox);
            labelUniqueOrgNames = new GuiLabel();
            labelUniqueOrgNames.setName("labelUniqueOrgNames");
            labelUniqueOrgNames.setGenerationDpi(96);
            labelUniqueOrgNames.setTranslator(translator);
            labelUniqueOrgNames.setScaleForResolution(true);
            labelUniqueOrgNames.setMinimumWidth(10);
            labelUniqueOrgNames.setMinimumHeight(10);
            labelUniqueOrgNames.setText("!!Organisationsnamen nicht eindeutig:");
            // Row 840 makes this the last row of the user data section, after e-mail mandatory
            // (820) and e-mail features (830), and before anonymization at 900.
            GridBagConstraintsData cell114 = new GridBagConstraintsData(0, 840, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            labelUniqueOrgNames.setConstraints(cell114);
            addChild(labelUniqueOrgNames);
            checkboxOrgnamesNotUnique = new CheckBox();
            checkboxOrgnamesNotUnique.setName("checkboxOrgnamesNotUnique");
            checkboxOrgnamesNotUnique.setGenerationDpi(96);
            checkboxOrgnamesNotUnique.setTranslator(translator);
            checkboxOrgnamesNotUnique.setScaleForResolution(true);
            checkboxOrgnamesNotUnique.setMinimumWidth(10);
            checkboxOrgnamesNotUnique.setMinimumHeight(10);
            // Each change of the organisation names flag calls checkOrganisationNames. Per the
            // label, checked means names are not unique.
            checkboxOrgnamesNotUnique.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent onChangeEvent) {
                    checkOrganisationNames(onChangeEvent);
                }
            });
            GridBagConstraintsData cell115 = new GridBagConstraintsData(1, 840, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            checkboxOrgnamesNotUnique.setConstraints(cell115);
            addChild(checkboxOrgnamesNotUnique);
            passwordForgottenSenderLabel = new GuiLabel();
            passwordForgottenSenderLabel.setName("passwordForgottenSenderLabel");
            passwordForgottenSenderLabel.setGenerationDpi(96);
            passwordForgottenSenderLabel.setTranslator(translator);
            passwordForgottenSenderLabel.setScaleForResolution(true);
            passwordForgottenSenderLabel.setMinimumWidth(10);
            passwordForgottenSenderLabel.setMinimumHeight(10);
            passwordForgottenSenderLabel.setText("!!Absender (E-Mail-Adresse):");
            // This label is created near the end of the constructor but placed at row 341. That
            // puts it directly below the password-forgotten checkbox at 340 and above the mail
            // host row at 342, so it renders inside the password-forgotten section.
            GridBagConstraintsData cell116 = new GridBagConstraintsData(0, 341, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordForgottenSenderLabel.setConstraints(cell116);
            addChild(passwordForgottenSenderLabel);
            passwordForgottenSenderMailTextfield = new GuiTextField();
            passwordForgottenSenderMailTextfield.setName("passwordForgottenSenderMailTextfield");
            passwordForgottenSenderMailTextfield.setGenerationDpi(96);
            passwordForgottenSenderMailTextfield.setTranslator(translator);
            passwordForgottenSenderMailTextfield.setScaleForResolution(true);
            passwordForgottenSenderMailTextfield.setMinimumWidth(200);
            passwordForgottenSenderMailTextfield.setMinimumHeight(10);
            // Row 341 pairs this field with the sender label created just above. Both must keep
            // the same row number or they drift apart.
            GridBagConstraintsData cell117 = new GridBagConstraintsData(1, 341, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordForgottenSenderMailTextfield.setConstraints(cell117);
            addChild(passwordForgottenSenderMailTextfield);
            passwordForgottenMailhostLabel = new GuiLabel();
            passwordForgottenMailhostLabel.setName("passwordForgottenMailhostLabel");
            passwordForgottenMailhostLabel.setGenerationDpi(96);
            passwordForgottenMailhostLabel.setTranslator(translator);
            passwordForgottenMailhostLabel.setScaleForResolution(true);
            passwordForgottenMailhostLabel.setText("!!Mailserver-Konfiguration:");
            passwordForgottenMailhostLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 342 makes the mail host the last row before the password-forgotten template
            // panel at 345. Rows 343 and 344 are still free.
            GridBagConstraintsData cell118 = new GridBagConstraintsData(0, 342, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            passwordForgottenMailhostLabel.setConstraints(cell118);
            addChild(passwordForgottenMailhostLabel);
            passwordForgottenMailhostPanel = new GuiPanel();
            passwordForgottenMailhostPanel.setName("passwordForgottenMailhostPanel");
            passwordForgottenMailhostPanel.setGenerationDpi(96);
            passwordForgottenMailhostPanel.setTranslator(translator);
            passwordForgottenMailhostPanel.setScaleForResolution(true);
            passwordForgottenMailhostPanel.setMinimumWidth(10);
            passwordForgottenMailhostPanel.setMinimumHeight(10);
            LayoutBorder borderLayout10 = new LayoutBorder();
            passwordForgottenMailhostPanel.setLayout(borderLayout10);
            passwordForgottenMailhostCombobox = new GuiComboBox<Object>();
            passwordForgottenMailhostCombobox.setName("passwordForgottenMailhostCombobox");
            passwordForgottenMailhostCombobox.setGenerationDpi(96);
            passwordForgottenMailhostCombobox.setTranslator(translator);
            passwordForgottenMailhostCombobox.setScaleForResolution(true);
            passwordForgottenMailhostCombobox.setMinimumWidth(10);
            passwordForgottenMailhostCombobox.setMinimumHeight(10);
            BorderConstraints borderConstraints13 = new BorderConstraints();
            passwordForgottenMailhostCombobox.setConstraints(borderConstraints13);
            passwordForgottenMailhostPanel.addChild(passwordForgottenMailhostCombobox);
            passwordForgottenMailhostButton = new GuiButton();
            passwordForgottenMailhostButton.setName("passwordForgottenMailhostButton");
            passwordForgottenMailhostButton.setGenerationDpi(96);
            passwordForgottenMailhostButton.setTranslator(translator);
            passwordForgottenMailhostButton.setScaleForResolution(true);
            passwordForgottenMailhostButton.setMaximumWidth(21);
            passwordForgottenMailhostButton.setMaximumHeight(21);
            passwordForgottenMailhostButton.setMnemonicEnabled(true);
            passwordForgottenMailhostButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // The password-forgotten mail host button calls openPwForgottenMailHostDialog,
            // separate from the policy mail host handler.
            passwordForgottenMailhostButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent actionPerformedEvent) {
                    openPwForgottenMailHostDialog(actionPerformedEvent);
                }
            });
            BorderConstraints borderConstraints14 = new BorderConstraints();
            borderConstraints14.setPosition("east");
            passwordForgottenMailhostButton.setConstraints(borderConstraints14);
            passwordForgottenMailhostPanel.addChild(passwordForgottenMailhostButton);
            GridBagConstraintsData cell119 = new GridBagConstraintsData(1, 342, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            passwordForgottenMailhostPanel.setConstraints(cell119);
            addChild(passwordForgottenMailhostPanel);
        }

    }
}
