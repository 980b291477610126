// Stand-in for Spanner (lt.neworld:spanner), which no registry here serves. Only the members the
// app calls: a SpannableStringBuilder whose appended text carries the given spans.
package lt.neworld.spanner;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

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

  @Override
  public Spanner append(CharSequence text) {
    super.append(text);
    return this;
  }

  public Spanner append(CharSequence text, SpanBuilder... spans) {
    int start = length();
    super.append(text);
    int end = length();
    for (SpanBuilder span : spans) {
      setSpan(span.build(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return this;
  }
}
