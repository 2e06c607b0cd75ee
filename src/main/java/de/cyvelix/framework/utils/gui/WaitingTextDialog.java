package de.cyvelix.framework.utils.gui;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.misc.CharsetCodec;

/**
 * Dialog, der während des Wartens auf eine Bedingung einen Text anzeigt.
 * <p>
 * Sobald {@link #isConditionMet()} erfüllt ist, schließt sich der Dialog selbst mit {@link ModalResult#NONE}.
 * Mit "Nicht mehr warten" ({@link ModalResult#OK}) beendet der Benutzer das Warten, mit "Abbrechen"
 * ({@link ModalResult#CANCEL}) bricht er ab.
 */
public abstract class WaitingTextDialog extends GuiWindow {

    /**
     * Intervall in Millisekunden, in dem die Bedingung geprüft wird.
     */
    private static final long CHECK_INTERVAL_MILLIS = 300L;

    private final GuiLabel textLabel;

    public WaitingTextDialog(String title, String text) {
        setTitle(title);
        setResizable(false);
        setLayout(new LayoutBorder());

        textLabel = new GuiLabel(text);
        textLabel.setName("labelText");
        textLabel.setMinimumHeight(21);
        textLabel.setConstraints(new BorderConstraints());
        addChild2(textLabel);

        GuiButtonPanel buttonPanel = new GuiButtonPanel();
        buttonPanel.addButtonWithResult("!!Nicht mehr warten", ModalResult.OK);
        buttonPanel.addButtonWithResult("!!Abbrechen", ModalResult.CANCEL);
        BorderConstraints buttonConstraints = new BorderConstraints();
        buttonConstraints.setPosition("south");
        buttonPanel.setConstraints(buttonConstraints);
        addChild2(buttonPanel);
    }

    /**
     * Die Bedingung, auf die gewartet wird; wird periodisch in einem Hintergrund-Thread abgefragt.
     */
    public abstract boolean isConditionMet();

    public void setText(String text) {
        textLabel.setText(text);
    }

    /**
     * Zeigt den Dialog modal an, bis die Bedingung erfüllt ist ({@link ModalResult#NONE}) oder der Benutzer einen
     * Button gewählt hat.
     */
    @Override
    public ModalResult showModal() {
        // The watcher ends by itself when the condition is met; it is cancelled when the user
        // closed the dialog first.
        ExecutionResult watcher = Session2.startThreadInCurrentSession(result -> {
            // The condition is checked before the first sleep, so a condition already met closes
            // the dialog at once.
            while (!isConditionMet()) {
                // When sleepChecked returns true, the thread ends without touching the dialog.
                if (CharsetCodec.sleepChecked(CHECK_INTERVAL_MILLIS)) {
                    return;
                }
            }
            // The dialog is closed through invokeLater, not directly from the background thread.
            Session2.invokeLater(() -> closeWithResult(ModalResult.NONE));
        });
        try {
            // Blocks until the dialog closes, either by a button or by the watcher.
            return super.showModal();
        } finally {
            // The thread start may yield null, so cancel is only called on a watcher that exists.
            if (watcher != null) {
                // Also runs when showModal throws, so the polling is cancelled on every exit path.
                watcher.cancel();
            }
        }
    }

    /**
     * Schließt den Dialog, ohne das ModalResult zu ändern.
     */
    public void close() {
        setVisible(false);
    }
}
