package com.branetor.util.basic;

/**
 * [Pair] A lightweight two-value container.
 * @see IntParser
 */
@SuppressWarnings("unused")
public class Pair<A,B> {
    /**
     * Both fields are public and mutable; the constructor stores the given references.
     */
    public A one;
    public B two;

    public Pair(A one, B two){
        this.one = one;
        this.two = two;
    }

}
