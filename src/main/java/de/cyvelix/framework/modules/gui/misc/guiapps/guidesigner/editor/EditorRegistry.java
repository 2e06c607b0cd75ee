/*
 * Maps type keys to the ValueEditor class that edits values of that type, and builds editors from
 * that map. On the first getInstance call the singleton is created and filled. Each base editor
 * class is instantiated once so that its getTypeName() becomes its key, and then each listed enum
 * type is mapped to the shared EnumEditor under its class name. createEditor picks an editor class
 * from the map and instantiateEditor constructs it and seeds it with the starting value.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor;

import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberFormatConfiguration;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolCurrentEntry;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonLayout;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonStyle;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.HashMap;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.BooleanEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.CharEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.ColorEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.DoubleEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.FormattedValueEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.FontNameEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.EnumEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.StringEditor;

public class EditorRegistry {
    /**
     * Each class here needs a public no-arg constructor, because registerEditor creates one
     * instance of it only to read its key. The keys differ per class. TextFieldEditor gives
     * "java.lang.String", TextAreaEditor gives "java.lang.StringGuiTextArea", and TooltipEditor
     * gives the AbstractGuiControl class name followed by "getTooltip". If two classes returned
     * the same key, the later one in this array would replace the earlier one.
     */
    private static Class<ValueEditor>[] editorClasses = new Class[]{BooleanEditor.class, CharEditor.class,
                                                                    TextFieldEditor.class, ColorEditor.class,
                                                                    IntegerEditor.class, DoubleEditor.class,
                                                                    FormattedValueEditor.class, ImageEditor.class,
                                                                    TooltipEditor.class,FontNameEditor.class,
                                                                    TextAreaEditor.class};
    /**
     * The key for each of these is Class.getName(), so nested enums are stored under their binary
     * name with '$', such as the GuiButton class name plus "$ButtonStyle".
     */
    private static Class<? extends Enum>[] enumClasses = new Class[]{
            AbstractVerticalAlignmentControl.VerticalAlignment.class,
            DWHorizontalAlignment.class,
            FileChooserPurpose.class,
            GuiButton.ButtonStyle.class,
            GuiButtonOnPanel.ButtonType.class,
            GuiButtonPanel.DialogStyle.class,
            GuiComboBoxMode.Mode.class,
            GuiFileChooserTextfield.PathDetailLevel.class,
            GuiImage.Mode.class,
            GuiLabel.HorizontalAlignment.class,
            GuiList.Mode.class,
            TableSelectionMode.class,
            HtmlTablePageSplitMode.class,
            GuiTextField.InputType.class,
            GuiTextField.CaseMode.class,
            ModalResult.class,
            NumberFormatConfiguration.NumericType.class,
            ToolButtonLayout.class,
            ToolButtonStyle.class,
            ToolButtonType.class,
            GuiToolCurrentEntry.CurrentEntryType.class,
            DWBorderPosition.class,
            GuiTabbedPane.ChildrenHaveCloseIcons.class,
            DWOrientation.class,
            DWFontStyle.class
    };
    private static EditorRegistry instance;
    /**
     * Keys are either a class name alone or a class name directly followed by a method name;
     * createEditor looks up both forms.
     */
    private HashMap<String, Class<? extends ValueEditor>> editorsByType;


    private EditorRegistry() {
        editorsByType = new HashMap<String, Class<? extends ValueEditor>>();
    }

    /**
     * Base editors are registered before enum editors, so an enum key equal to a base editor key
     * would win.
     */
    public static EditorRegistry getInstance() {
        if (instance == null) {
            instance = new EditorRegistry();
            instance.registerBaseEditors();
            instance.registerEnumEditors();
        }
        return instance;
    }

    private void registerBaseEditors() {
        for (Class<ValueEditor> valueEditorClass : editorClasses) {
            registerEditor(valueEditorClass);
        }
    }


    private void registerEnumEditors() {
        for (Class<? extends Enum> enumClass : enumClasses) {
            registerEnumType(enumClass);
        }
    }

    /**
     * allgemeinen Editor für den gegebenen Enum-Typen registrieren
     */
    public void registerEnumType(Class<? extends Enum> enumType) {
        // Every enum shares the same EnumEditor class; the concrete enum type is handed to its
        // constructor later, in instantiateEditor.
        this.editorsByType.put(enumType.getName(), EnumEditor.class);
    }

    /**
     * Building the instance runs the editor's full constructor. For ImageEditor this lays out the
     * controls and fills the static image cache. If construction or getTypeName throws, the error
     * is logged and the class stays unregistered.
     */
    public void registerEditor(Class<ValueEditor> valueEditorClass) {
        try {
            ValueEditor editor = valueEditorClass.getConstructor().newInstance();
            this.editorsByType.put(editor.getTypeName(), valueEditorClass);
        } catch (Exception e) {
            Logger2.log(LogCategory.GUI_DESIGNER, LogType.ERROR, e);

        }
    }


    /**
     * The lookup tries class name plus method name first, then the class name alone, then falls
     * back to StringEditor. For example, AbstractGuiControl with "getTooltip" finds TooltipEditor.
     * String with "getText" misses "java.lang.StringgetText" and then finds TextFieldEditor under
     * "java.lang.String". An unregistered class gets a StringEditor.
     */
    public ValueEditor createEditor(Class argClass, String methodName, Object initialValue) {
        String name = argClass.getName();
        Class<? extends ValueEditor> editorClass = this.editorsByType.get(name + methodName);
        if (editorClass == null) {
            editorClass = this.editorsByType.get(name);
        }
        if (editorClass == null) {
            editorClass = StringEditor.class;
        }

        return instantiateEditor(argClass, editorClass, initialValue);
    }

    public ValueEditor instantiateEditor(Class argClass, Class editorClass, Object initialValue) {
        try {
            ValueEditor result = null;
            if (editorClass == EnumEditor.class) {
                // Casting the Class array to Object[] makes it the varargs argument list itself,
                // so argClass is passed as the constructor's single argument rather than as an
                // array.
                result = (EnumEditor)((EnumEditor.class).getDeclaredConstructors()[0]).newInstance((Object[])new Class[]{argClass});
            } else {
                result = (ValueEditor)editorClass.getConstructor().newInstance();
            }
            // The value is applied only after construction; the editor's own setValue decides what
            // it does with null or with values of other types.
            result.setValue(initialValue);
            return result;
        } catch (Exception e) {
            // Any failure during construction or setValue is logged at debug level and yields
            // null, so callers of createEditor must handle a null editor.
            Logger2.log(LogCategory.GUI_DESIGNER, LogType.DEBUG, e);
            return null;
        }
    }
}
