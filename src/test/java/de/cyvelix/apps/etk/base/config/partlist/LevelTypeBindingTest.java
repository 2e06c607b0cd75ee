package de.cyvelix.apps.etk.base.config.partlist;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Eine Stücklistenebene ohne Bindung findet keine Spalte dazu: ein leerer Name ist nicht der leere Zweitname einer
 * Tabellenspalte (sonst galt KATALOG.K_POS als Blattangabe, kein Eintrag lag auf der Zeichnung, und ihre Hotspots
 * bekamen keine Links).
 */
class LevelTypeBindingTest {

    @Test
    void aLevelWithoutBindingFindsNoColumn() {
        EtkEbenenDaten level = new EtkEbenenDaten();
        // The level has a column but no binding. K_POS must not match an empty binding name, so
        // null is expected.
        level.addField(new SingleFieldColumn("KATALOG", "K_POS", false, false));
        assertNull(level.getTypeBinding());
    }
}
