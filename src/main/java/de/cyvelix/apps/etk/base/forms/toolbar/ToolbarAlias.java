/*
 * Lists four fixed toolbar kinds, each with a lookup alias and a display text; every tooltip here
 * is empty and has no getter.
 */
package de.cyvelix.apps.etk.base.forms.toolbar;

public enum ToolbarAlias {
    Menubar("menuBar", "!!Menüleiste", ""),
    NavigationBar("navigationBar", "!!Navigationsleiste", ""),
    IconToolbar("iconBar", "!!Iconleiste", ""),
    Footer("footer", "!!Fußleiste", "");

    private String alias;
    private String text;
    private String tooltip;

    ToolbarAlias(String alias, String text, String tooltip) {
        this.alias = alias;
        this.text = text;
        this.tooltip = tooltip;
    }

    public String getText() {
        return text;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Case-insensitive linear search over all values; returns null when no alias matches, which
     * includes a null argument.
     */
    public static ToolbarAlias findByAlias(String alias) {
        for (ToolbarAlias aliasValue : ToolbarAlias.values()) {
            if (aliasValue.alias.equalsIgnoreCase(alias)) {
                return aliasValue;
            }
        }
        return null;
    }
}
