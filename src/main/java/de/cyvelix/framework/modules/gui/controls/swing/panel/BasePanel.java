package de.cyvelix.framework.modules.gui.controls.swing.panel;

import java.awt.Graphics;
import java.io.File;

import javax.swing.JPanel;

/**
 * Basisklasse für Panels mit Hooks zum Aufräumen, Aktualisieren und vor dem Zeichnen.
 */
public class BasePanel extends JPanel {

    /**
     * Ruft {@link #dispose()} auf, bevor das Panel vom Garbage Collector entfernt wird.
     *
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable {
        // dispose() runs before super.finalize(), so subclass cleanup still sees an intact panel.
        // This runs on the finalizer thread, not the event dispatch thread.
        dispose();
        super.finalize();
    }

    /**
     * Gibt Ressourcen frei; von Unterklassen zu überschreiben.
     */
    public void dispose() {
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The hook runs before Swing fills the background, so subclasses can update any state the
        // painting depends on.
        beforePaint();
        super.paintComponent(g);
    }

    /**
     * Diese Methode wird vor dem Paint-Prozess aufgerufen.
     */
    protected void beforePaint() {

    }

    /**
     * Setzt die Beschriftung; von Unterklassen zu überschreiben.
     *
     * @param caption
     */
    public void setCaption(String caption) {

    }

    public void loadFile(File file) {
    }

    /**
     * Aktualisiert das Panel; von Unterklassen zu überschreiben.
     */
    public void refresh() {

    }

    public static String getVersion() {
        return "11";
    }

    /**
     * Setzt den Tooltip; von Unterklassen zu überschreiben.
     *
     * @param newTooltip
     */
    public void setTooltip(String newTooltip) {
    }
}
