/*
 * Edits one text in several languages: a language ComboBox, a text field or a scrollable text
 * area, and an optional edit button are laid out side by side in a grid bag. All language texts
 * live in one EtkMultiSprache model. The combo lists the model's languages, selecting one loads
 * its text into the text control, and typing writes back into the entry for the selected language.
 * buildControls discards and recreates every child and is rerun when multiLine, initialText or
 * extendToFullHeight change. refreshAll then re-syncs combo and text from the model with events
 * switched off. languageFilter limits which languages exist in the model, and enabledLanguages
 * limits which of them can be edited.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.viewer.TextViewerItem;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.utils.EditCharCase;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.CharsetCodec;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Edit für die Eingabe von mehrsprachigen Texten mit Sprachauswahl über eine ComboBox
 */
public class MultiLangEdit extends GuiPanel {

    /**
     * These default* fields are the comparison values passed to the XML and designer writers, and
     * the initial values of the matching fields below.
     */
    private EditCharCase defaultCharCase = EditCharCase.eecNormal;
    private Language defaultLanguage = Language.DE;
    private boolean defaultMultiLine = false;
    private boolean defaultWithButton = false;
    private boolean defaultExtendToFullHeight = false;

    private boolean readOnly = false;
    /**
     * Applied to every change typed into the text control; see onTextChanged.
     */
    private EditCharCase charCase = defaultCharCase;
    /**
     * Start language: refreshAll selects it in the combo. applyTexts, setStartLanguage and
     * applyLanguage change it.
     */
    private Language language = defaultLanguage;
    private boolean multiLine = defaultMultiLine;
    private boolean withButton = defaultWithButton;
    private boolean extendToFullHeight = defaultExtendToFullHeight;
    private ResponsiveComboBox<String> languageCombo;
    private TextViewerItem<AbstractGuiControl> textControl;
    /**
     * Used as a CSS class name on the text control, not as text content.
     */
    private String initialText;
    private GuiButton editButton;
    /**
     * The reference never changes; texts passed in are merged with assign, so the caller's object
     * is never kept.
     */
    private final EtkMultiSprache texts = new EtkMultiSprache();

    /**
     * Read only in applyTexts, so a new filter takes effect on the next applyTexts call.
     */
    private List<String> languageFilter; // aktuelle aktive Gültigkeit: Mussen nicht gesetzt sein

    // Nur ein Teil der gefilterten Sprachen darf tatsächlich bearbeitet werden
    private List<String> enabledLanguages; // aktuell Bearbeitbare: Wenn leer/null: alle Sprachen sind bearbeitbar

    /**
     * Leeres Edit
     */
    public MultiLangEdit() {
        // setupRoot must set the grid bag layout before buildControls adds children with grid bag
        // constraints.
        setType("multiedit");
        setupRoot();
        buildControls();
        ThemeManager.getInstance().register(this);
    }

    /**
     * Edit mit Texten
     *
     * @param texts
     * @param language
     */
    public MultiLangEdit(EtkMultiSprache texts, Language language) {
        this();
        // Runs after the no-arg constructor has built the controls, so the given texts and
        // language are loaded into an already populated panel.
        applyTexts(texts, language);
    }

    /**
     * EDit mit Texten
     *
     * @param texts
     */
    public MultiLangEdit(EtkMultiSprache texts) {
        this();
        applyTexts(texts, null);
    }

    /**
     * Liefert den Text des Text-Controls (aktuell gewählte Sprache).
     *
     * @return
     */
    @Override
    public String buildHtml(boolean updateDomNode) {
        // Returns the text of the selected language only, not all languages.
        return getTextControl().getText();
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl target) {
        // Targets of another type are skipped entirely, including the super copy.
        if (target.isType("multiedit")) {
            super.onCopyCreated(target);
            MultiLangEdit copiedControl = (MultiLangEdit)target;
            copiedControl.setReadOnly(readOnly);
            copiedControl.charCase = charCase;
            copiedControl.language = language;
            copiedControl.withButton = withButton;
            // setMultiLine rebuilds the target's controls only when the value differs; applyTexts
            // then loads a copy of the model.
            copiedControl.setMultiLine(multiLine);
            copiedControl.applyTexts(texts);
            copiedControl.extendToFullHeight = extendToFullHeight;

            // Copies the two events that getAdditionalAttributeNames declares for this control.
            copyEventListener(copiedControl, "actionPerformedEvent");
            copyEventListener(copiedControl, "onChangeEvent");

            // Re-syncs the target's combo and text after all fields are set, so the copied
            // language is selected.
            copiedControl.refreshAll();
        }
    }

    @Override
    public void updateComponentName() {
        // Component names are only assigned while qfTestEnabled is set.
        if (!AppSettings.qfTestEnabled) {
            return;
        }
        super.updateComponentName();
        String compName = getComponentName() + ":";
        languageCombo.setExplicitName(compName + "GuiComboBox:comboboxLang");
        // The name suffix follows the current text control type, which depends on multiLine.
        if (textControl.getComponent().type.equals("textfield")) {
            textControl.getComponent().setExplicitName(compName + "GuiTextField:textControl");
        } else {
            textControl.getComponent().setExplicitName(compName + "GuiTextArea:textControl");
        }
        editButton.setExplicitName(compName + "GuiButton:buttonLangEdit");
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // Returns a new modifiable list on each call.
        return new ArrayList<>(Arrays.asList(new String[]{ "actionPerformedEvent", "onChangeEvent" }));
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element node) {
        super.readXmlExtras(loader, node);
        if (node.hasAttribute("readOnly")) {
            setReadOnly(loader.getBooleanAttribute(node, "readOnly"));
        }
        if (node.hasAttribute("multiLine")) {
            setMultiLine(loader.getBooleanAttribute(node, "multiLine"));
        }
        if (node.hasAttribute("withButton")) {
            setWithButton(loader.getBooleanAttribute(node, "withButton"));
        }
        if (node.hasAttribute("startLanguage")) {
            // The code goes through setStartLanguage, which resolves it with findLanguage and
            // passes defaultLanguage's code as the fallback argument.
            setStartLanguage(loader.getRawAttribute(node, "startLanguage"));
        }
        if (node.hasAttribute("extendToFullHeight")) {
            setExtendToFullHeight(loader.getBooleanAttribute(node, "extendToFullHeight"));
        }
        if (node.hasAttribute("actionPerformedEvent")) {
            // Handler names go into ControlPropertyStore; writeXmlExtras and writeDesignerExtras
            // read them back from there.
            ControlPropertyStore.put(this, "actionPerformedEvent", loader.getRawAttribute(node, "actionPerformedEvent"));
        }
        if (node.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent", loader.getRawAttribute(node, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document document, Element node) {
        super.writeXmlExtras(xmlWriter, document, node);
        xmlWriter.setAttributeIfChanged(node, "readOnly", readOnly, false);
        xmlWriter.setAttributeIfChanged(node, "multiLine", multiLine, defaultMultiLine);
        xmlWriter.setAttributeIfChanged(node, "withButton", withButton, defaultWithButton);
        // Unlike the boolean attributes, the start language is written as its language code,
        // compared with the default code.
        xmlWriter.addAttribute(node, "startLanguage", language.getCode(), defaultLanguage.getCode());
        xmlWriter.setAttributeIfChanged(node, "extendToFullHeight", extendToFullHeight, defaultExtendToFullHeight);
        xmlWriter.addAttribute(node, "actionPerformedEvent", ControlPropertyStore.get(this, "actionPerformedEvent"), "");
        xmlWriter.addAttribute(node, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // Emits child controls first, then one setter call per property, with the same defaults as
        // the XML output.
        setTranslator(codeWriter);
        codeWriter.appendAllChildren(this);
        codeWriter.appendBooleanProperty(this, "setReadOnly", readOnly, false);
        codeWriter.appendBooleanProperty(this, "setMultiLine", multiLine, defaultMultiLine);
        codeWriter.appendBooleanProperty(this, "setWithButton", withButton, defaultWithButton);
        codeWriter.appendNamedProperty(this, "setStartLanguage", language.getCode(), defaultLanguage.getCode());
        codeWriter.appendBooleanProperty(this, "setExtendToFullHeight", extendToFullHeight, defaultExtendToFullHeight);
        codeWriter.appendEventListener(this, "actionPerformedEvent", ControlPropertyStore.get(this, "actionPerformedEvent"));
        codeWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    @Override
    public Hashtable getEventMapping(String controlName, String event, String function) {
        // Only actionPerformedEvent has a mapping; every other event name yields null.
        if (event.equals("actionPerformedEvent")) {
            return J2eeEventUtils.buildEventData(controlName, "actionPerformedEvent",
                    "onclick", function, new Properties(), "dwAjaxButtonOnClick",
                    "onclick", "dwFrameworkPreventDefaultBehaviour(event);");
        } else {
            return null;
        }
    }

    /**
     * Diese Komponente besteht aus mehreren Controls.
     *
     * @return
     */
    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public boolean isNotRenderable() {
        return true;
    }

    /**
     * Bietet eine (Arbeits-) Kopie der aktuell enthaltenen Texte an
     *
     * @return
     */
    public EtkMultiSprache getTextsCopy() {
        // Edits to the returned object reach this control only through applyTexts.
        return texts.cloneMe();
    }

    /**
     * Wendet die übergebenen Texte an (startet also nicht unbedingt in der Startsprache)
     *
     * @param texts
     */
    public void applyTexts(EtkMultiSprache texts) {
        // A null language keeps the current start language.
        applyTexts(texts, null);
    }

    public String getTextForLanguage(String language) {
        return texts.getText(language);
    }

    @DesignerProperty
    public String getStartLanguageCode() {
        return language.getCode();
    }

    /**
     * Setzt den als Startsprache eingetragenen Sprachcode
     *
     * @param languageCode der Sprachcode
     */
    public void setStartLanguage(String languageCode) {
        applyTexts(null, Language.findLanguage(languageCode, defaultLanguage.getCode()));
    }

    public void applyLanguage(Language language) {
        // With null texts the model is kept; only the start language changes, and refreshAll
        // selects it.
        applyTexts(null, language);
    }

    public void setLanguageFilter(List<String> languageFilter) {
        this.languageFilter = languageFilter;
    }

    public void setEnabledLanguages(List<String> enabledLanguages) {
        this.enabledLanguages = enabledLanguages;
    }

    public List<String> getEnabledLanguages() {
        return enabledLanguages;
    }

    // Intern/Protected
    protected void applyTexts(EtkMultiSprache texts, Language language) {
        // Either argument may be null; the filter and refreshAll run in every case.
        if (texts != null) {
            // Nur die Inhalte kopieren
            this.texts.assign(texts);
        }
        if (language != null) {
            this.language = language;
        }

        // Eingebaute Filter umsetzen...
        if (languageFilter != null) {
            // Unbekannten Sprachen aus texts rauswerfen
            Set<String> list = this.texts.getSprachen();
            // Loops over an array snapshot, so removeLanguage can run during the loop without
            // touching the set being iterated.
            String[] langs = list.toArray(new String[list.size()]);
            for (String lang : langs) {
                if (!languageFilter.contains(lang)) {
                    this.texts.removeLanguage(lang);
                }
            }

            // Nicht belegte Sprachen mit leerem String füllen
            for (String lang : languageFilter) {
                if (!list.contains(lang)) {
                    this.texts.setText(lang, "");
                }
            }
        }
        // Rebuilds the combo items from the filtered model and reselects the start language.
        refreshAll();
    }

    @DesignerProperty
    public boolean isMultiLine() {
        return multiLine;
    }

    public void setMultiLine(boolean multiLine) {
        if (this.multiLine != multiLine) {
            // Keeps the old button because buildControls creates a new one, and listeners added to
            // the old one must move over.
            GuiButton currentEditButton = editButton;
            this.multiLine = multiLine;
            // The language is captured before the rebuild, because refreshAll inside buildControls
            // selects the start language; applyLanguage then makes the captured language current
            // again.
            Language l = getEffectiveLanguage();
            buildControls();
            applyLanguage(l);
            if (currentEditButton != null) {
                // Only actionPerformedEvent listeners are moved; the new text control and combo
                // get fresh listeners from buildControls.
                currentEditButton.copyEventListenersTo(editButton, "actionPerformedEvent");
            }
        }
    }

    public void setInitialText(String initialText) {
        // An unchanged value skips the costly rebuild; the two values are compared null-safely.
        if (Utils.equalsNullSafe(initialText, this.initialText)) {
            return;
        }
        // buildControls reselects the start language, so the language selected before is captured
        // here and selected again afterwards.
        Language l = getCurrentLanguage();
        this.initialText = initialText;
        buildControls();
        selectLanguage(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state on to each of the three sub-controls.
        getTextControl().setEnabled(enabled);
        languageCombo.setEnabled(enabled);
        editButton.setEnabled(enabled);
    }

    /**
     * Setzt die Editierbarkeit des Textes
     *
     * @param value
     */
    public void setTextEditable(boolean value) {
        // multiLine decides whether the text control is a GuiTextField or a GuiTextArea, and each
        // has its own editable setter.
        if (getTextControl() instanceof GuiTextField) {
            ((GuiTextField)getTextControl()).setEditable2(value);
        } else {
            ((GuiTextArea)getTextControl()).setEditable6(value);
        }
    }

    /**
     * Setzt den "NurLesen"-Status
     *
     * @param readOnly
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        setTextEditable(!readOnly);
        // The background color only changes when abstractEnabledCheck is false.
        if (!abstractEnabledCheck) {
            if (readOnly) {
                getTextControl().setBackgroundColor(DesignColor.generalBackground.resolveColor());
            } else {
                getTextControl().setBackgroundColor(DesignColor.defaultColor.resolveColor());
            }
        }
    }

    // Testet, ob die Sprache zur Bearbeitung freigegeben wurde
    private boolean isLanguageEditable(String language) {
        // Read-only makes every language non-editable; if not read-only, a null or empty
        // enabledLanguages allows all languages.
        if (!isReadOnly()) {
            if ((enabledLanguages == null) || enabledLanguages.isEmpty()) {
                // explizit nicht eingeschränkt: -> alle Sprachen sind bearbeitbar
                return true;
            }
            return enabledLanguages.contains(language);
        }
        return false;
    }

    // Aktualisiert das Text-Control: Text UND Editierbar :-)
    private void refreshTextControl() {
        String language = languageCombo.getSelectedText();
        // A null selection, such as an empty combo, leaves the text control unchanged.
        if (language != null) {
            // Text aktualisieren
            try {
                // Events are off while the text is loaded, so onTextChanged does not write the
                // loaded text back into the model; finally turns them back on even if loading
                // throws.
                getTextControl().deactivateEvents();
                textControl.setText(texts.getText(language));
                // Languages outside enabledLanguages are shown but disabled.
                getTextControl().setEnabled(isLanguageEditable(language));
            } finally {
                getTextControl().activateEvents();
            }

            // Editor öffnen, wenn keine readOnly und language bearbeitbar
            if (!isReadOnly() && isLanguageEditable(language)) {
                // The opened event fires only when the shown language can be edited.
                getTextControl().fireOpenedEvent();
            }
        }
    }


    public void selectLanguage(Language language) {
        languageCombo.setSelectedText(language.getCode());
        // Loads the text for the language now selected into the text control.
        refreshTextControl();
    }

    /**
     * Liefert die aktuelle (tatsächlich selektierte) Sprache
     *
     * @return
     */
    public Language getCurrentLanguage() {
        // Converts the combo text as is, which may be null when nothing is selected;
        // getEffectiveLanguage falls back to the start language.
        return Language.fromCode(languageCombo.getSelectedText());
    }

    /**
     * Liefert die Effektive Sprache zurück. Wenn keine Sprache bisher gewählt wurde, wird auf die Start-Sprache umgesprungen.
     *
     * @return
     */
    public Language getEffectiveLanguage() {
        if (languageCombo.getSelectedText() == null) {
            return language;
        }
        return Language.fromCode(languageCombo.getSelectedText());
    }

    public AbstractGuiControl getTextControl() {
        return textControl.getComponent();
    }

    /**
     * Liefert die Sprachspezifischen Text-Items aus der ComboBox.
     *
     * @return
     */
    public List<String> getLanguageItems() {
        return languageCombo.getItems();
    }

    /**
     * Liefert den Edit-Button der Klasse
     *
     * @return
     */
    public GuiButton getEditButton() {
        return editButton;
    }

    @DesignerProperty
    public boolean isReadOnly() {
        return readOnly;
    }

    @DesignerProperty
    public boolean isWithButton() {
        return withButton;
    }

    @DesignerProperty
    public boolean isExtendToFullHeight() {
        return extendToFullHeight;
    }

    public void setWithButton(boolean withButton) {
        // Only toggles visibility of the existing button; no rebuild is needed.
        if (this.withButton != withButton) {
            this.withButton = withButton;
            editButton.setVisible(withButton);
        }
    }

    public void setExtendToFullHeight(boolean extendToFullHeight) {
        this.extendToFullHeight = extendToFullHeight;
        buildControls(); // Layout neu aufbauen, da extendToFullHeight die Gewichtung des Text-Controls bestimmt
    }

    @Override
    public void setFontName(String value) {
        // The font and height setters below pass each value on to the text control and combo, so
        // the sub-controls match the panel.
        super.setFontName(value);
        getTextControl().setFontName(value);
        languageCombo.setFontName(value);
    }

    @Override
    public void setFontSize(int size) {
        super.setFontSize(size);
        getTextControl().setFontSize(size);
        languageCombo.setFontSize(size);
    }

    @Override
    public void setFontStyle(DWFontStyle value) {
        super.setFontStyle(value);
        getTextControl().setFontStyle(value);
        languageCombo.setFontStyle(value);
    }

    @Override
    public void setMinimumHeight(int value) {
        super.setMinimumHeight(value);
        getTextControl().setMinimumHeight(value);
        languageCombo.setMinimumHeight(value);
    }

    @Override
    public void setMaximumHeight(int value) {
        super.setMaximumHeight(value);
        getTextControl().setMaximumHeight(value);
        languageCombo.setMaximumHeight(value);
    }

    public void clearTexts() {
        // Every language keeps its entry but gets an empty text; only the visible text control is
        // refreshed.
        for (Language language : texts.getLanguages()) {
            texts.setText(language, "");
        }
        refreshTextControl(); // aktuellen Text leeren
    }

    /**
     * Runs when the user picks a language: loads that text, then fires
     * "__custom_selectedLanguageChanged" with the combo as source.
     */
    private void onLanguageChanged(ControlEvent e) {
        // Sprache hat geändert
        // 1. Text-Edit anpassen
        refreshTextControl();
        // 2. An Erben melden
        fireEvent2(new ControlEvent(languageCombo, getUniqueId(), "__custom_selectedLanguageChanged"));
    }

    private void onTextChanged(ControlEvent e) {
        // A null selection drops the change: without a selected language there is no model entry
        // to write to.
        String language = languageCombo.getSelectedText();
        if (language != null) {
            if (charCase != EditCharCase.eecNormal) {
                // When case conversion is active, events stay off until the delayed write-back
                // below has put the converted text into the control.
                getTextControl().deactivateEvents();
            }

            // Text verändert in der ausgewählten Sprache
            // --> charCase anwenden und übernehmen
            String newValue = textControl.getText();
            if (charCase != EditCharCase.eecNormal) {
                switch (charCase) {
                    case eecLowerCase:
                        newValue = newValue.toLowerCase();
                        break;
                    case eecUpperCase:
                        newValue = newValue.toUpperCase();
                        break;
                    default:
                        break;
                }
            }

            // The model gets the converted value at once; example with eecUpperCase: typed "abc"
            // is stored as "ABC".
            texts.setText(language, newValue);

            // Bei abweichender Schreibweise das Text-Control verzögert auf den umgewandelten Wert setzen
            if (charCase != EditCharCase.eecNormal) {
                final String validated = newValue; // ggf. umgearbeitet
                // A thread in the current session waits 10 ms, writes the converted text into the
                // control and then turns events back on.
                Session2.startThreadInCurrentSession(c -> {
                    CharsetCodec.sleep(10L);
                    textControl.setText(validated);
                    getTextControl().activateEvents();
                });
            }

            // onChangeEvent is passed on only when a listener is registered on this control.
            if (hasEventListener("onChangeEvent")) {
                fireEvent2(new ControlEvent("onChangeEvent"));
            }
        }
    }

    // Aktualisiert alle Sub-Controls an aktuellem Inhalt (Model) und wählt die Startsprache an
    private void refreshAll() {
        // ComboBox aktualisieren (Events deaktivieren!!!)
        try {
            // Events are off while items are replaced and selected, so onLanguageChanged does not
            // run for this programmatic selection.
            languageCombo.deactivateEvents();
            languageCombo.clearItems();
            languageCombo.addAllTexts(texts.getSprachen());
            // The finally block always re-enables events.
            languageCombo.setSelectedText(language.getCode());
        } finally {
            languageCombo.activateEvents();
        }

        // Text aktualisieren (Events deaktivieren!!!)
        try {
            getTextControl().deactivateEvents();
            // Loads the start language's text, not the combo's previous selection.
            textControl.setText(texts.getText(language.getCode()));
        } finally {
            getTextControl().activateEvents();
        }
        // Reapplies editability and background to the text control, which may be new after
        // buildControls.
        setReadOnly(readOnly);
    }

    /**
     * Erstellt in Abhängigkeit vom aktuellen Mode den Edit-Button
     */
    private void createEditButton() {
        editButton = new GuiButton();
        int iconSize = AppContext.getInstance().getIconSize();
        editButton.setMinimumWidth(iconSize);
        editButton.setMinimumHeight(iconSize);
        editButton.setMaximumWidth(iconSize);
        editButton.setMnemonicEnabled(true);
        editButton.setIcon3(DesignImage.ConfigPreferences.resolveIcon());
        // Grid column 2, row 0, to the right of the text control, with zero weights so the button
        // keeps its icon-based size.
        GridBagConstraintsData editButtonConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0,
                                                                                  0.0, "nw", (isMultiLine() ? "n" : "v")
                , 0,
                                                                                  0, 0, 0);
        editButton.setConstraints(editButtonConstraints);
        // A button click is fired again as this control's own actionPerformedEvent, but only when
        // a listener is registered on this control.
        editButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(final ControlEvent pEvent) {
                if (hasEventListener("actionPerformedEvent")) {
                    fireEvent2(pEvent);
                }
            }
        });
        editButton.setVisible(withButton);
        addChild2(editButton);
    }

    private void setupRoot() {

        // Grid bag layout for the combo (column 0), the text control (column 1), the button
        // (column 2) and the bottom spacer.
        setLayout(new LayoutGridBag(false));
    }

    private void buildControls() {
        // Every child is dropped and a new combo, text control and button are created, so
        // listeners added to the old children are lost unless moved over.
        removeAllChildren();
        setBackgroundColor(DesignColor.transparent.resolveColor());
        languageCombo = new ResponsiveComboBox<String>();
        languageCombo.setMinimumWidth(-1);
        languageCombo.setMinimumHeight(-1);

        GridBagConstraintsData layoutData = createLanguageLayout();
        languageCombo.setConstraints(layoutData);
        languageCombo.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(final ControlEvent pEvent) {
                onLanguageChanged(pEvent);
            }
        });
        addChild2(languageCombo);

        buildTextControl();

        createEditButton();

        // Without extendToFullHeight, a spacer below the row absorbs the vertical space instead of
        // the text control.
        if (!extendToFullHeight) {
            createBottomSpacer();
        }

        // Fills the new combo from the model; updateComponentName then names the new children.
        refreshAll();
        updateComponentName();
    }

    private GridBagConstraintsData createLanguageLayout() {
        // The two layouts differ in anchor and fill strings only; both put the combo at column 0,
        // row 0.
        if (multiLine) {
            return new GridBagConstraintsData(0, 0, 1, 1, 0.0,
                                              0.0, "nw",
                                              "n", 0, 0, 0, 1);
        } else {
            return new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                              "e", "v", 0, 0, 0, 1);
        }
    }

    private void buildTextControl() {
        if (multiLine) {
            buildMultiLineText();
        } else {
            buildSingleLineText();
        }
        // initialText is applied as a CSS class, so each rebuild must add it to the new text
        // control again.
        if (StringUtil.allNonEmpty(initialText)) {
            getTextControl().addCssClass(initialText);
        }
    }

    private void buildSingleLineText() {
        textControl = new GuiTextField();
        getTextControl().setMinimumWidth(-1);
        getTextControl().setMinimumHeight(-1);
        // The text field takes all horizontal weight; it takes vertical weight only with
        // extendToFullHeight.
        GridBagConstraintsData layoutData = new GridBagConstraintsData(1, 0, 1, 1, 100.0, isExtendToFullHeight() ? 100.0 : 0.0, "w", "b", 0, 0, 0, 0);
        getTextControl().setConstraints(layoutData);
        registerTextEvents();
        addChild2(getTextControl());
    }

    private void buildMultiLineText() {
        // The text area sits inside a scroll pane, so the grid bag constraints go on the scroll
        // pane and not on the area.
        ScrollPane scrollPane = new ScrollPane();
        scrollPane.setMinimumWidth(-1);
        scrollPane.setMinimumHeight(100);
        scrollPane.setBorderWidth(1);
        scrollPane.setBorderColor(DesignColor.textFieldBorder.resolveColor());

        textControl = new GuiTextArea();
        getTextControl().setMinimumWidth(200);
        getTextControl().setMinimumHeight(100);
        registerTextEvents();
        scrollPane.addChild2(getTextControl());
        // Vertical weight and fill follow extendToFullHeight, as for the single-line field.
        final double weightY = extendToFullHeight ? 1.0 : 0.0;
        final String anchor = extendToFullHeight ? "b" : "h";
        GridBagConstraintsData layoutData = new GridBagConstraintsData(1, 0, 1, 1, 1.0, weightY, "w", anchor, 0, 0, 0, 0);
        scrollPane.setConstraints(layoutData);
        addChild2(scrollPane);
    }

    private void registerTextEvents() {
        getTextControl().addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent e) {
                // Hides the combo popup before the change is handled.
                languageCombo.hidePopup(false);
                onTextChanged(e);
            }
        });
        getTextControl().addEventListener(new BaseEventListener("keyTypedEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                int keyCode = event.getIntAttribute("keyCode");
                // Enter, Escape and Tab all hide the combo popup, and only Enter passes true to
                // hidePopup. Any other key returns here and is not forwarded.
                switch (keyCode) {
                    case KeyEvent.VK_ENTER:
                    case KeyEvent.VK_ESCAPE:
                        // ComboBox Box ggf. ausblenden
                    case KeyEvent.VK_TAB:
                        languageCombo.hidePopup(keyCode == KeyEvent.VK_ENTER);
                        break;
                    default:
                        return;
                }
                // The key is fired again with this control as source, carrying the Ctrl and Shift
                // flags of the original event.
                if (isFireNearestNeighbourAllowed()) {
                    // Erben via nearestNeighbour benachrichtigen
                    fireEvent2(EventFactory.createKeyTypedEvent(MultiLangEdit.this, getUniqueId(), keyCode,
                                                                event.getBooleanAttribute("strgKeyPressed"),
                                                                event.getBooleanAttribute("shiftKeyPressed")));
                }
            }
        });
    }

    private void createBottomSpacer() {
        GuiPanel bottomSpacer = new GuiPanel();
        bottomSpacer.setMinimumWidth(-1);
        bottomSpacer.setMinimumHeight(-1);
        bottomSpacer.setLayout(new LayoutBorder());

        // Row 999 puts the spacer below all other rows; it spans two columns and holds all
        // vertical weight.
        bottomSpacer.setConstraints(new GridBagConstraintsData(0, 999, 2, 1, 0.0, 100.0, "c", "b", 0, 0, 0, 0));

        addChild2(bottomSpacer);
    }

}
