/*
 * Builds an editor for a FieldList in which each ContactField is shown as a fixed-width column of
 * controls, one control per attribute from FieldList.getContactFieldAttibutes(), next to a column
 * of attribute names on the left. Construction first creates the FieldListLayout, then places the
 * name labels and builds one column per field. Each control's change listener writes its value
 * straight back into its ContactField, so the FieldList is edited in place. Removing or moving a
 * field changes the list and then rebuilds every column from it. Adding a field appends a single
 * column and may scroll to it, using the width last reported by the fields scroll pane's resize
 * event.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.contactfields;

import de.cyvelix.framework.modules.config_fields.FieldAttributeDescription;
import de.cyvelix.framework.modules.config_fields.FieldAttributeSelectDescription;
import de.cyvelix.framework.modules.contact.ContactField;
import de.cyvelix.framework.modules.contact.ContactFieldType;
import de.cyvelix.framework.modules.contact.FieldList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberFormatConfiguration;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FontUtils;
import de.cyvelix.util.math.Decimal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel for editing a list of contact fields, one column per field with a row per field attribute
 */
public class FieldListPanel {

    /**
     * The three button icons are resolved once per panel and shared by every column. Their widths
     * also drive the horizontal placement of the remove and arrow buttons.
     */
    private ImageResource2 leftArrowIcon = DesignImage.FieldlistConfigArrowLeft.resolveIcon();
    private ImageResource2 rightArrowIcon = DesignImage.FieldlistConfigArrowRight.resolveIcon();
    private ImageResource2 removeIcon = DesignImage.FieldListDeleteField.resolveIcon();
    /**
     * Grid position for the next column added to fieldsPanel; it is read when a column is placed
     * and incremented afterwards. The column placed at 0 gets an extra gap of 4.
     */
    private int rowCount = 0;
    /**
     * Visible width of the fields scroll pane, taken from its resize event. -1 means no resize has
     * been seen yet, and while it stays -1 the scroll-to-end step after adding a field is skipped.
     */
    private int panelWidth = -1;
    /**
     * Groups the combo boxes of SELECT attributes by attribute name. Each column built appends one
     * box per SELECT attribute, so a list can hold one entry per built column.
     */
    private Map<String, List<GuiComboBox>> comboBoxesByName = new HashMap<>();
    /**
     * The model every control listener and button writes to. Columns are only views of it and are
     * rebuilt from it after a remove or move.
     */
    private FieldList fieldList;

    /**
     * Built by createLayout before fieldList is assigned, and must exist before initialize runs,
     * because both label and column building add children to its inner panels.
     */
    protected FieldListLayout layoutPanel;

    /**
     * createLayout has to run first because initialize fills panels owned by layoutPanel. The
     * given list is edited in place and is not copied.
     */
    public FieldListPanel(FieldList fieldList) {
        createLayout(null);
        this.fieldList = fieldList;
        initialize();
    }

    /**
     * Same sequence as the other constructor, but it edits a fresh, empty FieldList, so at first
     * only the attribute names and the add button are shown.
     */
    public FieldListPanel() {
        createLayout(null);
        this.fieldList = new FieldList();
        initialize();
    }

    /**
     * The name labels are placed once. Field columns are placed here and again after every remove
     * or move.
     */
    private void initialize() {
        buildAttributeLabels();
        refreshFieldRows();
    }

    /**
     * Clears all columns and rebuilds one per field in list order with scrollToEnd false. Callers
     * that need to keep their view save and restore the horizontal scroll position themselves.
     */
    public void refreshFieldRows() {
        layoutPanel.fieldsPanel.removeAllChildren();
        for (ContactField field : fieldList.getFieldList()) {
            addFieldRow(field, false);
        }
    }

    /**
     * Builds one 140-pixel column for the field. Attribute controls are stacked top to bottom, 22
     * pixels apart (LABELHEIGHT 21 plus 1), followed by a row of left, remove and right buttons.
     * With gap 0 each control is 21 high and, apart from checkboxes, starts at x 8 with width 124
     * (140 - 2*8). For example, the third attribute sits at y 44.
     */
    private void addFieldRow(final ContactField field, boolean scrollToEnd) {
        int gap = 0;
        int hGap = 8;
        int offset = 0;
        int columnWidth = 140;
        GuiPanel rowPanel = new GuiPanel();
        rowPanel.setMinimumWidth(columnWidth);
        rowPanel.setMaximumWidth(columnWidth);
        rowPanel.setBorder2(1, DesignColor.activeBorder.resolveColor());
        rowPanel.setBackgroundColor(DesignColor.infoBk.resolveColor());
        rowPanel.setLayout(new LayoutAbsolute());
        for (final FieldAttributeDescription attribute : FieldList.getContactFieldAttibutes()) {
            // Slot shared by the text, number and multilang controls and by the combo box wrapper.
            // A checkbox computes its own x so it sits centred.
            AbsoluteConstraints contraints = new AbsoluteConstraints(hGap, offset + gap, columnWidth - (2 * hGap), FieldListLayout.LABELHEIGHT - (2 * gap));
            if (attribute.getType() == FieldAttributeDescription.TYPE.STRING) {
                final GuiTextField gfield = new GuiTextField();
                sizeRowControl(gfield, gap);
                gfield.setText(field.getString(attribute.getAttributeName()));
                gfield.setName(attribute.getAttributeName() + "StringGuiTextField");
                gfield.setConstraints(contraints);
                rowPanel.addChild2(gfield);
                // Each listener captures this column's field and attribute, so every edit goes to
                // that field only, with no lookup by position.
                gfield.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent e) {
                        field.setString(attribute.getAttributeName(), gfield.getText());
                    }
                });
            } else if (attribute.getType() == FieldAttributeDescription.TYPE.BOOLEAN) {
                final CheckBox gfield = new CheckBox();
                sizeRowControl(gfield, gap);
                gfield.setSelected(field.getBoolean(attribute.getAttributeName()));
                gfield.setName(attribute.getAttributeName() + "BooleanGuiCheckbox");
                // Centres the checkbox in the column. For example, with a 14-pixel box: 140/2 -
                // 14/2 = 63.
                gfield.setConstraints(new AbsoluteConstraints((int)(columnWidth / 2d - (gfield.getCheckBoxWidth() / 2d)), offset + gap, columnWidth - (2 * hGap), FieldListLayout.LABELHEIGHT - (2 * gap)));
                rowPanel.addChild2(gfield);
                gfield.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent e) {
                        field.setBoolean(attribute.getAttributeName(), gfield.isSelected());
                    }
                });
            } else if (attribute.getType() == FieldAttributeDescription.TYPE.INTEGER) {
                // Integer attributes are shown through a Decimal and are written back with
                // intValue() of the edited decimal.
                final NumberEditField gfield = new NumberEditField(NumberFormatConfiguration.NumericType.INT);
                sizeRowControl(gfield, gap);
                gfield.setValue(new Decimal(field.getInteger(attribute.getAttributeName())));
                gfield.setName(attribute.getAttributeName() + "IntegerGuiNumberEditTextField");
                gfield.setConstraints(contraints);
                rowPanel.addChild2(gfield);
                gfield.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent e) {
                        field.setInteger(attribute.getAttributeName(), gfield.getDecimalValue().intValue());
                    }
                });
            } else if (attribute.getType() == FieldAttributeDescription.TYPE.MULTILANG) {
                final MultiLangEdit gfield = new MultiLangEdit();
                sizeRowControl(gfield, gap);
                gfield.applyTexts(field.getMultiLang(attribute.getAttributeName()));
                gfield.setName(attribute.getAttributeName() + "MultilangGuiMultiLangEdit");
                gfield.setConstraints(contraints);
                // The editor opens on the translator's current language, upper-cased.
                gfield.setStartLanguage(Translator.getCurrentLanguage().toUpperCase());
                rowPanel.addChild2(gfield);
                gfield.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent e) {
                        // Stores a copy of the editor's texts, not the editor's own collection.
                        field.setMultiLang(attribute.getAttributeName(), gfield.getTextsCopy());
                    }
                });
            } else if (attribute.getType() == FieldAttributeDescription.TYPE.SELECT) {
                // The combo box is given border-layout "center" constraints inside a wrapper
                // panel. The wrapper takes the absolute slot, so the box fills the slot through
                // the border layout.
                GuiPanel borderLayoutPanel = new GuiPanel();
                borderLayoutPanel.setLayout(new LayoutBorder());
                final GuiComboBox gfield = new GuiComboBox();
                // Creates the list for this attribute name the first time it is seen and reuses it
                // for later columns.
                List<GuiComboBox> comboboxes = comboBoxesByName.get(attribute.getAttributeName());
                if(comboboxes == null){
                    comboboxes = new ArrayList<>();
                    comboBoxesByName.put(attribute.getAttributeName(), comboboxes);
                }
                comboboxes.add(gfield);
                sizeRowControl(gfield, gap);
                FieldAttributeSelectDescription fieldAttributeSelectDescription = attribute.getSelectDescription();
                List<String> descriptionKeyList = fieldAttributeSelectDescription.getDescriptionKeys();
                List<String> names = fieldAttributeSelectDescription.getNames();
                // For SELECT attributes the stored integer is the position of the chosen item,
                // used directly as the combo index.
                int selectedIndex = field.getInteger(attribute.getAttributeName());
                // Items are added in description-key order, with names as item values and
                // translated keys as display text. The loop is bounded by the key count, so names
                // needs at least as many entries.
                for (int i = 0; i < fieldAttributeSelectDescription.getDescriptionKeys().size(); i++) {
                    gfield.addValueItem(names.get(i), Translator.translate(descriptionKeyList.get(i)));
                }
                gfield.setSelectedIndex(selectedIndex);
                gfield.setName(attribute.getAttributeName() + "SelectGuiComboBox");
                gfield.setConstraints(new BorderConstraints("center"));
                borderLayoutPanel.addChild2(gfield);
                borderLayoutPanel.setConstraints(contraints);
                rowPanel.addChild2(borderLayoutPanel);
                gfield.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent e) {
                        field.setInteger(attribute.getAttributeName(), gfield.getSelectedIndex());
                    }
                });
            }
            // Advances to the next slot whatever the attribute type, so an unmatched type still
            // leaves an empty slot in the column.
            offset += FieldListLayout.LABELHEIGHT + 1;
        }

        int deleteXOffset = 0;
        int widthRemove = removeIcon.getWidth();
        GuiButton removeButton = new GuiButton("", true);
        sizeRowControl(removeButton, gap);
        removeButton.setIcon3(removeIcon);
        // Below the last attribute, shifted down 2 pixels, the remove button is centred. For
        // example, with 16-pixel icons: 140/2 - 16/2 = 62. All three buttons use the right arrow's
        // width.
        removeButton.setConstraints(new AbsoluteConstraints((int)(columnWidth / 2d - (removeIcon.getWidth() / 2d)), offset + gap + 2, rightArrowIcon.getWidth(), FieldListLayout.LABELHEIGHT - (2 * gap)));
        rowPanel.addChild2(removeButton);
        removeButton.setName("removeButton");
        // Removes the field from the model and rebuilds every column from the shortened list.
        removeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent e) {
                fieldList.remove(field);
                refreshFieldRows();
            }
        });

        GuiButton rightButton = new GuiButton("", true);
        rightButton.setName("rightButton");
        sizeRowControl(rightButton, gap);
        rightButton.setIcon3(rightArrowIcon);
        // Placed 2 pixels right of the remove icon. With 16-pixel icons: 70 + 8 + 2 = 80.
        rightButton.setConstraints(new AbsoluteConstraints((int)((columnWidth / 2d) + (widthRemove / 2d) + 2), offset + gap + 2, rightArrowIcon.getWidth(), FieldListLayout.LABELHEIGHT - (2 * gap)));
        rowPanel.addChild2(rightButton);
        rightButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent e) {
                // The last field cannot move right. Otherwise it is taken out and put back one
                // place later. For example, in [A, B, C], moving B removes it to give [A, C] and
                // inserts it at index 2, giving [A, C, B].
                if (!fieldList.isLast(field)) {
                    // The position is read before the rebuild because refreshFieldRows removes and
                    // re-creates every column.
                    int scrollPosition = layoutPanel.fieldsScrollPane.getHorizontalScrollPosition();
                    int index = fieldList.getIndex(field);
                    fieldList.remove(field);
                    index++;
                    fieldList.insert(field, index);
                    refreshFieldRows();
                    // Restore the previous scroll position after the rows were rebuilt
                    layoutPanel.fieldsScrollPane.setHorizontalScrollPosition(scrollPosition);
                }
            }
        });

        GuiButton leftButton = new GuiButton("", true);
        leftButton.setName("leftButton");
        sizeRowControl(leftButton, gap);
        leftButton.setIcon3(leftArrowIcon);
        // Mirrors the right button on the other side of the remove icon. With 16-pixel icons: 70 -
        // 8 - 16 - 2 = 44.
        leftButton.setConstraints(new AbsoluteConstraints((int)((columnWidth / 2d) - (widthRemove / 2d) - leftArrowIcon.getWidth() - 2), offset + gap + 2, rightArrowIcon.getWidth(), FieldListLayout.LABELHEIGHT - (2 * gap)));
        rowPanel.addChild2(leftButton);
        leftButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent e) {
                // The first field cannot move left. Otherwise it goes one place earlier. For
                // example, C at index 2 in [A, B, C] is removed and reinserted at 1, giving [A, C,
                // B].
                if (!fieldList.isFirst(field)) {
                    int scrollPosition = layoutPanel.fieldsScrollPane.getHorizontalScrollPosition();
                    int index = fieldList.getIndex(field);
                    fieldList.remove(field);
                    index--;
                    fieldList.insert(field, index);
                    refreshFieldRows();
                    // Restore the previous scroll position after the rows were rebuilt
                    layoutPanel.fieldsScrollPane.setHorizontalScrollPosition(scrollPosition);
                }
            }
        });

        // Only the column placed when rowCount is 0 gets this extra gap of 4 in its constraints.
        int rowGap = 0;
        if (rowCount == 0) {
            rowGap = 4;
        }


        // rowCount is the first argument, so each new column gets the next grid position along the
        // row of columns.
        rowPanel.setConstraints(new GridBagConstraintsData(rowCount, 0, 1, 1, 0, 0, "c", "n", 2, rowGap, 4, 2));
        layoutPanel.fieldsPanel.addChild2(rowPanel);
        rowCount++;

        // Scrolls only for newly added fields and only once a width is known. For example, with
        // rowCount 5 after the increment and panelWidth 400: 4 + 4*142 = 572, and 572 - (400 -
        // 140) = 312, so the pane scrolls to 312. With panelWidth 800 the result is -88 and the
        // pane is left unchanged.
        if (scrollToEnd && (panelWidth != -1)) {
            int totalColumnWidth = 4 + (rowCount - 1) * (columnWidth + 2);
            int scrollPosition = totalColumnWidth - (panelWidth - columnWidth);
            if (scrollPosition > 0) {
                layoutPanel.fieldsScrollPane.setHorizontalScrollPosition(scrollPosition);
            }
        }

    }

    /**
     * Pins the control's height to LABELHEIGHT minus twice the gap (21 when gap is 0), so it lines
     * up with its attribute-name label.
     */
    private void sizeRowControl(AbstractGuiControl gfield, int gap) {
        gfield.setMaximumHeight(FieldListLayout.LABELHEIGHT - (2 * gap));
        gfield.setMinimumHeight(FieldListLayout.LABELHEIGHT - (2 * gap));
    }

    /**
     * Places one label per attribute in the absolute-layout names panel, 22 pixels apart like the
     * column controls. Then it fixes the names column to the widest label and links its scrolling
     * to the fields pane.
     */
    private void buildAttributeLabels() {
        int offset = 0;
        // The height of "A" in the default label font sets the top offset. For example, a height
        // of 14 puts the first label at 7, the next at 29, and so on.
        int fontHight = FontUtils.measure(new GuiLabel().getFont(), "A").getHeight();
        int maxFieldNameWidth = 0;
        offset += (int)(fontHight / 2d);
        for (FieldAttributeDescription attrib : FieldList.getContactFieldAttibutes()) {
            GuiLabel nameLabel = new GuiLabel(attrib.getDisplayName());
            int measureWidth = FontUtils.measureWidth(nameLabel.getFont(), nameLabel.getDisplayText());
            nameLabel.setConstraints(new AbsoluteConstraints(0, offset, measureWidth, FieldListLayout.LABELHEIGHT));
            layoutPanel.attributeNamesPanel.addChild2(nameLabel);
            offset += FieldListLayout.LABELHEIGHT + 1;
            maxFieldNameWidth = Math.max(maxFieldNameWidth, measureWidth);
        }
        // An empty label, zero pixels wide, is placed below the attribute names where the button
        // row of each column sits, and the offset moves on by another 22 pixels each time it is
        // placed.
        GuiLabel emptyLabelMove = new GuiLabel();
        emptyLabelMove.setConstraints(new AbsoluteConstraints(0, offset, 0, FieldListLayout.LABELHEIGHT));
        layoutPanel.attributeNamesPanel.addChild2(emptyLabelMove);
        offset += FieldListLayout.LABELHEIGHT + 1;
        emptyLabelMove.setConstraints(new AbsoluteConstraints(0, offset, 0, FieldListLayout.LABELHEIGHT));
        layoutPanel.attributeNamesPanel.addChild2(emptyLabelMove);
        offset += FieldListLayout.LABELHEIGHT + 1;
        // Minimum and maximum width are set to the widest measured label, so the names column
        // keeps exactly that width.
        layoutPanel.attributeNamesPanel.setMaximumWidth(maxFieldNameWidth);
        layoutPanel.attributeNamesPanel.setMinimumWidth(maxFieldNameWidth);
        layoutPanel.attributeNamesScrollPane.setMaximumWidth(maxFieldNameWidth);
        layoutPanel.attributeNamesScrollPane.setMinimumWidth(maxFieldNameWidth);
        // The names pane has its own scrolling disabled, so this listener is the only thing that
        // moves it. On every scroll of the fields pane it copies that pane's vertical position
        // into the names pane, which keeps the labels level with the controls.
        layoutPanel.fieldsScrollPane.addEventListener(new BaseEventListener("scrollpaneScrolledEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                layoutPanel.attributeNamesScrollPane.setScrollPosition(layoutPanel.fieldsScrollPane.getVerticalScrollPosition(), 0);
            }
        });
    }

    /**
     * Returns the root panel for embedding. The FieldList being edited is not exposed through it.
     */
    public GuiPanel getContentPanel() {
        return layoutPanel;
    }

    /**
     * Appends a blank single-line-text field to the model and adds just its column, with no full
     * rebuild, asking for a scroll to the end.
     */
    private void addNewField() {
        ContactField field = new ContactField("", "", ContactFieldType.SINGLE_LINE_TEXT, false);
        fieldList.addField(field);
        addFieldRow(field, true);
    }

    /**
     * Layout panel with the attribute names, the field columns and the add button
     */
    private class FieldListLayout extends GuiPanel {

        /**
         * These children are reached from the outer class through layoutPanel: the scroll panes
         * and panels are filled, sized and scrolled there.
         */
        private GuiLabel titleLabel;
        private ScrollPane fieldsScrollPane;
        private GuiPanel fieldsPanel;
        private GuiButton addFieldButton;
        private ScrollPane attributeNamesScrollPane;
        private GuiPanel attributeNamesPanel;
        private GuiSeparator fieldListSeparator;

        /**
         * Height in pixels of one attribute row. The outer class adds 1 pixel of spacing to every
         * row step.
         */
        private static final int LABELHEIGHT = 21;

        /**
         * A null translator is passed by createLayout. It is handed unchanged to this panel and to
         * each child.
         */
        private FieldListLayout(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            // Room for twelve rows of 22 pixels, 264 pixels in total.
            setMinimumHeight((LABELHEIGHT + 1) * 12);

            //this gridbag must be left aligned
            LayoutGridBag commonLayout = new LayoutGridBag();
            commonLayout.setCentered(false);

            setLayout(commonLayout);

            titleLabel = new GuiLabel();
            titleLabel.setName("fieldsLabel");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setMinimumWidth(10);
            titleLabel.setMinimumHeight(10);
            titleLabel.setFontStyleByIndex(1);
            titleLabel.setText("!!Feldliste");
            // The title, separator, both scroll panes and the add button use 99, 100, 102 and 103
            // as their second constraint argument. The names and fields scroll panes share 102 and
            // differ only in the first argument (0 and 1).
            GridBagConstraintsData titleLabel_gridBagConstraints = new GridBagConstraintsData(0, 99, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 4, 8);
            titleLabel.setConstraints(titleLabel_gridBagConstraints);
            addChild2(titleLabel);

            fieldsScrollPane = new ScrollPane();
            fieldsScrollPane.setName("fieldsScrollPane");
            fieldsScrollPane.setDesignResolution(96);
            fieldsScrollPane.applyTranslator(translator);
            fieldsScrollPane.setScaleForResolution(true);
            fieldsScrollPane.setMinimumWidth(10);
            fieldsScrollPane.setMinimumHeight(10);
            // The reported width is stored in panelWidth, which addFieldRow needs before it can
            // scroll to a newly added column.
            fieldsScrollPane.addEventListener(new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onFieldsResized(event);
                }
            });
            fieldsPanel = new GuiPanel();
            fieldsPanel.setName("fieldsPanel");
            fieldsPanel.setDesignResolution(96);
            fieldsPanel.applyTranslator(translator);
            fieldsPanel.setScaleForResolution(true);
            fieldsPanel.setMinimumWidth(10);
            fieldsPanel.setMinimumHeight(10);
            fieldsPanel.setBackgroundColor(new NamedColor("clTransparent"));

            LayoutGridBag fieldsPanel_commonLayout = new LayoutGridBag();
            fieldsPanel_commonLayout.setCentered(false);

            fieldsPanel.setLayout(fieldsPanel_commonLayout);
            BorderConstraints fieldsPanel_contentAreaConstraints = new BorderConstraints();

            fieldsPanel.setConstraints(fieldsPanel_contentAreaConstraints);
            fieldsScrollPane.addChild2(fieldsPanel);
            // The fields scroll pane is the only child given 100.0 in both weight positions, and
            // the names pane only in the second.
            GridBagConstraintsData fieldsScrollPane_gridBagConstraints = new GridBagConstraintsData(1, 102, 1, 1, 100.0, 100.0,
                                                                                                    "w",
                                                                                                    "b", 0, 4, 4,
                                                                                                    8);
            fieldsScrollPane.setConstraints(fieldsScrollPane_gridBagConstraints);
            addChild2(fieldsScrollPane);

            addFieldButton = new GuiButton();
            addFieldButton.setName("addFieldButton");
            addFieldButton.setDesignResolution(96);
            addFieldButton.applyTranslator(translator);
            addFieldButton.setScaleForResolution(true);
            addFieldButton.setMinimumWidth(100);
            addFieldButton.setMinimumHeight(10);
            addFieldButton.setMnemonicEnabled(true);
            addFieldButton.setText("!!Hinzufügen");
            // The click goes through onAddFieldClicked to addNewField, which changes the model and
            // the view together.
            addFieldButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAddFieldClicked(event);
                }
            });
            GridBagConstraintsData addFieldButton_gridBagConstraints = new GridBagConstraintsData(1, 103, 1, 1, 0.0, 0.0,
                                                                                                  "w",
                                                                                                  "n", 0, 4, 8,
                                                                                                  8);
            addFieldButton.setConstraints(addFieldButton_gridBagConstraints);
            addChild2(addFieldButton);

            attributeNamesScrollPane = new ScrollPane();
            attributeNamesScrollPane.setName("attributeNamesScrollPane");
            attributeNamesScrollPane.setDesignResolution(96);
            attributeNamesScrollPane.applyTranslator(translator);
            attributeNamesScrollPane.setScaleForResolution(true);
            attributeNamesScrollPane.setMinimumWidth(10);
            attributeNamesScrollPane.setMinimumHeight(10);
            // Both scroll directions are off. The pane is moved only by the listener added in
            // buildAttributeLabels.
            attributeNamesScrollPane.setHorizontalScrollEnabled(false);
            attributeNamesScrollPane.setVerticalScrollEnabled(false);
            attributeNamesPanel = new GuiPanel();
            attributeNamesPanel.setName("attributeNamesPanel");
            attributeNamesPanel.setDesignResolution(96);
            attributeNamesPanel.applyTranslator(translator);
            attributeNamesPanel.setScaleForResolution(true);
            attributeNamesPanel.setMinimumWidth(10);
            attributeNamesPanel.setMinimumHeight(10);

            LayoutAbsolute attributeNamesPanel_commonLayout = new LayoutAbsolute();

            attributeNamesPanel.setLayout(attributeNamesPanel_commonLayout);
            BorderConstraints attributeNamesPanel_contentAreaConstraints = new BorderConstraints();

            attributeNamesPanel.setConstraints(attributeNamesPanel_contentAreaConstraints);
            attributeNamesScrollPane.addChild2(attributeNamesPanel);
            GridBagConstraintsData attributeNamesScrollPane_gridBagConstraints = new GridBagConstraintsData(0, 102, 1, 1, 0.0, 100.0,
                                                                                                            "w",
                                                                                                            "b", 0, 0,
                                                                                                            0, 0);
            attributeNamesScrollPane.setConstraints(attributeNamesScrollPane_gridBagConstraints);
            addChild2(attributeNamesScrollPane);

            fieldListSeparator = new GuiSeparator();
            fieldListSeparator.setName("fieldListSeparator");
            fieldListSeparator.setDesignResolution(96);
            fieldListSeparator.applyTranslator(translator);
            fieldListSeparator.setScaleForResolution(true);
            // The separator spans two in its third argument, reaching across both the names and
            // the fields column.
            GridBagConstraintsData fieldListSeparator_gridBagConstraints = new GridBagConstraintsData(0, 100, 2, 1, 0.0, 0.0,
                                                                                                      "c",
                                                                                                      "h", 4,
                                                                                                      8, 8, 8);

            fieldListSeparator.setConstraints(fieldListSeparator_gridBagConstraints);
            addChild2(fieldListSeparator);
        }
    }

    //################################Listener###################################
    private void onAddFieldClicked(ControlEvent event) {
        addNewField();
    }

    /**
     * Only the width is kept. It is used the next time a field is added, not to reflow the
     * existing columns.
     */
    private void onFieldsResized(ControlEvent event) {
        int newWidth = event.getIntAttribute("newWidth");
        this.panelWidth = newWidth;
    }

    /**
     * Erzeugt das GuiPanel für alle Felder
     */
    protected void createLayout(Translator translator) {
        // The only place layoutPanel is assigned. Because it is protected and called from both
        // constructors before fieldList is set, an override runs before the outer fields are
        // assigned.
        layoutPanel = new FieldListLayout(translator);
        layoutPanel.setDesignResolution(96);
    }
}
