/*
 * A mutable record of one doctor, with a getter and setter for each field except npi, plus a
 * display-name helper. npi has no setter, so it keeps whatever value the object was created with.
 * id and primary are primitives, so a Doctor built without setId has id 0 and counts as new.
 */
package com.jaldero.cmn;

import java.io.Serializable;

/**
 * A doctor of the current profile, as listed by getDoctors.json and sent to addEditDoctor.json
 * (id 0 = new). A non-empty npi marks a doctor imported from a health plan.
 */
public class Doctor implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String firstName;
    private String lastName;
    private String clinicName;
    private String phone;
    private String specialty;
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

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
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
     * Returns npi exactly as stored, so it can be null or empty, and the imported-or-not test in
     * the class comment is made on this raw value.
     */
    public String getnpi() {
        return npi;
    }

    /**
     * "first last" separated by one space; a missing part is left out.
     */
    public String getNameWithSpaces() {
        // Nulls become "" first, so the concatenation never yields the text "null". For example,
        // firstName "Ann" with lastName null gives "Ann " and then "Ann". Null firstName with
        // lastName "Lee" gives " Lee" and then "Lee". Both null gives "".
        String first = firstName == null ? "" : firstName;
        String last = lastName == null ? "" : lastName;
        // trim also strips spaces that a name itself starts or ends with, while spaces inside a
        // name are kept.
        return (first + " " + last).trim();
    }
}
