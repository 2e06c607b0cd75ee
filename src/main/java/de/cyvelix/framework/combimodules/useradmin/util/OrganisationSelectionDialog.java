/*
 * Shows a modal window in which the user picks one or several organisations from a tree loaded
 * from a database table, and returns the choice to the caller. The static helpers build this panel
 * and wrap it in a window whose OK, cancel and double-click actions call acceptSelection or
 * cancel. They then block in showModal and read the stored result afterwards. acceptSelection
 * gathers the checked or selected organisations, lets an optional filter veto them, and only then
 * stores them; cancel clears the stored list, so a cancelled dialog yields null.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.doublelist.SelectionFilter;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.ArrayList;
import java.util.List;

public class OrganisationSelectionDialog extends GuiPanel {

    /**
     * Created only when a non-empty title is passed, hence the null check before styling it.
     */
    private GuiLabel titleLabel;
    private OrganisationSelectionPanel selectionPanel;
    /**
     * Decides both the tree mode, checked items or a single selection, and how acceptSelection
     * reads the result.
     */
    private boolean multiSelect;
    private SelectionFilter<Organisation> selectionListener;

    /**
     * Null until acceptSelection succeeds, and set back to null by cancel; this is what the static
     * helpers return.
     */
    private List<Organisation> selectedOrganisations;

    public static List<Organisation> selectOrganisations(String title, String anchorId, List<Organisation> initialSelection,
                                                         List<Organisation> excludes, boolean includeSubTrees, boolean multiSelect,
                                                         SelectionFilter<Organisation> selectionListener, String tableName, String idFieldName,
                                                         String parentIdFieldName, ConnectionPool pool) {
        OrganisationSelectionDialog dialog = new OrganisationSelectionDialog(anchorId, initialSelection, excludes, includeSubTrees,
                                                                             multiSelect, tableName, idFieldName, parentIdFieldName, pool);
        // The filter has to be in place before showModal, because acceptSelection consults it
        // while the window is open.
        dialog.acceptVisitor(selectionListener);
        if (dialog.titleLabel != null) {
            dialog.titleLabel.setFontStyle(DWFontStyle.BOLD);
        }
        // The instance initializer of the anonymous subclass registers a double-click listener. A
        // double-click therefore acts like OK: the window is hidden only when acceptSelection
        // accepts the selection.
        GuiWindowForPanelWrapper dialogWrapper = new GuiWindowForPanelWrapper(dialog, title, false) {
            {
                // Auf den Doppelklick reagieren und entsprechend OK drücken
                dialog.selectionPanel.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        if (confirmOk()) {
                            setVisible(false);
                        }
                    }
                });
            }

            @Override
            protected boolean confirmOk() {
                return dialog.acceptSelection();
            }

            @Override
            protected void onCancel() {
                dialog.cancel();
            }
        };
        dialogWrapper.setName("organisationSelectionWindow");

        // Blocks until the window closes, and the result is read afterwards. It is null if the
        // dialog was cancelled or no selection was ever accepted.
        dialogWrapper.showModal();
        return dialog.getSelectedOrganisations();
    }

    /**
     * Single-choice wrapper that calls selectOrganisations with multiSelect false, so the list has
     * at most one entry, and unwraps it. It returns null for a cancelled dialog or an empty
     * selection.
     */
    public static Organisation selectOrganisation(String title, String anchoredId, Organisation initialSelection, List<Organisation> excludes,
                                                  boolean includeSubTrees, SelectionFilter<Organisation> selectionListener, String tableName, String idFieldName,
                                                  String parentIdFieldName, ConnectionPool pool) {
        // A null initial selection becomes an empty list, because the constructor iterates over it
        // without a null check.
        List<Organisation> initialSelectionList = new ArrayList<>(1);
        if (initialSelection != null) {
            initialSelectionList.add(initialSelection);
        }
        List<Organisation> mandantList = selectOrganisations(title, anchoredId, initialSelectionList, excludes, includeSubTrees, false,
                                                             selectionListener, tableName, idFieldName, parentIdFieldName, pool);
        if ((mandantList == null) || mandantList.isEmpty()) {
            return null;
        } else {
            return mandantList.get(0);
        }
    }

    /**
     * Neither initialSelection nor excludes may be null, since both are iterated unchecked.
     */
    public OrganisationSelectionDialog(String title, List<Organisation> initialSelection, List<Organisation> excludes,
                                       boolean includeSubTrees, boolean multiSelect, String tableName, String idFieldName,
                                       String parentIdFieldName, ConnectionPool pool) {
        this.multiSelect = multiSelect;
        setBorderWidth(4);
        setLayout(new LayoutBorder(0, 4));
        if ((title != null) && !title.isEmpty()) {
            titleLabel = new GuiLabel(title);
            BorderConstraints labelConstraints = new BorderConstraints("north");
            titleLabel.setConstraints(labelConstraints);
            addChild2(titleLabel);
        }
        // Excluded organisations reach the tree loader by id only.
        List<String> excludeIds = new ArrayList<>();
        for (Organisation org : excludes) {
            excludeIds.add(org.getOrganisationId());
        }
        selectionPanel = new OrganisationSelectionPanel(includeSubTrees, multiSelect);
        selectionPanel.loadTree(pool, tableName, idFieldName, parentIdFieldName, excludeIds);
        // In multi-select mode every initial id is checked. In single mode only the first element
        // is selected, and an empty list selects nothing.
        if (multiSelect) {
            List<String> initialSelectionIds = new ArrayList<>(initialSelection.size());
            for (Organisation initial : initialSelection) {
                initialSelectionIds.add(initial.getOrganisationId());
            }
            selectionPanel.applyCheckedIds(initialSelectionIds, true);
        } else if (!initialSelection.isEmpty()) {
            selectionPanel.selectOrganisation(initialSelection.iterator().next().getOrganisationId());
        }
        // The tree sits in a scroll pane of at least 500 by 300 in the centre region, with the
        // title label in the north.
        ScrollPane selectionPanelScrollPane = new ScrollPane();
        selectionPanelScrollPane.addChild2(selectionPanel);
        selectionPanelScrollPane.setMinimumWidth(500);
        selectionPanelScrollPane.setMinimumHeight(300);
        BorderConstraints scrollPaneConstraints = new BorderConstraints("center");
        selectionPanelScrollPane.setConstraints(scrollPaneConstraints);
        addChild2(selectionPanelScrollPane);
    }

    /**
     * Builds the candidate list, which in single mode is empty if nothing is selected. If a filter
     * is set and its validate returns true, it returns false and keeps the previously stored
     * result. Otherwise it stores the list and returns true.
     */
    public boolean acceptSelection() {
        List<Organisation> selectedOrganisations;
        if (multiSelect) {
            selectedOrganisations = selectionPanel.getCheckedOrganisations();
        } else {
            selectedOrganisations = new ArrayList<>(1);
            Organisation selectedOrganisation = selectionPanel.getSelectedOrganisation();
            if (selectedOrganisation != null) {
                selectedOrganisations.add(selectedOrganisation);
            }
        }
        if (getSelectionListener() != null) {
            if (getSelectionListener().validate(selectedOrganisations)) {
                return false;
            }
        }
        // Assigned only after the filter check, so a rejected attempt leaves the earlier value
        // untouched.
        this.selectedOrganisations = selectedOrganisations;
        return true;
    }

    public void cancel() {
        // Leaves getSelectedOrganisations returning null, which selectOrganisation also turns into
        // a null result.
        selectedOrganisations = null;
    }

    public List<Organisation> getSelectedOrganisations() {
        return selectedOrganisations;
    }

    public SelectionFilter<Organisation> getSelectionListener() {
        return selectionListener;
    }

    /**
     * Stores the filter that acceptSelection consults; with null, every selection is accepted
     * without a check.
     */
    public void acceptVisitor(SelectionFilter<Organisation> selectionListener) {
        this.selectionListener = selectionListener;
    }


}
