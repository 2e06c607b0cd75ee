/*
 * Collects fully qualified class names by walking directories for .class files and for jars with
 * one fixed name prefix, then filters them by name prefix, suffix, abstractness and assignability.
 * findClasses and findPluginClasses both scan WEB-INF/classes below the working directory first,
 * then the library or plugin directory, and concatenate the results. findClassesIn does the work
 * under one static lock. It first checks a shared cache and scans each directory at most once into
 * an unfiltered list, cached under empty prefix and postfix with abstracts allowed. Each filtered
 * result is cached under its own filter.
 */
package de.cyvelix.framework.modules.gui.misc.classfinder;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassFinder {

    /**
     * Static, so all instances serialize scanning and every access to the shared cache, whose map
     * has no locking of its own.
     */
    private static final Object scanLock = new Object();

    private static final ClassFinderCache cache = new ClassFinderCache();

    /**
     * see {@link #findClasses(String, String, boolean, Class[])}
     */
    public List<String> findClassNames(String prefix, String postfix, boolean withAbstracts, Class... assingnables) {
        return findClasses(prefix, postfix, withAbstracts, assingnables);
    }

    public List<String> findClasses(String prefix, String postfix, boolean withAbstracts, Class... assingnables) {
        DWFile dir = DWFile.fromPath(".");
        // Zuerst das Classes-Verzeichnis von JEE-Anwendung durchgehen (wenn gefunden)
        // Dann die Libs abarbeiten
        File[] files = { new File(dir, "WEB-INF/classes"), AbstractApplication.getLibDir() };
        // Results are appended per directory, so a class found in both places appears twice.
        List<String> classes = new ArrayList<>();
        for (File f : files) {
            classes.addAll(findClassesIn(f, prefix, postfix, withAbstracts, assingnables));
        }
        return classes;
    }

    /**
     * Sucht die Klassen im Klassen-Verzeichnis der JEE-Anwendung sowie im Plugin-Verzeichnis der Anwendung.
     *
     * @return Liste der Klassen
     */
    public List<String> findPluginClasses(String prefix, String postfix, boolean withAbstracts, Class... assingnables) {
        DWFile dir = DWFile.fromPath(".");
        // Zuerst das Classes-Verzeichnis von JEE-Anwendung durchgehen (wenn gefunden)
        // Dann die Libs abarbeiten
        File[] files = {
                new File(dir, "WEB-INF/classes"),
                PluginRegistry2.getApplicationDirectory()
        };
        List<String> classes = new ArrayList<>();
        for (File f : files) {
            classes.addAll(findClassesIn(f, prefix, postfix, withAbstracts, assingnables));
        }
        return classes;
    }

    public List<String> findClassesIn(File dir, String prefix, String postfix, boolean withAbstracts, Class... assingnables) {
        // A missing directory yields a fresh empty list, and nothing is cached for it.
        if (!dir.exists()) {
            return new ArrayList<>();
        }
        synchronized (scanLock) {
            // Im Cache nachschauen, ob der Scan schon von einem anderen Thread erledigt wurde
            List<String> result = cache.get(dir, prefix, postfix, withAbstracts, assingnables);
            if (result != null) {
                return result;
            }

            // The key with empty prefix and postfix, abstracts allowed and no types holds the raw
            // scan; an unfiltered request also finds it at the first lookup.
            List<String> allClasses = cache.get(dir, "", "", true);
            if (allClasses == null) {
                allClasses = new ArrayList<>();
                collectClasses(dir, dir, allClasses);

                cache.put(allClasses, dir, "", "", true);
            }
            // With no type filter, no prefix, no postfix and abstracts allowed, the full list is
            // returned.
            if (assingnables.length == 0 && withAbstracts && prefix.equals("") && postfix.equals("")) {  // kein Filtern nötig
                // Both cache get and put copy the list, so the caller owns what it receives and
                // changing it leaves the cache intact.
                return allClasses;
            } else {
                List<String> classes = filterClasses(allClasses, prefix, postfix, withAbstracts, assingnables);
                // Stored under the exact filter, so an identical call later returns at the first
                // lookup without loading any class.
                cache.put(classes, dir, prefix, postfix, withAbstracts, assingnables);
                return classes;
            }
        }
    }

    /**
     * Name checks come first, so only candidates reach Class.forName, which loads and initializes
     * the class. Interfaces count as abstract and are dropped when withAbstracts is false. A class
     * passes the type test if any one of the given types is assignable from it: with Runnable and
     * Serializable given, a class implementing only Serializable is added once.
     */
    private List<String> filterClasses(List<String> allClasses, String prefix, String postfix, boolean withAbstracts, Class... assingnables) {
        List<String> classes = new ArrayList<>();
        for (String className : allClasses) {
            //filter class for prefix and postfix..
            try {
                if (prefix.equals("") || StringUtil.startsWith(className, prefix, false)) {
                    if (postfix.equals("") || (StringUtil.endsWith(className, postfix, false))) {
                        Class<?> clazz = Class.forName(className);
                        if (withAbstracts || !Modifier.isAbstract(clazz.getModifiers())) {
                            // Zum Schluss noch die Filterung nach Assingnable.
                            if (assingnables.length == 0) {
                                classes.add(className);
                            } else {
                                for (Class assingnable : assingnables) {
                                    if (assingnable.isAssignableFrom(clazz)) {
                                        classes.add(className);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (LinkageError e) {
                // Linkage errors and any other throwable are logged and the class is skipped.
                // Missing classes and IllegalStateException are skipped silently, and the loop
                // goes on with the next name.
                Logger2.log(LogCategory.SYSTEM, LogType.ERROR,
                        new RuntimeException("Error while loading class '" + className + "'. This class will be ignored.", e));
            } catch (ClassNotFoundException | IllegalStateException e1) {
                // ignore classes, which can´t be read
            } catch (Throwable e) {
                Logger2.log(LogCategory.SYSTEM, LogType.ERROR,
                        new RuntimeException("Error while loading class '" + className + "'. This class will be ignored.", e));
            }
        }

        return classes;
    }

    /**
     * Durchsucht ein Verzeichnis rekursiv nach Klassen und Jars
     *
     * @param baseDir    Das Verzeichnis, relativ zu dem die Klassennamen berechnet werden
     * @param file       Die Datei, bei der die Suche startet
     * @param resultList Liste, die befüllt wird
     */
    private void collectClasses(File baseDir, File file, List<String> resultList) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                collectClasses(baseDir, f, resultList);
            }
        } else if (StringUtil.endsWith(file.getName(), ".class", true)) {
            resultList.add(classNameOf(baseDir, file));
        } else if (StringUtil.startsWith(file.getName(), "cyvelix_", true)
                && StringUtil.endsWith(file.getName(), ".jar", true)) {
            // Only jars whose name has this prefix are opened; any other jar in the tree is
            // ignored.
            collectJarClasses(file, resultList);
        }
    }

    private boolean collectJarClasses(File file, List<String> resultList) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(file);
            Enumeration<JarEntry> enumEntries = jarFile.entries();
            JarEntry entry;

            while (enumEntries.hasMoreElements()) {
                entry = enumEntries.nextElement();
                // Names containing '$', such as nested and anonymous classes, are skipped. A read
                // error logs the jar name while names added before it stay in the list, and the
                // finally block closes the jar either way.
                if (entry.getName().toLowerCase().endsWith(".class") && !entry.getName().contains("$")) {
                    resultList.add(toClassName(entry));
                }
            }
        } catch (IOException e) {
            Logger2.log(LogCategory.SYSTEM, LogType.ERROR, "Can't load jar: " + file.getName());
            return false;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    // nothing to do here
                }
            }
        }

        return false;
    }

    private String toClassName(JarEntry jarEntry) {
        // "a/b/C.class" loses its suffix and becomes "a.b.C"; both slash kinds are turned into
        // dots.
        return toDottedName(jarEntry.getName().substring(0, jarEntry.getName().length() - ".class".length()));
    }

    private String toDottedName(String path) {
        return path.replace('/', '.').replace('\\', '.');
    }

    private String classNameOf(File classPath, File file) {
        String cPath = classPath.getAbsolutePath();
        String fPath = file.getAbsolutePath();
        // The base path plus one separator character is cut off: base /app/classes and file
        // /app/classes/a/b/C.class give a/b/C, then a.b.C. The file must lie below classPath.
        return toDottedName(fPath.substring(cPath.length() + 1, fPath.length() - ".class".length()));
    }

}
