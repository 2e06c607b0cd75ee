/*
 * Checks that a header tool button built by HeaderInfo.createToolButton shows the mnemonic of its
 * text as an underlined letter. An action item with text "&Suche" and the search image is turned
 * into an ArrowToolbarButton with an empty in-memory app config and placed on a toolbar. Every
 * label below the button is then collected. Exactly one label must exist, and its translated text
 * must contain "<u>S</u>uche".
 */
package de.cyvelix.apps.etk.base.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.forms.toolbar.ArrowToolbarButton;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Ein Knopf des Kopfbereichs zeigt den Mnemonic seines Textes unterstrichen wie das Menü (statt "&amp;Suche").
 */
class HeaderInfoTest {

    @Test
    void theButtonTextShowsItsMnemonicUnderlined() {
        // The empty execute is enough, because only the callback's text and image feed the button.
        ActionItem item = new ActionItem("search", new ActionItemCallback("&Suche", new ImageSet(DefaultImages.TOOLBAR_SEARCH)) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
            }
        });
        ArrowToolbarButton button = HeaderInfo.createToolButton(item, new EtkAppConfig(XmlConfigContainer.newInMemoryContainer(), null));
        // The button is placed on a toolbar before its labels are read, so it is checked in the
        // same context in which the header uses it.
        button.setToolBar(new GuiToolBar());
        List<String> texts = new ArrayList<>();
        collectLabelTexts(button, texts);

        assertEquals(1, texts.size());
        // The full text is passed as the message, so a failure shows what was actually rendered.
        assertTrue(texts.get(0).contains("<u>S</u>uche"), texts.get(0));
    }

    /**
     * Walks the control tree depth first and adds the translated text of each GuiLabel in visiting
     * order. It also descends into the children of labels.
     */
    private static void collectLabelTexts(AbstractGuiControl control, List<String> texts) {
        if (control instanceof GuiLabel) {
            texts.add(control.translate2(control.getText()));
        }
        for (AbstractGuiControl child : control.getChildren()) {
            collectLabelTexts(child, texts);
        }
    }
}
