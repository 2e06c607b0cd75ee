package de.cyvelix.framework.modules.gui.output.j2ee.events;

import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import org.junit.jupiter.api.Test;

import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A control's own click handler and the generic one written after it both stay on the element
 * (a button's action was lost when the generic onclick replaced it).
 */
class J2eeEventUtilsHandlersTest {

    @Test
    void laterHandlerOfTheSameEventKeepsTheFirst() {
        Element2 button = new Element2("button");
        J2eeEventUtils.writeEventHandlers(button, "onclick", "B1", "B1", new Properties(), "dwAjaxButtonOnClick", true, true, false);
        // Same event and id, another function: it must join the existing onclick, not replace it.
        J2eeEventUtils.writeEventHandlers(button, "onclick", "B1", "B1", new Properties(), "dwAjaxDefaultOnClick", false, true, false);
        String html = button.toString();
        assertTrue(html.contains("dwAjaxButtonOnClick(event"), html);
        assertTrue(html.contains("dwAjaxDefaultOnClick(event"), html);
    }
}
