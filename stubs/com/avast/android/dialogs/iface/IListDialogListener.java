/* Stand-in for the styled-dialogs library's list callback (see ListDialogFragment). */
package com.avast.android.dialogs.iface;

public interface IListDialogListener {
    void onListItemSelected(CharSequence value, int number, int requestCode);
}
