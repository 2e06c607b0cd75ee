/*
 * Stand-in for the JNIWrapper Simple MAPI API (com.jniwrapper.win32.mapi), which no package
 * registry serves. A sender or recipient of a MAPI message.
 */
package com.jniwrapper.win32.mapi;

/**
 * Sender or recipient of a mail: an address and a display name.
 */
public class MailContact {

    /**
     * Role of the contact in a message.
     */
    public enum Type {
        SENDER,
        RECIPIENT
    }

    private final Type type;
    private final String address;
    private String name;

    public MailContact(Type type, String address) {
        this.type = type;
        this.address = address;
        this.name = address;
    }

    public Type getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
