/*
 * Runs one call of a sheet function. calculate flattens the parameter into leaf expressions and
 * evaluates the first one, which must give a SheetObject. It then evaluates each later leaf in
 * order and passes their values to doQuery, which subclasses override to do the work. Any
 * exception is printed and gives null, so a bad sheet or argument never reaches the caller as an
 * error. resetHeader must run before toTable, because toTable names its columns from m_colNames.
 */
package com.brirotec.lib.excel.function;

import com.brirotec.common.RQException;
import com.brirotec.dm.Context;
import com.brirotec.dm.Table;
import com.brirotec.expression.Expression;
import com.brirotec.expression.Node;
import com.brirotec.lib.excel.model.ExcelFile;
import com.brirotec.lib.excel.model.SheetObject;
import com.brirotec.resources.EngineMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the sheet functions: the first parameter is the sheet, the rest go to doQuery.
 */
public class BaseFunction extends Node {
	/**
	 * Set again by every calculate, so a reused node keeps no sheet from its last call.
	 */
	protected SheetObject m_objSheet;
	protected ExcelFile m_objExcel;
	protected String[] m_colNames;
	protected String m_fileName;
	protected String[] m_paramTypes;

	public Object calculate(Context ctx) {
		try {
			ArrayList<Expression> list = new ArrayList<Expression>();
			param.getAllLeafExpression(list);
			// An empty leaf evaluates to null, which the SheetObject check then turns into an
			// error and so a null result.
			Object obj = list.get(0) == null ? null : list.get(0).calculate(ctx);
			if (!(obj instanceof SheetObject)) {
				throw new RQException("excel " + EngineMessage.get().getMessage("function.invalidParam"));
			}
			m_objSheet = (SheetObject) obj;
			m_objExcel = m_objSheet.parent();
			// One slot per leaf after the sheet, in order; for example (s,2,0) gives {2, 0}.
			Object[] objs = new Object[list.size() - 1];
			for (int i = 1; i < list.size(); i++) {
				objs[i - 1] = list.get(i) == null ? null : list.get(i).calculate(ctx);
			}
			return doQuery(objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Object doQuery(Object[] objs) {
		return null;
	}

	/** Names the n columns _1 to _n. */
	protected void resetHeader(int n) {
		m_colNames = new String[n];
		for (int i = 0; i < n; i++) {
			m_colNames[i] = "_" + (i + 1);
		}
	}

	protected Table toTable(List<Object[]> rows) {
		return new Table(m_colNames, rows);
	}

	protected Table toTable(Object[] row) {
		return toTable(Arrays.asList(new Object[][] { row }));
	}
}
