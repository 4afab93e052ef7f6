/*
 * Declares an empty interface of app-level constants, with no members yet.
 */
package com.telbero.android.common;

public interface SGAppConstants {
}
