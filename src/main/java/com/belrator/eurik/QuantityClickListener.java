/*
 * Handles a tap on a coin's quantity number, reading the current quantity from the view's tag. In
 * mode 1, a coin held zero times is saved at once with quantity 1, and any other quantity opens a
 * dialog whose OK button goes to QuantityDialogListener. Every other mode opens the coin on
 * QuantityManagementActivity, and the new quantity comes back through CoinsList2.onActivityResult
 * using currentPosition.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

// Listener for the quantity number of a certain Coin in the coin list
public class QuantityClickListener implements View.OnClickListener {

    /**
     * The position is fixed when the row is bound. The adapter gives access to both the rows and
     * the activity.
     */
    public final CoinsList2.CoinAdapter adapter;
    public final int position;
    public final int manager;

    public QuantityClickListener(CoinsList2.CoinAdapter adapter, int position, int coinManager) {
        this.adapter = adapter;
        this.position = position;
        manager = coinManager;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onClick(final View v){

        int quantity = (Integer)v.getTag();
        boolean coinHasVariant = adapter.rows[position][6] != null && adapter.rows[position][6].equals("#");
        // Variant coins are saved under the id of their first variant, and other coins under their
        // plain id.
        String coinVariant = coinHasVariant ? adapter.getCoinsList().getFirstVariant(adapter.rows[position][0]) : "";

        if (manager != 1) {

            // The quantities are managed on a separate screen
            adapter.getCoinsList().currentPosition = position;
            // currentPosition, set just above, tells onActivityResult which row the returned
            // quantity belongs to.
            Intent intent =
                    new Intent(adapter.getCoinsList(), QuantityManagementActivity.class);
            intent.putExtra("ID", adapter.rows[position][0]);
            intent.putExtra("Value", adapter.rows[position][9]);
            intent.putExtra("ColType", 30); // It's Coin
            if (coinHasVariant)
                intent.putExtra("showIdCoinMain", false);
            adapter.getCoinsList().startActivityForResult(intent, 0);

        } else {
            if (quantity==0) {
                // A zero quantity goes straight to 1 without a dialog: present +1, repeated
                // unchanged.
                Integer newQuantity = 1;
                if (adapter.getCoinsList().saveQuantity(quantity, newQuantity, coinVariant,
                        adapter.rows[position][0],
                        adapter.rows[position][9])) {
                    adapter.rows[position][7] = newQuantity.toString();
                    int presentDelta = 1;
                    int repeatedDelta = 0;
                    adapter.getCoinsList().applyCounts(presentDelta, repeatedDelta);
                }
            } else {

                AlertDialog.Builder alertDialog =
                        new AlertDialog.Builder(adapter.context);
                View alertView = adapter.getCoinsList().getLayoutInflater().inflate(R.layout.add_simple_quantities, null);

                // Stored on the activity so that the plus, minus and OK handlers all use the same
                // field.
                adapter.getCoinsList().quantityEdit = alertView.findViewById(R.id.editQuantity);
                adapter.getCoinsList().quantityEdit.setText("" + quantity);

                Button plusButton = alertView.findViewById(R.id.btnPlus);
                Button minusButton = alertView.findViewById(R.id.btnMinus);

                // Enlarges the field and buttons to 1.8 times the field's current size; for
                // example, 20 px becomes 36 px.
                float curSize = (adapter.getCoinsList().quantityEdit.getTextSize() * 180) / 100; // proportion = 1.80
                adapter.getCoinsList().quantityEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, curSize);
                plusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, curSize);
                minusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, curSize);

                alertDialog.setView(alertView);
                alertDialog.setTitle(R.string.quantity);
                alertDialog.setCancelable(true);

                alertDialog.setPositiveButton(android.R.string.ok, new QuantityDialogListener(this, quantity, coinVariant));
                alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                });
                alertDialog.show();
            }
        }
    }
}
