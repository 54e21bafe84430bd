package app.dropbox;

import com.belrator.eurik.Collection1;
import com.belrator.eurik.R;

public class Collection1SetupPromptListener implements g.a.a.a.i.f_2 {
    public final Collection1 collection;

    public Collection1SetupPromptListener(Collection1 collection) {
        this.collection = collection;
    }

    @Override
    public void a(g.a.a.a.i prompt, int state) {

        // On states 3 and 6, this chains the next prompt, which points at SetupMyCollection.
        if(state == 3 || state == 6) {

            g.a.a.a.n.d_2 options = new g.a.a.a.i.e_2(collection);
            options.e(R.id.SetupMyCollection);
            options.c(R.string.PromptCollectionSetupPrimaryText);
            options.g_4 = collection.getResources().getColor(R.color.Yellow);
            options.d(R.string.PromptCollectionSetupSecondaryText);
            options.b(android.R.drawable.ic_menu_edit);
            options.t = true;
            options.x = true;
            // When that prompt finishes, it moves on to the sort prompt.
            options.s = new Collection1SortPromptListener(collection);
            options.f();

        }
    }
}
