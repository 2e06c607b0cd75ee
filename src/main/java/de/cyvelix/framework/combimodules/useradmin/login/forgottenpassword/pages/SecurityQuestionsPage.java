/*
 * Builds the wizard page that asks the form's password-reset questions and collects one masked
 * answer per question. Each answer field is stored on its question object. When onEnter clears the
 * content and rebuilds the view, existing fields are moved into the new layout with their text.
 * Each field's validator requires non-blank text and runs again on every change. isPageValid first
 * checks that every answer is filled and then asks the form to verify the answers; the page is
 * skipped when there are no questions or answer creation is enabled.
 */
package de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.pages;

import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.ForgottenPasswordForm;
import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.PasswordResetQuestion;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.util.StringUtil;

public class SecurityQuestionsPage extends RecoveryPage {

    public SecurityQuestionsPage(ForgottenPasswordForm inContext) {
        super("!!Sicherheitsfragen", inContext);
    }

    @Override
    protected void buildView() {
        buildTitle();
        buildQuestions();
        ThemeManager.getCurrentTheme().applyTheme(this);
    }

    private void buildQuestions() {
        if ((recoveryContext != null) && recoveryContext.hasResetQuestions()) {
            // In the wide layout the question sits in column 0 and its answer in column 1 on the
            // same row. In the compact layout the answer goes in column 0. Two questions use rows
            // 1 and 2 in the wide layout; in the compact layout labels take rows 1 and 3 and
            // answers rows 2 and 4.
            int fieldColumn = 1;
            int row = 1;
            if (compactLayout) {
                fieldColumn = 0;
            }
            for (PasswordResetQuestion question : recoveryContext.getResetQuestions()) {
                contentPanel.addChild2(createQuestionLabel(question, row));
                // In the compact layout the answer goes below the question
                if (compactLayout) {
                    row++;
                }
                // A field from an earlier build is placed again instead of creating a new one, so
                // its typed answer is kept.
                if (question.getInputField() == null) {
                    contentPanel.addChild2(createAnswerField(question, fieldColumn, row));
                } else {
                    placeField(question.getInputField(), fieldColumn, row);
                }
                row++;
            }
            ThemeManager.getCurrentTheme().applyTheme(this);
        }
    }

    private void buildTitle() {
        GuiLabel title = new GuiLabel("!!Sicherheitsfragen", GuiLabel.HorizontalAlignment.CENTER);
        title.assignThemeStyles(ThemeKey.dialogTitle);
        // In the wide layout the title spans both the question and the answer columns.
        int gridWidth = compactLayout ? 1 : 2;
        AppContext context = AppContext.getInstance();
        int marginTB = context.getDoubleGridUnit();
        contentPanel.addChildGridBag(title, 0, 0, gridWidth, 1, 1.0, 0.0, "w", "h", marginTB, 4, marginTB, 4);
    }

    private GuiLabel createQuestionLabel(PasswordResetQuestion inQuestion, int inRow) {
        GuiLabel lblQuestion = new GuiLabel();
        lblQuestion.setName("labelQuestion");
        lblQuestion.setText(inQuestion.getQuestion());
        GridBagConstraintsData gbcd = new GridBagConstraintsData(0, inRow, 1, 1, 0.0, 0.0,
                                                                 "w", "n", 8,
                                                                 4, 4, 0);
        lblQuestion.setLayoutData(gbcd);
        return lblQuestion;
    }

    private GuiTextField createAnswerField(PasswordResetQuestion inQuestion, int inColumn, int inRow) {
        GuiTextField fldAnswer = new GuiTextField();
        fldAnswer.setName("textfieldUsername");
        fldAnswer.setMinimumWidth(200);
        fldAnswer.setMinimumHeight(10);
        fldAnswer.setInputType(GuiTextField.InputType.PASSWORD);
        // The field is registered on the question so validateAnswers and later rebuilds can reach
        // it.
        inQuestion.setInputField(fldAnswer);
        addAnswerValidation(fldAnswer, "!!Bitte tragen Sie die richtige Antwort ein");
        placeField(fldAnswer, inColumn, inRow);
        return fldAnswer;
    }

    private void placeField(GuiTextField inQuestion, int inColumn, int inRow) {
        GridBagConstraintsData gbcd = new GridBagConstraintsData(inColumn, inRow, 1, 1, 100.0, 0.0,
                                                                 "w", "h", 8,
                                                                 4, 4, 4);
        // Detaching first lets a field from a cleared earlier layout be added again with new
        // constraints.
        inQuestion.removeFromParent();
        inQuestion.setLayoutData(gbcd);
        contentPanel.addChild2(inQuestion);
    }

    private void addAnswerValidation(GuiTextField inField, String inMessage) {
        inField.setValidator(new Validator() {

            @Override
            public ValidationState validate(AbstractGuiControl inComponent) {
                // An answer is valid when it is non-blank after trimming; the translated message
                // is returned even when the answer is valid.
                boolean vs = !StringUtil.allEmpty(inField.getTrimmedText());
                inField.setErrorState(!vs);
                return new ValidationState(vs, inComponent, Translator.translate2(inMessage));
            }
        });
        // Validating at once marks a new, empty field as erroneous before anything is typed.
        inField.getValidator().validate(inField);
        inField.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                inField.getValidator().validate(inField);
            }
        });

    }

    /**
     * Stops at the first unanswered question and shows only its message. Each question is expected
     * to carry an input field created by buildQuestions.
     */
    private boolean validateAnswers() {
        if (recoveryContext.hasResetQuestions()) {
            for (PasswordResetQuestion question : recoveryContext.getResetQuestions()) {
                ValidationState vs = question.getInputField().validateContent();
                if (!vs.isValid()) {
                    MessageDialogs.showError(vs.getMessage());
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onEnter() {
        contentPanel.removeAllChildren();
        buildView();
    }

    @Override
    public boolean isPageValid() {
        // Answers are checked only when the form is active and not in answer-creation mode;
        // otherwise the page always passes. The form's own answer check runs only after every
        // answer is non-blank.
        if (recoveryContext.isActive() && !recoveryContext.isAnswersCreateEnabled()) {
            if (!validateAnswers()) {
                return false;
            }
            ValidationState vs = recoveryContext.validateAnswers(recoveryContext.getResetQuestions());
            if (!vs.isValid()) {
                MessageDialogs.showError(vs.getMessage());
            }
            return vs.isValid();
        }
        return true;
    }

    @Override
    public boolean shouldSkip() {
        // The page is skipped when the form has no reset questions or when answer creation is
        // enabled.
        if (!recoveryContext.hasResetQuestions() || recoveryContext.isAnswersCreateEnabled()) {
            return true;
        }
        return false;
    }
}
