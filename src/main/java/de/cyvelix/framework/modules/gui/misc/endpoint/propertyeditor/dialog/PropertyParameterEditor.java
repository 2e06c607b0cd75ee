/*
 * Edits one PropertySetting at a time inside a ConfigSelectionDialog: showSetting copies an item's
 * parameter name, target property, two inheritance parameter names and sibling-inheritance default
 * into the controls, and saveSetting copies them back. The constructor builds the ParameterPanel
 * through createLayout, then fills the target combo with the keys UserPropertyTemplate lists for
 * the given application, and hides the sibling-inheritance controls unless the setter is
 * ORGANISATION. validate runs its own checks before the base checks, rejecting an empty name or
 * target and any pair of parameter names that collide. The enclosing editor reads and writes the
 * panel's controls directly as fields of the private inner class.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.propertyeditor.dialog;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyInheritance;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.property.PropertyOptionConfig;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.property.PropertySetting;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.property.PropertyWebApiOption;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.schema.SchemaException;

import java.sql.SQLException;

/**
 * showSetting and saveSetting cast every ConfigItem to PropertySetting, so this dialog only works
 * with items of that type; any other type throws ClassCastException.
 */
public class PropertyParameterEditor extends ConfigSelectionDialog {

    /**
     * Built by createLayout and used by every other method; it stays null until the constructor
     * has called createLayout.
     */
    protected ParameterPanel parameterPanel;

    /**
     * selectedProperty and baseOption go straight to the base dialog; setterType only decides
     * which controls are visible, and applicationName only scopes the keys offered as target
     * properties.
     */
    public PropertyParameterEditor(ConfigurationWindow parent, ConfigBase appConfig, String selectedProperty,
                                   PropertyOptionConfig baseOption,
                                   PropertyWebApiOption.PropertySetter setterType, String applicationName) {
        // The base constructor is given the selection, title and name label; createLayout must run
        // after it so parameterPanel exists before the combos are filled.
        super(parent, appConfig, selectedProperty, "!!Eigenschaften", false,
              baseOption, "!!Name:");
        // createLayout is called with a null translator, which is passed on to every control.
        createLayout(null);
        // Must follow createLayout, because both helpers dereference parameterPanel.
        fillTargetProperties(applicationName);
        applySetterVisibility(setterType);
    }

    /**
     * Any setter other than ORGANISATION, null included, hides the sibling-inheritance name and
     * default controls. Hidden controls still take part in showSetting, saveSetting and validate,
     * so their values are kept and checked.
     */
    private void applySetterVisibility(PropertyWebApiOption.PropertySetter setterType) {
        // The inheritance-to-children settings only apply to organisations
        boolean visible = setterType == PropertyWebApiOption.PropertySetter.ORGANISATION;
        parameterPanel.parameterNameInhToSiblingsLabel.setVisible(visible);
        parameterPanel.parameterNameInhToSiblingsField.setVisible(visible);
        parameterPanel.propertyInhToSiblingsDefaultLabel.setVisible(visible);
        parameterPanel.propertyInhToSiblingsDefaultCombo.setVisible(visible);
    }

    /**
     * Rebuilds the target combo from the database on each call, adding the keys in the order
     * listKeysForApp returns them.
     */
    private void fillTargetProperties(String applicationName) {
        // Clearing first keeps repeated calls from stacking duplicate keys; the leading empty
        // entry lets the combo show "no target", which validate then rejects.
        parameterPanel.targetPropertyCombo.removeAllItems();
        parameterPanel.targetPropertyCombo.addItem("");
        try {
            // Each key is added as a plain string, which is why the combo is typed with Object and
            // read back through getSelectedText.
            for (String string : UserPropertyTemplate.listKeysForApp(UserAdminDatabase2.getInstance().getConnection(false), null, applicationName)) {
                parameterPanel.targetPropertyCombo.addItem(string);
            }
        } catch (SchemaException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, e);
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, e);
        }
    }

    /**
     * Returns the panel built in createLayout rather than building a new one, so every caller gets
     * the same instance whose fields showSetting and saveSetting use.
     */
    @Override
    public GuiPanel createSettingsContent() {
        return parameterPanel;
    }

    /**
     * Fills every control from the item, whether visible or not. The inheritance combo is rebuilt
     * here from the PropertyInheritance constants before the stored default is selected, so it has
     * choices only once an item has been shown.
     */
    @Override
    public void showSetting(ConfigItem item) {
        PropertySetting propertyItem = (PropertySetting)item;
        parameterPanel.parameterNameField.setText(propertyItem.getParameterName());
        parameterPanel.targetPropertyCombo.setSelectedText(propertyItem.getTargetProperty());
        parameterPanel.parameterNameInheritanceField.setText(propertyItem.getParameterNameForInheritance());
        parameterPanel.parameterNameInhToSiblingsField.setText(propertyItem.getParameterNameForInhToSiblings());
        try {
            // Events are switched off while the combo is emptied, refilled and set, and the
            // finally block turns them back on even if any of those steps throws.
            parameterPanel.propertyInhToSiblingsDefaultCombo.deactivateEvents();
            parameterPanel.propertyInhToSiblingsDefaultCombo.removeAllItems();
            for (PropertyInheritance inheritance : PropertyInheritance.values()) {
                // Each constant is its own user object, with getName as the display text, so
                // setSelectedUserObject and getSelectedUserObject work with the enum value
                // directly.
                parameterPanel.propertyInhToSiblingsDefaultCombo.addValueItem(inheritance, inheritance.getName());
            }
            parameterPanel.propertyInhToSiblingsDefaultCombo.setSelectedUserObject(propertyItem.getPropertyInhToSiblingsDefault());
        } finally {
            parameterPanel.propertyInhToSiblingsDefaultCombo.activateEvents();
        }
    }

    /**
     * Writes all five values back, including those from controls hidden for non-organisation
     * setters; the target is stored as the combo's selected text, so choosing the empty entry
     * stores that entry's text.
     */
    @Override
    public void saveSetting(ConfigItem item) {
        PropertySetting propertyItem = (PropertySetting)item;
        propertyItem.setParameterName(parameterPanel.parameterNameField.getText());
        propertyItem.setTargetProperty(parameterPanel.targetPropertyCombo.getSelectedText());
        propertyItem.setParameterNameForInheritance(parameterPanel.parameterNameInheritanceField.getText());
        propertyItem.setParameterNameForInhToSiblings(parameterPanel.parameterNameInhToSiblingsField.getText());
        propertyItem.setPropertyInhToSiblingsDefault(parameterPanel.propertyInhToSiblingsDefaultCombo.getSelectedUserObject());
    }

    /**
     * Fixed name handed to the base dialog; it does not depend on the item being shown.
     */
    @Override
    protected String currentName() {
        return "PropertyParameters";
    }

    @Override
    public String defaultPath() {
        return null;
    }

    /**
     * Checks run in order, and the first failure returns a ValidationState that names the
     * offending control and carries a translated message; super.validate runs only when all of
     * them pass. Example: name "a" with inheritance "" and siblings "" passes every local check,
     * while name "a" with inheritance "a" fails at the third check.
     */
    @Override
    public ValidationState validate() {
        // The parameter name and the target property are required; neither inheritance name is.
        if (StringUtil.allEmpty(parameterPanel.parameterNameField.getText())) {
            return new ValidationState(false, parameterPanel.parameterNameField, Translator.translate("!!\"%1\" darf nicht leer sein!", parameterPanel.parameterNameLabel.getDisplayText()));
        }
        if (StringUtil.allEmpty(parameterPanel.targetPropertyCombo.getSelectedText())) {
            return new ValidationState(false, parameterPanel.targetPropertyCombo, Translator.translate("!!\"%1\" darf nicht leer sein!", parameterPanel.targetPropertyLabel.getDisplayText()));
        }
        // No empty guard is needed here: the name is non-empty after the first check, so an empty
        // inheritance name never matches it.
        if (parameterPanel.parameterNameField.getText().equals(parameterPanel.parameterNameInheritanceField.getText())) {
            return new ValidationState(false, parameterPanel.parameterNameInheritanceField,
                                       Translator.translate("!!Parametername \"%1\" darf nur einmal benutzt werden!", parameterPanel.parameterNameInheritanceField.getText()));
        }
        // The sibling-inheritance name must differ from the parameter name, even when its controls
        // are hidden.
        if (parameterPanel.parameterNameField.getText().equals(parameterPanel.parameterNameInhToSiblingsField.getText())
        && !StringUtil.allEmpty(parameterPanel.parameterNameField.getText())) {

            return new ValidationState(false, parameterPanel.parameterNameInhToSiblingsField,
                                       Translator.translate("!!Parametername \"%1\" darf nur einmal benutzt werden!", parameterPanel.parameterNameInhToSiblingsField.getText()));
        }
        // The empty guard lets both optional names stay blank together: "" and "" pass, while "p"
        // and "p" fail. The message quotes the siblings field, which here holds the same text as
        // the inheritance field that gets flagged.
        if (parameterPanel.parameterNameInheritanceField.getText().equals(parameterPanel.parameterNameInhToSiblingsField.getText())
        && !StringUtil.allEmpty(parameterPanel.parameterNameInheritanceField.getText())) {
            return new ValidationState(false, parameterPanel.parameterNameInheritanceField,
                                       Translator.translate("!!Parametername \"%1\" darf nur einmal benutzt werden!", parameterPanel.parameterNameInhToSiblingsField.getText()));
        }
        return super.validate();
    }

    /**
     * Creates the panel with the given translator; the design resolution of 96 matches the value
     * each control sets on itself.
     */
    @Override
    protected void createLayout(Translator translator) {
        parameterPanel = new ParameterPanel(translator);
        parameterPanel.setDesignResolution(96);
    }

    /**
     * Holds the controls the enclosing editor reads and writes directly; as a private inner class,
     * its private fields are accessible there.
     */
    private class ParameterPanel extends GuiPanel {

        private GuiLabel parameterNameLabel;
        private GuiTextField parameterNameField;
        private GuiLabel targetPropertyLabel;
        private GuiLabel parameterNameInheritanceLabel;
        private GuiTextField parameterNameInheritanceField;
        private GuiLabel parameterNameInhToSiblingsLabel;
        private GuiLabel parentTooltipLabel;
        private GuiTextField parameterNameInhToSiblingsField;
        private GuiLabel propertyInhToSiblingsDefaultLabel;
        /**
         * Its selected user object is the PropertyInheritance saved as the sibling-inheritance
         * default.
         */
        private GuiComboBox<PropertyInheritance> propertyInhToSiblingsDefaultCombo;
        /**
         * Holds plain key strings from fillTargetProperties, led by an empty entry.
         */
        private GuiComboBox<Object> targetPropertyCombo;

        private ParameterPanel(Translator translator) {
            // The translator is applied to the panel and again to each control as it is created;
            // it is whatever createLayout received.
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            layoutGridBag.setCentered(false);
            setLayout(layoutGridBag);
            parameterNameLabel = new GuiLabel();
            parameterNameLabel.setName("labelParameterName");
            parameterNameLabel.setDesignResolution(96);
            parameterNameLabel.applyTranslator(translator);
            parameterNameLabel.setScaleForResolution(true);
            parameterNameLabel.setMinimumWidth(10);
            parameterNameLabel.setMinimumHeight(10);
            // Only this label and targetPropertyLabel are bold, and those are the two fields
            // validate requires.
            parameterNameLabel.setFontStyle(DWFontStyle.BOLD);
            parameterNameLabel.setText("!!Parametername:");
            GridBagConstraintsData gridBagConstraints2 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n",
                                                                                    4,
                                                                                    4, 0, 0);
            parameterNameLabel.setConstraints(gridBagConstraints2);
            addChild2(parameterNameLabel);
            parameterNameField = new GuiTextField();
            parameterNameField.setName("textfieldParameterName");
            parameterNameField.setDesignResolution(96);
            parameterNameField.applyTranslator(translator);
            parameterNameField.setScaleForResolution(true);
            parameterNameField.setMinimumWidth(200);
            parameterNameField.setMinimumHeight(10);
            GridBagConstraintsData gridBagConstraints3 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n",
                                                                                    4,
                                                                                    4, 0, 4);
            parameterNameField.setConstraints(gridBagConstraints3);
            addChild2(parameterNameField);
            targetPropertyLabel = new GuiLabel();
            targetPropertyLabel.setName("labelTargetProperty");
            targetPropertyLabel.setDesignResolution(96);
            targetPropertyLabel.applyTranslator(translator);
            targetPropertyLabel.setScaleForResolution(true);
            targetPropertyLabel.setMinimumWidth(10);
            targetPropertyLabel.setMinimumHeight(10);
            targetPropertyLabel.setFontStyle(DWFontStyle.BOLD);
            targetPropertyLabel.setText("!!Ziel-Eigenschaft:");
            GridBagConstraintsData gridBagConstraints4 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "w", "n",
                                                                                    4,
                                                                                    4, 0, 0);
            targetPropertyLabel.setConstraints(gridBagConstraints4);
            addChild2(targetPropertyLabel);
            parameterNameInheritanceLabel = new GuiLabel();
            parameterNameInheritanceLabel.setName("labelParameterNameInheritance");
            parameterNameInheritanceLabel.setDesignResolution(96);
            parameterNameInheritanceLabel.applyTranslator(translator);
            parameterNameInheritanceLabel.setScaleForResolution(true);
            parameterNameInheritanceLabel.setMinimumWidth(10);
            parameterNameInheritanceLabel.setMinimumHeight(10);
            parameterNameInheritanceLabel.setText("!!Parametername für Vererbung von Eltern:");
            GridBagConstraintsData gridBagConstraints5 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "w", "n",
                                                                                    4,
                                                                                    4, 0, 0);
            parameterNameInheritanceLabel.setConstraints(gridBagConstraints5);
            addChild2(parameterNameInheritanceLabel);
            parameterNameInheritanceField = new GuiTextField();
            parameterNameInheritanceField.setName("textfieldParameterNameInheritance");
            parameterNameInheritanceField.setDesignResolution(96);
            parameterNameInheritanceField.applyTranslator(translator);
            parameterNameInheritanceField.setScaleForResolution(true);
            parameterNameInheritanceField.setMinimumWidth(200);
            parameterNameInheritanceField.setMinimumHeight(10);
            GridBagConstraintsData gridBagConstraints6 = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "c", "n",
                                                                                    4,
                                                                                    4, 0, 4);
            parameterNameInheritanceField.setConstraints(gridBagConstraints6);
            addChild2(parameterNameInheritanceField);
            parameterNameInhToSiblingsLabel = new GuiLabel();
            parameterNameInhToSiblingsLabel.setName("labelParameterNameInhToSiblings");
            parameterNameInhToSiblingsLabel.setDesignResolution(96);
            parameterNameInhToSiblingsLabel.applyTranslator(translator);
            parameterNameInhToSiblingsLabel.setScaleForResolution(true);
            parameterNameInhToSiblingsLabel.setMinimumWidth(10);
            parameterNameInhToSiblingsLabel.setMinimumHeight(10);
            // This label is never added with addChild2; it serves only as the tooltip control of
            // the sibling-inheritance name label.
            parentTooltipLabel = new GuiLabel();
            parentTooltipLabel.setName("WCI212714");
            parentTooltipLabel.setDesignResolution(96);
            parentTooltipLabel.applyTranslator(translator);
            parentTooltipLabel.setScaleForResolution(true);
            parentTooltipLabel.setText("WILL BE REPLACED BY PARENT TOOLTIP");
            parameterNameInhToSiblingsLabel.setTooltipControl(parentTooltipLabel);
            parameterNameInhToSiblingsLabel.setText("!!Parametername für Vererbung an Kinder:");
            GridBagConstraintsData gridBagConstraints7 = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "w", "n",
                                                                                    4,
                                                                                    4, 0, 0);
            parameterNameInhToSiblingsLabel.setConstraints(gridBagConstraints7);
            addChild2(parameterNameInhToSiblingsLabel);
            parameterNameInhToSiblingsField = new GuiTextField();
            parameterNameInhToSiblingsField.setName("textfieldParameterNameInhToSiblings");
            parameterNameInhToSiblingsField.setDesignResolution(96);
            parameterNameInhToSiblingsField.applyTranslator(translator);
            parameterNameInhToSiblingsField.setScaleForResolution(true);
            parameterNameInhToSiblingsField.setMinimumWidth(200);
            parameterNameInhToSiblingsField.setMinimumHeight(10);
            GridBagConstraintsData gridBagConstraints8 = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "c", "n",
                                                                                    4,
                                                                                    4, 0, 4);
            parameterNameInhToSiblingsField.setConstraints(gridBagConstraints8);
            addChild2(parameterNameInhToSiblingsField);
            propertyInhToSiblingsDefaultLabel = new GuiLabel();
            propertyInhToSiblingsDefaultLabel.setName("labelPropertyInhToSiblingsDefault");
            propertyInhToSiblingsDefaultLabel.setDesignResolution(96);
            propertyInhToSiblingsDefaultLabel.applyTranslator(translator);
            propertyInhToSiblingsDefaultLabel.setScaleForResolution(true);
            propertyInhToSiblingsDefaultLabel.setMinimumWidth(10);
            propertyInhToSiblingsDefaultLabel.setMinimumHeight(10);
            propertyInhToSiblingsDefaultLabel.setText("!!Standardwert für Vererbung an Kinder:");
            GridBagConstraintsData gridBagConstraints9 = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "w", "n",
                                                                                    4,
                                                                                    4, 0, 0);
            propertyInhToSiblingsDefaultLabel.setConstraints(gridBagConstraints9);
            addChild2(propertyInhToSiblingsDefaultLabel);
            // Left empty here; showSetting fills it with the PropertyInheritance values.
            propertyInhToSiblingsDefaultCombo = new GuiComboBox<>();
            propertyInhToSiblingsDefaultCombo.setName("comboboxPropertyInhToSiblingsDefault");
            propertyInhToSiblingsDefaultCombo.setDesignResolution(96);
            propertyInhToSiblingsDefaultCombo.applyTranslator(translator);
            propertyInhToSiblingsDefaultCombo.setScaleForResolution(true);
            propertyInhToSiblingsDefaultCombo.setMinimumWidth(10);
            propertyInhToSiblingsDefaultCombo.setMinimumHeight(10);
            GridBagConstraintsData gridBagConstraints10 = new GridBagConstraintsData(1, 4, 1, 1, 0.0, 0.0, "c", "h",
                                                                                     4,
                                                                                     4, 0, 4);
            propertyInhToSiblingsDefaultCombo.setConstraints(gridBagConstraints10);
            addChild2(propertyInhToSiblingsDefaultCombo);
            // Created last, yet its constraints (1, 1) pair it with targetPropertyLabel at (0, 1),
            // because a grid bag places children by their constraints rather than by the order
            // they are added.
            targetPropertyCombo = new GuiComboBox<>();
            targetPropertyCombo.setName("comboboxTargetProperty");
            targetPropertyCombo.setDesignResolution(96);
            targetPropertyCombo.applyTranslator(translator);
            targetPropertyCombo.setScaleForResolution(true);
            targetPropertyCombo.setMinimumWidth(10);
            targetPropertyCombo.setMinimumHeight(10);
            GridBagConstraintsData gridBagConstraints11 = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "w", "h",
                                                                                     4,
                                                                                     4, 0, 4);
            targetPropertyCombo.setConstraints(gridBagConstraints11);
            addChild2(targetPropertyCombo);
        }
    }


}
