/*
 * Stores typed configuration values in an XML document and adds listeners, batching, path handling
 * and checksums on top of it. Reads go first to optional value providers, then to the loaded
 * document. Each stored text carries a one-character type marker: 's' for strings, 'b' for
 * booleans, 'i' for ints and 'l' for lists. Every write that changes the document goes through
 * markModified. That method calls the listeners at once but defers the subclass's change event
 * while a batch is open. Subclasses supply loading, flushing and change-event delivery through the
 * abstract methods.
 */
package de.cyvelix.framework.modules.config.containers;

import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.config.ConfigListener;
import de.cyvelix.framework.modules.config.containers.valueprovider.ConfigValueProvider;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.util.HexCodec;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.cipher.CipherConstants;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class AbstractConfigContainer implements ConfigContainer {

    protected String baseDirectory = "";
    protected XmlDocument document;
    protected String unusedPath;
    protected volatile long lastModified;
    protected double version;
    protected boolean readOnly;
    protected boolean hidden;
    protected boolean locked;
    protected String description = "";
    protected boolean enabled = true;
    /**
     * Nesting counter for beginBatch/endBatch. While it is above zero, markModified does not call
     * fireChangeEvent.
     */
    protected int batchDepth = 0;
    /**
     * Set by markModified and read by endBatch to decide whether a deferred change event is due;
     * setModified can reset it.
     */
    protected boolean modified = false;
    /**
     * Synchronized so that add, remove and fireListeners can be used from different threads on the
     * same list.
     */
    private List<ConfigListener> listeners = Collections.synchronizedList(new ArrayList<ConfigListener>());
    private ConfigValueProvider valueProvider;
    private Map<String, ConfigValueProvider> valueProviders; // path to ConfigValueProvider
    /**
     * Cached union of provider-mapped paths. It is null until first requested and reset to null by
     * setValueProvider.
     */
    private Set<String> cachedPaths;

    public AbstractConfigContainer() {
    }

    @Override
    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setValueProvider(ConfigValueProvider valueProvider) {
        this.valueProvider = valueProvider;
        this.cachedPaths = null;
    }

    /**
     * Liefert alle Pfade zurück, für die ein Provider zur Wertermittlung gesetzt wurde.
     */
    @Override
    public Collection<String> getPathsWithValueProviderMapping() {
        // The set is built at most once per provider change. On later calls the cached set is
        // returned as is, so callers see the same instance.
        Set<String> result = cachedPaths;
        if (result == null) {
            result = new HashSet<>();
            if (valueProvider != null) {
                Collection<String> paths = valueProvider.getPathsWithValueProviderMapping();
                if (paths != null) {
                    result.addAll(paths);
                }
            }
            if (valueProviders != null) {
                result.addAll(valueProviders.keySet());
            }
            cachedPaths = result;
        }
        return result;
    }

    /**
     * The size is read once before the loop, so listeners added during a callback land at higher
     * indices and are not called in this round.
     */
    protected void fireListeners(String path) {
        // invoke in reverse order, handle modifications of list elements during call
        int size = listeners.size();
        for (int i = size - 1; i >= 0; i--) {
            listeners.get(i).onConfigChanged(this, path);
        }
    }

    protected abstract void ensureLoaded(boolean asynchLoad);

    protected abstract void fireChangeEvent(boolean batchEnd);

    protected abstract void flush(boolean batchEnd);

    @Override
    public boolean isLocked(String s) {
        // The path argument is ignored; the lock is a single flag for the whole container.
        return locked;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public String getDescription() {
        // An empty description falls back to getFilePath(); setDescription keeps the field
        // non-null, so isEmpty cannot fail.
        return description.isEmpty() ? getFilePath() : description;
    }

    @Override
    public void setDescription(String description) {
        this.description = (description == null) ? "" : description;
    }


    /**
     * Listeners are told about each path immediately, even inside a batch. For example,
     * beginBatch, two setInt calls and endBatch give two onConfigChanged calls but only one
     * fireChangeEvent(true).
     */
    protected void markModified(String path) {
        fireListeners(path);
        modified = true;
        if (batchDepth == 0) {
            fireChangeEvent(false);
        }
    }

    @Override
    public void flush() {
        flush(false);
    }

    @Override
    public void beginBatch() {
        batchDepth++;
    }


    @Override
    public void endBatch() {
        // The clamp keeps an unmatched endBatch from driving the depth negative. Such a call still
        // fires a change event if modified is set.
        batchDepth--;
        batchDepth = Math.max(batchDepth, 0);
        if (batchDepth == 0) {
            if (modified) {
                fireChangeEvent(true);
            }
        }
    }


    @Override
    public void abortBatch() {
        // Flushes first and then leaves one batch level without calling fireChangeEvent, unlike
        // endBatch.
        flush();
        batchDepth--;
        batchDepth = Math.max(batchDepth, 0);
    }


    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }


    @Override
    public void setReadOnly(boolean b) {
        readOnly = b;
    }


    @Override
    public boolean isHidden() {
        return hidden;
    }


    @Override
    public void setHidden(boolean b) {
        hidden = b;
    }


    @Override
    public boolean hasKey(String path) {
        // Paths served by a value provider count as present without loading the document.
        // Otherwise the node is looked up with creation disabled, so the check never adds nodes.
        if (getPathsWithValueProviderMapping().contains(path)) {
            return true;
        }
        ensureLoaded(true);
        return (document.findOrCreateNode(path, false) != null);
    }

    /**
     * Lookup order is the global provider, then the provider registered for this exact path, then
     * the document; the first non-null answer wins. The result still carries its type marker, and
     * a missing node or missing document yields "", which the typed getters treat as absent.
     */
    private synchronized String getStringWithPrefix(String path) {
        if (valueProvider != null) {
            String val = valueProvider.getStringWithPrefix(path);
            if (val != null) {
                return val;
            }
        }
        if (valueProviders != null) {
            ConfigValueProvider provider = valueProviders.get(path);
            if (provider != null) {
                String val = provider.getStringWithPrefix(path);
                if (val != null) {
                    return val;
                }
            }
        }
        // Reads pass true to ensureLoaded, while all writes below pass false.
        ensureLoaded(true);
        if (document == null) {
            return "";
        }
        XmlElement2 node = document.findOrCreateNode(path, false);
        if (node != null) {
            return node.getTextContent();
        }
        return "";
    }

    @Override
    public synchronized String getString(String path) {
        return getStringWithPrefix(path);
    }


    @Override
    public synchronized void setText(String path, String value) {
        // Writes the text exactly as given, with no type marker. Listeners and the modified flag
        // are only touched when the text actually differs.
        ensureLoaded(false);
        XmlElement2 node = document.findOrCreateNode(path, true);
        if (node == null) {
            return;
        }
        if (!Utils.equalsNullSafe(node.getTextContent(), value)) {
            node.setTextContent(value);
            markModified(path);
        }
    }


    /**
     * Prepends the type marker, e.g. setInt("a", 42) stores "i42" and setBoolean("a", true) stores
     * "bTrue". An unchanged value causes no event.
     */
    private synchronized void setTypedValue(String path, String value, String valuePrefix) {
        ensureLoaded(false);
        XmlElement2 node = document.findOrCreateNode(path, true);
        if (node == null) {
            return;
        }
        String writeValue = valuePrefix + value;
        if (!Utils.equalsNullSafe(node.getTextContent(), writeValue)) {
            node.setTextContent(writeValue);
            markModified(path);
        }
    }


    @Override
    public synchronized String getStringOrDefault(String path, String defaultValue) {
        // An empty stored text returns defaultValue; otherwise the part after the 's' marker is
        // returned.
        String typedValue = getStringWithPrefix(path);
        if (typedValue.equals("")) {
            return defaultValue;
        }
        else {
            return StringUtil.substringAfterChar(typedValue, 's');
        }
    }

    @Override
    public synchronized String getExpandedString(String path, String defaultValue) {
        String typedValue = getStringWithPrefix(path);
        if (typedValue.equals("")) {
            return defaultValue;
        } else {
            // Placeholders are expanded only after the 's' marker is removed; defaultValue is
            // returned unexpanded.
            return expandEnvironmentPlaceholders(StringUtil.substringAfterChar(typedValue, 's'));
        }
    }

    /**
     * Replaces all occurrences of <code>${...}</code> in given <code>toExpand</code> string
     * with corresponding environment variable or system property of given text between <code>${</code> and <code>}</code>.
     * If no environment variable or system property is found with a given text, then error is printed
     * and placeholder is replaced with empty string
     *
     * @param toExpand string to expand
     */
    private static String expandEnvironmentPlaceholders(String toExpand) {
        if (toExpand.isEmpty()) {
            return toExpand;
        }
        // The positions of each ${...} span are kept so that replaceAtPositions can substitute the
        // resolved values in the same order as the extracted names. For "${X}/data", a lookup of X
        // yielding "/u" gives "/u/data".
        List positions = StringUtil.findBetweenPositions(toExpand, "${", "}");
        if (positions.isEmpty()) {
            return toExpand;
        }
        List<String> placeholders = StringUtil.extractBetween(toExpand, positions, "${", "}");
        List<String> resolvedValues = new ArrayList<>(placeholders.size());
        for (String placeholder : placeholders) {
            // A missing value becomes "" and is logged, so the placeholder disappears from the
            // result instead of staying in the text.
            String value = StartParameters.getSystemOrEnvValue(placeholder, null);
            if (value == null) {
                value = "";
                Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, "No environment variable found for placeholder '${" + placeholder + "}' in text: " + toExpand);
            }
            resolvedValues.add(value);
        }
        return StringUtil.replaceAtPositions(toExpand, positions, resolvedValues);
    }


    @Override
    public synchronized String getAttributeOrDefault(String path, String attributeName, String defaultValue) {
        ensureLoaded(true);
        // Neither a missing node nor a missing attribute is created; both fall back to
        // defaultValue.
        XmlElement2 node = document.findOrCreateNode(path, false);
        if (node != null) {
            String attrValue = node.getAttributeValue(attributeName);
            if (attrValue != null) {
                return attrValue;
            }
            else {
                return defaultValue;
            }
        }
        else {
            return defaultValue;
        }
    }


    @Override
    public synchronized boolean getBoolean(String path, boolean defaultValue) {
        String typedValue = getStringWithPrefix(path);
        if (typedValue.equals("")) {
            return defaultValue;
        }
        else {
            // Any text other than "True" in any letter case reads as false, e.g. "bfalse" and
            // "byes" both give false.
            return StringUtil.substringAfterChar(typedValue, 'b').equalsIgnoreCase("True");
        }
    }


    @Override
    public synchronized int getInt(String path, int defaultValue) {
        String typedValue = getStringWithPrefix(path);
        if (typedValue.equals("")) {
            return defaultValue;
        }
        else {
            // Integer.parseInt throws NumberFormatException if the stored text after the 'i'
            // marker is not a valid int.
            return Integer.parseInt(StringUtil.substringAfterChar(typedValue, 'i'));
        }
    }


    @Override
    public synchronized List<String> getList(String path) {
        return getListOrDefault(path, new ArrayList<>());
    }

    /**
     * Only '|' and '#' are encoded, as '#' plus four upper-case hex digits. For example "b|c"
     * becomes "b#007Cc" and "#" becomes "#0023", so '|' can serve as the list separator.
     */
    public static String escapeListItem(String text) {
        final StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < text.length(); idx++) {
            final char single = text.charAt(idx);
            if ((single == '|') || (single == '#')) { // Bestimmte Zeichen mit Unicode ersetzen (|->#007C, #->#0023)
                sb.append('#');
                sb.append(StringUtil.padLeft(Integer.toHexString(single).toUpperCase(), '0', 4));
            }
            else { // alle anderen Zeichen übernehmen
                sb.append(single);
            }
        }
        return sb.toString();
    }

    public static String unescapeListItem(String text) {
        final StringBuilder sb = new StringBuilder();
        int posIdx = 0;
        while (posIdx < text.length()) {
            char newChar = text.charAt(posIdx);
            boolean usedHex = false;
            // Decoding needs four characters after '#'. Otherwise, or when those four are not
            // valid hex, the '#' is copied literally and scanning moves on by one.
            if ((newChar == '#') && ((posIdx + 4) < text.length())) {
                String hexValue = StringUtil.substringOfLength(text, posIdx + 1, 4);
                try {
                    newChar = (char)Long.parseLong(hexValue, 16);
                    sb.append(newChar);
                    // Skips the '#' and its four hex digits. In "b#007Cc" the '#' at index 1
                    // becomes '|' and scanning resumes at index 6.
                    posIdx += 5;
                    usedHex = true;
                }
                catch (NumberFormatException e) {
                    usedHex = false;
                }
            }
            if (!usedHex) { // Wenn Ersetzung nicht möglich
                sb.append(newChar);
                posIdx++;
            }
        }
        return sb.toString();
    }


    @Override
    public synchronized List<String> getListOrDefault(String path, List<String> defaultValue) {
        // Strings in einer Liste werden | getrennt
        // Die Strings enthalten den zugehörigen Typprefix des jeweiligen Strings
        List<String> result = new ArrayList<>();
        String typedValue = getStringWithPrefix(path);
        if (typedValue.equals("")) {
            return defaultValue;
        }
        else {
            // Only values with the 'l' marker are split. Any other non-empty stored text yields an
            // empty list rather than defaultValue.
            if (typedValue.charAt(0) == 'l') {
                // Each token still starts with its own 's' marker, which is stripped before
                // unescaping. For example "lsa|sb#007Cc" gives the tokens "sa" and "sb#007Cc",
                // which become "a" and "b|c".
                for (String valueStr : StringUtil.splitTokens(typedValue.substring(1), "|", false)) {
                    result.add(unescapeListItem(StringUtil.substringAfterChar(valueStr, 's')));
                }
            }
            return result;
        }
    }


    @Override
    public synchronized void setStringValue(String path, String value) {
        setTypedValue(path, value, "s");
    }

    @Override
    public synchronized void setAttribute(String path, String attributeName, String value) {
        ensureLoaded(false);
        XmlElement2 node = document.findOrCreateNode(path, true);
        if (node == null) {
            return;
        }
        if (!Utils.equalsNullSafe(node.getAttributeValue(attributeName), value)) {
            node.setAttribute(attributeName, value);
            markModified(path);
        }
    }

    @Override
    public synchronized void removeAttribute(String path, String attributeName) {
        ensureLoaded(false);
        XmlElement2 node = document.findOrCreateNode(path, true);
        if (node == null) {
            return;
        }
        if (node.removeAttribute(attributeName)) {
            markModified(path);
        }
    }


    /**
     * Alias for setStringValue; synchronization comes from the method it calls.
     */
    public void setString(String path, String value) {
        setStringValue(path, value);
    }

    /**
     * Alias for setInt, which stores the value with the 'i' marker.
     */
    public void setInteger(String path, int value) {
        setInt(path, value);
    }

    @Override
    public synchronized void setBoolean(String path, boolean value) {
        setTypedValue(path, (value ? "True" : "False"), "b");
    }


    @Override
    public synchronized void setInt(String path, int value) {
        setTypedValue(path, Integer.toString(value), "i");
    }


    @Override
    public synchronized void setList(String path, List<String> values) {
        // Strings in einer Liste werden | getrennt
        // Die Strings enthalten den zugehörigen Typprefix des jeweiligen Strings
        final List<String> escapedValues = new ArrayList<>(values.size());
        for (String value : values) {
            escapedValues.add(escapeListItem(value));
        }
        // Joining with "|s" and then prefixing 's' gives each item its own marker. For example
        // ["a", "b|c"] becomes "sa|sb#007Cc" and is stored as "lsa|sb#007Cc". An empty list is
        // stored as just "l".
        String writeValue = StringUtil.join(escapedValues, "|s");
        if (!writeValue.isEmpty()) {
            writeValue = 's' + writeValue;
        }
        setTypedValue(path, writeValue, "l");
    }


    @Override
    public List<String> listAllPaths(String path) {
        // Returns paths relative to the given path in depth-first pre-order. For example a node
        // with child b, which has child c, gives ["b", "b/c"]. Each level is found again by
        // looking up its path string.
        ensureLoaded(true);
        List<String> paths = new ArrayList<>();
        XmlElement2 node = document.findOrCreateNode(path, false);
        if (node != null) {
            for (XmlElement2 child : node.getChildren()) {
                String childName = child.getName();
                paths.add(childName);
                for (String childPath : listAllPaths(path + "/" + childName)) {
                    paths.add(childName + "/" + childPath);
                }
            }
        }
        return paths;
    }

    /**
     * Produces one "name|value" entry per attribute, in the order given by getAttributeNames;
     * these entries feed the checksum text.
     */
    private List<String> getAttributesAsStrings(String path) {
        ensureLoaded(true);
        XmlElement2 node = document.findOrCreateNode(path, false);
        List<String> attributes = new ArrayList<>();
        if (node != null) {
            List<String> attrNames = node.getAttributeNames();
            Properties props = node.getAttributesAsProperties();
            for (String attrName : attrNames) {
                attributes.add(attrName + "|" + props.getProperty(attrName));
            }
        }
        return attributes;
    }

    /**
     * Created lazily on the first encrypt call and then reused for all later checksums.
     */
    private CipherWrapper encryptor = null;

    private void initEncryptor() {
        if (encryptor == null) {
            encryptor = new CipherWrapper("Auto", CipherConstants.CHECKSUM_KEY, CipherConstants.CHECKSUM_SALT);
        }
    }

    private String encrypt(String plainText) {
        initEncryptor();
        try {
            // A null plaintext gives "", which verifyChecksum reports as an empty checksum.
            if ((encryptor == null) || (plainText == null)) {
                return "";
            }
            // UTF-8 bytes are encrypted and hex-encoded, so the checksum is a plain hex string
            // that can be stored as an attribute.
            byte[] bytes = plainText.getBytes("UTF-8");
            String result = HexCodec.toHex(encryptor.encryptBytes(bytes));
            return result;
        }
        catch (UnsupportedEncodingException e1) {
            Logger2.getInstance().handleThrowable(e1);
            return "";
        }
    }

    private String computeChecksum(String configPath) {
        List<String> paths = listAllPaths(configPath);
        // List.remove drops only the entry exactly equal to this name; subpaths below it remain
        // part of the checksum.
        paths.remove("Pruefsumme");
        String text = StringUtil.fromHexString("737730323368643977652F2A3233336864C4D6616F703233");
        for (String path : paths) {
            // Each descendant adds "|path->value" with '/' replaced by '\'. For example path "a/b"
            // with stored text "i5" and attribute id="7" adds "|a\b->5id|7".
            text += ("|" + (path.replace("/", "\\")));
            // Values go through the provider-aware lookup, so provider-supplied values take part
            // in the checksum as well.
            String value = getStringWithPrefix(configPath + "/" + path);
            if (value.length() > 0) {
                value = value.substring(1).trim(); // Typprefix entfernen
            }
            // Attributes are only read for descendants, never for configPath itself. That is why
            // the checksum attribute stored on configPath does not change the text it is computed
            // from.
            List<String> attributes = getAttributesAsStrings(configPath + "/" + path); // das gleiche für Attribute
            if (attributes.size() > 0) {
                for (String str : attributes) {
                    value += str.trim();
                }
            }
            text += ("->" + value);
        }
        return encrypt(text);
    }


    /**
     * checks the stored Checksum to be valid
     */
    @Override
    public boolean verifyChecksum(String configPath) {
        // A recomputed checksum of "" always counts as a failure, even if the stored attribute is
        // also empty.
        String compare = computeChecksum(configPath);
        if (!compare.equals("")) {
            String stored = getAttributeOrDefault(configPath, "PruefsummeINET", "");
            if (compare.equals(stored)) {
                return true;
            }
            else {
                Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, "Checksum is incorrect:\n" + stored);
            }
        }
        else {
            Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, "Checksum is empty");
        }
        return false;
    }


    /**
     * stores the checksum on the given configPath
     */
    @Override
    public boolean updateChecksum(String configPath) {
        // setAttribute marks the container modified only if the checksum differs from the stored
        // one. The following verify recomputes from the same content and compares against the
        // value just written.
        setAttribute(configPath, "PruefsummeINET", computeChecksum(configPath));
        return verifyChecksum(configPath);
    }


    @Override
    public synchronized Map<String, String> getAllValues(String path) {
        // LinkedHashMap keeps document order of the collected leaves.
        Map<String, String> result = new LinkedHashMap<>();
        ensureLoaded(true);
        XmlElement2 node = document.findOrCreateNode(path, false);
        if (node != null) {
            collectValues(node, result, "");
        }
        return result;
    }

    /**
     * Only leaf elements are recorded; the text of inner elements is ignored. Keys start with "/"
     * relative to the start node. For example children a="i5" and g containing h="sX" give
     * {"/a"="5", "/g/h"="X"}.
     */
    private void collectValues(XmlElement2 parent, Map<String, String> pathToValueMap, String path) {
        for (XmlElement2 child : parent.getChildren()) {
            String newPath = path + "/" + child.getName();
            if (child.getChildren().isEmpty()) {
                String text = child.getTextContent();
                if (!text.isEmpty()) {
                    // The first character is dropped as the type marker, regardless of which
                    // marker it is.
                    pathToValueMap.put(newPath, text.substring(1));
                } else {
                    pathToValueMap.put(newPath, "");
                }
            } else {
                collectValues(child, pathToValueMap, newPath);
            }
        }
    }


    @Override
    public void removeEntry(String path) {
        ensureLoaded(false);
        // Listeners and the modified flag are only triggered when removeNode reports that
        // something was removed.
        boolean changed = document.removeNode(path);
        if (changed) {
            markModified(path);
        }
    }


    @Override
    public List<String> getAttributeNames(String path) {
        ensureLoaded(true);
        XmlElement2 node = document.findOrCreateNode(path, false);
        if (node != null) {
            return node.getAttributeNames();
        }
        else {
            return new ArrayList<>();
        }
    }

    @Override
    public synchronized List<String> getChildNames(String path) {
        ensureLoaded(true);
        List<String> childNames = new ArrayList<>();
        XmlElement2 node = document.findOrCreateNode(path, false);
        if (node != null) {
            for (XmlElement2 child : node.getChildren()) {
                String childName = child.getName();
                // Children carrying an element_id attribute are listed as name@id, e.g. item with
                // element_id="3" gives "item@3". This keeps same-named siblings apart.
                String elementId = child.getAttributeValue("element_id");
                if (elementId != null) {
                    childName += ("@" + elementId);
                }
                childNames.add(childName);
            }
        }
        return childNames;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private boolean isAbsolutePath(String pathToCheck) {
        return new File(pathToCheck).isAbsolute();
    }


    /**
     * Konvertiert einen absoluten Pfad innerhalb des Container-Verzeichnisses in einen relativen Pfad.
     * <p> Ist kein Container-Verzeichnis angegeben, wird das Arbeitsverzeichnis verwendet.
     * <br> Zeigt der Pfad nicht auf eine Datei innerhalb des Container-Verzeichnisses, wird er nicht umgewandelt.
     *
     * @param pathToConvert zu konvertierender Pfad
     */
    protected String toRelativePath(String pathToConvert) {
        // With no base directory set, the working directory serves as the base.
        DWFile containerBaseDir = getBaseDirectory();
        if (containerBaseDir == null) {
            containerBaseDir = DWFile.get(""); // user dir
        } else if (!Utils.isEmptyPath(pathToConvert) && DWFile.get("").isInside(containerBaseDir)) { // Arbeitsverzeichnis liegt im Container-Verzeichnis
            return pathToConvert;
        }

        DWFile fileToConvert = DWFile.get(pathToConvert);
        if (fileToConvert.isInside(containerBaseDir)) {
            try {
                return fileToConvert.getRelativePath(containerBaseDir);
            } catch (IOException e) {
                return pathToConvert;
            }
        } else {
            return pathToConvert;
        }
    }


    /**
     * Returns null when no base directory is configured; otherwise it returns the configured
     * directory made absolute.
     */
    protected DWFile getBaseDirectory() {
        if (!baseDirectory.isEmpty()) {
            return DWFile.get(baseDirectory).toAbsolute();
        }
        return null;
    }


    @Override
    public synchronized String getResolvedString(String path, String defaultValue) {
        // The default value is also resolved, so a relative default is anchored at the base
        // directory like a stored value.
        String value = getStringOrDefault(path, defaultValue);
        return resolvePath(value);
    }


    @Override
    public synchronized String getResolvedExpandedString(String path, String defaultValue) {
        String value = getExpandedString(path, defaultValue);
        return resolvePath(value);
    }

    private String resolvePath(String value) {
        // Only non-empty relative paths are resolved, and only when a base directory exists;
        // absolute paths and "" pass through unchanged.
        if (!value.isEmpty() && !isAbsolutePath(value)) {
            DWFile baseDirectory = getBaseDirectory();
            if (baseDirectory != null) {
                return DWFile.resolve(baseDirectory, value).getPath();
            }
        }
        return value;
    }

    @Override
    public synchronized void setPath(String path, String value) {
        // An empty value is stored as "" without conversion; other values are made relative to the
        // base directory where possible and stored with the 's' marker.
        String pathToSet = value;
        if (!pathToSet.equals("")) {
            pathToSet = toRelativePath(pathToSet);
        }
        setStringValue(path, pathToSet);
    }

}
