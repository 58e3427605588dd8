/*
 * Two callbacks telling which answer the user chose in a yes/no dialog.
 */
package com.brisaro.common.interfaces;

public interface YesNoDialogListener {
    void onNo();

    void onYes();
}
