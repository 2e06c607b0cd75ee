package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.util.StringUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * Klasse zum automatischen Umbrechen und Kürzen von Texten auf die verfügbare Grösse
 */
public class TextFitter {

    private String text;
    private GuiSize control;
    private Font font;
    private double lineSpacing;

    private List<String> lines;
    private int overflow;


    /**
     * Konstruktor
     *
     * @param text        Text der passend gemacht werden soll
     * @param control     {@link GuiSize} auf der der Text dargestellt werden soll
     * @param font        {@link Font} des Textes
     * @param lineSpacing Faktor auf die Fontgröße für die Zeilenhöhe
     */
    public TextFitter(String text, GuiSize control, Font font, double lineSpacing) {
        // Carriage returns are dropped before splitting on "\n", so CRLF text yields one paragraph
        // per line and a lone "\r" never reaches measurement.
        this.text = StringUtil.replaceText(text, "\r", ""); // normalisiere \r\n zu \n, noch einzeln vorkommende \r entfernen
        this.control = control;
        this.font = font;
        this.lineSpacing = lineSpacing;
        // Wrapping happens once here; lines and overflow stay as computed at construction and are
        // not recomputed on later size or font changes.
        wrapText();
    }

    /**
     * Umbrechen der Zeilen nach logischen Umbruchsstellen (Leerzeichen)
     * Verteilt die Zeilen auf die vorhandene Höhe
     * Was nicht mehr passt, wird als Überlauf gezählt und mit einer Ellipse angedeutet.
     */
    private void wrapText() {
        // reset
        overflow = 0;
        // Always at least 1, so the first paragraph always gets wrapped even when the height fits
        // no full line.
        int linesLeft = getLinesPerPage();
        lines = new ArrayList<>();

        boolean isEllipsisWritten = false;
        // Each paragraph starts on a new line; an empty paragraph produces no line, because
        // wrapLine adds nothing for blank input.
        for (String paragraph : text.split("\n")) {
            // Once a paragraph overflowed or the page is full, every following paragraph only adds
            // to the overflow count.
            if ((overflow > 0) || (linesLeft <= 0)) { // hier darf keine Zeile mehr sein
                // The ellipsis is appended to the last kept line at most once, and only when a
                // later paragraph is skipped.
                if ((lines.size() > 0) && !isEllipsisWritten) {
                    lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "..."); // Ellipse
                    isEllipsisWritten = true;
                }
                // The +1 counts the newline that split off this paragraph, e.g. two skipped
                // paragraphs "ab" and "cde" add 3 + 4 = 7.
                overflow += paragraph.length() + 1;
            } else {
                FitResult fr = wrapLine(paragraph, linesLeft);
                lines.addAll(fr.lines);
                linesLeft -= fr.lines.size();
                if (fr.overflow > 0) {
                    // Assigned rather than added, because this is the first overflow: the check
                    // above routes later paragraphs to the skip branch.
                    overflow = fr.overflow;
                }
            }
        }
    }

    /**
     * Umbrechen der Zeile anhand logischer Umbruchstellen (Leerzeichen)
     *
     * @param line     Zeile, die zu wrappen ist
     * @param maxLines Anzahl der maximalen Zeilen, die noch zur Verfügung stehen (inkl. der aktuell zu wrappeneden Zeile)
     * @return {@link FitResult} mit den gewrappeten Linien und dem Überlauf
     */
    private FitResult wrapLine(String line, int maxLines) {
        FitResult retFitResult = new FitResult();
        // Leading and trailing spaces are trimmed, so they neither take width nor count toward
        // overflow.
        String currentLine = line.trim();
        while (!currentLine.isEmpty()) {
            int pos = findBreakIndex(currentLine);
            // findBreakIndex returns the full length when the whole rest fits in the width.
            if (pos >= currentLine.length()) {
                retFitResult.lines.add(currentLine);
                currentLine = "";
            } else if (retFitResult.lines.size() >= maxLines - 1) { // overflow exit condition, giving one last line to fit the rest => maxLines - 1
                if (currentLine.length() > pos) {
                    // number of characters that do not fit into the last line
                    retFitResult.overflow = currentLine.length() - pos;
                }
                retFitResult.lines.add(currentLine);
                currentLine = "";
            } else { // currentLine does not fit completely
                String text = currentLine.substring(0, pos);
                // A break right before a space keeps the full pos characters, and the space is
                // trimmed off the rest.
                if (currentLine.substring(pos).startsWith(" ")) { // außer es liegt ohnehin gerade ein Leerzeichen nach pos
                    retFitResult.lines.add(text);
                    currentLine = currentLine.substring(pos).trim();
                } else {
                    int lastIndexOf = text.lastIndexOf(" ");
                    // Greater than 0, so a space at index 0 does not give an empty line; that case
                    // falls through to the hard break.
                    if (lastIndexOf > 0) {
                        // Linie hat ein Leerzeichen, greife ganze Wörter
                        String newLine = currentLine.substring(0, lastIndexOf).trim();
                        currentLine = currentLine.substring(lastIndexOf).trim();
                        retFitResult.lines.add(newLine);
                    } else {
                        // Linie hat keine Leerzeichen, harter Umbruch an pos
                        retFitResult.lines.add(text);
                        currentLine = currentLine.substring(pos).trim();
                    }
                }
            }
        }
        return retFitResult;
    }

    /**
     * Berechne einen Umbruchindex innerhalb des Strings, an dem die Linie "abgeschnitten" werden muss
     *
     * @param line Linie, zu der der Umbruch berechnet werden muss
     * @return Index an dem die Linie gebrochen wird
     */
    private int findBreakIndex(String line) {
        // Full-string width is measured once and used both for the fit test and for the
        // proportional first guess.
        int currentWidth = measureWidth(line);
        if (control.getWidth() >= currentWidth) {
            // Max with 1 keeps the index at least 1 even for an empty string, so wrapLine always
            // advances.
            return Math.max(1, line.length());
        } else {
            int min = 1; // there must be at least one character on a line
            int max = line.length();
            // Proportional guess, e.g. 40 characters at 400 px in a 300 px control gives
            // round(40*300/400) = 30.
            int breakindex = (int)Math.round((double)line.length() * control.getWidth() / currentWidth);
            // Narrows [min, max) by stepping the guess one character at a time; min is the longest
            // prefix seen to fit, max the shortest seen to overflow.
            while (max - min > 1) {
                String s = line.substring(0, breakindex);
                if (measureWidth(s) > control.getWidth()) {
                    max = breakindex;
                    breakindex--;
                } else {
                    min = breakindex;
                    breakindex++;
                }
            }
            // At least one character per line, even if a single character is wider than the
            // control, so wrapping always makes progress.
            return Math.max(1, min);
        }
    }

    /**
     * Messung der Breite der übergebenen Linie anhand des Fonts
     *
     * @param line zu messende Zeile
     * @return Breite der Zeile
     */
    protected int measureWidth(String line) {
        return HTMLUtils.getTextDimension(font, line).getWidth();
    }

    /**
     * @return Anzahl der Zeilen, die pro Seite dargestellt werden können.
     */
    protected int getLinesPerPage() {
        // Zeilenhöhe = Fontgröße * Zeilenabstandsfaktor
        double lineHeight = font.getSize() * lineSpacing;
        // Whole lines only, e.g. height 100 with size 12 and spacing 1.2 gives floor(100/14.4) =
        // 6; never below 1.
        return Math.max(1, (int)Math.floor(control.getHeight() / lineHeight));
    }


    /**
     * @return Text als Liste von Strings, wobei jeder String eine Zeile darstellt
     */
    public List<String> getLines() {
        // The live internal list is returned, not a copy.
        return lines;
    }

    /**
     * @return Anzahl von Zeichen, die im aktuellen Text nach den vorhandenen Zeilen nicht mehr dargestellt werden können.
     */
    public int getOverflow() {
        return overflow;
    }


    /**
     * innere Klasse, um das Result von wrapLine als ein Objekt zu repräsentieren
     */
    class FitResult {
        int overflow = 0;
        List<String> lines = new ArrayList<>();
    }

}
