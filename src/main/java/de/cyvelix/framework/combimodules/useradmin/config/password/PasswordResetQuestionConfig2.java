/*
 * Configuration dialog entry for a password-reset security question whose text is kept in several
 * languages. On top of ConfigSelectionDialog, the constructor copies the language list, builds a
 * QuestionPanel through createLayout and attaches a validator to its multi-language editor.
 * showSetting makes sure every configured language has an entry and loads the texts into the
 * editor, saveSetting writes the editor texts back into the item, and validation requires a
 * non-empty question in the translator's fallback language.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.util.StringUtil;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

public class PasswordResetQuestionConfig2 extends ConfigSelectionDialog {

    private List<Language> languages;
    protected QuestionPanel questionPanel;

    public PasswordResetQuestionConfig2(ConfigurationWindow configurationWindow, ConfigBase configBase, String settingKey,
                                        boolean asBasicType, MultiConfig multiConfig, boolean showHelp, List<Language> languages) {
        super(configurationWindow, configBase, settingKey, "!!Sicherheitsfragen beim Zurücksetzen des Passworts", asBasicType, multiConfig, "", showHelp);
        // The given list is copied into a new list, so later changes to the caller's list do not
        // alter the languages used by showSetting.
        this.languages = new LinkedList<Language>();
        this.languages.addAll(languages);
        // createLayout must run before addQuestionValidation, which reads
        // questionPanel.questionEdit; the panel is built with a null translator here.
        createLayout(null);
        addQuestionValidation();
    }

    private void addQuestionValidation() {
        Validator validator = new Validator() {

            @Override
            public ValidationState validate(AbstractGuiControl abstractGuiControl) {
                // Only the fallback language must be filled; other languages may stay empty. The
                // returned state always carries the message, with %1 replaced by the fallback
                // language, and check decides whether it counts as valid.
                boolean check = !StringUtil.allEmpty(questionPanel.questionEdit.getTextForLanguage(Translator.getInstance().getFallbackLanguage()));
                return new ValidationState(check, abstractGuiControl, Translator.translate("!!Bitte geben Sie die Frage in der Standardsprache %1 ein", Translator.getInstance().getFallbackLanguage().toString()));
            }
        };
        questionPanel.questionEdit.setValidator(validator);
    }

    @Override
    public GuiPanel createSettingsContent() {
        return questionPanel;
    }

    @Override
    public void showSetting(ConfigItem configItem) {
        // The item must be a PasswordResetQuestion, otherwise the cast throws ClassCastException.
        PasswordResetQuestion question = (PasswordResetQuestion)configItem;

        //Jede Sprache muss hier vorhanden sein
        for (Language language : languages) {
            // Missing languages get an empty text on the item's own question object, so the editor
            // offers a field for each configured language.
            if (!question.getQuestion().spracheExists(language)) {
                question.getQuestion().setText(language, "");
            }
        }
        questionPanel.questionEdit.applyTexts(question.getQuestion());
        // Loads the texts again from the currently selected item through getSelected.
        refreshQuestion();
    }

    @Override
    public void saveSetting(ConfigItem configItem) {
        ((PasswordResetQuestion)configItem).setQuestion(questionPanel.questionEdit.getTextsCopy());
    }

    @Override
    protected String currentName() {
        return "isActivePasswordResetQuestionSetting";
    }

    @Override
    public String defaultPath() {
        return path;
    }

    /**
     * Casts the current selection, so it expects a selected PasswordResetQuestion.
     */
    private void refreshQuestion() {
        PasswordResetQuestion question = (PasswordResetQuestion)getSelected();
        questionPanel.questionEdit.applyTexts(question.getQuestion());
    }

    @Override
    public ValidationState validate() {
        // The result comes from the editor's validateContent, and the editor holds the validator
        // set in addQuestionValidation.
        ValidationState validationState = questionPanel.questionEdit.validateContent();
        return validationState;
    }

    @Override
    protected void createLayout(Translator translator) {
        questionPanel = new QuestionPanel(translator);
        // Both the panel and its children use design resolution 96 with
        // setScaleForResolution(true).
        questionPanel.setDesignResolution(96);
    }


    /**
     * Single-row grid: the caption sits in column 0 anchored east, and the editor in column 1 has
     * weight 100 and fills horizontally, so it takes all extra width.
     */
    private class QuestionPanel extends GuiPanel {

        private GuiLabel questionLabel;
        private MultiLangEdit questionEdit;

        private QuestionPanel(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);

            LayoutGridBag layout = new LayoutGridBag();
            layout.setCentered(false);
            setLayout(layout);

            questionLabel = new GuiLabel();
            questionLabel.setName("questionLabel");
            questionLabel.setDesignResolution(96);
            questionLabel.applyTranslator(translator);
            questionLabel.setScaleForResolution(true);
            questionLabel.setMinimumWidth(10);
            questionLabel.setMinimumHeight(10);
            questionLabel.setText("!!Frage:");
            GridBagConstraintsData constraintsData = new GridBagConstraintsData(0, 0, 1, 1,
                    0.0, 0.0, "e", "n", 8, 8, 0, 4);
            questionLabel.setConstraints(constraintsData);
            addChild(questionLabel);

            questionEdit = new MultiLangEdit();
            questionEdit.setName("questionMultilangEdit");
            questionEdit.setDesignResolution(96);
            questionEdit.applyTranslator(translator);
            questionEdit.setScaleForResolution(true);
            questionEdit.setMinimumWidth(10);
            questionEdit.setMinimumHeight(10);
            // An alpha of 0 makes the editor background fully transparent, so the panel's
            // background shows through.
            questionEdit.setBackgroundColor(new Color(255, 255, 255, 0));
            constraintsData = new GridBagConstraintsData(1, 0, 1, 1,
                    100.0, 0.0, "w", "h", 8, 0, 0, 8);
            questionEdit.setConstraints(constraintsData);
            addChild(questionEdit);

        }
    }
}
