package com.brirotec.lib.excel.model;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.util.Arrays;
import java.util.List;

/**
 * Reads an .xls sheet (HSSF) through POI's user model; XlsxImporter reads .xlsx the same way.
 */
public class XlsImporter implements IExcelTool {
	protected final Sheet sheet;

	public XlsImporter(Sheet sheet) {
		this.sheet = sheet;
	}

	public int rowCount() {
		return sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
	}

	public Object[] getRow(int row) {
		Row r = sheet.getRow(row);
		Object[] line = new Object[r == null ? 0 : Math.max(0, r.getLastCellNum())];
		if (r != null) {
			for (Cell c : r) {
				if (c.getCellType() == Cell.CELL_TYPE_NUMERIC) {
					line[c.getColumnIndex()] = c.getNumericCellValue();
				} else if (c.getCellType() != Cell.CELL_TYPE_BLANK) {
					line[c.getColumnIndex()] = c.toString();
				}
			}
		}
		return line;
	}

	/** The cells of the 1-based row as text; row 0 reads the first row. */
	public List<String> getColNames(int row) {
		return Arrays.asList(Utils.objectArray2StringArray(getRow(Math.max(row, 1) - 1)));
	}
}
