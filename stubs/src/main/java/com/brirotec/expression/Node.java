// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.expression;

import com.brirotec.dm.Context;

public abstract class Node {
	protected IParam param;
	private String option;

	public void setParameter(String option, IParam param) {
		this.option = option;
		this.param = param;
	}

	public String getOption() {
		return option;
	}

	public Node optimize(Context ctx) {
		return this;
	}

	public abstract Object calculate(Context ctx);
}
