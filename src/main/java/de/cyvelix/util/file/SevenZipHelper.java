package de.cyvelix.util.file;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.writer.LogCategoryWriter;

public class SevenZipHelper {

    /**
     * name is the format identifier and extension is the file suffix. Both differ for ZSTD: "zstd"
     * and "zst".
     */
    public enum CompressionType {
        SEVEN_ZIP("7z", "7z"),
        ZIP("zip", "zip"),
        ZSTD("zstd", "zst");

        private String name;
        private String extension;

        CompressionType(String name, String extension) {
            this.name = name;
            this.extension = extension;
        }
    }

    private DWFile sevenZipProgram;
    private CompressionType compressionType;
    private int level; // Kompressionsstufe
    private LogCategory logger;
    private LogCategoryWriter filteredLogger;

    public SevenZipHelper(DWFile sevenZipProgram, CompressionType compressionType, int level, LogCategory logger, boolean verbose) {
        this.sevenZipProgram = sevenZipProgram;
        this.compressionType = compressionType;
        this.level = level;
        this.logger = logger;

        // Messages are forwarded to the logger only when verbose is set. Otherwise they are
        // silently dropped.
        filteredLogger = new LogCategoryWriter(logger) {
            @Override
            public void log(String message) {
                if (verbose) {
                    super.log(message);
                }
            }
        };
    }

}
