/*
 * Holds the list of SelectionTypeConfig entries stored under a fixed configuration path and
 * converts the whole list to and from a single XML element, giving each entry its own wrapper
 * child.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.d.XmlElement2;

import java.util.List;

public class SelectionTypeConfigs extends MultiConfig<SelectionTypeConfig> {

    // ------------------------------------------------------------ CONST
    public static final String XML_CONFIG_PATH_BASE = "userAdmin/settings/selectionTypes";

    // ------------------------------------------------------------ XML
    public static final String XML_NODE_TAG = "selectionTypes";

    @Override
    public SelectionTypeConfig getEmptyConfig() {
        return new SelectionTypeConfig();
    }

    public XmlElement2 getAsXmlNode() {
        XmlElement2 node = new XmlElement2(XML_NODE_TAG);
        // Entries are wrapped as selectionType0, selectionType1 and so on, each holding the
        // sibling nodes of one config, e.g. three configs give three wrapper children.
        List<SelectionTypeConfig> configs = getSettingsList();
        for (int i = 0; i < configs.size(); i++) {
            List<XmlElement2> configNodeList = configs.get(i).getAsXmlNodes();
            XmlElement2 configNode = new XmlElement2("selectionType" + i);

            for (XmlElement2 e : configNodeList) {
                configNode.addChild(e);
            }
            node.addChild(configNode);
        }
        return node;
    }

    /**
     * Every child becomes a new config appended to settings; existing entries are kept, so calling
     * this on a filled instance adds to it.
     */
    public void readFromXmlNode(XmlElement2 selectionTypes) {

        for (XmlElement2 selectionType : selectionTypes.getChildren()) {
            SelectionTypeConfig selectionTypeConfig = new SelectionTypeConfig();
            selectionTypeConfig.readFromXmlNode(selectionType);
            settings.add(selectionTypeConfig);
        }
    }

}
