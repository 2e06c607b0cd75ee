/*
 * Edits one footer element as a set of links, one per language, each with a caption, link type,
 * value and target. The language and type combos drive everything through their change listeners.
 * A language change stores the visible fields in linkInfos and loads the newly selected language's
 * entry. A type change caches the old value in a per-type map, rebuilds the value editor and
 * restores any cached value for the new type. showSetting fills linkInfos from a FooterItemConfig,
 * saveSetting writes them back, and closing the editor clears every cache.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterItemConfig;
import de.cyvelix.framework.modules.config.utils.LinkInformation;
import de.cyvelix.framework.modules.config.utils.LinkUtils;
import de.cyvelix.framework.modules.config.utils.LinkUtils.LINK_TYPE;
import de.cyvelix.framework.modules.config.utils.LinkValue;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel um FooterItemConfigs zu erzeugen.
 */
public class FooterElementPanel extends ConfigSelectionDialog {

    /**
     * Placeholder handed to LinkUtils.createEditorControl each time the value editor is rebuilt.
     */
    private GuiLabel emptyLabel = new GuiLabel();
    /**
     * The current value editor, whose concrete class depends on the link type. It is only assigned
     * in changeLinkType, and clear() sets it back to null.
     */
    private AbstractGuiControl linkControl;
    private Language currentLanguage;
    /**
     * Complete link (caption, type, value, target) per language. showLinkFor reads from it and
     * saveSetting writes it out.
     */
    private Map<Language, LinkInformation> linkInfos = new HashMap<Language, LinkInformation>();
    // um nach Änderung der Sprache zu wissen, welches das alte Element war...
    private Language previousLanguage;


    /**
     * Per-language cache of the last value and target entered under each link type, so switching
     * the type away and back restores the input. The captions stored here are always empty.
     */
    private Map<Language, LinkInformation> urlLinks = new HashMap<Language, LinkInformation>();
    private Map<Language, LinkInformation> textLinks = new HashMap<Language, LinkInformation>();
    private Map<Language, LinkInformation> pdfLinks = new HashMap<Language, LinkInformation>();
    private Map<Language, LinkInformation> contactFormLinks = new HashMap<Language, LinkInformation>();
    private Map<Language, LinkInformation> infoLinks = new HashMap<Language, LinkInformation>();
    /**
     * Last link type chosen per language. storeLinkForCurrentType uses it to decide which cache
     * the current editor content belongs to.
     */
    private Map<Language, LinkUtils.LINK_TYPE> linkTypes = new HashMap<Language, LINK_TYPE>();

    protected EditPanel editor;


    /**
     * Order matters: createLayout must build the editor before initEditors fills its combos.
     */
    public FooterElementPanel(ConfigurationWindow parent, ConfigBase config, String parentPath, boolean modal, MultiConfig multiConfig) {
        super(parent, config, parentPath, "!!Footer-Element", modal, multiConfig, "");
        createLayout(null);
        initEditors();
    }

    private void initEditors() {
        // Events are off while filling and preselecting, so onLanguageChanged doesn't run before a
        // value editor exists.
        editor.languageCombo.deactivateEvents();
        try {
            for (Language l : ApplicationDirs.getInstance().getLanguages(variant)) {
                editor.languageCombo.addValueItem(l, l.getCode());
            }

            // Preselects the language the translator currently uses.
            currentLanguage = Language.fromCode(Translator.getCurrentLanguage());
            editor.languageCombo.setSelectedUserObject(currentLanguage);
        } finally {
            editor.languageCombo.activateEvents();
        }

        // Linktyp-Editor
        editor.typeCombo.deactivateEvents();
        try {
            for (LINK_TYPE aType : LINK_TYPE.values()) {
                editor.typeCombo.addValueItem(aType, aType.name());
            }
        } finally {
            editor.typeCombo.activateEvents();
        }

        // This selection is made after events are reactivated. linkControl is only created in
        // changeLinkType, so the first value editor depends on the type combo's change handling.
        editor.typeCombo.setSelectedUserObject(LINK_TYPE.getDefault());

        // Targets
        fillTargetCombo();


        // Seeds the type record for the starting language, so the first type change knows which
        // cache to fill.
        linkTypes.put(currentLanguage, ((LINK_TYPE)editor.typeCombo.getSelectedUserObject()));
        previousLanguage = (Language)editor.languageCombo.getSelectedUserObject();
    }

    /**
     * Targets sind für jeden Typ anders. Daher werden die Targets neu befüllt.
     */
    private void fillTargetCombo() {
        // The target list is cleared and rebuilt with events off, and the default target is
        // selected, so any target picked earlier is discarded. Callers that need a stored target
        // must set it again afterwards.
        LINK_TYPE linkType = (LINK_TYPE)editor.typeCombo.getSelectedUserObject();
        editor.targetCombo.deactivateEvents();
        try {
            editor.targetCombo.clearItems();
            for (LinkInformation.TARGET aType : linkType.getTargets()) {
                editor.targetCombo.addValueItem(aType, Translator.translate(aType.getDisplayName()));
            }
            editor.targetCombo.setSelectedUserObject(LinkInformation.TARGET.getDefault());
        } finally {
            editor.targetCombo.activateEvents();
        }
    }

    /**
     * Saves before currentLanguage is switched, so the input is filed under the language it was
     * typed for. previousLanguage is only advanced after showLinkFor, so a type change triggered
     * while loading still stores into the old language's caches.
     */
    private void onLanguageChanged(ControlEvent c) {
        // vorherige Eingaben sichern
        saveCurrentLink();
        // Wechsel anwenden
        currentLanguage = (Language)editor.languageCombo.getSelectedUserObject();
        showLinkFor(currentLanguage);
        previousLanguage = currentLanguage;
    }

    /**
     * Overwrites the linkInfos entry for currentLanguage with whatever the caption field, type
     * combo, value editor and target combo show right now.
     */
    private void saveCurrentLink() {
        String caption = editor.captionField.getText();
        LINK_TYPE linkType = (LINK_TYPE)editor.typeCombo.getSelectedUserObject();
        LinkValue linkValue = LinkUtils.readLinkValue(linkType, linkControl);
        LinkInformation.TARGET target = (LinkInformation.TARGET)editor.targetCombo.getSelectedUserObject();
        linkInfos.put(currentLanguage, new LinkInformation(caption, linkType, linkValue, target));
    }

    private void onTypeChanged(ControlEvent c) {
        changeLinkType();
    }

    /**
     * The order of steps matters. The old value and target are cached before fillTargetCombo
     * resets the target and before the editor is replaced. The restore step needs the new control.
     * The type record is updated last, so the next store still uses the previous type.
     */
    public void changeLinkType() {
        storeLinkForCurrentType();
        fillTargetCombo();
        // Builds the value editor for the newly selected type, passing in the old control.
        linkControl = LinkUtils.createEditorControl(this, editor, 99, emptyLabel, linkControl, (LINK_TYPE)editor.typeCombo.getSelectedUserObject());
        restoreLinkControl();
        linkTypes.put(currentLanguage, ((LINK_TYPE)editor.typeCombo.getSelectedUserObject()));
    }

    /**
     * speichert die eingegebenen Daten für den letzten Linktyp
     */
    public void storeLinkForCurrentType() {
        // No type is recorded for a language after clear() or before one was chosen, and then
        // nothing is cached. Each branch reads the value using the old type, because linkControl
        // still belongs to it.
        LINK_TYPE lastLinkType = linkTypes.get(previousLanguage);
        if (lastLinkType != null) {
            if (lastLinkType == LINK_TYPE.TEXT) {
                LinkValue textVal = LinkUtils.readLinkValue(lastLinkType, linkControl);
                textLinks.put(previousLanguage, new LinkInformation("", lastLinkType, textVal, (LinkInformation.TARGET)editor.targetCombo.getSelectedUserObject()));
            } else if (lastLinkType == LINK_TYPE.URL) {
                LinkValue urlValue = LinkUtils.readLinkValue(lastLinkType, linkControl);
                urlLinks.put(previousLanguage, new LinkInformation("", lastLinkType, urlValue, (LinkInformation.TARGET)editor.targetCombo.getSelectedUserObject()));
            } else if (lastLinkType == LINK_TYPE.PDF) {
                LinkValue pdfValue = LinkUtils.readLinkValue(lastLinkType, linkControl);
                pdfLinks.put(previousLanguage, new LinkInformation("", lastLinkType, pdfValue, (LinkInformation.TARGET)editor.targetCombo.getSelectedUserObject()));
            } else if (lastLinkType == LINK_TYPE.CONTACTFORM) {
                LinkValue contactFormValue = LinkUtils.readLinkValue(lastLinkType, linkControl);
                contactFormLinks.put(previousLanguage, new LinkInformation("", lastLinkType, contactFormValue, (LinkInformation.TARGET)editor.targetCombo.getSelectedUserObject()));
            } else if (lastLinkType == LINK_TYPE.INFO) {
                LinkValue infoValue = LinkUtils.readLinkValue(lastLinkType, linkControl);
                infoLinks.put(previousLanguage, new LinkInformation("", lastLinkType, infoValue, (LinkInformation.TARGET)editor.targetCombo.getSelectedUserObject()));
            }
        }
    }

    /**
     * Stellt den Inhalt des Feldes wieder her. Falls also zuvor schon eine Änderung stattgefunden hat.
     */
    public void restoreLinkControl() {
        // Each branch only acts when a cached entry exists for this language; otherwise the new
        // editor keeps its initial content and the default target stays. The casts require
        // createEditorControl to return a GuiTextArea for TEXT, a GuiTextField for URL and INFO,
        // and a GuiFileChooserTextfield for PDF.
        LINK_TYPE currentLinkType = (LINK_TYPE)editor.typeCombo.getSelectedUserObject();
        // falls für diesen Linktyp schon Daten angefallen sind, diese angeben
        // ...für Typ TEXT
        if (currentLinkType == LINK_TYPE.TEXT) {
            if (textLinks.get(currentLanguage) != null) {
                ((GuiTextArea)linkControl).setText(textLinks.get(currentLanguage).getLinkValue().getValue());
                editor.targetCombo.setSelectedUserObject(textLinks.get(currentLanguage).getTarget());
            }
        }
        // ...für Typ URL
        else if (currentLinkType == LINK_TYPE.URL) {
            if (urlLinks.get(currentLanguage) != null) {
                ((GuiTextField)linkControl).setText(urlLinks.get(currentLanguage).getLinkValue().getValue());
                editor.targetCombo.setSelectedUserObject(urlLinks.get(currentLanguage).getTarget());
            }
        }
        // ...für Typ PDF
        else if (currentLinkType == LINK_TYPE.PDF) {
            if (pdfLinks.get(currentLanguage) != null) {
                ((GuiFileChooserTextfield)linkControl).setPath(pdfLinks.get(currentLanguage).getLinkValue().getValue());
                editor.targetCombo.setSelectedUserObject(pdfLinks.get(currentLanguage).getTarget());
            }
        }
        // ...für Typ CONTACTFORM
        else if (currentLinkType == LINK_TYPE.CONTACTFORM) {
            if (contactFormLinks.get(currentLanguage) != null) {
                // Contact forms are written through LinkUtils instead of a direct cast.
                LinkUtils.writeLinkValue(LINK_TYPE.CONTACTFORM, contactFormLinks.get(currentLanguage).getLinkValue(), linkControl);
                editor.targetCombo.setSelectedUserObject(contactFormLinks.get(currentLanguage).getTarget());
            }
        }
        // ...für Typ INFO
        else if (currentLinkType == LINK_TYPE.INFO) {
            if (infoLinks.get(currentLanguage) != null) {
                ((GuiTextField)linkControl).setText(infoLinks.get(currentLanguage).getLinkValue().getValue());
                editor.targetCombo.setSelectedUserObject(infoLinks.get(currentLanguage).getTarget());
            }
        }
    }

    /**
     * Resets all per-item state so the next showSetting starts from empty caches. The value editor
     * is removed from the panel and forgotten, and both language markers return to the
     * translator's language.
     */
    private void clear() {
        linkInfos.clear();
        textLinks.clear();
        urlLinks.clear();
        pdfLinks.clear();
        contactFormLinks.clear();
        infoLinks.clear();
        linkTypes.clear();
        editor.removeChild(linkControl);
        linkControl = null;
        currentLanguage = Language.fromCode(Translator.getCurrentLanguage());
        previousLanguage = Language.fromCode(Translator.getCurrentLanguage());
    }

    /**
     * Runs on the editor panel's closedEvent, registered in EditPanel.
     */
    public void onEditorClosed(ControlEvent c) {
        clear();
    }

    @Override
    public GuiPanel createSettingsContent() {
        // The panel built in createLayout, so it exists once the constructor has run.
        return editor;
    }

    @Override
    public void showSetting(ConfigItem item) {
        // linkInfos is only added to here, not cleared first; it relies on clear() having run when
        // the previous edit closed. Example: if the item has entries for two languages, both are
        // loaded and only the translator's language is shown.
        FooterItemConfig fc = (FooterItemConfig)item;
        for (Language l : fc.getConfiguredLanguages()) {
            LinkInformation linkInfo = new LinkInformation(fc.getCaption(l), fc.getType(l), fc.getValue(l), fc.getTarget(l));
            linkInfos.put(l, linkInfo);
        }
        Language lang = Language.fromCode(Translator.getCurrentLanguage());
        // Events are off because onLanguageChanged would first call saveCurrentLink and overwrite
        // the freshly loaded entry for currentLanguage with the editor's old fields.
        editor.languageCombo.deactivateEvents();
        try {
            editor.languageCombo.setSelectedUserObject(lang);
            // Uses the combo's actual selection, which may differ from lang if that language isn't
            // in the list.
            showLinkFor((Language)editor.languageCombo.getSelectedUserObject());
        } finally {
            editor.languageCombo.activateEvents();
        }
    }

    /**
     * A language without an entry is shown as blank: empty caption and value, with the default
     * type and default target. The type is set before the value is written, so a type change can
     * rebuild linkControl first. The target is set last because that rebuild resets the target to
     * the default.
     */
    private void showLinkFor(Language aLanguage) {
        LinkInformation linkInfo = linkInfos.get(aLanguage);
        if (linkInfo == null) {
            linkInfo = new LinkInformation("", LINK_TYPE.getDefault(), new LinkValue(""), LinkInformation.TARGET.getDefault());
        }
        editor.captionField.setText(linkInfo.getCaption());
        LINK_TYPE newType = linkInfo.getLinkType();
        editor.typeCombo.setSelectedUserObject(newType);

        LinkUtils.writeLinkValue(newType, linkInfo.getLinkValue(), linkControl);

        editor.targetCombo.setSelectedUserObject(linkInfo.getTarget());
    }

    @Override
    public void saveSetting(ConfigItem item) {
        // saveCurrentLink comes first so edits to the visible language are included. Only
        // languages present in linkInfos are written to the item.
        FooterItemConfig fc = (FooterItemConfig)item;
        saveCurrentLink();
        for (Language l : linkInfos.keySet()) {
            fc.setLinkInfo(LinkInformation.copy(linkInfos.get(l)), l);
        }
    }

    @Override
    protected String currentName() {
        // Fixed identifier returned to the base dialog.
        return "singleFooterElement";
    }

    @Override
    public String defaultPath() {
        // Fixed default config path returned to the base dialog.
        return "design/footer/config0/footerElements";
    }

    @Override
    public ValidationState validate() {
        // Only the value editor's content is checked; the caption and the combos are not
        // validated.
        return linkControl.validateContent();
    }


    @Override
    protected void createLayout(Translator existingTranslator) {
        // The constructor passes null as the translator.
        editor = new EditPanel(existingTranslator);
        editor.setDesignResolution(96);
    }


    /**
     * Form with label/control pairs. The rows come in the order language, caption, type, target,
     * whatever the gaps between their row indices.
     */
    private class EditPanel extends GuiPanel {

        private GuiLabel languageLabel;
        private GuiComboBox<Object> languageCombo;
        private GuiLabel captionLabel;
        private GuiTextField captionField;
        private GuiLabel targetLabel;
        private GuiComboBox<Object> targetCombo;
        private GuiLabel typeLabel;
        private GuiComboBox<Object> typeCombo;

        private EditPanel(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            // Closing the panel clears the dialog's per-item state.
            addEventListener(new BaseEventListener("closedEvent") {
                @Override
                public void handleEvent(ControlEvent _c) {
                    onEditorClosed(_c);
                }
            });
            LayoutGridBag layout = new LayoutGridBag();
            layout.setCentered(false);
            setLayout(layout);
            languageLabel = new GuiLabel();
            languageLabel.setName("languageLabel");
            languageLabel.setDesignResolution(96);
            languageLabel.applyTranslator(translator);
            languageLabel.setScaleForResolution(true);
            languageLabel.setMinimumWidth(10);
            languageLabel.setMinimumHeight(10);
            languageLabel.setText("!!Sprache:");
            GridBagConstraintsData languageLabel_layoutData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w",
                                                                                         "n", 4, 4, 0, 0);
            languageLabel.setConstraints(languageLabel_layoutData);
            addChild(languageLabel);
            languageCombo = new GuiComboBox<Object>();
            languageCombo.setName("languageCombobox");
            languageCombo.setDesignResolution(96);
            languageCombo.applyTranslator(translator);
            languageCombo.setScaleForResolution(true);
            languageCombo.setMinimumWidth(10);
            languageCombo.setMinimumHeight(10);
            // Picking a language saves the current input and loads the other language's link.
            languageCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent _c) {
                    onLanguageChanged(_c);
                }
            });
            GridBagConstraintsData languageCombo_layoutData = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w",
                                                                                         "h", 4, 4, 0, 0);
            languageCombo.setConstraints(languageCombo_layoutData);
            addChild(languageCombo);
            captionLabel = new GuiLabel();
            captionLabel.setName("captionLabel");
            captionLabel.setDesignResolution(96);
            captionLabel.applyTranslator(translator);
            captionLabel.setScaleForResolution(true);
            captionLabel.setMinimumWidth(10);
            captionLabel.setMinimumHeight(10);
            captionLabel.setText("!!Bezeichnung:");
            GridBagConstraintsData captionLabel_layoutData = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "w",
                                                                                        "h", 4, 4,
                                                                                        0, 0);
            captionLabel.setConstraints(captionLabel_layoutData);
            addChild(captionLabel);
            captionField = new GuiTextField();
            captionField.setName("captionTextfield");
            captionField.setDesignResolution(96);
            captionField.applyTranslator(translator);
            captionField.setScaleForResolution(true);
            captionField.setMinimumWidth(200);
            captionField.setMinimumHeight(10);
            GridBagConstraintsData captionField_layoutData = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "w",
                                                                                        "n", 4, 4, 0, 0);
            captionField.setConstraints(captionField_layoutData);
            addChild(captionField);
            targetLabel = new GuiLabel();
            targetLabel.setName("targetLabel");
            targetLabel.setDesignResolution(96);
            targetLabel.applyTranslator(translator);
            targetLabel.setScaleForResolution(true);
            targetLabel.setMinimumWidth(10);
            targetLabel.setMinimumHeight(10);
            targetLabel.setText("!!Ziel:");
            GridBagConstraintsData targetLabel_layoutData = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0, "w",
                                                                                       "h", 4, 4,
                                                                                       0, 0);
            targetLabel.setConstraints(targetLabel_layoutData);
            addChild(targetLabel);
            // No listener is attached; the target is only read when input is stored or saved.
            targetCombo = new GuiComboBox<Object>();
            targetCombo.setName("targetCombobox");
            targetCombo.setDesignResolution(96);
            targetCombo.applyTranslator(translator);
            targetCombo.setScaleForResolution(true);
            targetCombo.setMinimumWidth(10);
            targetCombo.setMinimumHeight(10);
            GridBagConstraintsData targetCombo_layoutData = new GridBagConstraintsData(1, 20, 1, 1, 0.0, 0.0, "w",
                                                                                       "h", 4, 4,
                                                                                       0, 0);
            targetCombo.setConstraints(targetCombo_layoutData);
            addChild(targetCombo);
            typeLabel = new GuiLabel();
            typeLabel.setName("typeLabel");
            typeLabel.setDesignResolution(96);
            typeLabel.applyTranslator(translator);
            typeLabel.setScaleForResolution(true);
            typeLabel.setMinimumWidth(10);
            typeLabel.setMinimumHeight(10);
            typeLabel.setText("!!Typ:");
            GridBagConstraintsData typeLabel_layoutData = new GridBagConstraintsData(0, 15, 1, 1, 0.0, 0.0, "w", "h",
                                                                                     4, 4, 0, 0);
            typeLabel.setConstraints(typeLabel_layoutData);
            addChild(typeLabel);
            typeCombo = new GuiComboBox<Object>();
            typeCombo.setName("typeCombobox");
            typeCombo.setDesignResolution(96);
            typeCombo.applyTranslator(translator);
            typeCombo.setScaleForResolution(true);
            typeCombo.setMinimumWidth(10);
            typeCombo.setMinimumHeight(10);
            // Picking a type caches the old value and rebuilds the value editor.
            typeCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent _c) {
                    onTypeChanged(_c);
                }
            });
            GridBagConstraintsData typeCombo_layoutData = new GridBagConstraintsData(1, 15, 1, 1, 0.0, 0.0, "w", "h",
                                                                                     4, 4, 0, 0);
            typeCombo.setConstraints(typeCombo_layoutData);
            addChild(typeCombo);
        }

    }
}
