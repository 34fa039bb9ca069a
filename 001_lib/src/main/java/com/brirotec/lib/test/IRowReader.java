/*
 * Contract for handling one row: its sheet index, row number and cell strings.
 */
package com.brirotec.lib.test;

import java.util.List;

public interface IRowReader {
	/**
	 * 业务逻辑实现方法
	 */
	public void getRows(int sheetIndex, int curRow, List<String> rowlist);

}
