package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.layout;

import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.layout.Layout;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers one layout instance together with the constraints its children had under it, keyed by
 * the unique id of each child. Switching the layout of a container back and forth in the designer
 * thus gives every child its earlier constraints again instead of fresh defaults.
 */
public class LayoutConstraintsCache {

    private Layout layout;
    private Map<String, Constraints> constraintsById;

    public LayoutConstraintsCache(Layout layout) {
        this.layout = layout;
        this.constraintsById = new HashMap<String, Constraints>();
    }

    public Layout getLayout() {
        return layout;
    }

    /**
     * @return die gemerkten Constraints des Kindes oder null, wenn für diese Id noch keine gemerkt wurden
     */
    public Constraints getConstraints(String uniqueId) {
        return constraintsById.get(uniqueId);
    }

    /**
     * A later call for the same id replaces the constraints stored before.
     */
    public void putConstraints(String uniqueId, Constraints constraints) {
        constraintsById.put(uniqueId, constraints);
    }
}
