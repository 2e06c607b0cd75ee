/*
 * Starts and then produces a catalog PDF download by handing the printing to the first registered
 * button-provider plug-in. executeProjectRequest checks that plug-in and builds its buttons for
 * the assembly at the end of the request's id path. It stores the first button in the session and
 * starts the download. createArtifact later reads that button back from the session and runs it to
 * write catalogPDF.pdf, rewriting the status file as progress arrives. The two steps share state
 * only through that session attribute, so createArtifact depends on executeProjectRequest having
 * stored it in the same session.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.createpdfforcatalog;

import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.webservice.endpoints.AbstractDownloadEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.download.WSDownloadResponse;
import de.cyvelix.apps.etk.base.webservice.endpoints.partslist.WSPartsListRequest;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.apps.etk.plugins.interfaces.ButtonProvider;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;

import java.util.List;

public class CreatePDFForCatalogService extends AbstractDownloadEndpoint<WSCreatePDFForCatalogRequest> {

    /**
     * Both steps must use this same key to pass the print function through the session.
     */
    private static final String VIEWER_PRINT_FUNCTION_KEY_FOR_WS = "VIEWER_PRINT_FUNCTION_FOR_WS";

    public CreatePDFForCatalogService() {
        super("/createPDFForCatalog");
    }

    @Override
    protected WSCreatePDFForCatalogResponse executeProjectRequest(EtkProject project, WSCreatePDFForCatalogRequest request) throws RESTfulException {

        // Only the first plug-in in the registry's list is used. It must be licensed (isAvailable)
        // and active, and each failed check reports its own error code.
        List<AbstractPlugin> toolPlugins = PluginRegistry2.getInstance().getRegisteredPluginsOfType(ButtonProvider.class);
        if (toolPlugins.isEmpty()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Viewer print plug-in was not found", null);
        }
        AbstractPlugin toolPlugin = toolPlugins.get(0);
        if (!toolPlugin.isAvailable()) {
            sendInternalError(RESTfulErrorCode.NO_VALID_LICENSE, "No valid license for viewer print plug-in", null);
        }
        if (!toolPlugin.isActive()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Viewer print plug-in is not active", null);
        }

        applyRequestContext(request, project);

        // The plug-in creates its buttons from a view, so a view holding the requested assembly is
        // built first.
        AssemblyMainView assemblyMainView = new AssemblyMainView(null);
        EtkDataAssembly selectedAssembly = EtkDataObjectFactory.getAssembly(project, getAssemblyId(request));
        assemblyMainView.setAssembly(selectedAssembly);

        // The first print function is kept in the session for the later PDF generation step
        ButtonProvider.FormButton[] formButtons = ((ButtonProvider)toolPlugin).createButtons(assemblyMainView);
        // A null or empty button array is reported as the plug-in having no print functions.
        if (formButtons != null && formButtons.length > 0) {
            Session2.get().setAttribute(VIEWER_PRINT_FUNCTION_KEY_FOR_WS, formButtons[0]);
        } else {
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Viewer print plug-in has no active print functions", null);
        }

        WSCreatePDFForCatalogResponse response = new WSCreatePDFForCatalogResponse();
        String startMessage = getAssemblyId(request).toString();
        // The id returned by startDownload is what the response hands back; %1 in the message is
        // filled with the assembly id's string form.
        response.setDownloadId(startDownload(request, "catalogPDF.json", project, "createPDFForCatalog",
                                             Translator.translate("!!Druck des Katalogs ab der Baugruppe %1 gestartet.", startMessage)));
        return response;
    }

    /**
     * The last entry of the id path is the target: for a path of three ids the third is used, and
     * an empty path makes get(-1) throw IndexOutOfBoundsException.
     */
    private AssemblyId getAssemblyId(WSPartsListRequest request) {
        List<WSAssemblyId> idList = request.getAssemblyIdPath();
        return idList.get(idList.size() - 1).getAsAssemblyId();
    }

    @Override
    protected void createArtifact(WSCreatePDFForCatalogRequest request, String downloadId, DWFile downloadDir,
                               ResourceEndpoint pdfResource, DWFile pdfPath, WSDownloadResponse response,
                               DWFile statusFile, ValueHolder<Long> displayRevisions, double minProgress, double maxProgress, EtkProject project) {
        if (!downloadDir.isDirectory()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Download directory for downloadId \"" + downloadId + "\" no longer exists", null);
        }

        // Null here means no print function was stored under the key in this session.
        ButtonProvider.FormButton formButton = (ButtonProvider.FormButton)Session2.get().getAttribute(VIEWER_PRINT_FUNCTION_KEY_FOR_WS);
        if (formButton == null) {
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Viewer print function not available", null);
        }

        DWFile pdfFile = downloadDir.getChild("catalogPDF.pdf");

        // The print function writes the PDF and reports through this listener. isCanceled always
        // answers false, so the run cannot be stopped from here.
        formButton.runAction(pdfFile, new ProgressListener2() {
            @Override
            public void onProgress(int current, int max, String additionalInfo) {
                response.setMessage(additionalInfo);
                // The percentage is skipped when max is not positive or current is negative, while
                // the message is still set. For example, current 3 and max 8 give 300 / 8 = 37 by
                // integer division.
                if ((max > 0) && (current >= 0)) {
                    response.setProgress(100 * current / max);
                }
                writeStatus(response, statusFile, downloadId, null);
            }

            @Override
            public boolean isCanceled() {
                return false;
            }
        });

        if (!pdfFile.exists()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Error while writing the catalog PDF file of assembly " + getAssemblyId(request).toStringForLogMessages() + " for downloadId \"" + downloadId + "\"", null);
        }

        // Data availability follows whether the PDF exists, and the final status write records it.
        response.setDataAvailable(pdfFile.exists());
        writeStatus(response, statusFile, downloadId, null);
    }

    @Override
    protected boolean checkPreconditions(WSCreatePDFForCatalogRequest request, EtkProject project) {
        // The path is resolved only for its side effects; the result is discarded and true is
        // always returned.
        RestWebserviceManager.getAssemblyByIdPath(project, request.getAssemblyIdPath());
        return true;
    }
}
