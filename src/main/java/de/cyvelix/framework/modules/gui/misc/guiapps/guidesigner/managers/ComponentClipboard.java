/*
 * Keeps one UndoHistory behind a lazily created singleton and forwards every call to it unchanged.
 * Undo, redo, position checks, color application and clipboard resets therefore all act on the
 * same history, wherever in the designer they are called from.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.snapshots.ControlSnapshot;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.Map;

public class ComponentClipboard {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ComponentClipboard instance;

    /**
     * Built once in the private constructor and never replaced, so all callers share its state.
     */
    private UndoHistory coordinator;

    private ComponentClipboard() {
        coordinator = new UndoHistory();
    }

    public static ComponentClipboard getInstance() {
        if (instance == null) {
            instance = new ComponentClipboard();
        }
        return instance;
    }

    /**
     * Hands the list to the history's reset; FileManager.setClipboardComponents passes the live
     * component list of its current file here.
     */
    public void setClipboard(List<AbstractGuiControl> componentList) {
        coordinator.reset(componentList);
    }

    /**
     * Records the current state of the forms of the given file as a new undo step.
     */
    public void addState(File file, Map<AbstractGuiControl, Color> childColors) {
        coordinator.addState(file, childColors);
    }

    public ControlSnapshot undo() {
        return coordinator.undo();
    }

    public ControlSnapshot redo() {
        return coordinator.redo();
    }

    public boolean isAtStart() {
        return coordinator.isAtStart();
    }

    public boolean isAtEnd() {
        return coordinator.isAtEnd();
    }

    /**
     * Passes the list and color map straight through; nothing is copied or checked at this level.
     */
    public void applyColors(List<AbstractGuiControl> componentView, Map<AbstractGuiControl, Color> nmap) {
        coordinator.applyColors(componentView, nmap);
    }
}
