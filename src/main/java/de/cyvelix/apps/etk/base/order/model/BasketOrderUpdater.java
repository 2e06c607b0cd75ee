package de.cyvelix.apps.etk.base.order.model;

import de.cyvelix.apps.etk.base.order.model.OrderManager.OrderListItem;
import de.cyvelix.apps.etk.base.order.model.basket.SendState;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;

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
        String[] andFields = { "B_USER" };
        String[] andValues = { user };
        for (EtkRecord record : project.getDatabase2().queryRecords("BEST_H", andFields, andValues)) {
            OrderListItem item = new OrderListItem();
            item.id = record.getField("B_SATZID").getAsString();
            item.text = record.fieldExists("B_BETREFF") ? record.getField("B_BETREFF").getAsString() : "";
            item.sendState = record.fieldExists("B_SENDSTATE") ? SendState.fromAlias(record.getField("B_SENDSTATE").getAsString())
                                                               : SendState.NOT_YET_SENT;
            result.add(item);
        }
        result.sort(Comparator.comparingLong(item -> parseId(item.getId())));
        return result;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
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
            DateUtils.compactDateToIsoDate(value);
        } else if (fieldType == EtkFieldType.feDateTime) {
            DateUtils.compactDateTimeToIsoDate(value);
        }
    }
}
