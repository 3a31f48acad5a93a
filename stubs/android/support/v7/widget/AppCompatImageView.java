package android.support.v7.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the support library's AppCompatImageView (served only as an AAR that needs its own
 * resources): the plain ImageView with the constructor that the app calls.
 */
public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context) {
        super(context);
    }
}
