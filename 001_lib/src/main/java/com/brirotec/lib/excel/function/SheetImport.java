/*
 * Imports rows from an Excel sheet object as a table or as a cursor. The call takes two
 * ';'-separated groups: optional column identifiers, then the sheet, the first row, the end row
 * and any column specifiers such as "A" or "3". calculate checks this shape, doParam turns it into
 * row range, title flag, column names and a column-index filter pushed onto the sheet object, and
 * doData then either reads every line into a table or wraps the sheet in a cursor. optimize must
 * run before calculate, since it allocates the shared m_pos array.
 */
package com.brirotec.lib.excel.function;

import com.brirotec.common.MessageManager;
import com.brirotec.common.RQException;
import com.brirotec.dm.Context;
import com.brirotec.dm.UserUtils;
import com.brirotec.dm.cursor.ICursor;
import com.brirotec.expression.Expression;
import com.brirotec.expression.IParam;
import com.brirotec.expression.Node;
import com.brirotec.lib.excel.model.SheetObject;
import com.brirotec.lib.excel.model.Utils;
import com.brirotec.resources.EngineMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SheetImport extends BaseFunction
{
	protected Context m_ctx;

	/**
	 * Column specifiers given after the first three leaf expressions, as strings; null when none
	 * were given.
	 */
	private String[] m_colVals;

	/**
	 * [0] is the first row, counted from 1; [1] is the row count, where 0 means all rows and -1 an
	 * empty range.
	 */
	private int[] m_pos;

	private String m_opt;

	/**
	 * Index of 'c' in the option, -1 if absent; any value from 0 up selects cursor output.
	 */
	private int m_nCursor = -1;
	/**
	 * Index of 't' in the option; from 0 up, the first line read gives the column names.
	 */
	private int m_nTitle = -1;
	private int[] m_colIdxsFilter = null;

	public SheetImport()
	{
	}

	public Node optimize(Context ctx)
	{
		// Allocated here rather than in calculate, so calculate fails on a node whose optimize has
		// not run.
		m_pos = new int[2];
		return super.optimize(ctx);
	}

	public Object calculate(Context ctx)
	{
		m_ctx = ctx;
		IParam param = this.param;

		try
		{
			// Both groups are needed: column identifiers first, then the sheet and range.
			if (param == null || param.getSubSize() < 2)
			{
				MessageManager mm = EngineMessage.get();
				throw new RQException("sheetimport calculate"
						+ mm.getMessage(Integer.toString(param == null ? 0 : param.getSubSize())));
			}
			if (param.getType() != ';')
			{
				throw new RQException("sheetimport param need ';'");
			}
			doParam(ctx, param);

			return doData();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;

	}

	private void doParam(Context ctx, IParam param)
	{
		try
		{
			Object obj = null;
			int i = 0;
			int nColSize = 0;
			// A node may be calculated again, so the row count and names of the last call are cleared.
			m_pos[1] = 0;
			m_colNames = null;
			ArrayList<Expression> list2 = new ArrayList<Expression>();
			param.getSub(1).getAllLeafExpression(list2);// 获取该参数里所有叶子表达式
			nColSize = list2.size();
			// For sheet, start, end, "A", "C" there are five leaves, so two column specifiers;
			// with three or fewer there are none.
			if (nColSize > 3)
			{
				nColSize = list2.size() - 3;
				m_colVals = new String[nColSize];
			}
			else
			{
				m_colVals = null;
			}
			for (Expression e : list2)
			{
				// 可空参数。无最大行号
				if (e == null)
				{
					// Skipped leaves still advance i, so each later leaf keeps its role by
					// position.
					i++;
					continue;
				}
				obj = e.calculate(ctx);
				if (i == 0)
				{
					if (!(obj instanceof SheetObject))
					{
						// sheet参数类型不对
						MessageManager mm = EngineMessage.get();
						throw new RQException("excel " + mm.getMessage("function.invalidParam"));
					}
					m_objSheet = (SheetObject) obj;
					m_objExcel = m_objSheet.parent();
					// 校验
					if (m_objExcel.isClose())
					{
						// "excel对象已经被关闭 | excel object had closed"
						throw new RQException("excel object had closed");
					}
				}
				else if (i == 1)
				{
					// 首行行号
					m_pos[0] = Integer.parseInt(obj.toString());
				}
				else if (i == 2)
				{
					// 尾行行号
					int nEndRow = Integer.parseInt(obj.toString());
					if (nEndRow > 0)
					{
						// With start row 3 and end row 10 the count is 10 - 3 + 1 = 8.
						m_pos[1] = nEndRow - m_pos[0] + 1;// 加1 因为从1开始
						// An end row before the start row gives -1, as a count of 0 would read all rows.
						if (m_pos[1] < 1)
						{
							m_pos[1] = -1;
						}
					}
					else if (nEndRow < 0)// 处理负数的情况
					{
						// A negative end counts back from the sheet end, so with 100 rows and -2,
						// nEnd is 98 and the count is 98 minus the start row plus 1.
						int nEnd = m_objSheet.rowSize() + nEndRow;// 从末尾往前数
						if (nEnd < 0)
						{
							// A negative end reaching past the first row falls back to the full
							// row size.
							nEnd = m_objSheet.rowSize();// 取最后一行
						}
						m_pos[1] = nEnd - m_pos[0] + 1;
						if (m_pos[1] < 1)
						{
							m_pos[1] = -1;
						}
					}
				}
				else
				{
					m_colVals[i - 3] = obj.toString();
				}
				i++;
			}
			// 列集合
			if (param.getSub(0) != null)
			{
				i = 0;
				ArrayList<Expression> list1 = new ArrayList<Expression>();
				param.getSub(0).getAllLeafExpression(list1);// 获取该参数里所有叶子表达式
				nColSize = list1.size();
				if (nColSize > 0)
				{
					m_colNames = new String[nColSize];
					for (Expression e : list1)
					{
						// Identifier names are used as written; these leaves are not evaluated.
						m_colNames[i] = e.getIdentifierName();
						i++;
					}
				}
			}
			// 选项
			m_opt = getOption();
			if (m_opt != null)
			{
				// Option letters are matched without regard to case.
				m_nTitle = m_opt.toLowerCase().indexOf('t');
				m_nCursor = m_opt.toLowerCase().indexOf('c');
			}

			if (m_nCursor > -1)
			{
				// Cursor mode positions the sheet at the start row before anything is read.
				m_objSheet.resetSheetForCursor(m_pos[0]);
			}

			// 后处理
			if (m_colNames == null)
			{
				if (m_colVals != null)
				{
					i = 0;
					m_colNames = new String[m_colVals.length];
					for (String s : m_colVals)
					{
						// A numeric specifier such as "3" becomes the name "_3".
						if (Utils.isNumeric(s))
							m_colNames[i++] = "_" + s;
						else
							m_colNames[i++] = s;
					}
				}
				else
				{
					nColSize = m_objSheet.colSize();
					// With neither names nor specifiers, the header is sized from the sheet's
					// column count.
					resetHeader(nColSize);
				}
			}
			else
			{
				// Explicit column names take precedence over the title option.
				m_nTitle = -1;
			}

			resetColNameByColVal();

			int nRows = m_objSheet.rowSize();
			// A count of 0, meaning no end row, becomes the sheet's full row size.
			if (m_pos[1] == 0)
				m_pos[1] = nRows;
			else
				nRows = m_pos[1];
			// 参数值设置
			m_objSheet.setListPos(m_pos);
			m_objSheet.setShowTitle(m_nTitle);
			m_objSheet.setColNames(m_colNames);
			setColFilterByColName();
		}
		catch (NumberFormatException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Pads the names when there are more specifiers than names, naming each extra column by its
	 * 1-based position: names {"a"} with specifiers "A","B","C" give {"a","_2","_3"}.
	 */
	private void resetColNameByColVal(){
		if(m_colVals == null){
			return;
		}
		int i = 0;
		if(m_colVals.length > m_colNames.length){
			String[] newNames = new String[m_colVals.length];
			System.arraycopy(m_colNames, 0, newNames, 0, m_colNames.length);
			i = m_colNames.length;
			for(;i<newNames.length;i++){
				newNames[i] = "_" + String.valueOf(i + 1);
			}
			m_colNames = new String[newNames.length];
			System.arraycopy(newNames, 0, m_colNames, 0, newNames.length);
		}else{
			return;
		}
		
	}

	private Object doData()
	{
		List<Object[]> list = new ArrayList<Object[]>();
		try
		{
			if (m_nCursor < 0)
			{
				int nMaxCol = 0;
				m_objSheet.doStreamProcess(null);
				int nStart = m_pos[0];
				if (nStart > 0)
				{
					--nStart;
				}
				else if (nStart < 0)
				{
					nStart = 0;
				}

				if (m_nTitle >= 0)// 选项t
				{
					// This first line is consumed as headers and is not added to the table rows.
					Object[] line = m_objSheet.readLine();
					for (int i = 0; i < line.length; i++)
					{
						if (line[i] == null)
						{
							m_colNames[i] = null;
						}
						else
						{
							m_colNames[i] = line[i].toString();
						}

					}
				}

				for (;;)
				{
					Object[] line = m_objSheet.readLine();
					if (line == null)
					{
						System.out.println("import line is null");
						Object o = toTable(list);
						// The end passed is start plus count, e.g. start 3 and count 8 give 11.
						m_objSheet.ImportSheet(o, m_colNames, m_colIdxsFilter, m_nTitle, m_pos[0],
								m_pos[0] + m_pos[1]);
						return o;
					}
					if (nMaxCol < line.length)
					{
						nMaxCol = line.length;
					}
					list.add(line);
				}

			}
			else
			{
				// The cursor gets option "t" only when the title option was given.
				String cursorOpt = "t";
				if (m_nTitle < 0)
				{
					cursorOpt = "";
				}
				ICursor o = UserUtils.newCursor(m_objSheet, cursorOpt);
				m_objSheet.ImportSheet(o, m_colNames, m_colIdxsFilter, m_nTitle, m_pos[0],
						m_pos[0] + m_pos[1]);
				Utils.setValue(o.toString(), m_objSheet);
				return o;
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps each specifier to a 0-based column index: "_" is removed and letters are upper-cased, a
	 * number n gives n - 1 (values below 1 give 0), otherwise only the first letter counts, so "c"
	 * gives 2.
	 */
	private void setColFilterByColName()
	{
		if (m_colVals != null)
		{
			int i = 0;
			int[] colIdxs = new int[m_colVals.length];
			for (String s : m_colVals)
			{
				String cc = s.toUpperCase().replace("_", "");
				if (Utils.isNumeric(cc))
				{
					if (Integer.parseInt(cc) - 1 < 0)
					{
						System.out.println("col=" + cc + "too small");
						colIdxs[i++] = 0;
					}
					else
					{
						colIdxs[i++] = Integer.parseInt(cc) - 1;
					}
				}
				else
				{
					colIdxs[i++] = cc.charAt(0) - 'A';
				}
			}
			m_colIdxsFilter = colIdxs;
			m_objSheet.setColIndexsFilter(colIdxs);
		}
		else
		{
			m_colIdxsFilter = null;
			m_objSheet.setColIndexsFilter(null);
		}
	}

	/**
	 * Prints the sheet, range, names and specifiers to standard output.
	 */
	private void testPrint()
	{
		System.out.println("sheet = " + m_objSheet);
		System.out.println("objExcel = " + m_objExcel);
		System.out.println("fileName = " + m_fileName);
		System.out.println("start = " + m_pos[0]);
		System.out.println("end = " + m_pos[1]);
		if (m_colNames != null)
		{
			System.out.println("colName:");
			for (String s : m_colNames)
			{
				System.out.println(s + " ||");
			}
		}
		if (m_colVals != null)
		{
			System.out.println("colVal:");
			for (String s : m_colVals)
			{
				System.out.println(s + " ||");
			}
		}
	}
}
