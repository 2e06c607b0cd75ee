/*
 * Keeps the designer's data for one GUI control (its name, the tree node that shows it and its
 * property store) in the control's attached object. The static helpers read that data back from
 * any control and return null, or an empty name, when nothing is attached. setControlName makes
 * the requested name unique through IdRegistry, registers it and then either creates the metadata
 * or renames the existing one. Renaming calls refreshLabel on the linked tree node, so the
 * component tree follows name changes.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.IdRegistry;

public class ControlMetadata {
    protected String name;
    protected ControlTreeNode treeNode;
    protected ControlPropertyStore properties;

    /**
     * The property store is always created; with a null compositeParent it has no control, so its
     * applyProperties does nothing.
     */
    public ControlMetadata(String name, AbstractGuiControl compositeParent) {
        this.name = name;
        properties = new ControlPropertyStore(compositeParent);
    }

    /**
     * Only the name is carried over. The tree node stays unset, and with a null compositeParent
     * the property store stays null.
     */
    public ControlMetadata(ControlMetadata old, AbstractGuiControl compositeParent) {
        this.name = old.getName();
        if (compositeParent != null) {
            properties = new ControlPropertyStore(compositeParent);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Metadata without a node, for example right after setControlName creates it, is renamed
        // without any tree update.
        if (treeNode != null) {
            treeNode.refreshLabel();
        }
    }

    public void setTreeNode(ControlTreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public ControlTreeNode getTreeNode() {
        return treeNode;
    }

    /**
     * The new id is registered before the old name is unregistered. An already named control is
     * renamed in place, which also refreshes its tree label. A control without metadata gets new
     * metadata whose property store targets that control.
     */
    public static void setControlName(AbstractGuiControl control, String nameRaw) {
        String name = IdRegistry.getInstance().makeUniqueId(nameRaw);
        IdRegistry.getInstance().registerId(name);
        // The attached object must be a ControlMetadata or null; anything else throws
        // ClassCastException here.
        ControlMetadata metadata = (ControlMetadata) control.getAttachedObject();
        if (metadata == null) {
            metadata = new ControlMetadata(name, control);
            control.setAttachedObject(metadata);
        } else {
            IdRegistry.getInstance().unregisterId(metadata.getName());
            metadata.setName(name);
        }
    }

    public ControlPropertyStore getProperties() {
        return properties;
    }

    public static ControlTreeNode getTreeNodeOf(AbstractGuiControl control) {
        if (control.getAttachedObject() != null) {
            return ((ControlMetadata) control.getAttachedObject()).getTreeNode();
        } else {
            return null;
        }
    }

    /**
     * Unnamed controls yield an empty string rather than null, so callers can use the result as a
     * map key or label text directly.
     */
    public static String getNameOf(AbstractGuiControl control) {
        if (control.getAttachedObject() != null) {
            return ((ControlMetadata) control.getAttachedObject()).getName();
        } else {
            return "";
        }
    }

    public static ControlPropertyStore getPropertiesOf(AbstractGuiControl control) {
        if (control.getAttachedObject() != null) {
            return ((ControlMetadata) control.getAttachedObject()).getProperties();
        } else {
            return null;
        }
    }


}
