package com.telbero.android.common;

/**
 * Constants of this app.
 */
public interface SGAppConstants {
}
