/*
 * Holds an ordered list of label texts for an OrgEditRecord and adds them to a table row as
 * GuiLabel controls, one per text, in insertion order.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;

import java.util.ArrayList;

public class LabelList {

    private final OrgEditRecord source;
    private ArrayList<String> lines;

    public LabelList(OrgEditRecord src) {
        source = src;
        lines = new ArrayList<>();
    }

    public void addLine(String label) {
        lines.add(label);
    }

    public String getLine(int i) {
        return lines.get(i);
    }

    public void addLabelsTo(TableRow2 row) {
        for (String s: lines) {
            row.addControl(new GuiLabel(s));
        }
    }

    /**
     * Element-wise, order-sensitive comparison: ["a","b"] and ["b","a"] count as different.
     */
    public boolean isDifferentFrom(LabelList other) {
        return !lines.equals(other.lines);
    }
}
