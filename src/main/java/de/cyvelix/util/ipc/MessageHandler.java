package de.cyvelix.util.ipc;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Abstract class to handle a specific windows message id. Registers the structure type of the handler extension
 * for its id at the MessageRegistry.
 *
 * @param <T>
 */
public abstract class MessageHandler<T extends CopyDataStructure> {

    private int messageId;

    /**
     * Registration only works when the class directly extends MessageHandler with a concrete type
     * argument. An anonymous or intermediate generic subclass is not registered. The handler
     * itself still has to be passed to MessageRegistry.register.
     */
    public MessageHandler(int messageId) {
        this.messageId = messageId;

        // register to the message registry
        if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
            Type type = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            @SuppressWarnings("unchecked")
            Class<T> typeClass = (Class<T>)type;

            MessageRegistry.getInstance().registerStructure(messageId, typeClass);
        }
    }

    public abstract void handle(MessageEnvelope<T> message);

    public boolean matchesId(int id) {
        return messageId == id;
    }

}
