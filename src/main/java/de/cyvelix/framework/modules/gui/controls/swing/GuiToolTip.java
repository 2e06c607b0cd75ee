/*
 * A tooltip that shows a whole GUI control instead of plain text. The control is held only weakly,
 * so the tooltip does not keep it alive; once the control is collected, paint draws nothing and
 * the preferred size is 0x0. paint fills the tooltip background and border, recolours the
 * control's Swing component with the tooltip design colours and paints it inset by a 4 pixel
 * margin. getPreferredSize adds the matching 8 pixels to the control's size.
 */
package de.cyvelix.framework.modules.gui.controls.swing;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

public class GuiToolTip extends JToolTip {

    private WeakReference<AbstractGuiControl> controlRef;

    public GuiToolTip(Component component, AbstractGuiControl control) {
        controlRef = new WeakReference<AbstractGuiControl>(control);
        if (component instanceof JComponent) {
            setComponent((JComponent)component);
        }
        // Controls other than labels also become a child of the tooltip; labels are only drawn
        // through paint.
        if ((control != null) && (!(control instanceof GuiLabel))) {
            setLayout(new BorderLayout());
            add(control.getSwingComponent());
        }
    }

    public void updateControl(AbstractGuiControl control) {
        controlRef = new WeakReference<AbstractGuiControl>(control.getControl());
        if (control.getSwingComponent() instanceof JComponent) {
            setComponent(((JComponent)control.getSwingComponent()));
        }
        // Disabling the shared ToolTipManager hides any tooltip on screen, and enabling it again
        // at once lets the next hover show the new control.
        ToolTipManager.sharedInstance().setEnabled(false);
        ToolTipManager.sharedInstance().setEnabled(true);
    }

    @Override
    public void paint(Graphics g) {
        AbstractGuiControl control = controlRef.get();
        if (control == null) {
            return;
        }
        // A label with empty text gives an empty tooltip. The type check must come first, because
        // the cast to GuiLabel relies on it.
        if (control.getType().equals("label") && ((GuiLabel)control).getText().isEmpty()) {
            return;
        }

        Container swingControl = control.getSwingComponent();
        if (swingControl == null) {
            return;
        }
        int margin = 4;
        // Hintergrund und Rahmen des Tooltips zeichnen
        g.setColor(DesignColor.tooltipBackground.resolveColor());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(DesignColor.tooltipBorder.resolveColor());
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        swingControl.setForeground(DesignColor.tooltipForeground.resolveColor());
        swingControl.setBackground(DesignColor.tooltipBackground.resolveColor());
        // Render Swing component
        swingControl.setSize(getWidth() - margin * 2, getHeight() - margin * 2);
        // Drawing goes through a graphics translated and clipped to the inner area, so the
        // control's origin lands at (4,4).
        g = g.create(margin, margin, getWidth() - margin * 2, getHeight() - margin * 2);
        if (swingControl instanceof JComponent) {
            JComponent compontent = (JComponent)swingControl;
            // Double buffering is turned off so the component paints straight into this graphics
            // rather than into an offscreen buffer.
            compontent.setDoubleBuffered(false);
        }
        swingControl.paint(g);
    }

    @Override
    public Dimension getPreferredSize() {
        AbstractGuiControl control = controlRef.get();
        if (control == null) {
            return new Dimension(0, 0);
        }
        Container swingControl = control.getSwingComponent();
        if (swingControl == null) {
            return new Dimension(0, 0);
        }
        Dimension d = swingControl.getPreferredSize();
        // A 0x0 size comes back unchanged, so an empty control gets no margin; otherwise each side
        // gets 4 pixels, and 100x20 becomes 108x28.
        if ((d.getWidth() == 0) && (d.getHeight() == 0)) {
            return d;
        }
        d.setSize(d.getWidth() + 8, d.getHeight() + 8);
        return d;
    }

    public AbstractGuiControl getControl() {
        return controlRef.get();
    }
}
