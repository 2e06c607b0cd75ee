package de.cyvelix.apps.etk.base.webservice.endpoints.resource;

import com.owlike.genson.Genson;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolId;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.webservice.WebserviceSettings;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resource.Resource;
import de.cyvelix.framework.modules.gui.misc.resource.ResourceCache;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.annotations.HeaderParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.Path;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.QueryParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.SecurePayloadParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.GET;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.IdWithType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Endpoint für das Abrufen von Ressourcen wie z.B. Zeichnungen und Dokumente
 */
public class ResourceEndpoint extends EtkWebserviceEndpointBase<WSResourceRequest> {

    /**
     * Shared Genson instance, used only by exportResource to turn a response or an exception into
     * the JSON written to resource.json.
     */
    private Genson genson = GensonUtils.createDefaultGenson(true);
    private int cacheLifeTime;
    private boolean tokenForResourceRequests;

    public ResourceEndpoint() {
        super("/resource");
    }

    @Override
    protected WebserviceSettings applySettings() {
        WebserviceSettings webserviceSettings = super.applySettings();

        // Both values are read again whenever settings are applied, so checkSecurity,
        // processRequest and prepareResponse always use the current configuration.
        cacheLifeTime = webserviceSettings.getRestResourcesCacheLifeTime();
        tokenForResourceRequests = webserviceSettings.isRestTokenForResourceRequests();

        return webserviceSettings;
    }

    @Override
    protected RESTfulEndpoint.SecureResult checkSecurity(HttpRequest request) {
        // When resource requests need no token, every request passes here, and processRequest also
        // skips applyRequestContext, so the request context is never applied.
        if (tokenForResourceRequests) {
            return super.checkSecurity(request);
        } else {
            return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.SUCCESS);
        }
    }

    /**
     * Diese Methode wird vom Restful Webservice Framework über Reflection angesprochen, sobald eine entsprechende
     * Anfrage erkannt. Direkt nach dem Aufruf wird die Instanz für dieses Ressourcen-Objekt verwendet und kann Daten
     * wieder aus diesem Ressource-Objekt auslesen.
     *
     * @param securePayload wird vom Framework gesetzt
     * @param context       wird vom Framework gesetzt
     * @param idText        angegebene id des Bildes
     * @return Ausgabe-Objekt muss in Json umgewandelbar sein
     */
    @GET
    @Path("image")
    @Produces({ "image/png", "image/jpeg", "image/gif", "image/svg+xml" })
    public RESTfulTransferObjectInterface handleWebserviceRequestForImage(@SecurePayloadParam String securePayload,
                                                                          @HeaderParam("context") String context,
                                                                          @QueryParam("id") String idText) {
        // Each endpoint method only fills a typed request object; buildResponse later picks the
        // loader by that concrete class.
        WSResourceRequestForImage request = new WSResourceRequestForImage();
        request.setId(idText);

        // Interne Variablen für Request setzen, die aus den Anfragen ermittelt werden
        request.assignHeaderParameter(securePayload, context);

        return executeRequest(request);
    }

    /**
     * Diese Methode wird vom Restful Webservice Framework über Reflection angesprochen, sobald eine entsprechende
     * Anfrage erkannt. Direkt nach dem Aufruf wird die Instanz für dieses Ressourcen-Objekt verwendet und kann Daten
     * wieder aus diesem Ressource-Objekt auslesen.
     *
     * @param securePayload wird vom Framework gesetzt
     * @param context       wird vom Framework gesetzt
     * @param numberid      angegebene numberid des Bildes
     * @param version       optionale Version des Bildes
     * @param language      optionale Sprache des Bildes
     * @param usage         optionale usage des Bildes
     * @return Ausgabe-Objekt muss in Json umgewandelbar sein
     */
    @GET
    @Path("drawing")
    @Produces({ "image/png", "image/jpeg", "image/gif", "image/svg+xml", "application/octet-stream" })
    public RESTfulTransferObjectInterface handleWebserviceRequestForDrawing(@SecurePayloadParam String securePayload,
                                                                            @HeaderParam("context") String context,
                                                                            @QueryParam("id") String numberid,
                                                                            @QueryParam("version") String version,
                                                                            @QueryParam("language") String language,
                                                                            @QueryParam("usage") String usage) {
        WSResourceRequestForDrawing request = new WSResourceRequestForDrawing();
        request.setId(numberid);
        request.setVersion(version);
        request.setLanguage(language);
        request.setUsage(usage);
        // Interne Variablen für Request setzen, die aus den Anfragen ermittelt werden
        request.assignHeaderParameter(securePayload, context);

        return executeRequest(request);
    }

    /**
     * Diese Methode wird vom Restful Webservice Framework über Reflection angesprochen, sobald eine entsprechende
     * Anfrage erkannt. Direkt nach dem Aufruf wird die Instanz für dieses Ressourcen-Objekt verwendet und kann Daten
     * wieder aus diesem Ressource-Objekt auslesen.
     *
     * @param securePayload wird vom Framework gesetzt
     * @param context       wird vom Framework gesetzt
     * @param numberid      angegebene numberid der Grafik
     * @param thumbnailText optionale Flagge, ob das Thumbnailbild angezeigt werden soll, sofern vorhanden
     * @return Ausgabe-Objekt muss in Json umgewandelbar sein
     */
    @GET
    @Path("graphic")
    @Produces({ "image/png", "image/jpeg", "image/gif" })
    public RESTfulTransferObjectInterface handleWebserviceRequestForGraphic(@SecurePayloadParam String securePayload,
                                                                            @HeaderParam("context") String context,
                                                                            @QueryParam("id") String numberid,
                                                                            @QueryParam("thumbnail") String thumbnailText) {
        WSResourceRequestForGraphic request = new WSResourceRequestForGraphic();
        request.setId(numberid);
        // Boolean.valueOf gives true only for "true" in any case; a missing or other value means
        // false, so the full image is delivered.
        request.setThumbnail(Boolean.valueOf(thumbnailText));
        // Interne Variablen für Request setzen, die aus den Anfragen ermittelt werden
        request.assignHeaderParameter(securePayload, context);

        return executeRequest(request);
    }

    /**
     * Diese Methode wird vom Restful Webservice Framework über Reflection angesprochen, sobald eine entsprechende
     * Anfrage erkannt. Direkt nach dem Aufruf wird die Instanz für dieses Ressourcen-Objekt verwendet und kann Daten
     * wieder aus diesem Ressource-Objekt auslesen.
     *
     * @param securePayload wird vom Framework gesetzt
     * @param context       wird vom Framework gesetzt
     * @param id            angegebene id des Dokuments
     * @return Ausgabe-Objekt muss in Json umgewandelbar sein
     */
    @GET
    @Path("document")
    @Produces({ "application/pdf", "text/html", "application/xml", "text/plain", "xls", "xlsx", "doc", "docx", "ppt", "pptx", "mp3", "avi", "mpg", "mpeg", "mp4", "image/png", "image/bmp", "image/jpeg", "image/gif", "image/tiff" })
    public RESTfulTransferObjectInterface handleWebserviceRequestForGraphic(@SecurePayloadParam String securePayload,
                                                                            @HeaderParam("context") String context,
                                                                            @QueryParam("id") String id) {
        WSResourceRequestForDocument request = new WSResourceRequestForDocument();
        request.setId(id);
        // Interne Variablen für Request setzen, die aus den Anfragen ermittelt werden
        request.assignHeaderParameter(securePayload, context);

        return executeRequest(request);
    }

    @Override
    protected RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, WSResourceRequest request) throws RESTfulException {
        // The request context is only applied when tokens are required, which matches the check in
        // checkSecurity.
        if (tokenForResourceRequests) {
            applyRequestContext(request, project);
        }
        return buildResponse(request, project);
    }

    /**
     * Bestimmt die anderen Parameter der Anfrage, um die Ressource zu laden
     * @param request
     * @param project
     * @return
     */
    private WSResourceResponse buildResponse(WSResourceRequest request, EtkProject project) {
        // Übergabeparamter des Requests an lokale Variablen
        String idText = request.getId();
        // Version becomes empty instead of blank or null, and language is upper-cased (null
        // becomes empty), so PoolId always gets non-null parts; only the drawing branch uses them.
        String version = StringUtil.blankToEmpty(request.getVersion());
        String language = request.getLanguage();
        language = language == null ? "" : language.toUpperCase();

        // Image
        if (request instanceof WSResourceRequestForImage) {
            return loadImageResponse(idText);
        }
        // Zeichnung
        else if (request instanceof WSResourceRequestForDrawing) {
            return buildDrawingResponse(project, (WSResourceRequestForDrawing)request, idText, version, language);
        }
        // Grafik
        else if (request instanceof WSResourceRequestForGraphic) {
            return buildGraphicResponse(project, (WSResourceRequestForGraphic)request, idText);
        }
        // Dokument
        else if (request instanceof WSResourceRequestForDocument) {
            return buildDocumentResponse(project, idText);
        } else {
            // Reached only for a request subclass without its own branch here; a new resource type
            // needs its own branch above.
            sendBadRequest(RESTfulErrorCode.INVALID_DATATYPE, "Invalid resource type", null);
            return null;
        }
    }

    /**
     * Lädt ein Image anhand der ID
     *
     * @param idText
     * @return
     */
    private WSResourceResponse loadImageResponse(String idText) {
        // Erstmal den Ressourcen-Cache durchsuchen
        Resource resource = ResourceCache.getInstance().getResource(idText);
        ImageResource2 imageResource = null;
        // Gefundene Ressource ist irgendein Bild?
        if (resource instanceof ImageResource2) {
            // Dann können wir es verwenden
            imageResource = (ImageResource2)resource;
        }
        // Nichts gefunden, dann schicken wir eine Error-Response
        else {
            // The code after this line reads imageResource, so it relies on sendNotFound leaving
            // the method.
            sendNotFound("Image not found: " + idText);
        }
        WSResourceResponse response = new WSResourceResponse();
        response.setContent(imageResource.getContent());
        response.setContentType(RestWebserviceManager.getMimeType2(imageResource.getContent(), idText));
        return response;
    }

    private WSResourceResponse buildDrawingResponse(EtkProject project, WSResourceRequestForDrawing request, String idText, String version, String language) {
        String usage = request.getUsage();
        // Usage is upper-cased and null becomes empty, the same as language, so the PoolId lookup
        // gets normalized key parts.
        usage = usage == null ? "" : usage.toUpperCase();

        EtkDataPool etkDataPool = EtkDataObjectFactory.getPool();
        etkDataPool.init(project);
        PoolId poolId = new PoolId(idText, version, language, usage);
        etkDataPool.setId(poolId, DBActionOrigin.FROM_DB);

        if (etkDataPool.existsInDB()) {
            byte[] content = etkDataPool.getImgBytes();
            // A pool entry with no image bytes gives a null response and no not-found error.
            if (content == null || content.length == 0) {
                return null;
            }
            String imageType = etkDataPool.getFieldValue("P_IMGTYPE");
            byte[] singleImageData = content;
            boolean imageTypeDefined = true;
            String mimeType;
            // With a stored image type, the MIME type comes from that type; without one, it is
            // found from the image bytes themselves.
            if (!imageType.isEmpty()) {
                imageTypeDefined = FileMimeUtils.isImageConvertible(imageType);
                mimeType = FileMimeUtils.getMimeTypeForImageType(imageType);
            } else {
                ImageConverterSettings imageConverterSettings = ImageConverterSettings.fromImageData(singleImageData, etkDataPool.getDummyImageFileName());
                mimeType = imageConverterSettings.getMimeType();
            }

            WSResourceResponse response = new WSResourceResponse();
            // PNG, JPEG and GIF are sent as stored; any other format that can be converted is
            // turned into PNG, and formats that cannot be converted are sent unchanged with their
            // own MIME type.
            if (mimeType.equals("image/png") || mimeType.equals("image/jpeg") || mimeType.equals("image/gif")) {
                response.setContent(singleImageData);
                response.setContentType(mimeType);
            } else {
                if (imageTypeDefined) {
                    ImageResource2 tmpResource = ImageResource2.fromBytes(singleImageData);
                    // Converts at scale 1.0, so the size stays as it is; only the format changes.
                    ImageResource2 newResource = tmpResource.convertTo("image/png", "subtype_unknown", 1.0);
                    response.setContent(newResource.getContent());
                    response.setContentType("image/png");
                } else {
                    response.setContent(singleImageData);
                    response.setContentType(mimeType);
                }
            }
            return response;
        } else {
            sendNotFound("Drawing not found: " + poolId.toStringForLogMessages());
            return null;
        }
    }

    private WSResourceResponse buildGraphicResponse(EtkProject project, WSResourceRequestForGraphic request, String idText) {
        // Übergabeparamter des Requests an lokale Variablen
        boolean thumbnailVariant = request.isThumbnail();
        // -1 means no size limit; for thumbnails the width is the parts-list icon size from the
        // project config.
        int maxPreviewThumbnailWidth = -1;
        if (thumbnailVariant) {
            maxPreviewThumbnailWidth = project.getProjectConfig().getIconSize(ConfigBase.IconSizeType.PARTSLIST);
        }
        ImageResource2 imageResource = project.getDbConfig().getImage(project, idText, maxPreviewThumbnailWidth);
        if (imageResource == null) {
            // Like the image branch, the lines below need sendNotFound to leave the method when
            // imageResource is null.
            sendNotFound("Graphic not found: "+idText);
        }

        WSResourceResponse response = new WSResourceResponse();
        response.setContent(imageResource.getContent());
        response.setContentType(RestWebserviceManager.getMimeType2(imageResource.getContent(), idText));
        return response;
    }

    private WSResourceResponse buildDocumentResponse(EtkProject project, String idText) {
        // Zugehörige Dokumente für das angegebene Dokument holen
        List<EtkDataDocument> documentList = EtkDataObjectFactory.getDocuGroup(project).getDocuments(idText);
        // Mindestens ein Dokument muss gefunden sein
        if (documentList.isEmpty()) {
            // documentList.get(0) below needs sendNotFound to leave the method when the list is
            // empty.
            sendNotFound("Document not found: "+idText);
        }

        // Das erste Dokument
        EtkDataDocument document = documentList.get(0);
        WSResourceResponse response = new WSResourceResponse();

        response.setContent(document.getDocumentAsContent());
        response.setContentType(document.getDocumentMimeType());
        return response;
    }

    public DWFile exportResource(WSResourceRequest resource, DWFile baseDir, EtkProject project) {
        DWFile resourceDir = resolveExportDirectory(baseDir, "resource", baseDir.getName());
        IdWithType id = resource.getAsIdWithType();
        DWFile resourceDirType = resolveExportDirectory(resourceDir, id.getType(), baseDir.getName());
        DWFile parametersenDir = resolveExportDirectory(resourceDirType, DWFile.makeValidFileName(id.toDBString()), baseDir.getName());
        DWFile outputFile = parametersenDir.getChild("resource.json");
        // Waits up to 5000 ms for the file to appear before building it again.
        if (!outputFile.existsWithTimeout(5000L)) {
            String text;
            try {
                WSResourceResponse response = buildResponse(resource, project);
                text = genson.serialize(response);
            } catch (RESTfulException e) {
                text = genson.serialize(e);
            } catch (Exception e) {
                Logger2.logException(LogCategory.WEBSERVICE, LogType.ERROR, e);
                text = genson.serialize(new RESTfulException(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage()));
            }
            try {
                outputFile.writeByteArray(text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // The write error is only logged while the directory still exists; in both cases
                // an export error is sent.
                if (parametersenDir.isDirectory()) {
                    Logger2.logException(LogCategory.WEBSERVICE, LogType.ERROR, e);
                }
                sendInternalError(RESTfulErrorCode.EXPORT_ERROR, "Error while writing the resource JSON of resource " + id.toStringForLogMessages() + " for export directory \"" + baseDir.getName() + "\"", null);
            }
        }
        return outputFile;
    }

    /**
     * Wirft bei internen Verzeichnissen einen Fehler, wenn das Verzeichnis auf einmal nicht mehr existiert
     *
     * @param baseDir
     * @param projectString
     * @param messageDirName
     * @return
     */
    private DWFile resolveExportDirectory(DWFile baseDir, String projectString, String messageDirName) {
        DWFile projektVerzeichnis = baseDir.getChild(projectString);
        // Assumes mkDirs returns true when the directory already exists; a false result is
        // reported as a missing export directory.
        if (!projektVerzeichnis.mkDirs()) {
            sendInternalError(RESTfulErrorCode.EXPORT_ERROR, "Export directory \"" + messageDirName + "\" no longer exists", null);
        }
        return projektVerzeichnis;
    }

    @Override
    protected boolean isPostAllowed() {
        return false;
    }

    @Override
    protected void prepareResponse(HttpResponse response) {
        super.prepareResponse(response);

        // Cache headers are only set when the lifetime is positive; cacheLifeTime is in seconds,
        // e.g. 3600 gives max-age=3600 and Expires one hour from now.
        if (cacheLifeTime > 0) {
            response.setHeader("Pragma", "cache");
            response.setHeader("Cache-Control", "max-age=" + cacheLifeTime + ",private,must-revalidate");
            response.setDateHeader("Expires", System.currentTimeMillis() + (cacheLifeTime * 1000L));
        }
    }

}
