/*
 * Callback that receives each upload as a named stream, or the IOException that stopped it.
 */
package de.cyvelix.framework.modules.gui.controls.filechooser;

import java.io.IOException;
import java.io.InputStream;

public interface UploadHandler {

    void onData(InputStream stream, String name) throws IOException;

    void onError(IOException e);

}
