package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.OrderManager;
import de.cyvelix.util.file.DWFile;

import java.util.List;

/**
 * Plugin hook for sending an order: checks the order before sending and adds attachments to the order mail.
 */
public interface OrderSendHandler {

    /**
     * Checks the order before it is sent; one handler answering false makes the order invalid.
     *
     * @param orderManager
     * @return {@code true} if the order may be sent
     */
    boolean isOrderValidHook(OrderManager orderManager);

    /**
     * Returns the paths of the files to attach to the order mail. The paths must lie inside handleFile.
     *
     * @param originFormFieldName name of the form field the order comes from
     * @param baseMailPath        base path of the order mail
     * @param handleFile          directory the attachments must lie in
     * @return the attachment paths; null for none
     */
    List<String> getAttachments(String originFormFieldName, String baseMailPath, DWFile handleFile);
}
