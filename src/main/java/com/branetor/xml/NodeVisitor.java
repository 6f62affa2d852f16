/*
 * Declares a callback that writes output through the TagWriter it receives and may throw any
 * Throwable.
 */
package com.branetor.xml;

public interface NodeVisitor
{
	public void visit(TagWriter tagWriter) throws Throwable;
}
