package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspot;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspotList;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.List;

/**
 * Zeichnung einer Baugruppe in einer Poolvariante (Sprache und Verwendung) mit ihren Hotspots.
 */
public class Image implements RESTfulTransferObjectInterface {

    private String imageNumber;
    private String imageVersion;
    private String page;
    private String language;
    private String usage;
    private String type;
    /**
     * Left null by assign for a pool variant without hotspots; check for null before iterating.
     */
    private List<Hotspot> hotspots;

    public String getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(String imageNumber) {
        this.imageNumber = imageNumber;
    }

    public String getImageVersion() {
        return imageVersion;
    }

    public void setImageVersion(String imageVersion) {
        this.imageVersion = imageVersion;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Hotspot> getHotspots() {
        return hotspots;
    }

    public void setHotspots(List<Hotspot> hotspots) {
        this.hotspots = hotspots;
    }

    /**
     * Liest die Zeichnung aus {@code image} und die Sprache, Verwendung, Art und Hotspots aus der Poolvariante
     * {@code pool}. Die Werte der Zeichnung sind sprachneutral; die Sprache der Zeichnung ist die der Poolvariante, nicht
     * die angefragte Sprache {@code requestLanguage}.
     */
    public void assign(EtkDataImage image, EtkDataPool pool, String requestLanguage) {
        // The image number is stored raw, while version, language, usage and type are decoded.
        setImageNumber(image.getFieldValue("I_IMAGES"));
        setImageVersion(RestWebserviceManager.decodeValue(image.getFieldValue("I_PVER")));
        // The page comes from the image id, not from a field of the record.
        setPage(image.getAsId().getIBlatt());
        setLanguage(RestWebserviceManager.decodeValue(pool.getImgLanguage()));
        setUsage(RestWebserviceManager.decodeValue(pool.getImgUsage()));
        // The MIME type is derived from the pool variant and then decoded like language and usage.
        setType(RestWebserviceManager.decodeValue(RestWebserviceManager.getImageMimeType(pool)));
        // Hotspots stay null rather than an empty list when the pool has none.
        EtkDataHotspotList hotSpots = pool.getHotspotDataObjectList();
        if (!hotSpots.isEmpty()) {
            // Each hotspot becomes a new transfer object, so the result holds no pool objects.
            List<Hotspot> resultHotSpots = new ArrayListEx<>();
            // The hotspots keep the order of the pool's list.
            for (EtkDataHotspot hotSpot : hotSpots) {
                Hotspot hotspot = new Hotspot();
                hotspot.assign(hotSpot);
                resultHotSpots.add(hotspot);
            }
            setHotspots(resultHotSpots);
        }
    }
}
