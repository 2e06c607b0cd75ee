/*
 * Runs an external ImageMagick process to identify and convert images. init builds the process
 * environment from the folders beside the executable. getImageInformation runs the identify step
 * and splits its '#'-separated output into format, size, bit depth and versions. The static
 * helpers find the executable from platform folder lists and check that it exists. createImage2
 * converts nothing: it only stores the source bytes and neutral settings for later work, and
 * addOptions adds the fixed colour options to each command line.
 */
package de.cyvelix.util.imageconverter;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.system.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public abstract class ImageMagickConverter extends SeparateProcessConverter {

    /**
     * Set by createImage2 and cleared by reset, so it holds the information for the current source
     * only.
     */
    protected ImageInformation imageInformation;

    public ImageMagickConverter(final CONVERTER type, ImageConverter imageConverter, final String converterPath, final AuthLogger logger) throws ImageConverterException {
        super(type, imageConverter, converterPath, logger);
    }

    @Override
    protected void init() {
        // Builds environment entries from the folder that holds executablePath and stores them in
        // the inherited environment field.
        List<String> stringList = new ArrayList<>();
        DWFile converterDir = DWFile.get(executablePath).getParentDWFile();
        File coders = new File(converterDir, "coders");
        // A "coders" subfolder wins. On Windows the executable's own folder is used instead. On
        // other systems with no such subfolder the variable is left out.
        if (coders.exists()) {
            stringList.add("MAGICK_CODER_MODULE_PATH=" + coders.getAbsolutePath());
        } else if (SystemUtils.isWindows()) {
            stringList.add("MAGICK_CODER_MODULE_PATH=" + converterDir.getAbsolutePath());
        }

        File configure = new File(converterDir, "config");
        // Unlike the coder path, the configure path is always set, falling back to the executable
        // folder; e.g. /opt/im/convert on Linux with no subfolders gives only
        // MAGICK_CONFIGURE_PATH=/opt/im.
        if (configure.exists()) {
            stringList.add("MAGICK_CONFIGURE_PATH=" + configure.getAbsolutePath());
        } else {
            stringList.add("MAGICK_CONFIGURE_PATH=" + converterDir.getAbsolutePath());
        }
        this.environment = ArrayUtil.toStringArray(stringList);
    }

    @Override
    public ImageInformation getImageInformation(byte[] raw, String mimeType, ImageInformation imageInformation) throws ImageConverterException {
        try {
            if (imageInformation == null) {
                imageInformation = new ImageInformation();
            }
            boolean fallback = false;
            String output = null;
            try { // der zusätzliche Catch ist notwenig, damit wir im Fehlerfall auf runWithTempFile gehen können, statt eine Exception nach oben zu schmeißen
                // Tries the stdin pipe first; an empty output or any exception switches to the
                // temp-file run.
                output = runWithStdin(raw, mimeType);
                if (output.length() == 0) {
                    fallback = true;
                }
            } catch (final Exception e) {
                logger.error(e.getMessage(), e);
                fallback = true;
            }
            if (fallback) {
                logger.warn("Converter identify via temporary files fallback because identify output length via pipes == 0 or an exception occured");
                output = runWithTempFile(raw, mimeType);
            }
            // Expects at least six '#'-separated fields; e.g. "PNG#640#480#8#1#0" gives width 640,
            // height 480 and depth 8. Fewer fields throw ArrayIndexOutOfBoundsException and
            // non-numeric sizes throw NumberFormatException, and neither is caught below.
            String[] identifyList = output.trim().split("#");

            final String formatStr = identifyList[0];
            final String widthStr = identifyList[1];
            final String heightStr = identifyList[2];
            final String bitDepth = identifyList[3];
            final String versionStr = identifyList[4];
            final String pdfVersionStr = identifyList[5];

            imageInformation.setMimeType(ImageInformation.mimeTypeFromFormat(formatStr));
            imageInformation.setWidth(Integer.parseInt(widthStr));
            imageInformation.setHeight(Integer.parseInt(heightStr));
            imageInformation.setBitDepth(Integer.parseInt(bitDepth));
            imageInformation.setVersion(parseVersion(versionStr));
            imageInformation.setPdfVersion(parseVersion(pdfVersionStr));
            // The original size copies the identified size, since nothing has been scaled yet.
            imageInformation.setOriginalWidth(imageInformation.getWidth());
            imageInformation.setOriginalHeight(imageInformation.getHeight());
            imageInformation.setSubType("subtype_unknown");
        } catch (TimeoutException e) {
            logger.error("TimeoutException", e);
            throw new ImageConverterException("TimeoutException");
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            throw new ImageConverterException(e.getMessage());
        }
        return imageInformation;
    }

    public static String findConverterPath(final CONVERTER converterDef) {
        // Searches the default install folders but skips the 64-bit lookup.
        return findConverterPath(converterDef, true, false);
    }

    /**
     * Returns the absolute path of the first regular file found. Search order: unixDirs, only for
     * is64Bit on a 64-bit JVM under Windows; then, if checkDefaultEnv is set, windowsDirs or
     * unixSubdirs for the current system; then findExecutable.
     */
    public static String findConverterPath(final CONVERTER converterDef, final boolean checkDefaultEnv, final boolean is64Bit) {
        if (is64Bit && SystemUtils.isWindows() && Utils.is64BitJvm()) {
            for (String converterDir : converterDef.unixDirs) {
                DWFile converterExe = DWFile.get(converterDir);
                if (converterExe.isFile()) {
                    return converterExe.getAbsolutePath();
                }
            }
        }
        // Pruefen ob der Converter in dem Default-Verzeichnis beim System installiert ist
        if (checkDefaultEnv) {
            if (SystemUtils.isWindows()) {
                for (String converterDir : converterDef.windowsDirs) {
                    DWFile converterExe = DWFile.get(converterDir);
                    if (converterExe.isFile()) {
                        return converterExe.getAbsolutePath();
                    }
                }
            } else if (SystemUtils.isUnix()) {
                for (String converterDir : converterDef.unixSubdirs) {
                    DWFile converterExe = DWFile.get(converterDir);
                    if (converterExe.isFile()) {
                        return converterExe.getAbsolutePath();
                    }
                }

            }
        }
        return findExecutable(converterDef);
    }

    public static String getVersionOutput(final CONVERTER converterDef) {
        // Runs unixExecutable with -version and captures stdout. The text is returned only for
        // exit code 0; otherwise, or after any exception, null is returned.
        String versionText = null;
        String commandline = converterDef.unixExecutable + ",-version";
        // The command is joined with commas and split again, so each comma marks an argument
        // boundary.
        String[] command = StringUtil.split(commandline, ",", true);
        try {
            ByteArrayOutputStream ohs = new ByteArrayOutputStream();
            final Process process = Utils.execCommandWithStreams(command, null, null, true, ohs, System.err);
            if (process != null) {
                final int exitValue = process.exitValue();
                process.destroy();
                if (exitValue == 0) {
                    versionText = new String(ohs.toByteArray());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionText;
    }

    public static boolean isAvailable(final CONVERTER converterDef) {
        if (SystemUtils.isWindows()) {
            // Windows needs only a path lookup that includes the 64-bit step. Other systems need a
            // working -version call, whose text is logged.
            return findConverterPath(converterDef, true, true) != null;
        } else {
            String version = getVersionOutput(converterDef);
            if (version != null) {
                Logger2.log(LogCategory.IMAGE_CONVERTER, LogType.INFO, converterDef.name + "Converter version: " + version);
                return true;
            }
            return false;
        }
    }

    @Override
    protected void addOptions(List<String> arguments) {
        /*
            "-type TrueColor":
            Avoid that ImageMagik creates a 1-bit image as destination.
            Always use TrueColor, i.e. RGB 24-bit
         */
        arguments.add("-type");
        arguments.add("TrueColor");

        /*
        "-colorspace RGB"
         */
        arguments.add("-colorspace");
        arguments.add("RGB");

        /*
        "-depth 8"
         */
        arguments.add("-depth");
        arguments.add("8");
    }

    @Override
    public ConvertibleImage createImage2(byte[] raw, String mimeType, ImageInformation imageInformation) throws ImageConverterException {
        // reset must run first, since it clears sourceBytes and imageInformation, which are then
        // set here.
        reset();
        sourceBytes = raw;
        // Neutral settings: scale 1, no rotation, quality 0.
        this.scale = 1;
        this.rotation = 0;
        this.quality = 0;
        this.imageInformation = imageInformation;

        // The returned image has null as its first argument and carries only the MIME type and the
        // given information.
        return new ConvertibleImage(null, mimeType, imageInformation);
    }

    @Override
    protected void reset() {
        // Clears the superclass state first, then the two fields this class sets in createImage2.
        super.reset();
        imageInformation = null;
        sourceBytes = null;
    }

}
