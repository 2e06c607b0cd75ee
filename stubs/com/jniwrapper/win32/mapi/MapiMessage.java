/*
 * Stand-in for the JNIWrapper Simple MAPI API (com.jniwrapper.win32.mapi), which no package
 * registry serves. Simple MAPI lives in a Windows DLL, which is not available here: creating a
 * message fails, which the callers take as "no MAPI, use SMTP".
 */
package com.jniwrapper.win32.mapi;

import com.jniwrapper.NativeUnavailable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A mail handed to the local mail client through Simple MAPI.
 */
public class MapiMessage {

    private MailContact sender;
    private final List<MailContact> recipients = new ArrayList<>();
    private final List<File> attachments = new ArrayList<>();
    private String subject = "";
    private String text = "";

    public MapiMessage() {
        throw NativeUnavailable.error("Simple MAPI (MAPI32.DLL)");
    }

    public void setSender(MailContact sender) {
        this.sender = sender;
    }

    public void addRecipient(MailContact recipient) {
        recipients.add(recipient);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void attachFile(File file) {
        attachments.add(file);
    }

    /**
     * Hands the message to the mail client.
     *
     * @param showDialog let the mail client show its send dialog
     * @return true if the message was sent
     * @throws MapiException with a null message: no MAPI interface is installed
     */
    public boolean send(boolean showDialog) throws MapiException {
        throw new MapiException(null);
    }
}
