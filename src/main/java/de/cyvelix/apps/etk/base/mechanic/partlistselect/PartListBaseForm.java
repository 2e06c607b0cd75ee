/*
 * Shows part-list entries in a table and passes double clicks and selection changes to hooks that
 * subclasses can override. Construction runs initForm, which creates the table, sets the level and
 * builds the header through createTableModel. It then fills one row per entry through initTable
 * and onRowCreated, and only after that registers the event listeners. The header and every row
 * are built in one fixed column order: plugin columns placed BEFORE, the icon column, plugin
 * columns placed BEHIND, the configured field columns, then plugin columns placed LAST. Subclasses
 * override onEntrySelected, onTableSelectionChanged and getDefaultResult to build a selection
 * dialog on top of this form.
 */
package de.cyvelix.apps.etk.base.mechanic.partlistselect;

import de.cyvelix.apps.etk.base.config.pricing.PriceConfig;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyBaseListForm;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyListFormInterface;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.PartListEntrySource;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.PartListRow;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.ColumnWidth;
import de.cyvelix.framework.modules.gui.controls.table.GuiTable;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.ParentNode;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.utils.FontUtils;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.List;

/**
 * Base-Form der Teileliste. Darin befindet sich der eigentliche Inhalt einer Stückliste.
 *
 */
public abstract class PartListBaseForm extends AssemblyBaseListForm {

    /**
     * Legt eine neue PartListForm an.
     *
     * @param model          Eine PartListEntrySource
     * @param calledForm
     * @param etkEbenenDaten
     */
    public PartListBaseForm(PartListEntrySource model, BaseForm calledForm,
                            EtkEbenenDaten etkEbenenDaten) {
        super(model, calledForm);
        // initForm runs inside this constructor, so any subclass override it reaches executes
        // before the subclass's own fields are assigned.
        initForm(etkEbenenDaten);
    }

    /**
     * Order matters here: the table must exist before the header is set on it, and the level must
     * be set before createTableModel, which builds nothing without one.
     */
    private void initForm(EtkEbenenDaten etkEbenenDaten) {
        // Tabellen initialisieren
        Table2 tableMain = createResultTable();
        setTable(tableMain);
        // Static Images initialisieren
        assemblyImage = getProject().getAssemblyIcon();
        componentImage = getProject().getPartIcon();
        // Ebene initialisieren
        setEbene(etkEbenenDaten != null ? etkEbenenDaten : getProject().getProjectConfig().getPartList().getDefaultLevel());
        // Inhaltsmodelle vorbereiten
        ParentNode nbtm = createTableModel(getPartsListData().getFieldInfos(), isSelectionEnabled());
        // createTableModel returns null when no level is set; the header is then left unchanged
        // and the rows are still loaded.
        if (nbtm != null) {
            getTable().setHeader(nbtm);
        }
        // Eintrag des Partlists laden
        initTable(tableMain, getAssemblyModel().getPartList2());
        // Eventlistener anmelden
        tableMain.getControl().addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                // Forwards to the hook; the base version passes the first selected entry to
                // onEntrySelected.
                onEntryDoubleClicked(controlEvent);
            }
        });
        tableMain.getControl().addEventListener(new BaseEventListener("tableSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                // Forwards to the hook, which is empty here; subclasses use it to react to
                // selection changes.
                onTableSelectionChanged(controlEvent);
            }
        });
    }

    /**
     * Erzeugt das Tabellenmodell und setzt die Modell-Eigenschaften für die Ergebnisliste
     *
     * @param additionalFields
     * @param withSearchFields
     */
    @Override
    protected ParentNode createTableModel(List<SingleFieldColumn> additionalFields, boolean withSearchFields) {
        // Without a level no model is built, so callers must handle the null result.
        if (ebene == null) {
            return null;
        }
        // The base model comes first and every column below is appended after it; onRowCreated
        // fills cells in this same order, so the two methods must be changed together.
        ParentNode nbtm = super.createTableModel(additionalFields, withSearchFields);

        // Plugin-Spalten vor den Standard-Spalten
        if (EtkPluginApi.isAssemblyListFormActive(ebene.getName(), getAssembly()) && EtkPluginApi.isAssemblyListVisible().contains(AssemblyListFormInterface.AssemblyColPosition.BEFORE))
            for (GuiLabel plugName : EtkPluginApi.getAssemblyHeaderLabels(AssemblyListFormInterface.AssemblyColPosition.BEFORE, withSearchFields)) {
                // These labels are added only when the plugin API reports the list form active for
                // this level and assembly and the BEFORE position is visible.
                nbtm.setLabelCell(plugName);
            }

        // Spalte für die Icons
        GuiLabel iconLabel = new GuiLabel();
        // One icon column sits between the BEFORE and BEHIND plugin columns; setRowIcons in
        // onRowCreated fills it.
        nbtm.setControl(iconLabel, iconLabel::getHtml);

        // Plugin-Spalten nach den Standard-Spalten
        if (EtkPluginApi.isAssemblyListFormActive(ebene.getName(), getAssembly()) && EtkPluginApi.isAssemblyListVisible().contains(AssemblyListFormInterface.AssemblyColPosition.BEHIND))
            for (GuiLabel plugName : EtkPluginApi.getAssemblyHeaderLabels(AssemblyListFormInterface.AssemblyColPosition.BEHIND, withSearchFields)) {
                nbtm.setLabelCell(plugName);
            }

        // The average character width of the label font turns each configured column width,
        // counted per character, into a pixel width below.
        int charWidth = FontUtils.getAverageCharWidth(iconLabel.getFont());
        for (SingleFieldColumn actColumn : additionalFields) {
            // The language is looked up again for each column, so a price column can override it
            // without affecting the other columns.
            String lang = getTranslator().getLanguage();
            // Für Preisspalten die Sprache aus der Preiskonfiguration verwenden, sofern dort eine gesetzt ist
            if (SqlNameUtils.isFieldOfTable(actColumn.getKey().getName(), "PREISE")) {
                PriceConfig priceConfig = new PriceConfig(getProject());
                if (!priceConfig.getPriceLkz().isEmpty()) {
                    lang = priceConfig.getPriceLkz();
                }
            }
            String text = actColumn.getText().getText(lang);
            GuiLabel label = new GuiLabel(text);
            // Example: a configured width of 12 with an average character width of 7 gives a
            // column 84 pixels wide.
            nbtm.renderCell(label, label::getHtml, new ColumnWidth(actColumn.getWidth() * charWidth));
        }

        // Plugin-Spalten als letzte Spalten
        if (EtkPluginApi.isAssemblyListFormActive(ebene.getName(), getAssembly()) && EtkPluginApi.isAssemblyListVisible().contains(AssemblyListFormInterface.AssemblyColPosition.LAST))
            for (GuiLabel plugName : EtkPluginApi.getAssemblyHeaderLabels(AssemblyListFormInterface.AssemblyColPosition.LAST, withSearchFields)) {
                nbtm.setLabelCell(plugName);
            }

        return nbtm;
    }

    @Override
    protected void initTable(Table2 table, List<EtkDataPartListEntry> partList) {
        // partList must not be null; an empty list adds no rows, but onInitialized still runs
        // once.
        for (EtkDataPartListEntry entry : partList) {
            TableRow2 tableRow = table.getCurrentItem();
            // Row data must be set before onRowCreated, which reads the entry back from it.
            tableRow.setRowData(new PartListRow(entry));
            onRowCreated(tableRow);
            table.addItem(tableRow);
        }
        // Called once after all rows have been added, not once per row.
        onInitialized();
    }

    @Override
    protected void onRowCreated(TableRow2 tableRow) {
        // The entry comes from the PartListRow that initTable set just before this call.
        EtkDataPartListEntry entry = getPartListRow(tableRow).getPartListEntry();

        // plugin-Zellen vor den Standard-Zellen
        if (EtkPluginApi.isAssemblyListFormActive(getEbene().getName(), getAssembly())
            && EtkPluginApi.isAssemblyListVisible().contains(AssemblyListFormInterface.AssemblyColPosition.BEFORE)) {
            for (RowData gc : EtkPluginApi.getAssemblyRowCells(AssemblyListFormInterface.AssemblyColPosition.BEFORE, entry,
                                                                   null, isSelectionEnabled())) {
                // Plugins may return null cells; these are skipped, so no empty cell is set.
                if (gc != null) {
                    tableRow.setCellData(gc);
                }
            }
        }
        // Fills the icon column that createTableModel placed between the BEFORE and BEHIND plugin
        // columns.
        setRowIcons(tableRow, getIcons(entry), entry, -1);

        // plugin-Zellen nach den Standard-Zellen
        if (EtkPluginApi.isAssemblyListFormActive(getEbene().getName(), getAssembly())
            && EtkPluginApi.isAssemblyListVisible().contains(AssemblyListFormInterface.AssemblyColPosition.BEHIND)) {
            for (RowData gc : EtkPluginApi.getAssemblyRowCells(AssemblyListFormInterface.AssemblyColPosition.BEHIND, entry,
                                                                   null, isSelectionEnabled())) {
                if (gc != null) {
                    tableRow.setCellData(gc);
                }
            }
        }

        // Iterates the same field list that createTableModel used for the header, so the cells
        // follow the header's field columns.
        for (SingleFieldColumn actColumn : getPartsListData().getFieldInfos()) {
            fillRowIcons(tableRow, entry, actColumn, -1);
        }

        // plugin-Zellen als letzte Spalte
        if (EtkPluginApi.isAssemblyListFormActive(getEbene().getName(), getAssembly())
            && EtkPluginApi.isAssemblyListVisible().contains(AssemblyListFormInterface.AssemblyColPosition.LAST)) {
            for (RowData gc : EtkPluginApi.getAssemblyRowCells(AssemblyListFormInterface.AssemblyColPosition.LAST, entry,
                                                                   null, isSelectionEnabled())) {
                if (gc != null) {
                    tableRow.setCellData(gc);
                }
            }
        }
    }

    private Table2 createResultTable() {
        Table2 tableMain;
        // Legacy mode uses an RTable; otherwise a GuiTable is created and its table model is
        // returned, and both are named ResultTable.
        if (isLegacyMode()) {
            RTable rTable = new RTable();
            rTable.setName("ResultTable");
            tableMain = rTable;
        } else {
            GuiTable table = new GuiTable("ResultTable");
            // The NO_SPLIT page split mode is set only for the GuiTable variant.
            table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            tableMain = table.getTableModel();
        }
        return tableMain;
    }

    @Override
    public AbstractGuiControl getComponent() {
        // This form has no component of its own; subclasses that show a window return their panel
        // here.
        return null;
    }

    @Override
    protected boolean isIconUpdateEnabled() {
        return true;
    }

    @Override
    protected String getConfigKey() {
        EtkDataAssembly assembly = getAssembly();
        // Without an assembly the key is an empty string rather than a failure.
        if (assembly == null) {
            return "";
        }
        // Combines the assembly's level name with SELECT, so the key differs for each level name.
        return SqlNameUtils.combineNames(assembly.getEbeneName(), "SELECT");
    }

    /**
     * Erstellt das Modell für den {@link RelatedInfoMainController}
     *
     * @param partListEntry
     */
    @Override
    protected RelatedInfoMainController createRelatedInfo(EtkDataPartListEntry partListEntry) {
        RelatedInfoMainController relatedInfoMainController = super.createRelatedInfo(partListEntry);
        // Adds the chosen entry to the controller's model; the second argument is passed as null.
        relatedInfoMainController.getModel().setPartListEntryData(partListEntry, null);
        return relatedInfoMainController;
    }

    /**
     * Liefert standardmäßig {@link ModalResult#CANCEL}; Unterklassen mit eigenem Dialog liefern dessen Ergebnis.
     *
     * @return {@link ModalResult} des Dialogs
     */
    protected ModalResult getDefaultResult() {
        return ModalResult.CANCEL;
    }

    /**
     * Wird aufgerufen, wenn ein Stücklisten-Eintrag per Doppelklick ausgewählt wurde.
     *
     */
    protected void onEntryDoubleClicked(ControlEvent ce) {
        // With no row selected nothing happens; with several rows selected, only the first
        // selected entry is passed on.
        EtkDataPartListEntry entry = getFirstSelectedEntry();
        if (entry != null) {
            onEntrySelected(entry);
        }
    }

    /**
     * Wird aufgerufen, wenn ein Stücklisten-Eintrag ausgewählt wurde.
     *
     */
    protected void onEntrySelected(EtkDataPartListEntry entry) {
    }

    /**
     * Wird aufgerufen, wenn sich die Auswahl in der Tabelle geändert hat
     *
     */
    protected void onTableSelectionChanged(ControlEvent ce) {
    }


}
