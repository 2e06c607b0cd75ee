/*
 * Edits a multilingual text entry, identified by an alias, in a modal dialog. The constructor
 * builds the TextPanel through createPanel, stores the inputs, and then initControls fills the
 * alias field and the multi-language editor, so the panel must exist first. In showDialog only the
 * alias is validated. On OK, the alias and a copy of the editor's texts replace the fields, and
 * getAlias and getTexts then return them.
 */
package de.cyvelix.framework.modules.config.defaultconfig.editor.additional.text;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.names.NameUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Dialog zum editieren beliebiger Texte anhand einer Sprachkonfiguration
 */
public class TextConfigEditor {

    private String alias;
    /**
     * Holds the texts per language. It is never null after initControls, and on OK it is replaced
     * by the editor's copy.
     */
    private EtkMultiSprache texts;
    /**
     * Holds the aliases already in use. validateAlias reads only the keys.
     */
    private TreeMap<String, EtkMultiSprache> existingAliases;

    /**
     * wird im Konstruktor gesetzt
     */
    protected TextPanel panel;

    public TextConfigEditor(String alias, EtkMultiSprache texts, TreeMap<String, EtkMultiSprache> existingAliases) {
        // Must run first because initControls writes into panel. No translator is passed.
        createPanel(null);
        this.alias = alias;
        this.texts = texts;
        this.existingAliases = existingAliases;
        initControls();
    }

    /**
     * Initialisiert alle Controls mit den übergebenen Informationen
     */
    private void initControls() {
        // A null alias becomes "", so the text field gets an empty text and validateAlias can
        // safely call this.alias.equals.
        if (alias == null) {
            alias = "";
        }
        if (existingAliases == null) {
            existingAliases = new TreeMap<String, EtkMultiSprache>();
        }
        // Without texts, a new EtkMultiSprache is built from the configured languages. Given texts
        // are instead completed with those languages' codes, and that call acts on the caller's
        // own instance.
        if (texts == null) {
            texts = new EtkMultiSprache(ApplicationDirs.getInstance().getLanguages(""));
        } else {
            // Texte um die konfigurierten Sprachen ergänzen
            texts.completeWithLanguages(getLanguageCodes(ApplicationDirs.getInstance().getLanguages("")));
        }
        panel.aliasField.setText(alias);
        // Loads the texts into the editor, and confirmOk later reads them back with getTextsCopy.
        panel.multiLangEditor.applyTexts(texts);
        panel.multiLangEditor.setExtendToFullHeight(true);
    }


    /**
     * Zeigt den Dialog mit den übergebenen Informationen.
     *
     * @return {@code true}, wenn der Dialog mit "Ok" geschlossen wurde
     */
    public boolean showDialog() {
        GuiWindowForPanelWrapper dlg = new GuiWindowForPanelWrapper(panel, "!!Zusatztextkonfiguration", false) {
            @Override
            protected boolean confirmOk() {
                // Only the alias is checked; the texts are accepted as entered.
                String errorMsg = validateAlias(panel.aliasField.getText());
                if (!errorMsg.isEmpty()) {
                    MessageDialogs.show(errorMsg);
                    return false;
                }
                alias = panel.aliasField.getText();
                // After OK the field holds the object returned by getTextsCopy, not the instance
                // passed in. On cancel, the constructor's instance, possibly completed by
                // initControls, stays.
                texts = panel.multiLangEditor.getTextsCopy();
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        // Uses a fixed size of 800 by 600, within which the multi-language editor fills the
        // remaining space.
        dlg.setSize(800, 600);
        // Only ModalResult.OK gives true.
        return dlg.showModal() == ModalResult.OK;
    }

    /**
     * Der Alias für den Zusatztext
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Der Zusatztext
     */
    public EtkMultiSprache getTexts() {
        return texts;
    }

    /**
     * Überprüft den Alias. Liefert den dementsprechenden Übersetzungsschlüssel der Fehlermeldung.
     */
    public String validateAlias(String alias) {
        // The checks run in the order empty, invalid name, duplicate, and the first failing one
        // returns its translation key. An empty string means the alias is accepted.
        if (alias.isEmpty()) {
            return "!!Bitte geben Sie einen Alias ein!";
        }
        if (!NameUtils.isValidName(alias)) {
            return "!!Alias ist ung\u00fcltig.";
        }
        // The editor's own alias is exempt. Example: opened as "footer" with existingAliases
        // holding "footer" and "header", the input "footer" passes, while "header" returns the
        // already-used key.
        if (existingAliases.containsKey(alias) && !this.alias.equals(alias)) {
            return "!!Alias wird bereits verwendet";
        }
        return "";
    }

    /**
     * Maps each Language to its code, keeping the list order; an empty list gives an empty list.
     */
    private List<String> getLanguageCodes(List<Language> languages) {
        List<String> codes = new ArrayList<String>();
        for (Language language : languages) {
            codes.add(language.getCode());
        }
        return codes;
    }

    protected void createPanel(Translator crossTranslator) {
        // The panel and all its controls use design resolution 96 and scale from it.
        panel = new TextPanel(crossTranslator);
        panel.setDesignResolution(96);
    }

    private class TextPanel extends GuiPanel {

        private GuiLabel aliasLabel;
        private GuiLabel textsLabel;
        private GuiTextField aliasField;
        private MultiLangEdit multiLangEditor;

        /**
         * Lays out two columns, with the labels on the left and the alias field and multi-language
         * editor on the right. The editor gets weight 100.0 in both directions with fill "b", so
         * it takes all extra space. Its background is white with alpha 0, which is fully
         * transparent.
         */
        private TextPanel(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());
            {
                aliasLabel = new GuiLabel();
                aliasLabel.setName("labelAlias");
                aliasLabel.setDesignResolution(96);
                aliasLabel.applyTranslator(translator);
                aliasLabel.setScaleForResolution(true);
                aliasLabel.setMinimumWidth(10);
                aliasLabel.setMinimumHeight(10);
                aliasLabel.setText("!!Alias:");
                GridBagConstraintsData aliasLabelLayoutData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
                aliasLabel.setConstraints(aliasLabelLayoutData);
                addChild(aliasLabel);
                textsLabel = new GuiLabel();
                textsLabel.setName("labelText");
                textsLabel.setDesignResolution(96);
                textsLabel.applyTranslator(translator);
                textsLabel.setScaleForResolution(true);
                textsLabel.setMinimumWidth(10);
                textsLabel.setMinimumHeight(10);
                textsLabel.setText("!!Texte:");
                GridBagConstraintsData labelLayoutData = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "nw", "n", 4, 4, 4, 4);
                textsLabel.setConstraints(labelLayoutData);
                addChild(textsLabel);
                aliasField = new GuiTextField();
                aliasField.setName("textfieldAlias");
                aliasField.setDesignResolution(96);
                aliasField.applyTranslator(translator);
                aliasField.setScaleForResolution(true);
                aliasField.setMinimumWidth(200);
                aliasField.setMinimumHeight(10);
                GridBagConstraintsData multilangeditTextsLayoutData = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "h", 4, 0, 0, 4);
                aliasField.setConstraints(multilangeditTextsLayoutData);
                addChild(aliasField);
                multiLangEditor = new MultiLangEdit();
                multiLangEditor.setName("multilangeditTexts");
                multiLangEditor.setDesignResolution(96);
                multiLangEditor.applyTranslator(translator);
                multiLangEditor.setScaleForResolution(true);
                multiLangEditor.setMinimumWidth(10);
                multiLangEditor.setMinimumHeight(10);
                multiLangEditor.setBackgroundColor(new Color(255, 255, 255, 0));
                multiLangEditor.setMultiLine(true);
                GridBagConstraintsData labelLayoutData2 = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 100.0, "c", "b", 4, 0, 4, 4);
                multiLangEditor.setConstraints(labelLayoutData2);
                addChild(multiLangEditor);
            }
        }
    }
}
