/*
 * Static drawing helpers for print frames on a PrintWrapper, plus two file utilities. drawFrame
 * optionally adds a background shape over the bounds and then draws either all four edges or only
 * the enabled ones through drawLine. drawLine adds a one-pixel rectangle and a thickened shape for
 * each edge, then sets the printer's border, line style and background back to fixed values.
 * adjustFrameRect narrows a rectangle by alignment offsets and border sizes. writeBase64File
 * decodes Base64 text into a file, and countPdfPages reads a PDF's page count.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.util.delphi.paswrapper.Geometry;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PrintWrapper;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Hilfsmethoden zum Zeichnen von Rahmen im Druck
 */
public class PrintFrameDrawer {
    /**
     * Rahmen zeichnen, optional mit gefüllter Hintergrundfläche
     *
     * @param frame           Rahmen
     * @param bounds          Koordinaten
     * @param printer         Schnittstelle zu PasPrint
     * @param transparent     keine Hintergrundfläche zeichnen
     * @param backgroundColor Farbe der Hintergrundfläche
     */
    public static void drawFrame(printConfigSimpleTypes.PrintFrameSettings frame, printConfigSimpleTypes.PrintRect bounds, PrintWrapper printer, boolean transparent, int backgroundColor) {

        // The background is drawn only when transparent is false. The printer settings changed for
        // it are set to fixed values afterwards, so the lines drawn next start from the same state
        // as after drawLine.
        if (!transparent) {
            printer.setBorderWidth(0);
            printer.setBackgroundColor(de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.toColorValue(backgroundColor));
            printer.setLineStyle(0);
            // Only the left edge is clamped to zero after rounding, so a left of -3.4 rounds to -3
            // and is drawn at 0. The other edges are only rounded.
            printer.addEllipse(Math.max(0, de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(bounds.left)), de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(bounds.top), de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(bounds.right), de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(bounds.bottom));
            printer.setBorderWidth(0);
            printer.setBorderStyle(16777215);
            printer.setLineStyle(1);
            printer.setBackgroundColor(de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.toColorValue(16777215));
        }
        // With a full frame, all four edges take borderLeft.size as their thickness, and the
        // per-edge enabled flags are not read.
        if (frame.getFrameType() == printConfigSimpleTypes.TPrintFrameType.MIT_FRAME) {
            de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer.drawLine(printer, bounds.left, bounds.top, bounds.right, bounds.top, frame.borderLeft.size);
            de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer.drawLine(printer, bounds.right, bounds.top, bounds.right, bounds.bottom, frame.borderLeft.size);
            de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer.drawLine(printer, bounds.right, bounds.bottom, bounds.left, bounds.bottom, frame.borderLeft.size);
            de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer.drawLine(printer, bounds.left, bounds.bottom, bounds.left, bounds.top, frame.borderLeft.size);
        }

        // With a selective frame, each edge is drawn only if enabled, using its own size. Any
        // other frame type draws no lines.
        if (frame.getFrameType() == printConfigSimpleTypes.TPrintFrameType.AUSWAHL) {
            if (frame.borderTop.enabled) {
                de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer.drawLine(printer, bounds.left, bounds.top, bounds.right, bounds.top, frame.borderTop.size);
            }
            if (frame.borderBottom.enabled) {
                de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer.drawLine(printer, bounds.left, bounds.bottom, bounds.right, bounds.bottom, frame.borderBottom.size);
            }
            if (frame.borderLeft.enabled) {
                de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer.drawLine(printer, bounds.left, bounds.top, bounds.left, bounds.bottom, frame.borderLeft.size);
            }
            if (frame.borderRight.enabled) {
                de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer.drawLine(printer, bounds.right, bounds.top, bounds.right, bounds.bottom, frame.borderRight.size);
            }
        }
    }

    /**
     * <b>Überladung</b><br/>
     * <p>
     * Im Vergleich zur überladenen Funktion wird keine Hintergrundfläche gezeichnet.
     *
     * @param frame   Rahmen
     * @param bounds  Koordinaten
     * @param printer Schnittstelle zu PasPrint
     */
    public static void drawFrame(printConfigSimpleTypes.PrintFrameSettings frame, printConfigSimpleTypes.PrintRect bounds, PrintWrapper printer) {
        // transparent is passed as true, so the colour given here is never used.
        de.cyvelix.apps.etk.base.print.base.PrintFrameDrawer.drawFrame(frame, bounds, printer, true, 0x00FFFFFF);
    }

    /**
     * Returns the same object that was passed as bounds, changed in place, so the caller's
     * original values are lost. Offsets come first: x and y move left and top inward, while width
     * and height move right and bottom inward; for example, left 100 with offset x 5.6 becomes
     * 106. For MIT_FRAME and AUSWAHL, each side then moves inward by its border size, so
     * borderLeft 2 gives 108. Other frame types keep only the offset change.
     */
    public static printConfigSimpleTypes.PrintRect adjustFrameRect(printConfigSimpleTypes.PrintRect bounds, printConfigProperties.PrintFrameProperty frameProperty, printConfigProperties.PrintAlignmentProperty context) {
        printConfigSimpleTypes.PrintRect result = null;

        de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect rBounds = null;
        de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect lBounds = null;

        result = new printConfigSimpleTypes.PrintRect();
        rBounds = new printConfigSimpleTypes.PrintRect();
        rBounds = bounds;
        lBounds = bounds;

        if (context.hasOffsets()) {
            lBounds.left = lBounds.left + de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(context.getOffsets().x);
            lBounds.top = lBounds.top + de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(context.getOffsets().y);
            lBounds.right = lBounds.right - de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(context.getOffsets().width);
            lBounds.bottom = lBounds.bottom - de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(context.getOffsets().height);
        }

        switch (frameProperty.getFrame().getFrameType()) {
            case MIT_FRAME:
            case AUSWAHL:
                lBounds.left = lBounds.left + frameProperty.getFrame().borderLeft.size;
                lBounds.top = lBounds.top + frameProperty.getFrame().borderTop.size;
                lBounds.right = lBounds.right - frameProperty.getFrame().borderRight.size;
                lBounds.bottom = lBounds.bottom - frameProperty.getFrame().borderBottom.size;
                break;
        }

        rBounds = lBounds;
        result = rBounds;
        return result;
    }

    public static void writeBase64File(String base64Data, String fileName) {
        byte[] data = null;
        String message = "";

        // Nothing happens when either argument is an empty string. A null argument throws
        // NullPointerException at equals.
        if (!(base64Data.equals("") || fileName.equals(""))) {
            try {
                // The text is turned into bytes as ISO-8859-1 before Base64 decoding.
                data = Base64.decodeBase64(base64Data.getBytes("ISO-8859-1"));
                DWFile lFile = DWFile.fromPath(fileName);
                boolean success = lFile.writeBytesViaStream(data);
                // A failed write is raised as a runtime exception through Logger2, with a message
                // naming the file.
                if (!success) {
                    message = "cannot write file: " + fileName;
                    Logger2.getInstance().throwRuntimeException(message);
                }
            } catch (UnsupportedEncodingException e) {
                // The checked encoding exception is passed on unchecked, so the method declares no
                // exceptions.
                Logger2.getInstance().rethrowUnchecked(e);
            }
        }
    }

    /**
     * <b>Hilfsmethode</b><br />
     * <p>
     * Zeichnet eine Linie zwischen den Koordinaten p1, p2 mit der Dicke lineWidth.
     *
     * @param printer   Schnittstelle zu PasPrint
     * @param x1        X-Koordinate Punkt 1
     * @param y1        Y-Koordinate Punkt 1
     * @param x2        X-Koordinate Punkt 2
     * @param y2        Y-Koordinate Punkt 2
     * @param lineWidth Strichstärke
     */
    private static void drawLine(PrintWrapper printer, double x1, double y1, double x2, double y2, int lineWidth) {
        double x2new = 0,
                y2new = 0;
        Geometry.Rect rect = null;
        int width = 0,
                before = 0,
                after = 0;

        x2new = x2;
        y2new = y2;

        printer.setBorderWidth(0);
        printer.setBackgroundColor(de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.toColorValue(0));
        printer.setLineStyle(0);
        // Coordinates are ordered so that x1 <= x2 and y1 <= y2. An edge given right-to-left or
        // bottom-to-top, such as the bottom edge of a full frame, then produces the same shapes as
        // the forward direction.
        if (x1 > x2) {
            x2new = x1;
            x1 = x2;
            x2 = x2new;
        }
        if (y1 > y2) {
            y2new = y1;
            y1 = y2;
            y2 = y2new;
        }
        // Rechteck mit 1 Pixel Rand
        printer.setBorderWidth(1);
        printer.setBorderStyle(0);
        printer.addRectangle(de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(x1), de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(y1), de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(x2), de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(y2));

        // Linie mit angegebener Stärke
        width = Math.max(1, lineWidth);
        // Thickness is split around the line, with any odd remainder placed after it. Width 3
        // gives before 1 and after 2, so a vertical edge at x 10 spans 9 to 12. A lineWidth of 0
        // or less counts as 1, giving before 0 and after 1.
        before = width / 2;
        after = width / 2 + width % 2;
        rect = new Geometry.Rect(
                de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(x1 - before),
                de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(y1 - before),
                de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(x2 + after),
                de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath.round(y2 + after));
        printer.addEllipse(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());

        // These are the same fixed values that drawFrame sets after its background, so each call
        // leaves the printer in that state whatever settings it found.
        printer.setBorderWidth(0);
        printer.setBorderStyle(16777215);
        printer.setLineStyle(1);
        printer.setBackgroundColor(16777215);
    }

    /**
     * Returns 0 when the file does not exist or when reading it throws IOException; otherwise
     * returns the page count that PdfReader reports.
     */
    public static int countPdfPages(String fileName) {
        int result = 0;

        if (DWFile.fromPath(fileName).exists()) {
            com.lowagie.text.pdf.PdfReader lPdfReader = null;
            try {
                lPdfReader = new com.lowagie.text.pdf.PdfReader(fileName);
                result = lPdfReader.getNumberOfPages();
            } catch (IOException e) {
                //errors are silently ignored...
            }
        }

       return result;
    }

}
