package de.cyvelix.util.svg.raster;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.svg.SvgUtils;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.batik.anim.dom.SVGLocatableSupport;
import org.apache.batik.anim.dom.SVGOMDescElement;
import org.apache.batik.anim.dom.SVGOMMetadataElement;
import org.apache.batik.anim.dom.SVGOMTitleElement;
import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGRect;
import org.w3c.dom.svg.SVGStylable;

/**
 * Renders an SVG to a raster image and collects the pixel rectangles of its visible text elements;
 * call convert before getEntries.
 */
public class SvgRasterizer {

    private AuthLogger logger;
    private byte[] svgBytes;
    protected File file;
    private Exception lastError;
    private List<SvgTextRegion> entries = new ArrayList<>();


    /**
     * Each instance begins a conversion with SvgUtils; convert ends it in its finally block, so a
     * rasterizer that is never converted never ends it.
     */
    public SvgRasterizer(byte[] bytes, AuthLogger logger, File file) {
        SvgUtils.beginConversion();
        this.logger = logger;
        svgBytes = SvgUtils.prepareSvgData(bytes);
        this.file = file;
    }

    public SvgRasterizer(byte[] bytes, AuthLogger logger) {
        this(bytes, logger, null);
    }

    /**
     * Versucht die SVG-Datei in ein Bild der Maximalbreite/Maximalhöhe <code>maximalBreiteHoehe</code> umzuwandeln.
     *
     * @return Bilddaten oder null bei Fehler
     */
    public byte[] convertToPng(String writerMimeType, int maximalBreiteHoehe) {
        return convert(writerMimeType, maximalBreiteHoehe, null);
    }

    /**
     * Returns the image bytes or null on any failure, with the cause kept in lastError; when
     * given, the stream receives one line per text region in the same order as entries.
     */
    public byte[] convert(String writerMimeType, int maximalBreiteHoehe, OutputStream optKoordinatenDatenStream) {
        lastError = null;
        long t0 = System.currentTimeMillis();
        debug("SVG2PNG_V2 started");
        try {
            SVGDocument document = SvgUtils.loadSvgDocument(file, svgBytes, logger);
            // ggf. Dokument-spezifische Anpassungen
            prepareDocument(document);
            // Cleared on each call so regions from an earlier run on this instance are not mixed
            // in.
            entries.clear();
            // Größe des Bildes berechnen
            double[] size = SvgUtils.readSize(document, SvgUtils.SizeReadMode.srmNormal).toArray();
            // Ein ggf. vorhandener viewBox-Bereich führt zu einer Verschiebung der Elemente
            double[] viewBoxShift = readViewBox(document.getDocumentElement());
            // Rendering happens before the text geometry is read, and the document's rendering
            // attributes are changed by transcode2 at this point.
            byte[] pngBytes = transcode2(writerMimeType, maximalBreiteHoehe, document, size, null);
            debug("SVG2PNG_V2 conversion finished in " + (System.currentTimeMillis() - t0) + "ms");
            // Uses the real pixel size of the image so that SVG coordinates can be scaled to image
            // pixels.
            double[] ps = computeSize(document, pngBytes);
            if (size == null) {
                // falls size noch nicht gesetzt ist, übernehmen wir die Größe des erzeugten Bildes
                size = new double[]{ps[0], ps[1]};
            }
            // Tries the first init mode and falls back to the second only when the document's
            // classes do not fit it.
            try {
                SvgUtils.initDocument(document, true);
            } catch (ClassCastException e) {
                SvgUtils.initDocument(document, false);
            }
            NodeList texts = document.getElementsByTagName("text");
            // For example, an image rendered 800 px wide from an SVG that is 600 wide gives 800 /
            // 600 = 1.33.
            double imagePixelFactor = ps[0] / size[0];
            // imagePixelFactor bedeutet z.B. für ein Bild, dass im Bild 800 px breit sein soll, aber eigentlich 600 px breit ist: Faktor 1.3
            for (int i = 0; i < texts.getLength(); i++) {
                SVGElement textNode = (SVGElement) texts.item(i);
                String value = ((SVGStylable) textNode).getStyle().getPropertyValue("visibility");
                if ((value != null) && value.equalsIgnoreCase("hidden")) {
                    // Wenn visibility="hidden" gesetzt ist, filtern wir dieses Element sofort
                    continue;
                }
                String text = extractText(textNode);
                if (text.trim().equals("")) {
                    // Wenn der Text nun leer ist (weil er z.B. komplett in desc-Tags war), filtern wir dieses Element
                    // sofort, weil es nicht verwendet wird.
                    continue;
                }
                // A child holding the same text gives a tighter box than the whole text element,
                // for example a single tspan.
                Node realNode = findNodeByText(text, textNode);
                SVGRect bBox;
                SVGMatrix m;
                if ((realNode != null) && (realNode instanceof Element)) {
                    // wir erkennen ein Untertag, welches den gleichen Text enthält, dann nutzen wir dieses Tag
                    // für die BBox
                    bBox = SVGLocatableSupport.getBBox((Element) realNode);
                    m = SVGLocatableSupport.getTransformToElement((Element) realNode, document.getRootElement());
                    if (bBox == null) { // wenn dieses Sub-Tag keine BBox hat, nutzen wir doch wieder das normale
                        bBox = SVGLocatableSupport.getBBox(textNode);
                        m = SVGLocatableSupport.getTransformToElement(textNode, document.getRootElement());
                    }
                } else { // kein passendes Unter-Element zum Text gefunden
                    bBox = SVGLocatableSupport.getBBox(textNode);
                    m = SVGLocatableSupport.getTransformToElement(textNode, document.getRootElement());
                }
                // Elements with no box are not rendered and get no region.
                if (bBox != null) {
                    // Nur, wenn die BBox existiert, hat das Element auch wirklich Anteil am Datenbild
                    if (!acceptText(textNode, text, bBox, document)) { // ermöglicht eine weitere Filterung
                        continue;
                    }
                    AffineTransform at = new AffineTransform(m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF());
                    // Adding the negated viewBox origin moves the box into viewport coordinates
                    // after the transform to the root is applied.
                    at.preConcatenate(AffineTransform.getTranslateInstance(viewBoxShift[0], viewBoxShift[1]));
                    Point2D.Double p1 = new Point2D.Double(bBox.getX(), bBox.getY());
                    Point2D.Double p2 = new Point2D.Double(bBox.getX() + bBox.getWidth(), bBox.getY() + bBox.getHeight());
                    at.transform(p1, p1);
                    at.transform(p2, p2);

                    double x = p1.getX();
                    double y = p1.getY();
                    double w = p2.getX() - p1.getX();
                    double h = p2.getY() - p1.getY();
                    double x1 = x * imagePixelFactor;
                    double y1 = y * imagePixelFactor;
                    double w1 = w * imagePixelFactor;
                    double h1 = h * imagePixelFactor;

                    // A transform with mirroring can swap the corners; flipping keeps x and y at
                    // the top-left and width and height non-negative.
                    if (w1 < 0) {
                        x1 = x1 + w1;
                        w1 = -w1;
                    }
                    if (h1 < 0) {
                        y1 = y1 + h1;
                        h1 = -h1;
                    }

                    // SVG-Text-Element mit Koordinaten, Breite, Höhe und Text; ggf. in den Stream schreiben
                    SvgTextRegion region = new SvgTextRegion(x1 - 3, y1 - 3, w1 + 6, h1 + 6, text);
                    entries.add(region);
                    if (optKoordinatenDatenStream != null) {
                        // Each line is x1, y1, x2, y2 as five digits each, then N and the text,
                        // for example 00012000340012000050NPart\r\n.
                        optKoordinatenDatenStream.write(padToFiveDigits(region.getFloorX())); // abgerundet
                        optKoordinatenDatenStream.write(padToFiveDigits(region.getFloorY())); // abgerundet
                        optKoordinatenDatenStream.write(padToFiveDigits(region.getCeilWidth() + region.getFloorX())); // aufgerundet
                        optKoordinatenDatenStream.write(padToFiveDigits(region.getCeilHeight() + region.getFloorY())); // aufgerundet
                        optKoordinatenDatenStream.write("N".getBytes()); // Fixwert N
                        // Text NICHT escaped
                        optKoordinatenDatenStream.write(region.getText().getBytes());
                        optKoordinatenDatenStream.write("\r\n".getBytes());
                    }
                }
            }
            debug("SVG2PNG_V2 overall finished in " + (System.currentTimeMillis() - t0) + "ms");
            return pngBytes;
        } catch (Exception e) {
            lastError = e;
            logger.error("Error converting SVG image to PNG" + ((file != null) ? ": " + file.getAbsolutePath() : ""), e);
            return null;
        } finally {
            try {
                // An error while ending the conversion must not hide the result or the first
                // error.
                SvgUtils.endConversion();
            } catch (Exception e) {
                // Fehler beim Aufräumen werden ignoriert
            }
        }
    }

    /**
     * Sind alle Daten da, kann der SVG-Inhalt ggf. gefiltert werden
     *
     * @return true, wenn der Text übernommen werden soll
     */
    protected boolean acceptText(SVGElement textNode, String text, SVGRect bBox, SVGDocument document) {
        // im Standardfall immer Zustimmung
        return true;
    }

    /**
     * Liefert die Bildgröße: aus den erzeugten Bilddaten oder, falls diese null sind, aus dem SVG-Dokument.
     *
     * @param pngBytes erzeugte Bilddaten oder null
     */
    protected double[] computeSize(SVGDocument document, byte[] pngBytes) throws ImageReadException, IOException {
        double[] ps;
        if (pngBytes == null) { // Bytes wurden noch nicht berechnet
            ps = SvgUtils.readSize(document, SvgUtils.SizeReadMode.srmNormal).toArray();
        } else { // Größe aus den Bilddaten lesen
            ImageInfo pngInfo = Imaging.getImageInfo(pngBytes);
            ps = new double[]{pngInfo.getWidth(), pngInfo.getHeight()};
        }
        return ps;
    }

    /**
     * Extrahiert den Textgehalt des übergebenen Knotens samt seiner Unterknoten
     */
    protected String extractText(Node n) {
        String r = "";
        if (isTextNode(n)) {
            return n.getNodeValue(); // alles andere haut die Rekursion ab!
        } else if (isCommentNode(n)) {
            return "";
        } else if (isDescriptionNode(n)) {
            return "";
        } else {
            NodeList cl = n.getChildNodes();
            for (int i = 0; i < cl.getLength(); i++) {
                Node child = cl.item(i);
                r = r + extractText(child);
            }
        }
        return r;
    }

    /**
     * size may be null, and referenceLanguage is passed to Batik only when it is not null.
     */
    protected byte[] transcode2(String writerMimeType, int maximalBreiteHoehe, SVGDocument document, double size[], String referenceLanguage) throws TranscoderException, IOException {
        // ggf. irgendwelche Werte des Dokuments anpassen, die für einen evtl. folgenden PNG-Konverter gut sind.
        Element documentElement = document.getDocumentElement();
        // Larger outputs favour speed and smaller ones favour quality.
        if (maximalBreiteHoehe > 300) {
            documentElement.setAttribute("shape-rendering", "crispEdges"); // Geschwindigkeitsoptimiert
            documentElement.setAttribute("text-rendering", "optimizeSpeed");
            documentElement.setAttribute("image-rendering", "optimizeSpeed");
        } else {
            documentElement.setAttribute("shape-rendering", "geometricPrecision"); // Qualitätsoptimiert
            documentElement.setAttribute("text-rendering", "optimizeLegibility");
            documentElement.setAttribute("image-rendering", "optimizeQuality");
        }

        // Transcoder mit allen Optionen einstellen
        Transcoder rendererRenderer; // Batik Transcoder mit allen Optionen einstellen
        if (writerMimeType.equals("print")) {
            rendererRenderer = TranscoderFactory.createPrintTranscoder(maximalBreiteHoehe, false, false);
        } else if (writerMimeType.equals("png")) {
            rendererRenderer = TranscoderFactory.createPngTranscoder(maximalBreiteHoehe, false, false);
        } else if (writerMimeType.equals("tiff")) {
            rendererRenderer = TranscoderFactory.createTiffTranscoder(maximalBreiteHoehe, false, false);
        } else {
            rendererRenderer = TranscoderFactory.createTiledTiffTranscoder(maximalBreiteHoehe, false, false);
        }

        // Referenzsprache optional setzen
        if (referenceLanguage != null) {
            rendererRenderer.addTranscodingHint(SVGAbstractTranscoder.KEY_LANGUAGE, referenceLanguage);
        }

        // Breite und Höhe aus der SVG-Größe ableiten, sonst Maximalbreite und -höhe setzen
        if (size != null) {
            Float[] widthHeight = new Float[2];
            // The longer side gets maximalBreiteHoehe and the other keeps the aspect ratio; for
            // example, 600x300 at 800 becomes 800x400.
            if (size[0] > size[1]) { // Querformat
                widthHeight[0] = new Float(maximalBreiteHoehe);
                widthHeight[1] = new Float((maximalBreiteHoehe * size[1]) / size[0]);
            } else {
                widthHeight[0] = new Float((maximalBreiteHoehe * size[0]) / size[1]);
                widthHeight[1] = new Float(maximalBreiteHoehe);
            }
            debug("Hint: WIDTH " + widthHeight[0]);
            debug("Hint: HEIGHT " + widthHeight[1]);
            rendererRenderer.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, widthHeight[0]);
            rendererRenderer.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, widthHeight[1]);
        } else {
            rendererRenderer.addTranscodingHint(SVGAbstractTranscoder.KEY_MAX_WIDTH, (float) maximalBreiteHoehe);
            rendererRenderer.addTranscodingHint(SVGAbstractTranscoder.KEY_MAX_HEIGHT, (float) maximalBreiteHoehe);
        }

        TranscoderInput input = new TranscoderInput(document);
        debug("after input");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        TranscoderOutput output = new TranscoderOutput(byteArrayOutputStream);
        debug("after output");
        rendererRenderer.transcode(input, output);
        debug("after transcoding");
        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
        byte[] bytes = byteArrayOutputStream.toByteArray();
        return bytes;
    }

    /**
     * Values above 99999 come out longer than five digits, which breaks the fixed-width layout.
     */
    protected static byte[] padToFiveDigits(int i) {
        int j = i;
        if (j < 0) {
            j = 0; // negative Werte auf 0 setzen!
        }
        String s = "" + j;
        while (s.length() < 5) {
            s = "0" + s;
        }
        return s.getBytes();
    }

    /**
     * Wird aufgerufen, wenn das SVG-Dokument geladen wurde, z.B. zum ergänzen von CSS-Attributen
     */
    protected void prepareDocument(SVGDocument document) {
    }

    /**
     * Bestimmt das erste Unterelement, dessen Text <code>text</code> entspricht. Der übergebene Knoten selbst gehört
     * nicht hierzu.
     */
    private Node findNodeByText(String text, Node parentNode) {
        NodeList cl = parentNode.getChildNodes();
        for (int i = 0; i < cl.getLength(); i++) {
            Node child = cl.item(i);
            if (isMetadataNode(child)) {
                continue;
            }
            // getTextContent includes the text of desc or title inside the child, so a match can
            // fail where extractText would have matched.
            String grandsonText = child.getTextContent();
            if (grandsonText.trim().equals(text.trim())) {
                return child;
            }
            child = findNodeByText(text, child);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private boolean isMetadataNode(Node node) {
        return node instanceof SVGOMDescElement ||
                node instanceof SVGOMTitleElement ||
                node instanceof SVGOMMetadataElement;
    }

    private boolean isTextNode(Node node) {
        return (node.getNodeType() == Node.TEXT_NODE) || (node.getNodeType() == Node.CDATA_SECTION_NODE);
    }

    private boolean isCommentNode(Node node) {
        return (node.getNodeType() == Node.COMMENT_NODE);
    }

    private boolean isDescriptionNode(Node node) {
        if (node.getNodeName() == null) {
            return false;
        }
        String nodeName = node.getNodeName().toLowerCase().trim();
        return (nodeName.equals("desc")) ||
                (nodeName.equals("metadata")) ||
                (nodeName.equals("title"));
    }

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    public List<SvgTextRegion> getEntries() {
        return new ArrayList<>(this.entries);
    }


    /**
     * Liest aus der viewBox den x,y-Verschiebungswerte
     *
     * @return Reihenfolge: x,y
     */
    private double[] readViewBox(Element root) {
        // Returns no shift when the attribute is missing, empty or does not have exactly four
        // values.
        double[] ret = new double[]{0d, 0d};
        String vBox = root.getAttribute("viewBox");
        debug("vBox: " + vBox);
        if ((vBox != null) && (!vBox.equals(""))) {
            // Spaces become commas so both kinds of separator split alike; empty parts are
            // expected to be dropped by the split.
            vBox = vBox.replace(' ', ',');
            String[] elems = StringUtil.splitToArray(vBox, ",", false, true);
            if (elems.length == 4) {
                double minx = parseLength(elems[0]);
                double miny = parseLength(elems[1]);
                ret[0] = -minx;
                ret[1] = -miny;
            }
        }
        return ret;
    }

    private double parseLength(String value) {
        value = value.trim();
        // Strips unit letters; this also strips the e of exponent notation.
        value = value.replaceAll("[a-zA-Z]", "");
        return Double.parseDouble(value);
    }


    public void debug(String text) {
        if (logger != null) {
            logger.debug(text);
        }
    }

}
