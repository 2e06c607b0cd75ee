/*
 * Stand-in for the JNIWrapper native Windows folder dialog (com.jniwrapper.win32.ui.dialogs), which
 * no package registry serves. It lets the user pick a folder through a Swing JFileChooser.
 */
package com.jniwrapper.win32.ui.dialogs;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * The dialog for choosing a folder.
 */
public class SelectFolderDialog {

    /**
     * Options of the dialog.
     */
    public static class Options {

        private boolean newDialogStyle;
        private boolean showNewFolderButton = true;

        /**
         * Ignored by execute() in this stub; in the native dialog this switch selects the newer,
         * resizable folder browser.
         */
        public void setNewDialogStyle(boolean newDialogStyle) {
            this.newDialogStyle = newDialogStyle;
        }

        public boolean isNewDialogStyle() {
            return newDialogStyle;
        }

        public void setShowNewFolderButton(boolean showNewFolderButton) {
            this.showNewFolderButton = showNewFolderButton;
        }

        public boolean isShowNewFolderButton() {
            return showNewFolderButton;
        }
    }

    private Window owner;
    private final Options options = new Options();
    private String title = "";
    private String folder = "";

    public SelectFolderDialog(Window owner) {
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

    /**
     * @param folder the folder shown first
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * @return the chosen folder (after a confirmed dialog) or the folder set before
     */
    public String getFolder() {
        return folder;
    }

    /**
     * Shows the dialog.
     *
     * @return true if the user chose a folder
     */
    public boolean execute() {
        // The Swing chooser reads its "new folder" switch when it is built, so it is set first
        // and put back afterwards.
        Object readOnly = javax.swing.UIManager.get("FileChooser.readOnly");
        javax.swing.UIManager.put("FileChooser.readOnly", !options.isShowNewFolderButton());
        int result;
        JFileChooser chooser;
        try {
            chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setDialogTitle(title);
            if ((folder != null) && !folder.isEmpty()) {
                chooser.setCurrentDirectory(new File(folder));
            }
            result = chooser.showDialog(owner, null);
        } finally {
            javax.swing.UIManager.put("FileChooser.readOnly", readOnly);
        }
        if ((result != JFileChooser.APPROVE_OPTION) || (chooser.getSelectedFile() == null)) {
            return false;
        }
        folder = chooser.getSelectedFile().getAbsolutePath();
        return true;
    }
}
