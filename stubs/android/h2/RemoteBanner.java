package h2;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for the banner slider library: a banner loaded from a URL through the image loader.
 */
public class RemoteBanner extends Banner {
    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView image) {
        ImageLoader.getInstance().displayImage(url, image);
    }
}
