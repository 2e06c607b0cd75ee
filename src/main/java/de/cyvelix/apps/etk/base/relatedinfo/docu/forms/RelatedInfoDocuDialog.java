/*
 * Dialog content that puts a documentation form into a scroll pane and offers one highlighted
 * south button, labelled through the translator, that opens the documentation selected in the
 * form. The constructor hides the form's own go-to control before building the layout, and the
 * dialog asks for a fixed size of 300 by 300 pixels.
 */
package de.cyvelix.apps.etk.base.relatedinfo.docu.forms;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;

import java.util.ArrayList;
import java.util.List;

public class RelatedInfoDocuDialog implements ResponsiveDialogContent {

    /**
     * Border layout, so the scroll pane added in the center fills the whole dialog body.
     */
    GuiPanel contentPanel = new GuiPanel(new LayoutBorder());
    RelatedInfoDocuForm docuForm;

    public RelatedInfoDocuDialog(RelatedInfoDocuForm form) {
        this.docuForm = form;
        // The form's own go-to control is hidden here; the dialog's south button calls
        // openSelectedDocu instead.
        form.setGotoVisible(false);
        buildLayout();
    }

    private void buildLayout() {
        ScrollPane docuPane = new ScrollPane();
        contentPanel.addCenter(docuPane);
        // The form's component sits inside the scroll pane, so content larger than the dialog
        // scrolls rather than growing the window.
        docuPane.addChild2(docuForm.getComponent());
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow parent) {
        // A new list and a new callback are built on each call; the parent window is not used.
        List<ResponsiveDialogButtonInfo> result = new ArrayList<>();
        result.add(new ResponsiveDialogButtonInfo(new ActionItem("goTo", new ActionItemCallback() {
            @Override
            public void execute(ActionContext actionResponsiveContext, ControlEvent controlEvent) {
                // Acts on whatever entry the form has selected at the moment the button is
                // pressed.
                docuForm.openSelectedDocu();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Gehe zu");
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
        return result;
    }

    @Override
    public GuiPanel getContentControl() {
        return contentPanel;
    }

    @Override
    public String getTitle() {
        return "!!Gehe zu Dokumentation...";
    }

    @Override
    public DialogDimension getDimension() {
        // Width and height are both fixed at 300 pixels.
        return new DialogDimension(new DimensionValue(300, DialogDimension.DimensionUnit.PIXELS), new DimensionValue(300, DialogDimension.DimensionUnit.PIXELS));
    }
}
