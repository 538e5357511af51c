/*
 * Abstract base for row descriptors, storing one integer action code per row.
 */
package com.hn.travelyunnan.widget.rowview.base;

public abstract class BaseRowDescriptor implements IDescriptor{

    public int action;

    public BaseRowDescriptor(int action) {
        this.action = action;
    }
}
