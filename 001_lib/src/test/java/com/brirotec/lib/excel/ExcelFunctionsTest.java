/*
 * Each test builds its workbooks in a temporary folder and binds them as s and d in one shared
 * Context. It then runs calls through ExcelExample.call, which also leaves every result as A for
 * the next call. Write tests close the target workbook before reopening the file with open,
 * because only close puts the changes on disk. The reads that follow check what actually landed in
 * the file. rows renders a result as its field names followed by each record's values, so one
 * string comparison checks both the header and the data.
 */
package com.brirotec.lib.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirotec.dm.Context;
import com.brirotec.dm.Record;
import com.brirotec.dm.Sequence;
import com.brirotec.dm.Table;
import com.brirotec.dm.cursor.ICursor;
import com.brirotec.expression.IParam;
import com.brirotec.expression.Node;
import com.brirotec.lib.excel.function.BaseFunction;
import com.brirotec.lib.excel.function.SheetExport;
import com.brirotec.lib.excel.function.SheetImport;
import com.brirotec.lib.excel.model.ExcelFile;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** The sheet functions as ExcelExample joins them, on .xls, .xlsx and streaming .xlsx. */
public class ExcelFunctionsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Context ctx = new Context();

	/** Opens a workbook of a title row and three rows as s; "@s" reads an .xlsx in streaming form. */
	private ExcelFile open(String name) throws Exception {
		// The @s suffix is dropped from the file name, so the streaming form and the user-model
		// form read the same file.
		File f = new File(dir.getRoot(), name.replace("@s", ""));
		// An existing file is kept, so reopening a workbook after a write reads the written cells
		// instead of the fixture.
		if (!f.exists()) {
			Workbook wb = name.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
			String[][] rows = { { "name", "age", "city" }, { "ann", "30", "rome" }, { "bob", "41", "oslo" }, { "cid", "25", "lima" } };
			for (int r = 0; r < rows.length; r++) {
				Row row = (r == 0 ? wb.createSheet() : wb.getSheetAt(0)).createRow(r);
				for (int c = 0; c < 3; c++) {
					// The age column is stored as numbers, so every form reads it back as a
					// Double, for example 30.0.
					if (r > 0 && c == 1) {
						row.createCell(c).setCellValue(Double.parseDouble(rows[r][c]));
					} else {
						row.createCell(c).setCellValue(rows[r][c]);
					}
				}
			}
			OutputStream out = new FileOutputStream(f);
			wb.write(out);
			out.close();
		}
		ExcelFile file = new ExcelFile(f.getPath(), name.endsWith("@s"));
		ctx.put("s", file.getSheet(0));
		return file;
	}

	private ExcelFile target(String name) throws Exception {
		ExcelFile file = new ExcelFile(new File(dir.getRoot(), name).getPath(), false);
		ctx.put("d", file.getSheet(0));
		return file;
	}

	/**
	 * fetch(100) covers every sheet these tests build.
	 */
	private static String rows(Object result) {
		Sequence seq = result instanceof ICursor ? ((ICursor) result).fetch(100) : (Sequence) result;
		StringBuilder sb = new StringBuilder(Arrays.toString(seq.dataStruct().getFieldNames()));
		for (int i = 1; i <= seq.length(); i++) {
			sb.append(Arrays.toString(((Record) seq.getMem(i)).getFieldValues()));
		}
		return sb.toString();
	}

	private String call(String text) {
		return rows(ExcelExample.call(ctx, text));
	}

	@Test
	public void importsNamesRangesAndColumnsOnEveryForm() throws Exception {
		for (String name : new String[] { "a.xls", "a.xlsx", "a.xlsx@s" }) {
			open(name);
			// Option t takes sheet row 1 as the field names; the arguments 1,0 mean start at row 1
			// and read to the end.
			assertEquals(name, "[name, age, city][ann, 30.0, rome][bob, 41.0, oslo][cid, 25.0, lima]", call("sheetimport@t(;s,1,0)"));
			// -1 ends one row before the last: rows 2 and 3, columns C then A (a letter, as A names the last result).
			assertEquals(name, "[_3, a][rome, ann][oslo, bob]", call("sheetimport(;s,2,-1,3,a)"));
			// The names before the semicolon replace the default _1 to _n, and an empty count
			// reads from row 3 to the end, which here is the last two data rows.
			assertEquals(name, "[n, a, c][bob, 41.0, oslo][cid, 25.0, lima]", call("sheetimport(n,a,c;s,3,)"));
			assertEquals(name, call("sheetimport(;s,2,0)"), call("sheetimport@c(;s,2,0)"));
		}
	}

	@Test
	public void exportsTableCursorAndSequenceToTheSecondWorkbook() throws Exception {
		open("a.xlsx");
		ExcelFile out = target("t.xlsx");
		call("sheetimport@t(;s,1,0)");
		// The export starts at row 2, so row 1 stays empty and reads back as [null, null] under
		// the default names _1 and _2.
		assertNull(ExcelExample.call(ctx, "sheetexport@t(A,city,name;d,2)"));
		out.close();
		open("t.xlsx");
		assertEquals("[_1, _2][null, null][city, name][rome, ann][oslo, bob][lima, cid]", call("sheetimport(;s,1,0)"));

		open("a.xlsx@s");
		out = target("c.xls");
		// Starting at row 2 leaves the title out, so the export without t writes only data rows
		// from row 1 of the .xls.
		ExcelExample.call(ctx, "sheetimport@c(;s,2,0)");
		ExcelExample.call(ctx, "sheetexport(A;d,1)");
		out.close();
		open("c.xls");
		assertEquals("[_1, _2, _3][ann, 30.0, rome][bob, 41.0, oslo][cid, 25.0, lima]", call("sheetimport(;s,1,0)"));

		// Names come from a sequence's own records; a column past the last is left out.
		Table t = new Table(new String[] { "k", "v" }, Arrays.asList(new Object[][] { { "x", "y" } }));
		Sequence seq = new Sequence();
		seq.add(t.getRecord(1));
		ctx.put("A", seq);
		out = target("q.xlsx");
		ExcelExample.call(ctx, "sheetexport@t(A;d,1)");
		// A is set again because the previous call left its own result as A.
		ctx.put("A", seq);
		ExcelExample.call(ctx, "sheetexport(A;d,3,2,3)");
		out.close();
		open("q.xlsx");
		assertEquals("[_1, _2][k, v][x, y][y, x]", call("sheetimport(;s,1,0)"));
	}

	@Test
	public void aNodeCalculatedAgainKeepsNothingOfTheLastCall() throws Exception {
		open("a.xlsx");
		Node imp = node(new SheetImport(), "t", ";s,1,0");
		// Both evaluations of one node must give the same rows.
		assertEquals(rows(imp.calculate(ctx)), rows(imp.calculate(ctx)));

		ExcelFile out = target("n.xlsx");
		Node exp = node(new SheetExport(), "t", "A;d,1");
		// Both exports write from row 1, so the second table overwrites the first; reading back
		// only z and 2 shows the node kept no column names from the first table.
		ctx.put("A", new Table(new String[] { "k" }, Arrays.asList(new Object[][] { { "1" } })));
		exp.calculate(ctx);
		ctx.put("A", new Table(new String[] { "z" }, Arrays.asList(new Object[][] { { "2" } })));
		exp.calculate(ctx);
		out.close();
		open("n.xlsx");
		assertEquals("[_1][z][2]", call("sheetimport(;s,1,0)"));
	}

	private Node node(BaseFunction f, String opt, String param) {
		f.setParameter(opt, IParam.parse(param));
		return f.optimize(ctx);
	}

	@Test
	public void readsAndWritesACellOnEveryForm() throws Exception {
		for (String name : new String[] { "a.xls", "a.xlsx", "a.xlsx@s" }) {
			ExcelFile file = open(name);
			// Row 3, column 1 is the second data row's first cell.
			assertEquals(name, "[value][bob]", call("sheetvalue(s,3,1)"));
			// With a fourth argument the call writes a value and gives null.
			assertNull(ExcelExample.call(ctx, "sheetvalue(s,5,2,zed)"));
			// For the streaming form, close is the point where the buffered cell write is applied
			// to the file.
			file.close();
			// The file is reopened in the user-model form so the written cell is read from disk.
			open(name.replace("@s", ""));
			assertEquals(name, "[value][zed]", call("sheetvalue(s,5,2)"));
		}
	}

	@Test
	public void aFirstParameterThatIsNoSheetOrAStartRowThatIsNoNumberGivesNull() throws Exception {
		open("a.xlsx");
		ctx.put("x", "text");
		// A first parameter that is only text fails the sheet check, so the call gives null.
		assertNull(ExcelExample.call(ctx, "sheetimport(;x,1,0)"));
		assertNull(ExcelExample.call(ctx, "sheetimport(;s,x,2)"));
		assertNull(ExcelExample.call(ctx, "sheetvalue(x,1,1)"));
	}
}
