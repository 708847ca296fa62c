/*
 * Immutable holder for a single true-or-false flag.
 */
package com.quaverel.util;

public class UpdataJizhangBean {
    private boolean isIn;

    public UpdataJizhangBean(boolean isIn) {
        this.isIn = isIn;
    }

    public boolean isIn() {
        return isIn;
    }
}
