package de.cyvelix.framework.modules.gui.responsive.components.navigationmenu;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

/**
 * Pairs an action item with content that is created lazily and cached until disposeContent clears
 * it. The default group is LAST.
 */
public class NavigationMenu {

    private ActionItem actionItem;
    private AbstractGuiControl cachedContent;
    private Disposable disposable;

    private static final RNavigationMenuHierarchyGroup DEFAULT_GROUP = RNavigationMenuHierarchyGroup.LAST;
    private RNavigationMenuHierarchyGroup group = DEFAULT_GROUP;

    public NavigationMenu(ActionItem actionItem) {
        this.actionItem = actionItem;
    }

    public NavigationMenu() {

    }

    public RNavigationMenuHierarchyGroup getGroup() {
        return group;
    }

    public void setGroup(RNavigationMenuHierarchyGroup group) {
        this.group = group;
    }

    public void setContent(AbstractGuiControl content) {
        this.cachedContent = content;
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    public void setActionItem(ActionItem actionItem) {
        this.actionItem = actionItem;
    }

    public AbstractGuiControl getContent() {
        // A null result is not cached, so createContent runs again on every call until it returns
        // content.
        if (this.cachedContent == null) {
            this.cachedContent = createContent();
        }
        return this.cachedContent;
    }

    /**
     * Erzeugt den konkreten Inhalt des Menüs.
     *
     * Bei konkreten Navigation Menu Klassen wird diese Methode in der Regel überschrieben, ansonsten liefert sie null zurück
     * und es muss ein Content für das NavigationMenu definiert werden.
     *
     * @return Neuer Inhalt des Menüs.
     */
    protected AbstractGuiControl createContent() {
        return null;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * Setzt den Listener, der beim Verwerfen des Inhalts aufgerufen wird; wie {@link #setDisposable}.
     */
    public void addDisposeListener(DisposeListener listener) {
        setDisposable(listener);
    }

    public void disposeContent() {
        if (disposable != null) {
            disposable.dispose();
        }
        // The cache is dropped even without a Disposable, so the next getContent creates new
        // content.
        cachedContent = null;
    }

    /**
     * Checks only the cached instance and never creates content. A null argument never matches.
     */
    public boolean matchesContent(AbstractGuiControl content) {
        if (content != null) {
            return this.cachedContent == content;
        } else {
            return false;
        }
    }
}
