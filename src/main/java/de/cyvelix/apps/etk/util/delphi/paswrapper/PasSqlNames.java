/*
 * Splits an SQL name with SqlNameUtils, storing its first part in nameHolder and the remainder in
 * aliasHolder by writing their value fields directly.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.sql.SqlNameUtils;

public class PasSqlNames {

    public static void setSqlNames(ValueHolder<String> nameHolder, ValueHolder<String> aliasHolder, String sqlName) {
        nameHolder.value =  SqlNameUtils.getFirstPart(sqlName);
        aliasHolder.value = SqlNameUtils.getRemainder(sqlName);
    }
}
