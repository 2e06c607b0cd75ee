/*
 * Places a given control in the center of a border-layout panel and shows it in a responsive
 * dialog with a close button at the bottom. The constructor fixes the dialog size. It also adds a
 * top panel with only a close button, but only when asked and only on desktop layout. show() must
 * run before either close action fires, because both handlers use the dialog field that show()
 * sets. The dialog framework gets the content, title, size and buttons through the DialogContent
 * methods.
 */
package de.cyvelix.framework.modules.config.utils;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;

import java.util.ArrayList;
import java.util.List;

public class LinkDialog implements DialogContent {

    /**
     * Assigned only in show(). Both close handlers call close on it.
     */
    private ResponsiveDialog dialog;
    /**
     * The link control fills the center, and the optional button panel goes north.
     */
    private GuiPanel contentPanel = new GuiPanel(new LayoutBorder());
    private String title;

    private final int width;
    private final int height;
    private final DialogDimension.DimensionUnit dimensionUnit;

    public LinkDialog(final AbstractGuiControl linkControl, final String title, final boolean nativeDialogCloseButton) {
        // Passing 0 for width and height selects the percentage default of the other constructor.
        this(linkControl, title, nativeDialogCloseButton, 0, 0);
    }

    public LinkDialog(final AbstractGuiControl linkControl, final String title, final boolean nativeDialogCloseButton, final int width, final int height) {
        contentPanel.addCenter(linkControl);
        // If either side is 0, both sides become 90 in percent units. For example, (800, 0) gives
        // 90 x 90 percent, while (800, 600) gives 800 x 600 pixels.
        if (width == 0 || height == 0) {
            this.width = 90;
            this.height = 90;
            this.dimensionUnit = DialogDimension.DimensionUnit.PERCENTAGE;
        } else {
            this.width = width;
            this.height = height;
            this.dimensionUnit = DialogDimension.DimensionUnit.PIXELS;
        }
        // The top close button appears only when requested and the app reports a desktop layout.
        // Otherwise only the bottom button from createButtons is offered.
        if (nativeDialogCloseButton && AppContext.getInstance().isDesktopLayout()) {
            this.addButtonPanel();
        }

        this.title = title;
    }

    private void addButtonPanel() {
        final GuiButtonPanel buttonPanel = new GuiButtonPanel();
        buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.OK, false);
        buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CANCEL, false);
        buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CLOSE, true);
        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // This top button ends the dialog with CANCEL, whereas the bottom button from
                // createCloseButtonInfo ends it with ABORT.
                dialog.close(ModalResult.CANCEL);
            }
        });
        contentPanel.addNorth(buttonPanel);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow guiWindow) {
        List<ResponsiveDialogButtonInfo> buttonList = new ArrayList<>();
        // Close button
        buttonList.add(createCloseButtonInfo());
        return buttonList;
    }

    private ResponsiveDialogButtonInfo createCloseButtonInfo() {
        ActionItem item = new ActionItem("closeWindow", new ActionCallback("!!Schließen") {
            @Override
            public void execute(ActionContext ctx, ControlEvent evt) {
                dialog.close(ModalResult.ABORT);
            }
        });
        return new ResponsiveDialogButtonInfo(item, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.STANDARD);
    }

    @Override
    public GuiPanel getContentControl() {
        return contentPanel;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public DialogDimension getDimension() {
        // Width and height always use the same unit, the one chosen in the constructor.
        return new DialogDimension(new DimensionValue(width, dimensionUnit), new DimensionValue(height, dimensionUnit));
    }

    public void show() {
        // Each call creates a new ResponsiveDialog, and the field then points to the latest one,
        // which the close handlers act on.
        dialog = new ResponsiveDialog(this);
        dialog.display();
    }

}
