package de.cyvelix.apps.etk.util.delphi.paswrapper;

/**
 * Callback for long-running work. onProgress reports the current position out of aMax, and the
 * worker polls isCanceled to stop early.
 */
public interface ProgressListener2 {

    /**
     * Meldet den aktuellen Fortschritt.
     *
     * @param aCurrent          aktueller Wert
     * @param aMax              Maximalwert
     * @param aStatusTxt        Statustext
     */
    public void onProgress( int aCurrent, int aMax, String aStatusTxt );

    /**
     *
     * @return                  true, falls abgebrochen wurde
     */
    public boolean isCanceled();

}
