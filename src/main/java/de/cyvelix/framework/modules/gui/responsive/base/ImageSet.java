package de.cyvelix.framework.modules.gui.responsive.base;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonIcons;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Wrapper für Bilder im Responsive Design, die abhängig von der Vorgabe berechnet werden, welche Bilder für welche Elemente
 * eingesetzt werden sollen.
 */
public class ImageSet {

    /**
     * Erstellt Icons low - small - big zur Verwendnung im Toolbarbereich
     *
     * @param low   Bild für sehr kleinen Bereich
     * @param small Kleines Bild
     * @param big   Großes Bild
     */
    public static ImageSet createToolbarLayout(DesignImage low, DesignImage small, DesignImage big) {
        // Outside the desktop layout every slot moves one size down: low, small, small instead of
        // small, none, big.
        boolean notDesktop = AppContext.getInstance().isNotDesktopLayout();
        return new ToolButtonIcons(notDesktop ? low.resolveIcon() : small.resolveIcon(),
                                   notDesktop ? small.resolveIcon() : null,
                                   notDesktop ? small.resolveIcon() : big.resolveIcon(), null).toResponsiveIcons();
    }

    private StyleRef firstStyle; // Default fallback
    private StyleRef secondStyle;
    private StyleRef thirdStyle;
    private StyleRef fourthStyle;

    /**
     * No null fallback here, unlike the resource and design constructors.
     */
    public ImageSet(TextCanvas big, TextCanvas small, TextCanvas low, TextCanvas verylow) {
        this.firstStyle = new StyleRef(big);
        this.secondStyle = new StyleRef(small);
        this.thirdStyle = new StyleRef(low);
        this.fourthStyle = new StyleRef(verylow);
    }

    public ImageSet(ImageResource2 style) {
        this(style, style, style, style);
    }

    public ImageSet(ImageResource2 big, ImageResource2 small) {
        // The big image fills the first three slots and the small one only the last slot.
        this(big, big, big, small);
    }

    public ImageSet(DesignImage high) {
        this(high, high, high, high);
    }

    public ImageSet(DesignImage big, DesignImage small) {
        this(big, big, big, small);
    }


    public ImageSet(ImageResource2 big, ImageResource2 small, ImageResource2 low, ImageResource2 veryLow) {
        // A null variant falls back to big, so only big must be non-null.
        this.firstStyle = new StyleRef(big);
        this.secondStyle = new StyleRef((small != null) ? small : big);
        this.thirdStyle = new StyleRef((low != null) ? low : big);
        this.fourthStyle = new StyleRef((veryLow != null) ? veryLow : big);
    }

    public ImageSet(DesignImage big, DesignImage middle, DesignImage low, DesignImage verylow) {
        this.firstStyle = new StyleRef(big);
        this.secondStyle = new StyleRef((middle != null) ? middle : big);
        this.thirdStyle = new StyleRef((low != null) ? low : big);
        this.fourthStyle = new StyleRef((verylow != null) ? verylow : big);
    }

    /**
     * Liest den ersten Style aus
     */
    public ImageResource2 getFirstStyle() {
        return firstStyle.getStyle();
    }

    public ImageResource2 getSecondStyle() {
        return secondStyle.getStyle();
    }

    public ImageResource2 getThirdStyle() {
        return thirdStyle.getStyle();
    }

    public ImageResource2 getFourthStyle() {
        return fourthStyle.getStyle();
    }

    /**
     * Null unless the set was built from controls.
     */
    public TextCanvas getFirstControl() {
        return firstStyle.getStyledControl();
    }

    public TextCanvas getSecondControl() {
        return secondStyle.getStyledControl();
    }

    public TextCanvas getThirdControl() {
        return thirdStyle.getStyledControl();
    }

    public TextCanvas getFourthControl() {
        return fourthStyle.getStyledControl();
    }

    /*
     * Die vier Stufen in der Reihenfolge von ToolButtonIcons#toResponsiveIcons: normal, ausgewählt, Hover, deaktiviert.
     */

    /**
     * Das normale Bild (erste Stufe).
     */
    public ImageResource2 getImage() {
        return getFirstStyle();
    }

    /**
     * Wie {@link #getImage()}.
     */
    public ImageResource2 getNormalImage() {
        return getFirstStyle();
    }

    /**
     * Wie {@link #getImage()}.
     */
    public ImageResource2 getIcon() {
        return getFirstStyle();
    }

    /**
     * Das Bild für den ausgewählten Zustand (zweite Stufe).
     */
    public ImageResource2 getSelectedIcon() {
        return getSecondStyle();
    }

    /**
     * Wie {@link #getSelectedIcon()}.
     */
    public ImageResource2 getSelectedImage() {
        return getSecondStyle();
    }

    /**
     * Wie {@link #getSelectedIcon()}.
     */
    public ImageResource2 getChosenImage() {
        return getSecondStyle();
    }

    /**
     * Das Bild unter dem Mauszeiger (dritte Stufe).
     */
    public ImageResource2 getHoverImage() {
        return getThirdStyle();
    }

    /**
     * Wie {@link #getHoverImage()}.
     */
    public ImageResource2 getHoverIcon() {
        return getThirdStyle();
    }

    /**
     * Wie {@link #getHoverImage()}.
     */
    public ImageResource2 getHoverStyle() {
        return getThirdStyle();
    }

    /**
     * Das Bild für den deaktivierten Zustand (vierte Stufe).
     */
    public ImageResource2 getDisabledImage() {
        return getFourthStyle();
    }

    /**
     * Wie {@link #getDisabledImage()}.
     */
    public ImageResource2 getDisabledIcon() {
        return getFourthStyle();
    }

    /**
     * Das Control der normalen Stufe; null, wenn das Set nicht aus Controls gebaut wurde.
     */
    public TextCanvas getCanvas() {
        return getFirstControl();
    }

    public TextCanvas getSelectedCanvas() {
        return getSecondControl();
    }

    public TextCanvas getHoverCanvas() {
        return getThirdControl();
    }

    public TextCanvas getDisabledCanvas() {
        return getFourthControl();
    }
}
