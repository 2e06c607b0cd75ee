package de.cyvelix.framework.combimodules.useradmin.db.records;

public class OrgEditRecord {
}
