package de.cyvelix.framework.modules.gui.responsive.base.dialog;

/**
 * Der Inhalt eines {@link ResponsiveDialog}; siehe {@link ResponsiveDialogContent}.
 */
public interface DialogContent extends ResponsiveDialogContent {
}
