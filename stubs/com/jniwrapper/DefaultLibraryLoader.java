/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. Keeps the folders in which native libraries are searched.
 */
package com.jniwrapper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The search path for native libraries.
 */
public final class DefaultLibraryLoader {

    private static final DefaultLibraryLoader INSTANCE = new DefaultLibraryLoader();

    private final List<File> paths = new CopyOnWriteArrayList<>();

    private DefaultLibraryLoader() {
    }

    public static DefaultLibraryLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a folder to the search path; a folder already on it is not added twice.
     */
    public void addPath(File path) {
        File absolute = path.getAbsoluteFile();
        if (!paths.contains(absolute)) {
            paths.add(absolute);
        }
    }

    /**
     * Looks for the library file in the folders of the search path.
     *
     * @param name file name of the library; ".dll" is appended if it has no extension
     * @return the file found, or null
     */
    File findLibrary(String name) {
        File direct = new File(name);
        if (direct.isAbsolute()) {
            return direct.isFile() ? direct : null;
        }
        String fileName = (name.indexOf('.') < 0) ? name + ".dll" : name;
        for (File path : paths) {
            File candidate = new File(path, fileName);
            if (candidate.isFile()) {
                return candidate;
            }
        }
        return null;
    }
}
