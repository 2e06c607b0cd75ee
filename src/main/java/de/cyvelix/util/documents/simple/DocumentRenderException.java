package de.cyvelix.util.documents.simple;

/**
 * Fehler beim Ausgeben eines Elements in das PDF, siehe {@link RenderException}
 */
public class DocumentRenderException extends RenderException {

    public DocumentRenderException(Exception cause) {
        // The cause is passed to RenderException unchanged.
        super(cause);
    }
}
