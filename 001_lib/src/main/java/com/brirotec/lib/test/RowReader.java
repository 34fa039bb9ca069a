/*
 * Prints each row to standard output as its row number followed by its cell strings, separated by
 * spaces, and does not use the sheet index.
 */
package com.brirotec.lib.test;

import java.util.List;

public class RowReader implements IRowReader {

	/**
	 * 业务逻辑实现方法
	 */
	@Override
	public void getRows(int sheetIndex, int curRow, List<String> rowlist) {
		System.out.print(curRow + " ");
		for (int i = 0; i < rowlist.size(); i++) {
			System.out.print( rowlist.get(i) + " ");
		}
		System.out.println();
	}
}
