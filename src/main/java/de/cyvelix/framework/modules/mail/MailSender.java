/*
 * Sends one mail through the Windows MAPI interface by building a MapiMessage from the sender,
 * recipients, subject, text and attached files, then sending it. In a local application a modal
 * state is opened around the send and closed again in every case. MAPI failures are turned into
 * MailException.
 */
package de.cyvelix.framework.modules.mail;

import com.jniwrapper.win32.mapi.MailContact;
import com.jniwrapper.win32.mapi.MapiException;
import com.jniwrapper.win32.mapi.MapiMessage;
import com.jniwrapper.win32.ui.Wnd;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.mail.MailException;
import de.cyvelix.util.windows.ui.WindowUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Klasse zum Versenden von E-Mails
 */
public class MailSender {

    /**
     * Sendet die Mail
     *
     * @param sender      Absender
     * @param recipients  Empfänger
     * @param subject     Betreff
     * @param text        Text
     * @param attachments Dateianhang
     * @return true, wenn die Mail versendet werden konnte
     * @throws IOException   Dateianhang kann nicht zugegriffen werden
     * @throws MailException Mail-Schnittstelle konnte nicht verwendet werden
     */
    public static boolean sendMail(String sender, List<String> recipients, String subject, String text, String[] attachments) throws IOException, MailException {
        MapiMessage message = new MapiMessage();
        MailContact contact = new MailContact(MailContact.Type.SENDER, sender);
        message.setSender(contact);
        for (String recipient : recipients) {
            // Each recipient address gets an "smtp:" prefix, while the plain address is used as
            // the display name.
            MailContact contactRec = new MailContact(MailContact.Type.RECIPIENT, "smtp:" + recipient);
            contactRec.setName(recipient);
            message.addRecipient(contactRec);
        }
        message.setSubject(subject);
        message.setText(text);
        // Attachments are checked in order, and the first missing file aborts with IOException
        // before anything is sent. A null array throws NullPointerException, so pass an empty
        // array when there are no attachments.
        for (String attachment : attachments) {
            File file = new File(attachment);
            if (file.exists()) {
                message.attachFile(file);
            } else {
                throw new IOException(Translator.translate("!!Datei %s existiert nicht", attachment));
            }
        }
        Wnd activeWindow = null;
        if (AbstractApplication.isLocalApp()) {
            activeWindow = WindowUtils.beginModal((Wnd) null);
        }
        try {
            return message.send(true);
        } catch (MapiException e) {
            String errorMessage = e.getMessage();
            // A MapiException without a message gets a translated text saying that no MAPI
            // interface is installed.
            if (errorMessage == null) {
                errorMessage = Translator.translate("!!Es ist keine MAPI-Schnittstelle zum versenden der Mail installiert!");
            }
            throw new MailException(errorMessage);
        } finally {
            // Runs in finally so that a modal state begun above ends whether the send succeeds or
            // throws.
            if (activeWindow != null) {
                WindowUtils.endModal(activeWindow);
            }
        }
    }
}
