/*
 * Abstract base for graph elements. It holds the owning project, a label, a tag field list and
 * display flags, and leaves canvas layout, panel attachment and positioning to subclasses. A new
 * node starts active with an empty tag list, and hidden, expanded, highlighted and marked all
 * start false.
 */
package de.cyvelix.apps.etk.base.project.substitution.graph;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionFieldList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;

/**
 * BasisKlasse für einen Graphen Knoten
 */
public abstract class GraphNode {
    protected EtkProject project;
    protected String label = "";
    protected SubstitutionFieldList tags;
    protected boolean hidden = false;
    protected boolean expanded = false;
    protected boolean highlighted = false;
    protected boolean active = false;
    protected boolean marked = false;

    public GraphNode(EtkProject project) {
        this.project = project;
        active = true;
        tags = new SubstitutionFieldList();
    }

    abstract public void layoutInto(TextCanvas target);

    abstract public void attachTo(GuiPanel target);

    abstract public void setPosition(int i, int xOffset, int yOffset);

    /**
     * Goes through setHidden, so a subclass that overrides setHidden changes this too.
     */
    public void unhide() {
        setHidden(false);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isMarked() {
        return marked;
    }
}
