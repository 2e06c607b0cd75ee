/*
 * Static helpers for a GUI code generator and an application registry. convertGuiFiles walks a
 * file or directory tree. For each file ending in ".gui" it reads the file with GuiXmlLoader,
 * writes generated Java source beside it through GuiCodeWriter, and saves the loaded description
 * back to the same file. The name helpers derive class, simple and package names from a Class or
 * from file paths; getJavaFile uses this to pick the output location. registerAppColorsAndImages
 * creates each application class found under a fixed package and registers the colors and images
 * it declares itself with DesignColor and DesignImage.
 */
package de.cyvelix.framework.modules.gui.files;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.classfinder.ClassFinder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;

import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

public class GuiFileHelper {

    private static final String[] sourceDirNames = new String[]{"src"};

    /**
     * Recurses depth first. Any exception from loading, writing or saving stops the rest of the
     * walk and is rethrown as a RuntimeException. Every recursion level catches and wraps again,
     * so an error in a nested directory arrives wrapped once per level. Files without the ".gui"
     * suffix, and entries that are neither a file nor a directory, are passed over.
     */
    public static void convertGuiFiles(File file) {
        try {
            if (file.isFile()) {
                if (file.getName().endsWith(".gui")) {
                    Logger2.log(LogCategory.GUI, LogType.DEBUG, "Loading: " + file);
                    GuiXmlLoader loader = new GuiXmlLoader(file);
                    File resFile = getJavaFile(file);
                    Logger2.log(LogCategory.GUI, LogType.DEBUG, "Writing: " + resFile);
                    // Code is generated before the loader saves back to the .gui file, so an
                    // exception during generation leaves the .gui file unwritten.
                    new GuiCodeWriter(resFile).generateCode(loader.getControls());
                    loader.save(file);
                }
            } else if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    convertGuiFiles(child);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getClassName(Class clazz) {
        return clazz.getName();
    }

    /**
     * Returns the part after the last dot of the binary name, so "a.b.Outer$Inner" yields
     * "Outer$Inner"; a class in the default package keeps its whole name.
     */
    public static String getSimpleClassName(Class clazz) {
        String clAll = clazz.getName();
        String clNam = clAll;
        if (StringUtil.containsChar(clNam, '.')) {
            clNam = StringUtil.substringAfterLastChar(clNam, '.');
        }
        return clNam;
    }

    /**
     * Example: "a.b.C" gives "a.b"; a name without a dot gives the empty string.
     */
    public static String getPackageName(Class clazz) {
        String clAll = getClassName(clazz);
        if (StringUtil.containsChar(clAll, '.')) {
            return StringUtil.substringBeforeLastChar(clAll, '.');
        }
        return "";
    }

    /**
     * Output goes into the .gui file's own directory, e.g. "dir/Main.gui" becomes "dir/Main.java".
     */
    public static File getJavaFile(File guiFile) {
        String clsName = StringUtil.substringBefore(guiFile.getName(), ".gui");
        return new File(guiFile.getParentFile(), clsName + ".java");
    }

    /**
     * Example: "Foo.java" gives "Foo".
     */
    public static String stripJavaExtension(File javaFile) {
        return StringUtil.substringBefore(javaFile.getName(), ".java");
    }

    /**
     * Derives the package from the absolute path rather than from the file's content. It takes
     * what substringFromFirst returns for the fixed marker segment, cuts it before a backslash
     * plus the file's own name, and turns the remaining backslashes into dots.
     */
    public static String getPackageFromPath(File javaFile) {
        String fileName = javaFile.getAbsolutePath();
        // Separators are normalized to backslashes so the same search works on every platform;
        // e.g. ".../de/cyvelix/app/X.java" gives "app".
        fileName = fileName.replace('/', '\\');
        // Paths outside de/cyvelix yield the empty package.
        if (fileName.contains("de\\docware\\")) {
            String fileName_partial = StringUtil.substringFromFirst(fileName, "de\\docware\\");
            fileName_partial = StringUtil.substringBefore(fileName_partial, "\\" + javaFile.getName());
            fileName_partial = fileName_partial.replace('\\', '.');
            return fileName_partial;
        }
        return "";
    }

    /**
     * Hilfsfunktion, um alle Anwendungen (!) mit ihren jeweils anwendungsspezifischen Farben und Bildern zu suchen und ggf. zu registrieren.
     */
    public static void registerAppColorsAndImages() {
        // Only class names are returned, so each one is instantiated by reflection below.
        List<String> lstApps = new ClassFinder().findClasses("de.cyvelix.apps", "", false,
                                                             AbstractApplication.class);
        for (String clsName : lstApps) {
            // This one class name is skipped and never instantiated.
            if (clsName.equals("de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner")) {
                continue;
            }

            try {
                AbstractApplication app;
                // Needs a constructor taking a single File, which is called with null as its
                // argument.
                app = (AbstractApplication) ReflectionUtils.createInstanceByName(clsName, new Class[]{ File.class }, new Object[]{ null });

                // getMethod also finds inherited methods, so the declaring class name equals
                // clsName only when the application class itself declares getApplicationColors;
                // inherited declarations are skipped. The colors are then read through getColors,
                // and a null array registers nothing.
                boolean isAppColorDeclared = app.getClass().getMethod("getApplicationColors").getDeclaringClass().getName().equals(clsName);
                if (isAppColorDeclared) {
                    DesignColor[] colors = app.getColors();
                    if (colors != null) {
                        for (DesignColor color : colors) {
                            DesignColor.forApp(app.getAppName(), color);
                        }
                    }
                }

                // The same own-declaration check, applied to getApplicationImages before the
                // images are read through getImages.
                boolean isAppImageDeclared = app.getClass().getMethod("getApplicationImages").getDeclaringClass().getName().equals(clsName);
                if (isAppImageDeclared) {
                    DesignImage[] images = app.getImages();
                    if (images != null) {
                        for (DesignImage image : images) {
                            DesignImage.registerAppImage(app.getAppName(), image);
                        }
                    }
                }
            } catch (ReflectionException e) {
                e.printStackTrace();
                String msg = "Die Anwendung \"" + clsName + "\" hat keinen Konstruktur mit Parameter \"java.io.File\".\n" +
                             "Dies ist für den Betrieb vom " + AppSettings.catalogueAppName + " zwingend notwendig, um anwendungsspezifische Farben und Bilder " +
                             "in den Auswahllisten anbieten zu können.";
                Logger2.log(LogCategory.GUI, LogType.ERROR, msg);
                JOptionPane.showMessageDialog(null, msg, Translator.translate("!!Fehler"), JOptionPane.ERROR_MESSAGE);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
