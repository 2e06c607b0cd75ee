package de.cyvelix.framework.utils.tooltip;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;

import java.util.List;

/**
 * Tooltip that lists items one below the other, one label per item in list order. The items are
 * shown with their text form; the anchor ("w", "c", "e", ...) aligns every line.
 */
public class ListTooltipControl extends GuiPanel {

    public ListTooltipControl(List<?> items, String anchor) {
        super(new LayoutGridBag());
        int row = 0;
        // A null list gives an empty panel.
        if (items != null) {
            for (Object item : items) {
                // String.valueOf shows a null item as "null".
                GuiLabel label = new GuiLabel(String.valueOf(item));
                // The last line takes the spare height so the list stays at the top.
                double weightY = (row == items.size() - 1) ? 1.0 : 0.0;
                // Each item gets its own row in column 0, with full horizontal weight.
                addWithGridSpec(label, 0, row, 1, 1, 1.0, weightY, anchor, "h", 0, 0, 0, 0);
                row++;
            }
        }
    }
}
