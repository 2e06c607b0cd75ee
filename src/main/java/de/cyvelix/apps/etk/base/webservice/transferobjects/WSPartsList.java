/*
 * Builds the full response for one parts list: the inherited assembly data first, then
 * sub-assemblies, one entry per parts list row, the qualifying image variants and the names of the
 * requested attributes. assign runs the parent's assign and uses the set it returns for every
 * later step and as its own result. Each list is left null rather than empty when there is nothing
 * to report, and the addAssemblyAttributeValues hook returns false here.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WSPartsList extends WSAssembly {

    private List<WSAssembly> subAssemblies;
    private List<WSPartsListEntry> partsListEntries;
    private List<WSImage> images;
    private List<WSAttributeName> attributeNames;

    public WSPartsList() {
    }

    public WSPartsList(AssemblyId assemblyId, String catalogId, Set<String> wantedAttributes, WSViewMode viewMode, boolean partsListFormatAttributeValues,
                       ResourceEndpoint resourceEndpoint, DWFile exportBaseDir, EtkProject project) {
        super(assemblyId, catalogId, null, wantedAttributes, viewMode, partsListFormatAttributeValues, resourceEndpoint, exportBaseDir, project);
    }


    public List<WSAssembly> getSubAssemblies() {
        return subAssemblies;
    }

    public void setSubAssemblies(List<WSAssembly> subAssemblies) {
        this.subAssemblies = subAssemblies;
    }

    public List<WSPartsListEntry> getPartsListEntries() {
        return partsListEntries;
    }

    public void setPartsListEntries(List<WSPartsListEntry> partsListEntries) {
        this.partsListEntries = partsListEntries;
    }

    public List<WSImage> getImages() {
        return images;
    }

    public void setImages(List<WSImage> images) {
        this.images = images;
    }

    public List<WSAttributeName> getAttributeNames() {
        return attributeNames;
    }

    public void setAttributeNames(List<WSAttributeName> attributeNames) {
        this.attributeNames = attributeNames;
    }

    @Override
    public Set<String> assign(EtkDataAssembly partsListAssembly, final String catalogAId, final EtkDataAssembly sourceAssembly, final String catalogBId, Set<String> origWantedAttributes,
                              WSViewMode viewMode, boolean partsListFormatAttributeValues, ResourceEndpoint resourceEndpoint, DWFile exportBaseDir) {
        // The parent may return a different attribute set; the returned one replaces the parameter
        // and drives all following steps.
        origWantedAttributes = super.assign(partsListAssembly, catalogAId, sourceAssembly, catalogBId, origWantedAttributes, viewMode, partsListFormatAttributeValues, resourceEndpoint, exportBaseDir);
        Set<String> wantedAttributes = origWantedAttributes;
        List<WSAssembly> subAssemblies = RestWebserviceManager.buildSubWSAssemblies(partsListAssembly, catalogAId, wantedAttributes, viewMode, partsListFormatAttributeValues, resourceEndpoint, exportBaseDir);
        if (!subAssemblies.isEmpty()) {
            setSubAssemblies(subAssemblies);
        }
        // The level's first and second fields name the attributes that fill each entry's hotspot
        // and hotspot3D; every entry receives both names.
        String fromHotspotAttributeName = partsListAssembly.getEbene().getField1();
        String toHotspotAttributeName = partsListAssembly.getEbene().getField2();
        List<WSPartsListEntry> wsPartsListEntries = new ArrayListEx<>();
        for (EtkDataPartListEntry partsListEntry : partsListAssembly.getPartList(getPartsListTypeWithAttributes(partsListAssembly, wantedAttributes, viewMode))) {
            // withAdditionalInfo is false, so entries leave their catalog and assembly id fields
            // null.
            wsPartsListEntries.add(new WSPartsListEntry(partsListEntry, catalogAId, catalogBId, fromHotspotAttributeName, toHotspotAttributeName,
                    wantedAttributes, partsListFormatAttributeValues, false, resourceEndpoint, exportBaseDir));
        }
        setPartsListEntries(RestWebserviceManager.nonEmptyListOrNull(wsPartsListEntries));
        List<EtkDataImage> imageDataObjects = partsListAssembly.getImages();
        // An assembly without images leaves images null; otherwise each image contributes one
        // WSImage per pool variant that is 2D or has usage "3D", and if no variant qualifies the
        // list is again null.
        if (!imageDataObjects.isEmpty()) {
            List<WSImage> images = new ArrayList<>(imageDataObjects.size());
            for (EtkDataImage image : imageDataObjects) {
                for (EtkDataPool pool : image.getFilteredPoolVariants()) {
                    // For example, an image whose filtered variants are one 2D pool, one pool with
                    // usage 3D and one other pool yields two WSImage objects.
                    if (pool.is2DVariant() || pool.getImgUsage().equals("3D")) {
                        images.add(new WSImage(image, catalogAId, pool, resourceEndpoint, exportBaseDir));
                    }
                }
            }
            setImages(RestWebserviceManager.nonEmptyListOrNull(images));
        }
        // Built from the same wanted set used for the entries, together with the assembly's level
        // and project.
        setAttributeNames(RestWebserviceManager.buildAttributeNames(wantedAttributes, partsListAssembly.getEbene(), partsListAssembly.getEtkProject()));
        return origWantedAttributes;
    }

    @Override
    protected boolean addAssemblyAttributeValues() {
        return false;
    }
}
