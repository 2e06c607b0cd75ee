package de.cyvelix.framework.modules.gui.misc.appstatus;

import de.cyvelix.util.file.DWFile;

/**
 * Host of an {@link ApplicationPool} (e.g. the servlet): starts and stops the application on behalf of the pool
 * and names the files through which the pool is controlled from outside.
 */
public interface ApplicationPoolHost {

    /**
     * Starts the application. Called by the pool when it is started and on the command "start".
     */
    void onStart();

    /**
     * Stops the application; the pool itself keeps running. Called by the pool on the command "stop".
     */
    void onStop();

    /**
     * @return the file the pool reads commands from ("start", "stop", "restart")
     */
    DWFile getCommandFile();

    /**
     * @return the file the pool writes its status to
     */
    DWFile getStatusFile();
}
