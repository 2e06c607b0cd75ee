/*
 * Lists the kinds of contact field, each with a translatable label; ContactField stores the
 * ordinal, so the declaration order is part of the saved config.
 */
package de.cyvelix.framework.modules.contact;

public enum ContactFieldType {
    FIXED_TEXT("!!Fester Text(Keine Eingabe)"),
    SINGLE_LINE_TEXT("!!Einzeiliger Text"),
    SINGLE_LINE_TEXT_WITHOUT_CAPTION("!!Einzeiliger Text ohne Beschriftung"),
    MULTI_LINE_TEXT("!!Mehrzeiliger Text"),
    MULTI_LINE_TEXT_WITHOUT_CAPTION("!!Mehrzeiliger Text ohne Beschriftung"),
    E_MAIL("!!E-Mail");

    private String label;

    ContactFieldType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
