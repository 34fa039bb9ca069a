package com.brirotec.lib.excel.model;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * An open workbook: .xls or .xlsx through POI's user model (a new one when the file is missing), or
 * an existing .xlsx read in streaming form. Closing writes what exports and cell writes changed.
 */
public class ExcelFile {
	private final String fileName;
	private Workbook wb;
	private boolean close;

	public ExcelFile(String fileName, boolean stream) throws Exception {
		this.fileName = fileName;
		if (!stream) {
			if (new File(fileName).exists()) {
				InputStream in = new FileInputStream(fileName);
				try {
					wb = WorkbookFactory.create(in);
				} finally {
					in.close();
				}
			} else {
				wb = fileName.toLowerCase().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
			}
		}
	}

	/** The 0-based sheet; a workbook without sheets gets one. */
	public SheetObject getSheet(int index) throws Exception {
		if (wb != null && wb.getNumberOfSheets() == 0) {
			wb.createSheet();
		}
		return new SheetObject(this, index, wb == null ? null : wb.getSheetAt(index));
	}

	public boolean isClose() {
		return close;
	}

	public String getFileName() {
		return fileName;
	}

	public void close() throws Exception {
		List<Object[]> cells = SheetObject.BUFFERS.remove(fileName);
		if (wb == null && cells != null) {
			InputStream in = new FileInputStream(fileName);
			try {
				wb = new XSSFWorkbook(in);
			} finally {
				in.close();
			}
			for (Object[] c : cells) {
				SheetObject.setCell(wb.getSheetAt((Integer) c[0]), (Integer) c[1], (Integer) c[2], c[3]);
			}
		}
		if (wb != null) {
			OutputStream out = new FileOutputStream(fileName);
			try {
				wb.write(out);
			} finally {
				out.close();
			}
			wb.close();
		}
		close = true;
	}
}
