/*
 * Builds GraphicsMagick command lines for a converter that runs the gm executable as a separate
 * process. init() adds a single-thread OpenMP variable to the environment inherited from the base
 * class, and getEnvironment() hands back the array as it was before that addition. buildArguments
 * produces an identify call that prints the image's properties as one '#'-separated line.
 * buildExtraArgs turns the scale, rotation, tiling, crop, quality and output subtype into convert
 * options. It reads fields the base class holds (imageInformation, scale, rotation, tileSize,
 * cropRect), so those must be set before it runs.
 */
package de.cyvelix.util.imageconverter.graphicsmagick;

import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.ImageMagickConverter;
import de.cyvelix.util.imageconverter.SeparateProcessConverter;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.math.Decimal;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class GraphicsMagickConverter extends ImageMagickConverter {

    /**
     * Locations where a gm.exe executable may be looked up, mostly relative paths.
     */
    public static final String[] EXECUTABLE_PATHS = {
            "../framework/de/cyvelix/framework/extern/gm/gm.exe",
            "WEB-INF/lib/gm/gm.exe",
            "WEB-INF/graphicsmagick/gm.exe",
            "lib/gm/gm.exe",
            "lib/graphicsmagick/gm.exe",
            "\\\\fileserver.example\\share\\PP\\IPP\\libs/graphicsmagick/gm.exe",
    };
    public static final String[] EXECUTABLE_PATHS_64 = {
            "WEB-INF/graphicsmagick64/gm.exe",
    };
    public static final String[] RELATIVE_EXECUTABLE_PATHS = {
            "WEB-INF/lib/gm/gm.exe",
            "WEB-INF/graphicsmagick/gm.exe",
            "lib/gm/gm.exe",
            "lib/graphicsmagick/gm.exe",
    };
    /**
     * The same four relative locations as RELATIVE_EXECUTABLE_PATHS, without the .exe suffix.
     */
    public static final String[] RELATIVE_BINARY_PATHS = {
            "WEB-INF/lib/gm/gm",
            "WEB-INF/graphicsmagick/gm",
            "lib/gm/gm",
            "lib/graphicsmagick/gm",
    };


    public GraphicsMagickConverter(ImageConverter imageConverter, String cookiePath, AuthLogger logger)
            throws ImageConverterException {
        super(SeparateProcessConverter.CONVERTER.GM, imageConverter, cookiePath, logger);
    }
    @Override
    protected void init() {
        // The base init must run first because it fills environment, which is copied below.
        super.init();
        // keep the previous environment and append a single-thread setting to the current one
        defaultArgs = environment;
        // The array is rebuilt one slot longer because Java arrays cannot grow; for example, three
        // inherited entries become four, with OMP_NUM_THREADS=1 last, which limits OpenMP work
        // inside gm to a single thread.
        environment = new String[environment.length + 1];
        System.arraycopy(defaultArgs, 0, environment, 0, defaultArgs.length);
        environment[environment.length - 1] = "OMP_NUM_THREADS=1";
    }

    @Override
    protected int parseVersion(String version) {
        // The version text must parse as a plain double and is rounded to the nearest int, so
        // "1.3" gives 1 and "1.5" gives 2; text such as "1.3.36" throws NumberFormatException.
        return (int)Math.round(Double.parseDouble(version));
    }

    @Override
    protected String[] buildArguments(String tmpFilePath)
            throws ImageConverterException {
        List<String> parametersList = new ArrayList<>();
        parametersList.add(executablePath);
        // The identify format escapes print the format, width, height, quantum depth and x and y
        // resolution, joined by '#' into a single line.
        parametersList.add("identify");
        parametersList.add("-format");
        parametersList.add("%m#%w#%h#%q#%x#%y");
        parametersList.add(tmpFilePath);
        return ArrayUtil.toStringArray(parametersList);
    }

    @Override
    public List<String> buildExtraArgs(String tmpFilePath, String outputMimeType, String outputSubtype,
                                       double quality) throws ImageConverterException {
        List<String> parametersList = new ArrayList<>();
        // The list starts with the convert subcommand and holds neither the executable path nor an
        // output file.
        parametersList.add("convert");
        parametersList.add("-define");
        parametersList.add("tiff:ignore-tags=32934 32931 34022 34025 34026 34031");
        // The value of getProcessCount() is used directly as a megabyte cap for both the memory
        // and map resource limits; at zero or below, no limits are passed.
        if (imageConverter.getProcessCount() > 0) {
            parametersList.add("-limit");
            parametersList.add("memory");
            parametersList.add(imageConverter.getProcessCount() + "MB");
            parametersList.add("-limit");
            parametersList.add("map");
            parametersList.add(imageConverter.getProcessCount() + "MB");
        }
        parametersList.add(tmpFilePath);
        if (scale != 1) {
            // A monochrome source is widened to 8-bit grayscale before scaling, so scaled pixels
            // can take intermediate gray values; png_1bit skips this because it is reduced to 1
            // bit further down.
            if (imageInformation.isMonochrome() && !outputSubtype.equals("png_1bit")) {
                parametersList.add("-type");
                parametersList.add("Grayscale");
                parametersList.add("-depth");
                parametersList.add("8");
            }
            // A scale of 0.5 gives 50.0, so the geometry becomes "50.0%>"; the '>' flag only
            // resizes when the result is smaller, so this path never enlarges the image.
            double scalePercent = scale * 100.0;
            // Images over the memory threshold use -scale, which takes no filter; smaller ones use
            // -resize, with the configured filter added when the scale mode is not the default.
            if (isScaleRequired(imageInformation.getWidth(), imageInformation.getHeight(), scale)) {
                parametersList.add("-scale");
                parametersList.add(scalePercent + "%>");
            } else {
                if (!imageConverter.getScaleMode().isDefault()) {
                    parametersList.add("-filter");
                    parametersList.add(imageConverter.getScaleMode().getValue());
                }
                parametersList.add("-resize");
                parametersList.add(scalePercent + "%>");
            }
        } else if (outputMimeType.equals("image/tiff") && outputSubtype.equals("tiff_ccitt_g4")) {
            parametersList.add("-type");
            parametersList.add("Bilevel");
            parametersList.add("-depth");
            parametersList.add("1");
        }
        if (rotation != 0) {
            parametersList.add("-rotate");
            parametersList.add(Integer.toString(rotation));
        }
        if (tileSize > 0) {
            parametersList.add("-crop");
            if (targetWidth >= 0 && targetHeight >= 0) {
                // The target values act as tile column and row; with tileSize 256, column 2 and
                // row 1, this gives "256x256+512+256".
                parametersList.add(tileSize + "x" + tileSize + "+" + (targetWidth * tileSize) + "+" + (targetHeight * tileSize));
            } else {
                // Without an offset, gm cuts the whole image into a grid of tiles, and +adjoin
                // writes each tile as its own image.
                parametersList.add(tileSize + "x" + tileSize);
            }
            parametersList.add("+adjoin");
        }
        // This crop is appended after any tile crop, so when both are set they are applied in that
        // order.
        if (cropRect != null) {
            parametersList.add("-crop");
            parametersList.add(cropRect.width + "x" + cropRect.height + "+" + cropRect.x + "+" + cropRect.y);
        }

        if (!outputMimeType.equals("image/png"))
        {
            // Quality is truncated to an int percent, so 0.85 becomes 85; PNG output gets no
            // -quality option at all.
            parametersList.add("-quality");
            parametersList.add("" + (int)(quality * 100));
        }

        // Subtypes not named in this chain add no options; PackBits is passed to gm as RLE.
        if (outputSubtype.equals("subtype_unknown")) {
            // no compression or type options
        } else if (outputSubtype.equals("tiff_uncompressed")) {
            parametersList.add("-compress");
            parametersList.add("None");
        } else if (outputSubtype.equals("tiff_lzw")) {
            parametersList.add("-compress");
            parametersList.add("LZW");
        } else if (outputSubtype.equals("tiff_packbits")) {
            parametersList.add("-compress");
            parametersList.add("RLE");
        } else if (outputSubtype.equals("tiff_jpeg")) {
            parametersList.add("-compress");
            parametersList.add("JPEG");
        } else if (outputSubtype.equals("tiff_ccitt_g3")) {
            parametersList.add("-compress");
            parametersList.add("Fax");
        } else if (outputSubtype.equals("tiff_ccitt_g4")) {
            parametersList.add("-compress");
            parametersList.add("Group4");
        } else if (outputSubtype.equals("tiff_zip")) {
            parametersList.add("-compress");
            parametersList.add("Zip");
        } else if (outputSubtype.equals("tiff_ccitt_1d")) {
            // Requesting tiff_ccitt_1d or tiff_deflate fails with an exception, and no arguments
            // are returned.
            throw new ImageConverterException("NOT IMPLEMENTED");
        } else if (outputSubtype.equals("tiff_deflate")) {
            throw new ImageConverterException("NOT IMPLEMENTED");
        } else if (outputSubtype.equals("png_1bit")) {
            // A two-color, 1-bit grayscale image yields a black-and-white PNG.
            parametersList.add("-type");
            parametersList.add("Grayscale");
            parametersList.add("-depth");
            parametersList.add("1");
            parametersList.add("-colors");
            parametersList.add("2");
        }

        return parametersList;
    }

    // estimates the memory of source and scaled image at 4 bytes per pixel in MB
    private boolean isScaleRequired(int originalWidth, int originalHeight, double scale) {
        Dimension scaledSize = CharsetCodec.scaleDimension(originalWidth, originalHeight, scale);
        // Width times height is multiplied in int before it is wrapped; for example, 10000x10000
        // scaled to 5000x5000 gives (100,000,000 + 25,000,000) × 4 / 1,048,576 ≈ 476.8 MB.
        Decimal imageRawSizeMPixels = new Decimal(originalWidth * originalHeight)
                .add(new Decimal(scaledSize.width * scaledSize.height))
                .multiply(new Decimal(4)).divide(new Decimal(1024.0)).divide(new Decimal(1024.0));

        // Above 750 MB, the caller switches from -resize to -scale.
        return imageRawSizeMPixels.doubleValue() > 750.0;
    }

    @Override
    protected String[] getEnvironment() {
        // This returns the environment saved in init before OMP_NUM_THREADS=1 was appended.
        return defaultArgs;
    }
}
