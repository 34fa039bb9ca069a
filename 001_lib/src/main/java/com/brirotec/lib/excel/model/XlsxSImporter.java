/*
 * Reads the whole sheet while it is being constructed. The SAX parse pushes every row into the
 * shared SheetHandler, and rowCount and getRow then only read that handler's list. The package is
 * opened read-only and reverted afterwards, so the file on disk is never written here.
 */
package com.brirotec.lib.excel.model;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.util.SAXHelper;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Reads an .xlsx sheet in streaming form: its XML is parsed event by event into the handler's rows,
 * without POI's user model.
 */
public class XlsxSImporter implements IExcelTool {
	private final SheetHandler handler;

	public XlsxSImporter(String fileName, int index, SheetHandler handler) throws Exception {
		this.handler = handler;
		OPCPackage pkg = OPCPackage.open(fileName, PackageAccess.READ);
		try {
			XSSFReader reader = new XSSFReader(pkg);
			Iterator<InputStream> sheets = reader.getSheetsData();
			// The sheets come in workbook order, and the loop steps index more times; an index
			// past the last sheet makes next throw NoSuchElementException.
			InputStream in = sheets.next();
			for (int i = 0; i < index; i++) {
				in = sheets.next();
			}
			XMLReader xml = SAXHelper.newXMLReader();
			// The false flag makes formula cells report their cached results rather than the
			// formula text.
			xml.setContentHandler(new XSSFSheetXMLHandler(reader.getStylesTable(),
					new ReadOnlySharedStringsTable(pkg), handler, false));
			xml.parse(new InputSource(in));
		} finally {
			// Reverting closes the package without saving, even when the parse fails.
			pkg.revert();
		}
	}

	public int rowCount() {
		return handler.rows.size();
	}

	public Object[] getRow(int row) {
		return handler.rows.get(row);
	}

	/** The sheet's header: its first row as text. */
	public List<String> getColNames() {
		// An empty sheet gives null rather than an empty list.
		return rowCount() == 0 ? null : Arrays.asList(Utils.objectArray2StringArray(getRow(0)));
	}
}
