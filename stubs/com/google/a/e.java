/*
 * Stand-in for com.google.a.e, the (shrunk) base class of the enum-like constant classes of the
 * proxy SDK's tunnel package (TunnelType, ProtocolType, ...): a constant with an int value and a
 * name, and a lookup a(int) that each subclass answers with its own constant for a value.
 */
package com.google.a;

public abstract class e {

    /** The constant's value (its ordinal in the subclass's table). */
    private final int value;

    /** The constant's name. */
    private final String name;

    protected e(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Returns the constant of the same class whose value is the given one; subclasses throw
     * IllegalArgumentException for a value they do not have.
     */
    public abstract e a(int value);

    @Override
    public String toString() {
        return name + "(" + value + ")";
    }
}
