/*
 * ProgressAction subtype with a protected cancelAllowed flag, true by default, which subclasses
 * may clear.
 */
package de.cyvelix.framework.modules.gui.dialogs.progressdialog;

public abstract class CancellableProgressAction extends ProgressAction {

    protected boolean cancelAllowed = true;

    public boolean isCancelAllowed() {
        return cancelAllowed;
    }
}
