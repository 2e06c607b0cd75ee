package de.cyvelix.framework.combimodules.useradmin.user.gui.responsive.edit.password;

import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.columnpanel.ColumnPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

/**
 * Basisklasse eines {@link ColumnPanel}s als Teil eines {@link ResponsiveDialogContent}s. Hier werden Dialog-Inhalte
 * aufgebaut, beispielsweise Benutzerinformationen einzugeben des Benutzers {@link #user}
 *
 */
public abstract class UserPanelBase {

    /**
     * Der Benutzer, dessen Daten bearbeitet werden sollen
     */
    private AdminUser user;

    /**
     * Benutzerverwaltungsklasse, die auf der Datenbank arbeitet
     */
    private UserContext userAdmin;

    /**
     * {@link ConfigBase} aus der zum Beispiel Einstellungen abgefragt werden
     */
    private ConfigBase config;

    /**
     * Die Id des Benutzers, der zurzeit eingeloggt ist
     */
    private String userId;

    /**
     * Konstruktor
     *
     * @param user      Benutzer, dessen Daten bearbeitet werden sollen
     * @param userAdmin Benutzerverwaltungsklasse, die auf der Datenbank arbeitet
     * @param config    Die zum Arbeiten der Benutzerverwaltung notwendige {@link ConfigBase}
     */
    public UserPanelBase(AdminUser user, UserContext userAdmin, ConfigBase config, String userId) {
        // Values are stored as given; no null checks are made, and the subclasses dereference user
        // and userAdmin directly.
        this.user = user;
        this.userAdmin = userAdmin;
        this.config = config;
        this.userId = userId;
    }

    /**
     * Gibt den Benutzer, der ursprünglich angegeben wurde, zurück
     *
     * @return bearbeiteter Benutzer
     */
    protected AdminUser getUser() {
        return user;
    }

    /**
     * Grts the owning {@link UserContext}
     */
    protected UserContext getUserAdmin() {
        return userAdmin;
    }

    /**
     * Gets the inital {@link ConfigBase} instance
     */
    protected ConfigBase getConfig() {
        return config;
    }

    /**
     * Die Id des Benutzers, der zurzeit eingeloggt ist
     *
     * @return Die Id des Benutzers, der momentan eingeloggt ist
     */
    protected String getUserId() {
        return userId;
    }

    /**
     * Baut das Framework {@link ColumnPanel} auf um die Komponenten an dem Dialog anzuordnen.
     *
     * @param panel Das zugehörige  Framework {@link ColumnPanel}
     */
    public abstract void buildPanel(ColumnPanel panel);

    /**
     * Überprüft die Eingaben.
     *
     * @return true wenn alle Eingaben korrekt sind, im anderen Fall false
     */
    public abstract boolean validate();

    /**
     * Erzeugt ein Label für ein Edit-Control
     *
     * @param text       Text des Label
     * @param name       des Controls
     * @param mandatory  true, wenn dieses Feld ein Pflichtfeld ist
     * @return erzeugtes Label
     */
    protected GuiLabel createLabel(String text, String name, boolean mandatory) {
        // The text is translated first, so the mandatory marker is never part of the translation
        // key.
        String translatedText = Translator.translate(text);
        if (mandatory) {
            // For example, a translated "Kennwort" becomes "Kennwort *".
            translatedText = translatedText + " *";
        }
        GuiLabel label = new GuiLabel(translatedText);
        // The name is suffixed, so name "password" gives control name "passwordLabel".
        label.setName(name + "Label");
        label.addThemeStyles(ThemeKey.editControlDescription);
        return label;
    }

    /**
     * Erzeugt ein Feld für die Eingabe der Properties eines Benutzers
     *
     * @param text Der Wert, der momentan in dem Feld eingetragen ist
     * @param name Der Name des Feldes
     * @return das erzeugte Control
     */
    protected GuiTextField createTextField(String text, String name, ChangeHandler handler) {
        // The name gets a suffix, for example "email" becomes "emailTextField".
        GuiTextField editField = new GuiTextField();
        editField.setText(text);
        editField.setName(name + "TextField");
        editField.addThemeStyles(ThemeKey.textEditControl);

        // With a null handler no change listener is registered, and the field does not write back
        // to the user.
        if (handler != null) {
            editField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    handler.onChange(event);
                }
            });
        }

        return editField;
    }

    /**
     * Handler, for when the content of a field changed.
     */
    public interface ChangeHandler {

        /**
         * Called on every change event of the field, with that event.
         */
        void onChange(ControlEvent event);
    }
}
