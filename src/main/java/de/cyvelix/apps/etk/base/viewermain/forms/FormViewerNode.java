package de.cyvelix.apps.etk.base.viewermain.forms;

import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.util.StringUtil;

/**
 * Verlaufsknoten für ein Formular im ETK-Viewer.
 * Dieser enthält den Namen des Formulars und einen eingebetteten Viewer-Knoten.
 */
class FormViewerNode extends HistoryEntry {

    private String formName;
    private HistoryEntry nestedViewer;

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
    public boolean isEquivalent(HistoryEntry other) {
        // The cast below relies on the base check only passing for nodes of the same type.
        if (!super.isEquivalent(other)) {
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
        if ((getChild() != null) && (!getChild().isEquivalent(other.getChild()))) {
            return false;
        }
        // Where either node has no nested viewer, both must lack one.
        if ((nestedViewer == null) || (otherEditorNode.nestedViewer == null)) {
            return nestedViewer == otherEditorNode.nestedViewer;
        }
        return nestedViewer.isEquivalent(otherEditorNode.nestedViewer);
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public HistoryEntry getNestedViewer() {
        return nestedViewer;
    }

    public void setNestedViewer(HistoryEntry nestedViewer) {
        this.nestedViewer = nestedViewer;
    }

    @Override
    protected String getAsString() {
        // The nested viewer's child is only appended when a nested viewer is set.
        String result = "form:\"" + formName + "\"";
        if ((nestedViewer != null) && (nestedViewer.getChild() != null)) {
            result += ", " + nestedViewer.getChild().toString();
        }
        return result;
    }
}
