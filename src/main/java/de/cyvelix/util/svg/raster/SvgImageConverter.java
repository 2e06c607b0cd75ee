/*
 * Converts SVG bytes to a PNG ImageContent through an ImageConverter's cache, and keeps the text
 * regions found in the image. convert looks up the cache by a key built from the bytes, unless
 * skipCache is set. On a miss it rasterizes with SvgRasterizer, stores each region's string form
 * as the image's texts and caches the result. On a hit it rebuilds the regions from those strings.
 * entries is replaced on each convert call, so getEntries reports the most recent call.
 */
package de.cyvelix.util.svg.raster;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.ImageContent;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.misc.id.Id;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SvgImageConverter {

    private boolean skipCache;
    private List<SvgTextRegion> entries;


    /**
     * Konvertiert eine SVG-Grafik in ein PNG und gibt das Ergebnis zurück.
     * Wenn im Cache bereits eine vorhandene Version liegt, wird diese zurückgegeben
     */
    public ImageContent convert(byte[] data, int pixelWidthHeight, ImageConverter converter, Id optionalIdentifier) throws ImageConverterException {
        String keyName = ImageConverter.createKey(data);
        // The identifier joins the optional id's parts with "_" and falls back to the cache key;
        // it names the rasterizer's work-directory child and appears in logs and errors.
        String identifier = (optionalIdentifier != null) ? StringUtil.join("_", optionalIdentifier.toStringArrayWithoutType()) : keyName;
        ImageContent imageContent = null;
        if (!isSkipCache()) {
            // Uses the same size, mime type, subtype and 0.85 value as the cacheImage call below.
            imageContent = converter.getCachedImage(keyName, identifier,
                    pixelWidthHeight, pixelWidthHeight, false, "image/png", "subtype_unknown",
                    0.85, -1, null, false, false);
        }
        if (imageContent == null) { // Nicht im Cache gefunden -> Konvertieren
            converter.getLogger().debug("Converting SVG: " + identifier + " (=> CONVERT TO PNG, MAX WIDTH/HEIGHT: " + pixelWidthHeight + ")");
            SvgRasterizer converter2 = createRasterizer(data, converter.getLogger(), DWFile.getWorkDir().getChild(identifier));
            byte[] pngData = converter2.convertToPng("png", pixelWidthHeight);
            // The rasterizer logs its own exception and returns null, so only this message reaches
            // the caller.
            if (pngData == null) {
                throw new ImageConverterException("Could not convert SVG image to PNG: " + identifier);
            }
            ImageInformation pngDataInfo = converter.readImageInformation(pngData, identifier);
            imageContent = new ImageContent(pngData, pngDataInfo);
            // Text-Regionen extrahieren und dazuspeichern
            this.entries = converter2.getEntries();

            // Regions are stored as strings in the image information so that a cache hit can
            // rebuild them with SvgTextRegion.parse.
            List<String> regions = new ArrayList<String>();
            for (SvgTextRegion integer : this.entries) {
                regions.add(integer.toString());
            }
            pngDataInfo.setTexts(regions);

            converter.cacheImage(keyName, imageContent,
                    pixelWidthHeight, pixelWidthHeight, "image/png", "subtype_unknown",
                    false, -1, null, 0.85, false, false);
        } else {
            // Textdetails aus dem gecachten Bild lesen
            this.entries = new ArrayList<SvgTextRegion>();
            for (String str : imageContent.getInformation().getTexts()) {
                this.entries.add(SvgTextRegion.parse(str));
            }
        }
        return imageContent;
    }

    /**
     * Liefert eine Kopie der Text-Regionen der letzten Konvertierung
     */
    public List<SvgTextRegion> getEntries() {
        return new ArrayList<>(this.entries);
    }

    protected SvgRasterizer createRasterizer(byte[] data, AuthLogger logger, File file) {
        return new SvgRasterizer(data, logger, file);
    }


    public boolean isSkipCache() {
        return skipCache;
    }

    public void setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
    }

}
