package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.snapshots.ControlSnapshot;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Undo/redo states of the forms of the current file. The states lie in a list with a position
 * pointing at the state that is shown; a new state drops every state after the position (nothing
 * left to redo).
 */
public class UndoHistory {

    private List<ControlSnapshot> states;
    private int position;
    /**
     * The live form list whose changes are recorded; a loaded undo/redo state becomes the new live
     * list.
     */
    private List<AbstractGuiControl> components;
    private File currentFile;

    public UndoHistory() {
        states = new ArrayList<ControlSnapshot>();
        // -1 means there is no state yet. isAtStart is then true, and applyColors does nothing
        // until reset or addState adds a state.
        position = -1;
        components = new ArrayList<AbstractGuiControl>();
    }

    /**
     * Starts a new history whose first state is the given form list, e.g. after a file was
     * loaded.
     */
    public void reset(List<AbstractGuiControl> componentList) {
        states.clear();
        components = componentList;
        // The first state carries no colour marks. Its file is the one of the last addState, which
        // is null if addState was never called.
        states.add(ControlSnapshot.create(currentFile, components, new HashMap<AbstractGuiControl, Color>()));
        position = 0;
    }

    /**
     * Records the current state of the forms after a change.
     */
    public void addState(File file, Map<AbstractGuiControl, Color> childColors) {
        currentFile = file;
        // Drops the redo branch. Example: with states A, B, C and position 0, B and C are removed,
        // and the new state is appended at index 1.
        while (states.size() > position + 1) {
            states.remove(states.size() - 1);
        }
        states.add(ControlSnapshot.create(file, components, childColors));
        position = states.size() - 1;
    }

    /**
     * @return eine Kopie des vorherigen Stands, die als neue Oberfläche geladen wird, oder null, wenn es keinen gibt
     */
    public ControlSnapshot undo() {
        if (isAtStart()) {
            return null;
        }
        // The position moves before the lookup, so afterwards it points at the state now shown.
        position--;
        return loadState(states.get(position));
    }

    /**
     * @return eine Kopie des nächsten Stands oder null, wenn es keinen gibt
     */
    public ControlSnapshot redo() {
        if (isAtEnd()) {
            return null;
        }
        position++;
        return loadState(states.get(position));
    }

    public boolean isAtStart() {
        return position <= 0;
    }

    public boolean isAtEnd() {
        return position >= states.size() - 1;
    }

    /**
     * Replaces the colour marks of the shown state with the marks of nmap, carried over by control
     * name from the controls under componentView.
     */
    public void applyColors(List<AbstractGuiControl> componentView, Map<AbstractGuiControl, Color> nmap) {
        // Covers the empty history (position -1) and a position left outside the list.
        if ((position < 0) || (position >= states.size())) {
            return;
        }
        ControlSnapshot shown = states.get(position);
        Map<AbstractGuiControl, Color> colors = ControlSnapshot.remapColors(componentView, nmap,
                                                                           shown.getControlTree().getControls());
        shown.getColors().clear();
        shown.getColors().putAll(colors);
    }

    private ControlSnapshot loadState(ControlSnapshot state) {
        // The copy is loaded as the live design, so the stored state stays untouched and the copy's
        // forms are the list whose changes are recorded from now on.
        ControlSnapshot copy = state.copy();
        components = copy.getControlTree().getForms();
        return copy;
    }
}
