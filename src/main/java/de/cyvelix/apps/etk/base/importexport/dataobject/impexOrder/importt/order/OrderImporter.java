/*
 * Reads an order out of a ConfigContainer, whose values are addressed by slash-separated tag
 * paths, and writes it into the given Order model. When asked, it first fills the header: order
 * type, subject, dates, dispatch mode, user fields and up to four addresses. It then turns each
 * "pos…" child of "Order" into a basket entry. All messages and the failed flag collect in one
 * OrderImportItem, which the constructor creates and doImport returns. The failed flag is shared
 * state: importPosition sets it for a bad position, importPositions clears it after dropping that
 * entry, and doImport sets it for the whole run when the logger holds errors.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.importt.order;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.order.model.basket.OrderFixedField;
import de.cyvelix.apps.etk.base.order.model.header.OrderHeaderManager;
import de.cyvelix.apps.etk.base.order.model.header.OrderTypeList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.MessageLog;
import de.cyvelix.framework.utils.UniqueStringMap;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * importResult is created once in the constructor and never replaced, so a second doImport call on
 * the same instance appends to the same log and adds to the same order basket.
 */
public class OrderImporter {

    EtkProject etkProject;
    ConfigContainer configContainer;
    Order orderModel;
    /**
     * Collects messages and the failed flag for the whole run. Positions also use the flag to
     * signal a bad entry to importPositions.
     */
    OrderImportItem importResult;

    /**
     * The non-null checks run only when assertions are enabled. Otherwise a null argument is
     * stored as it is.
     */
    public OrderImporter(EtkProject etkProject, ConfigContainer configContainer, Order orderModel) {
        assert (etkProject != null);
        assert (configContainer != null);
        assert (orderModel != null);

        this.etkProject = etkProject;
        this.configContainer = configContainer;
        this.orderModel = orderModel;
        this.importResult = new OrderImportItem();
    }

    /**
     * Errors from the header step stop the run before any position is read, so the basket gets no
     * new entries. Errors from positions only mark the result as failed after all positions have
     * been processed, and entries already added stay in the basket.
     */
    public OrderImportItem doImport(boolean importOrderWithHeader) {
        if(importOrderWithHeader) {
            importHeader();
            if (importResult.logger.hasErrors()) {
                importResult.failed = true;
                importResult.logger.addError("!!Import wurde mit Fehlern abgebrochen.");
                return importResult;
            }
        }
        //Bestellpositionen einlesen
        importPositions();
        if (importResult.logger.hasErrors()) {
            importResult.failed = true;
            importResult.logger.addError("!!Import wurde mit Fehlern abgebrochen.");
        }
        return importResult;
    }

    /**
     * Walks the children of "Order" in the order getChildNames returns them. For a tag "pos1", the
     * position path becomes "Order/pos1", and every field path inside it hangs below that.
     */
    private void importPositions() {
        String xmlPathToOrder = "Order";
        List<String> childTags = configContainer.getChildNames(xmlPathToOrder);
        for (String tag : childTags) {
            if (StringUtil.startsWith(tag, "pos", true)) {
                // The new entry is added to the basket only through addEntry below, and only when
                // importing the position left failed unset.
                BasketItem entry = orderModel.getOrderBasket().createEntry(false);
                importPosition(xmlPathToOrder + "/" + tag, entry);
                // The flag must be cleared here, because importPosition only ever sets it. Without
                // the reset, every position after a bad one would be dropped too, and doImport
                // would see a leftover flag.
                if (importResult.failed) {
                    importResult.failed = false;
                    importResult.logger.addWarning("!!Bestellposition wegen Fehler nicht importiert:", tag);
                } else {
                    orderModel.getOrderBasket().addEntry(entry, true);
                }
                continue;
            }
            // Only tags that fail the "pos" prefix test reach this line. They are reported and
            // skipped, not treated as errors.
            importResult.logger.addWarning("!!XML-TAG ignoriert:", tag);
        }
    }

    /**
     * Den Typ der Order Entry aus der XML auslesen
     */
    private OrderEntryTyp readEntryType(String logPrefix) {
        // A position without a TypInfo tag counts as MECHANIC. A TypInfo value that fromTagName
        // maps to INVALID is logged here, and the caller decides what to do with it.
        OrderEntryTyp entryType = OrderEntryTyp.MECHANIC;
        String key = logPrefix + "/TypInfo";
        if (configContainer.hasKey(key)) {
            entryType = OrderEntryTyp.fromTagName(configContainer.getStringOrDefault(key, "dummy"));
            if (entryType.equals(OrderEntryTyp.INVALID)) {
                importResult.logger.addErrorDetail("!!Falscher Typ der Bestellposition:", key);
            }
        }
        return entryType;
    }

    /**
     * Die Werte der angegebenen Unterknoten aus der XML laden
     */
    private List<String> readValues(String logPrefix, List<String> attributeNameList) {
        // Returns exactly one value per requested name, in the same order, with "" for an absent
        // tag. That is why the callers can assert that both lists have the same size and pair them
        // by index.
        List<String> valueList = new ArrayList<>();
        for (String tag : attributeNameList) {
            valueList.add(configContainer.getStringOrDefault(logPrefix + "/" + tag, ""));
        }
        return valueList;
    }

    /*
     * Import a position containing an eDocu entry. Data read from the XML:
     *   <SCHEMANUMBER value="0000" />
     *   <SCHEMAVERSION value="000" />
     *   <ITEMTYPE value="S" />
     *   <ITEMID value="" />
     *   <ITEMNUMBER value="" />
     *   <ITEMVERSION value="000" />
     *   <PRICE value="" />
     *   <QUANTITY value="" />
     */
    private void importEdocuEntry(String xmlPath, BasketItem entry) {
        // Fills the fixed eDocu fields from their tags first, then each visible field of the
        // mechanic field list from a tag named after the field part of its key. attributeNames
        // keeps the XML tag names used for fixed fields so the loop can skip them.
        entry.setEntryType(OrderEntryTyp.EDOCU);
        // The trailing slash lets tag names be appended directly, e.g. "Order/pos1/" + "PRICE".
        xmlPath += "/";
        OrderBasket orderData = orderModel.getOrderBasket();

        List<String> attributeNames = new ArrayList<>();
        String schemaNumber = configContainer.getStringOrDefault(xmlPath + "SCHEMANUMBER", "");
        orderData.setFixedField(entry, OrderFixedField.SCHEMA, schemaNumber);
        attributeNames.add("SCHEMANUMBER");
        String schemaVersion = configContainer.getStringOrDefault(xmlPath + "SCHEMAVERSION", "");
        orderData.setFixedField(entry, OrderFixedField.SCHEMAVER, schemaVersion);
        attributeNames.add("SCHEMAVERSION");
        String itemType = configContainer.getStringOrDefault(xmlPath + "ITEMTYPE", "");
        orderData.setFixedField(entry, OrderFixedField.ITEMTYPE, itemType);
        attributeNames.add("ITEMTYPE");
        String itemId = configContainer.getStringOrDefault(xmlPath + "ITEMID", "");
        orderData.setFixedField(entry, OrderFixedField.ITEMID, itemId);
        attributeNames.add("ITEMID");
        String itemNo = configContainer.getStringOrDefault(xmlPath + "ITEMNUMBER", "");
        orderData.setFixedField(entry, OrderFixedField.PARTNO, itemNo);
        attributeNames.add("ITEMNUMBER");
        String itemVersion = configContainer.getStringOrDefault(xmlPath + "ITEMVERSION", "");
        orderData.setFixedField(entry, OrderFixedField.PARTVER, itemVersion);
        attributeNames.add("ITEMVERSION");
        String price = configContainer.getStringOrDefault(xmlPath + "PRICE", "");
        orderData.setFixedField(entry, OrderFixedField.PRICE, price);
        attributeNames.add("PRICE");
        String quantity = configContainer.getStringOrDefault(xmlPath + "QUANTITY", "");
        orderData.setFixedField(entry, OrderFixedField.QUANTITY, quantity);
        attributeNames.add("QUANTITY");
        // Die KValues
        configContainer.getChildNames(xmlPath);
        // Der Teilestamm beinhaltet alle Felder für eDocu, braucht also nicht nochmal extra abgefragt zu werden
        PartlistFieldList partList = orderModel.getOrderBasket().getPartList().mechanicFieldList();
        for (int i = 0; i < partList.size(); i++) {
            if (partList.getField(i).isVisible()) {
                String fieldName = partList.getField(i).getKey().getKeyName();
                String shortFieldName = SqlNameUtils.getFieldName(fieldName);
                String tableName = SqlNameUtils.getTableName(fieldName);
                // Fest belegte Felder wurden oben bereits gesetzt
                if (!attributeNames.contains(shortFieldName)) {
                    String xmlPathToField = xmlPath + shortFieldName;

                    String fieldValue = configContainer.getStringOrDefault(xmlPathToField, "");
                    orderModel.getOrderBasket().setValue(entry, tableName, shortFieldName, "", fieldValue);
                }
            }
        }

    }

    /*
     * Import a position containing a MECHANIC entry. Data read from the XML:
     * <M_MATNR value=""/>
     * <M_VER value=""/>
     * <M_TEXTNR value="" />
     * <M_BESTNR value="" />
     * <K_VARI value="" />
     * <K_VER value="" />
     * <K_LFDNR value="" />
     * <P_PREIS value="" />
     * <K_MENGE value="" />
     */
    private void importMechanicEntry(String xmlPath, BasketItem entry) {
        // M_TEXTNR and M_BESTNR are stored as plain values of table "MAT". The other seven tags go
        // into fixed fields. Unlike importEdocuEntry, the loop below does not consult
        // attributeNames, so a visible field whose short name matches one of these tags is written
        // again from the same tag.
        entry.setEntryType(OrderEntryTyp.MECHANIC);
        xmlPath += "/";
        OrderBasket orderData = orderModel.getOrderBasket();

        List<String> attributeNames = new ArrayList<>();
        String matNo = configContainer.getStringOrDefault(xmlPath + "M_MATNR", "");
        orderData.setFixedField(entry, OrderFixedField.PARTNO, matNo);
        attributeNames.add("M_MATNR");
        String matVersion = configContainer.getStringOrDefault(xmlPath + "M_VER", "");
        orderData.setFixedField(entry, OrderFixedField.PARTVER, matVersion);
        attributeNames.add("M_VER");
        String matText = configContainer.getStringOrDefault(xmlPath + "M_TEXTNR", "");
        orderData.setValue(entry, "MAT", "M_TEXTNR", "", matText);
        attributeNames.add("M_TEXTNR");
        String matSupplier = configContainer.getStringOrDefault(xmlPath + "M_BESTNR", "");
        orderData.setValue(entry, "MAT", "M_BESTNR", "", matSupplier);
        attributeNames.add("M_BESTNR");
        String kVariant = configContainer.getStringOrDefault(xmlPath + "K_VARI", "");
        orderData.setFixedField(entry, OrderFixedField.KVARI, kVariant);
        attributeNames.add("K_VARI");
        String kVer = configContainer.getStringOrDefault(xmlPath + "K_VER", "");
        orderData.setFixedField(entry, OrderFixedField.KVER, kVer);
        attributeNames.add("K_VER");
        String kLfdNr = configContainer.getStringOrDefault(xmlPath + "K_LFDNR", "");
        orderData.setFixedField(entry, OrderFixedField.KLFDNR, kLfdNr);
        attributeNames.add("K_LFDNR");
        String price = configContainer.getStringOrDefault(xmlPath + "P_PREIS", "");
        orderData.setFixedField(entry, OrderFixedField.PRICE, price);
        attributeNames.add("P_PREIS");
        String quantity = configContainer.getStringOrDefault(xmlPath + "K_MENGE", "");
        orderData.setFixedField(entry, OrderFixedField.QUANTITY, quantity);
        attributeNames.add("K_MENGE");

        // Die KValues
        List<String> attributeNameList = configContainer.getChildNames(xmlPath);
        // The position's child names and values, paired by index, serve as a fallback source for
        // usage fields that have no "V"-prefixed tag.
        List<String> valueList = readValues(xmlPath, attributeNameList);
        assert (attributeNameList.size() == valueList.size());

        PartlistViewList listConfig = orderModel.getOrderBasket().getPartList();
        for (int i = 0; i < listConfig.size(); i++) {
            if (listConfig.fieldListFor(OrderEntryTyp.MECHANIC).getField(i).isVisible()) {
                String fieldName = listConfig.fieldListFor(OrderEntryTyp.MECHANIC).getField(i)
                        .getKey().getKeyName();
                String shortFieldName = SqlNameUtils.getFieldName(fieldName);
                SqlNameUtils.getTableName(fieldName);

                // An ordinary field is read from the tag with its short name. A usage field first
                // tries its "V" tag. Failing that, it takes valueList.get(i) only when the child
                // at the same index i has a name equal to the full field name. Example: with i = 3
                // and attributeNameList.get(3) equal to fieldName, the value comes from
                // valueList.get(3).
                boolean isUsageField = listConfig.getField(i).isUsageField();
                String xmlPathToField = xmlPath + shortFieldName;
                String fieldValue = "";
                if (!isUsageField) {
                    fieldValue = configContainer.getStringOrDefault(xmlPathToField, "");
                } else {
                    // Verwendungsfelder stehen unter "V" + Feldname
                    String usageFieldTag = "V" + shortFieldName;
                    String usageFieldPath = xmlPath + "/" + usageFieldTag;
                    if (configContainer.hasKey(usageFieldPath)) {
                        fieldValue = configContainer.getStringOrDefault(usageFieldPath, "");
                    } else {
                        if ((i < attributeNameList.size()) && fieldName.equals(attributeNameList.get(i))) {
                            fieldValue = valueList.get(i);
                        }
                    }
                }
                // Every visible field is set. A field found nowhere in the XML is therefore set to
                // "" rather than left at whatever value the entry already held.
                orderModel.getOrderBasket().setFieldValue(entry, listConfig.getField(i), fieldValue);
            }
        }
    }

    /**
     * Import a single position from the XML. A position can contain a single MECHANIC or a single EDOCU item.
     *
     * @param xmlPath path.name before following Attributes names
     * @param entry the order entry to fill
     */
    private void importPosition(String xmlPath, BasketItem entry) {
        // A position is expected to hold one item whose kind comes from its TypInfo tag. The two
        // import methods read their own tags below the same path.
        List<String> attributeNameList = configContainer.getChildNames(xmlPath);
        List<String> valueList = readValues(xmlPath, attributeNameList);
        assert (attributeNameList.size() == valueList.size());

        OrderEntryTyp typ = readEntryType(xmlPath);
        // An INVALID type leaves the entry untouched. readEntryType has already logged an error,
        // and the failed flag set here makes importPositions drop the entry.
        if (typ.equals(OrderEntryTyp.INVALID)) {
            importResult.failed = true;
            return; // Eintrag ignorieren
        }
        new PartlistFieldList();
        // A type other than MECHANIC, EDOCU or INVALID falls to default. Nothing is filled and
        // failed stays unset, so importPositions still adds the entry as it was created.
        switch (typ) {
            case MECHANIC:
                importMechanicEntry(xmlPath, entry);
                break;
            case EDOCU:
                importEdocuEntry(xmlPath, entry);
                break;
            default:
                break;
        }

    }

    /**
     * A missing "Header" key only adds a message and returns, so doImport goes on to the
     * positions. Otherwise the fixed header values and user fields are gathered into one map and
     * applied together, and then the addresses are set.
     */
    private void importHeader() {
        if (!configContainer.hasKey("Header")) {
            importResult.logger.addMessage("!!Header in Importfile nicht vorhanden.");
            return;
        }
        String xmlPathToHeader = "Header/";
        UniqueStringMap headerFieldList = new UniqueStringMap(true, false);
        OrderHeaderManager headerData = orderModel.getHeader();

        String orderType = configContainer.getStringOrDefault(xmlPathToHeader + "OrderType", "");
        // The order type name is turned into a number through the project configuration. Any
        // result of zero or below is stored as "0". Example: a lookup returning -1 puts "0" into
        // B_ART.
        int intOrderType = OrderTypeList.findTypeNumber(etkProject.getProjectConfig(), orderType);
        if (intOrderType <= 0) {
            intOrderType = 0;
        }
        headerFieldList.putUnique("B_ART", String.valueOf(intOrderType));

        String orderSubject = configContainer.getStringOrDefault(xmlPathToHeader + "OrderSubject", "");
        headerFieldList.putUnique("B_BETREFF", orderSubject);
        String deliveryDate = configContainer.getStringOrDefault(xmlPathToHeader + "DeliveryDate", "");
        headerFieldList.putUnique("B_DATUM", deliveryDate);
        String orderDate = configContainer.getStringOrDefault(xmlPathToHeader + "OrderDate", "");
        headerFieldList.putUnique("B_BDATUM", orderDate);
        // Unlike the other header tags, a missing DispatchMode is stored as "-1" rather than as an
        // empty string.
        String dispatchMode = configContainer.getStringOrDefault(xmlPathToHeader + "DispatchMode", "-1");
        headerFieldList.putUnique("B_VERSAND", dispatchMode);

        // User-Felder
        importUserFields(headerFieldList);

        // Kopfdaten uebernehmen
        MessageLog errorLoger = new MessageLog();
        // User fields were added to the map after the fixed keys, and importUserFields skips names
        // already present, so a user field cannot replace B_ART or the other fixed values. The
        // collected messages are copied into the result only when setValuesFrom returns false.
        if (!headerData.setValuesFrom(headerFieldList, errorLoger)) {
            importResult.logger.addAll(errorLoger);
        }

        // Adressen
        // Rechnungsadresse
        Address address = createAddress(AddressType.BILL);
        // Each of the four addresses is optional. createAddress returns null when neither spelling
        // of its tag exists, and that address is then left unchanged.
        if (address != null) {
            headerData.getAddressModel().getAddressList().setAddress(address);
        }

        // Kaeufer
        address = createAddress(AddressType.BUYER);
        if (address != null) {
            headerData.getAddressModel().getAddressList().setAddress(address);
        }

        // Lieferadresse
        address = createAddress(AddressType.DELIVER);
        if (address != null) {
            headerData.getAddressModel().getAddressList().setAddress(address);
        }

        // Lieferant
        address = createAddress(AddressType.SUPPLIER);
        if (address != null) {
            headerData.getAddressModel().getAddressList().setAddress(address);
        }
    }

    /**
     * Maps SUPPLIER to index 0, BUYER to 1, BILL to 2 and DELIVER to 3. It tries the "ADRESS"
     * spelling before "ADDRESS", and returns "" when neither tag exists. Example: BILL checks
     * "Header/ADRESS2", then "Header/ADDRESS2". If both exist, the first spelling wins.
     */
    private String findAddressPath(AddressType addressType) {
        String subPathToAddress = "Header/";
        String tagAddress = "";
        String result;
        // Schreibweise "ADRESS"
        switch (addressType) {
            case BILL:
                tagAddress = "ADRESS2";
                break;
            case BUYER:
                tagAddress = "ADRESS1";
                break;
            case SUPPLIER:
                tagAddress = "ADRESS0";
                break;
            case DELIVER:
                tagAddress = "ADRESS3";
                break;
        }

        result = subPathToAddress + tagAddress;
        if (configContainer.hasKey(result)) {
            return result;
        }

        // Alternative Schreibweise "ADDRESS"
        switch (addressType) {
            case BILL:
                tagAddress = "ADDRESS2";
                break;
            case BUYER:
                tagAddress = "ADDRESS1";
                break;
            case SUPPLIER:
                tagAddress = "ADDRESS0";
                break;
            case DELIVER:
                tagAddress = "ADDRESS3";
                break;
        }
        result = subPathToAddress + tagAddress;
        if (configContainer.hasKey(result)) {
            return result;
        }
        return "";
    }

    /**
     * Returns null only when findAddressPath finds no tag. Otherwise every address field is set,
     * with "" for absent sub-tags, and the customer id KNDID is read only for the BUYER address.
     */
    private Address createAddress(AddressType addressType) {
        String xmlPathToAddress = findAddressPath(addressType);
        if (xmlPathToAddress.equals("")) {
            return null;
        }
        Address result = new Address(etkProject.getConfig(), addressType);
        xmlPathToAddress += "/";
        if (addressType == AddressType.BUYER) {
            String kndId = configContainer.getStringOrDefault(xmlPathToAddress + "KNDID", "");
            result.setField(AddressFieldTyp.A_KNDID, kndId);
        }

        // Name
        String addressField = configContainer.getStringOrDefault(xmlPathToAddress + "NAME", "");
        result.setField(AddressFieldTyp.A_NAME, addressField);

        addressField = configContainer.getStringOrDefault(xmlPathToAddress + "NAME2", "");
        result.setField(AddressFieldTyp.A_NAME2, addressField);

        addressField = configContainer.getStringOrDefault(xmlPathToAddress + "CONTACT", "");
        result.setField(AddressFieldTyp.A_CONTACT, addressField);

        addressField = configContainer.getStringOrDefault(xmlPathToAddress + "STREET", "");
        result.setField(AddressFieldTyp.A_STREET, addressField);

        addressField = configContainer.getStringOrDefault(xmlPathToAddress + "ZIP", "");
        result.setField(AddressFieldTyp.A_ZIP, addressField);

        addressField = configContainer.getStringOrDefault(xmlPathToAddress + "CITY", "");
        result.setField(AddressFieldTyp.A_CITY, addressField);

        addressField = configContainer.getStringOrDefault(xmlPathToAddress + "COUNTRY", "");
        result.setField(AddressFieldTyp.A_COUNTRY, addressField);

        addressField = configContainer.getStringOrDefault(xmlPathToAddress + "PHONE", "");
        result.setField(AddressFieldTyp.A_PHONE, addressField);

        addressField = configContainer.getStringOrDefault(xmlPathToAddress + "FAX", "");
        result.setField(AddressFieldTyp.A_FAX, addressField);

        addressField = configContainer.getStringOrDefault(xmlPathToAddress + "EMAIL", "");
        result.setField(AddressFieldTyp.A_EMAIL, addressField);

        addressField = configContainer.getStringOrDefault(xmlPathToAddress + "URL", "");
        result.setField(AddressFieldTyp.A_URL, addressField);

        return result;
    }

    /**
     * Scans the children of "Header" whose tag passes the "User" prefix test. The field name is
     * taken from a "Name" sub-tag, or from "NAME" when "Name" is absent, and the value from
     * "Value", defaulting to "". The first entry for a given name wins.
     */
    private void importUserFields(UniqueStringMap headerFieldList) {
        String xmlPathToUserfield = "Header/";
        new ArrayList<>();
        List<String> childTags = configContainer.getChildNames(xmlPathToUserfield);
        for (String tag : childTags) {
            if (!StringUtil.startsWith(tag, "User", false)) {
                continue;
            }
            String fieldName = "";
            String xmlPath = xmlPathToUserfield + tag + "/Name";
            if (configContainer.hasKey(xmlPath)) {
                fieldName = configContainer.getStringOrDefault(xmlPath, "");
            } else {
                xmlPath = xmlPathToUserfield + tag + "/NAME"; // Alternative Schreibweise
                if (configContainer.hasKey(xmlPath)) {
                    fieldName = configContainer.getStringOrDefault(xmlPath, "");
                }
            }
            // The path in this warning is the "/Name" path when that tag exists but is empty, and
            // the "/NAME" path when "Name" is missing.
            if (fieldName.equals("")) {
                importResult.logger.addWarning("!!Feldname ist leer:", xmlPath);
                continue;
            }

            xmlPath = xmlPathToUserfield + tag + "/Value";
            String fieldValue = configContainer.getStringOrDefault(xmlPath, "");
            // Skipping names already in the map keeps both the fixed header keys and earlier user
            // fields. Example: a user field named "B_BETREFF" is ignored, because importHeader has
            // already put that key.
            if (!headerFieldList.containsKey(fieldName)) {
                headerFieldList.putUnique(fieldName, fieldValue);
            }
        }
    }

}
