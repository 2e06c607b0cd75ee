/*
 * Converts image bytes by running an external command-line tool as a child process, found on the
 * PATH unless a path is given. The setters only store scale, rotation, quality/tile size and crop
 * in fields. Subclasses read those fields while building arguments in buildExtraArgs, addOptions
 * and buildArguments; reset restores the defaults. convert first streams the sourceBytes field
 * through stdin and stdout and falls back to temp files when that yields no bytes or fails. Both
 * routes use executeCommand, which applies the ImageConverter timeout and passes nonzero exit
 * codes to reportFailure.
 */
package de.cyvelix.util.imageconverter;

import com.sun.istack.Nullable;

import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.graphicsmagick.GraphicsMagickConverter;
import de.cyvelix.util.imageconverter.imagemagick.ImageMagickConverter;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.misc.script.ScriptWriter;
import de.cyvelix.util.system.SystemUtils;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public abstract class SeparateProcessConverter extends ImageConverterBase {

    /**
     * findExecutable reads only the search and executable names; for ImageMagick it searches for
     * mogrify but returns convert from the same place.
     */
    public enum CONVERTER {
        GM("GraphicsMagick", GraphicsMagickConverter.RELATIVE_EXECUTABLE_PATHS, GraphicsMagickConverter.EXECUTABLE_PATHS,
                GraphicsMagickConverter.EXECUTABLE_PATHS_64, GraphicsMagickConverter.RELATIVE_BINARY_PATHS,
                "gm.exe", "gm.exe", "gm", "gm"),
        IM("ImageMagick", ImageMagickConverter.convertPathsExe, ImageMagickConverter.convertPaths,
                ImageMagickConverter.noPaths, ImageMagickConverter.convertPathsNoExt,
                "convert.exe", "mogrify.exe", "convert", "mogrify"),
        JAVA("Java", null, null, null, null,
                "java.exe", "java.exe", "java", "java");

        protected String name;

        protected String[] windowsDirs;

        protected String[] windowsSubdirs;
        protected String[] unixDirs;
        protected String[] unixSubdirs;

        /**
         * the windows exe name
         */
        protected String windowsExecutable;

        /**
         * the exe file name to search for
         */
        protected String windowsSearchName;
        protected String unixExecutable;
        protected String unixSearchName;

        CONVERTER(String name, String[] windowsDirs, String[] windowsSubdirs,
                  String[] unixDirs, String[] unixSubdirs,
                  String windowsExecutable, String windowsSearchName,
                  String unixExecutable, String unixSearchName) {
            this.name = name;
            this.windowsDirs = windowsDirs;
            this.windowsSubdirs = windowsSubdirs;
            this.unixDirs = unixDirs;
            this.unixSubdirs = unixSubdirs;
            this.windowsExecutable = windowsExecutable;
            this.windowsSearchName = windowsSearchName;
            this.unixExecutable = unixExecutable;
            this.unixSearchName = unixSearchName;
        }
    }

    /**
     * Absolute path of the tool; its parent directory becomes the working directory of each run.
     */
    protected String executablePath;
    protected String[] defaultArgs;
    /**
     * Environment handed to each process start; nothing in this class assigns it.
     */
    protected String[] environment;
    /**
     * Both start at -1 and return to -1 in reset; no method here changes them.
     */
    protected int targetWidth = -1;
    protected int targetHeight = -1;
    protected int rotation = 0;
    protected int quality = 0;
    /**
     * Kantenlänge der Kacheln beim Zerlegen; wird wie beim JavaConverter über setQuality übergeben
     */
    protected int tileSize = 0;
    protected double scale = 1;
    protected Rectangle cropRect;
    /**
     * Bytes used by convert for both the stdin and the temp-file route; the ConvertibleImage
     * passed to convert is not read for them.
     */
    protected byte[] sourceBytes;
    protected ImageConverterScaleMode scaleMode = ImageConverterScaleMode.BILINEAR;


    /**
     * A null executablePath triggers a PATH search, and if that also fails construction throws
     * "<name> not installed!". init runs only once the path is known; because this constructor
     * calls it, an override runs before the subclass's own field initializers.
     */
    public SeparateProcessConverter(CONVERTER imageProcessor, ImageConverter imageConverter, String executablePath,
                                    AuthLogger authLogger) throws ImageConverterException {
        super(imageConverter, authLogger);
        if (executablePath == null) {
            this.executablePath = findExecutable(imageProcessor);
        } else {
            this.executablePath = executablePath;
        }
        if (this.executablePath != null) {
            init();
        } else {
            throw new ImageConverterException(imageProcessor.name + " not installed!");
        }
    }

    /**
     * Chooses the Windows or Unix names, asks SystemUtils.findInPath for the search name and uses
     * the result as the directory of the executable; e.g. IM on Unix looks up mogrify and returns
     * the absolute path of convert in it. Returns null when nothing is found.
     */
    public static String findExecutable(CONVERTER imageProcessor) {
        String searchName;
        String executable;
        if (SystemUtils.isWindows()) {
            searchName = imageProcessor.windowsSearchName;
            executable = imageProcessor.windowsExecutable;
        } else {
            searchName = imageProcessor.unixSearchName;
            executable = imageProcessor.unixExecutable;
        }
        File file;
        file = SystemUtils.findInPath(searchName);
        if (file != null) {
            return new File(file, executable).getAbsolutePath();
        }
        return null;
    }

    protected void init() {
    }

    /**
     * Result is [executablePath] + buildExtraArgs + (addOptions when applyDefaultOptions) +
     * "format:target". Only the five listed mime types get a prefix: image/png with target "-"
     * ends in "png:-", while an unlisted type leaves the prefix empty and ends in ":-". src
     * reaches only buildExtraArgs, so the subclass places it.
     */
    public String[] buildCommandLine(String src, String target, String targetMimeType, String formatStr, double scale, boolean applyDefaultOptions) throws ImageConverterException {
        String target_format = "";
        if (targetMimeType.equals("image/png"))
            target_format = "png";
        else if (targetMimeType.equals("image/bmp"))
            target_format = "bmp";
        else if (targetMimeType.equals("image/tiff"))
            target_format = "tiff";
        else if (targetMimeType.equals("image/jpeg"))
            target_format = "jpeg";
        else if (targetMimeType.equals("image/gif"))
            target_format = "gif";

        List<String> arguments = new ArrayList<>();

        // A null or empty path adds no program name, so the first argument then comes from
        // buildExtraArgs.
        if ((this.executablePath != null) && (!this.executablePath.isEmpty())) {
            arguments.add(this.executablePath);
        }
        arguments.addAll(buildExtraArgs(src, targetMimeType, formatStr, scale));
        if (applyDefaultOptions) {
            addOptions(arguments);
        }
        arguments.add(target_format + ":" + target);
        return ArrayUtil.toStringArray(arguments);
    }

    protected abstract void addOptions(List<String> arguments);

    public abstract List<String> buildExtraArgs(String src, String targetMimeType, String formatStr, double scale) throws ImageConverterException;

    protected String[] getEnvironment() {
        return environment;
    }

    /**
     * Used for log and error text only: wraps each argument in double quotes and joins with
     * spaces, e.g. [gm, convert] gives "gm" "convert".
     */
    protected String quoteArguments(String[] arguments) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < arguments.length; i++) {
            if (res.length() > 0) {
                res.append(" ");
            }
            res.append("\"" + arguments[i] + "\"");
        }
        return res.toString();
    }

    /**
     * "-" as source and target makes the tool read sourceBytes from stdin and write to stdout.
     * executeCommand neither saves the source nor rethrows timeouts here, so a timeout leaves
     * whatever stdout gathered, possibly nothing, which sends convert to the file route.
     */
    private byte[] convertViaPipes(String targetMimeType, String formatStr,
                                   double scale, boolean applyDefaultOptions, String filename) throws ImageConverterException,
            IOException, TimeoutException, InterruptedException {

        byte[] result;

        String[] arguments = buildCommandLine("-", "-", targetMimeType, formatStr, scale, applyDefaultOptions);

        try (ByteArrayOutputStream stdOut = new ByteArrayOutputStream();
             ByteArrayOutputStream stdError = new ByteArrayOutputStream()) {

            File workDirPath = new File(this.executablePath).getParentFile();

            String[] environment = getEnvironment();
            logger.debug("Executing: " + quoteArguments(arguments));
            gcIfNeeded();
            executeCommand(filename, null, stdOut, stdError, arguments, workDirPath, environment, sourceBytes, false, false);
            result = stdOut.toByteArray();
        }

        return result;
    }

    /**
     * Always ends by throwing ImageConverterException with the exit value, stderr and stdout. With
     * saveConversionErrors on and saveSourceFileToTemp set, it first saves the source and a replay script.
     */
    protected void reportFailure(ByteArrayOutputStream stdout, ByteArrayOutputStream stderr,
                                 int exitValue, String[] arguments,
                                 String[] environment, boolean saveSourceFileToTemp, @Nullable String srcFilename, @Nullable String targetFilename,
                                 byte[] sourceBytes) throws ImageConverterException {

        // Stays null unless the replay script gets written; that choice picks the log message at
        // the end.
        DWFile bugReportScript = null;

        if (saveSourceFileToTemp && imageConverter.isSaveConversionErrors()) {
            try {
                // Recovers the name that createTempFileName placed between the dw_convert_ prefix
                // and the @@ marker, for the saved copy's name and the OriginalFileName variable.
                String debugPrefix = srcFilename;
                if (StringUtil.allNonEmpty(new String[]{debugPrefix})) {
                    if (debugPrefix.contains("dw_convert_")) {
                        debugPrefix = StringUtil.substringAfter(debugPrefix, "dw_convert_");
                        if (debugPrefix.contains("@@")) {
                            debugPrefix = StringUtil.substringBefore(debugPrefix, "@@");
                        }
                    }

                    // Prepends OriginalFileName=<name> to the environment written into the script,
                    // so the replay records which image failed.
                    String[] envDebug = ArrayUtil.concat(new String[]{"OriginalFileName=" + debugPrefix }, environment);
                    environment = envDebug;
                    debugPrefix += "_";
                } else {
                    debugPrefix = "";
                }
                // A null directory leaves the location to Utils.createTempFileInDir; without
                // source bytes a placeholder text is written so the script still has a file to
                // refer to.
                DWFile tempSourceFile = DWFile.fromFile(Utils.createTempFileInDir("dw_failed_convert_" + debugPrefix, ".img", null));
                if (sourceBytes != null) {
                    tempSourceFile.writeByteArray(sourceBytes);
                } else {
                    tempSourceFile.writeBytes("source image is empty".getBytes(StandardCharsets.UTF_8));
                }
                bugReportScript = DWFile.fromPath(StringUtil.substringBeforeLastChar(tempSourceFile.getAbsolutePath(), '.') + "." + ScriptWriter.scriptExtension());

                // Rewrites each argument so the replay reads the saved copy and writes
                // <copy>_converted.img in place of the original temp paths, which the callers
                // delete after the run.
                String[] newArguments = new String[arguments.length];
                for (int i = 0; i < arguments.length; i++) {
                    String argument = arguments[i];

                    if (srcFilename != null) {
                        argument = StringUtil.replaceText(argument, srcFilename, tempSourceFile.getName());
                    }
                    if (targetFilename != null) {
                        argument = StringUtil.replaceText(argument, targetFilename, tempSourceFile.getName() + "_converted.img");
                    }
                    newArguments[i] = argument;
                }
                ScriptWriter.write(newArguments, environment, bugReportScript, true);

            } catch (IOException e) {
                // A failure to save only logs; the ImageConverterException below is still thrown.
                logger.error("Could not save the file to temp for later inspection!");
            }
        }

        if (bugReportScript == null) {
            logger.error("Command line: " + quoteArguments(arguments));
        } else {
            logger.error("For command line and src file look in: " + bugReportScript.getAbsolutePath());
        }
        throw new ImageConverterException("Converter result: " + exitValue + SystemUtils.LINE_SEPARATOR +
                "        Error: " + new String(stderr.toByteArray()) + SystemUtils.LINE_SEPARATOR +
                "        Output: " + new String(stdout.toByteArray()));
    }


    protected abstract int parseVersion(String versionOutput);

    /**
     * Runs buildArguments("-") with srcImage on stdin and returns stdout decoded with the platform
     * charset. A nonzero exit throws through reportFailure without saving the source; a timeout is
     * only logged, so output gathered before it is returned.
     */
    protected String runWithStdin(byte[] srcImage, String filename) throws ImageConverterException,
            IOException {
        try {
            String[] arguments = buildArguments("-");

            ByteArrayOutputStream stdOut = new ByteArrayOutputStream();
            ByteArrayOutputStream stdError = new ByteArrayOutputStream();

            File workDirPath = new File(this.executablePath).getParentFile();

            logger.debug("Executing: " + quoteArguments(arguments));
            try {

                // The timeout passed here is the value of getConversionTimeOut, as in the other
                // calls.
                Process process = Utils.execCommandWithTimeout(logger, arguments,
                        this.environment,
                        workDirPath, false, srcImage, stdOut, stdError, imageConverter.getConversionTimeOut());
                int exitValue = getExitValue(process);
                if (exitValue != 0) {
                    reportFailure(stdOut, stdError, exitValue, arguments, environment, false, filename, null, srcImage);
                }
            } catch (TimeoutException e) {
                logger.logException(String.format("TimeoutException (" + imageConverter.getConversionTimeOut() + " ms) on execute system command %s ", quoteArguments(arguments)), e);
            }

            String result = new String(stdOut.toByteArray());
            stdOut.close();
            stdError.close();
            return result;
        } catch (InterruptedException e) {
            throw new ImageConverterException(e.getMessage(), e);
        }
    }

    protected abstract String[] buildArguments(String sourceFile) throws ImageConverterException;


    /**
     * Builds the prefix dw_convert_<name>@@ before the part Utils adds, with a .png suffix
     * whatever the content; an empty or null sourcePath drops the name and the @@ marker.
     * reportFailure depends on this layout.
     */
    protected String createTempFileName(String sourcePath, File directory) throws IOException {
        String tempPrefix = "dw_convert_";
        if (StringUtil.allNonEmpty(new String[]{sourcePath})) {
            tempPrefix += DWFile.extractFileName(sourcePath, true) + "@@";
        }
        File tempFile = Utils.createTempFileInDir(tempPrefix, ".png", directory);
        return tempFile.getAbsolutePath();
    }

    /**
     * Unlike runWithStdin, a timeout is rethrown and a failed run saves the source for a replay
     * script. The temp source is deleted in finally on success, failure or timeout.
     */
    protected String runWithTempFile(byte[] srcImage, String filename) throws ImageConverterException, IOException, TimeoutException {
        String sourcePath = null;
        try {
            sourcePath = createTempFileName(filename, null);
            Utils.writeBytesToFile(srcImage, sourcePath);

            ByteArrayOutputStream stdOut = new ByteArrayOutputStream();
            ByteArrayOutputStream stdError = new ByteArrayOutputStream();

            String[] arguments = buildArguments(sourcePath);
            File workDirPath = new File(this.executablePath).getParentFile();
            logger.debug("Executing: " + quoteArguments(arguments));

            try {
                Process process = Utils.execCommandWithTimeout(logger, arguments, environment,
                        workDirPath, false, null, stdOut, stdError, imageConverter.getConversionTimeOut());
                int returnCode = getExitValue(process);
                if (returnCode != 0) {
                    reportFailure(stdOut, stdError, returnCode, arguments, environment, true, sourcePath, null, srcImage);
                }
            } catch (TimeoutException e) {
                logger.logException(String.format("TimeoutException (" + imageConverter.getConversionTimeOut() + " ms) on execute system command %s ", quoteArguments(arguments)), e);
                throw e;
            }
            String result = stdOut.toString();
            stdOut.close();
            stdError.close();
            return result;
        } catch (InterruptedException err) {
            throw new ImageConverterException(err.getMessage(), err);
        } finally {
            if (sourcePath != null) {
                File source = new File(sourcePath);
                source.delete();
            }
        }
    }

    /**
     * A truthy dw_image_conversion_ext_process_force_via_tempfile system property skips pipes.
     * Otherwise pipes run first, and temp files follow when they return zero bytes, time out or
     * throw. The double argument, named quality in the base class, is forwarded as the scale for
     * buildCommandLine.
     */
    @Override
    public void convert(ConvertibleImage sourceImage, OutputStream targetStream, String targetMimeType, String formatStr, double scale, boolean applyDefaultOptions) throws IOException, ImageConverterException, TimeoutException {
        boolean transformViaFiles = false;
        byte[] targetBytes = null;
        if ((System.getProperty("dw_image_conversion_ext_process_force_via_tempfile") != null) &&
                StringUtil.isTruthy(System.getProperty("dw_image_conversion_ext_process_force_via_tempfile"))) {
            transformViaFiles = true;
        } else {
            try {
                long start = System.currentTimeMillis();
                targetBytes = convertViaPipes(targetMimeType, formatStr, scale, applyDefaultOptions, sourceImage.getMimeType());
                logConvertTime(start, System.currentTimeMillis(), "pipes");

                // Zero bytes from the pipe are handled like an error and trigger the file route.
                transformViaFiles = targetBytes.length == 0;
            } catch (InterruptedException e) {
                return; // if one method was interrupted then no second try with the second method and return only
            } catch (TimeoutException e) {
                logger.logException("TimeoutException", e);
                transformViaFiles = true;
            } catch (Exception e) {
                logger.logException(e.getMessage(), e);
                transformViaFiles = true;
            }
        }
        // An interrupt flagged during the pipe run also ends here, without a file attempt and
        // without writing to targetStream.
        if (Thread.currentThread().isInterrupted()) {
            return; // if one method was interrupted then no second try with the second method and return only
        }

        if (transformViaFiles) {
            logger.debug("Converting images via temporary files fallback because image length via pipes == 0 or an exception occured");

            long start = System.currentTimeMillis();
            targetBytes = convertViaFiles(targetMimeType, formatStr, scale, applyDefaultOptions, sourceImage.getMimeType());
            logConvertTime(start, System.currentTimeMillis(), "files");
        }
        // Writes the whole result at once; targetStream is neither flushed nor closed here.
        targetStream.write(targetBytes);
    }

    /**
     * Logs the duration at debug level and warns past 80% of the conversion timeout, e.g. with a
     * 10000 ms timeout anything above 8000 ms.
     */
    protected void logConvertTime(long start, long end, String method) {
        long duration = end - start;
        logMessage(String.format("Convert time via %s: %d ms", method, duration));
        if (duration > (imageConverter.getConversionTimeOut() * 0.8)) {
            logger.warn(String.format("80%% of conversion timeout exceeded. Convert time via %s: %d ms", method, duration));
        }
    }

    protected void logMessage(String message) {
        logger.debug(message);
    }


    /**
     * Works in a fresh imgConv temp directory: writes sourceBytes to a dw_convert_ file, lets the
     * tool write <source>_conv.img beside it and reads that back. Here a failure saves the source
     * and a timeout is rethrown. The finally block deletes the whole directory on success and
     * failure.
     */
    private byte[] convertViaFiles(String targetMimeType, String formatStr,
                                   double scale, boolean applyDefaultOptions, String filename)
            throws ImageConverterException, IOException, TimeoutException {

        String[] arguments;
        String sourcePath = null;
        String targetPath = null;

        byte[] result = null;

        File tempDir = null;

        try {
            tempDir = DWFile.createTempDirectory("imgConv");
            sourcePath = createTempFileName(filename, tempDir);
            Utils.writeBytesToFile(this.sourceBytes, sourcePath);
            targetPath = sourcePath + "_conv.img";

            try (ByteArrayOutputStream stdOut = new ByteArrayOutputStream();
                 ByteArrayOutputStream stdError = new ByteArrayOutputStream();) {
                arguments = buildCommandLine(sourcePath, targetPath, targetMimeType, formatStr, scale, applyDefaultOptions);

                File workDirPath = new File(this.executablePath).getParentFile();

                String[] environment = getEnvironment();
                logger.debug("Executing: " + quoteArguments(arguments));
                gcIfNeeded();
                executeCommand(sourcePath, targetPath, stdOut, stdError, arguments, workDirPath, environment, null, true, true);
            }
            result = Utils.readFileBytes(targetPath);
        } catch (
                InterruptedException e) {
            throw new ImageConverterException(e.getMessage(), e);
        } finally {
            if (tempDir != null) {
                logger.debug("Deleting files in: " + tempDir.getAbsolutePath());
                DWFile.fromFile(tempDir).deleteRecursively();
            }
        }
        return result;
    }

    /**
     * Runs with the ImageConverter timeout, or -1 without one, feeding sourceBytes to stdin when
     * given; getExitValue destroys the ended process. After an interrupt it returns before
     * checking the code. A nonzero code goes to reportFailure, which always throws. throwException
     * chooses between rethrowing a timeout with a long hint and only logging it for the caller's
     * retry.
     */
    private void executeCommand(String sourcePath, String targetPath, ByteArrayOutputStream stdOut, ByteArrayOutputStream stdError, String[] arguments, File workDirPath, String[] environment,
                                @Nullable byte[] sourceBytes, boolean saveSourceFileToTemp, boolean throwException) throws IOException, InterruptedException, ImageConverterException, TimeoutException {
        int timeout = imageConverter != null ? imageConverter.getConversionTimeOut() : -1;
        try {
            Process process = Utils.execCommandWithTimeout(logger, arguments, environment,
                    workDirPath, false, sourceBytes, stdOut, stdError, timeout);
            int returnCode = getExitValue(process);
            if (Thread.currentThread().isInterrupted()) {
                return; // if already interrupted no further checks are required
            }
            if (returnCode != 0) {
                reportFailure(stdOut, stdError, returnCode, arguments, environment, saveSourceFileToTemp, sourcePath, targetPath, sourceBytes);
            }
        } catch (TimeoutException e) {
            if (throwException) {
                String msgText = String.format("TimeoutException (" + timeout + " ms) on execute system command %s", quoteArguments(arguments) + "\n" +
                        "This is caused by either too low value of image conversion timeout in system settings, or due to an image" +
                        " problem which causes conversion to hang.\n" +
                        "Try to increase the image conversion timeout in system settings. If conversion still fails at the same image," +
                        " it might have a problem. Consider re-saving the image in an image processing software.");
                logger.error(msgText);
                throw e;
            } else {
                logger.error(String.format("TimeoutException (" + timeout + " ms) on execute system command (will retry with other write method) %s.", quoteArguments(arguments)));
            }
        }
    }

    /**
     * Restores the conversion settings to their field defaults; executablePath, environment and
     * sourceBytes are kept.
     */
    protected void reset() {
        this.scale = 1;
        this.scaleMode = ImageConverterScaleMode.BILINEAR;
        this.rotation = 0;
        this.quality = 0;
        this.tileSize = 0;
        this.targetWidth = -1;
        this.targetHeight = -1;
        this.cropRect = null;
    }

    /**
     * Stores scale and mode for the argument builders; the image argument is not used.
     */
    @Override
    public void setScale(ConvertibleImage image, double scale, ImageConverterScaleMode mode) throws ImageConverterException {
        this.scale = scale;
        this.scaleMode = mode;
    }

    /**
     * Keeps only the angle in degrees from the enum.
     */
    @Override
    public void setRotation(ConvertibleImage image, ImageConverter.ROTATION_ANGLE rotation) throws ImageConverterException {
        this.rotation = rotation.getDegrees();
    }

    /**
     * Sets quality and tileSize to the same value.
     */
    @Override
    public void setQuality(ConvertibleImage image, int quality) throws ImageConverterException {
        this.quality = quality;
        this.tileSize = quality;
    }

    /**
     * Stored as given for the argument builders; the image argument is not used.
     */
    @Override
    public void setCropRect(ConvertibleImage image, int x, int y, int width, int height) throws ImageConverterException {
        this.cropRect = new Rectangle(x, y, width, height);
    }
}
