package com.brirotec.lib.excel.model;

import com.brirotec.common.CellLocation;
import com.brirotec.dm.ILineInput;
import com.brirotec.dm.Record;
import com.brirotec.dm.Sequence;
import com.brirotec.dm.cursor.ICursor;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * One sheet of a workbook: reads a range of its rows line by line and writes exported data and
 * cells. A sheet read in streaming form keeps its writes, by file name, until the workbook closes.
 */
public class SheetObject implements ILineInput {
	/** Cell writes of streaming sheets by file name: sheet index, row, column and value. */
	static final Map<String, List<Object[]>> BUFFERS = new HashMap<String, List<Object[]>>();
	/** The description of imported data (its field names and end row), by the data. */
	private static final Map<Object, Map<String, Object>> IMPORTS = new IdentityHashMap<Object, Map<String, Object>>();

	private final ExcelFile parent;
	private final int index;
	private final Sheet sheet;
	private final SheetHandler handler;
	private final IExcelTool tool;
	private int first;
	private int count;
	private int cur = -1;
	private int width;
	private int[] filter;
	private String[] colNames;

	/** A null sheet reads the .xlsx sheet of this index in streaming form. */
	public SheetObject(ExcelFile parent, int index, Sheet sheet) throws Exception {
		this.parent = parent;
		this.index = index;
		this.sheet = sheet;
		handler = sheet == null ? new SheetHandler(this) : null;
		tool = sheet == null ? new XlsxSImporter(parent.getFileName(), index, handler)
				: parent.getFileName().toLowerCase().endsWith(".xls") ? new XlsImporter(sheet) : new XlsxImporter(sheet);
	}

	public ExcelFile parent() {
		return parent;
	}

	public IExcelTool getExcelTool() {
		return tool;
	}

	public Object getSheet() {
		return handler != null ? handler : sheet;
	}

	public void resetSheet() {
		cur = -1;
		filter = null;
	}

	public void resetSheetForCursor(int start) {
		first = start;
		cur = -1;
	}

	/** The 1-based first row and the row count: 0 reads to the end, less than 0 reads none. */
	public void setListPos(int[] pos) {
		first = pos[0];
		count = pos[1];
	}

	/** The 0-based columns that readLine returns, in that order; null for all. */
	public void setColIndexsFilter(int[] filter) {
		this.filter = filter;
	}

	/** The caller reads the title row itself. */
	public void setShowTitle(int title) {
	}

	public void setColNames(String[] colNames) {
		this.colNames = colNames;
	}

	public String[] getColNames() {
		return colNames;
	}

	public int rowSize() {
		return tool.rowCount();
	}

	public int colSize() {
		int n = 0;
		for (int i = 0; i < tool.rowCount(); i++) {
			n = Math.max(n, tool.getRow(i).length);
		}
		return n;
	}

	/** Starts reading the range at its first row. */
	public void doStreamProcess(Object obj) {
		cur = Math.max(first, 1) - 1;
		width = colSize();
	}

	public Object[] readLine() throws IOException {
		if (cur < 0) {
			doStreamProcess(null);
		}
		int start = Math.max(first, 1) - 1;
		int end = count == 0 ? rowSize() : Math.min(rowSize(), start + Math.max(count, 0));
		if (cur >= end) {
			return null;
		}
		Object[] row = tool.getRow(cur++);
		Object[] line = new Object[filter == null ? width : filter.length];
		for (int i = 0; i < line.length; i++) {
			int c = filter == null ? i : filter[i];
			line[i] = c < row.length ? row[c] : null;
		}
		return line;
	}

	public void ImportSheet(Object data, String[] names, int[] filter, int title, int start, int end) {
		Map<String, Object> line = new HashMap<String, Object>();
		line.put("fields", names);
		line.put("end", end);
		IMPORTS.put(data, line);
	}

	public Map<String, Object> getImportSheet(Object data) {
		return IMPORTS.get(data);
	}

	/**
	 * Writes a Table, Sequence or cursor from the first row of the list position, picking columns by
	 * index or else by name; option t writes a title row of the names first.
	 */
	public void exportExcel(Object data, String[] names, int[] colIdxs, String opt) {
		int r = Math.max(first, 1) - 1;
		if (opt != null && opt.toLowerCase().indexOf('t') >= 0 && names != null) {
			for (int c = 0; c < names.length; c++) {
				put(r, c, names[c]);
			}
			r++;
		}
		Sequence seq = data instanceof ICursor ? ((ICursor) data).fetch(1000) : (Sequence) data;
		while (seq != null) {
			for (int i = 1; i <= seq.length(); i++) {
				Record rec = (Record) seq.getMem(i);
				Object[] vals = rec.getFieldValues();
				int n = colIdxs != null ? colIdxs.length : names != null ? names.length : vals.length;
				for (int c = 0; c < n; c++) {
					int k = colIdxs != null ? colIdxs[c] : c;
					if (colIdxs == null && names != null && rec.dataStruct().getFieldIndex(names[c]) >= 0) {
						k = rec.dataStruct().getFieldIndex(names[c]);
					}
					Object v = k < vals.length ? vals[k] : null;
					put(r, c, v instanceof Record ? ((Record) v).value() : v);
				}
				r++;
			}
			seq = data instanceof ICursor ? ((ICursor) data).fetch(1000) : null;
		}
	}

	public void setXlsBufferCell(Object sheet, CellLocation pos, String text, boolean flag) {
		setCell((Sheet) sheet, pos.getRow() - 1, pos.getCol() - 1, text);
	}

	public void setSXlsxBufferCell(String fileName, SheetObject sheet, CellLocation pos, String text, boolean flag) {
		buffer(fileName, sheet.index, pos.getRow() - 1, pos.getCol() - 1, text);
	}

	private void put(int row, int col, Object value) {
		if (handler != null) {
			buffer(parent.getFileName(), index, row, col, value);
		} else {
			setCell(sheet, row, col, value);
		}
	}

	private static void buffer(String fileName, int index, int row, int col, Object value) {
		if (!BUFFERS.containsKey(fileName)) {
			BUFFERS.put(fileName, new ArrayList<Object[]>());
		}
		BUFFERS.get(fileName).add(new Object[] { index, row, col, value });
	}

	static void setCell(Sheet sheet, int row, int col, Object value) {
		Row r = sheet.getRow(row) == null ? sheet.createRow(row) : sheet.getRow(row);
		Cell cell = r.createCell(col);
		if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value != null) {
			cell.setCellValue(value.toString());
		}
	}
}
