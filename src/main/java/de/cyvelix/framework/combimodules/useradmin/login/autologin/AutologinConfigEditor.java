/*
 * Provides the editor dialog for autologin configurations, where a combobox picks the autologin
 * type and a help text plus one settings sub-panel (cookie, plugin, SAML or JWT) are shown to
 * match it. The constructor first calls createLayout to build the single ControlsPanel stored in
 * the controls field, then fills the combobox and prepares the multi-language button text. Every
 * other method works through that shared controls field. showSetting copies an AutologinSetting
 * into the controls and saveSetting writes the controls back, while validate adds a SAML-specific
 * check before delegating to the base dialog. Change events on the combobox and on three
 * checkboxes call back into the outer methods, which toggle visibility and enablement.
 */
package de.cyvelix.framework.combimodules.useradmin.login.autologin;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.saml.SamlMappingSettings;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.saml.SamlMappingPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.modules.plugins.interfaces.ConfigHandler;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Fills the hooks of ConfigSelectionDialog. createLayout builds the panel, createSettingsContent
 * hands it to the base dialog, showSetting and saveSetting move data between an AutologinSetting
 * and the controls, validate adds the SAML check, and currentName and defaultPath return fixed
 * strings.
 */
public class AutologinConfigEditor extends ConfigSelectionDialog {

    /**
     * Assigned only in createLayout, which the constructor calls right after super, and read by
     * every method and event handler. Until that call it is null, so nothing that touches controls
     * may run earlier.
     */
    protected ControlsPanel controls;

    /**
     * Owns every control of the editor and has no behaviour of its own apart from its constructor.
     * Its event listeners call methods of the outer class, and those methods reach the controls
     * through the outer controls field, not through this instance.
     */
    private class ControlsPanel extends GuiPanel {

        private GuiLabel typeLabel;
        private GuiComboBox<String> typeCombobox;
        private GuiPanel helpPanel;
        private GuiPanel configPanel;
        private GuiPanel cookieConfigPanel;
        private GuiLabel cookieNameLabel;
        private GuiTextField cookieNameField;
        private GuiLabel cookieOrgIdLabel;
        private GuiTextField cookieOrgIdField;
        private GuiLabel cookieRoleIdLabel;
        private GuiTextField cookieRoleIdField;
        private GuiPanel pluginConfigPanel;
        private GuiPanel samlConfigPanel;
        private GuiLabel samlUserNameFromAttributeLabel;
        private CheckBox samlUserNameFromAttributeCheckBox;
        private GuiLabel samlAttributeNameLabel;
        private GuiTextField samlAttributeNameField;
        private GuiLabel samlCreateUsersLabel;
        private CheckBox samlCreateUsersCheckBox;
        private GuiButton samlAttributeMappingButton;
        private GuiLabel samlManualModeLabel;
        private CheckBox samlManualModeCheckBox;
        private GuiLabel samlRedirectButtonTextLabel;
        private MultiLangEdit samlRedirectButtonTextEdit;
        private GuiPanel jwtPanel;
        private GuiLabel jwtUserNameClaimLabel;
        private GuiTextField jwtUserNameClaimField;
        private GuiLabel jwtInvalidRedirectLabel;
        private GuiTextField jwtInvalidRedirectField;
        private GuiLabel jwtRedirectParamsLabel;
        private CheckBox jwtRedirectParamsCheckBox;

        /**
         * Builds a three-row grid: the type label and combobox, the help panel, and the titled
         * configPanel. configPanel stacks the four type sub-panels, and
         * updateTypeDependentControls later decides which of them is visible. The translator comes
         * from createLayout and is null when called from the outer constructor; it is handed
         * unchanged to every child.
         */
        private ControlsPanel(Translator guiTranslator) {
            applyTranslator(guiTranslator);
            setScaleForResolution(true);
            setMinimumWidth(10);
            setMinimumHeight(10);
            setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            layoutGridBag.setCentered(false);
            setLayout(layoutGridBag);
            {
                typeLabel = new GuiLabel();
                typeLabel.setName("autologinType");
                typeLabel.setDesignResolution(96);
                typeLabel.applyTranslator(guiTranslator);
                typeLabel.setScaleForResolution(true);
                typeLabel.setMinimumWidth(10);
                typeLabel.setMinimumHeight(10);
                typeLabel.setText("!!Autologintyp:");
                // The label uses column 0 and the combobox column 1 of the same row 100. The help
                // panel uses 150 and configPanel 200, so the three rows stack in that order.
                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 100, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                typeLabel.setConstraints(gridBagConstraintsData);
                addChild2(typeLabel);
            }
            {
                typeCombobox = new GuiComboBox<>();
                typeCombobox.setName("typeCombobox");
                typeCombobox.setDesignResolution(96);
                typeCombobox.applyTranslator(guiTranslator);
                typeCombobox.setScaleForResolution(true);
                typeCombobox.setMinimumWidth(10);
                typeCombobox.setMinimumHeight(10);
                // Runs updateTypeDependentControls on every change of the selected type. No items
                // exist yet at this point; the outer constructor adds them later with listeners
                // switched off, so the first real call happens when a setting is shown or the user
                // picks a type.
                typeCombobox.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        updateTypeDependentControls(event);
                    }
                });
                {
                    // The fifth argument is 100.0 here against 0.0 on the label, so the combobox
                    // takes the extra width and the label keeps its own size. The same pattern
                    // repeats for every label and text field pair below.
                    GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 100, 1, 1, 100.0, 0.0, "w", "h", 4, 4, 0, 0);
                    typeCombobox.setConstraints(gridBagConstraintsData);
                }
                addChild2(typeCombobox);
            }
            {
                // Holds one read-only text area in its border layout. updateTypeDependentControls
                // empties and refills it on each type change. It spans both columns so the help
                // text can use the full width.
                helpPanel = new GuiPanel();
                helpPanel.setName("helpPanel");
                helpPanel.setDesignResolution(96);
                helpPanel.applyTranslator(guiTranslator);
                helpPanel.setScaleForResolution(true);
                helpPanel.setMinimumWidth(10);
                helpPanel.setMinimumHeight(10);
                LayoutBorder borderLayout = new LayoutBorder();
                helpPanel.setLayout(borderLayout);
                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 150, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
                helpPanel.setConstraints(gridBagConstraintsData);
                addChild2(helpPanel);
            }
            {
                // Titled container for the four type panels. updateTypeDependentControls hides it
                // when the selected type has nothing to configure, for example USERNAME, or PLUGIN
                // when no ConfigHandler is registered.
                configPanel = new GuiPanel();
                configPanel.setName("configPanel");
                configPanel.setDesignResolution(96);
                configPanel.applyTranslator(guiTranslator);
                configPanel.setScaleForResolution(true);
                configPanel.setMinimumWidth(10);
                configPanel.setMinimumHeight(10);
                configPanel.setTitle("!!Weitere Einstellungen");
                LayoutGridBag gbLayout = new LayoutGridBag();
                gbLayout.setCentered(false);
                configPanel.setLayout(gbLayout);
                {
                    // Visible only when the selected type is COOKIE. Its three fields are filled
                    // by showSetting and read by saveSetting only for settings whose type is
                    // COOKIE.
                    cookieConfigPanel = new GuiPanel();
                    cookieConfigPanel.setName("cookieConfigPanel");
                    cookieConfigPanel.setDesignResolution(96);
                    cookieConfigPanel.applyTranslator(guiTranslator);
                    cookieConfigPanel.setScaleForResolution(true);
                    cookieConfigPanel.setMinimumWidth(10);
                    cookieConfigPanel.setMinimumHeight(10);
                    LayoutGridBag layout = new LayoutGridBag();
                    layout.setCentered(false);
                    cookieConfigPanel.setLayout(layout);
                    {
                        cookieNameLabel = new GuiLabel();
                        cookieNameLabel.setName("cookieNameLabel");
                        cookieNameLabel.setDesignResolution(96);
                        cookieNameLabel.applyTranslator(guiTranslator);
                        cookieNameLabel.setScaleForResolution(true);
                        cookieNameLabel.setMinimumWidth(10);
                        cookieNameLabel.setMinimumHeight(10);
                        cookieNameLabel.setText("!!Cookie-Name:");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 100, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0);
                            cookieNameLabel.setConstraints(gridBagConstraintsData);
                        }
                        cookieConfigPanel.addChild2(cookieNameLabel);
                    }
                    {
                        cookieNameField = new GuiTextField();
                        cookieNameField.setName("cookieNameTextfield");
                        cookieNameField.setDesignResolution(96);
                        cookieNameField.applyTranslator(guiTranslator);
                        cookieNameField.setScaleForResolution(true);
                        // Text fields get a minimum width of 200 while labels keep 10, so the
                        // inputs stay usable when the dialog is narrow.
                        cookieNameField.setMinimumWidth(200);
                        cookieNameField.setMinimumHeight(10);
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 100, 1, 1, 100.0, 0.0, "w", "h", 4, 4, 0, 4);
                            cookieNameField.setConstraints(gridBagConstraintsData);
                        }
                        cookieConfigPanel.addChild2(cookieNameField);
                    }
                    {
                        cookieOrgIdLabel = new GuiLabel();
                        cookieOrgIdLabel.setName("cookieOrgIdLabel");
                        cookieOrgIdLabel.setDesignResolution(96);
                        cookieOrgIdLabel.applyTranslator(guiTranslator);
                        cookieOrgIdLabel.setScaleForResolution(true);
                        cookieOrgIdLabel.setMinimumWidth(10);
                        cookieOrgIdLabel.setMinimumHeight(10);
                        cookieOrgIdLabel.setText("!!OrgId:");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 200, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0);
                            cookieOrgIdLabel.setConstraints(gridBagConstraintsData);
                        }
                        cookieConfigPanel.addChild2(cookieOrgIdLabel);
                    }
                    {
                        cookieOrgIdField = new GuiTextField();
                        cookieOrgIdField.setName("cookieOrgIdTetfield");
                        cookieOrgIdField.setDesignResolution(96);
                        cookieOrgIdField.applyTranslator(guiTranslator);
                        cookieOrgIdField.setScaleForResolution(true);
                        cookieOrgIdField.setMinimumWidth(200);
                        cookieOrgIdField.setMinimumHeight(10);
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 200, 1, 1, 100.0, 0.0, "w", "h", 4, 4, 0, 4);
                            cookieOrgIdField.setConstraints(gridBagConstraintsData);
                        }
                        cookieConfigPanel.addChild2(cookieOrgIdField);
                    }
                    {
                        cookieRoleIdLabel = new GuiLabel();
                        cookieRoleIdLabel.setName("cookieRoleIdLabel");
                        cookieRoleIdLabel.setDesignResolution(96);
                        cookieRoleIdLabel.applyTranslator(guiTranslator);
                        cookieRoleIdLabel.setScaleForResolution(true);
                        cookieRoleIdLabel.setMinimumWidth(10);
                        cookieRoleIdLabel.setMinimumHeight(10);
                        cookieRoleIdLabel.setText("!!RollenId:");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 300, 1, 1, 0.0, 0.0, "w", "n", 0, 4, 0, 0);
                            cookieRoleIdLabel.setConstraints(gridBagConstraintsData);
                        }
                        cookieConfigPanel.addChild2(cookieRoleIdLabel);
                    }
                    {
                        cookieRoleIdField = new GuiTextField();
                        cookieRoleIdField.setName("cookieRoleIdTextfield");
                        cookieRoleIdField.setDesignResolution(96);
                        cookieRoleIdField.applyTranslator(guiTranslator);
                        cookieRoleIdField.setScaleForResolution(true);
                        cookieRoleIdField.setMinimumWidth(200);
                        cookieRoleIdField.setMinimumHeight(10);
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 300, 1, 1, 100.0, 0.0, "w", "h", 4, 4, 4, 4);
                            cookieRoleIdField.setConstraints(gridBagConstraintsData);
                        }
                        cookieConfigPanel.addChild2(cookieRoleIdField);
                    }
                    {
                        // Placed at row 100 of configPanel, above the plugin (200), SAML (300) and
                        // JWT (400) panels. At most one of these is visible at a time.
                        GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 100, 2, 1, 100.0, 0.0, "c", "h", 4, 0, 0, 0);
                        cookieConfigPanel.setConstraints(gridBagConstraintsData);
                    }
                    configPanel.addChild2(cookieConfigPanel);
                }
                {
                    // Starts empty. When the type is PLUGIN and a ConfigHandler is registered,
                    // updateTypeDependentControls puts the handler's panel into the "center"
                    // position of this border layout.
                    pluginConfigPanel = new GuiPanel();
                    pluginConfigPanel.setName("pluginConfigPanel");
                    pluginConfigPanel.setDesignResolution(96);
                    pluginConfigPanel.applyTranslator(guiTranslator);
                    pluginConfigPanel.setScaleForResolution(true);
                    pluginConfigPanel.setMinimumWidth(10);
                    pluginConfigPanel.setMinimumHeight(10);
                    LayoutBorder borderLayout = new LayoutBorder();
                    pluginConfigPanel.setLayout(borderLayout);
                    GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 200, 2, 1, 100.0, 0.0, "c", "h", 4, 0, 0, 0);
                    pluginConfigPanel.setConstraints(gridBagConstraintsData);
                    configPanel.addChild2(pluginConfigPanel);
                }
                {
                    // Rows 0, 2, 3, 4, 6 and 7 only set the order of the SAML controls; the
                    // skipped numbers leave no empty space of their own.
                    samlConfigPanel = new GuiPanel();
                    samlConfigPanel.setName("samlConfigPanel");
                    samlConfigPanel.setDesignResolution(96);
                    samlConfigPanel.applyTranslator(guiTranslator);
                    samlConfigPanel.setScaleForResolution(true);
                    samlConfigPanel.setMinimumWidth(10);
                    samlConfigPanel.setMinimumHeight(10);
                    LayoutGridBag samlLayout = new LayoutGridBag();
                    samlLayout.setCentered(false);
                    samlConfigPanel.setLayout(samlLayout);
                    {
                        samlUserNameFromAttributeLabel = new GuiLabel();
                        samlUserNameFromAttributeLabel.setName("samlUsernameFromAttributeLabel");
                        samlUserNameFromAttributeLabel.setDesignResolution(96);
                        samlUserNameFromAttributeLabel.applyTranslator(guiTranslator);
                        samlUserNameFromAttributeLabel.setScaleForResolution(true);
                        samlUserNameFromAttributeLabel.setMinimumWidth(10);
                        samlUserNameFromAttributeLabel.setMinimumHeight(10);
                        samlUserNameFromAttributeLabel.setText("!!Benutzername aus Attribut");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 0);
                            samlUserNameFromAttributeLabel.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlUserNameFromAttributeLabel);
                    }
                    {
                        samlUserNameFromAttributeCheckBox = new CheckBox();
                        samlUserNameFromAttributeCheckBox.setName("samlUserNameFromAttributeCheckbox");
                        samlUserNameFromAttributeCheckBox.setDesignResolution(96);
                        samlUserNameFromAttributeCheckBox.applyTranslator(guiTranslator);
                        samlUserNameFromAttributeCheckBox.setScaleForResolution(true);
                        samlUserNameFromAttributeCheckBox.setMinimumWidth(10);
                        samlUserNameFromAttributeCheckBox.setMinimumHeight(10);
                        // The checkbox starts checked, so a SAML setting must name an attribute to
                        // pass validate unless the user unchecks it. setSelected runs before the
                        // listener below is attached, so updateSamlAttributeEnabled, which reads
                        // the outer controls field that is still unassigned here, is not reached.
                        samlUserNameFromAttributeCheckBox.setSelected(true);
                        samlUserNameFromAttributeCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                updateSamlAttributeEnabled(event);
                            }
                        });
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0);
                            samlUserNameFromAttributeCheckBox.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlUserNameFromAttributeCheckBox);
                    }
                    {
                        samlAttributeNameLabel = new GuiLabel();
                        samlAttributeNameLabel.setName("samlAttributeNameLabel");
                        samlAttributeNameLabel.setDesignResolution(96);
                        samlAttributeNameLabel.applyTranslator(guiTranslator);
                        samlAttributeNameLabel.setScaleForResolution(true);
                        samlAttributeNameLabel.setMinimumWidth(10);
                        samlAttributeNameLabel.setMinimumHeight(10);
                        samlAttributeNameLabel.setText("!!Name des Attributs");
                        {
                            // Anchored "e" while the checkbox labels above use "c" or "w", so this
                            // label lines up against its text field in column 1.
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 0);
                            samlAttributeNameLabel.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlAttributeNameLabel);
                    }
                    {
                        samlAttributeNameField = new GuiTextField();
                        samlAttributeNameField.setName("samlAttributeNameTextfield");
                        samlAttributeNameField.setDesignResolution(96);
                        samlAttributeNameField.applyTranslator(guiTranslator);
                        samlAttributeNameField.setScaleForResolution(true);
                        samlAttributeNameField.setMinimumWidth(200);
                        samlAttributeNameField.setMinimumHeight(10);
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 2, 1, 1, 100.0, 0.0, "w", "h", 4, 4, 4, 4);
                            samlAttributeNameField.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlAttributeNameField);
                    }
                    {
                        samlCreateUsersLabel = new GuiLabel();
                        samlCreateUsersLabel.setName("samlCreateUnknownUsersLabel");
                        samlCreateUsersLabel.setDesignResolution(96);
                        samlCreateUsersLabel.applyTranslator(guiTranslator);
                        samlCreateUsersLabel.setScaleForResolution(true);
                        samlCreateUsersLabel.setMinimumWidth(10);
                        samlCreateUsersLabel.setMinimumHeight(10);
                        samlCreateUsersLabel.setText("!!Neue Benutzer automatisch anlegen");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 0);
                            samlCreateUsersLabel.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlCreateUsersLabel);
                    }
                    {
                        samlCreateUsersCheckBox = new CheckBox();
                        samlCreateUsersCheckBox.setName("samlCreateUnknownUsersCheckbox");
                        samlCreateUsersCheckBox.setDesignResolution(96);
                        samlCreateUsersCheckBox.applyTranslator(guiTranslator);
                        samlCreateUsersCheckBox.setScaleForResolution(true);
                        samlCreateUsersCheckBox.setMinimumWidth(10);
                        samlCreateUsersCheckBox.setMinimumHeight(10);
                        // Enables the attribute-mapping button only while this box is checked.
                        samlCreateUsersCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                updateSamlCreateUsersEnabled(event);
                            }
                        });
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0);
                            samlCreateUsersCheckBox.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlCreateUsersCheckBox);
                    }
                    {
                        // Opens openAttributeMappingDialog. The button spans both columns at row
                        // 4, directly under the create-users checkbox that controls whether it is
                        // enabled.
                        samlAttributeMappingButton = new GuiButton();
                        samlAttributeMappingButton.setName("samlCreateUserAttributeMappingButton");
                        samlAttributeMappingButton.setDesignResolution(96);
                        samlAttributeMappingButton.applyTranslator(guiTranslator);
                        samlAttributeMappingButton.setScaleForResolution(true);
                        samlAttributeMappingButton.setMinimumWidth(100);
                        samlAttributeMappingButton.setMinimumHeight(10);
                        samlAttributeMappingButton.setMnemonicEnabled(true);
                        samlAttributeMappingButton.setText("!!Attribut-Mapping für Benutzer");
                        // Buttons report clicks as "actionPerformedEvent", while the checkboxes
                        // and the combobox use "onChangeEvent".
                        samlAttributeMappingButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                openAttributeMappingDialog(event);
                            }
                        });
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 4, 2, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
                            samlAttributeMappingButton.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlAttributeMappingButton);
                    }
                    {
                        samlManualModeLabel = new GuiLabel();
                        samlManualModeLabel.setName("samlManualModeActiveLabel");
                        samlManualModeLabel.setDesignResolution(96);
                        samlManualModeLabel.applyTranslator(guiTranslator);
                        samlManualModeLabel.setScaleForResolution(true);
                        samlManualModeLabel.setMinimumWidth(10);
                        samlManualModeLabel.setMinimumHeight(10);
                        samlManualModeLabel.setText("!!Button für Weiterleitung");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 6, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 0);
                            samlManualModeLabel.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlManualModeLabel);
                    }
                    {
                        samlManualModeCheckBox = new CheckBox();
                        samlManualModeCheckBox.setName("samlManualmodeActiveCheckbox");
                        samlManualModeCheckBox.setDesignResolution(96);
                        samlManualModeCheckBox.applyTranslator(guiTranslator);
                        samlManualModeCheckBox.setScaleForResolution(true);
                        samlManualModeCheckBox.setMinimumWidth(10);
                        samlManualModeCheckBox.setMinimumHeight(10);
                        // Enables or disables the redirect button text editor to follow this
                        // checkbox. updateTypeDependentControls does not call this handler, so the
                        // editor's enabled state changes only through events from this box.
                        samlManualModeCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                updateSamlRedirectTextEnabled(event);
                            }
                        });
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 6, 1, 1, 0.0, 0.0, "w", "n", 0, 4, 0, 4);
                            samlManualModeCheckBox.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlManualModeCheckBox);
                    }
                    {
                        samlRedirectButtonTextLabel = new GuiLabel();
                        samlRedirectButtonTextLabel.setName("samlRedirectButtonTextLabel");
                        samlRedirectButtonTextLabel.setDesignResolution(96);
                        samlRedirectButtonTextLabel.applyTranslator(guiTranslator);
                        samlRedirectButtonTextLabel.setScaleForResolution(true);
                        samlRedirectButtonTextLabel.setMinimumWidth(10);
                        samlRedirectButtonTextLabel.setMinimumHeight(10);
                        samlRedirectButtonTextLabel.setText("!!Text auf Button im Login-Dialog");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 7, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 0);
                            samlRedirectButtonTextLabel.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlRedirectButtonTextLabel);
                    }
                    {
                        // Holds the redirect button text per language. The outer constructor and
                        // showSetting complete its text set with the codes from getLanguages
                        // before applying it.
                        samlRedirectButtonTextEdit = new MultiLangEdit();
                        samlRedirectButtonTextEdit.setName("samlRedirectButtonTextMultilangedit");
                        samlRedirectButtonTextEdit.setDesignResolution(96);
                        samlRedirectButtonTextEdit.applyTranslator(guiTranslator);
                        samlRedirectButtonTextEdit.setScaleForResolution(true);
                        samlRedirectButtonTextEdit.setMinimumWidth(10);
                        samlRedirectButtonTextEdit.setMinimumHeight(10);
                        // An alpha of 0 makes the background fully transparent, so the surrounding
                        // panel colour shows through.
                        samlRedirectButtonTextEdit.setBackgroundColor(new Color(255, 255, 255, 0));
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 7, 1, 1, 0.0, 0.0, "w", "h", 4, 4, 0, 4);
                            samlRedirectButtonTextEdit.setConstraints(gridBagConstraintsData);
                        }
                        samlConfigPanel.addChild2(samlRedirectButtonTextEdit);
                    }
                    {
                        GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 300, 2, 1, 100.0, 0.0, "c", "h", 4, 4, 0, 0);
                        samlConfigPanel.setConstraints(gridBagConstraintsData);
                    }
                    configPanel.addChild2(samlConfigPanel);
                }
                {
                    // Visible only for the JWT type, and placed at row 400, below the SAML panel.
                    jwtPanel = new GuiPanel();
                    jwtPanel.setName("jwtPanel");
                    jwtPanel.setDesignResolution(96);
                    jwtPanel.applyTranslator(guiTranslator);
                    jwtPanel.setScaleForResolution(true);
                    jwtPanel.setMinimumWidth(10);
                    jwtPanel.setMinimumHeight(10);
                    LayoutGridBag jwtLayout = new LayoutGridBag();
                    jwtLayout.setCentered(false);
                    jwtPanel.setLayout(jwtLayout);
                    {
                        jwtUserNameClaimLabel = new GuiLabel();
                        jwtUserNameClaimLabel.setName("labelUsernameFromClaim");
                        jwtUserNameClaimLabel.setDesignResolution(96);
                        jwtUserNameClaimLabel.applyTranslator(guiTranslator);
                        jwtUserNameClaimLabel.setScaleForResolution(true);
                        jwtUserNameClaimLabel.setMinimumWidth(10);
                        jwtUserNameClaimLabel.setMinimumHeight(10);
                        jwtUserNameClaimLabel.setText("!!Benutzername aus Claim:");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                            jwtUserNameClaimLabel.setConstraints(gridBagConstraintsData);
                        }
                        jwtPanel.addChild2(jwtUserNameClaimLabel);
                    }
                    {
                        jwtUserNameClaimField = new GuiTextField();
                        jwtUserNameClaimField.setName("userNameFromClaimTextfield");
                        jwtUserNameClaimField.setDesignResolution(96);
                        jwtUserNameClaimField.applyTranslator(guiTranslator);
                        jwtUserNameClaimField.setScaleForResolution(true);
                        jwtUserNameClaimField.setMinimumWidth(200);
                        jwtUserNameClaimField.setMinimumHeight(10);
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "w", "h", 4, 0, 0, 4);
                            jwtUserNameClaimField.setConstraints(gridBagConstraintsData);
                        }
                        jwtPanel.addChild2(jwtUserNameClaimField);
                    }
                    {
                        jwtInvalidRedirectLabel = new GuiLabel();
                        jwtInvalidRedirectLabel.setName("labelInvalidUsernameRedirect");
                        jwtInvalidRedirectLabel.setDesignResolution(96);
                        jwtInvalidRedirectLabel.applyTranslator(guiTranslator);
                        jwtInvalidRedirectLabel.setScaleForResolution(true);
                        jwtInvalidRedirectLabel.setMinimumWidth(10);
                        jwtInvalidRedirectLabel.setMinimumHeight(10);
                        jwtInvalidRedirectLabel.setText("!!Weiterleitungs-Url bei ungültigen Benutzernamen:");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 4, 4);
                            jwtInvalidRedirectLabel.setConstraints(gridBagConstraintsData);
                        }
                        jwtPanel.addChild2(jwtInvalidRedirectLabel);
                    }
                    {
                        jwtInvalidRedirectField = new GuiTextField();
                        jwtInvalidRedirectField.setName("invalidUsernameRedirectTextfield");
                        jwtInvalidRedirectField.setDesignResolution(96);
                        jwtInvalidRedirectField.applyTranslator(guiTranslator);
                        jwtInvalidRedirectField.setScaleForResolution(true);
                        jwtInvalidRedirectField.setMinimumWidth(200);
                        jwtInvalidRedirectField.setMinimumHeight(10);
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 0.0, "w", "h", 4, 0, 4, 4);
                            jwtInvalidRedirectField.setConstraints(gridBagConstraintsData);
                        }
                        jwtPanel.addChild2(jwtInvalidRedirectField);
                    }
                    {
                        jwtRedirectParamsLabel = new GuiLabel();
                        jwtRedirectParamsLabel.setName("labelRedirectWithParameters");
                        jwtRedirectParamsLabel.setDesignResolution(96);
                        jwtRedirectParamsLabel.applyTranslator(guiTranslator);
                        jwtRedirectParamsLabel.setScaleForResolution(true);
                        jwtRedirectParamsLabel.setMinimumWidth(10);
                        jwtRedirectParamsLabel.setMinimumHeight(10);
                        jwtRedirectParamsLabel.setText("!!Aufrufparameter an Weiterleitungs-URL anhängen:");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 4, 4);
                            jwtRedirectParamsLabel.setConstraints(gridBagConstraintsData);
                        }
                        jwtPanel.addChild2(jwtRedirectParamsLabel);
                    }
                    {
                        // Has no listener. Its value is only set in showSetting and read in
                        // saveSetting for JWT settings.
                        jwtRedirectParamsCheckBox = new CheckBox();
                        jwtRedirectParamsCheckBox.setName("redirectWithParametersCheckbox");
                        jwtRedirectParamsCheckBox.setDesignResolution(96);
                        jwtRedirectParamsCheckBox.applyTranslator(guiTranslator);
                        jwtRedirectParamsCheckBox.setScaleForResolution(true);
                        jwtRedirectParamsCheckBox.setMinimumWidth(10);
                        jwtRedirectParamsCheckBox.setMinimumHeight(10);
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 4, 4);
                            jwtRedirectParamsCheckBox.setConstraints(gridBagConstraintsData);
                        }
                        jwtPanel.addChild2(jwtRedirectParamsCheckBox);
                    }
                    {
                        GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 400, 1, 1, 100.0, 0.0, "c", "h", 0, 4, 0, 0);
                        jwtPanel.setConstraints(gridBagConstraintsData);
                    }
                    configPanel.addChild2(jwtPanel);
                }
                {
                    // Row 200 puts the settings area below the help panel at row 150.
                    GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 200, 2, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0);
                    configPanel.setConstraints(gridBagConstraintsData);
                }
                addChild2(configPanel);
            }
        }
    }

    public AutologinConfigEditor(ConfigurationWindow owner, ConfigBase configBase, String configName) {
        // The base dialog is set up before createLayout runs. createLayout is then called with a
        // null translator, which ControlsPanel passes on to every applyTranslator call.
        super(owner, configBase, configName, "!!Autologin", true, new AutologinConfig(), "!!Konfigurationen:");
        createLayout((Translator)null);

        try {
            // Listeners are switched off while items are added, and the finally block switches
            // them back on even if addItem throws. Without the finally block the combobox would
            // stay silent and type changes would no longer update the panels.
            controls.typeCombobox.switchOffEventListeners();
            for (AutologinSetting.AUTOLOGIN_TYPE type : AutologinSetting.AUTOLOGIN_TYPE.values()) {
                // COOKIE is not offered for selection
                if (!type.equals(AutologinSetting.AUTOLOGIN_TYPE.COOKIE)) {
                    // Items are the exact enum names, for example "SAML". validate relies on that
                    // by comparing with equals, while saveSetting and updateTypeDependentControls
                    // compare ignoring case.
                    controls.typeCombobox.addItem(type.name());
                }
            }
        } finally {
            controls.typeCombobox.switchOnEventListeners();
        }

        // Works on a copy of the editor's texts: it completes the copy with the language codes
        // from getLanguages and applies it back, so the editor starts with an entry set for each
        // configured language.
        EtkMultiSprache sprache = controls.samlRedirectButtonTextEdit.getTextsCopy();
        sprache.completeWithLanguages(getLanguages());
        controls.samlRedirectButtonTextEdit.applyTexts(sprache);
    }

    @Override
    public GuiPanel createSettingsContent() {
        // Returns the panel built in createLayout. It is null if the base class asks for it before
        // createLayout has run.
        return controls;
    }

    @Override
    public void showSetting(ConfigItem configItem) {
        // configItem must be an AutologinSetting, or the cast throws ClassCastException. Only the
        // fields belonging to the setting's own type are written; fields of the other types keep
        // whatever a previously shown setting left in them.
        AutologinSetting autologinData = (AutologinSetting)configItem;
        controls.typeCombobox.setSelectedItem(autologinData.getAutologinType().name());
        if (autologinData.getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.COOKIE)) {
            controls.cookieNameField.setText(autologinData.getCookieName());
            controls.cookieOrgIdField.setText(autologinData.getCookieOrgId());
            controls.cookieRoleIdField.setText(autologinData.getCookieRoleId());
        }
        if (autologinData.getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.PLUGIN)) {
            // For PLUGIN settings the registered handler, if any, receives the item through
            // collectDefaults. With no handler registered, nothing plugin-related is shown.
            ConfigHandler configHandler = PluginRegistry.getConfigHandler();
            if (configHandler != null) {
                configHandler.collectDefaults(configItem);
            }
        }
        if (autologinData.getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.SAML)) {
            controls.samlUserNameFromAttributeCheckBox.setSelected(autologinData.isSamlUserNameFromAttribute());
            controls.samlAttributeNameField.setText(autologinData.getSamlAttributeName());
            controls.samlCreateUsersCheckBox.setSelected(autologinData.isSamlCreateNewUsers());
            controls.samlManualModeCheckBox.setSelected(autologinData.isSamlManualMode());
            // The setting's text set is completed with the current language codes before it
            // reaches the editor, so the editor always gets an entry set for each language from
            // getLanguages.
            EtkMultiSprache samlManualModeButtonTexts = autologinData.getSamlManualModeButtonTexts();
            samlManualModeButtonTexts.completeWithLanguages(getLanguages());
            controls.samlRedirectButtonTextEdit.applyTexts(samlManualModeButtonTexts);
        }
        if (autologinData.getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.JWT)) {
            controls.jwtUserNameClaimField.setText(autologinData.getJwtUsernameClaim());
            controls.jwtInvalidRedirectField.setText(autologinData.getJwtInvalidUsernameRedirect());
            controls.jwtRedirectParamsCheckBox.setSelected(autologinData.isJwtRedirectWithParameters());
        }
    }

    @Override
    public void saveSetting(ConfigItem configItem) {
        AutologinSetting autologinData = (AutologinSetting)configItem;
        // Maps the combobox text back to an enum ignoring case, so "saml" and "SAML" both select
        // SAML. If nothing matches, including a null selection, for which equalsIgnoreCase returns
        // false, the setting keeps its previous type and the branches below use that type.
        for (AutologinSetting.AUTOLOGIN_TYPE type : AutologinSetting.AUTOLOGIN_TYPE.values()) {
            if (type.name().equalsIgnoreCase(controls.typeCombobox.getSelectedItem())) {
                autologinData.setAutologinType(type);
            }
        }
        // Cookie values are written only when the resulting type is COOKIE. The cookie fields of
        // settings of other types are left untouched.
        if (autologinData.getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.COOKIE)) {
            autologinData.setCookieName(controls.cookieNameField.getText());
            autologinData.setCookieOrgId(controls.cookieOrgIdField.getText());
            autologinData.setCookieRoleId(controls.cookieRoleIdField.getText());
        }
        // Unlike showSetting, which calls collectDefaults only for PLUGIN settings, this calls
        // applyDefaults for every type whenever a handler is registered.
        ConfigHandler configHandler = PluginRegistry.getConfigHandler();
        if (configHandler != null) {
            configHandler.applyDefaults(configItem);
        }
        // Writes all five SAML values, including the multi-language button text taken from the
        // editor through getTextsCopy. The attribute mapping is not written here;
        // openAttributeMappingDialog edits it directly on the selected setting.
        if (autologinData.getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.SAML)) {
            autologinData.setSamlUserNameFromAttribute(controls.samlUserNameFromAttributeCheckBox.isSelected());
            autologinData.setSamlAttributeName(controls.samlAttributeNameField.getText());
            autologinData.setSamlCreateNewUsers(controls.samlCreateUsersCheckBox.isSelected());
            autologinData.setSamlManualMode(controls.samlManualModeCheckBox.isSelected());
            autologinData.setSamlManualModeButtonTexts(controls.samlRedirectButtonTextEdit.getTextsCopy());
        }
        // JWT values are written only for JWT settings, mirroring the reads in showSetting.
        if (autologinData.getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.JWT)) {
            autologinData.setJwtUsernameClaim(controls.jwtUserNameClaimField.getText());
            autologinData.setJwtInvalidUsernameRedirect(controls.jwtInvalidRedirectField.getText());
            autologinData.setJwtRedirectWithParameters(controls.jwtRedirectParamsCheckBox.isSelected());
        }
    }

    @Override
    protected String currentName() {
        // Fixed name returned to the base dialog.
        return "autologinConfiguration";
    }

    /**
     * Called from the combobox change listener; the event argument is not used. It rebuilds the
     * help text, shows exactly the sub-panel for the selected type, and for PLUGIN swaps in the
     * handler's panel. It needs a selected item, because it calls toLowerCase on getSelectedItem.
     */
    private void updateTypeDependentControls(ControlEvent controlEvent) {
        controls.helpPanel.removeAllChildren();
        // A fresh disabled, non-editable, borderless and wrapping text area is created on every
        // call. The default BorderConstraints place it in the help panel, which was emptied just
        // above.
        GuiTextArea helpTextArea = new GuiTextArea();
        helpTextArea.setConstraints(new BorderConstraints());
        helpTextArea.setBackgroundColor(new NamedColor("clDesignBackground"));
        helpTextArea.setForegroundColor(new NamedColor("clCaptionText"));
        helpTextArea.setEnabled(false);
        helpTextArea.setBorderWidth(0);
        helpTextArea.setEditable(false);
        helpTextArea.setLineWrap(true);
        // Each flag compares lowercased names, and COOKIE, PLUGIN, SAML and JWT differ, so at most
        // one flag is true. USERNAME and USERNAME_AND_PASSWORD leave all four false.
        boolean isCookieAutologin = controls.typeCombobox.getSelectedItem().toLowerCase().equals(AutologinSetting.AUTOLOGIN_TYPE.COOKIE.name().toLowerCase());
        boolean isPluginAutologin = controls.typeCombobox.getSelectedItem().toLowerCase().equals(AutologinSetting.AUTOLOGIN_TYPE.PLUGIN.name().toLowerCase());
        boolean isSamlAutologin = controls.typeCombobox.getSelectedItem().toLowerCase().equals(AutologinSetting.AUTOLOGIN_TYPE.SAML.name().toLowerCase());
        boolean isJwtAutologin = controls.typeCombobox.getSelectedItem().toLowerCase().equals(AutologinSetting.AUTOLOGIN_TYPE.JWT.name().toLowerCase());
        // Worked cases: USERNAME gives the general line with "autologin=true" followed by the line
        // naming "userId". USERNAME_AND_PASSWORD gives the general line and "userId, password".
        // PLUGIN gives only the general line. SAML and JWT give an empty text area, which is still
        // added.
        if (!(isSamlAutologin || isJwtAutologin)) {
            helpTextArea.append2(Translator.translate("!!Grunds\u00e4tzlich erfolgt der Aufruf mit: %1", "autologin=true"), true);
        }
        if (controls.typeCombobox.getSelectedItem().toLowerCase().equals(AutologinSetting.AUTOLOGIN_TYPE.USERNAME.name().toLowerCase())) {
            helpTextArea.append2(Translator.translate("!!Weiterer Parametername f\u00fcr den Aufruf mit dem oben eingestellten Autologintyp: %1", "userId"), true);
        } else if (controls.typeCombobox.getSelectedItem().toLowerCase().equals(AutologinSetting.AUTOLOGIN_TYPE.USERNAME_AND_PASSWORD.name().toLowerCase())) {
            helpTextArea.append2(Translator.translate("!!Weitere Parameternamen f\u00fcr den Aufruf mit dem oben eingestellten Autologintyp: %1", "userId, password"), true);
        }
        controls.helpPanel.addChild2(helpTextArea);
        // Sets each sub-panel's visibility from its flag, so at most one of the four is shown.
        controls.cookieConfigPanel.setVisible(isCookieAutologin);
        controls.pluginConfigPanel.setVisible(isPluginAutologin);
        controls.samlConfigPanel.setVisible(isSamlAutologin);
        controls.jwtPanel.setVisible(isJwtAutologin);
        ConfigHandler configHandler = PluginRegistry.getConfigHandler();
        // Example: PLUGIN with no registered handler gives false, so the whole configPanel is
        // hidden even though pluginConfigPanel itself was just marked visible. The & operator
        // evaluates both boolean operands, and the result is the same as with &&.
        boolean configVisible = (isPluginAutologin & (configHandler != null)) || isCookieAutologin || isSamlAutologin || isJwtAutologin;
        controls.configPanel.setVisible(configVisible);

        // Brings the attribute field and the mapping button into line with the current checkbox
        // states when SAML becomes active. The handlers ignore their event argument, so null is
        // passed.
        if (isSamlAutologin) {
            updateSamlAttributeEnabled(null);
            updateSamlCreateUsersEnabled(null);
        }
        if (isPluginAutologin & (configHandler != null)) {
            // The handler is asked for its panel again on every type change to PLUGIN, and that
            // panel replaces the earlier contents. A null panel leaves pluginConfigPanel empty.
            controls.pluginConfigPanel.removeAllChildren();
            GuiPanel panel = configHandler.getPanel();
            if (panel != null) {
                // replace whatever currently sits in the center with the plugin's panel
                List<AbstractGuiControl> childList = new ArrayList<>(controls.pluginConfigPanel.getChildren());
                for (AbstractGuiControl control : childList) {
                    BorderConstraints borderConstraints = (BorderConstraints) control.getEffectiveConstraints();
                    if (borderConstraints.getPosition().equals("center")) {
                        controls.pluginConfigPanel.removeChild2(control);
                    }
                }
                // The plugin panel fills the center of the border layout and so takes the whole
                // pluginConfigPanel.
                panel.setConstraints(new BorderConstraints("center"));
                controls.pluginConfigPanel.addChild2(panel);
            }
        }
    }

    private List<String> getLanguages() {
        // Looks up the languages for the inherited variant and keeps only their codes, in the
        // order ApplicationDirs returns them.
        return ApplicationDirs.getInstance().getLanguages(variant).stream().map(Language::getCode).collect(Collectors.toList());
    }

    /**
     * The label and the text field follow the "username from attribute" checkbox together. The
     * event argument is ignored, which lets updateTypeDependentControls call this with null.
     */
    private void updateSamlAttributeEnabled(ControlEvent controlEvent) {
        boolean enabled = controls.samlUserNameFromAttributeCheckBox.isSelected();
        controls.samlAttributeNameLabel.setEnabled(enabled);
        controls.samlAttributeNameField.setEnabled(enabled);
    }

    /**
     * Ties the mapping button to the create-users checkbox; the event argument is ignored, so null
     * is accepted.
     */
    private void updateSamlCreateUsersEnabled(ControlEvent controlEvent) {
        controls.samlAttributeMappingButton.setEnabled(controls.samlCreateUsersCheckBox.isSelected());
    }

    private void openAttributeMappingDialog(ControlEvent controlEvent) {
        // Edits the mapping object of the setting currently selected in the base dialog, not a
        // value held in the form. Changes therefore bypass saveSetting, and the dialog requires
        // the selected item to be an AutologinSetting.
        SamlMappingSettings attributeMapping = ((AutologinSetting)getSelected()).getSamlUserAttributeMapping();
        SamlMappingPanel panel = new SamlMappingPanel(attributeMapping);
        GuiWindowForPanelWrapper dialog = new GuiWindowForPanelWrapper(panel, "!!Attribut-Mapping für Benutzer", true) {

            // OK writes the panel's edits through panel.save and returns true to accept. Cancel
            // does nothing, so save is not called.
            @Override
            protected boolean confirmOk() {
                panel.save();
                return true;
            }

            @Override
            protected void onCancel() {
            }

        };
        // Fixed size of 400 by 600; the dialog is modal because true was passed to the wrapper.
        dialog.setSize(400, 600);
        dialog.showModal();
    }

    @Override
    public ValidationState validate() {
        // Exact equals is enough because the combobox items are the enum names themselves.
        // Example: with the checkbox checked and an empty field, validation fails with the
        // message; a field holding a single space passes, since isEmpty checks only the length.
        // All other cases go to super.validate.
        if (controls.typeCombobox.getSelectedItem().equals(AutologinSetting.AUTOLOGIN_TYPE.SAML.name())) {
            if (controls.samlUserNameFromAttributeCheckBox.isSelected() && controls.samlAttributeNameField.getText().isEmpty()) {
                return new ValidationState(false, null, "!!Bitte geben Sie ein Attribut für den Benutzernamen an.");
            }
        }
        return super.validate();
    }

    @Override
    public String defaultPath() {
        // Fixed settings path returned to the base dialog.
        return "userAdmin/settings/autologinSettings";
    }

    private void updateSamlRedirectTextEnabled(ControlEvent controlEvent) {
        // The redirect text editor is editable only while manual mode is checked; the event
        // argument is ignored.
        controls.samlRedirectButtonTextEdit.setEnabled(controls.samlManualModeCheckBox.isSelected());
    }

    @Override
    protected void createLayout(Translator translator) {
        // Builds the whole control tree with the given translator; the outer constructor passes
        // null. Resolution 96 matches the design resolution set on every child, so the panel
        // scales the same way as its children.
        controls = new ControlsPanel(translator);
        controls.setDesignResolution(96);
    }

}
