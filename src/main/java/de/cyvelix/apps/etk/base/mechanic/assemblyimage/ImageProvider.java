package de.cyvelix.apps.etk.base.mechanic.assemblyimage;

import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingProperties;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;

/**
 * Abstraction zur Anzeige von Bildern
 */
public abstract class ImageProvider {

    /**
     * The drawing properties this provider reads its images from and drives when an image is
     * selected or removed.
     */
    protected DrawingProperties source;

    protected ImageProvider(final DrawingProperties source) {
        this.source = source;
    }


    /**
     * Aktuell zu zeigendes Bild
     * @param index auszuwählendes Bild
     * @return das Image mit Properties oder null zur Kennzeichnung, dass keins vorhanden ist
     */
    public abstract EtkDataImage getImage(final int index);

    /**
     * Wie viele Bilder stehen zur Auswahl
     * @return Anzahl oder 0, wenn nichts zur Verfügung steht
     */
    public abstract int getImageCount();

    public abstract void deleteImage(final int index);

    public abstract void selectImage(final int index);

    public abstract boolean isReferenced(final int index);

    /**
     * Erzeugt den zur Quelle passenden Provider
     */
    public static  ImageProvider create(final DrawingProperties source) {
        if (source.isShowNotes()) {
            return new SubAssemblyImageProvider(source);
        } else {
            return new PartListImageProvider(source);
        }
    }

    public abstract boolean canEdit(final int index);

    /**
     * True only for 0 <= index < getImageCount(), so with no images every index is rejected.
     */
    protected boolean isValidIndex(final int index) {
        return index >= 0 && index < getImageCount();
    }

    public abstract boolean isAssemblyBased();

    public abstract boolean isReadOnly();
}
