package com.telbero.android.lib.controller.Interface;

/**
 * Marks the main activity of an app.
 */
public interface SGMainActivityInterface {
}
