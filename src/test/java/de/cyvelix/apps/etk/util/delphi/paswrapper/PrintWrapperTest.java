/*
 * Drives PrintWrapper as the printers do (begin, fill pages, refresh to start the next page, then
 * saveToFile) and reads the result back with the com.lowagie PDF reader. The tests check the page
 * count and text, that a filled addEllipse box comes out as a filled rectangle without curves or
 * outline, that text sits inside its box, and that an unwritable target is logged and leaves no
 * file. printer() builds a non-interactive wrapper whose progress listener ignores progress and
 * never cancels, and whose log lines go into the given list.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMaxDpiProperty;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.Alignment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Druck nach PDF: die Drucker (PartsListPrinter, OrderPrinter) füllen einen {@link PrintWrapper} Seite für
 * Seite und schreiben ihn mit saveToFile als PDF; danach ist der Wrapper beendet und die Datei lesbar.
 */
class PrintWrapperTest {

    private static PrintWrapper printer(List<String> log) {
        PrintWrapper printer = new PrintWrapper(new ProgressListener2() {
            @Override
            public void onProgress(int aCurrent, int aMax, String aStatusTxt) {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }
        }, log::add);
        printer.setInteractive(false);
        return printer;
    }

    @Test
    void pagesWithTextAreWrittenAsReadablePdf(@TempDir Path dir) throws Exception {
        String file = dir.resolve("Stueckliste.pdf").toString();
        List<String> log = new ArrayList<>();
        PrintWrapper printer = printer(log);
        printer.setDocumentName(file);

        // begin opens page one; refresh closes it and opens page two, so the second text lands on
        // page 2 and the document has exactly two pages.
        printer.begin();
        printer.setFontSize(12);
        printer.addTextElement(100, 100, 1500, 200, "Ersatzteilliste 4711", Alignment.LEFT, Alignment.LEFT, false, 1.0);
        printer.refresh();
        printer.addTextElement(100, 100, 1500, 200, "Seite zwei", Alignment.LEFT, Alignment.LEFT, false, 1.0);
        // The wrapper stays active between begin and saveToFile; afterwards isActive must be
        // false.
        assertTrue(printer.isActive());
        printer.saveToFile(file, new PrintMaxDpiProperty("MaxDpi", "", null));

        assertFalse(printer.isActive());
        // The collected log is the failure message, so a failed write shows its reason.
        assertTrue(printer.outputFileExists(), log.toString());
        PdfReader reader = new PdfReader(file);
        try {
            assertEquals(2, reader.getNumberOfPages());
            PdfTextExtractor text = new PdfTextExtractor(reader);
            assertTrue(text.getTextFromPage(1).contains("Ersatzteilliste 4711"), text.getTextFromPage(1));
            assertTrue(text.getTextFromPage(2).contains("Seite zwei"), text.getTextFromPage(2));
        } finally {
            reader.close();
        }
    }

    /**
     * Saves and returns the raw content stream of page 1. ISO-8859-1 maps each byte to one char,
     * so the PDF operators can be matched as text.
     */
    private static String pageContent(PrintWrapper printer, Path dir) throws Exception {
        String file = dir.resolve("Seite.pdf").toString();
        printer.saveToFile(file, new PrintMaxDpiProperty("MaxDpi", "", null));
        PdfReader reader = new PdfReader(file);
        try {
            return new String(reader.getPageContent(1), "ISO-8859-1");
        } finally {
            reader.close();
        }
    }

    @Test
    void aFilledBoxIsARectangle(@TempDir Path dir) throws Exception {
        // PrintFrameDrawer draws cell backgrounds and lines with addEllipse; they were drawn as ellipses (Bézier curves)
        PrintWrapper printer = printer(new ArrayList<>());
        printer.begin();
        printer.setLineStyle(0);
        // A light grey background with line style 0, so the shape is filled but has no outline.
        printer.setBackgroundColor(0x00C0C0C0);
        printer.addEllipse(100, 100, 1000, 150);

        String content = pageContent(printer, dir);
        // "f" alone on a line is the PDF fill operator. A line ending in " c" would be a Bézier
        // curve segment.
        assertTrue(content.contains("\nf\n"), content);
        assertFalse(Pattern.compile("(?m) c$").matcher(content).find(), content);
        // with line width 0 no outline is stroked
        assertFalse(content.contains("\nS\n"), content);
    }

    @Test
    void textStandsInsideItsBox(@TempDir Path dir) throws Exception {
        // the text's top lay on the top of its box as baseline, so the text stood above the box
        PrintWrapper printer = printer(new ArrayList<>());
        printer.begin();
        printer.addTextElement(100, 100, 1500, 200, "Dichtung", Alignment.LEFT, Alignment.LEFT, false, 1.0);

        // The regex captures the last operand before Tm, which is the vertical translation: the
        // baseline in points from the page bottom.
        Matcher matrix = Pattern.compile("([-\\d.]+) Tm").matcher(pageContent(printer, dir));
        assertTrue(matrix.find());
        // A4 842 pt high; the box from 10 to 20 mm below the top (28.35 pt per cm)
        double baseline = Double.parseDouble(matrix.group(1));
        // Worked numbers: 841.89 − 28.35 = 813.54 pt is the box top and 841.89 − 56.7 = 785.19 pt
        // its bottom. The baseline must lie below 808.54 (at least 5 pt under the top) and above
        // 785.19.
        assertTrue(baseline < 841.89 - 28.35 - 5 && baseline > 841.89 - 56.7, matrix.group());
    }

    @Test
    void unwritableTargetIsLoggedAndLeavesNoFile(@TempDir Path dir) {
        // The folder "fehlt" is never created, so writing the PDF must fail.
        String file = dir.resolve("fehlt").resolve("Bestellung.pdf").toString();
        List<String> log = new ArrayList<>();
        PrintWrapper printer = printer(log);
        printer.setDocumentName(file);
        printer.begin();
        printer.addTextElement(100, 100, 1500, 200, "Bestellung", Alignment.LEFT, Alignment.LEFT, false, 1.0);

        printer.saveToFile(file, new PrintMaxDpiProperty("MaxDpi", "", null));

        assertFalse(printer.outputFileExists());
        // The failure must be logged with the full target path.
        assertTrue(log.stream().anyMatch(line -> line.contains(file)), log.toString());
    }
}
