/*
 * Prompts for an authentication token in a small modal dialog holding a label and one text field.
 * showAndGetToken creates and shows the dialog, and returns the field text only when the dialog
 * closed with OK, otherwise null. The OK button closes only after a non blank entry and shows a
 * message otherwise. The abort button closes with ABORT.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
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
import de.cyvelix.util.StringUtil;

import java.util.List;

/**
 * Dialog for requesting the token from the user
 */
public class TwoFactorTokenDialog implements ResponsiveDialogContent {

    /**
     * Created in showAndGetToken. The OK and abort callbacks call setResult on it, so the dialog
     * must be shown through that method.
     */
    private ResponsiveDialog resultDialog;
    private final GuiPanel layoutPanel;
    /**
     * Checked by validateToken before the dialog closes and read by getTokenText after it closes.
     */
    protected final GuiTextField tokenField;

    public TwoFactorTokenDialog() {

        layoutPanel = new GuiPanel(new LayoutGridBag());
        // Margins are derived from the app context. The label gets the double grid unit as its top
        // inset, and every other inset is one grid unit.
        int gridUnit = AppContext.getInstance().getGridUnit();
        int doubleGridUnit = AppContext.getInstance().getDoubleGridUnit();

        GuiLabel messageLabel = new GuiLabel("!!Bitte Authentifizierungs-Token eingeben");
        layoutPanel.addWithGridSpec(messageLabel, 0, 0, 1, 1, 1.0, 0, "c", "h", doubleGridUnit,
                gridUnit, gridUnit, gridUnit);
        tokenField = new GuiTextField();
        layoutPanel.addWithGridSpec(tokenField, 0, 1, 1, 1, 1.0, 0, "c", "h", gridUnit,
                gridUnit, gridUnit, gridUnit);

    }

    /**
     * Shows the dialog and returns the token
     *
     * @return the token or null if the dialog was aborted
     */
    public String showAndGetToken() {
        resultDialog = new ResponsiveDialog(this);
        if (resultDialog.show() == ModalResult.OK) {
            // Returns the field text as typed. validateToken trims only for its own check, so
            // leading or trailing spaces reach the caller.
            return getTokenText();
        }
        return null;
    }

    /**
     * Gets the entered token
     *
     * @return the entered token
     */
    protected String getTokenText() {
        return tokenField.getText();
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        // Abort is inserted at index 0, ahead of OK.
        List<ResponsiveDialogButtonInfo> buttons = ResponsiveDialogButtonInfo.createOkButtonList(this::close);
        buttons.add(0, createAbortButton());
        return buttons;
    }

    @Override
    public GuiPanel getContentControl() {
        return layoutPanel;
    }

    @Override
    public String getTitle() {
        return "!!Authentifizierungs-Token";
    }

    @Override
    public DialogDimension getDimension() {
        // Non desktop layouts get 250 pixels of height and desktop layouts 120. The width is 400
        // pixels either way.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            return new DialogDimension(new DialogSize(400, DialogDimension.DimensionUnit.PIXELS),
                    new DialogSize(250, DialogDimension.DimensionUnit.PIXELS));
        } else {
            return new DialogDimension(new DialogSize(400, DialogDimension.DimensionUnit.PIXELS),
                    new DialogSize(120, DialogDimension.DimensionUnit.PIXELS));
        }
    }

    private void close() {
        // A blank entry keeps the dialog open after the message, so an OK result always comes with
        // text entered.
        if (!validateToken()) {
            return;
        }
        resultDialog.setResult(ModalResult.OK);
    }

    /**
     * Checks that a token has been entered
     *
     * @return true if not empty
     */
    private boolean validateToken() {
        // Trimming first makes whitespace only input count as empty.
        String secret = tokenField.getText().trim();
        if (StringUtil.allEmpty(secret)) {
            MessageDialogs.showMessage("!!Bitte geben Sie Ihr Authentifizierungs-Token ein.");
            return false;
        }
        return true;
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
                // ABORT makes showAndGetToken return null, which TwoFactorAuthActivationDialog
                // treats as cancelled.
                resultDialog.setResult(ModalResult.ABORT);
            }

            @Override
            public String getText() {
                return Translator.translate("!!Abbrechen");
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.STANDARD);
    }
}
