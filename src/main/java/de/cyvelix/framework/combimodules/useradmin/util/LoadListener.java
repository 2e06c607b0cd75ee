package de.cyvelix.framework.combimodules.useradmin.util;

/**
 * Listener for the button of the progress panel {@link WaitDialog}.
 */
public interface LoadListener {

    /**
     * Called when the abort button of the progress panel is clicked.
     *
     * @param key the abort key given to the progress panel
     */
    public void onAbort(String key);


    /**
     * Called when the reload button of the progress panel is clicked.
     *
     * @param goOn the flag given to the progress panel
     */
    public void onRetry(boolean goOn);

}
