/*
 * Carries one positioned status event: a position out of a length, a message, and flags for
 * timestamping and blocking. It also has a handled flag that receivers can set after delivery.
 * formatWithTimestamp renders some text for display, taking the time at the moment of the call
 * rather than when the event was built.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.framework.modules.gui.controls.calendar.DateFormatter2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.io.Serializable;

public class LogEvent implements Serializable {

    /**
     * Starts false; it is changed only through setHandled.
     */
    private boolean handled = false;

    private int position;
    private int length;
    private boolean withTimestamp;
    private boolean blocking;
    private String message;


    public LogEvent(int position, int length, String message, boolean withTimestamp, boolean blocking) {
        this.position = position;
        this.length = length;
        this.withTimestamp = withTimestamp;
        this.message = message;
        this.blocking = blocking;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public int getPosition() {
        return position;
    }

    public int getLength() {
        return length;
    }

    public String getMessage() {
        return message;
    }

    public boolean isBlocking() {
        return blocking;
    }

    /**
     * Formats the text argument rather than the stored message, for example "(<date>) <translated
     * text>" when withTimestamp is set.
     */
    public String formatWithTimestamp(String text, String language) {
        String result = "";
        if (withTimestamp) {
            result += "(" + DateFormatter2.formatDate(System.currentTimeMillis(), "@DEFAULT_STYLE_LOCALE_PATTERN@", language) + ") ";
        }
        result += Translator.translateForLanguage(text, language);

        return result;
    }
}
