/*
 * Base for the forgotten-password wizard pages: it passes the title to WizardPage and keeps the
 * shared ForgottenPasswordForm that subclasses read and update.
 */
package de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.pages;

import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.ForgottenPasswordForm;
import de.cyvelix.framework.modules.gui.responsive.views.wizard.WizardPage;

public abstract class RecoveryPage extends WizardPage {

    protected ForgottenPasswordForm recoveryContext;

    public RecoveryPage(String inTitle, ForgottenPasswordForm inContext) {
        super(inTitle);
        recoveryContext = inContext;
    }

}
