/*
 * Marks the coin-list hint prompt as seen when its target is tapped or it is dismissed, storing
 * true under the same key and preference file that CoinsList1PromptListener uses.
 */
package app.dropbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrator.eurik.CoinsList2;

import prompt.Prompt;

public class CoinsList2PromptListener implements Prompt.PromptStateChangeListener {
    public final CoinsList2 coinsList;

    public CoinsList2PromptListener(CoinsList2 coinsList) {
        this.coinsList = coinsList;
    }

    @Override
    public void onPromptStateChanged(Prompt prompt, int state) {

        // Because the key is shared, closing the prompt on either list sets one flag for both.
        if(state == Prompt.STATE_FOCAL_PRESSED || state == Prompt.STATE_DISMISSED) {
            SharedPreferences prefsTemp = coinsList.getSharedPreferences("eurik_pref_tmp", Context.MODE_PRIVATE);
            SharedPreferences.Editor tempPrefsEditor = prefsTemp.edit();
            tempPrefsEditor.putBoolean("isCoinListPromptShown", true);
            tempPrefsEditor.apply();
        }

    }

}
