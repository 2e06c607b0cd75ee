/*
 * Draws the bent arrow that links two SubstitutionSetNode boxes, either into a shared TextCanvas
 * (layoutInto) or into its own canvas wrapped in a panel (attachTo). Both methods derive the start
 * and end points from the nodes' posX, posY, width and height, so the nodes must be positioned
 * before either is called. Normally the line leaves the source's right edge and enters the
 * target's left edge. With reversed set, it runs from the target's right edge to the source's left
 * edge. It is drawn as three segments bending at elbowX, ends in a triangle from drawArrow, and
 * may carry arrowImage as a label near the bend.
 */
package de.cyvelix.apps.etk.base.project.substitution.graph;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.substitution.dialog.SubstitutionDialog;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.awt.Polygon;

/**
 * Verbindung zweier Sets im Graph
 */
public class SubstitutionConnector extends GraphNode {

    /**
     * Panel that attachTo positions next to the nodes; it holds connectorLines and, when tags
     * exist, the clickable label image.
     */
    private GuiPanel connectorPanel = new GuiPanel();
    /**
     * Canvas drawn in coordinates local to connectorPanel, with the start point at x 0.
     */
    private TextCanvas connectorLines = new TextCanvas();

    public ControlPosition startPoint = new ControlPosition(0, 0); // Startpunkt (links)
    public ControlPosition endPoint = new ControlPosition(0, 0);  // Endpunkt (rechts)
    public int elbowX = 0; // Position der Ecke im Verbinder
    public int labelOffset = 0; // Verschiebung des Labels im Verbinder
    public int lineWidth = 1;
    public boolean reversed = false; // true -> Linie läuft vom targetNode zum sourceNode
    /**
     * Label image drawn near the bend. Its size also sets the vertical room reserved in attachTo.
     * It is the error image until replaced.
     */
    public ImageResource2 arrowImage = null;

    public SubstitutionSetNode sourceNode = null;
    public SubstitutionSetNode targetNode = null;

    public SubstitutionConnector(EtkProject project) {
        super(project);
        arrowImage = ImageResource2.getErrorImage();
        reversed = false;
        lineWidth = 1;

        connectorPanel.setLayout(new LayoutAbsolute());
    }

    @Override
    public void layoutInto(TextCanvas renderTo) {
        // Nothing is drawn without a canvas.
        if (renderTo == null) {
            return;
        }
        // Hidden connectors use the hot-light colour and all others black; drawArrow changes the
        // colour again later.
        if (isHidden()) {
            renderTo.setDrawColor(ViewerStarter.substitutionHotLight.resolveColor());
        } else {
            renderTo.setDrawColor(DesignColor.black.resolveColor());
        }
        renderTo.setLineWidth(lineWidth);

        // Points in canvas coordinates, vertically at the middle of each node. For example, when
        // not reversed, a source at posX 10, width 100, posY 20, height 40 and a target at posX
        // 200, posY 100, height 40 give start (110, 40) and end (200, 120).
        if (reversed) {
            startPoint.setX(targetNode.posX + targetNode.width);
            startPoint.setY(targetNode.posY + (targetNode.height / 2));

            endPoint.setX(sourceNode.posX);
            endPoint.setY(sourceNode.posY + (sourceNode.height / 2));
        } else {
            startPoint.setX(sourceNode.posX + sourceNode.width);
            startPoint.setY(sourceNode.posY + (sourceNode.height / 2));

            endPoint.setX(targetNode.posX);
            endPoint.setY(targetNode.posY + (targetNode.height / 2));
        }


        // Gibt es ungefähr den gleichen Y-Betrag?
        if (Math.abs(startPoint.getY() - endPoint.getY()) < 2) {
            endPoint.setY(startPoint.getY());
        }


        // drei Linien zeichnen
        if (!reversed) {
            // <Anfangspunkt>---+
            renderTo.drawLine(startPoint.getX(), startPoint.getY(), startPoint.getX() + elbowX, startPoint.getY());
            // ---+
            //    |
            renderTo.drawLine(startPoint.getX() + elbowX, startPoint.getY(), startPoint.getX() + elbowX, endPoint.getY());
            //    +---<Endpunkt>
            renderTo.drawLine(startPoint.getX() + elbowX, endPoint.getY(), endPoint.getX() - 3, endPoint.getY());
        } else {
            // When reversed, the bend sits elbowX left of the end point instead of right of the
            // start. In both cases the last segment stops 3 pixels short of the end, where the
            // arrow tip is drawn.
            renderTo.drawLine(startPoint.getX(), startPoint.getY(), endPoint.getX() - elbowX, startPoint.getY());
            // ---+
            //    |
            renderTo.drawLine(endPoint.getX() - elbowX, startPoint.getY(), endPoint.getX() - elbowX, endPoint.getY());
            //    +---<Endpunkt>
            renderTo.drawLine(endPoint.getX() - elbowX, endPoint.getY(), endPoint.getX() - 3, endPoint.getY());
        }

        // Pfeilspitze am Endpunkt
        drawArrow(renderTo, 10, 50, lineWidth > 1, endPoint);

        // Infobild
        if (isMarked()) {
            // The label is centred vertically on the end row, or on the start row when reversed,
            // and moved right by labelOffset.
            int labelX = 0;
            int labelY = 0;
            if (!reversed) {
                labelX = startPoint.getX() + elbowX + labelOffset;
                labelY = endPoint.getY() - arrowImage.getHeight() / 2;
            } else {
                labelX = startPoint.getX() + labelOffset;
                labelY = startPoint.getY() - arrowImage.getHeight() / 2;
            }
            renderTo.drawImage(labelX, labelY, arrowImage);
        }

        // Restores width 1 so later drawing on the shared canvas is not thickened.
        renderTo.setLineWidth(1);
    }

    @Override
    public void attachTo(GuiPanel container) {
        connectorLines.reset();
        // Half the label height using integer division, so a 15-pixel image gives 7.
        int halfHeight = (int)Math.ceil(arrowImage.getHeight() / 2);
        int labelX;
        int labelY;
        ControlPosition labelPoint = new ControlPosition(0, 0);
        if (isHidden()) {
            connectorLines.setDrawColor(ViewerStarter.substitutionHotLight.resolveColor());
        } else {
            connectorLines.setDrawColor(DesignColor.black.resolveColor());
        }
        connectorLines.setLineWidth(lineWidth);

        // Local coordinates: the start is the origin and the end is the offset from the start edge
        // to the end edge. With the example nodes above, the end becomes (90, 80).
        if (reversed) {
            startPoint.setX(0);
            startPoint.setY(0);

            endPoint.setX(sourceNode.posX - (targetNode.posX + targetNode.width));
            endPoint.setY(sourceNode.posY + (sourceNode.height / 2) - (targetNode.posY + (targetNode.height / 2)));
        } else {
            startPoint.setX(0);
            startPoint.setY(0);

            endPoint.setX(targetNode.posX - (sourceNode.posX + sourceNode.width));
            endPoint.setY(targetNode.posY + (targetNode.height / 2) - (sourceNode.posY + (sourceNode.height / 2)));
        }

        // Falls eine gerade Linie entsteht immer einen Versatz Richtung Mitte notwendig
        int startVerticalOffset = 0;
        // A near-level line is pushed down by halfHeight, so the label centred on it stays below y
        // 0.
        if (Math.abs(startPoint.getY() - endPoint.getY()) < halfHeight) {
            startVerticalOffset += halfHeight;
        }

        // Falls negative y-Koordinaten im Endpunkt liegen muss ebenfalls ein y-Versatz erfolgen
        if (endPoint.getY() < 0) {
            // An end point above the start would give a negative y, so everything is moved down.
            // For example, end y -40 with halfHeight 7 gives offset 47, start y 47 and end y 7.
            // When reversed and the end is not above, the start at y 0 is shifted by halfHeight.
            startVerticalOffset = Math.abs(endPoint.getY()) + halfHeight;
        } else if (reversed) {
            if (startPoint.getY() <= 0) {
                startVerticalOffset = Math.abs(startPoint.getY()) + halfHeight;
            }
        }
        startPoint.setY(startPoint.getY() + startVerticalOffset);
        endPoint.setY(endPoint.getY() + startVerticalOffset);


        // Gibt es ungefähr den gleichen Y-Betrag?
        if (Math.abs(startPoint.getY() - endPoint.getY()) < 2) {
            endPoint.setY(startPoint.getY());
        }


        // Visible connectors switch from black to the border colour here; hidden ones keep the
        // hot-light colour.
        if (!isHidden()) {
            connectorLines.setDrawColor(ViewerStarter.substitutionBorder.resolveColor());
        }

        // drei Linien zeichnen
        if (!reversed) {
            // <Anfangspunkt>---+
            connectorLines.drawLine(startPoint.getX(), startPoint.getY(), startPoint.getX() + elbowX, startPoint.getY());
            // ---+
            //    |
            connectorLines.drawLine(startPoint.getX() + elbowX, startPoint.getY(), startPoint.getX() + elbowX, endPoint.getY());
            //    +---<Endpunkt>
            connectorLines.drawLine(startPoint.getX() + elbowX, endPoint.getY(), endPoint.getX() - 3, endPoint.getY());
        } else {
            connectorLines.drawLine(startPoint.getX(), startPoint.getY(), endPoint.getX() - elbowX, startPoint.getY());
            // ---+
            //    |
            connectorLines.drawLine(endPoint.getX() - elbowX, startPoint.getY(), endPoint.getX() - elbowX, endPoint.getY());
            //    +---<Endpunkt>
            connectorLines.drawLine(endPoint.getX() - elbowX, endPoint.getY(), endPoint.getX() - 3, endPoint.getY());
        }

        // Pfeilspitze am Endpunkt
        drawArrow(connectorLines, 10, 50, lineWidth > 1, endPoint);

        // Infobild
        GuiImage interactionImage = null;
        // Nur wenn es Tags gibt wird der Button hinzugefügt
        if (tags != null) {
            // Label position in local coordinates. Without tags no image is made and labelPoint
            // stays at the origin.
            if (!reversed) {
                labelX = startPoint.getX() + elbowX + labelOffset;
                labelY = endPoint.getY() - halfHeight;
            } else {
                labelX = startPoint.getX() + labelOffset;
                labelY = startPoint.getY() - halfHeight;
            }
            labelPoint.setX(labelX);
            labelPoint.setY(labelY);

            interactionImage = new GuiImage();
            interactionImage.setName("SubstitutionArrowInfo");
            interactionImage.setLayout(new LayoutAbsolute());
            interactionImage.setConstraints(new AbsoluteConstraints(labelX, labelY, arrowImage.getWidth(), arrowImage.getHeight(), 3));
            interactionImage.setBackgroundDesignColor(DesignColor.generalBackground);
            interactionImage.setTransparent(false);
            interactionImage.setImage(arrowImage);
            interactionImage.setCursor2(DWCursor.Hand);
            // An empty tag list still shows the image, but only a non-empty list makes a click
            // open the SubstitutionDialog.
            if (tags.size() > 0) {
                interactionImage.addEventListener(new BaseEventListener("mouseClickedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        SubstitutionDialog dlg = new SubstitutionDialog(project, tags, Translator.translate2("!!Verbinderinformation"));
                        dlg.show();
                    }
                });
            }

        }

        int labelHeight = arrowImage.getHeight();
        int labelWidth = arrowImage.getWidth();
        // Grows the canvas so the label area lies inside its layout size, which sets the panel
        // size below.
        connectorLines.ensureSize(labelPoint.getX(), labelPoint.getY(), labelWidth, labelHeight);


        // Ends drawing; the layout width and height read after this define the panel size.
        connectorLines.releaseSurface();
        int panelX = 0;
        int panelY = 0;
        // The panel starts at the source's right edge. If the line rises, its top moves up by the
        // canvas height from the node middle; otherwise the top is at the middle. A level line has
        // start y equal to halfHeight, so a top of middle minus halfHeight puts the line on the
        // node middle.
        if (!reversed) {
            panelX = sourceNode.posX + sourceNode.width;

            // Verbinder hochziehen, aber die Höhe zunächst prüfen
            if (endPoint.getY() < startPoint.getY()) {
                panelY = (sourceNode.posY + (sourceNode.height / 2)) - connectorLines.getLayoutHeight();
            } else {
                panelY = sourceNode.posY + (sourceNode.height / 2);
            }

            // Fall, dass Start und Endpunkt gleich sind, also eine gerade Linie gezeichnet wird (Mittig ausrichten, und nicht hoch ziehen)
            if (endPoint.getY() == startPoint.getY()) {
                panelY = (sourceNode.posY + (sourceNode.height / 2)) - halfHeight;
            }
        } else {
            panelX = targetNode.posX + targetNode.width;

            // Verbinder hochziehen, aber die Höhe zunächst prüfen
            if (endPoint.getY() < startPoint.getY()) {
                panelY = (targetNode.posY + (targetNode.height / 2)) - connectorLines.getLayoutHeight() + endPoint.getY();
            } else {
                // Places the local start point on the target's vertical middle.
                panelY = (targetNode.posY + (targetNode.height / 2)) - startPoint.getY();
            }

            // Fall, dass Start und Endpunkt gleich sind, also eine gerade Linie gezeichnet wird (Mittig ausrichten, und nicht hoch ziehen
            if (endPoint.getY() == startPoint.getY()) {
                panelY = (sourceNode.posY + (sourceNode.height / 2)) - halfHeight;
            }
        }

        // The panel gets the canvas layout size, and the lines canvas fills it from the panel
        // origin.
        connectorPanel.setConstraints(new AbsoluteConstraints(panelX, panelY, connectorLines.getLayoutWidth(), connectorLines.getLayoutHeight(), 1));
        connectorPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
        connectorLines.setConstraints(new AbsoluteConstraints(0, 0, connectorLines.getLayoutWidth(), connectorLines.getLayoutHeight()));
        if (interactionImage != null) {
            connectorPanel.addChild2(interactionImage);
        }
        connectorPanel.addChild2(connectorLines);
        container.addChild2(connectorPanel);
    }


    /**
     * Moves both stored points by x and y; the middle argument is ignored. Both layout methods
     * recompute the points from the nodes, so the shift lasts only until the next layout.
     */
    @Override
    public void setPosition(int x, int unused, int y) {
        startPoint.setX(startPoint.getX() + x);
        endPoint.setX(endPoint.getX() + x);
        startPoint.setY(startPoint.getY() + y);
        endPoint.setY(endPoint.getY() + y);
    }

    /* Hilfsfunktion: Wandelt Grad in Radiant um */
    protected double toRadians(double degrees) {
        // For example, 25 degrees gives about 0.436.
        return (degrees * 2 * Math.PI) / 360;
    }

    /**
     * Hilfsfunktion: Zeichnen eines Pfeils.
     */
    protected void drawArrow(TextCanvas canvas, int arrowLength, int arrowWidth, boolean blackColor, ControlPosition arrowTip) {
        // With angle 0 the triangle points right. For length 10 and width 50 the half angle is 25
        // degrees, which gives points (x-9, y-4) and (x-9, y+5) next to the tip (x, y); the last y
        // uses ceil instead of round.
        double angle = 0.0;

        Polygon triangle = new Polygon();
        // Pfeilspitze
        triangle.addPoint(arrowTip.getX(), arrowTip.getY());

        triangle.addPoint(
                (int)Math.round(arrowTip.getX() - arrowLength * Math.cos(toRadians(angle - arrowWidth / 2))),
                (int)Math.round(arrowTip.getY() + arrowLength * Math.sin(toRadians(angle - arrowWidth / 2))));

        triangle.addPoint(
                (int)Math.round(arrowTip.getX() - arrowLength * Math.cos(toRadians(angle + arrowWidth / 2))),
                (int)Math.ceil(arrowTip.getY() + arrowLength * Math.sin(toRadians(angle + arrowWidth / 2))));

        // Thick lines get a black head and thin ones the default graph style colour. The outline
        // is always black, and the canvas is left black afterwards.
        if (blackColor) { // Breite der Verbindungslinie > 1
            canvas.setDrawColor(DesignColor.black.resolveColor());
        } else {
            canvas.setDrawColor(GraphStyles.defaultStyle.resolveColor());
        }
        canvas.fillPolygon(triangle);
        canvas.setDrawColor(DesignColor.black.resolveColor());
        canvas.drawPolygon(triangle);
    }

}
