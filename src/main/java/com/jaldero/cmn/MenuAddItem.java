/*
 * A menu entry made of an image id and a title that can be passed through an Android Parcel. The
 * constructor reads the fields in the same order writeToParcel writes them: int first, then
 * string.
 */
package com.jaldero.cmn;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuAddItem implements Parcelable {

    private int menuItemImage;
    private String menuItemTitle;

    public MenuAddItem() {

    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping the two calls would mismatch
     * the parcel data.
     */
    protected MenuAddItem(Parcel in) {
        menuItemImage = in.readInt();
        menuItemTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(menuItemImage);
        dest.writeString(menuItemTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field to rebuild instances and arrays when it unparcels them.
     */
    public static final Creator<MenuAddItem> CREATOR = new Creator<MenuAddItem>() {
        @Override
        public MenuAddItem createFromParcel(Parcel in) {
            return new MenuAddItem(in);
        }

        @Override
        public MenuAddItem[] newArray(int size) {
            return new MenuAddItem[size];
        }
    };

    public int getMenuItemImage() {
        return menuItemImage;
    }

    public void setMenuItemImage(int menuItemImage) {
        this.menuItemImage = menuItemImage;
    }

    public String getMenuItemTitle() {
        return menuItemTitle;
    }

    public void setMenuItemTitle(String menuItemTitle) {
        this.menuItemTitle = menuItemTitle;
    }
}
