package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export;

import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportOrderHeaderSettings;

/**
 * Allgemeine Klasse zur Übernahme der Daten für einen Bestellungsexport
 */
public class OrderExportParams {
    private OrderExportType exportType;

    private String sourceName;

    private String targetName;

    private String exportFileName;

    private String targetPath;

    private String orderId;

    private ExportOrderHeaderSettings dataSource;

    /**
     * Konstruktor für alle zugrundeliegenden Felder
     *
     * @param exportType Art des Exports (CSV, XML oder Plugin)
     * @param sourceName Name des zu verwendendes Sources
     * @param targetName Name des Targets zu dem der Export stattfinden soll
     */
    public OrderExportParams(OrderExportType exportType, String sourceName, String targetName) {
        this.exportType = exportType;
        this.sourceName = sourceName;
        this.targetName = targetName;
    }

    public OrderExportType getExportType() {
        return exportType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getExportFileName() {
        return exportFileName;
    }

    public void setExportFileName(String exportFileName) {
        this.exportFileName = exportFileName;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ExportOrderHeaderSettings getDataSource() {
        return dataSource;
    }

    public void setDataSource(ExportOrderHeaderSettings dataSource) {
        this.dataSource = dataSource;
    }
}
