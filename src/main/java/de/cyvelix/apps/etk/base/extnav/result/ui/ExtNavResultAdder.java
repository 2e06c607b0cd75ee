/*
 * Turns one loaded search hit into display values. It walks the result field configuration,
 * skipping hidden fields and fields with an empty key name. Each remaining field becomes a
 * link-text control in a table row, a text in a value list, or both. Cells a row already has are
 * overwritten in order before new cells are appended. The field walk runs in a Runnable given to
 * Session2.invokeLater, not directly in onResult.
 */
package de.cyvelix.apps.etk.base.extnav.result.ui;

import com.sun.istack.Nullable;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SearchResultCallback;
import de.cyvelix.apps.etk.base.search.model.SearchResultIconType;
import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.misc.ExportValueProvider;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.List;

/**
 * Trägt die Werte eines Suchtreffers in eine Tabellenzeile bzw. eine Werteliste ein
 */
public class ExtNavResultAdder implements SearchResultCallback {

    EtkProject project;

    ExtNavResultAdder(EtkProject project) {
        this.project = project;
    }

    @Override
    public void onResult(final SearchResultBase result, @Nullable
    final TableRow2 row, @Nullable
    final List<String> displayValues, final SectionInfoList sectionInfoList, final boolean realDrawablesOnly, @Nullable
    final ActionItem contextAction, @Nullable
    final ActionItem doubleClickAction, @Nullable
    final ActionItem beforeDrawnAction, final boolean isMultiKeyField) {
        // The hit is loaded before the deferred Runnable reads its display and export values.
        result.load();
        // Decided once: a row that already has cells is overwritten from cell 0 on, while a null
        // or empty row only gets new cells.
        final boolean overrideCells = (row != null) && (row.getCellCount() != 0);

        Session2.invokeLater(new Runnable() {
            // This is the cell index into the row, and it advances only for fields that produced a
            // cell. Example: with 2 existing cells and 4 shown fields, fields 1 and 2 replace
            // cells 0 and 1, and fields 3 and 4 are appended.
            int counter = 0;

            @Override
            public void run() {
                // Die einzelnen Spaltenelemente erzeugen.
                for (int fieldIndex = 0; fieldIndex < sectionInfoList.getFields().size(); fieldIndex++) {
                    EtkSectionInfo info = sectionInfoList.getField(fieldIndex);
                    if (!info.isVisible() || info.getKey().getName().isEmpty()) {
                        continue;
                    }
                    String displayValue = result.getDisplayValue(info, realDrawablesOnly, isMultiKeyField);
                    if (row != null) {
                        // The export value is fetched lazily through this supplier rather than
                        // computed now.
                        ExportValueProvider exportValueSupplier = () -> result.getExportValue(info);
                        AbstractGuiControl control = LinkText.createControl(displayValue);
                        // With a count of e.g. 3, index 3 fails the > test and goes to
                        // addCell instead of replaceCell.
                        if (overrideCells && (row.getCellCount() > counter)) {
                            row.setControlCell(counter, control, exportValueSupplier);
                        } else {
                            row.setControl(control, exportValueSupplier);
                        }
                        counter++;
                    }
                    if (displayValues != null) {
                        displayValues.add(displayValue);
                    }
                }
            }
        });
    }

    @Override
    public void showIcon(SearchResultIconType typ) {
    }

}
