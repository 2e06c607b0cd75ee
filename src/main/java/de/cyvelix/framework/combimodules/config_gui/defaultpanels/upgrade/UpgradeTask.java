/*
 * Base for moving an old configuration, kept as context parameters in web.xml, into the new
 * configuration. initialize must run first: it stores the project directory, message log and
 * flags, then reads the context-param entries of WEB-INF/web.xml into Properties, and only
 * afterwards asks the subclass for its MappingContainer, so createMappingContainer can already use
 * getWebXmlParams. Subclasses supply execute, applyUpgrade and postProcess. The static
 * readDbConnectionConfig reads the database parameters on its own from a legacy project's web.xml
 * and does not touch any instance state.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Basis für die Migration einer alten Konfiguration (Parameter aus der web.xml) in die neue Konfiguration.
 */
public abstract class UpgradeTask {

    /**
     * Built by the subclass during initialize and null until then.
     */
    private MappingContainer mappingConfig;

    private DWFile projectDir;

    private MessageLog messageLog;

    private boolean firstRun;

    private boolean interactive;

    /**
     * Legacy context parameters, filled by initialize before createMappingContainer runs; null
     * before initialize.
     */
    private Properties webXmlParams;

    private HashMap<String, Object> params;

    /**
     * Initialisiert die Migration, lädt die Parameter aus der web.xml und erzeugt die Mappings.
     */
    protected void initialize(DWFile projectDir, MessageLog messageLog, boolean firstRun, boolean interactive, Object... dbServerConnectionParams) throws ParserConfigurationException, IOException, SAXException,
            ConnectionPoolException {
        this.projectDir = projectDir;
        this.messageLog = messageLog;
        this.firstRun = firstRun;
        this.interactive = interactive;

        this.webXmlParams = loadWebXmlParams();
        this.mappingConfig = createMappingContainer();
    }

    /**
     * Turns each context-param element of the project's web.xml into one property, with the
     * trimmed first text child of param-name as key and of param-value as value. A missing file
     * gives empty Properties instead of an exception.
     */
    public Properties loadWebXmlParams() throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilder documentBuilder = Utils.createDocumentBuilder(null);
        DWFile webXmlFile = getWebXmlFile();
        // Checked before parsing, so a project without web.xml yields no legacy parameters instead
        // of a parse failure.
        if (!webXmlFile.exists()) {
            return new Properties();
        }
        Document webXml = documentBuilder.parse(webXmlFile);
        Properties properties = new Properties();
        Element root = webXml.getDocumentElement();
        // Merges adjacent text nodes, so item(0) below holds the whole text of each name and value
        // element.
        root.normalize();
        NodeList contextElements = root.getElementsByTagName("context-param");
        // getElementsByTagName walks all descendants in document order, so if a name appears twice
        // the later entry overwrites the earlier one; e.g. values "1" then "2" for the same name
        // leave "2".
        for (int i = 0; i < contextElements.getLength(); i++) {
            Element contextElem = (Element) contextElements.item(i);
            Element elem = (Element) contextElem.getElementsByTagName("param-name").item(0);
            String paramKey = StringUtil.trimBlanks(((Text) elem.getChildNodes().item(0)).getNodeValue());
            elem = (Element) contextElem.getElementsByTagName("param-value").item(0);
            String paramValue;
            NodeList nodeList = elem.getChildNodes();
            // An empty param-value element has no child nodes; it is stored as an empty string
            // instead of failing on item(0).
            if (nodeList.getLength() == 0) {
                paramValue = "";
            } else {
                paramValue = StringUtil.trimBlanks(((Text) nodeList.item(0)).getNodeValue());
            }
            properties.setProperty(paramKey, paramValue);
        }
        return properties;
    }

    /**
     * Called from initialize after webXmlParams and the other fields are set.
     */
    public abstract MappingContainer createMappingContainer();

    public DWFile getWebXmlFile() {
        // Resolved against the projectDir field, so it depends on initialize having stored that
        // directory.
        return DWFile.get(projectDir, "WEB-INF/web.xml");
    }

    public DWFile getProjectDir() {
        return projectDir;
    }

    public MessageLog getMessageLog() {
        return messageLog;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public Properties getWebXmlParams() {
        return webXmlParams;
    }

    /**
     * True only when WEB-INF/environment exists and is a regular file, so a directory of that name
     * counts as absent; it checks the directory passed in, not the field.
     */
    public boolean hasEnvironmentFile(DWFile projectDir) {
        DWFile environmentFile = DWFile.get(projectDir, "WEB-INF/environment");
        if (environmentFile.exists()) {
            return environmentFile.isRegularFile();
        }
        return false;
    }

    /**
     * Unlike hasEnvironmentFile, this checks only that jsp/main.jsp exists, without testing what
     * kind of file it is.
     */
    public boolean hasMainJsp(DWFile projectDir) {
        DWFile mainJspFile = DWFile.get(projectDir, "jsp/main.jsp");
        return mainJspFile.exists();
    }

    public abstract void execute() throws Exception;

    public abstract void applyUpgrade(ConfigBase newConfig, DWFile projectDir, DWFile legacyProjectDir) throws Exception;

    public abstract void postProcess();

    /**
     * Builds a setting with alias DBConnection from the legacy project's web.xml by scanning the
     * root's direct children for param-name/param-value pairs and copying the known jdbc, oracle
     * and pool parameters into it. The parameters jdbcType, maxConnections and logEveryMins are
     * parsed as integers, while port and the others stay text.
     */
    public static DBConnectionSetting readDbConnectionConfig(DWFile legacyProjectDir) {
        DBConnectionSetting ret = new DBConnectionSetting();
        try {
            ret.setAlias("DBConnection");
            XmlDocument xml = new XmlDocument(DWFile.get(legacyProjectDir, "WEB-INF/web.xml"));
            XmlElement2 root = xml.getRoot();
            for (XmlElement2 paramElement : root.getChildren()) {
                XmlElement2 xparamName = paramElement.getFirstChildByName("param-name");
                XmlElement2 xparamValue = paramElement.getFirstChildByName("param-value");
                // Children lacking either element, such as non-parameter entries, are skipped.
                if (xparamName == null || xparamValue == null) {
                    continue;
                }
                if (xparamName.getTextContent().equals("jdbcType")) {
                    ret.setType(Integer.parseInt(xparamValue.getTextContent()));
                }
                if (xparamName.getTextContent().equals("jdbcCustomUrl")) {
                    ret.setCustomJdbcUrl(xparamValue.getTextContent());
                }
                if (xparamName.getTextContent().equals("jdbcHost")) {
                    ret.setServer(xparamValue.getTextContent());
                }
                if (xparamName.getTextContent().equals("jdbcType")) {
                    ret.setType(Integer.parseInt(xparamValue.getTextContent()));
                }
                if (xparamName.getTextContent().equals("jdbcPort")) {
                    ret.setPort(xparamValue.getTextContent());
                }
                if (xparamName.getTextContent().equals("jdbcDatabase")) {
                    ret.setDatabase(xparamValue.getTextContent());
                }
                if (xparamName.getTextContent().equals("jdbcUser")) {
                    ret.setUser(xparamValue.getTextContent());
                }
                if (xparamName.getTextContent().equals("jdbcPass")) {
                    ret.setPassword(xparamValue.getTextContent());
                }
                if (xparamName.getTextContent().equals("oracleDBO")) {
                    ret.setOracleDBO(xparamValue.getTextContent());
                }
                if (xparamName.getTextContent().equals("oracleSID")) {
                    ret.setOracleSID(xparamValue.getTextContent());
                }
                if (xparamName.getTextContent().equals("maxConnections")) {
                    ret.setMaxConnections(Integer.parseInt(xparamValue.getTextContent()));
                }
                if (xparamName.getTextContent().equals("logEveryMins")) {
                    ret.setLogEveryMins(Integer.parseInt(xparamValue.getTextContent()));
                }
            }
            // Custom URL use is switched on exactly when the stored custom URL is non-empty, and
            // it is set after the loop, so the position of jdbcCustomUrl among the entries does
            // not matter.
            ret.setUseCustomJdbcUrl(!ret.getCustomJdbcUrl().isEmpty());
        } catch (Exception e) {
            // Any failure, e.g. a non-numeric maxConnections, is logged at INFO under the upgrade
            // category and not rethrown, so the caller still gets the setting filled up to that
            // point.
            Logger2.log(LogCategory.UPGRADE, LogType.INFO, e);
        }
        return ret;
    }

    /**
     * Stores the given map reference as is; no copy is made here.
     */
    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
