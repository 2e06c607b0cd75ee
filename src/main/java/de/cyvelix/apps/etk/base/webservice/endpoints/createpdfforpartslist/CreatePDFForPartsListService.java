/*
 * Produces a parts list PDF for the assembly at the end of the request's id path as a download.
 * executeProjectRequest only starts the download and returns its id. createArtifact picks the
 * print mode and checks the permissions it needs. When attributes are requested, it switches to a
 * separate project whose parts list shows just those fields. It then prints with PartsListPrinter
 * into partslistPDF.pdf and writes the final status.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.createpdfforpartslist;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.PartlistConfig;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.print.partslist.PartsListPrinter;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.webservice.endpoints.AbstractDownloadEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.download.WSDownloadResponse;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCreatePDFMode;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CreatePDFForPartsListService extends AbstractDownloadEndpoint<WSCreatePDFForPartsListRequest> {

    public CreatePDFForPartsListService() {
        super("/createPDFForPartsList");
    }

    @Override
    protected WSCreatePDFForPartsListResponse executeProjectRequest(EtkProject project, WSCreatePDFForPartsListRequest request) throws RESTfulException {
        WSCreatePDFForPartsListResponse response = new WSCreatePDFForPartsListResponse();
        List<WSAssemblyId> idList = request.getAssemblyIdPath();
        // An empty id path makes get(-1) throw IndexOutOfBoundsException.
        AssemblyId assemblyId = idList.get(idList.size() - 1).getAsAssemblyId();
        response.setDownloadId(startDownload(request, "partslistPDF.json", project, "createPDFForPartsList",
                                             Translator.translate("!!Druck der St\u00fcckliste f\u00fcr die Baugruppe %1 gestartet.", assemblyId.toString())
        ));
        return response;
    }

    @Override
    protected void createArtifact(WSCreatePDFForPartsListRequest request, String downloadId, DWFile downloadDir,
                               ResourceEndpoint pdfResource, DWFile pdfPath, WSDownloadResponse response,
                               DWFile statusFile, ValueHolder<Long> displayRevisions, double minProgress, double maxProgress, EtkProject project) {
        if (!downloadDir.isDirectory()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Download directory for downloadId \"" + downloadId + "\" no longer exists", null);
        }
        PartsListPrinter printer = new PartsListPrinter();
        DWFile pdfFile = downloadDir.getChild("partslistPDF.pdf");

        List<WSAssemblyId> idList = request.getAssemblyIdPath();
        AssemblyId assemblyId = idList.get(idList.size() - 1).getAsAssemblyId();
        // The parts list is built from the whole id path, not just the last id.
        PartsListEntries partsList = RestWebserviceManager.createPartListFromAssemblyIds(idList);

        // These defaults match partsListOnly: the list is printed, with no images or image links.
        // The switch below changes them for the other modes.
        boolean printPartslist = true;
        boolean printImages = false;
        boolean printImageLinks = false;

        // A request without a mode is treated as partsListAndImages.
        WSCreatePDFMode mode;
        if (request.getMode() != null) {
            mode = request.getMode();
        } else {
            mode = WSCreatePDFMode.partsListAndImages;
        }
        // Permissions are checked before anything is printed, so a refused mode ends in a
        // RESTfulException with no PDF written.
        checkPrintPermission(mode);

        // Traced: imagesOnly gives list false and both image flags true, and partsListAndImages
        // gives all three true. Any mode not listed, such as partsListOnly, keeps the defaults.
        switch (mode) {
            case imagesOnly:
                printPartslist = false;
                // falls through: images are printed as well
            case partsListAndImages:
                printImages = true;
                printImageLinks = true;
                break;
        }

        // With a non-empty attribute set, printing uses the separate project built by
        // applyAttributes instead of the request's project.
        EtkProject appliedProject = (request.getAttributes() != null) && !request.getAttributes().isEmpty() ?
                                    applyAttributes(request.getAttributes(), assemblyId) : project;

        // The request context goes to whichever project is used for printing.
        applyRequestContext(request, appliedProject);

        printer.printPartsList(pdfFile, assemblyId, partsList, appliedProject.getViewerLanguage(), appliedProject.getDatabaseLanguage(),
                               false, printPartslist, printImages, printImageLinks, false, 0, false, null,
                               null, null, appliedProject, false);

        // A printer failure is detected only by the PDF file being absent afterwards.
        if (!pdfFile.exists()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Error while writing the parts list PDF file of assembly " + assemblyId.toStringForLogMessages() + " for downloadId \"" + downloadId + "\"", null);
        }
        response.setDataAvailable(pdfFile.exists());
        writeStatus(response, statusFile, downloadId, null);
    }

    /**
     * Builds a fresh default project whose parts list has one level, copied from the assembly's
     * own level and cut down to the requested fields. Example: level fields A and C with
     * attributes {A, B} keep A visible, drop C and append a new visible column B. Kept fields stay
     * in their order, and new ones follow in the set's iteration order.
     */
    private EtkProject applyAttributes(Set<String> attributes, AssemblyId assemblyId) {
        EtkProject tempProject = EtkMiscHelper.getDefaultProject(true);
        if ((attributes != null) && (!attributes.isEmpty())) {
            EtkDataAssembly selectedAssembly = EtkDataObjectFactory.getAssembly(tempProject, assemblyId);
            EtkEbenenDaten stlConfigEbene = new EtkEbenenDaten();
            stlConfigEbene.assign(selectedAssembly.getEbene());
            Iterator<SingleFieldColumn> fieldIter = stlConfigEbene.getFields().iterator();
            List<String> fieldsToAdd = new ArrayList<>();
            // Names not found among the level's fields stay in this list and are added below as
            // new columns.
            fieldsToAdd.addAll(attributes);
            // keep only the requested fields of the level and make them visible
            while (fieldIter.hasNext()) {
                SingleFieldColumn currentField = fieldIter.next();
                if (attributes.contains(currentField.getKey().getName())) {
                    fieldsToAdd.remove(currentField.getKey().getName());
                    currentField.setVisible(true);
                } else {
                    fieldIter.remove();
                }
            }
            for (String newFieldName : fieldsToAdd) {
                SingleFieldColumn newLevelCol = new SingleFieldColumn(newFieldName, tempProject.getProjectConfig());
                newLevelCol.setVisible(true);
                stlConfigEbene.addField(newLevelCol);
            }
            // The new configuration holds only this one level and is set as the project's parts
            // list setup.
            PartlistConfig partlistConfig = new PartlistConfig();
            partlistConfig.getLevels().add(stlConfigEbene);
            tempProject.getProjectConfig().setPartList(partlistConfig);
        }
        return tempProject;
    }

    /**
     * Any mode except partsListOnly prints images and needs allowModify; any mode except
     * imagesOnly prints the list and needs allowCreate. So partsListAndImages needs both, and each
     * refusal is thrown with status 400.
     */
    private void checkPrintPermission(WSCreatePDFMode mode) {
        if ((mode != WSCreatePDFMode.partsListOnly) && !RestrictionRegistry.getInstance().allowModify()) {
            throw new RESTfulException(400, "Printing images not allowed.");
        }
        if ((mode != WSCreatePDFMode.imagesOnly) && !RestrictionRegistry.getInstance().allowCreate()) {
            throw new RESTfulException(400, "Printing part list not allowed.");
        }
    }

    @Override
    protected boolean checkPreconditions(WSCreatePDFForPartsListRequest request, EtkProject project) {
        // Resolves the assembly path only for its side effects; the result is discarded and true
        // is always returned.
        RestWebserviceManager.getAssemblyByIdPath(project, request.getAssemblyIdPath());
        return true;
    }

}
