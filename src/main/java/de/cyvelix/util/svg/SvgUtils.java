/*
 * Loads SVG data from bytes or files into Batik or plain DOM documents, repairs it, and measures,
 * renders and saves such documents. Every load path gathers the input into a byte array and runs
 * cleanSvgBytes on it. The Batik path then adds missing namespaces at byte level before Batik
 * parses it. Both the Batik and the plain DOM path end in fixupDocument, which sets a fallback
 * viewBox, rewrites stroke-dasharray numbers, fills root size and font defaults, and adjusts font
 * declarations. Image reader registration is static state that is set once. beginConversion and
 * endConversion count running conversions so the tile cache is reconfigured when the last one
 * ends.
 */
package de.cyvelix.util.svg;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.cyvelix.framework.modules.gui.controls.misc.DoubleSize;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.IoUtils;
import de.cyvelix.util.misc.ByteDataUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.anim.dom.SVG12OMDocument;
import org.apache.batik.anim.dom.SVGLocatableSupport;
import org.apache.batik.anim.dom.SVGOMDocument;
import org.apache.batik.anim.dom.SVGOMElement;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.bridge.svg12.SVG12BridgeContext;
import org.apache.batik.ext.awt.image.codec.imageio.AbstractImageIORegistryEntry;
import org.apache.batik.ext.awt.image.codec.imageio.ImageIOJPEGRegistryEntry;
import org.apache.batik.ext.awt.image.codec.imageio.ImageIOPNGRegistryEntry;
import org.apache.batik.ext.awt.image.codec.imageio.ImageIOTIFFRegistryEntry;
import org.apache.batik.ext.awt.image.codec.png.PNGRegistryEntry;
import org.apache.batik.ext.awt.image.rendered.TileCache;
import org.apache.batik.ext.awt.image.spi.ImageTagRegistry;
import org.apache.batik.ext.awt.image.spi.MagicNumberRegistryEntry;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGRect;

public class SvgUtils {
    /**
     * Chooses which size source getSvgSize tries first: srmNormal prefers the viewBox and
     * srmPrintIText prefers the width and height attributes, each falling back to the other.
     */
    public static enum SizeReadMode {
        srmNormal, srmPrintIText
    }

    /**
     * Guarded by the synchronized registerImageReaders, so the Batik image registry is filled only
     * once.
     */
    private static boolean imageTagsRegistered = false;
    private static String fontSizeAttribProp = "font-size";
    /**
     * Matches "font-size", optional blanks, a colon, an integer with no unit, optional blanks and
     * an optional semicolon; for example it finds "font-size: 12;" but not the number part of
     * "font-size:12.5".
     */
    private static Pattern fontSizeAttribPattern = Pattern.compile("\\b" + fontSizeAttribProp + "\\b[\\s]*[:][\\s]*[\\d]+[\\s]*[;]?");

    // SVG-Datei laden
    public static SVGDocument loadSvgFromBytes(byte[] dataSvg) throws IOException {
        // With no source file, a fixed file name supplies the base URI, so relative references
        // resolve against the working directory.
        return parseSvgDocument(new File("dummy.svg").toURI(), dataSvg, null);
    }

    /**
     * Returns null instead of throwing when the name is not an existing regular file; otherwise
     * the file's own URI becomes the base for relative references.
     */
    public static SVGDocument loadSvgFromFile(String filename) throws IOException {
        DWFile inFile = DWFile.create(filename);
        if (!inFile.isFile()) {
            return null;
        }
        return readSvgDocument(filename, null);
    }

    /**
     * When derivedInputStream is given, filename only supplies the base URI and the file itself is
     * not read.
     */
    private static SVGDocument readSvgDocument(String filename, InputStream derivedInputStream) throws IOException {
        SVGDocument doc;
        InputStream is;
        DWFile inFile;
        if (derivedInputStream == null) {
            inFile = DWFile.create(filename);
            if (!inFile.isFile()) {
                is = null;
            } else {
                is = inFile.getInputStream();
            }
        } else {
            is = derivedInputStream;
        }

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // The whole stream is buffered because parseSvgDocument needs a byte array to clean and
        // possibly rewrite before parsing.
        IoUtils.copyStream(is, bOut, true, true);
        byte[] data = bOut.toByteArray();
        inFile = DWFile.create(filename);
        doc = parseSvgDocument(inFile.toURI(), data, null);
        return doc;
    }

    /**
     * Unlike loadSvgFromBytes, a real source file makes relative links such as embedded image
     * paths resolve next to that file; the optional logger only receives diagnostic lines.
     */
    public static SVGDocument createSvgDocument(File sourceFile, byte[] data, AuthLogger authLogger) throws IOException {
        URI baseUri;
        if (sourceFile != null) {
            baseUri = sourceFile.getAbsoluteFile().toURI();
        } else {
            baseUri = new File("dummy.svg").toURI();
        }
        return parseSvgDocument(baseUri, data, authLogger);
    }

    /**
     * Pipeline: register image readers, clean the bytes, add missing namespaces, let Batik parse,
     * then run fixupDocument; any failure is wrapped in an IOException that names the base URI.
     */
    private static SVGDocument parseSvgDocument(URI baseUri, byte[] data, AuthLogger logger) throws IOException {
        boolean authLogEnabled = logger != null;
        // Readers must be registered before parsing and building, because Batik looks up image
        // decoders in the global registry when it meets image elements.
        registerImageReaders();
        try {
            byte[] pruned = cleanSvgBytes(data);
            SAXSVGDocumentFactory sAXSVGDocumentFactory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
            if (authLogEnabled) {
                logger.log("SAXSVGDocumentFactory: " + sAXSVGDocumentFactory);
            }
            // Namespaces are patched in the bytes rather than afterwards in the DOM, since Batik
            // assigns element namespaces while parsing and an xmlns attribute added later would
            // not make the elements SVG elements.
            data = normalizeNamespaces(pruned);
            SVGDocument result = (SVGDocument) sAXSVGDocumentFactory.createDocument(baseUri.toString(), new ByteArrayInputStream(data));
            if (authLogEnabled) {
                logger.log("Document: " + result);
            }
            // Fixups run on the finished Batik DOM, so size reading in setDefaultRootAttributes
            // can use Batik geometry.
            fixupDocument(result);
            return result;
        } catch (Exception e) {
            throw new IOException("Error while loading SVG \"" + baseUri.toString() + "\"", e);
        }
    }

    /**
     * Gives a generic DOM instead of a Batik SVGDocument; the same cleaning and fixups are
     * applied, but namespaces are patched on the DOM after parsing.
     */
    public static Document parseXmlDocument(byte[] bytes) throws IOException {
        return readXmlDocument("dummy.svg", new ByteArrayInputStream(bytes));
    }

    private static Document readXmlDocument(String filename, InputStream derivedInputStream) throws IOException {
        try {
            InputStream is;
            if (derivedInputStream == null) {
                DWFile inFile = DWFile.create(filename);
                if (!inFile.isFile()) {
                    is = null;
                } else {
                    is = inFile.getInputStream();
                }
            } else {
                is = derivedInputStream;
            }
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            IoUtils.copyStream(is, bOut, true, true);
            byte[] data = bOut.toByteArray();
            // The same decode and decompress pass as the Batik path, so encoded or compressed
            // input is accepted here too.
            data = cleanSvgBytes(data);
            Document result = IoUtils.parseXml(new ByteArrayInputStream(data), null);
            // On this generic DOM the namespace attributes are set directly, since no reparse
            // through Batik follows.
            addMissingNamespaces(result);
            fixupDocument(result);
            return result;
        } catch (Exception e) {
            throw new IOException("Error while loading SVG \"" + filename + "\"", e);
        }
    }

    /**
     * Serializes with a default JAXP transformer into a string and returns it as UTF-8 bytes; a
     * null document gives null and any failure becomes an unchecked exception.
     */
    public static byte[] serializeDocument(Document doc) {
        if (doc != null) {
            try {
                StringWriter sw = new StringWriter();
                StreamResult result = new StreamResult(sw);
                DOMSource domSource = new DOMSource(doc);
                TransformerFactory
                        .newInstance().newTransformer()
                        .transform(domSource, result);
                sw.flush();
                String xmlText = sw.toString();
                return xmlText.getBytes(TextEncoding.UTF_8.getCharsetName());
            } catch (Exception e) {
                throw new RuntimeException();
            }
        }
        return null;
    }

    /**
     * Runs up to two rounds of ByteDataUtils.decode followed by decompress, so data wrapped twice
     * can be unpacked; a failed decode leaves the bytes as they were, while a failed decompress
     * ends the loop with the last good result.
     */
    public static byte[] cleanSvgBytes(byte[] svgData) {
        byte[] result = svgData;
        for (int i = 0; i < 2; i++) {
            try {
                result = ByteDataUtils.decode(result);
            } catch (IOException e2) {

            }
            try {
                result = ByteDataUtils.decompress(result);
            } catch (IOException e2) {
                break;
            }
        }
        return result;
    }

    /**
     * Order matters: the viewBox fallback comes first so that setDefaultRootAttributes, which
     * reads the viewBox to fill width and height, sees the corrected value.
     */
    private static void fixupDocument(Document doc) {
        if (doc == null) {
            return;
        }
        applyViewBoxFallback(doc.getDocumentElement());
        fixStrokeDashArrays(doc);
        setDefaultRootAttributes(doc);
        fixFontFamilies(doc);
    }

    /**
     * Fixes text elements in two ways: missing px units on integer font sizes, and font family
     * names, where ArialMT becomes Arial and the Helvetica-Condensed families get Arial as a
     * second choice; it also drops embedded ArialMT and Myriad-Roman font data from style
     * elements.
     */
    private static void fixFontFamilies(Document doc) {
        // Korrektur von Font-Familien für text-Elemente
        NodeList texts = doc.getElementsByTagName("text");
        for (int i = 0; i < texts.getLength(); i++) {
            Element elem = (Element)texts.item(i);
            String style = elem.getAttribute("style");
            if (style != null) {
                String modifiedStyle = fixFontSizeStyle(style);
                // The Bold variant is replaced before the plain name, and the quoted plain name
                // cannot match inside 'Helvetica-Condensed-Bold', so each family gets exactly one
                // Arial fallback per pass.
                modifiedStyle = modifiedStyle.replace("'ArialMT'", "'Arial'");
                modifiedStyle = modifiedStyle.replace("'Helvetica-Condensed-Bold'", "'Helvetica-Condensed-Bold','Arial'");
                modifiedStyle = modifiedStyle.replace("'Helvetica-Condensed'", "'Helvetica-Condensed','Arial'");
                // The attribute is written back only on a real change, so untouched elements keep
                // their exact markup.
                if (!style.equals(modifiedStyle)) {
                    elem.setAttribute("style", modifiedStyle);
                }
            }
            String fontFamily = elem.getAttribute("font-family");
            if (fontFamily != null) {
                String modifiedFont = fontFamily;
                modifiedFont = modifiedFont.replace("'ArialMT'", "'Arial'");
                modifiedFont = modifiedFont.replace("'Helvetica-Condensed-Bold'", "'Helvetica-Condensed-Bold','Arial'");
                modifiedFont = modifiedFont.replace("'Helvetica-Condensed'", "'Helvetica-Condensed','Arial'");
                if (!fontFamily.equals(modifiedFont)) {
                    elem.setAttribute("font-family", modifiedFont);
                }
            }
        }

// Korrektur von eingebetteten Fonts für style-Elemente
        NodeList styleElems = doc.getElementsByTagName("style");
        // Each style element is read line by line; a matching @font-face line starts a block that
        // is skipped up to and including the line ending in ")}", and all other lines are kept
        // with a newline appended.
        for (int i = 0; i < styleElems.getLength(); i++) {
            Element elem = (Element)styleElems.item(i);
            BufferedReader reader = new BufferedReader(new StringReader(elem.getTextContent()));
            try {
                String line;
                StringBuilder output = new StringBuilder();
                boolean interestingLine = true;
                boolean changedLine = false;
                while ((line = reader.readLine()) != null) {
                    // Only these two families are matched, and only when the line begins exactly
                    // like this with no leading blanks; other embedded fonts are left as they are.
                    if (line.startsWith("@font-face{font-family:'ArialMT';src:url(\"data:;base64,\\")
                            || line.startsWith("@font-face{font-family:'Myriad-Roman';src:url(\"data:;base64,\\")) {
                        interestingLine = false;
                        changedLine = true;
                    } else if ((interestingLine == false) && (line.endsWith("\")}"))) {
                        interestingLine = true;
                    } else if (interestingLine) {
                        output.append(line + "\n");
                    }
                }
                // The text is replaced only when a block was dropped, so style elements without
                // such fonts keep their original line breaks.
                if (changedLine) {
                    elem.setTextContent(output.toString());
                }
                reader.close();
            } catch (IOException e) {
                throw new RuntimeException("Error while loading SVG \"" + doc.getDocumentURI() + "\"", e);
            }
        }
    }

    /**
     * If the viewBox is missing, unparseable or has a zero or negative width or height, the value
     * of the "viewBox_supporto" attribute, if present, is copied into viewBox.
     */
    public static void applyViewBoxFallback(Element root) {
        DoubleSize size = readViewBoxSize(root);
        if ((size == null) || (!hasPositiveSize(size))) {
            if (root.hasAttribute("viewBox_supporto")) {
                root.setAttribute("viewBox", root.getAttribute("viewBox_supporto"));
            }
        }
    }

    /**
     * Rewrites every stroke-dasharray in style elements: list entries are trimmed, empty entries
     * dropped and entries with an e are turned into plain decimals, for example
     * "stroke-dasharray:1e1, 5;" becomes "stroke-dasharray:10.0,5" followed by the rest of the
     * text.
     */
    public static void fixStrokeDashArrays(Document doc) {
        try {
            NodeList styleNodes = doc.getElementsByTagName("style");
            for (int i = 0; i < styleNodes.getLength(); i++) {
                Node curNode = styleNodes.item(i);
                String content = curNode.getTextContent();
                StringBuilder output = new StringBuilder();
                // Each pass copies the text before the next "stroke-dasharray:", rewrites its
                // value up to the following semicolon and continues after it; when no more
                // occurrences are left, the rest is copied and the loop ends.
                while (content.length() > 0) {
                    if (StrUtils.containsSubstring(content, "stroke-dasharray:") == false) {
                        output.append(content);
                        break;
                    }
                    String prefix = StrUtils.substringUpTo(content, "stroke-dasharray:");
                    output.append(prefix);
                    content = StrUtils.substringAfter(content, "stroke-dasharray:");
                    if (StrUtils.containsSubstring(content, ";")) {
                        String styleValue = StrUtils.substringBefore(content, ";");
                        String[] elements = styleValue.split(",");
                        for (int j = 0; j < elements.length; j++) {
                            String val = elements[j].trim();
                            if (val.length() > 0) {
                                if (j > 0) {
                                    output.append(",");
                                }
                                // Double.valueOf followed by string conversion turns "1e1" into
                                // "10.0", so only entries containing an e change their notation.
                                if (StrUtils.contains(val, "e", true)) {
                                    output.append(Double.valueOf(val));
                                } else {
                                    output.append(val);
                                }
                            }
                        }
                        content = StrUtils.substringFrom(content, ";");
                    }
                }
                // Every style element is written back, even one without stroke-dasharray, whose
                // text is copied unchanged.
                curNode.setTextContent(output.toString());
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Sets width and height only when both are absent, taken from getSvgSize, which reads the
     * viewBox first and otherwise the bounding box; the font attributes are filled one by one with
     * fixed defaults where missing.
     */
    private static void setDefaultRootAttributes(Document doc) {
        Element root = doc.getDocumentElement();
        if ((root.hasAttribute("width") == false) && (root.hasAttribute("height") == false)) {
            DoubleSize rootSize = getSvgSize(doc, SizeReadMode.srmNormal);
            root.setAttribute("width", rootSize.getWidthString());
            root.setAttribute("height", rootSize.getHeightString());
        }
        if (root.hasAttribute("font-family") == false) {
            root.setAttribute("font-family", "sans-serif");
        }
        if (root.hasAttribute("font-size") == false) {
            root.setAttribute("font-size", "10");
        }
        if (root.hasAttribute("font-weight") == false) {
            root.setAttribute("font-weight", "normal");
        }
        if (root.hasAttribute("font-style") == false) {
            root.setAttribute("font-style", "normal");
        }
        if (root.hasAttribute("font-variant") == false) {
            root.setAttribute("font-variant", "normal");
        }
        if (root.hasAttribute("font-stretch") == false) {
            root.setAttribute("font-stretch", "normal");
        }
    }

    /**
     * Parses the bytes once to check the namespaces; if nothing had to be added, the original
     * bytes are returned unchanged, otherwise the patched DOM is written back out.
     */
    private static byte[] normalizeNamespaces(byte[] data) throws Exception {
        Document doc = IoUtils.parseXml(new ByteArrayInputStream(data), null);
        if (addMissingNamespaces(doc) == false) {
            return data;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        IoUtils.writeXml("xerces", doc, bos);
        return bos.toByteArray();
    }

    /**
     * Adds the SVG default namespace when xmlns is absent, removes an empty xmlns:graph
     * declaration, and declares xlink only when at least one "a" element exists; the result tells
     * callers whether anything changed.
     */
    private static boolean addMissingNamespaces(Document doc) throws Exception {
        if (doc == null) {
            return false;
        }
        boolean changed = false;
        Element root = doc.getDocumentElement();
        if (root.hasAttribute("xmlns") == false) {
            root.setAttribute("xmlns", "http://www.w3.org/2000/svg");
            changed = true;
        }
        if (root.hasAttribute("xmlns:graph")) {
            if (root.getAttribute("xmlns:graph").isEmpty()) {
                root.removeAttribute("xmlns:graph");
                changed = true;
            }
        }
        if (doc.getElementsByTagName("a").getLength() > 0) {
            if (root.hasAttribute("xmlns:xlink") == false) {
                root.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Removes all ASCII letters before parsing, so a unit is dropped: "100mm" gives 100.0 and
     * "12px" gives 12.0, while text that still does not parse gives the 0.0 passed as fallback.
     */
    private static double parseSvgLength(String value) {
        String str = value.trim();
        String suffix = str.replaceAll("[a-zA-Z]", "");
        return StrUtils.toDouble(suffix, 0.0);
    }

    /**
     * Reads the third and fourth viewBox numbers as width and height; for example "0 0 210 297"
     * becomes "0,0,210,297" and gives 210 by 297, while any count other than four parts gives
     * null.
     */
    private static DoubleSize readViewBoxSize(Element root) {
        String viewBoxStr = root.getAttribute("viewBox");
        if (StrUtils.isEmpty(new String[]{viewBoxStr}) == false) {
            // Spaces become commas so that both separators allowed in a viewBox split the same
            // way.
            viewBoxStr = viewBoxStr.replace(' ', ',');
            String[] arr = StrUtils.toStringArray(viewBoxStr, ",", false, true);
            if (arr.length == 4) {
                return new DoubleSize(parseSvgLength(arr[2]), parseSvgLength(arr[3]));
            }
        }
        return null;
    }

    /**
     * Needs both attributes; a trailing px in any letter case is cut off, and a value that becomes
     * empty, such as "px", gives null.
     */
    private static DoubleSize readWidthHeightSize(Element root) {
        if ((root.hasAttribute("width")) && (root.hasAttribute("height"))) {
            String xStr = root.getAttribute("width");
            String yStr = root.getAttribute("height");
            if (xStr.toLowerCase().endsWith("px")) {
                xStr = xStr.substring(0, xStr.length() - 2);
            }
            if (yStr.toLowerCase().endsWith("px")) {
                yStr = yStr.substring(0, yStr.length() - 2);
            }
            if ((xStr.length() > 0) && (yStr.length() > 0)) {
                return new DoubleSize(parseSvgLength(xStr), parseSvgLength(yStr));
            }
        }
        return null;
    }

    /**
     * When neither attribute source gives a size, the bounding box of the root element is measured
     * with Batik.
     */
    public static DoubleSize getSvgSize(Document doc, SizeReadMode sizeMode) {
        Element root = doc.getDocumentElement();
        if (sizeMode == SizeReadMode.srmNormal) {
            DoubleSize vbSize = readViewBoxSize(root);
            if (vbSize != null) {
                return vbSize;
            }
            DoubleSize whSize = readWidthHeightSize(root);
            if (whSize != null) {
                return whSize;
            }
        } else {
            DoubleSize whSize = readWidthHeightSize(root);
            if (whSize != null) {
                return whSize;
            }
            DoubleSize vbSize = readViewBoxSize(root);
            if (vbSize != null) {
                return vbSize;
            }
        }

        // Code für den Fallback: RectHeight und RectWidth des Document

        Document docCopy = doc;
        // A bounding box needs Batik's SVG DOM, so a plain DOM is serialized and parsed again by
        // Batik; if that fails with an IOException, the original document and root are kept.
        if ((doc instanceof SVGOMDocument) == false) {
            try {
                URI baseUri = DWFile.create("dummy.svg").toURI();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                IoUtils.writeXml("xerces", doc, bos);
                docCopy = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createDocument(baseUri.toString(), new ByteArrayInputStream(bos.toByteArray()));
                root = docCopy.getDocumentElement();
            } catch (IOException e) {
            }
        }
        // getBBox needs the SVG context that building the graphics tree attaches to elements, so
        // the tree is built, in dynamic mode, only when the root has none yet.
        if ((root instanceof SVGOMElement) && (((SVGOMElement)root).getSVGContext() == null)) {
            buildGraphicsNode((SVGOMDocument)docCopy, true);
        }
        SVGRect rootBox = SVGLocatableSupport.getBBox(root);
        return new DoubleSize(parseSvgLength("" + rootBox.getWidth()), parseSvgLength("" + rootBox.getHeight()));
    }

    /**
     * Builds the Batik graphics tree through a bridge context; SVG 1.2 documents need the SVG 1.2
     * bridge context. isDynamic selects between the two dynamic states passed to the context, and
     * a null document gives null.
     */
    public static GraphicsNode buildGraphicsNode(SVGDocument doc, boolean isDynamic) {
        if (doc != null) {
            UserAgentAdapter userAgent = new UserAgentAdapter();
            DocumentLoader loader = new DocumentLoader(userAgent);
            BridgeContext context;
            if (doc instanceof SVG12OMDocument) {
                context = new SVG12BridgeContext(userAgent, loader);
            } else {
                context = new BridgeContext(userAgent, loader);
            }
            if (isDynamic) {
                context.setDynamicState(2);
            } else {
                context.setDynamicState(0);
            }
            return new GVTBuilder().build(context, doc);
        }
        return null;
    }

    /**
     * A null document is ignored; otherwise the writing is left to IoUtils with the "jdom" writer.
     */
    public static void saveDocument(Document document, String targetFilename) throws IOException {
        if (document != null) {
            IoUtils.writeXmlFile("jdom", document, targetFilename, true);
        }
    }

    /**
     * Returns the four viewBox numbers as strings of doubles with units removed, for example "0 0
     * 210 297" gives "0.0", "0.0", "210.0", "297.0"; a missing root, missing attribute or any
     * other part count gives null.
     */
    public static String[] getViewBoxValues(Element rootElem) {
        if (rootElem != null && rootElem.hasAttribute("viewBox")) {
            String viewBox = rootElem.getAttribute("viewBox").replace(' ', ',');
            String[] parts = StrUtils.toStringArray(viewBox, ",", false, true);
            if (parts.length == 4) {
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = String.valueOf(parseSvgLength(parts[i]));
                }
                return parts;
            }
        }
        return null;
    }

    /**
     * Synchronized together with the flag so concurrent first loads register the entries only
     * once; the flag is set last, so if a step before it throws, the next call tries again.
     */
    public static synchronized void registerImageReaders() {
        if (imageTagsRegistered) {
            return;
        }
        ImageTagRegistry imageTagHandler = ImageTagRegistry.getRegistry();
        imageTagHandler.register(new PNGRegistryEntry());
        imageTagHandler.register(new ImageIOPNGRegistryEntry());
        imageTagHandler.register(new ImageIOJPEGRegistryEntry());
        imageTagHandler.register(new ImageIOTIFFRegistryEntry());
        imageTagHandler.register(new BmpRegistryEntry());
        configureTileCache();
        imageTagsRegistered = true;
    }

    /**
     * Lets Batik recognise BMP images by the file extension bmp, the MIME type image/bmp, or the
     * bytes 'B' 'M' at the start of the data.
     */
    static class BmpRegistryEntry extends AbstractImageIORegistryEntry {
        public BmpRegistryEntry() {
            super("BMP",
                    new String[]{"bmp"},
                    new String[]{"image/bmp"},
                    new MagicNumberRegistryEntry.MagicNumber[]{
                            new MagicNumberRegistryEntry.MagicNumber(
                                    0, new byte[]
                                    {(byte)'B', (byte)'M'})
                    });

        }

    }

    /**
     * Leaves Batik's global tile cache at size 0; it is called both during first registration and
     * when the last conversion ends.
     */
    public static void configureTileCache() {
        TileCache.setSize(200);
        TileCache.setSize(0);
    }

    /**
     * Paints the SVG into a PDF template of the given width and height created from the content
     * byte, and wraps the template as an iText image; the optional transform is set on the
     * graphics tree before painting, for example to scale or move the drawing.
     */
    public static Image renderToPdfImage(SVGDocument svgDoc, float width, float height, PdfContentByte cb, AffineTransform trans) throws Exception {
        GraphicsNode doc = buildGraphicsNode(svgDoc, true);
        if (trans != null) {
            doc.setTransform(trans);
        }
        PdfTemplate template = cb.createTemplate(width, height);
        Graphics2D g = template.createGraphics(width, height);
        doc.paint(g);
        // The graphics object must be disposed before the template is wrapped, so that all drawing
        // commands are written into the template.
        g.dispose();
        return Image.getInstance(template);
    }

    /**
     * Draws without a transform onto the writer's direct content.
     */
    public static Image renderToPdfWriterImage(SVGDocument svgDoc, float width, float height, PdfWriter writer) throws Exception {
        return renderToPdfImage(svgDoc, width, height, writer.getDirectContent(), null);
    }

    private static boolean hasPositiveSize(DoubleSize size) {
        return (size.getWidth() > 0.0D) && (size.getHeight() > 0.0D);
    }

    // ==========================================================================
    // === SVG Fix
    // ==========================================================================
    /**
     * Hängt die Einheit "px" an eine ganzzahlige Schriftgrößenangabe im Style an
     */
    static String fixFontSizeStyle(String styleProp) {
        if (styleProp == null) {
            return null;
        }
        // Ist auf der Eigenschaftsseite ein Schriftgrößenattribut vorhanden?
        String fontSizeElem = findFontSizeDeclaration(styleProp);
        // Example: "font-size:12;fill:red" gives the declaration "font-size:12", whose value
        // parses as an integer, so the result becomes "font-size:12px;fill:red"; "font-size:12.5"
        // or "font-size:12pt" is returned unchanged.
        if ((fontSizeElem != null) && !hasNonIntegerFontSize(fontSizeElem)) {
            return appendPxToFontSize(styleProp);
        }
        // Kein Text oder nicht-ganzzahlige Größe - nicht anfassen
        return styleProp;
    }

    /**
     * Schriftgrößenattribut auf der Eigenschaftsseite suchen
     */
    private static String findFontSizeDeclaration(String styleProp) {
        // Splits on semicolons and returns the first piece that contains "font-size", or null when
        // none does.
        String result = null;
        String[] attributes = styleProp.split(";");
        for (String attrib : attributes) {
            if (attrib.contains(fontSizeAttribProp)) {
                result = attrib;
                break;
            }
        }
        return result;
    }

    /**
     * Prüft, ob der Wert der Schriftgrößenangabe keine Ganzzahl ist
     */
    private static boolean hasNonIntegerFontSize(String fontSizeElem) {
        boolean hasNonIntegerType = true;
        // Den eigentlichen Wert auslesen
        int index = fontSizeElem.indexOf(":");
        // With no colon the value counts as non-integer, so the caller leaves the style unchanged.
        if (index != -1) {
            String elmString = fontSizeElem.substring(index + 1);
            // Versuche, den Schriftgrößenwert als Ganzzahl zu parsen. Schlägt das fehl --> nichtganzzahligzahliger Typ
            try {
                Integer.parseInt(elmString.trim());
                hasNonIntegerType = false;
            } catch (NumberFormatException ex) {
                hasNonIntegerType = true;
            }
        }
        return hasNonIntegerType;
    }

    /**
     * px-Posfix an den Schriftgrößenwert anhängen
     */
    private static String appendPxToFontSize(String styleProp) {
        String result = styleProp;
        // The pattern matches only the first integer font-size in the string; if it finds none,
        // for example because the value has a unit, the style is returned unchanged.
        Matcher matcher = fontSizeAttribPattern.matcher(styleProp);
        if (matcher.find() == false) {
            return styleProp;
        }
        String attrib = matcher.group();
        // The matched text is stripped of its semicolon, trimmed and given "px;"; for example
        // "font-size: 12" at the end of a style becomes "font-size: 12px;".
        result = styleProp.replace(attrib, attrib.replace(";", "").trim() + "px;");
        return result;
    }

    /**
     * Anzahl der laufenden Umwandlungen, siehe {@link #beginConversion()}
     */
    private static final java.util.concurrent.atomic.AtomicInteger activeConversions = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Beginnt eine Umwandlung: die Bildleser sind danach registriert
     */
    public static void beginConversion() {
        // Registration comes first, so any conversion that has begun can rely on the image readers
        // being present.
        registerImageReaders();
        activeConversions.incrementAndGet();
    }

    /**
     * Beendet eine Umwandlung; endet die letzte laufende, wird der Kachel-Cache von Batik geleert
     */
    public static void endConversion() {
        // Calls must pair with beginConversion; an extra call that would make the counter negative
        // is reset to zero, and when the count reaches zero the tile cache is set to size 0.
        if (activeConversions.decrementAndGet() <= 0) {
            activeConversions.set(0);
            configureTileCache();
        }
    }

    /**
     * Bereinigt SVG-Daten vor dem Laden, siehe {@link #cleanSvgBytes(byte[])}
     */
    public static byte[] prepareSvgData(byte[] svgData) {
        // Same result as cleanSvgBytes; the input array is returned as is when neither decoding
        // nor decompression applies.
        return cleanSvgBytes(svgData);
    }

    /**
     * Same as createSvgDocument: cleaning, namespace patching, Batik parsing and fixups.
     */
    public static SVGDocument loadSvgDocument(File sourceFile, byte[] data, AuthLogger authLogger) throws IOException {
        return createSvgDocument(sourceFile, data, authLogger);
    }

    /**
     * Same as getSvgSize; with a document that has neither a viewBox nor width and height, this
     * may build a Batik graphics tree.
     */
    public static DoubleSize readSize(Document doc, SizeReadMode sizeMode) {
        return getSvgSize(doc, sizeMode);
    }

    /**
     * Baut den Grafikbaum des Dokuments auf, damit Geometrie (z.B. Textpositionen) gelesen werden kann
     */
    public static GraphicsNode initDocument(SVGDocument doc, boolean isDynamic) {
        return buildGraphicsNode(doc, isDynamic);
    }

    /**
     * Same as getViewBoxValues: four numeric strings or null.
     */
    public static String[] getViewBox(Element rootElem) {
        return getViewBoxValues(rootElem);
    }
}
