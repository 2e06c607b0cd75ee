/*
 * Builds a bookmark URL for the part list currently shown in a catalog form and copies it to the
 * clipboard. For any other kind of form it shows a message instead. The URL carries a
 * forced-restart flag, the project's root structure node, and the part list key. It adds any
 * non-empty extra parameters, and in J2EE output it is prefixed with the browser's base URL.
 */
package de.cyvelix.apps.etk.base.misc;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainView;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.util.List;
import java.util.Map;

public class BookmarkLinkBuilder {

    /**
     * Erstellt einen Link, welcher in die URL kopiert werden kann. Dieser startet den Client (sofern er noch nicht läuft) und öffnet die konkrete Stückliste
     * mit den angefragten Parametern
     */
    public static void createBookmark(BaseForm form, Map<String, String> extraParameter, String refinedLabelTitle) {
        // Only catalog forms expose a main view with a part list; every other form gets the
        // message in the else branch.
        if (form instanceof AbstractMechanicForm) {
            MechanicMainView mainView = ((AbstractMechanicForm)form).getMainView();

            // Aktuelle Stückliste suchen
            PartListEntryId partList = null;
            List<EtkDataPartListEntry> listEntries = mainView.getPartListEntries();
            // With no entries, the key is built from the current assembly with an empty running
            // number, so k_lfdnr is left out of the URL.
            if ((listEntries == null) || (listEntries.isEmpty())) {
                AssemblyId id = mainView.getAssembly().getAsId();
                partList = new PartListEntryId(id.getKVari(), id.getKVer(), "");
            } else {
                partList = listEntries.get(0).getAsId();
            }

            // Root-Knoten suchen
            StructureByVNodeId rootID = mainView.getProject().getRootNodes().getStructure();
            String rootPart = "";
            // Each root parameter ends with '&' so that k_vari joins directly. For example, node
            // "N1" with an empty version gives "s_knoten_top=N1&".
            if (rootID != null) {
                if (!rootID.getKnoten().isEmpty()) {
                    rootPart += "s_knoten_top=" + WebTextUtils.encodeFragment(rootID.getKnoten()) + "&";
                }
                if (!rootID.getVer().isEmpty()) {
                    // Versionen mit übergeben
                    rootPart += "s_ver_top=" + WebTextUtils.encodeFragment(rootID.getVer()) + "&";
                }
            }
            // k_vari is always present, while k_ver and k_lfdnr appear only when non-empty. For
            // example, variant A, empty version and running number 00001 give
            // /app?forcerestart=true&k_vari=A&k_lfdnr=00001.
            String url = "/app?forcerestart=true&" +
                         rootPart +
                         "k_vari=" + WebTextUtils.encodeFragment(partList.getKVari()) +
                         (!partList.getKVer().isEmpty() ? "&k_ver=" + WebTextUtils.encodeFragment(partList.getKVer()) : "") +
                         (!partList.getKLfdnr().isEmpty() ? "&k_lfdnr=" + WebTextUtils.encodeFragment(partList.getKLfdnr()) : "");


            // Weitere Parameter hinzufügen
            if (extraParameter != null) {
                for (Map.Entry<String, String> singleParam : extraParameter.entrySet()) {
                    String paramValue = singleParam.getValue();
                    // Parameters with an empty value are skipped. Only the value is encoded, so
                    // each key is appended exactly as given.
                    if (StringUtil.allNonEmpty(new String[]{ paramValue })) {
                        url += "&" + singleParam.getKey() + "=" + WebTextUtils.encodeFragment(paramValue);
                    }
                }
            }

            // Zusammengebaute URL in die Zwischenablage speichern
            String finalURL = url;
            // Outside J2EE output the relative URL is copied without a host.
            if (J2eeOutput.isJ2eeActive()) {
                finalURL = BrowserInfo.get().getBaseUrl() + url;
            }
            FrameworkUtils.copyToClipboard(finalURL);
        } else {
            MessageDialogs.showMessage("!!Bookmarks können nur im Teilekatalog erzeugt werden.");
        }

    }

}
