/*
 * Runs ExcelHelper and XSSFWorkbookWrite against real files and reads the results back through
 * POI's WorkbookFactory. Every test creates the folder d: itself, and removeD deletes that folder
 * and its files afterwards. Each test also compares the number of files in POI's poifiles
 * temporary folder with the count taken when the test instance was built. An equal count shows the
 * helpers' streaming workbooks removed their temporary files.
 */
package com.brirotec.lib.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The helpers write under the code's own folder "d:", made here in the working folder. */
public class HelpersTest {
	private final File d = new File("d:");
	/** The streaming workbooks' temporary files, which the helpers must remove. */
	private final File spills = new File(System.getProperty("java.io.tmpdir"), "poifiles");
	/**
	 * Counted when the field is initialised; JUnit makes a new instance for every test, so each
	 * test gets a fresh baseline.
	 */
	private final int spilled = spilled();

	private int spilled() {
		return spills.exists() ? spills.list().length : 0;
	}

	private static Workbook read(String name) throws Exception {
		InputStream in = new FileInputStream(name);
		try {
			return WorkbookFactory.create(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Puts one text cell into a sheet named Sheet1, which later asserts check is still there after
	 * the helpers rewrite the file.
	 */
	private static void make(String name, Workbook wb) throws Exception {
		wb.createSheet("Sheet1").createRow(0).createCell(0).setCellValue("kept");
		OutputStream out = new FileOutputStream(name);
		wb.write(out);
		out.close();
	}

	@After
	public void removeD() {
		// Only direct files are deleted, so folder d: must have no subfolders for the delete on
		// the next line to succeed.
		for (File f : d.listFiles()) {
			f.delete();
		}
		d.delete();
	}

	@Test
	public void excelHelperAppendsAtTheNextRow() throws Exception {
		d.mkdir();
		ArrayList<String> names = new ArrayList<String>(Arrays.asList("name", "n"));
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		data.add(new HashMap<String, Object>());
		data.get(0).put("name", "ann");
		data.get(0).put("n", 2.5);
		// The first call with row 0 writes the header and one record; the second call, at row 2,
		// appends the same record below.
		ExcelHelper.createExcelFileWithLowMemFootprint(data, names, "d:/h.xlsx", 0);
		ExcelHelper.createExcelFileWithLowMemFootprint(data, names, "d:/h.xlsx", 2);
		assertEquals(spilled, spilled());
		try {
			// A target inside a missing folder must fail with UncheckedIOException instead of
			// returning as if the batch were written.
			ExcelHelper.createExcelFileWithLowMemFootprint(data, names, "d:/none/h.xlsx", 2);
			fail("a batch to a missing file was taken as written");
		} catch (UncheckedIOException e) {
		}
		Workbook wb = read("d:/h.xlsx");
		// Row indices 0 to 2 mean header, first batch and second batch: three rows in all.
		assertEquals(2, wb.getSheetAt(0).getLastRowNum());
		assertEquals("n", wb.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
		assertEquals("ann", wb.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
		assertEquals(2.5, wb.getSheetAt(0).getRow(2).getCell(1).getNumericCellValue(), 0);
	}

	@Test
	public void xssfWorkbookWriteKeepsUpdatesAndAddsSheets() throws Exception {
		d.mkdir();
		make("d://note.xls", new HSSFWorkbook());
		make("d://note2010.xlsx", new XSSFWorkbook());
		// A temporary file left by an earlier run is written over, not appended to.
		OutputStream stale = new FileOutputStream("d://note_new.xls");
		stale.write("stale".getBytes());
		stale.close();
		// The helper's temporary .xls must be gone when it returns, even though a stale file
		// already held that name.
		XSSFWorkbookWrite.main(null);
		assertFalse(new File("d://note_new.xls").exists());
		assertEquals("kept", read("d://note.xls").getSheet("Sheet1").getRow(0).getCell(0).getStringCellValue());
		XSSFWorkbookWrite.createSheet();
		// A second run fails, as Sheet4 exists, and leaves the workbook as it was.
		XSSFWorkbookWrite.createSheet();
		// Sheet5's cell at 0-based row 9, column 9 comes from the first createSheet; Sheet1 must
		// survive both runs.
		Workbook wb = read("d://note2010.xlsx");
		assertEquals("kept", wb.getSheet("Sheet1").getRow(0).getCell(0).getStringCellValue());
		assertEquals("abcd", wb.getSheet("Sheet5").getRow(9).getCell(9).getStringCellValue());
		XSSFWorkbookWrite.main22(null);
		// The last row index is 0-based, so 25 means 26 rows in sheet2.
		assertEquals(25, read("d://test.xls").getSheet("sheet2").getLastRowNum());
		assertEquals(spilled, spilled());
	}
}
