package h2;

import android.widget.ImageView;

/**
 * Stand-in for the banner slider library: a banner that the slider shows.
 */
public abstract class Banner {
    public abstract void show(ImageView image);
}
