/*
 * Declares an empty interface of library-level constants, with no members yet.
 */
package com.telbero.android.lib.common;

public interface SGConstants {
}
