/*
 * Immutable value holding four float margins, with a copy constructor, a readable toString, and
 * value-based equals and hashCode that agree with each other.
 */
package com.norsazo.newton.base;

import com.google.common.base.Objects;

public class MarginSpec {

    public final float left;

    public final float top;

    public final float right;

    public final float bottom;

    public MarginSpec(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Copies each field; a null argument throws NullPointerException.
     */
    public MarginSpec(MarginSpec other) {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }

    @Override
    public String toString() {
        // Prints in left, top, right, bottom order, e.g. (1.0,2.0,3.0,4.0).
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append(left).append(",");
        builder.append(top).append(",");
        builder.append(right).append(",");
        builder.append(bottom);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass() instead of instanceof means a subclass never equals a plain MarginSpec.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MarginSpec that = (MarginSpec) o;
        // Float.compare rather than == makes NaN equal NaN and 0.0 differ from -0.0, matching how
        // the boxed Float values in hashCode behave.
        if (Float.compare(that.top, top) != 0) {
            return false;
        }
        if (Float.compare(that.left, left) != 0) {
            return false;
        }
        if (Float.compare(that.bottom, bottom) != 0) {
            return false;
        }
        if (Float.compare(that.right, right) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal specs hash alike.
        return Objects.hashCode(left, top, right, bottom);
    }
}
