/*
 * Static helpers that read and write basket and order data through the project's database and
 * events. Order headers are queried per user from BEST_H and sorted by numeric id; order events
 * get material data filled from KATALOG, and new mechanic and eDoku basket items are built from
 * event fields. Records go to the basket only indirectly, as a RecordOrderEvent fired on the
 * project. Further helpers copy MAT values into edit fields, validate date input, load user
 * settings into the project configuration, and supply the send-state icon for the order button. No
 * state is held between calls.
 */
package de.cyvelix.apps.etk.base.order.model;

import de.cyvelix.apps.etk.base.config.UserConfigManager;
import de.cyvelix.apps.etk.base.config.XMLDBConfigContainer;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.forms.common.LabeledEditField;
import de.cyvelix.apps.etk.base.order.form.OrderFormAccess;
import de.cyvelix.apps.etk.base.order.model.OrderManager.OrderListItem;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.FixedFieldValues;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.order.model.basket.OrderFixedField;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.order.model.basket.SendState;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.events.PartSchemaEvent;
import de.cyvelix.apps.etk.base.project.events.RecordOrderEvent;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.viewermain.forms.MainButtonInfo;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.math.Decimal;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Hilfsfunktionen für Warenkorb und Bestellungen eines Users.
 */
public class BasketOrderUpdater {

    /**
     * Name des angemeldeten Users, unter dem die Bestellungen (B_USER) abgelegt werden
     */
    public static String getCurrentUserName(EtkProject project) {
        return FrameworkUtils.getUserName();
    }

    /**
     * Alle Bestellungen (BEST_H) des Users, aufsteigend nach Satz-ID; Text ist der Betreff.
     */
    public static ArrayList<OrderListItem> getOrderList(EtkProject project, String user) {
        ArrayList<OrderListItem> result = new ArrayList<>();
        // A single AND condition: only rows whose B_USER equals the given user are returned.
        String[] andFields = { "B_USER" };
        String[] andValues = { user };
        for (EtkRecord record : project.getDatabase2().queryRecords("BEST_H", andFields, andValues)) {
            OrderListItem item = new OrderListItem();
            item.id = record.getField("B_SATZID").getAsString();
            // Records without a B_BETREFF or B_SENDSTATE column get an empty text or NOT_YET_SENT.
            item.text = record.fieldExists("B_BETREFF") ? record.getField("B_BETREFF").getAsString() : "";
            item.sendState = record.fieldExists("B_SENDSTATE") ? SendState.fromAlias(record.getField("B_SENDSTATE").getAsString())
                                                               : SendState.NOT_YET_SENT;
            result.add(item);
        }
        // Ids are sorted as numbers, so "9" comes before "10"; an id that is not a number sorts as
        // 0, ahead of all positive ids. List.sort is stable, so equal ids keep the query order.
        result.sort(Comparator.comparingLong(item -> parseId(item.getId())));
        return result;
    }

    private static long parseId(String id) {
        try {
            // Surrounding spaces are trimmed before parsing; anything that still fails to parse
            // counts as 0.
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Ergänzt Material und Materialversion eines Bestellereignisses aus der Katalogposition
     * (KATALOG.K_MATNR/K_MVER), wenn das Ereignis selbst kein Material mitbringt.
     */
    public static void prepareEvent(EtkProject project, OrderPositionEvent event) {
        // Only an event without a material number is filled in; with no matching KATALOG row the
        // event stays unchanged.
        if (StringUtil.allEmpty(event.getMatNr())) {
            String[] whereFields = new String[]{"K_VARI", "K_VER", "K_LFDNR"};
            String[] whereValues = new String[]{event.getKVari(), event.getKVer(), event.getKLfdNr()};
            // The catalog row is found by variant, version and running number of the event.
            EtkRecord catEntry = project.getDatabase2().getFirstRecord("KATALOG", whereFields, whereValues);
            if (catEntry != null) {
                event.setMatNr(catEntry.getField("K_MATNR").getAsString());
                event.setMatVer(catEntry.getField("K_MVER").getAsString());
            }
        }
    }

    /**
     * Menge für eine neue Position aus einem Bestellereignis: eine numerische Menge wird von den
     * Plugins normalisiert (siehe {@link EtkPluginApi#transformOrderInput(Decimal)}); eine leere oder
     * nicht numerische Menge bleibt unverändert, der Aufrufer setzt dann "1".
     */
    public static String determineQuantity(EtkProject project, OrderPositionEvent event, String quantity) {
        // A quantity such as "2.5" is passed through the plugins; an empty or non-numeric value
        // such as "abc" is returned unchanged.
        if (!StringUtil.isDecimal(quantity)) {
            return quantity;
        }
        return EtkPluginApi.transformOrderInput(new Decimal(quantity)).toPlainString2();
    }

    /**
     * Legt Datensätze (KATALOG-Zeilen) direkt in den aktuellen Warenkorb. Der Warenkorb der Sitzung
     * gehört dem Bestellformular, das die Bestellereignisse des Projekts empfängt; die Datensätze
     * gehen deshalb als ein {@link RecordOrderEvent} (Herkunft Katalog, ohne Stücklistenpfad) an das
     * Projekt, das Formular übernimmt jeden Datensatz mit seiner Menge (K_MENGE) als Position.
     */
    public static void addToBasket(EtkProject project, EtkRecordList records) {
        // An empty record list fires no event; otherwise all records go out in one event with an
        // empty parts-list path.
        if (records.size() > 0) {
            project.fireEvent(new RecordOrderEvent(records, OrderOrigin.CATALOG, new PartsListEntries()));
        }
    }

    /**
     * Erzeugt aus einem Bestellereignis eine neue, noch nicht in den Warenkorb eingefügte
     * Mechanik-Position: Katalog-Schlüssel, Material, Stücklistenpfad und Herkunft werden in die festen Felder
     * übernommen, die Spaltenwerte aus der Katalogposition (bzw. dem Teil) exportiert und die Menge
     * gesetzt.
     *
     * @param event      das Bestellereignis
     * @param quantity   die zu übernehmende Menge
     * @param openDialog {@code true}, wenn die Menge anschließend im Dialog abgefragt wird; die
     *                   Position gilt dann als bearbeitet
     * @param basket     der Warenkorb, dessen Spalten die Position erhält
     */
    public static BasketItem createItem(OrderPositionEvent event, String quantity, boolean openDialog, OrderBasket basket) {
        BasketItem item = basket.createEntry(true);
        // The entry type is set before the fixed fields, which hold the catalog key, material,
        // path and origin.
        item.setEntryType(OrderEntryTyp.MECHANIC);
        FixedFieldValues fixedFields = item.getFixedFields();
        fixedFields.setFieldString(OrderFixedField.KVARI, event.getKVari());
        fixedFields.setFieldString(OrderFixedField.KVER, event.getKVer());
        fixedFields.setFieldString(OrderFixedField.KLFDNR, event.getKLfdNr());
        fixedFields.setFieldString(OrderFixedField.PARTNO, event.getMatNr());
        fixedFields.setFieldString(OrderFixedField.PARTVER, event.getMatVer());
        // The mechanic path is stored in text form, built by toText(true).
        fixedFields.setFieldString(OrderFixedField.PATH, event.getMechanic().toText(true));
        fixedFields.setOrigin(event.getOrderOrigin());
        // Spaltenwerte aus der Katalogposition, Pfad aus der Stückliste des Ereignisses
        basket.reloadEntry(item, event.getMatNr(), event.getMatVer(), event.getMechanic());
        basket.setFixedField(item, OrderFixedField.QUANTITY, quantity);
        // The edited flag equals openDialog, so items created without a dialog are not marked as
        // edited.
        item.setEdited(openDialog);
        return item;
    }

    /**
     * Erzeugt aus einem eDoku-Ereignis (Teil im Schaltplan) eine neue, noch nicht in den Warenkorb
     * eingefügte eDoku-Position; die sechs Schlüsselwerte des Schaltplanteils bilden die festen
     * Felder.
     */
    public static BasketItem createDocuItem(EtkProject project, PartSchemaEvent event, String quantity, OrderBasket basket) {
        BasketItem item = basket.createEntry(true);
        // Unlike createItem, no reloadEntry call and no edited flag: only the six key values, the
        // EDOKU origin and the quantity are set.
        item.setEntryType(OrderEntryTyp.EDOCU);
        FixedFieldValues fixedFields = item.getFixedFields();
        fixedFields.setFieldString(OrderFixedField.SCHEMA, event.getProductId());
        fixedFields.setFieldString(OrderFixedField.SCHEMAVER, event.getSchemaVer());
        fixedFields.setFieldString(OrderFixedField.ITEMTYPE, event.getItemType());
        // The item id field takes the event's model variant, and the schema field takes the
        // product id.
        fixedFields.setFieldString(OrderFixedField.ITEMID, event.getModelVariant());
        fixedFields.setFieldString(OrderFixedField.PARTNO, event.getPartNo());
        fixedFields.setFieldString(OrderFixedField.PARTVER, event.getPartVer());
        fixedFields.setOrigin(OrderOrigin.EDOKU);
        basket.setFixedField(item, OrderFixedField.QUANTITY, quantity);
        return item;
    }

    /**
     * Überträgt die Werte eines Materialdatensatzes (MAT) in die Eingabefelder einer Bestellposition.
     * Spalten und Eingabefelder gehören über den Index zusammen; Positionen ohne Eingabefeld werden
     * übersprungen. MAT.M_MATNR und MAT.M_VER erhalten die übergebenen Werte, die übrigen MAT-Spalten
     * den Wert des Datensatzes als Eingabetext in der Datenbanksprache.
     *
     * @param checkPartner {@code true}: nur noch leere Eingabefelder werden belegt (wie beim
     *                     Zurücksetzen der Partnerfelder im Eingabedialog)
     * @param matNr        Materialnummer (bei Suche über die Bestellnummer diese)
     * @param ver          Materialversion
     */
    public static void updateFromRecord(EtkProject project, EtkRecord record, PartlistViewList partList, EditEntryList entryList,
                                        OrderEntryTyp entryType, boolean checkPartner, String matNr, String ver) {
        // The loop stops at the shorter list: with 5 columns and 3 edit fields, only indices 0 to
        // 2 are handled.
        for (int i = 0; (i < partList.size()) && (i < entryList.size()); i++) {
            LabeledEditField entry = entryList.get(i);
            if ((entry == null) || (entry.getEditField() == null)) {
                continue;
            }
            SingleFieldColumn column = partList.getField(i).getColumn(entryType);
            String tableName = column.getKey().getTableName();
            String fieldName = column.getKey().getFieldName();
            // Usage fields and columns of tables other than MAT are never written.
            if (column.isUsageField() || !tableName.equals("MAT")) {
                continue;
            }
            // In partner mode, fields the user already filled in stay unchanged.
            if (checkPartner && !entry.getEditField().getText().isEmpty()) {
                continue;
            }
            // Number and version come from the arguments, not from the record, so a search by
            // order number still fills them with the given values.
            if (fieldName.equals("M_MATNR")) {
                entry.getEditField().setText(matNr);
            } else if (fieldName.equals("M_VER")) {
                entry.getEditField().setText(ver);
            } else if (record.fieldExists(fieldName)) {
                entry.getEditField().setText(project.getDbConfig().formatEditValue(tableName, fieldName,
                                                                                   record.getField(fieldName).getAsString(),
                                                                                   project.getDatabaseLanguage()));
            }
        }
    }

    /**
     * Prüft einen Eingabewert gegen den Feldtyp: Datumswerte müssen im kompakten Format (yyyyMMdd
     * bzw. yyyyMMddHHmmss) vorliegen.
     *
     * @throws DateFormatException wenn ein Datumswert nicht korrekt formatiert ist
     */
    public static void checkValue(String value, EtkFieldType fieldType) throws DateFormatException {
        if (fieldType == EtkFieldType.feDate) {
            // The converted value is discarded; only the exception matters. Types other than date
            // and date-time are not checked.
            DateUtils.compactDateToIsoDate(value);
        } else if (fieldType == EtkFieldType.feDateTime) {
            DateUtils.compactDateTimeToIsoDate(value);
        }
    }

    /**
     * Lädt die in der Datenbank (USERSETTINGS) gespeicherten Benutzerdaten des Users als
     * Konfiguration "USER" des Projekts, so wie beim Sitzungsstart mit persistenten Benutzerdaten;
     * darin liegen u. a. die Bestelladressen (USER/BestellAdressen).
     */
    public static void loadUserData(EtkProject project, String user) {
        XMLDBConfigContainer userSettings = XMLDBConfigContainer.getInstance(project.getDatabase2(), user);
        // The container is flushed before its settings are copied into the project configuration.
        userSettings.flush();
        new UserConfigManager(project.getProjectConfig()).copyUserSettings(userSettings);
        // The old "USER" configuration is removed first so the new container replaces it.
        project.getProjectConfig().removeConfig("USER");
        project.getProjectConfig().addConfig("USER", userSettings);
    }

    /**
     * Bild für den Sprungbutton zur Bestellung: das Icon des Versandstatus der aktuellen
     * Bestellung, ohne Versandstatus keines.
     */
    public static MainButtonInfo.ImageProvider createButtonInfo(final OrderFormAccess context) {
        return new MainButtonInfo.ImageProvider() {
            @Override
            public ImageSet getImages() {
                // Evaluated on each getImages call, so the icon follows the basket's current send
                // state.
                Order order = context.getBasket();
                // Null when there is no basket or it has no send state, which means no image.
                if ((order == null) || !order.hasSendState()) {
                    return null;
                }
                return new ImageSet(order.getSendState().getIcon());
            }
        };
    }
}
