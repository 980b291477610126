package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    /**  Background color for CardView.
*/
    public static final int cardBackgroundColor = 0x7f0400bc;

    /**  Corner radius for CardView.
*/
    public static final int cardCornerRadius = 0x7f0400bd;

    /**  Elevation for CardView.
*/
    public static final int cardElevation = 0x7f0400be;

    /**  Maximum Elevation for CardView.
*/
    public static final int cardMaxElevation = 0x7f0400c1;

    public static final int cardPreventCornerOverlap = 0x7f0400c2;

    public static final int cardUseCompatPadding = 0x7f0400c5;

    public static final int cardViewStyle = 0x7f0400c6;

    /**  Inner padding between the edges of the Card and children of the
             CardView.
        
*/
    public static final int contentPadding = 0x7f040130;

    /**  Bottom Inner padding between the edges of the Card and children of the CardView,
             in addition to contentPadding.
        
*/
    public static final int contentPaddingBottom = 0x7f040131;

    /**  Sets how much content padding should be added only to the left of the Card,
             in addition to contentPadding.
        
*/
    public static final int contentPaddingLeft = 0x7f040132;

    /**  Sets how much content padding should be added only to the right of the Card,
             in addition to contentPadding.
        
*/
    public static final int contentPaddingRight = 0x7f040133;

    /**  Top Inner padding between the edges of the Card and children of the CardView,
             in addition to contentPadding.
        
*/
    public static final int contentPaddingTop = 0x7f040134;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f060039;

    public static final int cardview_light_background = 0x7f06003a;

    public static final int cardview_shadow_end_color = 0x7f06003b;

    public static final int cardview_shadow_start_color = 0x7f06003c;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f070067;

    public static final int cardview_default_elevation = 0x7f070068;

    public static final int cardview_default_radius = 0x7f070069;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 0x7f14000e;

    public static final int CardView = 0x7f1400ed;

    public static final int CardView_Dark = 0x7f1400ee;

    public static final int CardView_Light = 0x7f1400ef;

    private style() {}
  }

  public static final class styleable {
    /**  Minimum height for CardView.
*/
    public static final int CardView_android_minHeight = 1;

    /**  Minimum width for CardView.
*/
    public static final int CardView_android_minWidth = 0;

    /**  Background color for CardView.
*/
    public static final int CardView_cardBackgroundColor = 2;

    /**  Corner radius for CardView.
*/
    public static final int CardView_cardCornerRadius = 3;

    /**  Elevation for CardView.
*/
    public static final int CardView_cardElevation = 4;

    /**  Maximum Elevation for CardView.
*/
    public static final int CardView_cardMaxElevation = 5;

    public static final int CardView_cardPreventCornerOverlap = 6;

    public static final int CardView_cardUseCompatPadding = 7;

    /**  Inner padding between the edges of the Card and children of the
             CardView.
        
*/
    public static final int CardView_contentPadding = 8;

    /**  Bottom Inner padding between the edges of the Card and children of the CardView,
             in addition to contentPadding.
        
*/
    public static final int CardView_contentPaddingBottom = 9;

    /**  Sets how much content padding should be added only to the left of the Card,
             in addition to contentPadding.
        
*/
    public static final int CardView_contentPaddingLeft = 10;

    /**  Sets how much content padding should be added only to the right of the Card,
             in addition to contentPadding.
        
*/
    public static final int CardView_contentPaddingRight = 11;

    /**  Top Inner padding between the edges of the Card and children of the CardView,
             in addition to contentPadding.
        
*/
    public static final int CardView_contentPaddingTop = 12;

    /** Attributes of CardView, indexed by the CardView_* constants above. */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f0400bc, 0x7f0400bd,
      0x7f0400be, 0x7f0400c1, 0x7f0400c2, 0x7f0400c5,
      0x7f040130, 0x7f040131, 0x7f040132, 0x7f040133,
      0x7f040134
    };

    private styleable() {}
  }
}
