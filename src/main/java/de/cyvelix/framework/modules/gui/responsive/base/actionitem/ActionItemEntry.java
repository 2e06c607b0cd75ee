package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

/**
 * Eintrag zu einem {@link ActionItem} mit seinem Alias und einem anzeigbaren Alias.
 */
public class ActionItemEntry {
    private ActionItem actionItem;
    private String alias;
    private String displayAlias;

    /**
     * actionItem must not be null. The display alias starts equal to the alias until
     * setDisplayAlias changes it.
     */
    public ActionItemEntry(ActionItem actionItem) {
        this.actionItem = actionItem;
        this.alias = actionItem.getAlias();
        this.displayAlias = this.alias;
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    public String getAlias() {
        return alias;
    }

    public String getDisplayAlias() {
        return displayAlias;
    }

    public void setDisplayAlias(String displayAlias) {
        this.displayAlias = displayAlias;
    }

    /**
     * Wie {@link #getDisplayAlias()}: der Alias des Buttons, der für dieses Item angezeigt wird.
     */
    public String getButtonAlias() {
        return getDisplayAlias();
    }
}
