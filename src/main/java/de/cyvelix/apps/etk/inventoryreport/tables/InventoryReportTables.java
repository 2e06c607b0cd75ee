/*
 * Registers nineteen tables, with their columns and indexes, by calling the inherited addTable,
 * addField and addUserIndex methods from inside applyVersion. The class keeps no state of its own.
 * Each table block has the same shape: one addTable call, then one addField call per column ending
 * with T_STAMP, then one or more addUserIndex calls. Each index names only columns declared just
 * above it for the same table. No call here declares a reference between tables. Tables are
 * related only through columns that share a name or a length type. For example, ORDER_H indexes
 * TICKETNR, ORDERPOS indexes TICKETNR and O_LFDNR, and ORDERDET indexes those two plus O_KEY.
 */
package de.cyvelix.apps.etk.inventoryreport.tables;

import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.DBTableProperties;
import de.cyvelix.framework.modules.config.db.EtkFieldLengthType;
import de.cyvelix.framework.modules.config.db.EtkFieldOption;
import de.cyvelix.framework.modules.config.db.EtkFieldType;

import java.util.EnumSet;

/**
 * A DBDatabaseDescription subclass with two members: a constructor and the applyVersion override.
 * All table knowledge sits in that one method, so a new table or column is added there by copying
 * the surrounding call patterns.
 */
public class InventoryReportTables extends DBDatabaseDescription {

    /**
     * The constructor takes no arguments and adds no tables itself. Tables, fields and indexes are
     * registered only when applyVersion runs.
     */
    public InventoryReportTables() {
        // The inherited initLengthCounts is the only step at construction. The class declares no
        // fields of its own, so it needs no other setup.
        initLengthCounts();
    }

    /**
     * The double version parameter is not read anywhere in the body. Every call therefore adds the
     * same nineteen tables in the same order, whatever number is passed, and the schema cannot
     * differ between versions.
     */
    @Override
    protected void applyVersion(double version) {
        // KEYVALUE has two flTextLang string columns, KV_KEY and KV_VALUE, plus the timestamp.
        // Every addTable call in this method passes the same trailing arguments: false, a set
        // holding only teNameFix, and an empty EtkFieldType set. A new table can copy this call
        // and change only its name and label.
        addTable("KEYVALUE", "!!Key-Value", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        // Every field in the method carries NameFix and SystemFeld. All fields except the four
        // flFileName user columns (O_USER and the three B_USER fields) also carry TypFix. Every
        // addField call passes false as its seventh argument.
        addField("KEYVALUE", "KV_KEY", "!!Schlüssel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("KEYVALUE", "KV_VALUE", "!!Wert", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // T_STAMP closes each of the nineteen tables with an identical definition: feString,
        // flUserDefined with an explicit length of 8, and the extra LaengeFix option, which no
        // other field here carries. A new table should repeat this call unchanged so the column
        // matches everywhere.
        addField("KEYVALUE", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // In every table, the first addUserIndex call passes true as its third argument and each
        // later call passes false. The last two arguments are false in every call. Here the
        // flagged index is KV_KEY alone, so a lookup by key needs no other column.
        addUserIndex("KEYVALUE", new String[] { "KV_KEY" }, true, false, false);

        // CLIENT holds an SC_ID column of flGUID length and an SC_NAME column of flTextLang
        // length, plus the timestamp.
        addTable("CLIENT", "!!Mandanten", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("CLIENT", "SC_ID", "!!ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("CLIENT", "SC_NAME", "!!Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("CLIENT", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // SC_ID alone is the flagged index. LOCATION.SL_CLIENT and STOCK.ST_CLIENT use the same
        // flGUID length type, so any SC_ID value fits in them.
        addUserIndex("CLIENT", new String[] { "SC_ID" }, true, false, false);

        // In LOCATION, SL_ID, SL_CLIENT and SL_PARENT share the flGUID length type. SL_NAME and
        // SL_TYPE are flTextLang strings.
        addTable("LOCATION", "!!Standort", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("LOCATION", "SL_ID", "!!Standort-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("LOCATION", "SL_CLIENT", "!!Mandant", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        // SL_PARENT has the same length type as SL_ID, so a row can hold another LOCATION row's
        // id. Nothing in this method declares or indexes that link.
        addField("LOCATION", "SL_PARENT", "!!Parent-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("LOCATION", "SL_NAME", "!!Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("LOCATION", "SL_TYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("LOCATION", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // Only SL_ID is indexed. Searches by SL_CLIENT or SL_PARENT have no index declared here,
        // so adding one means another addUserIndex call with false as its third argument.
        addUserIndex("LOCATION", new String[] { "SL_ID" }, true, false, false);

        // STOCK has three flGUID columns (ST_ID, ST_LOCATION, ST_CLIENT), four text columns, a
        // memo description and one boolean.
        addTable("STOCK", "!!Lager", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("STOCK", "ST_ID", "!!Lager-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        // ST_LOCATION has the same flGUID length type as LOCATION.SL_ID and ST_CLIENT as
        // CLIENT.SC_ID, so each can hold an id from those tables.
        addField("STOCK", "ST_LOCATION", "!!Standort-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("STOCK", "ST_CLIENT", "!!Mandant", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("STOCK", "ST_NAME", "!!Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // ST_DESCRIPTION is feMemo with flUserDefined and no length argument. In this method,
        // every flUserDefined field declared without a length is feMemo, while every feString and
        // feBlob flUserDefined field passes an explicit length.
        addField("STOCK", "ST_DESCRIPTION", "!!Beschreibung", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false);
        addField("STOCK", "ST_OTHERID", "!!Alternative ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("STOCK", "ST_ICON", "!!Icon", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // ST_PRIO is the only field in the method declared with EtkFieldType.feBoolean together
        // with the flBool length type. The status and type columns elsewhere combine flBool with
        // feString instead.
        addField("STOCK", "ST_PRIO", "!!Priorisiert", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("STOCK", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // ST_ID is the flagged index. STOCKPOS, STOCKPOSPREF, STOCKPOSQUANT, STOCKRESERVATION and
        // STOCKHISTORY all have a stock-id column of the same flGUID length type.
        addUserIndex("STOCK", new String[] { "ST_ID" }, true, false, false);
        // An unflagged index on ST_LOCATION alone covers searches for all STOCK rows of one
        // location, which the ST_ID index cannot serve.
        addUserIndex("STOCK", new String[] { "ST_LOCATION" }, false, false, false);

        // STOCKPOSPREF combines a stock id, a position, a material number with version, and two
        // flInteger quantity columns.
        addTable("STOCKPOSPREF", "!!Vorschlagsmaterial für Lagerpositionen", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("STOCKPOSPREF", "SPP_STOCKID", "!!Lager-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("STOCKPOSPREF", "SPP_POS", "!!Position", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // SPP_MATNR uses flMatNr and SPP_MATVER uses flVer. Every material, assembly, schema and
        // part number in the method pairs with a version column in the same two length types, for
        // example O_KVARI with O_KVER.
        addField("STOCKPOSPREF", "SPP_MATNR", "!!Material", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("STOCKPOSPREF", "SPP_MATVER", "!!Material Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("STOCKPOSPREF", "SPP_MAXQUANTITY", "!!Maximalmenge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("STOCKPOSPREF", "SPP_DEFQUANTITY", "!!Standardmenge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("STOCKPOSPREF", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index starts with SPP_STOCKID and SPP_POS, the same leading pair as the
        // STOCKPOS flagged index, and then adds the material pair. Rows of the two tables
        // therefore line up on stock id and position.
        addUserIndex("STOCKPOSPREF", new String[] { "SPP_STOCKID", "SPP_POS", "SPP_MATNR", "SPP_MATVER" }, true, false, false);
        // An unflagged index on material number and version alone. The flagged index begins with
        // the stock id, so on its own it cannot serve a search on material across all stocks and
        // positions.
        addUserIndex("STOCKPOSPREF", new String[] { "SPP_MATNR", "SPP_MATVER" }, false, false, false);

        // STOCKPOS has a stock id, a flTextLang position and one memo column, SP_EXTINFO.
        addTable("STOCKPOS", "!!Lagerpositionen", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("STOCKPOS", "SP_STOCKID", "!!Lager-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("STOCKPOS", "SP_POS", "!!Position", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("STOCKPOS", "SP_EXTINFO", "!!Info", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false);
        addField("STOCKPOS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index is the pair of stock id and position. STOCKPOSPREF, STOCKPOSQUANT,
        // STOCKRESERVATION and STOCKHISTORY repeat this pair with the same length types under
        // their own column prefixes.
        addUserIndex("STOCKPOS", new String[] { "SP_STOCKID", "SP_POS" }, true, false, false);

        // STOCKPOSQUANT keys its rows by stock position and material, and adds a status column
        // plus two further columns.
        addTable("STOCKPOSQUANT", "!!Bestand Lagerposition", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("STOCKPOSQUANT", "SPQ_STOCKID", "!!Lager-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("STOCKPOSQUANT", "SPQ_POS", "!!Position", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("STOCKPOSQUANT", "SPQ_MATNR", "!!Material", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("STOCKPOSQUANT", "SPQ_MATVER", "!!Material Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // SPQ_STATUS is feString with the flBool length type. It is also the last column of the
        // flagged index below, so any value stored here becomes part of each row's index entry.
        addField("STOCKPOSQUANT", "SPQ_STATUS", "!!Status", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("STOCKPOSQUANT", "SPQ_EXTINFO", "!!Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("STOCKPOSQUANT", "SPQ_QUANTITY", "!!Info", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false);
        addField("STOCKPOSQUANT", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index holds five columns. Two rows with the same stock id, position,
        // material number and version differ in this index only by SPQ_STATUS. For example, one
        // material at one position can appear once per distinct status value.
        addUserIndex("STOCKPOSQUANT", new String[] { "SPQ_STOCKID", "SPQ_POS", "SPQ_MATNR", "SPQ_MATVER", "SPQ_STATUS" }, true, false, false);
        // As in STOCKPOSPREF, a separate material-only index serves searches by material number
        // and version across all stock positions.
        addUserIndex("STOCKPOSQUANT", new String[] { "SPQ_MATNR", "SPQ_MATVER" }, false, false, false);

        // STOCKRESERVATION adds its own flGUID SPR_ID column ahead of the stock, position,
        // material and status columns used by the other stock tables.
        addTable("STOCKRESERVATION", "!!Reservierungen Lagerposition", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("STOCKRESERVATION", "SPR_ID", "!!Reservierungs-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("STOCKRESERVATION", "SPR_STOCKID", "!!Lager-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("STOCKRESERVATION", "SPR_POS", "!!Position", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("STOCKRESERVATION", "SPR_MATNR", "!!Material", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("STOCKRESERVATION", "SPR_MATVER", "!!Material Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("STOCKRESERVATION", "SPR_STATUS", "!!Status", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        // SPR_QUANTITY is declared feMemo with the flInteger length type, unlike the feString
        // quantity columns in the other tables.
        addField("STOCKRESERVATION", "SPR_QUANTITY", "!!Menge", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("STOCKRESERVATION", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // Unlike the other stock tables, the flagged index starts with SPR_ID and only then lists
        // stock id, position and the material pair. A lookup by stock position without the
        // reservation id cannot use it.
        addUserIndex("STOCKRESERVATION", new String[] { "SPR_ID", "SPR_STOCKID", "SPR_POS", "SPR_MATNR", "SPR_MATVER" }, true, false, false);
        // The second index pairs the reservation id with the material number and version, skipping
        // stock and position.
        addUserIndex("STOCKRESERVATION", new String[] { "SPR_ID", "SPR_MATNR", "SPR_MATVER" }, false, false, false);
        // The third index covers material number and version alone. It serves searches that know
        // neither a reservation id nor a stock, as the material indexes do in the other stock
        // tables.
        addUserIndex("STOCKRESERVATION", new String[] { "SPR_MATNR", "SPR_MATVER" }, false, false, false);

        // STOCKHISTORY stores one row per SH_ID. Each row carries stock, position, location, user,
        // material, status, quantity and two free-text columns.
        addTable("STOCKHISTORY", "!!Änderungshistorie Lager", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("STOCKHISTORY", "SH_ID", "!!ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("STOCKHISTORY", "SH_STOCKID", "!!Lager-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("STOCKHISTORY", "SH_POS", "!!Position", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // SH_TIMESTAMP is a 15-character flUserDefined string, longer than the 8 characters of
        // T_STAMP. Unlike T_STAMP, it lacks the LaengeFix option.
        addField("STOCKHISTORY", "SH_TIMESTAMP", "!!Zeitstempel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 15);
        addField("STOCKHISTORY", "SH_LOCATIONID", "!!Standort-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        // SH_USER is a flTextLang string. The user columns of ORDER_H, BEST_H, BESTELL and
        // SBDETAIL use flFileName instead.
        addField("STOCKHISTORY", "SH_USER", "!!Benutzername", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("STOCKHISTORY", "SH_MATNR", "!!Material", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("STOCKHISTORY", "SH_MATVER", "!!Material Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("STOCKHISTORY", "SH_STATUS", "!!Status", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("STOCKHISTORY", "SH_QUANTITY", "!!Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        // SH_ACSTION is the only feMemo field in the method given an explicit length, 20. The
        // other memo field in this table, SH_DETAIL, passes none.
        addField("STOCKHISTORY", "SH_ACSTION", "!!Aktion", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 20);
        addField("STOCKHISTORY", "SH_DETAIL", "!!Details", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false);
        addField("STOCKHISTORY", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // SH_ID alone is the flagged index. Stock id, position and location are stored in each row
        // as plain columns, with no index on location.
        addUserIndex("STOCKHISTORY", new String[] { "SH_ID" }, true, false, false);
        // Unflagged index on stock id, position and timestamp. With SH_TIMESTAMP last, the entries
        // for one stock position sit together, ordered by the timestamp string.
        addUserIndex("STOCKHISTORY", new String[] { "SH_STOCKID", "SH_POS", "SH_TIMESTAMP" }, false, false, false);

        // DEVICE has a 20-character DV_DEVICENR plus three flTextLang columns.
        addTable("DEVICE", "!!Fahrzeuge", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        // The length of 20 for DV_DEVICENR is repeated for DEVDETAIL.DV_DEVICENR and for the
        // O_KENNZEICHEN and B_KENNZEICHEN columns of WITHDRAWEL, ORDER_H and BEST_H. Changing one
        // length without the others would let a value fit in one table but not another.
        addField("DEVICE", "DV_DEVICENR", "!!Kennzeichen", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 20);
        addField("DEVICE", "DV_GROUP", "!!Gruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("DEVICE", "DV_NAME", "!!Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("DEVICE", "DV_DEFAULT", "!!Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("DEVICE", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // DV_DEVICENR alone is the flagged index. DV_GROUP and DV_NAME have the same length type
        // as ORDER_H.O_GRUPPE and O_DEVNAME.
        addUserIndex("DEVICE", new String[] { "DV_DEVICENR" }, true, false, false);

        // DEVDETAIL stores key and value pairs under a device number. It reuses the column name
        // DV_DEVICENR from DEVICE, which works because every addField call names its table first.
        addTable("DEVDETAIL", "!!Fahrzeugdetails", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("DEVDETAIL", "DV_DEVICENR", "!!Kennzeichen", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 20);
        // DV_KEY and DV_VALUE are both 50-character strings. ORDERDET and SBDETAIL repeat this
        // key/value pattern with the same two lengths.
        addField("DEVDETAIL", "DV_KEY", "!!Schlüssel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        addField("DEVDETAIL", "DV_VALUE", "!!Wert", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        addField("DEVDETAIL", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index is device number, then key. For example, a given device number and a
        // given DV_KEY together pick out the matching rows, and all keys of one device sit
        // together.
        addUserIndex("DEVDETAIL", new String[] { "DV_DEVICENR", "DV_KEY" }, true, false, false);

        // WITHDRAWEL holds an id, a ticket number, a location id, a remark and a 20-character
        // device number.
        addTable("WITHDRAWEL", "!!Entnahme", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("WITHDRAWEL", "W_ID", "!!Entnahme-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        // TICKETNR uses flGUID, like TICKETNR in ORDER_H, ORDERPOS, ORDERDET, WITHDRAWELPOS and
        // BEST_H, so a ticket number from any of these fits in the others.
        addField("WITHDRAWEL", "TICKETNR", "!!Ticketnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        // O_LOCID has the same flGUID length type as LOCATION.SL_ID and ORDER_H.O_LOCID.
        addField("WITHDRAWEL", "O_LOCID", "!!Standort-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("WITHDRAWEL", "O_BEMERK", "!!Bemerkung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("WITHDRAWEL", "O_KENNZEICHEN", "!!Kennzeichen", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 20);
        addField("WITHDRAWEL", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index pairs W_ID with TICKETNR. WITHDRAWELPOS extends this same pair by one
        // running number.
        addUserIndex("WITHDRAWEL", new String[] { "W_ID", "TICKETNR" }, true, false, false);

        // WITHDRAWELPOS holds one row per position under a WITHDRAWEL id and ticket number,
        // pointing to a stock position and a material, with a quantity and a status.
        addTable("WITHDRAWELPOS", "!!Entnahmepositionen", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("WITHDRAWELPOS", "W_ID", "!!Entnahme-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("WITHDRAWELPOS", "TICKETNR", "!!Ticketnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        // O_LFDNR uses the flLfdnr length type, as do O_LFDNR in ORDERPOS and ORDERDET and the
        // B_SATZID and B_LFDNR columns of the B tables.
        addField("WITHDRAWELPOS", "O_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        // W_STOCKID and W_STOCKPOS have the same length types as STOCKPOS.SP_STOCKID and SP_POS
        // (flGUID and flTextLang), so a row can name a stock position.
        addField("WITHDRAWELPOS", "W_STOCKID", "!!Lager-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("WITHDRAWELPOS", "W_STOCKPOS", "!!Position", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("WITHDRAWELPOS", "O_MATNR", "!!Material", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("WITHDRAWELPOS", "O_MATVER", "!!Material Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("WITHDRAWELPOS", "O_QUANTITY", "!!Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("WITHDRAWELPOS", "W_STATUS", "!!Status", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("WITHDRAWELPOS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index is W_ID, TICKETNR and O_LFDNR: the WITHDRAWEL flagged pair followed by
        // the running number.
        addUserIndex("WITHDRAWELPOS", new String[] { "W_ID", "TICKETNR", "O_LFDNR" }, true, false, false);
        // An unflagged index on ticket number plus material pair serves searches for one material
        // within a ticket without knowing W_ID.
        addUserIndex("WITHDRAWELPOS", new String[] { "TICKETNR", "O_MATNR", "O_MATVER" }, false, false, false);

        // ORDER_H has one row per TICKETNR. It holds user, status, date text, remark, device
        // columns, a blob of details and a location id and name.
        addTable("ORDER_H", "!!Bestellung", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("ORDER_H", "TICKETNR", "!!Ticketnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        // O_USER has no TypFix option and uses the flFileName length type. The three B_USER fields
        // below are declared the same way, and no other field in the method is.
        addField("ORDER_H", "O_USER", "!!Username", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false);
        addField("ORDER_H", "O_STATUS", "!!Status", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        // O_ADATUM is a flTextLang string rather than a date type. Any date stored here is held as
        // text.
        addField("ORDER_H", "O_ADATUM", "!!Anforderungsdatum", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("ORDER_H", "O_BEMERK", "!!Bemerkung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("ORDER_H", "O_KENNZEICHEN", "!!Kennzeichen", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 20);
        addField("ORDER_H", "O_GRUPPE", "!!Gruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("ORDER_H", "O_DEVNAME", "!!Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // O_DEVDETAILS and B_DEVDETAILS are the only feBlob fields in the method. Both pass
        // flUserDefined with an explicit length of 10.
        addField("ORDER_H", "O_DEVDETAILS", "!!Details", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        // O_LOCID matches LOCATION.SL_ID in length type, and O_LOCATION matches SL_NAME, so a row
        // can hold both the id and the name of a location.
        addField("ORDER_H", "O_LOCID", "!!Standort-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("ORDER_H", "O_LOCATION", "!!Standortname", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("ORDER_H", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // TICKETNR alone is the flagged index. ORDERPOS and ORDERDET begin their own flagged
        // indexes with it.
        addUserIndex("ORDER_H", new String[] { "TICKETNR" }, true, false, false);

        // ORDERPOS holds one row per ticket and running number. The row covers assembly, schema
        // and part references with versions, prices, currency, extra data and several flInteger
        // quantity columns.
        addTable("ORDERPOS", "!!Bestellung Positionen", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("ORDERPOS", "TICKETNR", "!!Ticketnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("ORDERPOS", "O_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("ORDERPOS", "O_EXTID", "!!Ext Pos Id", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        // O_KVARI, O_KVER and O_KLFDNR form a triple of number (flMatNr), version (flVer) and
        // running number (flLfdnr). BESTELL repeats the triple as B_KVARI, B_KVER and B_KLFDNR.
        addField("ORDERPOS", "O_KVARI", "!!Baugruppennummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ORDERPOS", "O_KVER", "!!Baugruppennummer-Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ORDERPOS", "O_KLFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("ORDERPOS", "O_MATNR", "!!Materialnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ORDERPOS", "O_MATVER", "!!Material Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // The schema number and version follow the same flMatNr and flVer pairing as the material,
        // assembly and part columns.
        addField("ORDERPOS", "O_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ORDERPOS", "O_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ORDERPOS", "O_ITEMTYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("ORDERPOS", "O_ITEMID", "!!ID Element", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ORDERPOS", "O_PARTNO", "!!Artikelnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ORDERPOS", "O_PARTVER", "!!Artikelnummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ORDERPOS", "O_QUANTITY", "!!Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("ORDERPOS", "O_PRICE", "!!Preis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ORDERPOS", "O_WKZ", "!!Währungskürzel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        // O_ADDDATA is a memo column without a declared length, the only memo field in ORDERPOS.
        addField("ORDERPOS", "O_ADDDATA", "!!Zusatzdaten", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false);
        addField("ORDERPOS", "O_TYP", "!!Bestelltyp", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ORDERPOS", "O_MANPART", "!!Manueller Eintrag", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        // O_RESQUANT, O_FREEQUANT, O_LAGERMENGE and O_ENTQUANT are separate feString columns of
        // flInteger length. Nothing in this method links or computes them from one another.
        addField("ORDERPOS", "O_RESQUANT", "!!Reservierte Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("ORDERPOS", "O_FREEQUANT", "!!Verfügbare Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("ORDERPOS", "O_LAGERMENGE", "!!Verfügbar im Lager", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("ORDERPOS", "O_ENTQUANT", "!!Entnommen", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("ORDERPOS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index is TICKETNR then O_LFDNR, the ORDER_H key extended by the running
        // number.
        addUserIndex("ORDERPOS", new String[] { "TICKETNR", "O_LFDNR" }, true, false, false);

        // ORDERDET attaches key/value pairs to a single ORDERPOS row through TICKETNR and O_LFDNR.
        addTable("ORDERDET", "!!Bestellung Detaildaten", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("ORDERDET", "TICKETNR", "!!Ticketnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("ORDERDET", "O_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        // O_KEY and O_VALUE are both 50-character strings, matching DEVDETAIL and SBDETAIL.
        addField("ORDERDET", "O_KEY", "!!Schlüssel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        addField("ORDERDET", "O_VALUE", "!!Wert", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        addField("ORDERDET", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index is the ORDERPOS pair plus O_KEY. For example, ticket T, running number
        // N and key K name one detail entry, and all keys of one position sit together.
        addUserIndex("ORDERDET", new String[] { "TICKETNR", "O_LFDNR", "O_KEY" }, true, false, false);

        // BEST_H repeats the ORDER_H header columns under a B_ prefix, without status or location
        // columns. It is keyed by user and a record number instead of by ticket.
        addTable("BEST_H", "!!Bestellangaben", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        // B_SATZID uses the flLfdnr length type. BESTELL and SBDETAIL repeat it with the same type
        // and use it as their second index column.
        addField("BEST_H", "B_SATZID", "!!Bestellungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("BEST_H", "B_USER", "!!Aktueller Username", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false);
        // TICKETNR is declared here with the same flGUID type as in ORDER_H but is not part of any
        // BEST_H index.
        addField("BEST_H", "TICKETNR", "!!Ticketnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("BEST_H", "B_ADATUM", "!!Anforderungsdatum", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("BEST_H", "B_BEMERK", "!!Bemerkung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("BEST_H", "B_KENNZEICHEN", "!!Kennzeichen", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 20);
        addField("BEST_H", "B_GRUPPE", "!!Gruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("BEST_H", "B_DEVNAME", "!!Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // B_DEVDETAILS is declared exactly like O_DEVDETAILS in ORDER_H: feBlob, flUserDefined,
        // length 10.
        addField("BEST_H", "B_DEVDETAILS", "!!Details", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        addField("BEST_H", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index puts B_USER before B_SATZID, so all records of one user sit together.
        // BESTELL and SBDETAIL begin their flagged indexes with the same two columns.
        addUserIndex("BEST_H", new String[] { "B_USER", "B_SATZID" }, true, false, false);

        // BESTELL mirrors the ORDERPOS columns one for one with a B_ prefix and the same length
        // types. It lacks O_EXTID and O_ENTQUANT and adds B_STRUCTDATA. A column change in one of
        // the two tables may need the same change in the other.
        addTable("BESTELL", "!!Bestellpositionen", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("BESTELL", "B_SATZID", "!!Bestellungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        // B_USER lacks TypFix and uses flFileName, identical to BEST_H.B_USER, so the index
        // columns the two tables share have matching definitions.
        addField("BESTELL", "B_USER", "!!Aktueller Username", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false);
        // B_LFDNR is the running number within one user's record and the third column of the
        // flagged index.
        addField("BESTELL", "B_LFDNR", "!!Laufende Nummer Warenkorbeintrag", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("BESTELL", "B_KVARI", "!!Baugruppennummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_KVER", "!!Baugruppennummer-Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("BESTELL", "B_KLFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("BESTELL", "B_MATNR", "!!Materialnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_MATVER", "!!Materialnummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("BESTELL", "B_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("BESTELL", "B_ITEMTYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("BESTELL", "B_ITEMID", "!!ID Element", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_PARTNO", "!!Artikelnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_PARTVER", "!!Artikelnummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("BESTELL", "B_QUANTITY", "!!Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("BESTELL", "B_PRICE", "!!Preis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_WKZ", "!!Währungskürzel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        addField("BESTELL", "B_ADDDATA", "!!Zusatzdaten", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false);
        addField("BESTELL", "B_TYP", "!!Bestelltyp", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("BESTELL", "B_MANPART", "!!Manueller Eintrag", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("BESTELL", "B_RESQUANT", "!!Reservierte Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("BESTELL", "B_FREEQUANT", "!!Verfügbare Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        // B_LAGERMENGE has the same definition as ORDERPOS.O_LAGERMENGE (feString, flInteger)
        // under a different label.
        addField("BESTELL", "B_LAGERMENGE", "!!Gesamt Verfügbar im Lager", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        // B_STRUCTDATA is a memo column with no length argument and has no counterpart in
        // ORDERPOS.
        addField("BESTELL", "B_STRUCTDATA", "!!Strukturdaten", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false);
        addField("BESTELL", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index is B_USER, B_SATZID, B_LFDNR: the BEST_H pair extended by the running
        // number.
        addUserIndex("BESTELL", new String[] { "B_USER", "B_SATZID", "B_LFDNR" }, true, false, false);

        // SBDETAIL attaches key/value pairs to a BESTELL row, in the same way ORDERDET does for
        // ORDERPOS.
        addTable("SBDETAIL", "!!Warenkorb Detaildaten", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));
        addField("SBDETAIL", "B_SATZID", "!!Bestellungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        // B_USER is declared here exactly as in BEST_H and BESTELL, without TypFix and with
        // flFileName.
        addField("SBDETAIL", "B_USER", "!!Aktueller Username", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false);
        addField("SBDETAIL", "B_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        // B_KEY and B_VALUE use the same 50-character length as the key and value columns of
        // DEVDETAIL and ORDERDET.
        addField("SBDETAIL", "B_KEY", "!!Schlüssel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        addField("SBDETAIL", "B_VALUE", "!!Wert", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        addField("SBDETAIL", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The flagged index is the BESTELL key plus B_KEY, so each detail row is found by user,
        // record number, running number and key.
        addUserIndex("SBDETAIL", new String[] { "B_USER", "B_SATZID", "B_LFDNR", "B_KEY" }, true, false, false);

    }
}
