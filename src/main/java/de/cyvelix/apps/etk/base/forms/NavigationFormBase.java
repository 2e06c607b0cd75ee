/*
 * Base for navigable forms. On each form change it shows or hides the toolbar according to the top
 * displayed form, and calls onFormSelected when this form is the one on top. The remaining methods
 * are defaults for subclasses: no action items, ribbon items or content control, an empty
 * navigation list, and navigable and refreshable both true.
 */
package de.cyvelix.apps.etk.base.forms;

import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.ContentUpdater;

import java.util.Collections;
import java.util.List;

public abstract class NavigationFormBase extends BaseForm {

    protected ContentUpdater navigationMenu;

    public NavigationFormBase(FormConnector viewerConnector, BaseForm parentForm) {
        super(viewerConnector, parentForm);
    }

    @Override
    public void onFormChanged(BaseForm topDisplayedForm, BaseForm triggerForm) {
        super.onFormChanged(topDisplayedForm, triggerForm);
        // The toolbar is toggled only when this form's parent is a ViewerMainForm;
        // topDisplayedForm must then be non-null because it is dereferenced.
        if ((toolbar != null) && (getViewerFormOrNull() != null)) {
            if (topDisplayedForm.isIconToolbarVisible()) {
                toolbar.show();
            } else {
                toolbar.hide();
            }

        }

        if (topDisplayedForm == this) {
            onFormSelected();
        }
    }

    /**
     * Liefert alle anzuzeigenden {@link ActionItem}s
     */
    public List<ActionItem> getActionItems() {
        return null;
    }

    public boolean isNavigable() {
        return true;
    }

    /**
     * Callback, wenn die Form aktiviert wird
     */
    public void onFormSelected() {
        // Nichts machen
    }

    public List getRibbonItems() {
        return null;
    }

    public AbstractGuiControl getContentControl() {
        return null;
    }

    public void setNavigationMenu(ContentUpdater navigationMenu) {
        this.navigationMenu = navigationMenu;
    }

    /**
     * Returns an immutable empty list rather than null, unlike getActionItems and getRibbonItems.
     */
    public List<NavigationMenu> getNavigationItems() {
        return Collections.emptyList();
    }

    protected ViewerMainForm getViewerFormOrNull() {
        BaseForm parentForm = getParent();
        // Returns the parent only when it is a ViewerMainForm, otherwise null; the instanceof test
        // alone would already reject null.
        if ((parentForm != null) && (parentForm instanceof ViewerMainForm)) {
            return (ViewerMainForm)parentForm;
        }
        return null;
    }

    public boolean isRefreshable() {
        return true;
    }

}
