/*
 * Extends the generic response parsing so that the first data line becomes the command text and is
 * removed. This leaves getDataLines with only the payload, and getCommand maps the stored text to
 * a SyncCommands value.
 */
package de.cyvelix.apps.etk.ppsync.base;

import java.util.List;

public class SyncCommandResponse extends SyncResponse {
    private String commandText;

    public SyncCommands getCommand() {
        return SyncCommands.fromCommandName(commandText);
    }

    @Override
    public void clear() {
        super.clear();
        commandText = "";
    }

    @Override
    public boolean parse(List<String> lines) {
        super.parse(lines);
        if (isParsed() && (getDataLines().size() > 0)) {
            commandText = getDataLines().get(0);
            getDataLines().remove(0);
        }
        return isParsed();
    }

}
