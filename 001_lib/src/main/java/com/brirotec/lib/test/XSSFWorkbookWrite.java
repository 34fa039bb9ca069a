/*
 * Apache POI routines that rewrite workbook files on drive D. updateSheet and createSheet read an
 * existing workbook into memory and write the result to a temporary file. Only after that write
 * succeeds do they call renameSheet, which deletes the original and moves the temporary file into
 * its place. createSheet adds two sheets of generated cells through a streaming workbook, while
 * main22 builds a new streaming workbook from a header and generated rows. main runs updateSheet
 * alone.
 */
package com.brirotec.lib.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XSSFWorkbookWrite {

	public static void main(String[] args) throws Exception {

		XSSFWorkbookWrite.updateSheet();
	}

	public static void updateSheet() throws Exception {

		// These xlsx paths are replaced by the two assignments below before any use.
		String tmpFile = "d://note2010.xlsx";
		String fileName = "d://note2010.xlsx";

		// The workbook d://note.xls is rewritten through a temporary file, as createSheet does.
		tmpFile = "d://note_new.xls";
		fileName = "d://note.xls";

		OutputStream os = null;
		boolean written = false;
		try {

			List<String> columnList = new ArrayList<String>();
			columnList.add("AAA");
			columnList.add("BBB");
			columnList.add("CCC");
			columnList.add("DDD");

			os = new FileOutputStream(tmpFile);

			InputStream is = new FileInputStream(fileName);
			// WorkbookFactory chooses the workbook type from the file's content, and it has read
			// the stream, so the stream can be closed on the next line.
			Workbook wb = WorkbookFactory.create(is);
			is.close();
			Sheet sheet = wb.getSheet("Sheet1");

			sheet.getLastRowNum();
			wb.write(os);
			wb.close();
			// This flag is set only once write and close have succeeded, so any earlier exception
			// leaves fileName untouched and keeps the partial tmpFile.
			written = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					// The temporary file is closed before renameSheet moves it, so it is complete
					// and no longer held open.
					os.close();
				}
				if (written) {
					XSSFWorkbookWrite.renameSheet(tmpFile, fileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void createSheet() throws Exception {

		String tmpFile = "d://note2010_new.xlsx";
		String fileName = "d://note2010.xlsx";

		OutputStream os = null;
		SXSSFWorkbook wb = null;
		boolean written = false;
		try {

			List<String> columnList = new ArrayList<String>();
			columnList.add("AAA");
			columnList.add("BBB");
			columnList.add("CCC");
			columnList.add("DDD");

			os = new FileOutputStream(tmpFile);

			InputStream is = new FileInputStream(fileName);
			XSSFWorkbook xwb = new XSSFWorkbook(is);
			is.close();
			// The existing sheets stay in xwb. For each new sheet, only the latest 100 rows are
			// held in memory, and older rows are flushed to temporary files.
			wb = new SXSSFWorkbook(xwb, 100);

			/*****************创建页签并添加数据**********************************/
			for (int i = 4; i < 6; i++) {
				SXSSFSheet sheet = wb.createSheet("Sheet" + i);
				for (int r = 0; r < 10; r++) {
					SXSSFRow row = sheet.createRow(r);
					for (int c = 0; c < 10; c++) {
						SXSSFCell cell = row.createCell(c);
						cell.setCellValue("abcd");
					}
				}
			}

			wb.write(os);
			wb.close();
			written = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// The streaming workbook's temporary files are removed, and fileName is replaced
				// only by a complete tmpFile.
				if (wb != null) {
					wb.dispose();
				}
				if (written) {
					XSSFWorkbookWrite.renameSheet(tmpFile, fileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Moves the file at orgFileName to newFileName. A missing source, or a target that cannot be
	 * deleted, only prints a message and returns, so both files are left as they were.
	 */
	public static void renameSheet(String orgFileName, String newFileName) {
		try {
			File fileOrg = new File(orgFileName);
			if (!fileOrg.exists()) {
				System.out.println("file:" + orgFileName + " is not existed");
				return;
			}

			File fileNew = new File(newFileName);
			boolean flag = false;
			if (fileNew.exists()) {
				flag = fileNew.delete();
				if (!flag) {
					System.out.println("delete file:" + newFileName + " false");
					return;
				}
			}

			fileOrg.renameTo(fileNew);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 生成测试用的5行5列字符串数据
	 */
	public static List<List<String>> convertPageModelStrList() {
		List<List<String>> lls = new ArrayList<List<String>>();
		for (int i = 0; i < 5; i++) {

			List<String> line = new ArrayList<String>();
			for (int j = 0; j < 5; j++) {
				// The value is (i+1)*1000+j, so row 0 reads AA_1000 to AA_1004 and row 4 reads
				// AA_5000 to AA_5004.
				line.add("AA_" + String.valueOf((i + 1) * 1000 + j));
			}
			lls.add(line);
		}
		return lls;

	}

	/**
	 * Writes a fresh workbook: a header row of the four names, then five batches of the same 5 by
	 * 5 data.
	 */
	public static void main22(String[] args) throws Exception {

		OutputStream os = null;
		SXSSFWorkbook wb = null;
		try {

			List<String> columnList = new ArrayList<String>();
			columnList.add("AAA");
			columnList.add("BBB");
			columnList.add("CCC");
			columnList.add("DDD");

			os = new FileOutputStream("d://test.xls");

			wb = new SXSSFWorkbook();
			SXSSFSheet sheet1 = wb.createSheet("sheet2");
			int excelRow = 0;
			// The post-increment puts the header at row 0 and leaves excelRow at 1 for the first
			// data row.
			Row titleRow = sheet1.createRow(excelRow++);
			for (int i = 0; i < columnList.size(); i++) {
				Cell cell = titleRow.createCell(i);
				cell.setCellValue(columnList.get(i));
			}

			int cycleCount = 5;
			// Five cycles of five rows fill rows 1 to 25. Each row has five cells, so the fifth
			// column has no header above it.
			for (int m = 0; m < cycleCount; m++) {
				List<List<String>> eventStrList = convertPageModelStrList();
				if (eventStrList != null && eventStrList.size() > 0) {
					for (int j = 0; j < eventStrList.size(); j++) {
						Row contentRow = sheet1.createRow(excelRow++);
						List<String> reParam = eventStrList.get(j);
						for (int k = 0; k < reParam.size(); k++) {
							Cell cell = contentRow.createCell(k);
							cell.setCellValue(reParam.get(k));
						}
					}
				}
			}

			wb.write(os);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (wb != null) {
					// dispose runs even after a failure, removing the temporary files of the
					// streaming workbook.
					wb.dispose();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
