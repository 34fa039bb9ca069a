// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.dm.cursor;

import com.brirotec.dm.Sequence;

public abstract class ICursor {
	/** Up to n records, or null at the end. */
	protected abstract Sequence get(int n);

	public Sequence fetch(int n) {
		Sequence s = get(n);
		return s == null || s.length() == 0 ? null : s;
	}
}
