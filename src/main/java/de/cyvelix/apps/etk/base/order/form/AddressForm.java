/*
 * Renders one order address as a bar: a header with the type's display text, then a grid of
 * address lines with icons beside change and list buttons. Delivery and bill addresses also show a
 * same-as-order checkbox in the header. refresh rebuilds the lines through buildLines,
 * buildAddressLine and joinWithSeparator, and addLine places each one while recording its controls
 * in lineControls so the next refresh can remove them. Button clicks and checkbox changes go to
 * the OrderViewHandler together with the address. The width getters and setters let a parent align
 * several bars.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.address.model.AddressTypeInfo;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.views.OrderViewHandler;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;

public class AddressForm extends BaseForm {

    /**
     * One display line of joined field text; the flag is true when at least one required field of
     * the line is empty, and addLine chooses the icon by it.
     */
    private class AddressLine {
        public String content;
        public boolean valid;

        public AddressLine(String content, boolean valid) {
            this.content = content;
            this.valid = valid;
        }
    }

    private Address address;
    private OrderViewHandler orderView;
    /**
     * Initial state for the header checkbox, applied by refresh with events turned off.
     */
    private boolean sameAsOrder;
    protected AddressFormPanel panel;
    /**
     * Image and label controls added by addLine, kept so refresh can remove them from contentPanel
     * before adding new ones.
     */
    private ArrayList<AbstractGuiControl> lineControls = new ArrayList<>();

    public AddressForm(BasketOrderCallback connector, BaseForm parentForm, Address address, OrderViewHandler orderView, boolean sameAsOrder,
                       boolean changeAllowed, boolean listAllowed) {
        super(connector, parentForm);

        this.address = address;
        this.orderView = orderView;
        this.sameAsOrder = sameAsOrder;

        // setupButtons ends in refresh, which uses the panel and the address, so the panel has to
        // be created first.
        createPanel(null);

        setupButtons(changeAllowed, listAllowed);
    }


    public BasketOrderCallback getForm() {
        return (BasketOrderCallback)super.getConnector();
    }

    private void setupButtons(boolean changeAllowed, boolean listAllowed) {
        panel.headerPanel.setHeightFloor(32);
        panel.changeButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
        panel.listButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
        refresh(changeAllowed, listAllowed);
    }

    /**
     * Keeps only non-empty parts and puts the separator only between kept parts: ["12345", "",
     * "Berlin"] with " " gives "12345 Berlin", and a list of empty strings gives "". A null
     * element throws on length().
     */
    private String joinWithSeparator(ArrayList<String> parts, String separator) {
        String result = "";
        for (String part : parts) {
            if (part.length() > 0) {
                result += (result.length() > 0 ? separator : "") + part;
            }
        }
        return result;
    }

    private AddressLine buildAddressLine(AddressField[] fields) {
        ArrayList<String> texts = new ArrayList<>();
        ArrayList<String> mand = new ArrayList<>();
        boolean valid = false;
        for (AddressField addrField : fields) {
            // getValue must not return null for required fields, and its result is later measured
            // in joinWithSeparator, so null values would throw there as well.
            String text = addrField.getValue();
            texts.add(text);
            if (addrField.isRequired()) {
                // Once one required field is empty, the flag stays true for the whole line; empty
                // optional fields never set it.
                valid |= text.length() == 0;
                mand.add(addrField.getFieldName());
            }
        }
        String text = joinWithSeparator(texts, " ");
        // The text is replaced only when the whole line is empty: two required fields named A and
        // B give "A, B " followed by the translated hint. A line that still has some text keeps
        // it, and only the flag marks the gap.
        if (valid && (text.length() == 0)) {
            text = joinWithSeparator(mand, ", ") + " " + Translator.translate2("!!ergänzen");
        }

        AddressLine line = new AddressLine(text, valid);
        return line;
    }

    private ArrayList<AddressLine> buildLines(Address address) {
        // combine to lines, join multiple field, mark missing fields
        ArrayList<AddressLine> result = new ArrayList<>();
        result.add(buildAddressLine(new AddressField[]{ address.getField(AddressFieldTyp.A_NAME) }));
        result.add(buildAddressLine(new AddressField[]{ address.getField(AddressFieldTyp.A_NAME2) }));
        result.add(buildAddressLine(new AddressField[]{ address.getField(AddressFieldTyp.A_CONTACT) }));
        result.add(buildAddressLine(new AddressField[]{ address.getField(AddressFieldTyp.A_STREET) }));
        // Postal code, city and country share one line, so a missing required part among them is
        // reported for that whole line.
        result.add(buildAddressLine(new AddressField[]{ address.getField(AddressFieldTyp.A_ZIP), address.getField(AddressFieldTyp.A_CITY), address.getField(AddressFieldTyp.A_COUNTRY)}));
        result.add(buildAddressLine(new AddressField[]{ address.getField(AddressFieldTyp.A_PHONE) }));
        result.add(buildAddressLine(new AddressField[]{ address.getField(AddressFieldTyp.A_FAX) }));
        result.add(buildAddressLine(new AddressField[]{ address.getField(AddressFieldTyp.A_EMAIL) }));
        result.add(buildAddressLine(new AddressField[]{ address.getField(AddressFieldTyp.A_URL) }));
        // Only BUYER addresses get a tenth line; every other type yields nine. The order of these
        // calls is the order of the rows on screen.
        if (address.getType().equals(AddressType.BUYER)) {
            result.add(buildAddressLine(new AddressField[]{ address.getField(AddressFieldTyp.A_KNDID) }));
        }

        return result;
    }

    public void refresh(boolean changeAllowed, boolean listAllowed) {
        // Removes the designer placeholder label and the controls of the previous refresh, so
        // calling refresh again does not stack lines.
        panel.contentPanel.removeChild2(panel.contentLabel);
        for (AbstractGuiControl control : lineControls) {
            panel.contentPanel.removeChild2(control);
        }
        lineControls.clear();
        panel.headerLabel.setText(AddressTypeInfo.get(address.getType()).getDisplayText(getConfig3(), Translator.getCurrentLanguage()));
        // Delivery and bill addresses can follow the order address. For them the checkbox is
        // shown, the list button is hidden, and the separator and body are hidden while the box is
        // ticked.
        if (address.getType().equals(AddressType.DELIVER) || address.getType().equals(AddressType.BILL)) {
            panel.headerCheckbox.setVisible(true);
            // set the initial state without firing the change event
            panel.headerCheckbox.deactivateEvents();
            try {
                panel.headerCheckbox.setSelected4(sameAsOrder);
            } finally {
                panel.headerCheckbox.activateEvents();
            }
            panel.listButton.setVisible(false);
            panel.mainSeparator.setVisible(!panel.headerCheckbox.isSelected());
            panel.mainPanel.setVisible(!panel.headerCheckbox.isSelected());
        } else {
            // Other types never set the checkbox state here, so their lines are shown as long as
            // it stays unselected.
            panel.headerCheckbox.setVisible(false);
            panel.changeButton.setVisible(changeAllowed);
            panel.listButton.setVisible(listAllowed);
            panel.mainSeparator.setVisible(true);
            panel.mainPanel.setVisible(true);
        }

        // Lines are built even when the box is ticked, but they are only added when it is not.
        ArrayList<AddressLine> lines = buildLines(address);
        if (!panel.headerCheckbox.isSelected()) {
            // Row 0 holds the placeholder image and label from the panel, so address lines start
            // at row 1. The content filler sits at row 30, below the eleven rows at most used
            // here.
            int row = 1;
            boolean addedLine = false;
            for (AddressLine line : lines) {
                addedLine |= addLine(line, row);
                ++row;
            }
            // If every line is empty, one fallback line with the flag set goes after the skipped
            // rows, for example at row 10 for a non-buyer address.
            if (!addedLine) {
                addLine(new AddressLine(Translator.translate2("!!Adressfelder leer"), true), row);
            }
        }

    }

    /**
     * Adds an icon and a label in the given row and reports whether it did. An empty line adds
     * nothing, but refresh still advances the row, so each field line keeps a fixed row.
     */
    private boolean addLine(AddressLine line, int row) {
        if (line.content.length() > 0) {
            GuiImage image = new GuiImage();
            // Lines with the flag set get the DefaultImages.ERROR icon. Others get the other
            // image, widened to the ERROR icon's width so the label column starts at the same
            // place in every row.
            if (line.valid) {
                image.setImage(DefaultImages.ERROR.resolveIcon());
            }
            else {
                image.setImage(ImageResource2.getErrorImage());
                image.setMinimumWidth(DefaultImages.ERROR.resolveIcon().getWidth());
            }
            image.setConstraints(new GridBagConstraintsData(0, row, 1, 1, 0.0,0.0, "C","h", 0, 0, 0, 2));
            panel.contentPanel.addChild2(image);
            final GuiLabel panelLine = new GuiLabel(line.content);
            panelLine.setConstraints(new GridBagConstraintsData(1, row, 1, 1, 0.0,0.0, "C","h", 0, 0, 0, 0));
            panel.contentPanel.addChild2(panelLine);
            lineControls.add(image);
            lineControls.add(panelLine);

            return true;
        }
        return false;
    }

    /**
     * Forwards to the order view with this bar's address; what happens next is decided there.
     */
    private void onChangeClicked(ControlEvent c1) {
        orderView.onAddressChanged(address);
    }

    private void onListClicked(ControlEvent c1) {
        orderView.onAddressSelected(address);
    }

    private void onSameAsOrderChanged(ControlEvent c1) {
        // Passes the checkbox state after the change; refresh sets the state with events off, so
        // its programmatic change does not arrive here.
        orderView.onAddressToggled(address, panel.headerCheckbox.isSelected());
    }

    /**
     * Layout width of the line grid; AddressBarsForm reads it for every bar before it sets one
     * common minimum through setContentWidth.
     */
    public int getContentWidth() {
        return panel.contentPanel.getLayoutWidth();
    }

    public void setContentWidth(int width) {
        panel.contentPanel.setMinimumWidth(width);
    }

    /**
     * Layout width of the header label, used the same way as the content width for aligning bars.
     */
    public int getHeaderWidth() {
        return panel.headerLabel.getLayoutWidth();
    }

    public void setHeaderWidth(int width) {
        panel.headerLabel.setMinimumWidth(width);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return panel;
    }

    public Address getAddress() {
        return address;
    }

    protected void createPanel(Translator translator) {
        panel = new AddressFormPanel(translator);
        panel.setDesignResolution(96);
    }

    @Override
    public FormConnector getConnector() {
        return getForm();
    }

    /**
     * Grid-bag layout with the header panel on row 0, a separator spanning two columns on row 1,
     * and the main panel on row 2, which holds the line grid on the left and the buttons on the
     * right. A weighted empty panel at column 1, row 3 takes the spare space.
     */
    private class AddressFormPanel extends GuiPanel {
        private GuiPanel headerPanel;
        private GuiLabel headerLabel;
        private CheckBox headerCheckbox;
        private GuiSeparator mainSeparator;
        private GuiPanel mainPanel;
        private GuiPanel contentPanel;
        private GuiImage contentImage;
        private GuiLabel contentLabel;
        private GuiLabel contentFiller;
        private GuiPanel controlPanel;
        private GuiButton changeButton;
        private GuiButton listButton;
        private GuiLabel controlFiller;
        private GuiPanel emptyPanel;

        private AddressFormPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setBackgroundColor(new NamedColor("clWindow"));
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            setLayout(layoutGridBag);
            headerPanel = new GuiPanel();
            headerPanel.setName("panelHeader");
            headerPanel.setDesignResolution(96);
            headerPanel.applyTranslator(translator);
            headerPanel.setScaleForResolution(true);
            headerPanel.setMinimumWidth(10);
            headerPanel.setMinimumHeight(20);
            headerPanel.setBackgroundColor(new NamedColor("clWindow"));
            headerPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            headerPanel.setLayout(layoutGridBag1);
            headerLabel = new GuiLabel();
            headerLabel.setName("labelHeader");
            headerLabel.setDesignResolution(96);
            headerLabel.applyTranslator(translator);
            headerLabel.setScaleForResolution(true);
            headerLabel.setFontStyleByIndex(1);
            headerLabel.setText("Überschrift");
            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0,
                                                                                       0.0, "w", "n", 0, 8, 0, 8);
            headerLabel.setConstraints(gridBagConstraintsData);
            headerPanel.addChild2(headerLabel);
            headerCheckbox = new CheckBox();
            headerCheckbox.setName("checkboxHeader");
            headerCheckbox.setDesignResolution(96);
            headerCheckbox.applyTranslator(translator);
            headerCheckbox.setScaleForResolution(true);
            headerCheckbox.setBackgroundColor(new NamedColor("clWindow"));
            headerCheckbox.setText("!!Wie Bestelladresse");

            // The checkbox change event drives onSameAsOrderChanged; refresh mutes it while
            // setting the initial state.
            BaseEventListener eventListener = new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent c1) {
                    onSameAsOrderChanged(c1);
                }

            };
            headerCheckbox.addEventListener(eventListener);
            GridBagConstraintsData gridBagConstraintsData1 =
                    new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0,
                            "c", "h", 0, 8, 0, 0);
            headerCheckbox.setConstraints(gridBagConstraintsData1);
            headerPanel.addChild2(headerCheckbox);
            GridBagConstraintsData gridBagConstraintsData2 = new GridBagConstraintsData(0, 0, 1, 1, 0.0,
                                                                                        0.0, "w", "n", 0, 0, 0, 0);
            headerPanel.setConstraints(gridBagConstraintsData2);
            addChild2(headerPanel);
            mainSeparator = new GuiSeparator();
            mainSeparator.setName("separatorMain");
            mainSeparator.setDesignResolution(96);
            mainSeparator.applyTranslator(translator);
            mainSeparator.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraintsData3 =
                    new GridBagConstraintsData(0, 1, 2, 1, 0.0, 0.0,
                            "c", "h", 0, 0, 0, 0);
            mainSeparator.setConstraints(gridBagConstraintsData3);
            addChild2(mainSeparator);
            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBackgroundColor(new NamedColor("clWindow"));
            mainPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            mainPanel.setLayout(layoutGridBag2);
            contentPanel = new GuiPanel();
            contentPanel.setName("panelContent");
            contentPanel.setDesignResolution(96);
            contentPanel.applyTranslator(translator);
            contentPanel.setScaleForResolution(true);
            contentPanel.setMinimumWidth(10);
            contentPanel.setMinimumHeight(10);
            contentPanel.setBackgroundColor(new NamedColor("clWindow"));
            contentPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag3 = new LayoutGridBag();
            contentPanel.setLayout(layoutGridBag3);
            contentImage = new GuiImage();
            contentImage.setName("image_0");
            contentImage.setDesignResolution(96);
            contentImage.applyTranslator(translator);
            contentImage.setScaleForResolution(true);
            contentImage.setMinimumWidth(16);
            contentImage.setMinimumHeight(16);
            // The hidden image at row 0 stays in contentPanel, because refresh removes only
            // contentLabel and the controls it added itself.
            contentImage.setVisible(false);
            GridBagConstraintsData gridBagConstraintsData4 =
                    new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                            "w", "n", 0, 0, 0, 0);
            contentImage.setConstraints(gridBagConstraintsData4);
            contentPanel.addChild2(contentImage);
            // Placeholder label at row 0, removed on every refresh.
            contentLabel = new GuiLabel();
            contentLabel.setName("label_0");
            contentLabel.setDesignResolution(96);
            contentLabel.applyTranslator(translator);
            contentLabel.setScaleForResolution(true);
            contentLabel.setText("!!Test");
            GridBagConstraintsData gridBagConstraintsData5 =
                    new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                            "c", "n", 0, 0, 0, 0);
            contentLabel.setConstraints(gridBagConstraintsData5);
            contentPanel.addChild2(contentLabel);
            contentFiller = new GuiLabel();
            contentFiller.setName("filler_0");
            contentFiller.setDesignResolution(96);
            contentFiller.applyTranslator(translator);
            contentFiller.setScaleForResolution(true);
            // Filler at row 30 with full weights pushes the address rows to the top; row numbers
            // used by refresh must stay under 30.
            GridBagConstraintsData gridBagConstraintsData6 =
                    new GridBagConstraintsData(2, 30, 2, 1,
                            100.0, 100.0, "c", "b", 0, 0, 0, 0);
            contentFiller.setConstraints(gridBagConstraintsData6);
            contentPanel.addChild2(contentFiller);
            GridBagConstraintsData gridBagConstraintsData7 = new GridBagConstraintsData(0, 0, 1, 1, 0.0,
                                                                                        0.0, "w", "b", 8, 8, 0, 0);
            contentPanel.setConstraints(gridBagConstraintsData7);
            mainPanel.addChild2(contentPanel);
            controlPanel = new GuiPanel();
            controlPanel.setName("panelControl");
            controlPanel.setDesignResolution(96);
            controlPanel.applyTranslator(translator);
            controlPanel.setScaleForResolution(true);
            controlPanel.setMinimumWidth(10);
            controlPanel.setMinimumHeight(10);
            controlPanel.setBackgroundColor(new NamedColor("clWindow"));
            controlPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag4 = new LayoutGridBag();
            controlPanel.setLayout(layoutGridBag4);
            changeButton = new GuiButton();
            changeButton.setName("changeButton");
            changeButton.setDesignResolution(96);
            changeButton.applyTranslator(translator);
            changeButton.setScaleForResolution(true);
            changeButton.setMinimumWidth(140);
            changeButton.setMinimumHeight(20);
            changeButton.setText("!!Ändern...");

            changeButton.setIcon3(new ImageResource("imgApp_javaviewer_Edit"));
            changeButton.setDisabledIcon3(new ImageResource("imgApp_javaviewer_EditGray"));

            changeButton.setButtonStyle(GuiButton.ButtonStyle.LINK);

            // Click on the change button goes to onChangeClicked.
            BaseEventListener eventListener4 = new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent c1) {
                    onChangeClicked(c1);
                }

            };
            changeButton.addEventListener(eventListener4);
            GridBagConstraintsData gridBagConstraintsData8 =
                    new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                            "w", "h", 0, 0, 0, 0);
            changeButton.setConstraints(gridBagConstraintsData8);
            controlPanel.addChild2(changeButton);
            listButton = new GuiButton();
            listButton.setName("listButton");
            listButton.setDesignResolution(96);
            listButton.applyTranslator(translator);
            listButton.setScaleForResolution(true);
            listButton.setMinimumWidth(140);
            listButton.setMinimumHeight(20);
            listButton.setText("!!Auswahlliste...");

            listButton.setIcon3(new ImageResource("imgApp_javaviewer_Select"));

            listButton.setButtonStyle(GuiButton.ButtonStyle.LINK);

            BaseEventListener eventListener5 =
                    new BaseEventListener("actionPerformedEvent") {

                        @Override
                        public void handleEvent(ControlEvent c1) {
                            onListClicked(c1);
                        }

                    };
            listButton.addEventListener(eventListener5);
            // The list button sits in row 1, beneath the change button in row 0.
            GridBagConstraintsData gridBagConstraintsData9 =
                    new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                            "w", "h", 4, 0, 0, 0);
            listButton.setConstraints(gridBagConstraintsData9);
            controlPanel.addChild2(listButton);
            controlFiller = new GuiLabel();
            controlFiller.setName("filler_1");
            controlFiller.setDesignResolution(96);
            controlFiller.applyTranslator(translator);
            controlFiller.setScaleForResolution(true);
            // Weighted filler below the buttons keeps them at the top of the control column.
            GridBagConstraintsData gridBagConstraintsData10 =
                    new GridBagConstraintsData(1, 2, 1, 1, 100.0,
                            100.0, "c", "b", 0, 0, 0, 0);
            controlFiller.setConstraints(gridBagConstraintsData10);
            controlPanel.addChild2(controlFiller);
            GridBagConstraintsData gridBagConstraintsData11 =
                    new GridBagConstraintsData(1, 0, 1, 1, 0.0,
                            0.0, "w", "v", 8, 8, 2, 0);
            controlPanel.setConstraints(gridBagConstraintsData11);
            mainPanel.addChild2(controlPanel);
            GridBagConstraintsData gridBagConstraintsData12 =
                    new GridBagConstraintsData(0, 2, 1, 1, 0.0,
                            0.0, "c", "b", 0, 0, 4, 0);
            mainPanel.setConstraints(gridBagConstraintsData12);
            addChild2(mainPanel);
            emptyPanel = new GuiPanel();
            emptyPanel.setName("panelleer");
            emptyPanel.setDesignResolution(96);
            emptyPanel.applyTranslator(translator);
            emptyPanel.setScaleForResolution(true);
            emptyPanel.setBackgroundColor(new NamedColor("clTransparent"));
            emptyPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder = new LayoutBorder();
            emptyPanel.setLayout(layoutBorder);
            // Weighted empty panel beside and below the main panel absorbs extra space in the bar.
            GridBagConstraintsData gridBagConstraintsData13 =
                    new GridBagConstraintsData(1, 3, 1, 1,
                            100.0, 100.0, "c", "b", 0, 0, 0, 0);
            emptyPanel.setConstraints(gridBagConstraintsData13);
            addChild2(emptyPanel);
        }
    }

}
