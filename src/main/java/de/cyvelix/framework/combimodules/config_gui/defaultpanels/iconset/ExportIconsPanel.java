/*
 * Offers one button that exports the theme's standard icons as a zip download through
 * IconExporter, tinted with the theme's highlight color. A hint beside the button is visible only
 * in the wide layout. The export runs inside the action's execute callback. An IOException is
 * turned into an error dialog and a log entry, so a failed export does not propagate out of the
 * click handler.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.iconset;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.EditThemeDialog;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDefinition;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;

import java.io.IOException;

public class ExportIconsPanel extends GuiPanel {

    public ExportIconsPanel(ThemeDefinition theme) {
        setLayout(new LayoutGridBag(false));
        ActionItem exportIconSet = new ActionItem("exportColoredIcons", new ActionItemListener() {
            @Override
            public void execute(ActionContext component, ControlEvent event) {
                // A new exporter is built on each click, so the theme is resolved by alias at
                // click time. The highlight color is also read at click time, so edits to the
                // theme definition made after the panel was built are used.
                IconExporter iconExporter = new IconExporter(theme);
                try {
                    iconExporter.exportColoredIcons(theme.getIconColorHighlight());
                } catch (IOException ex) {
                    // The user only sees a generic abort message; the exception details go to the
                    // log on the next line.
                    MessageDialogs.showError(Translator.translate("!!Der Export wurde mit Fehlern abgebrochen"), Translator.translate("!!Icon-Export"));
                    Logger2.log(LogCategory.GUI, LogType.ERROR, ex);
                }
            }

            @Override
            public String getText() {
                return Translator.translate("!!farbige Standard-Icons exportieren");
            }
        });
        ActionButton exportIconsetBtn = new ActionButton(exportIconSet);
        // The button fills row 0 horizontally and takes all the horizontal weight, leaving the
        // hint column at its natural width.
        addWithGridSpec(exportIconsetBtn, 0, 0, 1, 1, 1.0, 0.0, "nw", "h", AppContext.getInstance().getSpacing(), 0, AppContext.getInstance().getLargePadding(), 0);
        initHintLabel();
    }

    private void initHintLabel() {
        GuiTextArea hint = EditThemeDialog.createHintLabel(Translator.translate("!!Exportiert die Standardicons in der eingestellten Highlightfarbe."));
        // Unlike the other hint panels, this hint receives EditThemeDialog.previewHeight as an
        // inset argument instead of a grid size.
        addWithGridSpec(hint, 1, 0, 1, 1, 0.0, 0.0, "nw", "h", AppContext.getInstance().getLargePadding(), EditThemeDialog.previewHeight, AppContext.getInstance().getSmallPadding(), 0);
        // Visibility is recomputed on every resize event, so switching between narrow and wide
        // layout shows or hides the hint without rebuilding the panel.
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                boolean wideLayout = AppContext.getInstance().isWideLayout();
                hint.setVisible(wideLayout);
            }
        });
    }
}
