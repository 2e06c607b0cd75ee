/*
 * Builds tab- and line-separated text from a Table2 and copies it to the clipboard through
 * FrameworkUtils. Cell text comes from a row object or, for row -1, from the table header.
 * getRowCells joins cells with tabs and skips excluded columns, while table and column copies join
 * rows with line separators. When the table pages with buttons and not every row is visible,
 * getPageRange asks the user whether to load and copy all rows. A cancel there makes the column
 * and table text builders return null. loadRow loads rows only when all pages were chosen.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.ParentNode;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

public class TableClipboard {

	// row -1 stands for the parent node of the table
	private static String getCellText(Table2 table, int column, int row, boolean parametersOnly) {
		if (row == -1) {
			ParentNode parentNode = table.getHeader();
			if (parentNode != null) {
				return parentNode.getCellText(column, parametersOnly);
			} else {
				return "";
			}
		} else if (row < table.getRowCount()) {
			return table.getRow(row).getCellText(column, parametersOnly);
		} else {
			return "";
		}
	}


	private static String getRowText(Table2 table, int row, List<Integer> excludedColumns, boolean parametersOnly) {
		if (row == -1) {
			if (table.getHeader() == null) {
				return "";
			}
			// The header is passed as the row object, and -1 keeps getCellText reading from the
			// header.
			return getRowCells(table, table.getHeader(), row, excludedColumns, parametersOnly);
		} else if (row < table.getRowCount()) {
			TableRow2 rowObj = table.getRow(row);
			return getRowCells(table, rowObj, row, excludedColumns, parametersOnly);
		}
		return "";
	}

	/**
	 * For a row of four cells with column 1 excluded, the result is "c0\tc2\tc3". Cell text is
	 * fetched again by rowNumber through getCellText.
	 */
	private static String getRowCells(Table2 table, TableRow2 row, int rowNumber, List<Integer> excludedColumns, boolean parametersOnly) {
		StringBuilder sb = new StringBuilder();
		boolean firstColumn = true;
		for (int i = 0; i < row.size(); ++i) {
			if (excludedColumns.contains(i)) {
				continue;
			}
			if (firstColumn) {
				firstColumn = false;
			} else {
				sb.append("\t");
			}
			sb.append(getCellText(table, i, rowNumber, parametersOnly));
		}
		return sb.toString();
	}

	private static String getColumnText(Table2 table, int column) {
		// A negative column gives "" without asking the user; column text always uses parameters
		// only.
		if (column > -1) {
			StringBuilder sb = new StringBuilder();
			PageRange pageRange = getPageRange(table);
			if (pageRange == null) {
				return null;
			}
			for (int i = pageRange.getStartRow(); i <= pageRange.getEndRow(); i++) {
				if (sb.length() > 0) {
					sb.append(FrameworkUtils.getLineSeparator());
				}
				loadRow(table, i, pageRange);
				sb.append(getCellText(table, column, i, true));
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * With parametersOnly rows are separated by one line separator, otherwise by two, which leaves
	 * a blank line. The header is built before the prompt and is discarded when the user cancels.
	 */
	private static String getTableText(Table2 table, boolean includeParent, List<Integer> excludedColumns, boolean parametersOnly) {
		StringBuilder sb = new StringBuilder();
		if (includeParent) {
			sb.append(getRowText(table, -1, excludedColumns, parametersOnly));
		}
		PageRange pageRange = getPageRange(table);
		if (pageRange == null) {
			return null;
		}
		for (int i = pageRange.getStartRow(); i <= pageRange.getEndRow(); i++) {
			// A separator is added only after existing text, so the result never starts with one,
			// and an empty header adds none.
			if (sb.length() > 0) {
				sb.append(FrameworkUtils.getLineSeparator());
				if (!parametersOnly) {
					sb.append(FrameworkUtils.getLineSeparator());
				}
			}
			loadRow(table, i, pageRange);
			sb.append(getRowText(table, i, excludedColumns, parametersOnly));
		}
		return sb.toString();
	}

	/**
	 * A single cell is copied with parametersOnly false.
	 */
	public static void copyCell(Table2 table, int column, int row) {
		FrameworkUtils.copyToClipboard(getCellText(table, column, row, false));
	}

	public static void copyRows(Table2 table, int[] rows) {
		copyRowsPlain(table, rows, true);
	}

	/**
	 * Rows are taken by index as given, with neither the page prompt nor row loading; an index out
	 * of range gives an empty line.
	 */
	public static void copyRowsExcluding(Table2 table, int[] rows, List<Integer> excludedColumns, boolean parametersOnly) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, len = rows.length; i < len; i++) {
			if (i > 0) {
				sb.append(FrameworkUtils.getLineSeparator());
			}
			sb.append(getRowText(table, rows[i], excludedColumns, parametersOnly));
		}
		FrameworkUtils.copyToClipboard(sb.toString());
	}


	public static void copyRowsPlain(Table2 table, int[] rows, boolean parametersOnly) {
		copyRowsExcluding(table, rows, new ArrayList<Integer>(), parametersOnly);
	}

	public static void copyColumn(Table2 table, int column) {
		FrameworkUtils.copyToClipboard(getColumnText(table, column));
	}

	public static void copyTableExcluding(Table2 table, List<Integer> excludedColumns, boolean parametersOnly) {
		// The header row is included only when the table is editable.
		FrameworkUtils.copyToClipboard(getTableText(table, table.isEditable(), excludedColumns, parametersOnly));
	}

	public static void copyTable(Table2 table, boolean parametersOnly) {
		List<Integer> excludedColumns = new ArrayList<>();
		FrameworkUtils.copyToClipboard(getTableText(table, table.isEditable(), excludedColumns, parametersOnly));
	}


	public static void copyWholeTable(Table2 table) {
		copyTable(table, true);
	}

	/**
	 * Asks the user whether all rows or only the visible ones are to be copied if the table is split into pages.
	 * Returns {@code null} if the user cancels.
	 */
	private static PageRange getPageRange(Table2 table) {
		// The default range covers all rows; an empty table gives endRow -1, so the loops do not
		// run.
		int startRow = 0;
		int endRow = table.getRowCount() - 1;
		boolean readAllPages = true;
		// With 100 rows and rows 20 to 39 visible, the prompt reports 20 of 100. NO copies rows 20
		// to 39 without loading, YES copies rows 0 to 99 and loads them, and CANCEL returns null.
		if (table.getPageSplitMode() == HtmlTablePageSplitMode.BUTTONS && (table.getFirstVisibleRow() > 0 || table.getLastVisibleRow() < table.getRowCount() - 1)) {
			ModalResult result = MessageDialogs.showYesNoCancel(Translator.translate("!!Aktuell werden nur %1 von insgesamt %2 Zeilen angezeigt. Sollen die restlichen Zeilen geladen und alle Zeilen kopiert werden?%3Bei \"Nein\" werden nur die aktuell sichtbaren Zeilen in die Zwischenablage kopiert.",
					String.valueOf(table.getLastVisibleRow() - table.getFirstVisibleRow() + 1), String.valueOf(table.getRowCount()), "\n"), "!!Kopieren");

			if (result == ModalResult.NO) {
				readAllPages = false;
				startRow = table.getFirstVisibleRow();
				endRow = table.getLastVisibleRow();
			} else if (result == ModalResult.CANCEL) {
				return null;
			}
		}
		return new PageRange(startRow, endRow, readAllPages);
	}

	/**
	 * Rows that are already loaded are left alone.
	 */
	private static void loadRow(Table2 table, int row, PageRange pageRange) {
		if (pageRange.isLoadAll()) {
			TableRow2 rowObj = table.getRow(row);
			if (!rowObj.isLoaded()) {
				rowObj.ensureLoaded(false);
			}
		}
	}

	private static class PageRange {

		private int startRow;
		private int endRow;
		private boolean loadAll;

		public PageRange(int startRow, int endRow, boolean loadAll) {
			this.startRow = startRow;
			this.endRow = endRow;
			this.loadAll = loadAll;
		}

		public int getStartRow() {
			return startRow;
		}

		public int getEndRow() {
			return endRow;
		}

		public boolean isLoadAll() {
			return loadAll;
		}
	}

	/**
	 * Returns a label's text, a string as it is, or the text of a RowData's control; any other
	 * object gives null.
	 */
	public static String asText(Object clipboardSourceObject) {
		if (clipboardSourceObject instanceof GuiLabel) {
			return ((GuiLabel)clipboardSourceObject).getText();
		} else if (clipboardSourceObject instanceof String) {
			return (String)clipboardSourceObject;
		} else if (clipboardSourceObject instanceof RowData) {
			RowData rd = (RowData)clipboardSourceObject;
			return rd.getControl().getText();
		} else {
			return null;
		}
	}

}
