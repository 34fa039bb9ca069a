package com.brirotec.lib.excel;

import com.brirotec.dm.Context;
import com.brirotec.dm.Record;
import com.brirotec.dm.Sequence;
import com.brirotec.dm.cursor.ICursor;
import com.brirotec.expression.IParam;
import com.brirotec.expression.Node;
import com.brirotec.lib.excel.function.BaseFunction;
import com.brirotec.lib.excel.function.SheetExport;
import com.brirotec.lib.excel.function.SheetImport;
import com.brirotec.lib.excel.function.SheetValue;
import com.brirotec.lib.excel.model.ExcelFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the engine for README's example: opens the workbooks named first (file@s reads an .xlsx in
 * streaming form; the first's first sheet is s, a second's is d), runs each call name@opt(params)
 * with the previous result as A, prints each result, and closes the workbooks. A cursor is fetched
 * and printed when it is the last call's result; before that it is handed on as A.
 */
public class ExcelExample {
	private static final Pattern CALL = Pattern.compile("(\\w+)(?:@(\\w*))?\\((.*)\\)");

	public static void main(String[] args) throws Exception {
		Context ctx = new Context();
		List<ExcelFile> files = new ArrayList<ExcelFile>();
		for (int i = 0; i < args.length; i++) {
			if (!CALL.matcher(args[i]).matches()) {
				ExcelFile file = new ExcelFile(args[i].replaceAll("@s$", ""), args[i].endsWith("@s"));
				ctx.put(files.isEmpty() ? "s" : "d", file.getSheet(0));
				files.add(file);
				continue;
			}
			Object result = call(ctx, args[i]);
			if (result instanceof ICursor && i + 1 < args.length) {
				System.out.println("cursor");
				continue;
			}
			Sequence seq = result instanceof ICursor ? ((ICursor) result).fetch(Integer.MAX_VALUE) : (Sequence) result;
			if (seq == null) {
				System.out.println("null");
				continue;
			}
			System.out.println(String.join("\t", seq.dataStruct().getFieldNames()));
			for (int r = 1; r <= seq.length(); r++) {
				System.out.println(Arrays.toString(((Record) seq.getMem(r)).getFieldValues()));
			}
		}
		for (ExcelFile file : files) {
			file.close();
		}
	}

	/** Runs one call name@opt(params) as the engine does, with its result as A. */
	public static Object call(Context ctx, String text) {
		Matcher m = CALL.matcher(text);
		m.matches();
		BaseFunction f = m.group(1).equals("sheetimport") ? new SheetImport()
				: m.group(1).equals("sheetexport") ? new SheetExport() : new SheetValue();
		f.setParameter(m.group(2), IParam.parse(m.group(3)));
		Node node = f.optimize(ctx);
		Object result = node.calculate(ctx);
		ctx.put("A", result);
		return result;
	}
}
