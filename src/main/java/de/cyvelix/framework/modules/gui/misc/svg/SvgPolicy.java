package de.cyvelix.framework.modules.gui.misc.svg;

public abstract class SvgPolicy {

    private static final SvgPolicy DEFAULT_POLICY = new DefaultSvgPolicy();

    /**
     * Private and, within this class, only ever set to the shared default instance.
     */
    private static SvgPolicy current = DEFAULT_POLICY;


    public static SvgPolicy getPolicy() {
        return current;
    }

    /**
     * Bestimmt, ob Bilder als SVG geladen werden sollen.
     *
     * @return {@code true}, wenn SVG verwendet werden soll
     */
    public abstract boolean isSvgEnabled();
}
