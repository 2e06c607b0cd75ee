/*
 * Builds a row with a button that resets a given set of color rows, and a hint text beside it. The
 * button's action walks the set and calls resetColor on each row, which puts that row's swatch
 * back to the default color the row was built with. The button text is chosen from the set's size.
 * The set is used directly rather than copied, so rows added to it after construction are also
 * reset and counted.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themecolors;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.EditThemeDialog;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;

import java.util.Set;

/**
 * Panel, welches den Button zum Zurücksetzen der Farben und Hinweistext beinhaltet.
 */
public class ResetColorsPanel extends GuiPanel {

    public ResetColorsPanel(Set<ColorRow> panelList) {
        setLayout(new LayoutGridBag(false));
        ActionItem resetAction = new ActionItem("resetColors", new ActionItemCallback() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                for (ColorRow panel : panelList) {
                    panel.resetColor();
                }
            }

            @Override
            public String getText() {
                // More than one row gives the plural text, so an empty set or a single row gets
                // the singular label; with the four rows from ThemeColorsPanel it reads in the
                // plural.
                if (panelList.size() > 1) {
                    return Translator.translate("!!Farben zurücksetzen");
                } else {
                    return Translator.translate("!!Farbe zurücksetzen");
                }
            }
        });
        // The button sits in column 0, row 0, fills horizontally and takes the extra width (weight
        // 1.0); the hint goes into column 1 of the same row.
        addWithGridSpec(new ActionButton(resetAction), 0, 0, 1, 1, 1.0, 0.0, "nw", "h", AppContext.getInstance().getSpacing(), 0,
                AppContext.getInstance().getSmallPadding(), 0);

        addResetHintRow();
    }

    private void addResetHintRow() {
        GuiTextArea label = EditThemeDialog.createHintLabel(Translator.translate("!!Setzt alle Farbwerte auf den Auslieferungszustand zurück"));
        addWithGridSpec(label, 1, 0, 1, 1, 0.0, 0.0, "nw", "h", AppContext.getInstance().getSmallPadding(),
                EditThemeDialog.previewHeight, AppContext.getInstance().getLargePadding(), 0);
        // The hint is shown only in the wide layout; its visibility is recomputed on every resize
        // event, not when the row is built.
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                boolean helpVisible = AppContext.getInstance().isWideLayout();
                label.setVisible(helpVisible);
            }
        });
    }
}
