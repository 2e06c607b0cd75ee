/*
 * Presents the design selection dialog. The base selection dialog keeps the list of design
 * aliases, and this class adds a tabbed editor for the selected design: colors, images, fonts,
 * header, footer, main menu, toolbar logo options, custom translations and custom help. Selecting
 * an entry runs selectSetting, which rebuilds the editor and loads the design's values into the
 * controls. Saving runs buildDesign, which reads the controls back into a new Design, and then
 * registers each editable design. Alias messages keep the design folders on disk in step with the
 * alias list, and a test button swaps the current design temporarily.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.combimodules.config_gui.messages.MessageMultiConfigAlias;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.DesignConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.DesignConfig2;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSettingList;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterConfigProvider;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.HeaderConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.HeaderConfigProvider;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.MainMenuConfigProvider;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.MainMenuStyleConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.BorderInsets;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.design.shared_gui.designtest.DesignTestPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Selection dialog over DesignConfig entries held in a DesignConfig2 container. The base class
 * owns the alias list and calls back into showSetting, saveSetting, createSettingsContent,
 * currentName and handleMessage. Read-only entries are shown in the editor but are never rebuilt
 * from the controls, and most editing controls are disabled for them.
 */
public class DesignConfigPanel2 extends ConfigSelectionDialog<DesignConfig, DesignConfig2> {

    /**
     * Entry whose values the controls currently show. Only selectSetting sets it. It is read by
     * saving, refreshing, the font/header/footer/menu editors and recoloring, so those paths
     * expect an entry to have been selected first; before that they would dereference null.
     */
    private DesignConfig currentSetting;
    /**
     * Color and image editor for currentSetting. It is replaced on every real selection change,
     * and buildDesign reads custom colors, custom images and per-component font settings from it.
     */
    private DesignSettingsPanel designColors;
    /**
     * Root panel of the editor. It is built once in createLayout and handed out as the settings
     * content; the outer class reads and changes its private fields directly, which Java allows
     * for an inner class.
     */
    protected DesignControls controls;

    /**
     * The three flags only choose which optional rows of the Misc tab stay visible. All other
     * arguments go straight to the base dialog together with a fresh DesignConfig2 container.
     */
    public DesignConfigPanel2(ConfigurationWindow window, ConfigBase aliasConfig, String configPath, Set<String> excludedAliases,
                              String aliasFactory, boolean enableMainMenu, boolean enableFooter, boolean enableMisc) {
        super(window, aliasConfig, configPath, "!!Design", false, new DesignConfig2(), "!!Designs:", excludedAliases, aliasFactory);
        // Sets the inherited changed flag before any control exists.
        changed = true;
        // The layout must be built here, before applyVisibility, because that method and
        // createSettingsContent both dereference controls. A null translator is passed on to every
        // control.
        createLayout(null);
        applyVisibility(enableMainMenu, enableFooter, enableMisc);

    }

    /**
     * Only hides or shows rows; it never enables or disables them. Main menu and footer rows start
     * visible and are hidden when their flag is false. The arrow, logo-centering and logo-inset
     * rows start hidden in the layout and are shown only when the misc flag is true. Example:
     * flags (true, false, false) hide the footer row and leave all three misc rows hidden, while
     * the main menu row stays.
     */
    private void applyVisibility(boolean enableMainMenuGUI, boolean enableFooterGUI, boolean enableMiscGUI) {
        if (!enableMainMenuGUI) {
            controls.mainMenuLabel.setVisible(false);
            controls.mainMenuPanel.setVisible(false);
        }

        if (!enableFooterGUI) {
            controls.footerLabel.setVisible(false);
            controls.footerPanel.setVisible(false);
        }

        if (enableMiscGUI) {
            controls.buttonArrowLabel.setVisible(true);
            controls.buttonArrowCheckbox.setVisible(true);
            controls.centerIconLabel.setVisible(true);
            controls.centerIconCheckbox.setVisible(true);
            controls.iconInsetsLabel.setVisible(true);
            controls.panelMainToolbarIconInsets.setVisible(true);
        }

        // Export and import buttons are hidden whatever the flags say, and the layout attaches no
        // listener to either of them.
        controls.exportButton.setVisible(false);
        controls.importButton.setVisible(false);
    }

    /**
     * The base dialog receives no default path.
     */
    @Override
    public String defaultPath() {
        return null;
    }

    /**
     * Returns the single controls instance on every call rather than building a new panel, so the
     * state loaded by selectSetting stays in place.
     */
    @Override
    public GuiPanel createSettingsContent() {
        return controls;
    }

    /**
     * Base saving runs first. Afterwards each non-read-only design in the list gets its default
     * styles regenerated from its own colors and is registered in the DesignRegistry, so edits to
     * any editable alias take effect, not only the one on screen.
     */
    @Override
    public void saveSettings() {
        super.saveSettings();
        // Copies the arrow checkbox state into the shown design's use-cache flag. currentSetting
        // must be non-null here, which holds once selectSetting has run.
        currentSetting.getDesign().setUseCache(controls.buttonArrowCheckbox.isSelected());
        for (DesignConfig config : getConfigs().getSettingsList()) {
            if (!config.isReadOnly()) {
                Design design = config.getDesign();
                // Styles are rebuilt from the design's color set before registration, so the
                // registry receives a design whose styles match its colors.
                design.createDefaultStyles(design.getColors());
                DesignRegistry.addDesign(design);
            }
        }
    }

    /**
     * Selection runs while the window is locked, so the rebuild of the color editor and tabs
     * happens in one locked step. The finally block releases the lock even when selectSetting
     * throws.
     */
    @Override
    public void showSetting(DesignConfig setting) {
        GuiWindow window = createContent().lockWindow(true);
        try {
            selectSetting(setting);
        } finally {
            window.setLocked(false);
        }
    }

    /**
     * Read-only entries keep their built-in design. Any other entry gets its design replaced by
     * one freshly assembled from the controls, so the controls must still show this entry when the
     * base class calls this method.
     */
    @Override
    public void saveSetting(DesignConfig setting) {
        if (!setting.isReadOnly()) { // Standard-Design behalten, dieses nicht übernehmen
            setting.setDesign(buildDesign());
        }
    }

    // Ein Alias für DesignConfig2 wurde kopiert, gelöscht oder neu angelegt
    @Override
    public void handleMessage(ConfigMessage msg) {
        // Only messages of the internal alias type are handled; any other message is ignored,
        // including the forwarding to the parent panel. The cast relies on that type string being
        // carried only by MessageMultiConfigAlias.
        if (msg.getType().equals("__internal_alias")) {
            MessageMultiConfigAlias messageAlias = (MessageMultiConfigAlias)msg;
            // Alias messages for other config classes return here, before the switch and before
            // any forwarding.
            if (!messageAlias.matchesConfigClass(DesignConfig2.class)) {
                return;
            }

            // Resolved once from the message alias, which is the target of a copy, the deleted
            // alias or the new alias depending on the case below.
            DWFile customDesignFolder = ApplicationDirs.getDesignDirectory(messageAlias.getAlias());
            switch (messageAlias.getPurposeEnum()) {
                // COPIED: the detail holds the source alias and the message alias names the
                // target; both entries are looked up in the config list. Nothing is copied when
                // the source entry is missing or its design's flagTwo is set.
                case COPIED: {
                    // Alias wurde kopiert, falls das Design nicht "hardcoded" ist
                    String aliasToCopyFrom = messageAlias.getDetail();
                    DesignConfig sourceConfig = getConfigs().getSetting(aliasToCopyFrom);
                    String targetAlias = messageAlias.getAlias();
                    DesignConfig targetConfig = getConfigs().getSetting(targetAlias);
                    if (sourceConfig != null && (!sourceConfig.getDesign().isFlagTwo())) {
                        Design designToCopy = sourceConfig.getDesign();
                        // A predefined source takes its images from the running application rather
                        // than from a folder, so only images that differ from the defaults are
                        // exported. Other sources own a design folder, which the else branch
                        // copies as a whole.
                        if (designToCopy.isPredefined()) {
                            // Standard-Design neu abspeichern und ggf. die Bilder exportieren
                            DWFile targetDir = DesignConfig.getCustomImagesDir(targetConfig.getAlias());
                            // Candidate images are gathered from the viewer application, then each
                            // registered plugin in registry order, then the general design image
                            // set. A name appearing in several lists is handled once per
                            // occurrence, so its file may be written more than once.
                            List<DesignImage> sourceList = new ArrayList<>(DesignImage.getAppImages(AppSettings.viewerAppName));
                            for (AbstractPlugin plugin : PluginRegistry2.getInstance().getPlugins()) {
                                sourceList.addAll(DesignImage.getPluginImages(plugin.getInternalPluginName()));
                            }
                            sourceList.addAll(DesignImage.getDesignImages());
                            for (DesignImage image : sourceList) {
                                if (image.isRegistered()) {
                                    // Reference comparison: an image counts as customised when the
                                    // design's component style is not the very object the image
                                    // returns as its icon. Unregistered images are skipped
                                    // entirely.
                                    if (image.getIcon() != designToCopy.getComponentStyle(image)) { // Es wurde ein benutzerdefiniertes Bild festgelegt
                                        // The target folder is created only when a customised
                                        // image is found, so a predefined design without custom
                                        // images leaves no images folder behind.
                                        targetDir.makeDirectoriesWithRetry();
                                        DWFile targetFile = targetDir.resolveChild(image.getName() + ".png");
                                        // The file is named after the image plus ".png" and filled
                                        // with the style's raw image bytes. Example: an image
                                        // named toolbarBigButtonBackground becomes
                                        // toolbarBigButtonBackground.png in the target alias's
                                        // custom images folder.
                                        boolean writeSuccessful = targetFile.writeBytesViaStream(designToCopy.getComponentStyle(image).getImageContent().getContent());
                                        // The first failed write shows an error and stops the
                                        // loop, so later images are not copied. Files written
                                        // before the failure stay on disk, and the shadow step
                                        // below still runs.
                                        if (!writeSuccessful) {
                                            MessageDialogs.showError("!!Fehler beim Kopieren");
                                            break;
                                        }
                                        // The target design is pointed at the file just written
                                        // instead of the source's image object, so the copy works
                                        // from its own folder from now on.
                                        targetConfig.getDesign().setComponentStyle(image,
                                                                                   ImageResource2.loadFromFile(targetFile));
                                    }
                                }
                            }

                            // Shadowconfig: es könnte ein individueller Schatten festgelegt sein
                            if (designToCopy.getShadowConfig() != null) {
                                // Shadowconfig abspeichern
                                targetConfig.getDesign().setShadowConfig(designToCopy.getShadowConfig());
                                // The design XML is written only when a shadow config was
                                // transferred; without one, this branch produces no design.xml for
                                // the target.
                                targetConfig.writeCustomDesignXml();
                            }
                        } else {
                            // ganzes Verzeichnis kopieren
                            DWFile sourceFolderPath = ApplicationDirs.getDesignDirectory(aliasToCopyFrom);
                            // Copies the source alias's whole design directory into the target
                            // alias's directory. On failure only an error dialog appears; the
                            // config entries are left unchanged.
                            if (!sourceFolderPath.tryCopyTo(customDesignFolder, true)) {
                                MessageDialogs.showError("!!Fehler beim Kopieren");
                            }
                        }
                    }
                }
                break;
                // DELETED: design.xml is removed first, and the folder goes without asking only
                // when nothing else is left in it. If files remain, the user is asked whether the
                // whole folder, including custom images and translations, should be deleted too.
                case DELETED: {
                    DWFile.get(customDesignFolder, "design.xml").deleteRecursively();
                    if (!customDesignFolder.containsFiles()) {
                        customDesignFolder.deleteRecursively();
                    }
                    if (customDesignFolder.isDirectory()) {
                        // The translated text receives a line break for %1 and the folder's
                        // absolute path for %2, so the quoted path stands on its own line. Only a
                        // YES answer deletes the folder.
                        if (MessageDialogs.showYesNo(Translator.translate("!!Soll auch das komplette Design-Verzeichnis%1\"%2\"%1inkl. aller "
                                + "benutzerdefinierter Bilder, Übersetzungen, ... gelöscht werden?", "\n", customDesignFolder.getAbsolutePath()))
                            == ModalResult.YES) {
                            customDesignFolder.deleteRecursively();
                        }
                    }
                }
                break;
                // NEW: the entry the base dialog just created for the alias is replaced by a copy
                // of the "Flat" design. Leftover files in the alias folder are deleted first so
                // stale images cannot be picked up. The method then sends itself a COPIED message
                // with "Flat" as source, which exports Flat's custom images and shadow into the
                // new folder.
                case NEW: {
                    // Standard-Design nach diesem content kopieren und Namen umbenennen
                    String targetAlias = messageAlias.getAlias();
                    DesignConfig originalConfig = getConfigs().getSetting(targetAlias);
                    getConfigs().remove(originalConfig);
                    // Expects an entry with alias "Flat" in the list; the lookup result is used
                    // below without a null check.
                    DesignConfig designToCopy = getConfigs().getSetting("Flat");

                    // Evtl. vorhandene Ordner löschen
                    customDesignFolder.deleteChildFiles();

                    // The alias is set both before and after assignTo because assignTo copies
                    // Flat's values, alias included, into the empty entry. Example: alias "Blue"
                    // gives an empty entry "Blue"; after assignTo it reads "Flat"; it is reset to
                    // "Blue" and then added.
                    DesignConfig copy = getConfigs().getEmptyConfig();
                    copy.setAlias(targetAlias);
                    designToCopy.assignTo(copy);
                    copy.setAlias(targetAlias);
                    getConfigs().add(copy);
                    MessageMultiConfigAlias m = new MessageMultiConfigAlias(DesignConfig2.class, MessageMultiConfigAlias.PURPOSE.COPIED, targetAlias,
                                                                            "Flat");
                    // The recursive call runs the COPIED case and also forwards that COPIED
                    // message to the parent. After it returns, the original NEW message is
                    // forwarded as well, so the parent sees COPIED before NEW.
                    handleMessage(m);
                }
                break;
            }
            // Each handled alias message of this config class goes on to the parent panel, when
            // there is one, after the disk work is done.
            if (getParentPanel() != null) {
                getParentPanel().handleMessage(msg);
            }
        }
    }

    /**
     * Switching to an entry whose Design is the very object already shown does nothing, which
     * keeps the color editor and its unsaved edits intact. Otherwise the color editor is rebuilt,
     * the translation and help tabs are refilled, and all controls are reloaded from the new
     * entry.
     */
    protected void selectSetting(DesignConfig setting) {
        if ((currentSetting != null) && (currentSetting.getDesign() == setting.getDesign())) {
            return;
        }

        // Stored before anything else because refreshControls and hasCustomImages read
        // currentSetting rather than their argument.
        this.currentSetting = setting;
        controls.standardDesignLabel.setVisible(setting.isReadOnly());
        // The old color editor's children are removed before its replacement is created.
        // designColors is null only on the first selection.
        if (designColors != null) {
            designColors.getRootPanel().removeAllChildren();
        }
        designColors = new DesignSettingsPanel(this, currentSetting);
        // The new editor fills the center of the Components tab.
        controls.componentsPanel.addCenter(designColors.getRootPanel());
        updateTranslationsTab(setting);
        updateHelpTab(setting);
        refreshControls(setting);
    }

    /**
     * Read-only entries get emptied combos and disabled controls. Editable entries get each combo
     * filled from the design's own config, with the stored default preselected. Checkbox and
     * spinner values are loaded from the shown design in both cases.
     */
    private void refreshControls(DesignConfig setting) {
        if (setting.isReadOnly()) {
            // Das Standarddesign darf nicht bearbeitet werden
            controls.fontCombo.removeAllItems();
            controls.headerCombo.removeAllItems();
            controls.footerCombo.removeAllItems();
            controls.mainMenuCombo.removeAllItems();
        } else {
            // Auswahlboxen befüllen
            ConfigBase designConfig = DesignConfig2.getDesignConfig(setting.getAlias());
            // The config is looked up by alias here, while buildDesign and the open*Config methods
            // look it up by the design's name.
            String defaultFont = designConfig.getStringValue("design/defaultFont", "");
            fillComboBox(controls.fontCombo, defaultFont, new FontSettingList(), "design/fonts", designConfig);
            String defaultHeader = designConfig.getStringValue("design/defaultHeader", "");
            fillComboBox(controls.headerCombo, defaultHeader, new HeaderConfigProvider(), "design/header", designConfig);
            // The footer default comes from the key selectedFooter, whereas the other three combos
            // read keys starting with default.
            String defaultFooter = designConfig.getStringValue("design/selectedFooter", "");
            fillComboBox(controls.footerCombo, defaultFooter, new FooterConfigProvider(), "design/footer", designConfig);
            String defaultMainMenu = designConfig.getStringValue("design/defaultMainMenu", "");
            fillComboBox(controls.mainMenuCombo, defaultMainMenu, new MainMenuConfigProvider(), "design/mainMenu", designConfig);
        }
        controls.fontCombo.setEnabled(!setting.isReadOnly());
        controls.buttonArrowCheckbox.setEnabled(!setting.isReadOnly());
        Design design = currentSetting.getDesign();
        // The arrow checkbox shows the design's use-cache flag and the centering checkbox its
        // use-scaling flag; buildDesign writes both back to the same two flags.
        controls.buttonArrowCheckbox.setSelected(design.isUseCache());
        controls.centerIconCheckbox.setEnabled(!setting.isReadOnly());
        controls.centerIconCheckbox.setSelected(design.isUseScaling());
        controls.panelMainToolbarIconInsets.setEnabled(!setting.isReadOnly());
        // Each spinner mirrors one side of the design padding; buildDesign rebuilds the padding
        // from them in the order top, left, bottom, right.
        controls.spinnerIconLeft.setValue(design.getPadding().getLeft());
        controls.topSpinner.setValue(design.getPadding().getTop());
        controls.bottomSpinner.setValue(design.getPadding().getBottom());
        controls.spinnerIconRight.setValue(design.getPadding().getRight());

        // Gleiches gilt für alle Buttons, die Dialog öffnen
        controls.fontButton.setEnabled(!setting.isReadOnly());
        controls.mainMenuCombo.setEnabled(!setting.isReadOnly());
        controls.mainMenuButton.setEnabled(!setting.isReadOnly());
        controls.footerCombo.setEnabled(!setting.isReadOnly());
        controls.footerButton.setEnabled(!setting.isReadOnly());
        // The color change link is enabled only for editable designs whose custom images folder
        // has content, because changeMainColors needs an image from that folder.
        controls.changeColorsButton.setEnabled(hasCustomImages());
        // In a web app the header row is hidden, and its combo and button keep whatever enabled
        // state they had before.
        if (AbstractApplication.isWebApp()) {
            controls.headerLabel.setVisible(false);
            controls.headerPanel.setVisible(false);
        } else {
            controls.headerCombo.setEnabled(!setting.isReadOnly());
            controls.headerButton.setEnabled(!setting.isReadOnly());
        }
    }

    /**
     * False for read-only entries; otherwise true when the alias's custom images folder reports
     * itself as not empty.
     */
    private boolean hasCustomImages() {
        if (currentSetting.isReadOnly()) {
            return false;
        }
        return !DesignConfig.getCustomImagesDir(currentSetting.getAlias()).isEmpty();
    }

    /**
     * The host panel is emptied first so the previous alias's help panel never lingers. An
     * editable design gets an enabled tab with the new panel in its center. A predefined design
     * gets a disabled tab, and the view moves to Components if that tab was selected, so the user
     * is not left on a disabled tab. A null panel removes the tab from the pane.
     */
    private void updateHelpTab(DesignConfig setting) {
        controls.customHelpPanel.removeAll();
        final GuiPanel helpPanel = new CustomHelpConfigPanel(setting.getAlias()).setHelpVisible(false);
        if (helpPanel != null) {
            if (!setting.getDesign().isPredefined()) {
                controls.customHelpTab.setEnabled(true);
                helpPanel.setBorderWidth(4);
                helpPanel.setLayoutConstraints(new BorderConstraints("center"));
                controls.customHelpPanel.addChild(helpPanel);
            } else {
                if (controls.designTabs.isTabSelected(controls.customHelpTab)) {
                    controls.designTabs.selectChildTab(controls.componentsTab);
                }
                controls.customHelpTab.setEnabled(false);
            }
        } else {
            controls.designTabs.removeChild2(controls.customHelpTab);
        }
    }

    /**
     * Same flow as updateHelpTab, applied to the custom translations tab, its host panel and the
     * translation manager's panel.
     */
    private void updateTranslationsTab(DesignConfig setting) {
        controls.customTranslationsPanel.removeAll();
        final GuiPanel translationsPanel = new CustomTranslationManager(setting.getAlias()).showPanel(false);
        if (translationsPanel != null) {
            if (!setting.getDesign().isPredefined()) {
                controls.customTranslationsTab.setEnabled(true);
                translationsPanel.setBorderWidth(4);
                translationsPanel.setLayoutConstraints(new BorderConstraints("center"));
                controls.customTranslationsPanel.addChild(translationsPanel);
            } else {
                if (controls.designTabs.isTabSelected(controls.customTranslationsTab)) {
                    controls.designTabs.selectChildTab(controls.componentsTab);
                }
                controls.customTranslationsTab.setEnabled(false);
            }
        } else {
            controls.designTabs.removeChild2(controls.customTranslationsTab);
        }
    }

    /**
     * Builds a new Design from the controls without changing currentSetting. Each of the four
     * combos is resolved by its selected text against a provider freshly read from the design's
     * config; empty or missing text gives null for that part. Colors, images and per-component
     * fonts come from the color editor, so designColors must exist.
     */
    protected Design buildDesign() {
        // The config is looked up by the shown design's name, not by alias.
        final ConfigBase designConfig = DesignConfig2.getDesignConfig(currentSetting.getDesign().getName());
        FontSetting fontSetting = null;
        String text = controls.fontCombo.getSelectedText();
        if (text != null && !text.isEmpty()) {
            FontSettingList fontSettingList = new FontSettingList();
            fontSettingList.read(designConfig, "design/fonts");
            fontSetting = fontSettingList.getSetting(text);
        }

        HeaderConfig headerConfig = null;
        text = controls.headerCombo.getSelectedText();
        if (text != null && !text.isEmpty()) {
            HeaderConfigProvider headerConfigPath = new HeaderConfigProvider();
            headerConfigPath.read(designConfig, "design/header");
            headerConfig = headerConfigPath.getSetting(text);
        }

        FooterConfig footerConfig = null;
        text = controls.footerCombo.getSelectedText();
        if (text != null && !text.isEmpty()) {
            FooterConfigProvider footerConfigPath = new FooterConfigProvider();
            footerConfigPath.read(designConfig, "design/footer");
            // The result of the footer provider is cast to FooterConfig before use.
            footerConfig = (FooterConfig)footerConfigPath.getSetting(text);
        }

        MainMenuStyleConfig mainMenuStyleConfig = null;
        text = controls.mainMenuCombo.getSelectedText();
        if (text != null && !text.isEmpty()) {
            MainMenuConfigProvider mainMenuConfigPath = new MainMenuConfigProvider();
            mainMenuConfigPath.read(designConfig, "design/mainMenu");
            mainMenuStyleConfig = mainMenuConfigPath.getSetting(text);
        }

        // The design is named after the alias of the entry selected in the base dialog, which is
        // expected to be the entry the controls show.
        Design design = new Design(getSelected().getAlias(), designColors.getCustomColors(),
                                   designColors.getCustomImages(), designColors.getFontSettings(),
                                   fontSetting, headerConfig, footerConfig, mainMenuStyleConfig);
        design.setUseCache(controls.buttonArrowCheckbox.isSelected());
        design.setUseScaling(controls.centerIconCheckbox.isSelected());
        // BorderInsets takes top, left, bottom, right. Example: the layout's starting values give
        // top 4, left 4, bottom 4 and right 8.
        design.setPadding(new BorderInsets(controls.topSpinner.getValue(), controls.spinnerIconLeft.getValue(),
                                           controls.bottomSpinner.getValue(), controls.spinnerIconRight.getValue()));
        return design;
    }

    /**
     * Makes the selected design the current one for the duration of a test panel and undoes the
     * swap when the panel closes. Predefined designs are tested as they are. Others are built from
     * the controls under the alias plus "*", so unsaved edits can be tried without replacing the
     * saved design.
     */
    protected void testDesign(ControlEvent event) {
        // Remembered so the close handler can reapply the design that was active before the test.
        final Design currentDesign = Design.getCurrent();
        final Design designForTest;
        final Design designBackup;
        Design design = getSelected().getDesign();
        if (design.isPredefined()) { // vordefiniertes Design direkt testen
            designForTest = design;
            designBackup = null;
        } else {
            designForTest = buildDesign();
            // Example: alias "Blue" is tested under the name "Blue*".
            designForTest.setName(designForTest.getName() + "*");
            // Whatever addDesign returns is kept as a backup and put back into the registry after
            // the test.
            designBackup = DesignRegistry.addDesign(designForTest);
        }
        // The switch happens before the panel is created and shown, so the test panel is built
        // with the test design.
        Design.setCurrentDesign(designForTest);

        final DesignTestPanel testPanel = new DesignTestPanel(null);
        // Runs when the test ends: it hides the panel, removes the temporary design unless it
        // reports itself as predefined, re-adds the backup if one was returned, then reapplies the
        // earlier design with true as the second argument.
        testPanel.show(new Runnable() {
            @Override
            public void run() {
                testPanel.hide();
                if (!designForTest.isPredefined()) {
                    DesignRegistry.removeDesign(designForTest);
                }
                if (designBackup != null) {
                    DesignRegistry.addDesign(designBackup);
                }
                Design.applyDesign(currentDesign, true);
            }
        });
    }

    /**
     * Fixed string handed to the base dialog; it does not depend on the selection.
     */
    @Override
    protected String currentName() {
        return "isActiveDesign";
    }

    /**
     * Target of the tab change listener; it does nothing here and can be overridden by subclasses.
     */
    protected void onTabChanged(ControlEvent event) {
    }

    /**
     * Opens the font list editor on the design's config under design/fonts, bound to the font
     * combo, in a 600 by 500 dialog. The header, footer and main menu methods below follow the
     * same pattern with their own config paths and combos.
     */
    protected void openFontConfig(ControlEvent event) {
        ConfigBase designConfig = DesignConfig2.getDesignConfig(currentSetting.getDesign().getName());
        new FontConfigPanel(window, designConfig, "design/fonts", currentSetting.getDesign()).showSelectionDialog(this, controls.fontCombo, 600, 500);
    }

    protected void openHeaderConfig(ControlEvent event) {
        ConfigBase designConfig = DesignConfig2.getDesignConfig(currentSetting.getDesign().getName());
        new HeaderConfigPanel(window, designConfig, "design/header", currentSetting.getDesign()).showSelectionDialog(this, controls.headerCombo, 650, 690);
    }

    /**
     * The footer editor is created without a Design argument, unlike the other three.
     */
    protected void openFooterConfig(ControlEvent event) {
        ConfigBase designConfig = DesignConfig2.getDesignConfig(currentSetting.getDesign().getName());
        new FooterPanel2(window, designConfig, "design/footer").showSelectionDialog(this, controls.footerCombo, 650, 690);
    }

    /**
     * The main menu editor passes an extra true flag to showSelectionDialog.
     */
    protected void openMainMenuConfig(ControlEvent event) {
        ConfigBase designConfig = DesignConfig2.getDesignConfig(currentSetting.getDesign().getName());
        new MainMenuConfigPanel(window, designConfig, "design/mainMenu", currentSetting.getDesign()).showSelectionDialog(this, controls.mainMenuCombo,
                                                                                                               650, 690, true);
    }

    /**
     * Recoloring is offered only when the custom images folder holds the big toolbar button
     * background as a PNG; otherwise a message says the main colors cannot be changed here. After
     * a successful recolor, the color editor reloads the design colors.
     */
    private void changeMainColors(ControlEvent controlEvent) {
        String imageName = DesignImage.toolbarBigButtonBackground.getName();
        DWFile customFolder = DesignConfig.getCustomImagesDir(currentSetting.getAlias());
        // im Design-Ordner nach Datei mit diesem FileNamen suchen
        DWFile imageFile = customFolder.resolveChild(imageName + ".png");
        // The existence check is bounded by a timeout of 1000.
        boolean existsRecolorImage = imageFile.existsWithTimeout(1000L);
        if (existsRecolorImage) {
            if (DesignRecolorer.recolorDesign(currentSetting)) { // Neueinlesen der Design-Farben
                designColors.reload();
            }
        } else {
            MessageDialogs.showMessage("!!In diesem Design können die Hauptfarben nicht geändert werden.");
        }
    }

    /**
     * While the base dialog is still initializing, close shows the color picker window again if
     * one exists; outside initialization it does nothing.
     */
    @Override
    protected void close() {
        // designColors must be non-null whenever isInitializing returns true, or this dereference
        // fails.
        if (isInitializing() && designColors.getPickerWindow() != null) {
            designColors.getPickerWindow().setVisible(true);
        }
    }

    /**
     * Builds the control tree once. The translator, null when called from the constructor, is
     * passed to every control.
     */
    @Override
    protected void createLayout(Translator translator) {
        controls = new DesignControls(translator);
        // The root panel is laid out for 96 dpi and, like each child, set to scale for the screen
        // resolution.
        controls.setDpi(96);
    }

    /**
     * Panel that holds all editor controls. From top to bottom: the read-only notice, the tab pane
     * with Components, Misc, custom translations and custom help tabs, then the test label, a
     * separator line and the test button row. Listeners only forward to the outer dialog's
     * methods, so the controls carry no logic of their own.
     */
    private class DesignControls extends GuiPanel {

        /**
         * Shown only while a read-only entry is selected.
         */
        private GuiLabel standardDesignLabel;
        private GuiTabbedPane designTabs;
        private GuiTabbedPaneEntry componentsTab;
        private GuiPanel componentsPanel;
        private GuiTabbedPaneEntry miscTab;
        private GuiPanel miscPanel;
        private GuiLabel fontLabel;
        private GuiPanel fontPanel;
        /**
         * Combo items are plain Objects; buildDesign only reads the selected text back.
         */
        private GuiComboBox<Object> fontCombo;
        private GuiButton fontButton;
        private GuiLabel headerLabel;
        private GuiPanel headerPanel;
        private GuiComboBox<Object> headerCombo;
        private GuiButton headerButton;
        private GuiLabel footerLabel;
        private GuiPanel footerPanel;
        private GuiComboBox<Object> footerCombo;
        private GuiButton footerButton;
        private GuiLabel mainMenuLabel;
        private GuiPanel mainMenuPanel;
        private GuiComboBox<Object> mainMenuCombo;
        private GuiButton mainMenuButton;
        private GuiLabel buttonArrowLabel;
        private GuiLabel buttonArrowHintLabel;
        /**
         * The label speaks of an arrow under the selected button; the value is loaded from and
         * stored to the design's use-cache flag.
         */
        private CheckBox buttonArrowCheckbox;
        private GuiLabel centerIconLabel;
        private GuiLabel centerIconHintLabel;
        private CheckBox centerIconCheckbox;
        private GuiLabel iconInsetsLabel;
        private GuiPanel panelMainToolbarIconInsets;
        private GuiLabel topLabel;
        private GuiIntSpinner topSpinner;
        private GuiLabel leftLabel;
        private GuiIntSpinner spinnerIconLeft;
        private GuiLabel bottomLabel;
        private GuiIntSpinner bottomSpinner;
        private GuiLabel rightLabel;
        private GuiIntSpinner spinnerIconRight;
        private GuiButton changeColorsButton;
        private GuiPanel exportImportPanel;
        private GuiButton exportButton;
        private GuiButton importButton;
        private GuiTabbedPaneEntry customTranslationsTab;
        private GuiPanel customTranslationsContent;
        private ScrollPane customTranslationsScroll;
        /**
         * Host panel that updateTranslationsTab empties and refills on each selection.
         */
        private GuiPanel customTranslationsPanel;
        private GuiTabbedPaneEntry customHelpTab;
        private GuiPanel customHelpContent;
        private ScrollPane customHelpScroll;
        /**
         * Host panel that updateHelpTab empties and refills on each selection.
         */
        private GuiPanel customHelpPanel;
        private GuiLabel testLabel;
        private GuiPanel testSeparator;
        private GuiPanel testPanel;
        private GuiButton testButton;
        private GuiLabel testHintLabel;

        /**
         * Each control gets a name, 96 dpi, the translator and resolution scaling, then its layout
         * constraints, and is finally added to its parent. In each GridBagConstraintsData the
         * first two arguments are column and row and the next two the span.
         */
        private DesignControls(Translator translator) {
            super();
            setTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(10);
            setMinimumHeight(10);
            setBorderColor(new NamedColor("clBlack"));
            // Outer grid: row 0 notice, row 1 tabs, rows 4 to 6 test area; rows 2 and 3 hold
            // nothing.
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            layoutGridBag1.setCentered(false);
            setLayout(layoutGridBag1);

            standardDesignLabel = new GuiLabel();
            standardDesignLabel.setName("standardDesignLabel");
            standardDesignLabel.setDpi(96);
            standardDesignLabel.setTranslator(translator);
            standardDesignLabel.setScaleForResolution(true);
            // selectSetting switches this notice on or off for each entry.
            standardDesignLabel.setText("!!Dies ist ein nicht veränderbares Standarddesign.");
            GridBagConstraintsData layoutGridBagConstraintsData2 = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                              0.0d, 0.0d, "w",
                                                                                              "n", 4, 0, 4, 0);
            standardDesignLabel.setLayoutConstraints(layoutGridBagConstraintsData2);
            addChild(standardDesignLabel);

            designTabs = new GuiTabbedPane();
            designTabs.setName("designTabbedPane");
            designTabs.setDpi(96);
            designTabs.setTranslator(translator);
            designTabs.setScaleForResolution(true);
            designTabs.setMinimumWidth(10);
            designTabs.setMinimumHeight(10);
            // Tab change events go to onTabChanged.
            designTabs.addEventListener(new BaseEventListener("tabbedPaneTabChangedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    DesignConfigPanel2.this.onTabChanged(event);
                }

            });

            componentsTab = new GuiTabbedPaneEntry();
            componentsTab.setName("compTab");
            componentsTab.setDpi(96);
            componentsTab.setTranslator(translator);
            componentsTab.setScaleForResolution(true);
            componentsTab.setMinimumWidth(10);
            componentsTab.setMinimumHeight(10);
            componentsTab.setTitle("!!Komponenten");

            // Border layout so the color editor's root panel can be added to its center by
            // selectSetting.
            componentsPanel = new GuiPanel();
            componentsPanel.setName("compPanelHolder");
            componentsPanel.setDpi(96);
            componentsPanel.setTranslator(translator);
            componentsPanel.setScaleForResolution(true);
            LayoutBorder layoutBorder2 = new LayoutBorder();
            componentsPanel.setLayout(layoutBorder2);
            componentsTab.addChild(componentsPanel);
            designTabs.addChild(componentsTab);

            miscTab = new GuiTabbedPaneEntry();
            miscTab.setName("miscTabbedPaneEntry");
            miscTab.setDpi(96);
            miscTab.setTranslator(translator);
            miscTab.setScaleForResolution(true);
            miscTab.setMinimumWidth(10);
            miscTab.setMinimumHeight(10);
            miscTab.setTitle("!!Sonstiges");

            // Two-column grid: right-aligned labels in column 0 and their controls in column 1 for
            // rows 0 to 6, then the color link in row 8 and export/import in row 9; row 7 stays
            // empty.
            miscPanel = new GuiPanel();
            miscPanel.setName("miscPanel");
            miscPanel.setDpi(96);
            miscPanel.setTranslator(translator);
            miscPanel.setScaleForResolution(true);
            LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            layoutGridBag2.setCentered(false);
            miscPanel.setLayout(layoutGridBag2);

            // Font row, row 0 of the Misc grid.
            fontLabel = new GuiLabel();
            fontLabel.setName("labelFontConfig");
            fontLabel.setDpi(96);
            fontLabel.setTranslator(translator);
            fontLabel.setScaleForResolution(true);
            fontLabel.setMinimumWidth(10);
            fontLabel.setMinimumHeight(10);
            fontLabel.setText("!!Standard Schriftart:");
            fontLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData layoutGridBagConstraintsData3 = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                              0.0d, 0.0d, "e",
                                                                                              "n", 8, 8, 0, 4);
            fontLabel.setLayoutConstraints(layoutGridBagConstraintsData3);
            miscPanel.addChild(fontLabel);

            fontPanel = new GuiPanel();
            fontPanel.setName("panelFontConfig");
            fontPanel.setDpi(96);
            fontPanel.setTranslator(translator);
            fontPanel.setScaleForResolution(true);
            fontPanel.setMinimumWidth(10);
            fontPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder3 = new LayoutBorder();
            fontPanel.setLayout(layoutBorder3);

            // The combo fills the panel center while the settings button sits east of it.
            fontCombo = new GuiComboBox<>();
            fontCombo.setName("comboboxFontConfig");
            fontCombo.setDpi(96);
            fontCombo.setTranslator(translator);
            fontCombo.setScaleForResolution(true);
            fontCombo.setMinimumWidth(100);
            BorderConstraints borderConstraints1 = new BorderConstraints();
            fontCombo.setLayoutConstraints(borderConstraints1);
            fontPanel.addChild(fontCombo);

            fontButton = new GuiButton();
            fontButton.setName("buttonFontConfig");
            fontButton.setDpi(96);
            fontButton.setTranslator(translator);
            fontButton.setScaleForResolution(true);
            // All four settings buttons have a fixed height of 21 and show the same preferences
            // icon.
            fontButton.setFixedHeight(21);
            fontButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            fontButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Opens the font list editor for the shown design.
            fontButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    DesignConfigPanel2.this.openFontConfig(event);
                }

            });
            BorderConstraints borderConstraints2 = new BorderConstraints();
            borderConstraints2.setPosition("east");
            fontButton.setLayoutConstraints(borderConstraints2);
            fontPanel.addChild(fontButton);
            GridBagConstraintsData layoutGridBagConstraintsData4 = new GridBagConstraintsData(1, 0, 1, 1,
                                                                                              0.0d, 0.0d, "w",
                                                                                              "h", 8, 0, 0, 8);
            fontPanel.setLayoutConstraints(layoutGridBagConstraintsData4);
            miscPanel.addChild(fontPanel);

            // Header row, row 1; refreshControls hides it in a web app.
            headerLabel = new GuiLabel();
            headerLabel.setName("labelHeaderConfig");
            headerLabel.setDpi(96);
            headerLabel.setTranslator(translator);
            headerLabel.setScaleForResolution(true);
            headerLabel.setMinimumWidth(10);
            headerLabel.setMinimumHeight(10);
            headerLabel.setText("!!Header:");
            headerLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData layoutGridBagConstraintsData5 = new GridBagConstraintsData(0, 1, 1, 1,
                                                                                              0.0d, 0.0d, "e",
                                                                                              "n", 8, 8, 0, 4);
            headerLabel.setLayoutConstraints(layoutGridBagConstraintsData5);
            miscPanel.addChild(headerLabel);

            headerPanel = new GuiPanel();
            headerPanel.setName("panelHeaderConfig");
            headerPanel.setDpi(96);
            headerPanel.setTranslator(translator);
            headerPanel.setScaleForResolution(true);
            headerPanel.setMinimumWidth(10);
            headerPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder4 = new LayoutBorder();
            headerPanel.setLayout(layoutBorder4);

            headerCombo = new GuiComboBox<>();
            headerCombo.setName("comboboxHeaderConfig");
            headerCombo.setDpi(96);
            headerCombo.setTranslator(translator);
            headerCombo.setScaleForResolution(true);
            headerCombo.setMinimumWidth(100);
            BorderConstraints borderConstraints3 = new BorderConstraints();
            headerCombo.setLayoutConstraints(borderConstraints3);
            headerPanel.addChild(headerCombo);

            headerButton = new GuiButton();
            headerButton.setName("buttonHeaderConfig");
            headerButton.setDpi(96);
            headerButton.setTranslator(translator);
            headerButton.setScaleForResolution(true);
            headerButton.setFixedHeight(21);
            headerButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            headerButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Opens the header editor for the shown design.
            headerButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    DesignConfigPanel2.this.openHeaderConfig(event);
                }

            });
            BorderConstraints borderConstraints4 = new BorderConstraints();
            borderConstraints4.setPosition("east");
            headerButton.setLayoutConstraints(borderConstraints4);
            headerPanel.addChild(headerButton);
            GridBagConstraintsData layoutGridBagConstraintsData6 = new GridBagConstraintsData(1, 1, 1, 1,
                                                                                              0.0d, 0.0d, "w",
                                                                                              "h", 8, 0, 0, 8);
            headerPanel.setLayoutConstraints(layoutGridBagConstraintsData6);
            miscPanel.addChild(headerPanel);

            // Footer row, row 2; applyVisibility hides it when the footer flag is false.
            footerLabel = new GuiLabel();
            footerLabel.setName("labelFooterConfig");
            footerLabel.setDpi(96);
            footerLabel.setTranslator(translator);
            footerLabel.setScaleForResolution(true);
            footerLabel.setMinimumWidth(10);
            footerLabel.setMinimumHeight(10);
            footerLabel.setText("!!Footer:");
            footerLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData layoutGridBagConstraintsData7 = new GridBagConstraintsData(0, 2, 1, 1,
                                                                                              0.0d, 0.0d, "e",
                                                                                              "n", 8, 8, 0, 4);
            footerLabel.setLayoutConstraints(layoutGridBagConstraintsData7);
            miscPanel.addChild(footerLabel);

            footerPanel = new GuiPanel();
            footerPanel.setName("panelFooterConfig");
            footerPanel.setDpi(96);
            footerPanel.setTranslator(translator);
            footerPanel.setScaleForResolution(true);
            footerPanel.setMinimumWidth(10);
            footerPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder5 = new LayoutBorder();
            footerPanel.setLayout(layoutBorder5);

            footerCombo = new GuiComboBox<>();
            footerCombo.setName("comboboxFooterConfig");
            footerCombo.setDpi(96);
            footerCombo.setTranslator(translator);
            footerCombo.setScaleForResolution(true);
            footerCombo.setMinimumWidth(100);
            BorderConstraints borderConstraints5 = new BorderConstraints();
            footerCombo.setLayoutConstraints(borderConstraints5);
            footerPanel.addChild(footerCombo);

            footerButton = new GuiButton();
            footerButton.setName("buttonFooterConfig");
            footerButton.setDpi(96);
            footerButton.setTranslator(translator);
            footerButton.setScaleForResolution(true);
            footerButton.setFixedHeight(21);
            footerButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            footerButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Opens the footer editor for the shown design.
            footerButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    DesignConfigPanel2.this.openFooterConfig(event);
                }

            });
            BorderConstraints borderConstraints6 = new BorderConstraints();
            borderConstraints6.setPosition("east");
            footerButton.setLayoutConstraints(borderConstraints6);
            footerPanel.addChild(footerButton);
            GridBagConstraintsData layoutGridBagConstraintsData8 = new GridBagConstraintsData(1, 2, 1, 1,
                                                                                              0.0d, 0.0d, "w",
                                                                                              "h", 8, 0, 0, 8);
            footerPanel.setLayoutConstraints(layoutGridBagConstraintsData8);
            miscPanel.addChild(footerPanel);

            // Main menu row, row 3; applyVisibility hides it when the main menu flag is false.
            mainMenuLabel = new GuiLabel();
            mainMenuLabel.setName("labelMainMenuConfig");
            mainMenuLabel.setDpi(96);
            mainMenuLabel.setTranslator(translator);
            mainMenuLabel.setScaleForResolution(true);
            mainMenuLabel.setMinimumWidth(10);
            mainMenuLabel.setMinimumHeight(10);
            mainMenuLabel.setText("!!Hauptmenü:");
            mainMenuLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData layoutGridBagConstraintsData9 = new GridBagConstraintsData(0, 3, 1, 1,
                                                                                              0.0d, 0.0d, "e",
                                                                                              "n", 8, 8, 0, 4);
            mainMenuLabel.setLayoutConstraints(layoutGridBagConstraintsData9);
            miscPanel.addChild(mainMenuLabel);

            mainMenuPanel = new GuiPanel();
            mainMenuPanel.setName("panelMainMenuConfig");
            mainMenuPanel.setDpi(96);
            mainMenuPanel.setTranslator(translator);
            mainMenuPanel.setScaleForResolution(true);
            mainMenuPanel.setMinimumWidth(10);
            mainMenuPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder6 = new LayoutBorder();
            mainMenuPanel.setLayout(layoutBorder6);

            mainMenuCombo = new GuiComboBox<>();
            mainMenuCombo.setName("comboboxMainMenuConfig");
            mainMenuCombo.setDpi(96);
            mainMenuCombo.setTranslator(translator);
            mainMenuCombo.setScaleForResolution(true);
            mainMenuCombo.setMinimumWidth(100);
            BorderConstraints borderConstraints7 = new BorderConstraints();
            mainMenuCombo.setLayoutConstraints(borderConstraints7);
            mainMenuPanel.addChild(mainMenuCombo);

            mainMenuButton = new GuiButton();
            mainMenuButton.setName("buttonMainMenuConfig");
            mainMenuButton.setDpi(96);
            mainMenuButton.setTranslator(translator);
            mainMenuButton.setScaleForResolution(true);
            mainMenuButton.setFixedHeight(21);
            mainMenuButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            mainMenuButton.setIcon(new ImageResource("imgDesignConfigPreferences"));
            // Opens the main menu editor for the shown design.
            mainMenuButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    DesignConfigPanel2.this.openMainMenuConfig(event);
                }

            });
            BorderConstraints borderConstraints8 = new BorderConstraints();
            borderConstraints8.setPosition("east");
            mainMenuButton.setLayoutConstraints(borderConstraints8);
            mainMenuPanel.addChild(mainMenuButton);
            GridBagConstraintsData layoutGridBagConstraintsData10 = new GridBagConstraintsData(1, 3, 1, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "h", 8, 0, 0, 8);
            mainMenuPanel.setLayoutConstraints(layoutGridBagConstraintsData10);
            miscPanel.addChild(mainMenuPanel);

            // Arrow row, row 4; hidden until applyVisibility receives the misc flag.
            buttonArrowLabel = new GuiLabel();
            buttonArrowLabel.setName("labelButtonArrow");
            buttonArrowLabel.setDpi(96);
            buttonArrowLabel.setTranslator(translator);
            buttonArrowLabel.setScaleForResolution(true);
            buttonArrowLabel.setMinimumWidth(10);
            buttonArrowLabel.setMinimumHeight(10);
            buttonArrowLabel.setVisible(false);

            // The hint label is never added to a panel; it only serves as the tooltip of the row
            // label.
            buttonArrowHintLabel = new GuiLabel();
            buttonArrowHintLabel.setName("OQV96230");
            buttonArrowHintLabel.setDpi(96);
            buttonArrowHintLabel.setTranslator(translator);
            buttonArrowHintLabel.setScaleForResolution(true);
            buttonArrowHintLabel.setText("!!Zeigt einen kleinen Pfeil unter dem selektierten Button in der Buttonleiste an");
            buttonArrowLabel.setTooltipLabel(buttonArrowHintLabel);

            buttonArrowLabel.setText("!!Zeige Pfeil bei selektiertem Button:");
            buttonArrowLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData layoutGridBagConstraintsData11 = new GridBagConstraintsData(0, 4, 1, 1,
                                                                                               0.0d, 0.0d, "e",
                                                                                               "n", 8, 8, 0, 4);
            buttonArrowLabel.setLayoutConstraints(layoutGridBagConstraintsData11);
            miscPanel.addChild(buttonArrowLabel);

            buttonArrowCheckbox = new CheckBox();
            buttonArrowCheckbox.setName("checkboxButtonArrow");
            buttonArrowCheckbox.setDpi(96);
            buttonArrowCheckbox.setTranslator(translator);
            buttonArrowCheckbox.setScaleForResolution(true);
            buttonArrowCheckbox.setMinimumWidth(10);
            buttonArrowCheckbox.setMinimumHeight(10);
            buttonArrowCheckbox.setVisible(false);
            // Starts selected, but refreshControls overwrites the value from the design on each
            // selection.
            buttonArrowCheckbox.setSelected(true);
            GridBagConstraintsData layoutGridBagConstraintsData12 = new GridBagConstraintsData(1, 4, 1, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "n", 8, 0, 0, 0);
            buttonArrowCheckbox.setLayoutConstraints(layoutGridBagConstraintsData12);
            miscPanel.addChild(buttonArrowCheckbox);

            // Logo-centering row, row 5; hidden until applyVisibility receives the misc flag.
            centerIconLabel = new GuiLabel();
            centerIconLabel.setName("labelCenterMainToolbarIcon");
            centerIconLabel.setDpi(96);
            centerIconLabel.setTranslator(translator);
            centerIconLabel.setScaleForResolution(true);
            centerIconLabel.setMinimumWidth(10);
            centerIconLabel.setMinimumHeight(10);
            centerIconLabel.setVisible(false);

            centerIconHintLabel = new GuiLabel();
            centerIconHintLabel.setName("AMM96231");
            centerIconHintLabel.setDpi(96);
            centerIconHintLabel.setTranslator(translator);
            centerIconHintLabel.setScaleForResolution(true);
            centerIconHintLabel.setText("!!Festlegen, ob das Icon/Logo rechts in der Haupttoolbar vertikal zentriert werden soll");
            centerIconLabel.setTooltipLabel(centerIconHintLabel);

            centerIconLabel.setText("!!Logo in Haupttoolbar zentrieren:");
            centerIconLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData layoutGridBagConstraintsData13 = new GridBagConstraintsData(0, 5, 1, 1,
                                                                                               0.0d, 0.0d, "e",
                                                                                               "n", 8, 8, 0, 4);
            centerIconLabel.setLayoutConstraints(layoutGridBagConstraintsData13);
            miscPanel.addChild(centerIconLabel);

            centerIconCheckbox = new CheckBox();
            centerIconCheckbox.setName("checkboxCenterMainToolbarIcon");
            centerIconCheckbox.setDpi(96);
            centerIconCheckbox.setTranslator(translator);
            centerIconCheckbox.setScaleForResolution(true);
            centerIconCheckbox.setMinimumWidth(10);
            centerIconCheckbox.setMinimumHeight(10);
            centerIconCheckbox.setVisible(false);
            // Starts selected; refreshControls overwrites it with the design's use-scaling flag.
            centerIconCheckbox.setSelected(true);
            GridBagConstraintsData layoutGridBagConstraintsData14 = new GridBagConstraintsData(1, 5, 1, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "n", 8, 0, 0, 0);
            centerIconCheckbox.setLayoutConstraints(layoutGridBagConstraintsData14);
            miscPanel.addChild(centerIconCheckbox);

            // Logo-inset row, row 6; hidden until applyVisibility receives the misc flag.
            iconInsetsLabel = new GuiLabel();
            iconInsetsLabel.setName("labelMainToolbarIconInsets");
            iconInsetsLabel.setDpi(96);
            iconInsetsLabel.setTranslator(translator);
            iconInsetsLabel.setScaleForResolution(true);
            iconInsetsLabel.setMinimumWidth(10);
            iconInsetsLabel.setMinimumHeight(10);
            iconInsetsLabel.setVisible(false);
            iconInsetsLabel.setText("!!Ränder um Logo in Haupttoolbar:");
            iconInsetsLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData layoutGridBagConstraintsData15 = new GridBagConstraintsData(0, 6, 1, 1,
                                                                                               0.0d, 0.0d, "e",
                                                                                               "n", 8, 8, 0, 4);
            iconInsetsLabel.setLayoutConstraints(layoutGridBagConstraintsData15);
            miscPanel.addChild(iconInsetsLabel);

            // Inner grid of four label and spinner pairs in columns 0 to 7, ordered top, left,
            // bottom, right. It sits in column 1 of row 6 and spans two columns.
            panelMainToolbarIconInsets = new GuiPanel();
            panelMainToolbarIconInsets.setName("panelMainToolbarIconInsets");
            panelMainToolbarIconInsets.setDpi(96);
            panelMainToolbarIconInsets.setTranslator(translator);
            panelMainToolbarIconInsets.setScaleForResolution(true);
            panelMainToolbarIconInsets.setMinimumWidth(10);
            panelMainToolbarIconInsets.setMinimumHeight(10);
            panelMainToolbarIconInsets.setVisible(false);
            LayoutGridBag layoutGridBag3 = new LayoutGridBag();
            panelMainToolbarIconInsets.setLayout(layoutGridBag3);

            topLabel = new GuiLabel();
            topLabel.setName("labelTop");
            topLabel.setDpi(96);
            topLabel.setTranslator(translator);
            topLabel.setScaleForResolution(true);
            topLabel.setMinimumWidth(10);
            topLabel.setMinimumHeight(10);
            topLabel.setText("!!Oben");
            GridBagConstraintsData layoutGridBagConstraintsData16 = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                               0.0d, 0.0d, "c",
                                                                                               "n", 0, 0, 0, 4);
            topLabel.setLayoutConstraints(layoutGridBagConstraintsData16);
            panelMainToolbarIconInsets.addChild(topLabel);

            topSpinner = new GuiIntSpinner();
            topSpinner.setName("spinnerIconTop");
            topSpinner.setDpi(96);
            topSpinner.setTranslator(translator);
            topSpinner.setScaleForResolution(true);
            topSpinner.setMinimumWidth(42);
            topSpinner.setMinimumHeight(10);
            // The spinners start at 4, 4, 4 and 8 until refreshControls loads the design padding.
            topSpinner.setValue(4);
            GridBagConstraintsData layoutGridBagConstraintsData17 = new GridBagConstraintsData(1, 0, 1, 1,
                                                                                               0.0d, 0.0d, "c",
                                                                                               "n", 0, 0, 0, 12);
            topSpinner.setLayoutConstraints(layoutGridBagConstraintsData17);
            panelMainToolbarIconInsets.addChild(topSpinner);

            leftLabel = new GuiLabel();
            leftLabel.setName("labelLeft");
            leftLabel.setDpi(96);
            leftLabel.setTranslator(translator);
            leftLabel.setScaleForResolution(true);
            leftLabel.setMinimumWidth(10);
            leftLabel.setMinimumHeight(10);
            leftLabel.setText("!!Links");
            GridBagConstraintsData layoutGridBagConstraintsData18 = new GridBagConstraintsData(2, 0, 1, 1,
                                                                                               0.0d, 0.0d, "c",
                                                                                               "n", 0, 0, 0, 4);
            leftLabel.setLayoutConstraints(layoutGridBagConstraintsData18);
            panelMainToolbarIconInsets.addChild(leftLabel);

            spinnerIconLeft = new GuiIntSpinner();
            spinnerIconLeft.setName("spinnerIconLeft");
            spinnerIconLeft.setDpi(96);
            spinnerIconLeft.setTranslator(translator);
            spinnerIconLeft.setScaleForResolution(true);
            spinnerIconLeft.setMinimumWidth(42);
            spinnerIconLeft.setMinimumHeight(10);
            spinnerIconLeft.setValue(4);
            GridBagConstraintsData layoutGridBagConstraintsData19 = new GridBagConstraintsData(3, 0, 1, 1,
                                                                                               0.0d, 0.0d, "c",
                                                                                               "n", 0, 0, 0, 12);
            spinnerIconLeft.setLayoutConstraints(layoutGridBagConstraintsData19);
            panelMainToolbarIconInsets.addChild(spinnerIconLeft);

            bottomLabel = new GuiLabel();
            bottomLabel.setName("labelBottom");
            bottomLabel.setDpi(96);
            bottomLabel.setTranslator(translator);
            bottomLabel.setScaleForResolution(true);
            bottomLabel.setMinimumWidth(10);
            bottomLabel.setMinimumHeight(10);
            bottomLabel.setText("!!Unten");
            GridBagConstraintsData layoutGridBagConstraintsData20 = new GridBagConstraintsData(4, 0, 1, 1,
                                                                                               0.0d, 0.0d, "c",
                                                                                               "n", 0, 0, 0, 4);
            bottomLabel.setLayoutConstraints(layoutGridBagConstraintsData20);
            panelMainToolbarIconInsets.addChild(bottomLabel);

            bottomSpinner = new GuiIntSpinner();
            bottomSpinner.setName("spinnerIconBottom");
            bottomSpinner.setDpi(96);
            bottomSpinner.setTranslator(translator);
            bottomSpinner.setScaleForResolution(true);
            bottomSpinner.setMinimumWidth(42);
            bottomSpinner.setMinimumHeight(10);
            bottomSpinner.setValue(4);
            GridBagConstraintsData layoutGridBagConstraintsData21 = new GridBagConstraintsData(5, 0, 1, 1,
                                                                                               0.0d, 0.0d, "c",
                                                                                               "n", 0, 0, 0, 12);
            bottomSpinner.setLayoutConstraints(layoutGridBagConstraintsData21);
            panelMainToolbarIconInsets.addChild(bottomSpinner);

            rightLabel = new GuiLabel();
            rightLabel.setName("labelRight");
            rightLabel.setDpi(96);
            rightLabel.setTranslator(translator);
            rightLabel.setScaleForResolution(true);
            rightLabel.setMinimumWidth(10);
            rightLabel.setMinimumHeight(10);
            rightLabel.setText("!!Rechts");
            GridBagConstraintsData layoutGridBagConstraintsData22 = new GridBagConstraintsData(6, 0, 1, 1,
                                                                                               0.0d, 0.0d, "c",
                                                                                               "n", 0, 0, 0, 4);
            rightLabel.setLayoutConstraints(layoutGridBagConstraintsData22);
            panelMainToolbarIconInsets.addChild(rightLabel);

            spinnerIconRight = new GuiIntSpinner();
            spinnerIconRight.setName("spinnerIconRight");
            spinnerIconRight.setDpi(96);
            spinnerIconRight.setTranslator(translator);
            spinnerIconRight.setScaleForResolution(true);
            spinnerIconRight.setMinimumWidth(42);
            spinnerIconRight.setMinimumHeight(10);
            // The right spinner starts at 8, unlike the other three.
            spinnerIconRight.setValue(8);
            GridBagConstraintsData layoutGridBagConstraintsData23 = new GridBagConstraintsData(7, 0, 1, 1,
                                                                                               0.0d, 0.0d, "c",
                                                                                               "n", 0, 0, 0, 6);
            spinnerIconRight.setLayoutConstraints(layoutGridBagConstraintsData23);
            panelMainToolbarIconInsets.addChild(spinnerIconRight);
            // Places the inset panel at column 1, row 6, spanning two columns.
            GridBagConstraintsData layoutGridBagConstraintsData24 = new GridBagConstraintsData(1, 6, 2, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "n", 8, 0, 0, 0);
            panelMainToolbarIconInsets.setLayoutConstraints(layoutGridBagConstraintsData24);
            miscPanel.addChild(panelMainToolbarIconInsets);

            // Color change link in column 0 of row 8; refreshControls enables it only when
            // hasCustomImages is true.
            changeColorsButton = new GuiButton();
            changeColorsButton.setName("changeColorsButton");
            changeColorsButton.setDpi(96);
            changeColorsButton.setTranslator(translator);
            changeColorsButton.setScaleForResolution(true);
            changeColorsButton.setMinimumWidth(100);
            changeColorsButton.setMinimumHeight(10);
            changeColorsButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            changeColorsButton.setText("!!Hauptfarben ändern");
            // Starts the recoloring check in changeMainColors.
            changeColorsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    DesignConfigPanel2.this.changeMainColors(event);
                }

            });
            GridBagConstraintsData layoutGridBagConstraintsData25 = new GridBagConstraintsData(0, 8, 1, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "n", 8, 8, 0, 0);
            changeColorsButton.setLayoutConstraints(layoutGridBagConstraintsData25);
            miscPanel.addChild(changeColorsButton);

            // Row 9, spanning two columns; both buttons in it are hidden by applyVisibility.
            exportImportPanel = new GuiPanel();
            exportImportPanel.setName("exportImportPanel");
            exportImportPanel.setDpi(96);
            exportImportPanel.setTranslator(translator);
            exportImportPanel.setScaleForResolution(true);
            exportImportPanel.setMinimumWidth(10);
            exportImportPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag4 = new LayoutGridBag();
            exportImportPanel.setLayout(layoutGridBag4);

            exportButton = new GuiButton();
            exportButton.setName("buttonExport");
            exportButton.setDpi(96);
            exportButton.setTranslator(translator);
            exportButton.setScaleForResolution(true);
            exportButton.setText("!!Alle Bilder exportieren");
            GridBagConstraintsData layoutGridBagConstraintsData26 = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "n", 0, 0, 0, 0);
            exportButton.setLayoutConstraints(layoutGridBagConstraintsData26);
            exportImportPanel.addChild(exportButton);

            importButton = new GuiButton();
            importButton.setName("buttonImport");
            importButton.setDpi(96);
            importButton.setTranslator(translator);
            importButton.setScaleForResolution(true);
            importButton.setText("!!Alle Bilder importieren");
            GridBagConstraintsData layoutGridBagConstraintsData27 = new GridBagConstraintsData(1, 0, 1, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "n", 0, 4, 0, 0);
            importButton.setLayoutConstraints(layoutGridBagConstraintsData27);
            exportImportPanel.addChild(importButton);
            // Places the export/import panel at column 0, row 9, spanning two columns.
            GridBagConstraintsData layoutGridBagConstraintsData28 = new GridBagConstraintsData(0, 9, 2, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "n", 16, 8, 0, 0);
            exportImportPanel.setLayoutConstraints(layoutGridBagConstraintsData28);
            miscPanel.addChild(exportImportPanel);

            miscTab.addChild(miscPanel);
            designTabs.addChild(miscTab);

            // Custom translations tab; updateTranslationsTab enables, disables or removes it per
            // selection.
            customTranslationsTab = new GuiTabbedPaneEntry();
            customTranslationsTab.setName("customTranslationsTabbedPaneEntry");
            customTranslationsTab.setDpi(96);
            customTranslationsTab.setTranslator(translator);
            customTranslationsTab.setScaleForResolution(true);
            customTranslationsTab.setMinimumWidth(10);
            customTranslationsTab.setMinimumHeight(10);
            customTranslationsTab.setTitle("!!Benutzerdefinierte Übersetzungen");

            customTranslationsContent = new GuiPanel();
            customTranslationsContent.setName("customTranslationsTabbedPaneEntryContent");
            customTranslationsContent.setDpi(96);
            customTranslationsContent.setTranslator(translator);
            customTranslationsContent.setScaleForResolution(true);
            LayoutBorder layoutBorder7 = new LayoutBorder();
            customTranslationsContent.setLayout(layoutBorder7);

            // The scroll pane wraps the host panel so long translation lists can scroll.
            customTranslationsScroll = new ScrollPane();
            customTranslationsScroll.setName("customTranslationsScrollPane");
            customTranslationsScroll.setDpi(96);
            customTranslationsScroll.setTranslator(translator);
            customTranslationsScroll.setScaleForResolution(true);

            // The host panel starts empty and is filled per selection by updateTranslationsTab.
            customTranslationsPanel = new GuiPanel();
            customTranslationsPanel.setName("customTranslationsPanel");
            customTranslationsPanel.setDpi(96);
            customTranslationsPanel.setTranslator(translator);
            customTranslationsPanel.setScaleForResolution(true);
            customTranslationsPanel.setMinimumWidth(10);
            customTranslationsPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder8 = new LayoutBorder();
            customTranslationsPanel.setLayout(layoutBorder8);
            BorderConstraints borderConstraints9 = new BorderConstraints();
            customTranslationsPanel.setLayoutConstraints(borderConstraints9);
            customTranslationsScroll.addChild(customTranslationsPanel);
            BorderConstraints borderConstraints10 = new BorderConstraints();
            customTranslationsScroll.setLayoutConstraints(borderConstraints10);
            customTranslationsContent.addChild(customTranslationsScroll);

            customTranslationsTab.addChild(customTranslationsContent);
            designTabs.addChild(customTranslationsTab);

            // Custom help tab; updateHelpTab enables, disables or removes it per selection.
            customHelpTab = new GuiTabbedPaneEntry();
            customHelpTab.setName("customHelpTabbedPaneEntry");
            customHelpTab.setDpi(96);
            customHelpTab.setTranslator(translator);
            customHelpTab.setScaleForResolution(true);
            customHelpTab.setMinimumWidth(10);
            customHelpTab.setMinimumHeight(10);
            customHelpTab.setTitle("!!Benutzerdefinierte Hilfe");

            customHelpContent = new GuiPanel();
            customHelpContent.setName("customHelpTabbedPaneEntryContent");
            customHelpContent.setDpi(96);
            customHelpContent.setTranslator(translator);
            customHelpContent.setScaleForResolution(true);
            LayoutBorder layoutBorder9 = new LayoutBorder();
            customHelpContent.setLayout(layoutBorder9);

            customHelpScroll = new ScrollPane();
            customHelpScroll.setName("customHelpScrollPane");
            customHelpScroll.setDpi(96);
            customHelpScroll.setTranslator(translator);
            customHelpScroll.setScaleForResolution(true);

            // The host panel starts empty and is filled per selection by updateHelpTab.
            customHelpPanel = new GuiPanel();
            customHelpPanel.setName("customHelpPanel");
            customHelpPanel.setDpi(96);
            customHelpPanel.setTranslator(translator);
            customHelpPanel.setScaleForResolution(true);
            customHelpPanel.setMinimumWidth(10);
            customHelpPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder10 = new LayoutBorder();
            customHelpPanel.setLayout(layoutBorder10);
            BorderConstraints borderConstraints11 = new BorderConstraints();
            customHelpPanel.setLayoutConstraints(borderConstraints11);
            customHelpScroll.addChild(customHelpPanel);
            BorderConstraints borderConstraints12 = new BorderConstraints();
            customHelpScroll.setLayoutConstraints(borderConstraints12);
            customHelpContent.addChild(customHelpScroll);

            customHelpTab.addChild(customHelpContent);
            designTabs.addChild(customHelpTab);
            // The tab pane sits in row 1 and is the only outer child with weights of 100, so it
            // takes the extra space in both directions.
            GridBagConstraintsData layoutGridBagConstraintsData29 = new GridBagConstraintsData(0, 1, 1, 1,
                                                                                               100.0d, 100.0d, "c",
                                                                                               "b", 4, 0, 0, 0);
            designTabs.setLayoutConstraints(layoutGridBagConstraintsData29);
            addChild(designTabs);

            // The test section starts in row 4 of the outer grid.
            testLabel = new GuiLabel();
            testLabel.setName("testLabel");
            testLabel.setDpi(96);
            testLabel.setTranslator(translator);
            testLabel.setScaleForResolution(true);
            testLabel.setLineWrap(false);
            testLabel.setText("!!Design testen");
            GridBagConstraintsData layoutGridBagConstraintsData30 = new GridBagConstraintsData(0, 4, 1, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "n", 8, 0, 0, 0);
            testLabel.setLayoutConstraints(layoutGridBagConstraintsData30);
            addChild(testLabel);

            // The separator line in row 5 has a minimum height of 1, uses the button shadow color
            // for fill and border, and stretches horizontally.
            testSeparator = new GuiPanel();
            testSeparator.setName("testSeparator");
            testSeparator.setDpi(96);
            testSeparator.setTranslator(translator);
            testSeparator.setScaleForResolution(true);
            testSeparator.setMinimumWidth(10);
            testSeparator.setMinimumHeight(1);
            testSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            testSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder11 = new LayoutBorder();
            testSeparator.setLayout(layoutBorder11);
            GridBagConstraintsData layoutGridBagConstraintsData31 = new GridBagConstraintsData(0, 5, 1, 1,
                                                                                               0.0d, 0.0d, "c",
                                                                                               "h", 4, 0, 4, 0);
            testSeparator.setLayoutConstraints(layoutGridBagConstraintsData31);
            addChild(testSeparator);

            // Row 6 holds the test button and its hint side by side.
            testPanel = new GuiPanel();
            testPanel.setName("testPanel");
            testPanel.setDpi(96);
            testPanel.setTranslator(translator);
            testPanel.setScaleForResolution(true);
            testPanel.setMinimumWidth(10);
            testPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag5 = new LayoutGridBag();
            testPanel.setLayout(layoutGridBag5);

            testButton = new GuiButton();
            testButton.setName("testButton");
            testButton.setDpi(96);
            testButton.setTranslator(translator);
            testButton.setScaleForResolution(true);
            testButton.setText("!!Testen...");
            // Runs testDesign for the entry selected in the base dialog.
            testButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    DesignConfigPanel2.this.testDesign(event);
                }

            });
            GridBagConstraintsData layoutGridBagConstraintsData32 = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                               0.0d, 0.0d, "c",
                                                                                               "n", 0, 0, 0, 0);
            testButton.setLayoutConstraints(layoutGridBagConstraintsData32);
            testPanel.addChild(testButton);

            // The hint sits to the right of the test button in column 1.
            testHintLabel = new GuiLabel();
            testHintLabel.setName("testConstraintsLabel");
            testHintLabel.setDpi(96);
            testHintLabel.setTranslator(translator);
            testHintLabel.setScaleForResolution(true);
            testHintLabel.setText("!!Der Design-Test bezieht sich nur auf die Systemfarben und Systembilder.");
            GridBagConstraintsData layoutGridBagConstraintsData33 = new GridBagConstraintsData(1, 0, 1, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "n", 0, 4, 0, 0);
            testHintLabel.setLayoutConstraints(layoutGridBagConstraintsData33);
            testPanel.addChild(testHintLabel);
            GridBagConstraintsData layoutGridBagConstraintsData34 = new GridBagConstraintsData(0, 6, 1, 1,
                                                                                               0.0d, 0.0d, "w",
                                                                                               "n", 4, 0, 0, 0);
            testPanel.setLayoutConstraints(layoutGridBagConstraintsData34);
            addChild(testPanel);
        }
    }

}
