package de.cyvelix.apps.etk.base.webservice.endpoints.resource;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferBinaryInterface;

/**
 * Response für {@link ResourceEndpoint}: der Inhalt einer Ressource (Bild, Zeichnung, Grafik oder Dokument) mit seinem
 * MIME-Typ. Als Response werden die Bytes direkt gesendet; beim Export wird das Objekt als JSON gespeichert.
 */
public class WSResourceResponse implements RESTfulTransferBinaryInterface {

    /**
     * The same array backs the JSON content and the raw response bytes.
     */
    private byte[] content;
    private String contentType;

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Left out of JSON because the bytes are already written through getContent.
     */
    @JsonIgnore
    @Override
    public byte[] getBytes() {
        // Returns the stored array itself, without copying.
        return content;
    }
}
