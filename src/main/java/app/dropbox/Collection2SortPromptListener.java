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
            MenuItem promptItem2 = null;
                // showCollection2AsByYears decides the target. promptItem2 still depends on that field being
                // set.
                if (collection.app.showCollection2AsByYears) {
                    promptItem2 = collection.byCountriesItem;
                    iconId = R.drawable.ic_countries;
                } else {
                    promptItem2 = collection.byYearsItem;
                    iconId = R.drawable.ic_years;
                }
                // If that menu item is null, there is no prompt and the shown flag is never
                // written.
                if(null != promptItem2) {
                    PromptBuilder options = new Prompt.PromptView(collection);
                    options.setTarget(promptItem2.getItemId());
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
