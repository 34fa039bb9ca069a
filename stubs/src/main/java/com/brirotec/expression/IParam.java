// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.expression;

import java.util.ArrayList;
import java.util.List;

public class IParam {
	private final char type;
	private final List<IParam> subs = new ArrayList<IParam>();
	private Expression leaf;

	private IParam(char type) {
		this.type = type;
	}

	/** Groups split by ';', items by ','; an empty group or item is null. */
	public static IParam parse(String text) {
		IParam p = new IParam(';');
		for (String group : text.split(";", -1)) {
			IParam g = null;
			if (!group.trim().isEmpty()) {
				g = new IParam(',');
				for (String item : group.split(",", -1)) {
					IParam leaf = null;
					if (!item.trim().isEmpty()) {
						leaf = new IParam(' ');
						leaf.leaf = new Expression(item);
					}
					g.subs.add(leaf);
				}
			}
			p.subs.add(g);
		}
		return p;
	}

	public int getSubSize() {
		return subs.size();
	}

	public char getType() {
		return type;
	}

	public IParam getSub(int i) {
		return subs.get(i);
	}

	public void getAllLeafExpression(ArrayList<Expression> list) {
		if (leaf != null)
			list.add(leaf);
		else
			for (IParam p : subs)
				if (p == null)
					list.add(null);
				else
					p.getAllLeafExpression(list);
	}
}
