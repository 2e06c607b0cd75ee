/*
 * Turns a loaded anchor set into a substitution tree under a graph node. The node's chain rules
 * are filled from the anchor set at level 0 and the node gets its material text and formatted
 * order number. Each successor of the anchor becomes an entry in node.replacements and each
 * antecessor an entry in node.substitutes at level 1, and each entry is then filled recursively
 * with its follow sets at rising levels. Any exception is logged, not rethrown, so the node may
 * stay partly filled.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.FieldValueAccess;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.substitution.graph.SubstitutionGraph;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

public class SubstitutionGraphBuilder {

    /**
     * anchorLoader must already have been loaded, since every step reads its anchor set.
     */
    public static void buildSubstitutionGraph(SubstitutionAnchorLoader anchorLoader,
                                              SubstitutionGraphNode node, EtkProject project,
                                              FieldValueAccess fields, String language,
                                              SubstitutionGraphOptions options,
                                              SubstitutionGraph graph,
                                              SubstitutionContext context,
                                              SubstitutionCallback substCallback) {
        try {
            node.chainRules.loadPartial(project, anchorLoader.getAnchorSet().getAttributes(),
                                   anchorLoader.getAnchorSet().getChainLink().getAttributes(),
                                   anchorLoader.getAnchorSet().getMaterialItems(),
                                   0, options, graph, context, substCallback,
                                   language, anchorLoader.getAnchorSet().getIsVirtualAnchorSet());
            node.setMatNr("x1");
            node.setMatVer("x2");
            node.setBestNr("x3");
            node.setSetNr("ASubstSetNr");

            EtkRecord matRecord = project.getDatabase2().getFirstRecord("MAT",
                                                                   new String[]{ "M_MATNR", "M_VER" },
                                                                   new String[]{ node.getMatNr(), node.getMatVer() });
            // M_BESTNR from MAT replaces the node's order number only when a row is found; the
            // value kept is then formatted for the language.
            if (matRecord != null) {
                node.setBestNr(matRecord.getField("M_BESTNR").getAsString());
            }
            node.setBestNr(fields.formatValue("MAT", "M_BESTNR", node.getBestNr(), language));
            // The material text is trimmed at the end before it becomes the node description.
            node.setDescription(StringUtil.trimTrailingWhitespace(
                    project.getDbObjectsLayer().getMaterialText(language, new PartId(node.getMatNr(), node.getMatVer()))));
            int sublevel = 1;
            // Successors go into node.replacements and antecessors into node.substitutes, both
            // starting at level 1.
            for (int i = 0; i < anchorLoader.getAnchorSet().getSuccessors().size(); i++) {
                addBranch((EditSubstitutionSet)anchorLoader.getAnchorSet().getSuccessors().get(i), node.replacements, true, sublevel, project,
                          fields, options, graph, context, substCallback, language);
            }
            for (int i = 0; i < anchorLoader.getAnchorSet().getAntecessors().size(); i++) {
                addBranch((EditSubstitutionSet)anchorLoader.getAnchorSet().getAntecessors().get(i), node.substitutes, false, sublevel, project,
                          fields, options, graph, context, substCallback, language);
            }
        } catch (Exception ex) {
            Logger2.getInstance().logException(ex);
        }

    }

    /**
     * Depth-first walk: each follow set becomes an entry in sublist at the current level, and its
     * own follow sets go into that entry's list one level deeper; it ends only when a set has no
     * follow sets.
     */
    private static void addFollowSets(EtkProject project, FieldValueAccess fields, SubstitutionGraphOptions options, SubstitutionGraph graph,
                                      SubstitutionContext context, SubstitutionCallback substCallback, String language,
                                      EditSubstitutionSet anchorSet, SubstitutionList sublist, int sublevel, boolean successors) {
        for (int i = 0; i < anchorSet.getFollowSets().size(); i++) {
            EditSubstitutionSet followingSet = (EditSubstitutionSet)anchorSet.getFollowSets().get(i);
            SubstitutionEntry newEntry = new SubstitutionEntry();
            newEntry.load(project, followingSet.getAttributes(),
                          followingSet.getChainLink().getAttributes(), followingSet.getMaterialItems(),
                          sublevel, options, graph, context, substCallback, language);
            sublist.add(newEntry);
            // rekursiv naechste Ebene hinzufuegen
            addFollowSets(project, fields, options, graph, context, substCallback, language,
                          followingSet, newEntry.getSubstitutionList(), sublevel + 1, successors);
        }
    }


    /**
     * Adds one entry for anchorSet at sublevel, then puts its follow sets under that entry
     * starting at sublevel + 1.
     */
    private static void addBranch(EditSubstitutionSet anchorSet, SubstitutionList sublist, boolean successors,
                                  int sublevel, EtkProject project, FieldValueAccess fields,
                                  SubstitutionGraphOptions options, SubstitutionGraph graph,
                                  SubstitutionContext context, SubstitutionCallback substCallback,
                                  String language) {
        SubstitutionEntry newEntry = null;

        newEntry = new SubstitutionEntry();
        newEntry.load(project, anchorSet.getAttributes(), anchorSet.getChainLink().getAttributes(),
                      anchorSet.getMaterialItems(), sublevel, options, graph, context, substCallback, language);
        sublist.add(newEntry);
        addFollowSets(project, fields, options, graph, context, substCallback, language,
                      anchorSet, newEntry.getSubstitutionList(), sublevel + 1, successors);
    }
}
