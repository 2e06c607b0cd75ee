package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.util.hint.ConflictHint;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tabellen-Konfigurationsfenster mit Buttons zum Hinzufügen, Bearbeiten und Löschen. Der Auf-/Zuklappzustand und die
 * Auswahl des Baums werden vor jeder Aktion gemerkt (unter {@link #getTreeKey()} in der Session) und nach dem Neuladen
 * des Baums wiederhergestellt.
 */
public abstract class AddEditDeleteTreeConfig extends TableConfigBase {

    private GuiButton addButton;
    private GuiButton editButton;
    private GuiButton deleteButton;
    private ConflictHint treePanel;
    /**
     * One handler per window. Its restorePending flag pairs each save with exactly one restore.
     */
    private final TreeActionHandler actionHandler = new TreeActionHandler();


    public AddEditDeleteTreeConfig(ConfigurationWindow parent, ConfigBase config, UserAdminDatabase2 userDatabase,
                                   String guiConfigKey,
                                   String title, String titleAdditionalInfo, String elementTitle, int buttonWidth,
                                   Table table, String helpText) {
        super(parent, config, userDatabase, guiConfigKey, title, titleAdditionalInfo, table, helpText);

        final String translatedElementTitle = Translator.translate2(elementTitle);
        // Buttons are created in the order add, edit, delete, so createButton places them in
        // columns 0, 1 and 2 of the button bar.
        this.addButton = createButton(Translator.translate2("!!%1 hinzufügen", translatedElementTitle), null, null, buttonWidth);
        addButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onAddItem(event);
            }
        });

        this.editButton = createButton(Translator.translate2("!!%1 bearbeiten", translatedElementTitle), null, null, buttonWidth);
        editButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onEditItem(event);
            }
        });

        this.deleteButton = createButton(Translator.translate2("!!%1 löschen", translatedElementTitle), null, null, buttonWidth);
        deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onDeleteItem(event);
            }
        });

        treePanel = new ConflictHint();
        // The 150 goes into the slot where the button bar uses 100, addContent 500 and the info
        // label 999.
        addContentWithHeight(treePanel.getPanel(), 150);

        // Runs on every open of the content panel, so a conflict hint from an earlier visit is not
        // shown again.
        this.createContent().addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                getTreePanel().hide();
            }
        });
    }

    /**
     * Schlüssel des Baums; unter ihm wird der Baumzustand in der Session gemerkt
     */
    public abstract String getTreeKey();

    /**
     * Der Schlüssel des Baums ist zugleich der Standardpfad der Einstellungen dieses Fensters
     */
    @Override
    public String defaultPath() {
        return getTreeKey();
    }

    /**
     * Lädt den Baum neu aus der Datenbank
     */
    protected abstract void reloadTree();

    @Override
    protected void loadData() {
        // The tree is reloaded before the buttons are updated, because updateButtonStates restores
        // the saved state onto the new nodes.
        reloadTree();
        updateButtonStates();
    }

    @Override
    protected void onTableSelectionChanged(ControlEvent event) {
        updateButtonStates();
    }

    protected ConflictHint getTreePanel() {
        return treePanel;
    }

    @Override
    protected boolean onTableDoubleClicked(ControlEvent event) {
        // Double-click edits only when the edit button is enabled and still has a parent.
        // Disabling or removing the button therefore also blocks editing by double-click.
        if (getEditButton().isEnabled() && (getEditButton().getParent() != null)) {
            onEditItem(event);
            return true;
        }
        return false;
    }

    /**
     * Stellt einen gemerkten Baumzustand wieder her und prüft die Datenbankverbindung. Abgeleitete Klassen setzen
     * die Buttons nur, wenn hier true zurückkommt.
     *
     * @return true, wenn eine Datenbankverbindung und ein angemeldeter Benutzer vorhanden sind
     */
    protected boolean updateButtonStates() {
        // Called on every button update, including each selection change. It does work only once
        // after a save.
        actionHandler.restoreTreeState();
        return updateVisibility();
    }

    protected TreeActionHandler getActionHandler() {
        return actionHandler;
    }

    protected abstract void onAddItem(ControlEvent event);

    protected abstract void onEditItem(ControlEvent event);

    protected abstract void onDeleteItem(ControlEvent event);

    protected GuiButton getAddButton() {
        return addButton;
    }

    protected GuiButton getEditButton() {
        return editButton;
    }

    protected GuiButton getDeleteButton() {
        return deleteButton;
    }

    /**
     * Merkt sich vor einer Aktion bzw. vor einem Neuladen des Baums die aufgeklappten Knoten und den ausgewählten
     * Knoten (über ihren Zeilenschlüssel) und stellt sie nach dem Neuladen einmal wieder her.
     */
    protected class TreeActionHandler {

        private boolean restorePending;

        /**
         * Vor einer Aktion des Benutzers (Hinzufügen, Bearbeiten, Löschen, Verschieben) aufzurufen
         */
        public void prepareAction() {
            saveTreeState();
        }

        /**
         * Aufzurufen, wenn der Baum von außen geändert wurde und gleich neu geladen wird. Ein schon von
         * {@link #prepareAction()} gemerkter Zustand bleibt erhalten.
         */
        public void onTreeChanged() {
            if (!restorePending) {
                saveTreeState();
            }
        }

        private void saveTreeState() {
            Session2 session = Session2.getCurrent();
            // Without a session nothing is stored and restorePending keeps its previous value.
            if (session == null) {
                return;
            }
            TreeState state = new TreeState();
            // Keys from all root nodes go into one set, so nodes with equal row keys share one
            // entry.
            for (GuiTreeTableNode rootNode : getTable().getRootNodes()) {
                collectExpandedKeys(rootNode, state.expandedKeys);
            }
            GuiTreeTableNode selectedNode = getTable().getSelectedNode();
            state.selectedKey = (selectedNode != null) ? selectedNode.getRowKey() : null;
            session.setAttribute(getStateAttributeName(), state);
            // Set only after the state is stored in the session.
            restorePending = true;
        }

        private void collectExpandedKeys(TreeNode node, Set<String> expandedKeys) {
            if (node.isExpanded()) {
                expandedKeys.add(node.getRowKey());
            }
            // Children are visited even under collapsed nodes, so expanded descendants of a
            // collapsed parent are recorded too.
            List<TreeNode> children = node.getChildren();
            if (children != null) {
                for (TreeNode child : children) {
                    collectExpandedKeys(child, expandedKeys);
                }
            }
        }

        void restoreTreeState() {
            if (!restorePending) {
                return;
            }
            // Cleared before the session and attribute checks. A missing session or state drops
            // the pending restore instead of retrying it.
            restorePending = false;
            Session2 session = Session2.getCurrent();
            if (session == null) {
                return;
            }
            Object value = session.getAttribute(getStateAttributeName());
            // instanceof also returns false for null, which covers the case where no state was
            // saved.
            if (!(value instanceof TreeState)) {
                return;
            }
            TreeState state = (TreeState)value;
            for (GuiTreeTableNode rootNode : getTable().getRootNodes()) {
                restoreNode(rootNode, state);
            }
        }

        private void restoreNode(TreeNode node, TreeState state) {
            String rowKey = node.getRowKey();
            // Nodes are only expanded, never collapsed. Nodes that are expanded after the reload
            // but not saved as expanded stay expanded.
            if (state.expandedKeys.contains(rowKey) && !node.isExpanded()) {
                node.setExpanded(true, false);
            }
            // Eine im Baum schon gesetzte Auswahl (z.B. die neu angelegte Organisation) hat Vorrang
            if ((state.selectedKey != null) && state.selectedKey.equals(rowKey) && (getTable().getSelectedNode() == null)
                && (node instanceof GuiTreeTableNode)) {
                getTable().setSelectedNode((GuiTreeTableNode)node);
            }
            List<TreeNode> children = node.getChildren();
            if (children != null) {
                for (TreeNode child : children) {
                    restoreNode(child, state);
                }
            }
        }

        private String getStateAttributeName() {
            // One attribute per tree key, e.g. key "orgs" gives "userAdmin_treeState_orgs".
            // Windows with the same key overwrite each other's state in a session.
            return "userAdmin_treeState_" + getTreeKey();
        }
    }

    /**
     * In der Session gemerkter Zustand eines Baums
     */
    private static class TreeState implements java.io.Serializable {
        /**
         * Serializable because it is stored as a session attribute. HashSet and String serialize
         * as well.
         */
        private final Set<String> expandedKeys = new HashSet<>();
        private String selectedKey;
    }
}
