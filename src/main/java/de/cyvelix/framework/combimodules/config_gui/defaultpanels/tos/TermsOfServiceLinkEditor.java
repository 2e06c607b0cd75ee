/*
 * Edits one language-specific terms-of-service link entry (a TosLinkConfig inside a ToSLinks list)
 * through the ConfigSelectionDialog base. The constructor builds the form, then fills the type
 * combo with link types and with footer items from the current design. After that it wires the
 * combo's change event to updateLinkControl. That method switches the area below the type row
 * between a LinkUtils value editor and a read-only footer note. showSetting and saveSetting copy
 * caption, type and value or footer alias between the config object and the form, and validate
 * checks the file and caption before deferring to the base class.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tos;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterItemConfig;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSLinks;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSMode;
import de.cyvelix.framework.modules.config.defaultconfig.tos.TosLinkConfig;
import de.cyvelix.framework.modules.config.utils.LinkUtils;
import de.cyvelix.framework.modules.config.utils.LinkUtils.LINK_TYPE;
import de.cyvelix.framework.modules.config.utils.LinkValue;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.util.StringUtil;

/**
 * Dialog zur kontextabhängigen Verwaltung/Eingabe von Terms of Service Links.
 */
public class TermsOfServiceLinkEditor extends ConfigSelectionDialog<TosLinkConfig, ToSLinks> {

    /**
     * Handed to LinkUtils.createEditorControl together with linkControl, and held as a field so
     * setLinkVisible can toggle both.
     */
    private final GuiLabel linkLabel = new GuiLabel();

    /**
     * Grid-bag panel with the language row at 0, caption at 3 and type at 7; the outer class fills
     * row 99 (link editor) and row 100 (warnings and footer note) later.
     */
    private class LinkEditorForm extends GuiPanel {

        private GuiLabel languageCaptionLabel;
        private GuiLabel languageValueLabel;

        private GuiLabel captionLabel;
        private GuiTextField captionField;

        private GuiLabel typeLabel;
        private GuiComboBox<Object> typeCombo;


        /**
         * Runs from createLayout, which the outer constructor calls with a null translator.
         */
        private LinkEditorForm(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag mainLayout = new LayoutGridBag();
            mainLayout.setCentered(false);
            this.setLayout(mainLayout);


            languageCaptionLabel = new GuiLabel();
            languageCaptionLabel.setName("languageLabel");
            languageCaptionLabel.setDesignResolution(96);
            languageCaptionLabel.applyTranslator(translator);
            languageCaptionLabel.setScaleForResolution(true);
            languageCaptionLabel.setMinimumWidth(10);
            languageCaptionLabel.setMinimumHeight(10);
            languageCaptionLabel.setText("!!Sprache:");
            GridBagConstraintsData constraintsLanguageCaptionLabel = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                                "w", "n", 4, 4, 0, 0);
            languageCaptionLabel.setConstraints(constraintsLanguageCaptionLabel);
            this.addChild(languageCaptionLabel);

            // Column 1 of row 0; its text is set by the outer constructor from the language's
            // display name.
            languageValueLabel = new GuiLabel();
            languageValueLabel.setName("languageLabel1");
            languageValueLabel.setDesignResolution(96);
            languageValueLabel.applyTranslator(translator);
            languageValueLabel.setScaleForResolution(true);
            languageValueLabel.setMinimumWidth(10);
            languageValueLabel.setMinimumHeight(10);
            GridBagConstraintsData constraintsLanguageValueLabel = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                                                                                              "w", "h", 4, 4, 0, 0);
            languageValueLabel.setConstraints(constraintsLanguageValueLabel);
            this.addChild(languageValueLabel);

            captionLabel = new GuiLabel();
            captionLabel.setName("captionLabel");
            captionLabel.setDesignResolution(96);
            captionLabel.applyTranslator(translator);
            captionLabel.setScaleForResolution(true);
            captionLabel.setMinimumWidth(10);
            captionLabel.setMinimumHeight(10);
            captionLabel.setText("!!Bezeichnung:");
            GridBagConstraintsData constraintsCaptionLabel = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0,
                                                                                        "w", "h", 4, 4, 0, 0);
            captionLabel.setConstraints(constraintsCaptionLabel);
            this.addChild(captionLabel);

            // Its text becomes the entry's caption in saveSetting and must not be blank for
            // validate to pass.
            captionField = new GuiTextField();
            captionField.setName("captionTextfield");
            captionField.setDesignResolution(96);
            captionField.applyTranslator(translator);
            captionField.setScaleForResolution(true);
            captionField.setMinimumWidth(200);
            captionField.setMinimumHeight(10);
            GridBagConstraintsData constraintsCaptionField = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0,
                                                                                        "w", "n", 4, 4, 0, 0);
            captionField.setConstraints(constraintsCaptionField);
            this.addChild(captionField);


            typeLabel = new GuiLabel();
            typeLabel.setName("typeLabel");
            typeLabel.setDesignResolution(96);
            typeLabel.applyTranslator(translator);
            typeLabel.setScaleForResolution(true);
            typeLabel.setMinimumWidth(10);
            typeLabel.setMinimumHeight(10);
            typeLabel.setText("!!Typ:");
            GridBagConstraintsData constraintsTypeLabel = new GridBagConstraintsData(0, 7, 1, 1, 0.0, 0.0,
                                                                                     "w", "h", 4, 4, 0, 0);
            typeLabel.setConstraints(constraintsTypeLabel);
            this.addChild(typeLabel);

            // Holds mixed user objects, either LINK_TYPE values or FooterItemConfig entries, hence
            // the Object type; the rest of the class tells them apart with instanceof.
            typeCombo = new GuiComboBox<>();
            typeCombo.setName("typeCombobox");
            typeCombo.setDesignResolution(96);
            typeCombo.applyTranslator(translator);
            typeCombo.setScaleForResolution(true);
            typeCombo.setMinimumWidth(10);
            typeCombo.setMinimumHeight(10);
            GridBagConstraintsData constraintsTypeCombo = new GridBagConstraintsData(1, 7, 1, 1, 0.0, 0.0,
                                                                                     "w", "n", 4, 4, 0, 0);
            typeCombo.setConstraints(constraintsTypeCombo);
            this.addChild(typeCombo);
        }

    }

    /**
     * Replaced whenever updateLinkControl handles a LINK_TYPE selection; the old control is passed
     * back to LinkUtils so it can be reused or swapped.
     */
    private AbstractGuiControl linkControl;
    private final GuiLabel warningsLabel = new GuiLabel("!!Warnungen:");
    /**
     * Attached to the form at row 100 only while a footer item is selected.
     */
    private final ScrollPane footerPanel;
    private final AbstractGuiControl footerNote;
    /**
     * Appended to the settings path in defaultPath, giving each language its own list.
     */
    private final Language language;
    private final ToSMode mode;

    protected LinkEditorForm form;

    /**
     * createLayout must run first because every following step reaches into form.
     */
    public TermsOfServiceLinkEditor(ConfigurationWindow cw, ConfigBase conf, String settingsPath, Language language, ToSMode mode) {
        super(cw, conf, settingsPath, "!!Sprachabhängige Link-Konfiguration", false, new ToSLinks(), "!!Einfügbarer URL-Link");
        this.language = language;
        this.mode = mode;
        this.createLayout(null);

        // Events stay off while items are added and the default is selected, so the fill triggers
        // no change handling; the finally block turns them back on even if the fill throws.
        form.typeCombo.deactivateEvents();
        try {
            for (LINK_TYPE type : LINK_TYPE.values()) {
                form.typeCombo.addValueItem(type, type.name());
            }
            // All enum values are added first, then these two are taken out by name so they are
            // not offered.
            form.typeCombo.removeItem(LINK_TYPE.CONTACTFORM.name());
            form.typeCombo.removeItem(LINK_TYPE.INFO.name());

            // Footer items from the current design follow the link types, shown by alias; without
            // a border config only link types are listed.
            FooterConfig borderConfig = Design.getCurrent().getBorderConfig();
            if (borderConfig != null) {
                for (FooterItemConfig c : borderConfig.getFooterMultiConfigSettings().getSettingsList()) {
                    form.typeCombo.addValueItem(c, c.getAlias());
                }
            }
            form.typeCombo.setSelectedUserObject(LINK_TYPE.getDefault());
        } finally {
            form.typeCombo.activateEvents();
        }

        form.languageValueLabel.setText(language.getDisplayName());

        // Registered after the initial fill so it reacts only to later selections.
        form.typeCombo.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent _event) {
                updateLinkControl();
            }
        });

        // Column 0 of row 100; footerPanel sits beside it in column 1 once shown.
        form.addWithGridSpec(warningsLabel, 0, 100, 1, 1, 0.0, 0.0, "nw", "h", 16, 4, 0, 0);
        footerPanel = new ScrollPane();
        // The local shadows the field of the same name and is stored into it below.
        GuiTextArea footerNote = new GuiTextArea();
        footerNote.setText(Translator.translate("!!Achtung: Die Footer-Elemente sind designabhängig. Sollten Sie mehrere Designs parallel verwenden, achten Sie bitte darauf, den hier verknüpften Alias in allen Designs anzulegen."));
        footerNote.setForegroundColor(DesignColor.foreground.resolveColor());
        footerNote.setBackgroundColor(DesignColor.generalBackground.resolveColor());
        footerNote.setFontSize(footerNote.getFontSize() + 2);
        footerNote.setEditable(false);
        footerNote.setLineWrap(true);
        footerNote.setCaretOffset(0);
        this.footerNote = footerNote;
        footerPanel.addChild(footerNote);
        // Called last because it touches footerPanel and footerNote, which only exist from here
        // on.
        updateLinkControl();
    }

    /**
     * Hiding also detaches linkControl from the form; showing relies on LinkUtils having placed it
     * again.
     */
    private void setLinkVisible(boolean visible) {
        linkLabel.setVisible(visible);
        linkControl.setVisible(visible);
        if (!visible) {
            linkControl.removeFromParent();
        }
    }

    /**
     * Hides the footer before LinkUtils builds the editor at row 99 for the chosen link type; for
     * a footer entry it removes the link editor and shows the note instead.
     */
    public void updateLinkControl() {
        Object dataObject = form.typeCombo.getSelectedUserObject();
        if (dataObject instanceof LINK_TYPE) {
            setFooterVisible(false);
            linkControl = LinkUtils.createEditorControl(this, form, 99, linkLabel, linkControl, (LINK_TYPE)dataObject);
            setLinkVisible(true);
        } else {
            setLinkVisible(false);
            setFooterVisible(true);
        }
    }

    /**
     * Showing re-adds footerPanel at column 1, row 100, spanning two columns with weight 100 so it
     * takes the remaining space; hiding removes it from the form.
     */
    private void setFooterVisible(boolean visible) {
        footerNote.setVisible(visible);
        footerPanel.setVisible(visible);
        warningsLabel.setVisible(visible);

        if (!visible) {
            footerPanel.removeFromParent();
        } else {
            form.addWithGridSpec(footerPanel, 1, 100, 2, 1, 100.0, 100.0, "w", "b", 16, 4, 4, 4);
        }
    }

    @Override
    public GuiPanel createSettingsContent() {
        return form;
    }

    /**
     * A footer entry selects the item with the same alias in the current design; if the design has
     * no border config, the entry is shown as a plain link type and value instead.
     */
    @Override
    public void showSetting(TosLinkConfig b) {
        form.captionField.setText(b.getCaption());
        if (b.isFooter() && (Design.getCurrent().getBorderConfig() != null)) {
                FooterItemConfig footerItemConfig = Design.getCurrent().getBorderConfig().getFooterMultiConfigSettings().getSetting(b.getFooterAlias());
                form.typeCombo.setSelectedUserObject(footerItemConfig);
        } else {
            LINK_TYPE type = b.getLinkType();
            form.typeCombo.setSelectedUserObject(type);
            // The stored string is wrapped in a LinkValue and written into whatever control
            // linkControl holds after the selection above.
            LinkValue val = new LinkValue(b.getValue());
            LinkUtils.writeLinkValue(type, val, linkControl);
        }
    }

    /**
     * The caption is always saved; link type and value are written only for a LINK_TYPE selection,
     * otherwise only the footer alias is set.
     */
    @Override
    public void saveSetting(TosLinkConfig b) {
        b.setCaption(form.captionField.getText());
        Object dataObject = form.typeCombo.getSelectedUserObject();
        if (dataObject instanceof LINK_TYPE) {
            LINK_TYPE type = (LINK_TYPE)dataObject;
            b.setLinkType(type);
            LinkValue val = LinkUtils.readLinkValue(type, linkControl);
            b.setValue(val.getValue());
        } else {
            // Any non-LINK_TYPE selection is taken to be a FooterItemConfig, since only those two
            // kinds are put into the combo.
            b.setFooterAlias(((FooterItemConfig)dataObject).getAlias());
        }
    }

    @Override
    protected String currentName() {
        return "terms of service links";
    }

    /**
     * Joins the dialog's base path and the language's string form with a slash, so each language
     * keeps a separate entry list.
     */
    @Override
    public String defaultPath() {
        return path + "/" + language;
    }


    /**
     * The file check runs only when the editor is a file chooser and a link type is selected; both
     * failures point at linkControl, and if neither fires the base class decides.
     */
    @Override
    public ValidationState validate() {
        if ((linkControl instanceof GuiFileChooserTextfield) && (form.typeCombo.getSelectedUserObject() instanceof LINK_TYPE)) {
            if (!((GuiFileChooserTextfield)linkControl).getSelectedFile().exists()) {
                return new ValidationState(false, linkControl, "!!Die angegebene Datei existiert nicht!");
            }
        }
        // Checks the caption field; the message names the translated field label.
        if (StringUtil.allEmpty(form.captionField.getText())) {
            return new ValidationState(false, linkControl, Translator.translate("!!Das Feld %1 darf nicht leer sein.", Translator.translate("!!Bezeichnung")));
        }

        return super.validate();
    }

    @Override
    protected void createLayout(Translator translator) {
        form = new LinkEditorForm(translator);
        form.setDesignResolution(96);
    }
}
