/*
 * Holds a navigation node as plain public string fields, optionally backed by a database record
 * from which named attributes can be read with a fallback value.
 */
package de.cyvelix.apps.etk.base.extnav;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;

public class NavNode {

    public String type = "";
    public String node = "";
    public String text = "";
    public String image = "";
    public String tooltip = "";
    public String hint = "";
    /**
     * Unlike the string fields above, which start empty, param1 and param2 start as null; only the
     * five-argument constructor sets them.
     */
    public String param1;
    public String param2;
    private EtkRecord record = null;

    public NavNode() {
    }

    public NavNode(String node, String text) {
        this(node, text, "");
    }

    public NavNode(String node, String text, String image) {
        this.node = node;
        this.text = text;
        this.image = image;
    }

    public NavNode(String node, String text, String image, String param1, String param2) {
        this(node, text, image);
        this.param1 = param1;
        this.param2 = param2;
    }

    public void setRecord(EtkRecord record) {
        this.record = record;
    }

    /**
     * Returns the record field's string value only when a record is attached and has a field named
     * attributeName; otherwise returns aDefault, so with no record set every call yields aDefault.
     */
    public String getAttribute(String attributeName, String aDefault) {
        if (record != null) {
            EtkRecordField field = record.findField(attributeName, false);
            if (field != null) {
                return field.getAsString();
            }
        }
        return aDefault;
    }

}
