/*
 * Pairs one security question with its expected answer and the text field where the user types a
 * reply. It can build a list of these from a question-to-answer map.
 */
package de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword;

import de.cyvelix.framework.modules.gui.controls.GuiTextField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PasswordResetQuestion {

    private String question;
    private String answer;
    private GuiTextField inputField;

    public PasswordResetQuestion(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public GuiTextField getInputField() {
        return inputField;
    }

    public void setInputField(GuiTextField inputField) {
        this.inputField = inputField;
    }

    /**
     * Compares after trimming both sides, case-sensitively. The input field must be set first, and
     * the stored answer must not be null.
     */
    public boolean isAnswerCorrect() {
        return answer.trim().equals(inputField.getText().trim());
    }

    /**
     * The list follows the map's own iteration order; for a HashMap, this order is unspecified.
     */
    public static List<PasswordResetQuestion> createQuestions(Map<String, String> questionsAndAnswers) {
        List<PasswordResetQuestion> questions = new ArrayList<>(questionsAndAnswers.size());
        for (Map.Entry<String, String> entry : questionsAndAnswers.entrySet()) {
            questions.add(new PasswordResetQuestion(entry.getKey(), entry.getValue()));
        }
        return questions;
    }
}
