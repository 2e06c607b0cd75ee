/*
 * Builds the wizard page where the user enters the security token sent by e-mail. buildView places
 * the title at row 0, the notice texts at rows 1 and 2, the token input from row 3 and a help
 * button at row 6. onInitialized attaches a validator that rejects an empty field. isPageValid
 * runs that validator and, only if it passes, asks the form to check the token and marks the field
 * by the result. onEnter can prefill the token from a session attribute.
 */
package de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.pages;

import de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword.ForgottenPasswordForm;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;

public class SecurityTokenPage extends RecoveryPage {

    /**
     * Created once and reused across builds, so entered text survives a rebuild.
     */
    private GuiTextField tokenField;

    public SecurityTokenPage(ForgottenPasswordForm inContext) {
        super("!!Sicherheitstoken", inContext);
    }

    @Override
    protected void buildView() {
        buildTitle();
        buildMessagePanel();
        buildTokenField();
        ThemeManager.getCurrentTheme().applyTheme(this);
    }

    private void buildTokenField() {
        AppContext context = AppContext.getInstance();
        int marginTB = context.getDoubleGridUnit();
        int marginLR = context.getGridUnit();
        // The compact layout uses half a grid unit for the field's first margin; the wide layout
        // uses a double grid unit.
        int fieldHeight = compactLayout ? context.getHalfGridUnit() : marginTB;
        if (tokenField == null) {
            tokenField = new GuiTextField();
        }
        // The compact layout stacks the label (row 3) over the field (row 4) directly in the
        // content panel. The wide layout nests both in one row of a panel at row 3, where the
        // field takes the spare width.
        if (compactLayout) {
            contentPanel.addChildGridBag(new GuiLabel("!!Sicherheitstoken"), 0, 3, 1, 1, 0.0, 0.0, "w", "n", marginTB, marginTB, marginLR, 0);
            contentPanel.addChildGridBag(tokenField, 0, 4, 1, 1, 0.0, 0.0, "w", "h", fieldHeight, marginLR, marginLR, marginLR);
        } else {
            GuiPanel tokenPanel = new GuiPanel(new LayoutGridBag());
            tokenPanel.addChildGridBag(new GuiLabel("!!Sicherheitstoken"), 0, 1, 1, 1, 0.0, 0.0, "w", "n", marginTB, marginTB, marginLR, 0);
            tokenPanel.addChildGridBag(tokenField, 1, 1, 1, 1, 1.0, 0.0, "w", "h", fieldHeight, marginLR, marginLR, marginLR);
            contentPanel.addChildGridBag(tokenPanel, 0, 3, 1, 1, 1.0, 0.0, "w", "h", fieldHeight, marginLR, marginLR, marginLR);
        }
    }

    private void buildMessagePanel() {
        AppContext context = AppContext.getInstance();
        int marginTB = context.getDoubleGridUnit();
        int marginLR = context.getGridUnit();
        // The centred label serves the wide layout. The compact layout replaces it with a wrapped,
        // read-only, borderless text area that holds the same text, translated first.
        AbstractGuiControl label = new GuiLabel("!!Ein Sicherheitstoken wurde Ihnen per E-Mail zugesendet, falls ein Benutzerkonto zu Ihrer Eingabe ermittelt werden konnte.", GuiLabel.HorizontalAlignment.CENTER);
        if (compactLayout) {
            GuiTextArea multiLineMessage = new GuiTextArea(Translator.translate2("!!Ein Sicherheitstoken wurde Ihnen per E-Mail zugesendet, falls ein Benutzerkonto zu Ihrer Eingabe ermittelt werden konnte."));
            multiLineMessage.setEditable6(false);
            multiLineMessage.setBorderWidth(0);
            multiLineMessage.setForegroundColor(DesignColor.textAreaEnabledForeground);
            multiLineMessage.setLineWrap2(true);
            label = multiLineMessage;
            // Caps the content at the screen width minus twice the double grid unit, e.g. 400 - 2 *
            // 16 = 368.
            contentPanel.setMaximumWidth(BrowserInfo.currentInstance().getScreenSize().getWidth() - AppContext.getInstance().getDoubleGridUnit() * 2);
        }
        contentPanel.addChildGridBag(label, 0, 1, 1, 1, 0.0, 0.0, "w", "h", marginTB, marginTB, 0, marginLR);
        contentPanel.addChildGridBag(new GuiLabel("!!Dieser Token ist 24 Stunden gültig.", GuiLabel.HorizontalAlignment.CENTER), 0, 2, 1, 1, 0.0, 0.0, "w", "h", marginTB, marginTB, marginTB, marginLR);

        GuiButton helpButton = createHelpButton();
        // Row 6 keeps the button below rows 3 and 4, which hold the token input, and anchors it to
        // the east.
        contentPanel.addChildGridBag(helpButton, 0, 6, 1, 1, 0.0, 0.0, "e", "n", marginTB, marginTB, marginTB, marginLR);
    }

    private GuiButton createHelpButton() {
        // An icon-only button that shows the same text as its tooltip and, on click, in a message
        // dialog. Transparent colours and a 25-pixel width cap keep it icon-sized.
        GuiButton btnHelp = new GuiButton("", DesignImage.Help16.resolveIcon(), DesignImage.Help16.resolveIcon());
        btnHelp.setTooltip("!!Falls Sie keine E-Mail erhalten haben, wenden Sie sich an den Administrator.");
        btnHelp.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                MessageDialogs.showMessage("!!Falls Sie keine E-Mail erhalten haben, wenden Sie sich an den Administrator.");
            }
        });
        btnHelp.setBackgroundColor(DesignColor.transparent);
        btnHelp.setBorderColor2(DesignColor.transparent);
        btnHelp.setMaximumWidth(25);
        return btnHelp;
    }

    private void buildTitle() {
        GuiLabel title = new GuiLabel("!!Sicherheitstoken eingeben", GuiLabel.HorizontalAlignment.CENTER);
        title.assignThemeStyles(ThemeKey.dialogTitle);
        int gridWidth = 2;
        if (compactLayout) {
            gridWidth = 1;
        }
        AppContext context = AppContext.getInstance();
        int marginTB = context.getDoubleGridUnit();
        int marginLR = context.getGridUnit();
        contentPanel.addChildGridBag(title, 0, 0, gridWidth, 1, 1.0, 0.0, "w", "h", marginTB, marginLR, marginTB, marginLR);
    }

    @Override
    public void onInitialized() {
        // Only completely empty text fails. Whitespace-only text passes this check and goes on to
        // the form's token check.
        tokenField.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl inComponent) {
                ValidationState vs;
                if (tokenField.getText().isEmpty()) {
                    vs = new ValidationState(false, tokenField, "!!Bitte tragen Sie ein gültiges Sicherheitstoken ein");
                } else {
                    vs = new ValidationState(true);
                }
                tokenField.setErrorState(vs.isInvalid());
                return vs;
            }
        });
    }

    private boolean validateToken() {
        // Shows the validator's message in an error dialog when the field is empty.
        ValidationState vs = tokenField.validateContent();
        if (!vs.isValid()) {
            MessageDialogs.showError(vs.getMessage());
        }
        return vs.isValid();
    }

    @Override
    public boolean isPageValid() {
        // The form's checkToken runs only after the empty check passes, and its result alone sets
        // the field's error state and the page result.
        if (validateToken()) {
            boolean isTokenValid = recoveryContext.checkToken(tokenField.getText());
            tokenField.setErrorState(!isTokenValid);
            return isTokenValid;
        }
        return false;
    }

    @Override
    public void onEnter() {
        // In test mode the token is prefilled from the session
        if (AppSettings.qfTestEnabled && recoveryContext.isActive()) {
            // The attribute is cast to String, so when present it must hold a String; an absent
            // attribute leaves the field unchanged.
            Object token = Session2.getCurrent().getAttribute("qftToken");
            if (token != null) {
                tokenField.setText((String)token);
            }
        }
    }
}
