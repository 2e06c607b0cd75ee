/*
 * Lists the two PDF viewer choices, each with a numeric code for storage and a display title;
 * fromCode maps a stored code back and falls back to Browser for any code other than 0 or 1.
 */
package de.cyvelix.framework.modules.config.defaultconfig.system;

public enum PdfViewerType {
    Browser(0, "!!PDF-Viewer des Browsers verwenden"),
    InternalPdfJs(1, "!!Mitgelieferten PDF-Viewer verwenden");

    private int code;
    private String title;


    private PdfViewerType(int code, String title) {
        this.code = code;
        this.title = title;
    }


    public int getCode() {
        return code;
    }


    public static PdfViewerType fromCode(int code) {
        for (PdfViewerType type : PdfViewerType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Browser;
    }
}
