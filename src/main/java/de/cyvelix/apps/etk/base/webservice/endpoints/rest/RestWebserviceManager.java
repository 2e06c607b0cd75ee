/*
 * Bundles the shared state and helper logic behind the default REST webservices. Static helpers
 * resolve request paths to assemblies, chapters and part list entries, apply filters, and turn
 * data objects into transfer objects. The instance holds token settings read from the
 * "dwsettings/webservices" config: the constructor builds the JSON serializer and calls
 * reloadSettings, which copies expiry times and flags and may create and start a JWT keystore
 * handler. createToken signs tokens with a private key from those keystores, the two validation
 * methods check incoming tokens against the same keystores, and validateLoginToken decrypts login
 * tokens with a configured hex key.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.rest;

import com.owlike.genson.Genson;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterEntryId;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.SecureWebserviceEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.download.DownloadEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.Assembly;
import de.cyvelix.apps.etk.base.webservice.transferobjects.Field;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssembly;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeName;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeValue;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCatalogId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapter;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSFilterValue;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsList;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSViewMode;
import de.cyvelix.apps.etk.viewer.FrameworkMain;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigReader;
import de.cyvelix.framework.modules.config.defaultconfig.webservice.WebserviceSettings;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.jwt.JWTKeystore;
import de.cyvelix.framework.modules.webservice.restful.jwt.JWTKeystoreHandler;
import de.cyvelix.framework.modules.webservice.restful.jwt.JWTPublicPrivateKey;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.security.cipher.CipherConstants;
import de.cyvelix.util.security.signature.securestart.JWT;
import de.cyvelix.util.security.signature.securestart.JWTException;
import de.cyvelix.util.security.signature.securestart.JWTHeader;
import de.cyvelix.util.security.signature.securestart.JWTMinimumClaimsInterface;
import de.cyvelix.util.sql.SqlNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Wrapper für die Default REST Webservices, um Abhängigkeiten und genutzte Daten zu kapseln.
 */
public class RestWebserviceManager {

    /**
     * Read by isEncryptLoginPasswordsEnabled through webserviceConfig, with true as the default
     * value.
     */
    public static final ConfigOption encryptLoginPasswordsSetting = ConfigOption.booleanOption("/rest/encryptLoginPasswords", true);
    public static final ConfigOption tokenRequiredForAllWebservicesSetting = ConfigOption.booleanOption("/rest/tokenRequiredForAllWebservices", true);
    /**
     * Read by getLoginPasswordKey, which accepts the configured value only if it has exactly 32
     * characters and parses as hex.
     */
    public static final ConfigOption loginPasswordKeySetting = ConfigOption.passwordOption("/rest/loginPasswordKey", WebserviceSettings.DEFAULT_REST_LOGIN_PASSWORD_KEY);
    public static final ConfigOption allowedPartslistTypesSetting = ConfigOption.stringOption("/rest/allowedPartslistTypes", "");

    /**
     * Rooted at "dwsettings/webservices"; reloadSettings reads the same underlying config again on
     * each call.
     */
    private ConfigReader webserviceConfig;
    /**
     * Null until reloadSettings finds an active default REST service and an existing keystore
     * directory; disposeJwtKeystore stops it and sets it back to null.
     */
    private JWTKeystoreHandler jwtKeystoreHandler;
    private boolean tokenRequiredForAllWebservices;
    /**
     * Both expiry values are copied in reloadSettings. authorizationTokenExpires goes to Bearer
     * header validation. loginExpires goes to "token" validation and to validateLoginToken, which
     * treats it as seconds with a floor of 60.
     */
    private int authorizationTokenExpires;
    private int loginExpires;
    private boolean tokenForResourceRequests;
    /**
     * Created once in the constructor and used by createToken to serialize the JWT header and
     * claims.
     */
    private Genson genson;
    /**
     * Both endpoints stay null until their setters are called; the static getters read them from
     * the instance that getInstance returns.
     */
    private ResourceEndpoint resourceEndpoint;
    private DownloadEndpoint downloadEndpoint;

    /**
     * The manager used everywhere is the one held by FrameworkMain; getResourceEndpoint and
     * getDownloadEndpoint both depend on it.
     */
    public static RestWebserviceManager getInstance() {
        return FrameworkMain.getInstance().getWebserviceEndpoints();
    }

    /**
     * Liefert den {@link ResourceEndpoint} der aktuellen Instanz.
     */
    public static ResourceEndpoint getResourceEndpoint() {
        return getInstance().resourceEndpoint;
    }

    /**
     * Liefert den {@link DownloadEndpoint} der aktuellen Instanz.
     */
    public static DownloadEndpoint getDownloadEndpoint() {
        return getInstance().downloadEndpoint;
    }

    public RestWebserviceManager(ConfigBase config) {
        this.genson = GensonUtils.createDefaultGenson(true);
        // The reader must exist before reloadSettings runs, because reloadSettings reads the
        // settings and keystore options through it.
        this.webserviceConfig = new ConfigReader(config, "dwsettings/webservices");
        reloadSettings();
    }

    public void setResourceEndpoint(ResourceEndpoint resourceEndpoint) {
        this.resourceEndpoint = resourceEndpoint;
    }

    public void setDownloadEndpoint(DownloadEndpoint downloadEndpoint) {
        this.downloadEndpoint = downloadEndpoint;
    }

    /**
     * Changes the project's own filter settings. A null list does nothing. Each value is matched
     * to a filter type by key: unknown keys are reported as not found and skipped, filters that
     * allow searching are left alone, and all others receive the values and are switched on.
     */
    public static void applyFilterValues(EtkProject prj, List<WSFilterValue> filterValues) {
        if (filterValues != null) {
            FilterSettings filterSettings = prj.getFilter();
            for (WSFilterValue filterValue : filterValues) {
                EtkFilterTyp filter = filterSettings.findTypeByName(filterValue.getFilterKey());
                if (filter == null) {
                    SecureWebserviceEndpoint.sendNotFound("Filter does not exist: '" + filterValue.getFilterKey() + "'");
                    continue;
                }
                //Suchfelder werden ignoriert
                if (!filter.isSearchAllowed()) {
                    filter.setFilterValues(filterValue.getFilterValues());
                    filter.setActive(true);
                }
            }
        }
    }

    /**
     * Only the last element of the path is resolved; the earlier elements are not checked. For
     * example, the path [A, B, C] loads assembly C. The root node is returned even when it does
     * not exist in the database.
     */
    public static EtkDataAssembly getAssemblyByIdPath(EtkProject prj, List<WSAssemblyId> assemblyIdPath) {
        if ((assemblyIdPath == null) || assemblyIdPath.isEmpty()) {
            SecureWebserviceEndpoint.sendBadRequest(RESTfulErrorCode.BAD_REQUEST, "assemblyIdPath is missing or empty", null);
        }

        final AssemblyId assemblyId = assemblyIdPath.get(assemblyIdPath.size() - 1).getAsAssemblyId();
        final EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(prj, assemblyId);
        if (!assembly.existsInDB() && !assemblyId.isRootNode()) {
            SecureWebserviceEndpoint.sendNotFound("Assembly not found: " + assemblyId.toStringForLogMessages());
        }
        return assembly;
    }

    /**
     * Returns null for a null path or a path of one element. Otherwise it copies the list, so the
     * caller's list stays unchanged, drops the last element and resolves the new last one. For
     * example, [A, B, C] resolves B.
     */
    public static EtkDataAssembly getParentAssembly(EtkProject prj, List<WSAssemblyId> assemblyIdPath) {
        if ((assemblyIdPath == null) || (assemblyIdPath.size() <= 1)) {
            return null;
        }

        final List<WSAssemblyId> newList = new ArrayList<>(assemblyIdPath);
        newList.remove(newList.size() - 1);
        return getAssemblyByIdPath(prj, newList);
    }

    public static EtkDataPartListEntry getPartListEntry(EtkProject prj, List<WSAssemblyId> assemblyIdPath, String item) {
        if ((assemblyIdPath == null) || assemblyIdPath.isEmpty()) {
            SecureWebserviceEndpoint.sendBadRequest(RESTfulErrorCode.BAD_REQUEST, "assemblyIdPath is missing or empty", null);
        }
        if (StringUtil.allEmpty(item)) {
            SecureWebserviceEndpoint.sendBadRequest(RESTfulErrorCode.BAD_REQUEST, "item is missing or empty", null);
        }

        final AssemblyId assemblyId = assemblyIdPath.get(assemblyIdPath.size() - 1).getAsAssemblyId();

        // The entry id takes its KVari and KVer from the last assembly in the path and adds the
        // given item number.
        final PartListEntryId partListEntryId = new PartListEntryId(assemblyId.getKVari(),
                                                                    assemblyId.getKVer(),
                                                                    item);
        final EtkDataPartListEntry partListEntry = EtkDataObjectFactory.getPartListEntry(prj, partListEntryId);
        if (!partListEntry.existsInDB()) {
            SecureWebserviceEndpoint.sendNotFound("PartsListEntry not found: " + partListEntryId.toStringForLogMessages());
        }

        return partListEntry;
    }

    /**
     * Resolves the last chapter id in the path. Existence in the database is checked only when the
     * id is valid; an invalid id returns the loaded object without a check.
     */
    public static EtkDataChapterEntry getChapterEntry(EtkProject prj, List<WSChapterId> chapterIdPath) {
        if ((chapterIdPath == null) || chapterIdPath.isEmpty()) {
            SecureWebserviceEndpoint.sendBadRequest(RESTfulErrorCode.BAD_REQUEST, "chapterIdPath is missing or empty", null);
        }

        final ChapterEntryId chapterEntryId = chapterIdPath.get(chapterIdPath.size() - 1).getAsChapterEntryId();
        final EtkDataChapterEntry chapterEntry = EtkDataObjectFactory.getChapterEntry(prj, chapterEntryId);
        if (chapterEntryId.isValidId()) {
            if (!chapterEntry.existsInDB()) {
                SecureWebserviceEndpoint.sendNotFound("Chapter Entry not found: " + chapterEntryId.toStringForLogMessages());
            }
        }
        return chapterEntry;
    }


    public static List<WSChapter> buildSubChapters(EtkDataChapterEntry chapterEntry,
                                                   String lastElementId,
                                                   String thisElementId,
                                                   ResourceEndpoint resourceEndpoint, DWFile resourceTmpDir) {
        // Builds one WSChapter per sub chapter entry, keyed by the entry's chapter position. The
        // order follows getSubChapterEntries(true), and both element ids are passed to every child
        // unchanged.
        final List<EtkDataChapterEntry> subChapterEntries = chapterEntry.getSubChapterEntries(true);
        final List<WSChapter> wsResult = new ArrayListEx<>();

        for (final EtkDataChapterEntry subChapterEntry : subChapterEntries) {
            // SubChapter von dieser ChapterEntry erzeugen
            final ChapterKey childKey = subChapterEntry.getChapterPosition();
            wsResult.add(new WSChapter(childKey, lastElementId, thisElementId, null, resourceEndpoint,
                                       resourceTmpDir, false, subChapterEntry.getEtkProject()));
        }

        return wsResult;
    }

    /**
     * Only the first catalog in the list counts; null or empty lists give null.
     */
    public static String getCatalogId2(List<? extends WSCatalogId> catalogList) {
        if ((catalogList == null) || catalogList.isEmpty()) {
            return null;
        }
        return catalogList.get(0).getCatalogId();
    }


    public static List<Assembly> buildSubAssemblies(EtkDataAssembly parentAssembly, String addThisId,
                                                    List<String> fillFields, boolean fillEditStruct,
                                                    EtkEbenenDaten originalAttributes) {
        // For each sub assembly entry of the parent, loads the destination assembly in the
        // parent's project and fills a new Assembly with it through assign, using the same field
        // and attribute settings for every child.
        final List<EtkDataPartListEntry> subAssemblyEntries = parentAssembly.getSubAssemblyEntries(true, originalAttributes);
        final List<Assembly> subAssemblies = new ArrayListEx<>();

        for (final EtkDataPartListEntry subAssemblyEntry : subAssemblyEntries) {
            final AssemblyId subAssemblyId = subAssemblyEntry.getDestinationAssemblyId();
            final EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(parentAssembly.getEtkProject(), subAssemblyId);

            Assembly wsAssembly = new Assembly();
            wsAssembly.assign(assembly, addThisId, fillFields, fillEditStruct, originalAttributes);
            subAssemblies.add(wsAssembly);
        }
        return subAssemblies;
    }

    public static List<WSAssembly> buildSubWSAssemblies(EtkDataAssembly parentAssembly, String addThisId,
                                                        Set<String> attributes, WSViewMode viewMode,
                                                        boolean fillEditStruct,
                                                        ResourceEndpoint resourceEndpoint, DWFile resourceTmpDir) {
        // The parts list type is derived from the parent, the requested attributes and the view
        // mode. The loaded entries therefore carry what the WSAssembly constructors need.
        final List<EtkDataPartListEntry> subAssemblyEntries = parentAssembly.getSubAssemblyEntries(true,
                                                                                                   WSPartsList.getPartsListTypeWithAttributes(parentAssembly, attributes, viewMode));
        final List<WSAssembly> wsAssemblies = new ArrayListEx<>();

        for (final EtkDataPartListEntry subAssemblyEntry : subAssemblyEntries) {
            final AssemblyId subAssemblyId = subAssemblyEntry.getDestinationAssemblyId();
            wsAssemblies.add(new WSAssembly(subAssemblyId, addThisId, parentAssembly, attributes, viewMode, fillEditStruct,
                                            resourceEndpoint, resourceTmpDir, parentAssembly.getEtkProject()));
        }
        return wsAssemblies;
    }

    public static String getImageMimeType(EtkDataPool drawing) {
        // A filled P_IMGTYPE field takes precedence. Only when it is empty is the MIME type
        // detected from the image bytes and the dummy file name.
        String imgType = drawing.getFieldValue("P_IMGTYPE");
        if (!imgType.isEmpty()) {
            // wenn POOL.P_IMGTYPE belegt ist, dann geht das cool
            return FileMimeUtils.getMimeTypeForImageType(imgType);
        }
        else {
            // POOL.P_IMGTYPE nicht belegt -> errate MimeType
            return getMimeType2(drawing.getImgBytes(), drawing.getDummyImageFileName());
        }
    }

    /**
     * Detection is left to ImageConverterSettings.fromImageData, which gets both the content and
     * the file name.
     */
    public static String getMimeType2(byte[] content, String fileName) {
        return ImageConverterSettings.fromImageData(content, fileName).getMimeType();
    }

    /**
     * No decoding beyond StringUtil.emptyToNull takes place here.
     */
    public static String decodeValue(String value) {
        return StringUtil.emptyToNull(value);
    }

    /**
     * Returns the same list instance when it has elements, otherwise null.
     */
    public static List nonEmptyListOrNull(List list) {
        if ((list != null) && !list.isEmpty()) {
            return list;
        } else {
            return null;
        }
    }

    /**
     * Returns "" whenever StringUtil.allNonEmpty rejects the text, such as for empty text, and
     * otherwise the text itself.
     */
    public static String nonEmptyStringOrEmpty(String text) {
        if (!StringUtil.allNonEmpty(text)) {
            return "";
        } else {
            return text;
        }
    }

    /**
     * Returns null for a null or empty field list and also when no field belongs to dataObj's
     * table. Fields from other tables are skipped silently, while an unknown column of the
     * object's own table is reported as not found.
     */
    public static List<Field> buildFields(EtkDataObject dataObj, String thisId,
                                          List<String> fields) {
        if ((fields == null) || fields.isEmpty()) {
            return null;
        }

        List<Field> wsResult = new ArrayListEx<>();
        for (final String fieldName : fields) {
            // Nur Felder der Tabelle des Datenobjekts
            if (!SqlNameUtils.getTableName(fieldName).equals(dataObj.getTableName())) {
                continue;
            }

            // Das konkrete Attribut (bedeutet hier: DB-Spaltenwert)
            final String fieldNoTableName = SqlNameUtils.getFieldName(fieldName);
            DBDataObjectAttribute attrib;
            // An exception from getAttribute is treated the same as a missing attribute.
            try {
                attrib = dataObj.getAttribute(fieldNoTableName);
            } catch (Exception e) {
                attrib = null;
            }
            if (attrib == null) {
                // Der angegebenen Attribut/Spalte existiert nicht für das geladene Tabellenobjekt
                SecureWebserviceEndpoint.sendNotFound("Field does not exist: '" + fieldName + "'");
            }
            Field wsField = new Field();
            wsField.assign(dataObj.getEtkProject(), fieldName, attrib, thisId, dataObj);
            wsResult.add(wsField);
        }
        // An empty result is returned as null, in line with the early return for empty input.
        return !wsResult.isEmpty() ? wsResult : null;
    }

    /**
     * Hängt für eine bestimmte DB-Tabelle die Attributwerte der Spalten in die Collection, die im attributeSet enthalten
     * sind (alle Spalten, wenn attributeSet null ist). Spalten mit dem Suffix "@PARENT_ASSEMBLY" werden aus dem
     * übergeordneten Datenobjekt gelesen.
     *
     * @param dataObj
     * @param parentDataObj
     * @param tableName
     * @param attributeSet
     * @param wsAttrValues
     * @param thisId
     * @param fullDecodedValue
     * @param forceRawValue
     */
    public static void addAttributeValues(EtkDataObject dataObj, EtkDataObject parentDataObj,
                                          String tableName, Set<String> attributeSet,
                                          Collection<WSAttributeValue> wsAttrValues,
                                          String thisId,
                                          boolean fullDecodedValue, boolean forceRawValue,
                                          ResourceEndpoint resourceEndpoint, DWFile resourceTmpDir) {
        // A table that is unknown in the project's database config adds nothing to the collection.
        DbAttributeTable currentTable = dataObj.getEtkProject().getProjectConfig().getDbConfig().getTable(tableName);
        if (currentTable == null) {
            return;
        }

        for (ConfigDataEntry attrib : currentTable.getFields()) {
            // The T_STAMP column is never exported, not even when it is named explicitly in
            // attributeSet.
            if (attrib.getName().equals("T_STAMP")) {
                continue;
            }

            final String findName = SqlNameUtils.makeFullFieldName(tableName, attrib.getName());

            // A null attributeSet selects every column of the table. A value whose attribute value
            // is null is dropped instead of being added.
            if ((attributeSet == null) || attributeSet.contains(findName)) {
                WSAttributeValue wsAttrValue = new WSAttributeValue(findName, dataObj, attrib, thisId, fullDecodedValue,
                                                                    forceRawValue, resourceEndpoint, resourceTmpDir);
                if (wsAttrValue.getAttributeValue() != null) {
                    wsAttrValues.add(wsAttrValue);
                }
            }
            // Values from the parent are only added when they are requested explicitly, never for
            // a null set. If the set contains both a full name and that name with
            // "@PARENT_ASSEMBLY", two values are added: one from dataObj and one from
            // parentDataObj under the suffixed name.
            if (attributeSet != null) {
                final String findNameParent = findName + "@PARENT_ASSEMBLY";
                if (attributeSet.contains(findNameParent)) {
                    WSAttributeValue wsAttrValue = new WSAttributeValue(findNameParent, parentDataObj, attrib, thisId, fullDecodedValue,
                                                                        forceRawValue, resourceEndpoint, resourceTmpDir);
                    if (wsAttrValue.getAttributeValue() != null) {
                        wsAttrValues.add(wsAttrValue);
                    }
                }
            }
        }
    }

    /**
     * Returns the full field names of a table in sorted order, leaving out T_STAMP, and an empty
     * set for an unknown table.
     */
    public static Set<String> getAttributeNames(String tableName, EtkProject project) {
        final Set<String> names = new TreeSet<>();
        final DbAttributeTable table = project.getProjectConfig().getDbConfig().getTable(tableName);
        if (table != null) {
            for (final ConfigDataEntry attrib : table.getFields()) {
                if (attrib.getName().equals("T_STAMP")) {
                    continue;
                }

                final String findName = SqlNameUtils.makeFullFieldName(tableName, attrib.getName());
                names.add(findName);
            }
        }
        return names;
    }

    public static List<WSAttributeName> buildAttributeNames(Set<String> attributes, EtkEbenenDaten originalAttributes, EtkProject project) {
        if ((attributes == null) || attributes.isEmpty()) {
            return null;
        }
        final String language = project.getViewerLanguage();
        final List<String> fallbackLanguages = project.getFallbackLanguages();
        final List<WSAttributeName> wsResult = new ArrayList<>();

        for (String attribute : attributes) {
            final String tableName = SqlNameUtils.getTableName(attribute);
            boolean isParent = false;
            String fieldName = SqlNameUtils.getFieldName(attribute);
            // The suffix is removed only for the lookup, and isParent selects the parent variant
            // of the column in originalAttributes.
            if (fieldName.endsWith("@PARENT_ASSEMBLY")) {
                isParent = true;
                fieldName = StringUtil.removeTrailingString(fieldName, "@PARENT_ASSEMBLY");
            }
            final SingleFieldColumn singleFieldColumnOriginal = originalAttributes.findField(tableName, fieldName, isParent);
            String uiText = null;
            // The column text from originalAttributes comes first, in the viewer language or the
            // nearest fallback language. Only an empty result falls back to the field
            // description's display text.
            if (singleFieldColumnOriginal != null) {
                uiText = singleFieldColumnOriginal.getText().getTextByNearestLanguage(language, fallbackLanguages);
            }
            if (StringUtil.allEmpty(uiText)) {
                uiText = project.getProjectConfig().getFieldDescription(tableName, fieldName).getDisplayText().getTextByNearestLanguage(language, fallbackLanguages);
            }
            wsResult.add(new WSAttributeName(attribute, uiText));
        }

        return wsResult;
    }


    /**
     * Creates one PartListEntryId per path element, in path order, from each element's assembly
     * id. The path must not be null.
     */
    public static PartsListEntries createPartListFromAssemblyIds(List<WSAssemblyId> assemblyIdPath) {
        final PartsListEntries partsListEntries = new PartsListEntries();
        assemblyIdPath.stream().forEachOrdered((wsAssemblyId) -> {
            AssemblyId assemblyId = wsAssemblyId.getAsAssemblyId();
            partsListEntries.add(new PartListEntryId(assemblyId));
        });

        return partsListEntries;
    }

    /**
     * Prüfe, ob die hier implementierte Version vermutlich kompatibel zum sendenden Partner ist.
     * Dazu darf das Feld nicht > der implementierten Version liegen und es soll ein
     * ordentlicher Double-Wert darstehen.
     *
     * @param apiVersion
     * @param jwtToken
     */
    public static void checkApiVersion(String apiVersion, String jwtToken) {
        // An unparseable value becomes -1 and so falls into the invalid branch. For example, "abc"
        // and "0" are rejected, "2.1" passes, and "3" fails the next check.
        final double versionDbl = StringUtil.parseDoubleOrDefault(apiVersion, -1);
        if (versionDbl <= 0) {
            SecureWebserviceEndpoint.sendBadRequest(RESTfulErrorCode.BAD_REQUEST, "Attribute 'apiVersion' is invalid " +
                    "(no valid version value > 0): " + apiVersion, jwtToken);
        }

        // The check compares double values, so "2.20" counts as 2.2 and passes, while "2.21" is
        // rejected.
        if (versionDbl > 2.2) {
            SecureWebserviceEndpoint.sendBadRequest(RESTfulErrorCode.BAD_REQUEST, "Requested 'apiVersion' " + apiVersion +
                    " is higher than maximum API version 2.2", jwtToken);
        }
    }

    public List<JWTKeystore> getJwtKeystores() {
        // The field is read once into a local, so the null check and the call see the same handler
        // even if disposeJwtKeystore clears the field in between.
        JWTKeystoreHandler handler = jwtKeystoreHandler;
        if (handler != null) {
            return handler.getKeystores();
        }

        return null;
    }

    public void reloadSettings() {
        // Settings are read fresh from the config on each call, so the flag and expiry fields
        // reflect the state of the last reload.
        WebserviceSettings webserviceSettings = new WebserviceSettings();
        webserviceSettings.read(webserviceConfig.getConfig(), "dwsettings/webservices");
        authorizationTokenExpires = webserviceSettings.getRestAuthorizationTokenExpires();
        loginExpires = webserviceSettings.getRestLoginExpires();
        tokenRequiredForAllWebservices = webserviceSettings.isRestAuthorizationTokenRequiredForAllWebservices();
        tokenForResourceRequests = webserviceSettings.isRestTokenForResourceRequests();

        // A handler is only created when the default REST service is active, the keystore
        // directory option is not empty and it points to an existing directory. If any of these
        // fails, jwtKeystoreHandler keeps its previous value.
        if (webserviceSettings.isDefaultRESTWebserviceActive()) {
            // Die REST-Anteile unterstützen auch Token, dann lies das Keystore-Verzeichnis
            ConfigOption tokenKeystoreDirOption = ConfigOption.fileOption("/rest/tokenKeystoreDir", new File("restWebservicesKeystore"));
            if (!webserviceConfig.getStringOrDefault(tokenKeystoreDirOption, "").isEmpty()) {
                if (webserviceConfig.getDWFile(tokenKeystoreDirOption).isDirectory()) {
                    ConfigOption tokenKeystoreDirEnforcePollingOption = ConfigOption.booleanOption("/rest/tokenKeystoreDirEnforcePolling", false);
                    ConfigOption tokenKeystoreDirPollingTimeOption = ConfigOption.integerOption("/rest/tokenKeystoreDirPollingTime", 10);
                    jwtKeystoreHandler = new JWTKeystoreHandler<>("Default REST webservices", webserviceConfig, tokenKeystoreDirOption,
                                                                  tokenKeystoreDirEnforcePollingOption, tokenKeystoreDirPollingTimeOption,
                                                                  LogCategory.WEBSERVICE);
                    // The handler is started here only if the application has already started;
                    // otherwise this method leaves it unstarted.
                    if (AbstractApplication.getCurrentApplication().isStarted()) {
                        jwtKeystoreHandler.start();
                    }
                }
            }
        }
    }

    public void disposeJwtKeystore() {
        // The handler is stopped before the field is cleared, so getJwtKeystores then returns
        // null.
        JWTKeystoreHandler handler = jwtKeystoreHandler;
        if (handler != null) {
            handler.stop();
            jwtKeystoreHandler = null;
        }
    }

    public boolean isEncryptLoginPasswordsEnabled() {
        return webserviceConfig.getBoolean(encryptLoginPasswordsSetting);
    }

    /**
     * Ermittlung des Schlüssel zum Entschlüsseln des Logins über REST.
     *
     * @return <ul>
     * <li>null, wenn der KEY nicht 32 Zeichen lang ist oder die HEX-Darstellung des KEY nicht gültig zu fromHexString() ist.
     * <li>der KEY, ansonsten in HEX.
     * </ul>
     */
    public SecureString getLoginPasswordKey() {
        SecureString key = webserviceConfig.getCustom(loginPasswordKeySetting);
        // The key must be exactly 32 characters long; for example, a 31-character value returns
        // null before any parsing.
        String keyStr = key.getString();

        // Der KEY muss aus 32 HEX-Zeichen bestehen
        if (32 != keyStr.length()) {
            return null;
        }

        try {
            // The parsed bytes are thrown away: the call only checks that the text is valid hex,
            // and a parse failure makes the method return null.
            StringUtil.fromHexString(keyStr);
            return key;
        } catch (Exception e) {
            // Fehler beim Interpretieren des KEY in HEX
            return null;
        }
    }

    /**
     * Entschlüsseln des Logins.
     * <p>
     * Die Token bestehen aus base64-Code (A-Za-z0-9+/=). Daher muss der Trenner auch einen Buchstaben außerhalb A-Za-z0-9+/= sein
     *
     * @param token
     * @return Der entschlüsselte Login oder null, wenn das Token ungültig oder abgelaufen ist
     */
    public SecureString validateLoginToken(SecureString token) {
        // Without a valid key no login token can be decrypted, so null is returned straight away.
        SecureString loginPasswordKey = getLoginPasswordKey();
        if (loginPasswordKey == null) {
            return null;
        }

        // The decrypted text is expected to be a timestamp, then "_", then the login. A missing
        // timestamp part, a bad date or an expired timestamp each give null.
        CipherWrapper cipherWrapper = new CipherWrapper("Auto", CipherConstants.CIPHER_AES_128_ECB,
                                                        loginPasswordKey, loginPasswordKey);
        String decryptTokenStr = cipherWrapper.decryptString(token.getString());
        String timeStampStr = StringUtil.substringBefore(decryptTokenStr, "_");
        if (timeStampStr.isEmpty()) {
            return null;
        }
        final Date timeStamp;
        try {
            timeStamp = DateUtils.parseDateTimeZone(timeStampStr);
            // Kann Exception werfen
            int expiresSeconds = Math.max(60, loginExpires);
            if (System.currentTimeMillis() > timeStamp.getTime() + (expiresSeconds * 1000L)) {
                return null;
            }
        } catch (DateFormatException e) {
            return null;
        }
        String rawLogin = StringUtil.substringAfter(decryptTokenStr, "_");
        return new SecureString(rawLogin);
    }

    /**
     * Der Client braucht ein Token korrekt mit JWT-Header, Claims (inkl. Gültigkeit, Ausstellername) und Signatur.
     *
     * @param jwtClaims Konkreter Claim des Aufrufs. Die Minimum-Claims (issuer, issuedAt, expiration) werden hier noch gesetzt
     * @param issuer    Name des ausstellenden Systems
     * @return Das signierte Token oder null, wenn kein passender Schlüssel konfiguriert ist
     */
    public String createToken(JWTMinimumClaimsInterface jwtClaims, String issuer) {
        JWTHeader jwtHeader = new JWTHeader();
        // When AbstractApplication.endpointsForced is set, the issue time is 0, so the expiration
        // equals the key's maximum lifetime taken as an absolute number of seconds.
        long currentTimestampS = AbstractApplication.endpointsForced ? 0 : System.currentTimeMillis() / 1000;

        SecureString privateKey = null;
        long expirationS = 0;

        List<JWTKeystore> keystores = getJwtKeystores();
        if ((keystores != null) && !keystores.isEmpty()) {
            // The search stops at the first key whose issuer matches, even if its private key is
            // empty; in that case privateKey stays null and the error below is reported.
            keystoreLoop:
            for (JWTKeystore<?> keystore : keystores) {
                // Lese die im Keystore der Webservice-Engine hinterlegten zu diesem Issuer gehörenden Infos aus
                for (JWTPublicPrivateKey jwtPublicPrivateKey : keystore.getKeystore()) {
                    if (jwtPublicPrivateKey.getIssuer().equals(issuer)) {
                        // Zertifikat der Webservice-Engine
                        final String privateKeyString = jwtPublicPrivateKey.getPrivateKey();
                        if (StringUtil.allNonEmpty(privateKeyString)) {
                            privateKey = new SecureString(privateKeyString);
                            int maxLifeTimeSeconds = jwtPublicPrivateKey.getMaxLifeTime();
                            // A positive maximum lifetime sets the expiry relative to now; for
                            // example, now 1000 and a lifetime of 3600 give exp 4600. Any other
                            // lifetime gives Long.MAX_VALUE.
                            if (maxLifeTimeSeconds > 0) {
                                expirationS = currentTimestampS + maxLifeTimeSeconds;
                                break keystoreLoop;
                            } else {
                                expirationS = Long.MAX_VALUE;
                            }
                        }
                        break keystoreLoop;
                    }
                }
            }
        }

        if (privateKey != null) {
            // The header names RS256, and the private key from the matching keystore entry is
            // passed to JWT.createToken to sign the token.
            jwtHeader.setAlg("RS256");
            try {
                // The issuer, issue time and expiration are written into the caller's claims
                // object before it is serialized, so the caller's object is changed.
                jwtClaims.setIss(issuer);
                jwtClaims.setIat(currentTimestampS);
                jwtClaims.setExp(expirationS);
                String headerJson = genson.serialize(jwtHeader);
                String claimsJson = genson.serialize(jwtClaims);
                return JWT.createToken(headerJson, claimsJson, privateKey.getString());
            } catch (JWTException e) {
                // A signing failure is only logged; control then falls through to the internal
                // error below.
                Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, e);
            }
        }

        // Wenn bis hierhin kein Token zurück kam: Kaputt!
        SecureWebserviceEndpoint.sendInternalError(RESTfulErrorCode.INTERNAL_SERVER_ERROR, "Authentication options are not configured correctly" +
                " to create tokens", null);
        return null;
    }

    public RESTfulEndpoint.SecureResult createAuthorizationResponse(EtkWebserviceEndpointBase endpoint,
                                                                    HttpRequest httpRequest) {
        // Validates a Bearer token from the "Authorization" header, using the current time in
        // seconds, the authorization expiry and the configured keystores.
        return endpoint.validateSecureToken(httpRequest, "Authorization",
                                            "Bearer", null,
                                            System.currentTimeMillis() / 1000, authorizationTokenExpires,
                                            getJwtKeystores());
    }

    public RESTfulEndpoint.SecureResult createTokenResponse(EtkWebserviceEndpointBase endpoint, HttpRequest httpRequest) {
        // Validates a token taken from "token" with an empty prefix, using loginExpires instead of
        // the authorization expiry.
        return endpoint.validateSecureToken(httpRequest, "token", "", null,
                                            System.currentTimeMillis() / 1000, loginExpires, getJwtKeystores());
    }

    public boolean isTokenRequiredForAllWebservices() {
        // Returns the value copied during the last reloadSettings call, not a live read of the
        // config.
        return tokenRequiredForAllWebservices;
    }

    public boolean isTokenForResourceRequests() {
        // Also copied during the last reloadSettings call.
        return tokenForResourceRequests;
    }


}
