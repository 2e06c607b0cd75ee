/*
 * Builds a four-step wizard for the forgotten-password dialog. Every page shares one
 * ForgottenPasswordForm, so the user, token and questions found on earlier pages are there for
 * later ones.
 */
package de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword;

import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.pages.NewPasswordPage;
import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.pages.SecurityQuestionsPage;
import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.pages.SecurityTokenPage;
import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.pages.UserNamePage;
import de.cyvelix.framework.modules.gui.responsive.views.wizard.ResponsiveWizard;

import java.util.ArrayList;

public class ForgottenPasswordPanel extends ResponsiveWizard {

    private ForgottenPasswordForm form;

    public ForgottenPasswordPanel(ForgottenPasswordForm form) {
        super("!!Passwort vergessen", true);
        this.form = form;
        buildItems();
    }

    private void buildItems() {
        // The order sets the wizard sequence: user name, then token, then security questions, then
        // new password.
        ArrayList items = new ArrayList<>();
        items.add(new UserNamePage(form));
        items.add(new SecurityTokenPage(form));
        items.add(new SecurityQuestionsPage(form));
        items.add(new NewPasswordPage(form));
        setItems(items);
    }

}
