package de.cyvelix.framework.modules.gui.files;

import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberFormatConfiguration;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.math.Decimal;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Dieses Objekt kann zum Modifizieren der GUI Methode zugehoeriger java Dateien benutzt werden.
 */
public class GuiCodeWriter extends FileHolder {

    /**
     * Instances of these classes get their field without "final" even when the caller allows
     * final.
     */
    private static final Set<Class> finalExemptClasses = Set.of(
            ButtonGroup2.class,
            ContextMenu.class,
            MenuItem.class
    );

    /**
     * Aktuell generierte Anweisungen; beim Schliessen einer inneren Klasse wandern sie in deren Konstruktor.
     */
    private StringBuilder guiCode;
    private StringBuilder innerClassCode;
    private StringBuilder constructorCode;

    /**
     * Set on the first inner-class component; from then on every further one closes the previous
     * class before opening its own.
     */
    private boolean innerClassStarted = false;

    /**
     * Variablenname des Controls, fuer das gerade eine innere Klasse erzeugt wird.
     */
    private String currentClassName = null;

    /**
     * Konstruktor.
     *
     * @param javaFile java file
     *
     * @throws de.cyvelix.framework.modules.gui.files.FileLoadException
     */
    public GuiCodeWriter(File javaFile) throws FileLoadException {
        super(javaFile);
    }

    /**
     * Generiert baumartig java code fuer die controls und schreibt sie in eine java Datei.
     *
     * @throws de.cyvelix.framework.modules.gui.files.FileLoadException
     */
    public void generateCode(List<AbstractGuiControl> controls) throws FileLoadException {
        // All three buffers are reset on each call, so a writer can generate again without mixing
        // code from the previous run.
        guiCode = new StringBuilder();
        this.innerClassCode = new StringBuilder();
        this.constructorCode = new StringBuilder();
        innerClassStarted = false;
        currentClassName = null;

        // Muss io:Exception abfangen und als FileLoadException werfen
        try {
            StringBuilder javaCode;
            if (file.exists()) {
                // Datei laden und Codebereich lokalisieren
                byte[] data = Utils.readFileBytes(file.getAbsolutePath());
                // The file is read and written as UTF-8; hasGuiCodeSection decodes with the
                // platform default instead, which is enough there because the markers are plain
                // ASCII.
                String strData = new String(data, StandardCharsets.UTF_8);
                javaCode = new StringBuilder(strData);
            } else {
                // Neue Datei anlegen
                String className = GuiFileHelper.stripJavaExtension(file);
                javaCode = new StringBuilder();

                String packageName = GuiFileHelper.getPackageFromPath(file);
                // The package line is left out when the file lies in the default package, which
                // shows up as an empty package name.
                if (!packageName.equals("")) {
                    javaCode.append("package ").append(packageName).append(";").append("\r\n");
                    javaCode.append("\r\n");
                }
                javaCode.append("public class ").append(className).append(" {").append("\r\n");
                javaCode.append("\r\n");
                javaCode.append("    ").append("/**").append("\r\n");
                javaCode.append("    ").append(" * Erzeugt eine Instanz von ").append(className).append(".").append("\r\n");
                javaCode.append("     * Den $$internalCreateGui$$() Aufruf nicht \u00e4ndern!\r\n");
                javaCode.append("     */\r\n");
                javaCode.append("    public ").append(className).append("() {").append("\r\n");
                // The generated constructor passes null as translation handler; the designer block
                // defines the method with this exact name, so it must match the marker text
                // written below.
                javaCode.append("        $$internalCreateGui$$(null);\r\n");
                javaCode.append("        postCreateGui();\r\n");
                javaCode.append("    }\r\n");
                javaCode.append("\r\n");
                javaCode.append("    /**\r\n");
                javaCode.append("     * Hier kann eigener Code stehen der gerufen wird wenn die Instanz\r\n");
                javaCode.append("     * erzeugt wurde.\r\n");
                javaCode.append("     */\r\n");
                javaCode.append("    private void postCreateGui() {\r\n");
                javaCode.append("        // Fill me with init Code\r\n");
                javaCode.append("    }\r\n");
                javaCode.append("\r\n");
                javaCode.append("    //<editor-fold defaultstate=\"collapsed\" desc=\"Framework Gui Code\">\r\n");
                javaCode.append("    /* START: CYVELIX GUI CODE, DO NOT MODIFY THIS COMMENT AND/OR CODE BELOW THIS LINE */\r\n");
                javaCode.append("    /* END: CYVELIX GUI CODE, DO NOT MODIFY THIS COMMENT AND/OR CODE ABOVE THIS LINE */\r\n");
                javaCode.append("    //</editor-fold>\r\n");
                javaCode.append("}");
            }

            // Stelle der Methode suchen und ab- bzw. austrennen
            String startS = "    //<editor-fold defaultstate=\"collapsed\" desc=\"Framework Gui Code\">";
            int posSOld = javaCode.indexOf("    /* START: CYVELIX GUI CODE, DO NOT MODIFY THIS COMMENT AND/OR CODE BELOW THIS LINE */");
            String endS = "    //</editor-fold>";
            String endS2 = "    /* END: CYVELIX GUI CODE, DO NOT MODIFY THIS COMMENT AND/OR CODE ABOVE THIS LINE */";
            int posEOld = javaCode.indexOf(endS2);
            // END is searched as the start of the text; adding its length moves the position
            // behind the marker so the replaced range includes the marker itself.
            if (posEOld >= 0) {
                posEOld = posEOld + endS2.length();
            }

            // Position der Methode bestimmen
            int posS = javaCode.indexOf(startS);
            int posE = javaCode.indexOf(endS);
            if (posE >= 0) {
                posE = posE + endS.length();
            }

            // The outer editor-fold markers take precedence over the inner START/END comments, so
            // that a replacement also swallows the fold lines and they are not duplicated on the
            // next run.
            if (posS >= 0) {
                posSOld = posS;
            }

            if (posE >= 0) {
                posEOld = posE;
            }

            if (posSOld < 0) {
                // Without the START marker, the region falls back to just before the last "}" of
                // the file; lastIndexOf returns -1 when there is none, so -1 - 1 = -2 is then
                // clamped to 0.
                posSOld = javaCode.lastIndexOf("}") - 1;
            }
            if (posSOld < 0) {
                posSOld = 0;
            }
            if (posEOld < 0) {
                posEOld = javaCode.lastIndexOf("}") - 1;
            }
            if (posEOld < 0) {
                posEOld = 0;
            }

            // Innere Klassen und Felder in 1. Schleife sammeln
            for (AbstractGuiControl control : controls) {
                writeComponent(control);
            }

            // Klasse wieder schliessen
            if (innerClassStarted) {
                closeInnerClass();
            }

            // Designercode generieren
            StringBuilder abstractCore = new StringBuilder();
            abstractCore.append(startS).append("\r\n");
            abstractCore.append("    /* START: CYVELIX GUI CODE, DO NOT MODIFY THIS COMMENT AND/OR CODE BELOW THIS LINE */").append("\r\n");
            abstractCore.append("    protected void $$internalCreateGui$$(").append(GuiFileHelper.getClassName(Translator.class)).append(" translationHandler) {").append("\r\n");
            // Whatever is left in guiCode belongs to no inner class and goes straight into
            // $$internalCreateGui$$, followed by the statements that instantiate the inner
            // classes.
            abstractCore.append(guiCode);
            abstractCore.append(constructorCode);
            abstractCore.append("    }").append("\r\n");
            abstractCore.append(innerClassCode);
            abstractCore.append(endS2).append("\r\n");
            abstractCore.append(endS);

            // Code ersetzen
            javaCode.replace(posSOld, posEOld, abstractCore.toString());

            // Daten wieder auf die Festplatte schreiben
            Utils.writeBytesToFile(javaCode.toString().getBytes(StandardCharsets.UTF_8), file.getAbsolutePath());
        } catch (IOException e) {
            throw new FileLoadException(e);
        }
    }

    /**
     * Fuegt ein singulaeres Element in seinem Parent hinzu.
     *
     * @param component Das zuzufuegende Element
     */
    public void writeComponent(AbstractGuiControl component) {
        // Cuts the controls package plus its dot off the class name, leaving a name relative to
        // that package; for a control in a sub-package the result keeps the sub-package prefix,
        // e.g. "menu.MenuItem".
        int start = AbstractGuiControl.class.getPackage().getName().length() + 1;
        String guiControl = component.getClass().getName().substring(start);
        String ui = ControlMetadata.getNameOf(component);
        // Controls without a designer name are written under their unique id, so every control
        // still gets a variable.
        if (ui.equals("")) {
            ui = component.getUniqueId();
        }

        // Top-Panels und Fenster werden als innere Klasse erzeugt
        if (isInnerClassComponent(component)) {

            // Eigenen Controller bzw. innere Klasse erzeugen wenn noetig
            if (!innerClassStarted) {
                innerClassStarted = true;
            } else {
                closeInnerClass();
            }

            String subClassInstanceName = innerClassNameFor(ui);
            // The field type is the generated inner class name, e.g. "mainPanel" gives the field
            // type "MainPanelClass"; it is never final because it is assigned in the generated
            // constructor code.
            appendFieldDeclaration(component, subClassInstanceName, ui, "", false, "", "protected", false);

            // Instanziierung der inneren Klasse erzeugen
            innerClassCode.append("\r\n");
            // Inner classes are instantiated in constructorCode, which is placed after the plain
            // statements of $$internalCreateGui$$.
            appendConstructorStatement(subClassInstanceName, ui, "translationHandler", "");

            // Innere Klasse beginnen
            startInnerClass(guiControl, ui);

            appendRegisterTranslation(ui);
            appendScaleSetting(ui, component);
        } else {
            // Sonst werden die Elemente als Felder deklariert und im GUI Code erzeugt
            if (innerClassStarted) {
                appendFieldDeclaration(component, GuiFileHelper.getPackageName(GuiLabel.class) + "." + guiControl, ui, "", false, "    ", "private", true);
            } else {
                appendFieldDeclaration(component, GuiFileHelper.getPackageName(GuiLabel.class) + "." + guiControl, ui, "", false, "", "private", true);
            }
            appendComponentCreation(component, guiControl, ui, "", "");
            appendRegisterTranslation(ui);
            appendScaleSetting(ui, component);
        }

        // Am Schluss noch die erzeugte Komponente konfigurieren
        component.writeDesignerCalls(this);
    }

    /**
     * Haengt die register Translation an.
     *
     * @param varName
     */
    public void appendRegisterTranslation(String varName) {
        appendLine("        " + resolveVariableName(varName) + ".registerTranslationHandler(translationHandler);");
    }

    /**
     * Haengt eine ScaleForResolution an.
     *
     * @param varName
     */
    public void appendScaleSetting(String varName, AbstractGuiControl control) {
        boolean val = control.isScaleEnabled();
        appendLine("        " + resolveVariableName(varName) + ".setScaleForResolution(" + val + ");");
    }

    public void appendLine(String line) {
        guiCode.append(line).append("\r\n");
    }

    /**
     * Haengt ein attribut an.
     *
     * @param parent
     * @param value
     * @param defaultValue
     */
    public void appendNamedProperty(AbstractGuiControl parent, String name, String value, String defaultValue) {
        appendStringProperty(parent, null, name, value, defaultValue);
    }

    /**
     * Haengt ein attribut an.
     *
     * @param control Die control auf die das Attribut zuzuweisen ist.
     * @param name    Der Name des Attributes.
     * @param value   Der Wert des Attributes.
     */
    public void appendStringProperty(AbstractGuiControl control, String varName, String name, String value, String defaultValue) {
        if (value != null) {
            // Backslashes are escaped first; done later, the backslashes added for newline, CR and
            // quote would be doubled again.
            value = value.replace("\\", "\\\\");
            value = value.replace("\n", "\\n");
            value = value.replace("\r", "\\r");
            value = value.replace("\"", "\\\"");
        }
        // A null value turns into the literal text "null" inside quotes, and a null default into
        // the string "\"null\"", so neither is skipped as missing.
        appendMethodCall(control, varName, name, "\"" + value + "\"", "\"" + defaultValue + "\"");
    }

    public void appendNumberProperty(AbstractGuiControl control, String name, Decimal value, Decimal defaultValue) {
        appendCodeProperty(control,
                name,
                (value != null) ? "new de.cyvelix.util.number.CyvelixDouble(\"" + value.toString() + "\")" : null,
                (defaultValue != null) ? "new de.cyvelix.util.number.CyvelixDouble(\"" + defaultValue.toString() + "\")" : null
        );
    }

    /**
     * Schreibt ein int Attribut.
     *
     * @param control Das control
     * @param name    methode zum setzen des attributes
     * @param value   der wert
     */
    public void appendIntProperty(AbstractGuiControl control, String name, int value, int defaultValue) {
        appendNamedIntProperty(control, null, name, value, defaultValue);
    }

    /**
     * Schreibt ein int Attribut.
     *
     * @param control Das control
     * @param name    methode zum setzen des attributes
     * @param value   der wert
     */
    public void appendNamedIntProperty(AbstractGuiControl control, String varName, String name, int value, int defaultValue) {
        appendMethodCall(control, varName, name, "" + value, "" + defaultValue);
    }

    /**
     * Schreibt ein double Attribut.
     *
     * @param control Das control
     * @param name    methode zum setzen des attributes
     * @param value   der wert
     */
    public void appendDoubleProperty(AbstractGuiControl control, String name, double value, double defaultValue) {
        appendCodeProperty(control, name, "" + value, "" + defaultValue);
    }

    /**
     * Schreibt ein boolean Attribut.
     *
     * @param control Das control
     * @param name    methode zum setzen des attributes
     * @param value   der wert
     */
    public void appendBooleanProperty(AbstractGuiControl control, String name, boolean value, boolean defaultValue) {
        appendCodeProperty(control, name, "" + value, "" + defaultValue);
    }

    public void appendNamedBooleanProperty(AbstractGuiControl control, String varName, String name, boolean value, boolean defaultValue) {
        appendMethodCall(control, varName, name, "" + value, "" + defaultValue);
    }

    /**
     * Schreibt ein char Attribut.
     *
     * @param control Das control
     * @param name    methode zum setzen des attributes
     * @param value   der wert
     */
    public void appendCharProperty(AbstractGuiControl control, String name, char value, char defaultValue) {
        appendCodeProperty(control, name, "'" + value + "'", "'" + defaultValue + "'");
    }

    /**
     * Schreibt ein enum Attribut.
     *
     * @param control Das control
     * @param name    methode zum setzen des attributes
     * @param value   der wert
     */
    public void appendEnumProperty(AbstractGuiControl control, String name, Enum value, Enum defaultValue) {
        appendCodeProperty(control,
                name,
                (value != null) ? value.getDeclaringClass().getCanonicalName() + "." + value.toString() : null,
                defaultValue.getDeclaringClass().getCanonicalName() + "." + defaultValue.toString()
        );
    }

    /**
     * Schreibt ein Color Attribut.
     *
     * @param control Das control
     * @param name    methode zum setzen des attributes
     * @param value   der wert
     */
    public void appendColorProperty(AbstractGuiControl control, String name, Color value, Color defaultValue) {
        appendCodeProperty(control,
                name,
                colorToCode(value),
                colorToCode(defaultValue)
        );
    }

    /**
     * Gibt das Number Format fuer einen JavaCodeWriter aus.
     *
     * @param control          Das control
     * @param format           Das format
     * @param defaultNumFormat Das Format, falls kein format angegeben ist
     */
    public void appendNumberFormat(AbstractGuiControl control, NumberFormatConfiguration format, NumberFormatConfiguration defaultNumFormat) {
        NumberFormatConfiguration defNumFormat = format != null ? format : defaultNumFormat;
        // -2 is the default passed for both digit counts, so a configuration whose value is -2
        // writes no setter call.
        appendIntProperty(control, "setIntegerDigits", defNumFormat.getMaxIntegerDigits(), -2);
        appendIntProperty(control, "setFractionDigits", defNumFormat.getFractionDigits(), -2);
        appendBooleanProperty(control, "setFractionsOptional", defNumFormat.isFractionOptional(), false);
        // A separator of char 0 is treated as default and not written.
        appendCharProperty(control, "setDecimalSeparator", defNumFormat.getDecimalSeparator2(), (char)0);
    }

    /**
     * Schreibt ein ImageResource Attribut.
     *
     * @param control Das control
     * @param name    methode zum setzen des attributes
     * @param value   der wert
     */
    public void appendResourceProperty(AbstractGuiControl control, String name, ImageResource2 value, ImageResource2 defaultValue) {
        appendCodeProperty(control, name, resourceToCode(value), resourceToCode(defaultValue));
    }

    /**
     * Wandelt eine java.awt.Color in java code um.
     *
     * @param color Die java.awt.Color
     *
     * @return Das resultierende code
     */
    private String colorToCode(Color color) {
        if (color instanceof NamedColor) {
            return "new " + NamedColor.class.getName() + "(\"" + ((NamedColor)color).getName() + "\")";
        }
        return "new java.awt.Color(" + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() + ", " + color.getAlpha() + ")";
    }

    /**
     * Wandelt eine ImageResource in java code um.
     *
     * @param resource Die imageResource
     *
     * @return Das resultierende code
     */
    private String resourceToCode(ImageResource2 resource) {
        if (resource == null) {
            return "null";
        }
        // An ImageResource is written by name alone; all other resources are resolved by path
        // below.
        if (resource instanceof ImageResource) {
            return "new " + ImageResource.class.getName() + "(\"" + ((ImageResource)resource).getName() + "\")";
        }
        String fullFilename = StringUtil.toForwardSlashes(resource.getPath());

        // Falls es keine relative Datei ist, muss eine FilenameResource erzeugt werden
        if (!fullFilename.startsWith("src") && !fullFilename.contains("framework/")) {
            return GuiFileHelper.getClassName(ImageResource2.class) + ".getFromFilename(\"" + fullFilename + "\")";
        }

        // Es ist ein relativer Pfad, d.h. die Datei sollte mit ImageResource2.getRelativeToClass geladen werden
        String rootFolder;
        // For framework paths the root becomes everything up to and including the first
        // "framework/", e.g. "a/framework/x/y.png" gives "a/framework/".
        if (fullFilename.contains("framework/")) {
            rootFolder = "framework/";
            rootFolder = StringUtil.substringThroughFirst(fullFilename, rootFolder);
        } else {
            rootFolder = "framework/";
            if (!fullFilename.contains(rootFolder)) {
                rootFolder = "src/app/";
            }
            // The second check tests startsWith, so a path under "src/" that is not under
            // "src/app/" falls to "src/ext/private/".
            if (!fullFilename.startsWith(rootFolder)) {
                rootFolder = "src/ext/private/";
            }
        }
        String relDir = StringUtil.substringAfter(fullFilename, rootFolder);
        String directory = StringUtil.substringBeforeLastText(relDir, "/");
        File file = new File(fullFilename);
        if (!file.exists()) {
            return GuiFileHelper.getClassName(ImageResource2.class) + ".getFromFilename(\"" + fullFilename + "\")";
        }
        File parentDir = file.getParentFile();
        boolean found = false;
        String fileName = file.getName();
        Class clazz = null;
        // Solange in uebergeordneten Verzeichnissen nach einer ladbaren Klasse suchen, bis eine gefunden wird
        do {
            File[] subFiles = parentDir.listFiles();
            for (File subFile : subFiles) {
                // Files starting with "Test" are skipped while walking upward.
                if (!subFile.getName().endsWith(".java") || subFile.getName().startsWith("Test")) {
                    continue;
                }
                String className = StringUtil.substringAfter(StringUtil.toForwardSlashes(subFile.getPath()), rootFolder);
                className = className.substring(0, className.length() - ".java".length());
                className = className.replace("/", ".");
                // A root without a trailing slash leaves a leading dot in the class name, which is
                // removed here.
                if (className.startsWith(".")) {
                    className = className.substring(1);
                }
                try {
                    clazz = Class.forName(className);
                    found = true;
                    break;
                } catch (ClassNotFoundException e) {
                    System.out.println("ClassNotFoundException " + e.getMessage());
                    // Nicht ladbare Klassen werden uebersprungen
                }
            }
            if (!found) {
                // Ascending stops once the relative directory has no further slash, so the search
                // never climbs above the source root.
                if (directory.indexOf("/") != -1) {
                    directory = StringUtil.substringBeforeLastText(directory, "/");
                    fileName = parentDir.getName() + "/" + fileName;
                    parentDir = parentDir.getParentFile();
                    if ((parentDir == null) || !parentDir.exists()) {
                        break;
                    }
                } else {
                    break;
                }
            }
        } while (!found);

        // If ascending ran off the top, the search continues from the root folder itself.
        if (parentDir == null) {
            parentDir = new File(rootFolder);
        }

        // Es kann sein, dass die Klasse im aktuellen Ordner oder einem Unterordner liegt
        if (!found) {
            List<File> files = new ArrayList<>();
            files.add(parentDir);
            while (!files.isEmpty() && !found) {
                File currentFile = files.remove(0);
                File[] subDirs = currentFile.listFiles();
                for (File subFile : subDirs) {
                    if (subFile.isDirectory()) {
                        files.add(subFile);
                    } else if (subFile.isFile()) {
                        // Klasse pruefen
                        if (!subFile.getName().endsWith(".java")) {
                            continue;
                        }
                        String className = StringUtil.substringAfter(StringUtil.toForwardSlashes(subFile.getPath()), rootFolder);
                        className = className.substring(0, className.length() - ".java".length());
                        className = className.replace("/", ".");
                        if (className.startsWith(".")) {
                            className = className.substring(1);
                        }
                        int packageDepth = StringUtil.countChar(className, '.');
                        try {
                            // Erste gefundene Klasse nutzen
                            clazz = Class.forName(className);
                            found = true;
                            // For each package level one "../" is prepended; the file name is then
                            // read relative to that class's package.
                            for (int i = 0; i < packageDepth; i++) {
                                fileName = "../" + fileName;
                            }
                            break;
                        } catch (ClassNotFoundException e) {
                            System.out.println("ClassNotFoundException " + e.getMessage());
                            // Nicht ladbare Klassen werden uebersprungen
                        }

                    }
                }
            }
        }

        // When no class could be loaded, the resource is loaded by its full file name.
        if (found) {
            return GuiFileHelper.getClassName(ImageResource2.class) + ".getRelativeToClass(" + clazz.getName() + ".class, \"" + fileName + "\")";
        }
        return GuiFileHelper.getClassName(ImageResource2.class) + ".getFromFilename(\"" + fullFilename + "\")";
    }

    /**
     * Schreibt ein control Attribut.
     *
     * @param control Das control
     * @param name    methode zum setzen des attributes
     * @param value   der wert
     */
    public void appendComponentProperty(AbstractGuiControl control, String name, AbstractGuiControl value, AbstractGuiControl defaultValue) {
        if (value == null) {
            return;
        }
        // A property equal to its default component is not written.
        if (defaultValue != null && value.equals(defaultValue)) {
            return;
        }
        // Komponenten ohne Namen werden nicht geschrieben
        if (ControlMetadata.getNameOf(value) == null) {
            return;
        }
        writeComponent(value);
        String varName = ControlMetadata.getNameOf(value);
        if (varName.isEmpty()) {
            varName = value.getUniqueId();
        }
        // "dummy" only serves as a default that differs from the variable name, so the setter is
        // always written.
        appendCodeProperty(control, name, varName, "dummy");
    }

    /**
     * Schreibt ein Attribut als code
     *
     * @param control     Das webElement
     * @param name        methode zum setzen des attributes
     * @param code        der code zum erzeugen des wertes
     * @param defaultCode der code des Default Wertes
     */
    public void appendCodeProperty(AbstractGuiControl control, String name, String code, String defaultCode) {
        appendMethodCall(control, null, name, code, defaultCode);
    }

    /**
     * Haengt einen Methodenaufruf an.
     *
     * @param control Das Element auf welchem die Methode aufgerufen wird.
     * @param name    Der Name der Methode.
     * @param value   Der Wert/Code welcher der Methode uebergeben wird.
     */
    public void appendMethodCall(AbstractGuiControl control, String varName, String name, String value, String defaultValue) {
        // With no default, any non-null value is written; with a default, a value equal to it is
        // skipped. A null value with a non-null default is written as null.
        if (defaultValue == null) {
            if (value == null) {
                // Weder Wert noch Default Wert vorhanden
                return;
            }
        } else if (defaultValue.equals(value)) {
            return;
        }

        String curVarName = varName;
        if (curVarName == null || curVarName.isEmpty()) {
            // Without varName and control, curVarName stays null and resolveVariableName fails on
            // it.
            if (control != null) {
                String tmp = ControlMetadata.getNameOf(control);
                if (tmp == null || tmp.isEmpty()) {
                    tmp = control.getUniqueId();
                }
                curVarName = tmp;
            }
        }
        // Sollte es sich um die aktuelle innere Klasse handeln, dann muss das control mit "this" angesprochen werden
        guiCode.append("        ");
        guiCode.append(resolveVariableName(curVarName));
        guiCode.append(".");
        guiCode.append(name);
        guiCode.append("(");
        guiCode.append(value);
        guiCode.append(")");
        guiCode.append(";");
        guiCode.append("\r\n");
    }

    /**
     * Wenn es sich um die aktuelle innere Klasse handelt, dann muss das control mit "this" angesprochen werden
     *
     * @param varName
     *
     * @return
     */
    private String resolveVariableName(String varName) {
        return varName.equals(currentClassName) ? "this" : varName;
    }

    /**
     * Schreibt ein Control als new Anweisung.
     *
     * @param control
     * @param typeName
     * @param varName
     * @param constructorArgs
     * @param gap
     */
    public void appendComponentCreation(AbstractGuiControl control, String typeName, String varName, String constructorArgs, String gap) {
        guiCode.append(gap).append("    ").append("    ");
        // Definition erzeugen
        String visualName = resolveVariableName(varName);
        guiCode.append(visualName).append(" = ").append("new ");
        guiCode.append(GuiFileHelper.getPackageName(GuiLabel.class)).append(".");
        guiCode.append(typeName);
        // A generic control is created with the diamond "<>"; its type argument appears only in
        // the field declaration.
        if (ControlPropertyStore.get(control, "genericType").length() > 0) {
            guiCode.append("<>");
        }
        guiCode.append("(");
        if (!constructorArgs.equals("")) {
            guiCode.append(constructorArgs);
        }
        guiCode.append(");");
        guiCode.append("\r\n");
        // Dem Element die Id als Namen zuweisen
        guiCode.append(gap).append("    ").append("    ");
        // The name set on the control is the resolved name, which is "this" for the control of the
        // current inner class.
        guiCode.append(visualName).append(".setName(\"").append(visualName).append("\");");
        guiCode.append("\r\n");
        // Das Element mit aktuellem dpi befuellen
        guiCode.append(gap).append("    ").append("    ");
        // The screen resolution of the generating machine is baked into the code as a fixed
        // number.
        guiCode.append(varName).append(".__internal_setGenerationDpi(").append(Toolkit.getDefaultToolkit().getScreenResolution()).append(");");
        guiCode.append("\r\n");
    }

    /**
     * Erzeugt den java code fuer die definition einer inner classe.
     *
     * @param plafClass
     * @param className
     */
    public void startInnerClass(String plafClass, String className) {
        currentClassName = className;

        innerClassCode.append("    ");
        innerClassCode.append("private class ").append(innerClassNameFor(className)).append(" extends ").append(GuiFileHelper.getPackageName(GuiLabel.class)).append(".");
        innerClassCode.append(plafClass);
        innerClassCode.append(" {");
        innerClassCode.append("\r\n");
    }

    /**
     * Erzeugt den Namen der inneren Klasse.
     *
     * @return der Klassename
     */
    private String innerClassNameFor(String elementVarName) {
        if (elementVarName.equals("")) {
            // A placeholder class name for an empty variable name, so the generated code still has
            // a class identifier.
            return "HeyHierWurdeKeineIdAngegeben";
        }
        // Erster Buchstabe gross, dazu "Class" anhaengen
        StringBuilder children = new StringBuilder();
        // Only the first letter is upper-cased, e.g. "mainWindow" becomes "MainWindowClass".
        String rootHierachyId = "" + elementVarName.charAt(0);
        children.append(rootHierachyId.toUpperCase()).append(elementVarName.substring(1)).append("Class");
        return children.toString();
    }

    /**
     * Beendet eine java inner classe definition.
     * <p/>
     * <pre>
     *         }
     *     }
     * </pre>
     */
    public void closeInnerClass() {
        innerClassCode.append("\r\n");
        // Konstruktor erzeugen
        innerClassCode.append("        ");
        innerClassCode.append("private ").append(innerClassNameFor(currentClassName));
        innerClassCode.append("(").append(GuiFileHelper.getClassName(Translator.class)).append(" translationHandler) {");
        innerClassCode.append("\r\n");
        innerClassCode.append("    ").append("    ").append("    ");
        innerClassCode.append("super();");
        innerClassCode.append("\r\n");

        // Every buffered statement is indented by four more spaces and moved into the constructor
        // of the inner class, then guiCode is cleared for the next class.
        try {
            // Jede Zeile lesen und entsprechend einruecken
            BufferedReader r = new BufferedReader(new StringReader(guiCode.toString()));
            String zeile = null;
            while ((zeile = r.readLine()) != null) {
                innerClassCode.append("    ").append(zeile).append("\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        innerClassCode.append("        ");
        innerClassCode.append("}");
        innerClassCode.append("\r\n");
        // Klasse schliessen
        innerClassCode.append("\r\n");
        innerClassCode.append("    }");
        innerClassCode.append("\r\n");
        guiCode = new StringBuilder();
    }

    /**
     * Eventlistener
     *
     * @param control
     * @param event   Die art des events
     * @param code    Name der aufzurufenden Methode
     */
    public void appendEventListener(AbstractGuiControl control, String event, String code) {
        // An empty method name writes no listener.
        if (code.equals("")) {
            return;
        }

        // Unlike other writers there is no unique-id fallback here, so the control must have a
        // designer name.
        String variableName = ControlMetadata.getNameOf(control);
        guiCode.append("        ");
        // Sollte es sich um die aktuelle innere Klasse handeln, dann muss das control mit "this" angesprochen werden
        guiCode.append(resolveVariableName(variableName));
        guiCode.append(".addEventListener(new ").append(GuiFileHelper.getClassName(BaseEventListener.class)).append("<>(\"").append(event).append("\") {");
        guiCode.append("\r\n");
        guiCode.append("    ").append("    ").append("    ");
        guiCode.append("public void fire(").append(GuiFileHelper.getClassName(ControlEvent.class)).append(" event) {");
        guiCode.append("\r\n");
        guiCode.append("                ");
        guiCode.append(code).append("(event);");
        guiCode.append("\r\n");
        guiCode.append("            ");
        guiCode.append("}");
        guiCode.append("\r\n");
        guiCode.append("        ");
        guiCode.append("});");
        guiCode.append("\r\n");
    }

    /**
     * Schreibt eine typensichere Layout Instanziierung.
     *
     * @param typeName
     * @param varName
     * @param constructorArgs
     */
    public void appendLayoutCreation(String typeName, String varName, String constructorArgs) {
        guiCode.append("        ");
        guiCode.append(GuiFileHelper.getPackageName(LayoutBorder.class)).append(".");
        guiCode.append(typeName);
        guiCode.append(" ").append(varName).append(" =");
        guiCode.append("\r\n");
        guiCode.append("                ");
        guiCode.append("new ").append(GuiFileHelper.getPackageName(LayoutBorder.class)).append(".");
        guiCode.append(typeName);
        guiCode.append("(");
        guiCode.append(constructorArgs);
        guiCode.append(")");
        guiCode.append(";");
        guiCode.append("\r\n");
    }

    /**
     * Schreibt eine typensichere Instanziierung aus dem Paket von BorderConstraints.
     *
     * @param typeName
     * @param varName
     * @param constructorArgs
     */
    public void appendGraphicsCreation(String typeName, String varName, String constructorArgs) {
        guiCode.append("        ");
        guiCode.append(GuiFileHelper.getPackageName(BorderConstraints.class)).append(".");
        guiCode.append(typeName);
        guiCode.append(" ").append(varName).append(" =");
        guiCode.append("\r\n");
        guiCode.append("                ");
        guiCode.append("new ").append(GuiFileHelper.getPackageName(BorderConstraints.class)).append(".");
        guiCode.append(typeName);
        guiCode.append("(");
        guiCode.append(constructorArgs);
        guiCode.append(")");
        guiCode.append(";");
        guiCode.append("\r\n");
    }

    /**
     * Gibt an, ob das Feld fuer dieses Control als final deklariert werden darf.
     *
     * @param control
     */
    private boolean isFinalAllowed(AbstractGuiControl control) {
        // Compares the exact class, so subclasses of the exempt classes are still declared final.
        return !finalExemptClasses.contains(control.getClass());
    }

    /**
     * Wenn gui elemente als member variable und nicht als lokale variable erzeugt werden sollen, dann benutzt man
     * eine Feld Deklaration
     *
     * @param control
     * @param typeName
     * @param varName
     * @param constructorArgs
     * @param newLineEach     true, wenn das Feld direkt mit new initialisiert werden soll
     * @param padding
     * @param modifier
     * @param isFinalAllowed
     */
    public void appendFieldDeclaration(AbstractGuiControl control, String typeName, String varName, String constructorArgs, boolean newLineEach, String padding, String modifier, boolean isFinalAllowed) {
        innerClassCode.append("\r\n");
        // evtl. noetige Annotationen
        innerClassCode.append(padding).append("    ").append("@SuppressWarnings({ \"FieldCanBeLocal\" })");
        innerClassCode.append("\r\n");
        innerClassCode.append(padding).append("    ");
        if (modifier != null && !modifier.equals("")) {
            innerClassCode.append(modifier);
            innerClassCode.append(" ");
        }
        // final needs both the caller's permission and a class outside the exemption set.
        if (isFinalAllowed && isFinalAllowed(control)) {
            innerClassCode.append("final ");
        }
        innerClassCode.append(typeName);
        String genericType = ControlPropertyStore.get(control, "genericType");
        if (genericType.length() > 0) {
            innerClassCode.append('<').append(genericType).append('>');
        }
        innerClassCode.append(" ");
        innerClassCode.append(varName);
        if (newLineEach) {
            innerClassCode.append(" = new ");
            innerClassCode.append(typeName);
            innerClassCode.append("(");
            if (!constructorArgs.equals("")) {
                innerClassCode.append(constructorArgs);
            }
            innerClassCode.append(")");
        }
        innerClassCode.append(";");
        innerClassCode.append("\r\n");
    }

    /**
     * echte konstruktor anweisung erzeugen
     *
     * @param typeName
     * @param varName
     * @param constructorArgs
     * @param gap
     */
    public void appendConstructorStatement(String typeName, String varName, String constructorArgs, String gap) {
        constructorCode.append(gap + "        ");
        constructorCode.append(varName);
        constructorCode.append(" = new ");
        constructorCode.append(typeName);
        constructorCode.append("(");
        if (!constructorArgs.equals("")) {
            constructorCode.append(constructorArgs);
        }
        constructorCode.append(")");
        constructorCode.append(";");
        constructorCode.append("\r\n");

        // Das Element mit aktuellem dpi befuellen
        constructorCode.append(gap + "        ");
        constructorCode.append(varName);
        constructorCode.append(".__internal_setGenerationDpi(");
        constructorCode.append(Toolkit.getDefaultToolkit().getScreenResolution());
        constructorCode.append(");");
        constructorCode.append("\r\n");

    }

    /**
     * Ruft appendChild() fuer all Elemente mit gewisser Klasse auf.
     *
     * @param control das Eltern control
     * @param aClass  die Kindklasse
     */
    public void appendChildrenOfType(AbstractGuiControl control, Class aClass) {
        // The children list is fetched again in each pass, so changes to it during the loop are
        // seen.
        for (int i = 0; i < control.getCompositeChildren().size(); i++) {
            AbstractGuiControl child = control.getCompositeChildren().get(i);
            if (aClass.isAssignableFrom(child.getClass())) {
                appendChild(control, child);
            }
        }
    }

    /**
     * Ruft appendChild() fuer all Elemente auf.
     *
     * @param control das Eltern control
     */
    public void appendAllChildren(AbstractGuiControl control) {
        for (int i = 0; i < control.getCompositeChildren().size(); i++) {
            AbstractGuiControl child = control.getCompositeChildren().get(i);
            appendChild(control, child);
        }
    }

    /**
     * fuehrt die schritte zum hinzufuegen/setzen der sub childs im parent container aus
     *
     * @param control
     * @param child
     */
    private void appendChild(AbstractGuiControl control, AbstractGuiControl child) {
        writeComponent(child);
        appendConstraints(child);
        // Button groups are written and constrained but never added as a child.
        if (!child.isType("buttongroup")) {
            // Hinzufuegen falls noetig
            String childName = ControlMetadata.getNameOf(child);
            if (childName.isEmpty()) {
                childName = child.getUniqueId();
            }
            appendCodeProperty(control, "addChild", childName, "");
        }
    }

    /**
     * schreibt das layout code
     *
     * @param control
     */
    public void appendLayout(AbstractGuiControl control) {
        if (control.getLayout() != null) {
            // Layout and constraint variables are named after the control, e.g. "panel1Layout", so
            // two controls with the same name would produce clashing local variables.
            String layoutVarName = ControlMetadata.getNameOf(control) + "Layout";
            control.getLayout().writeXmlAttributes(this, control, layoutVarName);
            appendCodeProperty(control, "setLayout", layoutVarName, "");
        }
    }

    /**
     * schreibt das constraint code
     *
     * @param control
     */
    public void appendConstraints(AbstractGuiControl control) {
        if (control.getEffectiveConstraints() != null) {
            String constraintVarName = ControlMetadata.getNameOf(control) + "Constraints";
            control.getEffectiveConstraints().writeJava(this, control, constraintVarName);
            appendCodeProperty(control, "setConstraints", constraintVarName, "");
        }
    }

    /**
     * Fuegt ein Font Code Fragment hinzu
     *
     * @param control
     * @param font        der zu schreibende Font
     * @param defaultFont der Default Font
     */
    public void appendFontProperty(AbstractGuiControl control, Font font, Font defaultFont) {
        // Font erzeugen
        if (!font.getName().startsWith(defaultFont.getName() + " ")) {
            appendNamedProperty(control, "setFontName", font.getName(), defaultFont.getName());
        }
        appendIntProperty(control, "setFontSize", font.getSize(), defaultFont.getSize());
        appendEnumProperty(control, "setFontStyle", control.getFontStyle(), DWFontStyle.fromFont(defaultFont));
    }

    /**
     * Gibt an ob die Datei einen Designer Bereich enthaelt oder nicht.
     *
     * @param file
     */
    public static boolean hasGuiCodeSection(File file) {
        if (file.exists()) {
            try {
                // Datei laden und Codebereich lokalisieren
                byte[] data = Utils.readFileBytes(file.getAbsolutePath());
                String text = new String(data);
                return text.contains("    /* START: CYVELIX GUI CODE, DO NOT MODIFY THIS COMMENT AND/OR CODE BELOW THIS LINE */")
                        && text.contains(
                        "    /* END: CYVELIX GUI CODE, DO NOT MODIFY THIS COMMENT AND/OR CODE ABOVE THIS LINE */");
            } catch (IOException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Ueberprueft ob das Control als inner class erzeugt werden soll: Fenster immer, Panels nur ohne Parent.
     *
     * @return Gibt an ob das Control als inner Class angelegt werden soll oder nicht
     */
    private boolean isInnerClassComponent(AbstractGuiControl control) {
        if (control.getType().equals("panel")) {
            // Top Panel -> inner Class, ansonsten Feld
            if (control.getParent() == null) {
                return true;
            } else {
                return false;
            }
        } else if (control.getType().equals("window")) {
            return true;
        }
        return false;
    }

}
