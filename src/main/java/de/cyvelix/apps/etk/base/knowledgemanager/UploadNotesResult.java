/*
 * Outcomes of a notes upload, each with a fixed message and a note count that starts at zero.
 * Since enum constants are single shared instances, setNotesCount changes the count for every
 * holder of that constant.
 */
package de.cyvelix.apps.etk.base.knowledgemanager;

public enum UploadNotesResult {

    UPLOAD_SUCCESSFULL("!!Der Upload von %1 Notizen, die zurückgemeldet werden sollen, war erfolgreich."),
    NO_NEW_NOTES("!!Es gab keine Notizen zum Zurückmelden."),
    UPLOAD_FAILURE("!!Die Notizen konnten nicht hochladen werden.");

    private String message;
    private int notesCount;

    UploadNotesResult(String message) {
        this.message = message;
        this.notesCount = 0;
    }

    public String getMessage() {
        return message;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }
}
