package de.cyvelix.util.ipc;

import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Internal repository of the receivable messages and registered handlers.
 */
public class MessageRegistry {

    // singleton-pattern
    private static final MessageRegistry INSTANCE = new MessageRegistry();
    public static MessageRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registration and dispatch happen on different threads, so both collections are thread-safe.
     */
    private Set<MessageHandler> handlers = new CopyOnWriteArraySet<>();
    private Map<Integer, Class> structureTypes = new ConcurrentHashMap<>();

    /**
     * Add a handler of the incoming message
     *
     * @param handler
     */
    public <T extends CopyDataStructure> void register(MessageHandler<T> handler) {
        handlers.add(handler);
    }

    public <T extends CopyDataStructure> void registerStructure(int messageId, Class<T> messageStructure) {
        Logger2.log(LogCategory.IPC, LogType.DEBUG, "Registering structure '" + messageStructure.getSimpleName() + "' for id '" + messageId + "'");
        // A later registration for the same id replaces the earlier structure type.
        structureTypes.put(messageId, messageStructure);
    }

    public <T extends CopyDataStructure> Class<T> getStructureType(int messageId) {
        return (Class<T>)structureTypes.get(messageId);
    }

    /**
     * Dispatch an incoming message to the registered handlers that matches the messageId.
     *
     * @param message
     */
    public <T extends CopyDataStructure> void dispatch(MessageEnvelope<T> message) {
        for (MessageHandler handler : handlers) {
            if (handler.matchesId(message.getMessageId())) {
                handler.handle(message);
            }
        }
    }

}
