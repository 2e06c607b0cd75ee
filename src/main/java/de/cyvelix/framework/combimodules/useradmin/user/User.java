package de.cyvelix.framework.combimodules.useradmin.user;

import java.util.Objects;

/**
 * A user as seen by sessions, templates and the login: its unique id and its login name.
 */
public class User {

    /**
     * A null id is allowed. equals and hashCode then treat all such users as one value, while
     * isSameUser matches them only as the identical object.
     */
    private String id;
    private String username;

    public User(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Two users are the same when their ids are equal; users without an id are the same only as
     * the identical object.
     */
    public boolean isSameUser(User other) {
        if (other == this) {
            return true;
        }
        // A user without an id never matches another object, not even another user without an id.
        return (other != null) && (id != null) && id.equals(other.getId());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        return Objects.equals(id, ((User)other).id);
    }

    @Override
    public int hashCode() {
        // The hash comes from the id alone. Calling setId while the user sits in a hash set or map
        // key leaves it in the wrong bucket.
        return Objects.hashCode(id);
    }
}
