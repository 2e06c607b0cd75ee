/*
 * Passes title, message, action list and close-button flag unchanged to MessageDialog and adds no
 * behaviour of its own.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog.generic;

import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.MessageDialog;

import java.util.List;

/**
 * Responsive-Meldungsdialog mit einem Button je sichtbarer Aktion; siehe {@link MessageDialog}.
 */
public class GenericMessageDialog extends MessageDialog {

    public GenericMessageDialog(String title, String message, List<ActionItem> actions, boolean showCloseButton) {
        super(title, message, actions, showCloseButton);
    }
}
