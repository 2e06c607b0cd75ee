/*
 * Holds one password reset question as multilingual text in a configuration item. read and write
 * map the text to the "/question" child of the item's key. write wraps the change in a
 * configuration transaction, and assignTo hands the text to another item of this class.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;

public class PasswordResetQuestion extends ConfigItem {

    public static final String XML_CONFIG_SUBPATH_QUESTION = "/question";

    private EtkMultiSprache question;

    public PasswordResetQuestion(EtkMultiSprache pQuestion) {
        super();
        question = pQuestion;
    }


    @SuppressWarnings("unused")
    public EtkMultiSprache getQuestion() {
        return question;
    }

    public void setQuestion(EtkMultiSprache pQuestion) {
        question = pQuestion;
    }

    /**
     * Replaces the current text with whatever the configuration holds under configKey +
     * "/question".
     */
    @Override
    public void read(ConfigBase configBase, String configKey) {
        question = configBase.getMultiLanguage(configKey + XML_CONFIG_SUBPATH_QUESTION);
    }

    /**
     * Any failure, errors included, rolls the transaction back before being rethrown, so a partial
     * write is never committed.
     */
    @Override
    public void write(ConfigBase configBase, String configKey) {
        configBase.startTransaction();
        try {
            configBase.setMultiLanguage(configKey + XML_CONFIG_SUBPATH_QUESTION, question);
            configBase.commitTransaction();
        }
        catch (Throwable e) {
            configBase.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Copies the reference, so both items then share one EtkMultiSprache. element must be a
     * PasswordResetQuestion, or the cast throws ClassCastException.
     */
    @Override
    public void assignTo(ConfigElement element) {
        ((PasswordResetQuestion) element).question = question;
    }

    /**
     * Shows the question in the current UI language code.
     */
    @Override
    public String getPrettyAlias() {
        return question.getText(Translator.getCurrentLanguageCode());
    }
}
