/*
 * Represents one entry of a substitution graph as an image stripe plus a text label, which can
 * either be painted onto a TextCanvas through drawItem or built into GUI controls through
 * layoutItem. Geometry is computed in steps that share the textBounds and imageBounds fields:
 * calculateTextBounds measures the label at the origin, setPosition shifts it and places the
 * images, and only then do drawing or layout read the bounds. Hovering the label toggles the
 * hidden flag to recolour it, and releasing the mouse on the container opens a dialog for the
 * node's tags when there are any.
 */
package de.cyvelix.apps.etk.base.project.substitution.graph;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionItem;
import de.cyvelix.apps.etk.base.project.substitution.dialog.SubstitutionDialog;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;

import java.awt.Color;

public class SubstitutionNode extends GraphNode {

    /**
     * Holds the image panel and the label as one clickable unit; it is added to the caller's panel
     * in layoutItem and carries the mouse-release listener.
     */
    private GuiPanel container = new GuiPanel();
    private GuiPanel imagePanel = new GuiPanel();
    private GuiLabel textLabel = new GuiLabel();

    // Layout data
    public Bounds textBounds = new Bounds(0, 0, 0, 0);
    /**
     * Both bounds start empty and are replaced, never mutated, by calculateTextBounds and
     * setPosition; layout and drawing read them afterwards.
     */
    public Bounds imageBounds = new Bounds(0, 0, 0, 0);
    public IconStripe.IconStripeRenderer imageSet;
    /**
     * When true, this flag overrides every other colour choice in drawItem and updateLabel.
     */
    public boolean highlighted = false;

    protected SubstitutionItem substitution = null;
    protected String sourceNr = "";
    protected String sourceVer = "";
    protected String description = "";
    protected String matNr = "";
    protected String matVer = "";
    protected String matName = "";
    protected String supplier = "";
    protected String ident = "";
    protected boolean substitute = false;
    protected String remark = "";
    protected StripeTyp stripeType = StripeTyp.ST_KOPF;


    public SubstitutionNode(EtkProject project, BasketListener imagesource, AnchorListener imageOptions) {
        super(project);

        // Renders the row of icons; the image panel only receives them once attachImagePanel is
        // called.
        imageSet = new IconStripe.IconStripeRenderer(imagesource, imageOptions);

        container.setLayout(new LayoutAbsolute());
        imagePanel.setLayout(new LayoutAbsolute());
        imagePanel.setUseParentTooltip(true);

        textLabel.setUseParentTooltip(true);

        // Hover-Effekt für TextLabel
        textLabel.addEventListener(new BaseEventListener("mouseEnteredEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onMouseEntered(event);
            }
        });
        textLabel.addEventListener(new BaseEventListener("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onMouseExited(event);
            }
        });

        // Dialog mit den Materialinformationen anzeigen, wenn Einträge vorhanden sind
        container.addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Clicks do nothing when there are no tags, matching layoutItem, which only sets
                // the hand cursor in that case.
                if (tags.size() > 0) {
                    // Clears the hover state before the dialog opens so the label returns to its
                    // normal colour.
                    onMouseExited(event);
                    String title = textLabel.getText();
                    // The check is on label, not on the label control's text; an empty label falls
                    // back to a translated generic title.
                    if (StringUtil.allEmpty(new String[]{label})) {
                        title = Translator.translate("!!Materialinformation");
                    }
                    new SubstitutionDialog(project, tags, title).show();
                }
            }
        });
    }

    public void attachImagePanel() {
        imageSet.addToPanel(imagePanel);
    }

    public void drawItem(TextCanvas canvas, boolean border) {
        // Saved so the canvas colour is restored at the end for whatever is drawn next.
        Color oldColor = canvas.getDrawColor();
        // Priority: the highlighted field, then hover (isHidden), then isHighlighted, then the
        // default button text colour.
        if (highlighted) {
            canvas.setColor(DesignColor.highlightText.resolveColor());
        } else if (isHidden()) {
            canvas.setColor(ViewerStarter.substitutionHotLight.resolveColor());
        } else if (isHighlighted()) {
            canvas.setColor(DesignColor.red.resolveColor());
        } else {
            canvas.setColor(DesignColor.btnText.resolveColor());
        }
        imageSet.drawImages(canvas, imageBounds.getX(), imageBounds.getY());
        canvas.drawText(textBounds.getX(), textBounds.getY(), label);

        if (border) {
            canvas.setColor(ViewerStarter.substitutionDivider.resolveColor());
            // The divider sits 2 pixels below the bottom of the text and spans only the text
            // width, not the images.
            canvas.drawLine(textBounds.getX(), textBounds.getY() + textBounds.getHeight() + 2, textBounds.getX() + textBounds.getWidth(), textBounds.getY() + textBounds.getHeight() + 2);
        }

        canvas.setColor(oldColor);
    }

    public void layoutItem(GuiPanel container_, TextCanvas canvas, boolean border) {
        // Layout-Konstanten
        int imagePadding = 8;

        // The container starts at a fixed x of 8 and spans the images, the gap up to the text, and
        // the text; for example, image x 10 width 20 and text x 40 width 100 give a width of 100 +
        // 20 + (40 - 30) = 130.
        container.setConstraints(new AbsoluteConstraints(imagePadding, imageBounds.getY(),
                textBounds.getWidth() + imageBounds.getWidth() + (textBounds.getX() - (imageBounds.getX() + imageBounds.getWidth())),
                getHeight(),
                1));
        imagePanel.setConstraints(new AbsoluteConstraints(0, 0, imageBounds.getWidth(), imageBounds.getHeight(), 2));

        // The label sits at the text offset from the image start inside the container, so arrange
        // must have run before this.
        int padding = textBounds.getX() - imageBounds.getX();
        // With the example above, the label lands at 40 - 10 = 30 inside the container.
        textLabel.setConstraints(new AbsoluteConstraints(padding, 0, textBounds.getWidth(), textBounds.getHeight(), 2));
        // Applies the current state colour and text before the label is shown.
        updateLabel();

        if (border) {
            canvas.setColor(ViewerStarter.substitutionDivider.resolveColor());
            // Unlike drawItem, the line is shifted right by imagePadding to follow the container's
            // offset.
            canvas.drawLine(textBounds.getX() + imagePadding, textBounds.getY() + textBounds.getHeight() + 2, textBounds.getX() + imagePadding + textBounds.getWidth(), textBounds.getY() + textBounds.getHeight() + 2);
        }

        container.addChild2(textLabel);
        container.addChild2(imagePanel);

        if (tags.size() > 0) {
            container.setCursor2(DWCursor.Hand);
        }

        // Hands the finished composite to the caller's panel.
        container_.addChild2(container);
    }

    public GuiSize getPreferredSize() {
        // Adds 3 pixels of spacing between images and text; the height is the taller of the two,
        // as in getHeight.
        int width = imageBounds.getWidth() + textBounds.getWidth() + 3;
        int height = Math.max(imageBounds.getHeight(), textBounds.getHeight());

        return new GuiSize(width, height);
    }

    /**
     * Left empty; this node is placed through layoutItem and painted through drawItem instead.
     */
    @Override
    public void attachTo(GuiPanel container) {
    }

    @Override
    public void layoutInto(TextCanvas canvas) {
    }

    /**
     * Hover uses the inherited hidden flag as the mouse-over marker, which updateLabel maps to the
     * hot-light colour.
     */
    private void onMouseEntered(ControlEvent event) {
        setHidden(true);
        invalidate();
    }

    private void onMouseExited(ControlEvent event) {
        setHidden(false);
        invalidate();
    }


    private void invalidate() {
        updateLabel();
    }

    /**
     * Unlike drawItem, the highlighted field is applied last with its own highlight-text colour,
     * so it overrides the colour set just before.
     */
    private void updateLabel() {
        if (isHidden()) {
            textLabel.setForegroundColor(ViewerStarter.substitutionHotLight.resolveColor());
        } else if (isHighlighted()) {
            textLabel.setForegroundColor(DesignColor.red.resolveColor());
        } else {
            textLabel.setForegroundColor(DesignColor.btnText.resolveColor());
        }
        if (highlighted) {
            textLabel.setForegroundColor(ViewerStarter.substitutionHighlightText.resolveColor());
        }
        textLabel.setText(label);
    }

    @Override
    public void setPosition(int value, int left, int top) {
        // Offsets are added to the current text position, so the bounds must come fresh from
        // calculateTextBounds or repeated calls keep shifting; for example, text at 0,0 with value
        // 30 and top 12 moves to 30,12, and left is not applied to the text.
        int textX = textBounds.getX() + value;
        int textY = textBounds.getY() + top;
        textBounds = new Bounds(textX, textY, textBounds.getWidth(), textBounds.getHeight());

        // Images start at left and share the text's top; with no images, a zero-size box still
        // gives layoutItem an x for its gap and padding arithmetic.
        if (imageSet.getImageCount() > 0) {
            int imageHeight = imageSet.getMaxHeight();
            imageBounds = new Bounds(left, textBounds.getY(), imageSet.getTotalWidth(), imageHeight);

        } else {
            imageBounds = new Bounds(left, textY, 0, 0);
        }
    }

    /**
     * Berechnet die Dimensionen des Textlabels
     */
    public void calculateTextBounds(TextCanvas canvas) {
        // Resets the position to the origin, so setPosition has to be called again afterwards.
        GuiSize size = HTMLUtils.getTextDimension(canvas.getFont(), label);
        textBounds = new Bounds(0, 0, size.getWidth(), size.getHeight());
    }

    public void setSourceNr(String sourceNr) {
        this.sourceNr = sourceNr;
    }

    public void setSourceVer(String sourceVer) {
        this.sourceVer = sourceVer;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMatNr() {
        return matNr;
    }

    public void setMatNr(String matNr) {
        this.matNr = matNr;
    }

    public String getMatVer() {
        return matVer;
    }

    public void setMatVer(String matVer) {
        this.matVer = matVer;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setMatName(String matName) {
        this.matName = matName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public void setSubstitute(boolean substitute) {
        this.substitute = substitute;
    }

    public void setStripeType(StripeTyp stripeType) {
        this.stripeType = stripeType;
    }

    /**
     * Uses the same height rule as getPreferredSize; layoutItem uses it for the container height.
     */
    public int getHeight() {
        return Math.max(textBounds.getHeight(), imageBounds.getHeight());
    }

    public void setSubstitution(SubstitutionItem substitution) {
        this.substitution = substitution;
    }
}
