/*
 * Appends rows of field-keyed maps to an xlsx file in batches. With rowNum 0 it first creates the
 * file holding a header row from fieldNames. Every call then reloads the whole file into a
 * streaming workbook, adds one row per map starting at rowNum, and writes the file back over
 * itself. fieldNames fixes the column order for the header and the data, and the caller keeps
 * track of the row index between batches.
 */
package com.brirotec.lib.test;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

// 分批写入excel：首次创建文件并写标题，之后每次重新打开文件，以SXSSFWorkbook流式追加数据后写回。
public class ExcelHelper {
	// 当分批写入时，rowNum=0，首次写标题和数据
	// 后续只需要写入数据，因此rowNum不为0
	public static void createExcelFileWithLowMemFootprint(
			ArrayList<HashMap<String, Object>> data,
			ArrayList<String> fieldNames, String fileName, int rowNum) {
		try {

			// 表头需要创建文件
			if (rowNum == 0) {
				// The 1000 is the row window: only that many recent rows stay in memory, and older
				// ones go to temporary files that dispose() deletes.
				SXSSFWorkbook workbook = new SXSSFWorkbook(1000);

				Sheet worksheet = workbook.createSheet("Sheet 1");
				int i = 0;

				// 表头的处理
				Iterator<String> fieldIt = fieldNames.iterator();
				Row row = worksheet.createRow(i);

				int j = 0;
				while (fieldIt.hasNext()) {
					Cell cell = row.createCell(j);
					String fieldName = fieldIt.next();
					cell.setCellValue(fieldName);
					j++;
				}
				// This change is local, so data starts at row 1 below the header. The caller's
				// next rowNum must count the header: a first batch of 3 rows fills rows 1 to 3, so
				// the next call passes 4.
				rowNum++;

				FileOutputStream fileOut = new FileOutputStream(fileName);
				workbook.write(fileOut);
				fileOut.flush();
				fileOut.close();
				workbook.dispose();
			}

			// 打开文件
			InputStream fileIn = new BufferedInputStream(new FileInputStream(
					fileName), 1000);
			SXSSFWorkbook workbook = new SXSSFWorkbook(new XSSFWorkbook(fileIn),
					1000); // 注意这里使用的是SXSSFWorkBook，仅支持xlsx格式
			Sheet worksheet = workbook.getSheetAt(0);

			// 行数据处理
			Iterator<HashMap<String, Object>> rowIt = data.iterator();
			int i = rowNum;// 这里的行数是在表头之后的了
			while (rowIt.hasNext()) {
				Row row = worksheet.createRow(i);
				int j = 0;
				HashMap<String, Object> rowContent = rowIt.next();
				Iterator<String> keyIt = fieldNames.iterator();
				while (keyIt.hasNext()) {
					Cell cell = row.createCell(j);
					String key = keyIt.next();
					Object value = rowContent.get(key);
					// Only String and Double values are written, so a missing key or a value of
					// any other type leaves the cell empty.
					if (value instanceof String)
						cell.setCellValue((String) value);
					else if (value instanceof Double) {
						cell.setCellType(Cell.CELL_TYPE_NUMERIC);
						cell.setCellValue(((Double) value).doubleValue());
					}
					j++;
				}
				i++;
			}
			// The XSSFWorkbook constructor has already read the whole stream, so closing here
			// comes before the same path is truncated for output.
			fileIn.close();

			FileOutputStream fileOut = new FileOutputStream(fileName);
			workbook.write(fileOut);
			fileOut.flush();
			fileOut.close();
			workbook.dispose();

		} catch (IOException ex) {
			// Errors go on to the caller, which must not take the batch as written.
			throw new UncheckedIOException(ex);
		}
	}
}
