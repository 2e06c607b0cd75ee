/*
 * Base for output handlers, each tagged with a type string and the application it serves.
 * Constructing one stores it in the given session under the key "session_output_handler".
 */
package de.cyvelix.framework.modules.gui.output;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.io.Serializable;

public abstract class OutputHandler implements Serializable {

    /**
     * Typ der Ausgabe, z.B. {@code swing} oder {@code endpoint}
     */
    protected String type;
    protected AbstractApplication application;

    public OutputHandler(String type, AbstractApplication application, Session2 session) {
        this.type = type;
        this.application = application;
        // session must not be null, as setAttribute is called on it directly; subclasses get this
        // registration just by calling super.
        session.setAttribute("session_output_handler", this);
    }

    public String getType() {
        return type;
    }


}
