/*
 * Picks an index with chance proportional to its weight. Weights are set directly, and
 * recomputeTotal() must run before pick(), whose draw throws if total is 0.
 */
package com.branetor.random;

public class WeightedTable
{
	public int[] weights;
	public int size = 0, total = 0;
	final SeededRandom random;

	public WeightedTable(int size, SeededRandom random)
	{
		this.weights = new int[size];
		this.size = size;
		this.random = random;
		fill(0);
	}

	/**
	 * Weights 2,0,3 and a draw of 3 give index 2.
	 */
	public int pick()
	{
		int value = random.nextBounded(total);
		for (int i = 0; i < size; i++)
		{
			value -= weights[i];
			if (value < 0)
				return i;
		}
		return 0;
	}

	public void fill(int with)
	{
		for (int q = 0; q < weights.length; q++)
			weights[q] = with;
	}
	public void recomputeTotal()
	{
		total = 0;
		for (int i = 0; i < size; i++)
			total += weights[i];
	}
}
