package de.cyvelix.framework.combimodules.useradmin.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Benutzerdaten-Vorlage bearbeiten: nach dem bestätigten Auswahltypen-Dialog füllt refresh die Typ-Auswahl neu und
 * zeigt danach jeden Typ genau einmal, der gewählte bleibt gewählt (vorher kamen alle Typen ein zweites Mal dazu).
 */
class UserDataEditWindowTest {

    @Test
    void refreshingAfterTheSelectionTypesDialogListsEachTypeOnce() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        UserDataEditWindow window = new UserDataEditWindow(null, null, List.of(PropertyType.STRING, PropertyType.DATE), config, null);

        Field typeComboBox = UserDataEditWindow.class.getDeclaredField("typeComboBox");
        typeComboBox.setAccessible(true);
        GuiComboBox<?> types = (GuiComboBox<?>)typeComboBox.get(window);
        types.setSelectedIndex(1);

        Method refresh = UserDataEditWindow.class.getDeclaredMethod("refresh");
        refresh.setAccessible(true);
        refresh.invoke(window); // what openSelectionTypes does when the dialog is confirmed

        assertEquals(2, types.getItemCount());
        assertEquals(1, types.getSelectedIndex(), "the chosen type stays selected");
    }
}
