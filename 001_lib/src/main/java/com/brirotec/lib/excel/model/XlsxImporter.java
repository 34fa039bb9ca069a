package com.brirotec.lib.excel.model;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * Reads an .xlsx sheet (XSSF) through POI's user model, as XlsImporter does.
 */
public class XlsxImporter extends XlsImporter {
	public XlsxImporter(Sheet sheet) {
		super(sheet);
	}
}
