package h2;

import android.widget.ImageView;

/**
 * Stand-in for the banner slider library: a banner from a drawable of the app.
 */
public class DrawableBanner extends Banner {
    private final int drawable;

    public DrawableBanner(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void show(ImageView image) {
        image.setImageResource(drawable);
    }
}
