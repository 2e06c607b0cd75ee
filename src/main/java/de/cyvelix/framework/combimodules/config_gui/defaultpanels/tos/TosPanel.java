/*
 * Builds an editor panel for terms-of-use settings that are stored under one configuration path,
 * for one variant and one display mode. The constructor creates the inner Controls panel. init
 * then fills the link-style combo, loads a ToSSettings object from the configuration into the
 * controls, hides or forces fields by mode, and installs a validator. The settings field holds the
 * per-language links map: onEditLinks updates it through a link editor dialog, buildLinksText
 * shows it as "%1, %2" placeholders in a read-only edit, and write copies the controls back into
 * it before storing it. validateLinkReferences checks the "%Zahl" markers in the texts against
 * those placeholders, and showPreview renders the unsaved values in a modal window.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tos;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSLinks;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSMode;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSSettings;
import de.cyvelix.framework.modules.config.utils.LinkUtils;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.controls.termsofuse.TermsOfUsePanel;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Panel oder Editor für AGB bzw. Datenschutzrichtlinen.
 *
 *
 */
public class TosPanel extends GuiPanel {

    /**
     * Root configuration path of these settings; onEditLinks and showPreview also derive the
     * per-language links path from it as path + "/" + language code + "/links".
     */
    private String path;
    /**
     * Decides which fields applyModeVisibility hides, whether titles count in
     * getUndefinedLanguages, whether mandatory is forced on write, and which preview panel
     * showPreview builds.
     */
    private final ToSMode mode;
    private final ConfigBase config;
    private final ConfigurationWindow window;
    /**
     * Created anew by each read() and null before it; besides the values that are copied on write,
     * it is the only holder of the per-language links map, which linksEdit shows only as
     * placeholder text.
     */
    private ToSSettings settings;
    /**
     * Variant the configuration is switched to while reading; its language list drives validation
     * and the placeholder texts.
     */
    private String variant;
    /**
     * Supplies the design contexts passed to the preview panels in showPreview.
     */
    private final TosPanelSources sources;


    /**
     * Konstruktor.
     */
    public TosPanel(ConfigurationWindow window, ConfigBase config, String path, ToSMode mode, String variant, TosPanelSources sources) {
        this.path = path;
        this.mode = mode;
        this.variant = variant;
        this.config = config;
        this.window = window;
        this.sources = sources;
        // Must run before init, because init and every method after it dereference the ui field
        // that this call assigns.
        createControls(Translator.getCurrent());
        init();
    }

    /**
     * initialisiert den Dialog
     */
    private void init() {
        // Runs before read because writeDesignerExtras selects the stored link style in the combo,
        // which needs its items to exist already.
        fillLinkStyles();
        read();
        // Runs after read so the values forced per mode (cookie off for ORDER, mandatory on for
        // SESSIONSTART) override whatever was loaded from the configuration.
        applyModeVisibility();
        assignComponentNames();
        // Brings the enabled state of every editing control in line with the loaded active flag;
        // the null event is accepted because the handler never reads it.
        onActiveChanged(null);
        // linksEdit is read-only, so its edit button is the only way to change links; it opens
        // TermsOfServiceLinkEditor for the language currently shown.
        ui.linksEdit.getEditButton().addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onEditLinks(event);
            }
        });
        setLayout(new LayoutGridBag(false));
        // ui fills this panel in both directions at grid cell 0,0 with weight 1.0 each way.
        ui.setGridBagConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0, "nw", "b", 0, 0, 0, 0));
        addChild2(ui);
        // The result depends on the languages lacking content. If there are none, validation
        // passes. If some are missing, it returns a warning that names them. If the fallback
        // language is among them, it returns an error instead. Example: the fallback is EN and FR
        // lacks text, which gives a warning; if EN also lacks text, the error message lists both
        // and adds the fallback sentence.
        ui.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                // Called on every validation before any result is chosen, so it also happens when
                // the panel is hidden or inactive.
                window.setValidationMessagesEnabled(false);
                // A hidden panel or an unchecked active box always passes.
                if (isVisible() && ui.activeCheckbox.isSelected()) {
                    List<Language> undefinedLangs = getUndefinedLanguages();
                    StringBuilder langsBuilder = new StringBuilder();
                    // The flag keeps the separator off the first name, so A, B, C joins as "A, B,
                    // C".
                    boolean fistLang = true;
                    for (Language undefinedLang : undefinedLangs) {
                        if (!fistLang) {
                            langsBuilder.append(", ");
                        }
                        fistLang = false;
                        langsBuilder.append(Translator.translate(undefinedLang.getDisplayName()));
                    }
                    if (!undefinedLangs.isEmpty()) {
                        String errorMsg = Translator.translate("!!Achtung! Die allgemeinen Geschäftsbedingungen sind für die folgenden Sprachen nicht definiert: %1.", langsBuilder.toString());
                        // The fallback code from the current translator is turned into a Language
                        // and looked up in the missing list.
                        boolean hasNoFallbackLang = undefinedLangs.contains(Language.fromCode(Translator.getCurrent().getFallbackCode()));
                        if (hasNoFallbackLang) {
                            errorMsg += " " + Translator.translate("!!Die allgemeinen Geschäftsbedingungen müssen für die Rückfallsprache %1 definiert sein!",
                                    Translator.translate(Language.fromCode(Translator.getCurrent().getFallbackCode()).getDisplayName()));
                            // Only a missing fallback language blocks validation; the other gaps
                            // stay a warning.
                            return new ValidationState(false, ui, errorMsg);
                        }
                        return new ValidationState(ValidationState.State.WARNING, ui, errorMsg);
                    }
                }
                return new ValidationState(true);
            }
        });
    }

    /**
     * Returns every language of the variant whose shown title or text is empty; the list is empty
     * when the panel is inactive.
     */
    public List<Language> getUndefinedLanguages() {
        List<Language> undefinedLangs = new ArrayList<>();
        if (ui.activeCheckbox.isSelected()) { // Jede Sprache muss einen Titel und einen Text haben
            // Languages come from the application directories for this variant, not from the
            // languages stored in the edits, so a language with no entry at all is also checked.
            for (Language lang : ApplicationDirs.getInstance().getLanguages(variant)) {
                String title = ui.titleEdit.getTextForLanguage(lang.getCode());
                String text = ui.textEdit.getTextForLanguage(lang.getCode());
                // Titles are not checked in LOGIN and SESSIONSTART modes, where the title field
                // is hidden and cannot be filled.
                boolean titleShown = mode != ToSMode.LOGIN && mode != ToSMode.SESSIONSTART;
                // Only exact empty strings count as missing, so whitespace-only text counts as
                // defined; in LOGIN mode a language with text but no title is defined.
                if ((titleShown && title.equals("")) || text.equals("")) {
                    undefinedLangs.add(lang);
                }
            }
        }
        return undefinedLangs;
    }

    /**
     * Shows or hides fields and forces values per mode. ORDER hides the remember-decision option
     * and clears it so that false is written. LOGIN hides the title. SESSIONSTART hides both the
     * title and the mandatory option and selects mandatory. Any other mode keeps all fields
     * visible.
     */
    private void applyModeVisibility() {
        if (mode == ToSMode.ORDER) {
            ui.cookieLabel.setVisible(false);
            ui.cookieCheckbox.setSelected4(false);
            ui.cookieCheckbox.setVisible(false);
        } else if (mode == ToSMode.LOGIN) {
            ui.titleLabel.setVisible(false);
            ui.titleEdit.setVisible(false);
        } else if (mode == ToSMode.SESSIONSTART) {
            ui.mandatoryLabel.setVisible(false);
            ui.mandatoryCheckbox.setSelected4(true);
            ui.mandatoryCheckbox.setVisible(false);

            ui.titleLabel.setVisible(false);
            ui.titleEdit.setVisible(false);
        }
    }

    /**
     * Setzt Namen für die Komponenten.
     */
    private void assignComponentNames() {
        // Replaces the names given to these controls in the Controls constructor, so the names set
        // here are the ones that remain.
        ui.activeCheckbox.setName("enableAgbCheckbox");
        ui.mandatoryCheckbox.setName("agbMandatoryCheckbox");
        ui.textEdit.setName("agbTextMultilangedit");
        ui.titleEdit.setName("agbTitleMultilangedit");
        ui.linksEdit.setName("agbLinksMultilangedit");

    }

    /**
     * Liest die Daten aus der Konfiguration.
     */
    public void read() {
        // Locks the shared config object because its variant is switched for the read; the finally
        // block restores the previous variant even when reading throws.
        synchronized (config) {
            String configVariant = config.getVariant();
            config.setVariant(variant);
            try {
                settings = new ToSSettings();
                // Loads from the config path while the config is set to this panel's variant.
                settings.read(config, path);
                // Passes this.settings itself, so the links map assignment inside
                // writeDesignerExtras is a self-assignment here.
                writeDesignerExtras(settings);
            } finally {
                config.setVariant(configVariant);
            }
        }
        // Any change of mandatory re-evaluates whether the remember-decision option may be used.
        ui.mandatoryCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateCookieEnabled();
            }
        });
        // Initial sync for the values just loaded, before the user changes anything.
        updateCookieEnabled();

    }

    /**
     * Schreibt die Daten auf die Oberfläche
     *
     * @param settings die darzustellenden Einstellungen
     */
    public void writeDesignerExtras(ToSSettings settings) {
        ui.activeCheckbox.setSelected4(settings.isActive());
        ui.mandatoryCheckbox.setSelected4(settings.isMandatory());
        ui.cookieCheckbox.setSelected4(settings.isCookieEnabled());
        // The links map must sit in this.settings before buildLinksText runs, because that method
        // reads it from the field rather than from the parameter.
        this.settings.setLinksByLang(settings.getLinksByLang());
        ui.linksEdit.applyTexts(buildLinksText());
        ui.titleEdit.applyTexts(settings.getTitles());
        ui.textEdit.applyTexts(settings.getTexts());

        // Both edits open on the current translator language code, upper-cased.
        ui.titleEdit.setStartLanguage(Translator.getLanguageCode().toUpperCase());
        ui.textEdit.setStartLanguage(Translator.getLanguageCode().toUpperCase());

        // Needs the items added by fillLinkStyles, which init calls before read.
        ui.linkStyleCombo.setSelectedValue(settings.getLinkDisplayStyle());
    }

    /**
     * Aktivierung des 'gemerkte Cookie'-Feldes anhand des Wertes der Felder 'aktiv' und 'verbindlich'
     */
    protected void updateCookieEnabled() {
        // The remember-decision option is usable only when the panel is active and the terms are
        // mandatory; for example, active with mandatory off disables it.
        boolean enabled = ui.mandatoryCheckbox.isSelected() && ui.activeCheckbox.isSelected();
        ui.cookieCheckbox.setEnabled(enabled);
    }

    /**
     * Schreibt die Daten in die Konfiguration.
     */
    public void write() {
        // Copies the controls into this.settings first, so what gets written is the current state
        // of the UI.
        writeDesignerCalls(settings);
        synchronized (config) {
            // Remembers the shared variant and restores it in finally, even when settings.write
            // throws.
            String configVariant = config.getSharedVariant();
            try {
                settings.write(config, path);
            } finally {
                config.setSharedVariant(configVariant);
            }
        }
    }

    /**
     * Schreibt die Daten der Oberfläche
     *
     * @param settings die zu befüllenden Einstellungen
     */
    public void writeDesignerCalls(ToSSettings settings) {
        settings.setActive(ui.activeCheckbox.isSelected());
        boolean mandatory;
        // SESSIONSTART always stores mandatory, matching the hidden checkbox that
        // applyModeVisibility selects.
        if (mode == ToSMode.SESSIONSTART) {
            mandatory = true;
        } else {
            mandatory = ui.mandatoryCheckbox.isSelected();
        }
        settings.setMandatory(mandatory);
        settings.setCookieEnabled(ui.cookieCheckbox.isSelected());
        settings.setTexts(ui.textEdit.getTextsCopy());
        settings.setTitles(ui.titleEdit.getTextsCopy());
        settings.setLinkDisplayStyle(ui.linkStyleCombo.getSelectedValue());
        // Links are taken from this.settings because linksEdit holds only placeholder text; when
        // the parameter is this.settings, this is a self-assignment.
        settings.setLinksByLang(this.settings.getLinksByLang());
    }

    /**
     * onClick-Handler für Link-Editieren-Button
     */
    public void onEditLinks(ControlEvent event) {
        // The language shown in linksEdit decides which links are edited; for example, path "tos"
        // and code "DE" give the dialog path "tos/DE/links".
        Language language = ui.linksEdit.getCurrentLanguage();
        String linksPath = path + "/" + language.getCode() + "/links";
        TermsOfServiceLinkEditor dialog = new TermsOfServiceLinkEditor(window, config, linksPath, language, mode);
        // The dialog opens at 700x600; the result is applied only when it returns true, otherwise
        // nothing changes.
        if (dialog.showSelectionDialog(dialog, 700, 600, false)) {
            ToSLinks links = dialog.getConfigs();
            // The map is updated in place and set again, replacing only the entry of the edited
            // language.
            HashMap<String, ToSLinks> linksHashMap = settings.getLinksByLang();
            linksHashMap.put(language.getCode(), links);
            settings.setLinksByLang(linksHashMap);
            // The shown language is remembered and selected again after the texts are replaced, so
            // the edit stays on the language just edited.
            Language selection = ui.linksEdit.getCurrentLanguage();
            ui.linksEdit.applyTexts(buildLinksText());
            ui.linksEdit.selectLanguage(selection);
        }
    }

    /**
     * Erzeugt für alle Sprachen einen EtkMultiSprache-Container, der für jeden Link den Text "%Zahl" enthält.
     */
    private EtkMultiSprache buildLinksText() {
        // Every variant language without a map entry gets an empty ToSLinks added to the shared
        // map, so after this call each of them has an entry. A language with three links shows
        // "%1, %2, %3", and one with none shows "". validateLinkReferences splits exactly this
        // text on ", ".
        HashMap<String, ToSLinks> linksHashMap = settings.getLinksByLang();
        EtkMultiSprache multiSprache = new EtkMultiSprache();
        for (Language language : ApplicationDirs.getInstance().getLanguages(variant)) {
            ToSLinks toSLinks = linksHashMap.get(language.getCode());
            if (toSLinks == null) {
                toSLinks = new ToSLinks();
                linksHashMap.put(language.getCode(), toSLinks);
            }
            if (toSLinks.getSettingsList().isEmpty()) {
                multiSprache.setText(language.getCode(), "");
            } else {
                StringBuilder sb = new StringBuilder();
                int pos = 1;
                // Only the number of entries matters; each entry adds the next position number.
                for (ConfigItem configItem : toSLinks.getSettingsList()) {
                    if (pos != 1) {
                        sb.append(", ");
                    }
                    sb.append("%").append(pos);
                    pos++;
                }
                multiSprache.setText(language.getCode(), sb.toString());
            }
        }
        return multiSprache;

    }

    /**
     * Zeigt die Textvorschau an.
     */
    private void showPreview(ControlEvent event) {
        // The preview covers the language currently shown in textEdit.
        String lang = ui.textEdit.getCurrentLanguage().getCode();
        GuiPanel panel = new GuiPanel(new LayoutBorder());
        panel.setBorderWidth(4);
        // The holder lets the resize listener, an inner class, reach the text panel; it stays null
        // outside SESSIONSTART.
        ValueHolder<TermsOfServiceTextPanel> previewPanel = new ValueHolder<>(null);
        // SESSIONSTART previews the plain text panel with the chosen link style and links taken
        // from the config path. Other modes fill a TermsOfUsePanel with the unsaved checkbox
        // states, texts, titles, links map and style.
        if (mode == ToSMode.SESSIONSTART) {
            TermsOfServiceTextPanel preview = new TermsOfServiceTextPanel(config, path + "/" + lang + "/links", ui.textEdit.getTextForLanguage(lang),
                    false, sources.getTranslationContext(), sources.getPreviewContext(), ui.linkStyleCombo.getSelectedValue());
            preview.setBorder2(1, Color.LIGHT_GRAY);
            preview.setBorderRadius(4);
            preview.setPaddingAll(20);
            panel.addCenter(preview);
            previewPanel.setValue(preview);
        } else {
            TermsOfUsePanel preview = new TermsOfUsePanel(mode, config, path, lang, sources, true);
            preview.setActive(ui.activeCheckbox.isSelected());
            preview.setMandatory(ui.mandatoryCheckbox.isSelected());
            preview.setCookieEnabled(ui.cookieCheckbox.isSelected());
            preview.getTermsData().setTexts(ui.textEdit.getTextsCopy());
            preview.getTermsData().setLinksByLang(settings.getLinksByLang());
            preview.getTermsData().setTitles(ui.titleEdit.getTextsCopy());
            preview.getTermsData().setLinkDisplayStyle(ui.linkStyleCombo.getSelectedValue());
            // buildPanel is called after all terms data is set and before getRootPanel is added.
            preview.buildPanel();
            panel.addCenter(preview.getRootPanel());
        }

        // The preview window only closes: cancel is hidden before showing, OK always confirms, and
        // cancel does nothing, so no setting changes.
        GuiWindowForPanelWrapper panelWrapper = new GuiWindowForPanelWrapper(panel, "!!Vorschau", false) {
            @Override
            public ModalResult showModal() {
                getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(false);
                return super.showModal();
            }

            @Override
            protected boolean confirmOk() {
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        if (mode == ToSMode.SESSIONSTART) {
            // On resize, the text is laid out for the new width and the minimum height becomes the
            // text height plus 20, capped at 200. For example, 120 gives 140, and 300 gives 200.
            panel.addEventListener(new BaseEventListener<ControlEvent>("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent specEvent) {
                    int newWidth = specEvent.getIntAttribute("newWidth");
                    if (previewPanel.getValue() != null) {
                        int heightForWidth = previewPanel.getValue().layoutText(newWidth);
                        panel.setMinimumHeight(Math.min(200, heightForWidth + 20));
                    }
                }
            });
        }
        // The window size is kept between 700x200 and 1024x768.
        panelWrapper.setMaximumWidth(1024);
        panelWrapper.setMaximumHeight(768);
        panelWrapper.setMinimumWidth(700);
        panelWrapper.setMinimumHeight(200);
        panelWrapper.showModal();

    }

    /**
     * Handler, der beim Umschalten der 'aktiv'-Checkbox aufgerufen wird.
     *
     * @param event das auslösende Ereignis, kann null sein
     */
    public void onActiveChanged(ControlEvent event) {
        // Enables or disables every editing control from the active flag. updateCookieEnabled runs
        // last because the cookie line here uses the active flag alone, while the option also
        // needs mandatory.
        boolean active = ui.activeCheckbox.isSelected();
        ui.mandatoryCheckbox.setEnabled(active);
        ui.mandatoryLabel.setEnabled(active);
        ui.cookieCheckbox.setEnabled(active);
        ui.linksEdit.setEnabled(active);

        ui.titleEdit.setEnabled(active);
        ui.textEdit.setEnabled(active);
        ui.previewButton.setEnabled(active);
        ui.linkStyleCombo.setEnabled(active);
        updateCookieEnabled();
    }

    /**
     * Erzeugt eine Validierungsnachricht, falls der Text auf nicht-existente Links verweist.
     * Hierbei wird geprüft, ob zu jeder Referenz (Textfolge %Zahl) ein Link existiert, sollten in der Konfiguration
     * mehr Links ausgewählt sein, als tatsächlich im Text referenziert sind, so ist dies nicht weiter schlimm.
     */
    public ValidationState validateLinkReferences() {
        // A marker is "%" followed by digits, so a text such as "see %1 and %12x" gives the
        // markers %1 and %12, and a "%" without a following digit gives none. A language fails
        // when its text has markers but its placeholder text is empty, or when any marker is not
        // among those placeholders. Extra unreferenced links are allowed.
        List<String> invalidLangs = new ArrayList<>();
        for (String lang : ui.textEdit.getTextsCopy().getSprachen()) { // Referenzierte Linkspos raussuchen
            List<String> markers = new ArrayList<>();
            String currentText = ui.textEdit.getTextForLanguage(lang);
            while (currentText.contains("%")) {
                String afterSign = StringUtil.substringFromFirst(currentText, "%");
                String marker = "%";
                for (int i = 1; i < afterSign.length(); i++) {
                    char c = afterSign.charAt(i);
                    if (c >= '0' && c <= '9') {
                        marker += c;
                    } else {
                        break; // Keine Ziffer mehr
                    }
                }
                if (!marker.equals("%")) {
                    markers.add(marker);
                }
                // Drops the marker just scanned so the loop continues with the rest of the text
                // and ends when no "%" is left.
                currentText = afterSign.substring(marker.length());
            }
            // Text enthält Referenzen
            if (markers.size() > 0) {
                boolean markerMissing = true;
                // Empty placeholder text means no links are configured, so any marker makes the
                // language invalid.
                if (!ui.linksEdit.getTextForLanguage(lang).isEmpty()) {
                    // Compares as strings, so with "%1, %2" a marker %3 fails, and %01 would not
                    // match %1.
                    List<String> localConfiguredLinkPos = StringUtil.splitTokens(ui.linksEdit.getTextForLanguage(lang), ", ", false);
                    markerMissing = false;
                    for (String marker : markers) {
                        if (!localConfiguredLinkPos.contains(marker)) {
                            markerMissing = true;
                            break; // Ein Marker ohne konfigurierten Link genügt
                        }
                    }
                }

                if (markerMissing) {
                    invalidLangs.add(lang);
                }
            }
        }
        // A single error lists every failing language, joined with ", ".
        if (invalidLangs.size() > 0) {
            return new ValidationState(false, ui,
                    Translator.translate("!!In den Sprachen: %1 sind Referenzen auf nicht existente Links vorhanden! Bitte richten Sie entsprechende Links ein oder entfernen Sie die Referenzen (Format \"%Zahl\")!", StringUtil.join(invalidLangs, ", ")));
        }
        return new ValidationState(true);
    }

    /**
     * Befüllt die Combobox zur Auswahl des LinkDisplayStyles
     */
    private void fillLinkStyles() {
        // Adds one item per enum value, showing its translated display name.
        for (LinkUtils.LINK_DISPLAY_STYLE style : LinkUtils.LINK_DISPLAY_STYLE.values()) {
            ui.linkStyleCombo.addValueItem(style, Translator.translate(style.getDisplayName()));
        }
    }

    /************************************************************************************************/
    /************************************* Programmierte GUI ****************************************/
    /************************************************************************************************/

    protected Controls ui;

    /**
     * Called from the constructor before init; builds all child controls at design resolution 96.
     */
    protected void createControls(Translator translator) {
        ui = new Controls(translator);
        ui.setDesignResolution(96);
    }

    /**
     * Builds the child controls in a two-column grid. Labels sit in column 0, aligned east, and
     * their controls in column 1. The rows are numbered 100 to 114, with the preview button at row
     * 200. The outer methods read its fields directly.
     */
    private class Controls extends GuiPanel {

        /**
         * C O N S T R U C T O R
         */
        private Controls(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layout = new LayoutGridBag();
            layout.setCentered(false);
            setLayout(layout);

            // Aktiv
            {
                // Label beside the active checkbox in row 100.
                hintLabel = new GuiLabel();
                hintLabel.setName("activeLabel");
                hintLabel.setDesignResolution(96);
                hintLabel.applyTranslator(translator);
                hintLabel.setScaleForResolution(true);
                {  // Force to minimum size of 10x10 pixel
                    hintLabel.setMinimumWidth(10);
                    hintLabel.setMinimumHeight(10);
                }
                hintLabel.setText("!!Hinweis anzeigen");
                GridBagConstraintsData gbcd_hintLabel = new GridBagConstraintsData(0, 100, 1, 1,
                        0.0, 0.0, "e", "n",
                        8, 4, 0, 4);
                hintLabel.setGridBagConstraints(gbcd_hintLabel);
                addChild2(hintLabel);
            }

            // Aktiv
            {
                activeCheckbox = new CheckBox();
                activeCheckbox.setName("activeCheckbox");
                activeCheckbox.setDesignResolution(96);
                activeCheckbox.applyTranslator(translator);
                activeCheckbox.setScaleForResolution(true);
                {  // Force to minimum size of 10x10 pixel
                    activeCheckbox.setMinimumWidth(10);
                    activeCheckbox.setMinimumHeight(10);
                }
                // EventListener
                {
                    // Every change of the active box cascades to onActiveChanged, which also
                    // updates the cookie option.
                    activeCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onActiveChanged(event);
                        }
                    });
                }
                GridBagConstraintsData gbcd_activeCheckbox = new GridBagConstraintsData(1, 100, 1, 1,
                        0.0, 0.0, "w", "n",
                        9, 0, 0, 4);
                activeCheckbox.setGridBagConstraints(gbcd_activeCheckbox);
                addChild2(activeCheckbox);
            }

            // Verbindlich Label
            {
                mandatoryLabel = new GuiLabel();
                mandatoryLabel.setName("mandatoryLabel");
                mandatoryLabel.setDesignResolution(96);
                mandatoryLabel.applyTranslator(translator);
                mandatoryLabel.setScaleForResolution(true);
                {  // Force to minimum size of 10x10 pixel
                    mandatoryLabel.setMinimumWidth(10);
                    mandatoryLabel.setMinimumHeight(10);
                }
                mandatoryLabel.setText("!!Verbindlich");
                GridBagConstraintsData gbcd_mandatoryLabel = new GridBagConstraintsData(0, 101, 1, 1,
                        0.0, 0.0, "e", "n",
                        4, 4, 0, 4);
                mandatoryLabel.setGridBagConstraints(gbcd_mandatoryLabel);
                addChild2(mandatoryLabel);
            }

            // Verbindlich
            {
                mandatoryCheckbox = new CheckBox();
                mandatoryCheckbox.setName("mandatoryCheckbox");
                mandatoryCheckbox.setDesignResolution(96);
                mandatoryCheckbox.applyTranslator(translator);
                mandatoryCheckbox.setScaleForResolution(true);
                {  // Force to minimum size of 10x10 pixel
                    mandatoryCheckbox.setMinimumWidth(10);
                    mandatoryCheckbox.setMinimumHeight(10);
                }
                GridBagConstraintsData gbcd_mandatoryCheckbox = new GridBagConstraintsData(1, 101, 1, 1,
                        0.0, 0.0, "w", "n",
                        4, 0, 0, 4);
                mandatoryCheckbox.setGridBagConstraints(gbcd_mandatoryCheckbox);
                addChild2(mandatoryCheckbox);
            }

            // Bedingungenswahl merken Label
            {
                cookieLabel = new GuiLabel();
                cookieLabel.setName("cookieEnabledLabel");
                cookieLabel.setDesignResolution(96);
                cookieLabel.applyTranslator(translator);
                cookieLabel.setScaleForResolution(true);
                {  // Force to minimum size of 10x10 pixel
                    cookieLabel.setMinimumWidth(10);
                    cookieLabel.setMinimumHeight(10);
                }
                cookieLabel.setText("!!\"Entscheidung merken\" verfügbar");
                GridBagConstraintsData gbcd_cookieLabel = new GridBagConstraintsData(0, 102, 1, 1,
                        0.0, 0.0, "e", "n",
                        4, 4, 0, 4);
                cookieLabel.setGridBagConstraints(gbcd_cookieLabel);
                addChild2(cookieLabel);
            }

            // Bedingungenswahl merken
            {
                cookieCheckbox = new CheckBox();
                cookieCheckbox.setName("cookieEnabledCheckbox");
                cookieCheckbox.setDesignResolution(96);
                cookieCheckbox.applyTranslator(translator);
                cookieCheckbox.setScaleForResolution(true);
                {  // Force to minimum size of 10x10 pixel
                    cookieCheckbox.setMinimumWidth(10);
                    cookieCheckbox.setMinimumHeight(10);
                }
                GridBagConstraintsData gbcd_cookieCheckbox = new GridBagConstraintsData(1, 102, 1, 1,
                        0.0, 0.0, "w", "n",
                        4, 0, 0, 4);
                cookieCheckbox.setGridBagConstraints(gbcd_cookieCheckbox);
                addChild2(cookieCheckbox);
            }

            {

                // Überschrift Label
                {
                    titleLabel = new GuiLabel();
                    titleLabel.setName("titleLabel");
                    titleLabel.setDesignResolution(96);
                    titleLabel.applyTranslator(translator);
                    titleLabel.setScaleForResolution(true);
                    {  // Force to minimum size of 10x10 pixel
                        titleLabel.setMinimumWidth(10);
                        titleLabel.setMinimumHeight(10);
                    }
                    titleLabel.setText("!!Überschrift");
                    GridBagConstraintsData gbcd_titleLabel = new GridBagConstraintsData(0, 107, 1, 1,
                            0.0, 0.0, "e", "n",
                            4, 4, 0, 4);
                    titleLabel.setGridBagConstraints(gbcd_titleLabel);
                    addChild2(titleLabel);
                }

                // Überschrift
                {
                    titleEdit = new MultiLangEdit();
                    titleEdit.setName("titleMultiLangEdit");
                    titleEdit.setDesignResolution(96);
                    titleEdit.applyTranslator(translator);
                    titleEdit.setScaleForResolution(true);
                    {  // Force to minimum size of 10x10 pixel
                        titleEdit.setMinimumWidth(10);
                        titleEdit.setMinimumHeight(10);
                    }
                    // Alpha 0 makes the edit background fully transparent.
                    titleEdit.setBackgroundColor(new Color(255, 255, 255, 0));
                    GridBagConstraintsData gbcd_titleEdit = new GridBagConstraintsData(1, 107, 1, 1,
                            100.0, 0.0, "c", "h",
                            4, 0, 0, 4);
                    titleEdit.setGridBagConstraints(gbcd_titleEdit);
                    addChild2(titleEdit);
                }

                // Links Label
                {
                    linksLabel = new GuiLabel();
                    linksLabel.setName("linksLabel");
                    linksLabel.setDesignResolution(96);
                    linksLabel.applyTranslator(translator);
                    linksLabel.setScaleForResolution(true);
                    {  // Force to minimum size of 10x10 pixel
                        linksLabel.setMinimumWidth(10);
                        linksLabel.setMinimumHeight(10);
                    }
                    {  // Tooltip
                        // Not added as a child; it only serves as the tooltip of linksLabel.
                        linksHintLabel = new GuiLabel();
                        linksHintLabel.setName("WWG20815");
                        linksHintLabel.setDesignResolution(96);
                        linksHintLabel.applyTranslator(translator);
                        linksHintLabel.setScaleForResolution(true);
                        linksHintLabel.setText("!!URL-Link konfigurieren, der als Platzhalter %1 im Anzeigetext verwendet werden kann.");
                    }
                    linksLabel.setTooltipControl(linksHintLabel);
                    linksLabel.setText("!!Einfügbarer URL-Link");
                    GridBagConstraintsData gbcd_linksLabel = new GridBagConstraintsData(0, 108, 1, 1,
                            0.0, 0.0, "e", "n",
                            4, 4, 0, 4);
                    linksLabel.setGridBagConstraints(gbcd_linksLabel);
                    addChild2(linksLabel);
                }

                {
                    linksEdit = new MultiLangEdit();
                    linksEdit.setName("linksMultiLangEdit");
                    linksEdit.setDesignResolution(96);
                    linksEdit.applyTranslator(translator);
                    linksEdit.setScaleForResolution(true);
                    {  // Force to minimum size of 10x10 pixel
                        linksEdit.setMinimumWidth(10);
                        linksEdit.setMinimumHeight(10);
                    }
                    // Transparent background, like the other multi-language edits.
                    linksEdit.setBackgroundColor(new Color(255, 255, 255, 0));
                    // Link texts are read-only because they are generated from the links map; they
                    // can only be changed through the edit button and TermsOfServiceLinkEditor.
                    linksEdit.setReadOnly(true);
                    linksEdit.setWithButton(true);
                    GridBagConstraintsData gbcd_linksEdit = new GridBagConstraintsData(1, 108, 1, 1,
                            100.0, 0.0, "w", "h",
                            4, 0, 0, 4);
                    linksEdit.setGridBagConstraints(gbcd_linksEdit);
                    addChild2(linksEdit);
                }

                {
                    linkStyleLabel = new GuiLabel();
                    linkStyleLabel.setName("linkDisplayStyleLabel");
                    linkStyleLabel.setDesignResolution(96);
                    linkStyleLabel.applyTranslator(translator);
                    linkStyleLabel.setScaleForResolution(true);
                    {  // Force to minimum size of 10x10 pixel
                        linkStyleLabel.setMinimumWidth(10);
                        linkStyleLabel.setMinimumHeight(10);
                    }
                    linkStyleLabel.setText("!!Link Darstellung");
                    GridBagConstraintsData gbcd_linkStyleLabel = new GridBagConstraintsData(0, 110, 1, 1,
                            0.0, 0.0, "e", "n",
                            4, 4, 0, 4);
                    linkStyleLabel.setGridBagConstraints(gbcd_linkStyleLabel);
                    addChild2(linkStyleLabel);
                }

                {
                    linkStyleCombo = new GuiComboBox<>();
                    linkStyleCombo.setName("linkDisplayStyleCombobox");
                    linkStyleCombo.setDesignResolution(96);
                    linkStyleCombo.applyTranslator(translator);
                    linkStyleCombo.setScaleForResolution(true);
                    {  // Force to minimum size of 10x10 pixel
                        linkStyleCombo.setMinimumWidth(10);
                        linkStyleCombo.setMinimumHeight(10);
                    }
                    GridBagConstraintsData gbcd_linkStyleCombo = new GridBagConstraintsData(1, 110, 1, 1,
                            0.0, 0.0, "w", "h",
                            4, 0, 0, 4);
                    linkStyleCombo.setGridBagConstraints(gbcd_linkStyleCombo);
                    addChild2(linkStyleCombo);
                }

                // Anzeigetext Label
                {
                    textLabel = new GuiLabel();
                    textLabel.setName("textLabel");
                    textLabel.setDesignResolution(96);
                    textLabel.applyTranslator(translator);
                    textLabel.setScaleForResolution(true);
                    {  // Force to minimum size of 10x10 pixel
                        textLabel.setMinimumWidth(10);
                        textLabel.setMinimumHeight(10);
                    }
                    textLabel.setText("!!Anzeigetext");
                    GridBagConstraintsData gbcd_textLabel = new GridBagConstraintsData(0, 114, 1, 1,
                            0.0, 0.0, "ne", "n",
                            6, 4, 0, 4);
                    textLabel.setGridBagConstraints(gbcd_textLabel);
                    addChild2(textLabel);
                }

                // Anzeigetext
                {
                    textEdit = new MultiLangEdit();
                    textEdit.setName("textMultiLangEdit");
                    textEdit.setDesignResolution(96);
                    textEdit.applyTranslator(translator);
                    textEdit.setScaleForResolution(true);
                    {  // Force to minimum size of 10x10 pixel
                        textEdit.setMinimumWidth(10);
                        textEdit.setMinimumHeight(10);
                    }
                    textEdit.setBackgroundColor(new Color(255, 255, 255, 0));
                    // Multi-line, unlike the single-line title and link edits.
                    textEdit.setMultiLine(true);
                    GridBagConstraintsData gbcd_textEdit = new GridBagConstraintsData(1, 114, 1, 1,
                            100.0, 0.0, "w", "h",
                            4, 0, 0, 5);
                    textEdit.setGridBagConstraints(gbcd_textEdit);
                    addChild2(textEdit);
                }
            }

            // Vorschau Button
            {
                previewButton = new GuiButton();
                previewButton.setName("previewButton");
                previewButton.setDesignResolution(96);
                previewButton.applyTranslator(translator);
                previewButton.setScaleForResolution(true);
                {  // Force to minimum size of 200x10 pixel
                    // The preview button is at least 200 pixels wide.
                    previewButton.setMinimumWidth(200);
                    previewButton.setMinimumHeight(10);
                }
                previewButton.setMnemonicEnabled(true);
                previewButton.setText("!!Text-Vorschau");
                // EventListener
                {
                    previewButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            showPreview(event);
                        }
                    });
                }
                // Row 200 places the preview button below all other rows.
                GridBagConstraintsData gbcd_previewButton = new GridBagConstraintsData(1, 200, 1, 1,
                        0.0, 0.0, "e", "n",
                        4, 0, 0, 4);
                previewButton.setGridBagConstraints(gbcd_previewButton);
                addChild2(previewButton);
            }
        }

        /**
         * The control fields are assigned in the constructor blocks above and read directly by the
         * outer TosPanel methods.
         */
        private GuiLabel hintLabel;
        private CheckBox activeCheckbox;
        private GuiLabel mandatoryLabel;
        private CheckBox mandatoryCheckbox;
        private GuiLabel cookieLabel;
        private CheckBox cookieCheckbox;
        private GuiLabel titleLabel;
        private MultiLangEdit titleEdit;
        private GuiLabel linksLabel;
        private GuiLabel linksHintLabel;
        private MultiLangEdit linksEdit;
        private GuiLabel linkStyleLabel;
        private GuiComboBox<LinkUtils.LINK_DISPLAY_STYLE> linkStyleCombo;
        private GuiLabel textLabel;
        private MultiLangEdit textEdit;
        private GuiButton previewButton;
    }


}
