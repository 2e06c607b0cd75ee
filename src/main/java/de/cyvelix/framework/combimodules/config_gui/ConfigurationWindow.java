/*
 * Runs a modal settings editor over one ConfigBase, with a tree of ConfigPanelModel nodes on the
 * left, the selected node's panel on the right and OK, Cancel and Apply buttons below. The tree is
 * built from the ConfigurationPanelProvider and the plugin panels. A node whose panel is first
 * shown or sent a message is put into changedNodes after its settings are loaded under the node's
 * variant. Validation, saving and closing walk only changedNodes, so panels the user never opened
 * are neither validated nor saved. Environment variants appear as child nodes of panels that allow
 * them. The variant is switched on the shared config only inside a block synchronized on it, and
 * it is restored in a finally block.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.environment.EnvironmentVariantPanel;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.combimodules.config_gui.messages.VariantsChangedMessage;
import de.cyvelix.framework.combimodules.useradmin.config.AbstractConfigPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.config.ConfigBackup;
import de.cyvelix.framework.modules.config.containers.valueprovider.MappingFileConfigContainerValueProvider;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the editing state for one window. The GuiWindow subclass ConfigurationLayout is an inner
 * class, and its constructor assigns this instance's context menu fields while it builds the
 * controls.
 */
public class ConfigurationWindow implements Serializable {

    /**
     * Label colors for variant display. The active color marks the default variant and the base
     * panels that variant does not override. The inactive color marks the other variants and the
     * overridden base panels.
     */
    private final static Color activeColor = DesignColor.blue.resolveColor();
    private final static Color inactiveColor = DesignColor.gray.resolveColor();

    /**
     * Static, so it is shared by every window in the JVM. When true, the Apply button gets an
     * alternate label and apply passes restart=false to saveAll. The clearCaches call in saveAll
     * does not read this flag.
     */
    public static boolean skipCacheClear = false;

    /**
     * Result of getVariantState. YES means a direct child carries a variant, CHILD means only a
     * deeper descendant does, and NO means neither does.
     */
    private enum HASVARIANT {NO, YES, CHILD}

    /**
     * Reset by isApplied before the modal show and set by apply and ok. Cancel never resets it, so
     * Apply followed by Cancel still reports true.
     */
    private boolean applied = false;
    private ConfigurationPanelProvider builder;
    protected ConfigBase config;
    private boolean variantsSupported;
    private String defaultVariant;
    private boolean readOnly = false;
    private ConfigSessionManager owner;
    /**
     * Nodes whose panel has been loaded. Each node enters at most once, together with a
     * loadVariant call. The list decides which panels are validated, saved and closed, and its
     * order decides which failure validate reports first.
     */
    private List<ConfigPanelModel> changedNodes;
    /**
     * Both lists are returned by reference from their getters, so changes made through a getter
     * result are visible here.
     */
    private List<AbstractConfigPanel> adminConfigs = new LinkedList<AbstractConfigPanel>();
    private List<AbstractConfigPanel> sharedConfigs = new LinkedList<AbstractConfigPanel>();
    /**
     * When false, validate returns a panel's own ValidationState without the tree-path prefix on
     * the message.
     */
    private boolean validationMessagesEnabled = true;
    /**
     * Messages queued through addPendingMessages. They are shown in one dialog after a successful
     * apply or ok and then cleared; if nothing is applied they stay queued.
     */
    private ArrayList<String> pendingMessages = new ArrayList<String>();
    private ContextMenu variantsContextMenu;
    private MenuItem newVariantMenuItem;
    private MenuItem deleteVariantMenuItem;
    /**
     * Assigned by createWindow at the start of initialize. Every other method reads its controls,
     * so nothing may touch it before initialize has run.
     */
    protected ConfigurationLayout window;

    /**
     * The two owner flags are read before acquireConfig is called. The read-only label is added
     * only after initialize, because it needs window.bottomPanel. Either branch hides OK and
     * Apply, which leaves only Cancel.
     */
    public ConfigurationWindow(final Translator translator, final ConfigurationPanelProvider builder, final ConfigSessionManager owner) {
        this.owner = owner;
        boolean masterReadOnly = owner.isMasterReadOnly();
        boolean sessionActive = owner.isSessionActive();
        initialize(translator, builder, owner.acquireConfig());
        if (masterReadOnly) {
            showReadOnlyMessage("!!Die Konfiguration kann nicht gespeichert werden, da Schreibrecht für die Datei fehlt!");
        } else if (sessionActive) {
            showReadOnlyMessage(owner.getLockMessage());
        }
    }

    /**
     * Without an owner, no read-only checks are made, and close3, apply and ok skip their owner
     * callbacks.
     */
    public ConfigurationWindow(final Translator translator, final ConfigurationPanelProvider builder, final ConfigBase config) {
        initialize(translator, builder, config);
    }

    /**
     * createWindow must come first, because the layout constructor creates variantsContextMenu and
     * every later step uses window. updateTitle must run before rebuildTree, because it sets
     * variantsSupported and defaultVariant, which the variant hints and node colors read.
     */
    protected void initialize(final Translator translator, final ConfigurationPanelProvider builder, final ConfigBase config) {
        createWindow(translator);

        // The variant context menu is removed from the tree outside J2EE_ONLINE mode. It stays on the
        // scroll pane, which the menu is attached to again (removing it from the tree detached it).
        if (AbstractApplication.getApplicationMode() != AbstractApplication.ApplicationMode.J2EE_ONLINE) {
            window.configTree.setContextMenu(null);
            variantsContextMenu.setParentControl(window.treeScrollpane);
        }

        this.builder = builder;
        this.config = config;
        // A fresh list per initialize, so no loaded panels carry over if a subclass calls
        // initialize again.
        changedNodes = new ArrayList<ConfigPanelModel>();

        // setButtonVisible returns the button it made visible, so the alternate label can be
        // applied directly to it.
        GuiButtonOnPanel button = window.bottomPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.APPLY, true);
        if (skipCacheClear) {
            button.setText("!!Übernehmen (ohne Löschen von Caches)");
        }
        GuiButtonOnPanel btnCancel = window.bottomPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL);
        // Escape runs Cancel, which hides the window through close3(true) without saving.
        btnCancel.setExecuteHotkeys("escape");
        window.bottomPanel.updateLayout();
        window.bottomPanel.getButton(GuiButtonOnPanel.ButtonType.OK).setDefaultButton(false);

        // The window's validator simply delegates to validate(), so the framework's validation and
        // confirmValidation report the same result.
        window.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                return ConfigurationWindow.this.validate();
            }
        });

        updateTitle(config);

        rebuildTree();

        selectFirstConfig();

        // Scrolls the tree back to its top after selectFirstConfig, which may have expanded nodes
        // further down.
        window.treeScrollpane.setScrollPosition(0, 0);
    }

    /**
     * Derives variantsSupported and defaultVariant and composes the title from up to two parts
     * joined by " - ". Example: default variant prod and an existing but read-only file x.cfg give
     * the translated "Variante" + ` "prod"`, then " - ", then the translated not-writable message
     * naming x.cfg.
     */
    private void updateTitle(final ConfigBase config) {
        String title = "";
        variantsSupported = EnvironmentVariantPanel.isActive(config);
        defaultVariant = "";
        if (variantsSupported) {
            defaultVariant = EnvironmentVariantPanel.getVariant(config);
            // A default variant that is not a simple identifier is discarded. No title prefix is
            // shown, and updateNodeColor then never finds a default variant to match.
            if (!StrUtils.isSimpleIdentifier(defaultVariant)) {
                defaultVariant = "";
            }
            if (!defaultVariant.isEmpty()) {
                title = Translator.translate("!!Variante") + " \"" + defaultVariant + "\"";
            }
        }

        if (config != null) {
            String file = config.getFilename();
            if (StrUtils.allNonEmpty(file)) {
                DWFile cfgFile = DWFile.get(file);
                String fileName = DWFile.extractFileName(file, true);
                // A missing file leaves the root container's read-only and locked flags as they
                // were. Only an existing file updates them.
                if (!cfgFile.exists(2000)) {
                    if (!title.isEmpty()) {
                        title += " - ";
                    }
                    title += Translator.translate("!!Die Konfigurationsdatei \"%1\" ist nicht vorhanden!", fileName);
                } else {
                    boolean writable = cfgFile.canWrite();
                    if (!writable) {
                        if (!title.isEmpty()) {
                            title += " - ";
                        }
                        title += Translator.translate("!!Die Konfigurationsdatei \"%1\" ist nicht schreibbar!", fileName);
                    }
                    // Recomputed on every call, including the one at the end of saveAll. The root
                    // container's read-only and locked state therefore follows the file's current
                    // writability.
                    ConfigContainer configNode = config.getRootContainer();
                    configNode.setReadOnly(!writable);
                    configNode.setLocked(!writable);
                }
            } else {
                if (!title.isEmpty()) {
                    title += " - ";
                }
                title += Translator.translate("!!Temporäre Einstellungen ohne Konfigurationsdatei");
            }
        }

        // Overwrites whatever setUserTitle wrote. Because saveAll calls updateTitle, every Apply
        // or OK replaces a user title with this one.
        window.titleLabel.setText(title);
    }

    /**
     * Follows only the chain of first children from the first root and never looks at siblings. It
     * selects the first node whose panel has a content panel with at least one child. Example: a
     * group node without a panel is skipped and its first child's panel is selected. If a leaf is
     * reached without a match, nothing is selected.
     */
    private void selectFirstConfig() {
        if (window.configTree.getRootNodes().size() > 0) {
            TreeNode rootNode = window.configTree.getRootNodes().get(0);
            while (rootNode != null) {
                if (rootNode instanceof ConfigPanelModel) {
                    ConfigPanelBase panelConfig = ((ConfigPanelModel)rootNode).getPanel();
                    if (panelConfig != null) {
                        if ((panelConfig.getContentPanel() != null) && (panelConfig.getContentPanel().getChildren().size() > 0)) {
                            selectNode((ConfigPanelModel)rootNode);
                            return;
                        }
                    }
                }
                List<TreeNode> children = rootNode.getChildren();
                if ((children != null) && (children.size() > 0)) {
                    rootNode = rootNode.getChild(0);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Displays whatever the tree reports as first selected afterwards, which is the given node
     * only if expandAndSelect actually selected it.
     */
    public void selectNode(ConfigPanelModel node) {
        window.configTree.expandAndSelect(node);
        showNodeConfig(window.configTree.getFirstSelectedNode());
    }

    /**
     * A null message still sets readOnly and hides OK and Apply. Only the red label is left out.
     */
    private void showReadOnlyMessage(String message) {
        readOnly = true;
        if (message != null) {
            GuiLabel label = new GuiLabel(message);
            label.setFontColor(DesignColor.red);
            label.setConstraints(new BorderConstraints());
            window.bottomPanel.addChild2(label);
        }
        window.bottomPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.OK, false);
        window.bottomPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.APPLY, false);
    }

    /**
     * Selection is captured as label paths before clearNodes, because the node objects are
     * replaced. It is restored by path at the end. Example: "Anwendung/Database" selects the
     * rebuilt node with those labels, if one exists.
     */
    private void rebuildTree() {
        List<String> selectedPaths = window.configTree.getSelectedPathLabels();
        window.configTree.clearNodes();

        List<ConfigPanelModel> rootNodes = new ArrayList<ConfigPanelModel>();

        ConfigPanelModel applicationNode = new ConfigPanelModel("!!Anwendung");
        // The provider adds its panels as children of the group node. A group is used only when it
        // received at least one child.
        builder.addConfigPanels(this, config, applicationNode);
        if (applicationNode.getChildCount() > 0) {
            rootNodes.add(applicationNode);
        }

        // The plugin group is offered only when the provider reports it available for this window
        // and config.
        if (builder.isAvailable(this, config)) {
            ConfigPanelModel pluginNode = new ConfigPanelModel("!!Plugins2");
            PluginPanelBuilder.addPluginPanels(this, pluginNode);
            if (pluginNode.getChildCount() > 0) {
                rootNodes.add(pluginNode);
            }
        }

        ConfigPanelModel miscNode = new ConfigPanelModel("!!Sonstiges");
        builder.addToolPanels(this, config, miscNode);
        if (miscNode.getChildCount() > 0) {
            rootNodes.add(miscNode);
        }

        // With the hook enabled and exactly one non-empty group, that group is dropped and its
        // children become tree roots.
        if (isFlattenSingleRoot() && (rootNodes.size() == 1)) {
            for (ConfigPanelModel rootNode : rootNodes) {
                // Iterates a copy, because removeChild changes the group's own child list during
                // the loop.
                List<TreeNode> children = new ArrayList<TreeNode>(rootNode.getChildren());
                for (TreeNode node : children) {
                    rootNode.removeChild(node);
                    window.configTree.addNode(node);
                }
            }
        } else {
            for (ConfigPanelModel rootNode : rootNodes) {
                window.configTree.addNode(rootNode);
            }
        }

        // Must run after the nodes are in the tree, because it walks the tree's own breadth-first
        // node list to add variant children.
        updateVariantHints();

        window.configTree.resetNodeStates();

        if (selectedPaths.isEmpty()) {
            window.configTree.clearSelection();
        } else {
            window.configTree.selectByPath(selectedPaths);
        }

        // After apply has cleared changedNodes, this reloads the reselected node's panel through
        // showNodeConfig. An empty selection shows a blank panel.
        showNodeConfig(window.configTree.getFirstSelectedNode());
    }

    /**
     * Hook for subclasses. This class never flattens, so up to three group roots are shown.
     */
    protected boolean isFlattenSingleRoot() {
        return false;
    }

    /**
     * Paints a 4x4 filled circle in the canvas's current foreground color. It is the legend dot
     * beside each hint label.
     */
    private void setupCanvas(TextCanvas canvas) {
        canvas.initGraphics();
        canvas.setForegroundColor(canvas.getForegroundColor());
        canvas.fillOval(0, 0, 4, 4);
        canvas.releaseSurface();
    }

    /**
     * For each base node that allows variants and has a panel, adds one child per config variant
     * that has a key at the panel's path, then updates the node's icon once. New variant children
     * have a non-empty variant, so they never match the condition themselves.
     */
    private void updateVariantHints() {
        window.hintsPanel.setVisible(variantsSupported);
        setupCanvas(window.variantPossibleCanvas);
        setupCanvas(window.activeVariantCanvas);
        setupCanvas(window.inactiveVariantCanvas);

        List<String> variants = config.getVariants();
        for (TreeNode node : window.configTree.getAllNodesBreadthFirst()) {
            if (node instanceof ConfigPanelModel) {
                ConfigPanelModel panelNode = (ConfigPanelModel)node;
                if (panelNode.isVariantsAllowed() && panelNode.getVariant().isEmpty() && (panelNode.getPanel() != null)) {
                    for (String variant : variants) {
                        if (config.keyExistsInVariant(panelNode.getPanel().getPath(), variant)) {
                            // addVariant always selects and shows the new child at its end. Each
                            // variant child found here is therefore loaded into changedNodes, and
                            // rebuildTree restores the previous selection afterwards.
                            addVariant(panelNode, variant, false, false);
                        }
                    }
                    updateNodeImage(node);
                }
            }
        }
    }

    public GuiWindow getConfigWindow() {
        return window;
    }

    protected GuiPanel getCenterPanel() {
        return window.centerPanel;
    }

    /**
     * ConfigurationLayout is a private inner class, so only windows built by this class match. A
     * null window fails the instanceof test anyway.
     */
    public static boolean isConfigurationWindow(final GuiWindow window) {
        return ((window != null) && (window instanceof ConfigurationLayout));
    }

    public GuiTree getConfigTree() {
        return window.configTree;
    }

    /**
     * Resets applied, shows the window modally and returns the flag as it stands when showModal
     * returns. apply and ok set it to true; cancel leaves it unchanged.
     */
    public boolean isApplied() {
        applied = false;
        window.showModal();
        return applied;
    }

    public void setValidationMessagesEnabled(boolean validationMessagesEnabled) {
        this.validationMessagesEnabled = validationMessagesEnabled;
    }

    public List<AbstractConfigPanel> getAdminConfigs() {
        return adminConfigs;
    }

    public List<AbstractConfigPanel> getSharedConfigs() {
        return sharedConfigs;
    }

    private void onTreeSelection(final ControlEvent event) {
        showNodeConfig(window.configTree.getFirstSelectedNode());
    }

    /**
     * Shows the panel of a ConfigPanelModel in the right half of the splitter. Group nodes without
     * a panel, other node types and null show an empty GuiPanel.
     */
    private void showNodeConfig(final TreeNode node) {
        boolean noConfig = true;
        if (node instanceof ConfigPanelModel) {
            ConfigPanelModel configNode = (ConfigPanelModel)node;
            ConfigPanelBase configPanel = (configNode == null) ? null : configNode.getPanel();
            if (configPanel != null) {

                // A panel is loaded only on its first display. Switching away and back keeps
                // unsaved edits, because it is not reloaded.
                if (!changedNodes.contains(configNode)) {
                    changedNodes.add(configNode);
                    loadVariant(configNode);
                }

                window.leftRightSplitter.addSecondChild(configPanel.getGuiControl());
                noConfig = false;
            }
        }

        if (noConfig) {
            window.leftRightSplitter.addSecondChild(new GuiPanel());
        }
    }

    /**
     * Sets both the read and write variant to the node's variant while the panel loads, so it
     * reads that variant's values. Both are restored in finally, even if loadSettings throws.
     * Holding the config's monitor keeps other code that synchronizes on the same config from
     * seeing the switched variant.
     */
    protected void loadVariant(final ConfigPanelModel node) {
        synchronized (config) {
            String saveVariantRead = config.getReadVariant();
            String saveVariantWrite = config.getWriteVariant();
            config.setReadVariant(node.getVariant());
            config.setWriteVariant(node.getVariant());
            try {
                node.getPanel().loadSettings();
            } finally {
                config.setReadVariant(saveVariantRead);
                config.setWriteVariant(saveVariantWrite);
            }
        }
    }

    /**
     * Saving switches only the write variant. The read variant in effect stays whatever the config
     * currently has.
     */
    protected void saveNode(final ConfigPanelModel node) {
        synchronized (config) {
            String saveVariantWrite = config.getWriteVariant();
            config.setWriteVariant(node.getVariant());
            try {
                node.getPanel().saveSettings();
            } finally {
                config.setWriteVariant(saveVariantWrite);
            }
        }
    }

    /**
     * All writes happen between beginUpdate and endUpdate. The backup, title refresh, recoloring,
     * cache clear and the application notification follow only after endUpdate, in that order.
     */
    protected void saveAll(final boolean restart) {
        config.beginUpdate();
        try {
            // Variant nodes are saved after all other nodes
            List<ConfigPanelModel> delayedSaveNodes = new ArrayList<ConfigPanelModel>();
            // Iterates a copy, so changedNodes may change during saveSettings without breaking the
            // loop. Nodes that do not allow variants, or that carry an empty variant, are saved in
            // the first pass.
            for (ConfigPanelModel configNode : changedNodes.toArray(new ConfigPanelModel[changedNodes.size()])) {
                if (!configNode.isVariantsAllowed() || StrUtils.allEmpty(configNode.getVariant())) {
                    saveNode(configNode);
                } else {
                    delayedSaveNodes.add(configNode);
                }
            }
            for (ConfigPanelModel configNode : delayedSaveNodes) {
                saveNode(configNode);
            }

            // configVersion is written with an empty write variant rather than whatever variant
            // happens to be active. The previous write variant is restored afterwards.
            String saveVariantWrite = config.getWriteVariant();
            config.setWriteVariant("");
            try {
                config.setInteger("configVersion", 1);
            } finally {
                config.setWriteVariant(saveVariantWrite);
            }
        } finally {
            config.endUpdate();
        }

        try {
            // A failed backup is only logged. The settings are already saved, and the steps below
            // still run.
            new ConfigBackup(config).createBackup();
        } catch (Exception e) {
            Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, e);
        }

        updateTitle(config);
        // Recolors base nodes only, because a save may have added or removed keys in the default
        // variant for their paths.
        for (TreeNode node : window.configTree.getAllNodesBreadthFirst()) {
            if (node instanceof ConfigPanelModel) {
                ConfigPanelModel panelNode = (ConfigPanelModel)node;
                if (panelNode.isVariantsAllowed() && panelNode.getVariant().isEmpty() && (panelNode.getPanel() != null)) {
                    updateNodeColor(node);
                }
            }
        }

        MappingFileConfigContainerValueProvider.clearCaches();
        // restart comes from the caller: always true for ok, and the inverse of skipCacheClear for
        // apply.
        AbstractApplication.getCurrentApplication().configurationChanged(restart);
    }

    /**
     * Returns the first invalid or warning state among the loaded panels, in changedNodes order.
     * After that come the application-level file checks, and otherwise a valid state. The message
     * is prefixed with the node's tree path.
     */
    private ValidationState validate() {
        for (ConfigPanelModel configNode : changedNodes.toArray(new ConfigPanelModel[changedNodes.size()])) {
            ValidationState result = configNode.getPanel().validate();
            if (result.isInvalid() || result.isWarning()) {
                if (validationMessagesEnabled) {
                    String message = Translator.translate(configNode.getPanel().title) + ":\n";
                    // The parent is dereferenced on the next line only when the node's variant is
                    // non-empty, because of the short-circuit &&.
                    ConfigPanelModel node = (ConfigPanelModel)configNode.getParent3();
                    // A variant node whose title equals its parent's title is named by its variant
                    // instead. Trace: variant prod under panel Database under group Anwendung
                    // gives "Anwendung/Database/Variante prod:" followed by a line break and the
                    // message.
                    if (!configNode.getVariant().equals("") && configNode.getPanel().title.equals(node.getPanel().title)) {
                        message = Translator.translate("!!Variante %1", configNode.getVariant() + ":\n");
                    }
                    // Walks up to the root and prefixes each ancestor's translated panel title. An
                    // ancestor without a panel contributes its label text, if that label is a
                    // GuiLabel.
                    while (node != null) {
                        AbstractGuiControl control = node.getLabel();
                        if (node.getPanel() != null) {
                            message = Translator.translate(node.getPanel().title) + "/" + message;
                        } else if (control instanceof GuiLabel) {
                            message = Translator.translate(((GuiLabel)control).getText()) + "/" + message;
                        }
                        node = (ConfigPanelModel)node.getParent3();
                    }
                    if (!StrUtils.allEmpty(result.getMessage())) {
                        return new ValidationState(result.getState(), result.getControl(), message + Translator.translate(result.getMessage()));
                    } else {
                        // An empty message keeps the state and control but drops the path prefix
                        // as well.
                        return new ValidationState(result.getState(), result.getControl(), "");
                    }
                } else {
                    return result;
                }
            }
        }

        if (AbstractApplication.isJ2EE()) {
            // This local variable shadows the field. The file checks below inspect the
            // application's own configuration, not the one being edited.
            ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
            if (config == null) {
                String message = Translator.translate("!!Keine Konfiguration für die Anwendung vorhanden!");
                return new ValidationState(ValidationState.State.INVALID, null, message);
            } else {
                String filename = config.getFilename();
                if (StrUtils.allNonEmpty(filename)) {
                    DWFile file = DWFile.get(filename);
                    if (!file.exists(2000)) {
                        String message = Translator.translate("!!Die Konfigurationsdatei \"%1\" ist nicht vorhanden!", filename);
                        return new ValidationState(ValidationState.State.INVALID, null, message);
                    } else if (config.isReadOnly() || !file.canWrite()) {
                        String message = Translator.translate("!!Die Konfigurationsdatei \"%1\" ist nicht schreibbar!", filename);
                        return new ValidationState(ValidationState.State.INVALID, null, message);
                    }
                }
            }
        }

        return new ValidationState(true);
    }

    /**
     * A valid state returns true. An invalid state shows an error and returns false. A warning
     * asks Ignore or Cancel and returns true only for Ignore. Any other state returns false.
     */
    private boolean confirmValidation() {
        ValidationState result = validate();
        if (result.isValid()) {
            return true;
        } else if (result.isInvalid()) {
            MessageDialogs.showError(result.getMessage());
        } else if (result.isWarning()) {
            return MessageDialogs.showMessage(result.getMessage(), MessageDialogIcon.WARNING,
                                              MessageDialogButtons.IGNORE, MessageDialogButtons.CANCEL).equals(ModalResult.IGNORE);
        }
        return false;
    }

    /**
     * Also bound to the window's closing event, so closing the frame behaves exactly like Cancel.
     */
    private void onCancel(final ControlEvent event) {
        cancel();
    }

    public void cancel() {
        close3(true);
    }

    /**
     * Hides the window and closes every loaded panel without saving, then tells the owner.
     * changedNodes is not cleared here.
     */
    public void close3(final boolean restart) {
        window.setVisible(false);
        for (ConfigPanelModel configNode : changedNodes.toArray(new ConfigPanelModel[changedNodes.size()])) {
            configNode.getPanel().close();
        }
        if (owner != null) {
            owner.endEditing(restart);
        }
    }

    /**
     * After saving, the loaded panels are closed and changedNodes is cleared, so rebuildTree
     * reloads only what it displays or what receives variant children.
     */
    public void apply() {
        if (!confirmValidation()) {
            return;
        }

        saveAll(!skipCacheClear);
        for (ConfigPanelModel configNode : changedNodes.toArray(new ConfigPanelModel[changedNodes.size()])) {
            configNode.getPanel().close();
        }
        changedNodes.clear();
        rebuildTree();

        applied = true;
        if (owner != null) {
            // rebuildTree loaded the selected panel before reloadConfig, so it is loaded again
            // here. This reload sets only the read variant, unlike loadVariant, which sets both.
            owner.reloadConfig();
            if (window.configTree.getFirstSelectedNode() instanceof ConfigPanelModel) {
                ConfigPanelModel node = (ConfigPanelModel)window.configTree.getFirstSelectedNode();
                if (node.getPanel() != null) {
                    synchronized (config) {
                        String saveVariantRead = config.getReadVariant();
                        config.setReadVariant(node.getVariant());
                        try {
                            node.getPanel().loadSettings();
                        } finally {
                            config.setReadVariant(saveVariantRead);
                        }
                    }
                }
            }
        }
        if (!pendingMessages.isEmpty()) {
            MessageDialogs.showMessages(pendingMessages);
            pendingMessages.clear();
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        window.bottomPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, enabled);
        window.bottomPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.CANCEL, enabled);
        window.bottomPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.APPLY, enabled);
    }

    /**
     * Buttons stay disabled until the deferred apply finishes. The finally block re-enables them,
     * even when validation stops apply early or apply throws.
     */
    private void onApply(final ControlEvent event) {
        setButtonsEnabled(false);

        Session2.invokeLater(() -> {
            try {
                apply();
            } finally {
                setButtonsEnabled(true);
            }
        });
    }

    /**
     * Same pattern as onApply. The buttons are re-enabled even after ok has hidden the window.
     */
    private void onOk(final ControlEvent event) {
        setButtonsEnabled(false);

        Session2.invokeLater(() -> {
            try {
                ok();
            } finally {
                setButtonsEnabled(true);
            }
        });
    }

    /**
     * Unlike apply, this always passes restart=true, hides the window and asks the owner to
     * discard its changes instead of reloading. changedNodes is not cleared.
     */
    public void ok() {
        if (!confirmValidation()) {
            return;
        }

        saveAll(true);

        for (ConfigPanelModel configNode : changedNodes.toArray(new ConfigPanelModel[changedNodes.size()])) {
            configNode.getPanel().close();
        }
        window.setVisible(false);
        applied = true;
        if (owner != null) {
            owner.discardChanges();
        }
        if (!pendingMessages.isEmpty()) {
            MessageDialogs.showMessages(pendingMessages);
            pendingMessages.clear();
        }
    }

    /**
     * Visits every node depth-first from each root. Each panel node reached is loaded into
     * changedNodes before it receives the message, so a broadcast makes every panel part of later
     * validation, saving and closing.
     */
    public void notifyAllNodes(final ConfigMessage message) {
        for (TreeNode rootNode : window.configTree.getRootNodes()) {
            notifyNode(rootNode, message);
        }
    }

    private void notifyNode(final TreeNode node, final ConfigMessage message) {
        if (node instanceof ConfigPanelModel) {
            ConfigPanelModel configNode = (ConfigPanelModel)node;
            ConfigPanelBase configPanel = configNode.getPanel();
            if (configPanel != null) {

                if (!changedNodes.contains(configNode)) {
                    changedNodes.add(configNode);
                    loadVariant(configNode);
                }

                // The panel's separate message receiver, if it has one, gets the message before
                // the panel's own handleMessage.
                if (configPanel.getMessageReceiver() != null) {
                    configPanel.getMessageReceiver().handleMessage(message);
                }
                configPanel.handleMessage(message);
            }
        }

        for (int n = 0; n < node.getChildCount(); n++) {
            notifyNode(node.getChild(n), message);
        }
    }

    /**
     * A null or empty user shows the plain window title. Otherwise a formatted title is shown.
     * Example: user admin with customInfo x gives the translated title + " für Benutzer: admin
     * (x)". A null customInfo omits the parentheses.
     */
    public void setUserTitle(final String user, final String customInfo) {
        if ((user == null) || user.isEmpty()) {
            window.titleLabel.setText(window.getTitle());
        } else {
            window.titleLabel.setText(Translator.translate("!!%1 für Benutzer: %2%3",
                                                           Translator.translate(window.getTitle()),
                                                           user,
                                                           (customInfo == null) ? "" : " (" + customInfo + ")"));
        }
    }

    private void onNewVariant(final ControlEvent event) {
        TreeNode node = window.configTree.getFirstSelectedNode();
        if (node instanceof ConfigPanelModel) {
            newVariant((ConfigPanelModel)node);
        }
    }

    /**
     * Casts without an instanceof check. The menu item is enabled only when the selected node
     * carries a variant, see updateVariantMenu.
     */
    private void onDeleteVariant(final ControlEvent event) {
        deleteVariant((ConfigPanelModel)window.configTree.getFirstSelectedNode());
    }

    /**
     * Runs on the menu's open event. Children 0 and 1 are the new and delete items, in the order
     * the layout constructor added them. A variant node enables only Delete. A base node enables
     * only New, and only if it allows variants. Anything else disables both.
     */
    private void updateVariantMenu(final ControlEvent event) {
        boolean enableNewMenu = false;
        boolean enableDeleteMenu = false;

        TreeNode node = window.configTree.getFirstSelectedNode();
        if (node instanceof ConfigPanelModel) {
            ConfigPanelModel configNode = (ConfigPanelModel)node;
            if (!StrUtils.allEmpty(configNode.getVariant())) {
                enableDeleteMenu = true;
            } else {
                enableNewMenu = configNode.isVariantsAllowed();
            }
        }

        variantsContextMenu.getChildren().get(0).setEnabled(enableNewMenu);
        variantsContextMenu.getChildren().get(1).setEnabled(enableDeleteMenu);
    }

    /**
     * An empty selected variant is ignored. removeEmptyVariants and the VariantsChangedMessage
     * broadcast run even when the dialog is cancelled.
     */
    protected void newVariant(final ConfigPanelModel node) {
        VariantDialog dlg = new VariantDialog(config, window.configTree.getRootNodes());
        if (dlg.showDialog() == ModalResult.OK) {
            String variant = dlg.getSelectedVariant();
            if (!variant.isEmpty()) {
                addVariant(node, variant, true, true);
            }
        }
        removeEmptyVariants();
        notifyAllNodes(new VariantsChangedMessage());
    }

    /**
     * Returns YES when any direct child carries a variant. Otherwise it returns CHILD when any
     * deeper descendant does, and otherwise NO. Example: a group node whose panel child has a
     * variant child gets CHILD, and the panel node itself gets YES.
     */
    protected HASVARIANT getVariantState(final TreeNode node) {
        if (node.getChildren() != null) {
            List<TreeNode> children = node.flatten(new ArrayList<TreeNode>());
            List<TreeNode> myChildren = node.getChildren();
            for (TreeNode child : myChildren) {
                if (child instanceof ConfigPanelModel) {
                    ConfigPanelModel childPanelModel = (ConfigPanelModel)child;
                    if (!childPanelModel.getVariant().isEmpty()) {
                        return HASVARIANT.YES;
                    }
                }
            }
            // Removing the direct children and the node itself from the flattened list leaves only
            // the deeper descendants for the CHILD check.
            children.removeAll(myChildren);
            children.remove(node);
            for (TreeNode child : children) {
                if (child instanceof ConfigPanelModel) {
                    ConfigPanelModel childPanelModel = (ConfigPanelModel)child;
                    if (!childPanelModel.getVariant().isEmpty()) {
                        return HASVARIANT.CHILD;
                    }
                }
            }
        }
        return HASVARIANT.NO;
    }

    /**
     * Drops variant nodes whose variant no longer appears in config.getVariants(). They also leave
     * changedNodes, so they are not saved, validated or closed, and their parent's icon is
     * refreshed.
     */
    private void removeEmptyVariants() {
        List<String> variants = config.getVariants();
        for (TreeNode node : window.configTree.getAllNodesBreadthFirst()) {
            if (node instanceof ConfigPanelModel) {
                ConfigPanelModel panelNode = (ConfigPanelModel)node;
                if (panelNode.isVariantsAllowed() && !StrUtils.allEmpty(panelNode.getVariant()) && !variants.contains(panelNode.getVariant())) {
                    changedNodes.remove(panelNode);
                    TreeNode parent = panelNode.getParent3();
                    parent.removeChild(panelNode);
                    updateNodeImage(parent);
                }
            }
        }
    }

    /**
     * Replaces the node's image list with nothing, the variant icon or the child-variant icon,
     * according to getVariantState, then refreshes the label color.
     */
    protected void updateNodeImage(final TreeNode node) {
        HASVARIANT has = getVariantState(node);
        if (has == HASVARIANT.NO) {
            node.setImages(new ArrayList<GuiImage>());
        } else if (has == HASVARIANT.YES) {
            node.setImages(new ArrayList<GuiImage>(Collections.singletonList(new GuiImage(DesignImage.TreeVariantImage.resolveIcon()))));
        } else if (has == HASVARIANT.CHILD) {
            node.setImages(new ArrayList<GuiImage>(Collections.singletonList(new GuiImage(DesignImage.TreeVariantImageChild.resolveIcon()))));
        }
        updateNodeColor(node);
    }

    /**
     * Only a base node that allows variants and has a panel can find a key for its path in the
     * default variant. Example: default prod, variants prod and test, and a key only in test leave
     * hasDefaultConfig false, so the label uses the active color. When variants are unsupported,
     * the color is left unchanged.
     */
    private void updateNodeColor(final TreeNode node) {
        boolean hasDefaultConfig = false;
        if (node instanceof ConfigPanelModel) {
            ConfigPanelModel panelNode = (ConfigPanelModel)node;
            if (panelNode.isVariantsAllowed() && panelNode.getVariant().isEmpty() && (panelNode.getPanel() != null)) {
                for (String variant : config.getVariants()) {
                    if (config.keyExistsInVariant(panelNode.getPanel().getPath(), variant) && variant.equals(defaultVariant)) {
                        hasDefaultConfig = true;
                        break;
                    }
                }
            }
        }
        if (variantsSupported) {
            // a node overridden by the active variant shows its own settings as inactive
            if (!hasDefaultConfig) {
                node.getLabel().setFontColor(activeColor);
            } else {
                node.getLabel().setFontColor(inactiveColor);
            }
        }
    }

    /**
     * Example: variant prod gives the translated "Variante" followed by ` "prod"`.
     */
    public static String getVariantLabel(final String variant) {
        return Translator.translate("!!Variante") + " \"" + variant + "\"";
    }

    /**
     * Adds a variant child under a base node, or reuses an existing child with the same variant.
     * The reuse path selects it only when selectTreeNode is set and returns without touching the
     * config. A new child gets a sub-panel for the same path, is registered in the config, and is
     * colored active only if it is the default variant.
     */
    private void addVariant(final ConfigPanelModel node, final String variant, final boolean selectTreeNode, final boolean updateNodeImage) {
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                // Casts every child to ConfigPanelModel, so this assumes a variant-capable node
                // holds only model children.
                if (variant.equals(((ConfigPanelModel)child).getVariant())) {
                    if (selectTreeNode) {
                        node.setExpanded(true, false);
                        window.configTree.selectNode(child, false);
                    }
                    return;
                }
            }
        }

        String path = node.getPanel().getPath();
        ConfigPanelBase configPanel = node.getPanel().createSubPanel(path);
        configPanel.setVariant(variant);
        ConfigPanelModel variantChild = configPanel.createRootNode();
        variantChild.setVariant(variant);

        config.beginUpdate();
        try {
            // Records the panel path for this variant in the config, inside its own update
            // bracket, before the node is added to the tree.
            config.addVariantPath(path, variant);
        } finally {
            config.endUpdate();
        }

        GuiLabel variantLabel = new GuiLabel(getVariantLabel(variant));
        variantChild.setLabel(variantLabel);
        if (variant.equals(defaultVariant)) {
            variantLabel.setFontColor(activeColor);
        } else {
            variantLabel.setFontColor(inactiveColor);
        }
        node.addChild(variantChild);
        if (selectTreeNode) {
            node.setExpanded(true, true);
        }
        if (updateNodeImage) {
            updateNodeImage(node);
        }
        // Runs whether or not selectTreeNode is set. The new child is always selected and shown,
        // which loads it into changedNodes.
        window.configTree.selectNode(variantChild, false);
        showNodeConfig(variantChild);
    }

    /**
     * Deletes the panel's key in the variant, as variant + "/" + path, for example prod/Database.
     * For a non-empty variant it also removes the whole Variants/prod section. The parent is
     * captured first, because removeNode detaches the node.
     */
    protected void deleteVariant(final ConfigPanelModel configNode) {
        String key = configNode.getVariant() + "/" + configNode.getPanel().getPath();
        if (configNode.confirmDeletion()) {
            config.beginUpdate();
            try {
                config.removeKey(key);
                if (!StrUtils.allEmpty(configNode.getVariant())) {
                    config.removeSection("Variants/" + configNode.getVariant());
                }
            } finally {
                config.endUpdate();
            }
            TreeNode parent = configNode.getParent3();
            removeNode(configNode);
            updateNodeImage(parent);
            notifyAllNodes(new VariantsChangedMessage());
            showNodeConfig(parent);
            window.configTree.expandAndSelect(parent);
        }
    }

    /**
     * Detaches the node and removes it from changedNodes, so its panel is neither validated, saved
     * nor closed afterwards.
     */
    public void removeNode(final ConfigPanelModel configNode) {
        configNode.getParent3().removeChild(configNode);
        changedNodes.remove(configNode);
    }

    /**
     * Matches the first loaded node whose panel is this exact instance and returns that node's
     * model children. A panel that has not been loaded yet yields an empty collection.
     */
    public Collection<ConfigPanelModel> getVariantNodes(final ConfigPanelBase configPanel) {
        Collection<ConfigPanelModel> result = new ArrayListEx<ConfigPanelModel>();
        for (ConfigPanelModel panelNode : changedNodes) {
            if (panelNode.getPanel() == configPanel) {
                List<TreeNode> nodes = panelNode.getChildren();
                if (nodes != null) {
                    for (TreeNode node : nodes) {
                        if (node instanceof ConfigPanelModel) {
                            result.add((ConfigPanelModel)node);
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * Breadth-first over the whole tree. Nodes without a panel never match, because isInstance
     * returns false for null.
     */
    public List<ConfigPanelModel> findNodes(final Class clazz) {
        List<ConfigPanelModel> nodes = new ArrayList<ConfigPanelModel>();
        for (TreeNode node : window.configTree.getAllNodesBreadthFirst()) {
            if (node instanceof ConfigPanelModel) {
                ConfigPanelModel panelNode = (ConfigPanelModel)node;
                if (clazz.isInstance(panelNode.getPanel())) {
                    nodes.add(panelNode);
                }
            }
        }
        return nodes;
    }

    public GuiButtonPanel getButtonPanel() {
        return window.bottomPanel;
    }

    public ConfigBase getConfig() {
        return config;
    }

    public void addPendingMessages(final List<String> messages) {
        pendingMessages.addAll(messages);
    }

    /**
     * Builds the controls with the top panel at north, the center panel in the middle and the
     * button panel at south. Control events are routed to the outer instance's handlers.
     */
    private class ConfigurationLayout extends GuiWindow {

        private final GuiPanel topPanel;

        private final GuiPanel textAndImagePanel;

        private final GuiLabel titleLabel;
        private final GuiPanel topPlaceholder;
        private final GuiImage topImage;

        private final GuiPanel topSplitter;

        private final GuiPanel centerPanel;

        private final GuiSplitPane leftRightSplitter;

        private final GuiPanel leftPanel;

        private final ScrollPane treeScrollpane;

        private final GuiTree configTree;

        private final GuiPanel hintsPanel;

        private final TextCanvas variantPossibleCanvas;

        private final GuiLabel variantPossibleLabel;

        private final TextCanvas activeVariantCanvas;

        private final GuiLabel activeHintLabel;

        private final TextCanvas inactiveVariantCanvas;

        private final GuiLabel inactiveVariantLabel;

        private final GuiPanel defaultConfigPanel;

        private final GuiButtonPanel bottomPanel;

        private ConfigurationLayout(final Translator translator) {
            super();
            // The context menu's open event refreshes which items are enabled before it is shown.
            variantsContextMenu = new ContextMenu();
            variantsContextMenu.setName("variantsContextMenu");
            variantsContextMenu.setDesignResolution(96);
            variantsContextMenu.applyTranslator(translator);
            variantsContextMenu.setScaleForResolution(true);
            variantsContextMenu.setMinimumWidth(10);
            variantsContextMenu.setMinimumHeight(10);
            variantsContextMenu.addEventListener(new BaseEventListener<ControlEvent>("openEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    updateVariantMenu(event);
                }

            });
            newVariantMenuItem = new MenuItem();
            newVariantMenuItem.setName("newVariantMenuItem");
            newVariantMenuItem.setDesignResolution(96);
            newVariantMenuItem.applyTranslator(translator);
            newVariantMenuItem.setScaleForResolution(true);
            newVariantMenuItem.setEnabled(true);
            newVariantMenuItem.setText("!!Neue Variante...");
            newVariantMenuItem.addEventListener(new BaseEventListener<ControlEvent>("menuItemEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onNewVariant(event);
                }

            });
            variantsContextMenu.addChild2(newVariantMenuItem);
            deleteVariantMenuItem = new MenuItem();
            deleteVariantMenuItem.setName("deleteVariantMenuItem");
            deleteVariantMenuItem.setDesignResolution(96);
            deleteVariantMenuItem.applyTranslator(translator);
            deleteVariantMenuItem.setScaleForResolution(true);
            deleteVariantMenuItem.setEnabled(true);
            deleteVariantMenuItem.setText("!!Variante löschen");
            deleteVariantMenuItem.addEventListener(new BaseEventListener<ControlEvent>("menuItemEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onDeleteVariant(event);
                }

            });
            variantsContextMenu.addChild2(deleteVariantMenuItem);
            variantsContextMenu.setMenuName("nodeContextMenu");
            // The window is the menu's initial parent. The scroll pane and the tree also get it as
            // their context menu below, and initialize may move it.
            variantsContextMenu.setParentControl(this);
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            // Closing the window is routed to onCancel, so nothing is saved on close.
            addEventListener(new BaseEventListener<ControlEvent>("closingEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }

            });
            setWidth(1600);
            setHeight(1000);
            setTitle("!!Einstellungen");
            setLayout(new LayoutBorder());
            // topPanel
            topPanel = new GuiPanel();
            topPanel.setName("topPanel");
            topPanel.setDesignResolution(96);
            topPanel.applyTranslator(translator);
            topPanel.setScaleForResolution(true);
            topPanel.setMinimumWidth(50);
            topPanel.setMinimumHeight(50);
            final LayoutBorder layoutBorder_1 = new LayoutBorder();
            topPanel.setLayout(layoutBorder_1);
            // textAndImagePanel
            textAndImagePanel = new GuiPanel();
            textAndImagePanel.setName("textAndImagePanel");
            textAndImagePanel.setDesignResolution(96);
            textAndImagePanel.applyTranslator(translator);
            textAndImagePanel.setScaleForResolution(true);
            textAndImagePanel.setMinimumWidth(10);
            textAndImagePanel.setMinimumHeight(10);
            textAndImagePanel.setBackgroundColor(new NamedColor("clWhite"));
            textAndImagePanel.setBorderWidth(1);
            final LayoutGridBag layoutGridBag_1 = new LayoutGridBag();
            textAndImagePanel.setLayout(layoutGridBag_1);
            // titleLabel
            titleLabel = new GuiLabel();
            titleLabel.setName("titleLabel");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setFontSize(13);
            titleLabel.setFontStyle(DWFontStyle.BOLD);
            titleLabel.setText("!!Einstellungen");
            final GridBagConstraintsData gridBagConstraintsData_2 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 8, 0, 0);
            titleLabel.setConstraints(gridBagConstraintsData_2);
            textAndImagePanel.addChild2(titleLabel);
            // topPlaceholder
            topPlaceholder = new GuiPanel();
            topPlaceholder.setName("topPlaceholder");
            topPlaceholder.setDesignResolution(96);
            topPlaceholder.applyTranslator(translator);
            topPlaceholder.setScaleForResolution(true);
            topPlaceholder.setMinimumWidth(10);
            topPlaceholder.setMinimumHeight(10);
            topPlaceholder.setBackgroundColor(new NamedColor("clWhite"));
            topPlaceholder.setBorderColor(new NamedColor("clBlack"));
            final LayoutBorder layoutBorder_11 = new LayoutBorder();
            topPlaceholder.setLayout(layoutBorder_11);
            final GridBagConstraintsData gridBagConstraintsData_1 = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "c", "n", 0, 0, 0, 0);
            topPlaceholder.setConstraints(gridBagConstraintsData_1);
            textAndImagePanel.addChild2(topPlaceholder);
            // topImage
            topImage = new GuiImage();
            topImage.setName("topImage");
            topImage.setDesignResolution(96);
            topImage.applyTranslator(translator);
            topImage.setScaleForResolution(true);
            topImage.setImage(new ImageResource("imgDesignConfigurationWindowTopImage"));
            final GridBagConstraintsData image$component$constraintsData$0_1 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 8);
            topImage.setConstraints(image$component$constraintsData$0_1);
            textAndImagePanel.addChild2(topImage);
            final BorderConstraints borderConstraints_1 = new BorderConstraints();
            textAndImagePanel.setConstraints(borderConstraints_1);
            topPanel.addChild2(textAndImagePanel);
            // topSplitter
            topSplitter = new GuiPanel();
            topSplitter.setName("panelSplitter_1");
            topSplitter.setDesignResolution(96);
            topSplitter.applyTranslator(translator);
            topSplitter.setScaleForResolution(true);
            topSplitter.setMinimumWidth(10);
            topSplitter.setMinimumHeight(1);
            topSplitter.setBackgroundColor(new NamedColor("clBtnShadow"));
            topSplitter.setEnabled(false);
            topSplitter.setBorderColor(new NamedColor("clBtnShadow"));
            final LayoutBorder layoutBorder = new LayoutBorder();
            topSplitter.setLayout(layoutBorder);
            final BorderConstraints constraintsBorder_1 = new BorderConstraints();
            constraintsBorder_1.setPosition("south");
            topSplitter.setConstraints(constraintsBorder_1);
            topPanel.addChild2(topSplitter);
            final BorderConstraints borderConstraints_2 = new BorderConstraints();
            borderConstraints_2.setPosition("north");
            topPanel.setConstraints(borderConstraints_2);
            addChild2(topPanel);
            // centerPanel
            centerPanel = new GuiPanel();
            centerPanel.setName("centerPanel");
            centerPanel.setDesignResolution(96);
            centerPanel.applyTranslator(translator);
            centerPanel.setScaleForResolution(true);
            centerPanel.setMinimumWidth(10);
            centerPanel.setMinimumHeight(10);
            centerPanel.setBorderWidth(8);
            final LayoutBorder layoutBorder_2 = new LayoutBorder();
            centerPanel.setLayout(layoutBorder_2);
            // leftRightSplitter
            leftRightSplitter = new GuiSplitPane();
            leftRightSplitter.setName("leftRightSplitter");
            leftRightSplitter.setDesignResolution(96);
            leftRightSplitter.applyTranslator(translator);
            leftRightSplitter.setScaleForResolution(true);
            leftRightSplitter.setBackgroundColor(new NamedColor("clDesignBackground"));
            leftRightSplitter.setBorderColor(new NamedColor("clDesignBackground"));
            leftRightSplitter.setDividerPosition(300);
            // leftPanel
            leftPanel = new GuiPanel();
            leftPanel.setName("leftPanel");
            leftPanel.setDesignResolution(96);
            leftPanel.applyTranslator(translator);
            leftPanel.setScaleForResolution(true);
            leftPanel.setMinimumWidth(10);
            leftPanel.setMinimumHeight(10);
            final LayoutGridBag layoutGridBag_3 = new LayoutGridBag();
            leftPanel.setLayout(layoutGridBag_3);
            // treeScrollpane
            treeScrollpane = new ScrollPane();
            treeScrollpane.setName("treeScrollpane");
            treeScrollpane.setDesignResolution(96);
            treeScrollpane.applyTranslator(translator);
            treeScrollpane.setScaleForResolution(true);
            treeScrollpane.setMinimumWidth(150);
            // Attached to both the scroll pane and the tree. Outside J2EE_ONLINE mode, initialize
            // removes it from the tree again.
            treeScrollpane.setContextMenu(variantsContextMenu);
            // configTree
            configTree = new GuiTree();
            configTree.setName("configTree");
            configTree.setDesignResolution(96);
            configTree.applyTranslator(translator);
            configTree.setScaleForResolution(true);
            configTree.setContextMenu(variantsContextMenu);
            // Each selection change displays the newly selected node's panel, loading it on first
            // display.
            configTree.addEventListener(new BaseEventListener<ControlEvent>("treeSelectionEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onTreeSelection(event);
                }

            });
            final BorderConstraints borderConstraints_3 = new BorderConstraints();
            configTree.setConstraints(borderConstraints_3);

            treeScrollpane.addChild2(configTree);
            final GridBagConstraintsData gridBagConstraintsData_3 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "w", "b", 0, 0, 0, 0);
            treeScrollpane.setConstraints(gridBagConstraintsData_3);
            leftPanel.addChild2(treeScrollpane);
            // hintsPanel
            hintsPanel = new GuiPanel();
            hintsPanel.setName("hintsPanel");
            hintsPanel.setDesignResolution(96);
            hintsPanel.applyTranslator(translator);
            hintsPanel.setScaleForResolution(true);
            hintsPanel.setMinimumWidth(10);
            hintsPanel.setMinimumHeight(10);
            hintsPanel.setBorderWidth(1);
            hintsPanel.setBorderColor(new NamedColor("clBtnShadow"));
            hintsPanel.setPaddingTop(4);
            hintsPanel.setPaddingLeft(8);
            hintsPanel.setPaddingRight(4);
            hintsPanel.setPaddingBottom(4);
            final LayoutGridBag layoutGridBag_4 = new LayoutGridBag();
            hintsPanel.setLayout(layoutGridBag_4);
            // variantPossibleCanvas
            variantPossibleCanvas = new TextCanvas();
            variantPossibleCanvas.setName("variantPossibleCanvas");
            variantPossibleCanvas.setDesignResolution(96);
            variantPossibleCanvas.applyTranslator(translator);
            variantPossibleCanvas.setScaleForResolution(true);
            variantPossibleCanvas.setMinimumWidth(10);
            variantPossibleCanvas.setMinimumHeight(10);
            variantPossibleCanvas.setBackgroundColor(new NamedColor("clWhite"));
            variantPossibleCanvas.setFontColor(new NamedColor("clBlack"));
            final GridBagConstraintsData gridBagConstraintsData_5 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 6);
            variantPossibleCanvas.setConstraints(gridBagConstraintsData_5);
            hintsPanel.addChild2(variantPossibleCanvas);
            // variantPossibleLabel
            variantPossibleLabel = new GuiLabel();
            variantPossibleLabel.setName("variantPossibleLabel");
            variantPossibleLabel.setDesignResolution(96);
            variantPossibleLabel.applyTranslator(translator);
            variantPossibleLabel.setScaleForResolution(true);
            variantPossibleLabel.setMinimumWidth(10);
            variantPossibleLabel.setMinimumHeight(10);
            variantPossibleLabel.setFontColor(new NamedColor("clBlack"));
            variantPossibleLabel.setText("!!Keine Umgebungsvarianten möglich");
            final GridBagConstraintsData gridBagConstraintsData_4 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            variantPossibleLabel.setConstraints(gridBagConstraintsData_4);
            hintsPanel.addChild2(variantPossibleLabel);
            // activeVariantCanvas
            activeVariantCanvas = new TextCanvas();
            activeVariantCanvas.setName("activeVariantCanvas");
            activeVariantCanvas.setDesignResolution(96);
            activeVariantCanvas.applyTranslator(translator);
            activeVariantCanvas.setScaleForResolution(true);
            activeVariantCanvas.setMinimumWidth(10);
            activeVariantCanvas.setMinimumHeight(10);
            activeVariantCanvas.setBackgroundColor(new NamedColor("clWhite"));
            activeVariantCanvas.setFontColor(new NamedColor("clBlue"));
            final GridBagConstraintsData gridBagConstraintsData_7 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            activeVariantCanvas.setConstraints(gridBagConstraintsData_7);
            hintsPanel.addChild2(activeVariantCanvas);
            // activeHintLabel
            activeHintLabel = new GuiLabel();
            activeHintLabel.setName("activeHintLabel");
            activeHintLabel.setDesignResolution(96);
            activeHintLabel.applyTranslator(translator);
            activeHintLabel.setScaleForResolution(true);
            activeHintLabel.setMinimumWidth(10);
            activeHintLabel.setMinimumHeight(10);
            activeHintLabel.setFontColor(new NamedColor("clBlue"));
            activeHintLabel.setText("!!Aktive Umgebungsvariante/Einstellung");
            final GridBagConstraintsData gridBagConstraintsData_6 = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 0.0, "w", "n", 0, 0, 0, 0);
            activeHintLabel.setConstraints(gridBagConstraintsData_6);
            hintsPanel.addChild2(activeHintLabel);
            // inactiveVariantCanvas
            inactiveVariantCanvas = new TextCanvas();
            inactiveVariantCanvas.setName("inactiveVariantCanvas");
            inactiveVariantCanvas.setDesignResolution(96);
            inactiveVariantCanvas.applyTranslator(translator);
            inactiveVariantCanvas.setScaleForResolution(true);
            inactiveVariantCanvas.setMinimumWidth(10);
            inactiveVariantCanvas.setMinimumHeight(10);
            inactiveVariantCanvas.setBackgroundColor(new NamedColor("clWhite"));
            inactiveVariantCanvas.setFontColor(new NamedColor("clGray"));
            final GridBagConstraintsData gridBagConstraintsData_9 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            inactiveVariantCanvas.setConstraints(gridBagConstraintsData_9);
            hintsPanel.addChild2(inactiveVariantCanvas);
            // inactiveVariantLabel
            inactiveVariantLabel = new GuiLabel();
            inactiveVariantLabel.setName("inactiveVariantLabel");
            inactiveVariantLabel.setDesignResolution(96);
            inactiveVariantLabel.applyTranslator(translator);
            inactiveVariantLabel.setScaleForResolution(true);
            inactiveVariantLabel.setMinimumWidth(10);
            inactiveVariantLabel.setMinimumHeight(10);
            inactiveVariantLabel.setFontColor(new NamedColor("clGray"));
            inactiveVariantLabel.setText("!!Inaktive Umgebungsvariante/Einstellung");
            final GridBagConstraintsData gridBagConstraintsData_8 = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            inactiveVariantLabel.setConstraints(gridBagConstraintsData_8);
            hintsPanel.addChild2(inactiveVariantLabel);
            final GridBagConstraintsData gridBagConstraintsData_10 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "sw", "h", 6, 0, 0, 0);
            hintsPanel.setConstraints(gridBagConstraintsData_10);
            leftPanel.addChild2(hintsPanel);
            // The splitter's first child is the tree side. Its second child, defaultConfigPanel,
            // is replaced by showNodeConfig through addSecondChild.
            leftRightSplitter.addChild2(leftPanel);
            // defaultConfigPanel
            defaultConfigPanel = new GuiPanel();
            defaultConfigPanel.setName("defaultConfigPanel");
            defaultConfigPanel.setDesignResolution(96);
            defaultConfigPanel.applyTranslator(translator);
            defaultConfigPanel.setScaleForResolution(true);
            defaultConfigPanel.setMinimumWidth(10);
            defaultConfigPanel.setMinimumHeight(10);
            defaultConfigPanel.setBorderWidth(1);
            final LayoutBorder layoutBorder_3 = new LayoutBorder();
            defaultConfigPanel.setLayout(layoutBorder_3);
            leftRightSplitter.addChild2(defaultConfigPanel);
            final BorderConstraints constraintsBorder_4 = new BorderConstraints();
            leftRightSplitter.setConstraints(constraintsBorder_4);
            centerPanel.addChild2(leftRightSplitter);
            final BorderConstraints borderConstraints = new BorderConstraints();
            centerPanel.setConstraints(borderConstraints);
            addChild2(centerPanel);
            // bottomPanel
            bottomPanel = new GuiButtonPanel();
            bottomPanel.setName("panelBottom");
            bottomPanel.setDesignResolution(96);
            bottomPanel.applyTranslator(translator);
            bottomPanel.setScaleForResolution(true);
            bottomPanel.setMinimumWidth(10);
            bottomPanel.setMinimumHeight(10);
            // OK, Cancel and Apply each map to their outer handler. OK and Apply defer the real
            // work through Session2.invokeLater.
            bottomPanel.addEventListener(new BaseEventListener<ControlEvent>("buttonOKActionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onOk(event);
                }

            });
            bottomPanel.addEventListener(new BaseEventListener<ControlEvent>("buttonCancelActionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }

            });
            bottomPanel.addEventListener(new BaseEventListener<ControlEvent>("buttonApplyActionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onApply(event);
                }

            });
            final BorderConstraints constraintsBorder_5 = new BorderConstraints();
            constraintsBorder_5.setPosition("south");
            bottomPanel.setConstraints(constraintsBorder_5);
            addChild2(bottomPanel);
        }

    }

    /**
     * A protected hook that initialize calls first. The window must be this class's inner layout,
     * because every method reads its fields directly.
     */
    protected void createWindow(final Translator translator) {
        window = new ConfigurationLayout(translator);
        window.setDesignResolution(96);
    }

}
