/*
 * Asks for the id of a new component, suggesting one from IdRegistry. On a non-null answer it
 * creates a GuiWindow when createWindow is true, otherwise a GuiPanel. It then attaches
 * ControlMetadata with that id and hands the component to the designer's component tree editor.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.dialogs;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.input.ValueValidator;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.IdRegistry;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Dieser Dialog lässt die Id einer neuen Komponente abfragen.
 */
public class NewComponentDialog {

    private Translator translator;
    private GuiWindow window;
    private GuiDesigner designer;
    private boolean createWindow;

    public NewComponentDialog(Translator translator, GuiWindow window, GuiDesigner designer, boolean createWindow) {
        this.translator = translator;
        this.window = window;
        this.designer = designer;
        this.createWindow = createWindow;
    }

    public void show() {
        // The validator rejects an empty id and any id IdRegistry already reports as used, and it
        // returns an empty string when both checks pass.
        ValueValidator idValidator = new ValueValidator() {
            @Override
            public String validate(String s) {
                if (s.equals("")) {
                    return "!!Bitte Id eingeben.";
                }
                if (IdRegistry.getInstance().isIdUsed(s)) {
                    return "!!Diese Id wird bereits verwendet.";
                }
                return "";
            }
        };
        // The suggested default is generated for the class that will be created, so it matches the
        // createWindow choice, and a null result creates nothing.
        String newId = InputDialog.promptInput("", "!!Id der neuen Komponente",
                                               IdRegistry.getInstance().generateId(createWindow ? GuiWindow.class : GuiPanel.class), false, idValidator);
        if (newId != null) {
            createComponent(newId);
        }
    }

    private void createComponent(String newId) {
        AbstractGuiControl comp = createWindow ? new GuiWindow() : new GuiPanel();
        // The metadata holds both the id and the control and is attached before the component goes
        // to the tree editor.
        comp.setAttachedObject(new ControlMetadata(newId, comp));

        designer.getComponentTreeEditor().addComponent(comp, newId);
    }
}
