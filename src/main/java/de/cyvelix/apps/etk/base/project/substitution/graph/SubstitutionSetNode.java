/*
 * Represents one substitution set as a bordered box of child nodes. It is drawn into a shared
 * TextCanvas by layoutInto, or as a hit-area panel with its own canvas by attachTo. Entering and
 * leaving with the mouse toggles the hidden flag and redraws the box with a highlight shadow.
 * Releasing the mouse opens a dialog with the node's tags, and the basket listener turns the
 * children into order records. Connectors read posX, posY, width and height, so these must be
 * final before connectors lay out.
 */
package de.cyvelix.apps.etk.base.project.substitution.graph;

import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.RecordOrderEvent;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.substitution.dialog.SubstitutionDialog;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;

import java.awt.Color;
import java.util.ArrayList;

public class SubstitutionSetNode extends GraphNode {

    /**
     * Panel covering the node's bounds; it receives the mouse events and holds renderPanel.
     */
    private GuiPanel hitArea = new GuiPanel();
    /**
     * Canvas in coordinates local to hitArea, redrawn on every hover change.
     */
    private TextCanvas renderPanel = new TextCanvas();

    public SubstitutionNodeList children = null;
    public int innerMargin = 0;
    public int cornerRadius = 0;
    public int borderWidth = 0;
    public Color borderColor = Color.BLACK;
    BasketListener basketListener;

    public ArrayList<ImageResource2> images = null;
    public boolean hovered = false;
    public boolean singleItem = false; // nur ein Nachfolger für den Warenkorb
    // Positionen und Größen
    public int posX = 0;
    public int posY = 0;
    public int width = 0;
    public int height = 0;
    public int anchorX = 0;
    public int anchorY = 0;
    protected String setNr = "";
    protected String setVer = "";
    protected boolean readOnly = false;
    protected String infoText = "";

    public SubstitutionSetNode(EtkProject project) {
        super(project);
        images = new ArrayList<>();
        children = new SubstitutionNodeList();
        innerMargin = 8;
        cornerRadius = 3;
        borderWidth = 2;
        borderColor = ViewerStarter.substitutionBackground.resolveColor();
        hovered = false;
        singleItem = false;

        hitArea.setLayout(new LayoutAbsolute());
        // Hover is tracked through the hidden flag: entering sets it and leaving clears it.
        hitArea.addEventListener(new BaseEventListener("mouseEnteredEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onMouseEntered(event);
            }
        });
        hitArea.addEventListener(new BaseEventListener("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onMouseExited(event);
            }
        });
        hitArea.addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Only with tags: the node and its children are unhidden and redrawn. The dialog
                // shows infoText, or the translated set-information title when the label is empty.
                if (tags.size() > 0) {
                    unhide();
                    invalidate();
                    String scrollMe = infoText;
                    if (StringUtil.allEmpty(label)) {
                        scrollMe = Translator.translate2("!!Set-Information");
                    }
                    SubstitutionDialog dlg = new SubstitutionDialog(project, tags, scrollMe);
                    dlg.show();
                }
            }
        });
        // A basket click collects the children into records and fires an order event.
        basketListener = () -> sendToBasket();
    }

    /**
     * Infotext setzen ohne das Set neu zu layouten
     */

    protected void setInfoText(String infoText) {
        // Only stores the text; the box is not redrawn.
        this.infoText = infoText;
    }

    @Override
    public void layoutInto(TextCanvas renderTo) {
        ArrayList<String> childLabels = new ArrayList<>();

        for (int i = 0; i < children.size(); ++i) {
            SubstitutionNode item = children.get(i);
            childLabels.add(item.label);
        }


        // Draws in absolute coordinates: the outer border at posX, posY, then a 2-pixel shadow
        // inset by one pixel when the node is hidden or highlighted. Colour and width are reset so
        // the children start from the border colour at width 1.
        renderTo.setDrawColor(ViewerStarter.substitutionBorder.resolveColor());
        renderTo.setLineWidth(1);
        renderTo.drawRoundRect(new Bounds(posX, posY, width, height), 2, 2);

        if (isHidden() || isHighlighted()) {
            renderTo.setDrawColor(ViewerStarter.substitutionHighlightShadow.resolveColor());
            renderTo.setLineWidth(2);
            renderTo.drawRoundRect(new Bounds(posX + 1, posY + 1, width - 1, height - 1), 2, 2);
        }

        renderTo.setDrawColor(ViewerStarter.substitutionBorder.resolveColor());
        renderTo.setLineWidth(1);
        children.drawAll(renderTo);
    }

    public void setCursor(DWCursor cursor) {
        hitArea.setCursor2(cursor);
    }

    @Override
    public void unhide() {
        // Also clears the hidden flag on each child.
        super.unhide();
        for (SubstitutionNode child : children) {
            child.setHidden(false);
        }
    }

    private void sendToBasket() {
        EtkRecordList records = new EtkRecordList();
        collectRecords(records);
        PartsListEntries partsListEntries = new PartsListEntries();
        sendRecords(records, partsListEntries);
    }

    private void sendRecords(EtkRecordList records, PartsListEntries partsListEntries) {
        // No event is fired for an empty record list.
        if (records.size() >= 1) {
            project.fireEvent(new RecordOrderEvent(records, OrderOrigin.SUBST, partsListEntries));
        }
    }

    private void collectRecords(EtkRecordList records) {
        // The child at index 0 is never ordered. With singleItem only index 1 is taken, so at
        // least two children are needed. Otherwise indices 1 to size-1 are taken, so 4 children
        // give 3 records.
        if (singleItem) {
            // nur das Element an Index 1 übernehmen
            records.add(createRecord(children.get(1)));
        } else {
            for (int i = 1; i < children.size(); i++) {
                records.add(createRecord(children.get(i)));
            }
        }
    }

    private EtkRecord createRecord(SubstitutionNode node) {
        EtkRecord result = new EtkRecord();
        // Position fields stay blank. Material number and version come from the node, and the
        // quantity comes from its remark.
        result.setStringField("K_VARI", "");
        result.setStringField("K_VER", "");
        result.setStringField("K_LFDNR", "");
        result.setStringField("K_MATNR", node.getMatNr());
        result.setStringField("K_MVER", node.getMatVer());
        result.setStringField("K_MENGE", node.getRemark());
        return result;
    }

    private void onMouseEntered(ControlEvent event) {
        // Redraws only when the flag actually changes.
        if (!isHidden()) {
            setHidden(true);
            invalidate();
        }
    }

    private void onMouseExited(ControlEvent event) {
        if (isHidden()) {
            setHidden(false);
            invalidate();
        }
    }

    private void invalidate() {
        rebuildRenderPanel();
    }

    /**
     * Same drawing as layoutInto but relative to the panel origin, with the plain border at (0,
     * 0). Children lay out into both the hit area and the canvas, and then the surface is
     * released.
     */
    private void rebuildRenderPanel() {
        renderPanel.reset();

        if (isHidden() || isHighlighted()) {
            renderPanel.setDrawColor(ViewerStarter.substitutionHighlightShadow.resolveColor());
            renderPanel.setLineWidth(2);
            renderPanel.drawRoundRect(new Bounds(1, 1, width - 1, height - 1), 2, 2);
        } else {
            renderPanel.setDrawColor(ViewerStarter.substitutionBorder.resolveColor());
            renderPanel.setLineWidth(1);
            renderPanel.drawRoundRect(new Bounds(0, 0, width, height), 2, 2);
        }

        renderPanel.setDrawColor(ViewerStarter.substitutionBorder.resolveColor());
        renderPanel.setLineWidth(1);
        children.layoutAll(hitArea, renderPanel);
        renderPanel.releaseSurface();
    }

    @Override
    public void attachTo(GuiPanel container) {
        // Places the hit area at the node's bounds, redraws, and lets the canvas fill it and show
        // the hit area's tooltip.
        hitArea.setConstraints(new AbsoluteConstraints(posX, posY, width, height));

        rebuildRenderPanel();
        renderPanel.setConstraints(new AbsoluteConstraints(0, 0, width, height));
        renderPanel.setUseParentTooltip(true);
        hitArea.addChild2(renderPanel);

        container.addChild2(hitArea);
    }

    @Override
    public void setPosition(int x, int unused, int y) {
        // Shifts by the given amounts rather than setting absolute coordinates; the middle
        // argument is ignored.
        posX += x;
        posY += y;
    }

    public String getSetNr() {
        return setNr;
    }

    public void setSetNr(String setNr) {
        this.setNr = setNr;
    }

    public String getSetVer() {
        return setVer;
    }

    public void setSetVer(String setVer) {
        this.setVer = setVer;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
