/*
 * A mutable record of one pharmacy, with a getter and setter per field except id and npi. Those
 * two have only getters, so they keep whatever values the object was created with. Unlike Doctor
 * there is no setId, so a Pharmacy built in the app keeps id 0.
 */
package com.jaldero.cmn;

import java.io.Serializable;

/**
 * A pharmacy of the current profile, as listed by getPharmacies.json and sent to
 * addEditPharmacy.json. A non-empty npi marks a pharmacy imported from a health plan.
 */
public class Pharmacy implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String phone;
    private String website;
    private String address;
    private String city;
    private String state;
    private String zip;
    private String country;
    /**
     * Defaults to false until setPrimary is called.
     */
    private boolean primary;
    private String npi;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    /**
     * Returns npi as stored, so it can be null or empty, and the imported-or-not test in the class
     * comment is made on this raw value.
     */
    public String getnpi() {
        return npi;
    }
}
