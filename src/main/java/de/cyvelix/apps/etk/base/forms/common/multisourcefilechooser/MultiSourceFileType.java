/*
 * Marks which chooser an entry came from; its text fills the type column and the type decides path
 * handling.
 */
package de.cyvelix.apps.etk.base.forms.common.multisourcefilechooser;

public enum MultiSourceFileType {
    FILE_UPLOAD("!!Datei-Upload"),
    SERVER_UPLOAD("!!Datei vom Server");
    
    String text;
    
    MultiSourceFileType(String text) {
        this.text = text;
    }
    
    public String getText() {
        return text;
    }
}
