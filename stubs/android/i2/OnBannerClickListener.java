package i2;

/**
 * Stand-in for the banner slider library: told of a tap on a banner by its position.
 */
public interface OnBannerClickListener {
    void onClick(int position);
}
