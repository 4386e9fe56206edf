/*
 * bannerList is static and shared: it is null until a banner reply first parses, then BannerApi
 * replaces it whole on each success.
 */
package pe;

import java.util.List;

/**
 * A banner of the home screen's slider; bannerList holds those of the last banner reply.
 */
public class BannerData {
    public static List<BannerData> bannerList;

    private final String bannerurl;

    public BannerData(String bannerurl) {
        this.bannerurl = bannerurl;
    }

    public String getBannerurl() {
        return bannerurl;
    }
}
