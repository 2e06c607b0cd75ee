/*
 * Navigation form base that lazily computes and caches the current node and keeps a modified flag
 * for subclasses to set. It also reports whether the viewer main form is navigating.
 */
package de.cyvelix.apps.etk.base.extnav.forms;

import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.base.extnav.NavNode;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.utils.EtkMultiSprache;

public abstract class AbstractExtNavForm extends NavigationFormBase {

    protected boolean modified;
    protected NavNode currentNode;

    public AbstractExtNavForm(FormConnector formConnector, BaseForm baseForm) {
        super(formConnector, baseForm);
    }

    public abstract DBDataObjectAttributesList getDataObject();

    public abstract EtkMultiSprache getDisplayTitle(DBDataObjectAttributes attributes);

    /**
     * Returns the cached node if present; otherwise it computes and caches one. When computeNode
     * yields null, it returns a fresh empty NavNode without caching, so this implementation never
     * returns null.
     */
    public NavNode getCurrentNode() {
        if (currentNode != null) {
            return currentNode;
        } else {
            if (computeNode() != null) {
                currentNode = computeNode();
                return currentNode;
            } else {
                return new NavNode();
            }
        }
    }

    /**
     * Makes the next getCurrentNode call compute the node again.
     */
    public void clearCurrentNode() {
        currentNode = null;
    }

    protected abstract NavNode computeNode();

    /**
     * True while the viewer main form navigates to a structure node.
     */
    public boolean isNavigating() {
        ViewerMainForm viewerForm = getConnector().getViewerForm();
        // False when the connector has no viewer form.
        return (viewerForm != null) && viewerForm.isNavigating();
    }

    public boolean isModified() {
        return modified;
    }
}
