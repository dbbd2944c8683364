/*
 * Built empty and filled through setters for a new invitation, or copied from an RCaredForBy to
 * edit an existing caregiver. Each of the five fields has a getter and a setter.
 */
package com.jaldero.cmn;

import com.jaldero.entity.circleOfCare.RCaredForBy;

import java.io.Serializable;

/**
 * Body of inviteOther.json, inviting a caregiver (id 0) or editing one: {id, name, email,
 * permissions (1 = can manage, 0 = view only), relation}.
 */
public class InviteOther implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an invite built without setId keeps id 0 and is sent as new.
     */
    private long id;
    private String name;
    private String email;
    /**
     * An int, so an invite whose permissions were never set sends 0, view only.
     */
    private int permissions;
    private String relation;

    public InviteOther() {

    }

    /**
     * Copies a caregiver of the circle-of-care list, for editing.
     */
    public InviteOther(RCaredForBy caredForBy) {
        // getId and getPermissions return Long and Integer, which are unboxed here, so a null in
        // either throws NullPointerException.
        this.id = caredForBy.getId();
        this.name = caredForBy.getName();
        this.email = caredForBy.getEmail();
        this.permissions = caredForBy.getPermissions();
        this.relation = caredForBy.getRelation();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
