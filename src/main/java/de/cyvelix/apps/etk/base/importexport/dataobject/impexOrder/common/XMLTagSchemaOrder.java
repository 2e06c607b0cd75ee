/*
 * Names the XML elements of the order export, covering the root, order header, addresses, basket
 * items and extra table fields. toString returns the element text.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common;

/**
 * XML Tags für den Bestellungsexport
 */
public enum XMLTagSchemaOrder {
    INVALID("invalidTag"),
    /**
     * The root element is all capitals, unlike the camel-case names of the other elements.
     */
    TAG_ROOT("CYVELIX"),
    TAG_ORDER("order"),
    TAG_ORDERHEADER("orderHeader"),
    TAG_ORDERUSER("orderUser"),
    TAG_CDVERSION("cdVersion"),
    TAG_ORDERTYPE("orderType"),
    TAG_ORDERID("orderId"),
    TAG_ORDERDATE("orderDate"),
    TAG_ORDERTIME("orderTime"),
    /**
     * The generation date and time are separate elements from the order date and time above.
     */
    TAG_ORDERGENERATIONDATE("orderGenerationDate"),
    TAG_ORDERGENERATIONTIME("orderGenerationTime"),
    TAG_ORDERSHIPPINGDATE("orderShippingDate"),
    TAG_ORDERSUBJECT("orderSubject"),
    TAG_ORDERSHIPPINGMODE("orderShippingMode"),
    /**
     * The next four constants are the address roles. The constants after them are the fields an
     * address can carry.
     */
    TAG_ORDERADDRESSES("orderAddresses"),
    TAG_ADDRESSRECIPIENT("addressRecipient"),
    TAG_ADDRESSSENDER("addressSender"),
    TAG_ADDRESSINVOICE("addressInvoice"),
    TAG_ADDRESSSHIPPING("addressShipping"),
    TAG_ADDRCUSTID("addrCustId"),
    TAG_ADDRNAME("addrName"),
    TAG_ADDRNAME2("addrName2"),
    TAG_ADDRCONTACT("addrContact"),
    TAG_ADDRSTREET("addrStreet"),
    TAG_ADDRZIP("addrZip"),
    TAG_ADDRCITY("addrCity"),
    TAG_ADDRSTATE("addrState"),
    TAG_ADDRCOUNTRY("addrCountry"),
    TAG_ADDRPHONE("addrPhone"),
    TAG_ADDRFAX("addrFax"),
    TAG_ADDREMAIL("addrEmail"),
    TAG_ADDRURL("addrUrl"),
    TAG_ORDERUSERFIELDS("orderUserFields"),
    TAG_ORDERBASKET("orderBasket"),
    TAG_CURRENCY("currency"),
    /**
     * Its text is only "country", so it is a different element from TAG_ADDRCOUNTRY's
     * "addrCountry".
     */
    TAG_CURRENCY_COUNTRY("country"),
    TAG_ITEMS("items"),
    TAG_ITEM("item"),
    TAG_ORDERNUMBER("orderNumber"),
    TAG_QUANTITY("quantity"),
    TAG_ITEMSCHEMA("itemSchema"),
    TAG_SCHEMANUMBER("schemaNumber"),
    TAG_SCHEMAVERSION("schemaVersion"),
    /**
     * Its text is "denomination", which keeps it apart from TAG_PARTDENOMINATION's
     * "partDenomination".
     */
    TAG_SCHEMADENOMINATION("denomination"),
    TAG_SCHEMAITEMTYPE("itemType"),
    TAG_SCHEMAITEMID("itemId"),
    TAG_SCHEMAITEMNUMBER("itemNumber"),
    TAG_SCHEMAITEMNUMBERVERSION("itemVersion"),
    TAG_ITEMMECHANIC("itemMechanic"),
    TAG_PARTNUMBER("partNumber"),
    TAG_PARTVERSION("partVersion"),
    TAG_PARTDENOMINATION("partDenomination"),
    TAG_PARTORDERNUMBER("partOrderNumber"),
    TAG_ASSEMBLYNUMBER("assemblyNumber"),
    TAG_ASSEMBLYNUMBERVERSION("assemblyNumberVersion"),
    TAG_PLACEINASSEMBLY("placeInAssembly"),
    TAG_PRICE("price"),
    /**
     * "table", "field" and "name" have the same text as attributes in XMLAttSchemaOrder, so one
     * name can appear both as an element and as an attribute.
     */
    TAG_TABLE("table"),
    TAG_FIELD("field"),
    TAG_FIELDS("fields"),
    TAG_NAME("name"),
    TAG_VALUE("value"),
    TAG_ADDITIONALDATA("additionalData");

    private String tagName = "";

    /**
     * Returns the element text, not the constant name, so the constant can go straight into string
     * building.
     */
    @Override
    public String toString() {
        return tagName;
    }

    XMLTagSchemaOrder(String tagName) {
        this.tagName = tagName;
    }
}
