/*
 * Asks the logged-in user to re-enter their password and reports whether it matched, as a modal
 * result. The constructor builds the controls. showDialog wraps this object in a ResponsiveDialog
 * and returns the result of its show(). The dialog framework then reads the title, size, content
 * panel and buttons back through the ResponsiveDialogContent methods. Both the OK button and the
 * Enter key lead to confirmPassword, which checks the typed text through the UserContext and sets
 * OK on the window only when the check succeeds.
 */
package de.cyvelix.framework.combimodules.useradmin.user.gui.responsive.edit.password;

import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.columnpanel.ColumnPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.base.ActionSource;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogSize;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.password.PasswordField;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.ArrayList;
import java.util.List;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;

public class PasswordChangeDialog implements ResponsiveDialogContent {

    /**
     * The user whose stored password the input is checked against; only its id is used.
     */
    private final AdminUser user;
    /**
     * Supplies the password check used by confirmPassword.
     */
    private final UserContext userAdmin;

    /**
     * Null until the first resize event lets layoutPanel build it; it is rebuilt whenever it no
     * longer matches panel.
     */
    private ColumnPanel columnPanel;
    private GuiPanel panel;
    private GuiLabel infoLabel;
    private GuiLabel passwordLabel;
    private PasswordField passwordField;

    /**
     * Set by showDialog before show() is called; the Enter-key listener reads its window, so a key
     * event before showDialog would find this field null.
     */
    private ResponsiveDialog dialog;

    public PasswordChangeDialog(AdminUser user, UserContext userAdmin) {
        this.user = user;
        this.userAdmin = userAdmin;
        initComponents();
    }

    /**
     * Zeigt den Kennwort-Dialog an. Sollte das alte Kennwort korrekt eingegeben wurden sein, wird {@link ModalResult#OK}
     * zurückgegeben, im anderen Fall {@link ModalResult#CANCEL}.
     *
     * @return Ergebnis des Kennwort-Dialogs
     */
    public ModalResult showDialog() {
        // The dialog is stored in the field before show() so that the key handler created in
        // initComponents can reach the dialog window while it is open.
        dialog = new ResponsiveDialog(this);
        return dialog.show();
    }


    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow webWindow) {
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<>(1);
        // Confirm is added before cancel; both go into the south button row with the same style.
        buttons.add(new ResponsiveDialogButtonInfo(createConfirmButton(webWindow), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON,
                                                   ButtonStyle.STANDARD));
        buttons.add(new ResponsiveDialogButtonInfo(createCancelButton(webWindow), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON,
                                                   ButtonStyle.STANDARD));
        return buttons;
    }

    private ActionItem createConfirmButton(final GuiWindow webWindow) {
        return new ActionItem("confirmPasswortChange", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem source, ControlEvent event) {
                // A wrong password leaves the window open with no modal result set, so the user
                // can retry or cancel.
                confirmPassword(webWindow);
            }

            @Override
            public String getText() {
                return "!!OK";
            }
        });
    }

    /**
     * Sets OK on the window only when isPasswordValid accepts the user id and the typed text. On a
     * mismatch it shows a message and sets no result, so the dialog stays open. The OK button and
     * the Enter-key listener share this method.
     */
    private void confirmPassword(final GuiWindow webWindow) {
        if (userAdmin.isPasswordValid(user.getId(), passwordField.getText())) {
            webWindow.setModalResult(ModalResult.OK);
        } else {
            MessageDialogs.showMessageWithTitle("!!Das angegebene Kennwort stimmt nicht mit dem alten überein.",
                                                "!!Kennwortprüfung");
        }
    }

    private ActionItem createCancelButton(final GuiWindow webWindow) {
        return new ActionItem("cancelPasswortChange", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem source, ControlEvent event) {
                // Sets CANCEL without any password check; PasswordChangeCheckPanel treats every
                // result other than OK as a failed check.
                webWindow.setModalResult(ModalResult.CANCEL);
            }

            @Override
            public String getText() {
                return "!!Abbrechen";
            }
        });
    }

    @Override
    public GuiPanel getContentControl() {
        // The panel built in initComponents; its children are only added once layoutPanel runs on
        // a resize event.
        return panel;
    }

    @Override
    public String getTitle() {
        return "!!Kennwort eingeben";
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        // A fixed size of 400 and 250 pixels, built anew on each call.
        return new DialogDimension(new DialogSize(400, DialogDimension.DimensionUnit.PIXELS),
                                   new DialogSize(250, DialogDimension.DimensionUnit.PIXELS));
    }

    /**
     * Runs from the constructor, so every control exists before the dialog framework asks for the
     * content; the controls are placed into the panel later, by layoutPanel.
     */
    private void initComponents() {
        panel = new GuiPanel(new LayoutGridBag());
        infoLabel = new GuiLabel("!!Zum Ändern der Benutzerdaten geben Sie ihr Kennwort ein.");
        infoLabel.setLineWrap(true);
        passwordLabel = new GuiLabel("!!Kennwort");
        passwordField = new PasswordField();
        // Every key release in the password field is inspected; only the confirming key triggers
        // the same check as the OK button, using the window of the open dialog.
        passwordField.getComponent().addEventListener(new BaseEventListener("keyReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Enter-Taste bestätigt die Eingabe
                if (event.getIntAttribute("keyCode") == 10) {
                    confirmPassword(dialog.getWindow());
                }
            }
        });

        // Layout runs before resizing on every resize event, so that resizePanel finds a column
        // panel to size.
        panel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                layoutPanel();
                resizePanel();
            }
        });
    }

    /**
     * Baut das Framework {@link ColumnPanel} auf um die Komponenten an dem Panel anzuordnen. Bei Änderungen am Panel
     * wird das {@link ColumnPanel} neu gebaut.
     */
    private void layoutPanel() {
        // Rebuilds from scratch when there is no column panel yet or ColumnPanel reports that it
        // no longer fits panel. Removing all children first keeps the controls from being added
        // twice.
        if ((columnPanel == null) || ColumnPanel.isMismatched(columnPanel)) {
            panel.removeAllChildren();
            columnPanel = ColumnPanel.create(panel);
            // The info text spans both columns and addFullRow ends that row, so the label and the
            // field share the next row with one column each.
            columnPanel.add(infoLabel, ColumnPanel.COLSPANS.TWO);
            columnPanel.addFullRow();
            columnPanel.add(passwordLabel, ColumnPanel.COLSPANS.ONE);
            columnPanel.add(passwordField, ColumnPanel.COLSPANS.ONE);
            // The theme is applied after each rebuild so that the newly added controls get styled.
            ThemeManager.getCurrentTheme().applyTheme(panel);
        }
    }

    private void resizePanel() {
        // The column panel is stretched to the full screen width only in compact mode; otherwise
        // its width is left to the layout.
        if ((columnPanel != null) && AppContext.getInstance().isCompact()) {
            int width = FrameworkUtils.getScreenSize().width;
            columnPanel.setWidth(width);
        }
    }
}
