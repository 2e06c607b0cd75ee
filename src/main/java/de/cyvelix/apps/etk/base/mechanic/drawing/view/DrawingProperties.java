package de.cyvelix.apps.etk.base.mechanic.drawing.view;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;

import java.util.List;

/**
 * Eigenschaften für die Zeichnungsanzeige.
 */
public interface DrawingProperties extends FormConnector {

    /**
     * Assembly.
     *
     * @return
     */
    EtkDataAssembly getAssembly();

    /**
     * Zugehörige Zeichnung.
     *
     * @return
     */
    PartsListEntries getDrawing();

    /**
     * nummer des Bildes (und damit auch der Seite).
     *
     * @return
     */
    int getImageIndex();

    /**
     * Setzt Viewer auf die ausgewählte Seite.
     *
     * @param value
     */
    void setImageIndex(int value);

    /**
     * Index des ausgewählten Vorschaubildes, -1 für keins.
     *
     * @return
     */
    int getThumbnailImageIndex();

    /**
     * Index des ausgewählten Vorschaubildes, -1 für keins.
     *
     * @param value
     */
    void setThumbnailImageIndex(int value);

    /**
     * Skalierung.
     *
     * @return
     */
    double getScale();

    /**
     * Skalierung.
     *
     * @param value
     */
    void setScale(double value);

    /**
     * When on, the scale follows the page width.
     */
    boolean isFitToWidth();

    void setFitToWidth(boolean fitToWidth);

    /**
     * Rotation angle of the image.
     */
    void setRotationAngle(int value);

    int getRotationAngle();

    boolean isShowGrid();

    void setShowGrid(boolean value);

    boolean isShowBorder();

    void setShowBorder(boolean value);

    boolean isShowLabels();

    boolean isThumbnailMode();

    void setThumbnailMode(boolean value);

    boolean isShowNotes();

    void setShowNotes(boolean value);

    boolean isShowHotspots();

    /**
     * Part list entries of the shown assembly.
     */
    List<EtkDataPartListEntry> getPartListEntries();

    void setShowHotspots(boolean value);

    /**
     * Was the hotspot visibility (setShowHotspots) changed since the flags were last reset?
     */
    boolean isHotspotModeChanged();

    /**
     * Was the overlay visibility (setShowCallouts) changed since the flags were last reset? The
     * drawing form then lays its views out anew.
     */
    boolean isLayoutChanged();

    /**
     * Were the part list entries of the assembly modified since the flags were last reset?
     */
    boolean isPartListEntriesModified();

    /**
     * Does the drawing built last have hotspots? Only then the image index can be shown.
     */
    boolean isImageIndexAvailable();

    /**
     * Set by the drawing form for each drawing it builds.
     */
    void setHasHotspots(boolean value);

    boolean isShowCallouts();

    void setShowCallouts(boolean value);

    boolean isShowDimensions();

    /**
     * Anzahl Bilder.
     *
     * @return
     */
    int getImageCount();

    /**
     * Abruf der Grafikdaten.
     *
     * @param index
     *
     * @return
     */
    EtkDataImage getImage(int index);

    /**
     * Has the root assembly changed?
     *
     * @return
     */
    boolean isRootAssemblyChanged();

    /**
     * Has the image index changed?
     *
     * @return
     */
    boolean isImageIndexChanged();

    /**
     * Has the thumbnail image index changed?
     *
     * @return
     */
    boolean isThumbnailImageIndexChanged();

    /**
     * Has the current assembly changed?
     *
     * @return
     */
    boolean isCurrentAssemblyChanged();

    /**
     * Has the thumbnail mode been switched?
     *
     * @return
     */
    boolean isThumbnailActiveChanged();

    /**
     * Further change flags.
     */
    boolean isImagesNextLevelActiveChanged();

    boolean isRotationChanged();

    boolean isImageIs3DChanged();

    boolean isResponsiveMultiselectionChanged();

    boolean isSelectedPartListEntryChanged();

    boolean isCurrentAssemblyPathChanged();

    boolean isShowText();

    /**
     * Only titles, coordinates and page numbers among these switches can be set.
     */
    void setShowTitles(boolean state);

    boolean isShowCoordinates();

    void setShowCoordinates(boolean state);

    boolean isCurrentAssemblyIdChanged();

    boolean isShowPageNumbers();

    void setShowPageNumbers(boolean state);

    /**
     * Dialog Kopf anzeigen.
     *
     * @return
     */
    boolean isShowHeader();

}
