package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.snapshots;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlPropertyStore;
import de.cyvelix.framework.utils.ControlVisitor;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One undo step of the designer: a copy of the forms of a file, the child colour marks of the
 * layout manager and the saved designer property values, keyed by control name. The copies are
 * detached from the live forms, so later edits do not change the snapshot.
 */
public class ControlSnapshot {

    /**
     * The copied forms of a snapshot; the forms are also the roots from which all its controls are
     * reached.
     */
    public static class ControlTree {
        private List<AbstractGuiControl> forms;

        public ControlTree(List<AbstractGuiControl> forms) {
            this.forms = forms;
        }

        public List<AbstractGuiControl> getForms() {
            return forms;
        }

        /**
         * Roots for walking every control of the snapshot (see FrameworkUtils.walkComponentTree).
         */
        public List<AbstractGuiControl> getControls() {
            return forms;
        }
    }

    private File file;
    private ControlTree controlTree;
    private Map<AbstractGuiControl, Color> colors;
    /**
     * A raw map as ControlPropertyStore.collectPropertiesAll returns it; its key and value types
     * are not fixed here.
     */
    private Map propertyMaps;

    private ControlSnapshot(File file, ControlTree controlTree, Map<AbstractGuiControl, Color> colors, Map propertyMaps) {
        this.file = file;
        this.controlTree = controlTree;
        this.colors = colors;
        this.propertyMaps = propertyMaps;
    }

    /**
     * Takes a snapshot of the live forms. The colour marks are carried over to the copies by
     * control name.
     */
    public static ControlSnapshot create(File file, List<AbstractGuiControl> forms, Map<AbstractGuiControl, Color> colors) {
        List<AbstractGuiControl> copies = copyForms(forms);
        // The marks are keyed by the live controls, so they are looked up on the live forms and
        // attached to the copies by name.
        Map<AbstractGuiControl, Color> copiedColors = remapColors(forms, colors, copies);
        return new ControlSnapshot(file, new ControlTree(copies), copiedColors,
                                   ControlPropertyStore.collectPropertiesAll(forms));
    }

    /**
     * A fresh copy of this snapshot, for handing it out to be loaded as the live design while this
     * one stays unchanged in the history. The property maps are only read when loading, so they
     * are shared.
     */
    public ControlSnapshot copy() {
        List<AbstractGuiControl> copies = copyForms(controlTree.getForms());
        // The colours are remapped onto the new copies into a new map. Clearing or filling either
        // snapshot's colour map does not reach the other.
        return new ControlSnapshot(file, new ControlTree(copies), remapColors(controlTree.getForms(), colors, copies),
                                   propertyMaps);
    }

    public File getFile() {
        return file;
    }

    public ControlTree getControlTree() {
        return controlTree;
    }

    public Map<AbstractGuiControl, Color> getColors() {
        return colors;
    }

    /**
     * Saved designer property values per control name, as ControlPropertyStore.collectPropertiesAll
     * returns them.
     */
    public Map getPropertyMaps() {
        return propertyMaps;
    }

    private static List<AbstractGuiControl> copyForms(List<AbstractGuiControl> forms) {
        List<AbstractGuiControl> copies = new ArrayList<AbstractGuiControl>();
        for (AbstractGuiControl form : forms) {
            copies.add(copyTree(form));
        }
        return copies;
    }

    /**
     * Copies the control and its children; every copy gets its own ControlMetadata with the name
     * of the source, so the snapshot can be matched by name.
     */
    private static AbstractGuiControl copyTree(AbstractGuiControl control) {
        AbstractGuiControl copy = control.createCopy(false);
        if (control.getAttachedObject() instanceof ControlMetadata) {
            // The new ControlMetadata is bound to the copy, so the copy's metadata does not refer
            // to the source control.
            copy.setAttachedObject(new ControlMetadata((ControlMetadata)control.getAttachedObject(), copy));
        }
        if (!control.isComposite()) {
            for (AbstractGuiControl child : control.getCompositeChildren()) {
                copy.addChild2(copyTree(child));
            }
        }
        return copy;
    }

    /**
     * Moves colour marks from the controls under sourceRoots to the controls under targetRoots that
     * carry the same name. Marks of controls without a name, or without a namesake, are dropped.
     */
    public static Map<AbstractGuiControl, Color> remapColors(List<AbstractGuiControl> sourceRoots,
                                                            final Map<AbstractGuiControl, Color> colors,
                                                            List<AbstractGuiControl> targetRoots) {
        // Keyed by name: of several source controls with the same name, the one visited last gives
        // the colour, and every target namesake receives it.
        final Map<String, Color> colorsByName = new HashMap<String, Color>();
        // With null colors the target walk finds no names, and the result is an empty map.
        if (colors != null) {
            FrameworkUtils.walkComponentTree(sourceRoots, new ControlVisitor() {
                @Override
                public void visit(AbstractGuiControl child) {
                    String name = ControlMetadata.getNameOf(child);
                    if ((name != null) && colors.containsKey(child)) {
                        colorsByName.put(name, colors.get(child));
                    }
                }
            });
        }
        final Map<AbstractGuiControl, Color> result = new HashMap<AbstractGuiControl, Color>();
        FrameworkUtils.walkComponentTree(targetRoots, new ControlVisitor() {
            @Override
            public void visit(AbstractGuiControl child) {
                String name = ControlMetadata.getNameOf(child);
                if ((name != null) && colorsByName.containsKey(name)) {
                    result.put(child, colorsByName.get(name));
                }
            }
        });
        return result;
    }
}
