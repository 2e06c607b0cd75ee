/*
 * Loads KATALOG rows for one entry of a substitution chain through the project's object layer.
 * loadBySearchEntry reads the substitution type of the criteria's valid entry and picks the
 * lookup: by material number and version, by variant and version plus material, or by K_VARI,
 * K_VER and K_LFDNR. Any other type yields an empty list.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

public class SubstitutionRowLoader implements EtkDbConst {

    protected EtkProject project;

    public SubstitutionRowLoader(EtkProject project) {
        this.project = project;
    }

    /**
     * For SE_MAT the passed source material is used, not the material of the criteria; for SE_VARI
     * the passed values are matched against K_MATNR and K_MVER. findValid() must return non-null
     * here, since its result is dereferenced directly.
     */
    public DBDataObjectAttributesList loadBySearchEntry(AssemblyId assemblyId, SubstitutionSearch2.SubstitutionCriteria searchEntry, String sourceMatNr, String sourceMatVer) {
        switch (searchEntry.findValid().getSubstitutionType()) {
            case SE_MAT:
                return loadByMaterial(project, assemblyId, sourceMatNr, sourceMatVer);
            case SE_VARI: {
                String variant = searchEntry.findValid().vari;
                String version = searchEntry.findValid().ver;
                return loadByVariant(project, assemblyId, variant, version, sourceMatNr, sourceMatVer);
            }
            case SE_VARI_LFD_NR: {
                String variant = searchEntry.findValid().vari;
                String version = searchEntry.findValid().ver;
                String lfdNr = searchEntry.findValid().lfdNr;
                return project.getDbObjectsLayer().getAttributeList("KATALOG", new String[]{ "K_VARI", "K_VER", "K_LFDNR" },
                        new String[]{ variant, version, lfdNr });
            }
            default:
                return new DBDataObjectAttributesList();
        }
    }

    public DBDataObjectAttributesList loadByVariant(EtkProject project, AssemblyId assemblyId, String variant, String version, String destinationMatNr, String destinationMatVer) {
        return project.getDbObjectsLayer().getAttributeList("KATALOG", new String[]{ "K_VARI", "K_VER", "K_MATNR", "K_MVER" },
                new String[]{ variant, version, destinationMatNr, destinationMatVer });
    }

    public DBDataObjectAttributesList loadByMaterial(EtkProject project, AssemblyId assemblyId, String materialNumber, String materialVersion) {
        DBDataObjectAttributesList result = project.getDbObjectsLayer().getAttributeList("KATALOG", new String[]{ "K_MATNR", "K_MVER" },
                new String[]{ materialNumber, materialVersion });
        // Iterates backwards so that removing row i does not shift rows not yet checked; rows for
        // which CachedEtkDb.isSameVariantAndVersion is true are dropped.
        for (int i = result.size() - 1; i >= 0; i--) {
            if (CachedEtkDb.isSameVariantAndVersion(result.get(i))) {
                result.remove(i);
            }
        }
        return result;
    }
}
