package com.telbero.android.lib.common;

/**
 * Constants shared by the library classes.
 */
public interface SGConstants {
}
