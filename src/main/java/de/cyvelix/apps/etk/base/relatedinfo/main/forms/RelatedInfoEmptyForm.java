/*
 * Placeholder form for an area that has no related info. It shows one translated message in
 * semi-bold at the top left, and getComponent returns the border-layout root that holds it.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Formular welches angezeigt wird, wenn keine Zusatzinformationen vorhanden sind.
 */
public class RelatedInfoEmptyForm extends RelatedInfoBaseForm {

    private GuiPanel rootPane;

    @Override
    public AbstractGuiControl getComponent() {
        return rootPane;
    }

    /**
     * Instanziiert ein neues <i>RelatedInfoEmptyForm</i> mit Bezug auf den <i>parentForm</i>.
     */
    public RelatedInfoEmptyForm(RelatedInfoFormHost ownForm, BaseForm parentForm, RelatedInfo senderRelatedInfo) {
        super(ownForm, parentForm, senderRelatedInfo);
        initialize();
    }

    private void initialize() {
        // The root is built once, in the constructor, and getComponent returns it.
        rootPane = new GuiPanel(new LayoutBorder());
        GuiLabel label = new GuiLabel(Translator.translate("!!F\u00fcr diesen Bereich sind keine Informationen verf\u00fcgbar."));
        label.setFontStyle(DWFontStyle.SEMI_BOLD);
        // Anchored north-west, filling horizontally, with no insets.
        label.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 0, 0));
        GuiPanel contentPanel = new GuiPanel(new LayoutGridBag());
        contentPanel.addChild2(label);
        // Placed in the north slot, the message panel keeps its natural height at the top and does
        // not stretch over the centre.
        contentPanel.setConstraints(new BorderConstraints("north"));
        rootPane.addChild2(contentPanel);
    }
}
