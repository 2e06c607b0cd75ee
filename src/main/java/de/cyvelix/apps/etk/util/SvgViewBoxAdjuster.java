package de.cyvelix.apps.etk.util;

import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.svg.SvgUtils;

import java.awt.Dimension;

import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class SvgViewBoxAdjuster {

    /**
     * Es werden die viewbox bzw. die Abmessungen geänder/rekalkuliert, so dass man nun mit diesem SVG einen irgendwie gearteten Bildausschnitt bekommt
     *
     * @param document Das zu bearbeitende SVG-Bild
     * @param bounds   Koordinaten für eine Bildausschnittsfenster
     * @return das bearbeitete SVG-Dokument mit der adjusted viewBox/Größe
     */
    public static SVGDocument adjustSvgViewBox(SVGDocument document, printConfigSimpleTypes.PrintRect bounds) {
        if (document != null) {
            //eigentliche Abmessungen des SVG-Bilds
            Dimension realSvgDimension = SvgUtils.getSvgSize(document, SvgUtils.SizeReadMode.srmNormal).toDimension();

            Element documentElement = document.getDocumentElement();

            printConfigSimpleTypes.PrintRect newViewBox = new printConfigSimpleTypes.PrintRect();

            if (documentElement != null) {
                //diese Koordinaten werden bestimmen, wo der Ausschnitt auf dem SVG-Bild gesetzt wird
                printConfigSimpleTypes.PrintRect viewBoxBounds = new printConfigSimpleTypes.PrintRect();

                //die vorgegebene Koordinaten-Abmessungen in Pixel
                viewBoxBounds.left = realSvgDimension.width / 100.0 * bounds.getLeft();
                viewBoxBounds.right = realSvgDimension.width / 100.0 * bounds.getRight();
                viewBoxBounds.top = realSvgDimension.height / 100.0 * bounds.getTop();
                viewBoxBounds.bottom = realSvgDimension.height / 100.0 * bounds.getBottom();

                // die größe des ausgewählten Bildfensters in Pixel
                newViewBox.left = viewBoxBounds.left;
                newViewBox.top = viewBoxBounds.top;
                // right and bottom are reused as width and height of the new viewBox, not as
                // edges; e.g. left 200 and right 600 give width 400.
                newViewBox.right = viewBoxBounds.right - viewBoxBounds.left;
                newViewBox.bottom = viewBoxBounds.bottom - viewBoxBounds.top;

                // When the existing viewBox has a non-zero origin or a size different from the
                // real size, the pixel window is mapped into viewBox coordinates instead.
                if (hasViewBoxOffset(document, realSvgDimension)) {
                    // die viewBox des SVG-Dokuments (nicht alle SVG Bilder haben ihren Ursprung bei 0|0)
                    String[] viewBox = SvgUtils.getViewBox(documentElement);
                    if (viewBox != null) {
                        newViewBox = computeViewBox(viewBox, realSvgDimension, viewBoxBounds);
                    }
                }

                // width and height are set to the window size, so the cut-out renders at one
                // viewBox unit per pixel.
                documentElement.setAttribute("viewBox", String.valueOf(newViewBox.left) + " " + String.valueOf(newViewBox.top) + " " + String.valueOf(newViewBox.right) + " " + String.valueOf(newViewBox.bottom));
                documentElement.setAttribute("width", String.valueOf(newViewBox.right));
                documentElement.setAttribute("height", String.valueOf(newViewBox.bottom));
            }
        }
        return document;
    }

    private static boolean hasViewBoxOffset(SVGDocument document, Dimension realTemplateDimension) {
        String[] viewBox = SvgUtils.getViewBox(document.getDocumentElement());
        if (viewBox != null) {
            // Values are compared after flooring, so fractions below one unit count as no offset;
            // unparsable parts count as 0.
            return (Math.floor(StringUtil.parseDouble(viewBox[0], 0.0)) != 0
                    || Math.floor(StringUtil.parseDouble(viewBox[1], 0.0)) != 0
                    || Math.floor(StringUtil.parseDouble(viewBox[2], 0.0)) != Math.floor(realTemplateDimension.getWidth())
                    || Math.floor(StringUtil.parseDouble(viewBox[3], 0.0)) != Math.floor(realTemplateDimension.getHeight()));
        }
        return false;
    }

    private static void fitRectangle(printConfigSimpleTypes.PrintRect rect, double targetWidth, double targetHeight, double templateWidth, double templateHeight, double x, double y) {
        double scaleX = 1.0, scaleY = 1.0;

        // The uniform factor is the smaller ratio when the template is larger than the target, and
        // the inverse of the larger ratio otherwise; scaleY always ends as 1/scaleX.
        if ((templateWidth > targetWidth) || (templateHeight > targetHeight)) {
            scaleX = targetWidth / templateWidth;
            scaleY = targetHeight / templateHeight;
            scaleX = scaleX < scaleY ? scaleX : scaleY;  //kleineren Wert nehmen;
            scaleY = 1 / scaleX;
        } else {
            scaleX = templateWidth / targetWidth;
            scaleY = templateHeight / targetHeight;
            scaleY = scaleX > scaleY ? scaleX : scaleY;  //größeren Wert nehmen;
            scaleX = 1 / scaleY;
        }

        //die Verschiebewerte, um den Bildausschnitt zu zentrieren
        double move_x = ((targetWidth / 2) - ((templateWidth * scaleX) / 2)) - x;
        // The vertical shift also uses scaleX, since the scale is uniform.
        double move_y = ((targetHeight / 2) - ((templateHeight * scaleX) / 2)) - y;

        // The rectangle is shifted into viewBox origin first and then scaled to viewBox units.
        rect.left = (rect.left - move_x);
        rect.right = (rect.right - move_x);
        rect.top = (rect.top - move_y);
        rect.bottom = (rect.bottom - move_y);

        rect.left = rect.left * scaleY;
        rect.right = rect.right * scaleY;
        rect.top = rect.top * scaleY;
        rect.bottom = rect.bottom * scaleY;
    }

    /**
     * update the data values of the viewBox.
     *
     * @param viewBox        The values from the old viewBox ( may be is not defined as 0 0 width height )
     * @param basePageFormat The real dimension of the SVG image
     * @param targetPage     the values of the new viewBox. The x,y indicates the position of the section in this viewBox
     * @return the new values of the viewBox
     */
    private static printConfigSimpleTypes.PrintRect computeViewBox(String[] viewBox, Dimension basePageFormat, printConfigSimpleTypes.PrintRect targetPage) {
        printConfigSimpleTypes.PrintRect vbox = new printConfigSimpleTypes.PrintRect();
        // Double.valueOf throws NumberFormatException on an unparsable viewBox value, unlike
        // hasViewBoxOffset, which falls back to 0.
        vbox.left = Double.valueOf(viewBox[0]);
        vbox.top = Double.valueOf(viewBox[1]);
        vbox.right = Double.valueOf(viewBox[2]);
        vbox.bottom = Double.valueOf(viewBox[3]);

        // targetPage is changed in place to hold the window in viewBox coordinates.
        fitRectangle(targetPage, basePageFormat.getWidth(), basePageFormat.getHeight(), vbox.getRight(), vbox.getBottom(), vbox.getLeft(), vbox.getTop());

        printConfigSimpleTypes.PrintRect newViewBox = new printConfigSimpleTypes.PrintRect();
        newViewBox.left = targetPage.left;
        newViewBox.right = targetPage.right - targetPage.left;

        newViewBox.top = targetPage.top;
        newViewBox.bottom = targetPage.bottom - targetPage.top;

        return newViewBox;
    }
}
