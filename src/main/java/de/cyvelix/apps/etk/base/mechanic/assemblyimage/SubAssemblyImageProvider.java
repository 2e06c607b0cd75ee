/*
 * Gathers the images of every sub-assembly of the shown assembly into one flat list, and for each
 * image keeps its part list position and its index within that sub-assembly's own image list. The
 * lists images and entries run in parallel, so position i in both describes the same image.
 * Nothing is changed here: deleteImage and selectImage only fire EventConstants events through the
 * project, and hasImages uses a constructor that stops at the first image found.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblyimage;

import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingProperties;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImageList;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.List;

/**
 * Stellt die Bilder bereit die den Unterbaugruppen einer Baugruppe zugeordnet sind
 */
public class SubAssemblyImageProvider extends ImageProvider {

    /**
     * Flat list in load order; a provider built with first set to true never assigns it.
     */
    private List<EtkDataImage> images;
    /**
     * Same length and order as images; each element points back to the sub-assembly entry an image
     * came from.
     */
    private List<ImageEntryRef> entries;

    public SubAssemblyImageProvider(final DrawingProperties source) {
        super(source);
        entries = loadEntries(false);
    }

    private SubAssemblyImageProvider(final DrawingProperties source, boolean first) {
        super(source);
        entries = loadEntries(first);
    }

    /**
     * Walks the sub-assembly entries in order, skips those without a valid destination assembly,
     * and appends every image of each destination. Example: destinations with 2 and 3 images give
     * indices 0 to 4, and index 3 maps to the second entry with imageIndex 1.
     */
    private List<ImageEntryRef> loadEntries(boolean first) {
        List<ImageEntryRef> ret = new ArrayListEx<ImageEntryRef>();
        // This local list shadows the entries field for the rest of the method.
        List<EtkDataPartListEntry> entries = source.getAssembly().getSubAssemblyEntries(true);
        EtkProject project = source.getProject();
        List<EtkDataImage> pImages = new ArrayListEx<EtkDataImage>();
        for (int i = 0; i < entries.size(); i++) {
            EtkDataPartListEntry subAssembly = entries.get(i);
            AssemblyId destId = subAssembly.getDestinationAssemblyId();
            String lfdnr  = subAssembly.getFieldValue("K_LFDNR");
            if (destId.isValidId()) {
                // This local images shadows the field only inside the if block; the assignment
                // after the loop writes the field.
                EtkDataImageList images = EtkDataObjectFactory.getImageList();
                images.loadImages(project, destId);
                for (int j = 0; j < images.size(); j++) {
                    pImages.add(images.get(j));
                    //destId ist in diesem Fall nicht mehr die Stückliste der SAA Baugruppe, sondern die der Referenzierten Baugruppe
                    ret.add(new ImageEntryRef(new PartListEntryId(destId.getKVari(), destId.getKVer(), lfdnr), j));
                    // With first set, the method returns after the first image, before the images
                    // field is assigned, so only the returned list is filled.
                    if (first) {
                        return ret; //nur das erste Image interessiert
                    }
                }
            }
        }
        images = pImages;
        return ret;
    }

    @Override
    public EtkDataImage getImage(final int index) {
        if (!isValidIndex(index)) {
            return null;
        }
        return images.get(index);
    }

    @Override
    public int getImageCount() {
        return images.size();
    }

    @Override
    public boolean isAssemblyBased() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public void deleteImage(final int index) {
        // The index is not checked here and must be below entries.size(); the event goes to the
        // assembly currently shown and carries the entry's K_LFDNR value and the flat index.
        source.setThumbnailImageIndex(index);
        //Bild wird nicht gelöscht, nur das Event gefeuert
        ImageEntryRef ref = entries.get(index);
        AssemblyId asId = source.getAssembly().getAsId();
        EventConstants constants = new EventConstants(new PartsListEntries(), asId, ref.partListEntryId.getKLfdnr(), false, false, index, true, true, source.getCurrentForm());
        source.getProject().fireEvent(constants); //Event an Ursprungsbaugruppe schicken
    }

    @Override
    public boolean isReferenced(final int index) {
        List<EtkDataPartListEntry> entries = source.getPartListEntries();
        // Only the K_LFDNR part of the ids is compared; an entry of the shown part list with the
        // same value counts as a reference, whatever its variant or version.
        ImageEntryRef ref = this.entries.get(index);
        for (EtkDataPartListEntry entry : entries) {
            if (entry.getAsId().getKLfdnr().equals(ref.partListEntryId.getKLfdnr())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canEdit(final int index) {
        return false;
    }

    @Override
    public void selectImage(final int index) {
        // Unlike deleteImage, the event goes to the owner assembly of the reference, which was
        // built from the destination's variant and version, and it carries imageIndex, the
        // position within that assembly's own list, instead of the flat index.
        ImageEntryRef ref = entries.get(index);
        //sendet ein Event an die Besitzerbaugruppe des Eintrags
        EventConstants constants = new EventConstants(new PartsListEntries(), ref.partListEntryId.getOwnerAssemblyId(), ref.partListEntryId.getKLfdnr(), false, false,
                                                      ref.imageIndex, true, true, source.getCurrentForm());
        source.getProject().fireEvent(constants);
    }

    private class ImageEntryRef {
        PartListEntryId partListEntryId; //Stücklistenposition, zu der das Bild gehört
        int imageIndex; //an welcher Stelle in der Liste von Bildern ist es
        private ImageEntryRef(final PartListEntryId partListEntryId, final int imageIndex) {
            this.partListEntryId = partListEntryId;
            this.imageIndex = imageIndex;
        }
    }

    /**
     * True when at least one sub-assembly with a valid destination has an image; loading stops at
     * the first one, and only the entries list is read.
     */
    public static boolean hasImages(DrawingProperties source) {
        SubAssemblyImageProvider p = new SubAssemblyImageProvider(source, true);
        return !p.entries.isEmpty();
    }
}
