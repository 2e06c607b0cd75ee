/*
 * Shows each address of an order record as a stacked AddressForm bar inside a scrollable grid.
 * showAddresses rebuilds the whole view: it drops the old bars, creates one form per address with
 * flags taken from the record, and widens every bar to the largest content or header width. It
 * then adds the bars with separators between them and a trailing filler. findForType lets callers
 * reach the bar for an address type afterwards. The panel is created in the constructor, so
 * getComponent and showAddresses work right after construction.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddressRecord;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.views.OrderViewHandler;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

public class AddressBarsForm extends BaseForm {

    /**
     * Bars in the order of the record's address list, as last built by showAddresses; findForType
     * searches this list.
     */
    private List<AddressForm> bars;
    OrderViewHandler orderView;
    protected AddressBarsPanel panel;

    public AddressBarsForm(BasketOrderCallback connector, BaseForm parentForm, OrderViewHandler orderView) {
        super(connector, parentForm);
        bars = new ArrayList<>();
        this.orderView = orderView;

        // The panel must exist before showAddresses runs, because that method clears and fills
        // panel.barsContent.
        createPanel(null);

        init();
    }



    /**
     * Casts the stored connector; the constructor only accepts a BasketOrderCallback, so the cast
     * holds for connectors passed in there.
     */
    public BasketOrderCallback getForm() {
        return (BasketOrderCallback)super.getConnector();
    }


    private void init() {
    }

    public void showAddresses(OrderAddressRecord addressRecord) {
        // Clearing both the view and the list first makes a repeated call replace the bars rather
        // than append to them; on a null record the panel stays fully empty, without even the
        // filler.
        panel.barsContent.removeAllChildren();
        bars.clear();

        if (addressRecord == null) {
            return;
        }

        int row = 0;
        for (Address address : addressRecord.getAddressList().getAddresses()) {
            // Rows advance by two per address, so bars get rows 1, 3, 5 and the rows between are
            // left for the separators added below.
            ++row;
            boolean sameAsOrder = false;
            // The same-as-order flag applies only to delivery and bill addresses, and only when
            // the record reports that address as set.
            if (address.getType().equals(AddressType.DELIVER) && addressRecord.isDeliverySet()) {
                sameAsOrder = true;
            }
            else if (address.getType().equals(AddressType.BILL) && addressRecord.isBillSet()) {
                sameAsOrder = true;
            }

            // Change and list rights come from the record only for SUPPLIER and BUYER addresses;
            // every other type gets false for both.
            boolean changeAllowed = false;
            boolean listAllowed = false;
            if (address.getType().equals(AddressType.SUPPLIER)) {
                changeAllowed = addressRecord.isRecipientAdminEnabled();
                listAllowed = addressRecord.isRecipientMultiAddress();
            }
            if (address.getType().equals(AddressType.BUYER)) {
                changeAllowed = addressRecord.isDispatchAdminEnabled();
                listAllowed = addressRecord.isDispatchMultiAddress();
            }

            AddressForm form = new AddressForm(getForm(), this, address, orderView, sameAsOrder, changeAllowed, listAllowed);
            form.getComponent().setConstraints(new GridBagConstraintsData(0, row, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 0));
            bars.add(form);
            ++row;
        }

        // find maximal widths
        int maxWidth = 0;
        // All widths are read before any is set, so every bar ends up with one minimum: content
        // widths 120 and 150 with header widths 90 and 160 give all bars 160 for both content and
        // header.
        for (AddressForm bar : bars) {
            maxWidth = Math.max(bar.getContentWidth(), maxWidth);
            maxWidth = Math.max(bar.getHeaderWidth(), maxWidth);
        }

        // and set it
        for (AddressForm bar : bars) {
            bar.setContentWidth(maxWidth);
            bar.setHeaderWidth(maxWidth);
        }

        // build view
        row = 0;
        for (AddressForm bar : bars) {
            if (row > 0) {
                GuiSeparator sep = new GuiSeparator(DWOrientation.HORIZONTAL);
                sep.setMinimumHeight(4);
                sep.setForegroundColor(DesignColor.splitPaneBackgroundColor.resolveColor());
                sep.setBackgroundColor(DesignColor.splitPaneBackgroundColor.resolveColor());
                GridBagConstraintsData data = new GridBagConstraintsData(0, row, 1, 1, 0.0, 0.0, "w", "h", 0, 0, 0, 0);
                sep.setConstraints(data);
                panel.barsContent.addChild2(sep);
            }
            ++row;
            panel.barsContent.addChild2(bar.getComponent());
            ++row;
        }

        // add empty filler
        GuiLabel bl = new GuiLabel("");
        // The only cell with nonzero weights takes up the spare space, keeping the bars packed at
        // the top.
        bl.setConstraints(new GridBagConstraintsData(0, row, 1, 1, 100.0, 100.0, "w", "b", 0, 0, 0, 0));
        panel.barsContent.addChild2(bl);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return panel;
    }

    /**
     * Returns the first bar whose address type matches, or null when no bar matches or
     * showAddresses has not been called with a record.
     */
    public AddressForm findForType(AddressType type) {
        for (AddressForm form : bars) {
            if (form.getAddress().getType() == type) {
                return form;
            }
        }

        return null;
    }

    protected void createPanel(Translator translator) {
        panel = new AddressBarsPanel(translator);
        panel.setDesignResolution(96);
    }

    @Override
    public FormConnector getConnector() {
        return getForm();
    }

    /**
     * Border layout holding a scroll pane whose grid-bag panel barsContent receives the bars and
     * separators.
     */
    private class AddressBarsPanel extends GuiPanel {
        private ScrollPane scrollPane;
        private GuiPanel barsContent;

        private AddressBarsPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutBorder layoutBorder = new LayoutBorder();
            setLayout(layoutBorder);
            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpane_0");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            barsContent = new GuiPanel();
            barsContent.setName("addressBarsContent");
            barsContent.setDesignResolution(96);
            barsContent.applyTranslator(translator);
            barsContent.setScaleForResolution(true);
            barsContent.setMinimumWidth(10);
            barsContent.setMinimumHeight(10);
            barsContent.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            barsContent.setLayout(layoutGridBag1);
            BorderConstraints borderConstraints = new BorderConstraints();
            barsContent.setConstraints(borderConstraints);
            scrollPane.addChild2(barsContent);
            BorderConstraints borderConstraints1 = new BorderConstraints();
            scrollPane.setConstraints(borderConstraints1);
            addChild2(scrollPane);
        }
    }
}
