// Stand-in for ExpandableLayout (com.github.chuross:ExpandableLayout), which no registry here
// serves. Only the members the app calls: a FrameLayout that shows its content when expanded and
// is gone when collapsed (collapsed at first, as the library's default). No animation.
package com.github.chuross.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

  private boolean expanded;

  public ExpandableLayout(Context context) {
    this(context, null);
  }

  public ExpandableLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setVisibility(GONE);
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void expand() {
    expand(true);
  }

  public void expand(boolean animate) {
    expanded = true;
    setVisibility(VISIBLE);
  }

  public void collapse() {
    collapse(true);
  }

  public void collapse(boolean animate) {
    expanded = false;
    setVisibility(GONE);
  }

  public void toggle() {
    if (expanded) {
      collapse();
    } else {
      expand();
    }
  }
}
