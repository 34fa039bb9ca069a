// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.dm;

import com.brirotec.dm.cursor.ICursor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserUtils {
	/** A cursor over the lines of the input; option t takes the field names from the first line. */
	public static ICursor newCursor(final ILineInput in, final String opt) {
		return new ICursor() {
			private String[] names;

			protected Sequence get(int n) {
				try {
					if (names == null) {
						Object[] first = opt != null && opt.indexOf('t') >= 0 ? in.readLine() : null;
						if (first != null) {
							names = new String[first.length];
							for (int i = 0; i < first.length; i++)
								names[i] = String.valueOf(first[i]);
						}
					}
					List<Object[]> rows = new ArrayList<Object[]>();
					Object[] line;
					while (rows.size() < n && (line = in.readLine()) != null) {
						if (names == null) {
							names = new String[line.length];
							for (int i = 0; i < line.length; i++)
								names[i] = "_" + (i + 1);
						}
						rows.add(line);
					}
					return rows.isEmpty() ? null : new Table(names, rows);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}
}
