/*
 * Saves the current design file when its action fires. If components remain, the control selector
 * writes them through a ControlXmlWriter. If none remain, the design file is deleted; when a
 * matching Java file exists, the writer is first applied to the empty component set and
 * convertGuiFiles is called.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions;

import de.cyvelix.framework.modules.gui.controls.GuiAction;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.FileLoadException;
import de.cyvelix.framework.modules.gui.files.GuiFileHelper;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.io.File;

public class SaveAction extends GuiAction {

    protected GuiDesigner designer;

    public SaveAction(GuiDesigner designer) {
        super(null);
        this.designer = designer;
        eventHandler = new BaseEventListener("") {
            @Override
            public void handleEvent(ControlEvent event) {
                save();
            }
        };
    }

    public void save() {
        try {
            File designFile = designer.getFileManager().getCurrentFile();
            ControlXmlWriter writer = new ControlXmlWriter(designFile);
            if (designer.getFileManager().getComponentCount() == 0) {
                // Es ist kein Root-Knoten mehr im Design? -> Oje, alles löschen
                if (GuiFileHelper.getJavaFile(designFile).exists()) {
                    designer.getFileManager().applyToComponents(writer);
                    GuiFileHelper.convertGuiFiles(designFile);
                }
                designFile.delete();
            } else {
                designer.getControlSelector().saveToFile(writer, designFile);
            }
            // The modified flag and selection state are reset only after a completed write or
            // delete. A FileLoadException skips both and is only logged, so the design stays
            // marked modified.
            designer.setModified(false);
            designer.clearSelectionState();
        } catch (FileLoadException ex) {
            Logger2.getInstance().logException(ex);
        }
    }

}
