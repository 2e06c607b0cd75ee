/*
 * A drawing view without a viewer that shows only a message text in place of a drawing. The
 * content is built once in the constructor, and getComponent returns that same control every time.
 */
package de.cyvelix.apps.etk.base.mechanic.view;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.viewer.LinkableViewer;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;

/**
 * Zeichnungs-View, die nur einen Platzhalter-Text darstellt.
 *
 */
public class PlaceholderDrawingView extends DrawingView {

    /**
     * Standard-Info-Text der Platzhalter anzeigt
     */
    private static String DEFAULT_TITLE = "!!Diese Zeichnung kann nicht angezeigt werden.";

    private String title;

    private AbstractGuiControl contentView;

    public PlaceholderDrawingView() {
        this (DEFAULT_TITLE);
    }

    public PlaceholderDrawingView(String title) {
        this.title = title;
        // title must be assigned first, because buildContent reads it for the label.
        this.contentView = buildContent();
    }

    @Override
    public LinkableViewer getViewer() {
        // No viewer exists here, so callers must expect null.
        return null;
    }

    @Override
    public AbstractGuiControl getComponent() {
        return contentView;
    }

    private AbstractGuiControl buildContent() {
        // Ein ScrollPane mit zentriertem, fett formatiertem Label in einem Panel mit Border-Layout
        GuiLabel guiLabel = new GuiLabel(title);
        guiLabel.setLineWrap(true);
        guiLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
        guiLabel.setFontSize(14);
        guiLabel.setFontStyle(DWFontStyle.BOLD);

        ScrollPane scrollPane = new ScrollPane(true, false);
        scrollPane.setBorderWidth(8);
        scrollPane.addChild2(guiLabel);

        GuiPanel guiPanelView = new GuiPanel();
        guiPanelView.setLayout(new LayoutBorder());
        // The scroll pane fills the center of the border layout, so the message takes all the
        // space the panel gets.
        BorderConstraints borderConstraints = new BorderConstraints("center");
        scrollPane.setConstraints(borderConstraints);
        guiPanelView.addChild2(scrollPane);
        return guiPanelView;
    }
}
