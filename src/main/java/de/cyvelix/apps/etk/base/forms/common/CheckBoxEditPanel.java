/*
 * Wraps a single checkbox in a transparent grid-bag panel. When the checkbox changes, the panel
 * writes the checkbox state back into a database record and then notifies a listener. The record
 * write happens only when a combined table-and-field name and a row accessor were given; the short
 * constructor supplies neither, so there only the listener runs. Turning events on or off for the
 * panel is forwarded to the checkbox.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.forms.events.ChangeListener2;
import de.cyvelix.apps.etk.base.forms.common.filter.PartListTableForm;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

/**
 * Panel für Checkbox, die auch das Editieren von Daten in einer Datenbank-Tabelle unterstützt
 */
public class CheckBoxEditPanel extends GuiPanel {

    private CheckBox checkBox;
    /**
     * Row that holds one object per table; updateFieldValue looks the object up by the table part
     * of fieldName.
     */
    private PartListTableForm.ObjectRow recordAccess;
    /**
     * Combined table and field name. SqlNameUtils splits it into the table used to find the object
     * and the field written on it.
     */
    private String fieldName;
    private ChangeListener2 changeHandler;

    public CheckBoxEditPanel(boolean value, ChangeListener2 changeHandler) {
        // An empty field name and a null row disable the record write, leaving only the change
        // handler.
        this(value, "", null, changeHandler);
    }

    public CheckBoxEditPanel(boolean value, String fieldName, PartListTableForm.ObjectRow recordAccess,
                             ChangeListener2 changeHandler) {
        setType("editpanelwithcheckbox");
        checkBox = new CheckBox("", value);
        this.recordAccess = recordAccess;
        this.fieldName = fieldName;
        this.changeHandler = changeHandler;
        initLayout();
    }

    private void initLayout() {
        setBackgroundColor(DesignColor.transparent.resolveColor());
        setLayout(new LayoutGridBag());
        // A single cell at grid position 0,0, with zero weights and zero insets.
        checkBox.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0, 0,
                                                           "c", "n",
                                                           0, 0, 0, 0));
        addChild2(checkBox);
        checkBox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The record is updated before the handler runs, so the handler already sees the
                // new value.
                updateFieldValue();
                if (changeHandler != null) {
                    changeHandler.onChange();
                }
            }
        });
    }

    private void updateFieldValue() {
        // An empty field name or a missing row accessor makes this method do nothing.
        if (StringUtil.allNonEmpty(fieldName) && (recordAccess != null)) {
            // DBActionOrigin.FROM_EDIT is passed, so the record is given the value as an edit by
            // the user.
            recordAccess.findObjectByTableName(SqlNameUtils.getTableName(fieldName))
                    .setFieldValueAsBoolean(SqlNameUtils.getFieldName(fieldName), isSelected(), DBActionOrigin.FROM_EDIT);
        }
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    @Override
    public void deactivateEvents() {
        super.deactivateEvents();
        // Forwarded so that suspending the panel's events also silences the checkbox's own change
        // listener.
        checkBox.deactivateEvents();
    }

    @Override
    public void activateEvents() {
        super.activateEvents();
        checkBox.activateEvents();
    }

}
