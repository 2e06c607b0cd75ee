/*
 * Maps the displayable P_USAGE codes to enum constants with display labels; ORG and filled 2D have
 * no constant of their own.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

/**
 * Bekannte Bildvarianten, welche in {@code POOL.P_USAGE} ausgewählt werden können.
 * Sie haben einen besseren Namen als die Rohdaten.
 */
public enum ImageVariant {
    iv3D(EtkDataImage.IMAGE_USAGE_3D, EtkDataImage.IMAGE_USAGE_3D_AS_TEXT),
    /**
     * Plain 2D (the empty usage) is labelled with the filled-2D text "2D".
     */
    iv2D(EtkDataImage.IMAGE_USAGE_2D, EtkDataImage.IMAGE_USAGE_2D_FILLED_AS_TEXT),
    ivSVG(EtkDataImage.IMAGE_USAGE_SVG, EtkDataImage.IMAGE_USAGE_SVG_AS_TEXT),
    iv360JS(EtkDataImage.IMAGE_USAGE_360JS, EtkDataImage.IMAGE_USAGE_360JS_AS_TEXT),
    ivPrint(EtkDataImage.IMAGE_USAGE_PRINT, EtkDataImage.IMAGE_USAGE_PRINT_AS_TEXT),
    ivPreview(EtkDataImage.IMAGE_USAGE_PREVIEW, EtkDataImage.IMAGE_USAGE_PREVIEW_AS_TEXT),
    ivPreview3D(EtkDataImage.IMAGE_USAGE_PREVIEW3D, EtkDataImage.IMAGE_USAGE_PREVIEW3D_AS_TEXT);

    private String usage;
    private String displayText;

    ImageVariant(String usage, String displayText) {
        this.usage = usage;
        this.displayText = displayText;
    }

    public String getUsage() {
        return usage;
    }

    public String getDisplayText() {
        return displayText;
    }

    /**
     * Unknown codes fall back to ivPrint, and so do ORG and filled 2D: fromUsage("2D") gives
     * ivPrint, while fromUsage("") gives iv2D. A null argument makes the switch throw
     * NullPointerException.
     */
    public static ImageVariant fromUsage(String usage) {
        switch (usage) {
            case EtkDataImage.IMAGE_USAGE_3D:
                return ImageVariant.iv3D;
            case EtkDataImage.IMAGE_USAGE_2D:
                return ImageVariant.iv2D;
            case EtkDataImage.IMAGE_USAGE_SVG:
                return ImageVariant.ivSVG;
            case EtkDataImage.IMAGE_USAGE_360JS:
                return ImageVariant.iv360JS;
            case EtkDataImage.IMAGE_USAGE_PRINT:
                return ImageVariant.ivPrint;
            case EtkDataImage.IMAGE_USAGE_PREVIEW:
                return ImageVariant.ivPreview;
            case EtkDataImage.IMAGE_USAGE_PREVIEW3D:
                return ImageVariant.ivPreview3D;
            default:
                return ivPrint;
        }
    }
}
