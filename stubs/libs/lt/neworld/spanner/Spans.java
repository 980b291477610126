// Stand-in for lt.neworld:spanner (Spans), which no registry serves: only the members the app calls.
package lt.neworld.spanner;

import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

/**
 * The span builders the app uses.
 */
public final class Spans {

    private Spans() {
    }

    public static Span underline() {
        return new Span() {
            @Override
            public Object build() {
                return new UnderlineSpan();
            }
        };
    }

    /**
     * A click span; the text needs a LinkMovementMethod for taps to reach the listener.
     */
    public static Span click(final View.OnClickListener listener) {
        return new Span() {
            @Override
            public Object build() {
                return new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(widget);
                    }
                };
            }
        };
    }
}
