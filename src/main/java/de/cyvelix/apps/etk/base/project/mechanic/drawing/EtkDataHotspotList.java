/*
 * Holds the hotspot records of one image and fills them either from the LINKS table or by parsing
 * a hotspot source: fixed-column SEN text, X-SEN XML, or SVG whose text regions become boxes.
 * Every file-based load clears the list, builds hotspots keyed by image number, version, language,
 * variant usage and a running number starting at 1, then adds them with origin FROM_EDIT. A null
 * result from a reader makes the load return false, and the list then stays empty.
 * writeHotspotToSenFile goes the other way and emits the same column layout that the SEN reader
 * slices.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.base.MessageLogOption;
import de.cyvelix.apps.etk.base.project.base.ProjectEventBus;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink.LinkType;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.CloseCheckingReader;
import de.cyvelix.util.file.CloseCheckingWriter;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.svg.raster.SvgImageConverter;
import de.cyvelix.util.svg.raster.SvgTextRegion;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Liste von Hotspots
 */
public class EtkDataHotspotList extends EtkDataObjectList<EtkDataHotspot> {

    public EtkDataHotspotList() {

    }

    /**
     * Erzeugt eine Kopie dieser {@link EtkDataHotspotList}
     */
    @Override
    public EtkDataHotspotList cloneMe(EtkProject project) {
        // The copy is created through the factory rather than by constructor, and its entries are
        // copied recursively with origin FROM_DB, the same origin a plain database load uses.
        EtkDataHotspotList result = EtkDataObjectFactory.getHotspotList();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * Supplies new elements from the factory, like every other place in this class that creates a
     * hotspot.
     */
    @Override
    protected EtkDataHotspot getNewDataObject(EtkProject project) {
        return EtkDataObjectFactory.getHotspot();
    }

    /**
     * Lädt Hotspots
     *
     * @param project    Projekt
     * @param imageNo    Bildnummer
     * @param imageVer   Bildaufbereitungsnummer
     * @param language   Sprache
     * @param usageValue Variante
     */
    public void loadHotspotsFromDB(EtkProject project, String imageNo, String imageVer, String language, String usageValue,
                                   DBActionOrigin origin) {
        // Clearing first makes a repeated load replace the entries rather than append to them. The
        // modified flag is set for any origin other than FROM_DB, so a load driven by an edit
        // still counts as a change.
        clear(origin);
        modified = (origin != DBActionOrigin.FROM_DB);
        // Where-fields and values pair up by position, so image number, version, language and
        // usage must all match; the results are sorted by L_LFDNR.
        String[] whereFields = new String[]{
                "L_IMAGES",
                "L_VER",
                "L_SPRACH",
                "L_USAGE"
        };
        String[] whereValues = new String[]{
                imageNo,
                imageVer,
                language,
                usageValue
        };
        searchSortAndFill(project,
                "LINKS",
                whereFields,
                whereValues,
                new String[]{"L_LFDNR"},
                DBDataObjectList.LoadType.COMPLETE, origin);
    }

    /**
     * Löscht alle DB-Datensätze zu diesem Bild
     */
    public static void deleteHotspots(EtkProject project, String imageNo, String imageVer, String language, String usageValue) {
        // Loads every record matching the four keys first and then deletes exactly that loaded
        // set.
        EtkDataHotspotList links = EtkDataObjectFactory.getHotspotList();
        links.loadHotspotsFromDB(project, imageNo, imageVer, language, usageValue, DBActionOrigin.FROM_DB);
        links.deleteFromDB(project, true);
    }

    /**
     * Initialisiert die Liste mit den Hotspots von einem Bild aus einer Datei
     *
     * @param file       Datei
     * @param imageNo    Bildnummer
     * @param imageVer   Bildaufbereitungsnummer
     * @param language   Sprache
     * @param imageVar   Bildvariante
     * @param project    Projekt
     * @param eventBus         Nachrichtenlog
     */
    public boolean loadHotspotsFromFile(DWFile file, String imageNo, String imageVer, String language, ImageVariant imageVar,
                                        EtkProject project, ProjectEventBus eventBus,
                                        boolean convertZeros) {
        // The format is chosen by file name: SEN names go through getSenFileHotspots, which
        // branches again into SEN or X-SEN by extension, and SVG names go through the SVG
        // rasterizer. Any other name leaves hotspots null, so the method returns false with the
        // list emptied.
        clear(DBActionOrigin.FROM_EDIT);
        String filename = file.getName();
        List<EtkDataHotspot> hotspots = null;
        if (FileMimeUtils.isSenFile(filename)) {
            hotspots = getSenFileHotspots(file, imageNo, imageVer, language, imageVar, project, eventBus, convertZeros);
        } else if (FileMimeUtils.isSvgFile(filename)) {
            hotspots = getSvgFileHotspots(file, imageNo, imageVer, language, imageVar, project, eventBus);
        }
        if (hotspots != null) {
            // Each hotspot is added with origin FROM_EDIT, unlike loadHotspotsFromDB, which uses
            // the origin passed in.
            for (EtkDataHotspot hotspot : hotspots) {
                add(hotspot, DBActionOrigin.FROM_EDIT);
            }
            return true;
        }
        return false;
    }

    /**
     * Convenience overload that keeps leading zeros in hotspot texts.
     */
    public boolean loadHotspotsFromFile(DWFile file, String imageNo, String imageVer, String language, ImageVariant imageVar,
                                        EtkProject project, ProjectEventBus eventBus) {
        return loadHotspotsFromFile(file, imageNo, imageVer, language, imageVar, project, eventBus, false);
    }

    /**
     * Initialisiert die Liste mit den Hotspots von einem Bild aus einem InputStream
     *
     * @param senFileIn    Datei-InputStream
     * @param imageNo    Bildnummer
     * @param imageVer   Bildaufbereitungsnummer
     * @param language   Sprache
     * @param imageVar   Bildvariante
     * @param project    Projekt
     * @param eventBus         Nachrichtenlog
     */
    public boolean loadHotspotsFromInputstream(InputStream senFileIn, String fileextension, String imageNo, String imageVer, String language, ImageVariant imageVar,
                                               EtkProject project, ProjectEventBus eventBus,
                                               boolean convertZeros) {
        // Unlike the file variant, the format is chosen only by the given extension, compared
        // case-insensitively. An unknown extension returns false. The chosen reader closes the
        // stream when it finishes.
        clear(DBActionOrigin.FROM_EDIT);
        List<EtkDataHotspot> hotspots = null;
        if (fileextension.equalsIgnoreCase("sen")) {
            // An InputStreamReader built without a charset decodes with the platform default
            // charset, whereas the file path detects the encoding from the file's bytes.
            hotspots = getSenFileReaderHotspots(new CloseCheckingReader(new InputStreamReader(senFileIn)), imageNo, imageVer, language, imageVar, project, eventBus, convertZeros);
        } else if (fileextension.equalsIgnoreCase("x-sen")) {
            hotspots = getXSenFileReaderHotspots(senFileIn, imageNo, imageVer, language, imageVar, project, eventBus, convertZeros);
        }
        if (hotspots != null) {
            for (EtkDataHotspot hotspot : hotspots) {
                add(hotspot, DBActionOrigin.FROM_EDIT);
            }
            return true;
        }
        return false;
    }

    /**
     * SVG bytes already in memory take the same route as SVG files without the file read. It
     * returns false only when getSvgHotspots returns null, which happens on a conversion failure.
     */
    public boolean loadHotspotsFromSVGContent(byte[] svgContent, String imageNo, String imageVer, String language, ImageVariant imageVar,
                                              EtkProject project, ProjectEventBus eventBus) {
        clear(DBActionOrigin.FROM_EDIT);

        List<EtkDataHotspot> hotspots = getSvgHotspots(svgContent, imageNo, imageVer, language, imageVar, project, eventBus);
        if (hotspots != null) {
            for (EtkDataHotspot hotspot : hotspots) {
                add(hotspot, DBActionOrigin.FROM_EDIT);
            }
            return true;
        }
        return false;
    }


    /**
     * Liest die Hotspots einer SEN-Datei aus und erzeugt später dateiunabhängig die Datensätze
     *
     * @param imageNo      Bildnummer
     * @param imageVer     Bildaufbereitungsnummer
     * @param language     Sprache
     * @param imageVar     Bildvariante
     * @param project      Projekt
     * @param eventBus           Nachrichtenlog
     */
    private List<EtkDataHotspot> getSenFileReaderHotspots(CloseCheckingReader reader, String imageNo, String imageVer, String language,
                                                          ImageVariant imageVar,
                                                          EtkProject project, ProjectEventBus eventBus,
                                                          boolean convertZeros) {
        // Each line is fixed-column: columns 0 to 4 hold left, 5 to 9 top, 10 to 14 right, 15 to
        // 19 bottom, column 20 the link type, and everything from column 21 the hotspot text.
        // Example: "00010000200003000040", then a type character, then "A12" yields the box
        // 10,20,30,40 with the text A12.
        List<EtkDataHotspot> result = new ArrayList<>();

        // lineNo counts every physical line and is only used in messages. laufendeNr advances only
        // for accepted hotspots, so skipped lines leave no gaps in the running numbers.
        int lineNo = 1;
        int laufendeNr = 1;

        try {
            // A null reader, or one that is not ready to deliver data, is reported as a faulty SEN
            // file and yields null, which the callers turn into false.
            if ((reader == null) || !reader.ready()) {
                if (eventBus != null) {
                    eventBus.log(Translator.translate("!!Fehlerhafte SEN-Datei"), MessageLogType.tmlError);
                }
                return null;
            }
            String line = reader.readLine();
            while (line != null) {
                String text = "";
                // Only lines longer than 21 characters can carry text. Because the fixed-column
                // substrings below are taken only when the text is non-empty, this check also
                // keeps them within bounds.
                if (line.length() > 21) {
                    text = line.substring(21).trim();
                }
                if (!text.isEmpty()) {
                    // Curly braces in the text are stored as round parentheses.
                    String hotspotText = text.replace('{', '(').replace('}', ')');
                    if (convertZeros) {
                        // With convertZeros, leading '0' characters are stripped, so "0042"
                        // becomes "42". The change is written only to the log file, with a
                        // timestamp.
                        String tmp = StringUtil.removeLeadingChars(hotspotText, '0');
                        if (!hotspotText.equals(tmp)) {
                            if (eventBus != null) {
                                eventBus.log(Translator.translate("!!Führende Nullen an Hotspot \"%1\" wurden entfernt. Neuer Wert: \"%2\"",
                                        hotspotText, tmp), MessageLogType.tmlMessage, MessageLogOption.TIME_STAMP, MessageLogOption.WRITE_ONLY_IN_LOG_FILE);
                            }
                            hotspotText = tmp;
                        }
                    }
                    // Each coordinate is a five-character field trimmed of padding, mirroring the
                    // zero-padded five-digit fields that handleCoordinate writes.
                    String left = StringUtil.trim(line.substring(0, 5));
                    String top = StringUtil.trim(line.substring(5, 10));
                    String right = StringUtil.trim(line.substring(10, 15));
                    String bottom = StringUtil.trim(line.substring(15, 20));
                    boolean valuesOk = true;
                    int leftVal = 0;
                    int topVal = 0;
                    int rightVal = 0;
                    int bottomVal = 0;
                    // All four coordinates parse inside one try, so a single non-numeric field
                    // discards the whole line with a warning listing all four raw values.
                    try {
                        leftVal = Integer.parseInt(left);
                        topVal = Integer.parseInt(top);
                        rightVal = Integer.parseInt(right);
                        bottomVal = Integer.parseInt(bottom);
                    } catch (NumberFormatException e) {
                        // dann kann man hier nichts machen
                        valuesOk = false;
                    }
                    // The type is the single character at column 20, upper-cased so that a
                    // lower-case type in the file is still accepted.
                    String linkType = StringUtil.trim(line.substring(20, 21)).toUpperCase();
                    if (valuesOk) {
                        // Only the Normal and Assembly types become hotspots. Any other type is
                        // logged and the line is skipped without using up a running number.
                        if (linkType.equals(LinkType.Normal.doc()) || linkType.equals(LinkType.Assembly.doc())) {
                            EtkDataHotspot hotspot = EtkDataObjectFactory.getHotspot();
                            hotspot.init(project);
                            // The key combines the image identity with the variant's usage and the
                            // formatted running number. Attributes are set to empty values before
                            // the hotspot values are written, and SEN lines leave the second and
                            // third text values empty.
                            hotspot.setPKValues(imageNo, imageVer, language, imageVar.getUsage(), EtkDbHelper.formatLfdNr(laufendeNr),
                                    DBActionOrigin.FROM_EDIT);
                            hotspot.initAttributesWithEmptyValues(DBActionOrigin.FROM_EDIT);
                            hotspot.setHotspotValues(hotspotText, "", "", linkType, leftVal, topVal, rightVal, bottomVal,
                                    DBActionOrigin.FROM_EDIT);
                            result.add(hotspot);
                            laufendeNr++;
                        } else if (eventBus != null) {
                            eventBus.log(Translator.translate("!!Unbekannter Link-Typ") + ": " + linkType, MessageLogType.tmlWarning);
                        }
                    } else {
                        if (eventBus != null) {
                            eventBus.log(Translator.translate("!!Koordinaten sind keine Zahlen") + ": "
                                    + left + ", " + top + ", " + right + ", " + bottom, MessageLogType.tmlWarning);
                        }
                    }
                } else {
                    // Reached both for lines of 21 characters or fewer and for longer lines whose
                    // text part is blank; both are skipped with this warning.
                    if (eventBus != null) {
                        eventBus.log(Translator.translate("!!Zeile %d in SEN-Datei zu kurz", String.valueOf(lineNo)), MessageLogType.tmlWarning);
                    }
                }
                line = reader.readLine();
                lineNo++;
            }
        } catch (IOException e) {
            // A read error discards everything collected so far and yields null.
            result = null;
        } finally {
            // The reader is closed in every case, including the early return, so this method
            // consumes and closes the underlying stream.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // nichts passiert hier
            }
        }
        return result;
    }

    /**
     * X-SEN is XML: the first Hotspots element holds Hotspot children whose attributes Text, Left,
     * Top, Right, Bottom and Art carry the same data as the SEN columns, plus TextVer and ExtInfo,
     * which SEN lines do not carry. Type filtering, zero stripping and numbering work as in the
     * SEN reader.
     */
    private List<EtkDataHotspot> getXSenFileReaderHotspots(InputStream senFileIn, String imageNo, String imageVer, String language,
                                                           ImageVariant imageVar,
                                                           EtkProject project, ProjectEventBus eventBus,
                                                           boolean convertZeros) {
        List<EtkDataHotspot> result = new ArrayList<>();

        int laufendeNr = 1;

        try {
            // A stream reporting zero available bytes is treated as an empty file. For the
            // ByteArrayInputStream passed from getSenFileHotspots, available() is the number of
            // unread bytes.
            if ((senFileIn == null) || (senFileIn.available() == 0)) {
                if (eventBus != null) {
                    eventBus.log(Translator.translate("!!Fehlerhafte X-SEN-Datei"), MessageLogType.tmlError);
                }
                return null;
            }
            XmlDocument xmlDocument = new XmlDocument(senFileIn);
            XmlElement2 hotspots = xmlDocument.findFirstElement("Hotspots");
            // Without a Hotspots element the whole document is rejected with null, rather than
            // being treated as having no hotspots.
            if (hotspots == null) {
                if (eventBus != null) {
                    eventBus.log(Translator.translate("!!Fehlerhafte X-SEN-Datei"), MessageLogType.tmlError);
                }
                return null;
            }
            for (XmlElement2 hotspot : hotspots.getChildElements("Hotspot")) {

                String hotspotText = hotspot.getAttribute("Text", "");
                if (convertZeros) {
                    String tmp = StringUtil.removeLeadingChars(hotspotText, '0');
                    if (!hotspotText.equals(tmp)) {
                        if (eventBus != null) {
                            eventBus.log(Translator.translate("!!Führende Nullen an Hotspot \"%1\" wurden entfernt. Neuer Wert: \"%2\"",
                                    hotspotText, tmp), MessageLogType.tmlMessage, MessageLogOption.TIME_STAMP, MessageLogOption.WRITE_ONLY_IN_LOG_FILE);
                        }
                        hotspotText = tmp;
                    }
                }
                // A missing coordinate attribute defaults to an empty string, which fails to parse
                // and skips that hotspot with a warning.
                String left = hotspot.getAttribute("Left", "");
                String top = hotspot.getAttribute("Top", "");
                String right = hotspot.getAttribute("Right", "");
                String bottom = hotspot.getAttribute("Bottom", "");
                boolean valuesOk = true;
                int leftVal = 0;
                int topVal = 0;
                int rightVal = 0;
                int bottomVal = 0;
                try {
                    leftVal = Integer.parseInt(left);
                    topVal = Integer.parseInt(top);
                    rightVal = Integer.parseInt(right);
                    bottomVal = Integer.parseInt(bottom);
                } catch (NumberFormatException e) {
                    // dann kann man hier nichts machen
                    valuesOk = false;
                }
                String linkType = hotspot.getAttribute("Art", "").toUpperCase();
                if (valuesOk) {
                    if (linkType.equals(LinkType.Normal.doc()) || linkType.equals(LinkType.Assembly.doc())) {
                        String hotspotTextVer = hotspot.getAttribute("TextVer", "");
                        String hotspotExtInfo = hotspot.getAttribute("ExtInfo", "");

                        EtkDataHotspot currentHotspot = EtkDataObjectFactory.getHotspot();
                        currentHotspot.init(project);
                        currentHotspot.setPKValues(imageNo, imageVer, language, imageVar.getUsage(), EtkDbHelper.formatLfdNr(laufendeNr),
                                DBActionOrigin.FROM_EDIT);
                        currentHotspot.initAttributesWithEmptyValues(DBActionOrigin.FROM_EDIT);
                        currentHotspot.setHotspotValues(hotspotText, hotspotTextVer, hotspotExtInfo,
                                linkType, leftVal, topVal, rightVal, bottomVal,
                                DBActionOrigin.FROM_EDIT);
                        result.add(currentHotspot);
                        laufendeNr++;
                    } else if (eventBus != null) {
                        eventBus.log(Translator.translate("!!Unbekannter Link-Typ") + ": " + linkType, MessageLogType.tmlWarning);
                    }
                } else {
                    if (eventBus != null) {
                        eventBus.log(Translator.translate("!!Koordinaten sind keine Zahlen") + ": "
                                + left + ", " + top + ", " + right + ", " + bottom, MessageLogType.tmlWarning);
                    }
                }
            }
        } catch (IOException e) {
            // An I/O error discards the collected hotspots and yields null; the stream is still
            // closed in the finally block.
            result = null;
        } finally {
            try {
                if (senFileIn != null) {
                    senFileIn.close();
                }
            } catch (IOException e) {
                // nichts passiert hier
            }
        }
        return result;
    }

    /**
     * Schreibt alle Hotspots in eine SEN-Datei
     *
     * @return {@code true} wenn die SEN-Datei erfolgreich geschrieben wurde;
     * {@code false} bei einem Fehler
     */
    public boolean writeHotspotToSenFile(DWFile file, ProjectEventBus eventBus) {
        // Returns false without writing anything when file is null or the list is empty.
        if (file == null) {
            if (eventBus != null) {
                eventBus.log(Translator.translate("!!Fehlerhafte SEN-Datei"), MessageLogType.tmlError);
            }
            return false;
        }

        // Gibt es überhaupt Hotspots zu diesem Bild?
        if (isEmpty()) {
            return false;
        }

        // Writes UTF-8. When the file is read back, getSenFileHotspots detects the encoding from
        // its bytes.
        CloseCheckingWriter cw = file.getWriter(TextEncoding.UTF_8);
        try {
            for (int i = 0; i < size(); i++) {
                EtkDataHotspot hotspot = get(i);
                StringBuilder line = new StringBuilder();
                // The non-short-circuit & runs all four checks, so each oversized coordinate logs
                // its own error before the hotspot-level warning. A failing hotspot is skipped and
                // its partly built line is dropped.
                if (!(handleCoordinate(line, "!!linke", hotspot.getLeft(), eventBus)
                        & handleCoordinate(line, "!!obere", hotspot.getTop(), eventBus)
                        & handleCoordinate(line, "!!rechte", hotspot.getRight(), eventBus)
                        & handleCoordinate(line, "!!untere", hotspot.getBottom(), eventBus))) {
                    if (eventBus != null) {
                        eventBus.log(Translator.translate("!!Fehlerhafte Koordinaten für Hotspot \"%1\"", hotspot.getAsId().toString("|")),
                                MessageLogType.tmlWarning);
                    }
                    continue;
                }
                String linkType = hotspot.getHotspotType();
                // Hotspots whose type maps to Plugin are skipped with a warning and are not
                // written.
                if (LinkType.fromDoc(linkType) == LinkType.Plugin) {
                    if (eventBus != null) {
                        eventBus.log(Translator.translate("!!Unbekannten Link-Typ \"%1\" für Hotspot %2 gefunden", linkType, hotspot.getAsId().toString("|")),
                                MessageLogType.tmlWarning);
                    }
                    continue;
                }
                // Line layout: four five-character coordinates, the type, then hotspot.getKey().
                // This matches the reader's cuts at columns 5, 10, 15, 20 and 21.
                line.append(linkType);
                line.append(hotspot.getKey());

                cw.write(line.toString());
                // Zeilenumbruch nur bis zur vorletzten Zeile
                if (i < size() - 1) {
                    cw.newLine();
                }
            }

        } catch (IOException e) {
            if (eventBus != null) {
                eventBus.log(Translator.translate("!!Fehler beim Schreiben der SEN-Datei"), MessageLogType.tmlError);
            }
            return false;
        } finally {
            // The writer is flushed and closed even after a write error. Close failures go only to
            // the logger and do not change the return value.
            if (cw != null) {
                try {
                    cw.flush();
                    cw.close();
                } catch (IOException e) {
                    Logger2.getInstance().handleThrowable(e);
                }
            }
        }

        return true;
    }

    /**
     * Appends one coordinate as a zero-padded five-character field, so 42 becomes "00042". A value
     * whose decimal form is longer than five characters, such as 123456, is rejected with an error
     * naming the coordinate, and nothing is appended.
     */
    private boolean handleCoordinate(StringBuilder line, String coordName, int coordValue, ProjectEventBus eventBus) {
        String coordStr = String.valueOf(coordValue);
        if (coordStr.length() > 5) { // in der SEN-Datei steht maximal 5-stellig
            if (eventBus != null) {
                eventBus.log(Translator.translate("!!Ungültiger Wert für die %1 Koordinate", Translator.translate(coordName)),
                        MessageLogType.tmlError);
            }
            return false;
        }
        line.append(StringUtil.leftPadTo(coordStr, 5, '0'));
        return true;
    }

    /**
     * Liest die Hotspots einer SEN-Datei aus und erzeugt später dateiunabhängig die Datensätze
     *
     * @param imageNo      Bildnummer
     * @param imageVer     Bildaufbereitungsnummer
     * @param language     Sprache
     * @param imageVar     Bildvariante
     * @param project      Projekt
     * @param eventBus           Nachrichtenlog
     */
    protected List<EtkDataHotspot> getSenFileHotspots(DWFile file, String imageNo, String imageVer, String language, ImageVariant imageVar,
                                                      EtkProject project, ProjectEventBus eventBus,
                                                      boolean convertZeros) {
        // Returns null when the path is not a regular file or its extension is neither sen nor
        // x-sen; both comparisons ignore case.
        if (file.isFile()) {
            String extension = file.getExtension();
            if (extension.equalsIgnoreCase("sen")) {
                // The file is read fully into memory so that TextEncoding.detect can choose the
                // reader's encoding from its bytes, with SYSTEM_DEFAULT passed in.
                return getSenFileReaderHotspots(file.getReader(TextEncoding.detect(TextEncoding.SYSTEM_DEFAULT, file.readByteArray())), imageNo, imageVer, language, imageVar, project, eventBus,
                        convertZeros);
            } else if (extension.equalsIgnoreCase("x-sen")) {
                // X-SEN content is passed in as an in-memory stream, which the X-SEN reader
                // closes.
                return getXSenFileReaderHotspots(new ByteArrayInputStream(file.readByteArray()), imageNo, imageVer, language, imageVar, project, eventBus,
                        convertZeros);
            }
        }
        return null;
    }

    /**
     * Convenience overload that keeps leading zeros in hotspot texts.
     */
    protected List<EtkDataHotspot> getSenFileHotspots(DWFile file, String imageNo, String imageVer, String language, ImageVariant imageVar,
                                                      EtkProject project, ProjectEventBus eventBus) {
        return getSenFileHotspots(file, imageNo, imageVer, language, imageVar, project, eventBus, false);
    }


    /**
     * Initialisiert anhand von SVG-Daten die Hotspots
     *
     * @param file       SVG Bild
     * @param imageNo    Bildnummer
     * @param imageVer   Bild Version
     * @param language   Sprache
     * @param imageVar   Bild Variante
     * @param project    EtkProject
     * @param eventBus         Nachrichtenlog
     */
    protected List<EtkDataHotspot> getSvgFileHotspots(DWFile file, String imageNo, String imageVer, String language, ImageVariant imageVar,
                                                      EtkProject project, ProjectEventBus eventBus) {
        // Reads the whole SVG into memory and hands it to getSvgHotspots.
        return getSvgHotspots(file.readByteArray(), imageNo, imageVer, language, imageVar, project, eventBus);
    }

    /**
     * Initialisiert anhand von SVG-Inhalt die Hotspots
     *
     * @param svgContent SVG Bild
     * @param imageNo    Bildnummer
     * @param imageVer   Bild Version
     * @param language   Sprache
     * @param imageVar   Bild Variante
     * @param project    EtkProject
     * @param eventBus         Nachrichtenlog
     */
    protected List<EtkDataHotspot> getSvgHotspots(byte[] svgContent, String imageNo, String imageVer, String language, ImageVariant imageVar,
                                                  EtkProject project, ProjectEventBus eventBus) {

        // The converter processes the SVG and exposes the text regions it found. Each region
        // becomes one Normal hotspot with the region's text, numbered in the order the converter
        // returns them.
        SvgImageConverter svg2PngCacher = createSvg2PngCacher();
        try {
            // The limit of 4000 applies only when there are no session settings; otherwise the
            // configured maximum width and height is used.
            int maxImageSize = 4000;
            SystemSettings systemSettingsForSession = SystemSettings.getSystemSettingsForSession();
            if (systemSettingsForSession != null) {
                maxImageSize = systemSettingsForSession.getImageSvgConversionMaxWidthHeight();
            }
            // The conversion receives an Id built from "SVG" and the four image key parts.
            svg2PngCacher.convert(svgContent, maxImageSize,
                    ImageConverterSettings.getImageConverter(),
                    new Id("SVG", new String[]{imageNo, imageVer, language, imageVar.getUsage()}));
            List<EtkDataHotspot> result = new ArrayList<>();
            List<SvgTextRegion> svgTextRegions = svg2PngCacher.getEntries();
            int laufendeNr = 1;
            // A null region list gives an empty result rather than null, so the load methods still
            // return true.
            if (svgTextRegions != null) {
                for (SvgTextRegion currentEntry : svgTextRegions) {
                    EtkDataHotspot hotspot = EtkDataObjectFactory.getHotspot();
                    hotspot.init(project);
                    hotspot.setPKValues(imageNo, imageVer, language, imageVar.getUsage(), EtkDbHelper.formatLfdNr(laufendeNr),
                            DBActionOrigin.FROM_EDIT);
                    hotspot.initAttributesWithEmptyValues(DBActionOrigin.FROM_EDIT);
                    // Right and bottom are inclusive pixel edges: a region with floorX 10 and
                    // ceilWidth 20 spans 10 to 29, hence the minus one. The floor of the start and
                    // the ceiling of the size make the box cover the whole fractional region.
                    hotspot.setHotspotValues(currentEntry.getText(), "", "", LinkType.Normal.doc(),
                            currentEntry.getFloorX(), currentEntry.getFloorY(), currentEntry.getFloorX() + currentEntry.getCeilWidth() - 1,
                            currentEntry.getFloorY() + currentEntry.getCeilHeight() - 1,
                            DBActionOrigin.FROM_EDIT);

                    result.add(hotspot);
                    laufendeNr++;
                }
            }
            return result;
        } catch (ImageConverterException e) {
            // A conversion failure is logged and reported on the event bus, then null is returned
            // so the load methods report false.
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
            if (eventBus != null) {
                eventBus.log(e.getMessage(), MessageLogType.tmlError);
            }
        }
        return null;
    }

    /**
     * Protected factory for the converter, so a subclass can supply its own instance.
     */
    protected SvgImageConverter createSvg2PngCacher() {
        return new SvgImageConverter();
    }

}
