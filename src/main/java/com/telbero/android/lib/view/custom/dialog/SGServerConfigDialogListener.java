/*
 * Callbacks the server config dialog makes on its host activity after OK or Cancel.
 */
package com.telbero.android.lib.view.custom.dialog;

public interface SGServerConfigDialogListener {
	void onServerConfigConfirmed();

	void onServerConfigCanceled();
}
