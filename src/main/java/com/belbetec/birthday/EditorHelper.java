/*
 * Has one abstract method, so a lambda can implement it.
 */
package com.belbetec.birthday;

/**
 * Told when a text view is removed from the editor's canvas.
 */
public interface EditorHelper {
    void onViewRemoved();
}
