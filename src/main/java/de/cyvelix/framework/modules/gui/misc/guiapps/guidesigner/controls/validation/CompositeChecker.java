/*
 * Add rule for ScrollPane that accepts any parent and any child but holds at most one composite
 * child, so adding to a non-empty pane asks to replace the first child. validateChild stores the
 * child to replace, and getReplaceTarget returns it afterwards. The two must therefore be called
 * in that order on the same instance.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState;

import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID;
import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID_REPLACE_ASK;

public class CompositeChecker extends AddChecker {
    /**
     * Result of the latest validateChild call; null when the parent had no composite children.
     */
    private AbstractGuiControl replaceTarget;

    @Override
    public Class<? extends AbstractGuiControl> getControlClass() {
        return ScrollPane.class;
    }

    @Override
    public AddValidState validateParent(AbstractGuiControl parent, AbstractGuiControl child) {
        return VALID;
    }

    @Override
    public AddValidState validateChild(AbstractGuiControl parent, AbstractGuiControl child) {
        AbstractGuiControl firstChild;
        // Only index 0 is ever chosen as target; with two or more children the others are not
        // considered.
        if (!parent.getCompositeChildren().isEmpty()) {
            firstChild = parent.getCompositeChildren().get(0);
            replaceTarget = firstChild;
            return VALID_REPLACE_ASK;
        }
        // Reset so a target from an earlier call cannot leak into this result.
        replaceTarget = null;
        return VALID;
    }

    @Override
    public AbstractGuiControl getReplaceTarget() {
        return replaceTarget;
    }

}
