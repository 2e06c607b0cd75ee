package de.cyvelix.util.file;

import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.writer.LogCategoryWriter;
import de.cyvelix.util.Utils;

/**
 * Hilfsklasse zum Komprimieren mit Zstandard über das externe zstd-Programm
 */
public class ZstdCompressor {
    private DWFile zstdProgram;
    /**
     * Together with --ultra, levels up to 22 are accepted. compress rejects anything outside 0 to
     * 22.
     */
    private int level; // zstd: 0 - 22 (--ultra)
    private LogCategory logger;
    private LogCategoryWriter filteredLogger;

    public ZstdCompressor(DWFile ZstdProgram, int level, LogCategory logger, boolean verbose) {
        this.zstdProgram = ZstdProgram;
        this.level = level;
        this.logger = logger;

        filteredLogger = new LogCategoryWriter(logger) {
            @Override
            public void log(String message) {
                if (verbose) {
                    super.log(message);
                }
            }
        };
    }

    public static String zstdName(String name) {
        // Appends the suffix, for example data.csv becomes data.csv.zst.
        return name + ".zst";
    }

    public static DWFile zstdFileFor(DWFile inputFile) {
        // Places the output next to the input file, in the same directory.
        return inputFile.getParentDWFile().getChild(zstdName(inputFile.getName()));
    }

    public boolean isProgramValid() {
        // The 2000L argument is passed to DWFile.isFile. Its meaning comes from DWFile.
        return zstdProgram != null && zstdProgram.isFile(2000L);
    }

    private boolean checkProgram() {
        if (!isProgramValid()) {
            Logger2.log(logger, LogType.ERROR, "ZSTD program file is invalid: " + (zstdProgram != null ? zstdProgram.getAbsolutePath() : "null"));
            return false;
        }
        return true;
    }

    /**
     * Komprimiert die <code>input</code>-Datei nach <code>output</code>.
     * <code>output</code> kann null sein. Dann wird an den Dateinamen `.zst` angehängt.
     * Nutzt das externe ZSTD-Programm.
     *
     * @param input Datei die komprimiert werden soll.
     * @param output Datei in die komprimiert wird.
     * @return <code>true</code> wenn alles fehlerfrei funktioniert hat.
     */
    public boolean compress(DWFile input, DWFile output) {
        if (!checkProgram()) {
            return false;
        }
        if (!input.exists(2000L)) {
            Logger2.log(logger, LogType.ERROR, "Input file does not exist: " + input.getAbsolutePath());
            return false;
        }
        // This is checked before output is derived, so an invalid level never creates a file.
        if (level < 0 || level > 22) {
            Logger2.log(logger, LogType.ERROR, "Compression level is invalid" + level);
            return false;
        }
        if (output == null) {
            output = zstdFileFor(input);
        }


        try {
            // -f overwrites an existing output. The second argument, true, is passed to
            // execCommandWithListener, and checkExitCode reads exitValue right after, which
            // requires the process to have ended.
            Process zstdProcess = Utils.execCommandWithListener(new String[]{  zstdProgram.getAbsolutePath(), "-" + level, "--ultra",
                                                                         "-f", input.getAbsolutePath(),
                                                                         "-o", output.getAbsolutePath() },
                                                          true, filteredLogger);
            return checkExitCode(zstdProcess);
        } catch (Exception e) {
            Logger2.log(logger, LogType.ERROR, e);
            return false;
        }
    }

    private boolean checkExitCode(Process p) {
        if (p == null) {
            Logger2.log(logger, LogType.ERROR, "Process for ZSTD program could not be started");
            return false;
        }
        // exitValue throws IllegalThreadStateException if the process is still running, and
        // compress catches that as a failure.
        if (p.exitValue() != 0) {
            Logger2.log(logger, LogType.ERROR, "Exit code of ZSTD program is not OK: " + p.exitValue());
            return false;
        }
        return true;
    }
}
