package de.cyvelix.util.imageconverter;

import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sucht die Programme der externen Bildkonverter: zuerst an den mitgelieferten Stellen (relativ zum
 * Programmverzeichnis oder absolut), dann im PATH.
 */
public class ConverterLocator {

    /**
     * Wie {@link #findConverterPath(SeparateProcessConverter.CONVERTER, boolean, boolean)} mit den mitgelieferten
     * Stellen, ohne 64-Bit-Vorzug
     */
    public static String findConverterPath(SeparateProcessConverter.CONVERTER converter) {
        // Searches the bundled places first, then the PATH.
        return findConverterPath(converter, true, false);
    }

    /**
     * @param checkBundled die mitgelieferten Stellen durchsuchen (sonst nur den PATH)
     * @param prefer64Bit  in einer 64-Bit-JVM unter Windows zuerst die 64-Bit-Stellen durchsuchen
     * @return absoluter Pfad des Programms oder <code>null</code>, wenn es nicht gefunden wurde
     */
    public static String findConverterPath(SeparateProcessConverter.CONVERTER converter, boolean checkBundled, boolean prefer64Bit) {
        if (checkBundled) {
            // The order of this list is the search order, and the first existing file wins.
            List<String> candidates = new ArrayList<>();
            if (SystemUtils.isWindows()) {
                if (prefer64Bit && Utils.is64BitJvm()) {
                    addAll(candidates, converter.unixDirs);
                }
                addAll(candidates, converter.windowsDirs);
                addAll(candidates, converter.windowsSubdirs);
            } else {
                addAll(candidates, converter.unixDirs);
                addAll(candidates, converter.unixSubdirs);
            }
            for (String candidate : candidates) {
                DWFile file = DWFile.fromPath(candidate);
                // A candidate that is not an existing file is passed over.
                if (file.isFile()) {
                    return file.getAbsolutePath();
                }
            }
        }
        // Reached when checkBundled is false or when no bundled candidate exists.
        return SeparateProcessConverter.findExecutable(converter);
    }

    private static void addAll(List<String> target, String[] paths) {
        // A converter without paths for this system adds nothing.
        if (paths != null) {
            for (String path : paths) {
                target.add(path);
            }
        }
    }
}
