/*
 * Marks the coin-list hint prompt as seen once the user taps its target or dismisses it, by
 * storing true under "isCoinListPromptShown" in the private "eurik_pref_tmp" preferences.
 */
package app.dropbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrator.eurik.CoinsList1;

import prompt.Prompt;

public class CoinsList1PromptListener implements Prompt.PromptStateChangeListener {
    public final CoinsList1 coinsList;

    public CoinsList1PromptListener(CoinsList1 coinsList) {
        this.coinsList = coinsList;
    }

    @Override
    public void onPromptStateChanged(Prompt prompt, int state) {

        // Other prompt states leave the flag untouched.
        if(state == Prompt.STATE_FOCAL_PRESSED || state == Prompt.STATE_DISMISSED) {
            SharedPreferences prefsTemp = coinsList.getSharedPreferences("eurik_pref_tmp", Context.MODE_PRIVATE);
            SharedPreferences.Editor tempPrefsEditor = prefsTemp.edit();
            tempPrefsEditor.putBoolean("isCoinListPromptShown", true);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            tempPrefsEditor.apply();
        }

    }

}
