/*
 * Builds the rows for editing a user's first name, last name, e-mail address, configured custom
 * properties and username. Each field copies changes straight into the AdminUser through onChange
 * listeners. The property definitions are read once from the database in the constructor and
 * reused by every buildPanel call. Editability of the e-mail, username and property controls
 * depends on rights of the logged-in user (getUserId), partly scoped to the edited user. Field
 * checks only set error states on the controls, and validate accepts every input.
 */
package de.cyvelix.framework.combimodules.useradmin.user.gui.responsive.edit.password;

import de.cyvelix.framework.combimodules.useradmin.config.ConfigSettings;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.Property;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.util.SoeListCodec;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.columnpanel.ColumnPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.util.StringUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class UserPropertiesPanel extends UserPanelBase {

    /**
     * Every custom property definition, loaded once at construction; addPropertyFields adds one
     * label and one control per entry.
     */
    private final List<Property> userProperties;

    /**
     * Konstruktor
     *
     * @param user      Benutzer, dessen Daten bearbeitet werden sollen
     * @param userAdmin Benutzerverwaltungsklasse, die auf der Datenbank arbeitet
     * @param config    Die zum Arbeiten der Benutzerverwaltung notwendige {@link ConfigBase}
     */
    public UserPropertiesPanel(AdminUser user, UserContext userAdmin, ConfigBase config, String userId) {
        super(user, userAdmin, config, userId);
        // Loaded before buildPanel can run, so the property rows reflect the definitions present
        // at construction time.
        userProperties = loadProperties(userAdmin);
    }

    private List<Property> loadProperties(UserContext userAdmin) {
        try {
            return Property.listAll(userAdmin.getConnectionPool(), null);
        } catch (SQLException e) {
            // A database error is handed to the logger's rethrow; the empty list is returned only
            // if that call returns normally.
            Logger2.getInstance().rethrowUnchecked(e);
            return Collections.emptyList();
        }
    }

    @Override
    public boolean validate() {
        // Nothing in this panel blocks saving; the error markings set by the field listeners only
        // change how the fields look.
        return true;
    }

    @Override
    public void buildPanel(ColumnPanel panel) {
        final AdminUser user = getUser();

        panel.add(createLabel("!!Vorname", "firstName", false), ColumnPanel.COLSPANS.ONE)
                .add(createFirstNameField(user), ColumnPanel.COLSPANS.ONE)
                .add(createLabel("!!Nachname", "lastName", false), ColumnPanel.COLSPANS.ONE)
                .add(createLastNameField(user), ColumnPanel.COLSPANS.ONE)
                .add(createLabel("!!E-Mail-Adresse", "email", isEmailRequired()), ColumnPanel.COLSPANS.ONE)
                .add(createEmailField(user), ColumnPanel.COLSPANS.ONE);

        // Custom properties sit between the e-mail row and the username block, which addFullRow
        // starts on a fresh row.
        addPropertyFields(panel);

        panel.addFullRow()
                .add(createLabel("!!Benutzername", "username", true), ColumnPanel.COLSPANS.ONE)
                .add(createUsernameField(user), ColumnPanel.COLSPANS.ONE);
    }

    private void addPropertyFields(ColumnPanel panel) {
        // Stays false if the rights query throws and the rethrow returns, so the property controls
        // are then disabled.
        boolean editPropertyAllowed = false;
        try {
            // Unlike the e-mail check, this rights query passes the current session application
            // id.
            editPropertyAllowed =
                    UserAdminDatabase2.isScopeAllowedForRight(getUserAdmin().getConnectionPool(), null, getUserId(), getUser().getId(),
                                                              UserAdminDatabase2.getSessionAppId(),
                                                              AdminRight.EDIT_USER_DATA_VALUES.getAlias());
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }

        for (Property property : userProperties) {
            AbstractGuiControl control;
            // Selection-based and TOS properties get a formatted control only when editing is
            // allowed; otherwise they are shown as plain labels. Every other type always gets a
            // formatted control, which is disabled if editing is not allowed.
            if (property.getPropertyType().hasSelectionName() || property.getPropertyType().getPropertyType()
                    .equals(PropertyType.TOS)) {
                if (editPropertyAllowed) {
                    control = AttributeFormatter.createDisplayControl(getUser().getPropertyValue(property.getKey()),
                                                                          property.getPropertyType());
                } else {
                    if (property.getPropertyType().hasSelectionName()
                            && property.getPropertyType().getSelectionSettings().isSetOfEnum()) {
                        // A set-of-enum value is decoded into its entries and shown joined; for
                        // example, entries A, B and C appear as "A, B, C".
                        String asString = StringUtil.join(
                                SoeListCodec.deserialize(getUser().getPropertyValue(property.getKey()))
                                , ", ");
                        control = new GuiLabel(asString);
                    } else {
                        control = new GuiLabel(getUser().getPropertyValue(property.getKey()));
                    }
                }
            } else {
                control = AttributeFormatter.createDisplayControl(getUser().getPropertyValue(property.getKey()),
                                                                      property.getPropertyType());
            }
            // Enabling follows the right for every kind of control, including the read-only labels
            // built above.
            control.setEnabled(editPropertyAllowed);
            control.addThemeStyles(ThemeKey.textEditControl);
            // On each change the control's value is read according to the property type, turned
            // back into display text and stored on the user under the property key.
            control.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    String value = AttributeFormatter.toDisplayText(
                            AttributeFormatter.readControlValue(control, property.getPropertyType()),
                            property.getPropertyType());
                    getUser().setPropertyValue(property.getKey(), value);
                }
            });

            // The property name serves both as the label text, translated by createLabel, and as
            // the base of the label's name.
            panel.add(createLabel(property.getName(), property.getName(), false), ColumnPanel.COLSPANS.ONE)
                    .add(control, ColumnPanel.COLSPANS.ONE);
        }
    }

    private boolean isEmailRequired() {
        // Read from the settings on each call; it drives both the asterisk on the e-mail label and
        // whether an empty address is accepted.
        return ConfigSettings.isUserEmailAddressMandatory();
    }

    private AbstractGuiControl createUsernameField(final AdminUser user) {
        // The handler passed to createTextField copies every change of the field into the user
        // object.
        final GuiTextField usernameField = createTextField(user.getUsername(), "username", (event) -> user.setUsername(
                event.getControl().getText()));

        try {
            // If the rights query throws and the rethrow returns, the field keeps the editability
            // it had when created.
            final boolean editable = isUsernameEditable();
            usernameField.setEditable(editable);
            usernameField.setEnabled(editable);
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }

        // A second change listener marks the field as erroneous whenever StringUtil.allEmpty
        // reports its text as empty.
        usernameField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                usernameField.setErrorState(StringUtil.allEmpty(usernameField.getText()));
            }
        });
        return usernameField;
    }

    private AbstractGuiControl createEmailField(final AdminUser user) {
        // The handler copies every edit of the address into the user before the validity listener
        // below runs.
        final GuiTextField emailField = createTextField(user.getEmail(), "email", (event) -> {
            user.setEmail(event.getControl().getText());
        });
        emailField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The error state follows isValidEmail on each change; an invalid address has
                // still been stored on the user by then.
                emailField.setErrorState(!isValidEmail(emailField.getText()));
            }
        });
        try {
            final boolean emailEditable = isEmailEditable();
            emailField.setEnabled(emailEditable);
            emailField.setEditable(emailEditable);
        } catch (SQLException e) {
            // Unlike the username field, a failed rights query is only logged here, so the field
            // keeps the state it had when created.
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
        return emailField;
    }

    private AbstractGuiControl createLastNameField(final AdminUser user) {
        // First and last name carry no rights check and no validation; every edit is copied to the
        // user.
        return createTextField(user.getLastName(), "lastName", (event) -> user.setLastName(
                event.getControl().getText()));
    }

    private GuiTextField createFirstNameField(final AdminUser user) {
        return createTextField(user.getFirstName(), "firstName", (event) -> user.setFirstName(
                event.getControl().getText()));
    }

    private boolean isUsernameEditable() throws SQLException {
        // A new user's username can always be set; for an existing user the logged-in user needs
        // the username-change right, which is checked without a scope on the edited user.
        return getUser().isNew()
               || UserAdminDatabase2.hasRight(getUserAdmin().getConnectionPool(), null, getUserId(),
                                              AdminRight.CHANGE_USER_NAME.getAlias());
    }

    private boolean isEmailEditable() throws SQLException {
        // The e-mail right, by contrast, is checked in scope of the edited user's id.
        return getUser().isNew()
               || UserAdminDatabase2.isScopeAllowedForRight(getUserAdmin().getConnectionPool(), null,
                                                             getUserId(), getUser().getId(), null,
                                                             AdminRight.CHANGE_EMAIL.getAlias());
    }

    private boolean isValidEmail(String newEmail) {
        // An empty address passes only when e-mail is not mandatory; otherwise it must satisfy
        // StringUtil.isValidEmail. Example: with e-mail optional, an empty field gives true and
        // clears the error state; with it mandatory, the result for empty text depends on
        // isValidEmail alone.
        return (!isEmailRequired() && StringUtil.allEmpty(newEmail)) || StringUtil.isValidEmail(newEmail);
    }
}
