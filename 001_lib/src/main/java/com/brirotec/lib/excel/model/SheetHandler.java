/*
 * Builds the rows of a sheet read in streaming form as parser events arrive. startRow and cell
 * fill a pending row, and endRow stores it, so rows ends up indexed by the 0-based row number.
 */
package com.brirotec.lib.excel.model;

import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler.SheetContentsHandler;
import org.apache.poi.xssf.usermodel.XSSFComment;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the rows of a sheet read in streaming form; numbers become Doubles, as the user model
 * gives them.
 */
public class SheetHandler implements SheetContentsHandler {
	private final SheetObject sheetObject;
	final List<Object[]> rows = new ArrayList<Object[]>();
	private final List<Object> row = new ArrayList<Object>();

	public SheetHandler(SheetObject sheetObject) {
		this.sheetObject = sheetObject;
	}

	public SheetObject getSheetObject() {
		return sheetObject;
	}

	public void startRow(int rowNum) {
		// Fills rows the parser skipped with empty arrays; for example, startRow(3) after only row
		// 0 adds rows 1 and 2.
		while (rows.size() < rowNum) {
			rows.add(new Object[0]);
		}
		row.clear();
	}

	public void endRow(int rowNum) {
		rows.add(row.toArray());
	}

	public void cell(String ref, String value, XSSFComment comment) {
		int col = new CellReference(ref).getCol();
		// Pads with nulls so the list index matches the column; for example, ref C5 on an empty
		// row adds two nulls before the value.
		while (row.size() < col) {
			row.add(null);
		}
		row.add(Utils.isNumeric(value) ? (Object) Double.valueOf(value) : value);
	}

	public void headerFooter(String text, boolean isHeader, String tagName) {
	}
}
