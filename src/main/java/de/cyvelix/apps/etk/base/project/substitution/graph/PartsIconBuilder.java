package de.cyvelix.apps.etk.base.project.substitution.graph;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListIconOrders;
import de.cyvelix.apps.etk.util.ImageList;

import java.util.ArrayList;
import java.util.List;

/**
 * Iconbuilder mit Leistenberechnung für Grafen, die ihre Bilder in einem TextCanvas rendern.
 */
public class PartsIconBuilder {

    /**
     * Breite der Iconleiste
     */
    protected int width = 0;
    /**
     * Bildkatalog
     */
    protected ImageList iconCatalog = new ImageList();
    /**
     * Konfiguration der Bilder in der Spalte
     */
    protected PartsListIconOrders iconOrder = new PartsListIconOrders();
    /**
     * Bildspeicher für die Icons der Leiste
     */
    protected ImageList iconStore = new ImageList();

    /**
     * mit Ersetzung
     */
    protected boolean withSubstitution = false;
    /**
     * mit Bestellmöglichkeit
     */
    protected boolean withBestell = false;
    /**
     * mit Relinfo
     */
    protected boolean withRelInfo = false;
    /**
     * Liste mit den Stripeicons
     */
    protected List<IconStripe.StripeIcon> images = new ArrayList<>();

    /**
     * Setzt die aktiven Icons und berechnet die Breite der Leiste
     */
    public void configure(EtkProject project, boolean substActive, boolean relInfoActive, boolean bestellActive) {
        // The width counts only active icon types and uses the assembly icon's width for every
        // icon.
        int numIcons = 0;
        withSubstitution = substActive;
        withBestell = bestellActive;
        withRelInfo = relInfoActive;
        if (withSubstitution) {
            numIcons++;
        }
        if (withBestell) {
            numIcons++;
        }
        if (withRelInfo) {
            numIcons++;
        }
        // A 4 px margin on each side. For example, two active icons of width 16 give 4 + 32 + 4 =
        // 40.
        width = 4 + numIcons * project.getAssemblyIcon().getWidth() + 4;
    }

    /**
     * Icon in die Leiste einfügen
     */
    public void addIcon(String propName, boolean fixedSize, int layer) {
        IconStripe.StripeIcon item = new IconStripe.StripeIcon();
        // The item is appended before the image lookup, so its position in images is fixed even if
        // the lookup fails.
        images.add(item);
        item.imageKey = propName;

        int index = iconStore.findOrAddFile(propName);
        // An index outside the store means the image is unknown, and a RuntimeException naming
        // propName is thrown.
        if ((index >= 0) && (index < iconStore.getImageCount())) {
            item.image = iconStore.getImage(index);
            if (images.size() > 1) {
                // Each icon starts 2 px after the right edge of the previous one. For example,
                // widths 16 and 16 give offsets 0 and 18.
                item.offsetX = images.get(images.size() - 2).offsetX + getIconWidth(images.get(images.size() - 2)) + 2;
            } else {
                item.offsetX = 0;
            }
            item.fixedSize = fixedSize;
            item.layerIndex = layer;
        } else {
            throw (new RuntimeException("Invalid parts list icon: " + propName));
        }
    }

    /**
     * gibt die Breite eines Bildes zurück.
     */
    protected int getIconWidth(IconStripe.StripeIcon icon) {
        if (icon.image != null) {
            return icon.image.getWidth();
        }
        return 0;
    }

    /**
     * Bild statisch einfügen
     */
    protected void addSimpleIcon(String filename) {
        // Simple icons are never fixedSize and carry no layer (-1), so setImages rebuilds their
        // image.
        addIcon(filename, false, -1);
    }

    /**
     * Breite der Spalte mit Links
     */
    public int getWidth4() {
        return width;
    }


}
