/*
 * Shows the chapter hierarchy in a TreeTable. selectChapter inserts a collapsed root row, and
 * every row made by buildRow carries a provider that builds its child rows through buildChildNodes
 * only when the table asks for them. Left and right clicks both lead to onRowActivated, which acts
 * only on rows that hold a chapter entry: it stores the new path in the shared form state and
 * notifies listeners. getPath and applyPath translate between the selected row and a list of
 * ChapterKey values.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.chaptertree;

import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeForm;
import de.cyvelix.apps.etk.base.docu.chapter.tree.ChapterNode;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.table.TreeTable;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter navigation as a TreeTable whose rows load their children lazily through a child provider, not through
 * placeholders.
 */
public class ChapterTableForm extends ChapterTreeForm {

    TreeTable chapterTable;

    public ChapterTableForm(DocuFormState formState, BaseForm parentForm) {
        super(formState, parentForm);

        this.chapterTable = new TreeTable();
        this.chapterTable.setName("chapter_tree_table_form");
        // A plain row click passes false, so onRowActivated also fires a NullSenderEvent; the
        // right-click listener below passes true and leaves that event out.
        this.chapterTable.addEventListener(new BaseEventListener("tableRowClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onRowActivated(false);
            }
        });
        this.chapterTable.addEventListener(new BaseEventListener("tableRowRightClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onRowActivated(true);
            }
        });
    }

    @Override
    public ChapterNode getRootNode() {
        // The table's last item is treated as the root row; if it is not a ChapterTableNode, null
        // is returned and applyPath then selects nothing.
        TableRowModel rootRow = (TableRowModel)this.chapterTable.getLastItem();
        if(rootRow instanceof ChapterTableNode) {
            return (ChapterTableNode)rootRow;
        }
        return null;
    }

    @Override
    protected void selectChapter(EtkDataChapterEntry chapterEntry) {
        // Replacing null with a no-document entry guarantees a root row exists and keeps getText
        // below from being called on null.
        if (chapterEntry == null) {
            // Dummy-Eintrag verwenden
            chapterEntry = DocumentHelper.createNoDocEntry(getDb(), getProject(), getConfig3());
        }

        this.chapterTable.updateView();
        ChapterTableNode newRow = buildRow(chapterEntry, chapterEntry.getText());
        // The row is added collapsed as the top-level (root) row of the tree table, and then
        // selected at index 0.
        newRow.collapse();
        this.chapterTable.insertItem(newRow);

        this.chapterTable.setRowSelected(0, true);
    }

    private ChapterTableNode buildRow(EtkDataChapterEntry chapterEntry, String displayedText) {
        ChapterTableNode newRow = new ChapterTableNode(this);
        newRow.setChapterEntry(chapterEntry);
        newRow.setLabel(new GuiLabel(displayedText));
        if (StringUtil.allEmpty(displayedText)) {
            newRow.getLabel().setText(chapterEntry.getText());
        }

        // The lambda captures newRow, so each call builds the children of exactly this row via
        // getChildRows; nothing is loaded until the table invokes the provider.
        newRow.setProvider(worker -> {
            return getChildRows(newRow);
        });

        return newRow;
    }

    @Override
    protected void reloadTree() {
    }

    @Override
    public void handleEvent(BaseEventListener eventListener) {
        this.chapterTable.addEventListener(eventListener);
    }

    @Override
    public EtkDataChapterEntry getSelectedEntry() {
        TableRowModel selectedRow = (TableRowModel)this.chapterTable.getSelectedRow();
        if ((selectedRow != null) && (selectedRow instanceof ChapterTableNode)) {
            return ((ChapterTableNode)selectedRow).getEntry();
        }
        return null;
    }

    @Override
    protected ChapterNode createNode(EtkDataChapterEntry chapterEntry) {
        return createRowForEntry(chapterEntry);
    }

    protected ChapterTableNode createRowForEntry(EtkDataChapterEntry chapterEntry) {
        return buildRow(chapterEntry, null);
    }

    @Override
    protected ChapterNode createMessageNode(String displayText) {
        // The returned row has no entry and no label. Without an entry, hasChildren reports true
        // and getDocuments returns an empty path, and onRowActivated ignores such a row.
        return new ChapterTableNode(this);
    }

    @Override
    public boolean isFilterEnabled() {
        // True only when the selected row is a ChapterTableNode that already has at least one
        // child row; no selection or another row type gives false.
        TreeNode2 selectedNode = (TreeNode2)this.chapterTable.getSelectedRow();
        if (selectedNode instanceof ChapterTableNode) {
            return !selectedNode.getChildren().isEmpty();
        }
        return false;
    }

    @Override
    public AbstractGuiControl getComponent() {
        return this.chapterTable;
    }

    @Override
    public List<ChapterKey> getPath() {
        // erzeuge Pfad basierend auf der selektierten Zeile
        TableRowModel selectedRow = (TableRowModel)this.chapterTable.getSelectedRow();
        if (selectedRow instanceof ChapterNode) {
            ChapterNode currentNode = (ChapterNode)selectedRow;
            return currentNode.getDocuments();
        }

        // Default: leerer Pfad
        List<ChapterKey> keys = new ArrayList<>();
        return keys;
    }

    @Override
    public void applyPath(List<ChapterKey> newPath, boolean animate) {
        // Wenn der Pfad bereits existiert, wird nichts neu geladen
        if (containsPath(newPath)) {
            return;
        }
        // beginne oben im Baum und versuche den uebergebenen Pfad zu verfolgen
        ChapterNode topNode = getRootNode();
        // Before selectChapter has inserted a root, getRootNode yields null, the instanceof test
        // fails and the current selection stays unchanged.
        if (topNode instanceof ChapterTableNode) {
            ChapterTableNode selectedRow = findVisibleMatch(newPath, (ChapterTableNode)topNode);
            this.chapterTable.selectItem(selectedRow, true);
        }
    }

    /**
     * Gibt die tiefste, direkt sichtbar expandierte Zeile zurueck
     */
    private ChapterTableNode findVisibleMatch(List<ChapterKey> newPath, ChapterTableNode topNode) {
        ChapterTableNode currentNode = topNode;
        // nextNode wird wahlweise auf den aktuellen Knoten gesetzt, wenn keine Unterelemente passen. Wenn doch, dann
        // bekommt nextNode den Treffer des naechsten Filterschritts
        ChapterTableNode nextNode = topNode;

        // Example: for path [A, B, C] and a root at A, key A matches the root, which is expanded.
        // B is then looked up among the root's children, and a child at B becomes current and is
        // expanded, and likewise for C. A key with no matching child leaves both nodes unchanged,
        // and the following key is searched among the same children.
        for (ChapterKey nextKey : newPath) {
            // teste ob wir ggf. im aktuellen Knoten schon fertig sind
            if (nextKey.matches(currentNode.getEntry().getChapterPosition(), getProject())) {
                currentNode.expand(true);
                nextNode = currentNode;
            } else {
                // ansonsten suchen wir mit dem naechsten Schluessel nach einem passenden Kind
                for (int i = 0; i < currentNode.getChildren().size(); i++) {
                    ChapterTableNode childNode = (ChapterTableNode)currentNode.getChild(i);
                    ChapterKey chapterKey = childNode.getEntry().getChapterPosition();
                    if (chapterKey.matches(nextKey, getProject())) {
                        currentNode = childNode;
                        currentNode.expand(true);
                        nextNode = currentNode;
                        break;
                    }
                }
            }
        }
        return nextNode;
    }

    /**
     * Runs on demand for the provider set in buildRow. The list is handed to
     * EtkPluginApi.addTableRows before filtering, and any element that is not a ChapterTableNode
     * is left out of the rows instead of being cast.
     */
    private List<TreeNode2> getChildRows(ChapterTableNode chapterTableNode) {
        List<TreeNode2> rows = new ArrayList<>();

        List<ChapterNode> subEntries = buildChildNodes(chapterTableNode);
        EtkPluginApi.addTableRows(subEntries);
        for (ChapterNode subEntry : subEntries) {
            if ( subEntry instanceof ChapterTableNode ) {
                rows.add((ChapterTableNode)subEntry);
            }
        }
        return rows;
    }

    private void updateChapterPosition(ChapterNode chapterNode, List<ChapterKey> newPath) {
        ChapterKey currentPosition = chapterNode.getEntry().getChapterPosition();
        // When the form state's current document already equals this chapter position, nothing is
        // refreshed or notified, so activating the chapter already shown has no effect.
        if (!getFormState().getCurrentDocument().equals(currentPosition)) {
            getFormState().setSelectionPath(newPath);

            // The selection path is stored first, then views are refreshed with this form as the
            // first argument, and only after that are chapter listeners told about the entry.
            getFormState().refreshViews(this, false);
            notifyChapterSelected(chapterNode.getEntry());
        }
    }

    private void onRowActivated(boolean isRightClick) {
        TableRowModel selectedRow = (TableRowModel)this.chapterTable.getSelectedRow();
        if (!(selectedRow instanceof ChapterTableNode)) {
            return;
        }
        ChapterTableNode chapterTableNode = (ChapterTableNode)selectedRow;
        // hasChildren is true exactly when a row has no entry, so only rows with a chapter entry
        // pass this check.
        if (!chapterTableNode.hasChildren()) {
            // The finally block undoes both the pseudo transaction and the busy flag, so an
            // exception from getPath or updateChapterPosition still clears the busy state.
            startPseudoTransactionForActiveChangeSet(true);
            try {
                GuiWindow.setBusy(true);

                List<ChapterKey> newPath = getPath();
                updateChapterPosition(chapterTableNode, newPath);
                EtkProject project = getProject();
                if (!isRightClick) {
                    project.fireEvent(new NullSenderEvent());
                }
            } finally {
                stopPseudoTransactionForActiveChangeSet();
                GuiWindow.setBusy(false);
            }
        }
    }
}
