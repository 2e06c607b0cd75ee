package de.cyvelix.util.sql.schema;

import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;

/**
 * Receives progress steps. ConversionChecker reports a step of 1 per table read and per table
 * written.
 */
public interface ProgressMonitor {

    /**
     * Shared instance for callers that show no progress.
     */
    public static final ProgressMonitor NO_OP = new ProgressMonitor() {
        @Override
        public void reportProgress(double step) {
            // Nix tun
        }
    };

    /**
     * Report the given progress step
     * @param step
     */
    public void reportProgress(double step);

    /**
     * Report the given progress step (see {@link #reportProgress(double)})
     */
    public default void advance(double step) {
        reportProgress(step);
    }

    /**
     * The same instance as {@link #NO_OP}.
     */
    public static final ProgressMonitor NO_PROGRESS = NO_OP;

    /**
     * The same instance as {@link #NO_OP}.
     */
    public static final ProgressMonitor DEFAULT_MONITOR = NO_OP;


    public static class DialogProgressReporter implements ProgressMonitor {
        private ProgressDialog dialog;

        /**
         * @param dialog - the dialog to report to, may be null
         */
        public DialogProgressReporter(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void reportProgress(double step) {
            // With a null dialog, reporting does nothing.
            if (dialog != null) {
                dialog.setProgressValue(step);
            }
        }
    }

}
