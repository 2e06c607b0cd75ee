/*
 * Callback through which an import reports its size and progress and checks for cancellation.
 */
package de.cyvelix.apps.etk.base.price.importer;

public interface ImportProgressListener {
    void setMaximum(int size);
    void setProgress(int i);
    boolean isCanceled();
}
