/*
 * Callback through which a dialog passes an object back to refresh its activity.
 */
package com.minolio.inteface;

public interface DialogListener {
    public abstract void refreshActivity(Object object);
}
