/*
 * Moves a file onto an existing file without overwrite and checks that the move reports failure
 * and both files keep their bytes.
 */
package de.cyvelix.util.file;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * A move without overwrite onto an existing file keeps both files.
 */
class DWFileMoveTest {

    @Test
    void aMoveOntoAnExistingFileKeepsTheSource(@TempDir File dir) throws Exception {
        DWFile source = DWFile.ofDirAndName(dir, "a.txt");
        DWFile target = DWFile.ofDirAndName(dir, "b.txt");
        source.writeBytes("new".getBytes(), false);
        target.writeBytes("old".getBytes(), false);
        // False reports the refused move; the reads below show that neither file was changed or
        // removed.
        assertFalse(source.tryMove(target));
        assertArrayEquals("new".getBytes(), source.readAllBytes());
        assertArrayEquals("old".getBytes(), target.readAllBytes());
    }
}
