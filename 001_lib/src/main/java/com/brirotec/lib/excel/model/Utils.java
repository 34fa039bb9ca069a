package com.brirotec.lib.excel.model;

import java.util.HashMap;
import java.util.Map;

public class Utils {
	/** Values kept by name, such as the sheet that a cursor's string form reads. */
	private static final Map<String, Object> VALUES = new HashMap<String, Object>();

	public static boolean isNumeric(String s) {
		return s != null && s.matches("-?\\d+(\\.\\d+)?");
	}

	public static String[] objectArray2StringArray(Object[] objs) {
		String[] ss = new String[objs.length];
		for (int i = 0; i < objs.length; i++) {
			ss[i] = objs[i] == null ? null : objs[i].toString();
		}
		return ss;
	}

	public static void setValue(String key, Object value) {
		VALUES.put(key, value);
	}

	public static Object getValue(String key) {
		return VALUES.get(key);
	}
}
