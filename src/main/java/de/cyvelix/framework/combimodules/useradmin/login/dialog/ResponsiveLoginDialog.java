/*
 * Fits the login flow into the responsive dialog framework, supplying dialog content, title and
 * cancelability. It also creates the Login, SAML redirect and password-recovery actions that a
 * concrete panel places in its layout. showDialog lazily builds one ResponsiveDialog around this
 * object, focuses the username field, shows it and returns the login token. The Enter-key listener
 * is created in the constructor, so it exists before a subclass constructor wires it to its
 * controls.
 */
package de.cyvelix.framework.combimodules.useradmin.login.dialog;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinSetting;
import de.cyvelix.framework.combimodules.useradmin.login.callback.LoginCallback;
import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.ForgottenPasswordForm;
import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.ForgottenPasswordPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.util.j2ee.filter.saml.SamlFilter;

import java.io.Serializable;

/**
 * Implementation of the responsive login dialog
 */
public abstract class ResponsiveLoginDialog<T extends LoginCallback> extends AbstractLoginDialog<T> implements ResponsiveDialogContent, Serializable {

    /**
     * Created on the first showDialog and reused afterwards.
     */
    private ResponsiveDialog responsiveDialog;
    private BaseEventListener keyListener;


    public ResponsiveLoginDialog(T loginModel, boolean closable) {
        super(loginModel, closable);
        initKeyListener();
    }

    /**
     * Reacts to key releases; Enter in any control carrying this listener runs the same doLogin as
     * the Login button.
     */
    protected void initKeyListener() {
        keyListener = new BaseEventListener("keyReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // 10 = Enter
                if (event.getIntAttribute("keyCode") == 10) {
                    doLogin();
                }
            }
        };
    }

    protected BaseEventListener getKeyListener() {
        return keyListener;
    }

    private void ensureDialog() {
        if (responsiveDialog == null) {
            responsiveDialog = new ResponsiveDialog(this);
        }
    }

    /**
     * Both this button and Enter lead to doLogin; the highlight style marks it as the main action.
     */
    protected ActionButton createLoginButton() {
        ActionItem actionItem =
                new ActionItem("loginActionitem",
                               new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand() {

                                   @Override
                                   public void execute(ResponsiveItem responsiveItem, ControlEvent event) {
                                       doLogin();
                                   }

                                   @Override
                                   public String getText() {
                                       return "!!Login";
                                   }

                               });
        ActionButton button = new ActionButton(actionItem);
        button.assignThemeStyles(ThemeKey.highlightButton);
        return button;
    }

    /**
     * Offered only in SAML manual mode; a click sends a redirect to the identity provider through
     * the owner window's HTML writer, and the label is the setting's button text, translated.
     */
    protected ActionButton createRedirectButton(AutologinSetting setting) {
        ActionItem actionItem =
                new ActionItem("redirectActionitem",
                               new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand() {

                                   @Override
                                   public void execute(ResponsiveItem responsiveItem, ControlEvent event) {
                                       SamlFilter.redirectToIdp(getRootPanel().findOwnerWindow().getHtmlWriter());
                                   }

                                   @Override
                                   public String getText() {
                                       return Translator.translate(setting.getSamlManualModeButtonTexts());
                                   }

                               });
        ActionButton button = new ActionButton(actionItem);
        return button;
    }

    /**
     * Opens the forgotten-password dialog with the login model's pool and the user-admin
     * configuration.
     */
    protected void startPasswordRecovery() {
        ForgottenPasswordPanel dialog = new ForgottenPasswordPanel(new ForgottenPasswordForm(loginModel.getDbPool(), UserAdminDatabase2.getConfig4()));
        dialog.showDialog();
    }

    @Override
    protected void close(ModalResult result) {
        // Without an owner window the result is dropped and nothing closes.
        GuiWindow window = getContentControl().getOwnerWindow();
        if (window != null) {
            window.setModalResult(result);
        }
    }

    @Override
    public boolean isCancelable() {
        return closable;
    }

    @Override
    public String showDialog() {
        ensureDialog();
        resetUsernameField();
        responsiveDialog.show();
        // Returns the token doLogin has set by the time show returns, or null if no login
        // succeeded.
        return getLoginToken();
    }

    @Override
    public String getTitle() {
        return "!!Login";
    }

    @Override
    public DialogDimension getDimension() {
        return null;
    }
}
