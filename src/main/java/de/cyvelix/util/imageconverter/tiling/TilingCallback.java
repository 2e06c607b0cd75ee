/*
 * Supplies TilingCacher with image ids and their bytes, and receives its log, progress, error and
 * completion reports. TilingCacher catches exceptions thrown by getImageList and getImageData.
 */
package de.cyvelix.util.imageconverter.tiling;

import de.cyvelix.util.misc.id.Id;

import java.util.Date;
import java.util.List;

public interface TilingCallback {

    List<Id> getImageList() throws Exception;

    byte[] getImageData(Id id) throws Exception;

    void reportError(Exception caught);

    void logWarning(String string);

    void reportProgress(int current, int done, int total, Date estFinish);

    void reportDone(int current, int done, long duration);

    void log(String string);

    void setActive(boolean active);

}
