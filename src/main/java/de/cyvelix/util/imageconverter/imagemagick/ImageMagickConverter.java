/*
 * Supplies the ImageMagick-specific parts to the inherited converter. It lists where convert may
 * live. It assembles convert's command line from the scale, rotation, tiling, crop, quality and
 * TIFF subtype held in inherited state. It builds the identify call that reads image information,
 * and it turns a resolution string into DPI. The identify path is taken from the directory of
 * executablePath, so that path must be set before buildArguments runs.
 */
package de.cyvelix.util.imageconverter.imagemagick;

import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.SeparateProcessConverter;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.system.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bild-Konverter für ImageMagick
 * Enthält Location und Aufrufe für ImageMagick.
 */
public class ImageMagickConverter extends de.cyvelix.util.imageconverter.ImageMagickConverter {


    /**
     * Candidate locations for the convert executable: three relative paths and one absolute
     * network path, all ending in .exe.
     */
    public static final String[] convertPaths = new String[]{
            "../framework/de/cyvelix/framework/extern/im/convert.exe",
            "WEB-INF/lib/im/convert.exe",       // Windows relative
            "lib/im/convert.exe",               // Windows relative
            "\\\\storage.example\\dw\\PP\\IPP\\libs/imagemagick/convert.exe" // Windows absolut
    };

    public static final String[] noPaths = new String[0];
    /**
     * The same two relative locations, here with the .exe suffix and on the next line without it.
     */
    public static final String[] convertPathsExe = {"WEB-INF/lib/im/convert.exe", "lib/im/convert.exe"};
    public static final String[] convertPathsNoExt = {"WEB-INF/lib/im/convert", "lib/im/convert"};

    /**
     * Registers this instance under the IM converter type, passing the converter, cache directory
     * and logger through unchanged.
     */
    public ImageMagickConverter(ImageConverter imageConverter, String cacheDir, AuthLogger logger) throws ImageConverterException {
        super(SeparateProcessConverter.CONVERTER.IM, imageConverter, cacheDir, logger);
    }

    /**
     * Wertet eine Auflösungsangabe in "PixelsPerInch" oder "PixelsPerCentimeter" aus.
     *
     * @return Auflösung in DPI, gerundet; 0 bei unbekannter Einheit
     */
    @Override
    protected int parseVersion(String version) {
        // The unit suffix is cut from the end of the string and the rest is parsed, so "72
        // PixelsPerInch" gives 72 and "28.35 PixelsPerCentimeter" gives 28.35 * 2.54 = 72.009,
        // rounded to 72. An unknown unit returns 0, and a non-numeric prefix throws
        // NumberFormatException.
        String inch = " PixelsPerInch";
        String cm = " PixelsPerCentimeter";
        Double dpi = 0.0;
        if (version.contains(inch)) {
            dpi = Double.parseDouble(version.substring(0, version.length() - inch.length()));
        } else if (version.contains(cm)) {
            dpi = Double.parseDouble(version.substring(0, version.length() - cm.length())) * 2.54;
        }
        return (int)Math.round(dpi);
    }

    /**
     * Baue die Argumentliste zur Konvertierung durch convert.
     * Hinweis: -compress compression
     * (Compression) The type of pixel compression when writing the image.
     * The choices are None, BZip, Fax, Group4, JPEG, Lossless, LZW, RLE, and Zip.
     *
     * @param cmd              Pfad zur Ausgangsdatei
     * @param targetFormatType z.B. image/png
     * @param subtype          Subtyp des Zielformats, bestimmt die TIFF-Kompression
     * @param quality          Qualität zwischen 0 und 1
     * @return Ergänzte Kommandozeile
     */
    @Override
    public List<String> buildExtraArgs(String cmd, String targetFormatType, String subtype, double quality) throws ImageConverterException {
        List<String> cmdcmd = new ArrayList<>();
        cmdcmd.add("-define");
        cmdcmd.add("tiff:ignore-tags=32934 32931 34022 34025 34026 34031");
        // A positive process count becomes both the memory and the map limit in MiB, e.g. 512
        // gives "-limit memory 512MiB -limit map 512MiB". Zero or a negative count adds no limits.
        if (imageConverter.getProcessCount() > 0) {
            cmdcmd.add("-limit");
            cmdcmd.add("memory");
            cmdcmd.add(imageConverter.getProcessCount() + "MiB");
            cmdcmd.add("-limit");
            cmdcmd.add("map");
            cmdcmd.add(imageConverter.getProcessCount() + "MiB");
        }
        // The input file follows the read settings above so they apply while it loads, and
        // precedes every image operator below.
        cmdcmd.add(cmd);    // Dateiname

        // scale, Zoom
        if (scale != 1.0) {
            // Grayscale sources are forced to 8-bit grayscale only when a resize follows.
            if(imageInformation.isGrayscale()) {
                cmdcmd.add("-type");
                cmdcmd.add("Grayscale");
                cmdcmd.add("-depth");
                cmdcmd.add("8");
            }

            // A scale of 0.5 gives "50.0%>". The trailing ">" is ImageMagick's only-shrink
            // geometry flag.
            double perc = 100d * scale;
            if (!imageConverter.getScaleMode().isNone()) {
                cmdcmd.add("-filter");
                cmdcmd.add(imageConverter.getScaleMode().getValue());
            }
            cmdcmd.add("-resize");
            cmdcmd.add(perc + "%>");
        } else {
            // CCITT G4 ohne Skalierung als Bilevel-TIFF mit 1 Bit Tiefe ausgeben
            if(targetFormatType.equals("image/tiff") && subtype.equals("tiff_ccitt_g4")) {
                // Bilevel output with depth 1 is set only when no scaling happens. A scaled G4
                // target takes the branch above and gets only the Group4 compression below.
                cmdcmd.add("-type");
                cmdcmd.add("Bilevel");
                cmdcmd.add("-depth");
                cmdcmd.add("1");
            }
        }
        // rotate
        if (rotation != 0) {
            cmdcmd.add("-rotate");
            cmdcmd.add(Integer.toString(rotation));
        }

        // crop
        if (tileSize > 0) {
            // Cuts square tiles of tileSize pixels. +adjoin writes each tile as a separate image
            // instead of one multi-image file.
            cmdcmd.add("-crop");
            cmdcmd.add(tileSize + "x" + tileSize);
            cmdcmd.add("+adjoin");
        }
        // crop
        if(cropRect != null) {
            // When both are set, this crop is added after the tile crop. The geometry is WxH+X+Y,
            // e.g. 100x50+10+20.
            cmdcmd.add("-crop");
            cmdcmd.add(cropRect.width + "x" + cropRect.height + "+" + cropRect.x + "+" + cropRect.y);
            cmdcmd.add("+adjoin");
        }
        // Compression für TIFF
        cmdcmd.add("-quality");
        // Quality is truncated, not rounded: 0.5 gives 50, 0.999 gives 99.
        cmdcmd.add("" + (int)(quality * 100));

        // Maps the TIFF subtype to convert's -compress value, with packbits becoming RLE and G3
        // becoming Fax. Subtypes not listed here, and subtype_unknown, add no -compress.
        if(!subtype.equals("subtype_unknown")) {
            if (subtype.equals("tiff_uncompressed")) {
                cmdcmd.add("-compress");
                cmdcmd.add("None");
            } else if (subtype.equals("tiff_lzw")) {
                cmdcmd.add("-compress");
                cmdcmd.add("LZW");
            } else if (subtype.equals("tiff_packbits")) {
                cmdcmd.add("-compress");
                cmdcmd.add("RLE");
            } else if (subtype.equals("tiff_jpeg")) {
                cmdcmd.add("-compress");
                cmdcmd.add("JPEG");
            } else if (subtype.equals("tiff_ccitt_g3")) {
                cmdcmd.add("-compress");
                cmdcmd.add("Fax");
            } else if (subtype.equals("tiff_ccitt_g4")) {
                cmdcmd.add("-compress");
                cmdcmd.add("Group4");
            } else if (subtype.equals("tiff_zip")) {
                cmdcmd.add("-compress");
                cmdcmd.add("Zip");
            } else if (subtype.equals("tiff_ccitt_1d")) {
                throw new ImageConverterException("NOT IMPLEMENTED");
            } else if (subtype.equals("tiff_deflate")) {
                throw new ImageConverterException("NOT IMPLEMENTED");
            }
        }

        return cmdcmd;
    }

    /**
     * Baue die Argumentliste zum Abfragen der identify-Informationen über die Datei.
     *
     * @param filename Absoluter Dateiname
     */
    @Override
    protected String[] buildArguments(String filename) throws ImageConverterException {
        List<String> cmd = new ArrayList<>();
        // identify is expected next to convert. Its path is the parent directory of executablePath
        // plus identify.exe on Windows, or identify otherwise.
        File convert = new File(executablePath);
        File cmdpath = convert.getParentFile();
        File identify = new File(cmdpath, SystemUtils.isWindows() ? "identify.exe" : "identify");
        cmd.add(identify.getAbsolutePath());
        cmd.add("-format");
        // Prints format, width, height, quantum depth and x/y resolution as one "#"-separated line
        // for the caller to split.
        cmd.add("%m#%w#%h#%q#%x#%y");
        cmd.add(filename);
        return ArrayUtil.toStringArray(cmd);
    }

}
