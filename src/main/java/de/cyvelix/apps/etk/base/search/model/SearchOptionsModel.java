/*
 * Runs the material query for a part search and exposes its rows as parts, acting as a cursor. The
 * caller must call initSearch first, then loop next() and getParts() for each row, and call close
 * at the end; PartSearchTask does this inside a finally block. Values read from rows are shared
 * across rows through valueCache under the current cacheKey.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DbUpdate;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.refmap.WeakKeyMap;

import java.util.EnumSet;
import java.util.List;

public class SearchOptionsModel implements EtkDbConst {

    protected EtkProject project;
    protected DbUpdate resultSet;
    protected WeakKeyMap<String, String> valueCache = new WeakKeyMap<String, String>();
    protected PartlistFieldList partListConfig;
    protected String language;
    protected String cacheKey;

    /**
     * Defaults to the project's database language and an empty cache key; initSearch can replace
     * both.
     */
    public SearchOptionsModel(EtkProject project) {
        this.project = project;
        this.language = project.getDatabaseLanguage();
        this.cacheKey = "";
    }

    public void initSearch(boolean stopAtFirstHit, PartlistFieldList partList2, List<String> partKeys, PartlistFieldList partList, List<String> values, boolean uniformValues, WildCardSettings wildCardSettings, String language, String cacheKey) throws WrappedException {
        this.partListConfig = partList2;
        // A null language or cache key keeps the current value rather than clearing it.
        if (language != null) {
            this.language = language;
        }
        if (cacheKey != null) {
            this.cacheKey = cacheKey;
        }

        MaterialSearch materials = new MaterialSearch(project);
        materials.search(stopAtFirstHit, partList2, partKeys, partList, values, uniformValues, wildCardSettings, this.language);
        // Keeps the open result set; next and getParts read from it until close releases it.
        this.resultSet = materials.executeQueryChecked();
    }

    public EnumSet<SearchResultPostProcessOption> getPostProcessOptions() {
        // Returning null tells PartSearchTask to use its own post-process options for every part.
        return null;
    }

    /**
     * Kann mit {@code null} Result beantwortet werden
     */
    public EtkDataPart[] getParts() {
        // Returns null before initSearch or after close; otherwise one part built from the current
        // row.
        if (resultSet == null) {
            return null;
        }
        List row = resultSet.getCurrentRow();
        // Row values are mapped to MAT attributes using the field list from initSearch, and the
        // part id is formed from the key fields M_MATNR and M_VER.
        DBDataObjectAttributes attributes = SearchHelper.getAttributesByTable("MAT", partListConfig, row, language, project, valueCache, cacheKey);
        EtkDataPart dataPart = EtkDataObjectFactory.getPart(project, new PartId(attributes.getField("M_MATNR").getAsString(), attributes.getField("M_VER").getAsString()));
        return new EtkDataPart[]{ dataPart };
    }

    public boolean next() throws WrappedException {
        // Requires initSearch to have run and close not yet to have been called, since resultSet
        // is used directly.
        return resultSet.next();
    }

    public void close() {
        // Setting resultSet to null lets close be called more than once and makes later getParts
        // calls return null.
        if (resultSet != null) {
            resultSet.close();
            resultSet = null;
        }
    }

}
