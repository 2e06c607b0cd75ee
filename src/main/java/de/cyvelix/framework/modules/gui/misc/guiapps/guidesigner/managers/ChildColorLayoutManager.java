/*
 * Applies the layout chosen in a combo box to the selected container and marks, in the component
 * tree, children that got no stored constraints for it. A marked child's tree label is recoloured
 * and its original colour is kept in childColors until a later step restores it. layoutCache maps
 * a layout name to an entry holding one Layout instance and per-child constraints keyed by unique
 * id. resetLayout seeds that cache from the current control, so switching back to the original
 * layout restores the children's earlier constraints. Whenever the combo is set from code, its
 * events are switched off so the change handler does not fire again.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialog;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.FlowConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlTreeNode;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.dialogs.EventBindings;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.ComponentTreeEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor.LayoutEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor.NewComponentDialog;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildColorLayoutManager {
    // Ursprüngliche Vordergrundfarben der markierten Kinder
    private Map<AbstractGuiControl, Color> childColors;
    /**
     * Only resetLayout stores child constraints here; entries created in applyLayout for other
     * layouts hold just the layout instance.
     */
    private Map<String, EventBindings> layoutCache;
    private GuiComboBox layoutComboBox;
    private GuiDesigner guiEditor;

    public ChildColorLayoutManager(GuiDesigner guiEditor, GuiComboBox layoutComboBox) {
        childColors = new HashMap<AbstractGuiControl, Color>();
        layoutCache = new HashMap<String, EventBindings>();
        this.guiEditor = guiEditor;
        this.layoutComboBox = layoutComboBox;
        // Combo changes are ignored while no control is selected in the component tree.
        layoutComboBox.addEventListener(new BaseEventListener("onChangeEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                AbstractGuiControl control = ChildColorLayoutManager.this.guiEditor.getComponentTreeEditor().getSelectedControl();
                if (control == null) {
                    return;
                }
                onLayoutChanged(control, event);
            }
        }
        );
    }

    public void clear() {
        childColors.clear();
    }

    public boolean hasChildColor(AbstractGuiControl control) {
        return childColors.containsKey(control);
    }

    /**
     * Sets the cached layout instance for the combo's choice on the container. If the container
     * keeps its old layout, the combo is reverted instead. Each child then gets its cached
     * constraints, if any, or fresh defaults. Conflicting children are marked, the design is
     * revalidated, and the same layout is applied to the container findContainer reports when that
     * differs.
     */
    private void applyLayout(AbstractGuiControl container) {
        String selectedLayoutName = layoutComboBox.translate2(layoutComboBox.getSelectedText());
        EventBindings cacheEntry = layoutCache.get(selectedLayoutName);
        if (cacheEntry == null) {
            Layout newLayout = Layout.create(selectedLayoutName);
            cacheEntry = new EventBindings(newLayout);
            layoutCache.put(selectedLayoutName, cacheEntry);
        }
        Layout newLayout = cacheEntry.getRootControl();
        container.setLayout(newLayout);
        if (container.getLayout() == newLayout) {
            guiEditor.getLayoutEditor().applyLayout(newLayout);

            for (AbstractGuiControl child : container.getCompositeChildren()) {
                // A child with constraints stored for this layout gets them back and loses any
                // mark.
                Constraints constraint = cacheEntry.getEventHandler(child.getUniqueId());
                if (constraint != null) {
                    restoreChildColor(child);
                } else {
                    constraint = createLayoutManager(selectedLayoutName);

                    // restore the minimal sizes for absolute constraint
                    if (selectedLayoutName.equals("absolute")) {
                        AbsoluteConstraints absoluteConstraint = (AbsoluteConstraints)constraint;
                        if (child.getMinimumWidth() > absoluteConstraint.getWidth()) {
                            absoluteConstraint.setWidth(child.getMinimumWidth());
                        }
                        if (child.getMinimumHeight() > absoluteConstraint.getHeight()) {
                            absoluteConstraint.setHeight(child.getMinimumHeight());
                        }
                    }

                    // Kinder ohne gespeicherte Constraints farblich markieren
                    if (selectedLayoutName.equals("flow") || (container.getCompositeChildren().size() <= 1)) {
                        restoreChildColor(child);
                    } else {
                        GuiLabel designerLabel = ControlMetadata.getTreeNodeOf(child).getLabel();
                        childColors.put(child, designerLabel.getForegroundColor());
                        designerLabel.setForegroundColor(ComponentTreeEditor.MARKED_CHILD_COLOR);
                    }
                }
                child.setConstraints(constraint);
            }

            cleanupLayoutConstraints(container);
            //Komponente neu layouten
            container.revalidate();
            // For the open window, findContainer returns its content container, which gets the same
            // layout. Only the call where findContainer returns the control itself marks the design
            // modified.
            AbstractGuiControl parent = guiEditor.getControlSelector().findContainer(container);
            if (container != parent) {
                applyLayout(parent);
            } else {
                guiEditor.setModified(true);
            }
        } else {
            revertLayoutCombo(container);
        }
        guiEditor.getComponentTreeEditor().repaint();
    } // applyLayout

    /**
     * Maps a layout name to fresh default constraints; any other name yields null, which
     * applyLayout then sets as the child's constraints.
     */
    public static Constraints createLayoutManager(String layoutName) {
        if (layoutName.equals("border")) {
            return new BorderConstraints();
        } else if (layoutName.equals("flow")) {
            return new FlowConstraints();
        } else if (layoutName.equals("gridbag")) {
            return new GridBagConstraintsData();
        } else if (layoutName.equals("absolute")) {
            return new AbsoluteConstraints();
        }
        return null;
    }

    /**
     * Only a switch to border with more than five children needs confirmation; declining puts the
     * combo back to the control's current layout type.
     */
    public void onLayoutChanged(AbstractGuiControl control, ControlEvent event) {
        boolean applyLayout = true;
        String selectedItem = layoutComboBox.translate2(layoutComboBox.getSelectedText());
        String warningMsg = null;
        if (selectedItem.equals("border") && (control.getCompositeChildren().size() > 5)) {
            Translator translator = guiEditor.getTranslator();
            warningMsg = translator.translate("!!Dieses Control hat mehr als 5 Kinder.") + "\n"
                    + translator.translate("!!Diese k\u00f6nnen in einem Border-Layout nicht dargestellt werden.")
                    + "\n"
                    + translator.translate("!!Sind Sie sicher, dass Sie f\u00fcr dieses Control ein Border-Layout setzen m\u00f6chten?");
        }
        if (warningMsg != null) {
            applyLayout = ModalResult.YES == MessageDialog.showYesNo(warningMsg);
        }
        if (applyLayout) {
            applyLayout(control);
        } else {
            revertLayoutCombo(control);
        }
    }

    /**
     * Events are off so setting the text does not re-enter onLayoutChanged; finally turns them
     * back on even if setting fails.
     */
    private void revertLayoutCombo(AbstractGuiControl control) {
        try {
            layoutComboBox.deactivateEvents();
            layoutComboBox.setSelectedText(control.getLayout().getType());
        } finally {
            layoutComboBox.activateEvents();
        }
    }

    /**
     * No-op for a child that is not marked; otherwise its original colour comes back and the entry
     * is dropped.
     */
    private void restoreChildColor(AbstractGuiControl control) {
        if (childColors.containsKey(control)) {
            ControlTreeNode treeNode = ControlMetadata.getTreeNodeOf(control);
            treeNode.getLabel().setForegroundColor(childColors.get(control));
            childColors.remove(control);
        }
    }

    /**
     * Collects the marked children of container and unmarks the last one once its clash is gone;
     * two or more marked children stay marked. For border, the clash is gone when no unmarked
     * child uses the same position: with north and center taken, a marked child at south is
     * unmarked. For gridbag, checkPositionConflict returning null means no clash. The casts expect
     * every child to carry constraints of the container's layout type.
     */
    public void cleanupLayoutConstraints(AbstractGuiControl container) {
        List<AbstractGuiControl> childColorChildren = new ArrayList<AbstractGuiControl>();
        for (AbstractGuiControl child : childColors.keySet()) {
            if (child.getParent().equals(container)) {
                childColorChildren.add(child);
            }
        }

        // wenn nur ein markiertes Kind bleibt, wird seine Markierung entfernt, sofern es keinen Konflikt mehr gibt
        if (childColorChildren.size() == 1) {
            if (container.getLayout().getType().equals("border")) {
                List<String> positions = new ArrayList<String>();
                for (AbstractGuiControl child : container.getCompositeChildren()) {
                    BorderConstraints constraint = (BorderConstraints)child.getEffectiveConstraints();
                    if (!childColorChildren.contains(child)) {
                        positions.add(constraint.getPosition());
                    }
                }
                AbstractGuiControl control = childColorChildren.get(0);
                if (!positions.contains(((BorderConstraints)control.getEffectiveConstraints()).getPosition())) {
                    restoreChildColor(control);
                }
            } else if (container.getLayout().getType().equals("gridbag")) {
                AbstractGuiControl control = childColorChildren.get(0);
                if (LayoutGridBag.checkPositionConflict(container.getCompositeChildren(), (GridBagConstraintsData)control.getEffectiveConstraints(), control) == null) {
                    restoreChildColor(control);
                }
            }
        }
    }

    /**
     * Editor for a child's constraints, placed in the center of its panel. It writes
     * its values back only when they are valid and differ from the current ones, then unmarks the
     * child if a conflict was resolved.
     */
    public LayoutEditor createConstraintsEditor(final AbstractGuiControl control) {
        // Neuen Layout-Editor erzeugen
        final LayoutEditor editor = NewComponentDialog.createLayout(control.getParent().getLayout(), control.getParent(), control);

        editor.setConstraints(new BorderConstraints("center"));

        editor.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Writes back only valid, changed values, so an unchanged edit neither revalidates
                // nor marks the design modified.
                if (editor.getValidationErrors().isEmpty() && !control.getEffectiveConstraints().equals(editor.getBounds())) {
                    control.setConstraints(editor.getBounds());
                    if (hasChildColor(control)) {
                        restoreChildColor(control);
                        cleanupLayoutConstraints(control.getParent());
                    }
                    control.getParent().revalidate();
                    guiEditor.setModified(true);
                }
            }
        });
        return editor;
    }

    public boolean isChildColorsEmpty() {
        return childColors.isEmpty();
    }

    /**
     * Keeps the given map itself, so later marks and restores change the caller's map.
     */
    public void setChildColors(Map<AbstractGuiControl, Color> childColors) {
        this.childColors = childColors;
    }

    public Map<AbstractGuiControl, Color> getChildColors() {
        // Read-only view that still reflects later changes to the map.
        return Collections.unmodifiableMap(childColors);
    }

    public void removeChildColor(AbstractGuiControl control) {
        childColors.remove(control);
    }

    /**
     * Drops every cached layout and seeds one entry for the control's current layout, or for a new
     * flow layout when it has none, with the effective constraints of its children. The control
     * itself is not changed; the combo is set silently and the layout editor is updated.
     */
    public void resetLayout(AbstractGuiControl control) {
        layoutCache.clear();

        Layout layout = control.getLayout();
        if (layout == null) {
            layout = new LayoutFlow();
        }
        EventBindings cacheEntry = new EventBindings(layout);
        for (AbstractGuiControl child : guiEditor.getControlSelector().getChildrenOf(control)) {
            cacheEntry.addEventHandler(child.getUniqueId(), child.getEffectiveConstraints());
        }
        layoutCache.put(layout.getType(), cacheEntry);

        try {
            layoutComboBox.deactivateEvents();
            layoutComboBox.setSelectedText(layout.getType());
        } finally {
            layoutComboBox.activateEvents();
        }
        guiEditor.getLayoutEditor().applyLayout(layout);
    }
}
