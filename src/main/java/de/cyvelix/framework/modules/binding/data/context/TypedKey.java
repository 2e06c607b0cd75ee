package de.cyvelix.framework.modules.binding.data.context;

/**
 * A {@link DataKey} that can be created from outside this package.
 */
public class TypedKey<T> extends DataKey<T> {

    /**
     * This is public because the DataKey constructor is protected.
     */
    public TypedKey(String name, Class<T> type) {
        super(name, type);
    }
}
