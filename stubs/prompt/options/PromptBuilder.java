// Stand-in for the tap-target prompt library's options/builder: what to point at, which texts to
// show and how the prompt reacts to touches.
package prompt.options;

import android.app.Activity;

import prompt.Prompt;
import prompt.options.backgrounds.BackgroundShape;
import prompt.options.focals.FocalShape;

public abstract class PromptBuilder {
    public final Activity activity;
    public int targetId;
    public int primaryTextId;
    public int secondaryTextId;
    public int iconId;
    public int primaryTextColor = 0xFFFFFFFF;
    public boolean captureTouches;
    public boolean autoDismiss;
    public Prompt.PromptStateChangeListener stateListener;
    public BackgroundShape backgroundShape;
    public FocalShape focalShape;

    protected PromptBuilder(Activity activity) {
        this.activity = activity;
    }

    public PromptBuilder setTarget(int viewId) {
        targetId = viewId;
        return this;
    }

    public PromptBuilder setPrimaryText(int stringId) {
        primaryTextId = stringId;
        return this;
    }

    public PromptBuilder setSecondaryText(int stringId) {
        secondaryTextId = stringId;
        return this;
    }

    public PromptBuilder setIcon(int drawableId) {
        iconId = drawableId;
        return this;
    }

    /** Builds the prompt from these options and puts it on screen. */
    public Prompt show() {
        // This stub always builds and shows a prompt, even with no target or text set, unlike the
        // library, whose show returns null when those are missing.
        Prompt prompt = new Prompt(this);
        prompt.show();
        return prompt;
    }
}
