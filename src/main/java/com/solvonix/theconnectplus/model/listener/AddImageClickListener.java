/*
 * A single callback with no arguments, for an add-image click.
 */
package com.solvonix.theconnectplus.model.listener;

public interface AddImageClickListener {
    void onAddImageClickListener();
}
