package de.cyvelix.framework.modules.gui.responsive.base.dialog;

/**
 * Liefert den Inhalt eines {@link ResponsiveDialog}; siehe {@link ResponsiveDialogContent}.
 */
public interface DialogContentProvider extends ResponsiveDialogContent {
}
