package de.cyvelix.apps.etk.base.print.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Rahmen eines Druckobjekts: die Kopie eines Textfelds (wie sie ein Druckauftrag anlegt) teilte die Randlinien mit dem
 * Original; wurde der Rahmen der Kopie gelöscht, verlor auch das Original seine Linien.
 */
class PrintFrameSettingsTest {

    @Test
    void clearingTheFrameOfACopyLeavesTheOriginalsBorders() {
        printConfigDataObjects.PrintDataTextObject original = new printConfigDataObjects.PrintDataTextObject(null);
        original.getFrameProperty().setFrameType(printConfigSimpleTypes.TPrintFrameType.MIT_FRAME);
        original.getFrameProperty().setFrameWidth(2);
        printConfigDataObjects.PrintDataTextObject copy = (printConfigDataObjects.PrintDataTextObject)original.cloneWithParent(null);

        copy.getFrameProperty().clear();

        assertTrue(original.getFrameProperty().borderLeft.enabled);
        assertEquals(2, original.getFrameProperty().borderLeft.size);
        assertEquals(2, copy.getFrameProperty().getFrameWidth());
    }
}
