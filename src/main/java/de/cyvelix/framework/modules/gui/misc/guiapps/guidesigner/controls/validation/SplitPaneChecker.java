/*
 * Add rule for GuiSplitPane that asks whether the new child goes into the first or the second
 * slot. When no name is set, it also asks for an id, which IdRegistry validates. The choice is
 * stored on the parent under the property key AddChecker_splitPaneIsFirst, and the control already
 * in that slot, if any, becomes the replace target. validateChild must run before getReplaceTarget
 * and getChildId, since both only return what that call stored.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.dialogs.action.ActionDialog;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.input.ValueValidator;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.IdRegistry;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;

import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.INVALID;
import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID;
import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID_REPLACE_DELETE;

public class SplitPaneChecker extends AddChecker {
    /**
     * Control in the chosen slot, or null if that slot is empty or validation was cancelled.
     */
    private AbstractGuiControl replaceTarget;
    /**
     * Id entered in the prompt; set only on the path where name is null.
     */
    private String childId = null;

    @Override
    public Class<? extends AbstractGuiControl> getControlClass() {
        return GuiSplitPane.class;
    }

    @Override
    public AddValidState validateParent(AbstractGuiControl parent, AbstractGuiControl child) {
        return VALID;
    }

    @Override
    public AddValidState validateChild(AbstractGuiControl parent, AbstractGuiControl child) {
        boolean firstChild;
        // Both fields are cleared first so that a cancelled call does not return values left from
        // an earlier one.
        childId = null;
        replaceTarget = null;
        if (name == null) {
            String optFirst = "!!Erstes";  //String ist extra ohne "Übersetzung" vor dem Vergleich
            String optSecond = "!!Zweites";
            String[] options = InputDialog.promptInputWithKey(
                    "!!Soll diese Komponente als erstes (linkes/oberes) oder als zweites (rechtes/unteres) Kind eingehängt werden?",
                    "!!Id der neuen Komponente", componentId, new ValueValidator() {
                        @Override
                        public String validate(String s) {
                            return IdRegistry.getInstance().validateId(s);
                        }
                    }, optFirst, optSecond);
            // A null result means the prompt was aborted, so the add is refused.
            if (options == null) {
                return INVALID;
            }
            // options[0] holds the chosen button text and options[1] the entered id, which is kept
            // below.
            firstChild = options[0].equals(optFirst);
            // Stored as "true" or "false" on the parent through ControlPropertyStore, under the
            // same key on both paths.
            ControlPropertyStore.put(parent, "AddChecker_splitPaneIsFirst", Boolean.toString(firstChild));
            childId = options[1];
        }
        else {
            // With a name already set no id is needed, so only the slot is asked, plus a cancel
            // choice.
            String option = ActionDialog.askChoice(null, "!!Soll diese Komponente als erstes (linkes/oberes) oder als zweites (rechtes/unteres) Kind eingehängt werden?", new String[]{
                    "!!Erstes", "!!Zweites", "!!Abbrechen"
            });
            if (option.equals("!!Abbrechen")) {
                return INVALID;
            }
            firstChild = option.equals("!!Erstes");
            ControlPropertyStore.put(parent, "AddChecker_splitPaneIsFirst", Boolean.toString(firstChild));
        }
        // The first slot maps to index 0 and the second to index 1. For example, with one existing
        // child, choosing the second slot finds count 1, which is not above 1, so no target is
        // set; choosing the first targets index 0.
        int count = parent.getCompositeChildren().size();
        if (firstChild && (count > 0)) {
            replaceTarget = parent.getCompositeChildren().get(0);
        }
        if (!firstChild && (count > 1)) {
            replaceTarget = parent.getCompositeChildren().get(1);
        }
        // Returned on every non-cancelled path, even when replaceTarget stayed null because the
        // slot was free.
        return VALID_REPLACE_DELETE;
    }

    @Override
    public AbstractGuiControl getReplaceTarget() {
        return replaceTarget;
    }

    @Override
    public String getChildId() {
        return childId;
    }

}
