/*
 * Second step of the Collection1 hint chain: once the previous prompt is tapped or dismissed,
 * shows a prompt on the SetupMyCollection view with an edit icon, then hands over to
 * Collection1SortPromptListener, which in turn leads to Collection1PromptShownListener.
 */
package app.dropbox;

import com.belrator.eurik.Collection1;
import com.belrator.eurik.R;

import prompt.Prompt;
import prompt.options.PromptBuilder;

public class Collection1SetupPromptListener implements Prompt.PromptStateChangeListener {
    public final Collection1 collection;

    public Collection1SetupPromptListener(Collection1 collection) {
        this.collection = collection;
    }

    @Override
    public void onPromptStateChanged(Prompt prompt, int state) {

        if(state == Prompt.STATE_FOCAL_PRESSED || state == Prompt.STATE_DISMISSED) {

            PromptBuilder options = new Prompt.PromptView(collection);
            options.setTarget(R.id.SetupMyCollection);
            options.setPrimaryText(R.string.PromptCollectionSetupPrimaryText);
            options.primaryTextColor = collection.getResources().getColor(R.color.Yellow);
            options.setSecondaryText(R.string.PromptCollectionSetupSecondaryText);
            options.setIcon(android.R.drawable.ic_menu_edit);
            options.captureTouches = true;
            options.autoDismiss = true;
            // Setting stateListener before show() is what moves the chain on to the sort prompt
            // when this one closes.
            options.stateListener = new Collection1SortPromptListener(collection);
            options.show();

        }
    }
}
