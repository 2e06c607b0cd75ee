package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

/**
 * Sammelt die Meldungen der Migration als Text.
 */
public class MessageLog {

    private StringBuilder textBuffer;

    public MessageLog() {
        this.textBuffer = new StringBuilder();
    }

    /**
     * Schreibt eine Zeile, die je Stufe um vier Leerzeichen eingerückt wird.
     * Außerdem wird die Zeile ins Log geschrieben.
     */
    public void writeLine(int tabspace, String line) {
        // Each indentation step adds four spaces, so tabspace 2 yields eight leading spaces; zero
        // or a negative value adds none.
        for (int tab = 0; tab < tabspace; tab++)
            this.textBuffer.append("    ");
        this.textBuffer.append(line);
        // Only the unindented line goes to the log; the indentation stays in the collected text.
        Logger2.log(LogCategory.UPGRADE, LogType.INFO, line);
        this.textBuffer.append("\n");
    }

    public String getText() {
        return textBuffer.toString();
    }
}
