/*
 * Lays out the schematic area: a header with a title and a schematic picker, a content tree panel
 * in the centre and, at the bottom, an expand button above a content panel. The expand action
 * switches between two layouts. With the tree shown, the content panel sits at the bottom; with
 * the tree hidden, the content panel takes the centre and the button area moves into the header.
 * addHotkeyRegistrations puts a navigator into the tree and shows the content panel, reset clears
 * both, and onSelect stores a picked schematic in the shared SchematicState and asks the form to
 * refresh.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.edocu.bmktree.SchematicSelectDialog;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation.NavigatorBase;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionOwner;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionPanel;

/**
 * Anzeige der SchematicDaten in Form des SchematicViews
 */
public class SchematicView extends GuiPanel {

    private SchematicState context;
    private EDocuSchematicForm2 form;
    /**
     * Set by addHotkeyRegistrations and cleared by reset; the expand action reports it as its
     * selected state.
     */
    private boolean hasSelection = false;
    private GuiButtonTextField selectButton;
    private GuiPanel contentTree;
    private GuiPanel rootPanel;
    private GuiPanel contentPanel;
    private GuiPanel treeArea;
    private ActionPanel expandButton;
    /**
     * Navigator currently shown in contentTree; it is null after reset, so the next
     * addHotkeyRegistrations call always reloads.
     */
    private NavigatorBase currentContent;
    /**
     * Tab view of the attached detail view; the expand action shows it only while the tree is
     * hidden.
     */
    private GuiPanel linkedPanel;

    public SchematicView(SchematicState context, EDocuSchematicForm2 form) {
        this.context = context;
        this.form = form;

        // Top-Bar mit Titel und Auswahl
        rootPanel = new GuiPanel(new LayoutGridBag());

        // Nord: Panel mit Titel und Diagram-Auswahl
        setLayout(new LayoutBorder());
        addNorth(rootPanel);
        setPaddingTop(AppContext.getInstance().getSmallPadding());
        GuiLabel label = new GuiLabel("!!Schaltplan");
        rootPanel.addWithGridSpec(label, 0, 0, 1, 1, 1, 0, "w", "h",
                                  AppContext.getInstance().getSmallPadding(), AppContext.getInstance().getLargePadding(), AppContext.getInstance().getSmallPadding(), AppContext.getInstance().getSmallPadding());
        selectButton = new GuiButtonTextField();
        selectButton.setText(Translator.translate("!!Bitte wählen Sie..."));
        selectButton.addEventListener(new BaseEventListener("buttonactionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onSelect(event);
            }
        });
        rootPanel.addWithGridSpec(selectButton, 0, 1, 1, 1, 1, 0, "w", "h",
                                  0, AppContext.getInstance().getLargePadding(), AppContext.getInstance().getSmallPadding(), AppContext.getInstance().getLargePadding());

        // Bereich für die Anzeige des Inhalts ((Table)Navigator)
        // Inhalt des Inhaltsverzeichnis
        contentTree = new GuiPanel(new LayoutBorder());
        // The tree starts shown, which is the state the expand action treats as expanded.
        showTree();

        ActionItem expandAction = createExpandAction();
        expandButton = new ActionPanel(expandAction);

        // Unten: Expand-Button und Inhaltsbereich
        contentPanel = new GuiPanel(new LayoutBorder());
        treeArea = new GuiPanel(new LayoutGridBag());
        layoutTree2();
        addSouth(treeArea);

        // Starts with an empty tree and a hidden content panel until a navigator is passed in.
        reset();
    }

    private void layoutTree2() {
        treeArea.addWithGridSpec(expandButton, 0, 0, 1, 1, 1, 0, "w", "h", 0, 0, AppContext.getInstance().getSmallPadding(), 0);
        treeArea.addWithGridSpec(contentPanel, 0, 1, 1, 1, 1, 0, "w", "h", 0, 0, AppContext.getInstance().getSmallPadding(), 0);
    }

    private ActionItem createExpandAction() {
        return new ActionItem("expandCollapseTreeViewActionItem", new ActionItemCallback() {
            @Override
            public void execute(ActionContext owner, ControlEvent event) {
                // Whether contentTree has a parent is the single flag for the expanded or
                // collapsed state; isExpanded, hasTree and this toggle all read it.
                if (contentTree.getParent() != null) {
                    contentTree.removeFromParent();
                    // Collapsing: contentPanel leaves treeArea and takes the centre, and treeArea
                    // moves into header row 2 below the picker, now holding only the expand
                    // button.
                    addCenter(contentPanel);
                    treeArea.removeFromParent();
                    rootPanel.addWithGridSpec(treeArea, 0, 2, 1, 1, 1, 0, "w", "h", 0, 0, AppContext.getInstance().getSmallPadding(), 0);
                } else {
                    contentPanel.removeFromParent();
                    // Expanding: contentPanel is put back into treeArea below the button, the tree
                    // returns to the centre and treeArea goes back to the bottom.
                    layoutTree2();
                    showTree();
                    treeArea.removeFromParent();
                    addSouth(treeArea);
                }
                if (linkedPanel != null) {
                    linkedPanel.setVisible(contentTree.getParent() == null);
                }
                // Refreshes the registered action items, so the button text and expanded state
                // follow the new layout.
                ActionItemRegistry.refreshAll();
            }

            @Override
            public String getText() {
                if (isExpanded()) {
                    return Translator.translate("!!Inhaltsverzeichnis ausblenden");
                }
                return Translator.translate("!!Inhaltsverzeichnis einblenden");
            }

            @Override
            public boolean isExpanded() {
                return contentTree.getParent() != null;
            }

            @Override
            public boolean isSelected() {
                return hasSelection;
            }
        });
    }

    private void showTree() {
        addCenter(contentTree);
    }

    /**
     * On every call this marks a selection and shows the content panel. It reloads the tree only
     * when a different navigator is passed; passing the current one again leaves the tree as it
     * is.
     */
    public void addHotkeyRegistrations(NavigatorBase panel) {
        hasSelection = true;
        contentPanel.setVisible(true);
        if (currentContent == panel) {
            return;
        }
        currentContent = panel;
        loadContent();
    }

    /**
     * Replaces whatever the tree holds with the navigator's component; currentContent must already
     * be set.
     */
    private void loadContent() {
        contentTree.removeAllChildren();
        contentTree.addCenter(currentContent.getComponent());
    }

    // EDocuDetailView
    public void attach(EDocuDetailView view) {
        // linkedPanel keeps its current visibility here; the expand action sets it on the next
        // toggle.
        linkedPanel = view.getTabView();
        view.setParentForm(form);
        view.attachTo(contentPanel);
    }

    public void reset() {
        contentTree.removeAllChildren();
        contentPanel.setVisible(false); // Just hide view
        currentContent = null;
        hasSelection = false;
    }

    // Passt die Anzeigezeile in der Titelbar an
    public void setSelectText(String title) {
        selectButton.setText(title);
    }

    // Aktiviert oder deaktiviert die Auswahl in der Titelbar
    public void setSelectEnabled(boolean isEnabled) {
        selectButton.setEnabled(isEnabled);
    }

    // Auswahl eines Schaltplans über den Auswahldialog
    private void onSelect(ControlEvent event) {
        // A null result leaves the context unchanged. Otherwise the entry id, selection path and
        // position are all written to the shared context before refreshView runs.
        SchematicSelectDialog.SelectionResult selection = SchematicSelectDialog.selectSchematic(form);
        if (selection != null) {
            context.setSchematicEntryId(selection.entryId);
            context.setSelectionPath(selection.schematics);
            context.setPosition(selection.selectedSchematic);
            form.refreshView();
        }
    }

    public void fireExpand() {
        // Sends a synthetic mouse click to the expand button, which runs the same toggle as a user
        // click.
        expandButton.fireEvent2(new ControlEvent("mouseClickedEvent"));
    }

    /**
     * Same check as the action's isExpanded: true while the tree is shown in the centre.
     */
    public boolean hasTree() {
        return contentTree.getParent() != null;
    }
}
