package app.dropbox;

import com.belrator.eurik.Collection2;
import com.belrator.eurik.R;

public class Collection2SetupPromptListener implements g.a.a.a.i.f_2 {
    public final Collection2 collection;

    public Collection2SetupPromptListener(Collection2 collection) {
        this.collection = collection;
    }

    @Override
    public void a(g.a.a.a.i prompt, int state) {

        // On states 3 and 6, this chains the setup prompt, followed by the sort prompt.
        if (state == 3 || state == 6) {

            g.a.a.a.n.d_2 options = new g.a.a.a.i.e_2(collection);
            options.e(R.id.SetupMyCollection);
            options.c(R.string.PromptCollectionSetupPrimaryText);
            options.g_4 = collection.getResources().getColor(R.color.Yellow);
            options.d(R.string.PromptCollectionSetupSecondaryText);
            options.b(android.R.drawable.ic_menu_edit);
            options.t = true;
            options.x = true;
            options.s = new Collection2SortPromptListener(collection);
            options.f();

        }
    }
}
