/*
 * Builds the response form of one image variant. assign copies the catalog id and the image id
 * fields from the image, its pool and the pool entry, then uses those id fields to request a
 * resource URL, and finally converts the pool's hotspots. The identity fields live in WSImageId
 * and WSCatalogId, so this class adds only display data, the URL and the hotspot list. WSPartsList
 * creates one instance per qualifying pool variant, so one image can appear several times.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspot;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspotList;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.WSResourceRequestForDrawing;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;

import java.util.List;

public class WSImage extends WSImageId {

    private String type;
    private String page;
    private String remark;
    private String url;
    private List<WSHotspot> hotspots;

    public WSImage() {
    }


    public WSImage(EtkDataImage image, String catalogId, EtkDataPool pool, ResourceEndpoint resourceEndpoint, DWFile exportBaseDir) {
        assign(image, catalogId, pool, resourceEndpoint, exportBaseDir);
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<WSHotspot> getHotspots() {
        return hotspots;
    }

    public void setHotspots(List<WSHotspot> hotspots) {
        this.hotspots = hotspots;
    }

    public void assign(EtkDataImage image, String catalogId, EtkDataPool pool, ResourceEndpoint resourceEndpoint, DWFile exportBaseDir) {
        setCatalogId(catalogId);
        setCatalogType(WSCatalogType.mechanic);
        // The image number is taken as stored, while version, language, usage, type and remark are
        // passed through RestWebserviceManager.decodeValue.
        setImageNumber(image.getFieldValue("I_IMAGES"));
        setImageVersion(RestWebserviceManager.decodeValue(image.getFieldValue("I_PVER")));
        setLanguage(RestWebserviceManager.decodeValue(pool.getImgLanguage()));
        setUsage(RestWebserviceManager.decodeValue(pool.getImgUsage()));
        setPage(image.getAsId().getIBlatt());
        setType(RestWebserviceManager.decodeValue(RestWebserviceManager.getImageMimeType(pool)));
        // The pool entry aggregate may be missing; remark then stays null.
        DBDataObject poolEntry = image.getAggregateObject("EtkDataImage.poolEntry");
        if (poolEntry != null) {
            setRemark(RestWebserviceManager.decodeValue(poolEntry.getFieldValue("PE_BEM")));
        }
        // Built from the four id values set above, so those setters must run first; the export
        // directory, endpoint and project are handed on to the request.
        setUrl(new WSResourceRequestForDrawing(getImageNumber(), getImageVersion(), getLanguage(), getUsage())
                .createRequestUrlAndExportResource(exportBaseDir, resourceEndpoint, image.getEtkProject()));
        EtkDataHotspotList hotSpots = pool.getHotspotDataObjectList();
        // With no hotspots the list stays null instead of empty; otherwise each hotspot becomes
        // one WSHotspot in the list's iteration order.
        if (!hotSpots.isEmpty()) {
            List<WSHotspot> resultHotSpots = new ArrayListEx<>();
            for (EtkDataHotspot hotSpot : hotSpots) {
                resultHotSpots.add(new WSHotspot(hotSpot));
            }
            setHotspots(resultHotSpots);
        }
    }

}
