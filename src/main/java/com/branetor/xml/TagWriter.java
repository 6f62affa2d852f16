package com.branetor.xml;

/**
 * Every method may throw any Throwable, so callers must catch Throwable.
 */
public interface TagWriter
{
	public void start() throws Throwable;

	public void startTag(String tag) throws Throwable;

	public void writeAttr(String name, String value) throws Throwable;

	public void endTag(String tag) throws Throwable;

	public void writeElement(String element, String cdata) throws Throwable;

	public void writeText(String text) throws Throwable;

	public void writeComment(String comment) throws Throwable;
}
