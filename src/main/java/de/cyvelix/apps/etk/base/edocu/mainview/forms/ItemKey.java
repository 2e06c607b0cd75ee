/*
 * A key made of a type and an id. matches, copyFrom and the copy constructor use only these two
 * fields. Description and locked are stored alongside the key but play no part in comparing or
 * copying it.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.util.StringUtil;

public class ItemKey {

    private String type;
    private String id;
    private String description;
    private boolean locked;

    public ItemKey() {
        this("", "");
    }

    /**
     * Copies only type and id; description and locked start with their defaults.
     */
    public ItemKey(ItemKey itemId) {
        this(itemId.type, itemId.id);
    }

    public ItemKey(String type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Both id and type must be equal; rowKey must not be null.
     */
    public boolean matches(ItemKey rowKey) {
        return StringUtil.isEqual(id, rowKey.id) && StringUtil.isEqual(type, rowKey.type);
    }

    public void copyFrom(ItemKey itemId) {
        type = itemId.type;
        id = itemId.id;
    }

    /**
     * The key is invalid only when StringUtil.allEmpty reports both parts empty. hasTypeAndId
     * instead requires each part to be non-empty. For example, type "X" with an empty id is valid,
     * but hasTypeAndId returns false.
     */
    public boolean isValid() {
        return !StringUtil.allEmpty(type, id);
    }

    public boolean hasTypeAndId() {
        return !StringUtil.allEmpty(type) && !StringUtil.allEmpty(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
