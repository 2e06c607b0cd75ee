/*
 * Item editor for a single forwarding rule, shown by the ConfigSelectionDialog base together with
 * a ForwardParamsConfigFactory that holds the rule list. createLayout builds a grid form of three
 * text fields and a check box, and createSettingsContent hands that form to the dialog.
 * showSetting copies a ForwardParamConfig into the form, and saveSetting copies the form back into
 * it. validate rejects an empty incoming or outgoing name before deferring to the base check.
 * Every method that touches the form reads the controls field, so each relies on createLayout
 * having run in the constructor.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.forwardparams;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;

public class ForwardParamPanel extends ConfigSelectionDialog {
    /**
     * Assigned only in createLayout, so it is still null while the super constructor runs.
     */
    protected ParamFormControls controls;

    public ForwardParamPanel(ConfigurationWindow configurationWindow, ConfigBase config, String path, ForwardParamsConfigFactory configFactory) {
        // The dialog title, the "!!Name:" label text and the factory with the rule list go to the
        // base class.
        super(configurationWindow, config, path, "!!Parameter", false, configFactory, "!!Name:");


       // The form is built only after the base constructor has finished, and the null translator
       // is passed on to the panel and to each of its controls.
       createLayout(null);
    }

    @Override
    public GuiPanel createSettingsContent() {
        // Returns the form built in the constructor; before createLayout has run this would be
        // null.
        return controls;
    }

    @Override
    public void showSetting(ConfigItem currentConfig) {
        // The cast raises ClassCastException for any other ConfigItem type; text fields are filled
        // with setText and the check box with setSelected4.
        ForwardParamConfig currentReq = (ForwardParamConfig)currentConfig;
        controls.fieldParamIn.setText(currentReq.getParamNameIn());
        controls.fieldParamOut.setText(currentReq.getParamNameOut());
        controls.fieldParamValue.setText(currentReq.getParamValue());
        controls.checkboxMandatory.setSelected4(currentReq.isMandatory());
    }

    @Override
    public void saveSetting(ConfigItem currentConfig) {
        // Mirror of showSetting: each control value goes back through the matching setter, text
        // exactly as typed, with no trimming.
        ForwardParamConfig currentReq = (ForwardParamConfig)currentConfig;
        currentReq.setParamNameIn(controls.fieldParamIn.getText());
        currentReq.setParamNameOut(controls.fieldParamOut.getText());
        currentReq.setParamValue(controls.fieldParamValue.getText());
        currentReq.setMandatory(controls.checkboxMandatory.isSelected());
    }

    @Override
    protected String currentName() {
        // A fixed name, independent of the path and of the selected item.
        return "ForwardParams";
    }

    @Override
    public String defaultPath() {
        // No default path is offered for this dialog.
        return null;
    }

    @Override
    public ValidationState validate() {
        // Only exactly empty text fails, so a name made of spaces passes; the message fills %1
        // with the label's display text and names the field that failed.
        if (controls.fieldParamIn.getText().equals("")) {
            return new ValidationState(false, controls.fieldParamIn,
                    Translator.translate("!!\"%1\" darf nicht leer sein!", controls.labelParamIn.getDisplayText()));
        }
        // Same check for the outgoing name; because the incoming name is checked first, with both
        // empty only the incoming field is reported.
        if (controls.fieldParamOut.getText().equals("")) {
            return new ValidationState(false, controls.fieldParamOut,
                    Translator.translate("!!\"%1\" darf nicht leer sein!", controls.labelParamOut.getDisplayText()));
        }
        // The value field and the check box are not checked here, so an empty value is allowed.
        return super.validate();
    }

    @Override
    protected void createLayout(Translator translator) {
        // The form is created here; a second call would replace controls with a new, empty form.
        controls = new ParamFormControls(translator);
        // 96 matches the design resolution set on each child control.
        controls.setDesignResolution(96);
    }


    /**
     * Panel mit den Eingabefeldern eines Parameters. Erzeugt wird es von createComponents.
     */
    private class ParamFormControls extends GuiPanel {

        /**
         * Labels are kept as fields so validate can quote their display text in its messages.
         */
        private GuiLabel labelParamIn;
        private de.cyvelix.framework.modules.gui.controls.GuiTextField fieldParamIn;
        private GuiLabel labelParamOut;
        private de.cyvelix.framework.modules.gui.controls.GuiTextField fieldParamOut;
        private GuiLabel labelMandatory;
        private de.cyvelix.framework.modules.gui.controls.CheckBox checkboxMandatory;
        private GuiLabel labelParamValue;
        private de.cyvelix.framework.modules.gui.controls.GuiTextField fieldParamValue;

        private ParamFormControls(Translator translator) {
            // Translator, resolution scaling and a non-centered grid bag layout are set on the
            // panel before any child is added.
            applyTranslator(translator);
            this.setScaleForResolution(true);
            LayoutGridBag gridLayout = new LayoutGridBag();
            gridLayout.setCentered(false);
            this.setLayout(gridLayout);

            // The incoming and outgoing name labels are bold, while the mandatory and value labels
            // keep the default style.
            labelParamIn = new GuiLabel();
            labelParamIn.setName("labelParamIn");
            labelParamIn.setDesignResolution(96);
            labelParamIn.applyTranslator(translator);
            labelParamIn.setScaleForResolution(true);
            labelParamIn.setMinimumWidth(10);
            labelParamIn.setMinimumHeight(10);
            labelParamIn.setFontStyle(DWFontStyle.BOLD);
            labelParamIn.setText("!!Parametername eingehend:");
            // Across this form the first argument is 0 for labels and 1 for inputs, and each label
            // shares its second argument with its input, from 0 to 3.
            GridBagConstraintsData gridbagConstraints = new GridBagConstraintsData(0,
                                                                                   0,
                                                                                   1,
                                                                                   1,
                                                                                   0.0,
                                                                                   0.0,
                                                                                   "w",
                                                                                   "n",
                                                                                   4,
                                                                                   4,
                                                                                   0,
                                                                                   0);
            labelParamIn.setConstraints(gridbagConstraints);
            // Each control is added right after its constraints are set.
            addChild2(labelParamIn);

            fieldParamIn = new de.cyvelix.framework.modules.gui.controls.GuiTextField();
            fieldParamIn.setName("textfieldParamIn");
            fieldParamIn.setDesignResolution(96);
            fieldParamIn.applyTranslator(translator);
            fieldParamIn.setScaleForResolution(true);
            // Text fields get a minimum width of 200, against 10 for the labels and the check box.
            fieldParamIn.setMinimumWidth(200);
            fieldParamIn.setMinimumHeight(10);
            // Differs from the label's constraints in the first argument (1), the anchor string
            // "c" instead of "w", and a last argument of 4 instead of 0.
            gridbagConstraints = new GridBagConstraintsData(1,
                                                            0,
                                                            1,
                                                            1,
                                                            0.0,
                                                            0.0,
                                                            "c",
                                                            "n",
                                                            4,
                                                            4,
                                                            0,
                                                            4);
            fieldParamIn.setConstraints(gridbagConstraints);
            addChild2(fieldParamIn);

            // Outgoing name row, built like the incoming one but with second argument 1.
            labelParamOut = new GuiLabel();
            labelParamOut.setName("labelParamOut");
            labelParamOut.setDesignResolution(96);
            labelParamOut.applyTranslator(translator);
            labelParamOut.setScaleForResolution(true);
            labelParamOut.setMinimumWidth(10);
            labelParamOut.setMinimumHeight(10);
            labelParamOut.setFontStyle(DWFontStyle.BOLD);
            labelParamOut.setText("!!Parametername ausgehend:");
            gridbagConstraints = new GridBagConstraintsData(0,
                                                            1,
                                                            1,
                                                            1,
                                                            0.0,
                                                            0.0,
                                                            "w",
                                                            "n",
                                                            4,
                                                            4,
                                                            0,
                                                            0);
            labelParamOut.setConstraints(gridbagConstraints);
            addChild2(labelParamOut);

            // Input for the outgoing name; validate rejects it when it is empty.
            fieldParamOut = new de.cyvelix.framework.modules.gui.controls.GuiTextField();
            fieldParamOut.setName("textfieldParamOut");
            fieldParamOut.setDesignResolution(96);
            fieldParamOut.applyTranslator(translator);
            fieldParamOut.setScaleForResolution(true);
            fieldParamOut.setMinimumWidth(200);
            fieldParamOut.setMinimumHeight(10);
            gridbagConstraints = new GridBagConstraintsData(1,
                                                            1,
                                                            1,
                                                            1,
                                                            0.0,
                                                            0.0,
                                                            "c",
                                                            "n",
                                                            4,
                                                            4,
                                                            0,
                                                            4);
            fieldParamOut.setConstraints(gridbagConstraints);
            addChild2(fieldParamOut);

            // Although the mandatory row is added before the value row, it gets second argument 3
            // while the value row gets 2, so placement follows these arguments, not the order of
            // the addChild2 calls.
            labelMandatory = new GuiLabel();
            labelMandatory.setName("labelMandatory");
            labelMandatory.setDesignResolution(96);
            labelMandatory.applyTranslator(translator);
            labelMandatory.setScaleForResolution(true);
            labelMandatory.setMinimumWidth(10);
            labelMandatory.setMinimumHeight(10);
            labelMandatory.setText("!!Pflichtparameter:");
            gridbagConstraints = new GridBagConstraintsData(0,
                                                            3,
                                                            1,
                                                            1,
                                                            0.0,
                                                            0.0,
                                                            "w",
                                                            "n",
                                                            4,
                                                            4,
                                                            0,
                                                            0);
            labelMandatory.setConstraints(gridbagConstraints);
            addChild2(labelMandatory);

            // The check box has no text of its own; labelMandatory describes it.
            checkboxMandatory = new de.cyvelix.framework.modules.gui.controls.CheckBox();
            checkboxMandatory.setName("checkboxMandatory");
            checkboxMandatory.setDesignResolution(96);
            checkboxMandatory.applyTranslator(translator);
            checkboxMandatory.setScaleForResolution(true);
            checkboxMandatory.setMinimumWidth(10);
            checkboxMandatory.setMinimumHeight(10);
            // Unlike the text fields, the check box keeps the "w" anchor string used by the
            // labels.
            gridbagConstraints = new GridBagConstraintsData(1,
                                                            3,
                                                            1,
                                                            1,
                                                            0.0,
                                                            0.0,
                                                            "w",
                                                            "n",
                                                            4,
                                                            4,
                                                            0,
                                                            4);
            checkboxMandatory.setConstraints(gridbagConstraints);
            addChild2(checkboxMandatory);

            // Value row: the only text input that validate leaves optional.
            labelParamValue = new GuiLabel();
            labelParamValue.setName("labelParamValue");
            labelParamValue.setDesignResolution(96);
            labelParamValue.applyTranslator(translator);
            labelParamValue.setScaleForResolution(true);
            labelParamValue.setMinimumWidth(10);
            labelParamValue.setMinimumHeight(10);
            labelParamValue.setText("!!Parameter Wert:");
            gridbagConstraints = new GridBagConstraintsData(0,
                                                            2,
                                                            1,
                                                            1,
                                                            0.0,
                                                            0.0,
                                                            "w",
                                                            "n",
                                                            4,
                                                            4,
                                                            0,
                                                            0);
            labelParamValue.setConstraints(gridbagConstraints);
            addChild2(labelParamValue);

            // ForwardParamsProcessor uses this value only when StringUtil.allEmpty does not report
            // it as empty and the incoming value is reported empty.
            fieldParamValue = new de.cyvelix.framework.modules.gui.controls.GuiTextField();
            fieldParamValue.setName("textfieldParamValue");
            fieldParamValue.setDesignResolution(96);
            fieldParamValue.applyTranslator(translator);
            fieldParamValue.setScaleForResolution(true);
            fieldParamValue.setMinimumWidth(200);
            fieldParamValue.setMinimumHeight(10);
            // Same pattern as the other inputs: first argument 1, anchor "c", last argument 4.
            gridbagConstraints = new GridBagConstraintsData(1,
                                                            2,
                                                            1,
                                                            1,
                                                            0.0,
                                                            0.0,
                                                            "c",
                                                            "n",
                                                            4,
                                                            4,
                                                            0,
                                                            4);
            fieldParamValue.setConstraints(gridbagConstraints);
            addChild2(fieldParamValue);
        }
    }

}
