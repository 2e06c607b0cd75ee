package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;

/**
 * Das ist das Wrapperfenster für einen {@link ResponsiveDialog}.
 */
class DialogWindow extends GuiWindow {

    ResponsiveDialogView content;

    public DialogWindow() {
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
        content = dialogContent;
        setLayout(new LayoutBorder());
        addCenter(content);
        content.attachToWindow(this);
    }


}
