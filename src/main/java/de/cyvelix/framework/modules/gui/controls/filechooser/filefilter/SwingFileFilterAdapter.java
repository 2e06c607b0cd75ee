/*
 * Wraps a DWFileFilterEnum as a Swing FileFilter. A JFileChooser can then filter by the enum's
 * patterns and show its translated description.
 */
package de.cyvelix.framework.modules.gui.controls.filechooser.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Einfacher Adapter für DWFileFilter, um diesen auch in JFileChoosern verwenden zu können.
 */
public class SwingFileFilterAdapter extends FileFilter {

    private DWFileFilterEnum filterEnum;

    SwingFileFilterAdapter(DWFileFilterEnum filterEnum) {
        this.filterEnum = filterEnum;
    }

    @Override
    public boolean accept(File f) {
        // Directories always pass, so the user can still browse into folders whatever the filter.
        if (f.isDirectory()) {
            return true;
        } else {
            return filterEnum.accepts(f.getName());
        }
    }

    @Override
    public String getDescription() {
        return filterEnum.getDescription();
    }

    /**
     * Public factory, needed because the constructor is package-private.
     */
    public static SwingFileFilterAdapter forEnum(DWFileFilterEnum filterEnum) {
        return new SwingFileFilterAdapter(filterEnum);
    }
}
