package app.dropbox;

import android.view.MenuItem;

import com.belrator.eurik.Collection2;
import com.belrator.eurik.R;

public class Collection2SortPromptListener implements g.a.a.a.i.f_2 {
    public final Collection2 collection;

    public Collection2SortPromptListener(Collection2 collection) {
        this.collection = collection;
    }

    @Override
    public void a(g.a.a.a.i prompt, int state) {
        if (state == 3 || state == 6) {
            int iconId = 0;
            MenuItem promptItem2 = null;
                // countriesFirst decides the target. promptItem2 still depends on that field being
                // set.
                if (collection.app.countriesFirst) {
                    promptItem2 = collection.byCountriesItem;
                    iconId = R.drawable.ic_countries;
                } else {
                    promptItem2 = collection.byYearsItem;
                    iconId = R.drawable.ic_years;
                }
                // If that menu item is null, there is no prompt and the shown flag is never
                // written.
                if(null != promptItem2) {
                    g.a.a.a.n.d_2 options = new g.a.a.a.i.e_2(collection);
                    options.e(promptItem2.getGroupId());
                    options.c(R.string.PromptCollectionSortPrimaryText);
                    options.g_4 = collection.getResources().getColor(R.color.Yellow);
                    options.d(R.string.PromptCollectionSortSecondaryText);
                    options.b(iconId);
                    options.t = true;
                    options.x = true;
                    options.s = new Collection2PromptShownListener(collection);
                    options.f();
                }
        }
    }
}
