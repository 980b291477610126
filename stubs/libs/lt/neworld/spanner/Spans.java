// Stand-in for Spanner (lt.neworld:spanner), which no registry here serves. Only the members the
// app calls.
package lt.neworld.spanner;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

public final class Spans {

  private Spans() {
  }

  public static SpanBuilder underline() {
    return UnderlineSpan::new;
  }

  public static SpanBuilder bold() {
    return () -> new StyleSpan(Typeface.BOLD);
  }

  /** A click span that keeps the text's own look (no extra underline or link colour). */
  public static SpanBuilder click(final View.OnClickListener listener) {
    return () -> new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        listener.onClick(widget);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
      }
    };
  }
}
