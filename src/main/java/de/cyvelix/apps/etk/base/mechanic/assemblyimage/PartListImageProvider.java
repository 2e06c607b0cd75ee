/*
 * Serves the images stored with the shown assembly's part list straight from DrawingProperties,
 * with index checks only in getImage and canEdit. Deleting and selecting write properties back to
 * the source and then call refreshViews; getImageCount passes the source's count through
 * unchanged.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblyimage;

import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingProperties;
import de.cyvelix.apps.etk.base.project.common.ProjectNotes;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.EtkHotspotLinkHelper;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;

import java.util.List;

/**
 * Stellt die Bilder die direkt in einer Baugruppenstückliste hinterlegt sind bereit.
 */
public class PartListImageProvider extends ImageProvider {

    public PartListImageProvider(final DrawingProperties source) {
        super(source);
    }

    @Override
    public EtkDataImage getImage(final int index) {
        if (!isValidIndex(index)) {
            return null;
        }
        return source.getImage(index);
    }

    @Override
    public int getImageCount() {
        return source.getImageCount();
    }

    @Override
    public boolean isAssemblyBased() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void deleteImage(final int index) {
        // Only records the index as the thumbnail image index and refreshes the views; no image is
        // removed by this method.
        source.setThumbnailImageIndex(index);
        source.refreshViews(null, false);
    }

    @Override
    public void selectImage(final int index) {
        source.setImageIndex(index);
        source.setShowNotes(false);
        source.setThumbnailMode(false);
        source.refreshViews(null, false);
    }

    @Override
    public boolean isReferenced(final int index) {
        // Returns true as soon as the hotspot state of any part list entry at this image index is
        // ON_IMAGE; an empty part list gives false. One helper serves all entries of a call.
        List<EtkDataPartListEntry> entries = source.getPartListEntries();
        EtkHotspotLinkHelper helper = new EtkHotspotLinkHelper(source.getProject(), source.getAssembly());
        for (EtkDataPartListEntry e : entries) {
            if (helper.getHotspotStateAt(e, false, index, source.isFitToWidth()).state == EtkHotspotLinkHelper.PartsState.ON_IMAGE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canEdit(final int index) {
        if (!isValidIndex(index)) {
            return false;
        }
        return ProjectNotes.hasImage(source, index);

    }

}
