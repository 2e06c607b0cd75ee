/*
 * Wraps a design image, given directly or looked up by name, and forwards every file, name, URL,
 * timestamp, id and entry query to the icon resolved on each call. A design image without an icon
 * falls back to the missing image, and no design image falls back to the null image.
 */
package de.cyvelix.framework.modules.gui.misc.resource;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.io.File;

/**
 * Konstantes Bild des Frameworks, das auf ein {@link DesignImage} verweist. Alle Zugriffe werden an das aufgeloeste Bild weitergeleitet.
 */
public class ImageResource extends ImageResource2 {

    /**
     * Null when the name lookup failed; resolve then serves the null image.
     */
    private DesignImage image;
    private String name;

    private static DesignImage loadImage(final String name) {
        DesignImage result = DesignImage.getByName(name);
        if (result == null) {
            Logger2.log(LogCategory.DESIGN, LogType.ERROR, "FrameworkConstantImage: Invalid image \"" + name + "\".");
        }
        return result;
    }

    /**
     * Erzeugt die Ressource zum angegebenen Bild. Ist kein Bild angegeben, wird eine zufaellige ID verwendet.
     *
     * @param image
     */
    public ImageResource(DesignImage image) {
        // The id comes from the image name; without an image a random id is used, so two such
        // instances get different ids.
        super("FrameworkConstantImage_" + ((image != null) ? image.getName() : FrameworkUtils.randomUniqueId(false)));
        this.image = image;
        if (this.image != null) {
            this.name = image.getName();
        } else {
            this.name = "";
        }

    }

    public ImageResource(String name) {
        this(loadImage(name));
        // Overwrites the name set by the delegated constructor, so getName returns the requested
        // name even when the lookup failed.
        this.name = name;
    }

    /**
     * Name der gebetteten Resource.
     *
     * @return Rohname der Resource, wenn vorhanden sonst ein leerer String
     */
    public String getName() {
        return name;
    }

    /**
     * Not cached; e.g. an image whose resolveIcon returns null yields the missing image on every
     * call.
     */
    public ImageResource2 resolve() {
        if (image != null) {
            ImageResource2 copy = image.resolveIcon();
            if (copy != null) {
                return copy;
            }
            return ImageConverterSettings.getMissingImage();
        }
        return ImageConverterSettings.getNullImage();
    }

    @Override
    protected File getFile() {
        return resolve().getFile();
    }

    @Override
    public String getSafeName() {
        return resolve().getSafeName();
    }

    @Override
    public String getWebUrl() {
        return resolve().getWebUrl();
    }

    @Override
    public long getLastModified() {
        return resolve().getLastModified();
    }

    @Override
    protected void setLastModified(long lastModified) {
        // Writes the timestamp to the resolved resource, not to this wrapper.
        resolve().setLastModified(lastModified);
    }

    @Override
    public String getId() {
        return resolve().getId();
    }

    @Override
    protected ResourceEntry getEntry() {
        return resolve().getEntry();
    }

}
