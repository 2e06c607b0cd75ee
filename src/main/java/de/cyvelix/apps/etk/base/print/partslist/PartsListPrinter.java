/*
 * Prints a parts list to a file. printPartsList builds a layout config and a parts list viewer
 * context, copies the call's parameters onto the context, lays out the pages with
 * checkChildrenPrinted and saves the PrintWrapper output to the given path. It then sets document
 * names in the current language and in English, taken either from a catalogue caption or from the
 * assembly heading. Any error is logged rather than thrown, and the config and the context are
 * disposed at the end.
 */
package de.cyvelix.apps.etk.base.print.partslist;

import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.gui.PrintSession;
import de.cyvelix.apps.etk.base.print.context.GraphicsHolder;
import de.cyvelix.apps.etk.base.print.context.ProjectContext;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasFiles;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PrintWrapper;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.IOException;
import java.util.List;

public class PartsListPrinter extends PrintSession {

    public void printPartsList(DWFile aFileName, AssemblyId aModelId,
                         PartsListEntries aSource,
                         String aPartListType,
                         String anAltDocumentationType,
                         boolean aShowDocumentation,
                         boolean aMayAddFiles,
                         boolean aShowExistingPLEntries,
                         boolean aIdLevelEnabled,
                         boolean aExpandAll,
                         int aIDLevel,
                         boolean aShowAll,
                         de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect aSort,
                         List<PartListEntryId> aEntryIds,
                         GraphicsHolder aGraphic,
                         EtkProject aProject,
                         boolean aSaveAsPDFDatabase) {
        ProjectContext context = new ProjectContext(null, aProject);

        printDataObjectStkListe.PrintConfigStkListe config = new printDataObjectStkListe.PrintConfigStkListe(context);
        de.cyvelix.apps.etk.base.print.partslist.printDataObjectStkListe.StkListeViewerContext dataObj = new de.cyvelix.apps.etk.base.print.partslist.printDataObjectStkListe.StkListeViewerContext(context);

        try {
            PrintWrapper printer = new PrintWrapper(getProgressListener(), getLogger());

            printer.setSaveAsPdfDatabase(aSaveAsPDFDatabase);
            printer.setPreviewMode(false);
            config.loadDefault(context.getProject());
            // A config with no stored layout gets default pages, so there is something to print.
            if (config.isEmpty()) {
                config.addPages();
            }
            // Inch mode follows the config's measurement system, which is why it is set after
            // loadDefault.
            printer.setInchMode(config.massSystemProp.getMassSystem() == printConfigSimpleTypes.TPrintMassSystem.PRT_INCH);
            dataObj.progress = getProgressListener();
            dataObj.assemblyId = aModelId;
            dataObj.entryList = aSource;
            dataObj.entryIds = aEntryIds;
            ImageResource2 img = null;
            if (aGraphic != null) {
                img = aGraphic.getGraphics();
            }
            // The graphic is used only when it exists and is wider than zero; it is written as a
            // PNG temp file in the context's output directory, and the file path is handed over
            // through extraText.
            if ((img != null) && (img.getWidth() > 0)) {
                String tempFileName = PasFiles.createTempPathIn("png", dataObj.getOutputDir());
                try {
                    Utils.writeBytesToFile(img.toBinary().getContent(), tempFileName);
                } catch (IOException e) {
                    Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
                }
                // Set even when the write failed and was only logged.
                dataObj.extraText = tempFileName;
            }
            dataObj.caption = aPartListType;
            dataObj.language = anAltDocumentationType;
            dataObj.keepRemaining = aShowDocumentation;
            dataObj.levelEnabled = aIdLevelEnabled;
            dataObj.expandAll = aExpandAll;
            dataObj.levelLimit = aIDLevel;
            dataObj.keepEntries = aMayAddFiles;
            dataObj.showEntries = aShowExistingPLEntries;
            dataObj.showSubEntries = aShowAll;

            // Image filtering is turned on only when the project holds the AnzeigeFilter licence.
            final boolean loadRemarks = context.getProject().isLicensed("AnzeigeFilter");
            dataObj.setFilterImages(loadRemarks);

            // A null sort leaves the context's own sortMode in place.
            if (aSort != null) {
                dataObj.sortMode = aSort;
            }
            config.cloneWithParent(dataObj);
            // A printer that is still active is reset before begin, so the new job starts from a
            // clean state.
            if (printer.isActive()) {
                printer.reset();
            }
            printer.begin();
            config.setCanvas(printer);
            // Layout runs only after setCanvas, so the children lay out against this printer.
            config.checkChildrenPrinted();
            if (getProgressListener() != null) {
                // Progress restarts at 0, with the printer's element count as the total, before
                // the PDF is saved.
                getProgressListener().onProgress(0, printer.getElementCount(), "!!PDF erzeugen");
            }
            printer.saveToFile(aFileName.getPath(), config.maxDpiProp);

            // Names are set only after the save; an exception in any earlier step skips them.
            if (aModelId.isRootNode()) {
                setNames(Translator.translate("!!Gesamter Katalog"),
                        Translator.translateWithLanguage("!!Gesamter Katalog", Language.EN.getCode()));
            } else {
                // Both headings are cut to 200 characters; the first uses the given documentation
                // type and list type, the second uses English for both.
                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(aProject, aModelId);
                setNames(StringUtil.abbreviate(assembly.getHeading1SingleLine(null, -1, aSource, anAltDocumentationType,
                                aPartListType), 200),
                        StringUtil.abbreviate(assembly.getHeading1SingleLine(null, -1, aSource,
                                        Language.EN.getCode(), Language.EN.getCode()),
                                200));
            }
        } catch (Throwable e) {
            // Catches Throwable, so callers never see a failure; it is only logged.
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
        } finally {
            // Runs on success and on failure, disposing the config before the context.
            config.dispose();
            dataObj.dispose();
        }
    }

}
