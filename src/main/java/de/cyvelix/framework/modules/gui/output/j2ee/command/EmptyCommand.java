/*
 * Registers a status-200 command with every flag off in the current session.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.command;

public class EmptyCommand extends Command {

    public EmptyCommand() {
        super(200, false, false, false);
        register();
    }

}
