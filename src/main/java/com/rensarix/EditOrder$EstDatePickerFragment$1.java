package com.rensarix;

import android.content.DialogInterface;

/**
 * Button handler that clears the owning date picker fragment's edit text.
 */
class EditOrder$EstDatePickerFragment$1 implements DialogInterface.OnClickListener {
    final EditOrder.EstDatePickerFragment fragment;

    EditOrder$EstDatePickerFragment$1(EditOrder.EstDatePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
       this.fragment.editText.setText("");
    }
}
