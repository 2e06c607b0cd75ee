/*
 * Holds the display data of one part in a substitution set, which load fills from the part's
 * S_ITEMS attributes, its MAT record and the configured display options. load reads the order
 * flag, quantity and unit, collects labelled field values into a SubstitutionFieldList and builds
 * a display text from the block stripe format. It then passes graphEdge to the parent graph. Until
 * load has run, the fields hold their constructor defaults and getGraph returns null.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.substitution.graph.IconStripe;
import de.cyvelix.apps.etk.base.project.substitution.graph.SubstitutionGraph;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SQLUtils;

import java.util.ArrayList;

/**
 * Entspricht einer Komponente eines Berichtsabschnitts
 */
public class SubstitutionItem {

    // Anzuzeigende Felder des Materials und des Ablöseteils
    private SubstitutionFieldList substitutionFields;
    // Grafisch ausgedrückte Verküpfungsbeziehung
    private IconStripe.IconStripeRenderer graphEdge;
    // Referenz auf den zugehörigen Ablösebaum
    private SubstitutionGraph graph = null;

    /**
     * Built in load from the translated block stripe format with field values filled into it and
     * trailing whitespace removed.
     */
    protected String displayText;
    /**
     * The entry passed to load. It supplies the S_ITEMS and material attributes for the display
     * text and is passed on to the graph.
     */
    protected EditSubstitutionSetItem setItem;
    /**
     * Copy of M_BESTFLAG. It is false when the material has no MAT record, and load returns it.
     */
    protected boolean bestFlag;
    /**
     * True only when the callback is non-null and both its number and version equal this item's
     * keys.
     */
    protected boolean selected;
    // Stückzahl des Teils
    protected String quantity;
    /**
     * Set number, taken from SI_ST_NR near the end of load.
     */
    protected String stockNr;
    // Bestellnummer
    protected String orderNr;
    /**
     * Material text in the load language, looked up by number and version.
     */
    protected String partKey;
    // Mengeneinheit
    protected String quantityUnit;
    protected String matVer;
    protected String matNr;
    protected String setVer;
    /**
     * First set from the load parameter, then overwritten with SI_LFDNR from the attributes.
     */
    protected String setLfdnr;

    public SubstitutionItem() {
        super();
        displayText = "";
        setItem = null;
        bestFlag = false;
        selected = false;
        quantity = "";
        stockNr = "";
        orderNr = "";
        partKey = "";
        quantityUnit = "";
        matVer = "";
        matNr = "";
        setVer = "";
        setLfdnr = "";
        substitutionFields = new SubstitutionFieldList();
        // Created with null arguments; load passes this same instance to parentGraph.buildForItem.
        graphEdge = new IconStripe.IconStripeRenderer(null, null);
        graph = null;
    }

    public SubstitutionFieldList getFields() {
        return substitutionFields;
    }

    public IconStripe.IconStripeRenderer getGraphEdge() {
        return graphEdge;
    }

    public SubstitutionGraph getGraph() {
        return graph;
    }


    @Override
    protected void finalize() throws Throwable {
        substitutionFields = null;
        graphEdge = null;
        super.finalize();
    }

    /**
     * Lädt die Daten des Ablöseteils und liefert das Bestell-Flag des Materials zurück.
     */
    public boolean load(EtkProject project, DBDataObjectAttributes itemAttributes,
                        String referedMatNr, String referedMatVer, String setLfdnr,
                        EditSubstitutionSetItem accessItem, SubstitutionGraphOptions options,
                        SubstitutionGraph parentGraph, SubstitutionContext context,
                        SubstitutionCallback callback, String language) {
        // länger benötigte Daten lesen
        setItem = accessItem;
        // The keys are stored first because the part key, selection test and MAT lookup that
        // follow read them through getMatNr and getMatVer.
        this.matNr = referedMatNr;
        this.matVer = referedMatVer;
        this.setLfdnr = setLfdnr;
        EtkRecord record;
        boolean materialAvailable = false;
        // Partkey
        setPartKey(project.getDbObjectsLayer().getMaterialText(language, new PartId(getMatNr(), getMatVer())));
        // Selektiert, wenn das Material dem des Callbacks entspricht
        setSelected((callback != null) && callback.getMatNr().equals(getMatNr()) && callback.getMatVer().equals(getMatVer()));
        // Materialdaten
        record = project.getDatabase2().getFirstRecord("MAT", new String[]{ "M_MATNR", "M_VER" },
                                                  new String[]{ getMatNr(), getMatVer() });
        // Without a MAT record the order number is empty, the order flag is false and
        // materialAvailable stays false. That keeps the MAT reads below away from the null record.
        if (record != null) {
            setOrderNr(record.getField("M_BESTNR").getAsString());
            setBestFlag(record.getField("M_BESTFLAG").getAsBoolean());
            materialAvailable = true;
        } else {
            setOrderNr("");
            setBestFlag(false);
        }
        // Stückzahl, "Kopfstückzahl"
        setQuantity(itemAttributes.getField("SI_MENGE").getAsString());
        // An empty quantity is stored as "0": SI_MENGE "" becomes "0", while "2" stays "2".
        if (getQuantity().equals("")) {
            setQuantity("0");
        }
        // Mengeneinheit
        setQuantityUnit(itemAttributes.getField("SI_MENGEART").getAsString());

        // The return value is fixed here from the order flag, and nothing after this line changes
        // it.
        boolean result = isBestFlag();
        for (int q = 0; q < options.partListFields.size(); q++) {
            SingleFieldColumn field = options.partListFields.getField(q);

            String tableName = field.getKey().getTableName();
            String feldName = field.getKey().getFieldName();
            // Only MAT and S_ITEMS columns are collected; columns of other tables add no field.
            if (tableName.equals("MAT") || tableName.equals("S_ITEMS")) {
                String feldText = field.getText().getTextByNearestLanguage(language, project.getFallbackLanguages());
                // An empty configured label falls back to the field description from the project
                // configuration.
                if (feldText.length() < 1) {
                    feldText = project.getProjectConfig().getFieldDescription(tableName, feldName).getText(language, null);
                }
                String feldWert = "";
                // A MAT column keeps the empty value when there is no material record.
                if (tableName.equals("MAT") && materialAvailable) {
                    feldWert = record.getField(feldName).getAsString();
                }
                if (tableName.equals("S_ITEMS")) {
                    feldWert = itemAttributes.getField(feldName).getAsString();
                }
                // Multi-language values are translated into the load language using the column's
                // full key name.
                if (project.getColumnDef(tableName, feldName).isMultiLanguage()) {
                    feldWert = project.getDatabase2().getTranslationWithFallback(field.getKey().getName(), language, feldWert, true);
                }
                // The full key name goes into the table slot and the label into the field slot of
                // the SubstitutionField.
                substitutionFields.addField(field.getKey().getName(), feldText, feldWert);
            }
        }

        // Anzeigetext aus dem Format des Blockstreifens zusammensetzen
        ArrayList<String> fieldValues = new ArrayList<String>();
        // SQLUtils splits each format field name into table and attribute. One value per field is
        // added in order, even when it is empty, so the value positions match the order of the
        // format's fields.
        for (String field : options.blockStripeFormat.getFieldNames()) {
            String tableName = SQLUtils.getFirstPartUpper(field);
            String attributeName = SQLUtils.getRemainderUpper(field);
            DBDataObjectAttribute storeAttribute = null;
            // Material attributes come from setItem's material object, not from the MAT record,
            // but only when that record exists.
            if (tableName.equals("MAT") && materialAvailable) {
                storeAttribute = setItem.getMaterial().getAttributeForVisObject(attributeName);
            }
            if (tableName.equals("S_ITEMS")) {
                storeAttribute = setItem.getAttributeForVisObject(attributeName);
            }
            String subText = "";
            // An attribute that could not be resolved yields an empty text rather than a skipped
            // position.
            if (storeAttribute != null) {
                subText = project.getDbConfig().formatValue(tableName, attributeName, storeAttribute, language, true);
            }
            fieldValues.add(subText);
        }
        // The format text is picked by nearest language, using the project's fallback languages.
        setDisplayText(StringUtil.trimTrailingWhitespace(StringUtil.replacePlaceholders(options.blockStripeFormat.getTranslations().getTextByNearestLanguage(language, project.getFallbackLanguages()), fieldValues)));

        // Intern gebrauchte Attribute und Hilfsfelder kommen nun noch
        setStockNr(itemAttributes.getField("SI_ST_NR").getAsString());
        // Set number, version and sequence number are read from the item attributes last, so
        // setLfdnr ends as SI_LFDNR, not the parameter.
        setSetVer(itemAttributes.getField("SI_ST_VER").getAsString());
        setSetLfdnr(itemAttributes.getField("SI_LFDNR").getAsString());

        // hasFields is false when no field was collected or all values are empty. parentGraph must
        // be non-null; it receives the set item, this flag and graphEdge, and is stored as graph
        // only after that call returns.
        boolean hasFields = !substitutionFields.allValuesEmpty();
        // Und nun holen wir uns die Icons aus dem Graph.
        parentGraph.buildForItem(getSetItem(), hasFields, graphEdge);
        // Graph merken
        graph = parentGraph;
        return result;
    }

    public void setStockNr(String value) {
        stockNr = value;
    }

    public void setSetVer(String value) {
        setVer = value;
    }

    public String getSetLfdnr() {
        return setLfdnr;
    }

    public void setSetLfdnr(String value) {
        setLfdnr = value;
    }

    public String getMatNr() {
        return matNr;
    }

    public String getMatVer() {
        return matVer;
    }

    public String getPartKey() {
        return partKey;
    }

    public void setPartKey(String partKey) {
        this.partKey = partKey;
    }

    public String getOrderNr() {
        return orderNr;
    }

    public void setOrderNr(String orderNr) {
        this.orderNr = orderNr;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public boolean isBestFlag() {
        return bestFlag;
    }

    public void setBestFlag(boolean bestFlag) {
        this.bestFlag = bestFlag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public EditSubstitutionSetItem getSetItem() {
        return setItem;
    }

}
