package de.cyvelix.apps.etk.base.session.startscreen.forms;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.session.startscreen.StartScreenLocalization;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.FrameworkMain;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.file.DWFile;

import java.awt.Color;
import java.util.List;

/**
 * Der Startscreen mit Copyright, Logos usw.
 */
public class StartScreenForm extends StartScreenWindow {
    /**
     * Null until setupView picks either a custom file or the default image. applyLayout and
     * isScreenTooSmall2 dereference it, so they may only run after that choice has been made.
     */
    private ImageResource2 logo;
    private GuiPanel infoPanel;
    private GuiPanel copyrightPanel;
    /**
     * Created by createContent before setupView runs. Its child fields are read and rearranged
     * directly by every other method in this class.
     */
    protected de.cyvelix.apps.etk.base.session.startscreen.forms.StartScreenForm.ContentPanel content;
    /**
     * Zeigt der Startbildschirm die Sprachauswahl (sonst nur den Hinweis zum Fortfahren)?
     */
    private final boolean showLanguageSelection;

    public StartScreenForm(String languageSuffix, StartParameters startParameters, Session2 uiSession,
                           AbstractFormConnector parentForm, boolean showLanguageSelection) {
        // The flag goes to the superclass as well, but it is also kept here because setupView
        // branches on it.
        super(languageSuffix, startParameters, uiSession, parentForm, showLanguageSelection);
        this.showLanguageSelection = showLanguageSelection;
        // ContentPanel is built with a null translator. It must exist before setupView, and it
        // needs mainWindow from the superclass, because the Start button registers itself for
        // focus on that window.
        createContent(null);
        setupView();
    }

    private void setupView() {

        mainWindow.setLayout(new LayoutBorder());
        mainWindow.addCenter(content);
        content.setBorderColor(ViewerStarter.splashScreenBorder.resolveColor());

        addInfoPanels();

        // skipAnimation is inherited. The enter hint is shown only when the animation is not
        // skipped, and the no-selection branch below may hide it again.
        content.enterLabel.setVisible(!skipAnimation);

        // This stays true only when a custom logo file was actually loaded. It is passed on to
        // applyLayout, where it chooses between a full-panel background and a background on the
        // upper panel only.
        boolean useLogoFromUserSettings = true;
        // Prüfen, ob ein Kundenlogo übergeben wurde
        String logoPath = parentForm.getConfig().getString("VIEWER/Logos/Start", "");
        if (!logoPath.isEmpty()) {
            DWFile file = DWFile.fromPath(logoPath);
            // A path that does not name an existing regular file is silently ignored, and the
            // default image is used instead.
            if (file.isFile()) {
                logo = ImageResource2.loadFromFile(file);
                infoPanel.removeFromParent();
                content.enterPanel.removeFromParent();
                copyrightPanel.removeFromParent();
            }
        }
        // This also covers the case where a file existed but loading it left logo null. In that
        // case the flag is reset, so applyLayout treats the image as the default one.
        if (logo == null) { // Kein Kundenlogo: Standardbild verwenden
            logo = Design.getCurrent().getImage(DefaultImages.SPLASH_START);
            useLogoFromUserSettings = false;
        }

        if (J2eeOutput.isJ2eeActive() && EtkPluginApi.isHistoryEnabled()) {
            // The inherited image resize runs only in J2EE output and only when history is
            // enabled.
            resizeSplashImage();
        }

        if (showLanguageSelection) {

            // The boxes are filled before the Start action is bound, so a click always reads an
            // already initialised selection.
            fillLanguageBoxes();
            bindStartAction();
            content.setTooltip("");

        } else {

            // Without language selection, the settings and start panels are removed and the enter
            // hint moves into cell (1,0). Its right inset is the contact panel's preferred width
            // plus 32; a 200-pixel panel, for example, gives a right inset of 232.
            content.infoContainer.removeChild(content.settingsPanel);
            content.infoContainer.removeChild(content.startPanel);
            content.enterPanel.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "n", "n", 8, 16, 0, infoPanel.getPreferredWidth() + 32));
            content.enterPanel.setVisible(true);
            // When history is visible, a click anywhere on the content closes the window through
            // hideWindow(true). Otherwise no click handler is registered, and both the tooltip and
            // the hint are cleared.
            if (EtkPluginApi.isHistoryVisible()) {
                content.addEventListener(new BaseEventListener("mouseClickedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        hideWindow(true);
                    }
                });
            } else {
                content.setTooltip("");
                content.enterLabel.setVisible(false);
            }

            // If the contact panel is not visible, the whole bottom container is hidden, so no
            // empty strip remains under the logo.
            if (!infoPanel.isVisible()) {
                content.infoContainer.setVisible(false);
            }

            mainWindow.setWidth(content.getMinimumWidth());
            mainWindow.setHeight(content.getMinimumHeight());

        }

        // This check depends on the logo size, so it has to run after the logo has been chosen.
        boolean isScreenTooSmall2 = isScreenTooSmall2();
        if (isScreenTooSmall2) {
            adjustLayoutConstraints();
        }
        // The layout is skipped only when history is disabled and the screen is too small. In that
        // case the compact layout from adjustLayoutConstraints stays as it is. In every other case
        // the logo is laid out as a background.
        if (EtkPluginApi.isHistoryEnabled() || !isScreenTooSmall2) {
            applyLayout(useLogoFromUserSettings);
        }
        // This runs last, so the documentation language controls are hidden whichever layout
        // branch was taken above.
        hideLanguageOptions();
    }

    private void hideLanguageOptions() {
        if (!UserInterfaceAndLocalizationSettingsPanel.isDocuLanguageEnabled()) {
            content.docuLangLabel.setVisible(false);
            content.docuLangCombo.setVisible(false);
        }
    }

    private void addInfoPanels() {
        infoPanel = InfoPanels.createContactPanel();
        content.infoContainer.addWithGridSpec(infoPanel, 0, 0, 1, 1, 0.0, 0.0, "nw", "n", 8, 16, 0, 0);

        // Copyright
        copyrightPanel = InfoPanels.createCopyrightPanel();
        content.infoContainer.addWithGridSpec(copyrightPanel, 0, 1, 1, 1, 0.0, 100.0, "sw", "v", 8, 16, 0, 0);
    }

    private void bindStartAction() {
        content.startButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The user objects are the language codes stored by fillLanguageBox. The window is
                // then simply made invisible, unlike the click handler, which goes through
                // hideWindow.
                saveStartScreenLocales(content.localeCombo.getSelectedUserObject(), content.partLangCombo.getSelectedUserObject(), content.docuLangCombo.getSelectedUserObject());
                mainWindow.setVisible(false);
            }
        });
    }

    private void applyLayout(boolean isCustomLogo) {
        // The 2 added pixels cover the one-pixel border on each side. A 600x400 logo, for example,
        // gives a minimum size of 602x402.
        int width = logo.getWidth() + 2;
        int height = logo.getHeight() + 2;
        // A custom logo fills the whole content panel. The default image goes on upperPanel only,
        // so the minimum height also adds the info container's height, for example 402 + 120 =
        // 522, and the panel gets a white background.
        if (isCustomLogo) {
            content.setBackgroundImage(logo);
            content.setMinimumWidth(width);
            content.setMinimumHeight(height);
        } else {
            content.upperPanel.setBackgroundImage(logo);
            content.setMinimumWidth(width);
            content.setMinimumHeight(height + content.infoContainer.getPreferredHeight());
            content.setBackgroundColor(Color.white);
        }


        content.partLangCombo.setTabIndex(-1);
        content.docuLangCombo.setTabIndex(-1);
        content.localeCombo.setTabIndex(-1);
        content.startButton.setTabIndex(-1);
        // Packing happens after the minimum sizes are set, so the window adopts them.
        mainWindow.pack();
    }

    private void fillLanguageBoxes() {
        // Each box takes its list from the project configuration and its fallback from a
        // localization user key. appLanguages is passed through to the language resolution.
        EtkAppConfig cfg = parentForm.getProject().getProjectConfig();
        List<String> appLanguages = FrameworkMain.getCurrentLanguages();

        // Oberflächen-Sprache setzen
        String defaultLanguage = StartScreenLocalization.getLocalization(parentForm.getProject(), "USER/ViewerSprache");
        fillLanguageBox(content.localeCombo,
                "locale", cfg.getViewerLanguages(), appLanguages, defaultLanguage);

        // Datenbank-Sprache setzen
        defaultLanguage = StartScreenLocalization.getLocalization(parentForm.getProject(), "USER/DataBaseSprache");
        fillLanguageBox(content.partLangCombo,
                "partLang", cfg.getDatabaseLanguages(), appLanguages, defaultLanguage);

        // Dokumentations-Sprache setzen
        defaultLanguage = StartScreenLocalization.getLocalization(parentForm.getProject(), "USER/DokuSprache");
        fillLanguageBox(content.docuLangCombo,
                "docuLang", cfg.getDocuLanguages(), appLanguages, defaultLanguage);

        // The mirroring listener is registered last, so the preselection done while filling the
        // boxes cannot reach it.
        bindLocaleChange();
    }

    private void bindLocaleChange() {
        content.localeCombo.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The newly chosen UI language code is pushed into the database and documentation
                // boxes, so all three follow one choice. The user can still change those two boxes
                // afterwards.
                String currentLang = content.localeCombo.getSelectedUserObject();
                // Suche und setze die gewünschte Sprache
                content.partLangCombo.setSelectedUserObject(currentLang);
                content.docuLangCombo.setSelectedUserObject(currentLang);
            }
        });
    }

    /**
     * Die GUI Box mit den Einträgen für die Sprache befüllen und die Default-Sprache setzen
     *
     * @param box             GUI Element, das mit den Sprachen befüllt wird
     * @param userParameter   Key in den User Parametern, unter dem die Auswahl gesucht wird
     * @param configuredLangs Liste an konfigurierten Sprachen
     * @param appLanguages    Liste an auf der Oberfläche verfügbaren Sprachen
     * @param defaultValue    Sprache für das Setzen der Default-Sprache
     */
    protected void fillLanguageBox(GuiComboBox<String> box, String userParameter, List<String> configuredLangs,
                                   List<String> appLanguages, String defaultValue) {
        // A value stored in the session under userParameter takes precedence. Only if it is empty
        // is defaultValue used, and resolveLanguage then decides against the configured and the
        // available languages. Items are only appended and never cleared, so calling this twice on
        // one box lists every language twice.
        String langString = uiSession.getParameter(userParameter, "");
        // Gibt es keine Einstellung, wird der Default-Wert verwendet
        if (langString.isEmpty()) {
            langString = defaultValue;
        }
        String initialValue = Translator.resolveLanguage(langString, configuredLangs, appLanguages, defaultValue);
        for (String lang : configuredLangs) {
            // The stored user object is the code returned by Language rather than the raw
            // configured string. That code is what the Start action saves.
            Language language = Language.fromCode(lang);
            String displayName = Language.formatLanguageName(lang);
            box.addValueItem(language.getCode(), displayName);
        }
        // If resolution yields null, nothing is preselected and the box keeps its own default
        // selection.
        if (initialValue != null) {
            box.setSelectedUserObject(initialValue);
        }
    }

    protected void adjustLayoutConstraints() {
        content.upperPanel.removeFromParent();
        GridBagConstraintsData settingsConstraints;

        // The casts rely on the controls of ContentPanel having been given GridBagConstraintsData
        // when they were built.
        settingsConstraints = (GridBagConstraintsData)content.settingsPanel.getConstraints();
        settingsConstraints.setAnchor("c");
        content.settingsPanel.setConstraints(settingsConstraints);

        GridBagConstraintsData localeComboConstraints = (GridBagConstraintsData)content.localeCombo.getConstraints();
        localeComboConstraints.setGridX(0);
        localeComboConstraints.setGridY(1);
        // The bottom insets of 10 separate each combo from the next label. The last combo gets 16,
        // which leaves room before the start panel.
        localeComboConstraints.setInsetsBottom(10);
        content.localeCombo.setConstraints(localeComboConstraints);

        GridBagConstraintsData partLangComboConstraints = (GridBagConstraintsData)content.partLangCombo.getConstraints();
        partLangComboConstraints.setGridX(0);
        partLangComboConstraints.setGridY(11);
        partLangComboConstraints.setInsetsBottom(10);
        content.partLangCombo.setConstraints(partLangComboConstraints);

        GridBagConstraintsData docuLangComboConstraints = (GridBagConstraintsData)content.docuLangCombo.getConstraints();
        docuLangComboConstraints.setGridX(0);
        docuLangComboConstraints.setGridY(21);
        docuLangComboConstraints.setInsetsBottom(16);
        content.docuLangCombo.setConstraints(docuLangComboConstraints);

        GridBagConstraintsData startPanelConstraints = (GridBagConstraintsData)content.startPanel.getConstraints();
        startPanelConstraints.setAnchor("c");
        startPanelConstraints.setInsetsRight(0);
        content.startPanel.setConstraints(startPanelConstraints);

        GridBagConstraintsData infoPanelConstraints = (GridBagConstraintsData)infoPanel.getConstraints();
        infoPanelConstraints.setGridX(1);
        infoPanelConstraints.setGridY(2);
        infoPanelConstraints.setAnchor("c");
        infoPanelConstraints.setInsetsLeft(0);
        infoPanel.setConstraints(infoPanelConstraints);

        GridBagConstraintsData copyrightPanelConstraints = (GridBagConstraintsData)copyrightPanel.getConstraints();
        copyrightPanelConstraints.setGridX(1);
        copyrightPanelConstraints.setGridY(3);
        copyrightPanelConstraints.setAnchor("c");
        copyrightPanelConstraints.setInsetsLeft(0);
        copyrightPanel.setConstraints(copyrightPanelConstraints);

        // The minimum size is derived from the rearranged container: a preferred size of 300x250,
        // for example, gives 400x270.
        int newWidth = content.infoContainer.getPreferredWidth();
        int newHeight = content.infoContainer.getPreferredHeight();

        content.setMinimumWidth(newWidth + 100);
        content.setMinimumHeight(newHeight + 20);

        mainWindow.setTitleVisible(true);
        mainWindow.setTitle("!!Bitte wählen Sie...");
        mainWindow.pack();
    }

    /**
     * Returns false when there is no browser information, so outside a browser the layout is never
     * compacted. The width limit is the larger of the logo width minus 32 and the container width.
     * For example, a logo 800 wide and a container 500 wide give 768, so a 700-pixel screen counts
     * as too small. Height uses the larger of the logo and container heights.
     */
    private boolean isScreenTooSmall2() {
        boolean isScreenTooSmall = false;
        BrowserInfo browserInfo = BrowserInfo.currentInstance();
        if (browserInfo != null) {
            boolean widthTooSmall = (browserInfo.getScreenSize().getWidth() < Math.max(logo.getWidth() - 32, content.infoContainer.getPreferredWidth()));
            boolean heightTooSmall = (browserInfo.getScreenSize().getHeight() < Math.max(logo.getHeight(), content.infoContainer.getPreferredHeight()));
            isScreenTooSmall = widthTooSmall || heightTooSmall;
        }
        return isScreenTooSmall;
    }


    protected void createContent(Translator translator) {
        this.content = new ContentPanel(translator);
        // ContentPanel and every child it creates use 96 dpi together with resolution scaling.
        content.setDpi(96);
    }


    /**
     * A two-row grid bag. upperPanel at (0,0) takes all extra space and later carries the default
     * logo. infoContainer at (0,1) stretches horizontally and has a bottom inset of 16. The outer
     * class reaches the child fields directly.
     */
    private class ContentPanel extends GuiPanel {

        private GuiPanel upperPanel;
        private GuiPanel infoContainer;
        private GuiPanel settingsPanel;
        private GuiLabel localeLabel;
        private GuiComboBox<String> localeCombo;
        private GuiLabel partLangLabel;
        private GuiComboBox<String> partLangCombo;
        private GuiLabel docuLangLabel;
        private GuiComboBox<String> docuLangCombo;
        private GuiPanel startPanel;
        private GuiButton startButton;
        private GuiPanel enterPanel;
        private GuiLabel enterLabel;

        /**
         * Every control gets the same name, dpi, translator and scaling setup. Containers get
         * transparent backgrounds so the logo behind them shows through.
         */
        private ContentPanel(Translator translator) {
            setTranslator(translator);
            setScaleForResolution(true);
            setBorderWidth(0);
            setBorderColor(new NamedColor("clTransparent"));
            setLayout(new LayoutGridBag());
            upperPanel = new GuiPanel();
            upperPanel.setName("panelUpper");
            upperPanel.setDpi(96);
            upperPanel.setTranslator(translator);
            upperPanel.setScaleForResolution(true);
            upperPanel.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutBorder upperPanelLayout = new LayoutBorder();
            upperPanel.setLayout(upperPanelLayout);
            GridBagConstraintsData upperPanelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            upperPanel.setConstraints(upperPanelConstraints);
            addChild(upperPanel);
            infoContainer = new GuiPanel();
            infoContainer.setName("panelInfo");
            infoContainer.setDpi(96);
            infoContainer.setTranslator(translator);
            infoContainer.setScaleForResolution(true);
            infoContainer.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutGridBag infoContainerLayout = new LayoutGridBag();
            infoContainer.setLayout(infoContainerLayout);
            settingsPanel = new GuiPanel();
            settingsPanel.setName("panelSettings");
            settingsPanel.setDpi(96);
            settingsPanel.setTranslator(translator);
            settingsPanel.setScaleForResolution(true);
            settingsPanel.setMinimumWidth(10);
            settingsPanel.setMinimumHeight(10);
            settingsPanel.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutGridBag settingsPanelLayout = new LayoutGridBag();
            settingsPanel.setLayout(settingsPanelLayout);
            localeLabel = new GuiLabel();
            localeLabel.setName("labelLocale");
            localeLabel.setDpi(96);
            localeLabel.setTranslator(translator);
            localeLabel.setScaleForResolution(true);
            localeLabel.setText("!!Sprache Bedienoberfläche");
            GridBagConstraintsData localeLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 2, 0, 0, 10);
            localeLabel.setConstraints(localeLabelConstraints);
            settingsPanel.addChild(localeLabel);
            localeCombo = new GuiComboBox<String>();
            localeCombo.setName("comboboxLocale");
            localeCombo.setDpi(96);
            localeCombo.setTranslator(translator);
            localeCombo.setScaleForResolution(true);
            localeCombo.setMinimumWidth(175);
            GridBagConstraintsData localeComboConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "h", 2, 0, 0, 0);
            localeCombo.setConstraints(localeComboConstraints);
            settingsPanel.addChild(localeCombo);
            partLangLabel = new GuiLabel();
            partLangLabel.setName("labelPartLang");
            partLangLabel.setDpi(96);
            partLangLabel.setTranslator(translator);
            partLangLabel.setScaleForResolution(true);
            partLangLabel.setText("!!Sprache Datenbank");
            GridBagConstraintsData partLangLabelConstraints = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0, "w", "n", 2, 0, 0, 10);
            partLangLabel.setConstraints(partLangLabelConstraints);
            settingsPanel.addChild(partLangLabel);
            partLangCombo = new GuiComboBox<String>();
            partLangCombo.setName("comboboxPartLang");
            partLangCombo.setDpi(96);
            partLangCombo.setTranslator(translator);
            partLangCombo.setScaleForResolution(true);
            partLangCombo.setMinimumWidth(175);
            GridBagConstraintsData partLangComboConstraints = new GridBagConstraintsData(1, 10, 1, 1, 0.0, 0.0, "w", "h", 2, 0, 0, 0);
            partLangCombo.setConstraints(partLangComboConstraints);
            settingsPanel.addChild(partLangCombo);
            docuLangLabel = new GuiLabel();
            docuLangLabel.setName("labelDocuLang");
            docuLangLabel.setDpi(96);
            docuLangLabel.setTranslator(translator);
            docuLangLabel.setScaleForResolution(true);
            docuLangLabel.setText("!!Sprache Dokumentation");
            GridBagConstraintsData docuLangLabelConstraints = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0, "w", "n", 2, 0, 0, 10);
            docuLangLabel.setConstraints(docuLangLabelConstraints);
            settingsPanel.addChild(docuLangLabel);
            docuLangCombo = new GuiComboBox<String>();
            docuLangCombo.setName("comboboxDocuLang");
            docuLangCombo.setDpi(96);
            docuLangCombo.setTranslator(translator);
            docuLangCombo.setScaleForResolution(true);
            docuLangCombo.setMinimumWidth(175);
            GridBagConstraintsData docuLangComboConstraints = new GridBagConstraintsData(1, 20, 1, 1, 0.0, 0.0, "w", "h", 2, 0, 0, 0);
            docuLangCombo.setConstraints(docuLangComboConstraints);
            settingsPanel.addChild(docuLangCombo);
            // settingsPanel sits in cell (1,0), anchored to the upper right, next to the contact
            // panel that addInfoPanels later puts at (0,0).
            GridBagConstraintsData settingsPanelConstraints = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "ne", "n", 8, 16, 0, 16);
            settingsPanel.setConstraints(settingsPanelConstraints);
            infoContainer.addChild(settingsPanel);
            startPanel = new GuiPanel();
            startPanel.setName("panelStart");
            startPanel.setDpi(96);
            startPanel.setTranslator(translator);
            startPanel.setScaleForResolution(true);
            startPanel.setMinimumWidth(10);
            startPanel.setMinimumHeight(10);
            startPanel.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutBorder startPanelLayout = new LayoutBorder();
            startPanel.setLayout(startPanelLayout);
            startButton = new GuiButton();
            startButton.setName("buttonStart");
            startButton.setDpi(96);
            startButton.setTranslator(translator);
            startButton.setScaleForResolution(true);
            startButton.setMinimumWidth(120);
            // Made the default button and focused when the window opens, so the Start action is
            // the one preselected.
            startButton.setDefaultButton(true);
            startButton.setText("Start");
            mainWindow.focusOnShow(startButton);
            BorderConstraints startButtonConstraints = new BorderConstraints();
            startButton.setConstraints(startButtonConstraints);
            startPanel.addChild(startButton);
            // The start panel goes under the settings in cell (1,1), aligned right with a right
            // inset of 16.
            GridBagConstraintsData startPanelConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 16);
            startPanel.setConstraints(startPanelConstraints);
            infoContainer.addChild(startPanel);
            enterPanel = new GuiPanel();
            enterPanel.setName("panelEnterOrClick");
            enterPanel.setDpi(96);
            enterPanel.setTranslator(translator);
            enterPanel.setScaleForResolution(true);
            enterPanel.setMinimumWidth(10);
            enterPanel.setMinimumHeight(10);
            enterPanel.setBackgroundColor(new NamedColor("clTransparent"));
            // The enter hint starts hidden. Only the branch without language selection makes it
            // visible.
            enterPanel.setVisible(false);
            LayoutBorder enterPanelLayout = new LayoutBorder();
            enterPanel.setLayout(enterPanelLayout);
            enterLabel = new GuiLabel();
            enterLabel.setName("labelEnterOrClick");
            enterLabel.setDpi(96);
            enterLabel.setTranslator(translator);
            enterLabel.setScaleForResolution(true);
            enterLabel.setMinimumWidth(10);
            enterLabel.setMinimumHeight(10);
            enterLabel.setText("!!weiter mit Mausklick oder Eingabe");
            BorderConstraints enterLabelConstraints = new BorderConstraints();
            enterLabel.setConstraints(enterLabelConstraints);
            enterPanel.addChild(enterLabel);
            GridBagConstraintsData enterPanelConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 8);
            enterPanel.setConstraints(enterPanelConstraints);
            infoContainer.addChild(enterPanel);
            // infoContainer forms the lower row below upperPanel and stretches across the full
            // width.
            GridBagConstraintsData infoContainerConstraints = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 16, 0);
            infoContainer.setConstraints(infoContainerConstraints);
            addChild(infoContainer);
        }
    }
}
