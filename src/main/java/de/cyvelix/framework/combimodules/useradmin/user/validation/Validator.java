/*
 * Base for the user-admin validators: subclasses implement doValidate, and callers use validate,
 * which turns any exception into a logged stack trace, a generic save-error dialog and a false
 * result. Messages go to message dialogs, either one at a time or as a list.
 */
package de.cyvelix.framework.combimodules.useradmin.user.validation;

import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.List;

import org.apache.avalon.framework.ExceptionUtil;

public abstract class Validator {

    private AdminUser user;
    private UserContext userContext;

    public Validator(AdminUser user, UserContext userContext) {
        this.user = user;
        this.userContext = userContext;
    }

    public AdminUser getUser() {
        return user;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    protected abstract boolean doValidate() throws Exception;

    /**
     * Because of this catch, subclasses may let SQL and other exceptions escape doValidate instead
     * of handling them, and callers only ever see true or false.
     */
    public boolean validate() {
        try {
            return doValidate();
        } catch (Exception e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, ExceptionUtil.printStackTrace(e));
            showError("!!Beim Speichern ist ein Fehler aufgetreten.");
            return false;
        }
    }

    protected String translate(final String translationKey, final String... parameters) {
        return Translator.translate(translationKey, parameters);
    }

    /**
     * All validators report through these two methods, so overriding them changes where every
     * message goes.
     */
    protected void showError(final String message) {
        MessageDialogs.showError(message);
    }

    protected void showErrors(final List<String> messages) {
        MessageDialogs.showErrors(messages);
    }

}
