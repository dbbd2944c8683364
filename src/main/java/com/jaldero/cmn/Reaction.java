package com.jaldero.cmn;

import java.io.Serializable;

/**
 * One reaction of a drug allergy, {id, reaction}; id 0 is a reaction typed or picked from the
 * built-in list rather than the server's.
 */
public class Reaction implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String reaction;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReaction() {
        return reaction;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }
}
