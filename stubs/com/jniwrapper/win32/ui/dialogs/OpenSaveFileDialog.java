/*
 * Stand-in for the JNIWrapper native Windows file dialog (com.jniwrapper.win32.ui.dialogs), which
 * no package registry serves. It shows the system's own file dialog through java.awt.FileDialog.
 */
package com.jniwrapper.win32.ui.dialogs;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The open / save file dialog.
 */
public class OpenSaveFileDialog {

    /**
     * Options of the dialog.
     */
    public static class Options {

        private boolean multiselectionAllowed;

        public void setMultiselectionAllowed(boolean multiselectionAllowed) {
            this.multiselectionAllowed = multiselectionAllowed;
        }

        public boolean isMultiselectionAllowed() {
            return multiselectionAllowed;
        }
    }

    private Window owner;
    private final Options options = new Options();
    private String title = "";
    private String initialDir;
    private String fileName = "";
    /**
     * Pairs of description and patterns: "Name1|*.ext1;*.ext2|Name2|*.ext3".
     */
    private String filter = "";
    private long filterIndex = 1;
    private final List<File> files = new ArrayList<>();

    public OpenSaveFileDialog(Window owner) {
        this.owner = owner;
    }

    public void setOwner(Window owner) {
        this.owner = owner;
    }

    public Options getOptions() {
        return options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInitialDir(String initialDir) {
        this.initialDir = initialDir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the (first) chosen file, or the name given before the dialog was shown
     */
    public String getFileName() {
        return fileName;
    }

    public void setFilter(String filter) {
        this.filter = (filter == null) ? "" : filter;
    }

    /**
     * @param filterIndex 1-based index of the filter pair shown first
     */
    public void setFilterIndex(long filterIndex) {
        this.filterIndex = filterIndex;
    }

    /**
     * @return the 1-based index of the filter in force when the dialog was closed
     */
    public long getFilterIndex() {
        // The value set before the dialog comes back unchanged, since this dialog offers no filter
        // choice; the Windows dialog reports the filter the user picked.
        return filterIndex;
    }

    /**
     * @return the chosen files of the last confirmed dialog
     */
    public List<File> getFiles() {
        return new ArrayList<>(files);
    }

    /**
     * Shows the dialog for opening files.
     *
     * @return true if the user chose a file
     */
    public boolean getOpenFileName() {
        return show(FileDialog.LOAD);
    }

    /**
     * Shows the dialog for saving a file.
     *
     * @return true if the user chose a file
     */
    public boolean getSaveFileName() {
        return show(FileDialog.SAVE);
    }

    private boolean show(int mode) {
        FileDialog dialog;
        if (owner instanceof Dialog) {
            dialog = new FileDialog((Dialog) owner, title, mode);
        } else {
            dialog = new FileDialog((owner instanceof Frame) ? (Frame) owner : null, title, mode);
        }
        dialog.setMultipleMode((mode == FileDialog.LOAD) && options.isMultiselectionAllowed());
        if (initialDir != null) {
            dialog.setDirectory(initialDir);
        }
        if ((fileName != null) && !fileName.isEmpty()) {
            dialog.setFile(new File(fileName).getName());
        }
        final List<String> patterns = currentPatterns();
        if (!patterns.isEmpty()) {
            // AWT's FileDialog ignores a filename filter on Windows, so there these patterns may
            // not limit what is listed.
            dialog.setFilenameFilter((dir, name) -> matchesAny(name, patterns));
        }
        dialog.setVisible(true);
        File[] chosen = dialog.getFiles();
        dialog.dispose();
        files.clear();
        if ((chosen == null) || (chosen.length == 0)) {
            return false;
        }
        files.addAll(Arrays.asList(chosen));
        fileName = chosen[0].getAbsolutePath();
        return true;
    }

    /**
     * @return the patterns ("*.pdf") of the filter pair selected by the filter index
     */
    private List<String> currentPatterns() {
        List<String> patterns = new ArrayList<>();
        String[] parts = filter.split("\\|");
        int patternPart = (int) ((filterIndex - 1) * 2 + 1);
        if (filter.isEmpty() || (patternPart < 1) || (patternPart >= parts.length)) {
            return patterns;
        }
        for (String pattern : parts[patternPart].split(";")) {
            if (!pattern.trim().isEmpty()) {
                patterns.add(pattern.trim().toLowerCase());
            }
        }
        return patterns;
    }

    private static boolean matchesAny(String name, List<String> patterns) {
        String lowerName = name.toLowerCase();
        for (String pattern : patterns) {
            String regex = "\\Q" + pattern.replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E";
            if (lowerName.matches(regex)) {
                return true;
            }
        }
        return false;
    }
}
