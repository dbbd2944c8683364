/*
 * Carries an email and an account id for a resend request, and can be passed through an Android
 * Parcel. The constructor reads the two strings in the order writeToParcel writes them, email
 * first.
 */
package com.jaldero.cmn;

import android.os.Parcel;
import android.os.Parcelable;

public class ResendConfirmationLink implements Parcelable {

    private String email, accountId;

    public ResendConfirmationLink() {

    }

    public ResendConfirmationLink(String email, String accountId) {
        this.email = email;
        this.accountId = accountId;
    }

    /**
     * The read order must match writeToParcel: email, then account id.
     */
    protected ResendConfirmationLink(Parcel in) {
        email = in.readString();
        accountId = in.readString();
    }

    /**
     * Android uses this field to rebuild instances and arrays when it unparcels them.
     */
    public static final Creator<ResendConfirmationLink> CREATOR = new Creator<ResendConfirmationLink>() {
        @Override
        public ResendConfirmationLink createFromParcel(Parcel in) {
            return new ResendConfirmationLink(in);
        }

        @Override
        public ResendConfirmationLink[] newArray(int size) {
            return new ResendConfirmationLink[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getaccountId() {
        return accountId;
    }

    public void setaccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(accountId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prefers the email and falls back to the account id, so this returns null when both are
        // null.
        if (getEmail() != null) {
            return getEmail();
        } else {
            return getaccountId();
        }
    }
}
