/*
 * Options that initControls reads to remove the cancel button or progress bar, or to start marquee
 * mode.
 */
package de.cyvelix.framework.modules.gui.dialogs.progressdialog;

public enum ProgressDialogOptions {
    NO_CANCEL_BUTTON, NO_PROGRESS_BAR, MARQUEE
}
