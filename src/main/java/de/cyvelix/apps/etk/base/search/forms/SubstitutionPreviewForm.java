/*
 * Adds a preview pane below the search result table that shows the substitution graph of a
 * selected substitution hit. Selecting exactly one such hit replaces the pane's content, shows it
 * and sends a tracking event; any other selection hides it. A resize listener on the result panel
 * stores the new size in viewerSize, recomputes the pane height through updateSplitter and scrolls
 * the selected row back into view. clearResults empties and hides the pane before the base clears
 * the results.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.substitution.graph.SubstitutionGraph2;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch2;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.util.misc.id.Id;

/**
 * Erweiterung der {@link SearchBaseForm} um die Vorschau des Substitutionsgraph.
 * */
public abstract class SubstitutionPreviewForm extends SearchBaseForm {

    /**
     * Placed at grid row 1 of the result panel, below the table, and hidden until a substitution
     * hit is selected.
     */
    private ScrollPane viewerPanel = new ScrollPane();
    // letzte Größe des Grids mit der Ergebnisliste, (per resize-Event aktualisiert)
    private GuiSize viewerSize = new GuiSize(0, 0);


    public SubstitutionPreviewForm(SearchHost parent, BaseForm base) {
        super(parent, base);
        initUi();
    }

    private void initUi() {
        // Panel für den Graph-Viewer
        viewerPanel = new ScrollPane();
        // Designed for 96 dpi and scaled to the actual resolution.
        viewerPanel.setDesignResolution(96);
        viewerPanel.setScaleForResolution(true);
        viewerPanel.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                                                           "ne", "b", 0, 0, 0, 0));
        viewerPanel.setVisible(false);
        viewerPanel.setBackgroundColor(ViewerStarter.substitutionBackground.getColor());

        // Resize-Reaktion, um den Splitter in halber Höhe einstellen zu können
        getResultPanel().addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent evt) {
                // The new size comes from the event's newWidth and newHeight attributes and is
                // kept for later updateSplitter calls.
                int newWidth = evt.getIntAttribute("newWidth");
                int newHeight = evt.getIntAttribute("newHeight");
                viewerSize.setSize(newWidth, newHeight);
                updateSplitter();

                // Only when a row is selected and the table is a Table; it scrolls to column 0 of
                // that row.
                if ((getSelectedRowIndex() > -1) && (getResultTable() instanceof Table)) {
                    ((Table)getResultTable()).scrollToCell(getSelectedRowIndex(),  0);
                }
            }
        });

        this.getResultPanel().addChild(viewerPanel);
    }

    @Override
    protected void clearResults() {
        if (viewerPanel != null) {
            viewerPanel.removeAllChildren();
            viewerPanel.setVisible(false);
        }
        super.clearResults();
    }

    @Override
    protected void onSelectionChanged() {
        // Zero or several selected rows hide the pane.
        if (getResultTable().getSelectedRowIndices().length == 1) {
            int resultIndex = getResultTable().getSelectedRowIndex();
            // Each row's user object is expected to be a SearchResultBase.
            SearchResultBase previewData = (SearchResultBase)getResultTable().getRow(resultIndex).getUserObject();

            if (previewData instanceof SubstitutionSearch2) {
                SubstitutionSearch2 substSearch = (SubstitutionSearch2)previewData;

                // Panel für den Javaviewer aktualisieren
                SubstitutionGraph2 graph = substSearch.getSubstitutionGraph();
                // The height is set from the last stored size before the graph is inserted.
                updateSplitter();

                // Kind-Objekt ersetzen
                viewerPanel.removeAllChildren();
                graph.setConstraints(new BorderConstraints("center"));
                viewerPanel.addChild(graph);
                viewerPanel.setVisible(true);

                SubstitutionSearch2.SubstitutionCriteria crit = substSearch.getCriteria();

                SubstitutionSearch2.AssemblyEntryList entries = substSearch.getEntries();
                fillDetails(entries, crit);
            } else {
                viewerPanel.setVisible(false);
            }
        }
        else if (viewerPanel != null) {
            viewerPanel.setVisible(false);
        }
    }

    protected void fillDetails(SubstitutionSearch2.AssemblyEntryList entries, SubstitutionSearch2.SubstitutionCriteria crit) {
        // The variant comes from the criteria. If it is incomplete and entries exist, the first
        // entry's kVari and kVer are used. If it is incomplete and there are no entries, the
        // incomplete id is tracked as it is.
        Id id = Id.fromStringArray(crit.vari, crit.ver);
        // ohne vollständige Variante die des ersten Eintrags verwenden
        if (!id.allValuesFilled() && !entries.isEmpty()) {
            SubstitutionSearch2.AssemblyEntry currentEntry = entries.get(0);
            id = Id.fromStringArray(currentEntry.kVari, currentEntry.kVer);
        }

        Id matId = Id.fromStringArray(crit.matNr, crit.matVer);

        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_SUBST_EVENT,
                                 id,
                                 matId,
                                 crit.lfdNr);
    }

    /**
     * Anpassung der Panelgrößen auf die jeweilige aktuelle viewerSize.Height.
     * */
    private void updateSplitter() {
        // Example: a height of 600 and a preferred table height of 450 give min(300, 450) = 300
        // for the table and 300 for the pane. Before any resize the height is 0, which gives 100
        // for the table and max(-100, 100) = 100 for the pane.
        int resultHeight = Math.min(viewerSize.getHeight() / 2, getResultTable().getControl().getPreferredHeight());
        resultHeight = Math.max(resultHeight, 100); // Min-Wert
        int subViewerHeight = Math.max(viewerSize.getHeight() - resultHeight, 100);  // Min-Wert

        // Max/Min setzen, um jeweils die Mitte wählen zu können
        viewerPanel.setMinimumHeight(subViewerHeight);
        viewerPanel.setMaximumHeight(subViewerHeight);
    }
}
