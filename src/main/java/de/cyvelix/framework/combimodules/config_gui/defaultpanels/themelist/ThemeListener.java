package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

/**
 *  Listener um Theme Aktionen zu informieren
 */
public interface ThemeListener {
    /**
     * Receives the theme name that was current when the action finished.
     */
    public void onThemeDeleted(String name);

    public void onThemeEdited(String name);

    public void onThemeCopied(String name);

}
