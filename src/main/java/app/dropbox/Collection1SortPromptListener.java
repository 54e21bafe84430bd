package app.dropbox;

import android.view.MenuItem;

import com.belrator.eurik.Collection1;
import com.belrator.eurik.R;

public class Collection1SortPromptListener implements g.a.a.a.i.f_2 {
    public final Collection1 collection;

    public Collection1SortPromptListener(Collection1 collection) {
        this.collection = collection;
    }

    @Override
    public void a(g.a.a.a.i prompt, int state) {
        // Picks the menu item that matches the current sortMode.
        if(state == 3 || state == 6) {

            MenuItem promptItem2 = null;
            int iconId = 0;

                if(collection.app.yearsEnabled) {
                    // With years enabled: 0 is years, 1 is value, 2 is countries.
                    switch (collection.app.sortMode){
                        case 0:
                            promptItem2 = collection.byYearsItem;
                            iconId = R.drawable.ic_years;
                            break;
                        case 1:
                            promptItem2 = collection.byValueItem;
                            iconId = R.drawable.ic_values;
                            break;						case 2:

                            promptItem2 = collection.byCountriesItem;
                            iconId = R.drawable.ic_countries;
                            break;
                    }
                } else {
                    // Without years: 0 is countries and 1 is value. With years off, any other
                    // sortMode leaves promptItem2 null.
                    switch (collection.app.sortMode){
                        case 0:
                            promptItem2 = collection.byCountriesItem;
                            iconId = R.drawable.ic_countries;
                            break;
                        case 1:
                            promptItem2 = collection.byValueItem;
                            iconId = R.drawable.ic_values;
                            break;
                    }
                }

            // A null item means no sort prompt and no Collection1PromptShownListener, so the shown
            // flag is never written on this path.
            if(null != promptItem2) {

                g.a.a.a.n.d_2 options = new g.a.a.a.i.e_2(collection);
                options.e(promptItem2.getItemId());
                options.c(R.string.PromptCollectionSortPrimaryText);
                options.g_4 = collection.getResources().getColor(R.color.Yellow);
                options.d(R.string.PromptCollectionSortSecondaryText);
                options.b(iconId);
                options.t = true;
                options.x = true;
                // This is the last step, which records that the collection prompts were shown.
                options.s = new Collection1PromptShownListener(collection);
                options.f();

            }
        }
    }
}
