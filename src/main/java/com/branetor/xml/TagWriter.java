/*
 * Declares a streaming writer for tags, attributes, text, elements and CDATA sections, where every
 * method may throw any Throwable.
 */
package com.branetor.xml;

public interface TagWriter
{
	public void endTag() throws Throwable;

	public void startTag(String tag) throws Throwable;

	public void writeAttr(String name, String value) throws Throwable;

	public void startCdata(String tag) throws Throwable;

	public void writeElement(String element, String cdata) throws Throwable;

	public void writeText(String text) throws Throwable;

	public void endCdata(String tag) throws Throwable;
}
