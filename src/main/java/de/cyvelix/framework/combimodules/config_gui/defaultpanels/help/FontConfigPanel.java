/*
 * Edits the font settings of one design inside a configuration selection dialog: size, style, and
 * either a system font name or a set of font files in TTF or TTC, EOT, WOFF and SVG format. The
 * constructor builds the FontControls panel through createLayout and then initControls adds
 * listeners, chooser filters and style entries, so the controls exist before any other method
 * runs. showSetting copies a FontSetting into the controls and ends with updateEnabledStates.
 * saveSetting reads the controls back, copies each chosen existing file into the design's fonts
 * directory and stores only its file name. Settings flagged as integrated keep their files out of
 * reach: their paths are cleared on display and only size and style are written. validate blocks
 * an empty system font name or a missing TTF file for an active custom font, and only warns about
 * long file names.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSettingList;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.AllowedExtensionFilter;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileValidator;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.util.file.DWFile;

import java.util.Arrays;

public class FontConfigPanel extends ConfigSelectionDialog {

    /**
     * Design being edited; getFontsDirectory uses its name to locate the fonts folder. The
     * constructor assigns it only after createLayout, so nothing reached from createLayout may
     * call getFontsDirectory.
     */
    private Design design;
    /**
     * Extension filters, one per chooser. The TTF chooser accepts both ttf and ttc endings and
     * each of the others exactly one ending. initControls hands each filter to its chooser as a
     * one-element validator list.
     */
    private FileValidator ttfFilter = new AllowedExtensionFilter("ttf", "ttc");
    private FileValidator eotFilter = new AllowedExtensionFilter("eot");
    private FileValidator woffFilter = new AllowedExtensionFilter("woff");
    private FileValidator svgFilter = new AllowedExtensionFilter("svg");

    /**
     * Groups the two radio buttons. The FontControls constructor creates and configures it by
     * writing this outer field before either radio button joins it, so each createLayout call
     * replaces it.
     */
    private ButtonGroup2 buttonGroup;

    // controls getting initialized with translation
    protected FontControls controls;


    /**
     * Besides the superclass arguments, supplies a fresh FontSettingList as the item list. The
     * order of the steps matters: createLayout must create controls before initControls
     * dereferences them, and design must be set before showSetting or saveSetting reach
     * getFontsDirectory.
     */
    public FontConfigPanel(ConfigurationWindow configurationWindow, ConfigBase dialogActulConfig, String designName, Design design) {
        super(configurationWindow, dialogActulConfig, designName, "!!Schriftart", false, new FontSettingList(), "!!Konfigurationen:");
        // Builds the controls with a null translator; every control in FontControls receives this
        // null through applyTranslator.
        createLayout(null);
        // Marks the panel as changed, as the other design panels do, so a copy first writes the
        // pending edits. It is set straight after construction and before the design is assigned.
        changed = true;
        this.design = design;

        // Adds the extra listener, chooser purposes, validators and style entries to the controls
        // just created. Calling it before createLayout would throw a NullPointerException because
        // controls would still be null.
        initControls();
    }


    /**
     * Finishes the controls after layout. The style entries are added here in a fixed order, and
     * their positions are the indexes that saveSetting stores and showSetting selects again.
     */
    private void initControls() {
        // Second onChangeEvent listener on the system font radio, next to the one in FontControls
        // that recomputes enabled states. When the button ends up selected with an empty name
        // field it fills in Arial. For example, switching a setting with no name to system font
        // shows Arial, so validate's empty-name check is not hit on that path. A name that is
        // already present is left untouched.
        controls.radioSystemFont.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent pControlEvent) {
                if (controls.radioSystemFont.isSelected() && controls.textfieldSystemFontName.getText().equals("")) {
                    controls.textfieldSystemFontName.setText("Arial");
                }
            }
        });

        // Each chooser is set to open existing files and is given only its own extension filter,
        // so the TTF chooser is validated against ttf and ttc and never against the web formats.
        controls.ttfChooser.setPurpose(FileChooserPurpose.OPEN);
        controls.ttfChooser.setValidators(Arrays.asList(this.ttfFilter));
        controls.eotChooser.setPurpose(FileChooserPurpose.OPEN);
        controls.eotChooser.setValidators(Arrays.asList(this.eotFilter));
        controls.woffChooser.setPurpose(FileChooserPurpose.OPEN);
        controls.woffChooser.setValidators(Arrays.asList(this.woffFilter));
        controls.svgChooser.setPurpose(FileChooserPurpose.OPEN);
        controls.svgChooser.setValidators(Arrays.asList(this.svgFilter));

        // Indexes 0 to 3 follow insertion order: plain, bold, italic, bold plus italic. Reordering
        // or inserting entries shifts the index that saveSetting writes, so settings saved earlier
        // would come back with a different style selected.
        controls.styleComboBox.addTextItem("!!Normal");
        controls.styleComboBox.addTextItem("!!Fett");
        controls.styleComboBox.addTextItem("!!Kursiv");
        controls.styleComboBox.addTextItem("!!Fett + Kursiv");

    }

    /**
     * Checks run in order and the first failure returns at once with the offending control and a
     * translated message. Passing every check yields a valid state, including the case where a
     * file name triggers the length warning.
     */
    @Override
    public ValidationState validate() {
        // Validate system font value
        if (controls.textfieldSystemFontName.getText().isEmpty() && controls.radioSystemFont.isSelected()) {
            String message = Translator.translate("!!Bitte füllen Sie alle Pflichtfelder aus");
            message += "\n\n";
            // The label text is translated and appended after a blank line, so the message names
            // the empty field.
            message += Translator.translate(controls.labelSystemFontName.getText());
            return new ValidationState(false, controls.textfieldSystemFontName, message);
        }

        // Validate custom font values
        if (controls.radioCustomFont.isSelected() && controls.radioCustomFont.isEnabled()) {
            // Of the four formats only TTF is mandatory; EOT, WOFF and SVG may stay empty. A null
            // from getSelectedFile means no file was chosen.
            if (controls.ttfChooser.getSelectedFile() == null) {
                String message = Translator.translate("!!Bitte einen gültigen TTF Font auswählen.", String.valueOf(28));
                return new ValidationState(false, controls.ttfChooser, message);
            } else {
                // Each chooser is tested separately, and one long name is enough to show the
                // warning. The message dialog only informs; control then falls through to the
                // valid result below, so saving is not blocked.
                if (isFileNameTooLong(controls.ttfChooser) || isFileNameTooLong(controls.eotChooser) || isFileNameTooLong(controls.woffChooser) || isFileNameTooLong(controls.svgChooser)) {
                    MessageDialogs
                            .showMessage(Translator.translate("!!Bei Benennung von Dateien oder Konfigurationen mit " +
                                                              "mehr als %1 Zeichen kann es in bestimmten Browsern dazu " +
                                                              "führen, dass der ausgewählte Font nicht angezeigt wird.", String.valueOf(28)));
                }
            }
        }

        return new ValidationState(true);
    }

    /**
     * Counts the whole file name including its extension, and an empty chooser never counts as too
     * long. The limit is inclusive: a name of 24 characters plus .ttf has 28 characters and
     * triggers the warning, while one of 27 characters in total does not.
     */
    private boolean isFileNameTooLong(GuiFileChooserTextfield textfield) {
        return textfield.getSelectedFile() != null && textfield.getSelectedFile().getName().length() >= 28;
    }

    /**
     * Recomputes enabled flags from the radio selection, the selected setting's read-only flag and
     * its integrated flag. showSetting calls it last, and both radio listeners call it through
     * onFontTypeChanged. In the traced cases, a setting that is integrated but not read-only keeps
     * size and style enabled but disables both radios and therefore every file control. A
     * read-only setting that is not integrated disables size, style and the name field but enables
     * both radios. With neither flag, everything the radio selection allows is enabled.
     */
    private void updateEnabledStates() {
        // getSelected must return an item here because its flag is read without a null check;
        // isUsingIntegratedFont below also casts that item to FontSetting.
        boolean readOnly = getSelected().isReadOnly();
        // The label only follows the radio, so it stays enabled for read-only settings even though
        // its field is disabled.
        controls.labelSystemFontName.setEnabled(controls.radioSystemFont.isSelected());
        controls.textfieldSystemFontName.setEnabled(!readOnly && controls.radioSystemFont.isSelected());
        controls.sizeSpinner.setEnabled(!readOnly || isUsingIntegratedFont());
        controls.styleComboBox.setEnabled(!readOnly || isUsingIntegratedFont());
        controls.radioCustomFont.setEnabled(readOnly || !isUsingIntegratedFont());
        controls.radioSystemFont.setEnabled(readOnly || !isUsingIntegratedFont());

        // Depends on the radio's enabled flag set just above, so it must come after those calls. A
        // custom radio that is selected but disabled leaves every file control disabled.
        boolean customFontActive = controls.radioCustomFont.isSelected() && controls.radioCustomFont.isEnabled();
        controls.labelExplanation.setEnabled(customFontActive);
        controls.labelTtf.setEnabled(customFontActive);
        controls.ttfChooser.setEnabled(customFontActive);
        controls.labelEot.setEnabled(customFontActive);
        controls.eotChooser.setEnabled(customFontActive);
        controls.labelWoff.setEnabled(customFontActive);
        controls.woffChooser.setEnabled(customFontActive);
        controls.labelSvg.setEnabled(customFontActive);
        controls.svgChooser.setEnabled(customFontActive);
        controls.labelSvgFontName.setEnabled(customFontActive);
        controls.textfieldSvgFontName.setEnabled(customFontActive);
    }

    /**
     * Hands the superclass the panel built by the most recent createLayout call; each call returns
     * that same instance until createLayout runs again.
     */
    @Override
    public GuiPanel createSettingsContent() {
        return this.controls;
    }

    /**
     * Loads one setting into the controls. File entries are read only for the PLAIN style and
     * resolved inside the fonts directory, because saveSetting stores bare file names there;
     * integrated settings show all four choosers empty. Size, style, both names and the radio pair
     * are loaded for every setting, and updateEnabledStates runs last so the enabled flags match
     * the new item.
     */
    @Override
    public void showSetting(ConfigItem pActConfig) {
        // The cast fails with a ClassCastException for any other ConfigItem, so only FontSetting
        // items may reach this panel.
        FontSetting fontSetting = (FontSetting)pActConfig;

        // Each getFontsDirectory call also creates the fonts folder, so showing a non-integrated
        // setting with at least one stored file name creates that folder on disk.
        if (!isUsingIntegratedFont()) {
            // An empty stored name means no file of this format, so the chooser gets an empty path
            // rather than a file object.
            if (fontSetting.getFontTtf(DWFontStyle.PLAIN).isEmpty()) {
                controls.ttfChooser.setPath("");
            } else {
                controls.ttfChooser.setFile(getFontsDirectory().getChild(fontSetting.getFontTtf(DWFontStyle.PLAIN)));
            }
            if (fontSetting.getFontEot(DWFontStyle.PLAIN).isEmpty()) {
                controls.eotChooser.setPath("");
            } else {
                controls.eotChooser.setFile(getFontsDirectory().getChild(fontSetting.getFontEot(DWFontStyle.PLAIN)));
            }
            if (fontSetting.getFontWoff(DWFontStyle.PLAIN).isEmpty()) {
                controls.woffChooser.setPath("");
            } else {
                controls.woffChooser.setFile(getFontsDirectory().getChild(fontSetting.getFontWoff(DWFontStyle.PLAIN)));
            }
            if (fontSetting.getFontSvg(DWFontStyle.PLAIN).isEmpty()) {
                controls.svgChooser.setPath("");
            } else {
                controls.svgChooser.setFile(getFontsDirectory().getChild(fontSetting.getFontSvg(DWFontStyle.PLAIN)));
            }
        } else {
            // Integrated fonts have no editable files, so paths left over from a previously shown
            // setting are cleared here.
            controls.ttfChooser.setPath("");
            controls.eotChooser.setPath("");
            controls.woffChooser.setPath("");
            controls.svgChooser.setPath("");
        }

        controls.textfieldSvgFontName.setText(fontSetting.getSvgFontName());
        controls.sizeSpinner.setValue(fontSetting.getSize());
        // getStyle().getIndex() must match the combo order built in initControls.
        controls.styleComboBox.setSelectedIndex(fontSetting.getStyle().getIndex());
        controls.textfieldSystemFontName.setText(fontSetting.getSystemFontName());
        // Both buttons are set explicitly with complementary values, so the pair reflects
        // isUseSystemFont exactly, whatever the previous item showed.
        controls.radioSystemFont.setSelected2(fontSetting.isUseSystemFont());
        controls.radioCustomFont.setSelected2(!fontSetting.isUseSystemFont());

        updateEnabledStates();
    }

    /**
     * Writes the controls back into a setting. For non-integrated settings each of the four
     * formats is handled the same way. An existing file that is not a directory is copied into the
     * fonts directory under its own name, and that name is stored for the PLAIN style. No
     * selection, a file that does not exist or a directory stores an empty string instead. For
     * example, choosing a file named Brand.ttf copies it to fonts/Brand.ttf under the design
     * directory and stores Brand.ttf. Size and style are written for every setting, integrated or
     * not.
     */
    @Override
    public void saveSetting(ConfigItem pActConfig) {
        FontSetting fontSetting = (FontSetting)pActConfig;

        if (!isUsingIntegratedFont()) {
            DWFile ttf = controls.ttfChooser.getSelectedFile();
            DWFile eot = controls.eotChooser.getSelectedFile();
            DWFile woff = controls.woffChooser.getSelectedFile();
            DWFile svg = controls.svgChooser.getSelectedFile();

            // The existence and directory checks keep copyTo from being called on a chooser path
            // that names nothing or a folder.
            if ((ttf != null) && ttf.exists() && !ttf.isDirectory()) {
                String name = ttf.getName();
                // Only the bare name is kept; showSetting later resolves it against the same fonts
                // directory, so the copy target and the stored name must agree.
                ttf.copyTo(getFontsDirectory().getChild(name));
                fontSetting.setFontTtf(DWFontStyle.PLAIN, name);
            } else {
                fontSetting.setFontTtf(DWFontStyle.PLAIN, "");
            }
            if ((eot != null) && eot.exists() && !eot.isDirectory()) {
                String name = eot.getName();
                eot.copyTo(getFontsDirectory().getChild(name));
                fontSetting.setFontEot(DWFontStyle.PLAIN, name);
            } else {
                fontSetting.setFontEot(DWFontStyle.PLAIN, "");
            }
            if ((woff != null) && woff.exists() && !woff.isDirectory()) {
                String name = woff.getName();
                woff.copyTo(getFontsDirectory().getChild(name));
                fontSetting.setFontWoff(DWFontStyle.PLAIN, name);
            } else {
                fontSetting.setFontWoff(DWFontStyle.PLAIN, "");
            }
            if ((svg != null) && svg.exists() && !svg.isDirectory()) {
                String name = svg.getName();
                svg.copyTo(getFontsDirectory().getChild(name));
                fontSetting.setFontSvg(DWFontStyle.PLAIN, name);
            } else {
                fontSetting.setFontSvg(DWFontStyle.PLAIN, "");
            }

            // The SVG font name is stored as typed, whether or not an SVG file was chosen.
            fontSetting.setSvgFontName(controls.textfieldSvgFontName.getText());
            // The radio selection decides the mode. The four file names above are stored in either
            // mode; only the system font name depends on it.
            fontSetting.setUseSystemFont(controls.radioSystemFont.isSelected());
            // write only the value which is active
            if (fontSetting.isUseSystemFont()) {
                fontSetting.setSystemFontName(controls.textfieldSystemFontName.getText());
            } else {
                fontSetting.setSystemFontName("");
            }
        }
        // Size and style are written even for integrated fonts, matching updateEnabledStates,
        // which keeps these two controls enabled for them. The style is saved as the combo's
        // index.
        fontSetting.setSize(controls.sizeSpinner.getValue());
        fontSetting.setStyle(controls.styleComboBox.getSelectedIndex());
    }

    /**
     * Returns the fonts child of the design directory found by the design's name. It creates the
     * folder on every call so copyTo always has a target directory. It needs design to be set,
     * which the constructor does after createLayout.
     */
    private DWFile getFontsDirectory() {
        DWFile fontsDir = DWFile.get(ApplicationDirs.getDesignDirectory(this.design.getName()), "fonts");
        fontsDir.mkDirs();
        return fontsDir;
    }

    /**
     * The event data is ignored; any change of either radio recomputes all enabled flags.
     */
    private void onFontTypeChanged(ControlEvent event) {
        updateEnabledStates();
    }

    /**
     * Integrated font settings are reported as not editable; any other item type falls back to the
     * superclass rule.
     */
    @Override
    protected boolean isSelectedEditable() {
        ConfigItem activeConfig = getSelected();
        if (activeConfig instanceof FontSetting) {
            return !((FontSetting)activeConfig).isIntegratedFont();
        }
        return super.isSelectedEditable();
    }

    /**
     * Uses the same integrated-font test as isSelectedEditable. For items that are not a
     * FontSetting it returns the superclass's editability result.
     */
    protected boolean isFontDeletable() {
        ConfigItem activeConfig = getSelected();
        if (activeConfig instanceof FontSetting) {
            return !((FontSetting)activeConfig).isIntegratedFont();
        }
        return super.isSelectedEditable();
    }

    @Override
    public String defaultPath() {
        return "/fonts";
    }

    @Override
    protected String currentName() {
        return "font";
    }

    /**
     * Assumes the active configuration is a FontSetting. Unlike isSelectedEditable, it does not check
     * the type before casting.
     */
    private boolean isUsingIntegratedFont() {
        // showSetting, saveSetting and updateEnabledStates all call this, so each of them needs a
        // selected FontSetting.
        return ((FontSetting)getSelected()).isIntegratedFont();
    }


    /**
     * Each call builds a fresh FontControls and with it a fresh button group. The listener,
     * purposes, validators and style entries from initControls are added only once, in the
     * constructor, so controls created by any later call would lack them.
     */
    @Override
    protected void createLayout(Translator translator) {
        controls = new FontControls(translator);
        // The same 96 design resolution that every child control and the button group receive.
        controls.setDesignResolution(96);
    }

    /**
     * Non-static inner class, so its constructor can assign the outer buttonGroup and its radio
     * listeners can call onFontTypeChanged. The outer class reads and writes its private fields
     * directly throughout.
     */
    private class FontControls extends GuiPanel {

        private GuiLabel labelSize;
        private GuiIntSpinner sizeSpinner;
        private GuiLabel labelStyle;
        private GuiComboBox<Object> styleComboBox;
        private GuiRadioButton radioSystemFont;
        private GuiLabel labelSystemFontName;
        private GuiTextField textfieldSystemFontName;
        private GuiRadioButton radioCustomFont;
        private GuiLabel labelExplanation;
        private GuiLabel labelTtf;
        private GuiFileChooserTextfield ttfChooser;
        private GuiLabel labelEot;
        private GuiFileChooserTextfield eotChooser;
        private GuiLabel labelWoff;
        private GuiFileChooserTextfield woffChooser;
        private GuiLabel labelSvg;
        private GuiFileChooserTextfield svgChooser;
        private GuiLabel labelSvgFontName;
        private GuiTextField textfieldSvgFontName;

        /**
         * Each block creates one control, names it, sets resolution, translator and scaling, gives
         * it grid-bag constraints and adds it. Labels are right-aligned and built with 0 as the
         * first constraint argument; their inputs use 1 and the same second argument.
         */
        private FontControls(Translator translator) {
            // Initialize all controls
            FontConfigPanel.this.buttonGroup = new ButtonGroup2();
            FontConfigPanel.this.buttonGroup.setName("buttongroup_0");
            FontConfigPanel.this.buttonGroup.setDesignResolution(96);
            FontConfigPanel.this.buttonGroup.applyTranslator(translator);
            FontConfigPanel.this.buttonGroup.setScaleForResolution(true);
            FontConfigPanel.this.buttonGroup.setMinimumWidth(10);
            FontConfigPanel.this.buttonGroup.setMinimumHeight(10);
            FontConfigPanel.this.buttonGroup.setGroupName("buttongroup_0");
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            layoutGridBag1.setCentered(false);
            this.setLayout(layoutGridBag1);
            {
                this.labelSize = new GuiLabel();
                this.labelSize.setName("labelSize");
                this.labelSize.setDesignResolution(96);
                this.labelSize.applyTranslator(translator);
                this.labelSize.setScaleForResolution(true);
                this.labelSize.setText("!!Größe:");
                this.labelSize.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData constraints_labelSize = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                          "e", "n",
                                                                                          8, 0, 0, 4);
                this.labelSize.setConstraints(constraints_labelSize);
                this.addChild2(this.labelSize);
            }
            {
                this.sizeSpinner = new GuiIntSpinner();
                this.sizeSpinner.setName("sizeSpinner");
                this.sizeSpinner.setDesignResolution(96);
                this.sizeSpinner.applyTranslator(translator);
                this.sizeSpinner.setScaleForResolution(true);
                this.sizeSpinner.setMinimumWidth(50);
                this.sizeSpinner.setMinimumHeight(10);
                // Minimum value 1 and a starting value of 11; showSetting replaces the value with
                // the stored size.
                this.sizeSpinner.setMinValue(1);
                this.sizeSpinner.setValue(11);
                GridBagConstraintsData constraints_sizeSpinner = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                                                                                            "w", "n",
                                                                                            8, 0, 0, 0);
                this.sizeSpinner.setConstraints(constraints_sizeSpinner);
                this.addChild2(this.sizeSpinner);
            }
            {
                this.labelStyle = new GuiLabel();
                this.labelStyle.setName("labelStyle");
                this.labelStyle.setDesignResolution(96);
                this.labelStyle.applyTranslator(translator);
                this.labelStyle.setScaleForResolution(true);
                this.labelStyle.setText("!!Stil:");
                this.labelStyle.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData constraints_labelStyle = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                                                                                           "e", "n",
                                                                                           4, 0, 0, 4);
                this.labelStyle.setConstraints(constraints_labelStyle);
                this.addChild2(this.labelStyle);
            }
            {
                // Created empty; initControls adds the four style entries after the layout is
                // built.
                this.styleComboBox = new GuiComboBox<Object>();
                this.styleComboBox.setName("styleComboBox");
                this.styleComboBox.setDesignResolution(96);
                this.styleComboBox.applyTranslator(translator);
                this.styleComboBox.setScaleForResolution(true);
                this.styleComboBox.setMinimumWidth(50);
                this.styleComboBox.setMinimumHeight(10);
                GridBagConstraintsData constraints_styleComboBox = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0,
                                                                                              "w", "n",
                                                                                              4, 0, 0, 0);
                this.styleComboBox.setConstraints(constraints_styleComboBox);
                this.addChild2(this.styleComboBox);
            }
            {
                this.radioSystemFont = new GuiRadioButton();
                this.radioSystemFont.setName("radiobuttonWantedSystemFont");
                this.radioSystemFont.setDesignResolution(96);
                this.radioSystemFont.applyTranslator(translator);
                this.radioSystemFont.setScaleForResolution(true);
                this.radioSystemFont.setMinimumWidth(10);
                this.radioSystemFont.setMinimumHeight(10);
                this.radioSystemFont.setText("!!Systemschriftart");
                // System font mode is selected before any setting is shown; radioCustomFont gets
                // no initial selection.
                this.radioSystemFont.setSelected2(true);
                // Routes selection changes to onFontTypeChanged; initControls later adds the
                // Arial-default listener to this same button.
                this.radioSystemFont.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                        onFontTypeChanged(event);
                    }
                });
                // Both radio buttons join this one group, which makes the system and custom modes
                // a single choice.
                this.radioSystemFont.setButtonGroup(FontConfigPanel.this.buttonGroup);
                GridBagConstraintsData constraints_radioSystemFont = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0,
                                                                                                "w", "n",
                                                                                                12, 0, 0, 0);
                this.radioSystemFont.setConstraints(constraints_radioSystemFont);
                this.addChild2(this.radioSystemFont);
            }
            {
                this.labelSystemFontName = new GuiLabel();
                this.labelSystemFontName.setName("labelSystemFontName");
                this.labelSystemFontName.setDesignResolution(96);
                this.labelSystemFontName.applyTranslator(translator);
                this.labelSystemFontName.setScaleForResolution(true);
                this.labelSystemFontName.setText("!!Schriftart:");
                this.labelSystemFontName.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData constraints_labelSystemFontName = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0,
                                                                                                    "e", "n",
                                                                                                    4, 0, 0, 4);
                this.labelSystemFontName.setConstraints(constraints_labelSystemFontName);
                this.addChild2(this.labelSystemFontName);
            }
            {
                // Read by validate and saveSetting, filled by the Arial default, and enabled only
                // in system font mode for settings that are not read-only.
                this.textfieldSystemFontName = new GuiTextField();
                this.textfieldSystemFontName.setName("textfieldSystemFontNames");
                this.textfieldSystemFontName.setDesignResolution(96);
                this.textfieldSystemFontName.applyTranslator(translator);
                this.textfieldSystemFontName.setScaleForResolution(true);
                this.textfieldSystemFontName.setMinimumWidth(200);
                this.textfieldSystemFontName.setMinimumHeight(10);
                GridBagConstraintsData constraints_textfieldSystemFontName = new GridBagConstraintsData(1, 4, 1, 1, 0.0,
                                                                                                        0.0, "c", "h",
                                                                                                        4, 0, 0, 0);
                this.textfieldSystemFontName.setConstraints(constraints_textfieldSystemFontName);
                this.addChild2(this.textfieldSystemFontName);
            }
            {
                this.radioCustomFont = new GuiRadioButton();
                this.radioCustomFont.setName("radiobuttonWantedCustomFont");
                this.radioCustomFont.setDesignResolution(96);
                this.radioCustomFont.applyTranslator(translator);
                this.radioCustomFont.setScaleForResolution(true);
                this.radioCustomFont.setMinimumWidth(10);
                this.radioCustomFont.setMinimumHeight(10);
                this.radioCustomFont.setText("!!Mitgelieferte Schriftart");
                // Same routing as the system font radio, so switching in either direction
                // recomputes enabled states.
                this.radioCustomFont.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                        onFontTypeChanged(event);
                    }
                });
                this.radioCustomFont.setButtonGroup(FontConfigPanel.this.buttonGroup);
                GridBagConstraintsData constraints_radioCustomFont = new GridBagConstraintsData(0, 7, 1, 1, 0.0, 0.0,
                                                                                                "w", "n",
                                                                                                12, 0, 0, 0);
                this.radioCustomFont.setConstraints(constraints_radioCustomFont);
                this.addChild2(this.radioCustomFont);
            }
            {
                this.labelExplanation = new GuiLabel();
                this.labelExplanation.setName("labelExplanation");
                this.labelExplanation.setDesignResolution(96);
                this.labelExplanation.applyTranslator(translator);
                this.labelExplanation.setScaleForResolution(true);
                // The copy announced here is the one saveSetting performs into the design's fonts
                // directory.
                this.labelExplanation
                        .setText("!!Die ausgewählten Fonts werden in den jeweiligen \"custom\" Ordner kopiert");
                // Built with 2 as the third constraint argument, unlike every other control, which
                // uses 1.
                GridBagConstraintsData constraints_labelExplanation = new GridBagConstraintsData(0, 8, 2, 1, 0.0, 0.0,
                                                                                                 "w", "n",
                                                                                                 4, 0, 0, 4);
                this.labelExplanation.setConstraints(constraints_labelExplanation);
                this.addChild2(this.labelExplanation);
            }
            {
                this.labelTtf = new GuiLabel();
                this.labelTtf.setName("labelTtf");
                this.labelTtf.setDesignResolution(96);
                this.labelTtf.applyTranslator(translator);
                this.labelTtf.setScaleForResolution(true);
                // Labels the only format that validate requires when custom font mode is active.
                this.labelTtf.setText("!!TTF Font (Für Offline und Online nötig):");
                this.labelTtf.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData constraints_labelTtf = new GridBagConstraintsData(0, 11, 1, 1, 0.0, 0.0,
                                                                                         "e", "n",
                                                                                         4, 0, 0, 4);
                this.labelTtf.setConstraints(constraints_labelTtf);
                this.addChild2(this.labelTtf);
            }
            {
                this.ttfChooser = new GuiFileChooserTextfield();
                this.ttfChooser.setName("filechoosertextfieldFontTtf");
                this.ttfChooser.setDesignResolution(96);
                this.ttfChooser.applyTranslator(translator);
                this.ttfChooser.setScaleForResolution(true);
                this.ttfChooser.setMinimumWidth(200);
                this.ttfChooser.setMinimumHeight(10);
                this.ttfChooser.setMaximumWidth(400);
                this.ttfChooser.setServerMode(false);
                GridBagConstraintsData constraints_ttfChooser = new GridBagConstraintsData(1, 11, 1, 1, 0.0, 0.0,
                                                                                           "c", "h",
                                                                                           4, 0, 0, 0);
                this.ttfChooser.setConstraints(constraints_ttfChooser);
                this.addChild2(this.ttfChooser);
            }
            {
                this.labelEot = new GuiLabel();
                this.labelEot.setName("labelEot");
                this.labelEot.setDesignResolution(96);
                this.labelEot.applyTranslator(translator);
                this.labelEot.setScaleForResolution(true);
                this.labelEot.setText("!!EOT Font (Online: Internet Explorer ab Version 8):");
                this.labelEot.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData constraints_labelEot = new GridBagConstraintsData(0, 12, 1, 1, 0.0, 0.0,
                                                                                         "e", "n",
                                                                                         4, 0, 0, 4);
                this.labelEot.setConstraints(constraints_labelEot);
                this.addChild2(this.labelEot);
            }
            {
                this.eotChooser = new GuiFileChooserTextfield();
                this.eotChooser.setName("filechoosertextfieldFontEot");
                this.eotChooser.setDesignResolution(96);
                this.eotChooser.applyTranslator(translator);
                this.eotChooser.setScaleForResolution(true);
                this.eotChooser.setMinimumWidth(200);
                this.eotChooser.setMinimumHeight(10);
                this.eotChooser.setMaximumWidth(400);
                this.eotChooser.setServerMode(false);
                GridBagConstraintsData constraints_eotChooser = new GridBagConstraintsData(1, 12, 1, 1, 0.0, 0.0,
                                                                                           "c", "h",
                                                                                           4, 0, 0, 0);
                this.eotChooser.setConstraints(constraints_eotChooser);
                this.addChild2(this.eotChooser);
            }
            {
                this.labelWoff = new GuiLabel();
                this.labelWoff.setName("labelWoff");
                this.labelWoff.setDesignResolution(96);
                this.labelWoff.applyTranslator(translator);
                this.labelWoff.setScaleForResolution(true);
                this.labelWoff.setText("!!WOFF (Online: Alle außer Internet Explorer 8):");
                this.labelWoff.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData constraints_labelWoff = new GridBagConstraintsData(0, 13, 1, 1, 0.0, 0.0,
                                                                                          "e", "n",
                                                                                          4, 0, 0, 4);
                this.labelWoff.setConstraints(constraints_labelWoff);
                this.addChild2(this.labelWoff);
            }
            {
                this.woffChooser = new GuiFileChooserTextfield();
                this.woffChooser.setName("filechoosertextfieldFontWoff");
                this.woffChooser.setDesignResolution(96);
                this.woffChooser.applyTranslator(translator);
                this.woffChooser.setScaleForResolution(true);
                this.woffChooser.setMinimumWidth(200);
                this.woffChooser.setMinimumHeight(10);
                this.woffChooser.setMaximumWidth(400);
                this.woffChooser.setServerMode(false);
                GridBagConstraintsData constraints_woffChooser = new GridBagConstraintsData(1, 13, 1, 1, 0.0, 0.0,
                                                                                            "c", "h",
                                                                                            4, 0, 0, 0);
                this.woffChooser.setConstraints(constraints_woffChooser);
                this.addChild2(this.woffChooser);
            }
            {
                this.labelSvg = new GuiLabel();
                this.labelSvg.setName("labelSvg");
                this.labelSvg.setDesignResolution(96);
                this.labelSvg.applyTranslator(translator);
                this.labelSvg.setScaleForResolution(true);
                this.labelSvg.setText("!!SVG Font (Online: Safari):");
                this.labelSvg.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData constraints_labelSvg = new GridBagConstraintsData(0, 14, 1, 1, 0.0, 0.0,
                                                                                         "e", "n",
                                                                                         4, 0, 0, 4);
                this.labelSvg.setConstraints(constraints_labelSvg);
                this.addChild2(this.labelSvg);
            }
            {
                this.svgChooser = new GuiFileChooserTextfield();
                this.svgChooser.setName("filechoosertextfieldFontSvg");
                this.svgChooser.setDesignResolution(96);
                this.svgChooser.applyTranslator(translator);
                this.svgChooser.setScaleForResolution(true);
                this.svgChooser.setMinimumWidth(200);
                this.svgChooser.setMinimumHeight(10);
                this.svgChooser.setMaximumWidth(400);
                this.svgChooser.setServerMode(false);
                // The only control whose fifth constraint argument is nonzero, 100.0 here against
                // 0.0 everywhere else.
                GridBagConstraintsData constraints_svgChooser = new GridBagConstraintsData(1, 14, 1, 1, 100.0, 0.0,
                                                                                           "c", "h",
                                                                                           4, 0, 0, 0);
                this.svgChooser.setConstraints(constraints_svgChooser);
                this.addChild2(this.svgChooser);
            }
            {
                this.labelSvgFontName = new GuiLabel();
                this.labelSvgFontName.setName("labelSvgFontName");
                this.labelSvgFontName.setDesignResolution(96);
                this.labelSvgFontName.applyTranslator(translator);
                this.labelSvgFontName.setScaleForResolution(true);
                this.labelSvgFontName.setText("!!SVG Font Name:");
                this.labelSvgFontName.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData constraints_labelSvgFontName = new GridBagConstraintsData(0, 15, 1, 1, 0.0, 0.0,
                                                                                                 "e", "n",
                                                                                                 4, 0, 0, 4);
                this.labelSvgFontName.setConstraints(constraints_labelSvgFontName);
                this.addChild2(this.labelSvgFontName);
            }
            {
                // saveSetting reads this as the SVG font name. updateEnabledStates enables it only
                // together with the file choosers, when custom font mode is active.
                this.textfieldSvgFontName = new GuiTextField();
                this.textfieldSvgFontName.setName("textfieldSvgFontName");
                this.textfieldSvgFontName.setDesignResolution(96);
                this.textfieldSvgFontName.applyTranslator(translator);
                this.textfieldSvgFontName.setScaleForResolution(true);
                this.textfieldSvgFontName.setMinimumWidth(200);
                this.textfieldSvgFontName.setMinimumHeight(10);
                GridBagConstraintsData constraints_textfieldSvgFontName = new GridBagConstraintsData(1, 15, 1, 1, 0.0,
                                                                                                     0.0, "c", "h",
                                                                                                     4, 0, 0, 0);
                this.textfieldSvgFontName.setConstraints(constraints_textfieldSvgFontName);
                this.addChild2(this.textfieldSvgFontName);
            }
        }
    }
}
