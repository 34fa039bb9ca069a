// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.common;

public class CellLocation {
	private final int row, col;

	public CellLocation(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}
}
