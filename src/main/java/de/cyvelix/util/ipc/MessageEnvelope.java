/*
 * Pairs a decoded structure with an id chosen by the receiver, which MessageWindowProc sets to the
 * sender's pid. getMessageId() reads the structure's own id, or gives -1 when there is no
 * structure.
 */
package de.cyvelix.util.ipc;

/**
 * Data container for an incoming message
 *
 * @param <T>
 */
public class MessageEnvelope<T extends CopyDataStructure> {

    private int messageId;
    private T structure;

    public MessageEnvelope(int id, T dataStructure) {
        this.messageId = id;
        this.structure = dataStructure;
    }

    public int getId() {
        return messageId;
    }

    public T getStructure() {
        return structure;
    }

    public int getMessageId() {
        return (structure == null) ? -1 : structure.getMessageId();
    }

}
