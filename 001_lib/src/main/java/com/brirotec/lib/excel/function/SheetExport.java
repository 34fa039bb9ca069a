/*
 * Exports a table, sequence or cursor into an Excel sheet object, with the columns and row range
 * given by the function's parameters. calculate parses the two ';'-separated parameter groups
 * through doParam, then doData passes the resolved data, names and zero-based column indexes to
 * the sheet. doParam runs in a set order: read parameters, fill in missing names, map names to
 * column numbers, set the end row, then turn the column numbers into indexes. The position array
 * is shared with the sheet through setListPos, and it must first be allocated by optimize.
 */
package com.brirotec.lib.excel.function;

import com.brirotec.common.MessageManager;
import com.brirotec.common.RQException;
import com.brirotec.dm.Context;
import com.brirotec.dm.DataStruct;
import com.brirotec.dm.Record;
import com.brirotec.dm.Sequence;
import com.brirotec.dm.Table;
import com.brirotec.dm.cursor.ICursor;
import com.brirotec.expression.Expression;
import com.brirotec.expression.IParam;
import com.brirotec.expression.Node;
import com.brirotec.lib.excel.model.IExcelTool;
import com.brirotec.lib.excel.model.SheetObject;
import com.brirotec.lib.excel.model.Utils;
import com.brirotec.lib.excel.model.XlsImporter;
import com.brirotec.lib.excel.model.XlsxImporter;
import com.brirotec.lib.excel.model.XlsxSImporter;
import com.brirotec.resources.EngineMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 导出单元格
 */
public class SheetExport extends BaseFunction {
	protected Context m_ctx;

	/**
	 * Column specifiers as text: one-based numbers, "_n" forms or column letters, later rebuilt to
	 * hold one entry per column name.
	 */
	private String[] m_colVals;
	/**
	 * Zero-based column indexes derived from m_colVals and passed to exportExcel.
	 */
	private int[] m_colIdxs;
	/**
	 * Two slots: start row in slot 0 and end row in slot 1.
	 */
	private int[] m_pos;
	
	private String m_opt;
	
	/**
	 * The raw data object from the first leaf of the first parameter group, handed unchanged to
	 * exportExcel.
	 */
	private Object m_hObject;
	
	private Table m_table;
	private ICursor m_cursor;
	private Sequence m_sequence;
	
	private boolean m_bCursor = false;
	/**
	 * Sheet import information for the data object; the keys "fields" and "end" are read from it.
	 */
	private Map<String, Object> m_importLine = null;
	
	public SheetExport() {
	}
	


	/**
	 * Allocates the position array here, so calculate cannot write to it unless optimize has run
	 * first.
	 */
	public Node optimize(Context ctx) {
		m_pos = new int[2];
		return super.optimize(ctx);
	}

	/**
	 * Any exception is printed and null is returned, so a failed export shows no error to the
	 * caller.
	 */
	public Object calculate(Context ctx) {
		m_ctx = ctx;
		IParam param = this.param;
		try {
			if (param == null || param.getSubSize() < 2) {
				MessageManager mm = EngineMessage.get();
				throw new RQException("sheetimport calculate"
						+ mm.getMessage(Integer.toString(param == null ? 0 : param.getSubSize())));
			}

			if (param.getType() != ';') {
				throw new RQException("sheetimport param need ';'");
			}
			doParam(ctx, param);
			return doData();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * In the second group, the leaves are the sheet, the start row and then column specifiers. In
	 * the first group, the leaves are the data object and then column names.
	 */
	private void doParam(Context ctx, IParam param) {
		try {
			Object obj = null;
			int nColSize = 0;
			int i = 0;
			ArrayList<Expression> list2 = new ArrayList<Expression>();
			// A node may be calculated again, so the end row, names and data of the last call are
			// cleared.
			m_pos[1] = 0;
			m_colNames = null;
			m_table = null;
			m_sequence = null;
			// The first two leaves are the sheet and the start row, so only the leaves after them
			// are column specifiers; with three leaves, for example, one specifier slot is made.
			param.getSub(1).getAllLeafExpression(list2);
			nColSize = list2.size();
			if (nColSize > 2) {
				nColSize = list2.size() - 2;
				m_colVals = new String[nColSize];
			} else {
				m_colVals = null;
			}
			for (Expression e : list2) {
				// A null leaf still advances i, so the later leaves keep their slot meaning.
				if (e==null) {
					i++;
					continue;
				}
				obj = e.calculate(ctx);
				if (i == 0) {
					if (obj instanceof SheetObject) { 
						m_objSheet = (SheetObject)obj;
						m_objExcel = m_objSheet.parent();
						m_objSheet.resetSheet();
					} else {
						MessageManager mm = EngineMessage.get();
						throw new RQException("excel "
								+ mm.getMessage("function.invalidParam"));
					}	
				
					if (m_objExcel.isClose()) {
						throw new RQException("excel object had closed");
					}
				} else if (i == 1) {
					// The start row is parsed from the value's text, so text that is not a number
					// throws NumberFormatException.
					m_pos[0] = Integer.parseInt(obj.toString());
				} else {
					m_colVals[i - 2] = obj.toString();
				}
				i++;
			}
			if (param.getSub(0) != null) {
				ArrayList<Expression> list1 = new ArrayList<Expression>();
				param.getSub(0).getAllLeafExpression(list1);
				nColSize = list1.size();
				if (nColSize < 1) {
					MessageManager mm = EngineMessage.get();
					throw new RQException("excel export "
							+ mm.getMessage("function.invalidParam"));
				}
				
				i = 0;
				if (nColSize - 1 > 0) {
					m_colNames = new String[nColSize - 1];
				}

				for (Expression e : list1) {
					// Here a null leaf does not advance i, so a missing name moves the later names
					// down one slot.
					if (e==null) {
						continue;
					}

					if (i == 0) {
						obj = e.calculate(ctx);
						m_hObject = obj;
						// The import info is looked up before the type check, so it is set for
						// every kind of data object.
						m_importLine = m_objSheet.getImportSheet(obj);
						if (obj instanceof Table) {
							m_bCursor = false;
							m_table = (Table) obj;
							System.out.println("Table = " + m_table.length());
						} else if (obj instanceof ICursor) {
							m_bCursor = true;
							m_cursor = (ICursor) obj;
						} else if (obj instanceof Sequence) {
							m_bCursor = false;
							m_sequence = (Sequence) obj;
						} else {
							MessageManager mm = EngineMessage.get();
							throw new RQException("excel export1000 "
									+ mm.getMessage("function.invalidParam"));
						}
					} else {
						m_colNames[i - 1] = e.getIdentifierName();
					}
					i++;
				}
			}
			m_opt = getOption();
			boolean bNameNil = false;
			// When no names are given, they come from the import fields, from the sheet's column
			// names through resetHeader for a cursor, or from the table or sequence field names.
			if (m_colNames == null || m_colNames[0] == null) {
				bNameNil = true;
				if (m_importLine != null) {
					m_colNames = (String[]) m_importLine.get("fields");
				} else if (m_bCursor) {
					String[] names = m_objSheet.getColNames();
					if (names != null) {
						nColSize = names.length;
						resetHeader(nColSize);
					}
				} else {
					DataStruct ds = (m_table != null ? m_table : m_sequence).dataStruct();
					m_colNames = Utils
							.objectArray2StringArray(ds.getFieldNames());
				}
			}

			resetColValByColName(bNameNil);

			int nRows = 0;

			// A cursor with no import info gets -1, which is nonzero, so the length fallback below
			// does not replace it.
			if (m_bCursor) {
				if (m_importLine != null) {
					m_pos[1] = (Integer) m_importLine.get("end");
				} else {
					m_pos[1] = -1;
				}

			} else if (m_table != null) {
				nRows = m_table.length();
			} else if (m_sequence != null) {
				nRows = m_sequence.length();
			}
			// For a table of 10 rows the end row becomes 10; an end row already set from the
			// import info is kept.
			if (m_pos[1] == 0) {
				m_pos[1] = nRows;
			} else {
				nRows = m_pos[1];
			}
			setColFilterByColVals();


    
			boolean bTitle = false;
			if (m_opt != null) {
				int nTitle = m_opt.toLowerCase().indexOf('t');
				if (nTitle > -1) {
					bTitle = true;
				}
			}
			// Without the t option, headers are replaced by one-based column labels; a column
			// index of 2 gives the name "_3".
			if (!bTitle && m_colIdxs!=null && m_colNames!=null) {
				for (i = 0; i < m_colIdxs.length; i++) {
					m_colNames[i] = "_" + String.valueOf(m_colIdxs[i] + 1);
				}
			}
		} 
		catch (NumberFormatException e) {
			throw e;
		} 
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The sheet object is found from the cursor's string form. XlsxSImporter returns names without
	 * a row, while the other two importers read them at the start row.
	 */
	private List<String> getImportNames() {
		
		SheetObject sheetObj = (SheetObject) Utils.getValue(m_cursor.toString());
		if (sheetObj!=null){
			IExcelTool impl = sheetObj.getExcelTool();
			if (impl != null && impl instanceof XlsxSImporter) {
				XlsxSImporter xls = (XlsxSImporter) impl;
				return xls.getColNames();
			} else if (impl != null && impl instanceof XlsxImporter) {
				XlsxImporter xls = (XlsxImporter) impl;
				return xls.getColNames(m_pos[0]);
			} else if (impl != null && impl instanceof XlsImporter) {
				XlsImporter xls = (XlsImporter) impl;
				return xls.getColNames(m_pos[0]);
			}

		}

		return null;
	}

	private void resetColValByColName(boolean bNameNil) {
		if (this.m_colVals == null) {
			return;
		}
		int i = 0;
		int nNameSize = this.m_colNames.length;
		int nIdx = 0;
		String[] colNames = this.m_colNames;
		
		// Names came from the data. The chosen columns go first and the rest follow in their
		// original order: names [a,b,c,d] with values ["3","1"] become names [c,a,b,d] and values
		// ["3","1","2","4"].
		if (bNameNil) {
			List<String> list = Arrays.asList(colNames);
			List<String> list1 = new ArrayList<String>(list);
			List<String> list2 = new ArrayList<String>();

			String[] a = new String[m_colVals.length];
			System.arraycopy(m_colVals, 0, a, 0, a.length);

			m_colVals = new String[nNameSize];

			for (String s : a) {
				// Specifiers are parsed as plain integers here, so a column letter throws
				// NumberFormatException.
				nIdx = Integer.parseInt(s) - 1;
				// The first out-of-range number stops the loop, and any specifiers after it are
				// dropped.
				if (nIdx >= list1.size()) {
					break;
				}
				String v = list1.get(nIdx);
				m_colVals[i++] = s;
				list2.add(v);
			}
			list1.removeAll(list2);

			for (i = 0; i < list1.size(); i++) {
				String v = list1.get(i);
				nIdx = list.indexOf(v);
				m_colVals[list2.size() + i] = String.valueOf(nIdx + 1);
			}
			list2.addAll(list1);
			this.m_colNames = list2.toArray(new String[list2.size()]);
			return;
		}
		

		// Names were given explicitly, so each name is mapped to the one-based position of its
		// field.
		boolean bCalled = false;
		m_colVals = new String[nNameSize];
		if (m_bCursor) {
			List<String> cols = getImportNames();
			if (cols != null) {
				bCalled = true;
				// A name missing from the import names gives "0", which setColFilterByColVals
				// clamps to index 0.
				for(String s : m_colNames) {
					m_colVals[i++] = String.valueOf(cols.indexOf(s) + 1);
				}
			}
		} else if (m_table != null) {
			DataStruct ds = m_table.dataStruct();
			if (ds != null) {
				bCalled = true;
				i = 0;
				for (String s : m_colNames) {
					nIdx = ds.getFieldIndex(s);
					if (nIdx != -1) {
						m_colVals[i] = String.valueOf(nIdx + 1);
					} else {
						// A name that is not a field falls back to its own one-based position in
						// the name list.
						m_colVals[i] = String.valueOf(i + 1);
					}
					i++;
				}
			}
		} else if (m_sequence != null) {
			DataStruct ds = m_sequence.dataStruct();
			System.out.println("m_sequence=" + ds);
			if (ds != null) {
				bCalled = true;
				i = 0;
				for (String s : m_colNames) {
					nIdx = ds.getFieldIndex(s);
					if (nIdx != -1) {
						m_colVals[i] = String.valueOf(nIdx + 1);
					} else {
						m_colVals[i] = String.valueOf(i + 1);
					}
					i++;
				}

			}
		}

		// If no name source applied, the columns are numbered 1, 2, 3 in name order.
		if (!bCalled) {
			nIdx = 0;
			for (String s : m_colNames) {
				m_colVals[nIdx] = String.valueOf(nIdx + 1);
				nIdx++;
			}
		}
	}

	/**
	 * Always returns null; export errors are printed and not passed on.
	 */
	private Object doData() {
		try {
			this.m_objSheet.setListPos(this.m_pos);
			m_objSheet.exportExcel(m_hObject, m_colNames,
					m_colIdxs, m_opt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Collects the selected columns row by row into a list of arrays and builds a table from it
	 * with toTable.
	 */
	private Object doDataTest() {
		List<Object[]> list = new ArrayList<Object[]>();
		try {
			this.m_objSheet.setListPos(this.m_pos);
			if (m_bCursor == false) {
				int idx = 0;
				Object[] objs = null;
				int nStart = 1;
				// Start rows 0 and 1 both begin at the first record.
				if (m_pos[0] > 1) {
					nStart = m_pos[0];
				}
				for (int i = nStart; i <= m_table.length(); i++) {
					Record r = (Record) m_table.getRecord(i);
					objs = new Object[m_colNames.length];
					idx = 0;
					for (int n : m_colIdxs) {
						objs[idx++] = r.getFieldValue(n);
					}
					list.add(objs);
				}
				return toTable(list);
			} else {
				ICursor cursor = (ICursor) m_hObject;
				int BLOCKCOUNT = 999;
				Sequence table = null;
				int fcount = 1;
				int idx = 0;
				// Reads the cursor in blocks of 999 records; an empty first block returns null.
				table = cursor.fetch(BLOCKCOUNT);
				if (table == null || table.length() == 0) {
					return null;
				}
				fcount = m_colNames.length;
				do {
					// The start row is applied again within each fetched block, not only once
					// across the whole cursor.
					for (int i = m_pos[0]; i <= table.length(); i++) {
						Object[] lineObjs = new Object[fcount];
						Record r = (Record) table.getMem(i);
						Object[] vals = r.getFieldValues();
						// The column count shrinks to the record width, so a narrow record limits
						// every later row.
						fcount = (fcount > vals.length?vals.length:fcount);
						for (int f = 0; f < fcount; f++) {
							idx = m_colIdxs[f];
							// A nested record is replaced by its value.
							if (vals[idx] instanceof Record) {
								lineObjs[f] = ((Record) vals[idx]).value();
							} else {
								lineObjs[f] = vals[idx];
							}
						}

						list.add(lineObjs);
					}
					table = cursor.fetch(BLOCKCOUNT);
				} while (table != null && table.length() != 0);

				System.out.println("curRow=" + list.size() + " col="
						+ m_colNames.length);
				return toTable(list);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Turns each specifier into a zero-based index: "_3" and "c" give 2 after upper-casing and
	 * removing underscores, and "0" is clamped to 0.
	 */
	private void setColFilterByColVals() {
		if (this.m_colVals != null) {
			int i = 0;
			this.m_colIdxs = new int[this.m_colVals.length];
			for (String s : this.m_colVals) {
				// A null entry does not advance i, so the later indexes shift down and the last
				// slot stays 0.
				if (s == null) {
					System.out.println("m_colVals::s is null");
				} else {
					String cc = s.toUpperCase().replace("_", "");
					if (Utils.isNumeric(cc)) {
						if (Integer.parseInt(cc) - 1 < 0) {
							System.out.println("col=" + cc + "too small");
							m_colIdxs[i++] = 0;
						} else {
							m_colIdxs[i++] = Integer.parseInt(cc) - 1;
						}
					} else {
						// Letter specifiers use only their first character, so "AB" gives the same
						// index as "A".
						m_colIdxs[i++] = cc.charAt(0) - 'A';
					}
				}
			}
		} else {
			// With no specifiers, the sheet's column filter is cleared.
			m_objSheet.setColIndexsFilter(null);
		}
	}

	/**
	 * Prints the sheet, file name, row range, names and specifiers to standard output.
	 */
	private void testPrint() {
		System.out.println("sheet = " + this.m_objSheet);
		System.out.println("objExcel = " + this.m_objExcel);
		System.out.println("fileName = " + this.m_fileName);
		System.out.println("start = " + this.m_pos[0]);
		System.out.println("end = " + this.m_pos[1]);

		if (this.m_colNames != null) {
			System.out.println("colName:");
			for (String s : this.m_colNames) {
				System.out.println(s + " ||");
			}
		}
		if (this.m_colVals != null) {
			System.out.println("colVal:");
			for (String s : this.m_colVals) {
				System.out.println(s + " ||");
			}

		}

	}
}
