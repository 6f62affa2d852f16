/*
 * Holds one square's terrain, a small code and a lazily created list of units, where items stays
 * null whenever the square holds none.
 */
package com.branetor.b.a.describe;

import com.branetor.b.b.b.save.Unit;
import com.branetor.game.model.Terrain;

import java.util.Vector;

public class Cell
{
	public Terrain terrain;
	private byte code;
	public Vector<Unit> items = null;

	public Cell(Terrain t, int c)
	{
		terrain = t;
		// Narrowed to a byte, so values above 127 wrap: 200 is stored and read back by getCode as
		// -56.
		code = (byte) c;
	}
	public int getCode()
	{
		return code;
	}

	public void addItem(Unit unit)
	{
		if (items == null)
		{
			items = new Vector<Unit>();
		}
		items.add(unit);
	}
	/**
	 * Removes only the first unit with this groupId and nulls the list once it empties.
	 */
	public void removeItem(int group)
	{
		if (items != null)
		{
			for (int i = 0; i < items.size(); i += 1)
			{
				if (items.get(i).groupId == group)
				{
					items.remove(i);
					break;
				}
			}
			if (items.size() == 0)
			{
				items = null;
			}
		}
	}
	public void setState(Terrain t, int c)
	{
		terrain = t;
		code = (byte) c;
	}

	public Unit findItemOtherThan(int group)
	{
		if (items == null)
		{
			return null;
		}
		else
		{
			final Vector<Integer> others = new Vector<Integer>();
			for (int i = 0; i < items.size(); i += 1)
			{
				final Unit unit = items.get(i);
				others.add(unit.groupId);
				// Only units whose homeId is -1 qualify; the first of them with another groupId is
				// returned.
				if (unit.homeId == -1)
				{
					if (unit.groupId != group)
					{
						return items.get(i);
					}
				}
			}
			return null;
		}
	}
}
