/*
 * An ArrayList of SubstitutionEntry that also carries GUI bounds and its own dirty flag. reset
 * clears this flag and, through each entry's reset, the flags of every nested list below.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.framework.modules.gui.controls.misc.Bounds;

import java.util.ArrayList;

/**
 * Hilfsklasse - Container, um das Mitführen mehrerer informationen zusammenzufassen
 */
public class SubstitutionList extends ArrayList<SubstitutionEntry> {
    private Bounds guiContext = new Bounds();
    protected boolean dirty = false;

    /**
     * Liefert den GUI-Kontext dieses Containers.
     */
    public Bounds getGuiContext() {
        return guiContext;
    }

    public void setGuiContext(Bounds guiContext) {
        this.guiContext = guiContext;
    }

    /**
     * Recurses as deep as entries hold lists of further entries.
     */
    public void reset() {
        setDirty(false);
        for (SubstitutionEntry entry : this) {
            entry.setDirty(false);
            entry.reset();
        }
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
