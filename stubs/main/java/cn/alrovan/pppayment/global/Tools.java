/*
 * Stand-in for the card payment plug-in's dialog helper (the plug-in cannot be had here). It asks
 * the payer with the plug-in's own dialog listeners; as the plug-in takes no payment here, the
 * payer can only cancel, which hands the cancel back to InitialAct.
 */
package cn.alrovan.pppayment.global;

import android.app.Activity;
import android.app.AlertDialog;

public class Tools {
    private final Activity activity;

    public Tools(Activity activity) {
        this.activity = activity;
    }

    public void showPayDialog(String cardCode) {
        new AlertDialog.Builder(activity)
                .setMessage("Card " + cardCode + ": this card payment plug-in takes no payment.")
                .setNegativeButton("Cancel", new CancelPayListener(this, activity))
                .setPositiveButton("OK", new ConfirmClickListener(this))
                .setNeutralButton("Back", new DismissClickListener(this))
                .setOnKeyListener(new SearchKeyFilter(this))
                .setCancelable(false)
                .show();
    }
}
