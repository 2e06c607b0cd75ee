/*
 * Holds an image for a part-list item: the key it was created with, a GuiImage built once from the
 * given resource, and an optional DesignColor set later. The base style text is fixed to "img:".
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

public class ImageListItem extends ListItemStyle {

    private String imageKey;
    private GuiImage image;
    private DesignColor imageHandler;

    public ImageListItem(String imageKey, ImageResource2 imageResource) {
        super("img:");
        this.imageKey = imageKey;
        this.image = new GuiImage(imageResource);
    }

    public String getImageKey() {
        return imageKey;
    }

    /**
     * Does nothing here, so applying an entry leaves an image item unchanged unless a subclass
     * overrides this.
     */
    public void updateFromEntry(EtkDataPartListEntry partListEntry, PartsListEntries navPath) {
        // Leer; kann in Subklassen überschrieben werden
    }

    public GuiImage getImage() {
        return image;
    }

    public void setImageHandler(DesignColor imageHandler) {
        this.imageHandler = imageHandler;
    }

    public DesignColor getImageHandler() {
        return imageHandler;
    }
}
