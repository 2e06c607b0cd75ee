/*
 * Builds the catalogue's built-in database schema for a given data version. applyVersion registers
 * each system table with its fields, length types, options and indexes through the inherited
 * addTable, addField and addUserIndex calls, and many of these additions depend on a version
 * threshold. Once the tables are in place, and again after a stored configuration is loaded
 * through loadDatabase, addMissingSystemIndexes gives old system tables that lack a primary key a
 * key and an index built from the columns they still have. The length getters and the isTooLong
 * family read field lengths back from this description, with SPRACHE.S_TEXTNR and SPRACHE.S_BENENN
 * as defaults, so they see configured lengths only once those tables exist. A static switch can
 * disable the whole default schema, and three public field-type sets plus an enum-token separator
 * lookup are offered as static members.
 */
package de.cyvelix.apps.etk.base.config.db;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.DBTableProperties;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldLengthType;
import de.cyvelix.framework.modules.config.db.EtkFieldOption;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.enums.EnumSets;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Extends the base database description with this catalogue's fixed tables. All table, field and
 * index state is held by the superclass and is filled by applyVersion or loadDatabase. The static
 * members are shared by every instance.
 */
public class EtkDbTables extends DBDatabaseDescription implements EtkDbConst {

    /**
     * Eleven field types: feString, feMemo, feBlob, feBoolean and every member of
     * nonTextFieldTypes. EnumSet.of with a first element followed by an array is the varargs
     * overload, so the array entries join feString in the set.
     */
    public static final EnumSet<EtkFieldType> stringLikeFieldTypes = EnumSet.of(EtkFieldType.feString,
                                                                                new EtkFieldType[]{EtkFieldType.feMemo, EtkFieldType.feBlob, EtkFieldType.feBoolean, EtkFieldType.fePrice,
                                                                                                   EtkFieldType.fePicture, EtkFieldType.feDate, EtkFieldType.feInteger, EtkFieldType.feEnum,
                                                                                                   EtkFieldType.feSetOfEnum, EtkFieldType.feDateTime});
    /**
     * Seven types: fePrice, feEnum, fePicture, feSetOfEnum, feDate, feInteger and feDateTime. This
     * is a strict subset of stringLikeFieldTypes that lacks feString, feMemo, feBlob and
     * feBoolean. applyVersion passes the whole set as the last addTable argument for SPRACHE and
     * the old history table, and subtracts parts of it for BEST_H and PREISE.
     */
    public static final EnumSet<EtkFieldType> nonTextFieldTypes = EnumSet.of(EtkFieldType.fePrice,
                                                                             new EtkFieldType[]{EtkFieldType.feEnum, EtkFieldType.fePicture, EtkFieldType.feSetOfEnum,
                                                                                                EtkFieldType.feDate, EtkFieldType.feInteger, EtkFieldType.feDateTime});
    /**
     * Three types, feString, feMemo and feBoolean. All three are also in stringLikeFieldTypes and
     * none is in nonTextFieldTypes.
     */
    public static final EnumSet<EtkFieldType> simpleFieldTypes = EnumSet.of(EtkFieldType.feString, EtkFieldType.feMemo, EtkFieldType.feBoolean);

    /**
     * Static, so it governs every instance at once. While it is false, applyVersion returns before
     * registering any table and also skips its closing addMissingSystemIndexes and fixLengths
     * calls. loadDatabase does not read this flag. It has to be set before applyVersion runs to
     * have any effect.
     */
    public static boolean defaultsEnabled = true;

    /**
     * Liefert für das Feld E_TOKEN der Tabelle ENUM die Trennzeichen ";,", sonst einen leeren String.
     */
    public static String getEnumTokenSeparator(String tableNameUpper, String fieldNameUpper) {
        // String.equals is case-sensitive, so callers must pass upper-case names: "enum" with
        // "e_token" yields the empty string. A null table name throws a NullPointerException. A
        // null field name throws only when the table is ENUM, because && skips the second test
        // otherwise. The ENUM.E_TOKEN field matched here is the one applyVersion declares with
        // length type flTextKurz.
        if (tableNameUpper.equals("ENUM") && fieldNameUpper.equals("E_TOKEN")) {
            return ";,";
        }
        return "";
    }

    /**
     * The base constructor runs first, then initLengthCounts, once per instance. At that point no
     * table has been registered, because tables are only added later by applyVersion or
     * loadDatabase.
     */
    public EtkDbTables() {
        super();
        initLengthCounts();
    }

    /**
     * Returns the length used for material-number-like values. It prefers the length actually
     * configured for SPRACHE.S_TEXTNR over the default for the flMatNr length type.
     */
    @Override
    public int getMatNrLength() {
        // Looks up the configured field first, so a length changed in a loaded configuration wins
        // over the default. applyVersion declares S_TEXTNR with flMatNr, so until the field is
        // customised both paths start from the same length type.
        ConfigDataEntry field = getField("SPRACHE", "S_TEXTNR");
        if (field != null) {
            return field.getFieldLength();
        }
        // Reached when SPRACHE has no S_TEXTNR. That is the case before applyVersion or
        // loadDatabase has run, or when defaultsEnabled stopped applyVersion from adding tables.
        // The result then comes from the length type alone.
        return getMaxLength(EtkFieldLengthType.flMatNr);
    }

    /**
     * Returns the length used for long texts. It works like getMatNrLength but reads
     * SPRACHE.S_BENENN and falls back to flTextLang.
     */
    @Override
    public int getTextLangLength() {
        // S_BENENN is declared with flTextLang in applyVersion. Its configured length therefore
        // overrides the type default only when a loaded configuration changed it.
        ConfigDataEntry field = getField("SPRACHE", "S_BENENN");
        if (field != null) {
            return field.getFieldLength();
        }
        // Fallback for a description in which SPRACHE.S_BENENN does not exist yet, or never will
        // because defaults are disabled.
        return getMaxLength(EtkFieldLengthType.flTextLang);
    }


    /**
     * Registers the default schema for one data version: every table, then its fields, then its
     * indexes, in a fixed order. Thresholds are compared as doubles against decimal literals, so a
     * caller that passes the same literal, such as 6.6, lands exactly on the boundary. For
     * example, applyVersion(6.5) and applyVersion(6.6) differ in the type of every sequence-number
     * field, and applyVersion(7.4) is the lowest version that adds every optional table in this
     * method.
     */
    @Override
    public void applyVersion(double version) {
        // Checked first, so with defaults disabled nothing at all is registered, not even the
        // missing system indexes or the length fix-up at the end of this method.
        if (!defaultsEnabled) {
            return;
        }

        // MAT is the first table registered. It allows user-defined fields, editing and filtering,
        // and passes an empty EnumSet of field types as its last argument. Every table block in
        // this method follows the same order: addTable, then the fields, then the indexes that
        // name those fields.
        addTable("MAT", "!!Materialstamm", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teUserDefinedFields, DBTableProperties.teEditing, DBTableProperties.teFilter), EnumSet.noneOf(EtkFieldType.class));

        // Key columns come in number and version pairs throughout the schema. A value sized by
        // flMatNr is followed by a version sized by flVer, as with M_MATNR and M_VER here, and the
        // pair forms the first index below.
        addField("MAT", "M_MATNR", "!!Materialnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flMatNr, false);
        // M_VER carries SystemFeld, while M_MATNR, M_TEXTNR and M_BESTNR do not. The same split
        // between SystemFeld and plain fields recurs in KATALOG, S_ITEMS, EITEMS and EPARTS.
        addField("MAT", "M_VER", "!!Material Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // M_TEXTNR is multilingual (foMehrSprachig). It is one of five fields in this method whose
        // trailing boolean is true: M_TEXTNR, STRUKT.S_TEXT, ICONS.I_HINT, ENUM.E_TEXT and
        // ESTRUCT.ES_TITLE. Each of these also carries foMehrSprachig.
        addField("MAT", "M_TEXTNR", "!!Benennung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.foMehrSprachig), EtkFieldLengthType.flMatNr, true);
        // M_BESTNR carries foCaseInsensitive. The single-column index on it below is one of three
        // indexes whose second flag is true.
        addField("MAT", "M_BESTNR", "!!Bestellnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.foCaseInsensitive), EtkFieldLengthType.flMatNr, false);
        addField("MAT", "M_BESTFLAG", "!!Bestellbar", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        // M_STATUS is a string that reuses the flBool length type. The same pairing appears on
        // other type and status columns such as K_ART, L_ART, N_TYP and U_TYPE, so the length type
        // is chosen independently of the field type.
        addField("MAT", "M_STATUS", "!!Status", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        // Every table except TREEID and TREEMOD gets a T_STAMP string with flUserDefined length
        // and an explicit length of 8. The trailing int argument appears on most flUserDefined
        // fields in this method.
        addField("MAT", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        // The first flag of addUserIndex is the one addKeyOrIndex passes as asPrimary. Here it is
        // true for the material number and version pair, and in nearly every table only the first
        // index sets it. The third flag is false in every call in this class.
        addUserIndex("MAT", new String[]{"M_MATNR", "M_VER"}, true, false, false);
        addUserIndex("MAT", new String[]{"M_TEXTNR"}, false, false, false);
        // Second flag set to true. The only other indexes with this flag are on SPRACHE.S_BENENN
        // and DOKUREFS.DR_REFFILENAME.
        addUserIndex("MAT", new String[]{"M_BESTNR"}, false, true, false);

        // Stücklisten
        addTable("KATALOG", "!!St\u00fccklistendaten", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teUserDefinedFields, DBTableProperties.teEditing, DBTableProperties.teFilter), EnumSet.noneOf(EtkFieldType.class));

        // KATALOG rows are addressed by assembly (K_VARI, K_VER) and a running number K_LFDNR.
        // Each row names a sub-item (K_SACH, K_SVER) and a material (K_MATNR, K_MVER), and each
        // pair gets its own index below.
        addField("KATALOG", "K_VARI", "!!Baugruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("KATALOG", "K_VER", "!!Baugruppe Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("KATALOG", "K_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("KATALOG", "K_SACH", "!!Sachnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("KATALOG", "K_SVER", "!!Sachnummer Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("KATALOG", "K_ART", "!!Art", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        // K_POS, K_MENGE and K_MENGEART are the KATALOG columns without SystemFeld. K_MENGEART
        // also lacks TypFix and keeps only NameFix.
        addField("KATALOG", "K_POS", "!!Pos", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flMatNr, false);
        addField("KATALOG", "K_EBENE", "!!St\u00fccklistentyp", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("KATALOG", "K_MATNR", "!!Material", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("KATALOG", "K_MVER", "!!Material Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // K_MENGE is a string sized by flInteger rather than an feInteger field. The same pattern
        // is used for quantities, page numbers and coordinates in other tables.
        addField("KATALOG", "K_MENGE", "!!Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flInteger, false);
        addField("KATALOG", "K_MENGEART", "!!Mengeneinheit", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix), EtkFieldLengthType.flTextKurz, false);
        // K_BESTFLAG repeats the boolean, fixed-length pattern of MAT.M_BESTFLAG with flBool.
        addField("KATALOG", "K_BESTFLAG", "!!Bestellbar", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        // From 6.6 on, the sequence number is a 30-character string without LaengeFix. Below 6.6
        // it is an integer of fixed flInteger length. applyVersion(6.5) takes the else branch and
        // applyVersion(6.6) the first one. KAPITEL.K_SEQNR, DOKULINK.D_SEQNR, STRUKT.S_SEQNR and
        // S_ITEMS.SI_SEQNR switch at the same threshold.
        if (version >= 6.6) {
            addField("KATALOG", "K_SEQNR", "!!Reihenfolgenummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 30);
        } else {
            addField("KATALOG", "K_SEQNR", "!!Reihenfolgenummer", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        }
        // T_STAMP is declared in the middle of this table's fields here. Its position in the field
        // list does not depend on being last.
        addField("KATALOG", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // K_BMK is added from 6.1 on and is the only field in this method that carries foArray.
        // The DWARRAY table is introduced at the same threshold.
        if (version >= 6.1) {
            addField("KATALOG", "K_BMK", "!!BMK Verlinkung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.foArray), EtkFieldLengthType.flMatNr, false);
        }

        // The primary key is assembly, version and running number, so the same sub-item can occur
        // several times in one assembly under different K_LFDNR values. The next three indexes
        // cover lookups by sub-item, by assembly plus sub-item, and by material.
        addUserIndex("KATALOG", new String[]{"K_VARI", "K_VER", "K_LFDNR"}, true, false, false);
        addUserIndex("KATALOG", new String[]{"K_SACH", "K_SVER"}, false, false, false);
        addUserIndex("KATALOG", new String[]{"K_VARI", "K_VER", "K_SACH", "K_SVER"}, false, false, false);
        addUserIndex("KATALOG", new String[]{"K_MATNR", "K_MVER"}, false, false, false);

        // Textansprachetabelle
        addTable("SPRACHE", "!!Fremdsprachentexte", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), nonTextFieldTypes);

        // SPRACHE has only teNameFix and teEditing as table properties and passes the full
        // nonTextFieldTypes set. S_FELD grows from 20 to 40 characters at 6.0.
        if (version >= 6.0) {
            // applyVersion(6.0) and later declare S_FELD with 40 characters. Both variants keep
            // LaengeFix, so only the explicit length differs.
            addField("SPRACHE", "S_FELD", "!!Datenbankfeld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.LaengeFix), EtkFieldLengthType.flUserDefined, false, 40);
        } else {
            // applyVersion(5.9) and earlier declare the 20-character variant.
            addField("SPRACHE", "S_FELD", "!!Datenbankfeld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.LaengeFix), EtkFieldLengthType.flUserDefined, false, 20);
        }
        addField("SPRACHE", "S_SPRACH", "!!Sprachk\u00fcrzel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        // S_TEXTNR is the field that getMatNrLength reads, so its configured length stands in for
        // the material-number length everywhere that method is used.
        addField("SPRACHE", "S_TEXTNR", "!!Textnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        // S_BENENN is read by getTextLangLength. It is also the default field for isTooLong and
        // for isTooLongForNamedField when no field name is given.
        addField("SPRACHE", "S_BENENN", "!!Benennung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.foCaseInsensitive), EtkFieldLengthType.flTextLang, false);
        // Text IDs are added from 5.4, together with the index on S_TEXTID further down under the
        // same threshold.
        if (version >= 5.4) {
            addField("SPRACHE", "S_TEXTID", "!!Text-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        }
        // The long-text column exists from 6.2. It is a memo that carries LaengeFix and an
        // explicit length of 50.
        if (version >= 6.2) {
            addField("SPRACHE", "S_BENENN_LANG", "!!Benennung lang", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.LaengeFix, EtkFieldOption.foCaseInsensitive), EtkFieldLengthType.flUserDefined, false, 50);
        }
        addField("SPRACHE", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        // The primary key is field, text number and language, so one text number holds one row per
        // language for each source field. The second index has the same columns led by S_TEXTNR
        // for lookups by number.
        addUserIndex("SPRACHE", new String[]{"S_FELD", "S_TEXTNR", "S_SPRACH"}, true, false, false);
        addUserIndex("SPRACHE", new String[]{"S_TEXTNR", "S_FELD", "S_SPRACH"}, false, false, false);
        // Second flag set to true on the single S_BENENN column, which is also the only
        // case-insensitive field in SPRACHE.
        addUserIndex("SPRACHE", new String[]{"S_BENENN"}, false, true, false);
        if (version >= 5.4) {
            addUserIndex("SPRACHE", new String[]{"S_TEXTID"}, false, false, false);
        }

        // Bilderreferenzierungstabelle
        addTable("IMAGES", "!!Zeichnungsreferenz", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teUserDefinedFields, DBTableProperties.teEditing, DBTableProperties.teFilter), EnumSet.noneOf(EtkFieldType.class));

        // IMAGES links an assembly (I_TIFFNAME, I_VER) and a sheet number I_BLATT to a drawing
        // number and version (I_IMAGES, I_PVER). The drawing pair has the same length types as the
        // leading columns of POOLENTRY, POOL and LINKS.
        addField("IMAGES", "I_TIFFNAME", "!!Baugruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("IMAGES", "I_VER", "!!Baugruppe Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // The sheet number is a string sized by flInteger and is the third primary-key column.
        addField("IMAGES", "I_BLATT", "!!Blattnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("IMAGES", "I_IMAGES", "!!Zeichnungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("IMAGES", "I_PVER", "!!Zeichnungsversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("IMAGES", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        // The primary key is assembly, version and sheet. The second index covers lookups from a
        // drawing number and version back to its rows.
        addUserIndex("IMAGES", new String[]{"I_TIFFNAME", "I_VER", "I_BLATT"}, true, false, false);
        addUserIndex("IMAGES", new String[]{"I_IMAGES", "I_PVER"}, false, false, false);

        // Bilderverzeichnis
        addTable("POOLENTRY", "!!Zeichnungsnummer", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        // POOLENTRY holds one row per drawing number and version, with a free remark PE_BEM.
        // Unlike IMAGES, it has neither teUserDefinedFields nor teFilter.
        addField("POOLENTRY", "PE_IMAGES", "!!Zeichnungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("POOLENTRY", "PE_VER", "!!Zeichnungsversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("POOLENTRY", "PE_BEM", "!!Bemerkung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flTextLang, false);
        addField("POOLENTRY", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("POOLENTRY", new String[]{"PE_IMAGES", "PE_VER"}, true, false, false);

        // Bilderdatentabelle
        addTable("POOL", "!!Zeichnungspool", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teUserDefinedFields, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        // POOL keys drawing data by number, version, language and usage, so one drawing can store
        // several data variants. This table lacks teFilter.
        addField("POOL", "P_IMAGES", "!!Zeichnungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("POOL", "P_VER", "!!Zeichnungsversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("POOL", "P_SPRACH", "!!Sprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("POOL", "P_USAGE", "!!Verwendung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        // P_DATA is a blob with flUserDefined and an explicit length of 10, the pairing used by
        // most blob fields in this method.
        addField("POOL", "P_DATA", "!!Zeichnungsdaten", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        addField("POOL", "P_IMGTYPE", "!!Zeichnungstyp", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        // The aspect-ratio column is named P_ASPECTRATIO from 6.4, P_RATIO from 6.2 up to 6.4, and
        // is absent below 6.2. applyVersion(6.3) adds only P_RATIO, and applyVersion(6.4) adds
        // only P_ASPECTRATIO.
        if (version >= 6.4) {
            addField("POOL", "P_ASPECTRATIO", "!!Seitenverh\u00e4ltnis", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        } else if (version >= 6.2) {
            addField("POOL", "P_RATIO", "!!Seitenverh\u00e4ltnis", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        }
        addField("POOL", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("POOL", new String[]{"P_IMAGES", "P_VER", "P_SPRACH", "P_USAGE"}, true, false, false);

        //Hotspottabelle
        addTable("LINKS", "!!Hotspotdaten", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        // LINKS stores hotspots for a drawing, one row per drawing, version, language, usage and
        // running number, which is the primary key below. The four L_KOORD fields are strings
        // sized by flInteger, one per side of the hotspot rectangle.
        addField("LINKS", "L_IMAGES", "!!Zeichnungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("LINKS", "L_VER", "!!Zeichnungsversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("LINKS", "L_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("LINKS", "L_SPRACH", "!!Sprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("LINKS", "L_USAGE", "!!Verwendung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("LINKS", "L_KOORD_L", "!!Hotspot Position links", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("LINKS", "L_KOORD_O", "!!Hotspot Position oben", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("LINKS", "L_KOORD_R", "!!Hotspot Position rechts", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("LINKS", "L_KOORD_U", "!!Hotspot Position unten", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        // L_ART and L_TEXT give the hotspot type and its text. L_TEXTVER is the version of that
        // text and is sized by flVer.
        addField("LINKS", "L_ART", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("LINKS", "L_TEXT", "!!Text", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        addField("LINKS", "L_TEXTVER", "!!Textversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // L_EXTINFO is a memo with an explicit length of 10, the pairing most memo fields in this
        // method use.
        addField("LINKS", "L_EXTINFO", "!!Zusatzinfos", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        addField("LINKS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("LINKS", new String[]{"L_IMAGES", "L_VER", "L_SPRACH", "L_USAGE", "L_LFDNR"}, true, false, false);
        // The second index puts L_TEXT in place of the running number, so hotspots can be found by
        // their text within one drawing, language and usage.
        addUserIndex("LINKS", new String[]{"L_IMAGES", "L_VER", "L_TEXT", "L_SPRACH", "L_USAGE"}, false, false, false);

        //Docutabelle
        addTable("DOKU", "!!Dokumentenpool", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teUserDefinedFields, DBTableProperties.teEditing, DBTableProperties.teFilter), EnumSet.of(EtkFieldType.fePrice));

        // DOKU is keyed by language, document number and version. Like KAPITEL, it passes fePrice
        // alone as its field-type set.
        addField("DOKU", "D_SPRACH", "!!Dokumentensprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("DOKU", "D_NR", "!!Dokumentennummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("DOKU", "D_VER", "!!Dokumentenversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // D_TITEL is case-insensitive, like the other title fields K_TEXT and D_TEXT that
        // document-related tables declare further down.
        addField("DOKU", "D_TITEL", "!!Titel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.foCaseInsensitive), EtkFieldLengthType.flTextLang, false);
        // D_FILE has no TypFix, unlike the other DOKU columns, and it is sized by flFileName
        // without an explicit length.
        addField("DOKU", "D_FILE", "!!Datei", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false);
        addField("DOKU", "D_NOFULTXT", "!!Kennung f\u00fcr keine Volltextindizierung", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("DOKU", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // From 6.7 each document gets a fixed 32-character D_MD5 value, the length of a
        // hexadecimal MD5 digest. The value gets its own index, and the DOKUREFS table below is
        // added under the same threshold.
        if (version >= 6.7) {
            addField("DOKU", "D_MD5", "!!MD5-Hash", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.LaengeFix), EtkFieldLengthType.flMD5, false, 32);
        }

        addUserIndex("DOKU", new String[]{"D_SPRACH", "D_NR", "D_VER"}, true, false, false);
        if (version >= 6.7) {
            addUserIndex("DOKU", new String[]{"D_MD5"}, false, false, false);
        }

        // Dokureferenzen
        if (version >= 6.7) {
            // DOKUREFS exists only from 6.7. DR_DOKUMD5 matches DOKU.D_MD5 in type, options,
            // length type and length, and the primary key extends it with the file and reference
            // file names.
            addTable("DOKUREFS", "!!Dokureferenzen", false,
                     EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

            addField("DOKUREFS", "DR_DOKUMD5", "!!Datei-MD5-Hash", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.LaengeFix), EtkFieldLengthType.flMD5, false, 32);
            // Both file-name fields pass flFileName with an explicit length of 50 and, like
            // D_FILE, omit TypFix.
            addField("DOKUREFS", "DR_FILE", "!!Datei", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false, 50);
            addField("DOKUREFS", "DR_REFFILENAME", "!!Refernenzdateiname", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false, 50);
            addField("DOKUREFS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

            addUserIndex("DOKUREFS", new String[]{"DR_DOKUMD5", "DR_FILE", "DR_REFFILENAME"}, true, false, false);
            // Second flag set to true on DR_REFFILENAME, the third index in this method with it
            // after M_BESTNR and S_BENENN.
            addUserIndex("DOKUREFS", new String[]{"DR_REFFILENAME"}, false, true, false);
        }

        // Dokuclips
        addTable("KAPITEL", "!!Dokumentenhierarchie", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teUserDefinedFields, DBTableProperties.teEditing, DBTableProperties.teFilter), EnumSet.of(EtkFieldType.fePrice));

        // KAPITEL rows are addressed by a node (K_SPRACH, K_KNOTEN, K_KNVER) and a running number
        // K_LFDNR. Each row also carries a document reference (K_DSPRACH, K_NR, K_NRVER) and a
        // target node (K_VSPRACH, K_VKNOTEN, K_VKNVER). The three indexes below cover exactly
        // these three column groups.
        addField("KAPITEL", "K_SPRACH", "!!Sprache Dokuknoten-Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("KAPITEL", "K_KNOTEN", "!!Dokuknoten-Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("KAPITEL", "K_KNVER", "!!Dokuknoten-Version-Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("KAPITEL", "K_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("KAPITEL", "K_TEXT", "!!Titel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.foCaseInsensitive), EtkFieldLengthType.flTextLang, false);
        addField("KAPITEL", "K_NR", "!!Dokumentennummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("KAPITEL", "K_NRVER", "!!Dokumentenversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("KAPITEL", "K_DSPRACH", "!!Dokumentensprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        // K_KAP, K_FETT and K_EXTVIEW are booleans, but only K_EXTVIEW also carries LaengeFix.
        addField("KAPITEL", "K_KAP", "!!Kapitelflag", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        // The page number is a string sized by flInteger, like D_SEITE in DOKULINK.
        addField("KAPITEL", "K_SEITE", "!!Seitennummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("KAPITEL", "K_VKNOTEN", "!!Dokuknoten", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("KAPITEL", "K_VKNVER", "!!Dokuknoten-Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("KAPITEL", "K_VSPRACH", "!!Sprache Dokuknoten", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("KAPITEL", "K_FETT", "!!Fett", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("KAPITEL", "K_EXTVIEW", "!!Externe Anzeige", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        // Same 6.6 switch as KATALOG.K_SEQNR: a 30-character string from 6.6, a fixed-length
        // integer below.
        if (version >= 6.6) {
            addField("KAPITEL", "K_SEQNR", "!!Reihenfolgenummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 30);
        } else {
            addField("KAPITEL", "K_SEQNR", "!!Reihenfolgenummer", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        }
        addField("KAPITEL", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        // The primary key is the node triple plus running number. The other two indexes cover
        // lookups by referenced document and by target node.
        addUserIndex("KAPITEL", new String[]{"K_SPRACH", "K_KNOTEN", "K_KNVER", "K_LFDNR"}, true, false, false);
        addUserIndex("KAPITEL", new String[]{"K_DSPRACH", "K_NR", "K_NRVER"}, false, false, false);
        addUserIndex("KAPITEL", new String[]{"K_VSPRACH", "K_VKNOTEN", "K_VKNVER"}, false, false, false);

        // DOKULINK attaches documentation entries to a catalogue position. The leading columns
        // D_KVARI, D_KVER, D_MATNR and D_MVER name the assembly and material, followed by the same
        // node, document and target-node groups as KAPITEL.
        addTable("DOKULINK", "!!Dokumentenverlinkung", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teUserDefinedFields, DBTableProperties.teEditing, DBTableProperties.teFilter), EnumSet.noneOf(EtkFieldType.class));

        addField("DOKULINK", "D_KVARI", "!!Baugruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("DOKULINK", "D_KVER", "!!Baugruppe Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("DOKULINK", "D_MATNR", "!!Materialnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("DOKULINK", "D_MVER", "!!Materialversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("DOKULINK", "D_SPRACH", "!!Sprache Dokuknoten-Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("DOKULINK", "D_KNOTEN", "!!Dokuknoten-Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("DOKULINK", "D_KNVER", "!!Dokuknoten-Version-Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("DOKULINK", "D_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("DOKULINK", "D_TEXT", "!!Titel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.foCaseInsensitive), EtkFieldLengthType.flTextLang, false);
        addField("DOKULINK", "D_NR", "!!Dokumentennummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("DOKULINK", "D_VER", "!!Dokumentenversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("DOKULINK", "D_DSPRACH", "!!Dokumentensprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("DOKULINK", "D_SEITE", "!!Seitennummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("DOKULINK", "D_VKNOTEN", "!!Dokuknoten", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("DOKULINK", "D_VKNVER", "!!Dokuknoten-Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("DOKULINK", "D_VSPRACH", "!!Sprache Dokuknoten", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("DOKULINK", "D_KAP", "!!Kapitelflag", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("DOKULINK", "D_EXTVIEW", "!!Externe Anzeige", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        // Same 6.6 switch as the other sequence numbers.
        if (version >= 6.6) {
            addField("DOKULINK", "D_SEQNR", "!!Reihenfolgenummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 30);
        } else {
            addField("DOKULINK", "D_SEQNR", "!!Reihenfolgenummer", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        }
        addField("DOKULINK", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        // The eight-column primary key combines assembly, material, the referencing node and its
        // running number. The second index swaps the node triple for the target node and drops the
        // running number.
        addUserIndex("DOKULINK", new String[]{"D_KVARI", "D_KVER", "D_MATNR", "D_MVER", "D_SPRACH", "D_KNOTEN", "D_KNVER", "D_LFDNR"}, true, false, false);
        addUserIndex("DOKULINK", new String[]{"D_KVARI", "D_KVER", "D_MATNR", "D_MVER", "D_VSPRACH", "D_VKNOTEN", "D_VKNVER"}, false, false, false);
        // Lookup by material alone, without the assembly columns.
        addUserIndex("DOKULINK", new String[]{"D_MATNR", "D_MVER"}, false, false, false);
        // From 6.2 a further index covers lookup by document language, number and version.
        if (version >= 6.2) {
            addUserIndex("DOKULINK", new String[]{"D_DSPRACH", "D_NR", "D_VER"}, false, false, false);
        }

        // Notiztabelle
        addTable("NOTIZ", "!!Notizen", true,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        // NOTIZ is registered with true as the third addTable argument. BEST_H, BESTELL, SBDETAIL,
        // SBADR, PREISE, USERSETTINGS, FAVORITES and AUTOCOMPLETE do the same, and every other
        // table passes false.
        addField("NOTIZ", "N_SPRACH", "!!Sprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("NOTIZ", "N_TYP", "!!Notiztyp", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("NOTIZ", "N_STATUS", "!!Status Notiz (r\u00fcckgemeldet)", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("NOTIZ", "N_KVARI", "!!Referenz-Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        // N_KVER uses flTextKurz, whereas the other version columns in this method use flVer.
        addField("NOTIZ", "N_KVER", "!!Referenz-Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        addField("NOTIZ", "N_DVER", "!!Dokumentenversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("NOTIZ", "N_KLFDNR", "!!Laufende Nummer Katalog", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("NOTIZ", "N_LFDNR", "!!Laufende Nummer Notiz", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("NOTIZ", "N_TITEL", "!!Notiztitel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.foCaseInsensitive), EtkFieldLengthType.flTextLang, false);
        // The note text is a case-insensitive memo with an explicit length of 10. The attachment
        // below is a blob with the same length.
        addField("NOTIZ", "N_TEXT", "!!Notiztext", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.foCaseInsensitive), EtkFieldLengthType.flUserDefined, false, 10);
        addField("NOTIZ", "N_CATEGORY", "!!Kategorie", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);

        addField("NOTIZ", "N_ATTACH", "!!Anhang an Notiz", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        addField("NOTIZ", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // The user identity and feedback file name are added from 6.3. N_USERID uses flGUID like
        // the other user and group IDs in this schema.
        if (version >= 6.3) {
            addField("NOTIZ", "N_USERID", "!!Usererkennung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
            addField("NOTIZ", "N_XML", "!!R\u00fcckmeldedatei", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false);
        }
        // N_PUBLIC is a fixed-length boolean added from 6.4.
        if (version >= 6.4) {
            addField("NOTIZ", "N_PUBLIC", "!!\u00d6ffentlich", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        }
        // N_ORGID is added from 7.2 as a fixed-length string sized by flTextKurz.
        if (version >= 7.2) {
            addField("NOTIZ", "N_ORGID", "!!Organisations-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        }

        // This index is added for every version and has no primary flag. The primary key itself
        // depends on the version, as set below.
        addUserIndex("NOTIZ", new String[]{"N_TYP", "N_KVARI", "N_KVER", "N_DVER", "N_KLFDNR", "N_LFDNR"}, false, false, false);
        // From 6.3 the primary key is led by N_USERID, so notes are kept apart per user, and an
        // extra index on the user plus reference columns is added. applyVersion(6.2) gets the
        // seven-column key starting at N_SPRACH, and applyVersion(6.3) gets the eight-column key
        // starting at N_USERID.
        if (version >= 6.3) {
            addUserIndex("NOTIZ", new String[]{"N_USERID", "N_SPRACH", "N_TYP", "N_KVARI", "N_KVER", "N_DVER", "N_KLFDNR", "N_LFDNR"}, true, false, false);
            addUserIndex("NOTIZ", new String[]{"N_USERID", "N_KVARI", "N_KVER", "N_DVER", "N_KLFDNR", "N_LFDNR"}, false, false, false);
        } else {
            addUserIndex("NOTIZ", new String[]{"N_SPRACH", "N_TYP", "N_KVARI", "N_KVER", "N_DVER", "N_KLFDNR", "N_LFDNR"}, true, false, false);
        }

        // Bestellangaben
        addTable("BEST_H", "!!Bestellangaben", true,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing, DBTableProperties.teUserDefinedFields),
                EnumSets.difference(nonTextFieldTypes, EnumSet.of(EtkFieldType.feEnum, EtkFieldType.feSetOfEnum, EtkFieldType.feDate, EtkFieldType.feDateTime)));

        // BEST_H holds order headers keyed by user and order number. Its field-type set is
        // nonTextFieldTypes minus feEnum, feSetOfEnum, feDate and feDateTime. Read as a set
        // difference, that leaves fePrice, fePicture and feInteger.
        addField("BEST_H", "B_SATZID", "!!Bestellungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        // B_USER is sized by flFileName here and in BESTELL and SBDETAIL.
        addField("BEST_H", "B_USER", "!!Aktueller Username", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false);
        // B_BDATUM, and B_DATUM further down, are feDate fields that use the flTextLang length
        // type.
        addField("BEST_H", "B_BDATUM", "!!Bestelldatum", EtkFieldType.feDate, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // Adressfelder je Adressteil, danach Zusatzfelder bis Nummer 20
        for (DefListAddress address : DefListAddress.values()) {
            // Each DefListAddress constant yields a field named by its 1-based ordinal and
            // labelled with the constant's text. With twelve constants, ordinals 0 to 11 give
            // B_EMPF1 to B_EMPF12. Only the filler loop below respects the limit of 20, so more
            // than 20 constants would produce names beyond B_EMPF20.
            addField("BEST_H", "B_EMPF" + Integer.toString(address.ordinal() + 1), address.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        }
        // The filler loop starts at the ordinal of EnumSets.getLastValue's result plus 2. When
        // that is the highest-ordinal constant, this is the first number the address loop left
        // unused. With twelve constants it runs from 13 to 20 and adds eight Zusatzfeld columns,
        // so B_EMPF1 to B_EMPF20 have no gap. When the start is above 20, nothing is added.
        for (int i = EnumSets.getLastValue(DefListAddress.class).ordinal() + 2; i <= 20; i++) {
            addField("BEST_H", "B_EMPF" + Integer.toString(i), "!!Zusatzfeld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        }
        // The B_ABS, B_RECH and B_LIEF prefixes repeat the same two-loop pattern in that order.
        // Each prefix therefore covers numbers 1 to 20, giving 80 address columns in total
        // whenever the enum has at most 20 constants.
        for (DefListAddress address : DefListAddress.values()) {
            addField("BEST_H", "B_ABS" + Integer.toString(address.ordinal() + 1), address.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        }
        // Filler columns for B_ABS, with the same start and end rule as the B_EMPF filler loop.
        for (int i = EnumSets.getLastValue(DefListAddress.class).ordinal() + 2; i <= 20; i++) {
            addField("BEST_H", "B_ABS" + Integer.toString(i), "!!Zusatzfeld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        }
        for (DefListAddress address : DefListAddress.values()) {
            addField("BEST_H", "B_RECH" + Integer.toString(address.ordinal() + 1), address.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        }
        // Filler columns for B_RECH, computed the same way.
        for (int i = EnumSets.getLastValue(DefListAddress.class).ordinal() + 2; i <= 20; i++) {
            addField("BEST_H", "B_RECH" + Integer.toString(i), "!!Zusatzfeld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        }
        for (DefListAddress address : DefListAddress.values()) {
            addField("BEST_H", "B_LIEF" + Integer.toString(address.ordinal() + 1), address.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        }
        // Filler columns for B_LIEF, the last of the four groups.
        for (int i = EnumSets.getLastValue(DefListAddress.class).ordinal() + 2; i <= 20; i++) {
            addField("BEST_H", "B_LIEF" + Integer.toString(i), "!!Zusatzfeld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        }
        addField("BEST_H", "B_DATUM", "!!Lieferdatum", EtkFieldType.feDate, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("BEST_H", "B_BETREFF", "!!Betreff", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("BEST_H", "B_ART", "!!Bestellart", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("BEST_H", "B_VERSAND", "!!Versand", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("BEST_H", "B_BEMERK", "!!Bemerkung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // One address-ID column per prefix group, each a string sized by flLfdnr.
        addField("BEST_H", "B_EMPFADRID", "!!Empf\u00e4ngeradresse", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("BEST_H", "B_RECHADRID", "!!Rechnungsadresse", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("BEST_H", "B_ABSADRID", "!!Absenderadresse", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("BEST_H", "B_LIEFADRID", "!!Lieferadresse", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);

        // Send state and send date are added from 7.1. B_SENDDATE is an feDate with flDateTimeLen
        // and an explicit length of 15, like AUTOCOMPLETE.AC_LASTUSAGE.
        if (version >= 7.1) {
            addField("BEST_H", "B_SENDSTATE", "!!Sendestatus", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
            addField("BEST_H", "B_SENDDATE", "!!Sendedatum", EtkFieldType.feDate, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flDateTimeLen, false, 15);
        }
        addField("BEST_H", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        // The primary key is user plus order number. BESTELL and SBDETAIL extend the same two
        // columns with their own running numbers.
        addUserIndex("BEST_H", new String[]{"B_USER", "B_SATZID"}, true, false, false);

        // Bestellungstabelle
        addTable("BESTELL", "!!Bestellpositionen", true,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing, DBTableProperties.teUserDefinedFields), EnumSet.noneOf(EtkFieldType.class));

        // BESTELL holds order lines. B_SATZID and B_USER repeat the BEST_H key columns with the
        // same types and length types, and B_LFDNR numbers the lines within that key.
        addField("BESTELL", "B_SATZID", "!!Bestellungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("BESTELL", "B_USER", "!!Aktueller Username", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false);
        addField("BESTELL", "B_LFDNR", "!!Laufende Nummer Warenkorbeintrag", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("BESTELL", "B_KVARI", "!!Baugruppennummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_KVER", "!!Baugruppennummer-Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("BESTELL", "B_KLFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("BESTELL", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // Für alte Versionen normale Datenfelder anlegen
        if (version < 5.3) {
            // Below 5.3, twenty plain columns B_FELD1 to B_FELD20 are added. From 5.3 none exist,
            // and B_PATH is added further down instead, so each version gets exactly one of the
            // two. The labels are built at run time from the loop number.
            for (int i = 1; i <= 20; i++) {
                addField("BESTELL", "B_FELD" + Long.toString(i), "Bestellung Spalte " + Long.toString(i), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
            }
        }
        // B_SCHEMA and B_SCHEMAVER name a schematic number and version, and B_ITEMTYPE and
        // B_ITEMID name an element. These mirror the schematic tables declared later in this
        // method.
        addField("BESTELL", "B_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("BESTELL", "B_ITEMTYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("BESTELL", "B_ITEMID", "!!ID Element", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_PARTNO", "!!Artikelnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_PARTVER", "!!Artikelnummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("BESTELL", "B_QUANTITY", "!!Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);

        // Prices are fePrice fields with flMatNr length, here and in PREISE.P_PREIS. A currency
        // code column sits next to each.
        addField("BESTELL", "B_PRICE", "!!Preis", EtkFieldType.fePrice, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("BESTELL", "B_WKZ", "!!W\u00e4hrungsk\u00fcrzel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);

        // B_ADDDATA, and B_PATH from 5.3, are memos with an explicit length of 10.
        addField("BESTELL", "B_ADDDATA", "!!Zusatzdaten", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        addField("BESTELL", "B_TYP", "!!Bestelltyp", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("BESTELL", "B_MANPART", "!!Manueller Eintrag", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("BESTELL", "B_UPDATEDFROMPLUGIN", "!!Vom Plugin ge\u00e4nderter Eintrag", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);

        // Counterpart of the pre-5.3 B_FELD block. For version 5.3 exactly, B_PATH exists and no
        // B_FELD column does.
        if (version >= 5.3) {
            addField("BESTELL", "B_PATH", "!!Pfad", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        }

        // The three-column primary key is user, order number and line number.
        addUserIndex("BESTELL", new String[]{"B_USER", "B_SATZID", "B_LFDNR"}, true, false, false);

        // Schattentabelle für den Bestellungsdetailwarenkorb
        addTable("SBDETAIL", "!!Warenkorb Detaildaten", true,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        // SBDETAIL stores key and value pairs per order line. The first three key columns repeat
        // BESTELL's primary key, and B_KEY adds the pair's key, so each line holds one value per
        // key.
        addField("SBDETAIL", "B_SATZID", "!!Bestellungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("SBDETAIL", "B_USER", "!!Aktueller Username", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false);
        addField("SBDETAIL", "B_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        // Key and value are both flUserDefined strings with an explicit length of 50, the same
        // sizing KEYVALUE uses.
        addField("SBDETAIL", "B_KEY", "!!Schl\u00fcssel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        addField("SBDETAIL", "B_VALUE", "!!Wert", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        addField("SBDETAIL", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("SBDETAIL", new String[]{"B_USER", "B_SATZID", "B_LFDNR", "B_KEY"}, true, false, false);

        // Schattentabelle für den Bestellungsadresswarenkorb
        addTable("SBADR", "!!Warenkorb Adressen", true,
                EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));

        // SBADR takes its column labels from DefListAddress constants instead of literals, one
        // column per address part. Its only table property is teNameFix. A_ID, sized flGUID, is
        // its single primary-key column.
        addField("SBADR", "A_ID", DefListAddress.CUST_NO.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("SBADR", "A_NAME", DefListAddress.NAME.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("SBADR", "A_NAME2", DefListAddress.NAME2.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("SBADR", "A_CONTACT", DefListAddress.CONTACT.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("SBADR", "A_STREET", DefListAddress.STREET.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("SBADR", "A_ZIP", DefListAddress.ZIP.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false);
        addField("SBADR", "A_CITY", DefListAddress.CITY.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("SBADR", "A_COUNTRY", DefListAddress.COUNTRY.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("SBADR", "A_PHONE", DefListAddress.PHONE.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("SBADR", "A_FAX", DefListAddress.FAX.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("SBADR", "A_EMAIL", DefListAddress.EMAIL.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("SBADR", "A_URL", DefListAddress.URL.getText(), EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // A_ADRESSID is the only SBADR column with a literal label, sized flTextLang.
        addField("SBADR", "A_ADRESSID", "!!Adressen-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("SBADR", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("SBADR", new String[]{"A_ID"}, true, false, false);

        // Preistabelle
        addTable("PREISE", "!!Preisdaten", true,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing, DBTableProperties.teUserDefinedFields, DBTableProperties.teFilter),
                EnumSets.difference(nonTextFieldTypes, EnumSet.of(EtkFieldType.fePrice, EtkFieldType.feDate, EtkFieldType.feDateTime, EtkFieldType.feEnum, EtkFieldType.feSetOfEnum)));

        // PREISE holds prices per material, version, currency, country key and order number, which
        // together form the five-column primary key. Its field-type set subtracts fePrice, feDate,
        // feDateTime, feEnum and feSetOfEnum from nonTextFieldTypes, leaving fePicture and
        // feInteger.
        addField("PREISE", "P_MATNR", "!!Materialnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("PREISE", "P_MVER", "!!Materialversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // P_WKZ has an explicit length of 4, whereas BESTELL.B_WKZ is sized by flTextKurz.
        addField("PREISE", "P_WKZ", "!!W\u00e4hrungsk\u00fcrzel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 4);
        addField("PREISE", "P_PREIS", "!!Preis", EtkFieldType.fePrice, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("PREISE", "P_IDKEY", "!!L\u00e4nderk\u00fcrzel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLandLen, false);
        // P_EORDERNO is sized by flEDocuID, the length type used for IDs throughout the schematic
        // tables.
        addField("PREISE", "P_EORDERNO", "!!Bestellnummer Schaltplan", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("PREISE", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("PREISE", new String[]{"P_MATNR", "P_MVER", "P_WKZ", "P_IDKEY", "P_EORDERNO"}, true, false, false);

        // History-Tabelle
        if (version < 6.3) {
            // The history and webpool tables take their names from OldSystemTables, the same enum
            // that addMissingSystemIndexes walks. Their loaded definitions are therefore checked
            // by that method even after these branches stop registering them. Below 6.3
            // applyVersion defines HISTORY itself with an explicit primary index, and from 6.3 it
            // is not registered here at all.
            String tableName = OldSystemTables.HISTORY.getTableName();
            addTable(tableName, "!!Bauteilhistorie", false,
                    EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing, DBTableProperties.teUserDefinedFields), nonTextFieldTypes);
            addField(tableName, "H_MATNR_A", "!!Materialnummer alt", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
            addField(tableName, "H_MVER_A", "!!Materialversion alt", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
            addField(tableName, "H_MATNR_N", "!!Materialnummer neu", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
            addField(tableName, "H_MVER_N", "!!Materialversion neu", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
            // H_BESTFLAG and H_BACKFLAG are fixed-length booleans, and H_MENGE is a string sized
            // by flInteger.
            addField(tableName, "H_BESTFLAG", "!!Bestellung m\u00f6glich", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
            addField(tableName, "H_MENGE", "!!Bestellmenge History", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
            addField(tableName, "H_BACKFLAG", "!!\u00c4ltere Teile anzeigen", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
            addField(tableName, "H_TYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
            addField(tableName, "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

            // The primary key pairs the old material number and version with the new ones. The
            // second index covers lookup from the new pair.
            addUserIndex(tableName, new String[]{"H_MATNR_A", "H_MVER_A", "H_MATNR_N", "H_MVER_N"}, true, false, false);
            addUserIndex(tableName, new String[]{"H_MATNR_N", "H_MVER_N"}, false, false, false);
        }

        // Webpool-Tabelle
        if (version < 6.5) {
            // WEBPOOL is registered only below 6.5, with its name from OldSystemTables.
            // applyVersion(6.4) still defines it and applyVersion(6.5) does not.
            String tableName = OldSystemTables.WEBPOOL.getTableName();
            addTable(tableName, "!!interne i-ETK-Tabelle WEBPOOL", false,
                     EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
            addField(tableName, "WP_IMAGES", "!!Zeichnungsnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
            addField(tableName, "WP_VER", "!!Zeichnungsversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
            addField(tableName, "WP_SPRACH", "!!Sprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
            addField(tableName, "WP_USAGE", "!!Verwendung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
            // WP_TYPE has an explicit length of 30 and is the fifth primary-key column, after
            // drawing, version, language and usage.
            addField(tableName, "WP_TYPE", "!!Zeichnungstyp", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 30);
            addField(tableName, "WP_DATAWEB", "!!Zeichnungsdaten", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
            addField(tableName, "WP_WEBINFO", "!!Bemerkung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
            addField(tableName, "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

            addUserIndex(tableName, new String[]{"WP_IMAGES", "WP_VER", "WP_SPRACH", "WP_USAGE", "WP_TYPE"}, true, false, false);
        }

        // Usersettings
        if (version >= 5.9) {
            // USERSETTINGS exists from 5.9 and holds one settings blob per user ID, the user ID
            // being its unique primary key.
            addTable("USERSETTINGS", "!!Katalog Online Usersettings", true,
                    EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

            addField("USERSETTINGS", "US_USERID", "!!Usererkennung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
            addField("USERSETTINGS", "US_SETTINGS", "!!Einstellungen", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false);
            addField("USERSETTINGS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

            addUserIndex("USERSETTINGS", new String[]{"US_USERID"}, true, false, false);
        }

        // TREEID maps each assembly and version pair to an integer T_ID with an explicit length of
        // 4. TREEID and TREEMOD are the only tables in this method without a T_STAMP field.
        addTable("TREEID", "!!Baugruppen-ID", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        addField("TREEID", "T_ID", "!!Interne ID", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 4);
        addField("TREEID", "T_VARI", "!!Baugruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("TREEID", "T_VER", "!!Baugruppe Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);

        addUserIndex("TREEID", new String[]{"T_ID"}, true, false, false);
        // The non-primary index covers lookup from an assembly and version to its T_ID.
        addUserIndex("TREEID", new String[]{"T_VARI", "T_VER"}, false, false, false);

        // TREEMOD stores parent and child pairs of TREEID integer IDs. The primary key covers both
        // columns, and the T_CHILD index covers lookup from the child side.
        addTable("TREEMOD", "!!Baugruppen-Suchindex", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        addField("TREEMOD", "T_PARENT", "!!\u00dcbergeordnete ID", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 4);
        addField("TREEMOD", "T_CHILD", "!!Interne ID", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 4);

        addUserIndex("TREEMOD", new String[]{"T_PARENT", "T_CHILD"}, true, false, false);
        addUserIndex("TREEMOD", new String[]{"T_CHILD"}, false, false, false);

        // S_CHAIN links a position (assembly, optional running number, material) to a source set
        // and a destination set, plus a direction flag SC_BACKFLAG and a sort string.
        addTable("S_CHAIN", "!!Substitution", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing, DBTableProperties.teUserDefinedFields), EnumSet.noneOf(EtkFieldType.class));

        addField("S_CHAIN", "SC_VARI", "!!Baugruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("S_CHAIN", "SC_VER", "!!Baugruppe Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // SC_LFDNR is added from 5.7. The primary key below includes it only under the same
        // threshold.
        if (version >= 5.7) {
            addField("S_CHAIN", "SC_LFDNR", "!!Baugruppe Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        }
        addField("S_CHAIN", "SC_MATNR", "!!Materialnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("S_CHAIN", "SC_MVER", "!!Materialversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("S_CHAIN", "SC_ST_SOURCE", "!!Source Set", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("S_CHAIN", "SC_ST_SOURCE_VER", "!!Source Set Ver", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("S_CHAIN", "SC_BACKFLAG", "!!Ersetzungsrichtung", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("S_CHAIN", "SC_ST_DEST", "!!Ziel Set", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("S_CHAIN", "SC_ST_DEST_VER", "!!Ziel Set Ver", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("S_CHAIN", "SC_ST_DEST_SORT", "!!Sortierung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("S_CHAIN", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        // With SC_LFDNR the primary key has ten columns. applyVersion(5.6) takes the else branch
        // and gets the nine-column key without it.
        if (version >= 5.7) {
            addUserIndex("S_CHAIN", new String[]{"SC_VARI", "SC_VER", "SC_LFDNR", "SC_MATNR", "SC_MVER", "SC_ST_SOURCE", "SC_ST_SOURCE_VER", "SC_BACKFLAG", "SC_ST_DEST", "SC_ST_DEST_VER"}, true, false, false);
        } else {
            addUserIndex("S_CHAIN", new String[]{"SC_VARI", "SC_VER", "SC_MATNR", "SC_MVER", "SC_ST_SOURCE", "SC_ST_SOURCE_VER", "SC_BACKFLAG", "SC_ST_DEST", "SC_ST_DEST_VER"}, true, false, false);
        }
        // Index on the destination set, for lookups by the target of a substitution.
        addUserIndex("S_CHAIN", new String[]{"SC_ST_DEST", "SC_ST_DEST_VER"}, false, false, false);

        // S_SET holds one row per set number and version, with a fixed-length orderable flag.
        addTable("S_SET", "!!Substitutions Set", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing, DBTableProperties.teUserDefinedFields), EnumSet.noneOf(EtkFieldType.class));

        addField("S_SET", "ST_ST_NR", "!!Set Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("S_SET", "ST_VER", "!!Set Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("S_SET", "ST_BESTFLAG", "!!Bestellbar", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("S_SET", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("S_SET", new String[]{"ST_ST_NR", "ST_VER"}, true, false, false);

        // S_ITEMS lists the materials of a set, keyed by set number, version and item running
        // number. The item running number is sized by flInteger rather than flLfdnr.
        addTable("S_ITEMS", "!!Substitutions Items", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing, DBTableProperties.teUserDefinedFields), EnumSet.noneOf(EtkFieldType.class));

        addField("S_ITEMS", "SI_ST_NR", "!!Set Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("S_ITEMS", "SI_ST_VER", "!!Set Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("S_ITEMS", "SI_LFDNR", "!!Set Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("S_ITEMS", "SI_MATNR", "!!Materialnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("S_ITEMS", "SI_MVER", "!!Materialversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("S_ITEMS", "SI_MENGE", "!!Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flInteger, false);
        addField("S_ITEMS", "SI_MENGEART", "!!Mengeneinheit", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flTextKurz, false);
        // SI_SEQNR has three outcomes: it is absent below 5.7, an integer from 5.7 up to 6.6, and
        // a 30-character string from 6.6. applyVersion(5.6) adds no SI_SEQNR, 6.0 adds the integer
        // one and 6.6 the string one.
        if (version >= 5.7) {
            if (version >= 6.6) {
                addField("S_ITEMS", "SI_SEQNR", "!!Reihenfolgenummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 30);
            } else {
                addField("S_ITEMS", "SI_SEQNR", "!!Reihenfolgenummer", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
            }
        }
        addField("S_ITEMS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("S_ITEMS", new String[]{"SI_ST_NR", "SI_ST_VER", "SI_LFDNR"}, true, false, false);
        // Lookup from a material back to the sets that contain it.
        addUserIndex("S_ITEMS", new String[]{"SI_MATNR", "SI_MVER"}, false, false, false);

        // STRUKT holds catalogue structure nodes. Each node row (S_KNOTEN, S_VER, S_LFDNR) can
        // point to another node (S_VKNOTEN, S_VVER) and to an assembly (S_KVARI, S_KVER). Each
        // pair gets its own index below.
        addTable("STRUKT", "!!Katalogstruktur", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing, DBTableProperties.teUserDefinedFields, DBTableProperties.teFilter), EnumSet.noneOf(EtkFieldType.class));

        addField("STRUKT", "S_KNOTEN", "!!Strukturknoten", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("STRUKT", "S_VER", "!!Strukturknoten Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("STRUKT", "S_LFDNR", "!!Strukturknoten lfd. Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("STRUKT", "S_VKNOTEN", "!!Verweisknoten", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("STRUKT", "S_VVER", "!!Verweisknoten Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // S_TEXT is multilingual and uses the trailing true flag, like M_TEXTNR.
        addField("STRUKT", "S_TEXT", "!!Struktur Knotenname", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.foMehrSprachig), EtkFieldLengthType.flMatNr, true);
        addField("STRUKT", "S_TYP", "!!Struktur Knotentyp", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        // S_ICON is the only fePicture field declared in this method.
        addField("STRUKT", "S_ICON", "!!Struktureinstieg Bildname", EtkFieldType.fePicture, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("STRUKT", "S_KVARI", "!!Baugruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("STRUKT", "S_KVER", "!!Baugruppe Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // Same 6.6 sequence-number switch as KATALOG.K_SEQNR.
        if (version >= 6.6) {
            addField("STRUKT", "S_SEQNR", "!!Reihenfolgenummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 30);
        } else {
            addField("STRUKT", "S_SEQNR", "!!Reihenfolgenummer", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        }

        // S_KLFDNR is declared after the version-dependent sequence number, so its position in the
        // field list does not depend on the version.
        addField("STRUKT", "S_KLFDNR", "!!Laufende Nummer Kapitel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("STRUKT", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("STRUKT", new String[]{"S_KNOTEN", "S_VER", "S_LFDNR"}, true, false, false);
        addUserIndex("STRUKT", new String[]{"S_VKNOTEN", "S_VVER"}, false, false, false);
        addUserIndex("STRUKT", new String[]{"S_KVARI", "S_KVER"}, false, false, false);

        // Tabelle mit Zusatzinfos zu den Bildicons
        addTable("ICONS", "!!Zusatzgrafiken", false, EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        // ICONS is keyed by graphic name alone, sized by flFileName. The graphic, its print
        // variant and the older web variant are blobs with an explicit length of 10.
        addField("ICONS", "I_ICON", "!!Zusatzgrafik Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flFileName, false);
        addField("ICONS", "I_DATA", "!!Zusatzgrafik", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        // I_INETDATA is declared only below 6.8. applyVersion(6.7) has four graphic-related data
        // columns, and applyVersion(6.8) has three.
        if (version < 6.8) {
            addField("ICONS", "I_INETDATA", "!!Zusatzgrafik (IPP)", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        }
        // I_HINT is multilingual with the trailing true flag.
        addField("ICONS", "I_HINT", "!!Zusatzgrafik Hinweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.foMehrSprachig), EtkFieldLengthType.flMatNr, true);
        addField("ICONS", "I_DATAPRT", "!!Zusatzgrafik f\u00fcr Druck", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        addField("ICONS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("ICONS", new String[]{"I_ICON"}, true, false, false);

        // Tabelle mit Definitionen für Enumeration
        addTable("ENUM", "!!Aufz\u00e4hlung", false, EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        // ENUM defines enumeration values by name and token, which form its two-column primary
        // key. E_TOKEN is the field for which getEnumTokenSeparator returns its separator string.
        addField("ENUM", "E_NAME", "!!Aufz\u00e4hlung Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ENUM", "E_TOKEN", "!!Aufz\u00e4hlung Wert", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        // E_TEXT is the multilingual display text for a token. E_ICONDATA is a fixed-length blob.
        addField("ENUM", "E_TEXT", "!!Aufz\u00e4hlung Text", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.foMehrSprachig), EtkFieldLengthType.flMatNr, true);
        addField("ENUM", "E_ICONDATA", "!!Aufz\u00e4hlung Grafik", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        addField("ENUM", "E_SHOWICON", "!!Aufz\u00e4hlung Darstellung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.LaengeFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        addField("ENUM", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("ENUM", new String[]{"E_NAME", "E_TOKEN"}, true, false, false);

        // Tabelle mit Links zu Enumeration
        addTable("ENUMLINK", "!!Aufz\u00e4hlungslinks", false, EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        // ENUMLINK maps a field reference E_FELD, its only primary-key column, to an enumeration
        // name and a default. Options here list LaengeFix before TypFix, which makes no difference
        // in an EnumSet.
        addField("ENUMLINK", "E_FELD", "!!Aufz\u00e4hlung Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.LaengeFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ENUMLINK", "E_VALUE", "!!Aufz\u00e4hlung Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.LaengeFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ENUMLINK", "E_DEFAULT", "!!Default", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.LaengeFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        addField("ENUMLINK", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("ENUMLINK", new String[]{"E_FELD"}, true, false, false);

        // Benutzerverwaltung
        addTable("USERGROUP", "!!Benutzer/Gruppen", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));

        // USERGROUP stores users and groups in one table told apart by U_TYPE, which has its own
        // index. Its only table property is teNameFix.
        addField("USERGROUP", "U_UGID", "!!Benutzer-/Gruppen-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("USERGROUP", "U_TYPE", "!!Typ des Eintrags", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("USERGROUP", "U_NAME", "!!Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("USERGROUP", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // U_INACTIVE is added from 5.8, after T_STAMP in the field order.
        if (version >= 5.8) {
            addField("USERGROUP", "U_INACTIVE", "!!Inaktiv", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        }

        addUserIndex("USERGROUP", new String[]{"U_UGID"}, true, false, false);
        addUserIndex("USERGROUP", new String[]{"U_TYPE"}, false, false, false);

        // GROUPENTRY records membership as group ID and user ID pairs, both flGUID, with the pair
        // as primary key.
        addTable("GROUPENTRY", "!!Gruppeneintr\u00e4ge", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));

        addField("GROUPENTRY", "G_GID", "!!Gruppen-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("GROUPENTRY", "G_UID", "!!Benutzer-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("GROUPENTRY", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("GROUPENTRY", new String[]{"G_GID", "G_UID"}, true, false, false);

        // GROUPFUNC stores one allow flag per group ID and function ID pair. F_ALLOW is a string
        // sized by flBool.
        addTable("GROUPFUNC", "!!Funktionsfreigaben", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));

        addField("GROUPFUNC", "F_UGID", "!!Gruppen-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("GROUPFUNC", "F_FID", "!!Funktions-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
        addField("GROUPFUNC", "F_ALLOW", "!!Erlaubt", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("GROUPFUNC", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("GROUPFUNC", new String[]{"F_UGID", "F_FID"}, true, false, false);

        // KEYVALUE is a generic store with a unique 50-character key and a 50-character value.
        addTable("KEYVALUE", "!!Key-Value", false, EnumSet.of(DBTableProperties.teNameFix), EnumSet.noneOf(EtkFieldType.class));

        addField("KEYVALUE", "KV_KEY", "!!Schl\u00fcssel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        addField("KEYVALUE", "KV_VALUE", "!!Wert", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 50);
        addField("KEYVALUE", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("KEYVALUE", new String[]{"KV_KEY"}, true, false, false);

        // Tabelle für alle Eigenschaften
        addTable("CUSTPROP", "!!Eigenschaften", false, EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));

        // CUSTPROP attaches typed properties to a catalogue position and material. Each entry has
        // a key, a language, a memo text, a data-type string and a binary blob.
        addField("CUSTPROP", "C_KVARI", "!!Baugruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("CUSTPROP", "C_KVER", "!!Baugruppe Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("CUSTPROP", "C_KLFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("CUSTPROP", "C_MATNR", "!!Materialnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("CUSTPROP", "C_MVER", "!!Materialversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        // C_KEY is sized by flVer, so keys share the length type of version columns.
        addField("CUSTPROP", "C_KEY", "!!Schl\u00fcssel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("CUSTPROP", "C_SPRACH", "!!Sprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("CUSTPROP", "C_TEXT", "!!Text", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        addField("CUSTPROP", "C_DATATYPE", "!!Datentyp", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("CUSTPROP", "C_DATA", "!!(Bin\u00e4r-)Daten", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        addField("CUSTPROP", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        // The seven-column primary key covers position, material, key and language. From 6.9 two
        // more indexes cover lookup by position and material without the running number, and by
        // key alone.
        addUserIndex("CUSTPROP", new String[]{"C_KVARI", "C_KVER", "C_KLFDNR", "C_MATNR", "C_MVER", "C_KEY", "C_SPRACH"}, true, false, false);
        if (version >= 6.9) {
            addUserIndex("CUSTPROP", new String[]{"C_KVARI", "C_KVER", "C_MATNR", "C_MVER"}, false, false, false);
            addUserIndex("CUSTPROP", new String[]{"C_KEY"}, false, false, false);
        }

        // Strukturtabelle für Schaltplanzuordnungen
        addTable("ESTRUCT", "!!Schaltpl\u00e4ne Struktur", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing, DBTableProperties.teUserDefinedFields, DBTableProperties.teFilter), EnumSet.noneOf(EtkFieldType.class));

        // ESTRUCT links structure nodes to other nodes and to a schematic entry
        // (ES_DESTSCHEMAENTRY, ES_DESTSCHEMAENTRYVER). ES_TITLE is multilingual with the trailing
        // true flag.
        addField("ESTRUCT", "ES_KEY", "!!Strukturknoten", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ESTRUCT", "ES_KEYVER", "!!Strukturknotenversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ESTRUCT", "ES_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("ESTRUCT", "ES_KEYDEST", "!!Strukturknoten Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("ESTRUCT", "ES_KEYDESTVER", "!!Strukturknotenversion Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ESTRUCT", "ES_DESTSCHEMAENTRY", "!!Verweis Schaltplan", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ESTRUCT", "ES_DESTSCHEMAENTRYVER", "!!Verweis Schaltplanversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ESTRUCT", "ES_TITLE", "!!Titel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.foMehrSprachig), EtkFieldLengthType.flMatNr, true);
        addField("ESTRUCT", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("ESTRUCT", new String[]{"ES_KEY", "ES_KEYVER", "ES_LFDNR"}, true, false, false);

        // Schaltpläne
        addTable("ESCHEMAENTRY", "!!Schaltpl\u00e4ne Pl\u00e4ne", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        // ESCHEMAENTRY maps a schematic entry, version and language to a single plan (EH_SCHEMA,
        // EH_SCHEMAVER). Those columns have the same names and length types as the ESCHEMAHEAD
        // key.
        addField("ESCHEMAENTRY", "EH_SCHEMAENTRY", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ESCHEMAENTRY", "EH_SCHEMAENTRYVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ESCHEMAENTRY", "EH_LANG", "!!Sprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
        addField("ESCHEMAENTRY", "EH_SCHEMA", "!!Verweis einzelner Plan", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ESCHEMAENTRY", "EH_SCHEMAVER", "!!Verweis einzelner Planversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ESCHEMAENTRY", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("ESCHEMAENTRY", new String[]{"EH_SCHEMAENTRY", "EH_SCHEMAENTRYVER", "EH_LANG"}, true, false, false);

        // ESCHEMAHEAD holds one row per plan number and version, with its title.
        addTable("ESCHEMAHEAD", "!!Schaltpl\u00e4ne einzelner Plan", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("ESCHEMAHEAD", "EH_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ESCHEMAHEAD", "EH_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ESCHEMAHEAD", "EH_TITLE", "!!Titel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        // From 5.6 a plan also records a 3-character data version and a 50-character language
        // list, both fixed-length.
        if (version >= 5.6) {
            addField("ESCHEMAHEAD", "EH_DATAVER", "!!Datenversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.LaengeFix), EtkFieldLengthType.flUserDefined, false, 3);
            addField("ESCHEMAHEAD", "EH_LANGS", "!!Sprachen", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.LaengeFix), EtkFieldLengthType.flUserDefined, false, 50);
        }
        addField("ESCHEMAHEAD", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("ESCHEMAHEAD", new String[]{"EH_SCHEMA", "EH_SCHEMAVER"}, true, false, false);

        // ETREE is the chapter tree of a plan. Rows are addressed by plan, version, chapter key
        // and running number, and point to a destination chapter and sheet.
        addTable("ETREE", "!!Schaltpl\u00e4ne Planstruktur", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("ETREE", "ET_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ETREE", "ET_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ETREE", "ET_KEY", "!!Kapitelnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ETREE", "ET_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("ETREE", "ET_DESTKEY", "!!Kapitelnummer Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ETREE", "ET_DESTSHEET", "!!Schaltplanblatt Verweis", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ETREE", "ET_TITLE", "!!Titel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("ETREE", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("ETREE", new String[]{"ET_SCHEMA", "ET_SCHEMAVER", "ET_KEY", "ET_LFDNR"}, true, false, false);

        // ESHEET holds the sheets of a plan, keyed by plan, version and sheet. ES_DATA is the
        // graphic blob.
        addTable("ESHEET", "!!Schaltpl\u00e4ne Seite", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("ESHEET", "ES_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ESHEET", "ES_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ESHEET", "ES_SHEET", "!!Schaltplanblatt", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ESHEET", "ES_TITLE", "!!Titel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("ESHEET", "ES_TYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        addField("ESHEET", "ES_NAME", "!!Bezeichnung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("ESHEET", "ES_DATA", "!!Grafikdaten", EtkFieldType.feBlob, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
        addField("ESHEET", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("ESHEET", new String[]{"ES_SCHEMA", "ES_SCHEMAVER", "ES_SHEET"}, true, false, false);

        // EHOTSPOT stores hotspot rectangles per plan, version, sheet and running number. The four
        // position fields are strings sized by flInteger, as in LINKS.
        addTable("EHOTSPOT", "!!Schaltpl\u00e4ne Hotspots", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("EHOTSPOT", "EH_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EHOTSPOT", "EH_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EHOTSPOT", "EH_SHEET", "!!Schaltplanblatt", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EHOTSPOT", "EH_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("EHOTSPOT", "EH_LEFT", "!!Position links", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("EHOTSPOT", "EH_TOP", "!!Position oben", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("EHOTSPOT", "EH_RIGHT", "!!Position rechts", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("EHOTSPOT", "EH_BOTTOM", "!!Position unten", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
        addField("EHOTSPOT", "EH_ID", "!!ID Hotspot", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EHOTSPOT", "EH_ITEMTYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("EHOTSPOT", "EH_ITEMID", "!!ID Element", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        // From 5.5 a hotspot can carry a link type, a target sheet, a zoom factor and a target
        // position. EH_DESCRIPTION is added without SystemFeld.
        if (version >= 5.5) {
            addField("EHOTSPOT", "EH_LINKTYPE", "!!Linktyp", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
            addField("EHOTSPOT", "EH_DESTSHEET", "!!Ziel: Blatt", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
            addField("EHOTSPOT", "EH_DESTZOOM", "!!Ziel: Zoomfaktor", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
            addField("EHOTSPOT", "EH_DESTTOP", "!!Ziel: Oben", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
            addField("EHOTSPOT", "EH_DESTLEFT", "!!Ziel: Links", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
            addField("EHOTSPOT", "EH_DESCRIPTION", "!!Hotspotbeschreibung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flTextKurz, false);
        }
        addField("EHOTSPOT", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("EHOTSPOT", new String[]{"EH_SCHEMA", "EH_SCHEMAVER", "EH_SHEET", "EH_LFDNR"}, true, false, false);

        // EITEMS holds the elements of a plan, keyed by plan, version, element type and ID, with a
        // parent element reference indexed separately. EI_NAME and EI_DESCRIPTION lack SystemFeld.
        addTable("EITEMS", "!!Schaltpl\u00e4ne Elemente", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("EITEMS", "EI_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EITEMS", "EI_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EITEMS", "EI_ITEMTYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("EITEMS", "EI_ITEMID", "!!ID Element", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EITEMS", "EI_SORT", "!!Sortierfeld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EITEMS", "EI_PARENTTYPE", "!!Typ Elternelement", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("EITEMS", "EI_PARENTID", "!!ID Elternelement", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EITEMS", "EI_MAINSHEET", "!!Blatt des Haupteinbauortes", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EITEMS", "EI_MAINID", "!!Hotspot-ID des Haupteinbauortes", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EITEMS", "EI_NAME", "!!Name", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flTextKurz, false);
        addField("EITEMS", "EI_NODECAPTION", "!!Name im Baum", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        addField("EITEMS", "EI_DESCRIPTION", "!!Beschreibung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flTextLang, false);
        addField("EITEMS", "EI_ISSUBITEM", "!!Kennzeichen Unterelement", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("EITEMS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("EITEMS", new String[]{"EI_SCHEMA", "EI_SCHEMAVER", "EI_ITEMTYPE", "EI_ITEMID"}, true, false, false);
        addUserIndex("EITEMS", new String[]{"EI_SCHEMA", "EI_SCHEMAVER", "EI_PARENTTYPE", "EI_PARENTID"}, false, false, false);
        // From 6.1 an index led by EI_NAME covers lookup of elements by name within a plan.
        if (version >= 6.1) {
            addUserIndex("EITEMS", new String[]{"EI_NAME", "EI_SCHEMA", "EI_SCHEMAVER"}, false, false, false);
        }

        // EITEMDATA stores key and value properties per element. The primary key adds ED_KEY to
        // the element key, so each element holds one value per key.
        addTable("EITEMDATA", "!!Schaltpl\u00e4ne Elementeeigenschaften", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("EITEMDATA", "ED_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EITEMDATA", "ED_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EITEMDATA", "ED_ITEMTYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("EITEMDATA", "ED_ITEMID", "!!ID Element", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EITEMDATA", "ED_KEY", "!!Schl\u00fcssel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        addField("EITEMDATA", "ED_VALUE", "!!Wert", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("EITEMDATA", "ED_SORT", "!!Sortierfeld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("EITEMDATA", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("EITEMDATA", new String[]{"ED_SCHEMA", "ED_SCHEMAVER", "ED_ITEMTYPE", "ED_ITEMID", "ED_KEY"}, true, false, false);

        // ELINKS stores numbered links from an element to a target sheet and hotspot.
        addTable("ELINKS", "!!Schaltpl\u00e4ne Verlinkung", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("ELINKS", "EL_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ELINKS", "EL_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ELINKS", "EL_ITEMTYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("ELINKS", "EL_ITEMID", "!!ID Element", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ELINKS", "EL_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("ELINKS", "EL_DESTSHEET", "!!Blatt Ziel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ELINKS", "EL_DESTID", "!!Hotspot Ziel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ELINKS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("ELINKS", new String[]{"EL_SCHEMA", "EL_SCHEMAVER", "EL_ITEMTYPE", "EL_ITEMID", "EL_LFDNR"}, true, false, false);

        // ECONNECTIONS stores numbered connections from a source element to a target element,
        // keyed like ELINKS. EC_DESTTYPE is sized by flEDocuID, while the source type EC_ITEMTYPE
        // uses flBool.
        addTable("ECONNECTIONS", "!!Schaltpl\u00e4ne Verbindungen", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("ECONNECTIONS", "EC_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ECONNECTIONS", "EC_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("ECONNECTIONS", "EC_ITEMTYPE", "!!Typ Quelle", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("ECONNECTIONS", "EC_ITEMID", "!!ID Element Quelle", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ECONNECTIONS", "EC_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("ECONNECTIONS", "EC_DESTTYPE", "!!Typ Ziel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ECONNECTIONS", "EC_DESTITEM", "!!ID Element Ziel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("ECONNECTIONS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("ECONNECTIONS", new String[]{"EC_SCHEMA", "EC_SCHEMAVER", "EC_ITEMTYPE", "EC_ITEMID", "EC_LFDNR"}, true, false, false);

        // EPARTLINK assigns article numbers and quantities to a plan element per running number.
        // The second index covers lookup by article within a plan.
        addTable("EPARTLINK", "!!Schaltpl\u00e4ne Artikel Verweis", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("EPARTLINK", "EP_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EPARTLINK", "EP_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EPARTLINK", "EP_ITEMTYPE", "!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        addField("EPARTLINK", "EP_ITEMID", "!!ID Element", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EPARTLINK", "EP_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("EPARTLINK", "EP_PARTNO", "!!Artikelnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EPARTLINK", "EP_PARTVER", "!!Artikelnummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EPARTLINK", "EP_QUANT", "!!Menge", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flInteger, false);
        addField("EPARTLINK", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("EPARTLINK", new String[]{"EP_SCHEMA", "EP_SCHEMAVER", "EP_ITEMTYPE", "EP_ITEMID", "EP_LFDNR"}, true, false, false);
        addUserIndex("EPARTLINK", new String[]{"EP_SCHEMA", "EP_SCHEMAVER", "EP_PARTNO", "EP_PARTVER"}, false, false, false);

        // EPARTS describes the articles of a plan. EP_LINKPARTNO and EP_LINKPARTNOVER hold a
        // mechanical part number sized by flMatNr and flVer, the length types of MAT's key, and
        // two indexes cover that link.
        addTable("EPARTS", "!!Schaltpl\u00e4ne Artikel", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("EPARTS", "EP_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EPARTS", "EP_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EPARTS", "EP_PARTNO", "!!Artikelnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EPARTS", "EP_PARTVER", "!!Artikelnummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EPARTS", "EP_VISIBLEPARTNO", "!!Angezeigte Artikelnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.foCaseInsensitive), EtkFieldLengthType.flEDocuID, false);
        addField("EPARTS", "EP_DESCRIPTION", "!!Bezeichnung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flTextLang, false);
        addField("EPARTS", "EP_LINKPARTNO", "!!Verweis mechanische Teilenummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("EPARTS", "EP_LINKPARTNOVER", "!!Verweis mechanische Teilenummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EPARTS", "EP_ORDERNO", "!!Bestellnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flMatNr, false);
        // EP_ORDERABLE is added from 7.0.
        if (version >= 7.0) {
            addField("EPARTS", "EP_ORDERABLE", "!!Bestellbar", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        }
        addField("EPARTS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
        // EP_REPLACEDDESCRIPTION is added from 6.8, after T_STAMP in the field order.
        // applyVersion(6.9) thus has it but not EP_ORDERABLE.
        if (version >= 6.8) {
            addField("EPARTS", "EP_REPLACEDDESCRIPTION", "!!Ersatztext anzeigen", EtkFieldType.feBoolean, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
        }

        addUserIndex("EPARTS", new String[]{"EP_SCHEMA", "EP_SCHEMAVER", "EP_PARTNO", "EP_PARTVER"}, true, false, false);
        addUserIndex("EPARTS", new String[]{"EP_SCHEMA", "EP_SCHEMAVER", "EP_LINKPARTNO", "EP_LINKPARTNOVER"}, false, false, false);
        addUserIndex("EPARTS", new String[]{"EP_LINKPARTNO", "EP_LINKPARTNOVER"}, false, false, false);

        // EPARTDATA stores key and value properties per plan article. The primary key extends the
        // EPARTS key with ED_KEY.
        addTable("EPARTDATA", "!!Schaltpl\u00e4ne Artikeleigenschaften", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("EPARTDATA", "ED_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EPARTDATA", "ED_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EPARTDATA", "ED_PARTNO", "!!Artikelnummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EPARTDATA", "ED_PARTVER", "!!Artikelnummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EPARTDATA", "ED_KEY", "!!Schl\u00fcssel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
        addField("EPARTDATA", "ED_VALUE", "!!Wert", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
        addField("EPARTDATA", "ED_SORT", "!!Sortierfeld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("EPARTDATA", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("EPARTDATA", new String[]{"ED_SCHEMA", "ED_SCHEMAVER", "ED_PARTNO", "ED_PARTVER", "ED_KEY"}, true, false, false);

        // EMECHLINK links a plan, per running number, to a catalogue assembly and version.
        addTable("EMECHLINK", "!!Schaltpl\u00e4ne Verlinkung zum Teilekatalog", false,
                EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
        addField("EMECHLINK", "EM_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
        addField("EMECHLINK", "EM_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EMECHLINK", "EM_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
        addField("EMECHLINK", "EM_KVARI", "!!Baugruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
        addField("EMECHLINK", "EM_KVER", "!!Baugruppe Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
        addField("EMECHLINK", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

        addUserIndex("EMECHLINK", new String[]{"EM_SCHEMA", "EM_SCHEMAVER", "EM_LFDNR"}, true, false, false);

        // ETRANS exists from 5.6 and holds one text per plan, version, text ID and language. From
        // 6.1 an extra index covers lookup by text and language.
        if (version >= 5.6) {
            addTable("ETRANS", "!!Schaltpl\u00e4ne \u00dcbersetzungen", false,
                    EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
            addField("ETRANS", "ET_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
            addField("ETRANS", "ET_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
            addField("ETRANS", "ET_TEXTID", "!!Text-ID", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.LaengeFix), EtkFieldLengthType.flUserDefined, false, 50);
            addField("ETRANS", "ET_LANG", "!!Sprachk\u00fcrzel", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
            addField("ETRANS", "ET_TEXT", "!!Text", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
            addField("ETRANS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

            addUserIndex("ETRANS", new String[]{"ET_SCHEMA", "ET_SCHEMAVER", "ET_TEXTID", "ET_LANG"}, true, false, false);
            if (version >= 6.1) {
                addUserIndex("ETRANS", new String[]{"ET_TEXT", "ET_LANG"}, false, false, false);
            }

        }
        // DWARRAY exists from 6.1 and stores array values per field, array ID and running number.
        // DWA_FELD has the same 40-character fixed length as S_FELD from 6.0.
        if (version >= 6.1) {
            addTable("DWARRAY", "!!Arraywerte", false,
                     EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
            addField("DWARRAY", "DWA_FELD", "!!Datenbankfeld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld, EtkFieldOption.LaengeFix), EtkFieldLengthType.flUserDefined, false, 40);
            addField("DWARRAY", "DWA_ARRAYID", "!!Arrayid", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
            addField("DWARRAY", "DWA_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
            addField("DWARRAY", "DWA_TOKEN", "!!Array Wert", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
            addField("DWARRAY", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);

            addUserIndex("DWARRAY", new String[]{"DWA_FELD", "DWA_ARRAYID", "DWA_LFDNR"}, true, false, false);
            addUserIndex("DWARRAY", new String[]{"DWA_TOKEN"}, false, false, false);
            // From 6.2 an extra index covers lookup by array ID alone.
            if (version >= 6.2) {
                addUserIndex("DWARRAY", new String[]{"DWA_ARRAYID"}, false, false, false);
            }
        }

        // FAVORITES exists from 6.5 and stores per-user entries keyed by user, type and running
        // number, with memo fields for the key and filter settings.
        if (version >= 6.5) {
            addTable("FAVORITES", "!!Favoriten", true,
                     EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
            addField("FAVORITES", "F_USER_ID", "'!!Userkennung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flGUID, false);
            addField("FAVORITES", "F_TYPE", "'!!Typ", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flBool, false);
            addField("FAVORITES", "F_LFDNR", "'!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
            addField("FAVORITES", "F_NAME", "'!!Bezeichnung", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextLang, false);
            addField("FAVORITES", "F_KEY", "'!!Schl\u00fcssel", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
            addField("FAVORITES", "F_TK_VARI", "'!!TopKnoten Baugruppe", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flMatNr, false);
            addField("FAVORITES", "F_TK_VER", "!!TopKnoten Version", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
            addField("FAVORITES", "F_DBLANG", "'!!DB Sprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
            addField("FAVORITES", "F_DOCULANG", "'!!Dokumentensprache", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flSprkrzl, false);
            addField("FAVORITES", "F_FILTER", "'!!Filtereinstellungen", EtkFieldType.feMemo, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 10);
            addField("FAVORITES", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flUserDefined, false, 8);
            // The primary key leads with the user ID. The second index on user ID alone covers
            // listing one user's favourites.
            addUserIndex("FAVORITES", new String[]{"F_USER_ID", "F_TYPE", "F_LFDNR"}, true, false, false);
            addUserIndex("FAVORITES", new String[]{"F_USER_ID"}, false, false, false);
        }

        // AUTOCOMPLETE exists from 7.3 and counts search terms per place of use and field. The
        // count is an feInteger, and the last-use date is an feDate with an explicit length of 15.
        if (version >= 7.3) {
            addTable("AUTOCOMPLETE", "!!Globale Suchhistorie", true,
                     EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
            addField("AUTOCOMPLETE", "AC_SEARCHVALUE", "'!!Suchbegriff", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
            addField("AUTOCOMPLETE", "AC_PLACEOFUSE", "'!!Verwendungsort", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
            addField("AUTOCOMPLETE", "AC_FIELD", "'!!Feldname", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flTextKurz, false);
            addField("AUTOCOMPLETE", "AC_USAGES", "'!!Aufrufanzahl", EtkFieldType.feInteger, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flInteger, false);
            addField("AUTOCOMPLETE", "AC_LASTUSAGE", "'!!Letzter Aufruf", EtkFieldType.feDate, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flDateTimeLen, false, 15);
            addField("AUTOCOMPLETE", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix), EtkFieldLengthType.flUserDefined, false, 8);
            addUserIndex("AUTOCOMPLETE", new String[]{"AC_SEARCHVALUE", "AC_PLACEOFUSE", "AC_FIELD"}, true, false, false);
        }

        // ECROSSREFS exists from 7.4 and stores numbered cross-references from a hotspot on a
        // sheet to a target sheet and hotspot.
        if (version >= 7.4) {
            addTable("ECROSSREFS", "!!Schaltpl\u00e4ne Hotspots Gegenst\u00fccke", false,
                     EnumSet.of(DBTableProperties.teNameFix, DBTableProperties.teEditing), EnumSet.noneOf(EtkFieldType.class));
            addField("ECROSSREFS", "ER_SCHEMA", "!!Schaltplannummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
            addField("ECROSSREFS", "ER_SCHEMAVER", "!!Schaltplannummerversion", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flVer, false);
            addField("ECROSSREFS", "ER_SHEET", "!!Schaltplanblatt", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
            addField("ECROSSREFS", "ER_HOTSPOTID", "!!ID Hotspot", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
            addField("ECROSSREFS", "ER_LFDNR", "!!Laufende Nummer", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flLfdnr, false);
            addField("ECROSSREFS", "ER_DESTSHEET", "!!Ziel: Blatt", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
            addField("ECROSSREFS", "ER_DESTHOTSPOTID", "!!Ziel: Hotspot", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld), EtkFieldLengthType.flEDocuID, false);
            addField("ECROSSREFS", "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString, EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix), EtkFieldLengthType.flUserDefined, false, 8);

            addUserIndex("ECROSSREFS", new String[]{"ER_SCHEMA", "ER_SCHEMAVER", "ER_SHEET", "ER_HOTSPOTID", "ER_LFDNR"}, true, false, false);
        }

        // Runs after every table is registered, so the HISTORY and WEBPOOL definitions, when
        // present, are checked for a missing primary key. fixLengths follows as the last step,
        // once all fields and indexes exist.
        addMissingSystemIndexes();
        fixLengths();

    }

    /**
     * Loads a stored description and then applies the same system-index repair as applyVersion. It
     * does not check defaultsEnabled.
     */
    @Override
    public void loadDatabase(ConfigBase baseStructure, double currentReleaseVersion) {
        // The base class loads first, so the repair below sees the loaded tables whether or not
        // applyVersion ran on this instance.
        super.loadDatabase(baseStructure, currentReleaseVersion);
        addMissingSystemIndexes();
    }

    /**
     * Ergänzt für vorhandene alte Systemtabellen ohne Primärschlüssel den Schlüssel und den Index.
     */
    void addMissingSystemIndexes() {
        // Walks every OldSystemTables constant. findTable returning null means that table is not
        // in this description, and it is skipped.
        for (OldSystemTables table : OldSystemTables.values()) {
            DbAttributeTable t = findTable(table.getTableName());
            // Only tables that exist, are system tables and have no primary-key fields are
            // touched. A table whose key fields are already set is left as is.
            if ((t != null) && t.isSystemTable() && (t.getPrimaryKeyFields().size() == 0)) {
                // The key is registered first and then the secondary index. Both are filtered to
                // the columns the table actually has.
                addKeyOrIndex(t, table, table.getColumnNames(), true);
                addKeyOrIndex(t, table, table.getIndex(), false);
            }
        }
    }

    /**
     * Splits the comma-separated column list, drops names that the table does not have, and
     * registers the rest under sysTab's table name. If no column survives, nothing is added. For a
     * list of three names where only the first and third exist, the index covers those two in
     * their original order.
     */
    void addKeyOrIndex(DbAttributeTable table, OldSystemTables sysTab, String columns, boolean asPrimary) {
        List<String> columnList = StringUtil.splitSimple(columns, ",");
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove inside a for-each loop raises on standard list types.
        Iterator<String> iter = columnList.iterator();
        while (iter.hasNext()) {
            String column = iter.next();
            if (!table.fieldExists(column)) {
                iter.remove();
            }
        }
        // An empty list after filtering means none of the expected columns exist, so no key or
        // index is created, rather than an empty one.
        if (columnList.size() > 0) {
            // ArrayUtil converts the filtered list to the String array that addUserIndex takes.
            // The table name comes from sysTab, not from table, so both must refer to the same
            // table.
            addUserIndex(sysTab.getTableName(), ArrayUtil.toStringArray(columnList), asPrimary, false, false);
        }
    }

    /**
     * Checks against the default field. A null field name makes isTooLongForNamedField fall back
     * to SPRACHE.S_BENENN.
     */
    public boolean isTooLong(String value) {
        return isTooLongForField(value, null);
    }

    /**
     * Treats an asterisk inside the value as a rejection, and otherwise compares the length
     * against the named field or the default.
     */
    public boolean isTooLongForField(String value, String fieldName) {
        // Trailing asterisks are removed first, so a value that ends in one can still pass. For
        // "AB*" the trimmed "AB" contains no asterisk and the length test runs. For "A*B" the
        // asterisk inside makes the method return true without any length check.
        String trimmedValue = StringUtil.removeTrailingStrings(value, "*");
        if (trimmedValue.contains("*")) {
            return true;
        }
        // The length check receives the untrimmed value, so a trailing asterisk counts toward the
        // length: "AB*" is measured as three characters.
        return isTooLongForNamedField(value, fieldName);
    }

    public boolean isTooLongForNamedField(String value, String fieldName) {
        // A null or empty name, tested through allEmpty on a one-element array, falls back to the
        // full name of SPRACHE.S_BENENN built by SqlNameUtils. Any other name is used as a path
        // unchanged.
        String defaultFieldName = !StringUtil.allEmpty(new String[]{fieldName}) ? fieldName : SqlNameUtils.makeFullFieldName("SPRACHE", "S_BENENN");
        // A path that resolves to no field gives null, and the method then returns false, so the
        // value is not reported as too long.
        ConfigDataEntry field = getFieldByPath(defaultFieldName);
        // The comparison is strictly greater than: with a field length of 40, a 40-character value
        // passes and a 41-character value is too long. value is dereferenced only when a field was
        // found.
        if ((field != null) && (value.length() > field.getFieldLength())) {
            return true;
        }
        return false;
    }
}
