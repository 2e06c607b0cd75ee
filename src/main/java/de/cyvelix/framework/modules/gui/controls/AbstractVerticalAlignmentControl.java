package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Basisklasse für alle Controls mit vertikaler Ausrichtung.
 */
public abstract class AbstractVerticalAlignmentControl extends AbstractGuiControl {

    public enum VerticalAlignment {
        TOP,
        CENTER,
        BOTTOM
    }

    private static final VerticalAlignment defaultAlignment = VerticalAlignment.CENTER;
    private VerticalAlignment alignment = defaultAlignment;

    protected AbstractVerticalAlignmentControl(String uniqueId) {
        super(uniqueId);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy instanceof AbstractVerticalAlignmentControl) {
            AbstractVerticalAlignmentControl verticalAlignmentControl = (AbstractVerticalAlignmentControl)copy;
            // Only the alignment is copied; it is assigned directly, so no layout update is
            // triggered on the copy.
            verticalAlignmentControl.alignment = alignment;
        }
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element element) {
        if (element.hasAttribute("verticalAlignment")) {
            setVerticalAlignment(
                    VerticalAlignment.valueOf(loader.getAttributeText(element, "verticalAlignment")));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter controlXmlWriter, Document doc, Element element) {
        // The default is passed alongside the value, so CENTER, the default, does not need to be
        // written out explicitly.
        controlXmlWriter.setEnumAttribute(element, "verticalAlignment", alignment, defaultAlignment);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        codeWriter.appendEnumProperty(this, "setVerticalAlignment", alignment, defaultAlignment);
    }

    @DesignerProperty
    public VerticalAlignment getVerticalAlignment() {
        return alignment;
    }

    public void setVerticalAlignment(VerticalAlignment alignment) {
        // Setting the same value again returns early, so no repaint or style update happens.
        if (this.alignment == alignment) {
            return;
        }
        this.alignment = alignment;
        // Im Flex-Layout wird die Ausrichtung über "align-items" gesetzt, sonst über Repaint bzw. Padding.
        if (isFlexLayout()) {
            updateFlexLayout();
        } else {
            updateNonFlexLayout();
        }
    }

    private void updateNonFlexLayout() {
        // Swing-Komponente neu zeichnen
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    swingComponent.repaint();
                }
            });
        }
        if (isHtmlMode()) {
            // Padding neu berechnen
            onLayout();
        }
    }

    private void updateFlexLayout() {
        if (isHtmlMode()) {
            // Bei Verwendung von Display: Flex kann einfach "align-items" gesetzt werden.
            getHtmlWriter().setStyle(uniqueId, "align-items", toCssAlignment(getVerticalAlignment()));
        }
    }

    protected String getAlignmentTargetId() {
        return uniqueId;
    }

    protected int getVerticalOffset() {
        // An offset is added only when the minimum height is greater than the measured content
        // height; otherwise the result is 0.
        if ((getVerticalAlignment() != VerticalAlignment.TOP) && (getMinimumHeight() > contentSize.getHeight())) {
            if (getVerticalAlignment() == AbstractVerticalAlignmentControl.VerticalAlignment.CENTER) {
                // Example: a minimum height of 40 with content height 20 gives 10 for CENTER and
                // 20 for BOTTOM.
                return (getMinimumHeight() - contentSize.getHeight()) / 2;
            } else {
                // align = BOTTOM
                return getMinimumHeight() - contentSize.getHeight();
            }
        }
        return 0;
    }

    /**
     * Setzt die "padding-top" bzw. im Flex-Layout die "display: flex" + "align-items"-Styles im Style-Objekt.
     *
     * @param style Das {@code Element}, in dem die Style-Daten stehen.
     * @return true, wenn Styles gesetzt wurden, sonst false.
     */
    protected boolean applyAlignmentStyles(de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 style) {
        if (isFlexLayout()) {
            return applyFlexStyle(style);
        } else {
            return applyPaddingStyle2(style);
        }
    }

    private boolean applyPaddingStyle2(de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 style) {
        // "padding-top" nur setzen, wenn die Ausrichtung nicht "top" ist und das Control kleiner als die geforderte Höhe ist.
        if (getVerticalAlignment() != VerticalAlignment.TOP) {
            // The content has to be measured first, because getVerticalOffset reads contentSize.
            measureHtml();
            int offset = getVerticalOffset();
            if (offset > 0) {
                // The offset is added on top of the control's own paddingTop instead of replacing
                // it.
                style.setStyle("padding-top", paddingTop + offset + "px");
                return true;
            }
        }
        return false;
    }

    private boolean applyFlexStyle(de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 style) {
        style.setStyle("display", "flex");
        style.setStyle("align-items", toCssAlignment(getVerticalAlignment()));
        // This always reports that styles were set, even for TOP.
        return true;
    }

    private String toCssAlignment(VerticalAlignment alignment) {
        switch (alignment) {
            case TOP:
                return "flex-start";
            case BOTTOM:
                return "flex-end";
            default:
                // CENTER, and any other value, maps to "center".
                return "center";
        }
    }

    /**
     * Liefert, ob das Element ein "display: flex" im Style hat oder nicht.
     * <br>Ist das der Fall, so wird die Ausrichtung <u>nicht</u> über ein gesetztes Padding im Style erzeugt, sondern über das
     * "display:flex" + "align-items" im Style.
     * @return true, wenn Flex-Layout verwendet wird.
     */
    protected boolean isFlexLayout() {
        // The base class never uses flex; subclasses override this to switch to align-items.
        return false;
    }

    protected Dimension getAlignmentOffset() {
        Dimension alignPadding = new Dimension(0, 0);
        if (getVerticalAlignment() != VerticalAlignment.CENTER) {
            measureHtml();
            // nur wenn das Control kleiner als das Minimum (der mindestHöhe) ist
            if ((getMinimumHeight() > contentSize.getHeight())) {
                // Den Rest auf einer Seite raus holen (oben bzw. unten)
                if (getVerticalAlignment() == VerticalAlignment.TOP) {
                    // For TOP the offset is negative, half the free space; for example a minimum
                    // of 40 and content of 20 gives -10. CENTER always yields (0,0).
                    alignPadding.setSize(0, -((getMinimumHeight() - contentSize.getHeight()) / 2));
                } else if (getVerticalAlignment() == VerticalAlignment.BOTTOM) {
                    alignPadding.setSize(0, ((getMinimumHeight() - contentSize.getHeight()) / 2));
                }
            }
        }
        return alignPadding;
    }

    @Override
    protected void onLayout() {
        if (isHtmlMode()) {
            // align unterscheiden
            if (getVerticalAlignment() != VerticalAlignment.TOP) {
                // This measures before getVerticalOffset reads contentSize.
                measureHtml();

                // Padding-Top inklusive Ausrichtungs-Offset setzen
                getHtmlWriter().setStyle(getAlignmentTargetId(), "padding-top", paddingTop + getVerticalOffset()
                        + "px");
            } else {
                // wieder auf den ursprünglichen Stand zurück setzten
                getHtmlWriter().setStyle(getAlignmentTargetId(), "padding-top", paddingTop + "px");
            }
        }
    }

}
