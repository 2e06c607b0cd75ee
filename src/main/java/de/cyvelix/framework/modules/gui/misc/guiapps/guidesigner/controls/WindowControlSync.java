package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.FileLoadException;
import de.cyvelix.framework.modules.gui.files.GuiFileHelper;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Der {@link WindowControlSync} ermöglicht das Bearbeiten eines {@link de.cyvelix.framework.modules.gui.controls.GuiWindow} im {@link GuiDesigner}.
 * Der Inhalt des Windows wird im ContentPanel des Designers dargestellt. Beim Speichern werden die Kind-Elemente
 * wieder in das Window verschoben, sodass das File inkl. des Windows gespeichert wird.
 */
public class WindowControlSync {

    /**
     * While a window is open, current is its content container shown in the designer; otherwise it
     * is the top-level control itself.
     */
    private AbstractGuiControl current;
    private GuiWindow window;
    private GuiDesigner designer;

    /**
     * Set while children move between window and container so listeners can ignore those
     * structural changes.
     */
    protected boolean synchronizing;

    public WindowControlSync(GuiDesigner designer) {
        this.designer = designer;
    }

    /**
     * Walks a freshly loaded tree. A window is replaced by its content container under the content
     * panel, and later children of the window are redirected into that container.
     */
    public void syncControl(AbstractGuiControl parent, AbstractGuiControl c) {
        if (parent == designer.getContentPanel()) {
            this.current = c;
            this.window = null;
        } else if (parent == window) {
            this.current.addChild2(c);
        }
        // The container is registered with the property editor and added to the parent, so the
        // window itself is never shown directly.
        if (c.isType("window")) {
            this.window = (GuiWindow) c;
            this.current = window.createPanel();
            designer.getComponentTreeEditor().registerControl(this.current);
            parent.addChild2(current);
        } else if (c.getParent() == null) {
            parent.addChild2(c);
        }
        if (!c.isRenderable()) {
            // Iterates a copy because addChild2 during recursion can change the child list.
            for (AbstractGuiControl child : new ArrayList<>(c.getCompositeChildren())) {
                syncControl(c, child);
            }
        }
    }

    /**
     * Asking for the window's children yields the container's children, because that is where they
     * live while editing.
     */
    public List<AbstractGuiControl> getChildrenOf(AbstractGuiControl control) {
        if (control == window) {
            return current.getCompositeChildren();
        } else {
            return control.getCompositeChildren();
        }
    }

    /**
     * Verschiebt alle Kind-Elemente der momentanen {@link AbstractGuiControl} in das gerade offene {@link de.cyvelix.framework.modules.gui.controls.GuiWindow}
     */
    public void moveChildrenToWindow() {
        synchronizing = true;
        try {
            if (window != null) {
                // Copy first: removing children while iterating the live list would skip entries.
                List<AbstractGuiControl> children = new ArrayList<AbstractGuiControl>(current.getChildren());
                for (AbstractGuiControl child : children.toArray(new AbstractGuiControl[children.size()])) {
                    current.removeChild2(child);
                    window.addChild2(child);
                }
            }
        } catch (Exception e) {
            Logger2.getInstance().logException(e);
        }
        // Not in a finally block; this line still runs because every Exception is caught above,
        // but an Error would leave the flag set.
        synchronizing = false;
    }

    /**
     * Verschiebt alle Kind-Elemente vom {@link de.cyvelix.framework.modules.gui.controls.GuiWindow} in die momentane {@link AbstractGuiControl}
     */
    public void moveChildrenFromWindow() {
        synchronizing = true;
        try {
            if (window != null) {
                List<AbstractGuiControl> children = new ArrayList<AbstractGuiControl>(window.getChildren());
                // Moves children back into the editable container after saving; events are muted
                // so the move does not trigger designer reactions.
                for (AbstractGuiControl child : children.toArray(new AbstractGuiControl[children.size()])) {
                    // Events des Kind-Elements während des Umhängens deaktivieren
                    child.deactivateEvents();
                    window.removeChild2(child);
                    current.addChild2(child);
                    child.activateEvents();
                }
            }
        } catch (Exception e) {
            Logger2.getInstance().logException(e);
        }
        synchronizing = false;
    }

    public boolean isSynchronizing() {
        return synchronizing;
    }

    /**
     * Starts a phase of programmatic changes (reload, undo snapshot) that must not count as user
     * edits; GuiDesigner.setModified ignores calls while it lasts.
     */
    public void beginSync() {
        synchronizing = true;
    }

    public void endSync() {
        synchronizing = false;
    }

    /**
     * The container a new or moved control goes into: the control itself if it holds children,
     * else its nearest enclosing container. A window stands for its content container. null (no
     * target) stays null.
     */
    public AbstractGuiControl findContainer(AbstractGuiControl control) {
        AbstractGuiControl result = resolveControl(control);
        while ((result != null) && !result.isNotRenderable()) {
            result = result.getParent();
        }
        return result;
    }

    /**
     * Setzt die Synchronisierung zurück.
     */
    public void reset() {
        current = null;
        window = null;
    }

    /**
     * Children must be in the window before writing so the file contains the window with its
     * content, then they return to the container. A write failure is only logged and the move back
     * still happens.
     */
    public void saveToFile(ControlXmlWriter writer, File file) {
        moveChildrenToWindow();
        try {
            designer.getFileManager().applyToComponents(writer);
            GuiFileHelper.convertGuiFiles(file);
        } catch (FileLoadException e) {
            Logger2.getInstance().logException(e);
        }
        moveChildrenFromWindow();
    }

    /**
     * Maps the window to the container that is actually shown; every other control passes through
     * unchanged.
     */
    public AbstractGuiControl resolveControl(AbstractGuiControl control) {
        if (window != null && control == window) {
            return current;
        }
        return control;
    }

}
