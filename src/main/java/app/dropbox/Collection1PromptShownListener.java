/*
 * Last step of the Collection1 hint chain: when the sort prompt is tapped or dismissed, stores
 * true under "isCollectionPromptShown" in the private "eurik_pref_tmp" preferences.
 */
package app.dropbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrator.eurik.Collection1;

import prompt.Prompt;

public class Collection1PromptShownListener implements Prompt.PromptStateChangeListener {
    public final Collection1 collection;

    public Collection1PromptShownListener(Collection1 collection) {
        this.collection = collection;
    }

    @Override
    public void onPromptStateChanged(Prompt prompt, int state) {

        // The flag is written only here; closing an earlier prompt in the chain just opens the
        // next one. Collection2PromptShownListener writes the same key.
        if(state == Prompt.STATE_FOCAL_PRESSED || state == Prompt.STATE_DISMISSED) {
            SharedPreferences prefsTemp = collection.getSharedPreferences("eurik_pref_tmp", Context.MODE_PRIVATE);
            SharedPreferences.Editor tempPrefsEditor = prefsTemp.edit();
            tempPrefsEditor.putBoolean("isCollectionPromptShown", true);
            tempPrefsEditor.apply();
        }

    }

}
