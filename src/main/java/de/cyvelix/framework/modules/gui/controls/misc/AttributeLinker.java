/*
 * Resolves references from a control's XML element to objects the GuiXmlLoader already holds: a
 * radio button's group named by groupName and a control's context menu named by contextMenuName.
 * Both methods read the attribute, treat an empty value as no reference, look the name up in the
 * loader and attach what it returns. A name the loader does not know is only logged at debug
 * level, so the group or menu has to be registered with the loader before the referencing control
 * is linked.
 */
package de.cyvelix.framework.modules.gui.controls.misc;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import org.w3c.dom.Element;

/**
 * Hilfsklasse, um Beziehungen zwischen Controls aus GuiXmlLoader aufzulösen.
 */
public class AttributeLinker {

    /**
     * Fügt für das Original ein RadioButton-Control in eine Gruppe ein.
     */
    public static void linkRadioGroup(GuiXmlLoader loader, Element element, GuiRadioButton original) {
        // getAttribute returns an empty string, not null, when the attribute is absent, so the
        // empty check covers both a missing and a blank groupName.
        String buttonGroupId = element.getAttribute("groupName");
        if (buttonGroupId.equals("")) {
            // Hier gibt es keine Gruppenzuordeung für diesen Button
        }
        else {
            ButtonGroup2 buttonGroup = loader.getButtonGroup(buttonGroupId);
            if (buttonGroup != null) {
                original.setButtonGroup(buttonGroup);
            }
            else {
                // An unresolved name is not an error: setButtonGroup is not called, the button
                // keeps its current group and loading continues.
                Logger2.log(LogCategory.GUI, LogType.DEBUG, "Warning: RadioButton " + ControlMetadata.getNameOf(original) + " references ButtonGroup " + buttonGroupId + " which is not declared beforehand.");
            }
        }
    }

    /**
     * Hängt für ein Control ein ContextMenu aus GuiXmlLoader an.
     */
    public static void linkContextMenu(GuiXmlLoader loader, Element element, AbstractGuiControl original) {
        String contextMenuName = element.getAttribute("contextMenuName");
        if (contextMenuName.equals("")) {
            // Hier gibt es keine Referenz auf ein ContextMenu
        }
        else {
            ContextMenu menu = loader.getContextMenu(contextMenuName);
            if (menu != null) {
                original.setContextMenu(menu);
            }
            else {
                // As with radio groups, the control keeps its current context menu when the name
                // is unknown.
                Logger2.log(LogCategory.GUI, LogType.DEBUG, "Warning: Control " + ControlMetadata.getNameOf(original) + " references ContextMenu " + contextMenuName + " which is not declared beforehand.");
            }
        }
    }


}
