/*
 * Shows a user's two-factor state and the actions available on it. The constructor wraps the user
 * in a TwoFactorAuthenticator and calls rebuildLayout, which clears the panel and adds sections
 * according to the current state. With a stored secret it shows the QR code and the masked secret
 * when showSecret is set, plus the disable and mail buttons when showActions is set. Without a
 * secret it shows only an enable button, and only when showActions is set. Enabling or disabling
 * changes the secret through the authenticator and then rebuilds the panel.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.password.PasswordField;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

public class TwoFactorPanel extends GuiPanel {

    private final TwoFactorAuthenticator settings;
    private final boolean showSecret;
    /**
     * Controls the enable, disable and mail buttons, while showing the secret depends on
     * showSecret alone.
     */
    private final boolean showActions;

    public TwoFactorPanel(User currentUser, boolean showSecret, boolean showActions) {
        super(new LayoutGridBag());
        this.settings = new TwoFactorAuthenticator(currentUser);
        this.showSecret = showSecret;
        this.showActions = showActions;
        rebuildLayout();
    }

    private void rebuildLayout() {
        // Clearing first stops repeated rebuilds from stacking duplicate controls.
        removeAllChildren();
        if (settings.hasSecret()) {
            if (showSecret) {
                addQrCodeSection();
                addSecretSection();
            }
            if (showActions) {
                if (isDisableAllowed()) {
                    addDisableButton();
                }
                // The mail button appears only when the authenticator reports a configured mail
                // host.
                if (settings.isMailHostConfigured()) {
                    addMailButton();
                }
            }
        } else if (showActions) {
            addEnableButton();
        }
    }

    private void addQrCodeSection() {
        // Grid rows are spaced so the sections keep a fixed top-to-bottom order however they
        // combine. Enable is at row 0, the QR label and image at rows 6 and 7, the secret at 14
        // and 15, disable at 20 and mail at 30.
        addWithGridSpec(new GuiLabel("!!QR-Code zum Scan mit Authentifizierungs-App:"), 0, 6, 1, 1, 0, 0, "nw", "h", 4, 4, 4, 4);
        ImageResource2 qrImage = ImageResource2.fromBytes(settings.generateQrPng());
        addWithGridSpec(new GuiImage(qrImage), 0, 7, 1, 1, 0, 0, "nw", "h", 4, 4, 4, 4);
    }

    private void addSecretSection() {
        PasswordField secretField = new PasswordField();
        secretField.setText(settings.getSecret());
        // The secret is held in a password field that is read-only but stays enabled.
        secretField.setEditable(false);
        secretField.setEnabledState2(true);
        addWithGridSpec(new GuiLabel("!!Ihr persönlicher Key:"), 0, 14, 1, 1, 0, 0, "nw", "h", 4, 4, 4, 4);
        addWithGridSpec(secretField, 0, 15, 1, 1, 0, 0, "nw", "h", 4, 4, 4, 4);
    }

    private void addEnableButton() {
        ActionItemCommand enableCommand = new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem x, ControlEvent y) {
                enableTwoFactor();
            }

            @Override
            public String getText() {
                return "!!Zwei-Faktor-Authentifizierung aktivieren";
            }
        };
        addWithGridSpec(new ActionButton(new ActionItem("enable2FA", enableCommand)), 0, 0, 1, 1, 0, 0, "c", "h", 4, 4, 4, 4);
    }

    private void addDisableButton() {
        ActionItemCommand disableCommand = new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem x, ControlEvent y) {
                // The secret is reset before the rebuild so that the rebuild reads the changed
                // state.
                settings.resetSecret();
                rebuildLayout();
            }

            @Override
            public String getText() {
                return "!!Zwei-Faktor-Authentifizierung deaktivieren";
            }
        };
        addWithGridSpec(new ActionButton(new ActionItem("disable2FA", disableCommand)), 0, 20, 1, 1, 0, 0, "c", "h", 4, 4, 4, 4);
    }

    private void addMailButton() {
        ActionItemCommand mail = new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem x, ControlEvent y) {
                sendSecretMail();
            }

            @Override
            public String getText() {
                return "!!Daten per E-Mail an Benutzer senden";
            }
        };
        addWithGridSpec(new ActionButton(new ActionItem("disable2FA", mail)), 0, 30, 1, 1, 0, 0, "c", "h", 4, 4, 4, 4);
    }

    private void sendSecretMail() {
        // sendTokenByMail reports its outcome as a boolean, so here it is turned into either a
        // confirmation dialog or an error dialog.
        if (settings.sendTokenByMail()) {
            MessageDialogs.showMessage("!!E-Mail erfolgreich versandt");
        } else {
            MessageDialogs.showError("!!Fehler bei versenden der E-Mail");
        }
    }

    private void enableTwoFactor() {
        // The new secret is stored first, so the rebuild that follows takes the branch with a
        // secret.
        settings.createAndStoreSecret();
        rebuildLayout();
    }

    /**
     * Public entry point that lets code outside the panel switch two-factor on, with the same
     * rebuild that the button triggers.
     */
    public void activateTwoFactor() {
        enableTwoFactor();
    }

    private boolean isDisableAllowed() {
        // Disabling is allowed when two-factor is not mandatory, or when the shown user's username
        // is exactly su. For any other user a mandatory setup hides the disable button.
        return !settings.isMandatory() || settings.createUserEntry().getUsername().equals("su");
    }

}
