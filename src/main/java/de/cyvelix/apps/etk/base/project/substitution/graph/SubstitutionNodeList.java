/*
 * Lays out or draws a list of substitution nodes in order, with a divider under each node except
 * the first and the last.
 */
package de.cyvelix.apps.etk.base.project.substitution.graph;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;

import java.util.ArrayList;

public class SubstitutionNodeList extends ArrayList<SubstitutionNode> {


    public void drawAll(TextCanvas canvas) {
        for (int i = 0; i < size(); i++) {
            // With four nodes, only indices 1 and 2 get a border; lists of one or two nodes get
            // none.
            if (i > 0 && i < size()-1) {
                get(i).drawItem(canvas, true);
            } else {
                get(i).drawItem(canvas, false);
            }
        }
    }

    public void layoutAll(GuiPanel container, TextCanvas canvas) {
        for (int i = 0; i < size(); i++) {
            boolean border = i != 0 && i != size()-1;
            get(i).layoutItem(container, canvas, border);
        }
    }

}
