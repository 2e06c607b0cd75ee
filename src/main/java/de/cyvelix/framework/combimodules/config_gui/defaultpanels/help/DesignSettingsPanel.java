/*
 * Builds a two-pane editor for one design: a tree on the left lists the application, plugins with
 * their own colors or images, and designable component categories, and the right side shows an
 * action menu above a grid of editable color, image and font rows. Selecting a leaf node builds
 * the menu, and choosing a menu item turns the node id into a type string that loadType expands
 * into rows. Each row is built once per DesignColor, DesignImage or DesignCategory and cached in
 * three maps, so its text fields, swatches and comboboxes hold the panel's edit state.
 * getCustomColors, getCustomImages and getFontSettings read that state back after
 * ensureInitialized has built every row. Image actions copy or write files in the design's custom
 * image directory and refresh rows that depend on the changed image; reload drops every cached
 * row.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.util.PanelUtils;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.DesignConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.DesignConfig2;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSettingList;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.colorchooser.ColorChooser;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.action.ActionDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.FileTransfer;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.components.actionmenu.gui.ActionItemGroup;
import de.cyvelix.framework.modules.gui.responsive.components.items.actions.ItemAction;
import de.cyvelix.framework.modules.gui.responsive.components.items.actions.TitledActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.tree.gui.RTree;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNode;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNodeHandler;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.misc.id.Id;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.TreeSet;

public class DesignSettingsPanel {

    /**
     * The swatch border doubles as the custom-color flag: updateColorRow sets okBorderColor when
     * the typed color equals the reference color and overrideBorderColor when it differs, and
     * getCustomColors compares the border by identity with overrideBorderColor. These constants
     * must therefore stay the exact objects passed to setBorderColor. emptyColor paints both the
     * border and the background of a swatch or image frame that has no color or image at all.
     */
    private static final Color okBorderColor = DesignColor.gray.resolveColor();
    private static final Color emptyColor = DesignColor.transparent.resolveColor();
    private static final Color overrideBorderColor = DesignColor.black.resolveColor();

    /**
     * guiConfig supplies the window and the host for the font selection dialog; designConfig
     * supplies the edited Design, the alias that locates the custom image directory, and the
     * read-only flag that disables most controls.
     */
    private ConfigPanelBase guiConfig;
    private DesignConfig designConfig;

    /**
     * Holds the widgets of one row; which fields are filled depends on the row kind. Color rows
     * set rowPanel, textField and colorSwatch, image rows set rowPanel, imageControl and
     * textField, and font rows set rowPanel and fontCombo. Code that reads a field must only use
     * it for the matching row kind, or it gets null.
     */
    private class RowControls {

        GuiPanel rowPanel;
        GuiTextField textField;
        GuiPanel colorSwatch;
        GuiImage imageControl;
        GuiComboBox fontCombo;

    }

    /**
     * Row caches keyed by the edited item. A row is built on first request and the same panel is
     * re-added on later loadType calls, so unsaved edits survive switching between tree nodes.
     * Only reload clears these maps, and every getter and image action looks up its widgets here.
     */
    private Map<DesignColor, RowControls> colorControls = new HashMap<DesignColor, RowControls>();
    private Map<DesignImage, RowControls> imageControls = new HashMap<DesignImage, RowControls>();
    private Map<DesignCategory, RowControls> fontControls = new HashMap<DesignCategory, RowControls>();
    /**
     * Images whose rows were built during a TYPE_GENERATE_ALL pass with an empty preview;
     * redrawPendingPreview removes an image and draws its real preview the first time the row is
     * actually shown.
     */
    private Set<DesignImage> pendingPreviews = new HashSet<DesignImage>();
    /**
     * Set by the crosshair button to the owner of the panel's owner window just before screen
     * picking starts, and returned unchanged by getPickerWindow.
     */
    private GuiWindow pickerWindow;

    /**
     * initialized records whether ensureInitialized has run its full build pass since construction
     * or the last reload; currentType is the last type passed to loadType and is what reload and
     * ensureInitialized show again; selectedItem is the tree node whose id drives buildItemMenu
     * and the menu actions.
     */
    private boolean initialized = false;
    private String currentType = null;
    private TreeNode selectedItem = null;

    /**
     * buildRootPanel must run first because buildTree calls loadType, which writes into
     * rootPanel.contentPanel, and then adds the tree into rootPanel.splitPane. The initial
     * loadType with TYPE_NO_ROWS also sets currentType, so it is not null after construction.
     */
    public DesignSettingsPanel(ConfigPanelBase guiConfig, DesignConfig designConfig) {
        buildRootPanel(null);
        this.guiConfig = guiConfig;
        this.designConfig = designConfig;

        buildTree();
    }

    /**
     * Builds the navigation tree. Node ids follow a fixed shape that the menu code decodes:
     * ("APP") for the application, ("PLUGIN") for the plugin group, ("PLUGIN", internal name) for
     * one plugin, and ("COMPONENT", enum name) for a design category. Only the first two id parts
     * are read later, as getValue(0) and getValue(1).
     */
    private void buildTree() {
        loadType("TYPE_NO_ROWS");
        final RTree tree = new RTree();
        tree.setShowing(true);
        tree.setShowRoot(false);
        tree.setDividerStyle(RTree.RTreeDividerStyle.SHOW_NEVER);
        tree.setUsageType(UsageType.DEFAULT);
        TreeNode rootNode = new TreeNode("LeftSelectionItems", null);
        // Shared handler for all nodes. onNodeSelected drills into a node by making it the tree
        // root; selecting the node that is already the root goes back up to its parent. In both
        // cases menu and content are cleared, because the previous leaf's menu no longer applies.
        final TreeNodeHandler handler = new TreeNodeHandler() {
            @Override
            public void onNodeSelected(TreeNode node) {
                selectedItem = node;
                resetViews();
                if (tree.getRootNode() == node) {
                    tree.setRootNode(node.getParent2());
                } else {
                    tree.setRootNode(node);
                }
            }

            // Reacts only when the node differs from the tree's current selection. Nodes with
            // children are navigated into through onNodeSelected, while leaves clear the views and
            // get an action menu. selectedItem is updated before either path, since buildItemMenu
            // and the menu actions read it.
            @Override
            public void onNodeSelectedChanged(TreeNode node, boolean setSelected) {
                if (!Utils.equalsNullSafe(tree.getSelectedNode(), node)) {
                    selectedItem = node;
                    tree.setSelectedNode(node, false);
                    if (node.hasChildren2()) {
                        onNodeSelected(node);
                    } else {
                        resetViews();
                        buildItemMenu();
                    }
                }
            }

            // The selected node reports itself disabled, which keeps a second click on it from
            // running the selection logic again.
            @Override
            public boolean isNodeDisabled(TreeNode node) {
                return tree.getSelectedNode() == node;
            }
        };
        rootNode.addChild(new TreeNode(Id.fromStringArray("APP"), "!!Anwendung", handler));
        // The plugin group is added only when at least one sorted plugin owns colors or images, so
        // it always has children and acts as a folder rather than a leaf.
        boolean rootPluginExist = false;
        List<AbstractPlugin> plugins = PanelUtils.getSortedPlugins();
        TreeNode treePlugins = new TreeNode(Id.fromStringArray("PLUGIN"), "!!Plugins2", handler);
        for (AbstractPlugin abstractPlugin : plugins) {
            Collection<DesignColor> pluginColors = DesignColor.getPluginColors(abstractPlugin.getInternalPluginName());
            Collection<DesignImage> pluginImages = DesignImage.getPluginImages(abstractPlugin.getInternalPluginName());
            if (!pluginColors.isEmpty() || !pluginImages.isEmpty()) {
                treePlugins.addChild(new TreeNode(Id.fromStringArray("PLUGIN", abstractPlugin.getInternalPluginName()),
                                                  abstractPlugin.getOfficialPluginName(), handler));
                rootPluginExist = true;
            }
        }
        if (rootPluginExist) {
            rootNode.addChild(treePlugins);
        }
        // Sorts categories by CSS name. Because a TreeSet treats a comparison result of 0 as a
        // duplicate, two categories with the same CSS name would keep only the first one added.
        TreeSet<DesignCategory> cats = new TreeSet<DesignCategory>(new Comparator() {
            public int compareByCssName(DesignCategory first, DesignCategory second) {
                return first.getCssName().compareTo(second.getCssName());
            }

            @Override
            public int compare(Object first, Object second) {
                return compareByCssName((DesignCategory)first, (DesignCategory)second);
            }
        });
        cats.addAll(Arrays.asList(DesignCategory.values()));
        // zuerst werden alle nicht stapelbaren Komponenten angezeigt
        for (DesignCategory cat : cats) {
            // Each category matches exactly one of the two loops, since addCategoryNode only adds
            // it when the stackable argument equals cat.isStackable(); the result is every
            // non-stackable category in CSS-name order followed by every stackable one.
            addCategoryNode(cat, rootNode, handler, false);
        }
        // stapelbare Komponenten werden jetzt angezeigt
        for (DesignCategory cat : cats) {
            addCategoryNode(cat, rootNode, handler, true);
        }
        tree.setRootNode(rootNode);
        // The tree becomes the split pane's first child, and the divider is set to 200 again after
        // insertion.
        rootPanel.splitPane.addFirstChild(tree);
        rootPanel.splitPane.setDividerPosition(200);
    }

    /**
     * Adds a COMPONENT node only for designable categories whose stackability matches the
     * requested pass. Stackable categories get their translated CSS name wrapped in a second
     * translated label. The node id stores cat.name(), which buildItemMenu later turns back into
     * the enum with DesignCategory.valueOf.
     */
    private void addCategoryNode(DesignCategory cat, TreeNode rootNode, TreeNodeHandler handler, boolean stackable) {
        if (cat.isDesignable() && (stackable == cat.isStackable())) {
            String components = Translator.translate(cat.getCssName());
            if (stackable) {
                components = Translator.translate("!!Komponente %1", components);
            }
            Id catId = Id.fromStringArray("COMPONENT", cat.name());
            rootNode.addChild(new TreeNode(catId, components, handler));
        }
    }


    /**
     * Fills the content grid for one type string. TYPE_NO_ROWS shows only a prompt, APP_COLORS and
     * APP_IMAGES select application items, and the prefixes PLUGIN_COLORS_, PLUGIN_IMAGES_,
     * SYSTEM_COLORS_, SYSTEM_IMAGES_ and SYSTEM_FONTS_ are followed by a plugin internal name or a
     * category enum name. TYPE_GENERATE_ALL matches every branch and only builds and caches rows,
     * because the add*Rows methods skip addRow for it. Old rows are removed from the grid but stay
     * cached.
     */
    private void loadType(String type) {
        currentType = type;
        clearContent();
        if (type.equals("TYPE_NO_ROWS")) {
            showMessage("!!Bitte wählen Sie eine Kategorie aus");
            return;
        }
        // Set to false by any branch that added rows, so the message about missing settings
        // appears only for a single-type view that found nothing.
        boolean noEntries = true;
        if (type.equals("TYPE_GENERATE_ALL") || type.equals("APP_COLORS")) {
            Collection<DesignColor> colors = DesignColor.getAppColors(AppSettings.viewerAppName);
            if (!colors.isEmpty()) {
                List<DesignColor> list = new ArrayList<DesignColor>(colors);
                PanelUtils.sortItemsByName(list);
                addColorRows(type, designConfig, list);
                noEntries = false;
            }
        }
        if (type.equals("TYPE_GENERATE_ALL") || type.equals("APP_IMAGES")) {
            Collection<DesignImage> pluginImages = DesignImage.getAppImages(AppSettings.viewerAppName);
            List<DesignImage> images = new ArrayList<DesignImage>(pluginImages);
            PanelUtils.sortDesignsByName(images);
            // Spezielle Bilder noch ganz oben einfügen
            images.add(0, DesignImage.appIcon);
            // The five application icons are inserted at positions 0 to 4 ahead of the name-sorted
            // images, so the application image view is never empty and noEntries is cleared
            // unconditionally.
            images.add(1, DesignImage.appIconMobile);
            images.add(2, DesignImage.webAppFavIcon);
            images.add(3, DesignImage.webAppHomeIconiOS);
            images.add(4, DesignImage.webAppHomeIconWin8);
            addImageRows(type, designConfig, images);
            noEntries = false;
        }
        if (type.equals("TYPE_GENERATE_ALL") || type.startsWith("PLUGIN_COLORS_")) {
            // For TYPE_GENERATE_ALL the extracted name is not used, because the plugin condition
            // short-circuits on the type check and every plugin is processed.
            String internalPluginName = StringUtil.substringAfter(type, "PLUGIN_COLORS_");
            Collection<AbstractPlugin> plugins = PluginRegistry2.getInstance().getPlugins();
            for (AbstractPlugin plugin : plugins) {
                if ((type.equals("TYPE_GENERATE_ALL") || plugin.getInternalPluginName().equals(internalPluginName))) {
                    Collection<DesignColor> colors = DesignColor.getPluginColors(plugin.getInternalPluginName());
                    if (!colors.isEmpty()) {
                        List<DesignColor> list = new ArrayList<DesignColor>(colors);
                        PanelUtils.sortItemsByName(list);
                        addColorRows(type, designConfig, list);
                        noEntries = false;
                    }
                    // A single plugin type stops after the first plugin whose internal name
                    // matches; the full build pass keeps going through every plugin.
                    if (!type.equals("TYPE_GENERATE_ALL")) {
                        break;
                    }
                }
            }
        }
        if (type.equals("TYPE_GENERATE_ALL") || type.startsWith("PLUGIN_IMAGES_")) {
            String internalPluginName = StringUtil.substringAfter(type, "PLUGIN_IMAGES_");
            Collection<AbstractPlugin> plugins = PluginRegistry2.getInstance().getPlugins();
            for (AbstractPlugin plugin : plugins) {
                if ((type.equals("TYPE_GENERATE_ALL") || plugin.getInternalPluginName().equals(internalPluginName))) {
                    Collection<DesignImage> pluginImages = DesignImage.getPluginImages(plugin.getInternalPluginName());
                    if (!pluginImages.isEmpty()) {
                        List<DesignImage> images = new ArrayList<DesignImage>(pluginImages);
                        PanelUtils.sortDesignsByName(images);
                        addImageRows(type, designConfig, images);
                        noEntries = false;
                    }
                    if (!type.equals("TYPE_GENERATE_ALL")) {
                        break;
                    }
                }
            }
        }
        // For a single category the name-sorted system colors are filtered through the iterator,
        // keeping only colors whose category enum name equals the suffix; for example
        // SYSTEM_COLORS_X keeps colors whose category is X. Removing through the iterator avoids a
        // ConcurrentModificationException during the loop.
        if (type.equals("TYPE_GENERATE_ALL") || type.startsWith("SYSTEM_COLORS_")) {
            List<DesignColor> list = new ArrayList<DesignColor>(DesignColor.getDesignColors());
            PanelUtils.sortItemsByName(list);
            if (!type.equals("TYPE_GENERATE_ALL")) {
                String categoryName = StringUtil.substringAfter(type, "SYSTEM_COLORS_");
                for (Iterator<DesignColor> iteratorcolors = list.iterator(); iteratorcolors.hasNext(); ) {
                    if (!iteratorcolors.next().getCategory().name().equals(categoryName)) {
                        iteratorcolors.remove();
                    }
                }
            }
            if (!list.isEmpty()) {
                addColorRows(type, designConfig, list);
                noEntries = false;
            }
        }
        if (type.equals("TYPE_GENERATE_ALL") || type.startsWith("SYSTEM_IMAGES_")) {
            List<DesignImage> list = new ArrayList<DesignImage>(DesignImage.getDesignImages());
            PanelUtils.sortDesignsByName(list);
            if (!type.equals("TYPE_GENERATE_ALL")) {
                String categoryName = StringUtil.substringAfter(type, "SYSTEM_IMAGES_");
                for (Iterator<DesignImage> iterator = list.iterator(); iterator.hasNext(); ) {
                    if (!iterator.next().getCategory().name().equals(categoryName)) {
                        iterator.remove();
                    }
                }
            }
            if (!list.isEmpty()) {
                addImageRows(type, designConfig, list);
                noEntries = false;
            }
        }
        // Font rows exist only for categories where isHidden() is true, which matches
        // buildItemMenu offering the font item only for such categories. The full build pass
        // collects every hidden category.
        if (type.equals("TYPE_GENERATE_ALL") || type.startsWith("SYSTEM_FONTS_")) {
            List<DesignCategory> list = new ArrayList<DesignCategory>();
            String categoryName = StringUtil.substringAfter(type, "SYSTEM_FONTS_");
            for (DesignCategory cat : DesignCategory.values()) {
                if (cat.isHidden() && (type.equals("TYPE_GENERATE_ALL") || cat.name().equals(categoryName))) {
                    list.add(cat);
                }
            }
            if (!list.isEmpty()) {
                addFontRows(type, designConfig, list);
                noEntries = false;
            }
        }
        // The full build pass shows no message because its rows are never displayed.
        if (!type.equals("TYPE_GENERATE_ALL") && noEntries) {
            showMessage("!!Keine Einstellmöglichkeiten vorhanden");
        }
    }

    /**
     * resetViews clears both the menu strip and the grid, while clearContent clears only the grid
     * so the current menu stays usable.
     */
    private void resetViews() {
        rootPanel.menuHolder.removeAllChildren();
        clearContent();
    }

    private void clearContent() {
        rootPanel.contentPanel.removeAllChildren();
    }


    /**
     * Builds the action menu for the selected leaf. The example item appears only for a component
     * whose category has an image path, colors and images are always offered, and the font item
     * only for a hidden component category. Every item shares one ItemAction that maps the
     * selected node id and the item id to a loadType call.
     */
    private void buildItemMenu() {
        ActionItemGroup group = new ActionItemGroup(1);
        TitledActionItem item = null;
        final ItemAction action = new ItemAction() {
            @Override
            public void execute(TitledActionItem item) {
                // The example view shows the item title as a heading, then a padded, bordered
                // panel holding the category's picture, loaded as a class resource relative to
                // DesignCategory from getImagePath().
                if (item.getItemId().equals(Id.fromStringArray("EXAMPLE"))) {
                    clearContent();
                    showMessage(item.getTitle());
                    GuiPanel headerPanel = new GuiPanel();
                    headerPanel.setPaddingAll(16);
                    headerPanel.setLayout(new LayoutBorder());
                    headerPanel.setBorder2(2, Color.GRAY);
                    headerPanel.setBackgroundColor(new Color(0xe5e5e5));
                    DesignCategory category = DesignCategory.valueOf(selectedItem.getItemId().getValue(1));
                    ImageResource2 iconHeader = ImageResource2.fromClassResource(DesignCategory.class, category.getImagePath());
                    headerPanel.addCenter(new GuiImage(iconHeader));
                    headerPanel.setConstraints(new GridBagConstraintsData(0, PanelUtils.getNextChildIndex(rootPanel.contentPanel), 1, 1, 0, 0, "w", "h", 4, 4, 4,
                                                             4));
                    rootPanel.contentPanel.addChild2(headerPanel);
                } else if (item.getItemId().equals(Id.fromStringArray("FONT"))) {
                    // Only COMPONENT nodes map to a font type, for example ("COMPONENT", "X")
                    // gives SYSTEM_FONTS_X; any other node falls back to TYPE_NO_ROWS and shows
                    // the prompt.
                    String type = "TYPE_NO_ROWS";
                    if (selectedItem.getItemId().getValue(0).equals("COMPONENT")) {
                        type = "SYSTEM_FONTS_" + selectedItem.getItemId().getValue(1);
                    }
                    loadType(type);
                } else if (item.getItemId().equals(Id.fromStringArray("COLORS"))) {
                    // Worked mapping: ("APP") gives APP_COLORS, ("COMPONENT", "X") gives
                    // SYSTEM_COLORS_X, and ("PLUGIN", "p") gives PLUGIN_COLORS_p. A plugin check
                    // comes first because plugin ids carry the internal name in the second id
                    // part, just as components carry the enum name.
                    String type = "TYPE_NO_ROWS";
                    if (!isPluginSelected()) {
                        if (selectedItem.getItemId().getValue(0).equals("APP")) {
                            type = "APP_COLORS";
                        } else if (selectedItem.getItemId().getValue(0).equals("COMPONENT")) {
                            type = "SYSTEM_COLORS_" + selectedItem.getItemId().getValue(1);
                        }
                    } else {
                        type = "PLUGIN_COLORS_" + selectedItem.getItemId().getValue(1);
                    }
                    loadType(type);
                } else if (item.getItemId().equals(Id.fromStringArray("IMAGES"))) {
                    String type = "TYPE_NO_ROWS";
                    if (!isPluginSelected()) {
                        if (selectedItem.getItemId().getValue(0).equals("APP")) {
                            type = "APP_IMAGES";
                        } else if (selectedItem.getItemId().getValue(0).equals("COMPONENT")) {
                            type = "SYSTEM_IMAGES_" + selectedItem.getItemId().getValue(1);
                        }
                    } else {
                        type = "PLUGIN_IMAGES_" + selectedItem.getItemId().getValue(1);
                    }
                    loadType(type);
                }
            }

            @Override
            public boolean isVisible() {
                return true;
            }
        };
        // DesignCategory.valueOf is only reached for COMPONENT nodes, since the && short-circuits
        // on the id check; other node kinds have no enum name in their second id part.
        if (selectedItem.getItemId().getValue(0).equals("COMPONENT") && DesignCategory.valueOf(selectedItem.getItemId().getValue(1))
                .getImagePath() != null) {
            item = new TitledActionItem(Id.fromStringArray("EXAMPLE"), "!!Beispiel", action);
            group.addItem(item);
        }
        item = new TitledActionItem(Id.fromStringArray("COLORS"), "!!Farben", action);
        group.addItem(item);
        item = new TitledActionItem(Id.fromStringArray("IMAGES"), "!!Bilder", action);
        group.addItem(item);
        if (selectedItem.getItemId().getValue(0).equals("COMPONENT") && DesignCategory.valueOf(selectedItem.getItemId().getValue(1))
                .isHidden()) {
            item = new TitledActionItem(Id.fromStringArray("FONT"), "!!Schriftart", action);
            group.addItem(item);
        }
        rootPanel.menuHolder.addCenter(group);
        if (!group.getItems().isEmpty()) {
            group.selectItem((TitledActionItem) group.getItems().get(0), true); // initial select first item
        }
    }

    /**
     * True when the first id part of the selected node is PLUGIN; callers must have set
     * selectedItem first.
     */
    private boolean isPluginSelected() {
        return selectedItem.getItemId().getValue(0).equals("PLUGIN");
    }


    /**
     * Appends a bold label at the next free grid row given by PanelUtils.getNextChildIndex, so
     * messages and row panels stack in one column in the order they are added.
     */
    protected void showMessage(String message) {
        GuiLabel messageLabel = new GuiLabel(message);
        messageLabel.setFontStyle(DWFontStyle.BOLD);
        messageLabel.setConstraints(new GridBagConstraintsData(0, PanelUtils.getNextChildIndex(rootPanel.contentPanel), 1, 1, 0, 0, "w", "h", 0, 4, 4, 4));
        rootPanel.contentPanel.addChild2(messageLabel);
    }

    /**
     * Builds or reuses one row per system color; colors with isSystem() false get no row and so
     * never reach getCustomColors. A new row has label, 20x20 swatch, hex field, color dialog
     * button, crosshair button when Swing is active, and reset button in grid columns 0 to 5. The
     * field starts with the design's custom color looked up by color name, else the default color,
     * and updateColorRow then paints the swatch from that text.
     */
    protected void addColorRows(final String type, final DesignConfig config, List<DesignColor> designColors) {
        Map<String, Color> customColors = designConfig.getDesign().getColorMap();

        for (final DesignColor designColor : designColors) {
            if (!designColor.isSystem()) {
                continue;
            }

            RowControls controls;

            if (colorControls.containsKey(designColor)) {
                controls = colorControls.get(designColor);
            } else {
                controls = new RowControls();
                colorControls.put(designColor, controls);

                // Fall: Row wurde noch nicht angelegt
                final String baseName = designColor.getBaseName();
                GuiPanel rowPanel = new GuiPanel();
                controls.rowPanel = rowPanel;

                rowPanel.setLayout(new LayoutGridBag());

                // Name der Farbe
                GuiLabel label = new GuiLabel(baseName + ":");
                label.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1, 0, "e", "v", 0, 0, 4, 0));
                rowPanel.addChild2(label);

                // Darstellung der Farbe
                final GuiPanel swatch = new GuiPanel();
                swatch.setMinimumWidth(20);
                swatch.setMinimumHeight(20);
                swatch.setMaximumWidth(20);
                swatch.setMaximumHeight(20);
                swatch.setBorderWidth(1);
                swatch.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                swatch.setEnabled(!config.isReadOnly());
                rowPanel.addChild2(swatch);
                controls.colorSwatch = swatch;

                // Textfeld für Wert der hexadezimal-Farbe
                Color color = customColors.get(designColor.getName());
                if (color == null) {
                    color = designColor.getColor();
                }
                String text = "";
                if (color != null) {
                    text = CharsetCodec.toHexString(color, true);
                }
                // A read-only design shows an empty field, so updateColorRow paints the design or
                // default color and the row is never marked as overridden.
                text = (config.isReadOnly()) ? "" : text;
                final GuiTextField field = new GuiTextField(text);
                field.setMinimumWidth(100);
                field.setMaximumWidth(100);
                field.setMaximumHeight(20);
                field.setConstraints(new GridBagConstraintsData(2, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                // Every key release recomputes the swatch, so the border and tooltip follow the
                // text as it is typed.
                field.addEventListener(new BaseEventListener("keyReleasedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        updateColorRow(designColor, designConfig.getDesign());
                    }
                });
                field.setEnabled(!config.isReadOnly());
                rowPanel.addChild2(field);
                controls.textField = field;

                // Button für Farbauswahl per Farbdialog
                GuiButton color_Button = new GuiButton("", DesignImage.DesignSettingsColorPalette.resolveIcon(), null);
                color_Button.setMaximumWidth(20);
                color_Button.setMaximumHeight(20);
                color_Button.setTooltip("!!Farbauswahl über Farbdialog");
                color_Button.setConstraints(new GridBagConstraintsData(3, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                color_Button.setEnabled(!config.isReadOnly());
                rowPanel.addChild2(color_Button);

                if (!config.isReadOnly()) {
                    color_Button.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            String windowTitle = Translator.translate("!!Farbauswahl für \"%1\"", Translator.translate(baseName));
                            // The dialog opens on the swatch's current background color; a
                            // cancelled dialog returns null and leaves the field unchanged.
                            Color selectedColor = ColorChooser.showDialog(windowTitle, swatch.getBackgroundColor());
                            if (selectedColor != null) {
                                String hexValue = FrameworkUtils.colorToCss(selectedColor);
                                field.setText(hexValue);
                                updateColorRow(designColor, designConfig.getDesign());
                            }
                        }
                    });
                }
                // Button für Farbauswahl per Maus (mit Fadenkreuz)
                if (SwingOutputHandler.isSwingActive()) {
                    GuiButton crossHairButton = new GuiButton("", DesignImage.DesignSettingsColorCrossHair.resolveIcon(), null);
                    crossHairButton.setMaximumWidth(20);
                    crossHairButton.setMaximumHeight(20);
                    crossHairButton.setTooltip("!!Farbauswahl über Fadenkreuz");
                    crossHairButton.setConstraints(new GridBagConstraintsData(4, 0, 1, 1, 0, 0, "e", "n", 0, 4, 0, 0));
                    crossHairButton.setEnabled(!config.isReadOnly());
                    rowPanel.addChild2(crossHairButton);
                    if (!config.isReadOnly()) {
                        crossHairButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                try {
                                    // pickerWindow is stored before picking starts so
                                    // getPickerWindow can hand it out while the pick runs. The
                                    // picker receives the swatch and the field; any exception is
                                    // logged and shown in an error dialog instead of escaping the
                                    // listener.
                                    pickerWindow = rootPanel.getOwnerWindow().getOwnerWindow();
                                    FrameworkUtils.pickScreenColor("!!Bitte die neue Farbe mit einem Linksklick über das Fadenkreuz auswählen. "
                                                                   + "Rechts klicken zum Abbruch ohne Farbauswahl.", swatch, field);
                                } catch (Exception ex) {
                                    Logger2.log(LogCategory.GUI, LogType.ERROR, ex);
                                    MessageDialogs.showError(ex.getMessage());
                                }
                            }
                        });
                    }
                }
                // Button um Farbe zurückzusetzen
                final GuiButton resetButton = new GuiButton("", DesignImage.DesignSettingsReset.resolveIcon(), null);
                resetButton.setMaximumWidth(20);
                resetButton.setMaximumHeight(20);
                resetButton.setTooltip("!!Farbe zurücksetzen");
                resetButton.setConstraints(new GridBagConstraintsData(5, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                // Reset is possible only for an editable design with non-empty text; the
                // onChangeEvent listener below keeps this state in step with every text change.
                resetButton.setEnabled(!config.isReadOnly() && !field.getText().isEmpty());
                rowPanel.addChild2(resetButton);

                if (!config.isReadOnly()) {
                    resetButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            // Clearing the text makes updateColorRow fall back to the design or
                            // default color and show the non-override border, so the color drops
                            // out of getCustomColors.
                            field.setText("");
                            updateColorRow(designColor, designConfig.getDesign());
                        }
                    });
                }
                field.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        resetButton.setEnabled(!config.isReadOnly() && !field.getText().isEmpty());
                    }
                });

                // Swatch updaten
                updateColorRow(designColor, designConfig.getDesign());
            }
            // During the full build pass the row is only created and cached; every other type
            // places it in the grid, both for new and for reused rows.
            if (!type.equals("TYPE_GENERATE_ALL")) {
                addRow(controls.rowPanel);
            }
        }
    }


    /**
     * Builds or reuses one row per registered image with label, 40x40 unscaled preview, file name
     * field, choose, reset, export, save and set-to-base controls in grid columns 0 to 7. The
     * set-to-base button is only placed for images with a parent; others get an empty spacer in
     * column 7. Control names end with the image's short name so each control can be found by
     * name.
     */
    protected void addImageRows(final String type, final DesignConfig config, List<DesignImage> designImages) {

        Map<String, ImageResource2> customImages = designConfig.getDesign().getImageMap();

        for (final DesignImage image : designImages) {

            // Bilder, die nicht angezeigt werden sollen, werden ausgelassen.
            if (!image.isRegistered()) {
                continue;
            }

            RowControls controls;

            // Controls der Row holen oder die Row erzeugen
            if (imageControls.containsKey(image)) {
                controls = imageControls.get(image);
            } else {
                controls = new RowControls();
                imageControls.put(image, controls);

                final String baseName = image.getShortName();

                GuiPanel rowPanel = new GuiPanel();
                controls.rowPanel = rowPanel;
                rowPanel.setLayout(new LayoutGridBag());

                // label
                GuiLabel label = new GuiLabel(baseName + ":");
                label.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1, 0, "e", "n", 0, 0, 4, 0));
                label.setName("NameLabel" + baseName);
                rowPanel.addChild2(label);

                // Darstellung des Bildes
                final GuiImage imageControl = new GuiImage();
                imageControl.setMinimumWidth(40);
                imageControl.setMinimumHeight(40);
                imageControl.setMaximumWidth(40);
                imageControl.setMaximumHeight(40);
                imageControl.setBorderWidth(1);
                imageControl.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                imageControl.setEnabled(!config.isReadOnly());
                imageControl.setMode(GuiImage.Mode.UNSCALED_CENTERED);
                imageControl.setName("ImageControl" + baseName);
                rowPanel.addChild2(imageControl);
                controls.imageControl = imageControl;

                // Dateiname
                ImageResource2 customImage = customImages.get(image.getName());
                String fileName = "";
                // A file name is shown only for an editable design whose image map holds an entry
                // for this image that is not the same object as the default icon; only the bare
                // file name of the custom path is displayed.
                if (!config.isReadOnly() && (customImage != null && customImage != image.getIcon())) {
                    fileName = DWFile.extractFileName(customImage.getPath(), true);
                }
                final GuiTextField textField = new GuiTextField(fileName);
                textField.setMinimumWidth(200);
                textField.setMaximumWidth(200);
                textField.setMaximumHeight(20);
                textField.setConstraints(new GridBagConstraintsData(2, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                textField.setEnabled(!config.isReadOnly());
                // The field is disabled whatever the read-only flag, so its text changes only
                // through chooseImage, exportImage, resetImage and removeImage.
                textField.setEnabled(false);
                textField.setName("ImageTextFiled" + baseName);
                rowPanel.addChild2(textField);
                controls.textField = textField;

                // Button für File-Chooser
                final GuiButton fileChooser = new GuiButton("", DesignImage.DesignSettingsSelectImage.resolveIcon(), null);
                fileChooser.setMaximumWidth(20);
                fileChooser.setMaximumHeight(20);
                fileChooser.setTooltip("!!Bild auswählen...");
                fileChooser.setConstraints(new GridBagConstraintsData(3, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                fileChooser.setEnabled(!config.isReadOnly());
                fileChooser.setName("ChooserButton" + baseName);
                rowPanel.addChild2(fileChooser);

                if (!config.isReadOnly()) {
                    fileChooser.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            chooseImage(image, config);
                        }
                    });
                }

                // Button zum Löschen des Bildes
                final GuiButton resetButton = new GuiButton("", DesignImage.DesignSettingsReset.resolveIcon(), null);
                resetButton.setMaximumWidth(20);
                resetButton.setMaximumHeight(20);
                resetButton.setTooltip("!!Bild zurücksetzen");
                resetButton.setConstraints(new GridBagConstraintsData(4, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                // The reset button handles images without a parent and may delete the stored file,
                // while the set-to-base button handles derived images and only clears their text
                // so they inherit again; canResetImage and hasCustomImage decide which is enabled.
                resetButton.setEnabled(canResetImage(image));
                resetButton.setName("ResetButton" + baseName);
                rowPanel.addChild2(resetButton);

                if (!config.isReadOnly()) {
                    resetButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            removeImage(image, config);
                        }
                    });
                }

                // Button um Bild zu exportieren
                final GuiButton exportButton = new GuiButton("", DesignImage.DesignSettingsExportImage.resolveIcon(), null);
                exportButton.setMaximumWidth(20);
                exportButton.setMaximumHeight(20);
                exportButton.setTooltip("!!Originalbild in das Designverzeichnis exportieren und verwenden");
                exportButton.setConstraints(new GridBagConstraintsData(5, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                // Export needs an editable design and an image in the design; saving a copy only
                // needs the image, so it stays available for read-only designs.
                exportButton.setEnabled(!config.isReadOnly() && config.getDesign().getImage(image) != null);
                exportButton.setName("ExportButton" + baseName);
                rowPanel.addChild2(exportButton);

                exportButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        exportImage(image, config);
                    }
                });

                // Button um Bild zu speichern
                final GuiButton saveButton = new GuiButton("", DesignImage.DesignSettingsSaveImage.resolveIcon(), null);
                saveButton.setMaximumWidth(20);
                saveButton.setMaximumHeight(20);
                saveButton.setTooltip("!!Bild speichern unter...");
                saveButton.setConstraints(new GridBagConstraintsData(6, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                saveButton.setEnabled(config.getDesign().getImage(image) != null);
                saveButton.setName("SaveButton" + baseName);
                rowPanel.addChild2(saveButton);

                saveButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        saveImageAs(image, config);
                    }
                });

                // Button um Bild auf Basisbild zurückzusetzen
                final GuiButton setToBaseButton = new GuiButton("", DesignImage.ClearAllFilters.resolveIcon(), null);
                setToBaseButton.setMaximumWidth(20);
                setToBaseButton.setMaximumHeight(20);
                setToBaseButton.setTooltip("!!Bild auf Basisbild zurücksetzen");
                setToBaseButton.setConstraints(new GridBagConstraintsData(7, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 0));
                setToBaseButton.setName("SetToBaseButton" + baseName);
                setToBaseButton.setEnabled(hasCustomImage(image));
                if (image.getParent() != null) {
                    rowPanel.addChild2(setToBaseButton);
                } else {
                    // setToBaseButton wird nur bei Bildern mit Basisbild angezeigt, bei den anderen Bildern bleibt der Platz leer.
                    GuiPanel emptyPanel = new GuiPanel("");
                    emptyPanel.setConstraints(new GridBagConstraintsData(7, 0, 1, 1, 0, 0, "c", "n", 0, 4, 0, 20));
                    rowPanel.addChild2(emptyPanel);
                }

                setToBaseButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        resetImage(image, config);
                    }
                });

                // Both buttons depend on whether the field has text, so each text change
                // recomputes their enabled state.
                textField.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        resetButton.setEnabled(canResetImage(image));
                        setToBaseButton.setEnabled(hasCustomImage(image));
                    }
                });

                // In the full build pass the preview is not converted: updateImageRow gets false
                // for loadMaximalImage and shows an empty image, and the image is queued in
                // pendingPreviews. Example: a full pass builds the row, and when the user later
                // opens that image category, redrawPendingPreview draws the real preview before
                // the row is added.
                updateImageRow(image, config.getDesign(), null, !type.equals("TYPE_GENERATE_ALL"));
                if (type.equals("TYPE_GENERATE_ALL")) {
                    pendingPreviews.add(image);
                }
            }
            if (!type.equals("TYPE_GENERATE_ALL")) {
                redrawPendingPreview(image, config.getDesign());
                addRow(controls.rowPanel);
            }
        }
    }


    /**
     * Builds or reuses one font row per category: a label, a combobox of font aliases and a button
     * that opens the font configuration dialog for the design. The combobox selection is what
     * getFontSettings later turns back into FontSetting objects.
     */
    protected void addFontRows(String type, final DesignConfig config, List<DesignCategory> designCategories) {
        for (DesignCategory category : designCategories) {

            RowControls controls;

            // Controls der Row holen oder die Row erzeugen
            if (fontControls.containsKey(category)) {
                controls = fontControls.get(category);
            } else {
                controls = new RowControls();
                fontControls.put(category, controls);
                clearContent();

                GuiPanel rowPanel = new GuiPanel();
                controls.rowPanel = rowPanel;
                rowPanel.setLayout(new LayoutGridBag());

                // label
                rowPanel.addWithGridSpec(
                        new GuiLabel("!!Schriftart"), 0, 0, 1, 1, 1, 0, "e", "n", 0, 0, 4, 0
                );

                GuiPanel fontPanel = new GuiPanel();
                fontPanel.setLayout(new LayoutBorder());
                final GuiComboBox comboBox = new GuiComboBox();
                controls.fontCombo = comboBox;
                comboBox.setMinimumWidth(100);
                fontPanel.addCenter(comboBox);

                final GuiButton fileChooser = new GuiButton();
                fileChooser.setMaximumWidth(21);
                fileChooser.setMnemonicEnabled(true);
                fileChooser.setIcon3(DesignImage.ConfigPreferences.resolveIcon());
                fileChooser.addEventListener(new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        // The dialog works on the design config found by the design's name, under
                        // the design/fonts path, and writes its choice into this row's combobox.
                        ConfigBase configtemp = DesignConfig2.getDesignConfig(config.getDesign().getName());
                        FontConfigPanel dialog = new FontConfigPanel(guiConfig.getWindow(), configtemp, "design/fonts", config.getDesign());
                        dialog.showSelectionDialog(guiConfig, comboBox, 600, 500);
                    }
                });
                fontPanel.addEast(fileChooser);

                rowPanel.addWithGridSpec(
                        fontPanel, 1, 0, 1, 1, 0, 0, "w", "h", 0, 4, 0, 0
                );

                // füllt die Combobox
                final FontSetting fontSetting = config.getDesign().getCategoryDesigns().get(category);
                String selection = fontSetting == null ? "" : fontSetting.getAlias();
                if (config.isReadOnly()) {
                    comboBox.addTextItem("");
                } else {
                    ConfigBase configAction = DesignConfig2.getDesignConfig(config.getDesign().getName());
                    ConfigPanelBase.fillComboBoxStatic(
                            comboBox, selection, "", new FontSettingList(), "design/fonts", configAction
                    );
                }

                if (config.isReadOnly()) {
                    fileChooser.setEnabled(false);
                    comboBox.setEnabled(false);
                }
            }
            if (!type.equals("TYPE_GENERATE_ALL")) {
                addRow(controls.rowPanel);
            }
        }
    }

    /**
     * Places a row in the next free grid row of the content panel, using the same index helper as
     * showMessage so rows and messages interleave in call order.
     */
    private void addRow(GuiPanel rowPanel) {
        rowPanel.setConstraints(new GridBagConstraintsData(0, PanelUtils.getNextChildIndex(rootPanel.contentPanel), 1, 1, 0, 0, "w", "b", 0, 4, 4, 4));
        rootPanel.contentPanel.addChild2(rowPanel);
    }

    /**
     * Draws deferred previews parent first, because a derived image with empty text copies its
     * parent's current preview out of the parent's imageControl. Removing the image from
     * pendingPreviews means each deferred preview is drawn only once.
     */
    private void redrawPendingPreview(DesignImage image, Design design) {
        if (image.getParent() != null) {
            redrawPendingPreview(image.getParent(), design);
        }
        if (pendingPreviews.remove(image)) {
            updateImageRow(image, design, null, true);
        }
    }

    /**
     * Recomputes the swatch, its border flag and its tooltip from the field text. Empty text shows
     * the predefined design color, or the default color for other designs, with the normal border,
     * or the empty color when there is none. Non-empty text is normalized, parsed with
     * DesignConfig.colorFromString, and compared with the reference color to choose the normal or
     * override border. An exception anywhere in this sequence leaves the remaining steps undone.
     */
    protected void updateColorRow(DesignColor designColor, Design design) {

        RowControls controls = colorControls.get(designColor);
        Color color = designColor.getColor();
        Color customColor = null;

        try {
            String text = controls.textField.getText().trim();

            if (text.isEmpty()) {
                Color swatchColor;
                if (design.isPredefined()) {
                    swatchColor = design.getColor(designColor);
                } else {
                    // Müssen wir auf die Standardfarbe zurückfallen?
                    swatchColor = color;
                }
                if (swatchColor == null) {
                    controls.colorSwatch.setBorderColor(emptyColor);
                    controls.colorSwatch.setBackgroundColor(emptyColor);
                } else {
                    controls.colorSwatch.setBorderColor(okBorderColor);
                    controls.colorSwatch.setBackgroundColor(swatchColor);
                }
            } else {
                String fixed = text;

                // Müssen wir ein führendes # hinzufügen?
                if (fixed.startsWith("t")) {
                    if (fixed.length() < "transparent".length() || fixed.toLowerCase().equals("transparent")) {
                        // Okay
                    } else {
                        // Ungültiger Wert wird verworfen
                        fixed = "";
                    }
                } else {
                    if (!fixed.startsWith("#")) {
                        fixed = "#" + fixed;
                    }
                    if (fixed.length() > 9) { // höchstens # plus acht Stellen
                        fixed = fixed.substring(0, 9);
                    }
                }

                // Feld mit immer vollständiger Eingabe füllen
                if (!fixed.equals(text)) {
                    // Writing back only on change avoids an extra change event, and leaves the
                    // field showing exactly the value that is parsed.
                    controls.textField.setText(fixed);
                }

                customColor = DesignConfig.colorFromString(fixed);

                // For predefined designs the reference is the design's own color, otherwise the
                // default color. Example: default #ff0000 and typed ff0000 give equal colors, so
                // the border stays normal and getCustomColors does not report the color.
                if (design.isPredefined()) {
                    // mit der Farbe des Designs vergleichen
                    color = design.getColor(designColor);
                }
                if (color != null && color.equals(customColor)) {
                    controls.colorSwatch.setBorderColor(okBorderColor);
                } else {
                    controls.colorSwatch.setBorderColor(overrideBorderColor);
                }

                controls.colorSwatch.setBackgroundColor(DesignConfig.colorFromString(fixed));
            }

            String title = "";
            // The tooltip lists the custom value only when it differs from the reference, then
            // always the default color as CSS text, or a no-color note when there is no reference
            // color.
            if (customColor != null && (color == null || !color.equals(customColor))) {
                title = Translator.translate("!!Benutzerdefinierte Farbe:") + " " + CharsetCodec.toHexString(customColor, true);
            }
            if (!title.isEmpty()) {
                title += "\n";
            }
            title += (Translator.translate("!!Standardfarbe:") + " " + (color != null ? FrameworkUtils.colorToCss(color) : Translator.translate(
                    "!!keine Farbe")));

            controls.colorSwatch.setTooltip(title);
            controls.colorSwatch.repaint();
        } catch (Exception ex) {
        }
    }

    /**
     * Picks a preview for one image row and builds its tooltip. Predefined designs show the
     * design's image. Otherwise empty text shows iconImage when given, else the parent's current
     * preview, inverted when isInverted() is true, else the base icon, or no image with the empty
     * border when neither base nor design image exists. Non-empty text loads the file by name for
     * the design and marks the override border. loadMaximalImage false skips conversion and shows
     * an empty image.
     */
    protected void updateImageRow(DesignImage image, Design design, ImageResource2 iconImage, boolean loadMaximalImage) {
        RowControls controls = imageControls.get(image);
        String text = controls.textField.getText().trim();
        String fileName = "";

        ImageResource2 vorschauImage = null;
        ImageResource2 basicImage = image.getIcon();

        if (design.isPredefined()) {
            vorschauImage = design.getImage(image);
            controls.imageControl.setBorderColor(okBorderColor);
        } else {
            if (text.equals("")) {
                ImageResource2 designImage = design.getImage(image);

                if (basicImage == null && designImage == null) {
                    fileName = Translator.translate("!!kein Bild");
                    controls.imageControl.setBorderColor(emptyColor);
                    controls.imageControl.setImage(null);
                } else {
                    controls.imageControl.setBorderColor(okBorderColor);
                    if (iconImage != null) {
                        vorschauImage = iconImage;
                    } else {
                        // Übernahme vom Parent
                        if (image.getParent() != null) {
                            // This reads the parent row's image control directly, so the parent
                            // row must already be drawn; redrawPendingPreview and the refresh
                            // loops after choosing or removing an image keep that order.
                            vorschauImage = imageControls.get(image.getParent()).imageControl.getImage();
                            if (image.isInverted()) {
                                vorschauImage = vorschauImage.createInverted();
                            }
                        } else {
                            vorschauImage = basicImage;
                        }
                    }
                }
            } else {
                controls.imageControl.setBorderColor(overrideBorderColor);
                vorschauImage = DesignConfig.imageFromString(text, design.getName());
                fileName = vorschauImage.getPath();
            }
        }

        String title = "";
        if (vorschauImage != null) {
            vorschauImage.ensureLoaded();
            // The target size is the control's layout size minus 2, leaving room for the 1-pixel
            // border on each side set when the row was built.
            double scaleFactor = CharsetCodec.computeScaleFactor(vorschauImage.getWidth(), vorschauImage.getHeight(),
                                                              controls.imageControl.getLayoutWidth() - 2,
                                                              controls.imageControl.getLayoutHeight() - 2);
            ImageConverter imageConverter = ImageConverterSettings.getImageConverter();
            byte[] content = vorschauImage.getData().getContent();
            // ICO-Dateien werden nicht als Vorschau angezeigt
            try {
                ImageInformation imageInformation = imageConverter.getImageInformation(content, vorschauImage.getId());
                // An ICO preview shows the no-preview image plus a tooltip naming the file
                // extension, and no conversion is attempted.
                if (imageInformation.getMimeType().equals("image/vnd.microsoft.icon")) {
                    title = Translator.translate("!!Keine Vorschau möglich für das Dateiformat \"%1\"", imageInformation.getFileExtension());
                    controls.imageControl.setImage(ImageConverterSettings.getNoPreviewImage());
                } else {
                    // maximalherunterskaliren is true only for derived images and is passed
                    // through to the conversion; the preview is always converted to PNG.
                    boolean maximalherunterskaliren = image.getParent() != null;
                    ImageResource2 imageScaled;
                    if (loadMaximalImage ) {
                        imageScaled = vorschauImage.convert("image/png", "subtype_unknown",
                                                                scaleFactor, false, false, maximalherunterskaliren);
                    } else {
                        imageScaled = ImageResource2.createEmpty();
                    }
                    controls.imageControl.setImage(imageScaled);
                }
            } catch (Exception e) {
                Logger2.log(LogCategory.GUI, LogType.ERROR, e.getMessage());
                MessageDialogs.showError(
                        Translator.translate("!!Ungültiges Dateiformat für das Bild \"%1\" mit dem Dateinamen \"%2\".", image.getName(),
                                     vorschauImage.getPath()));
                // On an unreadable image the text is cleared, and when a custom file name was in
                // use the row is redrawn once more; with empty text fileName stays empty on
                // failure, so there is at most one recursive call.
                controls.textField.setText("");
                if (!fileName.isEmpty()) {
                    updateImageRow(image, design, iconImage, loadMaximalImage);
                    return;
                }
            }
        }

        // The tooltip lists, in order, any ICO note, the custom file name, the default image's
        // size as width x height and, when known, its file extension.
        if (!fileName.isEmpty()) {
            if (!title.isEmpty()) {
                title += "\n";
            }
            if (vorschauImage != null) {
                title += Translator.translate("!!Benutzerdefinierter Dateiname:") + " ";
            }
            title += fileName;
        }

        if (basicImage != null) {
            if (!title.isEmpty()) {
                title += "\n";
            }
            title += (Translator.translate("!!Größe vom Standardbild:") + " " +
                      basicImage.getWidth() + " x " + basicImage.getHeight());
            String dataType = basicImage.getData().getInformation().getFileExtension();
            if (!dataType.equals("")) {
                title += "\n" + Translator.translate("!!Dateiformat vom Standardbild:") + " " + dataType;
            }
        }

        controls.imageControl.setTooltip(title);
        controls.imageControl.repaint();
    }

    /**
     * Used by the set-to-base button: clearing the text makes the row inherit its parent's preview
     * again. Neither the design nor any file is changed.
     */
    private void resetImage(DesignImage image, DesignConfig config) {
        GuiTextField textField = imageControls.get(image).textField;
        textField.setText("");
        updateImageRow(image, config.getDesign(), null, true);
    }

    /**
     * Lets the user pick a replacement image and stores it in the design's custom image directory.
     * The file type must match the base icon: ICO only when the base is ICO, otherwise BMP, JPEG,
     * GIF, PNG or TIFF. Swing shows a file dialog; other outputs receive an upload into a temp
     * file named after the image and the detected extension. On success the field shows the file
     * name, the design receives the image, and rows using the same file or inheriting from this
     * image are redrawn.
     */
    protected void chooseImage(DesignImage image, DesignConfig config) {
        GuiTextField textField = imageControls.get(image).textField;
        DWFile folder = DesignConfig.getCustomImagesDir(config.getAlias());

        // The dialog starts in the custom image directory only when the row already has a file
        // name; otherwise it gets no folder.
        FileSelectionBox fileSelectionBox = new FileSelectionBox(textField, FileChooserPurpose.OPEN, 0,
                                                                 (textField.getText().isEmpty() ? null : folder), false);

        boolean isIco = false;
        ImageConverter imageConverter = ImageConverterSettings.getImageConverter();

        ImageResource2 basicImage = image.getIcon();
        if (basicImage != null) {
            byte[] content = basicImage.getData().getContent();
            try {
                isIco =
                        imageConverter.getImageInformation(content, basicImage.getId())
                                      .getMimeType()
                                      .equals("image/vnd.microsoft.icon");
            } catch (Exception e) {
                Logger2.log(LogCategory.GUI, LogType.ERROR, e.getMessage());
                MessageDialogs.showError(
                        Translator.translate("!!Ungültiges Dateiformat für das Bild \"%1\" mit dem Dateinamen \"%2\".", image.getName(),
                                     basicImage.getPath()));
                return;
            }
        }

        if (isIco) {
            fileSelectionBox.addFilter(DWFileFilterEnum.ICONFORMATS.getDescription(), DWFileFilterEnum.ICONFORMATS.getPatternString());
            fileSelectionBox.selectFilter(DWFileFilterEnum.ICONFORMATS.getDescription());
        } else {
            fileSelectionBox.addFilter(DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getDescription(), DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getPatternString());
            fileSelectionBox.selectFilter(DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getDescription());
        }

        boolean chosen = false;
        DWFile fileSelected = null;
        if (SwingOutputHandler.isSwingActive()) {
            fileSelectionBox.setFileName(textField.getText());
            fileSelectionBox.setVisible(true);
            chosen = fileSelectionBox.hasSelection();
        } else {
            try {
                // The temp file only reserves a unique path and is deleted again, so after writeTo
                // a non-empty file exists only if an upload really arrived; that is the chosen
                // condition.
                File tempFile = Utils.createTempFileInDir(image.getName(), ".img", null);
                fileSelected = DWFile.fromFile(tempFile);
                fileSelected.delete();
                fileSelectionBox.writeTo(fileSelected);
                chosen = fileSelected.isFile() && fileSelected.length() > 0;
            } catch (Exception e) {
                Logger2.log(LogCategory.GUI, LogType.ERROR, e);
                MessageDialogs.showError("!!Fehler beim Kopieren");
                return;
            }
        }

        if (chosen) {
            boolean isError = false;
            String fileName = "";
            DWFile selectedFile;
            if (SwingOutputHandler.isSwingActive()) {
                selectedFile = fileSelectionBox.getSelectedSingleFile();
                String fileMime = FileMimeUtils.getMimeType(selectedFile);
                // First check, by MIME type of the chosen file. Example: a PNG base icon with a
                // chosen .ico file, or an ICO base icon with a chosen .png file, both set isError.
                if ((!isIco && (!fileMime.equals("image/bmp") && !fileMime.equals("image/jpeg")
                               && !fileMime.equals("image/gif") && !fileMime.equals("image/png") && !fileMime
                             .equals(
                                     "image/tiff"))) || (isIco && !fileMime.equals("image/vnd.microsoft.icon"))) {
                    isError = true;
                }
                fileName = selectedFile.getName();
            } else {
                selectedFile = fileSelected;
            }

            if (!isError) {
                byte[] content = selectedFile.readBytes();
                try {
                    // Second check, on the actual content, catches files whose name does not match
                    // their data; outside Swing the stored file name is built here from the image
                    // name and detected extension, for example logo.png for an image named logo
                    // uploaded as PNG.
                    ImageInformation information = imageConverter.getImageInformation(content, selectedFile.getAbsolutePath());
                    if (!SwingOutputHandler.isSwingActive()) {
                        fileName = image.getName() + "." + information.getFileExtension();
                    }
                    boolean isActuallyIco = information.getMimeType().equals("image/vnd.microsoft.icon");
                    if (isIco && !isActuallyIco) {
                        isError = true;
                    } else if (!isIco && isActuallyIco) {
                        isError = true;
                    }
                } catch (Exception e) {
                    Logger2.log(LogCategory.GUI, LogType.ERROR, e.getMessage());
                    isError = true;
                }
            }

            if (isError) {
                MessageDialogs.showError(Translator.translate("!!Ungültiges Dateiformat für das Bild \"%1\" mit dem Dateinamen \"%2\".",
                                               image.getName(), selectedFile.getAbsolutePath()));
                return;
            }

            boolean writeImage = true;
            // A file already inside the custom image directory is used in place; any other file,
            // including every upload temp file, is copied there under fileName.
            if (!selectedFile.getParentDWFile().equals(folder)) {
                DWFile newImageFile = DWFile.of(folder, fileName);

                boolean doCopy = true;
                // Es darf nicht zufällig eine verschiedene Datei mit diesem Namen bereits existieren
                if (newImageFile.isFile()) {
                    // A same-named file with identical SHA-256 content is reused without copying;
                    // different content asks before overwriting, showing the existing file as
                    // preview, and any answer other than yes cancels the update.
                    String selectedFileHash = AbstractApplication.computeSha256(selectedFile);
                    String currentImageHash = AbstractApplication.computeSha256(newImageFile);
                    if (!selectedFileHash.equals(currentImageHash)) {
                        doCopy = ActionDialog.askOption("!!Datei vorhanden",
                                                   Translator.translate("!!Es existiert bereits ein Bild mit dem Dateinamen%1\"%2\"%1"
                                                                + "aber unterschiedlichem Inhalt (siehe Vorschau links).%1Soll die Datei überschrieben werden?",
                                                                "\n", newImageFile.getAbsolutePath()), ImageResource2.fromFile(newImageFile),
                                                   MessageDialogButtons.YES.getText(), MessageDialogButtons.NO.getText())
                                .equals(MessageDialogButtons.YES.getText());
                        writeImage = doCopy;
                    } else {
                        // noop wir kopieren nicht, da die Datei schon korrekt vorhanden ist
                        doCopy = false;
                    }
                }

                if (doCopy) {
                    folder.ensureDirExists();
                    // copyTo is called with true for overwriting; when it reports failure the
                    // error names the file, its source directory and the target directory, and the
                    // row keeps its old text.
                    if (!selectedFile.copyTo(newImageFile, true)) {
                        MessageDialogs.showError(Translator.translate("!!Fehler beim Kopieren der Datei '%1' von '%2' zu '%3'", fileName,
                                                       selectedFile.getParentDWFile().getAbsolutePath(), folder.getAbsolutePath()));
                        writeImage = false;
                    }
                }
            }

            if (writeImage) {
                // The text is set before updateImageRow because the preview is loaded from that
                // file name.
                textField.setText(fileName);
                updateImageRow(image, config.getDesign(), null, true);
                config.getDesign().setImage(image, image.resolveIcon());

                // Jetzt wird überprüft, ob ein Bild in einem anderen Control verwendet wird
                for (Map.Entry<DesignImage, RowControls> entry : imageControls.entrySet()) {
                    GuiTextField gt = entry.getValue().textField;
                    if (gt.getText().equals(fileName)) {
                        updateImageRow(entry.getKey(), config.getDesign(), null, true);
                    } else if (image == entry.getKey().getParent() && gt.getText().isEmpty()) {
                        // abgeleitete Bilder ohne eigenes Bild neu darstellen
                        updateImageRow(entry.getKey(), config.getDesign(), null, true);
                    }
                }
            }
        }
        // Only the upload path sets fileSelected, so this deletes the temp upload file and leaves
        // a file picked in the Swing dialog in place.
        if (fileSelected != null) {
            //Das temporäre Bild wird nicht mehr benötigt.
            fileSelected.delete();
        }
    }

    /**
     * Clears a parent-less image's custom file. The current row's text is emptied before the usage
     * scan, so only other rows naming the same file count as still using it. When none does and
     * the file exists, the user may delete it and the directory if it is left empty. The preview
     * is then redrawn from the default styles built with the current custom colors, and derived
     * images without their own file are redrawn after it.
     */
    protected void removeImage(final DesignImage image, DesignConfig config) {
        GuiTextField textField = imageControls.get(image).textField;

        final String fileName = textField.getText();
        textField.setText("");

        boolean imageUsed = false;

        for (RowControls controls : imageControls.values()) {
            String fileInUse = controls.textField.getText();
            if (fileInUse.equals(fileName)) {
                imageUsed = true;
                break;
            }
        }

        if (!imageUsed) {
            DWFile imageDir = DesignConfig.getCustomImagesDir(config.getAlias());
            DWFile fileToRemove = DWFile.of(imageDir, fileName);
            if (fileToRemove.exists()) {
                String removeFilename = fileToRemove.getAbsolutePath();
                ModalResult result =
                        MessageDialogs.showYesNo(
                               Translator.translate("!!Das Bild mit dem Dateinamen%1\"%2\"%1wird nicht mehr verwendet.%1Soll es gelöscht werden?",
                                            "\n", removeFilename));
                if (result == ModalResult.YES) {
                    fileToRemove.delete();
                    imageDir.deleteIfEmpty();
                }
            }
        }

        // getCustomColors runs ensureInitialized, so the first call can build every row before the
        // default styles are computed from the overridden colors.
        Map<String, ImageResource2> customImages = config.getDesign().createDefaultStyles(getCustomColors());

        ImageResource2 iconImage = customImages.get(image.getName());
        updateImageRow(image, config.getDesign(), iconImage, true);

        for (Map.Entry<DesignImage, RowControls> entry : imageControls.entrySet()) {
            DesignImage designImage = entry.getKey();
            GuiTextField gt = entry.getValue().textField;

            if (image == designImage.getParent() && gt.getText().isEmpty()) {
                updateImageRow(designImage, config.getDesign(), null, true);
            }
        }
    }

    /**
     * Writes the row's current image to a file chosen by the user. The proposed name is the custom
     * file name or the image name plus the default icon's extension. Swing shows a save dialog
     * with export formats; other outputs write a temp file, offer it as a download under the
     * proposed name and delete it when the download finishes.
     */
    protected void saveImageAs(final DesignImage image, DesignConfig config) {
        GuiTextField textField = imageControls.get(image).textField;
        String fileName = imageFileName(image, textField);

        if (SwingOutputHandler.isSwingActive()) {
            FileSelectionBox fileSelect = new FileSelectionBox(textField, FileChooserPurpose.SAVE, 0, null, false);
            fileSelect.addFilter(DWFileFilterEnum.IMAGEEXFORMATS.getDescription(), DWFileFilterEnum.IMAGEEXFORMATS.getPatternString());
            fileSelect.selectFilter(DWFileFilterEnum.IMAGEEXFORMATS.getDescription());

            fileSelect.setFileName(fileName);
            fileSelect.setVisible(true);
            if (fileSelect.hasSelection()) {
                DWFile selectedImageFile = fileSelect.getSelectedSingleFile();
                writeImage(image, selectedImageFile, config);
            }
        } else {
            try {
                File file = Utils.createTempFileInDir(DWFile.extractFileName(fileName, false), DWFile.extractExtension(fileName), null);
                final DWFile tempFile = DWFile.fromFile(file);
                writeImage(image, tempFile, config);
                FileTransfer.download(new DownloadEntry(tempFile, fileName)).onFinished(new Runnable() {
                    @Override
                    public void run() {
                        tempFile.delete();
                    }
                });
            } catch (Exception e) {
                Logger2.log(LogCategory.GUI, LogType.ERROR, e);
                MessageDialogs.showError("!!Fehler beim Kopieren");
            }
        }
    }

    /**
     * Example: empty text, an image named logo and a PNG default icon give logo.png; non-empty
     * text is returned unchanged.
     */
    private String imageFileName(final DesignImage image, GuiTextField textField) {
        String fileName;
        if (!textField.getText().isEmpty()) {
            fileName = textField.getText();
        } else {
            fileName = image.getName() + "." + image.getIcon().getData().getInformation().getFileExtension();
        }
        return fileName;
    }

    /**
     * Copies the row's current image into the design's custom image directory and switches the row
     * to that file. An existing file asks first, and only a NO answer cancels. The directory is
     * created before writing, and the text is set after writing so the preview loads the new file.
     */
    protected void exportImage(final DesignImage image, DesignConfig config) {
        GuiTextField textField = imageControls.get(image).textField;
        String fileName = imageFileName(image, textField);
        DWFile imageDir = DesignConfig.getCustomImagesDir(config.getAlias());

        DWFile imageFile = imageDir.getChild(fileName);
        if (imageFile.exists()) {
            ModalResult result = MessageDialogs.showYesNo(Translator.translate("!!Die Datei '%1' existiert bereits. Überschreiben?", fileName));
            if (result == ModalResult.NO) {
                return;
            }
        }

        imageDir.mkdirs();
        writeImage(image, imageFile, config);

        textField.setText(fileName);
        updateImageRow(image, config.getDesign(), null, true);
    }

    /**
     * The target format comes from the target file's MIME type, with PNG for an unknown or
     * unsupported type; for example a .webp target is written as PNG data. The source is the named
     * custom file when the row has text; otherwise it is the default-style image built from the
     * current custom colors, then the design image when it has no path or the design is read-only,
     * else the base icon. Errors are logged and shown, and the stream is flushed and closed in
     * finally.
     */
    protected void writeImage(final DesignImage currentImage, DWFile selectedFile, DesignConfig config) {
        String mime = FileMimeUtils.getMimeType(selectedFile);
        if (mime == null) {
            mime = "image/png";
        }
        if (!mime.equals("image/bmp") && !mime.equals("image/jpeg")
            && !mime.equals("image/gif") && !mime.equals("image/png") && !mime
                .equals(
                        "image/tiff") && !mime.equals("image/vnd.microsoft.icon")) {
            mime = "image/png";
        }

        OutputStream os = null;
        try {
            ImageConverter imageConverter = ImageConverterSettings.getImageConverter();
            byte[] content;
            String imageName = imageControls.get(currentImage).textField.getText();
            if (imageName.isEmpty()) {
                Map<String, ImageResource2> customImages = config.getDesign().createDefaultStyles(getCustomColors());
                ImageResource2 imageResource2 = customImages.get(currentImage.getName());
                if (imageResource2 != null) {
                    content = imageResource2.getData().getContent();
                } else {
                    ImageResource2 imageResource = config.getDesign().getImage(currentImage);
                    if (imageResource.getPath().isEmpty()) {
                        content = imageResource.getData().getContent();
                    } else if (config.isReadOnly()) {
                        content = imageResource.getData().getContent();
                    } else {
                        // sonst das Basisicon verwenden
                        content = (currentImage.getIcon()).getData().getContent();
                    }
                }
            } else {
                content = DesignConfig.imageFromString(imageName, config.getAlias()).getData().getContent();
            }
            ImageInformation information = imageConverter.getImageInformation(content, selectedFile.getAbsolutePath());
            os = selectedFile.getOutputStream();
            imageConverter.convertImage(content, selectedFile.getAbsolutePath(), mime, os, -1, -1, false, "subtype_unknown",
                                                    1, information, false, false, false, false);
        } catch (Exception e) {
            Logger2.log(LogCategory.GUI, LogType.ERROR, e);
            MessageDialogs.showError("!!Fehler beim Speichern.");
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    // Dont care
                }
            }
        }
    }

    /**
     * Reset is allowed only for editable designs and parent-less images that currently name a
     * file.
     */
    private boolean canResetImage(DesignImage image) {
        if (designConfig.isReadOnly()) {
            return false;
        } else {
            if (image.getParent() == null) {
                return !imageControls.get(image).textField.getText().isEmpty();
            } else {
                // Bilder, die geerbt werden, können nicht zurückgesetzt werden.
                return false;
            }
        }
    }

    /**
     * Enables the set-to-base button: an editable design whose row currently names a file.
     */
    private boolean hasCustomImage(DesignImage image) {
        if (designConfig.isReadOnly()) {
            return false;
        } else {
            return !imageControls.get(image).textField.getText().isEmpty();
        }
    }

    /**
     * Collects overridden colors by color name, reading the override state from the swatch border
     * rather than the text; colors equal to their reference and colors without a row are left out.
     * The value is the swatch background, which is the parsed form of the normalized text.
     */
    protected Map<String, Color> getCustomColors() {
        ensureInitialized();
        Map<String, Color> colors = new HashMap<String, Color>();

        for (DesignColor designColor : DesignColor.getAll()) {
            RowControls rowControls = colorControls.get(designColor);
            if (rowControls != null) {
                final GuiPanel swatch = rowControls.colorSwatch;
                if (swatch.getBorderColor() == overrideBorderColor) {
                    colors.put(designColor.getName(), swatch.getBackgroundColor());
                }
            }
        }
        return colors;
    }

    /**
     * Maps image names to images loaded from each non-empty file name, resolved with the design
     * alias; rows with empty text inherit or use the default and are left out.
     */
    protected Map<String, ImageResource2> getCustomImages() {
        ensureInitialized();
        Map<String, ImageResource2> imageMap = new HashMap<String, ImageResource2>();

        for (DesignImage designImage : DesignImage.getAllImages()) {
            RowControls rowControls = imageControls.get(designImage);
            if (rowControls != null) {
                GuiTextField textField = rowControls.textField;
                if (!textField.getText().isEmpty()) {
                    imageMap.put(designImage.getName(), DesignConfig.imageFromString(textField.getText(), designConfig.getAlias()));
                }
            }
        }
        return imageMap;
    }

    /**
     * Maps each font row with a non-empty alias to the FontSetting of that alias. The
     * FontSettingList is read from design/fonts only once, and only when the first non-empty alias
     * is found, so designs without font choices skip the read.
     */
    protected Map<DesignCategory, FontSetting> getFontSettings() {
        ensureInitialized();
        FontSettingList settingList = null;
        Map<DesignCategory, FontSetting> settings = new HashMap<DesignCategory, FontSetting>();
        for (Map.Entry<DesignCategory, RowControls> entry : fontControls.entrySet()) {
            RowControls rowControls = entry.getValue();
            String alias = rowControls.fontCombo.getSelectedText();
            if (!alias.isEmpty()) {
                if (settingList == null) {
                    settingList = new FontSettingList();
                    settingList.read(DesignConfig2.getDesignConfig(designConfig.getDesign().getName()), "design/fonts");
                }
                final FontSetting fontSetting = settingList.getSetting(alias);
                settings.put(entry.getKey(), fontSetting);
            }
        }
        return settings;
    }

    /**
     * Runs loadType("TYPE_GENERATE_ALL") once so that every color, image and font row is created
     * and cached in the control maps, then restores the previous view. Without it the getCustom*
     * getters would only return values for the rows the user happened to open. reload() resets
     * the initialized flag, so the next getter call runs a new full pass.
     */
    private void ensureInitialized() {
        if (!initialized) {
            // The full pass overwrites currentType and the grid, so the previous type is saved and
            // loaded again afterwards; it is not null here because the constructor's first
            // loadType already set it.
            String lastType = currentType;
            loadType("TYPE_GENERATE_ALL");
            loadType(lastType);

            initialized = true;
        }
    }

    /**
     * Drops every cached row so rows are rebuilt from designConfig, discarding unsaved edits, and
     * clears initialized so the next getter runs a new full pass. The current view is rebuilt when
     * a type was already loaded.
     */
    public void reload() {
        colorControls.clear();
        imageControls.clear();
        fontControls.clear();
        pendingPreviews.clear();
        initialized = false;
        if (currentType != null) {
            loadType(currentType);
        }
    }

    public GuiWindow getPickerWindow() {
        return pickerWindow;
    }


    /**
     * Returns the layout built in the constructor; callers embed it to show the editor.
     */
    public GuiPanel getRootPanel() {
        return rootPanel;
    }


    /**
     * Built by buildRootPanel at the start of the constructor; buildTree, showMessage, addRow and
     * the menu code all write into its inner panels.
     */
    protected DesignLayout rootPanel;


    /**
     * The translator is handed to every nested control, and the design resolution of 96 is set
     * here as well as inside the layout.
     */
    protected void buildRootPanel(Translator translator) {
        this.rootPanel = new DesignLayout(translator);
        this.rootPanel.setDesignResolution(96);
    }


    /**
     * Fixed widget tree: a split pane fills the panel; its left part is a flow-layout panel and
     * its right part holds menuHolder in the north and a scroll pane with contentPanel in the
     * center. buildTree inserts the tree as the split pane's first child, buildItemMenu fills
     * menuHolder, and loadType fills contentPanel.
     */
    private class DesignLayout extends GuiPanel {

        private DesignLayout(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);

            setLayout(new LayoutBorder());

            {
                splitPane = new GuiSplitPane();
                splitPane.setName("compSplit");
                splitPane.setDesignResolution(96);
                splitPane.applyTranslator(translator);
                splitPane.setScaleForResolution(true);
                splitPane.setMinimumWidth(10);
                splitPane.setMinimumHeight(10);
                splitPane.setDividerPosition(200);
                {
                    leftPane = new GuiPanel();
                    leftPane.setName("splitpane_0_firstChild_1");
                    leftPane.setDesignResolution(96);
                    leftPane.applyTranslator(translator);
                    leftPane.setScaleForResolution(true);
                    leftPane.setMinimumWidth(0);
                    LayoutFlow leftPane_layout = new LayoutFlow();
                    leftPane.setLayout(leftPane_layout);
                    splitPane.addChild2(leftPane);
                }
                {
                    rightPane = new GuiPanel();
                    rightPane.setName("compPanelWithSelection");
                    rightPane.setDesignResolution(96);
                    rightPane.applyTranslator(translator);
                    rightPane.setScaleForResolution(true);
                    rightPane.setMinimumWidth(0);
                    LayoutBorder rightPane_layout = new LayoutBorder();
                    rightPane.setLayout(rightPane_layout);
                    {
                        menuHolder = new GuiPanel();
                        menuHolder.setName("horizontalMenuHolder");
                        menuHolder.setDesignResolution(96);
                        menuHolder.applyTranslator(translator);
                        menuHolder.setScaleForResolution(true);
                        menuHolder.setMinimumWidth(10);
                        menuHolder.setMinimumHeight(10);
                        LayoutBorder menuHolder_layout = new LayoutBorder();
                        menuHolder.setLayout(menuHolder_layout);
                        {
                            BorderConstraints menuHolder_constraints = new BorderConstraints();
                            menuHolder_constraints.setPosition("north");
                            menuHolder.setConstraints(menuHolder_constraints);
                        }
                        rightPane.addChild2(menuHolder);
                    }
                    {
                        scrollPane = new ScrollPane();
                        scrollPane.setName("compScrollPane");
                        scrollPane.setDesignResolution(96);
                        scrollPane.applyTranslator(translator);
                        scrollPane.setScaleForResolution(true);
                        scrollPane.setMinimumWidth(0);
                        {
                            contentPanel = new GuiPanel();
                            contentPanel.setName("compPanel");
                            contentPanel.setDesignResolution(96);
                            contentPanel.applyTranslator(translator);
                            contentPanel.setScaleForResolution(true);
                            contentPanel.setMinimumWidth(10);
                            contentPanel.setMinimumHeight(10);
                            contentPanel.setPaddingTop(8);
                            // contentPanel uses a grid bag layout with centering turned off;
                            // showMessage and addRow give each child column 0 and the next free
                            // row index, so the content forms a single column in the order it is
                            // added.
                            LayoutGridBag contentPanel_layout = new LayoutGridBag();
                            contentPanel_layout.setCentered(false);
                            contentPanel.setLayout(contentPanel_layout);
                            {
                                BorderConstraints contentPanel_constraints = new BorderConstraints();
                                contentPanel.setConstraints(contentPanel_constraints);
                            }
                            scrollPane.addChild2(contentPanel);
                        }
                        {
                            BorderConstraints scrollPane_constraints = new BorderConstraints();
                            scrollPane.setConstraints(scrollPane_constraints);
                        }
                        rightPane.addChild2(scrollPane);
                    }
                    splitPane.addChild2(rightPane);
                }
                {
                    BorderConstraints splitPane_constraints = new BorderConstraints();
                    splitPane.setConstraints(splitPane_constraints);
                }
                addChild2(splitPane);
            }
        }


        /**
         * These fields are written only in the constructor and read directly by the outer class
         * through the rootPanel reference.
         */
        private GuiSplitPane splitPane;


        private GuiPanel leftPane;


        private GuiPanel rightPane;


        private GuiPanel menuHolder;


        private ScrollPane scrollPane;


        private GuiPanel contentPanel;

    }
}
