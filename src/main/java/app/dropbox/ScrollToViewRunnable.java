/*
 * Scrolls a horizontal coin row so that a given text view comes into sight.
 */
package app.dropbox;

import android.graphics.Rect;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrator.eurik.CoinsList1;

public class ScrollToViewRunnable implements Runnable {

        public final LinearLayout lineCoinRatingAndIcon;
        public final HorizontalScrollView hScrollCoinLine;
        public final TextView textView;

        public ScrollToViewRunnable(CoinsList1 coinsList, TextView textView, HorizontalScrollView hScrollView, LinearLayout lineCoinRatingAndIconLocal) {
            this.textView = textView;
            this.hScrollCoinLine = hScrollView;
            this.lineCoinRatingAndIcon = lineCoinRatingAndIconLocal;
        }

        @Override public void run() {
            Rect rect = new Rect();
            // getHitRect gives the view's bounds in its parent's coordinates, which
            // requestChildRectangleOnScreen reads relative to lineCoinRatingAndIcon; false lets
            // the scroll animate instead of jumping.
            textView.getHitRect(rect);
            hScrollCoinLine.requestChildRectangleOnScreen(lineCoinRatingAndIcon, rect, false);
        }
    }
