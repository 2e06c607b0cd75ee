package de.cyvelix.framework.modules.gui.output.j2ee;

/**
 * Determines the HTML code's style that the application sends to the client browser.
 */
public enum PrintingStyle {
    /**
     * This code is formated and readable.
     * Program start might be slower due to the longer transmission time.
     */
    pretty,
    /**
     * This code is compact.
     * Program start might be quicker due to the smaller data to be sent, but elements modifications might be slower!
     */
    standard,
    /**
     * This code is strongly compressed.
     * Program start might be quicker due to the smaller data to be sent.
     */
    transmission
}
