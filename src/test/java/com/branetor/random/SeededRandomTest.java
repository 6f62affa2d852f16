/*
 * Checks SeededRandom. The same seed text must always give the same draws, and a different text a
 * different sequence. After save and restore, a generator must carry on from the same point. draws
 * takes values from nextBounded(1000), and their text forms are compared.
 */
package com.branetor.random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import org.junit.jupiter.api.Test;

class SeededRandomTest
{
	private static int[] draws(SeededRandom random, int count)
	{
		int[] values = new int[count];
		for (int i = 0; i < count; i++)
			values[i] = random.nextBounded(1000);
		return values;
	}

	@Test
	void sameSeedTextGivesSameSequence()
	{
		int[] first = draws(new SeededRandom("Island 42"), 50);
		assertEquals(java.util.Arrays.toString(first), java.util.Arrays.toString(draws(new SeededRandom("Island 42"), 50)));
		assertNotEquals(java.util.Arrays.toString(first), java.util.Arrays.toString(draws(new SeededRandom("Island 43"), 50)));
	}

	@Test
	void savedStateRestoresAndReplays() throws Throwable
	{
		SeededRandom random = new SeededRandom("Island 42");
		// Takes 37 draws first, so the saved state lies partway through the sequence rather than
		// at the seed.
		draws(random, 37);
		StringBuilder xml = new StringBuilder();
		// writeAttr ends the start tag right after its value, and endTag always writes RND. The
		// text therefore parses only while save writes one attribute and one tag named RND. Cdata
		// markers and plain text are dropped.
		random.save("RND", new TagWriter()
		{
			public void endTag() { xml.append("</RND>"); }
			public void startTag(String tag) { xml.append('<').append(tag); }
			public void writeAttr(String name, String value) { xml.append(' ').append(name).append("=\"").append(value).append("\">"); }
			public void startCdata(String tag) { }
			public void writeElement(String element, String cdata) { xml.append('<').append(element).append('>').append(XmlNode.cdata(cdata)).append("</").append(element).append('>'); }
			public void writeText(String text) { }
			public void endCdata(String tag) { }
		});

		SeededRandom restored = SeededRandom.restore(XmlNode.parse(xml.toString()));

		// Both generators must give the same next 20 draws, numbers 38 to 57 of the seed's
		// sequence.
		assertEquals(java.util.Arrays.toString(draws(random, 20)), java.util.Arrays.toString(draws(restored, 20)));
	}
}
