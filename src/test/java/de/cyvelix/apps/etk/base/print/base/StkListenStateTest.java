/*
 * Saves a StkListeViewerContext state with part index 2 and tertiary index 1, then moves the
 * indices to 5 and 4. restoreState is expected to bring back 2 and 1.
 */
package de.cyvelix.apps.etk.base.print.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.print.partslist.printDataObjectStkListe.StkListeViewerContext;

import org.junit.jupiter.api.Test;

/**
 * Druckzustand der Stückliste: ein gesicherter Zustand wird zurückgesetzt, wenn eine Seite wieder entfernt wird
 * (printConfigTypes: unerwünschte Endseite); Teile- und Drittindex blieben dabei auf der entfernten Seite stehen.
 */
class StkListenStateTest {

    @Test
    void restoringASavedStateResetsThePartAndTertiaryIndex() {
        StkListeViewerContext context = new StkListeViewerContext(null);
        context.setPartIndex(2);
        context.setTertiaryIndex(1);
        // The later setters must leave this saved state unchanged for the assertions to hold.
        printDataObjectBase.PrintStateBase saved = context.saveState();
        context.setPartIndex(5);
        context.setTertiaryIndex(4);
        context.restoreState(saved);
        assertEquals(2, context.getPartIndex());
        assertEquals(1, context.getTertiaryIndex());
    }
}
