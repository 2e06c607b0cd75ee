/*
 * Maps file or design-image names to indices of loaded images, keeping the name list entries and
 * the image list images aligned so that a name's position is its image index. findOrAddImage
 * returns the existing index or loads the image from a given bitmap, a file on disk or a named
 * design image, tried in that order, and records the name at the new index. The widest width seen
 * is tracked in maxWidth.
 */
package de.cyvelix.apps.etk.util;

import de.cyvelix.apps.etk.util.delphi.paswrapper.Bitmap;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;

/**
 * Basisklasse für images/icons.
 */
public class ImageList extends IndexedStringList {

    // Liste der Bilder
    protected ArrayList<ImageResource2> images;

    public ImageList() {
        super();
        images = new ArrayList<ImageResource2>();
    }

    public int findOrAddImage(String filename, Bitmap aBitmap) {

        int lIndex = -1;

        int lImageIndex = indexOf(filename);
        if (lImageIndex == -1) {
            // Noch nicht in der Liste...
            if (aBitmap != null) {
                lIndex = addImageInternal(filename, aBitmap.getImage());
            } else {
                // ...also Datei laden und zur Liste hinzufuegen
                if (DWFile.get(filename).exists()) {
                    lIndex = addFileImage(filename);
                } else {
                    if (DesignImage.getByName(filename) != null) {
                        lIndex = addDesignImage(filename);
                    }
                }
            }
            // -1 means no source was found or loading failed; the name is then not recorded, so a
            // later call tries the load again.
            if (lIndex >= 0) {
                // lIndex equals the image count before the add, so with both lists the same length
                // the name lands at the end, matching its image.
                entries.add(lIndex, filename);
            }
        } else {
            lIndex = lImageIndex;
        }

        return lIndex;

    }

    public int findOrAddFile(String filename) {

        return findOrAddImage(filename, null);

    }

    public int getImageCount() {

        return images.size();

    }

    protected int addFileImage(String filename) {
        return addImageInternal(filename, ImageResource2.fromFile(filename));
    }

    protected int addDesignImage(String filename) {
        // Any exception, such as a null icon failing at getWidth, yields -1 before the image is
        // added, so images stays unchanged.
        int result = -1;
        try {
            DesignImage image = DesignImage.getByName(filename);
            if (image != null) {
                result = images.size();
                ImageResource2 lImage = image.resolveIcon();
                // MaxWidth gegebenenfalls anheben
                maxWidth = Math.max(maxWidth, lImage.getWidth());
                images.add(lImage);
            }
        } catch (Exception e) {
            // Fehler
            result = -1;
        }

        return result;
    }

    protected ImageResource2 getImageInternal(int index) {
        // Indices outside 0..size-1, including -1 from a failed add, return null instead of
        // throwing.
        if ((index >= 0) && (index < images.size())) {
            return images.get(index);
        }

        return null;

    }

    protected int addImageInternal(String aName, ImageResource2 image) {
        // The image is added only after getWidth succeeded, so a null image returns -1 and leaves
        // images in step with entries.
        int result = 0;
        try {
            // The new image's index is the count before adding, e.g. 3 stored images give index 3.
            result = images.size();
            // MaxWidth gegebenenfalls anheben
            maxWidth = Math.max(maxWidth, image.getWidth());
            images.add(image);
        } catch (Exception e) {
            // Fehler
            result = -1;
        }

        return result;
    }

    public ImageResource2 getImage(int aIndex) {
        return getImageInternal(aIndex);
    }

}
