// Stand-in for lt.neworld:spanner (Spanner), which no registry serves: only the members the app calls.
package lt.neworld.spanner;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder whose appended text can carry spans made by {@link Spans}.
 */
public class Spanner extends SpannableStringBuilder {

    public Spanner() {
        super();
    }

    public Spanner(CharSequence text) {
        super(text);
    }

    @Override
    public Spanner append(char text) {
        super.append(text);
        return this;
    }

    /**
     * Appends the text and covers it with a new span from each builder.
     */
    public Spanner append(CharSequence text, Span... spans) {
        int start = length();
        super.append(text);
        for (Span span : spans) {
            setSpan(span.build(), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
