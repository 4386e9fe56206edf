/*
 * Immutable: the three fields are set once by the constructor and read only through getters, by
 * HomeTabAdapter and by the test's tab listing.
 */
package com.lanvenor.model;

/**
 * A tab of the home or services grid: the id its click is dispatched by, its icon and title. The code
 * that the screens pass beside them is not read.
 */
public class HomeTabBean {
    /**
     * HomeTabAdapter returns this as the item id.
     */
    private final int id;
    private final int icon;
    private final String title;

    public HomeTabBean(int id, int icon, String title, String code) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
