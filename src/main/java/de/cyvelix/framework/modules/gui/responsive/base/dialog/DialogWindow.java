package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;

/**
 * Das ist das Wrapperfenster für einen {@link ResponsiveDialog}.
 */
class DialogWindow extends GuiWindow {

    ResponsiveDialogView content;
    /**
     * Bei true legt {@link #setContent} die View in einen vertikal scrollenden {@link ScrollPane}.
     */
    private boolean scrollable;
    private ScrollPane scrollPane;

    public DialogWindow() {
    }

    /**
     * Legt fest, ob der Dialoginhalt scrollt; wirkt ab dem nächsten {@link #setContent}.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * The previous view is removed so that only one view occupies the center. attachToWindow runs
     * last because the view then adjusts this window (title bar, size, resizability).
     */
    public void setContent(ResponsiveDialogView dialogContent, ResponsiveDialog dialog) {
        super.setTitle(dialog.getDialogContent().getTitle());
        if (content != null) {
            content.removeFromParent();
        }
        if (scrollPane != null) {
            scrollPane.removeFromParent();
            scrollPane = null;
        }
        content = dialogContent;
        setLayout(new LayoutBorder());
        if (scrollable) {
            scrollPane = new ScrollPane(false, true, content);
            addCenter(scrollPane);
        } else {
            addCenter(content);
        }
        content.attachToWindow(this);
    }

    /**
     * Das Ergebnis des Dialogs schließt ihn: die Inhalte setzen es hier (ihre Buttons aus createButtons) oder über
     * {@link ResponsiveDialog#setResult}, und {@link ResponsiveDialog#showDialog} liefert es zurück.
     */
    @Override
    public void setModalResult(ModalResult modalResult) {
        super.setModalResult(modalResult);
        setVisible(false);
    }


}
