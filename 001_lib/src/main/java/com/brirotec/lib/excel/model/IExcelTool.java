package com.brirotec.lib.excel.model;

/**
 * Reads the rows of one sheet in the form of its workbook.
 */
public interface IExcelTool {
	/** The number of rows up to the last one that holds a cell. */
	int rowCount();

	/** The cells of the 0-based row, up to its last cell; empty for a missing row. */
	Object[] getRow(int row);
}
