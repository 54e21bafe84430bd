/*
 * Applies the quantity typed into the dialog opened by QuantityClickListener when OK is pressed.
 * It saves and updates the counters only when the value differs from the one the dialog opened
 * with.
 */
package com.belrator.eurik;

import android.content.DialogInterface;

// Listener of the Quantity dialog of a certain Coin in the coin list
public class QuantityDialogListener implements DialogInterface.OnClickListener {

    public final QuantityClickListener clickListener;
    public final int savedQuantity;
    public final String variant;

    public QuantityDialogListener(QuantityClickListener clickListener, int oldQuantity, String var) {
        this.clickListener = clickListener;
        savedQuantity = oldQuantity;
        variant = var;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Non-numeric text in the field would throw here.
        int newQuantity = Integer.parseInt(clickListener.adapter.getCoinsList().quantityEdit.getText().toString());

        if (savedQuantity != newQuantity) {
            // Save the new quantity of the coin to the collection
            if (clickListener.adapter.getCoinsList().saveQuantity(savedQuantity, newQuantity, variant,
                    clickListener.adapter.rows[clickListener.position][0],
                    clickListener.adapter.rows[clickListener.position][9])) {
                clickListener.adapter.rows[clickListener.position][7] = Integer.toString(newQuantity);
                // The dialog opens only for a non-zero quantity, so present drops only when the
                // new value is 0. For example, 3 → 1 gives presentDelta 0 and repeatedDelta −1.
                int presentDelta = (savedQuantity > 0 && newQuantity==0) ? -1 : 0;
                int repeatedDelta = (savedQuantity > 1 && newQuantity < 2) ? -1 : ((savedQuantity < 2 && newQuantity > 1) ? 1 : 0);
                clickListener.adapter.getCoinsList().applyCounts(presentDelta, repeatedDelta);
            }
        }
        dialog.dismiss();
    }
}
