/*
 * Runs the shared login flow that concrete login dialogs plug into: subclasses supply the username
 * and password inputs, the root panel, closing and modal display, and doLogin fixes the order of
 * checks. An attempt first passes the optional terms-of-use check. It then asks the LoginCallback
 * model to verify the credentials and extra parameters. On success it records the user id in
 * loginToken, may store an autologin cookie and closes with OK. On rejection it clears the token
 * and returns focus to the username field.
 */
package de.cyvelix.framework.combimodules.useradmin.login.dialog;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.login.callback.CookieAutologin;
import de.cyvelix.framework.combimodules.useradmin.login.callback.LoginCallback;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.legal.termsofuse.TermsOfUsePanel;
import de.cyvelix.framework.modules.gui.controls.viewer.TextViewerItem;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogChannels;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.modules.gui.responsive.components.checkbox.RCheckbox;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StrUtils;

import java.util.Map;

/**
 * Base class for login dialogs
 */
public abstract class AbstractLoginDialog<T extends LoginCallback> {

    protected T loginModel;
    /**
     * Null before any login and set back to null after a rejected attempt.
     */
    protected String loginToken;
    protected boolean closable;
    /**
     * Stays null unless a subclass creates it, and then no autologin cookie is ever stored.
     */
    protected RCheckbox stayLoggedInBox;
    /**
     * When null there is no terms-of-use gate, and checkTermsOfUse lets every attempt through.
     */
    protected TermsOfUsePanel termsOfUseControl;

    protected AbstractLoginDialog(T loginModel, boolean closable) {
        this.loginModel = loginModel;
        this.closable = closable;
    }

    /**
     * Get the user id of the successful login, or null
     */
    public String getLoginToken() {
        return loginToken;
    }

    protected abstract void close(ModalResult result);

    protected abstract TextViewerItem<AbstractGuiControl> getUsernameInput();

    protected abstract TextViewerItem<AbstractGuiControl> getPasswordInput();

    /**
     * Show login dialog modally
     */
    public abstract String showDialog();

    /**
     * Get the root panel
     */
    public abstract GuiPanel getRootPanel();

    protected String getUsername() {
        return getUsernameInput().getText();
    }

    protected String getPassword() {
        return getPasswordInput().getText();
    }

    /**
     * Runs when the dialog opens, after a rejected login and after password recovery starts; the
     * input's state is reset only when it holds text.
     */
    public void resetUsernameField() {
        TextViewerItem<AbstractGuiControl> usernameInput = getUsernameInput();
        usernameInput.getComponent().requestFocus();
        if (!usernameInput.getText().isEmpty()) {
            usernameInput.resetState();
        }
    }

    /**
     * By default login gets no extra parameters; a subclass can override this to pass a map.
     */
    public Map<String, Object> getExtraParams() {
        return null;
    }

    protected void doLogin() {
        // A refused terms-of-use check ends the attempt before the credentials are checked.
        if (!checkTermsOfUse()) {
            return;
        }
        try {
            if (loginModel.login(getUsername(), getPassword(), getExtraParams())) {
                //User und Passwort wurden akzeptiert
                setLoginToken(UserAdminDatabase2.getUserIdIfCredentialsMatch(loginModel.getDbPool(), null, getUsername(), getPassword(), true));
                loginToken = UserAdminDatabase2.getCurrentUserId();
                // The cookie is written only when the user id is non-empty and a stay-logged-in
                // box exists and is ticked.
                if (!StrUtils.isEmpty(new String[]{loginToken}) && ((stayLoggedInBox != null) && stayLoggedInBox.isSelected())) {
                    CookieAutologin.storeAutologinCookie(UserAdminDatabase2.getCurrentUserName(), Session2.getCurrent());
                }
                close(ModalResult.OK);
            } else {
                /* User und Passwort wurden nicht akzeptiert */
                loginToken = null;
                resetUsernameField();
            }
        } catch (Exception e) {
            Logger.getInstance().rethrowUnchecked(e);
        }
    }

    /**
     * Note: Also stores / deletes accordingly the cookie for terms of use
     */
    private boolean checkTermsOfUse() {
        if (termsOfUseControl == null) {
            return true;
        }
        boolean accepted = termsOfUseControl.isAccepted();
        if (accepted) {
            // Acceptance taken from an existing cookie is left alone; otherwise ticking remember
            // sets the cookie and leaving it unticked deletes an old one.
            if (termsOfUseControl.isCookieEnabled() && !termsOfUseControl.wasAcceptedByCookie()) {
                if (termsOfUseControl.isRememberSelected()) {
                    termsOfUseControl.setAcceptCookie();
                } else {
                    termsOfUseControl.deleteOldCookie();
                }
            }
        } else {
            // Returning false after this message stops doLogin.
            Logger.log(LogChannels.USER_LOGIN, LogType.DEBUG, "Terms of Use not accepted.");
            MessageDialogs.showMessage(UserAdminDatabase2.getInstance().getSupportText());
        }
        return accepted;
    }

    protected void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
