package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

/**
 * Mehrzeiliges Eingabefeld für das Responsive-Layout.
 * <p>
 * Verhält sich wie {@link GuiTextArea}, trägt zusätzlich aber den Theme-Stil des responsiven Textfelds
 * ({@link ThemeKey#rtextFieldInput}), damit ein- und mehrzeilige Eingaben im Responsive Theme gleich aussehen.
 */
public class ResponsiveTextArea extends GuiTextArea {

    public ResponsiveTextArea() {
        super();
        // Runs after the GuiTextArea constructor, adding the responsive style to the ones set up
        // there.
        addThemeStyles(ThemeKey.rtextFieldInput);
    }
}
