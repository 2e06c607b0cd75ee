/*
 * Locates the project file "Etk.dwk" in a given directory, in the working directory or inside a
 * zip archive. Each lookup tries three spellings in a fixed order: as written, then all lower
 * case, then all upper case. The directory lookups test each candidate with existsWithTimeout and
 * keep the first one that exists. If none does, they return the upper-case candidate, so callers
 * must still check whether the returned file exists. The zip check asks ZipUtils.extractFromZip
 * for each spelling and stops at the first that returns true.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.stream.ProgressCallback;
import de.cyvelix.util.misc.ZipUtils;

import java.io.File;
import java.io.IOException;

public class EtkProjectFiles {

    /**
     * Limit handed to every existsWithTimeout call in this class.
     */
    private static int checkLimit = 500;

    /**
     * Lists the same three spellings as the lookups, but with upper case before lower case.
     */
    public static String[] getFileNameVariants() {
        return new String[]{ "Etk.dwk", "Etk.dwk".toUpperCase(), "Etk.dwk".toLowerCase() };
    }

    public static DWFile findProjectFile(File dir) {
        return findProjectFileIn(dir.toString());
    }

    public static DWFile findProjectFileIn(String dir) {
        DWFile project = DWFile.fromParentPath(dir, "Etk.dwk");
        // A later check re-tests the candidate chosen so far, so once one spelling exists the
        // following checks keep it.
        if (!project.existsWithTimeout(checkLimit)) {
            project = DWFile.fromParentPath(dir, "Etk.dwk".toLowerCase());
        }
        if (!project.existsWithTimeout(checkLimit)) {
            project = DWFile.fromParentPath(dir, "Etk.dwk".toUpperCase());
        }
        if (!project.existsWithTimeout(checkLimit)) {
        }
        return project;
    }


    /**
     * Same three-step probe as findProjectFileIn, but each name carries no directory part.
     */
    public static DWFile findProjectFileInWorkDir() {
        DWFile project = DWFile.fromPath("Etk.dwk");
        if (!project.existsWithTimeout(checkLimit)) {
            project = DWFile.fromPath("Etk.dwk".toLowerCase());
        }
        if (!project.existsWithTimeout(checkLimit)) {
            project = DWFile.fromPath("Etk.dwk".toUpperCase());
        }
        if (!project.existsWithTimeout(checkLimit)) {
        }
        return project;
    }

    /**
     * Die Methode schaut nach, ob (irgendeine) Form der Etk.dwk im Zip vor kommt
     *
     * @param zipPath der Pfad auf die zip
     * @param tracker wird nicht verwendet
     * @return true, wenn eine der Schreibweisen gefunden wurde
     * @throws IOException
     */
    public static boolean hasProjectFile(String zipPath, String searchedFile, ProgressCallback tracker) throws IOException {
        // Each spelling is passed as the entry name together with searchedFile, and no progress
        // callback is given.
        boolean check = ZipUtils.extractFromZip(zipPath, searchedFile, "Etk.dwk", null);
        if (!check) {
            check = ZipUtils.extractFromZip(zipPath, searchedFile, "Etk.dwk".toLowerCase(), null);
        }
        if (!check) {
            check = ZipUtils.extractFromZip(zipPath, searchedFile, "Etk.dwk".toUpperCase(), null);
        }
        return check;
    }
}
