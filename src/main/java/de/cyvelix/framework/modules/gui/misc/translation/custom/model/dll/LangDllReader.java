/*
 * Reads Windows language DLLs in two stages. read loads the DLL through JNIWrapper, calls its
 * exported info functions and, for a valid header, keeps the file and its file version. readAll or
 * readInto then map that file with LoadLibraryExW, fetch numbered string resources with
 * LoadStringW into maps keyed 1 to maxEntry, and free it. read must succeed first, since it sets
 * the file the second stage loads.
 */
package de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.jniwrapper.Pointer;
import com.jniwrapper.Str;
import com.jniwrapper.UInt;
import com.jniwrapper.win32.system.FileInformation;

import de.cyvelix.util.file.DWFile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Diese Klasse kapselt den Zugriff auf die Sprach-DLLs unter Windows.
 */
public class LangDllReader {

   /**
    * dwFlags for LoadLibraryExW; as a data file the DLL is mapped for resources without running
    * its code.
    */
   public static int loadFlags = 2; // LOAD_LIBRARY_AS_DATAFILE

   private DWFile file;
   private String version;
   private String author;
   private String description;
   private String spk;
   private String fullName;
   private int spkId;
   private int maxEntry;

   private Function loadLibraryFn;
   private Function freeLibraryFn;
   private UInt moduleHandle;
   private Function loadStringFn;

   /**
    * Strings at offset 0 of the last loaded DLL; null before the first load and cleared at each
    * later one, so a reused reader overwrites it.
    */
   private Map<Integer, String> entries = null;

   public String getVersion() {
      return version;
   }

   public int getMaxEntry() {
      return maxEntry;
   }

   public String getSpk() {
      return spk;
   }

   public Map<Integer, String> getEntries() {
      return entries;
   }

   /**
    * Liest die Informationen der Sprach-Dll in diese Klasse, um Dll-Version etc. auswerten zu können.
    */
   public boolean read(DWFile file) {
      boolean res = file.exists() && file.isFile();
      if (res) {
         try {
            Library lib = new Library(file.getAbsolutePath());

            author = callStringFn(lib, "GetAuthor");
            description = callStringFn(lib, "GetDescription");
            spk = callStringFn(lib, "GetSPK").toUpperCase();
            fullName = callStringFn(lib, "GetFullName").toUpperCase();
            spkId = callIntFn(lib, "GetSpkId");
            maxEntry = callIntFn(lib, "GetMaxEntry");

            lib.unload();

            version = "0.0.0.0";
            res = spkId > 0 && maxEntry > 0;
            if (res) {
               this.file = file;
               fullName = file.extractFileName(true); // Dateiname statt des Namens aus der Dll
               FileInformation fi = new FileInformation(file);
               version = fi.getMajorVersion() + "." + fi.getMinorVersion() + "." + fi.getBuild() + "." + fi.getRevision();
            }
         } catch (Exception e) {
            System.out.println(e.toString());
            res = false;
         }
      }

      return res;
   }

   /**
    * Weist den Retrieval-Funktionen Library-Funktionen zu.
    */
   private void loadFunctions() {
      // Runs at every load, so the handle and entries always start from 0 and empty.
      Library lib = new Library("kernel32");
      loadLibraryFn = lib.getFunction("LoadLibraryExW");
      freeLibraryFn = lib.getFunction("FreeLibrary");

      lib = new Library("user32");
      loadStringFn = lib.getFunction("LoadStringW");

      moduleHandle = new UInt(0);
      if (entries == null) entries = new LinkedHashMap<>();
      else entries.clear();
   }

   /**
    * Lädt die Library und gibt den Handle zurueck. Vor dem Laden werden die Funktionen geholt.
    */
   private int loadLibrary() {
      loadFunctions();

      UInt handle = new UInt();
      UInt reserved = new UInt(0);
      UInt flags = new UInt(loadFlags);

      loadLibraryFn.invoke(handle, new Str(file.getAbsolutePath()), reserved, flags);
      int hnd = (int) handle.getValue();
      moduleHandle = new UInt(hnd);
      return hnd;
   }

   /**
    * Gibt die DLL wieder frei und setzt den handle zurueck
    */
   private void freeLibrary() {
      // Afterwards the handle is 0, so loadString returns null until the next load.
      if ((moduleHandle.getValue() == 0) || (freeLibraryFn == null)) return;

      UInt result = new UInt();
      freeLibraryFn.invoke(result, moduleHandle);
      moduleHandle.setValue(0);
   }

   public String loadString(int index) {
      // Null when no DLL is loaded; the count LoadStringW returns is ignored.
      if ((loadStringFn == null) || (moduleHandle.getValue() <= 0)) return null;

      Str buffer = new Str(1000, true);
      Pointer ptr = new Pointer(buffer);
      UInt bfrLen = new UInt(buffer.getLength());
      UInt uiIndex = new UInt(index);
      UInt result = new UInt();
      loadStringFn.invoke(result, moduleHandle, uiIndex, ptr, bfrLen);
      return buffer.getValue();
   }

   private void readStrings(Map<Integer, String> targetMap, int offset) {
      targetMap.clear();
      // Keys always run 1 to maxEntry while resource IDs are shifted by the offset, doubled when
      // maxEntry exceeds it: offset 4000 with maxEntry 5000 reads IDs 8001 to 13000, with maxEntry
      // 3000 IDs 4001 to 7000.
      if (maxEntry > offset) offset *= 2; // Offset verdoppeln, falls er innerhalb des Eintragsbereichs liegt

      for (int i = 1; i <= maxEntry; i++) {
         String text = loadString(i + offset);
         if (text != null) {
            targetMap.put(i, text);
         }
      }
   }

   public boolean readAll() {
      boolean res = loadLibrary() > 0;

      if (res) {
         readStrings(entries, 0);
         freeLibrary();
      }

      return res;
   }

   /**
    * Auslesen der Strings in die angegebene Map. Strings beginnen bei Index 1.
    * Alternative Strings liegen um den angegebenen Offset verschoben.
    */
   public boolean readInto(Map<Integer, String> target, int offset) {
      // Both maps cover 1 to maxEntry, so entry i and target i belong together, which
      // DllTranslations uses to pair values with keys.
      boolean res = loadLibrary() > 0;

      if (res) {
         // Zuerst die Original-Strings holen
         readStrings(entries, 0);
         // Und nun die gewuenschten Strings
         readStrings(target, offset);

         freeLibrary();
      }

      return res;
   }

   private String callStringFn(Library lib, String method) {
      AnsiString buffer = new AnsiString();
      Function fn = lib.getFunction(method);
      fn.invoke(buffer);
      return buffer.getValue();
   }

   private int callIntFn(Library lib, String method) {
      UInt res = new UInt();
      Function fn = lib.getFunction(method);
      fn.invoke(res);
      return (int) res.getValue();
   }
}
