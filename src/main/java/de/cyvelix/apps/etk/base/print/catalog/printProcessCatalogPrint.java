/*
 * Runs one catalog print into a PDF document and names the session after what was printed. A
 * catalog printer built on a project context takes the assembly variant and version, caption,
 * languages and extra variables. The print definition is then cloned under it, rendered onto the
 * PDF wrapper, and the result is saved to the template file's path. The print definition and the
 * catalog printer are both disposed in the finally block, so a caller's definition cannot be
 * reused after this call.
 */
package de.cyvelix.apps.etk.base.print.catalog;

import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.base.print.context.ProjectContext;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasCallbacks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PrintWrapper;
import de.cyvelix.framework.modules.config.common.Language;

import java.util.HashMap;
import java.util.List;

/**
 * The session's progress listener and logger are handed to the PDF wrapper, and its names are set
 * once the document is saved.
 */
public class printProcessCatalogPrint extends de.cyvelix.apps.etk.base.print.gui.PrintSession {

    /**
     * Typ der Ausgabe
     */
    public enum TOutputType {
        PTY_PREVIEW, /* Ausgabe in die Vorschau */
        PTY_PDF, /* Ausgabe in eine PDF-Datei */
        PTY_PRINTER /* Ausgabe auf Drucker */
    }

    /**
     * druckt den Katalog
     *
     * @param aTemplateFile    Datei, in die das Dokument gespeichert wird
     * @param printDefinition
     * @param Path             Katalogpfad
     * @param aTargetPDFName   Datei, die, falls vorhanden, dem Dokument hinzugefügt wird
     * @param ParameterList    zusätzliche Parameter für den Katalogdrucker
     * @param LangList         Sprachen, die gedruckt werden sollen
     * @param aAssemblyCaption Bezeichnung des Baumusters
     * @param Caption          Titel des Dokuments
     * @param OnProgress
     * @param OnPageChanged
     * @param aProject
     * @param aBatchMode
     */
    public void printCatalog(de.cyvelix.util.file.DWFile aTemplateFile, printConfigTypes.PrintConfigBase printDefinition, AssemblyId Path,
                             String aTargetPDFName, HashMap<String, String> ParameterList, List<String> LangList, String aAssemblyCaption,
                             String Caption, PasCallbacks.PasCallback OnProgress, PasCallbacks.PasCallback OnPageChanged, EtkProject aProject,
                             boolean aBatchMode) {

        ProjectContext vProjectContext = new ProjectContext(null, aProject);
        de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter vCatPrinter = new de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter(vProjectContext);

        PrintWrapper vPDFDoc = null;
        try {
            vPDFDoc = new PrintWrapper(getProgressListener(), getLogger());
            vPDFDoc.setBatchMode(aBatchMode);

            //1. Callbackfunktion aufrufen
            if (de.cyvelix.apps.etk.util.delphi.paswrapper.Checks.isNotNull(OnProgress)) {
                OnProgress.accept(null);
            }

            //2. Einstellungen kopieren
            if (!aProject.isLicensed("Partner")) {
                vPDFDoc.setWatermarkEnabled(aProject.isLicensed("PP-Demo"));
            }
            // Inch mode is on only when the definition's measurement system is PRT_INCH.
            vPDFDoc.setInchMode(printDefinition.massSystemProp.getMassSystem() == printConfigSimpleTypes.TPrintMassSystem.PRT_INCH);

            //3. CatPrinter füllen
            vCatPrinter.progress = getProgressListener();
            // The assembly id supplies the variant and version of the assembly the catalog printer
            // works on.
            vCatPrinter.setAssemblyVari(Path.getKVari());
            vCatPrinter.setAssemblyVer(Path.getKVer());
            vCatPrinter.setFilterImages(aProject.isLicensed("AnzeigeFilter"));

            //3a. Bezeichnung des Baumusters setzen
            if (!"".equals(aAssemblyCaption)) {
                vCatPrinter.setAssemblyCaption(aAssemblyCaption);
            } else {
                vCatPrinter.setAssemblyCaption(aProject.getProjectConfig().getDefaultCatalogRootName());
            }

            //3b. Sprachen setzen
            if (de.cyvelix.apps.etk.util.delphi.paswrapper.Checks.isNotNull(LangList)) {
                vCatPrinter.setLanguages(LangList);
            }

            //3c. Parameterliste anwenden
            if (de.cyvelix.apps.etk.util.delphi.paswrapper.Checks.isNotNull(ParameterList)) {
                for (String key : ParameterList.keySet()) {
                    vCatPrinter.setVariable(key, ParameterList.get(key));
                }
            }

            //4a. Katalogdrucker an die Druckdefinition übergeben
            printDefinition.cloneWithParent(vCatPrinter);

            //4b. Vorlagedatei laden
            if (vPDFDoc.hasTemplate()) {
                vPDFDoc.loadTemplate();
            }

            //4c. Zusatzseiten hinzufügen
            vPDFDoc.addExtraPages();
            // A document at the target name is appended only if that file already exists.
            if (de.cyvelix.util.file.DWFile.fromPath(aTargetPDFName).exists()) {
                vPDFDoc.appendDocument(aTargetPDFName);
            }

            //5. PDF-Dokument übergeben und drucken
            vPDFDoc.begin();
            printDefinition.setCanvas(vPDFDoc);
            printDefinition.checkChildrenPrinted();

            //6. Callbackfunktion aufrufen
            if (de.cyvelix.apps.etk.util.delphi.paswrapper.Checks.isNotNull(OnPageChanged)) {
                OnPageChanged.accept(null);
            }

            //7. Titel setzen
            if (!Caption.equals("")) {
                vPDFDoc.setTitle(Caption);
                vPDFDoc.setDisplayTitle(true);
            }

            //8. .. und fertig
            if (getProgressListener() != null) {
                // Progress for saving uses the wrapper's element count as the total.
                getProgressListener().onProgress(0, vPDFDoc.getElementCount(), "!!PDF erzeugen");
            }
            vPDFDoc.saveToFile(aTemplateFile.getPath(), printDefinition.maxDpiProp);
            // Names are set in the viewer language and in English: the fixed whole-catalog text
            // for the root node, and otherwise the assembly's single-line heading cut to 200
            // characters.
            if (Path.isRootNode()) { //gesamter Katalog
                setNames(de.cyvelix.framework.modules.gui.misc.translation.Translator.translate("!!Gesamter Katalog"), de.cyvelix.framework.modules.gui.misc.translation.Translator.translateForLanguage("!!Gesamter Katalog", Language.EN.getCode()));
            } else {

                EtkDataAssembly vPath = EtkDataObjectFactory.getAssembly(aProject, Path);

                setNames(de.cyvelix.util.StringUtil.truncate(vPath.getHeading1SingleLine(null, -1, null, aProject.getViewerLanguage(), aProject.getViewerLanguage()), 200),
                    de.cyvelix.util.StringUtil.truncate(vPath.getHeading1SingleLine(null, -1, null, Language.EN.getCode(), Language.EN.getCode()), 200));

            }

        } finally {
            printDefinition.dispose();
            vCatPrinter.dispose();

        }
    }

}
