package de.cyvelix.framework.modules.gui.controls.swing;

import java.awt.Rectangle;

import javax.swing.text.DefaultCaret;

/**
 * Stellt einen TextCaret bereit, der eine Anpassung seiner Sichtbarkeit nur durchführt, wenn dies gefordert wird.
 */
public class VisibilityCaret extends DefaultCaret {
    /**
     * Defaults to false, so a caret made with the no-argument constructor never scrolls its text
     * component.
     */
    private boolean scrollEnabled;

    /**
     * Standard-Konstruktor; die Anpassung der Sichtbarkeit ist deaktiviert.
     */
    public VisibilityCaret() {
        this.scrollEnabled = false;
    }

    /**
     * Konstruktor, welcher dem Aufruf des Standard-Konstruktors entspricht und anschließend die Anpassung der Sichtbarkeit konfiguriert.
     *
     * @param scrollEnabled Wenn <code>true</code>, wird der sichtbare Bereich an die Position des Carets angepasst.
     *                      Wenn <code>false</code>, erfolgt keine Anpassung.
     */
    public VisibilityCaret(boolean scrollEnabled) {
        this();
        this.scrollEnabled = scrollEnabled;
    }

    public boolean getScrollEnabled() {
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * Passt die Sichtbarkeit nur an, wenn dies aktiviert ist.
     *
     * @see de.cyvelix.framework.modules.gui.controls.swing.VisibilityCaret#getScrollEnabled()
     */
    @Override
    protected void adjustVisibility(Rectangle nloc) {
        if (getScrollEnabled()) {
            // Only when enabled does DefaultCaret scroll the component so that nloc becomes
            // visible; otherwise caret moves leave the view where it is.
            super.adjustVisibility(nloc);
        }
    }
}
