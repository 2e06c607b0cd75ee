package de.cyvelix.apps.etk.base.search;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

/**
 * Panel mit einer Suchfortschrittsanzeige
 */
public class SearchProgressPanel {
    /**
     * Root panel stacking the progress bar above a placeholder; only one of the two is visible at
     * a time.
     */
    private GuiPanel rootPanel;
    private GuiPanel placeholderPanel;
    private GuiProgressBar progressBar;

    /**
     * erzeuge einen {@link SearchProgressPanel} mit einer vorgegebenen Höhe
     *
     * @param height zusätzliche Höhe der Fortschrittsanzeige
     */
    public SearchProgressPanel(int height) {
        initialize(height);
    }

    /**
     * Komponenten initialisieren und initialen Zustand setzen
     *
     * @param height zusätzliche Höhe der Fortschrittsanzeige
     */
    private void initialize(int height) {
        rootPanel = new GuiPanel(new LayoutBorder());

        progressBar = new GuiProgressBar();
        // Base height of 4 plus the caller's extra height, e.g. height 2 gives a maximum of 6.
        progressBar.setMaximumHeight(4 + height);
        progressBar.addThemeStyles(ThemeKey.progressbar);

        placeholderPanel = new GuiPanel(new LayoutBorder());
        // Matches the bar's base height of 4 so the layout keeps its height when switching between
        // bar and placeholder.
        placeholderPanel.setMinimumHeight(4);

        rootPanel.addNorth(progressBar);
        rootPanel.addSouth(placeholderPanel);

        // Platzhalter soll initial zu sehen sein
        showPlaceholder();
        // Theme is applied after all children are added so it reaches the whole tree.
        ThemeManager.getInstance().applyTheme(getRootPanel());
    }

    /**
     * liefert das root {@link GuiPanel}, das dieses {@link SearchProgressPanel} repräsentiert
     * @return das root {@link GuiPanel}
     */
    public GuiPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * zeige die Fortschrittsanzeige
     */
    public void showProgress() {
        placeholderPanel.setVisible(false);
        progressBar.setVisible(true);
    }

    /**
     * zeige den Platzhalter anstelle der Fortschrittsanzeige
     */
    public void showPlaceholder() {
        progressBar.setVisible(false);
        placeholderPanel.setVisible(true);
    }

    /**
     * setze den Fortschritt
     *
     * @param currentProgress der Fortschritt
     */
    public void setProgress(int currentProgress) {
        progressBar.updateBarWidth(currentProgress);
    }

}
