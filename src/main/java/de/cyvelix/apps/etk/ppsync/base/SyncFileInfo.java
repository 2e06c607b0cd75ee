/*
 * Pairs a target file with its column header list; both start as null.
 */
package de.cyvelix.apps.etk.ppsync.base;

import java.io.File;
import java.util.List;

public class SyncFileInfo {
    private File targetFile = null;
    private List<String> fileHeaders = null;
}
