/*
 * Callback pair for a dialog's positive and negative outcomes, each receiving the Android
 * DialogInterface involved.
 */
package com.solbevia.alofa.view.editprofileimageview;

import android.content.DialogInterface;

public interface PositiveNegativeDialogListener {
    void onPositive(DialogInterface dialogInterface);

    void onNegative(DialogInterface dialogInterface);

}
