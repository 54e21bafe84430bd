// Stand-in for the tap-target prompt library's prompt: an overlay on the activity's content view
// that shows the primary and secondary texts over the target view and reports taps (state 3) and
// dismissals (state 6) to the state listener.
package prompt;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import prompt.options.PromptBuilder;

public class Prompt {
    /** The prompt's own text panel was tapped. */
    public static final int STATE_FOCAL_PRESSED = 3;
    /** The prompt was dismissed by a touch outside it or the back key. */
    public static final int STATE_DISMISSED = 6;

    /** Told of a prompt's state changes. */
    public interface PromptStateChangeListener {
        void onPromptStateChanged(Prompt prompt, int state);
    }

    /** The builder the app creates for an activity. */
    public static class PromptView extends PromptBuilder {
        public PromptView(Activity activity) {
            super(activity);
        }
    }

    private final PromptBuilder options;
    private FrameLayout overlay;
    private LinearLayout panel;

    public Prompt(PromptBuilder options) {
        this.options = options;
    }

    /** Adds the overlay to the activity's content view, over the target if it can be found. */
    public void show() {
        final Activity activity = options.activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            content = (ViewGroup) activity.getWindow().getDecorView();
        }

        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x88000000);
        overlay.setFocusable(true);
        overlay.setFocusableInTouchMode(true);

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xEE3F51B5);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        if (options.iconId != 0) {
            try {
                ImageView icon = new ImageView(activity);
                icon.setImageResource(options.iconId);
                panel.addView(icon);
            } catch (Resources.NotFoundException e) {
                // No icon, the texts still show.
            }
        }
        TextView primary = new TextView(activity);
        if (options.primaryTextId != 0) primary.setText(options.primaryTextId);
        primary.setTextColor(options.primaryTextColor);
        primary.setTextSize(20);
        panel.addView(primary);
        TextView secondary = new TextView(activity);
        if (options.secondaryTextId != 0) secondary.setText(options.secondaryTextId);
        secondary.setTextColor(0xFFDDDDDD);
        secondary.setTextSize(16);
        panel.addView(secondary);

        panel.setClickable(true);
        // A tap on the text panel counts as the focal press here, while in the library it is a tap
        // on the highlighted target area.
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(STATE_FOCAL_PRESSED);
            }
        });
        // A touch outside the panel dismisses the prompt if autoDismiss is set; it reaches the
        // views below unless captureTouches is set.
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && options.autoDismiss) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            finish(STATE_DISMISSED);
                        }
                    });
                }
                return options.captureTouches;
            }
        });
        overlay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || !options.autoDismiss) return false;
                if (event.getAction() == KeyEvent.ACTION_UP) finish(STATE_DISMISSED);
                return true;
            }
        });

        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        overlay.addView(panel, panelParams);
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.requestFocus();
        placeOverTarget();
        // The target (e.g. a menu item's action view) may be laid out only later.
        overlay.post(new Runnable() {
            @Override
            public void run() {
                placeOverTarget();
            }
        });
    }

    /** Moves the panel just below the target; without a target it stays at the top. */
    private void placeOverTarget() {
        if (overlay == null) return;
        View target = options.targetId != 0 ? options.activity.findViewById(options.targetId) : null;
        if (target == null || overlay.getHeight() == 0) return;
        int[] targetPos = new int[2];
        int[] overlayPos = new int[2];
        target.getLocationInWindow(targetPos);
        overlay.getLocationInWindow(overlayPos);
        int top = targetPos[1] + target.getHeight() - overlayPos[1];
        int maxTop = Math.max(0, overlay.getHeight() - panel.getHeight());
        panel.setTranslationY(Math.max(0, Math.min(top, maxTop)));
    }

    /** Removes the overlay, then tells the listener, which may show the next prompt. */
    private void finish(int state) {
        if (overlay == null) return;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) parent.removeView(overlay);
        overlay = null;
        panel = null;
        // Only states 3 and 6 are ever reported, and the overlay is already removed when they are,
        // while the library also reports the steps of revealing, finishing and dismissing.
        if (options.stateListener != null) options.stateListener.onPromptStateChanged(this, state);
    }
}
