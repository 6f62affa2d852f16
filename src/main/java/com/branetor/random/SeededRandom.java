/*
 * Generates MT19937 pseudo-random numbers behind the java.util.Random interface, seeded from a
 * text's bytes, which bytesToInts packs into a key for seedFromArray. Every Random method draws
 * through next(), but only nextBounded counts its draws. save stores that count with the seed text
 * so that restore can rebuild the generator and redraw that many values.
 */
package com.branetor.random;

import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.Random;

// Mersenne Twister (MT19937) seeded from a text; draws are counted so the state can be saved and replayed.
public class SeededRandom extends Random
{
	/**
	 * Twist constant, XORed in when the low bit of the combined word is 1.
	 */
	private static final int[] MAG01 =
	{
			0x0, 0x9908b0df
	};

	/**
	 * mti indexes the next state word to temper; when it reaches 624 the whole block is
	 * regenerated first.
	 */
	private transient int mt[], mti;
	private transient int seedBuf[];
	private transient boolean seeded = false;
	private int calls = 0;
	private final String seedText;

	/**
	 * Random(long) calls the overridden setSeed during super construction, which builds a state
	 * from a two-int key that seedFromBytes then replaces. An empty text gives an empty key and
	 * throws IllegalArgumentException.
	 */
	public SeededRandom(String seedText)
	{
		super(0);
		this.seedText = seedText;
		seedFromBytes(seedText.getBytes());
	}

	public static SeededRandom restore(XmlNode seed)
	{
		int useCount = IntParser.parseIntOrZero(seed.getAttribute("UC"));
		String seedText = seed.getChild("SEED").getText();
		SeededRandom random = new SeededRandom(seedText);
		// Draws useCount times through nextBounded(2), which also brings calls back to useCount.
		for (int i = 0; i < useCount; i++)
			random.nextBounded(2);
		return random;
	}

	/**
	 * Parses the tag's markup read from the store; any failure is printed and null is returned.
	 */
	public static SeededRandom load(String tagName, KeyValueStore store)
	{
		SeededRandom random;
		store.load(tagName);
		String empty = store.readValue(tagName);
		try
		{
			random = SeededRandom.restore(XmlNode.parse(empty));
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			random = null;
		}
		return random;
	}

	/**
	 * Leaves mti at 624, so the first draw after seeding regenerates the block.
	 */
	private final void initState(int seed)
	{
		if (mt == null)
			mt = new int[624];
		mt[0] = seed;
		for (mti = 1; mti < mt.length; mti++)
		{
			mt[mti] = (1812433253 * (mt[mti - 1] ^ (mt[mti - 1] >>> 30)) + mti);
		}
	}
	
    /**
     * Example: bytes 1,2,3,4,5 give 0x04030201 and 0x00000005.
     */
    public static int[] bytesToInts(byte[] bytes)
    {
        // Packs the bytes little-endian into ints, the last int padded with zeros
        int length = bytes.length;
        int[] ret = new int[(length + 3) >>> 2];
        for (int i = 0; i < ret.length; i++)
        {
            int j = (i + 1) << 2;
            if (j > length)
                j = length;
            ret[i] = bytes[--j] & 0xff;
            while ((j & 3) != 0)
                ret[i] = (ret[i] << 8) | (bytes[--j] & 0xff);
        }
        return ret;
    }
	
	public int nextBounded(int bound)
	{
		calls += 1;
		return nextInt(bound);
	}

    public void save(String tagName,TagWriter out)
        throws Throwable
	{
		out.startTag(tagName);
		out.writeAttr("UC", Integer.toString(calls));
		out.writeElement("SEED", seedText);
		out.endTag();
	}

	public final void seedFromBytes(byte[] seed)
	{
		seedFromArray(bytesToInts(seed));
	}

	// MT19937 initialisation by key array
	public final synchronized void seedFromArray(int initKey[])
	{
		int i = 1;
		int j = 0;

		int key_length = initKey.length;
		// k is the larger of 624 and the key length, so each key word is mixed in at least once.
		int k = key_length == 0 ? 0 : 624 > key_length ? 624 : key_length;

		if (key_length == 0)
			throw new IllegalArgumentException("Seed buffer may not be empty");

		initState(19650218);
		for (; k > 0; k--)
		{
			mt[i] = (mt[i] ^ ((mt[i - 1] ^ (mt[i - 1] >>> 30)) * 1664525)) + initKey[j] + j;
			i++;
			j++;
			if (i >= mt.length)
			{
				mt[0] = mt[mt.length - 1];
				i = 1;
			}
			if (j >= key_length)
				j = 0;
		}
		for (k = mt.length - 1; k > 0; k--)
		{
			mt[i] = (mt[i] ^ ((mt[i - 1] ^ (mt[i - 1] >>> 30)) * 1566083941)) - i;
			i++;
			if (i >= mt.length)
			{
				mt[0] = mt[mt.length - 1];
				i = 1;
			}
		}

		// Setting the top bit keeps the state from being all zero.
		mt[0] = 0x80000000;
	}

	@Override
	protected final synchronized int next(int bits)
	{
		int y;

		if (mti >= mt.length)
		{
			// regenerate the whole state block
			int kk = 0;
			final int m = 397;
			for (; kk < mt.length - m; kk++)
			{
				y = (mt[kk] & 0x80000000) | (mt[kk + 1] & 0x7fffffff);
				mt[kk] = mt[kk + m] ^ (y >>> 1) ^ MAG01[y & 0x1];
			}

			for (; kk < mt.length - 1; kk++)
			{
				y = (mt[kk] & 0x80000000) | (mt[kk + 1] & 0x7fffffff);
				mt[kk] = mt[(kk - (mt.length - m))] ^ (y >>> 1) ^ MAG01[y & 0x1];
			}

			y = (mt[mt.length - 1] & 0x80000000) | (mt[0] & 0x7fffffff);
			mt[mt.length - 1] = mt[m - 1] ^ (y >>> 1) ^ MAG01[y & 0x1];
			mti = 0;
		}

		// tempering
		y = mt[mti++];
		y ^= y >>> 11;
		y ^= (y << 7) & 0x9d2c5680;
		y ^= (y << 15) & 0xefc60000;
		y ^= (y >>> 18);

		// Keeps the top bits of the tempered word, for example y >>> 1 when bits is 31.
		return (y >>> (32 - bits));
	}

	@Override
	public final synchronized void setSeed(long seed)
	{
		if (seeded)
			initState((int) seed);
		else
		{
			if (seedBuf == null)
				seedBuf = new int[2];
			seedBuf[0] = (int) seed;
			seedBuf[1] = (int) (seed >>> 32);
			seedFromArray(seedBuf);
		}
	}
}
