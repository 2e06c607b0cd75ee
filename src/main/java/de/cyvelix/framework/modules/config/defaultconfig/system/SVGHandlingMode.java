package de.cyvelix.framework.modules.config.defaultconfig.system;

/**
 * Hinterlegt den Modus der Darstellung von SVG-Dateien: als PNG, nativ als SVG oder abhängig vom Browser.
 */
public enum SVGHandlingMode {
    /**
     * Darstellung über ein intern erzeugtes PNG.
     */
    FORCE_PNG("forcePNG", "!!PNG Darstellung"),
    /**
     * Native Darstellung als SVG im Browser.
     */
    FORCE_SVG("forceSVG", "!!Native Darstellung"),
    /**
     * Die Darstellung der SVG-Dateien hängt vom Browser ab.
     */
    SVG_IF_POSSIBLE("SVGIfPossible", "!!Browserabhängige Darstellung");


    /**
     * The name, not the description, is what fromName matches.
     */
    private String description;
    private String name;


    SVGHandlingMode(String name, String description) {
        this.name = name;
        this.description = description;
    }


    public String getDescription() {
        return description;
    }


    public String getName() {
        return name;
    }


    /**
     * Case-sensitive match on the name, not the constant: "SVGIfPossible" gives SVG_IF_POSSIBLE,
     * while "SVG_IF_POSSIBLE", null or unknown names give FORCE_PNG.
     */
    public static SVGHandlingMode fromName(String name) {
        for (SVGHandlingMode svgHandlingMode : SVGHandlingMode.values()) {
            if (svgHandlingMode.name.equals(name)) {
                return svgHandlingMode;
            }
        }
        return FORCE_PNG;
    }
}
