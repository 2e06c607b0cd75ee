/*
 * Sets the mail setting's master receiver to a plain e-mail address and checks that
 * checkMasterMailAddressExists reports it as present for the supplier address type.
 */
package de.cyvelix.framework.modules.config.defaultconfig.transfer.mail;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.combimodules.order.model.AddressType;

import org.junit.jupiter.api.Test;

/**
 * A master receiver given as an e-mail address counts as present, so the order mail goes to it
 * (OrderAddressRecord.getMailAddresses skips the supplier address for it).
 */
class MailSettingMasterAddressTest {

    @Test
    void masterReceiverGivenAsMailAddressCounts() {
        MailSetting setting = new MailSetting();
        // Only the master receiver is set; every other field keeps the value the constructor gives
        // it.
        setting.setEmailMasterReceiver("orders@example.com");
        assertTrue(setting.checkMasterMailAddressExists(AddressType.SUPPLIER));
    }
}
