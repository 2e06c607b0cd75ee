/*
 * Runs image conversions in a separate Java process, with one side for the parent and one for the
 * child. In the parent, buildExtraArgs turns the instance settings into JVM options, a main class
 * and "key:value" arguments. In the child, parseArguments fills the static fields from those
 * arguments, and runConversion then uses them. runConversion reads the input, applies the
 * subclass's convert, scale, rotate, crop and write steps, and sends the bytes to stdout or a
 * file. These static fields are the child's shared state, so parseArguments must run before
 * runConversion. Within one process, convert either calls the superclass or writes directly, as
 * useSuperCall decides.
 */
package de.cyvelix.util.imageconverter;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.utils.ProcessUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.system.SystemUtils;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

/**
 * parent class for all pure Java converters.
 */
public abstract class JavaConverter extends SeparateProcessConverter {

    /**
     * These static settings are written only by parseArguments; each keeps its default unless its
     * key comes with a non-empty value.
     */
    protected static int tileSize = 0;
    protected static Rectangle crop;
    protected static boolean testModeFunctionality = false;
    protected static ImageConverter.ROTATION_ANGLE rotation2 = null;
    protected static double scale2 = 1.0;
    protected static int tileX;
    protected static int tileY;
    protected static String destMimeType;
    protected static String destSubType;
    protected static double destWriteQuality = 0;
    protected static ImageConverterScaleMode scaleMode2 = ImageConverterScaleMode.BILINEAR;
    protected static boolean destAlways24BitColor = false;
    protected static boolean saveStdIn = false;
    protected static String testInputFile;
    protected static String destFormatKey = "";
    protected static String sourceFilename = null;
    protected static String destFilename = null;
    /**
     * The static default gives each new instance its starting useSuperCall value, and createImage2
     * restores it.
     */
    private static boolean defaultUseSuperCall = false;
    protected boolean useSuperCall = defaultUseSuperCall;

    public JavaConverter(ImageConverter imageConverter, AuthLogger logger) throws ImageConverterException {
        // findJavaExecutable may return null when no Java binary is found; the value is passed on
        // as is.
        super(CONVERTER.JAVA, imageConverter, findJavaExecutable(), logger);
    }

    /**
     * Parse java converter arguments
     */
    protected static void parseArguments(String[] args) {
        // convert everything to a k/v pair
        Map<String, String> arguments = Arrays.stream(args).collect(
                Collectors.toMap(s -> s.split(":")[0], s -> getArgValue(s)
                ));

        // Each argument's key is the text before its first colon, and its value comes from
        // getArgValue. A repeated key makes Collectors.toMap throw IllegalStateException. An angle
        // that matches no ROTATION_ANGLE leaves rotation2 null, which runConversion treats as no
        // rotation.
        if (hasArg("rotate", arguments)) {
            // only accept the enum if the angle passed in matches
            rotation2 = Arrays.stream(ImageConverter.ROTATION_ANGLE.values())
                    .filter(n -> n.getDegrees() == Integer.parseInt(arguments.get("rotate")))
                    .findFirst().orElse(null);
        }
        if (hasArg("scale", arguments)) {
            scale2 = Double.parseDouble(arguments.get("scale"));
        }
        if (hasArg("tileSize", arguments)) {
            tileSize = Integer.parseInt(arguments.get("tileSize"));
        }
        if (hasArg("tileX", arguments)) {
            tileX = Integer.parseInt(arguments.get("tileX"));
        }
        if (hasArg("tileY", arguments)) {
            tileY = Integer.parseInt(arguments.get("tileY"));
        }
        if (hasArg("crop", arguments)) {
            crop = parseCrop(arguments.get("crop"));
        }

        // Remaining arguments
        if (hasArg("destMimeType", arguments)) {
            destMimeType = arguments.get("destMimeType");
            // Must follow the destMimeType assignment. An argument keyed by the format name, e.g.
            // "png:/tmp/out.png", sets destFilename, which sends output to that file instead of
            // stdout.
            destFormatKey = getDestFormatName();
            // if a filename argument is passed then stdout will not be used
            if (hasArg(destFormatKey, arguments)) {
                destFilename = arguments.get(destFormatKey);
            }
        }

        if (hasArg("destSubType", arguments)) {
            destSubType = arguments.get("destSubType");
        }
        if (hasArg("destWriteQuality", arguments)) {
            destWriteQuality = Double.parseDouble(arguments.get("destWriteQuality"));
        }
        if (hasArg("scaleMode", arguments)) {
            // The value is an ordinal and must match scaleMode.ordinal() in buildExtraArgs; an
            // index out of range throws ArrayIndexOutOfBoundsException.
            scaleMode2 = ImageConverterScaleMode.values()[Integer.parseInt(arguments.get("scaleMode"))];
        }
        if (hasArg("destAlways24BitColor", arguments)) {
            destAlways24BitColor = Boolean.parseBoolean(arguments.get("destAlways24BitColor"));
        }
        if (hasArg("saveStdIn", arguments)) {
            saveStdIn = Boolean.parseBoolean(arguments.get("saveStdIn"));
        }
        if (hasArg("testInputFile", arguments)) {
            testInputFile = arguments.get("testInputFile");
        }
        if (hasArg("sourceFilename", arguments)) {
            sourceFilename = arguments.get("sourceFilename");
        }
    }

    protected static String getArgValue(String arg) {
        // Joins everything after the first colon again, so colons inside values survive. For
        // example, "sourceFilename:C:\img.png" splits to [sourceFilename, C, \img.png] and gives
        // "C:\img.png". An argument with no colon gives "". String.split drops trailing empty
        // parts, so "a:b:" gives "b".
        String[] splitValue = arg.split(":");
        String value = "";
        if (splitValue.length > 1) {
            for (int i = 1; i < splitValue.length; i++) {
                value += splitValue[i] + (i < (splitValue.length - 1) ? ":" : "");
            }
        }
        return value;
    }

    private static String getDestFormatName() {
        // Only these five MIME types give a key, by exact case-sensitive match; any other gives
        // "". It is called only after destMimeType was set to a non-empty value.
        String name = "";

        if (destMimeType.equals("image/png")) {
            name = "png";
        } else if (destMimeType.equals("image/bmp")) {
            name = "bmp";
        } else if (destMimeType.equals("image/tiff")) {
            name = "tiff";
        } else if (destMimeType.equals("image/jpeg")) {
            name = "jpeg";
        } else if (destMimeType.equals("image/gif")) {
            name = "gif";
        }

        return name;
    }

    private static boolean hasArg(String key, Map<String, String> map) {
        // A missing key and an empty value both count as absent.
        return map.get(key) != null && !map.get(key).isEmpty();
    }

    private static Rectangle parseCrop(String cropString) {
        // "100x50+10+20" gives a Rectangle at x 10, y 20 with width 100 and height 50. This
        // matches the string buildExtraArgs writes. Malformed text throws NumberFormatException or
        // ArrayIndexOutOfBoundsException.
        if (cropString == null) {
            return null;
        }
        // format: WIDTHxHEIGHT+X+Y
        String[] cropArgs = cropString.split("x");
        int width = Integer.parseInt(cropArgs[0]);
        String[] heightXY = cropArgs[1].split("\\+");
        int height = Integer.parseInt(heightXY[0]);
        int x = Integer.parseInt(heightXY[1]);
        int y = Integer.parseInt(heightXY[2]);

        return new Rectangle(x, y, width, height);
    }

    /**
     * Perform the actual java conversion
     */
    protected static void runConversion(final JavaConverter imageConverter) throws IOException, ImageConverterException {
        //read file
        byte[] bytes = null;
        // With stdout output, input comes from stdin unless testInputFile is set; in that case the
        // file named by sourceFilename is read. With file output, input is always the file named
        // by sourceFilename.
        if (writesToStdOut()) {
            if (testInputFile != null) {
                bytes = readSourceFile();
            } else {
                bytes = readStdIn();
            }
        } else {
            bytes = readSourceFile();
        }
        if (saveStdIn) {
            // Copies the input to input.file in the temp folder, replacing any earlier copy.
            FileUtils.writeByteArrayToFile(new File(DWFile.getTempDir(), "input.file"), bytes);
        }

        //create converterImage
        ImageInformation imageInformation = ImageConverterSettings.readImageInformation(bytes, sourceFilename);
        ConvertibleImage image = imageConverter.convert(bytes, sourceFilename,
                                                        imageInformation);
        // the meat of the operation
        if (scale2 != 1.0) {
            imageConverter.scale(image, scale2, scaleMode2);
        }

        if (rotation2 != null && rotation2 != ImageConverter.ROTATION_ANGLE.ANGLE_0) {
            imageConverter.rotate(image, rotation2);
        }

        if (crop != null) {
            imageConverter.setCropRect(image, crop.x, crop.y, crop.width, crop.height);
        }

        if (tileSize > 0) {
            imageConverter.setQuality(image, tileSize);
        }

        // final image write
        ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
        // With no subtype given, the "subtype_unknown" marker is passed.
        imageConverter.writeTo(image, outputBytes, destMimeType, destSubType != null ? destSubType : "subtype_unknown", destWriteQuality, destAlways24BitColor);
        // print final image to stdout if needed
        if (writesToStdOut()) {
            // The whole result is written at once; closing System.out ends this process's output,
            // so nothing can be printed afterwards.
            System.out.write(outputBytes.toByteArray());
            outputBytes.close();
            System.out.flush();
            System.out.close();
        } else {
            // Creates or replaces the target file.
            FileUtils.writeByteArrayToFile(new File(destFilename), outputBytes.toByteArray());
            outputBytes.close();
        }
    }

    private static byte[] readSourceFile() throws IOException {
        return Files.readAllBytes(Paths.get(sourceFilename));
    }

    private static byte[] readStdIn() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Reads in 32 KiB chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[1024 * 32]; // 32k buffer
        int len;
        while ((len = System.in.read(buffer)) > 0) {
            output.write(buffer, 0, len);
        }
        byte[] bytes = output.toByteArray();
        output.close();
        return bytes;
    }

    private static boolean writesToStdOut() {
        // A null or empty name, or "-", means stdout.
        return destFilename == null || destFilename.isEmpty() || destFilename.equals("-");
    }

    public static String findJavaExecutable() {
        String javaPath;
        // In a web app outside migration mode, it looks for java or java.exe beside the current
        // module file and falls back to PPCore.exe in that folder. Otherwise it uses the running
        // JVM's java.home/bin. It returns the path only if it exists; else it logs an error and
        // returns null.
        if (AbstractApplication.isWebApp() && !AbstractApplication.isDatabaseMigrationMode()) {
            File file = DWFile.get(ProcessUtils.getCurrentModuleFileName());
            String moduleDir = file.getParent();
            javaPath = moduleDir + File.separator + (SystemUtils.isWindows() ? "java.exe" : "java");
            if (!DWFile.get(javaPath).isFile()) {
                javaPath = moduleDir + File.separator + "PPCore.exe";
            }
        } else {
            javaPath = System.getProperty("java.home") + File.separator + "bin" + File.separator + (SystemUtils.isWindows() ? "java.exe" : "java");
        }

        if (DWFile.get(javaPath).exists()) {
            Logger2.log(LogCategory.IMAGE_CONVERTER, LogType.DEBUG, "Found java.exe at: " + javaPath);
            return javaPath;
        }

        Logger2.log(LogCategory.IMAGE_CONVERTER, LogType.ERROR, "java.exe not found at: " + javaPath);
        return null;
    }

    @Override
    public List<String> buildExtraArgs(String sourceFilename, String destMimeType, String destSubType, double destWriteQuality) throws ImageConverterException {
        // JVM options come first, then the main class, then the key:value arguments that
        // parseArguments reads in the child. A web app suppresses the splash screen instead of
        // passing a class path.
        List<String> extraArgs = new ArrayList<String>();
        // Build the command line
        if (AbstractApplication.isWebApp()) {
            // suppress the splash screen when java.exe is called
            extraArgs.add("-splash:");
        } else {
            // pass the classpath in the call to java.exe
            extraArgs.add("-cp");
            extraArgs.add(buildClassPath());
        }

        // The heap limit comes from a system property, or 1000M, giving e.g. -Xmx1000M.
        String javaMaxMem = System.getProperty("dw_image_conversion_java_max_mem") != null ? System.getProperty("dw_image_conversion_java_max_mem") : "1000M";
        extraArgs.add("-Xmx" + javaMaxMem);
        extraArgs.add(getMainClassName());

        extraArgs.add("isBlackAndWhite:false");
        extraArgs.add("rotate:" + rotation);
        extraArgs.add("scale:" + scale);
        // The child reads these three keys into its tileSize, tileX and tileY fields: quality,
        // targetWidth and targetHeight.
        extraArgs.add("tileSize:" + quality);
        extraArgs.add("tileX:" + targetWidth);
        extraArgs.add("tileY:" + targetHeight);

        extraArgs.add("scaleMode:" + scaleMode.ordinal());
        extraArgs.add("testMode:" + true); // tell the converter that it is running in test mode

        if (cropRect != null) {
            // Uses the WIDTHxHEIGHT+X+Y layout that parseCrop expects.
            String cropString = "crop:" + cropRect.width + "x" + cropRect.height + "+" + cropRect.x + "+" + cropRect.y;
            extraArgs.add(cropString);
        }
        extraArgs.add("destMimeType:" + destMimeType);
        extraArgs.add("destSubType:" + destSubType);
        extraArgs.add("destWriteQuality:" + destWriteQuality);
        // No key named by a format is added, so writesToStdOut is true in the child and the result
        // comes back on stdout.
        extraArgs.add("sourceFilename:" + sourceFilename);

        return extraArgs;
    }

    protected abstract String getMainClassName();

    public static String buildClassPath() {
        String checkoutDir = System.getenv("CHECKOUT_DIR");
        boolean developEnvironment = checkoutDir != null;

        String classPath = "de" + File.separator + "cyvelix" + File.separator + "framework" + File.separator + "extern" + File.separator + "*";
        String classesPath = "WEB-INF" + File.separator + "classes";

        if (developEnvironment) {
            classPath = DWFile.get(checkoutDir + File.separator + "framework" + File.separator + classPath).getNormalizedPath();
            classesPath = DWFile.get(checkoutDir + File.separator + classesPath).getNormalizedPath();
        } else if (System.getProperty("dw_unitTest") != null && StringUtil.isTrue(System.getProperty("dw_unitTest"))) {
            classPath = DWFile.get(classPath).getNormalizedPath();
            classesPath = DWFile.get(classesPath).getNormalizedPath();
        } else {
            classesPath = DWFile.get("WEB-INF" + File.separator + "lib" + File.separator + "*").getNormalizedPath();
            classPath = classesPath;
        }

        if (!classesPath.equals(classPath)) {
            classPath += File.pathSeparator + classesPath;
        }

        return classPath;
    }

    @Override
    protected int parseVersion(String v) {
        // Rounds a decimal version, so "2.6" gives 3 and "2.4" gives 2; non-numeric text throws
        // NumberFormatException.
        return (int)Math.round(Double.parseDouble(v));
    }

    @Override
    protected String[] buildArguments(String sourceFilename) {
        // Empty, because the whole command comes from buildExtraArgs.
        return new String[0];
    }

    public abstract ConvertibleImage convert(byte[] raw, String mimeType, ImageInformation imageInformation) throws ImageConverterException;

    public abstract void scale(ConvertibleImage image, double scale, ImageConverterScaleMode scaleMode) throws ImageConverterException;

    public abstract void rotate(ConvertibleImage image, ImageConverter.ROTATION_ANGLE rotationAngle) throws ImageConverterException;

    public void writeTo(ConvertibleImage converterImage, OutputStream tiffStream, String mimeType, String writeSubType, double quality, boolean always24BitColor)
            throws IOException, ImageConverterException {
        // Passes the static tileSize and crop, which hold values only after parseArguments, so
        // this path serves the child process.
        writeImageWithOptions(converterImage, tiffStream, mimeType, writeSubType, quality, always24BitColor, tileSize, crop);
    }

    public abstract void writeImageWithOptions(ConvertibleImage converterImage, OutputStream tiffStream, String mimeType, String writeSubType, double quality,
                                               boolean always24BitColor, int tileSize, Rectangle crop) throws IOException, ImageConverterException;


    @Override
    public ImageInformation getImageInformation(byte[] raw, String mimeType, ImageInformation imageInformation) throws ImageConverterException {
        // Always throws, whatever the input.
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

    @Override
    protected void addOptions(List<String> arguments) {
        // nothing to do
    }

    @Override
    protected void logMessage(String message) {
        logger.debug("JavaConverter " + message);
    }

    @Override
    public void convert(ConvertibleImage image, OutputStream ostream, String destMimeType, String destSubType, double destWriteQuality, boolean destAlways24BitColor)
            throws IOException, ImageConverterException, TimeoutException {
        // Without the superclass call, it writes within this process and passes the instance's
        // quality and cropRect as tileSize and crop.
        if (useSuperCall) {
            super.convert(image, ostream, destMimeType, destSubType, destWriteQuality, destAlways24BitColor);
        } else {
            writeImageWithOptions(image, ostream, destMimeType, destSubType, destWriteQuality, destAlways24BitColor, quality, cropRect);
        }
    }

    @Override
    public ConvertibleImage createImage2(byte[] raw, String mimeType, ImageInformation imageInformation) throws ImageConverterException {
        // Resets state, stores the bytes and restores useSuperCall to its default. It returns
        // null, so callers get no image object.
        reset();
        sourceBytes = raw;
        useSuperCall = defaultUseSuperCall;
        return null;
    }

    public void setUseSuperCall(boolean useSuperCall) {
        // Call this after createImage2, since that method resets the flag.
        this.useSuperCall = useSuperCall;
    }
}
