package de.cyvelix.framework.modules.gui.responsive.base.dialog;

/**
 * Daten eines Dialogs, die zugleich dessen Inhalt liefern; siehe {@link ResponsiveDialogContent}.
 */
public interface DialogData extends ResponsiveDialogContent {
}
