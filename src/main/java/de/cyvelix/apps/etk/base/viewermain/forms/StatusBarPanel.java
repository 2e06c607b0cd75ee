/*
 * Builds the viewer footer as a grid-bag row, with a second row below it for the shared footer
 * panel. Left to right the row holds the catalog id, the language indicator, left-side extra
 * items, a stretching status text, right-side extra items and a progress bar. The constructor
 * first creates the inner StatusBarComponents tree through writeDesignerExtras, then initLayout
 * colours it, hides parts by configuration, adds plug-in controls and publishes the database
 * languages. addStatusItem, removeStatusItem and showProgress queue their UI changes with
 * Session2.invokeLater, while setStatus and setStatusText change the controls at once. Callers
 * embed the panel returned by getPanel, not this object.
 */
package de.cyvelix.apps.etk.base.viewermain.forms;

import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarAlias;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.FooterPanel;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.os.keyboard.OnScreenKeyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Fußzeile des Viewers
 */
public class StatusBarPanel extends GuiPanel implements StatusBar {

    /**
     * Shown in the progress bar's grid cell whenever the bar itself is taken out, so the cell
     * keeps its width.
     */
    private GuiLabel loadingLabel;
    /**
     * Catalog id shown in the footer. An empty string hides the catalog label and its separator.
     * It must not be null, because initLayout and setStatus call isEmpty on it.
     */
    private String catalogId;
    /**
     * When true the language is shown as the flag image, otherwise as the text label. Only
     * initLayout reads this.
     */
    boolean showLanguageImage;
    boolean showLanguagePanel;
    /**
     * Optional callback for clicks on the language image or label. It stays null until
     * setLanguageListener is called.
     */
    private LanguageImageListener languageListener;

    /**
     * The fields must be assigned before initLayout runs, because initLayout reads all three of
     * them.
     */
    public StatusBarPanel(String catalogId, boolean showLanguageImage, boolean showLanguagePanel) {
        super();
        this.catalogId = catalogId;
        this.showLanguageImage = showLanguageImage;
        this.showLanguagePanel = showLanguagePanel;
        // Creates the components tree. This has to happen first, because initLayout dereferences
        // components on its first line.
        writeDesignerExtras((Translator)null);
        initLayout();
    }

    /**
     * Applies the theme colours from ViewerStarter, prepares the progress placeholder, then shows
     * or hides parts by environment, plug-ins, configured invisible bars and catalog id. Finally
     * it registers languages and attaches the shared footer.
     */
    private void initLayout() {
        components.languageLabel.setForegroundColor(ViewerStarter.statusForeground.getColor());
        components.statusPanel.setGradientColors(ViewerStarter.statusBackgroundGradient1.getColor(), ViewerStarter.statusBackgroundGradient2.getColor());
        components.additionalInfoPanel.setGradientColors(ViewerStarter.statusBackgroundGradient1.getColor(), ViewerStarter.statusBackgroundGradient2.getColor());
        components.additionalInfoRightPanel.setGradientColors(ViewerStarter.statusBackgroundGradient1.getColor(), ViewerStarter.statusBackgroundGradient2.getColor());
        components.languagePanel.setForegroundColor(ViewerStarter.statusForeground.getColor());
        components.languagePanel.setGradientColors(ViewerStarter.statusBackgroundGradient1.getColor(), ViewerStarter.statusBackgroundGradient2.getColor());
        components.statusTextLabel.setForegroundColor(ViewerStarter.statusForeground.getColor());
        components.statusTextPanel.setForegroundColor(ViewerStarter.statusForeground.getColor());
        components.statusTextPanel.setGradientColors(ViewerStarter.statusBackgroundGradient1.getColor(), ViewerStarter.statusBackgroundGradient2.getColor());
        components.catalogIdLabel.setForegroundColor(ViewerStarter.statusForeground.getColor());
        // Label fuer Lade-Animation wird nur angezeigt wenn Lade-Balken nicht angezeigt wird
        loadingLabel = new GuiLabel();
        // Fixed at 100, the same as the progress bar's minimum and maximum width, so swapping the
        // two controls does not shift the neighbouring columns.
        loadingLabel.setMinimumWidth(100);
        loadingLabel.setMaximumWidth(100);
        // Copies the bar's constraints so the label lands in the same grid cell (column 9,
        // anchored east) when showProgress swaps it in.
        loadingLabel.setConstraints(components.progressBar.getEffectiveConstraints());

        // The progress bar is built with marquee on and already added to the panel. This queued
        // call removes it and puts the idle label in its place.
        showProgress(false);
        if (AbstractApplication.isJ2EE()) {
            // In a J2EE deployment the catalog label and its separator are hidden, whatever
            // catalogId holds.
            hideCatalogInfo();
        }
        showPluginItems();
        updateFooterVisibility();
        // With no catalog id, the language image becomes the first visible element, so it gets a
        // left inset of 4 to keep it off the edge.
        if (catalogId.isEmpty()) {
            hideCatalogInfo();
            GridBagConstraintsData languageImageConstraints = (GridBagConstraintsData)components.languageImage.getEffectiveConstraints();
            languageImageConstraints.setInsetsLeft(4);
            components.languageImage.setConstraints(languageImageConstraints);
        }
        // Exactly one of the language image and the language label is visible, chosen by
        // showLanguageImage.
        components.languageImage.setVisible(showLanguageImage);
        components.languageLabel.setVisible(!showLanguageImage);
        components.languagePanel.setVisible(showLanguagePanel);
        components.setName("statusPanel");
        // Runs during construction and replaces the global set of available languages as a side
        // effect.
        loadLanguages();
        FooterPanel.addFooterTo(components.mainFooterPanel);
    }

    @Override
    public void setStatus(String imageDir, List<String> aliasFooterList) {
        if (!catalogId.isEmpty()) {
            String text = Translator.c("!!Katalogkennung:") + " " + catalogId;
            components.catalogIdLabel.setText(text);
            // The minimum width keeps the grid-bag layout from squeezing the catalog text when the
            // status text column takes the spare space.
            components.catalogIdLabel.setMinimumWidth(measureTextWidth(text));
        }
        ImageResource2 img = Language.fromCode(imageDir).getResourceDescriptor();
        components.languageImage.setImage(img);
        components.languageLabel.setText(imageDir);
        FooterPanel.addFooterTo(components.mainFooterPanel);
    }

    @Override
    public void setStatusText(String text) {
        if (text == null) {
            text = "";
        }
        components.statusTextLabel.setText(text);
    }

    /**
     * The result is the text width plus 12 pixels of padding, but at least 200. A 150-pixel text
     * gives max(200, 162) = 200; a 250-pixel text gives 262.
     */
    private int measureTextWidth(String text) {
        int catalogLabelMinWidth = 200;
        return Math.max(catalogLabelMinWidth, HTMLUtils.getTextDimension(components.catalogIdLabel.getFont(), text).getWidth() + 12);
    }

    /**
     * Copies the configured set of invisible bars into a list before checking it for the footer
     * alias.
     */
    private void updateFooterVisibility() {
        Set<String> aliasFooterList = UserInterfaceAndLocalizationSettingsPanel.getInvisibleBars();
        hideFooterForAliases(new ArrayList<String>(aliasFooterList));
    }

    /**
     * Hides the status row if any alias resolves to ToolbarAlias.Footer. Duplicates only hide it
     * again. Nothing here makes it visible, and the main footer row below stays untouched.
     */
    private void hideFooterForAliases(List<String> aliasFooterList) {
        for (String alias : aliasFooterList) {
            if (ToolbarAlias.findByAlias(alias) == ToolbarAlias.Footer) {
                components.statusPanel.setVisible(false);
            }
        }
    }

    /**
     * Plug-in controls always go to the left side. This call is not deferred, so they are in place
     * when the constructor returns. A null or empty list leaves the left panel hidden.
     */
    private void showPluginItems() {
        List<AbstractGuiControl> pluginFooterControls = EtkPluginApi.getAdditionalControls();
        if ((pluginFooterControls != null) && (!pluginFooterControls.isEmpty())) {
            setStatusItems(pluginFooterControls, false);
        }
    }

    @Override
    public void addStatusItem(final AbstractGuiControl item, final boolean removeExisting, final boolean rightSide) {
        if (item == null) {
            return;
        }
        Session2.invokeLater(() -> {
            if (removeExisting) {
                // removeStatusItem queues its own removal task, so that removal does not run
                // inside this task.
                removeStatusItem(item);
            }
            if (rightSide) {
                // Right-side items fill columns downward from 100, so each new item lands left of
                // the earlier ones. With two children already present, the new item goes to column
                // 98.
                int columnIndex = 100 - components.additionalInfoRightPanel.getChildren().size();
                int margin = 8;
                // Only the first, rightmost item (column 100) gets the wider 8-pixel outer inset;
                // later items get 4.
                if (columnIndex < 100) {
                    margin = 4;
                }
                components.additionalInfoRightPanel.addWithGridSpec(item, columnIndex, 0, 1, 1, 0.0, 0.0, "e", "n",
                                                                    0, 4, 0, margin);
                components.additionalInfoRightPanel.setVisible(true);
                components.additionalInfoRightSeparator.setVisible(true);
            } else {
                // Left-side items fill columns upward from 0, so each new item is appended to the
                // right. The first one, at column 0, gets the 8-pixel outer inset; the rest get 4.
                int columnIndex = components.additionalInfoPanel.getChildren().size();
                int margin = 8;
                if (columnIndex > 0) {
                    margin = 4;
                }
                components.additionalInfoPanel.addWithGridSpec(item, columnIndex, 0, 1, 1, 0.0, 0.0, "w", "n",
                                                               0, margin, 0, 4);
                components.additionalInfoPanel.setVisible(true);
                components.additionalInfoEndSeparator.setVisible(true);
            }
        });

    }

    @Override
    public boolean isBusy() {
        return components.progressBar.isMarquee();
    }

    @Override
    public void removeStatusItem(final AbstractGuiControl item) {
        final boolean rightSide;
        final GuiPanel panel;
        if (components.additionalInfoPanel.getChildren().contains(item)) {
            panel = components.additionalInfoPanel;
            rightSide = false;
        } else if (components.additionalInfoRightPanel.getChildren().contains(item)) {
            panel = components.additionalInfoRightPanel;
            rightSide = true;
        } else {
            return;
        }

        Session2.invokeLater(() -> {
            // Rebuilds the remaining children so columns stay contiguous and the outer inset moves
            // to the new first item. For example, removing A from left items A, B, C puts B at
            // column 0 with inset 8 and C at column 1.
            panel.removeChild2(item);
            // The children are copied first, because setStatusItems clears the panel before it
            // re-adds them.
            setStatusItems(new ArrayListEx<AbstractGuiControl>(panel.getChildren()), rightSide);
        });
    }

    /**
     * Clears one side and re-adds the given controls in list order, with the same column and inset
     * rules as addStatusItem. Unlike addStatusItem it runs immediately. An empty list hides that
     * side's panel and separator.
     */
    private void setStatusItems(List<AbstractGuiControl> items, boolean rightSide) {
        if (rightSide) {
            components.additionalInfoRightPanel.removeAllChildren();
            int columnIndex = 100;
            for (AbstractGuiControl control : items) {
                int margin = 4;
                if (columnIndex == 100) {
                    margin = 8;
                }
                // Three right-side items get columns 100, 99 and 98, with the outer inset 8 only
                // on the first.
                components.additionalInfoRightPanel.addWithGridSpec(control, columnIndex, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 0, margin);
                columnIndex--;
            }
            components.additionalInfoRightPanel.setVisible(!items.isEmpty());
            components.additionalInfoRightSeparator.setVisible(!items.isEmpty());
        } else {
            components.additionalInfoPanel.removeAllChildren();
            int columnIndex = 0;
            for (AbstractGuiControl control : items) {
                int margin = 4;
                if (columnIndex == 0) {
                    margin = 8;
                }
                components.additionalInfoPanel.addWithGridSpec(control, columnIndex, 0, 1, 1, 0.0, 0.0, "w", "n", 0, margin, 0, 4);
                columnIndex++;
            }
            components.additionalInfoPanel.setVisible(!items.isEmpty());
            components.additionalInfoEndSeparator.setVisible(!items.isEmpty());
        }
    }

    @Override
    public void showProgress(final boolean show) {
        // Swaps the progress bar and the placeholder label within the same cell. The marquee flag
        // is set along with the swap, which is what isBusy reads.
        Session2.invokeLater(() -> {
            if (show) {
                components.progressBar.setMarquee(true);
                components.statusPanel.removeChild2(loadingLabel);
                components.statusPanel.addChild2(components.progressBar);
            } else {
                components.statusPanel.removeChild2(components.progressBar);
                components.progressBar.setMarquee(false);
                components.statusPanel.addChild2(loadingLabel);
            }
        });
    }

    /**
     * Hides the catalog label and the separator after it, and pads the language panel by 4 so it
     * does not touch the left edge.
     */
    private void hideCatalogInfo() {
        components.catalogIdLabel.setVisible(false);
        components.languageSeparator.setVisible(false);
        components.languagePanel.setPaddingLeft(4);
    }

    /**
     * A null return from OnScreenKeyboard.show is treated as failure and reported in an error
     * dialog.
     */
    private void onKeyboardClicked(ControlEvent event) {
        if (OnScreenKeyboard.show() == null) {
            MessageDialogs.showError("!!Fehler beim Anzeigen der Tastatur.");
        }
    }

    /**
     * Clicks on the language image and on the language label both end up here. Without a listener
     * they are ignored.
     */
    private void onLanguageClicked(ControlEvent event) {
        if (languageListener != null) {
            languageListener.onLanguageImageClicked();
        }
    }

    public void setLanguageListener(LanguageImageListener languageListener) {
        this.languageListener = languageListener;
    }

    /*
     * Designer Extras
     */
    protected StatusBarComponents components;


    /**
     * Returns the inner components panel, which holds every control, rather than this object.
     * Callers embed this one.
     */
    @Override
    public GuiPanel getPanel() {
        return components;
    }

    /**
     * Control tree laid out as a two-row grid bag: the status row at row 0 fills the width, and
     * mainFooterPanel sits at row 1. Every control uses a design resolution of 96 and scales for
     * the screen resolution.
     */
    private class StatusBarComponents extends GuiPanel {

        private GuiPanel statusPanel;
        private GuiLabel catalogIdLabel;
        private GuiSeparator languageSeparator;
        private GuiPanel languagePanel;
        private GuiImage keyboardImage;
        private GuiImage languageImage;
        private GuiLabel languageLabel;
        private GuiSeparator endSeparator;
        private GuiPanel additionalInfoPanel;
        private GuiSeparator additionalInfoEndSeparator;
        private GuiPanel statusTextPanel;
        private GuiLabel statusTextLabel;
        private GuiSeparator additionalInfoRightSeparator;
        private GuiPanel additionalInfoRightPanel;
        private GuiSeparator statusPanelSeparator;
        private GuiProgressBar progressBar;
        private GuiPanel mainFooterPanel;

        /**
         * The translator is applied to every child; the constructor of the enclosing class passes
         * null.
         */
        private StatusBarComponents(Translator dwTranslator) {
            applyTranslator(dwTranslator);
            setScaleForResolution(true);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            setLayout(layoutGridBag);
            {
                statusPanel = new GuiPanel();
                statusPanel.setName("statusPanel");
                statusPanel.setDesignResolution(96);
                statusPanel.applyTranslator(dwTranslator);
                statusPanel.setScaleForResolution(true);
                LayoutGridBag layoutGridBag2 = new LayoutGridBag();
                statusPanel.setLayout(layoutGridBag2);
                {
                    catalogIdLabel = new GuiLabel();
                    catalogIdLabel.setName("catalogIdLabel");
                    catalogIdLabel.setDesignResolution(96);
                    catalogIdLabel.applyTranslator(dwTranslator);
                    catalogIdLabel.setScaleForResolution(true);
                    // Column 0 of the status row. The catalog label keeps only its minimum width,
                    // because its horizontal weight is 0.
                    GridBagConstraintsData constraints2 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 100.0,
                                                                                     "w",
                                                                                     "n",
                                                                                     2, 4, 2, 4);
                    catalogIdLabel.setConstraints(constraints2);
                    statusPanel.addChild2(catalogIdLabel);
                }
                {
                    languageSeparator = new GuiSeparator();
                    languageSeparator.setName("languageSeparator");
                    languageSeparator.setDesignResolution(96);
                    languageSeparator.applyTranslator(dwTranslator);
                    languageSeparator.setScaleForResolution(true);
                    languageSeparator.setMinimumHeight(16);
                    languageSeparator.setOrientation2(DWOrientation.VERTICAL);
                    GridBagConstraintsData constraints2 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 100.0,
                                                                                     "w",
                                                                                     "v",
                                                                                     2, 0, 2, 4);
                    languageSeparator.setConstraints(constraints2);
                    statusPanel.addChild2(languageSeparator);
                }
                {
                    languagePanel = new GuiPanel();
                    languagePanel.setName("panelLanguage");
                    languagePanel.setDesignResolution(96);
                    languagePanel.applyTranslator(dwTranslator);
                    languagePanel.setScaleForResolution(true);
                    LayoutGridBag layoutGridBag3 = new LayoutGridBag();
                    languagePanel.setLayout(layoutGridBag3);
                    {
                        keyboardImage = new GuiImage();
                        keyboardImage.setName("keyboardImage");
                        keyboardImage.setDesignResolution(96);
                        keyboardImage.applyTranslator(dwTranslator);
                        keyboardImage.setScaleForResolution(true);
                        // Fixed at 32 by 32 pixels. This control starts hidden, and nothing in
                        // this class makes it visible.
                        keyboardImage.setMinimumWidth(32);
                        keyboardImage.setMinimumHeight(32);
                        keyboardImage.setMaximumWidth(32);
                        keyboardImage.setMaximumHeight(32);
                        keyboardImage.setVisible(false);
                        keyboardImage.addEventListener(new BaseEventListener("mouseClickedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onKeyboardClicked(event);
                            }
                        });
                        keyboardImage.setMode(GuiImage.Mode.SCALED_DOWN);
                        keyboardImage.setImage(new ImageResource("imgApp_javaviewer_Keyboard"));
                        GridBagConstraintsData constraints2 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                         "nw",
                                                                                         "n",
                                                                                         0, 0, 0, 10);
                        keyboardImage.setConstraints(constraints2);
                        languagePanel.addChild2(keyboardImage);
                    }
                    {
                        languageImage = new GuiImage();
                        languageImage.setName("languageImage");
                        languageImage.setDesignResolution(96);
                        languageImage.applyTranslator(dwTranslator);
                        languageImage.setScaleForResolution(true);
                        // Fixed at 26 by 16 pixels; the scaled-down mode fits the flag image into
                        // that box.
                        languageImage.setMinimumWidth(26);
                        languageImage.setMinimumHeight(16);
                        languageImage.setMaximumWidth(26);
                        languageImage.setMaximumHeight(16);
                        languageImage.addEventListener(new BaseEventListener("mouseClickedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onLanguageClicked(event);
                            }
                        });
                        languageImage.setMode(GuiImage.Mode.SCALED_DOWN);
                        GridBagConstraintsData constraints2 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                                                                                         "w",
                                                                                         "n",
                                                                                         0, 0, 0, 0);
                        languageImage.setConstraints(constraints2);
                        languagePanel.addChild2(languageImage);
                    }
                    {
                        languageLabel = new GuiLabel();
                        languageLabel.setName("languageLabel");
                        languageLabel.setDesignResolution(96);
                        languageLabel.applyTranslator(dwTranslator);
                        languageLabel.setScaleForResolution(true);
                        languageLabel.setMinimumWidth(26);
                        languageLabel.addEventListener(new BaseEventListener("mouseClickedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onLanguageClicked(event);
                            }
                        });
                        languageLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                        // Horizontal weight 100 with horizontal fill lets the language code label
                        // absorb spare width inside the language panel.
                        GridBagConstraintsData constraints2 = new GridBagConstraintsData(2, 0, 1, 1, 100.0, 0.0,
                                                                                         "w",
                                                                                         "h",
                                                                                         0, 0, 0, 0);
                        languageLabel.setConstraints(constraints2);
                        languagePanel.addChild2(languageLabel);
                    }
                    {
                        endSeparator = new GuiSeparator();
                        endSeparator.setName("endSeparator");
                        endSeparator.setDesignResolution(96);
                        endSeparator.applyTranslator(dwTranslator);
                        endSeparator.setScaleForResolution(true);
                        endSeparator.setMinimumHeight(16);
                        endSeparator.setOrientation2(DWOrientation.VERTICAL);
                        GridBagConstraintsData constraints2 = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 100.0,
                                                                                         "e",
                                                                                         "v",
                                                                                         0, 4, 0, 0);
                        endSeparator.setConstraints(constraints2);
                        languagePanel.addChild2(endSeparator);
                    }
                    // The language panel sits in column 2, after the catalog label (0) and its
                    // separator (1).
                    GridBagConstraintsData constraints2 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 100.0,
                                                                                     "w",
                                                                                     "v",
                                                                                     2, 0, 2, 0);
                    languagePanel.setConstraints(constraints2);
                    statusPanel.addChild2(languagePanel);
                }
                {
                    additionalInfoPanel = new GuiPanel();
                    additionalInfoPanel.setName("additionalStatusInfoPanel");
                    additionalInfoPanel.setDesignResolution(96);
                    additionalInfoPanel.applyTranslator(dwTranslator);
                    additionalInfoPanel.setScaleForResolution(true);
                    additionalInfoPanel.setMinimumWidth(10);
                    additionalInfoPanel.setMinimumHeight(10);
                    additionalInfoPanel.setVisible(false);
                    LayoutGridBag layoutGridBag3 = new LayoutGridBag();
                    additionalInfoPanel.setLayout(layoutGridBag3);
                    // Column 3 holds the left-side extra items, with their own separator in column
                    // 4. Both start hidden until an item is added.
                    GridBagConstraintsData constraints2 = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                                                                                     "w",
                                                                                     "n",
                                                                                     2, 4, 2, 4);
                    additionalInfoPanel.setConstraints(constraints2);
                    statusPanel.addChild2(additionalInfoPanel);
                }
                {
                    additionalInfoEndSeparator = new GuiSeparator();
                    additionalInfoEndSeparator.setName("additionalStatusInfoEndSeparator");
                    additionalInfoEndSeparator.setDesignResolution(96);
                    additionalInfoEndSeparator.applyTranslator(dwTranslator);
                    additionalInfoEndSeparator.setScaleForResolution(true);
                    additionalInfoEndSeparator.setMinimumHeight(16);
                    additionalInfoEndSeparator.setVisible(false);
                    additionalInfoEndSeparator.setOrientation2(DWOrientation.VERTICAL);
                    GridBagConstraintsData constraints2 = new GridBagConstraintsData(4, 0, 1, 1, 0.0, 100.0,
                                                                                     "w",
                                                                                     "v",
                                                                                     2, 4, 2, 4);
                    additionalInfoEndSeparator.setConstraints(constraints2);
                    statusPanel.addChild2(additionalInfoEndSeparator);
                }
                {
                    statusTextPanel = new GuiPanel();
                    statusTextPanel.setName("statusTextPanel");
                    statusTextPanel.setDesignResolution(96);
                    statusTextPanel.applyTranslator(dwTranslator);
                    statusTextPanel.setScaleForResolution(true);
                    statusTextPanel.setMinimumWidth(10);
                    statusTextPanel.setMinimumHeight(10);
                    LayoutBorder layoutBorder3 = new LayoutBorder();
                    statusTextPanel.setLayout(layoutBorder3);
                    {
                        statusTextLabel = new GuiLabel();
                        statusTextLabel.setName("statusTextLabel");
                        statusTextLabel.setDesignResolution(96);
                        statusTextLabel.applyTranslator(dwTranslator);
                        statusTextLabel.setScaleForResolution(true);
                        statusTextLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                        BorderConstraints constraints3 = new BorderConstraints();
                        statusTextLabel.setConstraints(constraints3);
                        statusTextPanel.addChild2(statusTextLabel);
                    }
                    // Column 5 is the only one with horizontal weight 100, so the status text
                    // takes all spare width in the row.
                    GridBagConstraintsData constraints2 = new GridBagConstraintsData(5, 0, 1, 1, 100.0, 100.0,
                                                                                     "w",
                                                                                     "h",
                                                                                     2, 4, 2, 4);
                    statusTextPanel.setConstraints(constraints2);
                    statusPanel.addChild2(statusTextPanel);
                }
                {
                    additionalInfoRightSeparator = new GuiSeparator();
                    additionalInfoRightSeparator.setName("additionalStatusInfoRightEndSeparator");
                    additionalInfoRightSeparator.setDesignResolution(96);
                    additionalInfoRightSeparator.applyTranslator(dwTranslator);
                    additionalInfoRightSeparator.setScaleForResolution(true);
                    additionalInfoRightSeparator.setMinimumHeight(16);
                    additionalInfoRightSeparator.setVisible(false);
                    additionalInfoRightSeparator.setOrientation2(DWOrientation.VERTICAL);
                    GridBagConstraintsData constraints2 = new GridBagConstraintsData(6, 0, 1, 1, 0.0, 100.0,
                                                                                     "e",
                                                                                     "v",
                                                                                     2, 4, 2, 4);
                    additionalInfoRightSeparator.setConstraints(constraints2);
                    statusPanel.addChild2(additionalInfoRightSeparator);
                }
                {
                    additionalInfoRightPanel = new GuiPanel();
                    additionalInfoRightPanel.setName("additionalStatusInfoRightPanel");
                    additionalInfoRightPanel.setDesignResolution(96);
                    additionalInfoRightPanel.applyTranslator(dwTranslator);
                    additionalInfoRightPanel.setScaleForResolution(true);
                    additionalInfoRightPanel.setMinimumWidth(10);
                    additionalInfoRightPanel.setMinimumHeight(10);
                    additionalInfoRightPanel.setVisible(false);
                    LayoutGridBag layoutGridBag3 = new LayoutGridBag();
                    additionalInfoRightPanel.setLayout(layoutGridBag3);
                    // Columns 6 and 7 hold the right-side separator and items, again hidden until
                    // an item is added. The items are anchored east.
                    GridBagConstraintsData constraints2 = new GridBagConstraintsData(7, 0, 1, 1, 0.0, 0.0,
                                                                                     "e",
                                                                                     "n",
                                                                                     2, 4, 2, 4);
                    additionalInfoRightPanel.setConstraints(constraints2);
                    statusPanel.addChild2(additionalInfoRightPanel);
                }
                {
                    statusPanelSeparator = new GuiSeparator();
                    statusPanelSeparator.setName("statusPanelSeparator");
                    statusPanelSeparator.setDesignResolution(96);
                    statusPanelSeparator.applyTranslator(dwTranslator);
                    statusPanelSeparator.setScaleForResolution(true);
                    statusPanelSeparator.setMinimumHeight(16);
                    statusPanelSeparator.setOrientation2(DWOrientation.VERTICAL);
                    GridBagConstraintsData constraints2 = new GridBagConstraintsData(8, 0, 1, 1, 0.0, 100.0,
                                                                                     "c",
                                                                                     "v",
                                                                                     2, 0, 2, 4);
                    statusPanelSeparator.setConstraints(constraints2);
                    statusPanel.addChild2(statusPanelSeparator);
                }
                {
                    progressBar = new GuiProgressBar();
                    progressBar.setName("progressbar");
                    progressBar.setDesignResolution(96);
                    progressBar.applyTranslator(dwTranslator);
                    progressBar.setScaleForResolution(true);
                    progressBar.setMinimumWidth(100);
                    progressBar.setMinimumHeight(10);
                    progressBar.setMaximumWidth(100);
                    progressBar.setMaximumHeight(16);
                    progressBar.setMarquee(true);
                    // The last column, 9, is shared with the placeholder label that showProgress
                    // swaps in.
                    GridBagConstraintsData constraints2 = new GridBagConstraintsData(9, 0, 1, 1, 0.0, 100.0,
                                                                                     "e",
                                                                                     "n",
                                                                                     2, 0, 2, 4);
                    progressBar.setConstraints(constraints2);
                    statusPanel.addChild2(progressBar);
                }
                GridBagConstraintsData constraints2 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0,
                                                                                 "c",
                                                                                 "b",
                                                                                 0, 0, 0, 0);
                statusPanel.setConstraints(constraints2);
                addChild2(statusPanel);
            }
            {
                mainFooterPanel = new GuiPanel();
                mainFooterPanel.setName("panelMainFooter");
                mainFooterPanel.setDesignResolution(96);
                mainFooterPanel.applyTranslator(dwTranslator);
                mainFooterPanel.setScaleForResolution(true);
                LayoutBorder layoutBorder2 = new LayoutBorder();
                mainFooterPanel.setLayout(layoutBorder2);
                // The second grid row is filled by FooterPanel.addFooterTo from initLayout and
                // setStatus.
                GridBagConstraintsData constraints2 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                                                                                 "s",
                                                                                 "b",
                                                                                 0, 0, 0, 0);
                mainFooterPanel.setConstraints(constraints2);
                addChild2(mainFooterPanel);
            }
        }
    }


    /**
     * Reads the database language codes and publishes them as the global available languages.
     */
    private void loadLanguages() {
        List<String> allLangCodes = ViewerStarter.getInstance().getDatabaseConfig().getDatabaseLanguages();
        List<Language> languages = new ArrayListEx<>();
        // Nur Codes übernehmen, die genau einer bekannten Sprache entsprechen
        for (String code : allLangCodes) {
            Language lang = Language.fromCode(code);
            // Keeps a code only if Language.fromCode returns a language whose code matches it,
            // ignoring case. A code that maps to some other language is dropped, so no unrelated
            // language enters the list.
            if (lang.getCode().equalsIgnoreCase(code)) {
                languages.add(lang);
            }
        }
        Language.setAvailableLanguages(languages);
    }

    /**
     * Builds the components tree. initLayout depends on this having run, so it must come before
     * initLayout.
     */
    protected void writeDesignerExtras(Translator dwTranslator) {
        components = new StatusBarComponents(dwTranslator);
        components.setDesignResolution(96);
    }
}
