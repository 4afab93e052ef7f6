/*
 * Declares an empty interface that marks the library's main activities.
 */
package com.telbero.android.lib.controller.Interface;

public interface SGMainActivityInterface {
}
