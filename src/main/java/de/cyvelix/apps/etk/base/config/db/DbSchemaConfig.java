/*
 * Builds a set of readable aliases for the short database table and column codes, stored in the
 * tableAliases and fieldAliases stores inherited from AliasCache. Construction fills both stores
 * in one pass: table codes first, then column codes grouped under those same table codes, so an
 * instance is complete once its constructor returns. The static factory also hands the new
 * instance to setInstance, which the plain constructor does not do. Most entries are written out
 * one by one. The order-header address columns and the numbered order-line columns are generated
 * in loops from a prefix map, the DefListAddress enum and a fixed upper bound of 20.
 */
package de.cyvelix.apps.etk.base.config.db;

import de.cyvelix.framework.modules.config.db.AliasCache;
import de.cyvelix.framework.utils.UniqueStringMap;
import de.cyvelix.util.enums.EnumSets;

import java.util.EnumSet;
import java.util.Enumeration;

/**
 * Declares no fields of its own, so all of its state lives in the inherited alias stores that the
 * constructor fills.
 */
public class DbSchemaConfig extends AliasCache implements EtkDbConst {

    /**
     * Creates a new instance and registers it via setInstance.
     */
    public static DbSchemaConfig create() {
        DbSchemaConfig dbSchemaConfig = new DbSchemaConfig();
        // setInstance only ever receives a fully populated object, because the constructor has
        // already run both registration steps. An instance made with new directly is never passed
        // to setInstance.
        setInstance(dbSchemaConfig);
        return dbSchemaConfig;
    }


    /**
     * Tables are registered before fields, and every field call names one of the table codes
     * registered first. registerTables is protected and may be overridden; an override is called
     * from here, before any field initializer of the subclass has run.
     */
    public DbSchemaConfig() {
        registerTables();
        registerFields();
    }

    /**
     * Adds each table code and its readable alias with tableAliases.addAlias(code, alias). The 45
     * codes here are exactly the first arguments that registerFields uses, so a code renamed here
     * must be renamed for its columns as well.
     */
    protected void registerTables() {
        tableAliases.addAlias("POOLENTRY", "TableDrawingVariants");
        tableAliases.addAlias("POOL", "TableDrawings");
        tableAliases.addAlias("LINKS", "TableHotspots");
        tableAliases.addAlias("IMAGES", "TableModuleDrawings");
        tableAliases.addAlias("MAT", "TableMaterial");
        tableAliases.addAlias("SPRACHE", "TableLanguageTexts");
        tableAliases.addAlias("KATALOG", "TableModuleStruct");
        tableAliases.addAlias("DOKU", "TableDocuments");
        tableAliases.addAlias("KAPITEL", "TableDocumentStruct");
        tableAliases.addAlias("DOKULINK", "TableDocuOnParts");
        tableAliases.addAlias("NOTIZ", "TableNotes");
        // BEST_H, BESTELL and SBDETAIL each have columns B_SATZID and B_USER, which registerFields
        // registers under all three tables with the aliases OrderNumber and OrderUser.
        tableAliases.addAlias("BEST_H", "TableOrderHeader");
        tableAliases.addAlias("BESTELL", "TableOrder");
        tableAliases.addAlias("SBDETAIL", "TableShopBasketDetail");
        tableAliases.addAlias("SBADR", "TableShopBasketAddresses");
        tableAliases.addAlias("PREISE", "TablePrices");
        tableAliases.addAlias("S_CHAIN", "TableSubstitutionChain");
        tableAliases.addAlias("S_SET", "TableSubstitutionSet");
        tableAliases.addAlias("S_ITEMS", "TableSubstitutionItems");
        tableAliases.addAlias("STRUKT", "TableStructStartDialog");
        tableAliases.addAlias("ICONS", "TableIcon");
        tableAliases.addAlias("USERGROUP", "TableUserGroup");
        tableAliases.addAlias("GROUPENTRY", "TableGroupEntries");
        tableAliases.addAlias("GROUPFUNC", "TableGroupFunctions");

        // The columns of these four tables are registered near the end of registerFields, after
        // the substitution, structure, icon, enum and user tables.
        tableAliases.addAlias("KEYVALUE", "TableKeyValues");
        tableAliases.addAlias("CUSTPROP", "TableCustomProperties");
        tableAliases.addAlias("TREEID", "TableTreeKeyId");
        tableAliases.addAlias("TREEMOD", "TableTreeModules");

        //Enums
        tableAliases.addAlias("ENUM", "TableEnumerations");
        tableAliases.addAlias("ENUMLINK", "TableEnumToFieldLink");

        //E-Schemas
        tableAliases.addAlias("ESTRUCT", "SchematicStruct");
        // Unlike the tables above, the schematic tables get aliases that begin with Schematic
        // rather than Table.
        tableAliases.addAlias("ESCHEMAENTRY", "SchematicEntries");
        tableAliases.addAlias("ESCHEMAHEAD", "SchematicHead");
        tableAliases.addAlias("ETRANS", "SchematicTranslation");
        tableAliases.addAlias("ETREE", "SchematicTree");
        tableAliases.addAlias("ESHEET", "SchematicSheets");
        tableAliases.addAlias("EHOTSPOT", "SchematicHotspots");
        tableAliases.addAlias("EITEMS", "SchematicItems");
        tableAliases.addAlias("EITEMDATA", "SchematicItemData");
        tableAliases.addAlias("ELINKS", "SchematicLinks");
        tableAliases.addAlias("ECONNECTIONS", "SchematicConnections");
        tableAliases.addAlias("EMECHLINK", "SchematicMechanicLink");
        tableAliases.addAlias("EPARTLINK", "SchematicPartLinks");
        tableAliases.addAlias("EPARTS", "SchematicParts");
        tableAliases.addAlias("EPARTDATA", "SchematicPartData");
    }

    /**
     * Adds column aliases with fieldAliases.addAlias(tableCode, columnCode, alias). Each call
     * names its table, so a column code such as T_STAMP or B_SATZID is repeated under every table
     * that has it. One alias, such as TimeStamp or OrderIsAllowedFlag, may also serve several
     * columns. Being private, this method cannot be overridden, unlike registerTables.
     */
    private void registerFields() {
        // MAT
        fieldAliases.addAlias("MAT", "M_MATNR", "Material");
        fieldAliases.addAlias("MAT", "M_VER", "MaterialVersion");
        fieldAliases.addAlias("MAT", "M_TEXTNR", "MaterialDenomination");
        fieldAliases.addAlias("MAT", "M_BESTNR", "MaterialOrderNumber");
        fieldAliases.addAlias("MAT", "M_BESTFLAG", "OrderIsAllowedFlag");
        fieldAliases.addAlias("MAT", "M_STATUS", "MaterialState");
        // T_STAMP gets the alias TimeStamp in most tables below. No T_STAMP line is registered for
        // STRUKT, TREEID or TREEMOD.
        fieldAliases.addAlias("MAT", "T_STAMP", "TimeStamp");

        // KATALOG
        fieldAliases.addAlias("KATALOG", "K_VARI", "ParentModule");
        // K_VER, K_LFDNR and K_SEQNR use the K_ prefix that KAPITEL also uses. KAPITEL registers
        // its own K_LFDNR and K_SEQNR with the same aliases, PlaceInParent and SequenceNrInParent.
        fieldAliases.addAlias("KATALOG", "K_VER", "ParentModuleVersion");
        fieldAliases.addAlias("KATALOG", "K_LFDNR", "PlaceInParent");
        fieldAliases.addAlias("KATALOG", "K_SACH", "ChildModule");
        fieldAliases.addAlias("KATALOG", "K_SVER", "ChildModuleVersion");
        fieldAliases.addAlias("KATALOG", "K_MATNR", "ChildMaterialKey");
        fieldAliases.addAlias("KATALOG", "K_MVER", "ChildMaterialKeyVersion");
        fieldAliases.addAlias("KATALOG", "K_POS", "ItemNumber");
        fieldAliases.addAlias("KATALOG", "K_EBENE", "PartListType");
        fieldAliases.addAlias("KATALOG", "K_SEQNR", "SequenceNrInParent");
        fieldAliases.addAlias("KATALOG", "K_MENGE", "Quantity");
        fieldAliases.addAlias("KATALOG", "K_MENGEART", "QuantityUnit");
        fieldAliases.addAlias("KATALOG", "K_ART", "IsModuleFlag");
        fieldAliases.addAlias("KATALOG", "K_BESTFLAG", "OrderIsAllowedFlag");
        fieldAliases.addAlias("KATALOG", "T_STAMP", "TimeStamp");
        fieldAliases.addAlias("KATALOG", "K_BMK", "ReferenceDesignator");

        // SPRACH
        fieldAliases.addAlias("SPRACHE", "S_FELD", "FieldInfo");
        fieldAliases.addAlias("SPRACHE", "S_SPRACH", "LanguageAbbreviation");
        // Alias strings are not limited to identifier characters. Text-ID has a hyphen and Text
        // lang a space. Text-ID is reused for ET_TEXTID in ETRANS.
        fieldAliases.addAlias("SPRACHE", "S_TEXTNR", "Text-ID");
        fieldAliases.addAlias("SPRACHE", "S_BENENN", "Text");
        fieldAliases.addAlias("SPRACHE", "S_BENENN_LANG", "Text lang");
        fieldAliases.addAlias("SPRACHE", "T_STAMP", "TimeStamp");

        // IMAGES
        fieldAliases.addAlias("IMAGES", "I_TIFFNAME", "Module");
        // I_TIFFNAME and I_VER take the same aliases, Module and ModuleVersion, that DOKULINK,
        // CUSTPROP and EMECHLINK give their module key columns.
        fieldAliases.addAlias("IMAGES", "I_VER", "ModuleVersion");
        fieldAliases.addAlias("IMAGES", "I_BLATT", "PageNumber");
        fieldAliases.addAlias("IMAGES", "I_IMAGES", "Drawing");
        fieldAliases.addAlias("IMAGES", "I_PVER", "DrawingVersion");
        fieldAliases.addAlias("IMAGES", "T_STAMP", "TimeStamp");

        //POOLENTRY
        fieldAliases.addAlias("POOLENTRY", "PE_IMAGES", "Drawing");
        // Drawing and DrawingVersion are shared by the first two columns of POOLENTRY, POOL, LINKS
        // and, via I_IMAGES and I_PVER, IMAGES.
        fieldAliases.addAlias("POOLENTRY", "PE_VER", "DrawingVersion");
        fieldAliases.addAlias("POOLENTRY", "PE_BEM", "DrawingRemark");
        fieldAliases.addAlias("POOLENTRY", "T_STAMP", "TimeStamp");

        // POOL
        fieldAliases.addAlias("POOL", "P_IMAGES", "Drawing");
        fieldAliases.addAlias("POOL", "P_VER", "DrawingVersion");
        fieldAliases.addAlias("POOL", "P_SPRACH", "LanguageAbbreviation");
        fieldAliases.addAlias("POOL", "P_USAGE", "UsageType");
        fieldAliases.addAlias("POOL", "P_DATA", "DrawingData");
        fieldAliases.addAlias("POOL", "P_IMGTYPE", "ImageType");
        fieldAliases.addAlias("POOL", "T_STAMP", "TimeStamp");

        // LINKS
        fieldAliases.addAlias("LINKS", "L_IMAGES", "Drawing");
        fieldAliases.addAlias("LINKS", "L_VER", "DrawingVersion");
        fieldAliases.addAlias("LINKS", "L_SPRACH", "LanguageAbbreviation");
        fieldAliases.addAlias("LINKS", "L_USAGE", "UsageType");
        fieldAliases.addAlias("LINKS", "L_LFDNR", "UniqueNumber");
        // The four coordinate columns, suffixed L, O, R and U, are registered as left, top, right
        // and bottom positions, in that order.
        fieldAliases.addAlias("LINKS", "L_KOORD_L", "LeftHotspotPosition");
        fieldAliases.addAlias("LINKS", "L_KOORD_O", "TopHotspotPosition");
        fieldAliases.addAlias("LINKS", "L_KOORD_R", "RightHotspotPosition");
        fieldAliases.addAlias("LINKS", "L_KOORD_U", "BottomHotspotPosition");
        fieldAliases.addAlias("LINKS", "L_ART", "HotspotType");
        fieldAliases.addAlias("LINKS", "L_TEXT", "RefText");
        fieldAliases.addAlias("LINKS", "L_TEXTVER", "RefTextVersion");
        fieldAliases.addAlias("LINKS", "L_EXTINFO", "AdditonalInfo");
        fieldAliases.addAlias("LINKS", "T_STAMP", "TimeStamp");

        // DOKU
        fieldAliases.addAlias("DOKU", "D_SPRACH", "DocuLanguage");
        fieldAliases.addAlias("DOKU", "D_NR", "DocuNumber");
        fieldAliases.addAlias("DOKU", "D_VER", "DocuVersion");
        fieldAliases.addAlias("DOKU", "D_TITEL", "DocuTitle");
        fieldAliases.addAlias("DOKU", "D_FILE", "DocuFile");
        fieldAliases.addAlias("DOKU", "D_NOFULTXT", "NoFullTextFlag");
        fieldAliases.addAlias("DOKU", "T_STAMP", "TimeStamp");

        // DOKUSTRUCT
        fieldAliases.addAlias("KAPITEL", "K_SPRACH", "ParentChapterLanguage");
        // KAPITEL describes parent and child chapters, each keyed by a node, its version and its
        // language. The child side uses the same column codes with a V inserted after the K_
        // prefix.
        fieldAliases.addAlias("KAPITEL", "K_KNOTEN", "ParentChapter");
        fieldAliases.addAlias("KAPITEL", "K_KNVER", "ParentChapterVersion");
        fieldAliases.addAlias("KAPITEL", "K_LFDNR", "PlaceInParent");
        fieldAliases.addAlias("KAPITEL", "K_VSPRACH", "ChildChapterLanguage");
        fieldAliases.addAlias("KAPITEL", "K_VKNOTEN", "ChildChapter");
        fieldAliases.addAlias("KAPITEL", "K_VKNVER", "ChildChapterVersion");
        fieldAliases.addAlias("KAPITEL", "K_TEXT", "ChildTitle");
        fieldAliases.addAlias("KAPITEL", "K_KAP", "ChildIsChapterFlag");
        fieldAliases.addAlias("KAPITEL", "K_SEQNR", "SequenceNrInParent");
        fieldAliases.addAlias("KAPITEL", "K_DSPRACH", "DocuLanguage");
        fieldAliases.addAlias("KAPITEL", "K_NR", "Docu");
        fieldAliases.addAlias("KAPITEL", "K_NRVER", "DocuVersion");
        fieldAliases.addAlias("KAPITEL", "K_SEITE", "DocuPage");
        fieldAliases.addAlias("KAPITEL", "K_FETT", "ShowBoldFlag");
        fieldAliases.addAlias("KAPITEL", "K_EXTVIEW", "ExternalViewFlag");
        fieldAliases.addAlias("KAPITEL", "T_STAMP", "TimeStamp");

        // DOKULINK
        fieldAliases.addAlias("DOKULINK", "D_KVARI", "Module");
        fieldAliases.addAlias("DOKULINK", "D_KVER", "ModuleVersion");
        fieldAliases.addAlias("DOKULINK", "D_MATNR", "Material");
        fieldAliases.addAlias("DOKULINK", "D_MVER", "MaterialVersion");
        // The chapter and document aliases here repeat those of KAPITEL and DOKU, so the same
        // readable name marks corresponding columns across these tables. DOKULINK adds module and
        // material key columns in front of them.
        fieldAliases.addAlias("DOKULINK", "D_SPRACH", "ParentChapterLanguage");
        fieldAliases.addAlias("DOKULINK", "D_KNOTEN", "ParentChapter");
        fieldAliases.addAlias("DOKULINK", "D_KNVER", "ParentChapterVersion");
        fieldAliases.addAlias("DOKULINK", "D_LFDNR", "PlaceInParent");
        fieldAliases.addAlias("DOKULINK", "D_SEQNR", "SequenceNrInParent");
        fieldAliases.addAlias("DOKULINK", "D_VSPRACH", "ChildChapterLanguage");
        fieldAliases.addAlias("DOKULINK", "D_VKNOTEN", "ChildChapter");
        fieldAliases.addAlias("DOKULINK", "D_VKNVER", "ChildChapterVersion");
        fieldAliases.addAlias("DOKULINK", "D_DSPRACH", "DocuLanguage");
        fieldAliases.addAlias("DOKULINK", "D_NR", "Docu");
        fieldAliases.addAlias("DOKULINK", "D_VER", "DocuVersion");
        fieldAliases.addAlias("DOKULINK", "D_SEITE", "DocuPage");
        fieldAliases.addAlias("DOKULINK", "D_TEXT", "DocuTitle");
        fieldAliases.addAlias("DOKULINK", "D_KAP", "ChildIsChapterFlag");
        fieldAliases.addAlias("DOKULINK", "D_EXTVIEW", "ExternalViewFlag");
        fieldAliases.addAlias("DOKULINK", "T_STAMP", "TimeStamp");


        // NOTIZ
        fieldAliases.addAlias("NOTIZ", "N_SPRACH", "NoteLanguage");
        // N_DVER is aliased DocuVersion, the same alias used by D_VER in DOKU and K_NRVER in
        // KAPITEL.
        fieldAliases.addAlias("NOTIZ", "N_TYP", "NoteType");
        fieldAliases.addAlias("NOTIZ", "N_STATUS", "NoteState");
        fieldAliases.addAlias("NOTIZ", "N_KVARI", "Reference");
        fieldAliases.addAlias("NOTIZ", "N_KVER", "ReferenceVersion");
        fieldAliases.addAlias("NOTIZ", "N_DVER", "DocuVersion");
        fieldAliases.addAlias("NOTIZ", "N_KLFDNR", "ReferencePlaceInParent");
        fieldAliases.addAlias("NOTIZ", "N_LFDNR", "UniqueNumber");
        fieldAliases.addAlias("NOTIZ", "N_TITEL", "NoteTitle");
        fieldAliases.addAlias("NOTIZ", "N_TEXT", "NoteText");
        fieldAliases.addAlias("NOTIZ", "N_CATEGORY", "NoteCategory");
        fieldAliases.addAlias("NOTIZ", "N_ATTACH", "NoteAttachment");
        fieldAliases.addAlias("NOTIZ", "N_USERID", "UserId");
        fieldAliases.addAlias("NOTIZ", "T_STAMP", "TimeStamp");

        // BEST_H
        fieldAliases.addAlias("BEST_H", "B_SATZID", "OrderNumber");
        // Only three BEST_H columns are listed before the generated address block. The remaining
        // fixed columns follow the loop.
        fieldAliases.addAlias("BEST_H", "B_USER", "OrderUser");
        fieldAliases.addAlias("BEST_H", "B_BDATUM", "OrderDate");

        // Address field name prefixes and their alias prefixes
        UniqueStringMap usm = new UniqueStringMap();
        // Maps each BEST_H address column prefix to the prefix of its alias. The loop below joins
        // each pair with a running number and a DefListAddress English name.
        usm.putUnique("B_EMPF", "Receiver");
        usm.putUnique("B_ABS", "Sender");
        usm.putUnique("B_RECH", "BillAddr");
        usm.putUnique("B_LIEF", "ShipAddr");

        // keys() gives a raw Enumeration, hence the String cast. Every prefix gets the same set of
        // columns, so the order of the keys affects only the order of registration, not which
        // aliases exist.
        Enumeration baseCodes = usm.keys();
        while (baseCodes.hasMoreElements()) {
            String baseCode = (String) baseCodes.nextElement();
            String baseId;
            // EnumSet.allOf iterates in ordinal order, so column numbers start at 1 for ordinal 0
            // and rise by one per constant. The alias is the alias prefix followed directly by the
            // English name, with no separator. Example: prefix B_EMPF and the constant at ordinal
            // 1 give column B_EMPF2, aliased Receiver plus that constant's English name.
            for (DefListAddress address : EnumSet.allOf(DefListAddress.class)) {
                baseId = Integer.toString(address.ordinal() + 1);
                fieldAliases.addAlias("BEST_H", baseCode + baseId, usm.get(baseCode) + address.getEnglishName());
            }
            // remaining numbered fields after the last address field up to 20
            int startNo = EnumSets.last(DefListAddress.class).ordinal() + 2;
            // startNo is the number after the one given to the constant that EnumSets.last
            // returns. Example: with 12 constants and the last at ordinal 11, startNo is 13, so
            // B_RECH13 through B_RECH20 become BillAddrField13 through BillAddrField20. That makes
            // 20 columns per prefix and 80 across the four prefixes. If that ordinal were 19 or
            // more, startNo would exceed 20 and this loop would add nothing.
            for (int i = startNo; i <= 20; i++) {
                baseId = Integer.toString(i);
                // Generated fallback aliases take the form prefix, the word Field, then the
                // number; for example, B_LIEF17 becomes ShipAddrField17.
                fieldAliases.addAlias("BEST_H", baseCode + baseId, usm.get(baseCode) + "Field" + baseId);
            }
        }

        // These fixed BEST_H columns are registered after the generated block. Their codes end in
        // letters, not numbers, so none of them matches a generated name.
        fieldAliases.addAlias("BEST_H", "B_DATUM", "ShippingDate");
        fieldAliases.addAlias("BEST_H", "B_BETREFF", "Concern");
        fieldAliases.addAlias("BEST_H", "B_ART", "OrderType");
        fieldAliases.addAlias("BEST_H", "B_VERSAND", "ShippingType");
        fieldAliases.addAlias("BEST_H", "B_BEMERK", "Remark");

        // The ADRID columns reuse the four address prefixes without a number. Every column name
        // built by the loop ends in a number, so these names never collide with the generated
        // ones.
        fieldAliases.addAlias("BEST_H", "B_EMPFADRID", "IdReceiverAddr");
        fieldAliases.addAlias("BEST_H", "B_RECHADRID", "IdBillingAddr");
        fieldAliases.addAlias("BEST_H", "B_ABSADRID", "IdSenderAddr");
        fieldAliases.addAlias("BEST_H", "B_LIEFADRID", "IdShippingAddr");

        fieldAliases.addAlias("BEST_H", "T_STAMP", "TimeStamp");

        // BESTELL
        fieldAliases.addAlias("BESTELL", "B_SATZID", "OrderNumber");
        // B_SATZID and B_USER repeat the BEST_H aliases. Rows in the two tables carry the same
        // order number and user columns under the same readable names.
        fieldAliases.addAlias("BESTELL", "B_USER", "OrderUser");
        fieldAliases.addAlias("BESTELL", "B_KVARI", "Module");
        fieldAliases.addAlias("BESTELL", "B_KVER", "ModuleVersion");
        fieldAliases.addAlias("BESTELL", "B_KLFDNR", "PlaceInModule");
        fieldAliases.addAlias("BESTELL", "T_STAMP", "TimeStamp");

        // Adds B_FELD1 through B_FELD20 as OrderPosField1 through OrderPosField20. The bound 20
        // equals the one used for the BEST_H address columns, but the two loops do not share a
        // constant.
        for (int i = 1; i <= 20; i++) {
            fieldAliases.addAlias("BESTELL", "B_FELD" + Integer.toString(i), "OrderPosField" + Integer.toString(i));
        }

        fieldAliases.addAlias("BESTELL", "B_SCHEMA", "SchemaNumber");
        fieldAliases.addAlias("BESTELL", "B_SCHEMAVER", "SchemaVersion");
        fieldAliases.addAlias("BESTELL", "B_ITEMTYPE", "SchemaItemType");
        fieldAliases.addAlias("BESTELL", "B_ITEMID", "SchemaItemId");
        fieldAliases.addAlias("BESTELL", "B_PARTNO", "PartNumber");
        fieldAliases.addAlias("BESTELL", "B_PARTVER", "PartVersion");

        // B_QUANTITY and B_PRICE share the aliases Quantity and Price with KATALOG and PREISE.
        // B_WKZ, however, becomes CurrencyAbbreviation, while P_WKZ in PREISE becomes Currency.
        fieldAliases.addAlias("BESTELL", "B_QUANTITY", "Quantity");
        fieldAliases.addAlias("BESTELL", "B_PRICE", "Price");
        fieldAliases.addAlias("BESTELL", "B_WKZ", "CurrencyAbbreviation");

        fieldAliases.addAlias("BESTELL", "B_ADDDATA", "AdditionalData");
        fieldAliases.addAlias("BESTELL", "B_TYP", "OrderPosType");


        // SBDETAIL
        fieldAliases.addAlias("SBDETAIL", "B_SATZID", "OrderNumber");
        fieldAliases.addAlias("SBDETAIL", "B_USER", "OrderUser");
        fieldAliases.addAlias("SBDETAIL", "B_LFDNR", "UniqueNumber");
        // B_KEY and B_VALUE are registered with their own codes as aliases, so for these two
        // columns the readable name equals the column code.
        fieldAliases.addAlias("SBDETAIL", "B_KEY", "B_KEY");
        fieldAliases.addAlias("SBDETAIL", "B_VALUE", "B_VALUE");
        fieldAliases.addAlias("SBDETAIL", "T_STAMP", "TimeStamp");

        // SBADR
        fieldAliases.addAlias("SBADR", "A_ID", DefListAddress.CUST_NO.getEnglishName());
        // Address columns take the bare English names of DefListAddress, the same names the BEST_H
        // loop appends to Receiver, Sender, BillAddr and ShipAddr. Changing a constant's English
        // name therefore changes aliases in both tables.
        fieldAliases.addAlias("SBADR", "A_NAME", DefListAddress.NAME.getEnglishName());
        fieldAliases.addAlias("SBADR", "A_NAME2", DefListAddress.NAME2.getEnglishName());
        fieldAliases.addAlias("SBADR", "A_CONTACT", DefListAddress.CONTACT.getEnglishName());
        fieldAliases.addAlias("SBADR", "A_STREET", DefListAddress.STREET.getEnglishName());
        fieldAliases.addAlias("SBADR", "A_ZIP", DefListAddress.ZIP.getEnglishName());
        fieldAliases.addAlias("SBADR", "A_CITY", DefListAddress.CITY.getEnglishName());
        fieldAliases.addAlias("SBADR", "A_COUNTRY", DefListAddress.COUNTRY.getEnglishName());
        fieldAliases.addAlias("SBADR", "A_PHONE", DefListAddress.PHONE.getEnglishName());
        fieldAliases.addAlias("SBADR", "A_FAX", DefListAddress.FAX.getEnglishName());
        fieldAliases.addAlias("SBADR", "A_EMAIL", DefListAddress.EMAIL.getEnglishName());
        fieldAliases.addAlias("SBADR", "A_URL", DefListAddress.URL.getEnglishName());
        fieldAliases.addAlias("SBADR", "T_STAMP", "TimeStamp");

        // PREISE
        fieldAliases.addAlias("PREISE", "P_MATNR", "Material");
        // Material and MaterialVersion match the aliases of M_MATNR and M_VER in MAT, and of
        // D_MATNR and D_MVER in DOKULINK.
        fieldAliases.addAlias("PREISE", "P_MVER", "MaterialVersion");
        fieldAliases.addAlias("PREISE", "P_WKZ", "Currency");
        fieldAliases.addAlias("PREISE", "P_PREIS", "Price");
        fieldAliases.addAlias("PREISE", "P_IDKEY", "LanguageAbbreviation");
        fieldAliases.addAlias("PREISE", "P_EORDERNO", "SchemaOrderNumber");


        fieldAliases.addAlias("PREISE", "T_STAMP", "TimeStamp");

        // TREE_ID
        fieldAliases.addAlias("TREEID", "T_ID", "Id");
        // T_ID is aliased Id. The TREEMOD columns below are aliased ParentId and ChildId, keeping
        // that naming.
        fieldAliases.addAlias("TREEID", "T_VARI", "Module");
        fieldAliases.addAlias("TREEID", "T_VER", "ModuleVersion");

        // Tree_Modules
        fieldAliases.addAlias("TREEMOD", "T_PARENT", "ParentId");
        fieldAliases.addAlias("TREEMOD", "T_CHILD", "ChildId");

        // S_CHAIN (Substitution)
        fieldAliases.addAlias("S_CHAIN", "SC_VARI", "SourceModule");
        // Source columns alias a module, its version and its position as SourceModule,
        // SourceModuleVersion and SourceModuleLfdNr. They are followed by a source material,
        // source and destination sets, and SC_BACKFLAG, registered as SubstitutionDirection.
        fieldAliases.addAlias("S_CHAIN", "SC_VER", "SourceModuleVersion");
        fieldAliases.addAlias("S_CHAIN", "SC_LFDNR", "SourceModuleLfdNr");
        fieldAliases.addAlias("S_CHAIN", "SC_MATNR", "SourceMaterial");
        fieldAliases.addAlias("S_CHAIN", "SC_MVER", "SourceMaterialVersion");
        fieldAliases.addAlias("S_CHAIN", "SC_ST_SOURCE", "SourceSet");
        fieldAliases.addAlias("S_CHAIN", "SC_ST_SOURCE_VER", "SourceSetVersion");
        fieldAliases.addAlias("S_CHAIN", "SC_BACKFLAG", "SubstitutionDirection");
        fieldAliases.addAlias("S_CHAIN", "SC_ST_DEST", "DestinationSet");
        fieldAliases.addAlias("S_CHAIN", "SC_ST_DEST_VER", "DestinationSetVersion");
        fieldAliases.addAlias("S_CHAIN", "SC_ST_DEST_SORT", "DestinationSort");
        fieldAliases.addAlias("S_CHAIN", "T_STAMP", "TimeStamp");

        // S_SET (Substitution)
        fieldAliases.addAlias("S_SET", "ST_ST_NR", "Set");
        // ST_BESTFLAG reuses OrderIsAllowedFlag, the alias of M_BESTFLAG in MAT and K_BESTFLAG in
        // KATALOG.
        fieldAliases.addAlias("S_SET", "ST_VER", "SetVersion");
        fieldAliases.addAlias("S_SET", "ST_BESTFLAG", "OrderIsAllowedFlag");
        fieldAliases.addAlias("S_SET", "T_STAMP", "TimeStamp");

        // S_ITEMS (Substitution)
        fieldAliases.addAlias("S_ITEMS", "SI_ST_NR", "Set");
        // SI_ST_NR and SI_ST_VER alias to Set and SetVersion, the same aliases as ST_ST_NR and
        // ST_VER in S_SET.
        fieldAliases.addAlias("S_ITEMS", "SI_ST_VER", "SetVersion");
        fieldAliases.addAlias("S_ITEMS", "SI_LFDNR", "UniqueNumber");
        fieldAliases.addAlias("S_ITEMS", "SI_MATNR", "ItemMaterial");
        fieldAliases.addAlias("S_ITEMS", "SI_MVER", "ItemMaterialVersion");
        fieldAliases.addAlias("S_ITEMS", "SI_MENGE", "Quantity");
        fieldAliases.addAlias("S_ITEMS", "SI_MENGEART", "QuantityUnit");
        fieldAliases.addAlias("S_ITEMS", "T_STAMP", "TimeStamp");

        // STRUKT
        fieldAliases.addAlias("STRUKT", "S_KNOTEN", "ParentNode");
        // The child node columns, S_VKNOTEN and S_VVER, repeat the parent codes with a V after the
        // S_ prefix, as in KAPITEL.
        fieldAliases.addAlias("STRUKT", "S_VER", "ParentNodeVersion");
        fieldAliases.addAlias("STRUKT", "S_LFDNR", "PlaceInParentNode");
        fieldAliases.addAlias("STRUKT", "S_VKNOTEN", "ChildNode");
        fieldAliases.addAlias("STRUKT", "S_VVER", "ChildNodeVersion");
        fieldAliases.addAlias("STRUKT", "S_TEXT", "NodeName");
        fieldAliases.addAlias("STRUKT", "S_TYP", "NodeType");
        fieldAliases.addAlias("STRUKT", "S_ICON", "NodeIcon");
        fieldAliases.addAlias("STRUKT", "S_KVARI", "Reference");
        fieldAliases.addAlias("STRUKT", "S_KVER", "ReferenceVersion");
        fieldAliases.addAlias("STRUKT", "S_KLFDNR", "PlaceInReference");
        fieldAliases.addAlias("STRUKT", "S_SEQNR", "SequenceNrInParent");


        // ICONS
        fieldAliases.addAlias("ICONS", "I_ICON", "GraphicName");
        // I_ICON through I_DATAPRT reuse the I_ prefix of IMAGES. They are registered under ICONS,
        // so the two sets are listed separately.
        fieldAliases.addAlias("ICONS", "I_DATA", "GraphicData");
        fieldAliases.addAlias("ICONS", "I_INETDATA", "GraphicDataIPP");
        fieldAliases.addAlias("ICONS", "I_HINT", "Hint");
        fieldAliases.addAlias("ICONS", "I_DATAPRT", "GraphicDataPrint");
        fieldAliases.addAlias("ICONS", "T_STAMP", "TimeStamp");

        // ENUMS
        fieldAliases.addAlias("ENUM", "E_NAME", "EnumId");
        fieldAliases.addAlias("ENUM", "E_TOKEN", "EnumValue");
        fieldAliases.addAlias("ENUM", "E_TEXT", "EnumText");
        fieldAliases.addAlias("ENUM", "E_ICONDATA", "GraficData");
        fieldAliases.addAlias("ENUM", "E_SHOWICON", "ShowGraficFlag");
        fieldAliases.addAlias("ENUM", "T_STAMP", "TimeStamp");

        // E_FELD here and E_NAME in ENUM share the alias EnumId, and E_VALUE and E_TOKEN share
        // EnumValue. The columns of the two tables differ in code but match in alias.
        fieldAliases.addAlias("ENUMLINK", "E_FELD", "EnumId");
        fieldAliases.addAlias("ENUMLINK", "E_VALUE", "EnumValue");
        fieldAliases.addAlias("ENUMLINK", "E_DEFAULT", "EnumDefaultValue");
        fieldAliases.addAlias("ENUMLINK", "T_STAMP", "TimeStamp");

        // UserGroups/User
        fieldAliases.addAlias("USERGROUP", "U_UGID", "UserOrGroupId");
        // U_UGID is aliased UserOrGroupId; the GROUPENTRY and GROUPFUNC columns below use separate
        // GroupId and UserId aliases.
        fieldAliases.addAlias("USERGROUP", "U_TYPE", "UserType");
        fieldAliases.addAlias("USERGROUP", "U_NAME", "UserName");
        fieldAliases.addAlias("USERGROUP", "U_INACTIVE", "UserInactive");
        fieldAliases.addAlias("USERGROUP", "T_STAMP", "TimeStamp");

        // GroupEntry (M:N-Beziehung User/Group)
        fieldAliases.addAlias("GROUPENTRY", "G_GID", "GroupId");
        // G_GID here and F_UGID in GROUPFUNC both get the alias GroupId.
        fieldAliases.addAlias("GROUPENTRY", "G_UID", "UserId");
        fieldAliases.addAlias("GROUPENTRY", "T_STAMP", "TimeStamp");

        // GroupFunc (M:N-Beziehung Group/Function)
        fieldAliases.addAlias("GROUPFUNC", "F_UGID", "GroupId");
        fieldAliases.addAlias("GROUPFUNC", "F_FID", "FunctionId");
        fieldAliases.addAlias("GROUPFUNC", "F_ALLOW", "FunctionAllowedFlag");
        fieldAliases.addAlias("GROUPFUNC", "T_STAMP", "TimeStamp");

        // KeyValue
        fieldAliases.addAlias("KEYVALUE", "KV_KEY", "Key");
        fieldAliases.addAlias("KEYVALUE", "KV_VALUE", "Value");
        fieldAliases.addAlias("KEYVALUE", "T_STAMP", "TimeStamp");

        // CustomProperty
        fieldAliases.addAlias("CUSTPROP", "C_KVARI", "Module");
        // CUSTPROP keys a row by module position or material, then C_KEY and C_SPRACH. Its aliases
        // reuse Module, ModuleVersion, PlaceInModule, Material and MaterialVersion from other
        // tables.
        fieldAliases.addAlias("CUSTPROP", "C_KVER", "ModuleVersion");
        fieldAliases.addAlias("CUSTPROP", "C_KLFDNR", "PlaceInModule");
        fieldAliases.addAlias("CUSTPROP", "C_MATNR", "Material");
        fieldAliases.addAlias("CUSTPROP", "C_MVER", "MaterialVersion");
        fieldAliases.addAlias("CUSTPROP", "C_KEY", "Key");
        fieldAliases.addAlias("CUSTPROP", "C_SPRACH", "Language");
        fieldAliases.addAlias("CUSTPROP", "C_TEXT", "Text");
        fieldAliases.addAlias("CUSTPROP", "C_DATATYPE", "DataType");
        fieldAliases.addAlias("CUSTPROP", "C_DATA", "BinaryData");
        fieldAliases.addAlias("CUSTPROP", "T_STAMP", "TimeStamp");

        // E-Schemas
        fieldAliases.addAlias("ESTRUCT", "ES_KEY", "Key");
        // ES_KEY, ES_KEYVER and ES_TITLE share the ES_ prefix with ESHEET. ES_TITLE is aliased
        // Title in both tables.
        fieldAliases.addAlias("ESTRUCT", "ES_KEYVER", "KeyVersion");
        fieldAliases.addAlias("ESTRUCT", "ES_LFDNR", "PlaceInParentNode");
        fieldAliases.addAlias("ESTRUCT", "ES_KEYDEST", "ChildKey");
        fieldAliases.addAlias("ESTRUCT", "ES_KEYDESTVER", "ChildKeyVersion");
        fieldAliases.addAlias("ESTRUCT", "ES_DESTSCHEMAENTRY", "SchematicEntry");
        fieldAliases.addAlias("ESTRUCT", "ES_DESTSCHEMAENTRYVER", "SchematicEntryVersion");
        fieldAliases.addAlias("ESTRUCT", "ES_TITLE", "Title");
        fieldAliases.addAlias("ESTRUCT", "T_STAMP", "TimeStamp");

        // ESCHEMAENTRY uses the EH_ prefix, as ESCHEMAHEAD and EHOTSPOT do. EH_SCHEMA and
        // EH_SCHEMAVER carry the aliases SchematicNo and SchematicNoVersion in all three.
        fieldAliases.addAlias("ESCHEMAENTRY", "EH_SCHEMAENTRY", "SchematicGroupNo");
        fieldAliases.addAlias("ESCHEMAENTRY", "EH_SCHEMAENTRYVER", "SchematicGroupNoVersion");
        fieldAliases.addAlias("ESCHEMAENTRY", "EH_LANG", "Language");
        fieldAliases.addAlias("ESCHEMAENTRY", "EH_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("ESCHEMAENTRY", "EH_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("ESCHEMAENTRY", "T_STAMP", "TimeStamp");

        fieldAliases.addAlias("ESCHEMAHEAD", "EH_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("ESCHEMAHEAD", "EH_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("ESCHEMAHEAD", "EH_TITLE", "Title");
        fieldAliases.addAlias("ESCHEMAHEAD", "EH_DATAVER", "DataVersion");
        fieldAliases.addAlias("ESCHEMAHEAD", "EH_LANGS", "Languages");
        fieldAliases.addAlias("ESCHEMAHEAD", "T_STAMP", "TimeStamp");

        // ETREE and ETRANS both use the ET_ prefix. ET_SCHEMA and ET_SCHEMAVER are registered
        // under each with the same aliases.
        fieldAliases.addAlias("ETREE", "ET_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("ETREE", "ET_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("ETREE", "ET_KEY", "ChapterKey");
        fieldAliases.addAlias("ETREE", "ET_LFDNR", "PlaceInChapter");
        fieldAliases.addAlias("ETREE", "ET_DESTKEY", "ChildChapter");
        fieldAliases.addAlias("ETREE", "ET_DESTSHEET", "Sheet");
        fieldAliases.addAlias("ETREE", "ET_TITLE", "Title");
        fieldAliases.addAlias("ETREE", "T_STAMP", "TimeStamp");

        // SchematicNo and SchematicNoVersion lead every schematic table from here on, each under
        // its own column prefix.
        fieldAliases.addAlias("ESHEET", "ES_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("ESHEET", "ES_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("ESHEET", "ES_SHEET", "Sheet");
        fieldAliases.addAlias("ESHEET", "ES_TITLE", "Title");
        fieldAliases.addAlias("ESHEET", "ES_TYPE", "Type");
        fieldAliases.addAlias("ESHEET", "ES_NAME", "Name");
        fieldAliases.addAlias("ESHEET", "ES_DATA", "GraphicData");
        fieldAliases.addAlias("ESHEET", "T_STAMP", "TimeStamp");

        fieldAliases.addAlias("EHOTSPOT", "EH_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("EHOTSPOT", "EH_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("EHOTSPOT", "EH_SHEET", "Sheet");
        fieldAliases.addAlias("EHOTSPOT", "EH_LFDNR", "PlaceInSheet");
        // The position columns, EH_LEFT through EH_BOTTOM, are aliased PositionLeft through
        // PositionBottom. The link destination columns that follow take Destination aliases.
        fieldAliases.addAlias("EHOTSPOT", "EH_LEFT", "PositionLeft");
        fieldAliases.addAlias("EHOTSPOT", "EH_TOP", "PositionTop");
        fieldAliases.addAlias("EHOTSPOT", "EH_RIGHT", "PositionRight");
        fieldAliases.addAlias("EHOTSPOT", "EH_BOTTOM", "PositionBottom");
        fieldAliases.addAlias("EHOTSPOT", "EH_ID", "IDHotSpot");
        fieldAliases.addAlias("EHOTSPOT", "EH_ITEMTYPE", "ItemType");
        fieldAliases.addAlias("EHOTSPOT", "EH_ITEMID", "ItemID");
        fieldAliases.addAlias("EHOTSPOT", "EH_LINKTYPE", "LinkType");
        fieldAliases.addAlias("EHOTSPOT", "EH_DESTSHEET", "DestinationSheet");
        fieldAliases.addAlias("EHOTSPOT", "EH_DESTZOOM", "DestinationZoom");
        fieldAliases.addAlias("EHOTSPOT", "EH_DESTTOP", "DestinationTop");
        fieldAliases.addAlias("EHOTSPOT", "EH_DESTLEFT", "DestinationLeft");
        fieldAliases.addAlias("EHOTSPOT", "EH_DESCRIPTION", "DescriptionHotspot");
        fieldAliases.addAlias("EHOTSPOT", "T_STAMP", "TimeStamp");

        // EI_PARENTTYPE and EI_PARENTID are aliased ItemTypeParent and ItemIDParent, next to the
        // item's own ItemType and ItemID.
        fieldAliases.addAlias("EITEMS", "EI_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("EITEMS", "EI_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("EITEMS", "EI_ITEMTYPE", "ItemType");
        fieldAliases.addAlias("EITEMS", "EI_ITEMID", "ItemID");
        fieldAliases.addAlias("EITEMS", "EI_SORT", "SortOrder");
        fieldAliases.addAlias("EITEMS", "EI_PARENTTYPE", "ItemTypeParent");
        fieldAliases.addAlias("EITEMS", "EI_PARENTID", "ItemIDParent");
        fieldAliases.addAlias("EITEMS", "EI_MAINSHEET", "MainPositionSheet");
        fieldAliases.addAlias("EITEMS", "EI_MAINID", "MainPositionHotspotID");
        fieldAliases.addAlias("EITEMS", "EI_NAME", "Name");
        fieldAliases.addAlias("EITEMS", "EI_NODECAPTION", "TitleInTree");
        fieldAliases.addAlias("EITEMS", "EI_DESCRIPTION", "Description");
        fieldAliases.addAlias("EITEMS", "EI_ISSUBITEM", "ChildElementFlag");
        fieldAliases.addAlias("EITEMS", "T_STAMP", "TimeStamp");


        // EITEMDATA and EPARTDATA both use the ED_ prefix. ED_SCHEMA, ED_SCHEMAVER, ED_KEY,
        // ED_VALUE and ED_SORT carry the same aliases in each.
        fieldAliases.addAlias("EITEMDATA", "ED_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("EITEMDATA", "ED_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("EITEMDATA", "ED_ITEMTYPE", "ItemType");
        fieldAliases.addAlias("EITEMDATA", "ED_ITEMID", "ItemID");
        fieldAliases.addAlias("EITEMDATA", "ED_KEY", "Key");
        fieldAliases.addAlias("EITEMDATA", "ED_VALUE", "Value");
        fieldAliases.addAlias("EITEMDATA", "ED_SORT", "SortOrder");
        fieldAliases.addAlias("EITEMDATA", "T_STAMP", "TimeStamp");


        fieldAliases.addAlias("ELINKS", "EL_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("ELINKS", "EL_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("ELINKS", "EL_ITEMTYPE", "ItemType");
        fieldAliases.addAlias("ELINKS", "EL_ITEMID", "ItemID");
        fieldAliases.addAlias("ELINKS", "EL_LFDNR", "PlaceInLinks");
        fieldAliases.addAlias("ELINKS", "EL_DESTSHEET", "SheetDest");
        fieldAliases.addAlias("ELINKS", "EL_DESTID", "HotspotDest");
        fieldAliases.addAlias("ELINKS", "T_STAMP", "TimeStamp");

        fieldAliases.addAlias("ECONNECTIONS", "EC_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("ECONNECTIONS", "EC_SCHEMAVER", "SchematicNoVersion");
        // ECONNECTIONS aliases its source item with a Source suffix and its target with a Dest
        // suffix, unlike the plain ItemType and ItemID of other schematic tables.
        fieldAliases.addAlias("ECONNECTIONS", "EC_ITEMTYPE", "ItemTypeSource");
        fieldAliases.addAlias("ECONNECTIONS", "EC_ITEMID", "ItemIDSource");
        fieldAliases.addAlias("ECONNECTIONS", "EC_LFDNR", "PlaceInConnections");
        fieldAliases.addAlias("ECONNECTIONS", "EC_DESTTYPE", "ItemTypeDest");
        fieldAliases.addAlias("ECONNECTIONS", "EC_DESTITEM", "ItemIDDest");
        fieldAliases.addAlias("ECONNECTIONS", "T_STAMP", "TimeStamp");

        // EPARTLINK and EPARTS both use the EP_ prefix. EP_PARTNO and EP_PARTVER are aliased
        // PartNo and PartNoVersion in each.
        fieldAliases.addAlias("EPARTLINK", "EP_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("EPARTLINK", "EP_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("EPARTLINK", "EP_ITEMTYPE", "ItemType");
        fieldAliases.addAlias("EPARTLINK", "EP_ITEMID", "ItemID");
        fieldAliases.addAlias("EPARTLINK", "EP_LFDNR", "PlaceInParts");
        fieldAliases.addAlias("EPARTLINK", "EP_PARTNO", "PartNo");
        fieldAliases.addAlias("EPARTLINK", "EP_PARTVER", "PartNoVersion");
        fieldAliases.addAlias("EPARTLINK", "EP_QUANT", "Quantity");
        fieldAliases.addAlias("EPARTLINK", "T_STAMP", "TimeStamp");

        fieldAliases.addAlias("EPARTS", "EP_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("EPARTS", "EP_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("EPARTS", "EP_PARTNO", "PartNo");
        fieldAliases.addAlias("EPARTS", "EP_PARTVER", "PartNoVersion");
        fieldAliases.addAlias("EPARTS", "EP_VISIBLEPARTNO", "VisiblePartNo");
        fieldAliases.addAlias("EPARTS", "EP_DESCRIPTION", "Description");
        // EP_LINKPARTNO and EP_LINKPARTNOVER are registered as LinkToMechPartNo and
        // LinkToMechPartNoVersion.
        fieldAliases.addAlias("EPARTS", "EP_LINKPARTNO", "LinkToMechPartNo");
        fieldAliases.addAlias("EPARTS", "EP_LINKPARTNOVER", "LinkToMechPartNoVersion");
        fieldAliases.addAlias("EPARTS", "EP_ORDERNO", "OrderNo");

        fieldAliases.addAlias("EPARTS", "T_STAMP", "TimeStamp");

        fieldAliases.addAlias("EPARTDATA", "ED_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("EPARTDATA", "ED_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("EPARTDATA", "ED_PARTNO", "PartNo");
        fieldAliases.addAlias("EPARTDATA", "ED_PARTVER", "PartNoVersion");
        fieldAliases.addAlias("EPARTDATA", "ED_KEY", "Key");
        fieldAliases.addAlias("EPARTDATA", "ED_VALUE", "Value");
        fieldAliases.addAlias("EPARTDATA", "ED_SORT", "SortOrder");
        fieldAliases.addAlias("EPARTDATA", "T_STAMP", "TimeStamp");

        fieldAliases.addAlias("EMECHLINK", "EM_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("EMECHLINK", "EM_SCHEMAVER", "SchematicNoVersion");
        fieldAliases.addAlias("EMECHLINK", "EM_LFDNR", "PlaceInMechLinks");
        // EM_KVARI and EM_KVER are aliased Module and ModuleVersion, as D_KVARI, C_KVARI and
        // B_KVARI are in their tables.
        fieldAliases.addAlias("EMECHLINK", "EM_KVARI", "Module");
        fieldAliases.addAlias("EMECHLINK", "EM_KVER", "ModuleVersion");
        fieldAliases.addAlias("EMECHLINK", "T_STAMP", "TimeStamp");

        fieldAliases.addAlias("ETRANS", "ET_SCHEMA", "SchematicNo");
        fieldAliases.addAlias("ETRANS", "ET_SCHEMAVER", "SchematicNoVersion");
        // ET_TEXTID shares the alias Text-ID with S_TEXTNR of SPRACHE, and ET_TEXT shares Text
        // with S_BENENN.
        fieldAliases.addAlias("ETRANS", "ET_TEXTID", "Text-ID");
        fieldAliases.addAlias("ETRANS", "ET_LANG", "Language");
        fieldAliases.addAlias("ETRANS", "ET_TEXT", "Text");
        fieldAliases.addAlias("ETRANS", "T_STAMP", "TimeStamp");
    }
}
