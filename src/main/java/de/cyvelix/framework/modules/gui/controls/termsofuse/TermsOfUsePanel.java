package de.cyvelix.framework.modules.gui.controls.termsofuse;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.system.SystemPanelStyles;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tos.TermsOfServiceTextPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tos.TosPanelSources;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSMode;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSSettings;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.design.startbanner.StartBanner;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;

import java.awt.Color;

/**
 * Widget displaying the current terms of use.
 */
public class TermsOfUsePanel {

    /**
     * Read from the config in loadTerms unless readOnly; the setters below do not rebuild the
     * panel.
     */
    private boolean active;
    private boolean mandatory;
    private boolean cookieEnabled;
    private boolean accepted = false;
    private boolean cookieChecked = false;
    private boolean acceptedByCookie = false;
    /**
     * When true, no config is read, no panel is built and cookie acceptance is never reported.
     */
    private boolean readOnly = false;
    private CheckBox acceptBox;
    protected ToSMode mode;
    protected ToSSettings termsData;
    protected String path;
    protected ConfigBase config;
    protected String language;
    private TosPanelSources panelFactory;
    protected TransparentPanel rootPanel;

    protected TermsOfUsePanel() {

    }

    /**
     * Standard constructor.
     *
     * @param mode Mode to use for ToS.
     * @param config Config to load ToS from.
     * @param path Path to ToS object inside config.
     * @param startLang Language to use in this panel.
     * @param panelFactory Source of the styles used for the panel.
     */
    public TermsOfUsePanel(ToSMode mode, ConfigBase config, String path, String startLang, TosPanelSources panelFactory) {
        this(mode, config, path, startLang, panelFactory, false);
    }

    public TermsOfUsePanel(ToSMode mode, ConfigBase config, String path, String startLang, TosPanelSources panelFactory,
                           boolean readOnly) {
        // rootPanel must exist before the listener below is added and before buildPanel fills it.
        initRootPanel(null);
        this.readOnly = readOnly;
        this.termsData = new ToSSettings();
        this.mode = mode;
        this.config = config;
        this.path = path;
        this.language = startLang;
        this.panelFactory = panelFactory;
        this.rootPanel.addEventListener(new BaseEventListener("translationChangedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Language codes are kept upper case throughout this class.
                changeLanguage(Translator.getCurrentLanguage().toUpperCase());
            }
        });

        // Runs last because it reads config, path and mode.
        loadTerms();
    }

    private void loadTerms() {
        if (!readOnly) {
            termsData.read(config, path);

            active = termsData.isActive();
            mandatory = termsData.isMandatory();
            cookieEnabled = termsData.isCookieEnabled();

            buildPanel();
        }
    }

    /**
     * Creates and populates the {@link GuiPanel} for the current Terms of Use.
     */
    public void buildPanel() {
        // Rebuilt from scratch each time; when inactive the root panel stays empty.
        rootPanel.removeAllChildren();
        if (active) {
            // get the terms of use content
            String currentContent = termsData.getTexts().getText(language);
            // An empty text counts as missing; getText must not return null here.
            if (currentContent.equals("")) {
                // no text for this language: fall back to the fallback language or English
                Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, new Exception("Failed to load configuration for terms of use for language " + language));
                // The fallback replaces the language field itself, so later lookups and link paths
                // use it too. A second empty text is shown as is.
                String fallbackLang = Translator.getInstance().getFallbackLanguage();
                if (fallbackLang == null) {
                    language = Language.EN.getCode();
                } else {
                    language = fallbackLang.toUpperCase();
                }
                currentContent = termsData.getTexts().getText(language);
            }

            // build the basic panel
            GuiPanel outerPnl = new GuiPanel();
            outerPnl.setLayout(new LayoutGridBag());

            // title
            if (mode == ToSMode.ORDER) {
                GuiLabel titleLbl = new GuiLabel(termsData.getTitles().getText(language));
                titleLbl.setForegroundColor(getTextStyle());
                outerPnl.addWithGridSpec(titleLbl, 0, 0, 2, 1, 1, 0, "w", "n", 4, 4, 4, 0);
            }

            // text
            acceptedByCookie = termsData.termsOfUseAcceptedByCookie(mode);
            // The text panel gets the dialog flag only when acceptance is mandatory, cookies are
            // enabled, no cookie acceptance exists yet and the terms were changed.
            boolean dialog = mandatory && cookieEnabled && !acceptedByCookie && termsData.isWasChanged();
            TermsOfServiceTextPanel termsOfUsePnl = new TermsOfServiceTextPanel(config, path + "/" + language + "/links", currentContent, dialog, getTextStyle(), getLinkStyle(), termsData.getLinkDisplayStyle());
            termsOfUsePnl.setBackgroundColor(DesignColor.transparent);
            for (AbstractGuiControl currentControl : termsOfUsePnl.getChildren()) {
                currentControl.setForegroundColor(getTextStyle());
            }

            // acceptance
            if (mandatory && (!acceptedByCookie || !cookieEnabled)) {
                acceptBox = new CheckBox();
                acceptBox.setName("acceptCheckbox");
                // Restores the earlier choice when the panel is rebuilt, e.g. after a language
                // change.
                acceptBox.setSelected4(accepted);
                acceptBox.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        accepted = acceptBox.isSelected();
                    }
                });
                acceptBox.setBackgroundColor(DesignColor.transparent);
                outerPnl.addWithGridSpec(acceptBox, 0, 1, 1, 1, 0, 0, "w", "n", 4, 4, 4, 0);

                outerPnl.addWithGridSpec(termsOfUsePnl, 1, 1, 1, 1, 100, 0, "c", "h", 4, 0, 4, 4);

                GuiPanel deadSpace = new GuiPanel();
                deadSpace.setBackgroundColor(DesignColor.transparent);
                outerPnl.addWithGridSpec(deadSpace, 2, 1, 1, 2, 0, 0, "e", "h", 0, 0, 0, 0);

                if (cookieEnabled) {
                    CheckBox cookieCheckbox = new CheckBox();
                    cookieCheckbox.setName("cookieCheckbox");
                    cookieCheckbox.setSelected4(cookieChecked);
                    cookieCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            cookieChecked = cookieCheckbox.isSelected();
                        }
                    });
                    cookieCheckbox.setBackgroundColor(DesignColor.transparent);
                    outerPnl.addWithGridSpec(cookieCheckbox, 0, 3, 1, 1, 0, 0, "w", "n", 0, 4, 4, 4);
                    GuiLabel cookieLbl = new GuiLabel("!!An meine Entscheidung erinnern (1 Jahr)");
                    cookieLbl.setForegroundColor(getTextStyle());
                    outerPnl.addWithGridSpec(cookieLbl, 1, 3, 1, 1, 0, 0, "c", "h", 0, 0, 4, 4);
                }

                outerPnl.setBackgroundColor(getButtonStyle());
                outerPnl.setBorder2(1, getFooterStyle().resolveColor());

                // Only applied when the layout holds exactly two values: font size, then font
                // style index.
                int[] termsLayout = PluginRegistry.getToSValues(mode);
                if (termsLayout != null) {
                    if (termsLayout.length == 2) {
                        applyStyle(termsOfUsePnl, termsLayout[0], DWFontStyle.fromIndex(termsLayout[1]), null, null);
                    }
                }

                rootPanel.addWithGridSpec(outerPnl, 0, 10, 1, 1, 1, 0, "w", "b", 0, 0, 0, 0);
            } else {
                // no accept-checkbox shown: with cookies enabled the terms count as accepted
                if (cookieEnabled) {
                    // Reaching here with cookies enabled means the cookie already records
                    // acceptance.
                    accepted = true;
                }
                outerPnl.setBorder2(1, getLabelStyle().resolveColor());
                outerPnl.setBackgroundColor(getHeaderStyle());
                outerPnl.addWithGridSpec(termsOfUsePnl, 0, 1, 2, 1, 100, 0, "c", "h", 4, 0, 4, 4);
                rootPanel.addWithGridSpec(outerPnl, 0, 10, 1, 1, 1, 0, "c", "b", 0, 0, 0, 0);
            }
        }
    }

    /**
     * Applies font size, font style and colors to the control and all its descendants.
     *
     * @param control    The control.
     * @param fontSize   The font size.
     * @param style      The font style to use.
     * @param foreground The foreground color to use. If null, then the old color is used.
     * @param background The background color to use. If null, then the old color is used.
     */
    private void applyStyle(AbstractGuiControl control, int fontSize, DWFontStyle style, Color foreground, Color background) {
        control.setFontSize(fontSize);
        control.setFontStyle(style);
        if (foreground != null) {
            control.setForegroundColor(foreground);
        }
        if (background != null) {
            control.setBackgroundColor(background);
        }
        for (AbstractGuiControl currentLabel : control.getChildren()) {
            applyStyle(currentLabel, fontSize, style, foreground, background);
        }
    }

    /**
     * Shows the start-up banner containing the terms of use.
     *
     * @param config A config containing language labels and terms of use content.
     */
    public static void showStartBanner(ConfigBase config) {
        String startLang = Translator.getCurrentLanguage().toUpperCase();

        // Start banner terms are read from this fixed config path in session start mode.
        TermsOfUsePanel todPanel = new TermsOfUsePanel(ToSMode.SESSIONSTART, config, "dwsettings/system/startBanner", startLang, new SystemPanelStyles());
        todPanel.showCookieDialog();
    }

    /**
     * Shows the banner only when the terms are active and acceptance is not yet satisfied.
     */
    private void showCookieDialog() {
        if (!isActive()) {
            return;
        }

        if (isAcceptanceSatisfied()) {
            return;
        }

        // Mandatory is already true here, since isAcceptanceSatisfied returned false.
        boolean dialog = cookieEnabled && termsData.isWasChanged();
        String currentContent = termsData.getTexts().getText(language);
        TermsOfServiceTextPanel termsOfUsePnl = new TermsOfServiceTextPanel(config, path + "/" + language + "/links", currentContent, dialog, getTextStyle(), getLinkStyle(), termsData.getLinkDisplayStyle());
        termsOfUsePnl.setBackgroundColor(getButtonStyle());

        AbstractGuiControl mainPanel = null;
        // Any failure finding the main window is ignored; the opened event is then not fired.
        try {
            mainPanel = Session2.getCurrent().getMainWindow();
        } catch (Throwable e) {

        }
        // display the banner
        StartBanner banner = new StartBanner(termsOfUsePnl, "!!Meine Entscheidung merken (1 Jahr)", "!!OK", termsData.isCookieEnabled());
        banner.close();
        Thread bannerThread = Thread.currentThread();
        // An interrupted thread leaves the cookie and the opened event untouched.
        if (bannerThread.isInterrupted()) { // stop if the waiting thread was interrupted
            return;
        }

        // Remembering stores an acceptance cookie; otherwise an old cookie is deleted when cookies
        // are enabled.
        if (banner.isRememberChecked()) {
            setAcceptCookie();
        } else {
            if (termsData.isCookieEnabled()) {
                deleteCookie();
            }
        }
        if (mainPanel != null) {
            // Fired only after the banner has been handled.
            mainPanel.fireOpenedEvent();
        }
    }

    /**
     * True when the terms are inactive or optional, explicitly accepted, or accepted by cookie
     * with cookies enabled.
     */
    public boolean isAcceptanceSatisfied() {
        if (!active || !mandatory) { // Terms of Use inactive or not necessary
            return true;
        }

        if (accepted || (isAcceptedByCookie() && cookieEnabled)) { // User mit ToU einverstanden
            return true;
        }

        return false;
    }

    /**
     * Change the language of the displayed content
     *
     * @param language The desired language.
     */
    public void changeLanguage(String language) {
        this.language = language;
        // buildPanel may replace the given language with a fallback when no text exists for it.
        buildPanel();
    }

    /**
     * Provides access to the correct {@link DesignColor}.
     *
     * @return The correct {@link DesignColor}.
     */
    private DesignColor getTextStyle() {
        return this.panelFactory.getTranslationContext();
    }

    /**
     * Provides access to the correct {@link DesignColor}.
     *
     * @return The correct {@link DesignColor}.
     */
    private DesignColor getButtonStyle() {
        return this.panelFactory.getLayoutContext();
    }

    /**
     * Provides access to the correct {@link DesignColor}.
     *
     * @return The correct {@link DesignColor}.
     */
    private DesignColor getHeaderStyle() {
        return this.panelFactory.getDisplayContext();
    }

    /**
     * Provides access to the correct {@link DesignColor}.
     *
     * @return The correct {@link DesignColor}.
     */
    private DesignColor getFooterStyle() {
        return this.panelFactory.getStyleContext();
    }

    /**
     * Provides access to the correct {@link DesignColor}.
     *
     * @return The correct {@link DesignColor}.
     */
    private DesignColor getLabelStyle() {
        return this.panelFactory.getColorContext();
    }

    /**
     * Provides access to the correct {@link DesignColor}.
     *
     * @return The correct {@link DesignColor}.
     */
    private DesignColor getLinkStyle() {
        return this.panelFactory.getPreviewContext();
    }

    /**
     * Sets whether cookies are used to remember the acceptance.
     *
     * @param cookieEnabled Whether using cookies to track acceptance.
     */
    public void setCookieEnabled(boolean cookieEnabled) {
        this.cookieEnabled = cookieEnabled;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAcceptedByCookie() {
        // readOnly panels never consult the cookie.
        if (readOnly) {
            return false;
        }
        return termsData.termsOfUseAcceptedByCookie(mode);
    }

    public void setAcceptCookie() {
        termsData.setTermsOfUseAcceptCookie(mode);
    }

    public void deleteCookie() {
        termsData.deleteOldCookie(mode);
    }

    public AbstractGuiControl getRootPanel() {
        return rootPanel;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public ToSSettings getTermsData() {
        return termsData;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    protected void initRootPanel(Translator translation) {
        rootPanel = new TransparentPanel(translation);
        // Layout sizes are given for a design resolution of 96; TransparentPanel enables scaling
        // for resolution.
        rootPanel.setDesignResolution(96);
    }

    private class TransparentPanel extends GuiPanel {

        /**
         * The translator is null when created by the public constructors.
         */
        private TransparentPanel(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            setBackgroundColor(new NamedColor("clTransparent"));
            setBorderColor(new NamedColor("clTransparent"));
            LayoutGridBag mainLayout = new LayoutGridBag();
            setLayout(mainLayout);
        }

    }
}
