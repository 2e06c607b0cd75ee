/*
 * Moves the selection types of the configuration between ConfigBase and a selectionTypes.xml file
 * in a given directory. Import parses the file into SelectionTypeConfigs and writes it under the
 * fixed selection-type path; export reads that path and saves it as XML. Both return a translated
 * message for success or failure and log errors.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;

/**
 * Helperklasse, um die SelectionTypes einer Applikation im- / exportieren zu können.
 */
public class SelectionTypeImporter {

    private ConfigBase config;

    public SelectionTypeImporter(ConfigBase config) {
        this.config = config;
    }

    public String importSelectionTypes(String applicationName, DWFile importDirectory) {
        // The translated application name is only used as the %1 argument of the returned message.
        applicationName = Translator.translate(applicationName);
        try {

            // read selection types from import directory

            DWFile file = importDirectory.getChild("selectionTypes.xml");
            XmlDocument xmlDoc = new XmlDocument(file);

            XmlElement2 selectionTypes = xmlDoc.getRoot();
            SelectionTypeConfigs selectionTypeConfigs = new SelectionTypeConfigs();
            selectionTypeConfigs.readFromXmlNode(selectionTypes);

            // import selection types

            try {
                // The transaction is committed in the finally block, so it is committed whether
                // write completes or throws; a thrown exception then still reaches the outer
                // catch.
                config.startTransaction();
                selectionTypeConfigs.write(config, SelectionTypeConfigs.XML_CONFIG_PATH_BASE);
            }
            finally {
                config.commitTransaction();
            }

            return Translator.translate("!!Auswahltypen für %1 wurde erfolgreich importiert.", applicationName);
        }
        catch (Exception e) {
            Logger2.log(LogCategory.IMPORT, LogType.ERROR, e);
            return Translator.translate("!!Import für Auswahltypen für %1 fehlgeschlagen", applicationName);
        }
    }

    public String exportSelectionTypes(String applicationName, DWFile exportDirectory) {
        applicationName = Translator.translate(applicationName);
        try {
            // export selection types

            SelectionTypeConfigs selectionTypeConfigs = new SelectionTypeConfigs();
            selectionTypeConfigs.read(config, SelectionTypeConfigs.XML_CONFIG_PATH_BASE);

            XmlDocument doc = new XmlDocument(new XmlElement2(SelectionTypeConfigs.XML_NODE_TAG));
            // The XML from getAsXmlNode is copied into the new document's root node, which has the
            // same tag.
            doc.getRoot().copyFrom(selectionTypeConfigs.getAsXmlNode());
            // prepareFile is applied to the target file before saving, and its IOException leads
            // to the failure message.
            doc.save(DWFile.prepareFile(exportDirectory.getChild("selectionTypes.xml")), true);

            return Translator.translate("!!Auswahltypen für %1 wurde erfolgreich exportiert.", applicationName);
        }
        catch (IOException e) {
            Logger2.log(LogCategory.EXPORT, LogType.ERROR, "Error preparing file: selectionTypes.xml");
            Logger2.log(LogCategory.EXPORT, LogType.ERROR, e);
            return Translator.translate("!!Export für Auswahltypen für %1 fehlgeschlagen", applicationName);
        }
    }
}
