/*
 * Describes one selection type: an ordered list of selectable strings plus translate, set-of-enum
 * and read-only flags, together with an alias. Two storage forms are supported: a key tree in
 * ConfigBase through read and write, and XML nodes through getAsXmlNodes and readFromXmlNode, both
 * naming items selectable0, selectable1 and so on. getSoeGui builds a double-list selection
 * control over the items and keeps it in a public field that assignTo also copies.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.useradmin.util.SoeListCodec;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Config Element für die Auswahltypen
 */
public class SelectionTypeConfig extends ConfigItem {

    // ------------------------------------------------------------ CONST
    public static final String XML_CONFIG_SUBPATH_SELECTABLE_ITEMS = "/selectableItems";
    public static final String XML_CONFIG_SUBPATH_TRANSLATE_FLAG = "/translateFlag";
    public static final String XML_CONFIG_SUBPATH_IS_SOE = "/isSOE";
    public static final String XML_CONFIG_SUBPATH_IS_READ_ONLY_TYPE = "/isReadOnlyType";

    // ------------------------------------------------------------ XML
    public static final String XML_NODE_TAG_SUBPATH_SELECTABLE_ITEMS = "selectableItems";
    public static final String XML_NODE_TAG_SUBPATH_TRANSLATE_FLAG = "translateFlag";
    public static final String XML_NODE_TAG_SUBPATH_IS_SOE = "isSOE";
    public static final String XML_NODE_TAG_SUBPATH_IS_READ_ONLY_TYPE = "isReadOnlyType";

    /**
     * Order matters: write and getAsXmlNodes number the entries by list index.
     */
    private List<String> items = new ArrayList<>();
    private boolean translate = false;
    private boolean isSetOfEnum = false;
    private boolean readOnlyType = false;
    /**
     * Set by getSoeGui and copied by reference in assignTo; it is not part of either stored form.
     */
    public DoubleListSelection<String> guiDoubleListSelectionPanel;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public boolean isTranslate() {
        return translate;
    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

    public boolean isSetOfEnum() {
        return isSetOfEnum;
    }

    public void setIsSetOfEnum(boolean isSetOfEnum) {
        this.isSetOfEnum = isSetOfEnum;
    }

    public boolean isReadOnlyType() {
        return readOnlyType;
    }

    public void setReadOnlyType(boolean readOnlyType) {
        this.readOnlyType = readOnlyType;
    }

    @Override
    public void read(ConfigBase configBase, String configPath) {
        // Only child keys that start with "selectable" become items, in the order getChildKeys
        // returns them; a missing value becomes "".
        List<String> elements = configBase.getChildKeys(configPath + XML_CONFIG_SUBPATH_SELECTABLE_ITEMS);
        items = new ArrayList<>();
        for (String element : elements) {
            if (element.startsWith("selectable")) {
                items.add(configBase.getString(configPath + XML_CONFIG_SUBPATH_SELECTABLE_ITEMS + "/" + element, ""));
            }
        }
        // Each flag uses its current value as the default, so a missing key leaves that flag
        // unchanged instead of resetting it.
        translate = configBase.getBoolean(configPath + XML_CONFIG_SUBPATH_TRANSLATE_FLAG, translate);
        isSetOfEnum = configBase.getBoolean(configPath + XML_CONFIG_SUBPATH_IS_SOE, isSetOfEnum);
        readOnlyType = configBase.getBoolean(configPath + XML_CONFIG_SUBPATH_IS_READ_ONLY_TYPE, readOnlyType);
    }

    @Override
    public void write(ConfigBase configBase, String configPath) {
        // All keys are written in one transaction; on any Throwable it is rolled back and the same
        // exception is rethrown.
        configBase.startTransaction();
        try {
            // Deleting the whole item subtree first removes stale entries: shrinking from five
            // items to three would otherwise leave selectable3 and selectable4 behind.
            configBase.deleteKey(configPath + XML_CONFIG_SUBPATH_SELECTABLE_ITEMS);
            for (int i = 0; i < items.size(); i++) {
                configBase.setString(configPath + XML_CONFIG_SUBPATH_SELECTABLE_ITEMS + "/" + "selectable" + i, items.get(i));
            }
            configBase.setBoolean(configPath + XML_CONFIG_SUBPATH_TRANSLATE_FLAG, translate);
            configBase.setBoolean(configPath + XML_CONFIG_SUBPATH_IS_SOE, isSetOfEnum);
            configBase.setBoolean(configPath + XML_CONFIG_SUBPATH_IS_READ_ONLY_TYPE, readOnlyType);
            configBase.commitTransaction();
        }
        catch (Throwable e) {
            configBase.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Copies into a config that must be a SelectionTypeConfig; the items list and the GUI panel
     * are shared by reference, and the alias is not copied here.
     */
    @Override
    public void assignTo(ConfigElement configItem) {
        ((SelectionTypeConfig)configItem).setItems(this.items);
        ((SelectionTypeConfig)configItem).translate = this.translate;
        ((SelectionTypeConfig)configItem).isSetOfEnum = this.isSetOfEnum;
        ((SelectionTypeConfig)configItem).guiDoubleListSelectionPanel = this.guiDoubleListSelectionPanel;
        ((SelectionTypeConfig)configItem).readOnlyType = this.readOnlyType;
    }

    /**
     * Returns sibling nodes without a wrapper; the caller places them under a node of its own, as
     * SelectionTypeConfigs does. The alias is included here although read and write do not store
     * it.
     */
    public List<XmlElement2> getAsXmlNodes() {
        List<XmlElement2> result = new ArrayList<>();
        XmlElement2 itemsNode = new XmlElement2(XML_NODE_TAG_SUBPATH_SELECTABLE_ITEMS);
        result.add(itemsNode);
        for (int i = 0; i < items.size(); i++) {
            itemsNode.addChild(new XmlElement2("selectable" + i, items.get(i)));
        }

        result.add(new XmlElement2(XML_NODE_TAG_SUBPATH_TRANSLATE_FLAG, Boolean.toString(translate)));
        result.add(new XmlElement2(XML_NODE_TAG_SUBPATH_IS_SOE, Boolean.toString(isSetOfEnum)));
        result.add(new XmlElement2(XML_NODE_TAG_SUBPATH_IS_READ_ONLY_TYPE, Boolean.toString(readOnlyType)));
        result.add(new XmlElement2("alias", getAlias()));

        return result;
    }

    public void readFromXmlNode(XmlElement2 selectionTypeNode) {

        XmlElement2 selectableElements = selectionTypeNode.getFirstChildByName(XML_NODE_TAG_SUBPATH_SELECTABLE_ITEMS);
        List<String> items = new ArrayList<>();
        // Every child of the items node becomes an item in document order, whatever its tag name,
        // unlike read, which filters by prefix.
        for (XmlElement2 selectableNode : selectableElements.getChildren()) {
            items.add(selectableNode.getTextContent());
        }
        setItems(items);
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
        // gives false.
        setIsSetOfEnum(Boolean.parseBoolean(selectionTypeNode.getFirstChildByName(XML_NODE_TAG_SUBPATH_IS_SOE).getTextContent()));
        setReadOnlyType(Boolean.parseBoolean(selectionTypeNode.getFirstChildByName(XML_NODE_TAG_SUBPATH_IS_READ_ONLY_TYPE).getTextContent()));
        setTranslate(Boolean.parseBoolean(selectionTypeNode.getFirstChildByName(XML_NODE_TAG_SUBPATH_TRANSLATE_FLAG).getTextContent()));
        setAlias(selectionTypeNode.getFirstChildByName("alias").getTextContent());
    }

    public AbstractGuiControl getSoeGui(String value) {

        // The initial selection is decoded from value by SoeListCodec; each item is shown by its
        // own text through configureItem.
        guiDoubleListSelectionPanel = new DoubleListSelection<String>(getItems(), SoeListCodec.deserialize(value), null, null, Integer.MAX_VALUE) {
            @Override
            protected void configureItem(String item, ListItem itemConfig) {
                itemConfig.addText(item);
            }

            @Override
            protected void init() {
                super.init();
                addChangeListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        // forward the change to the first change listener registered on the panel
                        List changeListeners = getPanel().getEventDispatcher().copyListeners("onChangeEvent");
                        // Only the first change listener on the panel is called, and it receives a
                        // new onChangeEvent instead of the original event.
                        if (changeListeners.size() > 0) {
                            ((BaseEventListener)changeListeners.get(0)).handleEvent(new ControlEvent("onChangeEvent"));
                        }
                    }
                });
            }
        };

        AbstractGuiControl component = guiDoubleListSelectionPanel.getPanel();

        // With the test setting enabled, the combo box gets a predictable name built from the
        // alias, so alias "roles" gives "roles_GuiComboBox_SOE".
        if (AppSettings.qfTestEnabled) {
            guiDoubleListSelectionPanel.getComboBox().setName(alias + "_GuiComboBox_SOE");
        }

        // Attaching the selection object lets code that holds only the returned control reach the
        // DoubleListSelection and its state.
        component.setAttachedObject(guiDoubleListSelectionPanel);

        return component;
    }
}
