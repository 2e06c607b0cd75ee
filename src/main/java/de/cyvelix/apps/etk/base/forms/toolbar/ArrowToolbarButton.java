package de.cyvelix.apps.etk.base.forms.toolbar;

import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.menu.GuiRadioMenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonIcons;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonLayout;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.util.misc.observer.ObserverRegistrations;

import java.io.Serializable;

/**
 * Tool button that can show an expand arrow in a strip below its content. It also records its last
 * absolute bounds from resize events.
 */
public class ArrowToolbarButton extends ToolButton implements Serializable {
    private TextCanvas arrowPanel; // das Panel, auf dem der Pfeil gemalt wird

    private GuiRadioMenuItem textControl;
    private boolean lastExpanded;
    private String alias;

    /**
     * Starts as an empty rectangle and is only replaced once an "onresizeEvent" arrives, so
     * getBounds2 returns zero size until the first resize.
     */
    Bounds bounds = new Bounds(0,0,0,0);
    protected final ObserverRegistrations attributes = new ObserverRegistrations();


    /**
     * Instanziiert einen neuen ArrowToolbarButton.
     */
    public ArrowToolbarButton(String alias, String text, String tooltip, ToolButtonType type, ToolButtonIcons images) {
        super(type, text, images);
        this.alias = alias;
        setTooltip(tooltip);

        // On a design change, forces a repaint so the arrow colours follow the new design.
        addEventListener(new BaseEventListener("designChangedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateAppearance(true,  isPressed(), false);
            }
        });

        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Takes the absolute position and new size from the event attributes. A fresh
                // Bounds object is assigned each time.
                bounds = new Bounds(event.getIntAttribute("absX"), event.getIntAttribute("absY"),
                                    event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
            }
        });
    }

    /**
     * The arrow panel is created once and reused on later rebuilds, being reset instead of
     * recreated. It is appended after super.buildContent so it is added after the regular content
     * in the south position.
     */
    @Override
    protected void buildContent() {
        if (arrowVisible) {
            if (arrowPanel == null) {
                arrowPanel = new TextCanvas();
                arrowPanel.setConstraints(new BorderConstraints("south"));
            } else {
                arrowPanel.reset();
            }
        }

        super.buildContent();

        // Der Text folgt der Beschriftungs-Einstellung der Toolbar, kann aber pro Button ausgeblendet werden
        if (textHidden && (labelPanel != null)) {
            labelPanel.setVisible(false);
        }

        if (arrowVisible) {
            addChild2(arrowPanel);
        }
    }

    @Override
    protected void updateAppearance(boolean force, boolean armed, boolean detected) {
        super.updateAppearance(force, armed, detected);
        // Precedence is (arrowVisible && lastExpanded != armed) || force. A forced call therefore
        // repaints even when the arrow is hidden; paintArrow then only returns early if no panel
        // exists yet.
        if (arrowVisible && lastExpanded != armed || force) {
            paintArrow();
            lastExpanded = armed;
        }
    }

    /**
     * Zeichnet einen Pfeil auf das Pfeil-Panel.
     */
    protected void paintArrow() {
        // The panel exists only after buildContent has run with the arrow visible.
        if (arrowPanel == null) {
            return;
        }

        int lay = 0;
        int arrowHeight = 6;

        // lay is 1 for an image placed east or west of the label, otherwise 0. Without a model it
        // is treated as 0.
        if (model != null) {
            lay = (model.getButtonLayout() == ToolButtonLayout.IMAGE_EAST) ||
                   (model.getButtonLayout() == ToolButtonLayout.IMAGE_WEST) ? 1 : 0;
        }

        // Bei seitlichem Bild wird der Pfeil höher
        if (lay != 0) {
            arrowHeight +=2;
        }

        // The strip is always cleared to the background colour, so a released button shows an
        // empty strip of the same height.
        arrowPanel.setHeight(arrowHeight);
        arrowPanel.reset();
        arrowPanel.setColor(getBackgroundColor());
        arrowPanel.fillRect(new Bounds(0, 0, getLayoutWidth(), arrowHeight));

        int centre;

        // Nur wenn der Button gedrückt ist, wird der Pfeil gezeichnet
        if (isPressed()) {
            // Example: with width 40 and height 6, centre is 20. Row 0 draws from x=14 with length
            // 12, and the last row (i=5) draws from x=19 with length 2, forming a downward
            // triangle.
            centre = getLayoutWidth() / 2;
            arrowPanel.setColor(DesignColor.btnShadow.resolveColor());

            // äußeres Dreieck
            for (int i = 0; i < arrowHeight; i++) {
                arrowPanel.moveRelative(centre - arrowHeight + i, i);
                arrowPanel.drawLineTo(2 * (arrowHeight - i), 0);
                // Moves back by the same offset, so each row starts from the origin again. This
                // keeps the relative moves from drifting.
                arrowPanel.moveRelative(-centre + arrowHeight - i, -i);
            }

            // Farbe des inneren Dreiecks abhängig vom Enabled-Zustand
            if (isEnabled()) {
                arrowPanel.setColor(DesignColor.toolbarBigButtonLabelBelowSelectedBackground.resolveColor());
            } else {
                arrowPanel.setColor(DesignColor.toolbarBigButtonLabelBelowDisabledBackground.resolveColor());
            }

            // Bei seitlichem Bild den oberen Rand übermalen
            if( lay != 0 ) {
                // Overpaints the top three rows of the outer triangle, so the inner colour fills
                // the upper edge when the image is to the side.
                arrowPanel.fillRect(new Bounds(0, 0, getLayoutWidth(), 3));
            }

            // inneres Dreieck, je Zeile einen Pixel schmaler
            for (int i = 0; i < arrowHeight; i++) {
                // Each row is inset by one pixel on each side compared with the outer row, leaving
                // a one-pixel shadow outline. The last row has length 0.
                arrowPanel.moveRelative(centre - arrowHeight + i + 1, i);
                arrowPanel.drawLineTo(2 * (arrowHeight - i - 1), 0);
                arrowPanel.moveRelative(-centre + arrowHeight - i - 1, -i);
            }
        }

        // auf jeden Fall anwenden
        arrowPanel.releaseSurface();
    }

    /**
     * Declared after use but is a normal field. It defaults to false, so no arrow is shown until
     * setArrowVisible(true) is called.
     */
    private boolean arrowVisible;

    /**
     * Bestimmt, ob der Expand-Pfeil angezeigt wird.
     */
    public void setArrowVisible(boolean arrowVisible) {
        // Rebuilds immediately so that showing or hiding the arrow takes effect without another
        // layout call.
        this.arrowVisible = arrowVisible;
        buildContent();
    }

    /**
     * Negated, so the default (false) already holds while the super constructor builds the content.
     */
    private boolean textHidden;

    /**
     * Bestimmt, ob die Beschriftung des Buttons angezeigt wird (sofern die Toolbar Beschriftungen zeigt).
     */
    public void setTextVisible(boolean textVisible) {
        this.textHidden = !textVisible;
        buildContent();
    }

    /**
     * Baut den Button neu auf, z.B. nach einer Textänderung, damit Beschriftung und Pfeil zur neuen Breite passen.
     */
    public void refresh() {
        buildContent();
    }

    public GuiRadioMenuItem getTextControl() {
        return textControl;
    }

    public void setTextControl(GuiRadioMenuItem textControl) {
        this.textControl = textControl;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    /**
     * Keeps the linked radio menu item's label in step with the button text when one is set.
     */
    @Override
    public void setText(String text) {
        super.setText(text);
        if (getTextControl() != null) {
            getTextControl().setText(text);
        }
    }

    public Bounds getBounds2() {
        return bounds;
    }

}
