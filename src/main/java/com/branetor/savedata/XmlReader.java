/*
 * Reads the save slot's XML back for KeyValueStore callers, from chunks fetched by
 * SaveStore.readChunk. buffer holds the unread text, with the tag being examined at its front. The
 * atStartTag, atEmptyTag and atEndTag tests and readTagName only peek; fillMore appends the next
 * chunk when more text is needed, and skip drops consumed text and reports progress. load
 * positions on a named tag, readValue consumes a whole element and returns its markup, and save
 * steps past one; fail() only logs, so parsing carries on.
 */
package com.branetor.savedata;

import com.branetor.game.session.PrepListener;
import com.branetor.log.output.Log;
import com.branetor.util.basic.Pair;
import com.branetor.xml.KeyValueStore;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class XmlReader implements KeyValueStore
{
	private String buffer = "";
	/**
	 * Index of the next chunk to fetch; 0 also tells load that nothing has been read yet.
	 */
	private int readPos = 0;
	private final SaveSlot store;
	public final PrepListener progress;
	public final int slot;

	public XmlReader(SaveSlot store, int slot, PrepListener status)
	{
		this.store = store;
		this.progress = status;
		this.slot = slot;
	}

	int lastKb = 0;
	int consumed = 0;
	private boolean fillTo(int length)
	{
		while (buffer.length() < length && fillMore())
			;
		return buffer.length() >= length;
	}
	/**
	 * Progress fires whenever the consumed kilobytes reach the last reported value. For example,
	 * 5120 consumed chars with a slot offset of 20480 report 5 / 20 and 25 percent.
	 */
	private void skip(int length)
	{
		while (buffer.length() < length && fillMore())
			;
		if (buffer.length() < length)
			fail();
		else
			buffer = buffer.substring(length);
		consumed += length;
		if (consumed / 1024 >= lastKb)
		{
			lastKb = consumed / 1024;
			String msg = "Loading " + lastKb + " / " + store.getOffset(slot) / 1024;
			progress.onPrepProgress(msg, (int) (lastKb * 100 / Math.max(1, store.getOffset(slot) / 1024)));
		}
	}

	private void fail()
	{
		Log.log("Broken at " + buffer);
	}

	private boolean atStartTag()
	{
		fillTo(2);
		return buffer.charAt(0) == '<' && buffer.charAt(1) != '/' && !atEmptyTag();
	}
	/**
	 * Checks the first '>' in the buffer, so a '/' just before it marks a self-closing tag.
	 */
	private boolean atEmptyTag()
	{
		boolean empty = false;
		if (indexOfFill(">") >= 0)
			empty=buffer.charAt(0) == '<' && buffer.charAt(1) != '/' && buffer.charAt(indexOfFill(">") - 1) == '/';
		return empty;
	}

	private int indexOfFill(String what)
	{
		int index = buffer.indexOf(what);
		while (index < 0 && fillMore())
			index = buffer.indexOf(what);
		return index;
	}

	private boolean atEndTag()
	{
		fillTo(2);
		return buffer.charAt(0) == '<' && buffer.charAt(1) == '/';
	}

	/**
	 * Takes a key="value" token: the value starts two past '=' and drops the closing quote, so
	 * UC="4" gives UC and 4.
	 */
	private Pair<String, String> parseAttr(String attrString)
	{
		int equalsIndex = attrString.indexOf('=');
		String key = attrString.substring(0, equalsIndex);
		String value = attrString.substring(equalsIndex + 2, attrString.length() - 1);
		return new Pair<>(key, value);
	}

	/**
	 * Peeks without consuming; the name ends at the first space or at the closing '/' or '>'.
	 */
	private String readTagName()
	{
		String tagName;
		if (atEmptyTag())
		{
			tagName = buffer.substring(1, buffer.indexOf('/'));
			int indexOfWhiteSpace = tagName.indexOf(' ');
			if (indexOfWhiteSpace >= 0)
				tagName = tagName.substring(0, indexOfWhiteSpace);
		}
		else if (atStartTag())
		{
			tagName = buffer.substring(1, buffer.indexOf('>'));
			int indexOfWhiteSpace = tagName.indexOf(' ');
			if (indexOfWhiteSpace >= 0)
				tagName = tagName.substring(0, indexOfWhiteSpace);
		}
		else if (atEndTag())
		{
			tagName = buffer.substring(2, buffer.indexOf('>'));
		}
		else
			tagName = null;
		return tagName;
	}
	private void expect(String tagName)
	{
		if (atStartTag() || atEmptyTag())
		{
			String name = readTagName();
			if (name.compareTo(tagName) != 0)
				recover();
		}
		else
			recover();
	}

	/**
	 * readPos advances even when no chunk is returned.
	 */
	private boolean fillMore()
	{
		String str = SaveStore.readChunk(store, slot, readPos++);
		if (str == null)
			return false;
		buffer += str;
		return true;
	}
	/**
	 * Drops an unwanted start tag with its text up to the next '<', plus the matching end tag when
	 * it comes next. An empty or end tag is dropped alone.
	 */
	private void recover()
	{
		if (atStartTag())
		{
			String extern = readTagName();
			fillTo(1);
			skip(1);
			int internalEnd = indexOfFill("<");
			skip(internalEnd);
			if (atEndTag())
			{
				if (readTagName().compareTo(extern) == 0)
				{
					fillTo(1);
					skip(1);
					skip(indexOfFill("<"));
				}
			}
		}
		else if (atEmptyTag() || atEndTag())
		{
			fillTo(1);
			skip(1);
			skip(indexOfFill("<"));
		}
		else
			fail();
	}
	/**
	 * Peeks at whether the current element begins with a child element, returning that child's
	 * name or null; the removed text is put back in front of buffer.
	 */
	private String readText()
	{
		String ret = null;
		if (!atEmptyTag())
		{
			if (atStartTag())
			{
				skip(1);
				int end = indexOfFill("<");
				String before = "<" + buffer.substring(0, end);
				skip(end);
				String tagName = readTagName();
				if (atStartTag() || atEmptyTag())
					ret = tagName;
				buffer = before + buffer;
			}
			else
				fail();
		}
		return ret;
	}
	
	@Override
	public Map<String, String> attributes()
	{
		Map<String, String> attrs = new HashMap<>();
		if (atStartTag() || atEmptyTag())
		{
			String input;
			if (atStartTag())
				input = buffer.substring(1, buffer.indexOf(">"));
			else
				input = buffer.substring(1, buffer.indexOf("/>"));
			int q = input.indexOf(' ');
			if (q >= 0)
			{
				input = input.substring(q + 1);
				// Tokens split on whitespace, so each key="value" pair must contain no spaces.
				StringTokenizer attrReader = new StringTokenizer(input);
				while (attrReader.hasMoreElements())
				{
					Pair<String, String> attr = parseAttr((String) attrReader.nextElement());
					attrs.put(attr.first, attr.second);
				}
			}
		}
		else
			fail();
		return attrs;
	}
	/**
	 * The first call only fetches chunk 0, so the stream must begin with tagName; later calls skip
	 * a mismatched element via expect.
	 */
	@Override
	public void load(String tagName)
	{
		if (readPos == 0)
			fillMore();
		else
			expect(tagName);
		if (readTagName().compareTo(tagName) != 0)
			fail();
	}
	@Override
	public boolean isDirty()
	{
		String attr=readText();
		return attr != null;
	}
	/**
	 * Steps past the current element. A start tag drops that tag and the following tag, each with
	 * its text; an empty or end tag drops that tag alone.
	 */
	@Override
	public void save(String tagName)
	{
		String lastTag = readTagName();
		if (atStartTag())
		{
			fillTo(1);
			skip(1);
			skip(indexOfFill("<"));
			if (!atEndTag())
			{
				String lastStartTag = readTagName();
				if (lastStartTag.compareTo(lastTag) == 0)
					fail();
			}
			fillTo(1);
			skip(1);
			skip(indexOfFill("<"));
		}
		else if (atEmptyTag() || atEndTag())
		{
			fillTo(1);
			skip(1);
			int end = indexOfFill("<");
			if (end >= 0)
				skip(end);
			if (lastTag.compareTo(tagName) != 0)
				fail();
		}
	}

	@Override
	public String readText(String name)
	{
		expect(name);
		String value = readValue(name);
		// Returns what lies between the CDATA markers, so <SEED><![CDATA[abc]]></SEED> gives abc.
		return value.substring(value.indexOf("<![CDATA[") + "<![CDATA[".length(), value.indexOf("]]>"));
	}

    @Override
	public String readValue(String name)
	{
		expect(name);
		if ((atStartTag() || atEmptyTag()) && readAttr(name) != null)
		{
			String rsrcBuffer = "";
			boolean first = true;
			// depth counts open elements named name. For <R><S><![CDATA[x]]></S></R> it becomes 1
			// at <R>, stays 1 through S and returns to 0 at </R>, which ends the loop with the
			// whole markup collected.
			int depth = 0;
			while (first || depth > 0)
			{
				fillTo(2);
				// A '<!' CDATA section is tested first, since atStartTag would also accept it.
				if (buffer.charAt(1) == '!')
				{
					int end = indexOfFill("]]>");
					rsrcBuffer += buffer.substring(0, end + "]]>".length());
					skip(end + "]]>".length());
					first = false;
				}
				else if (atStartTag())
				{
					if (readAttr(name) != null)
						depth++;
					int end = indexOfFill(">");
					fillTo(end + 1);
					rsrcBuffer += buffer.substring(0, end + 1);
					skip(end + 1);
					first = false;
				}
				else if (atEmptyTag())
				{
					int end = indexOfFill(">");
					fillTo(end + 1);
					rsrcBuffer += buffer.substring(0, end + 1);
					skip(end + 1);
					first = false;
				}
				else if (atEndTag())
				{
					String exit = readTagName();
					if (exit.compareTo(name) != 0)
						exit = null;
					if (exit != null)
						depth--;
					int end = indexOfFill(">");
					fillTo(end + 1);
					rsrcBuffer += buffer.substring(0, end + 1);
					skip(end + 1);
					first = false;
				}
				else
				{
					fail();
					return null;
				}
			}
			return rsrcBuffer;
		}
		fail();
		return null;
	}
	/**
	 * Returns name when the current start or empty tag carries it, otherwise null; attributes are
	 * not read.
	 */
	@Override
	public String readAttr(String name)
	{
		String attr = null;
		if (atStartTag() || atEmptyTag())
		{
			attr = readTagName();
			if (attr.compareTo(name) != 0)
				attr = null;
		}
		return attr;
	}
}
