package de.cyvelix.apps.etk.base.viewermain.forms;

import de.cyvelix.framework.modules.gui.controls.viewer.navigation.ViewerNode;
import de.cyvelix.util.StringUtil;

/**
 * Verlaufsknoten für ein Formular im ETK-Viewer.
 * Dieser enthält den Namen des Formulars und einen eingebetteten Viewer-Knoten.
 */
class FormViewerNode extends ViewerNode {

    private String formName;
    private ViewerNode nestedViewer;

    /**
     * A nested viewer that is set must be valid too; without one only the base check counts.
     */
    @Override
    public boolean isValid() {
        if (nestedViewer != null) {
            if (!nestedViewer.isValid()) {
                return false;
            }
        }
        return super.isValid();
    }

    @Override
    public boolean isSameNode(ViewerNode other) {
        // The cast below relies on the base check only passing for nodes of the same type.
        if (!super.isSameNode(other)) {
            return false;
        }
        FormViewerNode otherEditorNode = (FormViewerNode)other;
        String otherName = otherEditorNode.formName;
        // A missing name on either side counts as a match, so only two non-empty names that differ
        // reject the pair.
        if (StringUtil.allNotEmpty(formName, otherName)) {
            if (!formName.equals(otherName)) {
                return false;
            }
        }
        if ((getInnerNode() != null) && (!getInnerNode().isSameNode(other.getInnerNode()))) {
            return false;
        }
        // Throws if this node has no nested viewer.
        return nestedViewer.isSameNode(otherEditorNode.nestedViewer);
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public ViewerNode getNestedViewer() {
        return nestedViewer;
    }

    public void setNestedViewer(ViewerNode nestedViewer) {
        this.nestedViewer = nestedViewer;
    }

    @Override
    protected String getAsString() {
        // Throws if the nested viewer is null.
        String result = "form:\"" + formName + "\"";
        if (nestedViewer.getInnerNode() != null) {
            result += ", " + nestedViewer.getInnerNode().toString();
        }
        return result;
    }
}
