/*
 * Enumerates design categories for CSS and gives each one fixed flags, a CSS name and an optional
 * image path, all set once in the constructors and then only read through getters. Constants
 * listed with four arguments go through the shorter constructor, which always marks them
 * stackable. Constants listed with five arguments give stackable explicitly, and every one of them
 * passes false. When no CSS name is given, the constructor builds one from the constant's own
 * name.
 */
package de.cyvelix.framework.modules.gui.design;

/**
 * Definiert Design-Kategorien für CSS
 */
public enum DesignCategory {
    /**
     * Five-argument form, where the second value is stackable, so these categories are not
     * stackable; the first four are also not designable.
     */
    VIRTUAL(false, false, false, null, null),
    STATIC(false, false, false, null, null),
    PLUGIN(false, false, false, null, null),
    APPLICATION(false, false, false, null, null),
    /**
     * The only constant with an explicit CSS name, which is stored verbatim instead of being
     * derived.
     */
    GENERAL(true, false, false, "!!Allgemein", "componentimages/comp_general.png"),

    /**
     * Four-argument form, with values designable, hidden, CSS name and image path; stackable is
     * filled in as true by the shorter constructor.
     */
    PANEL(true, false, null, "componentimages/comp_panel.png"),
    BUTTON(true, false, null, "componentimages/comp_button.png"),
    BUTTON_LINK(true, false, null, "componentimages/comp_buttonlink.png"),
    TOGGLE_BUTTON(true, false, null, "componentimages/comp_togglebutton.png"),
    TEXT_FIELD(true, false, null, "componentimages/comp_textfield.png"),
    TEXT_AREA(true, false, null, "componentimages/comp_textarea.png"),
    SEPARATOR(true, false, null, "componentimages/comp_separator.png"),
    SPLIT_PANE(true, false, null, "componentimages/comp_splitpane.png"),
    LIST(true, false, null, "componentimages/comp_list.png"),
    COMBO_BOX(true, false, null, "componentimages/comp_combobox.png"),
    SPINNER(true, false, null, "componentimages/comp_spinner.png"),
    WINDOW(true, false, null, "componentimages/comp_window.png"),
    TABBED_PANE(true, false, null, "componentimages/comp_tabbedpane.png"),
    TOOLTIP(true, false, null, "componentimages/comp_tooltip.png"),
    CALENDAR(true, false, null, "componentimages/comp_calendar.png"),
    TOOLBAR_BIG(true, true, null, "componentimages/comp_toolbarbig.png"),
    TOOLBAR_SMALL(true, true, null, "componentimages/comp_toolbarsmall.png"),
    TOOLBAR_2(true, true, null, "componentimages/comp_toolbar2.png"),
    TITLE(true, false, null, "componentimages/comp_title.png"),
    SCROLLPANE(true, false, null, "componentimages/comp_scrollpane.png"),
    TABLE(true, false, null, "componentimages/comp_table.png"),
    TREE(true, true, null, "componentimages/comp_tree.png"),
    PROGRESS_BAR(true, false, null, "componentimages/comp_progressbar.png"),
    MESSAGE_DIALOG(true, false, null, "componentimages/comp_messagedialog.png"),
    MENU(true, false, null, "componentimages/comp_menu.png"),
    DOCKING_PANEL(true, false, null, "componentimages/comp_dockingpanel.png"),
    STARTBANNER(true, false, null, "componentimages/comp_startbanner.png"),
    VIEWER(true, false, null, "componentimages/comp_viewer.png"),
    HAMBURGER(true, false, null, "componentimages/comp_hamburger.png"),
    TOGGLE_SWITCH(true, false, null, "componentimages/comp_toggleswitch.png"),
    /**
     * These three menu categories share one image path.
     */
    VERTICALMENU(true, true, null, "componentimages/comp_menuitem.png"),
    HORIZONTALMENU(true, true, null, "componentimages/comp_menuitem.png"),
    ACCORDEONMENU(true, true, null, "componentimages/comp_menuitem.png"),
    /**
     * A null image path is stored as is, so getImagePath returns null for such categories.
     */
    RTABBEDPANE(true, true, null, null),
    HAMBURGER_SYSTEMMENU(true, false, null, null),
    HAMBURGER_MAINMENU(true, false, null, null),

    RESPONSIVE_POPUP(true, true, null, null),
    RESPONSIVE_TABLE(true, true, null, null),
    RESPONSIVE_TREE(true, true, null, null),
    RESPONSIVE_TREE_SYSTEMMENU(true, true, null, null),
    RESPONSIVE_TREE_MAINMENU(true, true, null, null),
    RESPONSIVE_MESSAGE_DIALOG(true, false, null, null),
    RESPONSIVE_OVERLAYS(true, false, null, null),
    /**
     * These two use the five-argument form, so unlike the other responsive categories they are not
     * stackable; RESPONSIVE_MISCELLANEOUS is also not designable.
     */
    RESPONSIVE_MAINFORM(true, false, false, null, null),
    RESPONSIVE_MISCELLANEOUS(false, false, false, null, null),
    RESPONSIVE_TREEABLE(true, false, null, null),

    FILE_CHOOSER(true, false, null, "componentimages/comp_filechooser.png"),
    ADMIN(true, false, false, null, null),
    TOOLBAR(true, true, null, null),
    TOOLBAR_MAINMENU(true, true, null, null),
    TOOLBAR_SYSTEMMENU(true, true, null, null),
    BANNER(true, false, null, null),
    MAINHEADER(true, false, null, null),

    ;

    private boolean designable;
    private boolean stackable;
    private boolean hidden; // Kategorie nicht darstellen
    private String cssName;
    private String imagePath;

    /**
     * The boolean order differs from the five-argument form: the second argument here is hidden,
     * not stackable, and stackable is always passed on as true.
     */
    DesignCategory(boolean designable, boolean hidden, String cssName, String imagePath) {
        this(designable, true, hidden, cssName, imagePath);
    }

    DesignCategory(boolean designable, boolean stackable, boolean hidden, String cssName, String imagePath) {
        this.designable = designable;
        this.stackable = stackable;
        this.hidden = hidden;
        // Only a null CSS name triggers derivation; any other value is stored unchanged.
        if (cssName == null) {
            // CSS-Name aus dem Enum-Namen ableiten, z.B. TOGGLE_BUTTON -> Toggle-Button
            String[] parts = this.name().split("\\_");
            String resultCssName = "";
            for (String part : parts) {
                // Each part keeps its first character as written and lowercases the rest, so
                // RESPONSIVE_TREE_SYSTEMMENU becomes Responsive-Tree-Systemmenu and SCROLLPANE,
                // with no underscore, becomes Scrollpane.
                String partCap = part.substring(0, 1) + part.toLowerCase().substring(1);
                // The hyphen goes before every part except the first, which is detected by the
                // result still being empty.
                if (!resultCssName.isEmpty()) {
                    resultCssName += "-";
                }
                resultCssName += partCap;
            }
            this.cssName = resultCssName;
        } else {
            this.cssName = cssName;
        }
        this.imagePath = imagePath;
    }

    public boolean isDesignable() {
        return designable;
    }

    public boolean isStackable() {
        return stackable;
    }

    public String getCssName() {
        return cssName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isHidden() {
        return hidden;
    }
}
