/*
 * Builds the first page of the forgotten-password flow, which asks for a user name or the e-mail
 * address stored in the profile. buildView places a title, a hint and the labelled text field on
 * contentPanel, then lets plugins decorate the page before the theme is applied. onInitialized
 * attaches a validator to the field, and isPageValid runs it together with any plugin-contributed
 * controls. onLeave hands the entered text to recoveryContext so it can find the user and start
 * the reset. onInitialized must run after buildView, because the field only exists once
 * addUserNameField has run.
 */
package de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.pages;

import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.ForgottenPasswordForm;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerToggle;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.plugins.PluginRegistry;

import java.util.List;

public class UserNamePage extends RecoveryPage {

    /**
     * Created lazily in addUserNameField, so a repeated buildView reuses the same instance and its
     * contents.
     */
    private GuiTextField userNameField;

    public UserNamePage(ForgottenPasswordForm passwordForm) {
        super("!!Benutzername", passwordForm);
    }

    @Override
    protected void buildView() {
        addTitleLabel();
        addHintLabel();
        addUserNameField();

        // Decoration runs before applyTheme so that the theme pass also covers whatever the
        // plugins add to the page.
        PluginRegistry.decorateControl(this);
        ThemeManager.getInstance().applyTheme(this);
    }

    private void addTitleLabel() {
        final int spacingLarge = AppContext.getInstance().getLargePadding();
        // In the compact layout everything sits in one column, so the title spans 1 cell.
        // Otherwise it spans both the label column and the field column (2).
        final int gridSpanX = compactLayout ? 1 : 2;

        GuiLabel titleLabel = new GuiLabel("!!Benutzernamen eingeben", GuiLabel.HorizontalAlignment.CENTER);
        titleLabel.assignThemeStyles(ThemeKey.dialogTitle);
        contentPanel.addWithGridSpec(titleLabel, 0, 0, gridSpanX, 1, 1.0, 0.0, "nw", "h", spacingLarge, spacingLarge, spacingLarge, spacingLarge);
    }

    private void addHintLabel() {
        final GuiLabel label = new GuiLabel("!!Bitte tragen Sie Ihren Benutzernamen oder die im Profil hinterlegte E-Mail-Adresse ein");
        label.setFontStyle(DWFontStyle.ITALIC);
        label.setLineWrap(true);
        final int space = AppContext.getInstance().getSmallPadding();
        final int gridSpanX = compactLayout ? 1 : 2;
        // The hint sits in row 5, between the title in row 0 and the name row in row 10. Only the
        // order of these row indices matters here.
        contentPanel.addWithGridSpec(label, 0, 5, gridSpanX, 1, 1.0, 0.0, "nw", "h", space, space, space, space);
    }

    private void addUserNameField() {
        // Compact layout stacks the field under its label (column 0, row 20). Otherwise the field
        // sits right of the label, in column 1 on the label's row 10.
        final int xPos = compactLayout ? 0 : 1;
        final int yPos = compactLayout ? 20 : 10;
        AppContext appContext = AppContext.getInstance();
        final int space = appContext.getSmallPadding();
        final int bigSpace = appContext.getLargePadding();

        // In compact mode the field directly follows its label, so the smaller spacing is used.
        // Side by side, the field takes bigSpace so it lines up with the label's first inset.
        final int tblSpace = compactLayout ? appContext.getSpacing() : bigSpace;
        contentPanel.addWithGridSpec(new GuiLabel("!!Benutzername"), 0, 10, 1, 1, 0.0, 0.0, "e", "h", bigSpace, space, space, space);

        if (userNameField == null) {
            userNameField = new GuiTextField();
        }
        contentPanel.addWithGridSpec(userNameField, xPos, yPos, 1, 1, 0.0, 0.0, "nw", "h", tblSpace, space, space, space);
    }

    @Override
    public void onInitialized() {
        // The page is invalid only when the text is empty; a value of only spaces passes. The
        // failure message repeats the hint text.
        userNameField.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl caller) {
                ValidationState result;
                if (userNameField.getText().isEmpty()) {
                    result = new ValidationState(false, userNameField, "!!Bitte tragen Sie Ihren Benutzernamen oder die im Profil hinterlegte E-Mail-Adresse ein");
                } else {
                    result = new ValidationState(true);
                }
                return result;
            }
        });
    }

    private boolean validateInputs() {
        // Plugin controls come first and the name field is appended, so plugin checks run and
        // report before the name check. The returned list must accept add, and every control must
        // carry a validator, since getValidator() is dereferenced directly.
        List<AbstractGuiControl> allControls = PluginRegistry.collectControlItems(UserNamePage.this);
        allControls.add(userNameField);
        for (AbstractGuiControl control : allControls) {
            ValidationState validationState = control.getValidator().validate(control);
            // The toggle's error state is set before the validity check, so a valid toggle is
            // cleared. The loop stops at the first invalid control, so controls after it are
            // neither checked nor marked.
            if (control instanceof ViewerToggle) {
                ((ViewerToggle)control).setErrorState(validationState.isInvalid());
            }
            if (!validationState.isValid()) {
                MessageDialogs.showMessage(validationState.getMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isPageValid() {
        // Each failing call also shows a message dialog, so this is not a silent check.
        return validateInputs();
    }

    @Override
    public void onLeave() {
        // The name is stored before findUser so the lookup sees it, and the reset starts only
        // after the lookup.
        recoveryContext.setUserName(userNameField.getText());
        recoveryContext.findUser(this);
        recoveryContext.startPasswordReset();
    }

}
