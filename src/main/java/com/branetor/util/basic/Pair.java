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
    public A first;
    public B second;

    public Pair(A one, B two){
        this.first = one;
        this.second = two;
    }

}
