/*
 * Switches a file chooser field to show file names only, sets an absolute path in the temp
 * directory, and expects getSelectedFile to return that same absolute path.
 */
package de.cyvelix.framework.modules.gui.controls.filechooser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * A field that shows file names only takes a typed absolute path as it is (it was put below the parent directory, or
 * failed without one).
 */
class FileChooserTextfieldPathTest {

    @Test
    void anAbsolutePathIsTakenAsItIsWhenOnlyFileNamesAreShown() {
        GuiFileChooserTextfield field = new GuiFileChooserTextfield();
        field.setPathDetailLevel(GuiFileChooserTextfield.PathDetailLevel.FILENAME);
        // The temp directory gives an absolute path that is valid on every platform; the file
        // itself need not exist.
        String path = new File(System.getProperty("java.io.tmpdir"), "liste.txt").getAbsolutePath();
        field.setPath(path);
        assertEquals(path, field.getSelectedFile().getAbsolutePath());
    }
}
