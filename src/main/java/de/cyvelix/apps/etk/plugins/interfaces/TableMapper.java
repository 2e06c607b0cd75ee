package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.SortValueProvider;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.util.sort.SortKey;
import de.cyvelix.util.sort.SortOptions;

import java.util.List;
import java.util.Map;

/**
 * Maps table rows using top, side and bottom item lists; isTopEnabled and isSideEnabled tell
 * whether top and side items are used.
 */
public interface TableMapper {

    /**
     * Set the top items of the {@link TableMapper}.
     *
     * @param labels
     */
    void setTopItems(List<? extends Identifiable> labels);

    /**
     * Set the bottom items of the {@link TableMapper}.
     *
     * @param labels
     */
    void setBottomItems(List<? extends Identifiable> labels);

    /**
     * Specifies if the TopMapper is used.
     *
     * @return
     */
    boolean isTopEnabled();

    /**
     * Set the side items of the {@link TableMapper}.
     *
     * @param labels
     */
    void setSideItems(List<? extends Identifiable> labels);

    /**
     * Maps the table list.
     *
     * @param fields
     * @param table
     */
    Map<Integer, TableRow> mapTableRows(PartlistFieldList fields, Table2 table);

    /**
     * Specifies if the SideMapper is used.
     *
     * @return
     */
    boolean isSideEnabled();

    /**
     * Compares to values return a valid {@link SortOptions}.
     *
     * @param value
     * @param checker
     * @return
     */
    SortOptions compareValues(Object value, String checker);

    /**
     * Replaces the rows of the mapped table.
     *
     * @param rows
     */
    void setRows(List<? extends Identifiable> rows);

    /**
     * Appends rows to the mapped table.
     *
     * @param rows
     */
    void addRows(List<? extends Identifiable> rows);

    /**
     * Updates rows already in the mapped table.
     *
     * @param rows
     */
    void updateRows(List<? extends Identifiable> rows);

    /**
     * Specifies if the {@link TableMapper} currently maps a table.
     *
     * @return
     */
    boolean isActive();

    /**
     * Renderers per column index for the table.
     *
     * @param fields
     * @param table
     * @return
     */
    Map<Integer, SortValueProvider> getColumnRenderers(PartlistFieldList fields, Table2 table);

    /**
     * Specifies if the mapped table can be sorted.
     *
     * @return
     */
    boolean isSortable();

    /**
     * Sort key of a cell value of the given field.
     *
     * @param value
     * @param fieldName
     * @return
     */
    SortKey getSortKey(Object value, String fieldName);
}
