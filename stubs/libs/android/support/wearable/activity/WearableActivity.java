// Stand-in for the Wear OS support library's WearableActivity (com.google.android.support:wearable,
// not served on Maven Central): a plain Activity; ambient mode is a watch's state and never starts here.
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {

    public void setAmbientEnabled() {
    }
}
