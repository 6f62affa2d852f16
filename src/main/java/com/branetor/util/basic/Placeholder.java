package com.branetor.util.basic;

/**
 * [Placeholder] An empty class without members.
 * @see FlagText
 */
@SuppressWarnings("unused")
public class Placeholder {
}
