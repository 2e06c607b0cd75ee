package de.cyvelix.apps.etk.ppsync.files;

import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWLogger;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.system.SystemUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Handles a working directory below a parent directory and writes text files.
 *
 */
public class ProcessLauncher {
    private String parentDir;
    private String childName;
    private int dirCount;
    private boolean clearContent = true;
    /**
     * Static and shared by all instances. It holds the last write failure and is not reset when a
     * later write succeeds.
     */
    private static Exception lastException;

    /**
     * Creates the working directory and clears its content.
     * 
     * @param parentDir
     * @param childName
     */
    public ProcessLauncher(String parentDir, String childName) {
        this(parentDir, childName, true);
    }

    /**
     * Creates the working directory <i>childName</i> below <i>parentDir</i>.
     *
     * @param parentDir
     * @param childName
     * @param clearContent : True to delete all existing files recursively on creating a new instance.
     */
    public ProcessLauncher(String parentDir, String childName, boolean clearContent) {
        setParentDir(parentDir);
        // Must be blank before createSub(), because getDirPath() reads it. This way the child is
        // created relative to the parent directory itself.
        this.childName = ""; // to scan dir path without child
        if (!createSub(childName)) {
            // A failure is only logged and construction continues with the missing directory.
            DWLogger.getInstance().logSevere("Directory '" + parentDir + childName + "' cannot be created");
        }
        // From here on getDirPath() points into the child directory.
        this.childName = childName;
        this.dirCount = 0;

        if (clearContent) {
            // Deletes only the contents; the directory itself stays.
            if (!clearRecursively(DWFile.fromPath(getDirPath()))) {
                DWLogger.getInstance().logSevere("Content of directory '" + getDirPath() + "' cannot be deleted");
            }
        }
    }

    /**
     * Creates the working directory <i>targetRoot</i>.
     * 
     * @param targetRoot
     * @param clearContent
     *            : True to delete all existing files recursively on creating a new instance.
     */
    public ProcessLauncher(DWFile targetRoot, boolean clearContent) {
        this(targetRoot.getParent(), targetRoot.getName(), clearContent);
    }

    /**
     * Stores the parent directory path.
     * 
     * @param parentDir
     */
    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    /**
     * Returns the reference directory as string with ending separator.
     * 
     * @return
     */
    public String getDirPath() {
        // The result always ends with a separator, so callers can append a name directly, as
        // createSub() does.
        DWFile current;
        if (!childName.equals("")) {
            current = DWFile.fromParentPath(parentDir, childName);
        } else {
            current = DWFile.fromPath(parentDir);
        }
        return StringUtil.withTrailingSeparator(current.getAbsolutePath());
    }

    /**
     * Creates a sub directory with all parents.<br/>
     * Does not clear if already existing.
     * 
     * @param subPath
     */
    public boolean createSub(String subPath) {
        // subPath is relative to the current directory. Missing parent directories are created
        // too.
        DWFile subDir = DWFile.fromPath(getDirPath() + subPath);
        return subDir.makeDirectoriesWithRetry();
    }

    /**
     * Deletes all content of <i>targetRoot</i> including directories and files inside it.
     * @param targetRoot The directory whose content is deleted.
     * 
     * @return
     */
    public static boolean clearRecursively(DWFile targetRoot) {
        boolean result = targetRoot.deleteContents();
        if (!result) {
            DWLogger.getInstance().logWarning("directory '" + targetRoot.getAbsolutePath() + "' could not be cleared recursively");
        }
        return result;
    }

    /**
     * Builds the multi line string with a header line if not bypassed.
     * 
     * @param title The optional header line. Bypass with null.
     * @param items The simple lines
     * @return
     */
    public static StringBuilder buildText(String title, List<String> items) {
        return buildTextPrefixed(title, items, null);
    }

    /**
     * Builds the multi line string with a header line if not bypassed.
     *
     * @param title The optional header line. Bypass with null.
     * @param items  The simple lines
     * @param prefix The indicator prepended in each line (followed by a space). Disabled with empty string or null.
     * @return The multi line string builder
     */
    public static StringBuilder buildTextPrefixed(String title, List<String> items, String prefix) {
        // Line separators go only between lines, never after the last one. For example, title "T",
        // items [a, b] and prefix "-" give "T", "- a", "- b" on three lines. A null title with
        // null or empty items gives an empty builder.
        StringBuilder result = new StringBuilder();
        
        boolean hasHead = false;
        
        String fullPrefix = null;
        // An empty prefix is treated like null, so no lone space is prepended.
        if (prefix != null) {
            if (!prefix.equals("")) {
                fullPrefix = prefix + " ";
            }
        }
        
        if (title != null) {
            result.append(title);
            hasHead = true;
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // The first item gets no leading separator when there is no title.
                if (hasHead) {
                    result.append(SystemUtils.lineSeparator);
                }
                hasHead = true;
                if (fullPrefix != null) {
                    result.append(fullPrefix);
                }
                result.append(items.get(i));
            }
        }

        return result;
    }

    /**
     * Writes a multiline string to <i>target</i> file with default charset.
     *
     * @param target The destination file to write lines into. Will overwrite existing content.
     * @param items  The integrated lines.
     * @return Ok status
     */
    public static boolean writeText(DWFile target, StringBuilder items) {
        boolean result = true;
        try {
            // The platform default charset is used, so the bytes written depend on the JVM
            // settings. Existing content is replaced.
            target.overwriteBytes(items.toString().getBytes(Charset.defaultCharset()));

        } catch (IOException e) {
            DWLogger.getInstance().logWarningThrowable(e);
            result = false;
            lastException = e;
        }
        return result;
    }

}
