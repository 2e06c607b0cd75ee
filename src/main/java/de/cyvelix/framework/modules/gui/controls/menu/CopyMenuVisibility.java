/*
 * Decides which of four copy menu items are visible from the current table selection. The
 * constructor stores the items in a map under fixed keys, and updateVisibility picks one of four
 * visibility patterns that setCopyItemsVisible applies through that map. The copy-all item stays
 * visible in every pattern.
 */
package de.cyvelix.framework.modules.gui.controls.menu;

import java.util.HashMap;
import java.util.List;

public class CopyMenuVisibility {

    private HashMap<String, MenuItem> copyActions = new HashMap<>();

    /**
     * The keys here must match the keys read in setCopyItemsVisible exactly, including their case;
     * a null item is stored and later skipped.
     */
    public CopyMenuVisibility(MenuItem copyCell, MenuItem copyCol, MenuItem copyRow, MenuItem copyAll) {
        copyActions.put("copyCell", copyCell);
        copyActions.put("CopyCol", copyCol);
        copyActions.put("CopyRow", copyRow);
        copyActions.put("CopyAll", copyAll);
    }

    /**
     * selectedRowsColumns needs at least two entries, the row index at 0 and the column index at
     * 1, with -1 meaning none. For example, with {3, 2} and cachedIndices [2, 5], column 2 is in
     * the list, so only row and all are shown. With {3, 4}, all four are shown. With {-1, -1},
     * only copy-all is shown.
     */
    public void updateVisibility(boolean allRowsSelected, int[] selectedRowsColumns, List<Integer> cachedIndices) {
        if ((selectedRowsColumns[0] != -1) || (selectedRowsColumns[1] != -1)) {
            // A column of -1 counts as selected here, so a row-only selection such as {3, -1} also
            // shows just the row and copy-all items.
            boolean singleColumnSelected = isIndexSelected(selectedRowsColumns[1], cachedIndices);
            if (allRowsSelected) {
                showRowCopies(copyActions);
            } else {
                applyCopyVisibility(copyActions, singleColumnSelected);
            }
        } else {
            hideAll(copyActions);
        }
    }


    /**
     * ist der übergebene Index ein ausgewählter?
     */
    private boolean isIndexSelected(int index, List<Integer> lastSelectedIndices) {
        // Negative indices return true without reading the list, so lastSelectedIndices may only
        // be null when the index is negative.
        if (index < 0) {
            return true;
        } else {
            return lastSelectedIndices.contains(index);
        }
    }

    private void applyCopyVisibility(HashMap<String, MenuItem> copyActions, boolean singleColumnSelected) {
        if (singleColumnSelected) {
            setCopyItemsVisible(copyActions, false, false, true, true);
        } else {
            setCopyItemsVisible(copyActions, true, true, true, true);
        }
    }

    private void showRowCopies(HashMap<String, MenuItem> copyActions) {
        setCopyItemsVisible(copyActions, true, false, false, true);
    }


    private void hideAll(HashMap<String, MenuItem> copyActions) {
        // Copy-all is left visible even when nothing is selected.
        setCopyItemsVisible(copyActions, false, false, false, true);
    }

    private void setCopyItemsVisible(HashMap<String, MenuItem> copyActions, boolean copySingle, boolean copyColumn, boolean copyRow, boolean copyAll) {
        // Copy cell
        setItemVisible(copyActions.get("copyCell"), copySingle);
        // Copy col
        setItemVisible(copyActions.get("CopyCol"), copyColumn);
        // Copy row
        setItemVisible(copyActions.get("CopyRow"), copyRow);
        // Copy all
        setItemVisible(copyActions.get("CopyAll"), copyAll);
    }

    /**
     * Items that were null at construction are skipped, so a menu may leave out any of the four
     * entries.
     */
    private void setItemVisible(MenuItem item, boolean visible) {
        if (item != null) {
            item.setVisible(visible);
        }
    }
}
