/*
 * Stand-in for the Codename One framework (headless): the grid layout, rows by columns of equal
 * cells filled row by row.
 */
package com.codename1.k.e;

import com.codename1.k.i_2;
import com.codename1.ui.Container;
import com.codename1.ui.layouts.Layout;

public class d extends Layout {
	private final int rows;
	private final int columns;

	public d(int rows, int columns) {
		this.rows = Math.max(1, rows);
		this.columns = Math.max(1, columns);
	}

	private int rowCount(Container parent) {
		return Math.max(rows, (parent.bt() + columns - 1) / columns);
	}

	@Override
	public void layout(Container parent) {
		int cellW = innerWidth(parent) / columns, cellH = innerHeight(parent) / rowCount(parent);
		for (int i = 0; i < parent.bt(); i++)
			place(parent.a(i), left(parent) + (i % columns) * cellW, top(parent) + (i / columns) * cellH, cellW, cellH);
	}

	@Override
	public com.codename1.k.c.a preferredSize(Container parent) {
		int cellW = 0, cellH = 0;
		for (i_2 c : parent.getChildren()) {
			cellW = Math.max(cellW, c.W());
			cellH = Math.max(cellH, c.X());
		}
		return new com.codename1.k.c.a(cellW * columns, cellH * rowCount(parent));
	}
}
