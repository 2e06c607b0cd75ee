package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;

/**
 * Puts a child into the slot of a split pane that SplitPaneChecker asked the user for; the checker
 * stores the answer on the split pane under "AddChecker_splitPaneIsFirst".
 */
public class SplitPaneAddControl extends ExtendedAddControl {

    @Override
    public Class<? extends AbstractGuiControl> getSupportedClass() {
        return GuiSplitPane.class;
    }

    @Override
    public PreAddState canAddAsChild(AbstractGuiControl target, AbstractGuiControl newControl) {
        // The cast holds because this handler is asked only for split pane targets.
        GuiSplitPane splitPane = (GuiSplitPane)target;
        String isFirst = ControlPropertyStore.get(target, "AddChecker_splitPaneIsFirst");
        // Without a stored answer (empty string) the normal add decides the slot.
        if (isFirst.isEmpty()) {
            return PreAddState.NOT_ADDED;
        }
        // Any value other than "true" (case ignored) selects the second slot, e.g. "false" or
        // "yes".
        if (Boolean.parseBoolean(isFirst)) {
            return toState(splitPane.addFirstChild(newControl));
        }
        return toState(splitPane.addSecondChild(newControl));
    }

    /**
     * A new split pane gets the standard splitter settings (see GuiSplitPane.setDefaultLayout).
     */
    @Override
    public void initNewControl(de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner designer,
                               AbstractGuiControl target, AbstractGuiControl newControl) {
        ((GuiSplitPane)newControl).setDefaultLayout();
    }
}
