/*
 * Models a rectangular grid of cells where either axis can wrap, so coordinates past one edge
 * reenter at the other. Each lookup folds coordinates with wrapX and wrapY, then tests bounds with
 * isInside, so positions off a non-wrapping axis yield null or EDGE terrain. Neighbour queries
 * share eight directions numbered clockwise from decreasing y, and distance counts a diagonal step
 * as one.
 */
package com.branetor.b.a.describe;

import com.branetor.game.model.Terrain;
import com.branetor.game.movement.Point;

import java.util.Vector;

public class Board
{
	public final int width;
	public final boolean wrapX;
	public final int height;
	public final boolean wrapY;
	/**
	 * Indexed as cells[x][y]: one array per column, each with height entries.
	 */
	private final Cell[][] cells;

	public Board(int w, boolean wX, int h, boolean wY)
	{
		width = w;
		wrapX = wX;
		height = h;
		wrapY = wY;
		cells = new Cell[width][];
		for (int x = 0; x < width; x += 1)
		{
			cells[x] = new Cell[height];
			for (int y = 0; y < height; y += 1)
			{
				// Every cell starts as BLANK with code 0, so no entry is ever null.
				cells[x][y] = new Cell(Terrain.BLANK, 0);
			}
		}
	}

	public int getFillPercent()
	{
		int count = 0;
		for (int x = 0; x < width; x += 1)
		{
			for (int y = 0; y < height; y += 1)
			{
				count = cells[x][y].terrain != Terrain.BLANK ? count + 1 : count;
			}
		}
		// Integer division truncates: 3 non-blank cells on a 2 by 4 board give 300 / 8 = 37. A
		// board with zero width or height throws ArithmeticException here.
		return (count * 100) / (width * height);
	}

	public int wrapX(int x)
	{
		if (wrapX)
		{
			// Folds by whole widths: with width 10, -3 becomes 7 and 23 becomes 3. On a
			// non-wrapping axis x comes back unchanged, and isInside then rejects it if out of
			// range.
			while (x < 0)
			{
				x += width;
			}
			while (x >= width)
			{
				x -= width;
			}
		}
		return x;
	}

	// Directions 0..7 run clockwise, starting with 0 as decreasing y.
	public Point neighbor(int x, int y, int dir)
	{
		// A dir outside 0..7 leaves x and y unchanged, so the start square itself comes back.
		switch (dir)
		{
			case 0:
				y -= 1;
				break;
			case 1:
				y -= 1;
				x += 1;
				break;
			case 2:
				x += 1;
				break;
			case 3:
				y += 1;
				x += 1;
				break;
			case 4:
				y += 1;
				break;
			case 5:
				y += 1;
				x -= 1;
				break;
			case 6:
				x -= 1;
				break;
			case 7:
				y -= 1;
				x -= 1;
				break;
		}
		final int wx = wrapX(x);
		final int wy = wrapY(y);
		return cellAt(wx, wy) == null ? null : new Point(wx, wy);
	}

	public Point neighborAt(int x, int y, int dir, int distance)
	{
		final int wx = wrapX(x);
		final int wy = wrapY(y);
		Point result;
		// Distance 0 returns the wrapped start whatever dir is.
		if (distance == 0)
		{
			result = isInside(wx, wy) ? new Point(wx, wy) : null;
		}
		else
		{
			switch (dir)
			{
				case 0:
					x = wx;
					y = wy - distance;
					break;
				case 1:
					x = wx + distance;
					y = wy - distance;
					break;
				case 2:
					x = wx + distance;
					y = wy;
					break;
				case 3:
					x = wx + distance;
					y = wy + distance;
					break;
				case 4:
					x = wx;
					y = wy + distance;
					break;
				case 5:
					x = wx - distance;
					y = wy + distance;
					break;
				case 6:
					x = wx - distance;
					y = wy;
					break;
				case 7:
					x = wx - distance;
					y = wy - distance;
					break;
				default:
					// Unlike neighbor, an unknown direction yields null here.
					return null;
			}
			result = isInside(x, y) ? new Point(x, y) : null;
		}
		return result;
	}

	public int wrapY(int y)
	{
		if (wrapY)
		{
			while (y < 0)
			{
				y += height;
			}
			while (y >= height)
			{
				y -= height;
			}
		}
		return y;
	}

	public Cell cellAt(int x, int y)
	{
		x = wrapX(x);
		y = wrapY(y);
		return isInside(x, y) ? cells[x][y] : null;
	}

	public Cell cellAtOffset(int x, int y, int dir, int distance)
	{
		x = wrapX(x);
		y = wrapY(y);
		Cell result;
		// A start off the board with distance 0 falls through to the switch, where the zero offset
		// makes cellAt return null.
		if (distance == 0 && isInside(x, y))
		{
			result = cells[x][y];
		}
		else
		{
			switch (dir)
			{
				case 0:
					x = x;
					y = y - distance;
					break;
				case 1:
					x = x + distance;
					y = y - distance;
					break;
				case 2:
					x = x + distance;
					y = y;
					break;
				case 3:
					x = x + distance;
					y = y + distance;
					break;
				case 4:
					x = x;
					y = y + distance;
					break;
				case 5:
					x = x - distance;
					y = y + distance;
					break;
				case 6:
					x = x - distance;
					y = y;
					break;
				case 7:
					x = x - distance;
					y = y - distance;
					break;
				default:
					return null;
			}
			// cellAt wraps the offset position: on a wrapping board of width 10, x 8 plus distance
			// 3 in dir 2 reaches column 1.
			result = cellAt(x, y);
		}
		return result;
	}

	public boolean isInside(Point p)
	{
		return isInside(p.x, p.y);
	}

	public boolean isInside(int x, int y)
	{
		x = wrapX(x);
		y = wrapY(y);
		// On a wrapping axis any coordinate folds into range, so only a non-wrapping axis can make
		// this false.
		return x >= 0 && x < width && y >= 0 && y < height;
	}

	public boolean isAdjacentTo(Point p, Point loc)
	{
		for (int dir = 0; dir <= 7; dir += 1)
		{
			final Point n = neighbor(loc.x, loc.y, dir);
			if (n != null)
			{
				if (n.sameAs(p))
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean isNextToSea(Point loc)
	{
		for (int dir = 0; dir <= 7; dir += 1)
		{
			// Off-board squares come back null and are skipped, so an edge square checks only its
			// on-board neighbours.
			final Cell cell = cellAtOffset(loc.x, loc.y, dir, 1);
			if (cell != null)
			{
				if (cell.terrain == Terrain.SEA)
				{
					return true;
				}
			}
		}
		return false;
	}

	public int distance(Point source, Point target)
	{
		int rx = Math.abs(source.x - target.x);
		int ry = Math.abs(source.y - target.y);
		if (wrapX && rx > width / 2)
		{
			// Takes the shorter way round: with width 10, columns 1 and 9 differ by 8, which
			// exceeds 5, so the gap becomes 2.
			rx = width - rx;
		}
		if (wrapY && ry > height / 2)
		{
			ry = height - ry;
		}
		return rx > ry ? rx : ry;
	}

	public Cell cellAt(final Point p)
	{
		return cellAt(p.x, p.y);
	}

	public boolean isNeighbor(final Point seeker, final Point target)
	{
		boolean result = false;
		final Vector<Point> list = neighbors(seeker);
		for (int i = 0; i < list.size(); i += 1)
		{
			if (target.sameAs(list.get(i)))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Points follow direction order 0..7, omitting steps off a non-wrapping edge, so a corner of
	 * such a board gives three.
	 */
	public Vector<Point> neighbors(Point location)
	{
		final Vector<Point> result = new Vector<Point>();
		for (int i = 0; i <= 7; i += 1)
		{
			final Point neighbor = neighbor(location.x, location.y, i);
			if (neighbor != null)
			{
				result.add(neighbor);
			}
		}
		return result;
	}

	public Terrain getTerrain(final Point p)
	{
		return !isInside(p) ? Terrain.EDGE : cellAt(p).terrain;
	}
}
