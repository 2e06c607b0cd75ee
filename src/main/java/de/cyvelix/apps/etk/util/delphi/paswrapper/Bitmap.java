/*
 * Holds an optional image resource, where a null resource means the bitmap is empty. copyFrom
 * makes this bitmap refer to the same resource object as the source. saveToFile writes that
 * resource's raw content bytes to a file, does nothing when empty, and logs write failures instead
 * of throwing them.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.Utils;

import java.io.IOException;

public class Bitmap {
    private ImageResource2 image;

    public ImageResource2 getImage() {
        return image;
    }

    public void setImage(ImageResource2 image) {
        this.image = image;
    }

    public void copyFrom(Bitmap bmp) {
        image = bmp.getImage();
    }

    public boolean isEmpty() {
        return (image == null);
    }

    public void saveToFile(String filename) {
        if (image == null) {
            return;
        }
        try {
            Utils.writeBytesToFile(image.getImageContent().getContent(), filename);
        } catch (IOException e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
        }
    }
}
