package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Wurzelelement des {@link de.cyvelix.framework.modules.gui.controls.misc.html.HtmlParser}. Es liegt
 * immer zuunterst auf dem Stapel der offenen Elemente, wird von keinem schließenden Tag entfernt und
 * nimmt alle Elemente der obersten Ebene als Kinder auf.
 */
public class RootElement extends Span {

    public RootElement() {
        // Sets no styles or attributes. It only groups the top-level elements.
        super("root");
    }
}
