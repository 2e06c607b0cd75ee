/*
 * Collects the browser update commands for one GUI window as strings, each an action name followed
 * by parameters separated by "@DW@", and hands them out as one batch. Every public helper builds
 * its parameters and ends in queueCommandAndCheck. That method appends the string and adds its
 * length to a running total. With overflow checking on, once the total passes 50,000,000
 * characters it replaces the batch with a single page refresh and ignores further commands until
 * the buffer is cleared. takeCommands detaches the list under the buffer's lock, resets the state
 * and rewrites the batch through optimizeCommands, which merges adjacent node additions and
 * relayout fragments and moves any relayout to the end. In multi-window sessions, each command
 * queued while another window is active records this window's id in the active window's buffer, or
 * confirms it through EventHelper when that window has no buffer.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.commands;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWHotkeyModifier;
import de.cyvelix.framework.modules.gui.controls.misc.DwHotkey;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each public method that changes the queue or the pending ids is synchronized on the buffer; the
 * one-line helpers reach that lock through queueCommand.
 */
public class BrowserCommandBuffer implements Serializable {

    /**
     * Holds "evaluateJavascript@DW@dwRelayout();", exactly the string that executeRelayout queues,
     * so optimizeCommands can match it by equality and emit a single copy at the end of a batch.
     */
    private static final String RELAYOUT_COMMAND = buildCommand("evaluateJavascript", "dwRelayout();");

    /**
     * The window this buffer serves; its id is what gets reported to the active window's buffer,
     * or confirmed, in multi-window sessions.
     */
    private GuiWindow window;

    /**
     * Commands in queue order since the last clear. It is replaced rather than emptied on clear,
     * so a list already detached by takeCommands keeps its contents.
     */
    private List<String> commands = new ArrayListEx<>();
    /**
     * Ids of other windows that queued commands while this buffer's window was active. The
     * LinkedHashSet keeps first-insertion order and holds each id once, however many commands that
     * window queues.
     */
    private Set<String> pendingWindowIds = new LinkedHashSet<>();
    /**
     * Set by forceRefreshPage, which runs without the lock. While true, every queue call returns
     * at once; only clear resets it.
     */
    private volatile boolean overflowed = false;
    /**
     * Summed character length of every command queued since the last clear; the overflow limit is
     * tested against this total.
     */
    private long logLength = 0;
    private AtomicLong sequence = new AtomicLong(-1);

    public BrowserCommandBuffer(GuiWindow window) {
        this.window = window;
    }

    /**
     * Passing false keeps the pending window ids, as forceRefreshPage does, so windows already
     * reported survive a forced refresh; takeCommands passes true.
     */
    public synchronized void clear(boolean clearWindowIds) {
        commands = new ArrayListEx<>();
        if (clearWindowIds) {
            pendingWindowIds = new LinkedHashSet<>();
        }
        logLength = 0;
        overflowed = false;
    }

    /**
     * Returns a read-only copy, so later additions or a clear don't change what the caller holds.
     * takeCommands empties the set, so ids belonging to the current batch must be read before it
     * is called.
     */
    public synchronized Set<String> getPendingWindowIds() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(pendingWindowIds));
    }

    /**
     * Synchronized on the target buffer; another buffer's queueCommandAndCheck calls this while
     * still holding its own lock.
     */
    private synchronized void addPendingWindowId(String windowId) {
        pendingWindowIds.add(windowId);
    }

    /**
     * Detaching the list and resetting the buffer happen in one locked step, so no command can
     * land between them. The reset also clears overflowed, so queuing works again afterwards.
     * Optimization then runs on the detached list only.
     */
    public synchronized List<String> takeCommands() {
        List<String> result = commands;
        clear(true);
        return optimizeCommands(result);
    }

    public long getLogLength() {
        return logLength;
    }

    /**
     * Default path: the result is marked important and overflow checking is on.
     */
    public final synchronized void queueCommand(String aActionCommand, String... aParameters) {
        queueCommandWithFlag(aActionCommand, true, aParameters);
    }

    public synchronized void queueCommandWithFlag(String aActionCommand, boolean resultImportant, String... aParameters) {
        queueCommandAndCheck(aActionCommand, resultImportant, true, aParameters);
    }

    /**
     * Every queue helper ends here. The command is appended before the overflow test, so the
     * command that crosses the limit is itself wiped by the forced refresh.
     */
    public synchronized void queueCommandAndCheck(String aActionCommand, boolean resultImportant, boolean checkForOverflow, String... aParameters) {
        if (overflowed) {
            // Sobald ein Overflow erkannt wurde, wird erst einmal der Refresh abgewartet => keine weiteren Commands
            return;
        }
        checkParameters(aParameters);

        String actionCommand = buildCommand(aActionCommand, aParameters);
        commands.add(actionCommand);
        // Example: "setBrowserTitle@DW@Home" adds 15 + 4 + 4 = 23 characters.
        logLength += actionCommand.length();

        // Prüfen ob ein Overflow vorliegt
        boolean overflow = (commands.size() > Integer.MAX_VALUE) || (logLength > 50 * 1000 * 1000);
        if (overflow) {
            // Ja => Refresh erzwingen
            if (checkForOverflow) {
                Logger2.log(LogCategory.GUI, LogType.DEBUG, "GUI commands oversized, refresh page needed (commands: " + commands.size() + ", log length: " + logLength + ")");
                // forceRefreshPage re-enters this method through refreshPage under the same
                // reentrant lock. The nested call sees an emptied buffer whose total is only the
                // refresh command's length, so it cannot overflow again.
                forceRefreshPage();
            }
        }

        // MultiSession...
        Session2 session = Session2.getCurrentSession();
        // Reporting only happens in a multi-window session with more than one window entry; with a
        // single window nothing is recorded.
        if ((session != null) && session.isMultiWindowEnabled() && (session.getWindowEntries().size() > 1)) {
            GuiWindow activeWindow = session.getActiveWindow();
            if (activeWindow != window) {
                // Fremdfenster
                BrowserCommandBuffer activeBrowserCommandBuffer = null;
                if (activeWindow != null) {
                    activeBrowserCommandBuffer = activeWindow.getBrowserCommandBuffer();
                }
                if (activeBrowserCommandBuffer != null) {
                    // This writes into the other buffer's set while holding that buffer's lock.
                    activeBrowserCommandBuffer.addPendingWindowId(window.getWindowId());
                } else {
                    // With no active buffer there is no response to report the window in, so
                    // its static connection is signalled at once (as the AJAX response does for
                    // the pending window ids).
                    EventHelper.confirm(session, window.getWindowId());
                }
            }
        }
    }

    /**
     * The order matters. clear comes first so the buffer is empty and overflowed is false, which
     * lets the "refreshPage" command queued next be accepted. Setting overflowed last then blocks
     * everything after it. Reversed, the refresh command itself would be dropped. Afterwards the
     * batch holds only "refreshPage".
     */
    public void forceRefreshPage() {
        clear(false);
        refreshPage();
        overflowed = true;
    }

    private void checkParameters(String... aParameters) throws NullPointerException {
        // Parameter werden derzeit nicht geprüft
    }

    private static String buildCommand(String aActionCommand, String... aParameters) {
        int estimatedLength = "@DW@".length();
        int commandLength = aActionCommand.length();
        for (String param : aParameters) {
            commandLength += estimatedLength + param.length();
        }
        StringBuilder result = new StringBuilder(commandLength);
        result.append(aActionCommand);
        for (String param : aParameters) {
            result.append("@DW@");
            result.append(param);
        }
        return result.toString();
    }

    /**
     * Rewrites one batch in a single pass. Relayout calls are collapsed into one, relayout
     * function and parameter fragments are merged into single commands, and adjacent node
     * additions to the same target are grouped. Every other command keeps its relative order.
     */
    private List<String> optimizeCommands(List<String> aCommands) {
        boolean hasRelayout = false;
        List<String> result = new ArrayListEx<>();
        StringBuilder relayoutFunction = new StringBuilder();
        StringBuilder relayoutParameter = new StringBuilder();
        for (int i = 0; i < aCommands.size(); i++) {
            String command = aCommands.get(i);
            // Each relayout command is dropped here; the flag re-emits exactly one after
            // everything else.
            if (command.equals(RELAYOUT_COMMAND)) {
                hasRelayout = true;
            } else if (command.indexOf("addToInnerFunction@DW@") == 0) {
                // ggf. mehrere addToInnerFunction-Kommandos an einen Relayout hängen
                String appendment = StringUtil.removePrefix(command, "addToInnerFunction@DW@dwRelayout@DW@");
                if (relayoutFunction.length() > 0) {
                    relayoutFunction.append("dwHelperDoNothing();"); // add null command, to ensure correct delimiters
                }
                relayoutFunction.append(appendment);
            } else if (command.indexOf("addToInnerFunctionParameter@DW@") == 0) {
                // ggf. mehrere addToInnerFunctionParameter-Kommandos an einen Relayout hängen
                String appendment = StringUtil.removePrefix(command, "addToInnerFunctionParameter@DW@dwRelayoutCleanup@DW@dwFrameworkCheckIds@DW@");
                if (relayoutParameter.length() > 0) {
                    relayoutParameter.append(",");
                }
                relayoutParameter.append(appendment);
            } else if ((command.indexOf("addNode@DW@") == 0) || (command.indexOf("addTableRow@DW@") == 0)) {
                // mehrere addNode/addTableRow-Kommandos an den gleichen Knoten zusammenfassen
                String[] commandArray = StringUtil.splitToArray(command, "@DW@", true);
                List<String> nodeCommands = new ArrayListEx<>();
                String prefix = commandArray[0] + "@DW@" + commandArray[1] + "@DW@";
                // Looks ahead only at directly following commands and stops at the first that
                // differs. Each absorbed command advances i, so the outer loop does not emit it
                // again.
                String next = (i < aCommands.size() - 1) ? aCommands.get(i + 1) : null;
                while (next != null) {
                    if (next.indexOf(prefix) == 0) {
                        nodeCommands.add(StringUtil.removePrefix(next, prefix));
                        i++;
                        next = (i < aCommands.size() - 1) ? aCommands.get(i + 1) : null;
                    } else {
                        break;
                    }
                }
                // Example: addNode@DW@p@DW@X, addNode@DW@p@DW@Y, then addNode@DW@q@DW@Z become
                // addNodes@DW@p@DW@X@DW@Y followed by the unchanged addNode@DW@q@DW@Z. The target
                // and first node are inserted at the front of the list before building.
                if (nodeCommands.size() > 0) {
                    nodeCommands.add(0, commandArray[1]);
                    nodeCommands.add(1, commandArray[2]);
                    if (command.indexOf("addNode@DW@") == 0) {
                        result.add(buildCommand("addNodes", ArrayUtil.toStringArray(nodeCommands)));
                    } else if (command.indexOf("addTableRow@DW@") == 0) {
                        result.add(buildCommand("addTableRows", ArrayUtil.toStringArray(nodeCommands)));
                    }
                } else {
                    // A command with no matching neighbour is kept in its single form.
                    result.add(command);
                }
            } else {
                result.add(command);
            }
        }
        // ggf. globales Relayout anhängen
        if (relayoutFunction.length() > 0) {
            result.add(buildCommand("addToInnerFunction", "dwRelayout", relayoutFunction.toString()).toString());
            result.add(buildCommand("addToInnerFunctionParameter", "dwRelayoutCleanup", "dwFrameworkCheckIds", relayoutParameter.toString()).toString());
            result.add(buildCommand("evaluateJavascript", "dwRelayoutCleanup();").toString());
        }
        if (hasRelayout) {
            // Placed last so the relayout runs after every other command of the batch.
            result.add(RELAYOUT_COMMAND);
        }
        return result;
    }

    public void refreshPage() {
        // Goes through queueCommand, so it is dropped while overflowed is set; forceRefreshPage
        // depends on calling this before setting the flag.
        queueCommand("refreshPage");
    }

    public void setBookmark(String newBookmark) {
        queueCommand("setBookmarkValue", newBookmark);
    }

    public void setChildThreadCount(int anAnzahl, boolean endResult) {
        // Overflow checking is off, so a thread-count update never forces a refresh itself, but it
        // is still dropped while overflowed is set and still adds to the total.
        queueCommandAndCheck("setChildThreadCount", endResult, false, "" + anAnzahl);
    }

    public void setBrowserTitle(String browserTitle) {
        queueCommand("setBrowserTitle", browserTitle);
    }

    public void setFavIcon(String favIconURI) {
        queueCommand("setFavIcon", favIconURI);
    }

    public void removeFavIcon() {
        queueCommand("removeFavIcon");
    }

    public void executeRelayout() {
        // Produces exactly RELAYOUT_COMMAND, so optimizeCommands folds repeated calls in one batch
        // into a single relayout at the end.
        executeJavascript("dwRelayout();");
    }

    public void removeDomAttribute(String domElementId, String attributeName) {
        queueCommand("removeDomAttribute", domElementId, attributeName);
    }

    public void setDomAttribute(String domElementId, String attributeName, String value) {
        queueCommand("setDomAttribute", domElementId, attributeName, value);
    }

    public void appendDomAttributeValue(String domElementId, String attributeName, String value) {
        queueCommand("appendDomAttributeValue", domElementId, attributeName, value);
    }

    /**
     * The indices are turned into strings and joined with "|" into a single parameter, so the
     * whole selection travels as one value.
     */
    public void setDomMultiSelection(String domElementId, int[] selectedIndices) {
        String[] indexStrings = new String[selectedIndices.length];
        for (int i = 0; i < selectedIndices.length; i++) {
            indexStrings[i] = "" + selectedIndices[i];
        }
        String indexList = StringUtil.join("|", indexStrings);
        queueCommand("setDomMultiSelection", domElementId, indexList);
    }

    public void removeDomMultiSelection(String domElementId) {
        queueCommand("removeDomMultiSelection", domElementId);
    }

    public void setCustomMultiSelection(String domElementId, String optionNodeTag, int[] selectedIndices, String selectedClass, boolean addSelectedTags) {
        String[] indexStrings = new String[selectedIndices.length];
        for (int i = 0; i < selectedIndices.length; i++) {
            indexStrings[i] = "" + selectedIndices[i];
        }
        String indexList = StringUtil.join("|", indexStrings);
        // Uses the same "|" index format as setDomMultiSelection; the boolean travels as "true" or
        // "false". removeCustomMultiSelection below expects a list that is already joined.
        queueCommand("setCustomMultiSelection", domElementId, optionNodeTag, indexList, selectedClass, "" + addSelectedTags);
    }

    public void removeCustomMultiSelection(String domElementId, String indexList, String selectedClass, boolean addSelectedTags) {
        queueCommand("removeCustomMultiSelection", domElementId, indexList, selectedClass, "" + addSelectedTags);
    }

    public void setStyle(String styleTarget, String styleId, String styleValue) {
        queueCommand("setStyle", styleTarget, styleId, styleValue);
    }

    public void setGlobalStyleIfNotExists(String styleValue) {
        queueCommand("setGlobalStyleIfNotExists", styleValue);
    }

    public void setStyleIgnoreControlNotFound(String styleTarget, String styleId, String styleValue) {
        queueCommand("setStyleIgnoreControlNotFound", styleTarget, styleId, styleValue);
    }

    public void setStyleFromValue(String styleTarget, String styleId, DesignColor color) {
        // The colour is turned into CSS text by FrameworkUtils.colorToCss and passed through the
        // three-argument setStyle.
        setStyle(styleTarget, styleId, FrameworkUtils.colorToCss(color.getColor()));
    }

    public void setStyleColor(String uniqueJavascriptId, String colorTarget, Color color) {
        // The JavaScript id is used as the style target and colorTarget as the style id of the
        // three-argument setStyle.
        setStyle(uniqueJavascriptId, colorTarget, FrameworkUtils.colorToCss(color));
    }

    public void removeStyle(String styleTarget, String styleId) {
        queueCommand("removeStyle", styleTarget, styleId);
    }

    public void setClass(String classTarget, String... classNames) {
        // Class names become one space-separated parameter. Example: setClass("t", "a", "b")
        // queues "setClass@DW@t@DW@a b".
        String classList = StringUtil.join(" ", classNames);
        queueCommand("setClass", classTarget, classList);
    }

    public void addClass(String classTarget, String... classNames) {
        String classList = StringUtil.join(" ", classNames);
        queueCommand("addClass", classTarget, classList);
    }

    public void removeClass(String classTarget, String... classNames) {
        String classList = StringUtil.join(" ", classNames);
        queueCommand("removeClass", classTarget, classList);
    }

    public void removeTableRow(String tableTarget, int tableRowIndex) {
        queueCommand("removeTableRow", tableTarget, "" + tableRowIndex);
    }

    public void removeTableContentRows(String tableTarget, boolean includeTableFooter) {
        queueCommand("removeTableContentRows", tableTarget, Boolean.toString(includeTableFooter));
    }

    public void addTableRow(String tableTarget, Element2 newTableRow) {
        // Adjacent calls on the same target are merged by optimizeCommands into one addTableRows
        // command.
        queueCommand("addTableRow", tableTarget, newTableRow.toTransmissionString());
    }

    public void setDomText(String domElementId, String newText) {
        setDomTextFlagged(domElementId, newText, true);
    }

    public void setDomTextFlagged(String domElementId, String newText, boolean render) {
        queueCommand("setDomText", domElementId, newText, Boolean.toString(render));
    }

    public void addNode(String parentTarget, Element2 newNode) {
        // Adjacent calls on the same parent are merged by optimizeCommands into one addNodes
        // command.
        queueCommand("addNode", parentTarget, newNode.toTransmissionString());
    }

    public void insertNode(String parentTarget, int beforeIndex, Element2 newNode) {
        queueCommand("insertNode", parentTarget, "" + beforeIndex, newNode.toTransmissionString());
    }

    public void removeChildNode(String parentTarget, int nodeIndex) {
        queueCommand("removeChildNode", parentTarget, "" + nodeIndex);
    }

    public void removeAllChildNodes(String parentTarget) {
        queueCommand("removeAllChildNodes", parentTarget);
    }

    public void removeNode(String jsNodeId) {
        queueCommand("removeNode", jsNodeId);
    }

    public void replaceNode(String parentTarget, int childIndex, Element2 newNode) {
        queueCommand("replaceNode", parentTarget, "" + childIndex, newNode.toTransmissionString());
    }

    public void moveToFront(String target, int level) {
        queueCommand("moveToFront", target, "" + level);
    }

    public void moveToBack(String target, int level) {
        queueCommand("moveToBack", target, "" + level);
    }

    public void addOptionNode(String targetDomId, String optionText, String optionValueStrict) {
        queueCommand("addOptionNode", targetDomId, optionText, optionValueStrict);
    }

    public void insertOptionNode(String targetDomId, String optionText, String optionValueStrict, int index) {
        queueCommand("insertOptionNode", targetDomId, optionText, optionValueStrict, "" + index);
    }

    public void addCheckboxListEntry(String rootDomId, String entryName, Element2 contentElement, Element2 checkBox, Element2 button) {
        // Unlike the node commands, these elements are sent via toString() rather than
        // toTransmissionString(). A null checkbox becomes an empty parameter, while contentElement
        // and button must be non-null.
        String checkBoxText = (checkBox == null) ? "" : checkBox.toString();
        queueCommand("addCheckboxListEntry", rootDomId, entryName, contentElement.toString(), checkBoxText, button.toString());
    }

    public void removeCustomListEntry(String rootDomId, String entryTagName, int entryIndex) {
        queueCommand("removeCustomListEntry", rootDomId, entryTagName, "" + entryIndex);
    }

    public void replaceSelf(String target, Element2 newNode) {
        queueCommand("replaceSelf", target, newNode.toTransmissionString());
    }

    public void replaceParent(String target, Element2 newNode) {
        queueCommand("replaceParent", target, newNode.toTransmissionString());
    }

    public void removeParent(String target) {
        queueCommand("removeParent", target);
    }

    public void setEvent(String uniqueJavascriptId, String eventType, String eventScript, boolean ignoreIfContains) {
        queueCommand("setEvent", uniqueJavascriptId, eventType, eventScript, "" + ignoreIfContains);
    }

    public void addEvent(String uniqueJavascriptId, String eventType, String eventScript, boolean ignoreIfContains) {
        queueCommand("addEvent", uniqueJavascriptId, eventType, eventScript, "" + ignoreIfContains);
    }

    public void removeEventType(String uniqueJavascriptId, String eventType) {
        queueCommand("removeEventType", uniqueJavascriptId, eventType);
    }

    public void removeEvent(String uniqueJavascriptId, String eventType, String eventScript) {
        queueCommand("removeEvent", uniqueJavascriptId, eventType, eventScript);
    }

    public void genericSetNodeStyle(String target, String id, String colorTarget, String colorValue) {
        queueCommand("genericSetNodeStyle", target, id, colorTarget, colorValue);
    }

    public void genericRemoveNodeStyle(String target, String id, String colorTarget) {
        queueCommand("genericRemoveNodeStyle", target, id, colorTarget);
    }

    /**
     * Setzt eine Style-Eigenschaft am Knoten, der über den Pfad id unterhalb von target erreicht wird; gleichbedeutend
     * mit {@link #genericSetNodeStyle(String, String, String, String)}.
     */
    public void setStyle(String target, String id, String styleKey, String styleValue) {
        genericSetNodeStyle(target, id, styleKey, styleValue);
    }

    /**
     * Entfernt eine Style-Eigenschaft am Knoten, der über den Pfad id unterhalb von target erreicht wird; gleichbedeutend
     * mit {@link #genericRemoveNodeStyle(String, String, String)}.
     */
    public void removeStyle(String target, String id, String styleKey) {
        genericRemoveNodeStyle(target, id, styleKey);
    }

    public void genericSetClass(String target, String id, String classValue) {
        queueCommand("genericSetClass", target, id, classValue);
    }

    public void genericRemoveClass(String target, String id, String classValue) {
        queueCommand("genericRemoveClass", target, id, classValue);
    }

    public void genericAddClass(String target, String id, String classValue) {
        queueCommand("genericAddClass", target, id, classValue);
    }

    public void genericSetDomAttribute(String target, String id, String attributeName, String attributeValue) {
        queueCommand("genericSetDomAttribute", target, id, attributeName, attributeValue);
    }

    public void genericSetDomText(String target, String id, String newText, boolean render) {
        queueCommand("genericSetDomText", target, id, newText, Boolean.toString(render));
    }

    public void genericSetDomTextSimple(String target, String id, String newText) {
        genericSetDomText(target, id, newText, true);
    }

    public void genericSetDomNextSiblingText(String target, String id, String newText, boolean render) {
        queueCommand("genericSetDomNextSiblingText", target, id, newText, Boolean.toString(render));
    }

    public void genericAddNode(String target, String id, Element2 newNode) {
        queueCommand("genericAddNode", target, id, newNode.toTransmissionString());
    }

    public void genericInsertNode(String target, String id, int position, Element2 newNode) {
        queueCommand("genericInsertNode", target, id, "" + position, newNode.toTransmissionString());
    }

    public void genericInsertTableRow(String target, String id, int position, Element2 newNode) {
        queueCommand("genericInsertTableRow", target, id, "" + position, newNode.toTransmissionString());
    }

    public void genericRemoveNode(String target, String id, int position) {
        queueCommand("genericRemoveNode", target, id, "" + position);
    }

    public void genericRemoveNodes(String target, String id, int firstRemoveIndex, int lastRemoveIndex) {
        queueCommand("genericRemoveNodes", target, id, "" + firstRemoveIndex, "" + lastRemoveIndex);
    }

    public void genericRemoveAllChildNodes(String target, String id) {
        queueCommand("genericRemoveAllChildNodes", target, id);
    }

    public void genericReplaceNode(String target, String id, int position, Element2 newNode) {
        queueCommand("genericReplaceNode", target, id, "" + position, newNode.toTransmissionString());
    }

    public void genericRemoveEventType(String target, String id, String eventType) {
        queueCommand("genericRemoveEventType", target, id, eventType);
    }

    public void genericRemoveEvent(String target, String id, String eventType, String eventScript) {
        queueCommand("genericRemoveEvent", target, id, eventType, eventScript);
    }

    public void genericAddEvent(String target, String id, String eventType, String eventScript) {
        queueCommand("genericAddEvent", target, id, eventType, eventScript);
    }

    public void genericScrollToNode(String target, String id, String domId, int idx) {
        queueCommand("genericScrollToNode", target, id, domId, "" + idx);
    }

    public void scrollToListEntry(String target, int idx) {
        queueCommand("scrollToListEntry", target, "" + idx);
    }

    public void genericMoveNode(String target, String id, int oldIdx, int newIdx) {
        queueCommand("genericMoveNode", target, id, "" + oldIdx, "" + newIdx);
    }

    public void setHoverClasses(String target, String hoverClasses) {
        queueCommand("setHoverClasses", target, hoverClasses);
    }

    public final void executeJavascript(String javascript) {
        evaluateJavascript(javascript, true);
    }

    public void evaluateJavascript(String javascript, boolean unconditional) {
        // An empty script queues nothing; the flag is passed on as the result-importance flag.
        if (javascript.length() > 0) {
            queueCommandWithFlag("evaluateJavascript", unconditional, javascript);
        }
    }

    public void setHotkeyEnter(String tabId, String controlPrefix, boolean active) {
        if (active) {
            // Enabling and disabling send the same argument list and differ only in the action
            // name; setHotkeyEsc follows the same pattern.
            queueCommand("addHotkeyNearestNeighbour", tabId, controlPrefix, "enter", "", "+");
        } else {
            queueCommand("removeHotkeyNearestNeighbour", tabId, controlPrefix, "enter", "", "+");
        }
    }

    public void setHotkeyEsc(String tabId, String controlPrefix, boolean active) {
        if (active) {
            queueCommand("addHotkeyNearestNeighbour", tabId, controlPrefix, "esc", "", "+");
        } else {
            queueCommand("removeHotkeyNearestNeighbour", tabId, controlPrefix, "esc", "", "+");
        }
    }

    public void addHotkeyRecursiveCallback(String tabId, String controlPrefix, DwHotkey hotkey) {
        queueCommand("addHotkeyRecursiveCallback", tabId, controlPrefix, hotkey.getKey(), hotkey.getModifierString());
    }

    public void addHotkeyExecuteClick(String tabId, String controlPrefix, DwHotkey hotkey) {
        queueCommand("addHotkeyExecuteClick", tabId, controlPrefix, hotkey.getKey(), hotkey.getModifierString());
    }

    public void addHotkeyMnemonic(String tabId, String controlPrefix, char hotkey) {
        // The key character becomes a one-character parameter, always paired with the ALT modifier
        // label.
        queueCommand("addHotkeyMnemonic", tabId, controlPrefix, "" + hotkey, DWHotkeyModifier.ALT.getLabel());
    }

    public void removeHotkeyRecursiveCallback(String tabId, String controlPrefix, DwHotkey hotkey) {
        queueCommand("removeHotkeyRecursiveCallback", tabId, controlPrefix, hotkey.getKey(), hotkey.getModifierString());
    }

    public void removeHotkeyExecuteClick(String tabId, String controlPrefix, DwHotkey hotkey) {
        queueCommand("removeHotkeyExecuteClick", tabId, controlPrefix, hotkey.getKey(), hotkey.getModifierString());
    }

    public void removeHotkeyMnemonic(String tabId, String controlPrefix, char hotkey) {
        queueCommand("removeHotkeyMnemonic", tabId, controlPrefix, "" + hotkey, DWHotkeyModifier.ALT.getLabel());
    }

    public void queueUpdate(PageScripts scripts) {
        // An empty init script is skipped by evaluateJavascript. Relayout script and ids are
        // always queued as a pair, which optimizeCommands merges with other pairs in the same
        // batch.
        executeJavascript(scripts.getInitScript());
        // Relayout
        if (scripts.hasRelayoutScripts()) {
            queueCommand("addToInnerFunction", "dwRelayout", scripts.getRelayoutScript());
            queueCommand("addToInnerFunctionParameter", "dwRelayoutCleanup", "dwFrameworkCheckIds", scripts.getRelayoutIds());
        }
    }

    /**
     * Example: (3, 10, 7) gives "3|10|7", and no indices give "". The builder's starting capacity
     * fits single-digit indices and grows for longer ones.
     */
    public static String joinIndices(int... indices) {
        if (indices.length == 0) {
            return "";
        } else {
            StringBuilder result = new StringBuilder((indices.length * 2) - 1);
            for (int i = 0; i < indices.length; i++) {
                if (i > 0) {
                    result.append("|");
                }
                result.append(indices[i]);
            }
            return result.toString();
        }
    }

    public synchronized void flush() {
    }

    public void selectInTextField(String tableTargetId, boolean multiSelect, int startRow, int startColumn) {
        // The flag and positions are sent as strings, such as "true", "4" and "2".
        queueCommand("selectInTextField", tableTargetId, "" + multiSelect, "" + startRow, "" + startColumn);
    }

    public void scanQrCode(String inputId, String targetId) {
        // Like every command here, scanner and camera commands are only buffered until
        // takeCommands, and are dropped while overflowed is set.
        queueCommand("scanQrCode", inputId, targetId);
    }

    /**
     * Registriert im Browser den QR-Code-Scanner des Fensters; das Ergebnis wird an die Callback-Funktion geliefert.
     */
    public void registerQrCodeScanner(String windowId, String callbackFunctionName) {
        queueCommand("registerQrCodeScanner", windowId, callbackFunctionName);
    }

    public void pauseCamera() {
        queueCommand("pauseCamera");
    }

    public void takePhoto() {
        queueCommand("takePhoto");
    }

    public void rotateImage() {
        queueCommand("rotateImage");
    }

    public void releaseCamera() {
        queueCommand("releaseCamera");
    }

    public void sendCroppedImage() {
        queueCommand("sendCroppedImage");
    }

    public void startCamera(String targetId, String cameraType, String cssStyle) {
        // The only camera command with parameters; the others below send just their action name.
        queueCommand("startCamera", targetId, cameraType, cssStyle);
    }

    public void stopCamera() {
        queueCommand("stopCamera");
    }

    public void takePicture() {
        queueCommand("takePicture");
    }

    public void cropPicture() {
        queueCommand("cropPicture");
    }

    public void rotatePicture() {
        queueCommand("rotatePicture");
    }

    public void savePicture() {
        queueCommand("savePicture");
    }
}
