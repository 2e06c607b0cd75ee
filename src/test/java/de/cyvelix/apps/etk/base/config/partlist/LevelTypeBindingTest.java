/*
 * Checks two EtkEbenenDaten rules. A level whose only field has no binding yields a null type
 * binding. Removing a field by its TABLE.FIELD name drops it from the level, and the next column
 * moves to index 0.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
        level.addField(new SingleFieldColumn("KATALOG", "K_POS", false, false));
        // KATALOG.K_POS was added without any binding, so getTypeBinding must not match it as the
        // level's type column.
        assertNull(level.getTypeBinding());
    }

    @Test
    void removingFieldsAlsoRemovesTheFirstColumn() {
        EtkEbenenDaten level = new EtkEbenenDaten();
        level.addField(new SingleFieldColumn("KATALOG", "K_POS", false, false));
        level.addField(new SingleFieldColumn("KATALOG", "K_MATNR", false, false));

        level.removeFields(java.util.List.of("KATALOG.K_POS"));

        // After the first of two columns is removed, indexOfField must report -1 for K_POS and 0
        // for K_MATNR, which shows the first entry was really dropped.
        assertEquals(-1, level.indexOfField("KATALOG.K_POS"));
        assertEquals(0, level.indexOfField("KATALOG.K_MATNR"));
    }
}
