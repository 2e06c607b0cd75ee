/*
 * Lists the available themes as selectable cards and stores the chosen theme's name under path +
 * "/theme". buildThemeItems fills the items list, and refreshItems wraps each entry in a
 * ThemeItemPanel and hands the result to the ActionItemList that is the panel's content. Every
 * item gets a listener that rebuilds the list after a delete, a copy, or an edit that leaves the
 * edited name missing from the list. selectedItem is shared by the listeners, the selection
 * methods and saveSettings; changing it triggers ActionItemUpdater.updateAll so the cards refresh.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.CopyThemePanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.CustomThemePanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.LegacyThemePanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.NewThemePanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.StandardThemePanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.ThemeItem;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.ThemeItemPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.ThemeListener;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemUpdater;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.actionmenu.ActionItemComponent;
import de.cyvelix.framework.modules.gui.responsive.components.actionmenu.ActionItemList;
import de.cyvelix.framework.modules.plugins.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

public class ThemePanel extends ConfigPanelBase {

    /**
     * Starts with an empty ThemeKey array and receives its items from refreshItems.
     */
    private ActionItemList themeList;
    private ThemeItem selectedItem;
    private List<ThemeItem> items;

    public ThemePanel(ConfigurationWindow parent, ConfigBase config, String path) {
        super(parent, config, path, "!!Theme", false);
        buildLayout();
    }

    /**
     * The items must be built before refreshItems wraps them, since refreshItems iterates the
     * items field.
     */
    private void buildLayout() {
        themeList = new ActionItemList(new ThemeKey[0]);
        buildThemeItems();
        refreshItems();
    }

    private void refreshItems() {
        List<ActionItemComponent> wrappedItems = wrapItems();
        themeList.setItems(wrappedItems);
    }

    /**
     * Replaces the items field with a new list in a fixed order: the Material theme if present,
     * built-in themes as copyable entries, plugin themes, the legacy theme if present, and a last
     * entry for creating a theme. The listeners read the items field when they run, so they always
     * see the newest list.
     */
    private void buildThemeItems() {
        items = new ArrayList<>();
        Theme defaultTheme = ThemeManager.getMaterialTheme();
        if (defaultTheme != null) {
            items.add(createDefaultThemeItem(defaultTheme));
        }

        items.addAll(loadBuiltInThemes());
        items.addAll(loadPluginThemes());

        Theme otherTheme = ThemeManager.getLegacyTheme();
        if (otherTheme != null) {
            items.add(createOtherThemeItem(otherTheme));
        }
        items.add(createSystemItem());

        for (ThemeItem item : items) {
            item.setListener(new ThemeListener() {
                @Override
                public void onThemeDeleted(String deletedThemeName) {
                    // When the selected theme was deleted, the selection falls back to the first
                    // entry of the list as it was before the rebuild.
                    if (selectedItem != null && selectedItem.getName().equals(deletedThemeName)) {
                        setSelectedItem(items.get(0));
                    }
                    buildThemeItems();
                    refreshItems();
                }

                @Override
                public void onThemeEdited(String editedThemeName) {
                    // Only an edited name that no longer appears in the list, as after a rename,
                    // forces a rebuild; otherwise the cards stay as they are.
                    boolean foundTheme = false;
                    for (ThemeItem themeItem : items) {
                        if (themeItem.getName().equals(editedThemeName)) {
                            foundTheme = true;
                            break;
                        }
                    }

                    if (!foundTheme) {
                        buildThemeItems();
                        refreshItems();
                    }
                }

                @Override
                public void onThemeCopied(String copiedName) {
                    // The rebuild comes first so that the new copy exists in items and can be
                    // selected by name before the cards are wrapped again.
                    buildThemeItems();
                    for (ThemeItem themeItem : items) {
                        if (copiedName.equals(themeItem.getName())) {
                            setSelectedItem(themeItem);
                            break;
                        }
                    }
                    refreshItems();
                }
            });
        }
    }

    private List<ActionItemComponent> wrapItems() {
        List<ActionItemComponent> wrappedItems = new ArrayList<>();
        for (ThemeItem item : items) {
            wrappedItems.add(new ThemeItemPanel(item));
        }
        return wrappedItems;
    }

    private List<ThemeItem> loadPluginThemes() {
        List<Theme> plugins = PluginRegistry.collectThemes();
        List<ThemeItem> pluginItems = new ArrayList<>(plugins.size());
        for (Theme plugin : plugins) {
            pluginItems.add(createPluginItem(plugin));
        }
        return pluginItems;
    }

    public void setSelectedItem(ThemeItem selectedItem) {
        this.selectedItem = selectedItem;
        ActionItemUpdater.updateAll();
    }

    /**
     * The loop does not stop at a match, so with duplicate names the last matching item ends up
     * selected; an unknown name leaves the selection unchanged.
     */
    public void selectByName(String name) {
        for (ThemeItem item : items) {
            if (item.getName().equals(name)) {
                setSelectedItem(item);
            }
        }
    }

    public ThemeItem getSelectedItem() {
        return selectedItem;
    }

    private ThemeItem createPluginItem(Theme theme) {
        return new CustomThemePanel(this, theme);
    }

    private ThemeItem createDefaultThemeItem(Theme theme) {
        return new StandardThemePanel(this, theme);
    }

    private List<ThemeItem> loadBuiltInThemes() {
        List<Theme> themes = ThemeManager.getBuiltInThemes();
        List<ThemeItem> themeItems = new ArrayList<>(themes.size());
        for (Theme theme : themes) {
            themeItems.add(new CopyThemePanel(this, theme));
        }
        return themeItems;
    }

    protected ThemeItem createOtherThemeItem(Theme theme) {
        return new LegacyThemePanel(this, theme);
    }

    private ThemeItem createSystemItem() {
        return new NewThemePanel(this);
    }

    @Override
    public ConfigPanelModel createRootNode() {
        rootNode = new ConfigPanelModel(this, "", false, title);
        return rootNode;
    }

    @Override
    public String defaultPath() {
        return "dwsettings/custom";
    }

    @Override
    protected GuiPanel createContent() {
        return themeList;
    }

    /**
     * An empty stored value keeps any existing selection. A stored name that matches no item gives
     * null, and a null selection then falls back to the legacy theme entry, or stays null when
     * there is none.
     */
    @Override
    protected void loadSettings() {
        String selected = getConfig().getString(path + "/theme", "");
        if (!selected.isEmpty()) {
            selectedItem = findItemByName(selected);
        }

        if (selectedItem == null) {
            selectedItem = findDefaultItem();
        }
        ActionItemUpdater.updateAll();
    }

    private ThemeItem findItemByName(String name) {
        for (ThemeItem item : items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    private ThemeItem findDefaultItem() {
        for (ThemeItem item : items) {
            if (item instanceof LegacyThemePanel) {
                return item;
            }
        }
        return null;
    }

    /**
     * The name is read inside the try block, so a null selection throws there, and that exception
     * is caught, rolled back and logged like a failed write.
     */
    @Override
    protected void saveSettings() {
        getConfig().startTransaction();
        try {
            String selectedName = selectedItem.getName();
            getConfig().setString(path + "/theme", selectedName);
            getConfig().commitTransaction();
        } catch (Exception e) {
            getConfig().rollbackTransaction();
            Logger2.log(LogCategory.CONFIG, LogType.ERROR, e);
        }
    }

    /**
     * This panel has no sub panels.
     */
    @Override
    public ConfigPanelBase createSubPanel(String subPath) {
        return null;
    }

    /**
     * Opens the panel without a parent window and passes true as the dialog flag held in
     * schließenMitSpeichern.
     */
    public static void showThemeSelectionDialog(ConfigBase config, String path, String title) {
        ThemePanel themePanel = new ThemePanel(null, config, path);
        final boolean schließenMitSpeichern = true;
        ConfigPanelBase.showInDialog(themePanel, title, Translator.translate("!!Theme"), schließenMitSpeichern, false);
    }
}
