/*
 * Opens the AboutCoin2 screen for the tapped coin-list row, passing that row's first coinRows
 * column as "idCoin" and the fixed table name "tbCoins".
 */
package app.dropbox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrator.eurik.AboutCoin2;
import com.belrator.eurik.CoinsList2;

public class CoinsList2ItemClickListener implements AdapterView.OnItemClickListener{

        public final CoinsList2 coinsList;

        public CoinsList2ItemClickListener(CoinsList2 coinsList) {
            this.coinsList = coinsList;
        }

        @Override
        public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            Intent intent=new Intent(coinsList.getBaseContext(), AboutCoin2.class);
            // position indexes coinRows directly, so the list's rows must be in coinRows order;
            // e.g. tapping row 3 sends coinRows[3][0].
            intent.putExtra("idCoin", coinsList.coinRows[position][0]);
            intent.putExtra("TableName", "tbCoins");
            coinsList.startActivity(intent);
        }

    }
