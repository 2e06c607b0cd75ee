/*
 * Builds the wizard page where a new password is entered twice and checked against the form's
 * password policy. buildView lays out a title, the two fields and a checklist panel. The
 * checklist's icons show whether the password is filled, whether both entries match and, if a
 * policy exists, whether the policy is met. One validator on the new-password field computes all
 * three flags; change events on either field run it, and refreshIndicators then redraws the icons.
 * onEnter rebuilds the checklist, isPageValid blocks progress with an error dialog, and onLeave
 * hands the password to the form.
 */
package de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.pages;

import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.ForgottenPasswordForm;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.password.PasswordField;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

public class NewPasswordPage extends RecoveryPage {

    private PasswordField newPasswordField;
    private GuiTextField repeatPasswordField;

    /**
     * Checklist flags are written by the password validator and read when icons are drawn.
     * passwordsMatch starts true, so the match icon is positive before anything is typed.
     * policyMet changes only when a policy exists and the filled and match checks pass.
     */
    private boolean newPasswordFilled = false;
    private boolean passwordsMatch = true;
    private boolean policyMet = false;

    private GuiPanel passwordPanel;
    private GuiPanel policyPanel;
    /**
     * The icons are kept in fields so refreshIndicators updates the same images that the checklist
     * panel shows.
     */
    private GuiImage filledIcon;
    private GuiImage matchIcon;
    private GuiImage policyIcon;

    public NewPasswordPage(ForgottenPasswordForm inContext) {
        super("!!Neues Passwort", inContext);
    }

    @Override
    protected void buildView() {
        buildTitle();
        buildPasswordPanel();
        ThemeManager.getCurrentTheme().applyTheme(this);
    }

    private void buildTitle() {
        int marginLR = AppContext.getInstance().getDoubleGridUnit();
        GuiLabel title = new GuiLabel("!!Neues Passwort vergeben", GuiLabel.HorizontalAlignment.CENTER);
        title.assignThemeStyles(ThemeKey.dialogTitle);
        contentPanel.addChildGridBag(title, 0, 0, 1, 1, 1.0, 0.0, "w", "h", marginLR, marginLR, marginLR, marginLR);
    }

    private void buildPasswordPanel() {
        passwordPanel = new GuiPanel(new LayoutGridBag());
        passwordPanel.setName("panelNewPassword");
        // In the wide layout labels sit in column 0 and fields in column 1, on rows 1 and 2. The
        // compact layout stacks everything in column 0: label on row 1, field on row 2, repeat
        // label on row 3, repeat field on row 4.
        int passwordCol = compactLayout ? 0 : 1;
        int passwordRow = compactLayout ? 2 : 1;
        int repeatPasswordLabelRow =  compactLayout ? 3 : 2;
        int repeatPasswordPropertyRow =  compactLayout ? 4 : 2;
        AppContext context = AppContext.getInstance();
        int marginTB = context.getDoubleGridUnit();
        int marginLR = context.getGridUnit();
        // The compact layout uses half a grid unit for the fields' first margin instead of a full
        // grid unit.
        int fieldHeight = compactLayout ? context.getHalfGridUnit() : marginLR;
        passwordPanel.addChildGridBag(new GuiLabel("!!Neues Passwort"), 0, 1, 1, 1, 0.0, 0.0, "w", "h", marginTB, marginTB, marginLR, marginLR);
        // The field is created only once and reused on later builds, so typed text and its
        // listeners are kept.
        if (newPasswordField == null) {
            newPasswordField = new PasswordField();
            newPasswordField.setButtonWidthFull(false);
            newPasswordField.setEnabledState2(true);
        }
        newPasswordField.setMinimumWidth(200);
        passwordPanel.addChildGridBag(newPasswordField, passwordCol, passwordRow, 1, 1, 0.0, 0.0, "w", "h", fieldHeight, marginLR, marginLR, marginLR);
        // The repeat field and the input-type listener are set up only once. The listener is
        // registered on newPasswordField, so this block must follow the one above.
        if (repeatPasswordField == null) {
            repeatPasswordField = new GuiTextField();
            repeatPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
            // Showing or hiding the new password also applies to the repetition
            newPasswordField.setInputTypeListener(inInputType -> repeatPasswordField.setInputType(inInputType));
        }

        passwordPanel.addChildGridBag(new GuiLabel("!!Passwort wiederholen"), 0, repeatPasswordLabelRow, 1, 1, 0.0, 0.0, "w", "h", marginTB, marginTB, marginLR, marginLR);
        passwordPanel.addChildGridBag(repeatPasswordField, passwordCol, repeatPasswordPropertyRow, 1, 1, 0.0, 0.0, "w", "h", fieldHeight, marginLR, marginLR, marginLR);
        // The checklist is added into passwordPanel, so passwordPanel must already exist here.
        buildPolicyPanel();
        contentPanel.addChildGridBag(passwordPanel, 0, 1, 1, 1, 0.0, 0.0, "n", "b", 0, 0, 0, 0);
    }

    private void buildPolicyPanel() {
        // On a rebuild the old checklist is detached and emptied, so only the new panel holds the
        // reused icons.
        if (policyPanel != null) {
            policyPanel.removeFromParent();
            policyPanel.removeAllChildren();
        }
        policyPanel = new GuiPanel(new LayoutGridBag(false));
        // The wide layout puts the checklist in column 2 from row 1, spanning 100 rows beside both
        // fields. The compact layout puts it below them at row 5.
        int col = compactLayout ? 0 : 2;
        int row = compactLayout ? 5 : 1;
        int marginLR = AppContext.getInstance().getGridUnit();
        passwordPanel.addChildGridBag(policyPanel, col, row, 1, 100, 0.0, 0.0, "w", "v", marginLR, marginLR, marginLR, marginLR);
        addBasicRules(policyPanel);
    }

    private void addBasicRules(GuiPanel panel) {
        int marginLR = AppContext.getInstance().getGridUnit();
        panel.addChildGridBag(buildFilledIndicator(), 0, 0, 1, 1, 0.0, 0.0, "w", "n", marginLR, marginLR, marginLR, marginLR);
        panel.addChildGridBag(new GuiLabel("!!Passwortfeld ist ausgefüllt"), 1, 0, 1, 1, 0.0, 0.0, "w", "n", marginLR, marginLR, marginLR, marginLR);
        panel.addChildGridBag(buildMatchIndicator(), 0, 1, 1, 1, 0.0, 0.0, "w", "n", marginLR, marginLR, marginLR, marginLR);
        panel.addChildGridBag(new GuiLabel("!!Passwörter stimmen überein"), 1, 1, 1, 1, 0.0, 0.0, "w", "n", marginLR, marginLR, marginLR, marginLR);
        // The policy row and hints appear only when the form has a password policy. Otherwise
        // policyIcon stays unset and refreshIndicators skips it.
        if ((recoveryContext != null) && (recoveryContext.getPasswordPolicy() != null)) {
            addPolicyHints(panel);
        }
    }

    private void addPolicyHints(GuiPanel panel) {
        int marginLR = AppContext.getInstance().getGridUnit();
        panel.addChildGridBag(buildPolicyIndicator(), 0, 2, 1, 1, 0.0, 0.0, "w", "n", marginLR, marginLR, marginLR, marginLR);
        panel.addChildGridBag(new GuiLabel("!!Entspricht der Passwortrichtlinie"), 1, 2, 1, 1, 0.0, 0.0, "w", "n", marginLR, marginLR, marginLR, marginLR);
        // With a 400 px screen, double grid unit 16 and grid unit 8, this gives 400 - (32 + 16) = 352.
        // The compact text area then gets at least 352 - 16 = 336.
        int maxWidth = BrowserInfo.currentInstance().getScreenSize().getWidth() - (AppContext.getInstance().getDoubleGridUnit() * 2 + marginLR * 2);
        panel.setMaximumWidth(maxWidth);
        EtkMultiSprache ms = recoveryContext.getPasswordPolicy().getHints();
        String message = "";
        // Hints with no text leave the message empty rather than being translated.
        if (!ms.allStringsAreEmpty()) {
            message = Translator.translate(ms);
        }
        GuiTextArea label = new GuiTextArea(message);
        // The hints are shown in a read-only, borderless text area with line wrapping.
        label.setTabIndex(-2);
        label.setEditable6(false);
        label.setBorderWidth(0);
        label.setForegroundColor(DesignColor.textAreaEnabledForeground);
        label.setLineWrap2(true);
        // In the compact layout the hint text gets at least the panel cap minus two grid units.
        if (compactLayout) {
            label.setMinimumWidth(maxWidth - marginLR * 2);
        }
        panel.addChildGridBag(label, 0, 3, 2, 1, 1.0, 0.0, "nw", "b", marginLR, marginLR, marginLR, marginLR);
    }

    private GuiImage buildFilledIndicator() {
        if (filledIcon == null) {
            filledIcon = new GuiImage();
        }
        updateIndicator(newPasswordFilled, filledIcon);
        return filledIcon;
    }

    private GuiImage buildMatchIndicator() {
        if (matchIcon == null) {
            matchIcon = new GuiImage();
        }
        updateIndicator(passwordsMatch, matchIcon);
        return matchIcon;
    }

    private GuiImage buildPolicyIndicator() {
        if (policyIcon == null) {
            policyIcon = new GuiImage();
        }
        updateIndicator(policyMet, policyIcon);
        return policyIcon;
    }

    /**
     * Shows the true icon for a met rule and the false icon otherwise.
     */
    private void updateIndicator(boolean isValid, GuiImage inIcon) {
        if (isValid) {
            inIcon.setImage(DesignImage.BoolTrue.resolveIcon());
        } else {
            inIcon.setImage(DesignImage.BoolFalse.resolveIcon());
        }
    }

    /**
     * Redraws from the flags last written by the validator, so it must run after validateContent.
     */
    private void refreshIndicators() {
        updateIndicator(newPasswordFilled, filledIcon);
        updateIndicator(passwordsMatch, matchIcon);
        // The policy indicator only exists if a password policy is set
        if (policyIcon != null) {
            updateIndicator(policyMet, policyIcon);
        }
    }

    @Override
    public void onInitialized() {
        newPasswordField.setValidator(createPasswordValidator(newPasswordField, repeatPasswordField));
        newPasswordField.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                newPasswordField.validateContent();
                refreshIndicators();
            }
        });
        // The validator reads both fields, so this listener also runs it on the new-password
        // field. Editing only the repetition still updates the match flag and both error states.
        repeatPasswordField.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                newPasswordField.validateContent();
                refreshIndicators();
            }
        });
    }

    private void setFieldsInvalid(boolean pwOk) {
        newPasswordField.setErrorState(!pwOk);
        repeatPasswordField.setErrorState(!pwOk);
    }

    private Validator createPasswordValidator(PasswordField inPassword1, GuiTextField inPassword2) {
        return new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl inComponent) {
                // Trimming makes a whitespace-only password count as empty. For example, "   "
                // sets newPasswordFilled to false and asks for a new password.
                boolean isValid = !StringUtil.allEmpty(inPassword1.getText().trim());
                newPasswordFilled = isValid;
                String message = "";
                // The match is computed even when the first field is empty, so its icon stays
                // current. It compares the untrimmed texts, so "abc" and "abc " do not match.
                passwordsMatch = inPassword1.getText().equals(inPassword2.getText());
                // The checks run in the order filled, match, policy, and the message names the
                // first one that fails. For example, "abc" against "abd" fails on match, and the
                // policy is not consulted.
                if (isValid) {
                    isValid = passwordsMatch;
                    if (isValid) {
                        if (recoveryContext.getPasswordPolicy() != null) {
                            isValid = recoveryContext.getPasswordPolicy().isPasswordOk(inPassword1.getText(), recoveryContext.getUserName());
                            policyMet = isValid;
                        }
                        // Without a policy, isValid is still true at this point, so the message
                        // stays empty.
                        if (!isValid) {
                            message = "!!Das Passwort erfüllt nicht die entsprechende Kennwortrichtlinie";
                        }
                    } else {
                        message = "!!Die Wiederholung muss mit dem neuen Passwort übereinstimmen";
                    }
                } else {
                    message = "!!Bitte geben Sie ein neues Passwort ein";
                }
                // Both fields get the same error state, whichever rule failed.
                setFieldsInvalid(isValid);
                return new ValidationState(isValid, inComponent, message);
            }
        };
    }

    @Override
    public void onEnter() {
        // The checklist is rebuilt each time the page is entered, so it follows the form's current
        // policy and the current flag values.
        buildPolicyPanel();
    }

    @Override
    public void onLeave() {
        // Passes the untrimmed new password to the form's resetPassword when the page is left.
        recoveryContext.resetPassword(newPasswordField.getText());
    }

    @Override
    public boolean isPageValid() {
        // Revalidating here refreshes the flags and error states before deciding; only an invalid
        // result shows a dialog.
        ValidationState vs = newPasswordField.validateContent();
        if (!vs.isValid()) {
            MessageDialogs.showError(vs.getMessage());
        }
        return vs.isValid();
    }
}
