/*
 * A unit of work that ProgressDialog runs on a background thread, handing itself to execute.
 */
package de.cyvelix.framework.modules.gui.dialogs.progressdialog;

public abstract class ProgressAction {

    public abstract void execute(ProgressDialog progressDlg);

}
