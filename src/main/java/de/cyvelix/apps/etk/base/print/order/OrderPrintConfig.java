/*
 * Builds the default print layout for one order and supplies the texts and values that layout
 * prints. OrderPrintLayout keeps a list of field keys of the form "prefix.name", where the prefix
 * is POS (basket columns), ADD (extra data), ALL (general order fields), an address type alias,
 * MISC (the fixed entries of MISC_FIELDS) or a plugin prefix. addOrderValue must run before any
 * value lookup: it calls prepare to rebuild the keys and a fresh basket, then loads the header
 * record, basket entries and addresses of one order into the shared fields. getCaption,
 * formatTitle and fillRow then turn keys into captions, titles and values, while fillPrintConfig
 * creates bands and text objects that are bound to those same keys.
 */
package de.cyvelix.apps.etk.base.print.order;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.address.model.AddressTypeInfo;
import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.partlist.PartlistConfig;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddressRecord;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.order.model.basket.OrderFixedField;
import de.cyvelix.apps.etk.base.order.model.header.OrderTypeList;
import de.cyvelix.apps.etk.base.order.model.header.ShippingModes;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintContainerObject;
import de.cyvelix.apps.etk.base.print.base.printConfigDataObjects.PrintDataTextObject;
import de.cyvelix.apps.etk.base.print.base.printConfigProperties.TPrintTypeBandDataControl;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TDatabaseValueTyp;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintAlignment;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintFrameType;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintPosAlignment;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes.PrintBand;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes.PrintConfigBase;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes.PrintPage;
import de.cyvelix.apps.etk.base.print.order.PrintOrderTemplates.OrderPrintBase;
import de.cyvelix.apps.etk.base.print.order.printConfigViewerBestellObjects.PrintViewerBestellLstObject;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ListHelper;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.FontStyle;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasSqlNames;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import static de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.FontStyle.BOLD;

/**
 * Holds the order layout class together with the private MISC tables it reads; the tables are
 * static, so all layout instances share them.
 */
public class OrderPrintConfig {

    /**
     * Shared state: prepare fills fieldKeys and partListConfig, addOrderValue fills basket,
     * orderRecord and addressModel, and every lookup method reads them. A lookup made before
     * addOrderValue sees the empty objects created by the constructor and returns empty strings or
     * -1.
     */
    public static class OrderPrintLayout extends OrderPrintBase {

        /**
         * Each entry is "prefix.name", kept in the order it was first added and without
         * duplicates; prepare clears and rebuilds it on every call.
         */
        protected List<String> fieldKeys = null;
        /**
         * prepare replaces this with a new basket, so it holds the entries loaded by the last
         * addOrderValue only when prepare has not run again since then.
         */
        protected OrderBasket basket = null;
        /**
         * BEST_H header row of the loaded order; miscValue, fillPartListValue, getTextCount,
         * formatShipping and the plugin comparison in fillRow all read it.
         */
        protected EtkRecord orderRecord = null;
        /**
         * General order fields read from DATABASE/BestellfelderAllgemein in prepare; it decides
         * which ALL keys exist and supplies their texts.
         */
        protected PartlistFieldList partListConfig = null;
        /**
         * Filled from orderRecord in addOrderValue, so addressValue only sees addresses after the
         * header record is loaded.
         */
        protected OrderAddressRecord addressModel = null;

        public OrderPrintLayout(EtkProject project) {
            basket = new OrderBasket(project);
            orderRecord = new EtkRecord();
            partListConfig = new PartlistFieldList();
            fieldKeys = new ArrayList<String>();
            addressModel = new OrderAddressRecord(project);
        }

        public void clearFieldKeys() {
            fieldKeys.clear();
        }

        /**
         * Joins name and type with a dot, e.g. ("MISC", "TYPE") gives "MISC.TYPE"; repeated calls
         * with the same pair leave the list unchanged.
         */
        public void addFieldKey(String fieldName, String fieldType) {
            String fieldKey;
            fieldKey = "";
            fieldKey = fieldName + "." + fieldType;
            // Linear search through the list, so adding n keys costs up to n comparisons each.
            if (0 > ListHelper.indexOf(fieldKeys, fieldKey)) {
                fieldKeys.add(fieldKey);
            }
        }

        @Override
        public void prepare(EtkProject project) {
            int row, plugin;
            String prefix = "", entry_name = "", entry_value = "", extra = "";


            // A new basket is created on each call, so its column list, which yields the POS keys
            // below, reflects the current project configuration.
            basket = new OrderBasket(project);
            // The ALL keys added further down come from the field list loaded here.
            PartlistConfig.loadFieldList(project.getProjectConfig(), "DATABASE/BestellfelderAllgemein", partListConfig);
            // prepare field keys
            clearFieldKeys();
            // bestellpositionen
            for (row = 0; row < basket.getPartList().size(); row++)
                addFieldKey("POS", basket.getPartList().getField(row).getIdentifier());

            // zusatzdaten
            if (project.getProjectConfig().getDatabaseVersion() >= 4.90)
                addFieldKey("ADD", "DATA");

            // partlist fields
            for (row = 0; row < partListConfig.size(); row++)
                addFieldKey("ALL", partListConfig.getField(row).getKey().getName());

            // address fields
            for (AddressType adr_type : AddressType.values()) {
                // Every address alias is combined with every field type, whether or not that field
                // is visible in the address configuration.
                String alias = adr_type.getAlias();
                for (AddressFieldTyp type : AddressFieldTyp.values()) {
                    addFieldKey(alias, type.getFieldName());
                }
            }

            // misc fields
            for (row = 0; row < MISC_FIELDS.length; row++)
                addFieldKey("MISC", MISC_FIELDS[row]);

            // order fields from plugins
            for (plugin = 0; plugin < EtkPluginApi.getPluginCount(); plugin++)
                for (row = 0; row < EtkPluginApi.getPluginState(plugin); row++) {
                    // For each plugin this is repeated as many times as getPluginState reports,
                    // and a key is added from prefix and entry_name after each notification.
                    EtkPluginApi.notifyPlugin(plugin, row, prefix, entry_name, entry_value, extra, project.getProjectConfig().getViewerLanguage());
                    addFieldKey(prefix, entry_name);
                }
        }

        @Override
        public void addOrderValue(String bestell_nr, EtkProject project, OrderConst.OrderType orderType) {

            // Runs first so the key list and an empty basket are rebuilt before the order data is
            // loaded into them.
            prepare(project);

            orderRecord.clear();
            // The user name is half of the key used for the header record and the basket.
            String user = BasketOrderUpdater.getCurrentUserName(project);
            // The order header record, the basket and the addresses are all loaded from the same
            // key (user and order number), so they describe one order.
            orderRecord = project.getDatabase2().getFirstRecord("BEST_H", new String[]{ "B_USER", "B_SATZID" }, new String[]{ user, bestell_nr });
            basket.loadFromDatabase(user, bestell_nr);
            // Must follow the header lookup, because the addresses are read out of orderRecord.
            addressModel.loadFromRecord(orderRecord);

        }

        /**
         * Clears field_list, then adds the name part of each key whose prefix equals the given
         * one, keeping key order; e.g. with keys "ALL.X" and "POS.Y" and prefix "ALL" the list
         * becomes ["X"].
         */
        public void collectFieldKeysByPrefix(String prefix, List<String> field_list, int min_len) {
            int row;
            ValueHolder<String> prefix_h = new ValueHolder<>("");
            ValueHolder<String> fieldName_h = new ValueHolder<>("");

            field_list.clear();
            for (row = 0; row < fieldKeys.size(); row++) {
                // Splits the stored key at its dot into prefix and name.
                PasSqlNames.setSqlNames(prefix_h, fieldName_h, fieldKeys.get(row));
                if (prefix_h.value.equals(prefix))
                    field_list.add(fieldName_h.value);
            }
        }

        /**
         * Fills text with the multilingual caption of a POS or ALL field; text is cleared first,
         * so any other prefix or an unknown name leaves it empty.
         */
        public void fillFieldText(EtkAppConfig config, EtkMultiSprache text, String prefix, String fieldName) {
            int row;

            text.clear();
            if (prefix.equals("POS")) {
                // POS captions come from the best matching basket column; when no column matches,
                // text stays empty.
                TypedColumn field = basket.getPartList().findBestGroup(fieldName);
                if (Checks.isNotNull(field)) {
                    text.assign(field.getText());
                }
            }
            if (prefix.equals("ADD") && fieldName.equals("DATA"))
                text = config.createMultiLanguageText("!!Zusatzdaten");
            // Every configured field is compared, so when two entries share a name the last one
            // wins.
            if (prefix.equals("ALL")) {
                for (row = 0; row < partListConfig.size(); row++) {
                    if (fieldName.equals(partListConfig.getField(row).getKey().getName()))
                        text.assign(partListConfig.getField(row).getText());
                }
            }

        }

        /**
         * Returns the group caption for a key prefix in the current language, or "" when nothing
         * matches. The checks run in sequence and a later match overwrites an earlier one, so a
         * matching plugin entry, checked last, takes precedence.
         */
        @Override
        public String getCaption(EtkProject project, String prefix) {
            String result;
            int row, plugin;
            String entry_name = "", entry_value = "", extra = "";
            String caption;
            result = "";
            caption = "";

            if (prefix.equals("POS"))
                result = Translator.translate("!!Bestellpositionen");

            if (prefix.equals("ADD"))
                result = Translator.translate("!!Zusatzdaten");

            if (prefix.equals("ALL"))
                result = Translator.translate("!!Allgemeine Bestellfelder");

            // An address alias gets the display text of its address type rather than a fixed
            // string.
            for (AddressType addressType : AddressType.values()) {
                if (addressType.getAlias().equals(prefix)) {
                    result = AddressTypeInfo.get(addressType).getDisplayText(project.getProjectConfig(), Translator.getCurrentLanguage());
                }
            }


            if (prefix.equals("MISC"))
                result = Translator.translate("!!sonstige Bestellfelder");

            // order fields from plugins
            for (plugin = 0; plugin < EtkPluginApi.getPluginCount(); plugin++)
                for (row = 0; row < EtkPluginApi.getPluginState(plugin); row++) {
                    // Each plugin entry is notified and then compared against the prefix; a match
                    // supplies entry_value as the caption.
                    EtkPluginApi.notifyPlugin(plugin, row, caption, entry_name, entry_value, extra, Translator.getCurrentLanguage());
                    if (caption.equals(prefix)) {
                        result = entry_value;
                    }
                }
            return result;
        }

        /**
         * Returns the column title of one field in the given language. POS and ALL go through
         * fillFieldText, addresses through addressFieldLabel and MISC through miscLabel; a
         * matching plugin entry is checked last and overrides these. Unknown keys give "".
         */
        @Override
        public String formatTitle(EtkAppConfig config, String prefix, String fieldName, String language) {
            String value;
            value = "";
            int position, plugin;
            String entry_name = "", entry_value = "", extra = "";
            String title = "";

            // fillFieldText fills a fresh multilingual text, from which only the requested
            // language is taken.
            if (prefix.equals("POS") || prefix.equals("ALL")) {
                EtkMultiSprache captionText = new EtkMultiSprache();
                fillFieldText(config, captionText, prefix, fieldName);
                value = captionText.getText(language);
            }

            if (prefix.equals("ADD") && fieldName.equals("DATA"))
                value = Translator.translate("!!Zusatzdaten");

            // Every field of an address alias has the same label whatever the address type, since
            // only the field name is used.
            for (AddressType addressType : AddressType.values()) {
                if (addressType.getAlias().equals(prefix)) {
                    value = addressFieldLabel(fieldName);
                }
            }

            // An unknown MISC name does not give "": miscLabel falls back to the first label.
            if (prefix.equals("MISC"))
                value = miscLabel(fieldName);

            // order fields from plugins
            for (plugin = 0; plugin < EtkPluginApi.getPluginCount(); plugin++)
                for (position = 0; position < EtkPluginApi.getPluginState(plugin); position++) {
                    EtkPluginApi.notifyPlugin(plugin, position, title, entry_name, entry_value, extra, Translator.getCurrentLanguage());
                    if (title.equals(prefix) && fieldName.equals(entry_name)) {
                        value = extra;
                    }
                }

            return value;
        }

        /**
         * Returns B_ART of the header record as an int, e.g. "2" gives 2; it returns -1 when the
         * field is missing or its text is not an integer.
         */
        @Override
        public int getTextCount() {
            int result;
            result = -1;
            if (orderRecord.fieldExists("B_ART")) {
                if (StringUtil.isInteger(orderRecord.getField("B_ART").getAsString()))
                    result = Integer.parseInt(orderRecord.getField("B_ART").getAsString());
            }
            return result;
        }

        /**
         * One print line per basket entry loaded by addOrderValue.
         */
        @Override
        public int getLineCount() {
            int result;
            result = 0;
            result = basket.getBasket().size();
            return result;
        }

        /**
         * Returns the extra data of the entry at a zero-based position, or "" when the position is
         * outside 0..size-1.
         */
        protected String addData(int position) {
            String result;
            result = "";
            if ((position >= 0) && (position < basket.getBasket().size())) {
                result = basket.getBasket().get(position).getFixedFields().getFieldString(OrderFixedField.ADD_DATA);
            }
            return result;
        }

        /**
         * Sets value and caption of a POS column for one basket entry; both are reset first, so an
         * out-of-range position or an unknown column gives two empty strings.
         */
        protected void fillFieldValue(ValueHolder<String> value, ValueHolder<String> caption, EtkAppConfig config, int position, String fieldName, String language) {
            TypedColumn field = null;
            OrderEntryTyp type = null;
            value.value = "";
            caption.value = "";
            if ((position >= 0) && (position < basket.getBasket().size())) {
                field = basket.getPartList().findBestGroup(fieldName);
                if (Checks.isNotNull(field)) {
                    type = basket.getBasket().get(position).getEntryType();
                    value.value = basket.getFieldValue(basket.getBasket().get(position), field);
                    // The caption depends on the entry's type, so entries of different types in
                    // the same column can print different captions.
                    caption.value = field.getNameFor(type, false);
                }
            }
        }

        /**
         * Reads an ALL field from the header record, but only when the name is one of the
         * configured general fields; otherwise both outputs stay empty.
         */
        protected void fillPartListValue(ValueHolder<String> value, ValueHolder<String> caption, String fieldName) {
            int row;
            ValueHolder<String> table = new ValueHolder<>("");
            ValueHolder<String> field = new ValueHolder<>("");

            caption.value = "";
            value.value = "";
            // find field
            for (row = 0; row < partListConfig.size(); row++)
                if (fieldName.equals(partListConfig.getField(row).getKey().getName())) {
                    // The field name itself has a table part and a field part; only the field part
                    // is looked up in orderRecord.
                    PasSqlNames.setSqlNames(table, field, fieldName);
                    if (orderRecord.fieldExists(field.value)) {
                        value.value = orderRecord.getField(field.value).getAsString();
                        // The caption is the name joined back from the two parts.
                        caption.value = SqlNameUtils.getSqlName(table.value, field.value);
                    }
                }

        }

        /**
         * Looks up the one address of the given type; when the order has none, "" is returned
         * instead of a field value.
         */
        protected String addressValue(AddressType type, String fieldName) {
            Address address = addressModel.getAddressList().findUniqueByType(type);
            if (address != null)
                return address.getField(AddressFieldTyp.fromName(fieldName)).getValue();
            else
                return "";
        }

        /**
         * Translates the display name of the field type parsed from the name.
         */
        protected String addressFieldLabel(String fieldName) {

            String value;
            value = "";
            value = AddressFieldTyp.fromName(fieldName).getDisplayName();
            value = Translator.translate(value);
            return value;
        }


        /**
         * MISC_LABELS runs parallel to MISC_FIELDS, so the index of the name picks its label:
         * "PRICE" at index 8 gives "!!Gesamtpreis Bestellposition". A name not in the table leaves
         * position at 0 and yields "!!Typ".
         */
        protected String miscLabel(String fieldName) {
            int row, position;
            String value;
            value = "";
            position = 0;

            for (row = 0; row < MISC_FIELDS.length; row++)
                if (MISC_FIELDS[row].equals(fieldName))
                    position = row;
            value = MISC_LABELS[position];
            value = Translator.translate(value);

            return value;
        }

        /**
         * Computes a MISC value from the header record, the basket or the project. Date and price
         * fields go through the database formatting with the given format, and names not handled
         * here give "".
         */
        protected String miscValue(int position, String fieldName, String language, String format, EtkProject project) {
            String artNo;
            String result;
            result = "";
            artNo = "";

            if (fieldName.equals("TYPE")) {
                // TYPE turns the stored B_ART text into the configured type text for the language.
                artNo = orderRecord.getField("B_ART").getAsString();
                result = OrderTypeList.getTypeText(project.getProjectConfig(), artNo, language);
            } else if (fieldName.equals("OFFERX")) {
                result = "";
                // The three X fields mark which B_ART value the order has: "1" for OFFERX, "0" for
                // ORDERX, "2" for QUOTEX; exactly one of them prints "X" when B_ART is one of
                // these values.
                if ("1".equals(orderRecord.getField("B_ART").getAsString()))
                    result = "X";
            } else if (fieldName.equals("ORDERX")) {
                result = "";
                if ("0".equals(orderRecord.getField("B_ART").getAsString()))
                    result = "X";
            } else if (fieldName.equals("QUOTEX")) {
                result = "";
                if ("2".equals(orderRecord.getField("B_ART").getAsString()))
                    result = "X";
            } else if (fieldName.equals("DELIVDATE")) {
                result = getDbConfig().formatValue("BEST_H", "B_DATUM", orderRecord.getField("B_DATUM").getAsString(), format);
            } else if (fieldName.equals("ORDERDATE")) {
                result = getDbConfig().formatValue("BEST_H", "B_BDATUM", orderRecord.getField("B_BDATUM").getAsString(), format);
            } else if (fieldName.equals("SHIPPING")) {
                // Shipping goes through formatShipping, which may translate the stored mode.
                result = formatShipping(project.getProjectConfig());
            } else if (fieldName.equals("REF")) {
                result = orderRecord.getField("B_BETREFF").getAsString();
            } else if (fieldName.equals("PRICE")) {
                result = priceText(position, format);
            } else if (fieldName.equals("TOTAL-PRICE")) {
                result = totalPrice(format);
            } else if (fieldName.equals("CURRENCY")) {
                result = project.getProjectConfig().getCurrency();
            } else if (fieldName.equals("POS-NO")) {
                // Position numbers are one-based, e.g. position 0 prints "1".
                result = Long.toString(position + 1);
            }
            return result;
        }

        /**
         * Formats the TOTAL fixed field of one entry as a PREISE.P_PREIS value; out-of-range
         * positions give "".
         */
        protected String priceText(int position, String format) {
            String result;
            result = "";
            if ((position >= 0) && (position < basket.getBasket().size())) {
                result = getDbConfig().formatValue("PREISE", "P_PREIS", basket.getBasket().get(position).getFixedFields().getFieldString(OrderFixedField.TOTAL), format);
            }
            return result;
        }

        /**
         * Formats the basket's total price with the same field rules as the line prices, so both
         * columns print alike.
         */
        protected String totalPrice(String format) {
            String result;
            result = "";
            result = getDbConfig().formatValue("PREISE", "P_PREIS", basket.getTotalPrice(), format);
            return result;
        }

        /**
         * Fills value and caption for one full key such as "MISC.PRICE" at a basket position. Each
         * prefix branch is checked independently and a later one overwrites an earlier result; a
         * matching plugin entry is checked last and can replace the value.
         */
        @Override
        public void fillRow(ValueHolder<String> value, ValueHolder<String> caption, int position, int line, String fieldName, String language, String format, EtkProject project) {
            ValueHolder<String> table = new ValueHolder<>("");
            ValueHolder<String> field = new ValueHolder<>("");
            int row, plugin;
            String prefix, entry_name = "", entry_value = "", extra = "";
            prefix = "";

            value.value = "";
            caption.value = "";
            EtkRecord record = new EtkRecord();

            try {


                // Splits the full key, e.g. "MISC.PRICE" into table "MISC" and field "PRICE".
                PasSqlNames.setSqlNames(table, field, fieldName);
                if (table.value.equals("POS")) {
                    fillFieldValue(value, caption, project.getProjectConfig(), position, field.value, format);
                }
                if (table.value.equals("ADD") && field.value.equals("DATA")) {
                    value.value = addData(position);
                }
                if (table.value.equals("ALL")) {
                    fillPartListValue(value, caption, field.value);
                }

                // Address keys ignore the position, so every line prints the same address value.
                for (AddressType addressType : AddressType.values()) {
                    if (addressType.getAlias().equals(table.value)) {
                        value.value = addressValue(addressType, field.value);
                    }
                }

                if (table.value.equals("MISC")) {
                    value.value = miscValue(position, field.value, language, format, project);
                }

                // The basket entry is turned into a record only so plugins can compare it with the
                // header record; out of range, the record stays empty.
                if (position < basket.getBasket().size() && position >= 0) {
                    record = basket.buildRecord(basket.getBasket().get(position));
                }

                for (plugin = 0; plugin < EtkPluginApi.getPluginCount(); plugin++)
                    for (row = 0; row < EtkPluginApi.getPluginState(plugin); row++) {
                        EtkPluginApi.notifyPlugin(plugin, row, prefix, entry_name, entry_value, extra, Translator.getCurrentLanguage());
                        if (prefix.equals(table.value) && field.value.equals(entry_name)) {
                            value.value = EtkPluginApi.compareRecords(plugin, prefix, entry_name, orderRecord, record, true);
                        }
                    }

            } finally {
                record = null;
            }
        }

        /**
         * Builds the default layout tree: a root band holding a head band (title, address blocks,
         * supplier block, catalog fields), a spacer band, a detail band with the order list, and
         * an optional summary band, plus a page footer. Positions are fixed numbers in the
         * layout's own units, and the text objects are bound to the same field keys that fillRow
         * resolves.
         */
        @Override
        public void fillPrintConfig(EtkProject project, PrintConfigBase basePrintConfig) {
            PrintBand parent;
            int head_left;
            PrintContainerObject cont_all;
            PrintPage page;
            ValueHolder<Double> total_price = new ValueHolder<>(0.0);
            ValueHolder<Double> subtotal_price = new ValueHolder<>(0.0);


            // root settings
            page = new PrintPage(basePrintConfig);
            // The root page does not depend on the data state: it is always printed.
            page.useDataStateProp.setBoolValue(false);

            // cont_all keeps the root band while parent moves on to each new child band.
            parent = createBand(basePrintConfig, page, 0.0, 0.0, 100.0, 1900.0, "!!Druckbereich", TPrintPosAlignment.PA_TOP, true, 1900.0, 0.0);
            cont_all = parent;

            // head band
            parent = createBand(basePrintConfig, cont_all, 0.0, 0.0, 100.0, 100.0, "!!Kopfbereich", TPrintPosAlignment.PA_TOP, true, 2100.0, 0.0);
            // Marks the head band to print at the start of the list data.
            parent.bandDataControlProp.setBandDataControl(TPrintTypeBandDataControl.BDC_BEGIN_OF_LIST);

            // title
            int top_head_obj = 100;
            // The title prints the MISC.TYPE value at 18 points.
            createFramedTextObject(basePrintConfig,
                    parent, project,
                    top_head_obj, top_head_obj + 30,
                    1300.0, 90.0,
                    "MISC", "TYPE",
                    18, EnumSet.noneOf(PasGraphics.FontStyle.class),
                    false, false, 0);

            // address left (buyer)
            head_left = 100;
            // Address blocks sit side by side in slots 600 apart: the buyer at x=100, then
            // delivery and billing each take the next slot only when shown, so billing lands at
            // 700 without delivery and at 1300 with it.
            int left_addr_obj = head_left;
            int head_height = addressBlock(basePrintConfig, parent, project, left_addr_obj, AddressType.BUYER);

            // address middle (delivery)
            left_addr_obj += 600;
            // Delivery and billing blocks need both their setting and this licence.
            boolean orderPlus = basePrintConfig.getProject().isLicensed("Order-Plus");
            if (basePrintConfig.getProject().getProjectConfig().getBooleanSetting("DATABASE/Bestellung/Lieferadresse", false) && orderPlus) {
                // The head height is that of the tallest address block, so the catalog rows start
                // below all of them.
                head_height = Math.max(head_height, addressBlock(basePrintConfig, parent, project, left_addr_obj, AddressType.DELIVER));
                left_addr_obj += 600;
            }

            // address next to it (billing)
            if (basePrintConfig.getProject().getProjectConfig().getBooleanSetting("DATABASE/Bestellung/Rechnungsadresse", false) && orderPlus) {
                head_height = Math.max(head_height, addressBlock(basePrintConfig, parent, project, left_addr_obj, AddressType.BILL));
            }


            // right (supplier)
            supplierBlock(basePrintConfig, parent, project);
            //fußzeile anlegen
            addPageFooter(basePrintConfig, page);


            // The returned height is not used further; later bands are placed by the band layout
            // itself.
            catalogBlock(basePrintConfig, parent, head_height, project);


            // detail band
            parent = createBand(basePrintConfig, cont_all, 0.0, 0.0, 100.0, 100.0, "!!Abstandhalter", TPrintPosAlignment.PA_TOP, false, 100.0, 0.0);
            // The detail band follows a spacer band inside the root band.
            parent = createBand(basePrintConfig, cont_all, 0.0, 0.0, 100.0, 100.0, "!!Detail", TPrintPosAlignment.PA_TOP, true, 2100.0, 0.0);

            // The list object is placed at x=100; this offset is added to the total position after
            // the columns are built.
            PrintViewerBestellLstObject listObj = new PrintViewerBestellLstObject(parent);
            listObj.posProp.getPosition().x = 100;
            listObj.posProp.getPosition().y = 0;
            listObj.posProp.getPosition().width = 2600;
            listObj.posProp.getPosition().height = 200;
            listObj.posProp.getPosition().posAlignment = TPrintPosAlignment.PA_NONE;
            listObj.posProp.getPosition().hidden = true;
            listObj.posProp.getPosition().maxWidth = 3000;
            listObj.posProp.getPosition().spacing = 200;

            // A separate basket is used only for its column setup; when ordering is not enabled,
            // price columns are hidden.
            OrderBasket order = new OrderBasket(project);
            if (!order.isEnabled()) { //Preise deaktivieren, falls nicht gesetzt
                for (TypedColumn field : order.getPartList().getFields()) {
                    if (field.isPriceColumn()) {
                        field.setVisible(false);
                    }
                }
            }

            // Columns rejected by the restriction registry are hidden; the scope is the key name,
            // or the secondary name when the key name is empty.
            for (TypedColumn field : order.getPartList().getFields()) { //Ausblenden nicht erlaubter Spalten
                String restScope = field.getKey().getKeyName();
                if (restScope.isEmpty()) {
                    restScope = field.getKey().getSecondaryName();
                }
                if (!RestrictionRegistry.getInstance().filterEntries(restScope, project)) {
                    field.setVisible(false);
                }
            }

            String linie_text = SqlNameUtils.getSqlName("MISC", "PRICE");
            // initColumns writes the total column position and width into the two holders, and the
            // price column is bound to MISC.PRICE.
            listObj.initColumns(order.getPartList(), linie_text, total_price, subtotal_price);
            // shift the total position by the list's left offset
            total_price.value = total_price.value + listObj.posProp.getPosition().x;

            // summary
            if (basePrintConfig.getProject().getProjectConfig().getBooleanSetting("DATABASE/Bestellung/Gesamtpreis", false)
                    && basePrintConfig.getProject().isLicensed("Price-Base")) {
                // The summary band needs both the total price setting and the price licence.
                totalBlock(basePrintConfig, page, total_price.value, subtotal_price.value, project);
            }

        }


        /**
         * Prints the stored B_VERSAND text; unless the edit setting is on, the stored mode is
         * translated into the viewer language.
         */
        protected String formatShipping(EtkAppConfig config) {
            String result;
            result = "";

            result = orderRecord.getField("B_VERSAND").getAsString();

            if (!config.getBooleanSetting("DATABASE/Bestellung/BestellVersandMitEdit", false)) {


                result = resolveShippingText(config, result, config.getViewerLanguage());

            }
            return result;
        }

        /**
         * A stored shipping mode is shown in the given language: its position in the configured
         * list of a viewer language picks the entry at the same position in the list of that
         * language. A value found in no list, or without an entry at that position, stays as it is.
         */
        protected String resolveShippingText(EtkAppConfig config, String value, String language) {
            ShippingModes modes = new ShippingModes();
            modes.load(config);
            List<String> target = modes.getShippingModes(language);
            // Languages are tried in configured order and the first usable match wins; e.g. a
            // value at index 1 of one list and a target list ["a", "b"] give "b". A match at an
            // index beyond the target list moves on to the next language.
            for (String lang : config.getViewerLanguages()) {
                int index = modes.getShippingModes(lang).indexOf(value);
                if ((index >= 0) && (index < target.size())) {
                    return target.get(index);
                }
            }
            return value;
        }

        /**
         * Lays out one address column at x=left: a caption at y=400, then one 50-high row per
         * printed field starting at 470. Returns the y just below the block plus a 50 gap.
         */
        protected int addressBlock(PrintConfigBase basePrintConfig, PrintContainerObject parent, EtkProject project, int left, AddressType addressType) {
            int BigY;
            String caption;
            caption = "";

            // SUPPLIER is not handled here and would get an empty caption.
            switch (addressType) {
                case BUYER:
                    caption = "!!Besteller:";
                    break;
                case DELIVER:
                    caption = "!!Lieferadresse:";
                    break;
                case BILL:
                    caption = "!!Rechnungsadresse:";
                    break;
            }
            //caption
            createTextObject(basePrintConfig, parent, left, 400.0, 550.0, 50.0,
                    caption, 9, EnumSet.of(PasGraphics.FontStyle.UNDERLINE));


            // text object(s)
            int BigYSub = 470;
            PrintDataTextObject textObj2 = null;
            // The address only describes which fields are configured and visible; the values are
            // bound later through "alias.field" keys.
            Address adr = new Address(project.getProjectConfig(), addressType);
            for (AddressField addressField : adr.getFields()) {
                if (addressField.isVisible()) {
                    AddressFieldTyp fieldType = addressField.getFieldType();
                    // City is skipped because it prints on the ZIP row; URL and address id are not
                    // printed.
                    if((fieldType != AddressFieldTyp.A_CITY) && (fieldType != AddressFieldTyp.A_URL) && (fieldType != AddressFieldTyp.A_ADRESSID)) {
                        textObj2 = createFramedTextObject(basePrintConfig, parent, project, left, BigYSub, 550.0, 50.0, addressType.getAlias(), fieldType.getFieldName(),
                                9, EnumSet.noneOf(PasGraphics.FontStyle.class), false, true, 0);
                        textObj2.alignProp.setAlignment(TPrintAlignment.ALIGN_BOTTOM_LEFT);
                        BigYSub += 50;


                        if (fieldType == AddressFieldTyp.A_PHONE) {
                            // Phone, fax and email rows get a translated label attached to their
                            // value.
                            addUnitSuffix(basePrintConfig, textObj2, "!!Tel:");
                        }

                        if (fieldType == AddressFieldTyp.A_FAX) {
                            addUnitSuffix(basePrintConfig, textObj2, "!!Fax:");
                        }
                        if (fieldType == AddressFieldTyp.A_EMAIL) {
                            addUnitSuffix(basePrintConfig, textObj2, "!!E-Mail:");
                        }
                        if (fieldType == AddressFieldTyp.A_ZIP) {
                            // The ZIP row formats two fields as "%1 %2": the ZIP first, then the
                            // city field added as a second data field.
                            textObj2.dataField.setFormatMultiText(basePrintConfig.getProject().getProjectConfig().createMultiLanguageText("%1 %2"));
                            PrintDataField field = new PrintDataField();
                            field.setValueType(TDatabaseValueTyp.DVT_DATABASE);
                            field.setValue(addressType.getAlias() + "." + AddressFieldTyp.A_CITY.getFieldName());
                            textObj2.dataField.addField(field);
                        }
                        // The customer number prints in bold; only the buyer keeps its data field,
                        // and for other types resetFields removes the binding, yet the row still
                        // takes its 50 units.
                        if (fieldType == AddressFieldTyp.A_KNDID) {
                            textObj2.fontProperty.getFont().setStyles(EnumSet.of(BOLD));
                            if (addressType == AddressType.BUYER) {
                                addUnitSuffix(basePrintConfig, textObj2, "!!KdNr:");
                            } else {
                                //no KindID for other Addresses
                                textObj2.dataField.resetFields();
                            }
                        }
                    }
                }
            }


            // E.g. three printed fields end at BigYSub=620, so the block returns 670.
            BigY = BigYSub + 50;
            return BigY;


        }


        //fill out supplier data on order
        protected void supplierBlock(PrintConfigBase basePrintConfig, PrintContainerObject parent, EtkProject project) {
            // Supplier rows form a fixed column at x=1900, 800 wide: name and second name in bold
            // at 11 points, the rest at 10 points, 50 units apart from y=270.
            PrintDataTextObject textObj;
            PrintDataTextObject textObj2;
            PrintDataField field;
            int i;

            // Firmajene Adresse (AddressType.SUPPLIER)
            // Kopfadressen-Block:
                    int fontSize = 11;
                    textObj = createFramedTextObject(basePrintConfig, parent, project, 1900.0, 270.0, 800.0, 50.0, AddressType.SUPPLIER.getAlias(), AddressFieldTyp.A_NAME.getFieldName(),
                            fontSize, EnumSet.of(BOLD), false, false, 0);

                    textObj = createFramedTextObject(basePrintConfig, parent, project, 1900.0, 320.0, 800.0, 50.0, AddressType.SUPPLIER.getAlias(), AddressFieldTyp.A_NAME2.getFieldName(),
                            fontSize, EnumSet.of(BOLD), false, false, 0);

                    fontSize = 10;
                    textObj = createFramedTextObject(basePrintConfig, parent, project, 1900.0, 375.0, 800.0, 50.0, AddressType.SUPPLIER.getAlias(), AddressFieldTyp.A_CONTACT.getFieldName(),
                            fontSize, EnumSet.noneOf(PasGraphics.FontStyle.class), false, false, 0);

                    textObj = createFramedTextObject(basePrintConfig, parent, project, 1900.0, 425.0, 800.0, 50.0, AddressType.SUPPLIER.getAlias(), AddressFieldTyp.A_STREET.getFieldName(),
                            fontSize, EnumSet.noneOf(PasGraphics.FontStyle.class), false, false, 0);

                    textObj = createFramedTextObject(basePrintConfig, parent, project, 1900.0, 475.0, 800.0, 50.0, AddressType.SUPPLIER.getAlias(), AddressFieldTyp.A_ZIP.getFieldName(),
                            fontSize, EnumSet.of(BOLD), false, false, 0);

                    // As in the address blocks, ZIP and city share one row through the "%1 %2"
                    // format with the city as a second field.
                    textObj.dataField.setFormatMultiText(basePrintConfig.getProject().getProjectConfig().createMultiLanguageText("%1 %2"));
                    field = new PrintDataField();
                    field.setValueType(TDatabaseValueTyp.DVT_DATABASE);
                    field.setValue(AddressType.SUPPLIER.getAlias() + "." + AddressFieldTyp.A_CITY.getFieldName());
                    textObj.dataField.addField(field);

                    textObj = createFramedTextObject(basePrintConfig, parent, project, 1900.0, 525.0, 800.0, 50.0, AddressType.SUPPLIER.getAlias(), AddressFieldTyp.A_PHONE.getFieldName(),
                            fontSize, EnumSet.noneOf(PasGraphics.FontStyle.class), false, false, 0);
                    addUnitSuffix(basePrintConfig, textObj, "!!Tel:");

                    textObj = createFramedTextObject(basePrintConfig, parent, project, 1900.0, 575.0, 800.0, 50.0, AddressType.SUPPLIER.getAlias(), AddressFieldTyp.A_FAX.getFieldName(),
                            fontSize, EnumSet.noneOf(PasGraphics.FontStyle.class), false, false, 0);
                    addUnitSuffix(basePrintConfig, textObj, "!!Fax:");

                    textObj = createFramedTextObject(basePrintConfig, parent, project, 1900.0, 625.0, 800.0, 50.0, AddressType.SUPPLIER.getAlias(), AddressFieldTyp.A_EMAIL.getFieldName(),
                            fontSize, EnumSet.noneOf(PasGraphics.FontStyle.class), false, false, 0);
                    addUnitSuffix(basePrintConfig, textObj, "!!E-Mail:");

            // Additional supplier fields continue under the email row: i starts at the email's 625
            // and grows by 50 before each use, so the first one lands at 675.
            Address userAdr = new Address(project.getProjectConfig(), AddressType.SUPPLIER);
            i = 625;

            for (AddressField userField : userAdr.getAdditionalFields()) {
                i += 50.0;
                textObj2 = createFramedTextObject(basePrintConfig, parent, project, 1900.0, i, 800.0, 50.0, AddressType.SUPPLIER.getAlias(), userField.getFieldType().getFieldName(),
                        10, EnumSet.noneOf(PasGraphics.FontStyle.class), false, false, 0);
                // Additional fields get an empty label.
                addUnitSuffix(basePrintConfig, textObj2, "");
            }
        }

        // summary band at the end of the list
        protected void totalBlock(PrintConfigBase basePrintConfig, PrintContainerObject parent, double total_price, double subtotal_price, EtkProject project) {
            // The band marks the end of the list data; the label ends at total_price and the price
            // starts there.
            PrintBand band;
            PrintDataTextObject text_abstand, text_price;
            band = createBand(basePrintConfig, parent, 0.0, 0.0, 100.0, 100.0, "!!Endbereich", TPrintPosAlignment.PA_TOP, false, 100.0, 100.0);
            band.bandDataControlProp.setBandDataControl(de.cyvelix.apps.etk.base.print.base.printConfigProperties.TPrintTypeBandDataControl.BDC_END_OF_LIST);

            // The label is 500 wide and right-aligned, so its text ends where the price column
            // begins.
            text_abstand = createTextObject(basePrintConfig, band, total_price - 500.0, 50.0, 500.0, 50.0, "!!Gesamtsumme:", 9, EnumSet.noneOf(FontStyle.class));
            text_abstand.alignProp.setAlignment(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintAlignment.ALIGN_CENTER_RIGHT);


            // total_price is used as the x position and subtotal_price as the width of the
            // MISC.TOTAL-PRICE object.
            text_price = createFramedTextObject(basePrintConfig, band, project, total_price, 50.0, subtotal_price, 50.0, "MISC", "TOTAL-PRICE", 9, EnumSet.noneOf(FontStyle.class), false, false, 0);
            text_price.alignProp.setAlignment(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintAlignment.ALIGN_CENTER_RIGHT);

        }


        /**
         * Prints one caption/value row, 50 high, per general order field from y=top: the caption
         * at x=100, the bound value at x=600 with a bottom border. Returns the y after the last
         * row.
         */
        protected int catalogBlock(PrintConfigBase basePrintConfig, PrintContainerObject parent, int top, EtkProject project) {
            int row, BigY;
            PrintDataTextObject headObj;
            BigY = 0;

            ValueHolder<String> dbCaptionVH = new ValueHolder<>("");
            ValueHolder<String> dbValueVH = new ValueHolder<>("");
            EtkMultiSprache captionText = new EtkMultiSprache();
            int delta = 50;
            List<String> fields = new ArrayList<String>();

            // The catalog id row is optional and moves every later row down by one step.
            if (basePrintConfig.getProject().getProjectConfig().getBooleanSetting("VIEWER/MitKennung", false)) {
                captionText = basePrintConfig.getProject().getProjectConfig().createMultiLanguageText("!!Katalogkennung");

                headObj = createTextObject(basePrintConfig, parent, 100.0, top, 450.0, 50.0, "",
                        9, EnumSet.of(PasGraphics.FontStyle.BOLD, PasGraphics.FontStyle.UNDERLINE));
                headObj.dataField.setFormatString(captionText.getText(basePrintConfig.getProject().getProjectConfig().getViewerLanguage()));
                headObj.alignProp.setAlignment(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintAlignment.ALIGN_BOTTOM_LEFT);
                headObj.dataField.getFormatMultiText().assign(captionText);

                headObj = createFramedTextObject(basePrintConfig, parent, project, 600.0, top, 1500.0, 50.0, "", "",
                        9, EnumSet.noneOf(FontStyle.class), false, false, 0);
                headObj.dataField.resetFields();

                PrintDataField field_data = new PrintDataField();
                // This row gets its value from a named function rather than a database field.
                field_data.setValueType(TDatabaseValueTyp.DVT_FUNCTION);
                field_data.setValue("CD_KennungLang");
                headObj.dataField.addField(field_data);
                headObj.alignProp.setAlignment(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintAlignment.ALIGN_BOTTOM_LEFT);
                headObj.frameProperty.getFrame().setFrameType(TPrintFrameType.AUSWAHL);
                headObj.frameProperty.getFrame().borderBottom.enabled = true;
                headObj.frameProperty.getFrame().setFrameWidth(1);

                top += delta;
            }

            // The ALL names come from the keys built in prepare, so prepare must have run before
            // this block is built.
            collectFieldKeysByPrefix("ALL", fields, 0);
            String apo_katalog = SqlNameUtils.getSqlName("BEST_H", "B_ART");
            for (row = 0; row < fields.size(); row++) {
                // The B_ART field is left out, as the order type already prints in the title.
                if (!fields.get(row).equals(apo_katalog)) {
                    // captionText is reused; fillFieldText clears it before filling it again.
                    fillFieldText(basePrintConfig.getProject().getProjectConfig(), captionText, "ALL", fields.get(row));

                    headObj = createTextObject(basePrintConfig, parent, 100.0, top, 450.0, 50.0, "",
                            9, EnumSet.of(PasGraphics.FontStyle.BOLD, PasGraphics.FontStyle.UNDERLINE));
                    headObj.dataField.setFormatString(captionText.getText(basePrintConfig.getProject().getProjectConfig().getViewerLanguage()));
                    headObj.alignProp.setAlignment(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintAlignment.ALIGN_BOTTOM_LEFT);
                    headObj.dataField.getFormatMultiText().assign(captionText);

                    // Some header fields are bound through MISC keys instead, so they print
                    // formatted.
                    resolveFieldKind(basePrintConfig, fields.get(row), dbCaptionVH, dbValueVH);
                    headObj = createFramedTextObject(basePrintConfig, parent, project, 600.0, top, 1500.0, 50.0, dbCaptionVH.value, dbValueVH.value,
                            9, EnumSet.noneOf(FontStyle.class), false, false, 0);

                    headObj.alignProp.setAlignment(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintAlignment.ALIGN_BOTTOM_LEFT);
                    headObj.frameProperty.getFrame().setFrameType(TPrintFrameType.AUSWAHL);
                    headObj.frameProperty.getFrame().borderBottom.enabled = true;
                    headObj.frameProperty.getFrame().setFrameWidth(1);
                    top += delta;
                }
            }

            BigY = top;
            return BigY;
        }

        /**
         * Maps an ALL field to the key its value is printed from: by default ALL plus the field
         * itself, but the delivery date, order date and shipping header fields map to the MISC
         * entries DELIVDATE, ORDERDATE and SHIPPING, which miscValue formats or translates.
         */
        protected void resolveFieldKind(PrintConfigBase basePrintConfig, String field, ValueHolder<String> dbCaption, ValueHolder<String> dbValue) {
            dbCaption.value = "ALL";
            dbValue.value = field;

            if (field.equals(SqlNameUtils.getSqlName("BEST_H", "B_DATUM"))) {
                dbCaption.value = "MISC";
                dbValue.value = "DELIVDATE";
            }

            if (field.equals(SqlNameUtils.getSqlName("BEST_H", "B_BDATUM"))) {
                dbCaption.value = "MISC";
                dbValue.value = "ORDERDATE";
            }

            if (field.equals(SqlNameUtils.getSqlName("BEST_H", "B_VERSAND"))) {
                dbCaption.value = "MISC";
                dbValue.value = "SHIPPING";
            }
        }

    }

    private static final String[] PREFIXES = new String[]{
            "POS", "ADD", "ALL"
    };

    /**
     * Names of the MISC keys; prepare offers them all and miscValue handles each one.
     */
    private static final String[] MISC_FIELDS = new String[]{
            "TYPE", "OFFERX", "ORDERX", "QUOTEX", "DELIVDATE", "ORDERDATE", "SHIPPING",
            "REF", "PRICE", "TOTAL-PRICE", "CURRENCY", "POS-NO"
    };

    /**
     * One label per MISC_FIELDS entry at the same index; the two arrays must keep the same order
     * and length for miscLabel to pick the right label.
     */
    private static final String[] MISC_LABELS = new String[]{
            "!!Typ", "!!Anfrage (X)", "!!Bestellung (X)", "!!Angebot (X)", "!!Lieferdatum", "!!Bestelldatum",
            "!!Versandart", "!!Betreff", "!!Gesamtpreis Bestellposition", "!!Gesamtpreis Bestellung", "!!Währung",
            "!!Bestellpositionsnummer"
    };
}
