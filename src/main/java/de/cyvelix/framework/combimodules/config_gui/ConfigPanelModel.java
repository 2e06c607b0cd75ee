package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialog;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.List;

/**
 * Model für ein ConfigPanel (TreeNode)
 */
public class ConfigPanelModel extends TreeNode {

    private ConfigPanelBase panel;
    private String variant;
    private boolean expanded2;
    private boolean pluginNode;

    /**
     * Tree node for one panel. The variant separates panels that map to the same path but are
     * built differently.
     */
    public ConfigPanelModel(ConfigPanelBase panel, String variant, boolean expanded2, String title) {
        this.panel = panel;
        this.expanded2 = expanded2;
        this.variant = variant;
        setLabel(new GuiLabel(title));
    }

    /**
     * Label-only node: getPanel() returns null here, so callers must check for it.
     */
    public ConfigPanelModel(String title) {
        this(null, "", false, title);
    }

    /**
     * @return the panel
     */
    public ConfigPanelBase getPanel() {
        return panel;
    }

    /**
     * @return the variant
     */
    public String getVariant() {
        return variant;
    }

    /**
     * @param variant the variant to set
     */
    public void setVariant(String variant) {
        this.variant = variant;
    }

    /**
     * @return the expanded
     */
    public boolean isExpanded2() {
        return expanded2;
    }

    /**
     * @param expanded the expanded to set
     */
    public void setExpanded(boolean expanded) {
        this.expanded2 = expanded;
    }

    /**
     * Klappt diesen Knoten und alle darunterliegenden Knoten auf.
     */
    public void expandAll() {
        expandAll(this);
    }

    private static void expandAll(TreeNode node) {
        if (node instanceof ConfigPanelModel) {
            ((ConfigPanelModel)node).setExpanded(true);
        }
        node.setExpanded(true, false);
        List<TreeNode> children = node.getChildren();
        if (children != null) {
            for (TreeNode child : children) {
                expandAll(child);
            }
        }
    }

    /**
     * Markiert diesen Knoten als Knoten eines Plugins.
     */
    public void setPluginNode(boolean pluginNode) {
        this.pluginNode = pluginNode;
    }

    /**
     * @return true, wenn der Knoten zu einem Plugin gehört
     */
    public boolean isPluginNode() {
        return pluginNode;
    }

    /**
     * Varianten können nur für Knoten angelegt werden, die ein Panel mit Konfigurationspfad haben
     * und nicht selbst schon eine Variante darstellen.
     */
    public boolean isVariantsAllowed() {
        return (panel != null) && (panel.getPath() != null) && ((variant == null) || variant.isEmpty());
    }

    /**
     * Fragt nach, ob die Variante dieses Knotens gelöscht werden soll.
     *
     * @return true, wenn der Benutzer mit "Ja" bestätigt
     */
    public boolean confirmDeletion() {
        return MessageDialog.showYesNo(Translator.translate("!!Wollen Sie die Variante \"%1\" wirklich löschen?", variant)) == ModalResult.YES;
    }

    /**
     * Always true, including nodes without a panel.
     */
    public boolean isSelectable() {
        return true;
    }
}
