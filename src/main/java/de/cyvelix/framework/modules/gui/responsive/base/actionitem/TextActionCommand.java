package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Abstrakte Basisklasse für Kommandos, die für Elemente in einer ActionBar gerendert und verwendet werden können.
 * Insbesondere geht diese Klasse auf einfache Texte ein, welche übersetzt über {@link Translator#translate2} gerendert werden sollen.
 */
public abstract class TextActionCommand extends ActionItemCommand {

    /**
     * Holds the untranslated text.
     */
    String text;

    public TextActionCommand(String text) {
        this(text, null);
    }

    public TextActionCommand(String text, ImageSet images) {
        super(images);
        this.text = text;
    }

    public TextActionCommand(String text, ImageSet images, boolean async) {
        super(images, async);
        this.text = text;
    }

    @Override
    public String getText() {
        // Translated on every call, so the text follows the current language without rebuilding
        // the command.
        return Translator.translate2(text);
    }
}
