/*
 * Third step of the Collection2 hint chain: when the setup prompt is tapped or dismissed, points a
 * prompt at the sort menu item for the view not currently shown, then hands over to
 * Collection2PromptShownListener to record the hint as seen.
 */
package app.dropbox;

import android.view.MenuItem;

import com.belrator.eurik.Collection2;
import com.belrator.eurik.R;

import prompt.Prompt;
import prompt.options.PromptBuilder;

public class Collection2SortPromptListener implements Prompt.PromptStateChangeListener {
    public final Collection2 collection;

    public Collection2SortPromptListener(Collection2 collection) {
        this.collection = collection;
    }

    @Override
    public void onPromptStateChanged(Prompt prompt, int state) {
        if (state == Prompt.STATE_FOCAL_PRESSED || state == Prompt.STATE_DISMISSED) {
            int iconId = 0;
            MenuItem promptItem = null;
                // showCollection2AsByYears decides the target. promptItem still depends on that field being
                // set.
                if (collection.app.showCollection2AsByYears) {
                    // The prompt highlights the other option: with years showing (true) it targets
                    // byCountriesItem, otherwise byYearsItem.
                    promptItem = collection.byCountriesItem;
                    iconId = R.drawable.ic_countries;
                } else {
                    promptItem = collection.byYearsItem;
                    iconId = R.drawable.ic_years;
                }
                // Null here means the chosen menu field is unset; then no prompt appears and the
                // seen flag is never stored.
                if(null != promptItem) {
                    PromptBuilder options = new Prompt.PromptView(collection);
                    options.setTarget(promptItem.getItemId());
                    options.setPrimaryText(R.string.PromptCollectionSortPrimaryText);
                    options.primaryTextColor = collection.getResources().getColor(R.color.Yellow);
                    options.setSecondaryText(R.string.PromptCollectionSortSecondaryText);
                    options.setIcon(iconId);
                    options.captureTouches = true;
                    options.autoDismiss = true;
                    options.stateListener = new Collection2PromptShownListener(collection);
                    options.show();
                }
        }
    }
}
