// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.expression;

import com.brirotec.dm.Context;

public class Expression {
	private final String text;

	public Expression(String text) {
		this.text = text.trim();
	}

	/** The context variable of this name, else the number the text reads as, else the text unquoted. */
	public Object calculate(Context ctx) {
		if (ctx != null && ctx.containsKey(text))
			return ctx.get(text);
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return text.replaceAll("^\"|\"$", "");
		}
	}

	public String getIdentifierName() {
		return text;
	}
}
