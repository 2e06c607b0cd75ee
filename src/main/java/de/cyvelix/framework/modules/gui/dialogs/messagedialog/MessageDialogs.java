package de.cyvelix.framework.modules.gui.dialogs.messagedialog;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * {@link MessageDialog} unter dem Namen, unter dem ihn die meisten Aufrufer ansprechen. Alle statischen
 * Kurzformen (showInfo, showError, showMessage, showYesNo, ...) und die Instanzmethoden stammen aus
 * {@link MessageDialog}.
 */
public class MessageDialogs extends MessageDialog {

    /**
     * Passes all arguments unchanged to MessageDialog. This class adds no state or behaviour of
     * its own.
     */
    public MessageDialogs(final String message, final String title, final ImageResource2 dialogIcon, final ImageResource2 icon,
                          final MessageDialogButtons[] buttons, final boolean linkButtons) {
        super(message, title, dialogIcon, icon, buttons, linkButtons);
    }

    /**
     * buttonNames is passed on together with buttons. How the two arrays relate is decided by
     * MessageDialog.
     */
    public MessageDialogs(final String message, final String title, final ImageResource2 dialogIcon, final ImageResource2 icon,
                          final MessageDialogButtons[] buttons, final boolean linkButtons, final String[] buttonNames) {
        super(message, title, dialogIcon, icon, buttons, linkButtons, buttonNames);
    }
}
