/*
 * Lists the render modes, each with the lower-case CSS name that getCssName returns.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

public enum ThemeRenderMode {
    Tablet("tablet"),
    Tablet_Horizontal("tablet_horizontal"),
    Tablet_Vertical("tablet_vertical"),
    Desktop("desktop"),
    Mobile("mobile");

    private String cssName;

    private ThemeRenderMode(String cssName) {
        this.cssName = cssName;
    }

    public String getCssName() {
        return cssName;
    }
}
