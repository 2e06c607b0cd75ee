/*
 * Ordered list of ContactFields stored as a config element. read and write map each field's
 * attributes to config keys under baseKey/fields/<node>, and the attribute descriptions decide
 * which keys exist and how each is typed. List order is both display order in ContactForm and
 * placeholder order in mail bodies. The index helpers support moving fields within the list.
 */
package de.cyvelix.framework.modules.contact;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config_fields.FieldAttributeDescription;
import de.cyvelix.framework.modules.config_fields.SelectionOptions;

import java.util.ArrayList;
import java.util.List;

public class FieldList extends ConfigElement {

    public static final String XML_SUBPATH_FIELDS = "/fields";
    public static final String XML_SUBPATH_FIELD = "/field";


    /**
     * Order here is form row order and the numbering of mail placeholders.
     */
    private ArrayList<ContactField> fieldList;

    public FieldList() {
        fieldList = new ArrayList();
    }

    public ArrayList<ContactField> getFieldList() {
        return fieldList;
    }

    public void addField(ContactField field) {
        if (fieldList == null){
            fieldList = new ArrayList();
        }
        fieldList.add(field);
    }

    public void remove(ContactField field) {
        // Neither ContactField nor AttributeMap overrides equals, so this removes the same
        // instance only.
        fieldList.remove(field);
    }

    /**
     * Returns the value of the first field with a matching name, or "" when none matches.
     */
    public String getFieldValue(String fieldName) {
        for (ContactField field:fieldList){
            if (field.getString("fieldName").equals(fieldName)){
                return field.getValue();
            }
        }
        return "";
    }

    @Override
    public void read(final ConfigBase config, final String baseKey) {
        fieldList.clear();
        List<String> fieldNodes = config.getChildNames(baseKey+ XML_SUBPATH_FIELDS);
        for (String node : fieldNodes) {
            String fieldKey = baseKey + XML_SUBPATH_FIELDS+"/"+node;
            ContactField field = new ContactField();

            for (FieldAttributeDescription fieldAttribute : getContactFieldAttibutes()) {
                switch (fieldAttribute.getType()) {
                    case SELECT:
                        // SELECT values are stored as an option index, which for "type" is the
                        // enum ordinal.
                        field.setInteger(fieldAttribute.getName(), config.readInt(fieldKey +"/"+ fieldAttribute.getName(), fieldAttribute.getDefaultSelection().getDefaultIndex()));
                        break;
                    case STRING:
                        field.setString(fieldAttribute.getName(), config.getStringValue(fieldKey +"/"+ fieldAttribute.getName(), fieldAttribute.getDefaultString()));
                        break;
                    case BOOLEAN:
                        field.setBoolean(fieldAttribute.getName(), config.getBooleanValue(fieldKey +"/"+ fieldAttribute.getName(), fieldAttribute.getDefaultBoolean()));
                        break;
                    case INTEGER:
                        field.setInteger(fieldAttribute.getName(), config.readInt(fieldKey +"/"+ fieldAttribute.getName(), fieldAttribute.getDefaultInteger()));
                        break;
                    case MULTILANG:
                        // MULTILANG has no default; the contact attribute list declares no
                        // MULTILANG attribute.
                        field.setMultiLang(fieldAttribute.getName(), config.loadMultiSprache(fieldKey +"/"+ fieldAttribute.getName()) );
                        break;
                    default:
                        break;
                }
            }

            fieldList.add(field);
        }
    }

    @Override
    public void write(final ConfigBase config, final String baseKey) {
        for (int x = 0; x < fieldList.size(); ++x) {
            // Nodes are named field0, field1 and so on, for example baseKey "/c" gives
            // "/c/fields/field0/width"; read accepts any node names, so these load back in order.
            String fieldKey = baseKey + XML_SUBPATH_FIELDS + XML_SUBPATH_FIELD+String.valueOf(x);
            for (FieldAttributeDescription fieldAttribute : getContactFieldAttibutes()) {
                switch (fieldAttribute.getType()) {
                    case SELECT:
                        config.writeInt(fieldKey +"/"+ fieldAttribute.getName(), fieldList.get(x).getInteger(fieldAttribute.getName()));
                        break;
                    case STRING:
                        config.setStringValue(fieldKey +"/"+ fieldAttribute.getName(), fieldList.get(x).getString(fieldAttribute.getName()));
                        break;
                    case BOOLEAN:
                        config.setBooleanValue(fieldKey +"/"+ fieldAttribute.getName(), fieldList.get(x).getBoolean(fieldAttribute.getName()));
                        break;
                    case INTEGER:
                        config.writeInt(fieldKey +"/"+ fieldAttribute.getName(), fieldList.get(x).getInteger(fieldAttribute.getName()));
                        break;
                    case MULTILANG:
                        config.saveMultiSprache(fieldKey +"/"+ fieldAttribute.getName(), fieldList.get(x).getMultiLang(fieldAttribute.getName()));
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void assignTo(final ConfigElement config) {
        FieldList config1 = ((FieldList)config);
        config1.fieldList = this.fieldList;
    }

    /**
     * Names here must match the keys ContactField uses; list order sets the order in which read
     * and write handle attributes.
     */
    public static List<FieldAttributeDescription> getContactFieldAttibutes() {
        List<FieldAttributeDescription> fieldAttributes = new ArrayList<>();
        fieldAttributes.add(new FieldAttributeDescription("fieldName", "!!Feldname:", FieldAttributeDescription.TYPE.STRING, ""));
        fieldAttributes.add(new FieldAttributeDescription("translations", "!!Anzeigetext:", FieldAttributeDescription.TYPE.STRING, ""));
        fieldAttributes.add(new FieldAttributeDescription("type", "!!Feldtyp:", FieldAttributeDescription.TYPE.SELECT, getContactTypeFieldSelectionType()));
        fieldAttributes.add(new FieldAttributeDescription("width", "!!Feldbreite:", FieldAttributeDescription.TYPE.INTEGER, 385));
        fieldAttributes.add(new FieldAttributeDescription("height", "!!H\u00f6he f\u00fcr Mehzeilige Felder:", FieldAttributeDescription.TYPE.INTEGER, 169));
        fieldAttributes.add(new FieldAttributeDescription("mandatory", "!!Erfordelich:", FieldAttributeDescription.TYPE.BOOLEAN, false));

        return fieldAttributes;
    }

    /**
     * One option per enum constant in declaration order, so each option index equals the ordinal
     * that ContactField stores.
     */
    public static SelectionOptions getContactTypeFieldSelectionType() {
        SelectionOptions selectOpts = new SelectionOptions();
        for (ContactFieldType fieldType : ContactFieldType.values()) {
            selectOpts.add(fieldType.getLabel(), fieldType);
        }
        return selectOpts;
    }

    /**
     * A field not in the list gives -1, which counts as last when the list is empty.
     */
    public boolean isLast(ContactField field){
        return fieldList.indexOf(field) == fieldList.size()-1;
    }

    public boolean isFirst(ContactField field){
        return fieldList.indexOf(field) == 0;
    }

    public int getIndex(ContactField field){
        return fieldList.indexOf(field);
    }

    /**
     * index must be from 0 to size, otherwise add throws IndexOutOfBoundsException.
     */
    public void insert(ContactField field, int index) {
        fieldList.add(index, field);
    }

    public int size(){
        return fieldList.size();
    }
}
