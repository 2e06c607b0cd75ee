/*
 * Builds the concrete login screen, a bordered panel with an optional logo on top, the username,
 * password, stay-logged-in and terms-of-use rows in the middle, and action buttons at the bottom.
 * The constructor first creates the layout, then runs buildLoginView, whose steps fill and style
 * it. Those steps draw on configuration switches, the autologin setting, terms-of-service
 * settings, plugin-supplied buttons and the session's start parameters. The two text fields are
 * also the inputs the base class reads in doLogin, and Enter in either field or in the checkbox
 * starts a login just like the Login button. All actions live in the bottom panel, so no footer
 * buttons are handed to the dialog framework.
 */
package de.cyvelix.framework.combimodules.useradmin.login.dialog;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinConfig;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinSetting;
import de.cyvelix.framework.combimodules.useradmin.login.callback.LoginCallback;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSMode;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.viewer.TextViewerItem;
import de.cyvelix.framework.modules.gui.controls.legal.termsofuse.TermsOfUsePanel;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.checkbox.RCheckbox;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;

import java.util.Collections;
import java.util.List;

/**
 * Panel to display login dialog
 */
public class LoginPanel<T extends LoginCallback> extends ResponsiveLoginDialog<T> {

    /**
     * Source of the switches for the stay-logged-in checkbox and the forgotten-password button;
     * both default to off.
     */
    private ConfigBase config;
    /**
     * Holds every control and must exist before any buildLoginView step runs, since each step
     * reads it.
     */
    protected LoginLayout layout;

    public LoginPanel(T loginModel, ConfigBase config, boolean closable) {
        super(loginModel, closable);
        this.config = config;
        // The layout is built with a null translator.
        createLayout((Translator)null);
        buildLoginView();
    }

    /**
     * The key listener was created in the superclass constructor, so the checkbox and fields can
     * register it here. The theme is applied last, after every control of these steps has been
     * added.
     */
    private void buildLoginView() {
        addStayLoggedInOption();
        setApplicationLogo();
        applyTheme();
        layoutButtons();
        setupTermsOfUse();
        bindKeyListeners();
        applyStyles();
        setPlaceholders();
        fillSavedUserId();
        ThemeManager.getCurrentTheme().applyTo(getContentControl());
    }

    private void addStayLoggedInOption() {
        // With userAdmin/settings/loginByCookie false, stayLoggedInBox stays null, the
        // stay-logged-in row stays empty and doLogin never stores an autologin cookie.
        if (config.getBooleanValue("userAdmin/settings/loginByCookie", false)) {
            layout.stayLoggedInPanel.setPaddingTop(AppContext.getInstance().getTripleGridUnit());
            stayLoggedInBox = new RCheckbox();
            stayLoggedInBox.applyTranslator(layout.getTranslator());
            stayLoggedInBox.setText("!!Angemeldet bleiben");
            // Enter on the checkbox also triggers a login.
            stayLoggedInBox.addEventListener(getKeyListener());
            layout.stayLoggedInPanel.addCenter(stayLoggedInBox);
        }
    }

    /**
     * With a logo the icon panel gets triple-grid-unit padding around it. Without one the panel
     * stays empty and gets grid-unit padding instead.
     */
    private void setApplicationLogo() {
        // The design provider's image is used as the logo; when null the logo created hidden in
        // the layout stays hidden.
        ImageResource2 image = AbstractApplication.getCurrentApplication().getDesignProvider();
        if (image != null) {
            layout.logoImage.setImage(image);
            layout.logoImage.setVisible(true);
            layout.iconPanel.setPaddingAll(AppContext.getInstance().getTripleGridUnit());
        } else {
            layout.iconPanel.setPaddingAll(AppContext.getInstance().getGridUnit());
        }
    }

    private void bindKeyListeners() {
        layout.passwordField.addEventListener(getKeyListener());
        layout.usernameField.addEventListener(getKeyListener());
    }

    /**
     * Setting both the minimum and maximum height to the grid unit fixes the separator's height,
     * replacing the minimum of 4 set in the layout.
     */
    private void applyStyles() {
        layout.setPaddingAll(AppContext.getInstance().getGridUnit());
        layout.centerPanel.setPaddingAll(AppContext.getInstance().getGridUnit());
        layout.passwordLabel.setPaddingTop(AppContext.getInstance().getDoubleGridUnit());
        layout.bottomSeparator.setMinimumHeight(AppContext.getInstance().getGridUnit());
        layout.bottomSeparator.setMaximumHeight(AppContext.getInstance().getGridUnit());
    }

    /**
     * Plugin buttons fill column 1 from row 0 down. The optional forgotten-password button takes
     * the next row across two columns, an optional SAML redirect button goes one row below it, and
     * the Login button always comes last. For example, two plugin buttons with both options on use
     * rows 0 and 1, then 2 for recovery, 3 for redirect and 4 for Login. With no plugins and
     * neither option, Login sits in row 1 and row 0 stays empty.
     */
    private void layoutButtons() {
        int gridUnit = AppContext.getInstance().getGridUnit();
        int yPos = 0;
        for (ActionButton button : PluginRegistry.collectComponentLists()) {
            layout.bottomPanel.addWithGridSpec(button, 1, yPos, 1, 1, 1.0, 0.0, "e", "h", gridUnit, gridUnit, gridUnit, gridUnit);
            yPos++;
        }
        if (config.getBooleanValue("userAdmin/settings/passwordForgottenAvailable", false)) {
            layout.bottomPanel.addWithGridSpec(createForgotPasswordButton(), 1, yPos, 2, 1, 1.0, 0.0, "e", "h", gridUnit, gridUnit, gridUnit, gridUnit);
        }
        // getSetting may return null, and then no redirect button is added.
        AutologinSetting setting = AutologinConfig.getSetting(loginModel.getConfig());
        if (setting != null) {
            if (setting.getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.SAML) && setting.isSamlManualMode()) {
                // The pre-increment moves yPos to the redirect row, so the Login button lands
                // below it.
                layout.bottomPanel.addWithGridSpec(createRedirectButton(setting), 0, ++yPos, 2, 1, 1.0, 0.0, "c", "h", gridUnit, gridUnit, gridUnit, gridUnit);
            }
        }
        layout.bottomPanel.addWithGridSpec(createLoginButton(), 0, yPos + 1, 2, 1, 1.0, 0.0, "c", "h", gridUnit, gridUnit, gridUnit, gridUnit);
    }

    private void setupTermsOfUse() {
        ToSSettings tosSettings = UserAdminDatabase2.getInstance().getTermsOfService();
        // The panel is created whenever the terms are active but added to the layout only if they
        // were not already accepted through a cookie; either way it stays in termsOfUseControl for
        // checkTermsOfUse.
        if (tosSettings != null && tosSettings.isActive()) {
            termsOfUseControl = new TermsOfUsePanel(tosSettings, ToSMode.LOGIN);
            if (!(termsOfUseControl.isCookieEnabled() && termsOfUseControl.wasAcceptedByCookie())) {
                layout.tosPanel.addCenter(termsOfUseControl);
            }
        }
    }

    private void setPlaceholders() {
        getUsernameTextField().setPlaceHolderText("!!Benutzername eingeben");
        getPasswordTextField().setPlaceHolderText("!!Passwort eingeben");
    }

    private void fillSavedUserId() {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            // Pre-fills the username from the userId start parameter, or with an empty string if
            // absent; without a current session the field is left untouched.
            String userId = session.getStartParameters().getParameter("userId", "");
            layout.usernameField.setText(userId);
        }
    }

    private GuiButton createForgotPasswordButton() {

        ActionItem actionItem =
                new ActionItem("forgotPasswordAlias",
                               new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand() {

                                   @Override
                                   public void execute(ResponsiveItem responsiveItem, ControlEvent event) {
                                       // After password recovery starts, the username field gets
                                       // focus again.
                                       startPasswordRecovery();
                                       resetUsernameField();
                                   }

                                   @Override
                                   public String getText() {
                                       return "!!Passwort vergessen?";
                                   }

                               });

        ActionButton button = new ActionButton(actionItem);
        button.assignThemeStyles(ThemeKey.subtleButton);
        return button;
    }

    private void applyTheme() {
        getPasswordTextField().addThemeStyles(ThemeKey.textEditControl);
        getUsernameTextField().addThemeStyles(ThemeKey.textEditControl);
        layout.passwordLabel.addThemeStyles(ThemeKey.editControlDescription);
        layout.usernameLabel.addThemeStyles(ThemeKey.editControlDescription);
    }

    /**
     * These getters can be overridden. setPlaceholders, applyTheme and the input getters go
     * through them, while bindKeyListeners and fillSavedUserId use the layout fields directly.
     */
    protected GuiTextField getUsernameTextField() {
        return layout.usernameField;
    }

    protected GuiTextField getPasswordTextField() {
        return layout.passwordField;
    }

    /**
     * An empty list, because Login and the other actions sit in the layout's bottom panel instead.
     */
    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow ownerWindow) {
        return Collections.emptyList();
    }

    /**
     * Content control and root panel are the same LoginLayout, so close and the redirect button
     * find the owner window through it.
     */
    @Override
    public GuiPanel getContentControl() {
        return layout;
    }

    @Override
    public GuiPanel getRootPanel() {
        return layout;
    }

    /**
     * Layout for login panel
     */
    private class LoginLayout extends GuiPanel {
        /**
         * Holds only the logo; setApplicationLogo chooses its padding.
         */
        private GuiPanel iconPanel;
        private GuiImage logoImage;
        private GuiPanel centerPanel;
        private GuiLabel usernameLabel;
        private GuiTextField usernameField;
        private GuiLabel passwordLabel;
        private GuiTextField passwordField;
        private GuiPanel stayLoggedInPanel;
        private GuiPanel bottomSeparator;
        /**
         * Receives the terms-of-use panel when it must be shown.
         */
        private GuiPanel tosPanel;
        /**
         * Filled by layoutButtons with plugin, recovery, redirect and Login buttons.
         */
        private GuiPanel bottomPanel;

        /**
         * Border layout with the icon panel in the north, the form panel in the center slot and
         * the button panel in the south. The fields are private but filled and styled by the
         * enclosing LoginPanel.
         */
        private LoginLayout(final Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            setBackgroundColor(new NamedColor("clTransparent"));
            this.setLayout(new LayoutBorder());

            this.iconPanel = new GuiPanel();
            this.iconPanel.setName("panelIcon");
            this.iconPanel.setDesignResolution(96);
            this.iconPanel.applyTranslator(translator);
            this.iconPanel.setScaleForResolution(true);
            this.iconPanel.setMinimumWidth(10);
            this.iconPanel.setMinimumHeight(10);
            this.iconPanel.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutGridBag iconPanelLayoutGB = new LayoutGridBag();
            this.iconPanel.setLayout(iconPanelLayoutGB);

            this.logoImage = new GuiImage();
            this.logoImage.setName("applicationLogo");
            this.logoImage.setDesignResolution(96);
            this.logoImage.applyTranslator(translator);
            this.logoImage.setScaleForResolution(true);
            this.logoImage.setMinimumWidth(10);
            this.logoImage.setMinimumHeight(10);
            // Stays hidden unless setApplicationLogo finds an image, so without one the icon panel
            // is empty.
            this.logoImage.setVisible(false);
            GridBagConstraintsData logoImageCons = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            this.logoImage.setConstraints(logoImageCons);
            this.iconPanel.addChild2(this.logoImage);

            BorderConstraints iconPanelCons = new BorderConstraints();
            iconPanelCons.setPosition("north");
            this.iconPanel.setConstraints(iconPanelCons);
            this.addChild2(this.iconPanel);

            // Stacks the form in grid rows 0 to 5 and 8: username label and field, password label
            // and field, stay-logged-in panel, terms-of-use panel, then the separator.
            this.centerPanel = new GuiPanel();
            this.centerPanel.setName("panelCenter");
            this.centerPanel.setDesignResolution(96);
            this.centerPanel.applyTranslator(translator);
            this.centerPanel.setScaleForResolution(true);
            this.centerPanel.setMinimumWidth(10);
            this.centerPanel.setMinimumHeight(10);
            this.centerPanel.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutGridBag centerPanelLayoutGB = new LayoutGridBag();
            centerPanelLayoutGB.setCentered(false);
            this.centerPanel.setLayout(centerPanelLayoutGB);

            this.usernameLabel = new GuiLabel();
            this.usernameLabel.setName("usernameLabel");
            this.usernameLabel.setDesignResolution(96);
            this.usernameLabel.applyTranslator(translator);
            this.usernameLabel.setScaleForResolution(true);
            this.usernameLabel.setFontStyle(DWFontStyle.BOLD);
            this.usernameLabel.setText("!!Benutzername");
            GridBagConstraintsData usernameLabelCons = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "w", "n", 0, 0, 0, 0);
            this.usernameLabel.setConstraints(usernameLabelCons);
            this.centerPanel.addChild2(this.usernameLabel);

            this.usernameField = new GuiTextField();
            this.usernameField.setName("usernameTextField");
            this.usernameField.setDesignResolution(96);
            this.usernameField.applyTranslator(translator);
            this.usernameField.setScaleForResolution(true);
            this.usernameField.setMinimumWidth(200);
            GridBagConstraintsData usernameFieldCons = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "w", "h", 0, 0, 0, 0);
            this.usernameField.setConstraints(usernameFieldCons);
            this.centerPanel.addChild2(this.usernameField);

            this.passwordLabel = new GuiLabel();
            this.passwordLabel.setName("passwordLabel");
            this.passwordLabel.setDesignResolution(96);
            this.passwordLabel.applyTranslator(translator);
            this.passwordLabel.setScaleForResolution(true);
            this.passwordLabel.setFontStyle(DWFontStyle.BOLD);
            this.passwordLabel.setText("!!Passwort");
            GridBagConstraintsData passwordLabelCons = new GridBagConstraintsData(0, 2, 1, 1, 100.0, 0.0, "w", "n", 0, 0, 0, 0);
            this.passwordLabel.setConstraints(passwordLabelCons);
            this.centerPanel.addChild2(this.passwordLabel);

            this.passwordField = new GuiTextField();
            this.passwordField.setName("passwordTextField");
            this.passwordField.setDesignResolution(96);
            this.passwordField.applyTranslator(translator);
            this.passwordField.setScaleForResolution(true);
            this.passwordField.setMinimumWidth(200);
            // Masks the typed password.
            this.passwordField.setInputType(GuiTextField.InputType.PASSWORD);
            GridBagConstraintsData passwordFieldCons = new GridBagConstraintsData(0, 3, 1, 1, 100.0, 0.0, "w", "h", 0, 0, 0, 0);
            this.passwordField.setConstraints(passwordFieldCons);
            this.centerPanel.addChild2(this.passwordField);

            this.stayLoggedInPanel = new GuiPanel();
            this.stayLoggedInPanel.setName("panelStayLoginControl");
            this.stayLoggedInPanel.setDesignResolution(96);
            this.stayLoggedInPanel.applyTranslator(translator);
            this.stayLoggedInPanel.setScaleForResolution(true);
            this.stayLoggedInPanel.setMinimumWidth(10);
            this.stayLoggedInPanel.setMinimumHeight(10);
            this.stayLoggedInPanel.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutBorder stayLoggedInPanelLayoutB = new LayoutBorder();
            this.stayLoggedInPanel.setLayout(stayLoggedInPanelLayoutB);
            // Row 4 with zero weight; it stays empty unless the stay-logged-in option is enabled.
            GridBagConstraintsData stayLoggedInPanelCons = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            this.stayLoggedInPanel.setConstraints(stayLoggedInPanelCons);
            this.centerPanel.addChild2(this.stayLoggedInPanel);

            this.bottomSeparator = new GuiPanel();
            this.bottomSeparator.setName("panelBottomSeparator");
            this.bottomSeparator.setDesignResolution(96);
            this.bottomSeparator.applyTranslator(translator);
            this.bottomSeparator.setScaleForResolution(true);
            // This minimum is overridden by applyStyles, which pins the height to the grid unit.
            this.bottomSeparator.setMinimumHeight(4);
            this.bottomSeparator.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutBorder bottomSeparatorLayoutB = new LayoutBorder();
            this.bottomSeparator.setLayout(bottomSeparatorLayoutB);
            // Row 8 places the separator after the terms-of-use row 5; rows 6 and 7 hold nothing.
            GridBagConstraintsData bottomSeparatorCons = new GridBagConstraintsData(0, 8, 1, 1, 100.0, 0.0, "w", "h", 0, 0, 0, 0);
            this.bottomSeparator.setConstraints(bottomSeparatorCons);
            this.centerPanel.addChild2(this.bottomSeparator);

            this.tosPanel = new GuiPanel();
            this.tosPanel.setName("panelToS");
            this.tosPanel.setDesignResolution(96);
            this.tosPanel.applyTranslator(translator);
            this.tosPanel.setScaleForResolution(true);
            this.tosPanel.setMinimumWidth(10);
            this.tosPanel.setMinimumHeight(10);
            LayoutBorder tosPanelLayoutB = new LayoutBorder();
            this.tosPanel.setLayout(tosPanelLayoutB);
            GridBagConstraintsData tosPanelCons = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0, "c", "b", 0, 0, 0, 0);
            this.tosPanel.setConstraints(tosPanelCons);
            this.centerPanel.addChild2(this.tosPanel);

            // Unlike the icon and bottom panels, this one gets no position.
            BorderConstraints centerPanelCons = new BorderConstraints();
            this.centerPanel.setConstraints(centerPanelCons);
            this.addChild2(this.centerPanel);

            this.bottomPanel = new GuiPanel();
            this.bottomPanel.setName("panelBottom");
            this.bottomPanel.setDesignResolution(96);
            this.bottomPanel.applyTranslator(translator);
            this.bottomPanel.setScaleForResolution(true);
            this.bottomPanel.setMinimumWidth(10);
            this.bottomPanel.setMinimumHeight(10);
            this.bottomPanel.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutGridBag bottomPanelLayoutGB = new LayoutGridBag();
            this.bottomPanel.setLayout(bottomPanelLayoutGB);
            BorderConstraints bottomPanelCons = new BorderConstraints();
            bottomPanelCons.setPosition("south");
            this.bottomPanel.setConstraints(bottomPanelCons);
            this.addChild2(this.bottomPanel);
        }
    }

    /**
     * Called from the constructor before buildLoginView, so an override must still assign layout.
     */
    protected void createLayout(Translator translator) {
        this.layout = new LoginLayout(translator);
        this.layout.setDesignResolution(96);
    }

    /**
     * The password text field is the input that doLogin reads the password from.
     */
    @Override
    protected TextViewerItem getPasswordInput() {
        return getPasswordTextField();
    }

    @Override
    protected TextViewerItem getUsernameInput() {
        return getUsernameTextField();
    }

}
