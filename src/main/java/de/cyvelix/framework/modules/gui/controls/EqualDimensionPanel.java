/*
 * Divides the panel's width or height among its visible children, equally or by weights, by giving
 * each child an AbsoluteConstraints slot. Layout is recomputed by a resize listener that stores
 * the reported size in panelSize. It is also recomputed after each child add, removal or
 * visibility change, and when the direction flips. The layingOut flag stops additions and removals
 * made during a layout from starting another one. A disable requested before the panel has a width
 * is held in enablePending and applied at the end of the next layout that reaches it.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.Element;

/**
 * Ein Panel, welches seine Kindelemente gleichmaessig auf Hoehe oder Breite verteilt.
 *
 */
public class EqualDimensionPanel extends GuiPanel {

    /**
     * False stacks children vertically; true places them side by side.
     */
    protected boolean horizontal = false;
    /**
     * Last size reported by the resize listener; it stays 0x0 until the first resize, so layouts
     * before then give every child zero extent.
     */
    protected Dimension panelSize = new Dimension(0, 0);

    private boolean layingOut;
    /**
     * Fractions of the panel size, used only when the array length equals the number of visible
     * children; entries are not normalised.
     */
    private float[] weights;
    private boolean enablePending;
    /**
     * When true, each resize pins the panel's minimum, maximum and content height to its tallest
     * visible child.
     */
    private boolean fitHeightToChildren;
    /**
     * Right padding of each child before the J2EE reduction, so repeated layouts reduce it only once.
     */
    private final Map<AbstractGuiControl, Integer> basePaddingRight = new WeakHashMap<>();

    public EqualDimensionPanel() {
        this(false);
    }

    public EqualDimensionPanel(boolean horizontal) {
        super();
        setType("equaldimpanel");
        this.horizontal = horizontal;
        setLayout(new LayoutAbsolute());
        registerResizeHandler();
    }

    protected void registerResizeHandler() {
        addEventListener(new BaseEventListener("onresizeEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                int newWidth = event.getIntAttribute("newWidth");
                int newHeight = event.getIntAttribute("newHeight");
                // panelSize must be set before layoutChildren, which divides it.
                panelSize = new Dimension(newWidth, newHeight);

                updateHeightFromChildren();

                layoutChildren();
            }
        }
        );
    }

    /**
     * Solange das Panel noch keine Breite hat, wird das Deaktivieren bis zum nächsten Layout der Kindelemente
     * aufgeschoben.
     *
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only disabling is deferred, and only while the width is 0; enabling always passes
        // straight through.
        if (!enabled && !(panelSize.getWidth() > 0)) {
            enablePending = true;
        } else {
            super.setEnabled(enabled);
        }
    }

    /**
     * Positioniert die Kindelemente neu und gleichmaessig
     */
    public void layoutChildren() {
        // In J2EE output outside HTML mode nothing is laid out.
        if (J2eeOutput.isJ2eeActive() && !isHtmlMode()) {
            return;
        }
        int start = 0;
        int childCount = 0;
        List<AbstractGuiControl> visibleChildren = new ArrayList<>();
        for (AbstractGuiControl child : getChildren()) {
            if (child.isVisible()) {
                visibleChildren.add(child);
            }
        }
        childCount = visibleChildren.size();

        // With no visible children this returns before layingOut is set and before a pending
        // disable is applied.
        if (childCount == 0) {
            return;
        }

        layingOut = true;

        if (horizontal) {
            // With width 100 and three children, delta is 33.33, so the first two get 33 each and
            // the last gets 100 - 66 = 34; truncation remainders land on the last child. Under
            // J2EE the last gets 33, and its right padding is lowered by one from the remembered
            // original padding, so repeated layouts do not keep shrinking it.
            float delta = (float)panelSize.width / childCount;
            for (int i = 0; i < childCount; i++) {
                AbstractGuiControl child = visibleChildren.get(i);
                int val = 0;
                if (i < childCount - 1) {
                    val = (int)delta;
                } else {
                    val = panelSize.width - start;
                    if (J2eeOutput.isJ2eeActive()) {
                        val--;
                        Integer basePr = basePaddingRight.get(child);
                        if (basePr == null) {
                            basePr = child.getPaddingRight();
                            basePaddingRight.put(child, basePr);
                        }
                        int pr = basePr - 1;
                        if (pr < 0) {
                            pr = 0;
                        }
                        child.setPaddingRight(pr);
                    }
                }
                // Weights replace the computed size after the last-child adjustment, and start
                // advances by the weighted value; weights 0.5, 0.25 and 0.25 on width 100 start
                // the slots at 0, 50 and 75.
                if ((weights != null) && (weights.length == childCount)) {
                    val = (int)(weights[i] * panelSize.width);
                }
                child.setConstraints(new AbsoluteConstraints(start, 0, val, panelSize.height));
                start += val;
            }
        } else {
            float delta = (float)panelSize.height / childCount;
            for (int i = 0; i < childCount; i++) {
                AbstractGuiControl child = visibleChildren.get(i);
                int val = 0;
                if (i < childCount - 1) {
                    val = (int)delta;
                } else {
                    val = panelSize.height - start;
                    if (J2eeOutput.isJ2eeActive()) {
                        val--;
                        int pb = child.getPaddingBottom() - 1;
                        if (pb < 0) {
                            pb = 0;
                        }
                        child.setPaddingBottom(pb);
                    }
                }
                if ((weights != null) && (weights.length == childCount)) {
                    val = (int)(weights[i] * panelSize.height);
                }
                child.setConstraints(new AbsoluteConstraints(0, start, panelSize.width, val));
                start += val;
            }
        }
        // Constraints for all children are set first, then a single revalidate follows.
        revalidate();
        layingOut = false;

        // Calls setEnabled again now that the width may be positive; if it is still 0, the request
        // is deferred once more.
        if (enablePending) {
            enablePending = false;
            setEnabled(false);
        }
    }

    /**
     * Legt die Gewichtung der Kinder fest, falls diesen nicht gleichmaessig Platz zustehen soll
     *
     * @param weights die Gewichtung
     */
    public void setWeights(float[] weights) {
        // Only stored, with no relayout, so the weights take effect at the next layoutChildren.
        this.weights = weights;
    }

    /**
     * Liefert die Ausrichtung Horizontal(true) oder Vertikal(false) des Layouts zurueck
     *
     * @return die Ausrichtung
     */
    @DesignerProperty
    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * Stellt die Ausrichtung des Layouts ein
     */
    public void setHorizontal(boolean horizontal) {
        if (this.horizontal != horizontal) {
            this.horizontal = horizontal;
            layoutChildren();
        }
    }

    /**
     * Hier können keine anderen Layout-Manager als {@link LayoutAbsolute} benutzt werden.
     *
     * @param layout der neue Layoutmanager
     */
    @Override
    public void setLayout(Layout layout) {
        // The constructor installs LayoutAbsolute, which the constraints from layoutChildren need;
        // any other layout throws.
        if (!(layout instanceof LayoutAbsolute)) {
            throw new UnsupportedOperationException("The layout must be LayoutAbsolute and may not be changed.");
        }
        super.setLayout(layout);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("equaldimpanel")) {
            EqualDimensionPanel designerCopy = (EqualDimensionPanel)copy;
            designerCopy.horizontal = horizontal;
            designerCopy.weights = weights;
        }
    }

    @Override
    protected void saveAttributes(ControlXmlWriter xmlWriter, Element element) {
        xmlWriter.setAttributeIfChanged(element, "horizontal", isHorizontal(), false);
    }

    @Override
    protected void setTranslator(GuiCodeWriter codeWriter) {
        // Builds the setter name setHorizontal from the property name.
        codeWriter.appendBooleanProperty(this, "set" + "horizontal".substring(0, 1).toUpperCase() + "horizontal".substring(1),
                                         isHorizontal(), false);
    }

    @Override
    protected void applyXmlAttributes(GuiXmlLoader xmlLoader, Element element) {
        if (element.hasAttribute("horizontal")) {
            setHorizontal(xmlLoader.getBooleanAttribute(element, "horizontal"));
        }
    }

    @Override
    public boolean addChild2(AbstractGuiControl child) {
        // Children keep or receive absolute constraints and lose any size limits, so the slot
        // computed by layoutChildren alone decides their size.
        if (!(child.getEffectiveConstraints() instanceof AbsoluteConstraints)) {
            child.setConstraints(new AbsoluteConstraints());
        }
        child.setMinimumHeight(0);
        child.setMaximumHeight(Integer.MAX_VALUE);
        child.setMinimumWidth(0);
        child.setMaximumWidth(Integer.MAX_VALUE);
        boolean added = super.addChild2(child);
        // Skipped while a layout is running, which avoids recursion.
        if (!layingOut) {
            layoutChildren();
        }
        return added;
    }

    @Override
    public void removeChildInternal(AbstractGuiControl child, boolean detachText) {
        super.removeChildInternal(child, detachText);
        if (!layingOut) {
            layoutChildren();
        }
    }

    @Override
    public boolean isNotRenderable() {
        return false;
    }

    @Override
    public void onChildVisibilityChanged(AbstractGuiControl child) {
        super.onChildVisibilityChanged(child);

        layoutChildren();
    }

    private void updateHeightFromChildren() {
        // Starts at -1, so nothing changes when fitting is off or no child is visible.
        int maxHeight = -1;
        if (fitHeightToChildren) {
            for (AbstractGuiControl child : getChildren()) {
                if (child.isVisible()) {
                    maxHeight = Math.max(maxHeight, child.getLayoutHeight());
                }
            }
        }
        if (maxHeight > -1) {
            setMinimumHeight(maxHeight);
            setMaximumHeight(maxHeight);
            contentSize.setHeight(maxHeight);
        }
    }

}
