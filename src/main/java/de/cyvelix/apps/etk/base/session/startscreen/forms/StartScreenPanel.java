/*
 * Fills the inherited mainWindow with the start screen, in one of two layouts picked by
 * isScreenTooSmall. Desktop uses the splash image as the main panel's background with the info row
 * at the bottom. Mobile uses a vertically scrollable view with the image on top and the info
 * stacked below. When skipAnimation is set, the info panel holds an address panel and the language
 * settings panel; otherwise it may hold a "click or enter" hint. A Start button hides the window
 * and, with skipAnimation, first passes the chosen languages to saveStartScreenLocales. On a
 * window resize the content is only resized if it stays mobile; otherwise the languages are saved
 * and everything is cleared and rebuilt.
 */
package de.cyvelix.apps.etk.base.session.startscreen.forms;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.file.DWFile;

public class StartScreenPanel extends StartScreenWindow {

    /**
     * Holds the result of isScreenTooSmall from the last build; onResize compares it with the
     * current value to detect a switch.
     */
    private boolean mobileLayout;
    /**
     * Starts true and is set to false only in loadLogo when the design's fallback image is used.
     * buildAddressPanel shows the address panel only while it is false. clearComponents does not
     * reset it.
     */
    private boolean usingDefaultLogo = true;

    /**
     * These panels are created once and reused on every rebuild; clearComponents empties them
     * rather than replacing them.
     */
    private ScrollPane scrollPane = new ScrollPane();
    private GuiPanel mainPanel = new GuiPanel();
    private GuiPanel mobileImagePanel = new GuiPanel();
    private GuiPanel infoPanel = new GuiPanel();
    /**
     * Created only when skipAnimation is set and null otherwise; nameComponents and
     * buildStartButton depend on that.
     */
    private LanguageSettingsPanel languageSelector;

    /**
     * Es wird ein Startscreen Window erzeugt
     *
     * @param skipAnimation True: Sprachauswahl anzeigen
     */
    public StartScreenPanel(String titel, StartParameters startParameters, Session2 session, AbstractFormConnector parentForm, boolean skipAnimation) {
        // mobileLayout is set after the super call but before buildContent, because the whole
        // build branches on it.
        super(titel, startParameters, session, parentForm, skipAnimation);
        mobileLayout = isScreenTooSmall();
        buildContent();
    }

    private void buildContent() {
        // Listeners are registered only here, once. onResize rebuilds through buildPanels and does
        // not register them again.
        buildPanels();
        registerResizeListener();
        registerClickListener();
    }

    // PANEL GENERATION

    private void buildPanels() {
        // Optional parts go into infoPanel, which buildMainPanel has already attached.
        // nameComponents comes after them so languageSelector exists when it is named. The theme
        // is applied last, to the finished tree.
        buildMainPanel();
        buildOptionalParts();
        nameComponents();

        applySize();
        ThemeManager.getCurrentTheme().applyTheme(mainWindow);
    }

    private void buildMainPanel() {
        scrollPane.setHorizontalScrollEnabled(false);
        // Only the mobile layout scrolls vertically; the desktop layout is sized to the splash
        // image.
        scrollPane.setVerticalScrollEnabled(mobileLayout);
        mainWindow.addCenter(scrollPane);
        scrollPane.addChild2(mainPanel);

        mainPanel.setLayout(new LayoutBorder());
        infoPanel.setLayout(new LayoutGridBag());
        infoPanel.setPaddingAll(AppContext.getInstance().getDoubleGridUnit());

        // In mobile layout the info panel sits in the center, below the image panel placed north.
        // On desktop it sits south, over the background image.
        if (mobileLayout) {
            mainPanel.addCenter(infoPanel);
        } else {
            mainPanel.addSouth(infoPanel);
        }

        mainPanel.setBackgroundColor(DesignColor.transparent);
        infoPanel.setBackgroundColor(DesignColor.transparent);
    }

    private void buildOptionalParts() {
        buildLogoPanel();
        buildAddressPanel();
        if (skipAnimation) {
            buildLanguageSelector();
        }

        // Same condition as in registerClickListener, so the hint appears exactly when a click on
        // the main panel closes the window.
        if (!skipAnimation && (EtkPluginApi.isHistoryVisible() && !autoClose)) {
            buildEnterLabel();
        }

        buildStartButton();
    }

    private void buildLogoPanel() {
        loadLogo();
        if (!mobileLayout) {
            mainPanel.setBackgroundImage(splashImage);
            // The minimum size equals the splash image so the whole background image is visible.
            scrollPane.setMinimumWidth(splashImage.getWidth());
            scrollPane.setMinimumHeight(splashImage.getHeight());
        } else {
            scrollPane.setMinimumWidth(-1);
            scrollPane.setMinimumHeight(-1);
            mobileImagePanel.setLayout(new LayoutGridBag(true));
            mobileImagePanel.addWithGridSpec(new GuiImage(splashImage), 0, 0, 1, 1, 1.0, 1.0, "c", "b", 16, 16, 8, 16);
            mainPanel.addNorth(mobileImagePanel);
        }
    }

    private void loadLogo() {
        // An empty default means no configured logo, and the design image is used instead.
        String startKey = mobileLayout ? "VIEWER/Logos/StartMobile" : "VIEWER/Logos/Start";
        String logoPath = parentForm.getConfig().getString(startKey, "");
        if (!logoPath.isEmpty()) {
            DWFile imgFile = DWFile.fromPath(logoPath);
            // A path that is not an existing file is ignored and leaves splashImage unchanged.
            if (imgFile.isFile()) {
                splashImage = ImageResource2.loadFromFile(imgFile);
            }
        }
        // The design image is the fallback. Only the desktop fallback is passed to
        // resizeSplashImage.
        if (splashImage == null) {
            usingDefaultLogo = false;
            splashImage = mobileLayout ? Design.getCurrent().getImage(DefaultImages.START_LOGO_MOBILE) : Design.getCurrent().getImage(DefaultImages.SPLASH_START);
            if (!mobileLayout) {
                resizeSplashImage();
            }
        }
    }

    private void buildAddressPanel() {
        // Mobile shows a summary panel, desktop the detailed info panel.
        GuiPanel addressPanel = mobileLayout ? InfoPanels.createSummaryPanel() : InfoPanels.createDetailedInfoPanel();

        // Desktop puts the panel at column 0 spanning rows 0–1, anchored west. Mobile puts it at
        // row 1, between the language selector or hint at row 0 and the button at row 2.
        GridBagConstraintsData desktopConstraints = new GridBagConstraintsData(0, 0, 1, 2, 1.0, 0.0, "w", "b", 0, 0, 0, 0);
        GridBagConstraintsData mobileConstraints = new GridBagConstraintsData(0, 1, 1, 1, 1.0, 0.0, "s", "b", 0, 0, 8, 0);
        addressPanel.setConstraints(mobileLayout ? mobileConstraints : desktopConstraints);
        addressPanel.setVisible(!usingDefaultLogo);
        addressPanel.setName("startScreenAddressPanel");

        infoPanel.addChild2(addressPanel);
    }


    private void buildLanguageSelector() {
        // Not compact, editable, no tag titles. restoreLanguages right after construction
        // preselects values held in the session.
        languageSelector = new LanguageSettingsPanel(parentForm.getProject(), false, true, false);
        languageSelector.restoreLanguages();

        // Desktop cell (1,0) sits above the start button's cell (1,1); mobile row 0 sits above the
        // address panel.
        GridBagConstraintsData desktopConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "b", 4, 0, 8, 0);
        GridBagConstraintsData mobileConstraints = new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0, "n", "b", 8, 0, 16, 0);
        languageSelector.setConstraints(mobileLayout ? mobileConstraints : desktopConstraints);

        infoPanel.addChild2(languageSelector);
    }

    private void buildEnterLabel() {
        GuiLabel label = new GuiLabel("!!weiter mit Mausklick oder Eingabe");
        // On desktop the hint shares cell (1,1) with the start button, anchored south against the
        // button's southeast. On mobile it takes row 0, which is free because the hint and the
        // language selector need opposite skipAnimation values.
        GridBagConstraintsData desktopConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "s", "n", 0, 8, 8, 8);
        GridBagConstraintsData mobileConstraints = new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0, "c", "n", 0, 0, 16, 0);
        label.setConstraints(mobileLayout ? mobileConstraints : desktopConstraints);
        label.setName("startScreenEnterOrClickLabel");
        infoPanel.addChild2(label);
    }

    private void buildStartButton() {
        ActionButton button = new ActionButton(new ActionItem("startButton", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent event) {
                // languageSelector is non-null exactly when skipAnimation is set, so this check
                // guards the getLanguage calls.
                if (skipAnimation) {
                    saveStartScreenLocales(languageSelector.getLanguage("USER/ViewerSprache"), languageSelector.getLanguage("USER/DataBaseSprache"),
                                           languageSelector.getLanguage("USER/DokuSprache"));
                }
                mainWindow.setVisible(false);
            }

            @Override
            public String getText() {
                return "!!Start";
            }
        }));

        // Desktop puts the button at the bottom right of column 1. Mobile puts it at row 2,
        // stretched horizontally.
        GridBagConstraintsData desktopConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "se", "n", 2, 2, 2, 2);
        GridBagConstraintsData mobileConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "s", "h", 2, 2, 2, 2);
        button.setConstraints(mobileLayout ? mobileConstraints : desktopConstraints);
        button.setName("startScreenStartButton");
        infoPanel.addChild2(button);
    }

    private void nameComponents() {
        scrollPane.setName("startScreenScrollPane");
        mainPanel.setName("startScreenMainPanel");
        mobileImagePanel.setName("startScreenMobileImagePanel");
        infoPanel.setName("startScreenInfoPanel");
        if (languageSelector != null) {
            languageSelector.setName("startScreenResponsiveLanguageSelectorPanel");
        }
    }

    // DISPLAY UPDATES

    /**
     * If the window is currently in mobileLayout, adjust the size to the window size.
     */
    private void applySize() {
        // Mobile pins minimum and maximum to the current window size, so the window fills it
        // exactly. The main panel is pinned to the same width so content cannot widen it.
        if (mobileLayout) {
            GuiSize size = FrameworkUtils.getWindowSize();
            int height = size.getHeight();
            int width = size.getWidth();
            setSize(mainWindow, width, height);
            setWidth(mainPanel, width);
        } else {
            setSize(mainWindow, -1, -1);
            setWidth(mainPanel, -1);
        }
        mainWindow.layoutTree();
    }


    // HELPERS

    private void setSize(AbstractGuiControl control, int width, int height) {
        setHeight(control, height);
        setWidth(control, width);
    }

    /**
     * Setting minimum and maximum to the same value fixes the width.
     */
    private void setWidth(AbstractGuiControl control, int width) {
        control.setMinimumWidth(width);
        control.setMaximumWidth(width);
    }

    private void setHeight(AbstractGuiControl control, int height) {
        control.setMinimumHeight(height);
        control.setMaximumHeight(height);
    }


    // LISTENER CONFIGURATION

    private void registerResizeListener() {
        mainWindow.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onResize();
            }
        });
    }

    private void clearComponents() {
        // The scroll pane is detached from mainWindow as well, so buildMainPanel can attach it
        // again. splashImage is cleared so loadLogo loads the image for the new layout instead of
        // keeping the old one.
        mainWindow.removeAllChildren();
        mainPanel.removeAllChildren();
        mainPanel.setBackgroundImage(null);
        infoPanel.removeAllChildren();
        mobileImagePanel.removeAllChildren();
        splashImage = null;
    }

    private void registerClickListener() {
        if (!skipAnimation && (EtkPluginApi.isHistoryVisible() && !autoClose)) {
            mainPanel.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    hideWindow(true);
                }
            });
        }
    }

    public void onResize() {
        // layoutChanged is computed before mobileLayout is updated. Example: previous false,
        // screen now small, so layoutChanged is true and the content is rebuilt. Desktop staying
        // desktop also rebuilds; only mobile staying mobile just resizes.
        boolean layoutChanged = (mobileLayout != isScreenTooSmall());
        mobileLayout = isScreenTooSmall();

        if (mobileLayout && !layoutChanged) {
            // Do not regenerate whole content if inside mobile layout and it did not change after resizing
            applySize();
        } else {
            // The language choices are saved before clearComponents discards the current language
            // panel.
            if (skipAnimation) {
                saveStartScreenLocales(languageSelector.getLanguage("USER/ViewerSprache"), languageSelector.getLanguage("USER/DataBaseSprache"),
                                       languageSelector.getLanguage("USER/DokuSprache"));
            }
            clearComponents();
            buildPanels();
        }
    }
}
