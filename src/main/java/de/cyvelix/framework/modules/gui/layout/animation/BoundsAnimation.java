package de.cyvelix.framework.modules.gui.layout.animation;

import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;

/**
 * Animation of a control to new bounds: the control moves to the position (x, y) relative to its parent and takes
 * the size width x height, spread over the given duration in milliseconds.
 */
public class BoundsAnimation {

    /**
     * All values are final, so one instance can be written to any number of elements.
     */
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int duration;

    /**
     * @param x        Ziel-X-Position
     * @param y        Ziel-Y-Position
     * @param width    Zielbreite
     * @param height   Zielhöhe
     * @param duration Dauer der Animation in Millisekunden
     */
    public BoundsAnimation(int x, int y, int width, int height, int duration) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return Dauer der Animation in Millisekunden
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Schickt die Animation an den Browser: der Übergang über die Dauer wird vor den neuen Werten gesetzt, damit der
     * Browser Position und Größe des Elements dorthin gleiten lässt.
     *
     * @param writer    Befehlspuffer der Session
     * @param elementId Id des DOM-Elements (die uniqueId des Controls)
     */
    public void writeTo(BrowserCommandBuffer writer, String elementId) {
        // The transition has to be set before the new values. If it were set afterwards, the
        // browser would jump to the new bounds without animating. Example: duration 300 gives
        // "left 300ms, top 300ms, width 300ms, height 300ms".
        writer.setStyle(elementId, "transition", "left " + duration + "ms, top " + duration + "ms, width " + duration + "ms, height " + duration + "ms");
        // Values are sent in pixels as given. Negative sizes or a duration of 0 are not checked
        // here.
        writer.setStyle(elementId, "left", x + "px");
        writer.setStyle(elementId, "top", y + "px");
        writer.setStyle(elementId, "width", width + "px");
        writer.setStyle(elementId, "height", height + "px");
    }
}
