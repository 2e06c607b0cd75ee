package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;

/**
 * Lets a plugin veto closing the related info host, confirm a modal result, and react to the
 * result.
 */
public interface RelatedInfoDialogHandler {

    /**
     * Checks if the host can be closed.
     *
     * @param host
     * @return
     */
    boolean canClose(RelatedInfoFormHost host);

    /**
     * Checks if the dialog should be closed with the given result.
     *
     * @param result
     * @return
     */
    boolean confirmResult(RelatedInfoFormHost host, ModalResult result);

    /**
     * Is called with the returned result.
     *
     * @param host
     * @param modalResult
     */
    void onResult(RelatedInfoFormHost host, ModalResult modalResult);

    /**
     * Called when the related info dialog is opened.
     *
     * @return {@code true} if the plugin has handled the opening
     */
    boolean onOpen(RelatedInfoFormHost host);
}
