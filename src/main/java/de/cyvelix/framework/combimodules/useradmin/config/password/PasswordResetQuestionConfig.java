/*
 * Collects the password reset questions as a MultiConfig under
 * "userAdmin/settings/passwordResetQuestions". getEmptyConfig gives every new entry a non-null,
 * empty question text, so read, write and getPrettyAlias have an object to work on.
 * getDefaultSettings supplies the built-in questions.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.LinkedList;
import java.util.List;

public class PasswordResetQuestionConfig extends MultiConfig<PasswordResetQuestion> {

    public static final String XML_CONFIG_SUBPATH_BASE = "/passwordResetQuestions";
    public static final String XML_CONFIG_PATH_BASE = "userAdmin/settings" + XML_CONFIG_SUBPATH_BASE;

    public static final String WINDOW_TITLE = "!!Sicherheitsfragen beim Zurücksetzen des Passworts";

    @Override
    public PasswordResetQuestion getEmptyConfig() {
        return new PasswordResetQuestion(new EtkMultiSprache());
    }

    /**
     * Builds three questions with aliases "1", "2" and "3" and German text only: the first boss's
     * name, the customer number and the grandmother's maiden name. No other language is set.
     */
    @Override
    public List<PasswordResetQuestion> getDefaultSettings() {
        List<PasswordResetQuestion> settings = new LinkedList<>();
        // Each entry starts as a fresh object from getEmptyConfig before its alias and question
        // are set.
        PasswordResetQuestion questionOne = getEmptyConfig();
        questionOne.setAlias("1");
        questionOne.setQuestion(new EtkMultiSprache().setText(Language.DE, "Wie hieß Ihr erster Chef?"));

        settings.add(questionOne);

        PasswordResetQuestion questionTwo = getEmptyConfig();
        questionTwo.setAlias("2");
        questionTwo.setQuestion(new EtkMultiSprache().setText(Language.DE, "Wie lautet Ihre Kundennummer?"));

        settings.add(questionTwo);

        PasswordResetQuestion questionThree = getEmptyConfig();
        questionThree.setAlias("3");
        questionThree.setQuestion(new EtkMultiSprache().setText(Language.DE, "Wie lautet der Mädchenname Ihrer Großmutter?"));

        settings.add(questionThree);

        return settings;
    }
}
