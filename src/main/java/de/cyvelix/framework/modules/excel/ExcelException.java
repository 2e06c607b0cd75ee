/*
 * Checked spreadsheet error; its constructors are package-private, so only this package raises it.
 */
package de.cyvelix.framework.modules.excel;

public class ExcelException extends Exception {

  ExcelException(String msg) {
    super(msg);
  }

  ExcelException(Exception exc) {
    super(exc);
  }
}
