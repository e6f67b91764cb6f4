package nic.hp.hptdc.model;

/**
 * One row of a navigation drawer: a title, an icon and an optional counter shown at its right.
 */
public class DrawerItem {
    private String title;
    private int icon;
    private boolean isCounterVisible = false;
    private String counter = "0";

    public DrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public DrawerItem(String title, int icon, boolean isCounterVisible, String counter) {
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.counter = counter;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isCounterVisible() {
        return isCounterVisible;
    }

    public String getCounter() {
        return counter;
    }
}
