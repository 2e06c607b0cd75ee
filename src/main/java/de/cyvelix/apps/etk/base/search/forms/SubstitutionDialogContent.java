/*
 * Provides dialog content that shows a given substitution graph in a scroll pane at the center of
 * a border-layout panel. The dialog has a fixed 800 × 500 pixel size, a translation-key title and
 * null from createButtons.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.project.substitution.graph.SubstitutionGraph2;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;

import java.util.List;

public class SubstitutionDialogContent implements ResponsiveDialogContent {

    GuiPanel panel = new GuiPanel(new LayoutBorder());
    /**
     * Added to the scroll pane once, in the constructor; assigning another graph to this field
     * later does not change what is shown.
     */
    SubstitutionGraph2 graph;

    public SubstitutionDialogContent(SubstitutionGraph2 graph) {
        this.graph = graph;
        initLayout();
    }

    private void initLayout() {
        ScrollPane scrollPane = new ScrollPane();
        panel.addCenter(scrollPane);
        scrollPane.addChild(graph);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow parentForm) {
        // Returns null, not an empty list, for the button list.
        return null;
    }

    @Override
    public GuiPanel getContentControl() {
        return panel;
    }

    @Override
    public String getTitle() {
        return "!!Substitution";
    }

    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DimensionValue(800, DialogDimension.DimensionUnit.PIXELS), new DimensionValue(500, DialogDimension.DimensionUnit.PIXELS));
    }
}
