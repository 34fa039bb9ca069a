/*
 * Reads or writes one cell of a sheet through doQuery: two arguments (row, column) read, three
 * (row, column, value) write. A read moves the sheet to the requested row, streams one line and
 * returns the chosen cell as a one-column table named "value". A write stores the value's string
 * form in a buffered cell, using a file-name path for sheets held by a SheetHandler and a direct
 * path otherwise.
 */
package com.brirotec.lib.excel.function;

import com.brirotec.common.CellLocation;
import com.brirotec.dm.Context;
import com.brirotec.expression.Node;
import com.brirotec.lib.excel.model.SheetHandler;

import java.io.IOException;

public class SheetValue extends BaseFunction{

	public SheetValue(){
	}
	
	public Node optimize(Context ctx) {
		// Declares two int parameters and a single result column "value".
		m_paramTypes = new String[]{"int","int"};
		m_colNames = new String[]{"value"};
		return super.optimize(null);
	}
	
	public Object doQuery(Object[] objs){
		// 参数：行，列
		if(objs.length == 2){
			return getCell(Integer.parseInt(objs[0].toString()), Integer.parseInt(objs[1].toString()));
		}
		// 参数：行，列，值
		else if(objs.length == 3){
			return setCell(Integer.parseInt(objs[0].toString()), Integer.parseInt(objs[1].toString()), objs[2]);
		}else{
			//参数个数错误，该函数必须为两个或三个参数
			System.out.println("param size:" + objs.length + " is not right");
			return null;
		}
	}
	
	private Object getCell(int row, int col){
		Object[] result = new Object[1];
		try {
			if(row < 1){
				System.out.println("row:" + row +" is not valid");
				return null;
			}
			// The sheet is reset and its list position set to the requested row, so the next line
			// read is taken from that row.
			m_objSheet.resetSheet();
			m_objSheet.setListPos(new int[]{row,0});
			m_objSheet.doStreamProcess(null);
			Object[] line = m_objSheet.readLine();
			// Columns count from 1, so col must lie between 1 and the line length.
			if(line != null && (col < 1 || col > line.length)){
				System.out.println("col:" + col +" is not valid");
				return null;
			}
			if(line != null && col <= line.length){
				result[0] = line[col - 1];
			}else{
				// A null line leaves result[0] null, and a one-cell table is still returned.
				System.out.println("not get cell value");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return toTable(result);
	}
	
	private Object setCell(int row, int col, Object val){
		try {
			Object sheetObj = m_objSheet.getSheet();
			CellLocation pos = new CellLocation(row, col);
			if(sheetObj instanceof SheetHandler){
				String fileName = m_objSheet.parent().getFileName();
				SheetHandler handle = (SheetHandler)sheetObj;
				m_objSheet.setSXlsxBufferCell(fileName, handle.getSheetObject(), pos, val.toString(), false);
			}else{
				m_objSheet.setXlsBufferCell(m_objSheet.getSheet(), pos, val.toString(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Writes always return null, whether or not they succeeded.
		return null;
	}
}
