/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. The progress gauge shown while an image loads.
 */
package ach;

/**
 * Progress gauge of the image components.
 */
public final class Gauge {

    /**
     * Whether progress gauges are shown; it applies to every component.
     */
    public static boolean visible = true;

    private Gauge() {
    }
}
