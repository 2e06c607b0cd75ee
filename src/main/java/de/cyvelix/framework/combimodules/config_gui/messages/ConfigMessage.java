/*
 * Base of the configuration messages. A message is identified by three strings: type, purpose and
 * variant. Subclasses fix the type and add their own payload. matchesKey is how a handler tests
 * whether a message concerns it.
 */
package de.cyvelix.framework.combimodules.config_gui.messages;

public abstract class ConfigMessage {

    protected String type;
    protected String purpose;
    protected String variant;

    public ConfigMessage(String type, String purpose, String variant) {
        this.type = type;
        this.purpose = purpose;
        this.variant = variant;
    }

    public String getType() {
        return type;
    }

    public String getPurpose() {
        return purpose;
    }

    /**
     * prüft ob die übergebenen Parameter auf diese Message zutreffen
     */
    public boolean matchesKey(String typeKey, String purposeKey, String variantKey) {
        // All three parts must be equal. A message built with variant "" matches only the key "".
        // The call is made on the fields, so a null field throws a NullPointerException, while a
        // null key just gives false.
        return type.equals(typeKey) && purpose.equals(purposeKey) && variant.equals(variantKey);
    }
}
