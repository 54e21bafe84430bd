/*
 * Third step of the Collection1 hint chain: when the setup prompt is tapped or dismissed, points a
 * prompt at the sort menu item matching the current view mode, then hands over to
 * Collection1PromptShownListener to record the hint as seen. The menu items come from Collection1
 * fields and the mode from collection.app.
 */
package app.dropbox;

import android.view.MenuItem;

import com.belrator.eurik.Collection1;
import com.belrator.eurik.R;

import prompt.Prompt;
import prompt.options.PromptBuilder;

public class Collection1SortPromptListener implements Prompt.PromptStateChangeListener {
    public final Collection1 collection;

    public Collection1SortPromptListener(Collection1 collection) {
        this.collection = collection;
    }

    @Override
    public void onPromptStateChanged(Prompt prompt, int state) {
        // Picks the menu item that matches the current showCollection1As.
        if(state == Prompt.STATE_FOCAL_PRESSED || state == Prompt.STATE_DISMISSED) {

            MenuItem promptItem = null;
            int iconId = 0;

                // With years collected the modes map 0 to years, 1 to value and 2 to countries,
                // each with its icon; e.g. showCollection1As 2 targets byCountriesItem with
                // ic_countries.
                if(collection.app.collectCollectionByYears) {
                    switch (collection.app.showCollection1As){
                        case 0:
                            promptItem = collection.byYearsItem;
                            iconId = R.drawable.ic_years;
                            break;
                        case 1:
                            promptItem = collection.byValueItem;
                            iconId = R.drawable.ic_values;
                            break;						case 2:

                            promptItem = collection.byCountriesItem;
                            iconId = R.drawable.ic_countries;
                            break;
                    }
                } else {
                    // Without years: 0 is countries and 1 is value. With years off, any other
                    // showCollection1As leaves promptItem null.
                    switch (collection.app.showCollection1As){
                        case 0:
                            promptItem = collection.byCountriesItem;
                            iconId = R.drawable.ic_countries;
                            break;
                        case 1:
                            promptItem = collection.byValueItem;
                            iconId = R.drawable.ic_values;
                            break;
                    }
                }

            // A null item, from an unmatched mode or an unset menu field, ends the chain here, so
            // the seen flag is never stored.
            if(null != promptItem) {

                PromptBuilder options = new Prompt.PromptView(collection);
                options.setTarget(promptItem.getItemId());
                options.setPrimaryText(R.string.PromptCollectionSortPrimaryText);
                options.primaryTextColor = collection.getResources().getColor(R.color.Yellow);
                options.setSecondaryText(R.string.PromptCollectionSortSecondaryText);
                // iconId was chosen together with the item, so the prompt icon matches the
                // targeted sort option.
                options.setIcon(iconId);
                options.captureTouches = true;
                options.autoDismiss = true;
                options.stateListener = new Collection1PromptShownListener(collection);
                options.show();

            }
        }
    }
}
