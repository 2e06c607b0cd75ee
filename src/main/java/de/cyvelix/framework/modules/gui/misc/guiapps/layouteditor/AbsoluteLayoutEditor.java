/*
 * Panel that edits the absolute position of a control. Five text fields for left, top, width,
 * height and z-index sit in a gridbag grid and are pre-filled either from the source control's
 * AbsoluteConstraints or with -1. Every edit of a field is fired again as an on-change event of
 * this editor. A caller checks getValidationErrors first and, when that list is empty, reads the
 * entered values through getBounds. Both constructors create the fields before buildLayout,
 * because buildLayout reads them.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

public class AbsoluteLayoutEditor extends LayoutEditor {

    /**
     * Inner panel holding the five labelled fields. It is set by createFields and must exist
     * before buildLayout runs.
     */
    protected BoundsFields fields;

    /**
     * No source control is given, so buildLayout fills every field with -1.
     */
    public AbsoluteLayoutEditor(Layout layoutConstraints, AbstractGuiControl parentComponent) {
        super(layoutConstraints, parentComponent);
        createFields(null);
        buildLayout();
    }

    /**
     * The super call must set sourceComponent before buildLayout runs, because buildLayout reads
     * it to pre-fill the fields.
     */
    public AbsoluteLayoutEditor(Layout layoutConstraints, AbstractGuiControl parentComponent, AbstractGuiControl sourceComponent) {
        super(layoutConstraints, parentComponent, sourceComponent);
        createFields(null);
        buildLayout();
    }

    /**
     * Sets a border layout holding only the fields panel, seeds the five texts, and then attaches
     * one shared listener to all fields.
     */
    public void buildLayout() {
        setLayout(new LayoutBorder());
        fields.setConstraints(new BorderConstraints());
        addChild(fields);

        // Stays false unless the source control has effective constraints, and decides whether the
        // -1 defaults are written.
        boolean initialized = false;
        try{
            // Events are off while the texts are seeded, so the seeding is not reported as a user
            // change. The finally block re-enables them even if the cast below throws.
            fields.leftField.deactivateEvents();
            fields.topField.deactivateEvents();
            fields.widthField.deactivateEvents();
            fields.heightField.deactivateEvents();
            fields.zIndexField.deactivateEvents();
            if (sourceComponent != null) {
                // The source's effective constraints must be AbsoluteConstraints or null. Any
                // other Constraints type throws ClassCastException here, and the finally block
                // still re-enables events.
                AbsoluteConstraints cst = (AbsoluteConstraints) sourceComponent.getEffectiveConstraints();
                if (cst != null) {
                    initialized = true;
                    fields.leftField.setText("" + cst.getLeft());
                    fields.topField.setText("" + cst.getTop());
                    fields.widthField.setText("" + cst.getWidth());
                    fields.heightField.setText("" + cst.getHeight());
                    fields.zIndexField.setText("" + cst.getZIndex());
                }
            }
            // Reached when there is no source control or it has no effective constraints. The
            // value -1 is written into all five fields, and "-1" still parses as a whole number in
            // getBounds.
            if (!initialized) {
                fields.leftField.setText("" + (-1));
                fields.topField.setText("" + (-1));
                fields.widthField.setText("" + (-1));
                fields.heightField.setText("" + (-1));
                fields.zIndexField.setText("" + (-1));
            }
        }finally{
            fields.leftField.activateEvents();
            fields.topField.activateEvents();
            fields.widthField.activateEvents();
            fields.heightField.activateEvents();
            fields.zIndexField.activateEvents();
        }

        // One anonymous listener serves all five fields. It turns a field change into an on-change
        // event whose source is this editor and whose name is the field's control name, for
        // example "widthTextField", so listeners on the editor can tell which value changed.
        BaseEventListener listener = new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // an empty text field does not trigger a change event
                if (event.getControl().isType("textfield")) {
                    // Clearing a field before typing a new number therefore produces no event for
                    // the empty state in between.
                    if (((GuiTextField)event.getControl()).getText().equals("")) {
                        return;
                    }
                }
                // AbsoluteLayoutEditor.this is needed because a plain this here would refer to the
                // listener, not to the editor.
                ControlEvent ce = EventFactory.createOnChangeEvent(AbsoluteLayoutEditor.this, event.getControlName());
                fireEvent2(ce);
            }
        };

        fields.leftField.addEventListener(listener);
        fields.topField.addEventListener(listener);
        fields.widthField.addEventListener(listener);
        fields.heightField.addEventListener(listener);
        fields.zIndexField.addEventListener(listener);
    }

    @Override
    public Constraints getBounds() {
        // Throws NumberFormatException for any text that is not a whole number, an empty field
        // included, which is why getValidationErrors is checked first. For example, the texts
        // "10", "20", "100", "30" and "-1" give AbsoluteConstraints(10, 20, 100, 30, -1).
        int left = Integer.parseInt(fields.leftField.getText());
        int top = Integer.parseInt(fields.topField.getText());
        int width = Integer.parseInt(fields.widthField.getText());
        int height = Integer.parseInt(fields.heightField.getText());
        int zIndex = Integer.parseInt(fields.zIndexField.getText());
        return new AbsoluteConstraints(left, top, width, height, zIndex);
    }

    @Override
    public List<String> getValidationErrors() {
        // Each field is parsed in its own try, so every bad value is reported at once, with one
        // message per field in the order left, top, width, height, zIndex. For example, "abc" in
        // width and an empty zIndex give two messages. An empty list means getBounds will not fail
        // while parsing.
        List<String> result = new ArrayList<>();
        try {
            Integer.parseInt(fields.leftField.getText());
        } catch (NumberFormatException nfe) {
            result.add("!!Wert für \"left\" muss eine ganze Zahl sein.");
        }
        try {
            Integer.parseInt(fields.topField.getText());
        } catch (NumberFormatException nfe) {
            result.add("!!Wert für \"top\" muss eine ganze Zahl sein.");
        }
        try {
            Integer.parseInt(fields.widthField.getText());
        } catch (NumberFormatException nfe) {
            result.add("!!Wert für \"width\" muss eine ganze Zahl sein.");
        }
        try {
            Integer.parseInt(fields.heightField.getText());
        } catch (NumberFormatException nfe) {
            result.add("!!Wert für \"height\" muss eine ganze Zahl sein.");
        }
        try {
            Integer.parseInt(fields.zIndexField.getText());
        } catch (NumberFormatException nfe) {
            result.add("!!Wert für \"zIndex\" muss eine ganze Zahl sein.");
        }
        return result;
    }


    /**
     * Both constructors pass null as the translator, which is then handed to the fields panel and
     * to each of its children.
     */
    protected void createFields(Translator translator) {
        fields = new BoundsFields(translator);
        fields.setDesignResolution(96);
    }

    /**
     * Gridbag grid with labels in column 0 and fields in column 1, the first two constraint
     * arguments giving column and row, with one row per value from 0 to 4.
     */
    private class BoundsFields extends GuiPanel {

        private GuiLabel leftLabel;
        private GuiTextField leftField;
        private GuiLabel topLabel;
        private GuiTextField topField;
        private GuiLabel widthLabel;
        private GuiTextField widthField;
        private GuiLabel heightLabel;
        private GuiTextField heightField;
        private GuiLabel zIndexLabel;
        private GuiTextField zIndexField;

        /**
         * Every child goes through the same steps: name, design resolution 96, translator and
         * resolution scaling, then its gridbag constraints just before addChild.
         */
        private BoundsFields(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());

            leftLabel = new GuiLabel();
            leftLabel.setName("leftLabel");
            leftLabel.setDesignResolution(96);
            leftLabel.applyTranslator(translator);
            leftLabel.setScaleForResolution(true);
            leftLabel.setText("Left");
            leftLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData leftLabel_gridBagConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);
            leftLabel.setConstraints(leftLabel_gridBagConstraints);
            addChild(leftLabel);

            leftField = new GuiTextField();
            // This control name is what the shared change listener puts into the events it fires
            // for this field, and the same holds for the other four field names.
            leftField.setName("leftTextField");
            leftField.setDesignResolution(96);
            leftField.applyTranslator(translator);
            leftField.setScaleForResolution(true);
            // Each of the five fields gets the same minimum width of 50, whatever text it holds.
            leftField.setMinimumWidth(50);
            GridBagConstraintsData leftField_gridBagConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 5, 0, 0);
            leftField.setConstraints(leftField_gridBagConstraints);
            addChild(leftField);

            topLabel = new GuiLabel();
            topLabel.setName("topLabel");
            topLabel.setDesignResolution(96);
            topLabel.applyTranslator(translator);
            topLabel.setScaleForResolution(true);
            topLabel.setText("Top");
            topLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData topLabel_gridBagConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e", "n", 1, 0, 0, 0);
            topLabel.setConstraints(topLabel_gridBagConstraints);
            addChild(topLabel);

            topField = new GuiTextField();
            topField.setName("topTextField");
            topField.setDesignResolution(96);
            topField.applyTranslator(translator);
            topField.setScaleForResolution(true);
            topField.setMinimumWidth(50);
            GridBagConstraintsData topField_gridBagConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "w", "n", 1, 5, 0, 0);
            topField.setConstraints(topField_gridBagConstraints);
            addChild(topField);

            widthLabel = new GuiLabel();
            widthLabel.setName("widthLabel");
            widthLabel.setDesignResolution(96);
            widthLabel.applyTranslator(translator);
            widthLabel.setScaleForResolution(true);
            widthLabel.setText("Width");
            widthLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData widthLabel_gridBagConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "e", "n", 1, 0, 0, 0);
            widthLabel.setConstraints(widthLabel_gridBagConstraints);
            addChild(widthLabel);

            widthField = new GuiTextField();
            widthField.setName("widthTextField");
            widthField.setDesignResolution(96);
            widthField.applyTranslator(translator);
            widthField.setScaleForResolution(true);
            widthField.setMinimumWidth(50);
            GridBagConstraintsData widthField_gridBagConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "w", "n", 1, 5, 0, 0);
            widthField.setConstraints(widthField_gridBagConstraints);
            addChild(widthField);

            heightLabel = new GuiLabel();
            heightLabel.setName("heightLabel");
            heightLabel.setDesignResolution(96);
            heightLabel.applyTranslator(translator);
            heightLabel.setScaleForResolution(true);
            heightLabel.setText("Height");
            heightLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData heightLabel_gridBagConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "e", "n", 1, 0, 0, 0);
            heightLabel.setConstraints(heightLabel_gridBagConstraints);
            addChild(heightLabel);

            heightField = new GuiTextField();
            heightField.setName("heightTextField");
            heightField.setDesignResolution(96);
            heightField.applyTranslator(translator);
            heightField.setScaleForResolution(true);
            heightField.setMinimumWidth(50);
            GridBagConstraintsData heightField_gridBagConstraints = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "w", "n", 1, 5, 0, 0);
            heightField.setConstraints(heightField_gridBagConstraints);
            addChild(heightField);

            zIndexLabel = new GuiLabel();
            zIndexLabel.setName("zIndexLabel");
            zIndexLabel.setDesignResolution(96);
            zIndexLabel.applyTranslator(translator);
            zIndexLabel.setScaleForResolution(true);
            zIndexLabel.setText("ZIndex");
            zIndexLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData zIndexLabel_gridBagConstraints = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "e", "n", 1, 0, 0, 0);
            zIndexLabel.setConstraints(zIndexLabel_gridBagConstraints);
            addChild(zIndexLabel);

            zIndexField = new GuiTextField();
            zIndexField.setName("zIndexTextField");
            zIndexField.setDesignResolution(96);
            zIndexField.applyTranslator(translator);
            zIndexField.setScaleForResolution(true);
            zIndexField.setMinimumWidth(50);
            GridBagConstraintsData zIndexField_gridBagConstraints = new GridBagConstraintsData(1, 4, 1, 1, 0.0, 0.0, "w", "n", 1, 5, 0, 0);
            zIndexField.setConstraints(zIndexField_gridBagConstraints);
            addChild(zIndexField);

        }
    }
}
