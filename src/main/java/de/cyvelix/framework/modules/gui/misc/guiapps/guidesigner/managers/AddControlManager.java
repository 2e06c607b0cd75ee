/*
 * Creates new designer controls, checks where they may go, names them and inserts them into the
 * control tree. createControl builds an instance of the selected class through its no-argument
 * constructor and attaches empty metadata. It then calls the designer's add-control manager in
 * order: addControl checks placement and sets a name, designer-property defaults are applied, the
 * id is registered, and insertControl attaches the control and adds its tree nodes. Checkers keyed
 * by exact control class judge parent and child. Extended add handlers keyed by class may take
 * over the actual insertion. If insertion fails, rollbackAdd releases the ids of the whole new
 * subtree.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialog;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlTreeNode;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerPropertyUtils;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd.CenterAddControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd.ContextMenuAddControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd.ExtendedAddControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd.PanelAddControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd.SplitPaneAddControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd.TabAddControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd.TextAddControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation.AddChecker;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation.CompositeChecker;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation.MenuBarChecker;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation.MenuChecker;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation.PanelChecker;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation.SplitPaneChecker;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation.TabbedPaneChecker;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation.TabbedPaneEntryChecker;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation.ToolButtonChecker;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation.ToolComponentChecker;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.ComponentTreeEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor.PropertyEditorBase;
import de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor.NewComponentDialog;
import de.cyvelix.framework.modules.gui.misc.logger.GuiLogger;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddControlManager {
    /**
     * Because the array is static, these checker instances are shared by every manager, and so is
     * the name and component id that addControl sets on them before each validation.
     */
    private static AddChecker[] addControls = new AddChecker[]{
            new MenuChecker(),
            new MenuBarChecker(),
            new ToolComponentChecker(),
            new CompositeChecker(),
            new PanelChecker(),
            new SplitPaneChecker(),
            new TabbedPaneChecker(),
            new TabbedPaneEntryChecker(),
            new ToolButtonChecker()
    };
    /**
     * Handlers that can insert a control themselves instead of a plain addChild2; each is filed
     * under the class its getSupportedClass reports.
     */
    private static ExtendedAddControl[] extendedAddControls = new ExtendedAddControl[]{
            new TextAddControl(),
            new ContextMenuAddControl(),
            new PanelAddControl(),
            new SplitPaneAddControl(),
            new TabAddControl(),
            new CenterAddControl()
    };
    /**
     * HashMap lookups use the exact runtime class, so a subclass of a registered control class
     * finds no checker or handler.
     */
    private Map<Class<? extends AbstractGuiControl>, AddChecker> addControlsByClass;
    private Map<Class<? extends AbstractGuiControl>, ExtendedAddControl> extendedAddControlsByClass;
    private GuiDesigner guiEditor;

    /**
     * addControl reacts only to INVALID (abort) and VALID_REPLACE_ASK (ask first); VALID and
     * VALID_REPLACE_DELETE pass through its switches, and any replace target the checker reports
     * is still deleted afterwards.
     */
    public enum AddValidState {
        INVALID,
        VALID,
        VALID_REPLACE_ASK,
        VALID_REPLACE_DELETE
    } // AddValidState

    /**
     * Built-ins are registered in array order; a later entry for the same class would replace an
     * earlier one.
     */
    public AddControlManager(GuiDesigner guiEditor) {
        this.guiEditor = guiEditor;
        addControlsByClass = new HashMap<Class<? extends AbstractGuiControl>, AddChecker>();
        for (AddChecker addControl : addControls) {
            registerAddControl(addControl);
        }
        extendedAddControlsByClass = new HashMap<Class<? extends AbstractGuiControl>, ExtendedAddControl>();
        for (ExtendedAddControl extendedAddControl : extendedAddControls) {
            registerExtendedAddControl(extendedAddControl);
        }
    }

    /**
     * Public so further checkers can be added; registering a second checker for a class replaces
     * the first.
     */
    public void registerAddControl(AddChecker addControl) {
        addControlsByClass.put(addControl.getControlClass(), addControl);
    }

    public void registerExtendedAddControl(ExtendedAddControl extendedAddControl) {
        extendedAddControlsByClass.put(extendedAddControl.getSupportedClass(), extendedAddControl);
    }

    /**
     * Decides whether newControl may go into the container resolved from target, and gives it a
     * name; returns true only after a name has been written into its metadata. The control is not
     * attached here, which insertControl does. When no container is found, every check is skipped
     * and only the naming step runs.
     */
    public boolean addControl(AbstractGuiControl target, AbstractGuiControl newControl, boolean invisible, boolean pasteFromClipboard) {
        target = guiEditor.getControlSelector().findContainer(target);

        String newChildId = null;
        // Default id suggested in the dialogs, of the form prefix_n with the smallest free n,
        // based on the class selected in the designer rather than on newControl.
        String newControlId = IdRegistry.getInstance().generateId(guiEditor.getSelection().getSelectedControlClass());
        boolean showDialog = false;
        // A control that already carries a name, such as a pasted one, keeps it as the starting
        // name.
        newChildId = ControlMetadata.getNameOf(newControl);
        // By default the naming dialog appears for visible adds into a container; a target checker
        // replaces this with its requiresChildId answer.
        showDialog = target != null && !invisible;

        if (target != null) {
            if (!checkAddAllowed(target, newControl, invisible, pasteFromClipboard)) {
                return false;
            }

            // Ggf. Validierung und Anpassung des zu fügenden Controls
            AddChecker newChecker = addControlsByClass.get(newControl.getClass());
            if (newChecker != null) {
                newChecker.setName(newChildId);
                newChecker.setComponentId(newControlId);
                AddValidState validState = newChecker.validateParent(target, newControl);
                switch (validState) {
                    case INVALID:
                        return false;
                } // switch
            }

            // Ggf. Validierung und Anpassung des übergeordneten Containers
            AddChecker targetChecker = addControlsByClass.get(target.getClass());
            if (targetChecker != null) {
                targetChecker.setName(newChildId);
                targetChecker.setComponentId(newControlId);
                AddValidState validState = targetChecker.validateChild(target, newControl);
                switch (validState) {
                    case INVALID:
                        guiEditor.clearDesign();
                        return false;
                    case VALID_REPLACE_ASK:
                        // A null result means the user declined the replacement, so the add stops
                        // with nothing changed.
                        newChildId = askReplaceChild(newChildId, newControlId, target, targetChecker.getReplaceTarget());
                        if (newChildId == null) {
                            return false;
                        }
                        break;
                } // switch

                if (targetChecker.getReplaceTarget() != null) {
                    guiEditor.getDeleteAction().delete(targetChecker.getReplaceTarget(), false, true, false);
                }

                // A child id dictated by the container's checker wins over any name found so far.
                if (targetChecker.getChildId() != null) {
                    newChildId = targetChecker.getChildId();
                }
                showDialog = targetChecker.requiresChildId();
            }
        }

        // Komponenten-Id vergeben
        if (showDialog) {
            // The dialog path: cancelling it makes addControl return false; accepting stores the
            // dialog's component id as the name.
            NewComponentDialog gdc = new NewComponentDialog(target, guiEditor);
            if (gdc.editNewComponent(newControl, newChildId, pasteFromClipboard)) {
                ControlMetadata metaData = (ControlMetadata)newControl.getAttachedObject();
                metaData.setName(gdc.getComponentId());
                return true;
            }
        } else {
            String newId = newChildId;
            // Only non-paste adds prompt for an id, with the generated id as default; a pasted
            // control that has no name ends with false.
            if ((newId == null) && !pasteFromClipboard) {
                newId = InputDialog.promptValidatedInput("!!Id eingeben", "!!Id der neuen Komponente", newControlId, IdRegistry.getInstance().createIdValidator());
            }
            if (newId != null) {
                ControlMetadata metaData = (ControlMetadata)newControl.getAttachedObject();
                metaData.setName(newId);
                return true;
            }
        }
        return false;
    }

    //Check bevor add ausführen
    private boolean checkAddAllowed(AbstractGuiControl target, AbstractGuiControl newControl, boolean invisible, boolean pasteFromClipboard) {
        if (!invisible && guiEditor.getSelection().isInvisibleControlClass(newControl.getClass())) {
            MessageDialog.showWarning("!!Unsichtbare Komponenten m\u00fcssen im Baum oben unter 'Unsichtbar' hinzugef\u00fcgt werden.");
            return false;
        }
        if (target.isRenderable()) {
            String errorMsg = guiEditor.getTranslator().translate("!!In Komponenten vom Typ %1 k\u00f6nnen keine Kinder eingeh\u00e4ngt werden.", target.getType());
            if (pasteFromClipboard) {
                MessageDialog.showError(errorMsg);
            } else if (MessageDialog.showYesNo(errorMsg + "\n\n" + guiEditor.getTranslator().translate("!!M\u00f6chten Sie die neue Komponente an anderer Stelle einh\u00e4ngen?")) == ModalResult.NO) {
                guiEditor.clearDesign();
            }
            return false;
        }
        return true;
    }

    /**
     * Asks whether the container's single existing child should be replaced. Without a name yet,
     * the id prompt doubles as the confirmation; with a name, a yes/no dialog is shown. On
     * acceptance replaceTarget is deleted and the id returned, otherwise null.
     */
    private String askReplaceChild(String newChildId, String newControlId, AbstractGuiControl target, AbstractGuiControl replaceTarget) {
        String targetType = Utils.getSimpleNameWithoutGui(target.getClass());
        String message = Translator.translateKey("!!%1 kann nur ein Kind enthalten.", target.getType())
                + "\n" + Translator.translateKey("!!M\u00f6chten Sie das vorhandene Kind ersetzen?", targetType);
        String id = null;
        if (newChildId == null) {
            id = InputDialog.promptValidatedInput("!!Ersetzen", message, newControlId, IdRegistry.getInstance().createIdValidator());
        } else {
            if (ModalResult.YES == MessageDialog.showYesNo(message)) {
                id = newChildId;
            }
        }
        if (id != null) {
            guiEditor.getDeleteAction().delete(replaceTarget, false, true, false);
        }
        return id;
    }

    /**
     * Attaches newControl to the resolved container and builds its tree nodes. The handler for the
     * new control's class may add it as a sibling, and the handler for the container's class may
     * add it as a child. If either one acts, addChild2 is skipped, and success is true only if
     * every acting handler returned ADDED_TRUE. Exceptions are logged and not passed on.
     */
    public void insertControl(AbstractGuiControl target, AbstractGuiControl newControl, boolean invisible, boolean pasteFromClipboard) {
        try {
            target = guiEditor.getControlSelector().findContainer(target);
            boolean success = true;
            // With no container, nothing is attached and success stays true, so the control
            // becomes a top-level component below.
            if (target != null) {
                boolean customAdd = false;
                ExtendedAddControl extendedAddControl = extendedAddControlsByClass.get(newControl.getClass());
                if (extendedAddControl != null) {
                    // Ggf. extendedAddControl als Geschwister hinzufügen, bevor das Control dem Parent hinzugefügt wird
                    ExtendedAddControl.PreAddState state = extendedAddControl.canAddAsSibling(target, newControl);
                    if (state != ExtendedAddControl.PreAddState.NOT_ADDED) {
                        customAdd = true;
                        // Any state other than NOT_ADDED counts as a custom add, even a failing
                        // one, so a failure here is not retried with addChild2.
                        success &= (state == ExtendedAddControl.PreAddState.ADDED_TRUE);
                    }
                }
                ExtendedAddControl extendedAddControl2 = extendedAddControlsByClass.get(target.getClass());
                if (extendedAddControl2 != null) {
                    // Ggf. extendedAddControl2 als Kind hinzufügen, bevor das Control dem Parent hinzugefügt wird
                    ExtendedAddControl.PreAddState state = extendedAddControl2.canAddAsChild(target, newControl);
                    if (state != ExtendedAddControl.PreAddState.NOT_ADDED) {
                        customAdd = true;
                        success &= (state == ExtendedAddControl.PreAddState.ADDED_TRUE);
                    }
                }
                if (!customAdd) {
                    // Normales Hinzufügen
                    success = target.addChild2(newControl);
                }
            }

            if (success) {
                // Erfolg, Add darf fortgesetzt werden.
                List additionalActions = null;
                // Pasted controls get the move menu item as an extra action on their tree node.
                if (pasteFromClipboard) {
                    additionalActions = new ArrayList();
                    additionalActions.add(guiEditor.getMoveMenuItem());
                }

                ComponentTreeEditor propertyEditor = guiEditor.getComponentTreeEditor();
                ControlTreeNode controlNode = null;
                if (target != null) {
                    ControlTreeNode targetNode = ControlMetadata.getTreeNodeOf(target);
                    controlNode = propertyEditor.addControlNode(targetNode, newControl, extendedAddControlsByClass, additionalActions, invisible);
                    // For a non-renderable control, a node is also built for each composite child,
                    // iterating over a copy of the child list, and both nodes are refreshed.
                    if (!newControl.isRenderable()) {
                        List<AbstractGuiControl> newChildren = new ArrayList<AbstractGuiControl>(newControl.getCompositeChildren());
                        for (AbstractGuiControl newChild : newChildren) {
                            propertyEditor.addControlNode(controlNode, newChild, true, null, extendedAddControlsByClass);
                        }
                        targetNode.refresh(true, true);
                        controlNode.refresh(true, true);
                    }
                } else {
                    // A top-level control's node is always added as invisible and the control is
                    // registered with the file manager under its current name.
                    controlNode = propertyEditor.addControlNode(null, newControl, extendedAddControlsByClass, additionalActions, true);
                    guiEditor.getFileManager().addComponent(newControl, ControlMetadata.getNameOf(newControl));
                }

                propertyEditor.selectNode(newControl, invisible, true);

                guiEditor.setModified(true);

                guiEditor.clearDesign();
            } else {
                // On failure no tree nodes are created and the ids reserved in createControl are
                // released.
                rollbackAdd(newControl);
            }
        } catch (Exception e) {
            GuiLogger.getInstance().logException(e);
        }
    }

    /**
     * Walks the control and all composite descendants breadth-first, unregistering each id; a
     * panel holding two buttons releases three ids. Ends with a warning to the user.
     */
    private void rollbackAdd(AbstractGuiControl newControl) {
        // Zurücknehmen des Adden, wenn etwas nicht geklappt hat. Die IDs müssen wieder freigegeben werden.
        List<AbstractGuiControl> unregisterChildren = new ArrayList<AbstractGuiControl>();
        unregisterChildren.add(newControl);
        while (!unregisterChildren.isEmpty()) {
            AbstractGuiControl child = unregisterChildren.remove(0);
            String id = ControlMetadata.getNameOf(child);
            IdRegistry.getInstance().unregisterId(id);
            unregisterChildren.addAll(child.getCompositeChildren());
        }
        guiEditor.clearDesign();

        MessageDialog.showWarning("!!Hinzuf\u00fcgen nicht m\u00f6glich, bitte Log \u00fcberpr\u00fcfen");
    }

    /**
     * Does nothing when no control class is selected. The selected class needs a public
     * no-argument constructor; any failure in the sequence is logged and the add is dropped.
     */
    public void createControl(AbstractGuiControl target, boolean invisible, boolean pasteFromClipboard) {
        Class<? extends AbstractGuiControl> selectedClass = guiEditor.getSelection().getSelectedControlClass();
        if (selectedClass != null) {
            try {
                AbstractGuiControl newControl = selectedClass.getConstructor(new Class[0]).newInstance();
                //Das neue Control braucht immer MetaData
                ControlMetadata metaData = new ControlMetadata((String)null, newControl);
                newControl.setAttachedObject(metaData);
                if (guiEditor.getAddControlManager().addControl(target, newControl, invisible, pasteFromClipboard)) {
                    newControl.initControl();
                    newControl.initControl();

                    // Vorgabewerte der Designer-Properties setzen
                    restoreProperties(newControl);

                    String newChildId = ControlMetadata.getNameOf(newControl);

                    ExtendedAddControl extendedAddControl = extendedAddControlsByClass.get(newControl.getClass());
                    if (extendedAddControl != null) {
                        extendedAddControl.initNewControl(guiEditor, target, newControl);
                    }

                    // Erst jetzt wird die ID registriert.
                    IdRegistry.getInstance().registerId(newChildId);
                    guiEditor.getContextMenuController().registerControl(newControl);

                    guiEditor.getAddControlManager().insertControl(target, newControl, invisible, pasteFromClipboard);
                }
            } catch (Exception e) {
                GuiLogger.getInstance().logException(e);
            }
        }
    }

    /**
     * For each public get/is method with DesignerProperty annotations, reads the default as a
     * string and calls the setter named "set" plus the property name PropertyEditorBase derives,
     * passing the getter's return type. Only boolean, String and int are converted; other types
     * find the setter but never call it. An empty default is skipped. A missing setter or an
     * unparsable int is logged, and the loop continues.
     */
    private void restoreProperties(AbstractGuiControl control) {
        for (Method method : control.getClass().getMethods()) {
            String methodName = method.getName();
            if (StringUtil.startsWith(methodName, "get", true) || StringUtil.startsWith(methodName, "is", true)) {
                List<DesignerProperty> methodList = new ArrayList<DesignerProperty>();
                FrameworkUtils.collectAnnotatedMethods(DesignerProperty.class, methodList, control.getClass(), methodName);
                if (!methodList.isEmpty()) {
                    String value = DesignerPropertyUtils.getStringValue(methodList);
                    if (!value.isEmpty()) {
                        String name = PropertyEditorBase.propertyName(methodName);
                        String setterName = "set" + name;
                        try {
                            Class<?> valueType = method.getReturnType();
                            Method setter = control.getClass().getMethod(setterName, valueType);
                            if (valueType == boolean.class) {
                                // Any text other than "true", ignoring case, becomes false.
                                Boolean boolValue = "true".equalsIgnoreCase(value) ? Boolean.TRUE : Boolean.FALSE;
                                setter.invoke(control, boolValue);
                            } else if (valueType == String.class) {
                                setter.invoke(control, value);
                            } else if (valueType == int.class) {
                                int intValue = Integer.parseInt(value);
                                setter.invoke(control, intValue);
                            }
                        } catch (Exception e) {
                            GuiLogger.getInstance().logException(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the live map, so registrations made later show up in it.
     */
    public Map<Class<? extends AbstractGuiControl>, ExtendedAddControl> getExtendedAddControls() {
        return extendedAddControlsByClass;
    }

}
