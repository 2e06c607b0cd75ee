/*
 * Wraps a bordered panel holding one red warning label saying that the displayed data was just
 * changed in another session. The panel is built hidden in the constructor, without a translator.
 * show() makes it visible only when the panel reports isHtmlActive() as true, and hide() always
 * hides it. Callers place getPanel() in their layout and toggle it with show and hide.
 */
package de.cyvelix.framework.combimodules.useradmin.util.hint;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class ConflictHint {

    /**
     * Assigned by buildPanel from the constructor, so it is set before any public method runs; a
     * subclass overriding buildPanel must still assign it, or show, hide and getPanel fail or
     * return null.
     */
    protected ConflictHint.HintPanel panel;

    public ConflictHint() {
        buildPanel(null);

        initialize();
    }

    private void initialize() {
    }

    /**
     * Sichtbarkeit gemäß {@link #isPanelVisible()} setzen
     */
    public void show() {
        panel.setVisible(isPanelVisible());
    }

    /**
     * auf nicht sichtbar setzen
     */
    public void hide() {
        panel.setVisible(false);
    }

    /**
     * Liefert true, wenn der Hint angezeigt werden soll.
     */
    private boolean isPanelVisible() {
        return panel.isHtmlActive();
    }


    public GuiPanel getPanel() {
        return panel;
    }

    /**
     * Uses the same design resolution of 96 as the label inside, with scaling enabled on both.
     */
    protected void buildPanel(Translator translator) {
        panel = new ConflictHint.HintPanel(translator);
        panel.setDesignResolution(96);
    }

    private class HintPanel extends GuiPanel {
        private GuiLabel hintLabel;

        private HintPanel(Translator translator) {
            applyTranslator(translator);

            this.setScaleForResolution(true);
            // Starts hidden so the hint stays out of view until show() is called and isHtmlActive
            // holds.
            this.setVisible(false);
            this.setBorderWidth(1);
            this.setBorderColor(new NamedColor("clDesignListBorder"));

            LayoutGridBag l = new LayoutGridBag();
            l.setCentered(false);
            this.setLayout(l);



            hintLabel = new GuiLabel();
            hintLabel.setName("hintLabel");
            hintLabel.setDesignResolution(96);
            hintLabel.applyTranslator(translator);
            hintLabel.setScaleForResolution(true);
            hintLabel.setMinimumWidth(10);
            hintLabel.setMinimumHeight(10);
            hintLabel.setForegroundColor(new NamedColor("clRed"));
            hintLabel.setText("!!Achtung! Die angezeigten Daten wurden soeben in einer anderen Session verändert.");

            GridBagConstraintsData lc = new GridBagConstraintsData(0, 0, 1, 1,
                                                                   0.0, 0.0,
                                                                   "w", "h",
                                                                   4, 4, 4, 4);
            hintLabel.setConstraints(lc);
            // The label is the panel's only child, placed in grid cell 0,0 with no weight.
            this.addChild2(hintLabel);
        }
    }



}
