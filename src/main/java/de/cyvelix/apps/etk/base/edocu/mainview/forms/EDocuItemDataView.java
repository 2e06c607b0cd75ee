/*
 * Shows the data values of one schematic item as a two-column key/value table, or a placeholder
 * label when there are none. The constructor builds the table header and the label once.
 * loadItemData clears and refills the rows from the item data of the current schematic, then calls
 * attachView, which puts whichever control fits into the parent. attachView must have run with a
 * parent before loadItemData, since loadItemData reuses the stored parentContainer.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemDataId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.utils.SortType;

public class EDocuItemDataView {

    protected SchematicState context;
    protected Table valueTable;
    protected GuiLabel emptyLabel;
    /**
     * Set by attachView and reused by loadItemData; it stays null until attachView has run.
     */
    protected AbstractGuiControl parentContainer;


    /**
     * Container für den Tabelleninhalt
     */
    public EDocuItemDataView(SchematicState context) {
        this.context = context;

        valueTable = new Table();
        valueTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        SortedTableModel columns = new SortedTableModel();
        columns.addColumn(new GuiLabel("!!Wert"));
        columns.addColumn(new GuiLabel("!!Inhalt"));
        valueTable.setHeader(columns);

        emptyLabel = new GuiLabel("!!Keine Werte...") {

            @Override
            public void refreshTooltip() {
                super.refreshTooltip();
                // Each tooltip refresh of the placeholder also revalidates the header model
                // captured from the constructor.
                columns.validateChildren();
            }
        };
        emptyLabel.setBorderWidth(15);
    }

    /**
     * Lädt die Datenwerte des Items in die Tabelle und zeigt Tabelle bzw. Hinweis an
     *
     * @param replacedItem das anzuzeigende Item
     */
    public void loadItemData(ItemKey replacedItem) {
        // Rows are cleared first, so an invalid item or one without data ends with zero rows and
        // the placeholder is shown.
        valueTable.removeRows();
        if (replacedItem.isValid()) {
            EDocuSchematicId schematicId = context.getSchematic().getSchematicId();
            // The id combines the schema and version of the current schematic with the item's type
            // and id.
            EDocuItemDataId itemId = new EDocuItemDataId(schematicId.getSchema(), schematicId.getVer(),
                                                         replacedItem.getType(), replacedItem.getId());
            DBDataObjectAttributesList itemData = EtkDataObjectFactory.getItemData(context.getProject(), itemId)
                    .getItemData();
            if (!itemData.isEmpty()) {
                // Rows follow ED_SORT order, and both key and value pass through the schematic's
                // translate before display.
                itemData.sortByFields(new String[]{"ED_SORT"}, SortType.AUTOMATIC);
                for (DBDataObjectAttributes data : itemData) {
                    TableRow row = new TableRow();
                    String key = context.getSchematic().translate(data.getField("ED_KEY").getAsString());
                    String value = context.getSchematic().translate(data.getField("ED_VALUE").getAsString());
                    row.addCell(key);
                    row.addCell(value);
                    valueTable.addRow(row);
                }
            }
        }
        attachView(parentContainer);
    }

    public void attachView(AbstractGuiControl parentContainer) {
        this.parentContainer = parentContainer;
        // ohne Zeilen nur den Hinweis anzeigen
        AbstractGuiControl content = valueTable.getRowCount() == 0 ? emptyLabel : valueTable;
        // Children are replaced only when the first child is not already the wanted control. For
        // example, if a table with 3 rows is already child 0, nothing changes; if a reload yields
        // 0 rows, the label replaces the table.
        if (parentContainer.getChildren().size() == 0 || parentContainer.getChildren().get(0) != content) {
            parentContainer.removeAllChildren();
            parentContainer.addChild(content);
        }
    }
}
