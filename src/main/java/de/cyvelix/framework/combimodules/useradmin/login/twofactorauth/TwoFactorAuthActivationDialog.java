/*
 * Walks a user through setting up two factor authentication in a modal dialog and reports whether
 * setup finished. Building the layout shows three instruction labels and a TwoFactorPanel,
 * activates two factor on that panel, reloads the secret into the shared TwoFactorAuthenticator
 * and flags the user's authentication as pending in the database. showDialog opens the dialog, and
 * the OK button runs onConfirm, which asks for a token and checks it against the authenticator's
 * secret. Only on a match does it clear the pending flag and close with OK. The abort button
 * closes with ABORT and leaves the pending flag set.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.secretview.SecretTextPanel;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogSize;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.List;

/**
 * Dialog for enabling two factor authentication for a user.
 */
public class TwoFactorAuthActivationDialog implements ResponsiveDialogContent {

    private final GuiPanel layoutPanel;
    private final User user;
    /**
     * Set only by showDialog. Both button callbacks call setResult on it, so they rely on
     * showDialog having created the dialog first.
     */
    private ResponsiveDialog resultDialog;
    /**
     * Holds the cached secret that onConfirm checks tokens against, and writes the pending flag
     * for this user.
     */
    private final TwoFactorAuthenticator manager;

    /**
     * Constructor
     *
     * @param user the user
     */
    public TwoFactorAuthActivationDialog(User user) {
        this.user = user;
        this.layoutPanel = new GuiPanel(new LayoutGridBag());
        manager = new TwoFactorAuthenticator(user);
        // Must come after manager is assigned, since buildLayout calls loadSecret and
        // markAuthPending on it.
        buildLayout();
    }

    /**
     * Builds the layout for this dialog.
     */
    private void buildLayout() {
        String text = "!!Für Ihr Benutzerkonto muss eine Zwei-Faktor-Authentifizierung eingerichtet werden.";
        // All content sits in grid column 0, rows 0 to 3. Only this first label has a horizontal
        // weight of 1, and the others keep 0.
        layoutPanel.addWithGridSpec(createCenteredLabel(text), 0, 0, 1, 1, 1, 0,
                "nw", "h", 4, 0, 4, 4);
        String section2Text = "!!Bitte richten Sie eine Authentifizierungs-App mit den angegebenen Werten ein.";
        layoutPanel.addWithGridSpec(createCenteredLabel(section2Text), 0, 1, 1, 1, 0, 0,
                "nw", "h", 4, 0, 4, 4);
        String section3Text = "!!Im nächsten Schritt werden Sie nach einem Authentifizierungstoken gefragt.";
        layoutPanel.addWithGridSpec(createCenteredLabel(section3Text), 0, 2, 1, 1, 0, 0,
                "nw", "h", 4, 0, 4, 4);

        // The two true flags fill the constructor positions where TwoFactorAuthUserItem passes the
        // viewer's show and edit rights.
        TwoFactorPanel twoFactorPanel = new TwoFactorPanel(user, true, true);
        twoFactorPanel.activateTwoFactor();
        // Reloading after activateTwoFactor lets the manager's cached secret pick up what is
        // stored once activation has run. The constructor may have loaded an earlier value or
        // none.
        manager.loadSecret();
        // Writes 2faAuthPending as true. It stays set until a correct token is confirmed, so
        // aborting this dialog leaves the user marked pending.
        manager.markAuthPending();
        layoutPanel.addWithGridSpec(twoFactorPanel, 0, 3, 1, 1, 0, 0,
                "nw", "h", 4, 4, 4, 4);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        // The abort button is put at index 0 so it comes before the OK button in the list.
        List<ResponsiveDialogButtonInfo> buttons = ResponsiveDialogButtonInfo.createOkButtonList(this::onConfirm);
        buttons.add(0, createAbortButton());
        return buttons;
    }

    @Override
    public GuiPanel getContentControl() {
        return layoutPanel;
    }

    @Override
    public String getTitle() {
        return "!!Zwei-Faktor-Authentifizierung einrichten";
    }

    @Override
    public DialogDimension getDimension() {
        // Requests 800 by 600 content pixels.
        return new DialogDimension(new DialogSize(800, DialogDimension.DimensionUnit.CONTENT_PIXELS),
                new DialogSize(600, DialogDimension.DimensionUnit.CONTENT_PIXELS));
    }

    public boolean showDialog() {
        resultDialog = new ResponsiveDialog(this);
        // Returns true only when onConfirm set OK after a valid token. Abort or any other result
        // gives false.
        return resultDialog.show() == ModalResult.OK;

    }

    private void onConfirm() {
        // Without a cached secret there is nothing to verify against, so the click is ignored with
        // no message and the dialog stays open.
        if (!hasEnteredSecret()) {
            return;
        }
        Check2FAResult result = requestToken();
        // ABORT, returned when the token prompt gave null, falls through both branches and leaves
        // this dialog open so the user can try again.
        if (result == Check2FAResult.OK) {
            manager.clearAuthPending();
            resultDialog.setResult(ModalResult.OK);
        } else if (result == Check2FAResult.WRONG) {
            MessageDialogs.showMessage("!!Ungültiges Authentifizierungstoken. Bitte benutzen Sie die angezeigten Daten um ein Token zu generieren.");
        }
    }

    /**
     * Checks if a secret is available
     *
     * @return true if available
     */
    private boolean hasEnteredSecret() {
        return manager.hasSecret();
    }

    /**
     * Requests a token from the user checks if its valid
     *
     * @return Check2FAResult
     */
    private Check2FAResult requestToken() {
        String code;
        // When the AppSettings qfTestEnabled flag is set, the token comes from a SecretTextPanel
        // built on the manager instead of the token dialog.
        if (AppSettings.qfTestEnabled) {
            code = new SecretTextPanel(manager).showAndGetToken();
        } else {
            TwoFactorTokenDialog dialog = new TwoFactorTokenDialog();
            code = dialog.showAndGetToken();
        }
        if (code == null) { //aborted
            return Check2FAResult.ABORT;
        }
        // verifyCode accepts codes within two 30 second periods of the current one.
        return manager.verifyCode(code) ? Check2FAResult.OK : Check2FAResult.WRONG;
    }

    /**
     * creates the abort button.
     *
     * @return the button
     */
    private ResponsiveDialogButtonInfo createAbortButton() {
        return new ResponsiveDialogButtonInfo(new ActionItem("abort", new ActionItemCommand() {

            @Override
            public void execute(ResponsiveItem responsiveItem, ControlEvent event) {
                resultDialog.setResult(ModalResult.ABORT);
            }

            @Override
            public String getText() {
                return Translator.translate("!!Abbrechen");
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.STANDARD);
    }

    /**
     * creates and formats a label used for this dialog.
     *
     * @param text the label text
     * @return the label
     */
    private GuiLabel createCenteredLabel(String text) {
        GuiLabel label = new GuiLabel(text);
        // Font size is the app's double grid unit and line wrap is on, so the long instruction
        // texts fit the 800 pixel width.
        label.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
        label.setFontSize(AppContext.getInstance().getDoubleGridUnit());
        label.setLineWrap(true);
        return label;
    }

    /**
     * OK means a matching token, WRONG a non matching one, and ABORT that the prompt returned
     * null.
     */
    enum Check2FAResult {
        OK,
        ABORT,
        WRONG
    }
}
