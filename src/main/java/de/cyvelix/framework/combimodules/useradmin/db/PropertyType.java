/*
 * Converts user-property values between the text form that is stored and typed Java values, and
 * builds the GUI controls that show and edit each kind of value. Each constant overrides parse
 * (stored text to value) and formatValue (value to stored text). Callers go through format2, which
 * turns null into "" before formatValue runs. By convention most types parse "" to null, and
 * isValid counts null as invalid. createLabel, createEditor and createInputControl each build a
 * control from a stored string, getControlValue reads a value back from such a control, and
 * setControlValue pushes a new stored string into it. The static defaultLocale, defaultLanguage,
 * availableLocales and availableLanguages are shared by all constants; the static initializer
 * fills them, and setLocales/setLanguages can replace the two lists.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.combimodules.useradmin.util.SoeListCodec;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.tos.TermsOfUseConfigs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AutoCompleteTextField;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ItemCollection;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerSelectable;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.components.checkbox.ResponsiveCheckBox;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.modules.gui.responsive.components.text2.RTextField;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.StringUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * Konvertiert den Typ des Properties.
 */
public enum PropertyType {

    /**
     * Plain text stored unchanged. parse returns the input as is, so "" parses to "" rather than
     * null and isValid("") is true, unlike most other types. Uses the inherited text-field
     * controls.
     */
    STRING("!!Text") {
        @Override
        public Object parse(String inputData) {
            return getProperty(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            return (String)inputData;
        }

        // Identity conversion; parse delegates here.
        public String getProperty(String inputData) {
            return inputData;
        }
    },
    /**
     * Stored as "true"/"false" through Boolean.toString, with "false" as the default. Shown and
     * edited with checkboxes.
     */
    BOOLEAN("!!Boolean") {
        @Override
        public Object parse(String inputData) {
            return parseBooleanObject(inputData);
        }

        /**
         * String in Object umwandeln
         * Leere Strings werden als null gespeichert
         */
        public Boolean parseBooleanObject(String inputData) {
            // "" becomes null, so isValid("") is false. Any other text goes through
            // Boolean.parseBoolean, so "yes" or "1" become false instead of failing, and
            // isValid("yes") is true.
            return inputData.equals("") ? null : Boolean.valueOf(parseBoolean(inputData));
        }

        @Override
        protected String formatValue(Object inputData) {
            // The cast to Boolean is auto-unboxed for booleanToString; format2 has already
            // filtered out null, so unboxing cannot meet null here.
            return booleanToString((Boolean)inputData);
        }

        @Override
        public String getDefaultValue() {
            return String.valueOf(false); // Boolean: default = nein
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            // Assumes the control implements ViewerSelectable; passing any other control raises
            // ClassCastException.
            return ((ViewerSelectable)contr).isSelected();
        }

        @Override
        public AbstractGuiControl createLabel(String value) {
            CheckBox result = new CheckBox();
            result.setSelected(parseBoolean(value));
            result.setEnabled(false);
            return result;
        }

        @Override
        public AbstractGuiControl createEditor(String value) {
            return new ResponsiveCheckBox(parseBoolean(value));
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            final CheckBox result = new CheckBox("!!Nein", false);
            result.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    result.setText(result.isSelected() ? "!!Ja" : "!!Nein");
                }
            });
            result.setSelected(parseBoolean(value));
            return result;
        }

        // Parses the stored string with parseBoolean and applies it through setSelected4; "" or
        // any non-"true" text unticks the box.
        @Override
        public void setControlValue(String value, AbstractGuiControl contr) {
            ((ViewerSelectable)contr).setSelected4(parseBoolean(value));
        }
    },
    /**
     * Stored as a decimal int string with default "0". Edited with an int spinner whose maximum is
     * raised to Integer.MAX_VALUE.
     */
    INTEGER("!!Ganzzahl") {
        @Override
        public Object parse(String inputData) {
            return parseIntegerObject(inputData);
        }

        /**
         * String in Object umwandeln
         * Leere Strings werden als null gespeichert
         */
        public Integer parseIntegerObject(String inputData) {
            // "" becomes null, so it is invalid. Non-numeric text such as "abc" throws
            // NumberFormatException from Integer.parseInt, which isValid turns into false.
            return inputData.equals("") ? null : Integer.valueOf(parseInteger(inputData));
        }

        @Override
        protected String formatValue(Object inputData) {
            // The (int) cast on an Object unboxes an Integer; any other boxed type, such as a
            // Long, throws ClassCastException.
            return integerToString((int)inputData);
        }

        @Override
        public String getDefaultValue() {
            return String.valueOf(0); // Integer: default = 0
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            return ((GuiIntSpinner)contr).getValue();
        }

        @Override
        public AbstractGuiControl createEditor(String value) {
            GuiIntSpinner result = new GuiIntSpinner();
            // Raises the spinner's upper bound so that any positive int from storage can be set
            // without being capped.
            result.setMaximum(Integer.MAX_VALUE);
            result.setValue(parseInteger(value));
            return result;
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            GuiIntSpinner result = new GuiIntSpinner();
            result.setMaximum(Integer.MAX_VALUE);
            result.setValue(parseInteger(value));
            // Differs from createEditor only by this minimum width of 60.
            result.setMinimumWidth(60);
            return result;
        }

        // Uses parseInteger, so "" sets the spinner to 0 rather than failing.
        @Override
        public void setControlValue(String value, AbstractGuiControl contr) {
            ((GuiIntSpinner)contr).setValue(parseInteger(value));
        }
    },
    /**
     * Stored as a decimal long string. There is no control override, so the text-field controls
     * are used and the value is parsed back from the field's text.
     */
    LONG("!!Große Ganzzahl") {
        @Override
        public Object parse(String inputData) {
            return parseLongObject(inputData);
        }

        /**
         * String in Object umwandeln
         * Leere Strings werden als null gespeichert
         */
        public Long parseLongObject(String inputData) {
            // parseLong has no empty-string fallback, so this check is what keeps "" from
            // throwing; it yields null instead.
            return inputData.equals("") ? null : Long.valueOf(parseLong(inputData));
        }

        @Override
        protected String formatValue(Object inputData) {
            // Cast to Long; an Integer argument would throw ClassCastException.
            return longToString((Long)inputData);
        }

        @Override
        public String getDefaultValue() {
            return String.valueOf(0); // Long: default = 0
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            // Parses the field text directly: "42" gives 42L, while "" or "4 2" throws
            // NumberFormatException to the caller, because nothing catches it here.
            return parseLong(contr.getText());
        }
    },
    /**
     * Stored in Double.toString form with default "0", which parses to 0.0. Text-field controls
     * are used.
     */
    DOUBLE("!!Fließkommazahl") {
        @Override
        public Object parse(String inputData) {
            return parseDoubleObject(inputData);
        }

        /**
         * String in Object umwandeln
         * Leere Strings werden als null gespeichert
         */
        public Double parseDoubleObject(String inputData) {
            return inputData.equals("") ? null : Double.valueOf(parseDouble(inputData));
        }

        @Override
        protected String formatValue(Object inputData) {
            // Double.toString output, for example 1.5 gives "1.5" and 1e7 gives "1.0E7";
            // parseDouble reads both back.
            return doubleToString((Double)inputData);
        }

        @Override
        public String getDefaultValue() {
            return String.valueOf(0); // Double: default = 0
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            // Double.parseDouble ignores surrounding whitespace and accepts "1e3", but a comma
            // decimal such as "1,5" throws NumberFormatException to the caller.
            return parseDouble(contr.getText());
        }
    },
    /**
     * Stored as milliseconds since the epoch in decimal text, for example "0" for the epoch
     * itself. Displayed as a LONG-style date in the translator language and edited with a
     * CalendarField.
     */
    DATE("!!Datum") {
        @Override
        public Object parse(String inputData) {
            return parseDateObject(inputData);
        }

        /**
         * String in Date umwandeln
         */
        public Date parseDateObject(String inputData) {
            return inputData.equals("") ? null : parseDate(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            // Only a String "" takes this branch; a Date goes to dateToString, and any other type
            // throws ClassCastException at the cast.
            if (inputData.equals("")) {
                return "";
            } else {
                return dateToString((Date)inputData);
            }
        }

        @Override
        public String getDefaultValue() {
            // The default is the current time in milliseconds at the moment of the call, so two
            // calls usually give different values.
            return String.valueOf(new Date().getTime()); //Date: default = heute
        }

        @Override
        public String getDisplayValue(String inputData) {
            // Renders in the current translator language in LONG style; parseDate gives null for
            // "", which is shown as "".
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, new Locale(Translator.getLanguageCode()));
            // Text that is neither "" nor a long, such as "today", throws NumberFormatException
            // from parseLong; nothing here catches it.
            Date date = parseDate(inputData);
            return date == null ? "" : dateFormat.format(date);
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            // Returns the Date object, not its stored text; a caller stores it through format2,
            // which gives the millisecond string.
            return ((CalendarField)contr).getDate();
        }

        @Override
        public AbstractGuiControl createLabel(String value) {
            // Same rendering as getDisplayValue; the label text is fixed when the label is
            // created.
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, new Locale(Translator.getLanguageCode()));
            Date date = parseDate(value);
            return new GuiLabel(date == null ? "" : dateFormat.format(date));
        }

        @Override
        public AbstractGuiControl createEditor(String value) {
            // parseDate gives null for "", so the calendar starts without a date.
            return new CalendarField(parseDate(value));
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            // Sets the date after construction instead of through the constructor as createEditor
            // does; "" again gives null.
            CalendarField result = new CalendarField();
            result.setDate(parseDate(value));
            return result;
        }

        @Override
        public void setControlValue(String value, AbstractGuiControl contr) {
            ((CalendarField)contr).setDate(parseDate(value));
        }
    },
    /**
     * Identity conversion with no format check: any non-empty string is a valid e-mail value, and
     * "" parses to null and is invalid.
     */
    E_MAIL("!!E-Mail") {
        @Override
        public Object parse(String inputData) {
            return getProperty(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            return emailToString((String)inputData);
        }

        public String getProperty(String inputData) {
            if (inputData.equals("")) {
                return null;
            } else {
                return toEmail(inputData);
            }
        }
    },
    /**
     * Same pattern as E_MAIL: the text is passed through parseUser and userToString unchanged, and
     * "" is invalid.
     */
    USER("!!Benutzer1") {
        @Override
        public Object parse(String inputData) {
            return getProperty(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            return userToString((String)inputData);
        }

        public String getProperty(String inputData) {
            if (inputData.equals("")) {
                return null;
            } else {
                return parseUser(inputData);
            }
        }
    },
    /**
     * Stored as the design's name and turned back into a Design through DesignRegistry.findDesign,
     * giving a round trip from name to Design to name.
     */
    DESIGN("!!Design") {
        @Override
        public Object parse(String inputData) {
            return parseDesignObject(inputData);
        }

        /**
         * String in Design umwandeln
         * Leere Strings werden als null gespeichert
         */
        public Design parseDesignObject(String inputData) {
            // For a non-empty name, isValid depends on whether findDesign returns a non-null
            // Design.
            return inputData.equals("") ? null : parseDesign(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            // designToString reads getName, so the argument must be a Design; format2 guarantees
            // it is not null.
            return designToString((Design)inputData);
        }

        @Override
        public String getDefaultValue() {
            // The default is the name of the registry's native design.
            return DesignRegistry.getNativeDesign().getName(); //Standardmäßig natives Design
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            return ((ItemCollection)contr).getSelectedValue();
        }

        @Override
        public AbstractGuiControl createEditor(String value) {
            ResponsiveComboBox<Design> result = new ResponsiveComboBox<>();
            // Lists the designs from listDesigns with the same flags as createInputControl. Each
            // item's value is the Design object and its text is the design's name.
            DesignRegistry.listDesigns(true, false, false, false).forEach(d -> {
                result.addItem(d, d.getName());
            });
            // Preselects the design found by the stored name, so the item to select is looked up
            // through the registry rather than matched by text.
            result.setSelectedValue(parseDesign(value));
            return result;
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            GuiComboBox<Design> result = new GuiComboBox<>();
            for (Design design : DesignRegistry.listDesigns(true, false, false, false)) {
                result.addValueItem(design, design.getName());
            }
            result.setSelectedValue(parseDesign(value));
            return result;
        }

        // Looks up the design by name and selects it through the ItemCollection interface, which
        // both combo box kinds are cast to.
        @Override
        public void setControlValue(String value, AbstractGuiControl contr) {
            ((ItemCollection)contr).selectValue(parseDesign(value));
        }
    },
    /**
     * Every method returns null or does nothing. parse is always null, so isValid is always false.
     * format2 gives "" for null and null for anything else. The create methods give no control, so
     * callers must cope with a null control.
     */
    BLOB("!!Blob") {
        @Override
        public Object parse(String inputData) {
            return null;
        }

        @Override
        protected String formatValue(Object inputData) {
            return null;
        }

        @Override
        public String getDefaultValue() {
            return null;
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            return null;
        }

        @Override
        public AbstractGuiControl createLabel(String value) {
            return null;
        }

        @Override
        public AbstractGuiControl createEditor(String value) {
            return null;
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            return null;
        }

        @Override
        public void setControlValue(String value, AbstractGuiControl contr) {

        }
    },
    /**
     * Stored as "ll_CC", for example "de_DE", and chosen from a combo box over availableLocales
     * whose items are labelled by language and country.
     */
    LOCALE("!!Locale") {
        @Override
        public Object parse(String inputData) {
            return parseLocaleObject(inputData);
        }

        /**
         * String in ein gültiges JavaLocale umwandeln
         */
        public Locale parseLocaleObject(String inputData) {
            // parseLocaleString falls back to de_DE for malformed input instead of returning null,
            // so any non-empty string, such as "xyz", parses to a non-null value and
            // isValid("xyz") is true.
            return inputData.equals("") ? null : parseLocale(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            // Accepts either a Locale or its stored text. For example "de_DE" goes to a Locale and
            // back to "de_DE", while "xyz" logs an error and yields "de_DE".
            if (inputData instanceof Locale) {
                return localeToString((Locale)inputData);
            } else if (inputData instanceof String) {
                // als String in der Property erwartet
                return localeToString(parseLocale((String)inputData));
            } else {
                return "";
            }
        }

        @Override
        public String getDefaultValue() {
            // Gives "de_DE" unless defaultLocale has been changed.
            return localeToKey(defaultLocale);
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            return ((ItemCollection)contr).getSelectedValue();
        }

        @Override
        public AbstractGuiControl createLabel(String value) {
            // Maps the locale to a Language, falling back to defaultLanguage. The text is the
            // translated language name plus ", " plus the country of that Language's own Java
            // locale, shown in the current UI locale.
            Language currentLanguage = Language.findByLocale(parseLocale(value), defaultLanguage);
            return new GuiLabel(Translator.translate(currentLanguage.getDisplayName()) + ", " + currentLanguage.getJavaLocale()
                    .getDisplayCountry(Translator.getCurrentLocale()));
        }

        @Override
        public AbstractGuiControl createEditor(String value) {
            // Builds one item per entry of the shared availableLocales. Each item's value is the
            // Locale, and its text is taken from the matched Language's Java locale rather than
            // from the item's own locale, so locales that map to the same Language get the same
            // text.
            ResponsiveComboBox<java.util.Locale> result = new ResponsiveComboBox<>();
            availableLocales.forEach(l -> {
                Language currentLanguage = Language.findByLocale(l, defaultLanguage);
                result.addItem(l, Translator.translate(currentLanguage.getDisplayName()) + ", " + currentLanguage.getJavaLocale()
                        .getDisplayCountry(Translator.getCurrentLocale()));
            });
            result.setSelectedValue(parseLocale(value));
            return result;
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            // Same item list and texts as createEditor, built with GuiComboBox's addValueItem.
            GuiComboBox<java.util.Locale> result = new GuiComboBox<>();
            for (Locale l : availableLocales) {
                Language currentLanguage = Language.findByLocale(l, defaultLanguage);
                result.addValueItem(l, Translator.translate(currentLanguage.getDisplayName()) + ", " + currentLanguage.getJavaLocale()
                        .getDisplayCountry(Translator.getCurrentLocale()));
            }
            result.setSelectedValue(parseLocale(value));
            return result;
        }

        // Parses the stored string and selects the equal Locale; malformed text selects de_DE
        // through the parseLocaleString fallback.
        @Override
        public void setControlValue(String value, AbstractGuiControl contr) {
            ((ItemCollection)contr).selectValue(parseLocale(value));
        }
    },
    /**
     * Stored as a language code, read through Language.findLanguage with the default language's
     * code as fallback, and chosen from availableLanguages.
     */
    LANGUAGE("!!Sprache") {
        @Override
        public Object parse(String inputData) {
            return parseLanguageObject(inputData);
        }

        /**
         * String in eine gültige Language umwandeln
         */
        public Language parseLanguageObject(String inputData) {
            // For a non-empty string the result comes from findLanguage with a fallback code, so
            // whether unknown codes are invalid depends on that lookup.
            return inputData.equals("") ? null : parseLanguage(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            if (inputData instanceof Language) {
                // Strings are resolved through Language.findByCode, and languageToCode gives ""
                // when that lookup yields null.
                return languageToCode((Language)inputData);
            } else if (inputData instanceof String) {
                // als String in der Property erwartet
                return languageToCode(Language.findByCode((String)inputData));
            } else {
                return "";
            }
        }

        @Override
        public String getDefaultValue() {
            // The code of defaultLanguage, which is resolved from de_DE with Language.DE as
            // fallback.
            return defaultLanguage.getCode();
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            return ((ItemCollection)contr).getSelectedValue();
        }

        @Override
        public AbstractGuiControl createLabel(String value) {
            GuiLabel languageLablel = new GuiLabel();
            // An empty value leaves the label blank; without this check parseLanguage would give
            // null and getDisplayName would throw.
            if (!value.isEmpty()) {
                languageLablel.setText(Translator.translate(parseLanguage(value).getDisplayName()));
            }
            return languageLablel;
        }

        @Override
        public AbstractGuiControl createEditor(String value) {
            ResponsiveComboBox<Language> result = new ResponsiveComboBox<>();
            // Until setLanguages is called, availableLanguages holds only defaultLanguage, so the
            // combo box offers that single choice.
            availableLanguages.forEach(l -> result.addItem(l, Translator.translate(l.getDisplayName())));
            result.setSelectedValue(parseLanguage(value));
            return result;
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            GuiComboBox<Language> result = new GuiComboBox<>();
            for (Language l : availableLanguages) {
                result.addValueItem(l, Translator.translate(l.getDisplayName()));
            }
            result.setSelectedValue(parseLanguage(value));
            return result;
        }

        // Resolves the code with parseLanguage and selects that Language object.
        @Override
        public void setControlValue(String value, AbstractGuiControl contr) {
            ((ItemCollection)contr).selectValue(parseLanguage(value));
        }
    },
    /**
     * Stored unchanged and not checked as a URL; "" parses to "" and counts as valid.
     */
    URL("!!URL") {
        @Override
        public Object parse(String inputData) {
            return parseUrl(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            // urlToString maps null to ""; format2 already does this for null input.
            return urlToString((String)inputData);
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            // The base implementation returns a GuiTextField, which makes the cast hold. The width
            // then comes from PluginRegistry.getCodeValue, and a result of 0 falls back to 30
            // characters.
            GuiTextField result = (GuiTextField)super.createInputControl(value);
            int sizeInChars = PluginRegistry.getCodeValue();
            if (sizeInChars == 0) {
                sizeInChars = 30;
            }
            result.setText(value);
            result.setSizeInChars(sizeInChars);
            return result;
        }
    },
    /**
     * The value is not read from input but derived from the current session's start date: every
     * method ignores its string argument, and all controls are read-only.
     */
    SESSION_START_DATE("!!Datum des Session-Starts") {
        @Override
        public Object parse(String inputData) {
            return getProperty(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            // Ignores inputData and writes the session start as a 14-digit text in the pattern
            // yyyyMMddHHmmss, or "" when there is no session.
            LocalDateTime dateTime = getSessionStartDate();
            return dateTime == null ? "" : dateTime.toString("yyyyMMddHHmmss");
        }

        public String getProperty(String inputData) {
            // Returns the LONG-style display text, not the 14-digit form from formatValue. It is
            // "" without a session, so isValid is false in that case.
            return getSessionStartDateText();
        }

        @Override
        public String getDefaultValue() {
            // The value depends on the session at call time, so no fixed default is possible.
            return getSessionStartDateText(); // kann nicht vorhergesehen werden
        }

        @Override
        public String getDisplayValue(String inputData) {
            return getSessionStartDateText();
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            return getSessionStartDate();
        }

        @Override
        public AbstractGuiControl createLabel(String value) {
            return new GuiLabel(getSessionStartDateText());
        }

        @Override
        public AbstractGuiControl createEditor(String value) {
            // Shows the session date text in a field that setEditable(false) makes read-only.
            RTextField result = new RTextField(getSessionStartDateText(), "");
            result.setEditable(false);
            return result;
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            GuiTextField result = new GuiTextField(getSessionStartDateText());
            result.setEditable(false);
            return result;
        }

        // Ignores value and rewrites the session date text; the control must be an
        // AutoCompleteTextField.
        @Override
        public void setControlValue(String value, AbstractGuiControl contr) {
            ((AutoCompleteTextField)contr).setText(getSessionStartDateText());
        }
    },

    /**
     * Stored as a list serialized by SoeListCodec and edited with a DoubleListSelection over the
     * names from FooterFolderNames.getFooterNames. The control handed out is the selection's
     * panel, with the selection attached to it.
     */
    FOOTER("!!Footer") {
        @Override
        public Object parse(String inputData) {
            return getProperty(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            return (String)inputData;
        }

        public String getProperty(String inputData) {
            if (inputData.equals("")) {
                return null;
            } else {
                // Non-empty text is passed through FooterFolderNames.identity; "" gives null and
                // is invalid.
                return formatFooter(inputData);
            }
        }

        @Override
        public String getDefaultValue() {
            return "";
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            // Expects a panel built by createFilterBox: the DoubleListSelection is fetched from
            // the attachment, and its selected items are serialized back into stored form.
            DoubleListSelection<String> filterBox = (DoubleListSelection<String>)contr.getAttachedObject();
            return SoeListCodec.serialize(filterBox.getSelectedItems());
        }

        @Override
        public AbstractGuiControl createEditor(String value) {
            // Editor and input control are the same filter box over all footer names, preselected
            // from the serialized value.
            return createFilterBox(value, FooterFolderNames.getFooterNames());
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            return createFilterBox(value, FooterFolderNames.getFooterNames());
        }

        @Override
        public void setControlValue(String value, AbstractGuiControl contr) {
            createFilterBox(value, FooterFolderNames.getFooterNames());
        }

        @Override
        public String getDisplayValue(String inputData) {
            // Joins the deserialized entries with ", ", for example a stored list of "a" and "b"
            // shows as "a, b" and an empty list shows as "".
            String footerValue = "";
            List<String> footers = SoeListCodec.deserialize(inputData);
            boolean first = true;
            for (String footer : footers) {
                if (!first) {
                    footerValue += ", ";
                }
                footerValue += footer;
                first = false;
            }
            return footerValue;
        }
    },
    /**
     * Stored as the name of a terms-of-use configuration, chosen from
     * TermsOfUseConfigs.getAllToSNames for the key "shopsettings/orderworkflow/multiagb".
     */
    TOS("!!AGB") {
        @Override
        public Object parse(String inputData) {
            return getProperty(inputData);
        }

        @Override
        protected String formatValue(Object inputData) {
            return (String)inputData;
        }

        public String getProperty(String inputData) {
            // Any non-empty name is accepted as is; it is not checked against the configured
            // names.
            if (inputData.equals("")) {
                return null;
            } else {
                return inputData;
            }
        }

        @Override
        public String getDefaultValue() {
            return "";
        }

        @Override
        public Object getControlValue(AbstractGuiControl contr) {
            return ((ItemCollection)contr).getSelectedValue();
        }

        // Shows the stored name itself without translation.
        @Override
        public AbstractGuiControl createLabel(String value) {
            GuiLabel tosLabel = new GuiLabel();
            tosLabel.setText(value);
            return tosLabel;
        }

        @Override
        public AbstractGuiControl createEditor(String value) {
            ResponsiveComboBox<String> result = new ResponsiveComboBox<>();
            // Items are added as text only, and they are matched by text when preselecting.
            TermsOfUseConfigs.getAllToSNames("shopsettings/orderworkflow/multiagb").forEach((tos) -> result.addText(tos));
            // The value passed in is preselected.
            result.setSelectedText(value);
            return result;
        }

        @Override
        public AbstractGuiControl createInputControl(String value) {
            // Same names and same text-based preselection as createEditor, added with addTextItem.
            GuiComboBox<String> result = new GuiComboBox<>();
            for (String tos : TermsOfUseConfigs.getAllToSNames("shopsettings/orderworkflow/multiagb")) {
                result.addTextItem(tos);
            }
            result.setSelectedText(value);
            return result;
        }

        // Selects by text through ItemCollection, matching the text items added by both create
        // methods.
        @Override
        public void setControlValue(String value, AbstractGuiControl contr) {
            ((ItemCollection)contr).setSelectedText(value);
        }
    };

    /**
     * The de_DE fallback returned by parseLocaleString and used for LOCALE's default. Language
     * lookups use the matching defaultLanguage.
     */
    private static Locale defaultLocale = new Locale("de", "DE");
    /**
     * Resolved once from defaultLocale, falling back to Language.DE. It is the fallback for
     * Language lookups and the initial sole entry of availableLanguages.
     */
    private static Language defaultLanguage = Language.findByLocale(defaultLocale, Language.DE);
    /**
     * Shared by all constants. The create methods read these lists each time they build a combo
     * box; setLocales and setLanguages replace their contents.
     */
    private static final List<Locale> availableLocales = new ArrayList<>();
    private static final List<Language> availableLanguages = new ArrayList<>();

    static { // explizites Setzen, damit alle verfügbaren Systemsprachen zur Auswahl stehen
        // Starts with every locale installed in the JVM.
        availableLocales.addAll(Arrays.asList(Locale.getAvailableLocales()));
        // Starts with only the default language until setLanguages replaces the list.
        availableLanguages.add(defaultLanguage);
    }

    /**
     * Copies the given locales into the shared list, so later changes to the caller's list have no
     * effect. Controls built earlier keep their items; only controls built afterwards see the new
     * choices.
     */
    public static synchronized void setLocales(List<Locale> locales) {
        availableLocales.clear();
        availableLocales.addAll(locales);
    }

    /**
     * Same replace-in-place as setLocales, for the language choices.
     */
    public static synchronized void setLanguages(List<Language> languages) {
        availableLanguages.clear();
        availableLanguages.addAll(languages);
    }

    /**
     * Führt die Typkonvertierung von String zum Property-Typ durch.
     */
    public abstract Object parse(String inputData);


    /**
     * Formatiert die Value für die Property-Value Speicherung in der Datenbank.
     * Müssen in den Klassen implementiert werden.
     */
    protected abstract String formatValue(Object inputData);

    /**
     * Formatiert die Value für die Property-Value Speicherung in der Datenbank.
     */
    public String format2(Object inputData) {
        // The public entry point for storing values: null always becomes "" without calling
        // formatValue. For example INTEGER.format2(5) gives "5".
        return (inputData == null) ? "" : formatValue(inputData);
    }

    /**
     * Liefert den Default-Wert des Property-Typs
     */
    public String getDefaultValue() {
        // Used by STRING, E_MAIL, USER and URL, which do not override it.
        return "";
    }

    /**
     * Gibt den Text zurück, wie er in den Benutzerverwaltung angezeigt wird. Standardmäßig wird das Property wie gespeichert angezeigt.
     * Das ist leider so nicht immer optimal. Darum können bei Bedarf die Werte umgewandelt werden. Beispiel: Datum
     */
    public String getDisplayValue(String inputData) {
        // Overridden by DATE, SESSION_START_DATE and FOOTER, where the stored text is not readable
        // as is.
        return inputData;
    }

    /**
     * Liest den Wert des Property-Controllers aus.
     */
    public Object getControlValue(AbstractGuiControl contr) {
        // Used by text-field types; LONG and DOUBLE parse this text themselves.
        return contr.getText();
    }

    /**
     * Es wird ein Label-Control zurückgeliefert
     */
    public AbstractGuiControl createLabel(String value) {
        return new GuiLabel(value);
    }

    /**
     * Die Methode erzeugt ein Control, welches für die Tabelle in der Benutzerverwaltung als Edit-Feld verwendet werden kann.
     */
    public AbstractGuiControl createEditor(String value) {
        return new RTextField(value, "");
    }

    /**
     * Liefert einen Input-Controller für die Eingabe des Property-Typs zurück.
     */
    public AbstractGuiControl createInputControl(String value) {
        // The default input field is a GuiTextField 30 characters wide; URL reuses it and then
        // resizes it.
        GuiTextField result = new GuiTextField(value);
        result.setSizeInChars(30);
        return result;
    }

    /**
     * Setzt einen neuen Wert im Control.
     */
    public void setControlValue(String value, AbstractGuiControl contr) {
        ((AutoCompleteTextField)contr).setText(value);
    }


    /**
     * Prüft, ob es sich bei dem Eingabewert um einen gültigen Datentyp handelt.
     */
    public boolean isValid(String inputData) {
        // True only when parse returns non-null without throwing. For INTEGER, "12" is valid,
        // "abc" is not (NumberFormatException) and "" is not (null). For STRING, "" is valid. A
        // null input makes most types throw on equals, which also gives false.
        boolean result;
        try {
            result = parse(inputData) != null;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * String in Boolean umwandeln
     */
    public static boolean parseBoolean(String str) {
        // True only for "true" in any letter case; null, "" and any other text give false.
        return Boolean.parseBoolean(str);
    }

    /**
     * Boolean in String umwandeln
     */
    public static String booleanToString(boolean b) {
        return Boolean.toString(b);
    }

    /**
     * String in Integer umwandeln
     * Mit return von 0 bei leerem String
     */
    public static int parseInteger(String str) {
        // Gives 0 when StringUtil.allEmpty reports the string as empty; otherwise
        // Integer.parseInt, which does not trim, so " 5" throws NumberFormatException.
        if (!StringUtil.allEmpty(str)) {
            return Integer.parseInt(str);
        } else {
            return 0;
        }
    }

    /**
     * Integer in String umwandeln
     */
    public static String integerToString(int i) {
        return Integer.toString(i);
    }

    /**
     * String in Long umwandeln
     */
    public static long parseLong(String str) {
        // No empty fallback: "" throws NumberFormatException, which is why the LONG and DATE paths
        // check for "" first.
        return Long.parseLong(str);
    }

    /**
     * Long in String umwandeln
     */
    public static String longToString(long l) {
        return Long.toString(l);
    }

    /**
     * String in Double umwandeln
     */
    public static double parseDouble(String str) {
        // Double.parseDouble trims whitespace; "" throws NumberFormatException.
        return Double.parseDouble(str);
    }

    /**
     * Double in String umwandeln
     */
    public static String doubleToString(double d) {
        return Double.toString(d);
    }

    /**
     * String in Date umwandeln
     *
     * @param str Long als String
     */
    public static Date parseDate(String str) {
        // "" gives null; otherwise the text is read as epoch milliseconds, for example "86400000"
        // is one day after the epoch.
        if (str.equals("")) {
            return null;
        } else {
            return new Date(parseLong(str));
        }
    }

    /**
     * Date in String umwandeln
     *
     * @return long als String
     */
    public static String dateToString(Date date) {
        // Inverse of parseDate: gives the epoch milliseconds as text, or "" for null.
        if (date == null) {
            return "";
        } else {
            return longToString(date.getTime());
        }
    }

    /**
     * String in einen gültigen Sprachcode umwandeln
     *
     * @param str Sprachcode
     */
    public static Language parseLanguage(String str) {
        if (str.equals("")) {
            return null;
        } else {
            // Unknown codes are resolved with the default language's code as fallback.
            return Language.findLanguage(str, defaultLanguage.getCode());
        }
    }

    /**
     * Sprachcode in String umwandeln
     *
     * @return Sprachcode
     */
    public static String languageToCode(Language lang) {
        // The null check returns "", covering LANGUAGE.formatValue when findByCode gives null.
        if (lang == null) {
            return "";
        } else {
            return lang.getCode();
        }
    }

    /**
     * String in ein gültiges JavaLocale umwandeln
     *
     * @param str Sprachcode
     */
    public static Locale parseLocale(String str) {
        // "" gives null; other text follows parseLocaleString's shape rules.
        if (str.equals("")) {
            return null;
        } else {
            return parseLocaleString(str);
        }
    }

    /**
     * JavaLocale in String umwandeln
     *
     * @return Sprachcode
     */
    public static String localeToString(Locale l) {
        if (l == null) {
            return "";
        } else {
            // Like localeToKey but null-safe; a locale without a country gives "de_", which
            // parseLocaleString reads as a language-only locale.
            return l.getLanguage() + "_" + l.getCountry();
        }
    }

    /**
     * String in Url umwandeln
     *
     * @param str Url
     */
    public static String parseUrl(String str) {
        // Identity; no URL syntax is checked.
        return str;
    }

    /**
     * Url in String umwandeln
     *
     * @return Url
     */
    public static String urlToString(String url) {
        if (url == null) {
            return "";
        } else {
            return url;
        }
    }

    /**
     * String in Email umwandeln
     *
     * @param str Email
     */
    public static String toEmail(String str) {
        return str;
    }

    /**
     * Email in String umwandeln
     *
     * @return Email
     */
    public static String emailToString(String email) {
        return email;
    }

    /**
     * Identity conversion used by USER.
     */
    public static String parseUser(String str) {
        return str;
    }

    public static String userToString(String user) {
        return user;
    }

    /**
     * Resolves a design by its name through DesignRegistry.
     */
    public static Design parseDesign(String str) {
        return DesignRegistry.findDesign(str);
    }

    /**
     * The argument must be non-null, because getName is called on it directly.
     */
    public static String designToString(Design design) {
        return design.getName();
    }

    /**
     * The key given to each constant, such as "!!Text" for STRING, returned unchanged by
     * getLabelKey.
     */
    private String labelKey;

    PropertyType(String labelKey) {
        this.labelKey = labelKey;
    }

    public String getLabelKey() {
        return labelKey;
    }

    /**
     * Liefert alle Typnamen des enums zurück
     */
    public static Set<String> getTypeNames() {
        // One entry per constant name, such as "STRING" or "E_MAIL". The HashSet keeps no
        // declaration order.
        Set<String> enumValues = new HashSet<>();
        for (PropertyType type : PropertyType.values()) {
            enumValues.add(type.name());
        }
        return enumValues;
    }

    /**
     * Parst den übergebenen Locale-String im Format 'de_DE'
     */
    public static Locale parseLocaleString(String localeStr) {
        // Only the shapes "ll_" and "ll_CC" are accepted; the two halves are taken by
        // position, so any five-character string passes, whatever its separator. Language-only
        // codes like "de" or longer forms like "de_DE_x" fall back to de_DE.
        if (localeStr.length() == 3 && localeStr.charAt(2) == '_') {
            // For example "de_" gives Locale("de") with no country; this is the form localeToKey
            // produces for a country-less locale.
            return new Locale(localeStr.substring(0, 2));
        }
        // Anything other than 3 or 5 characters is logged as an error. A
        // StringIndexOutOfBoundsException is created only to log its stack at DEBUG and is never
        // thrown, and the default de_DE is returned. For example "de" gives de_DE.
        if (localeStr.length() != 5) {
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Trying to parse string '" + localeStr + "' as a locale string. For stacktrace see DEBUG output.");
            Logger2.log(LogCategory.GENERAL, LogType.DEBUG, new StringIndexOutOfBoundsException());

            return defaultLocale; // Default-Einstellung de_DE
        }
        // For example "en_US" gives Locale("en", "US").
        return new Locale(localeStr.substring(0, 2), localeStr.substring(3, 5));
    }

    /**
     * Hilfsfunktion um einen String im Format 'de_DE' von einem {@link Locale} Objekt zu erzeugen
     */
    public static String localeToKey(Locale locale) {
        // For example de_DE gives "de_DE", and Locale("de") gives "de_", which parseLocaleString
        // reads back as Locale("de").
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * liefert den Session-Start als String, welches ausgegeben werden kann
     */
    private static String getSessionStartDateText() {
        // Formats only the date part, in LONG style and the translator language; the time of day
        // is dropped.
        LocalDateTime startDate = getSessionStartDate();
        return startDate == null ? "" : DateFormat.getDateInstance(DateFormat.LONG, new Locale(Translator.getLanguageCode())).format(startDate.toDate());
    }

    /**
     * liefert den Session-Start als LocalDateTime Objekt
     */
    private static LocalDateTime getSessionStartDate() {
        // Without a current session there is no start date, and callers show "".
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return null;
        }
        LocalDateTime sessionStartDate;
        Object startDateAttr = session.getAttribute("sessionStartDate");
        // Uses the stored attribute when it is a LocalDateTime; any other content or a missing
        // attribute takes the fallback branch.
        if (startDateAttr instanceof LocalDateTime) { // Session-Start existiert
            sessionStartDate = (LocalDateTime)startDateAttr;
        } else {
            // per default das aktuelle Datum um Mitternacht
            LocalDate localDate = LocalDate.now();
            // The fallback is today at midnight, and today's LocalDate is written back to the
            // session attribute.
            sessionStartDate = localDate.toLocalDateTime(LocalTime.MIDNIGHT); // Mitternacht
            session.setAttribute("sessionStartDate", localDate);
        }
        return sessionStartDate;
    }

    /**
     * lässt den String vom Footer-Modul verarbeiten
     */
    public static String formatFooter(String footerDef) {
        // Delegates the footer text to FooterFolderNames.identity.
        return FooterFolderNames.identity(footerDef);
    }

    /**
     * Gibt eine Filterbox für Strings zurück, in welcher die Mehrfachauswahl verschiedener Items möglich ist
     *
     * @param value            Serialisierte Selektion
     * @param selectableValues Menge aller verfügbaren Selektionswerte
     */
    public AbstractGuiControl createFilterBox(String value, Collection<String> selectableValues) {
        // Offers all selectableValues, preselects the entries deserialized from value, and shows
        // each item by its own text.
        final DoubleListSelection<String> selection = new DoubleListSelection<String>(selectableValues, SoeListCodec.deserialize(value), null, null, Integer.MAX_VALUE) {
            @Override
            protected void configureItem(String item, ListItem entry) {
                entry.addText(item);
            }

            @Override
            protected void init() {
                // After the base init, every change to the selection is forwarded as a new
                // onChangeEvent to the first onChangeEvent listener registered on the panel. Only
                // that first listener is called; when there is none, nothing happens.
                super.init();
                // Änderungen an den ersten Change-Listener des Panels weiterreichen
                addChangeListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        List<BaseEventListener> listeners = getPanel().getEventDispatcher().copyListeners("onChangeEvent");
                        if (listeners.size() > 0) {
                            listeners.get(0).handleEvent(new ControlEvent("onChangeEvent"));
                        }
                    }
                });
            }
        };
        AbstractGuiControl panel = selection.getPanel();
        // When AppSettings.qfTestEnabled is set, the inner combo box gets a fixed component name.
        if (AppSettings.qfTestEnabled) {
            selection.getComboBox().setName("alias_GuiComboBox_SOE");
        }
        // Attaching the selection to the returned panel is what lets FOOTER.getControlValue find
        // it again through getAttachedObject.
        panel.setAttachedObject(selection);
        return panel;
    }

}
