/*
 * Copies an order document held by the shared OrderFieldReader into an existing Order and reports
 * the outcome in a single OrderImportItem. runImport can run the header phase first. That phase
 * collects fixed header tags and permitted user fields into a UniqueStringMap, hands them to the
 * order's header manager and then applies up to four addresses. The basket phase runs only while
 * the result's failed flag is unset, and it turns each Item element into a basket entry typed by
 * its mechanic or schema child. Both phases read from the reader's root element and write their
 * messages to the same result.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.importt.order;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.XMLTagSchemaOrder;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddressRecord;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.order.model.header.OrderHeaderManager;
import de.cyvelix.apps.etk.base.order.model.header.OrderTypeList;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.LogMessageList;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.MessageLog;
import de.cyvelix.framework.utils.UniqueStringMap;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.Enumeration;
import java.util.List;

import org.jdom2.Element;

public class OrderImporter2 implements EtkDbConst {

    EtkProject etkProject = null;
    Order order = null;
    /**
     * A new result is created per importer. The header and basket phases add their messages to it,
     * and runImport returns it.
     */
    OrderImportItem result = null;
    OrderFieldReader reader = null;

    /**
     * The null checks are asserts, so they run only when assertions are enabled.
     */
    public OrderImporter2(EtkProject etkProject, OrderFieldReader reader, Order order) {
        assert etkProject != null;
        assert reader != null;
        assert order != null;

        this.etkProject = etkProject;
        this.reader = reader;
        this.order = order;
        this.result = new OrderImportItem();
    }


    /**
     * With importHeader false, the order header and addresses are left as they are and only basket
     * items are added.
     */
    public OrderImportItem runImport(boolean importHeader) {

        if (importHeader) {
            importHeader();
        }

        // The basket phase is skipped when the failed flag is already set after the header phase.
        if (!result.failed) {
            importBasketItems();
        }

        // The abort message is logged once, after both phases, whichever phase set the flag.
        if (result.failed) {
            result.logger.addMessage("!!Import wurde mit Fehlern abgebrochen.");
        }

        return result;
    }


    private void importHeader() {

        // The document must contain the order element and its header element. A missing one gives
        // null here, and the next getChild call then fails.
        Element orderElement = reader.getRootElement().getChild(XMLTagSchemaOrder.TAG_ORDER.toString());
        Element headerElement = orderElement.getChild(XMLTagSchemaOrder.TAG_ORDERHEADER.toString());


        UniqueStringMap values = new UniqueStringMap(true, false);

        // A missing order type tag counts as "0". Any lookup result of zero or below is stored as
        // 0; for example, a lookup result of -1 becomes "0".
        String orderType = reader.getChildValue(headerElement, XMLTagSchemaOrder.TAG_ORDERTYPE.toString(), "0");

        int orderTypeRefID = OrderTypeList.findTypeNumber(etkProject.getProjectConfig(), orderType);
        if (orderTypeRefID <= 0) {
            orderTypeRefID = 0;
        }


        values.putUnique("", String.valueOf(orderTypeRefID));
        values.putUnique("B_BETREFF", reader.getChildValue(headerElement, XMLTagSchemaOrder.TAG_ORDERSUBJECT.toString(), ""));

        String shippingDate = reader.getChildValue(headerElement, XMLTagSchemaOrder.TAG_ORDERSHIPPINGDATE.toString(), "");
        shippingDate = StringUtil.removeChars(shippingDate, new char[]{});

        String orderDate = reader.getChildValue(headerElement, XMLTagSchemaOrder.TAG_ORDERDATE.toString(), "");
        orderDate = StringUtil.removeChars(orderDate, new char[]{});

        // The shipping date goes to B_DATUM and the order date goes to B_BDATUM.
        values.putUnique("B_DATUM", shippingDate);
        values.putUnique("B_BDATUM", orderDate);
        values.putUnique("B_VERSAND", reader.getChildValue(headerElement, XMLTagSchemaOrder.TAG_ORDERSHIPPINGMODE.toString(), ""));


        // User fields are merged after the fixed header values are in the map. importUserFields
        // skips names already present, so the fixed tags always win over user fields of the same
        // name.
        Element userFieldsElement = headerElement.getChild(XMLTagSchemaOrder.TAG_ORDERUSERFIELDS.toString());
        importUserFields(userFieldsElement, values);


        OrderHeaderManager manager = order.getHeader();

        MessageLog messages = new MessageLog();
        // When the header manager rejects the values, its messages are copied into the result log.
        // The failed flag is not touched here, and the addresses are still applied.
        if (!manager.setValuesFrom(values,messages)) {
            result.logger.addAll(messages);
        }

        // The addresses element is required, because readAddress calls getChild on it without a
        // null check when assertions are off.
        Element addressesElement = headerElement.getChild(XMLTagSchemaOrder.TAG_ORDERADDRESSES.toString());

        OrderAddressRecord addressRecord = manager.getAddressModel();

        // The four address types are read in the order bill, buyer, deliver, supplier. A type
        // whose tag is missing returns null and leaves the address record as it was.
        Address address = readAddress(addressesElement, AddressType.BILL);
        if (address != null) {
            addressRecord.updateAddress(address);
        }
        address = readAddress(addressesElement, AddressType.BUYER);
        if (address != null) {
            addressRecord.updateAddress(address);
        }
        address = readAddress(addressesElement, AddressType.DELIVER);
        if (address != null) {
            addressRecord.updateAddress(address);
        }
        address = readAddress(addressesElement, AddressType.SUPPLIER);
        if (address != null) {
            addressRecord.updateAddress(address);
        }
    }

    /**
     * Adds a user field to values only if all of these hold: its mapped table part equals BEST_H,
     * its field name is not empty, it is listed in the configured general order field list, and it
     * is not already in values. For example, a document field for B_BETREFF is ignored because
     * importHeader has already set that key. The user fields element must be present, because
     * readFields reads its children directly.
     */
    private void importUserFields(Element headerFieldsElement, UniqueStringMap values) {

        PartlistFieldList fieldList = new PartlistFieldList();
        fieldList.load(etkProject.getProjectConfig(), "DATABASE/BestellfelderAllgemein");

        UniqueStringMap fieldsFromDoc = reader.readFields(headerFieldsElement);

        Enumeration<String> keys = fieldsFromDoc.keys();
        while (keys.hasMoreElements()) {
            String fullDbName = keys.nextElement();

            String orgTablename = SqlNameUtils.getTableName(fullDbName);
            String orgFieldname = SqlNameUtils.getFieldName(fullDbName);
            boolean isAssemblyField = SqlNameUtils.isUsageField(fullDbName);

            if (isAssemblyField) {
                assert false; // Muss immer false sein
            }


            String value = (String)fieldsFromDoc.get(fullDbName);
            // Fields of any other table are dropped without a log entry.
            if (orgTablename.equals("BEST_H")) {
                if (!orgFieldname.equals("") && !values.contains(orgFieldname)) {
                    if (fieldList.containsField("BEST_H", orgFieldname)
                            && !values.containsKey(orgFieldname)) {
                        values.putUnique(orgFieldname, value);
                    }
                }
            }
        }
    }


    /**
     * Maps each address type to its tag: supplier to recipient, deliver to shipping, bill to
     * invoice and buyer to sender. Returns null when that tag is absent. Otherwise it builds a new
     * Address in which every listed field is set, and a missing child tag yields an empty string.
     */
    private Address readAddress(Element addressesElement, AddressType addressType) {
        assert addressesElement != null;

        Element addressElement = null;
        switch (addressType) {
            case SUPPLIER: {
                addressElement = addressesElement.getChild(XMLTagSchemaOrder.TAG_ADDRESSRECIPIENT.toString());
                break;
            }
            case DELIVER: {
                addressElement = addressesElement.getChild(XMLTagSchemaOrder.TAG_ADDRESSSHIPPING.toString());
                break;
            }
            case BILL: {
                addressElement = addressesElement.getChild(XMLTagSchemaOrder.TAG_ADDRESSINVOICE.toString());
                break;
            }
            case BUYER: {
                addressElement = addressesElement.getChild(XMLTagSchemaOrder.TAG_ADDRESSSENDER.toString());
                break;
            }
            default:
                break;
        }
        if (addressElement == null) {
            return null;
        }

        Address address = new Address(etkProject.getConfig(), addressType);

        // The customer id is read only for the buyer address. The other types leave A_KNDID unset.
        if (addressType == AddressType.BUYER) { // BuyerCustID gibt es nur bei BUYER
            address.setField(AddressFieldTyp.A_KNDID, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRCUSTID.toString(), ""));
        }

        address.setField(AddressFieldTyp.A_NAME, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRNAME.toString(), ""));
        address.setField(AddressFieldTyp.A_NAME2, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRNAME2.toString(), ""));
        address.setField(AddressFieldTyp.A_CONTACT, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRCONTACT.toString(), ""));
        address.setField(AddressFieldTyp.A_STREET, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRSTREET.toString(), ""));
        address.setField(AddressFieldTyp.A_ZIP, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRZIP.toString(), ""));
        address.setField(AddressFieldTyp.A_CITY, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRCITY.toString(), ""));
        address.setField(AddressFieldTyp.A_COUNTRY, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRCOUNTRY.toString(), ""));

        address.setField(AddressFieldTyp.A_PHONE, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRPHONE.toString(), ""));
        address.setField(AddressFieldTyp.A_FAX, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRFAX.toString(), ""));
        address.setField(AddressFieldTyp.A_EMAIL, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDREMAIL.toString(), ""));
        address.setField(AddressFieldTyp.A_URL, reader.getChildValue(addressElement, XMLTagSchemaOrder.TAG_ADDRURL.toString(), ""));

        return address;
    }


    /**
     * Requires the order, basket and items elements in the document. The currency is read once and
     * written into every item.
     */
    private void importBasketItems() {

        Element orderElement = reader.getRootElement().getChild(XMLTagSchemaOrder.TAG_ORDER.toString());
        Element basketElement = orderElement.getChild(XMLTagSchemaOrder.TAG_ORDERBASKET.toString());
        Element itemsElement = basketElement.getChild(XMLTagSchemaOrder.TAG_ITEMS.toString());


        OrderBasket basket = order.getOrderBasket();


        // The order must already have a non-empty record id. This is checked only when assertions
        // are enabled.
        assert !order.getSatzId().equals("");
        assert !order.getSatzId().equals("");

        String currency = reader.getChildValue(basketElement, XMLTagSchemaOrder.TAG_CURRENCY.toString(), "");
        reader.getChildValue(basketElement, XMLTagSchemaOrder.TAG_CURRENCY_COUNTRY.toString(), "");


        // Items einlesen

        List itemsList = itemsElement.getChildren(XMLTagSchemaOrder.TAG_ITEM.toString());
        for (int i = 0; i < itemsList.size(); i++) {
            Element itemElement = (Element)itemsList.get(i);    // <Item> lesen
            if (!itemElement.getName().equals(XMLTagSchemaOrder.TAG_ITEM.toString())) {
                continue;
            }

            Element mechanicElement = itemElement.getChild(XMLTagSchemaOrder.TAG_ITEMMECHANIC.toString());
            Element schemaElement = itemElement.getChild(XMLTagSchemaOrder.TAG_ITEMSCHEMA.toString());

            // The entry is built before its type is known. An item that is skipped further down
            // never reaches the addEntry call at the end.
            BasketItem entry = basket.createEntry(false);

            OrderEntryTyp type;

            // When an item has both a mechanic and a schema child, the type is MECHANIC. Both
            // value blocks below still run for it, so it receives the values of both.
            if (mechanicElement != null) {
                type = OrderEntryTyp.MECHANIC;
                entry.setEntryType(type);
            } else if (schemaElement != null) {
                type = OrderEntryTyp.EDOCU;
                entry.setEntryType(type);
            } else {
                continue;
            }

            // The quantity comes from each item, while the currency is the same for all items of
            // the basket.
            String quantity = reader.getChildValue(itemElement, XMLTagSchemaOrder.TAG_QUANTITY.toString(), "");
            basket.setValue(entry, "BEST_H", "B_QUANTITY", "", quantity);
            basket.setValue(entry, "BEST_H", "", "", currency);

            if (mechanicElement != null) {
                Element mapElement = mechanicElement;
                // The mechanic part data is written as follows: part number, denomination and
                // order number go into the M_ columns, the assembly number goes to KATALOG K_VARI,
                // the price to PREISE P_PREIS and the additional data to BESTELL AddData. Each
                // missing tag writes an empty string.
                basket.setValue(entry, "", "M_MATNR", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_PARTNUMBER.toString(), ""));
                basket.setValue(entry, "", "", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_PARTVERSION.toString(), ""));
                basket.setValue(entry, "", "M_TEXTNR", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_PARTDENOMINATION.toString(), ""));
                basket.setValue(entry, "", "M_BESTNR", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_PARTORDERNUMBER.toString(), ""));
                basket.setValue(entry, "KATALOG", "K_VARI", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_ASSEMBLYNUMBER.toString(), ""));
                basket.setValue(entry, "KATALOG", "", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_ASSEMBLYNUMBERVERSION.toString(), ""));
                basket.setValue(entry, "KATALOG", "", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_PLACEINASSEMBLY.toString(), ""));
                basket.setValue(entry, "PREISE", "P_PREIS", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_PRICE.toString(), ""));
                basket.setValue(entry, "BESTELL", "AddData", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_ADDITIONALDATA.toString(), ""));

                // Keys from readFields are parsed back into column parts and passed in the same
                // argument positions. They are written after the fixed values, so a field that
                // names a column already set here is written again.
                Element fieldsElement = mapElement.getChild(XMLTagSchemaOrder.TAG_FIELDS.toString());// TAG_FIELDS optional
                if (fieldsElement != null) {
                    UniqueStringMap fieldsMap = reader.readFields(fieldsElement);
                    Enumeration<String> keys = fieldsMap.keys();
                    while (keys.hasMoreElements()) {
                        String fullColumnname = keys.nextElement();
                        SqlNameUtils.SqlColumnRef columnRef = SqlNameUtils.parseColumnRef(fullColumnname);
                        String value = (String)fieldsMap.get(fullColumnname);
                        basket.setValue(entry, columnRef.table, columnRef.schema, columnRef.catalog, value);
                    }
                }
            }

            if (schemaElement != null) {
                Element mapElement = schemaElement;

                // The schema item data is written as follows: schema number and version, item
                // type, item id, part number and part version go into BESTELL columns, and the
                // price and additional data go into the same columns the mechanic block uses.
                basket.setValue(entry, "BESTELL", "B_SCHEMA", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_SCHEMANUMBER.toString(), ""));
                basket.setValue(entry, "BESTELL", "B_SCHEMAVER", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_SCHEMAVERSION.toString(), ""));

                reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_SCHEMADENOMINATION.toString(), "");

                basket.setValue(entry, "BESTELL", "B_ITEMTYPE", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_SCHEMAITEMTYPE.toString(), ""));
                basket.setValue(entry, "BESTELL", "B_ITEMID", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_SCHEMAITEMID.toString(), ""));
                basket.setValue(entry, "BESTELL", "B_PARTNO", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_SCHEMAITEMNUMBER.toString(), ""));
                basket.setValue(entry, "BESTELL", "B_PARTVER", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_SCHEMAITEMNUMBERVERSION.toString(), ""));
                basket.setValue(entry, "PREISE", "P_PREIS", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_PRICE.toString(), ""));
                basket.setValue(entry, "BESTELL", "AddData", "", reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_ADDITIONALDATA.toString(), ""));

                reader.getChildValue(mapElement, XMLTagSchemaOrder.TAG_SCHEMADENOMINATION.toString(), "");

                Element fieldsElement = mapElement.getChild(XMLTagSchemaOrder.TAG_FIELDS.toString());// TAG_FIELDS optional
                if (fieldsElement != null) {
                    UniqueStringMap fieldsMap = reader.readFields(fieldsElement);
                    Enumeration<String> keys = fieldsMap.keys();
                    while (keys.hasMoreElements()) {
                        String fullColumnname = keys.nextElement();
                        SqlNameUtils.SqlColumnRef columnRef = SqlNameUtils.parseColumnRef(fullColumnname);
                        String value = (String)fieldsMap.get(fullColumnname);
                        basket.setValue(entry, columnRef.table, columnRef.schema, columnRef.catalog, value);
                    }
                }
            }

            // The entry is added only after all its values are set. Items without a mechanic or
            // schema child never get here.
            basket.addEntry(entry, true);
        }
    }


}
