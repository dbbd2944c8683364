/*
 * A holder for the allergy being saved: callers set the id, name and reactions, and only id and
 * medicationName can be read back.
 */
package com.jaldero.cmn;

import java.io.Serializable;
import java.util.List;

/**
 * Body of addEditAllergy.json: {id (0 = new), medicationName, reactions: [{id, name}]}.
 */
public class DrugAllergyNew implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String medicationName;
    /**
     * Uses {id, name} pairs, unlike DrugAllergy's Reaction list, and has no getter.
     */
    private List<SimpleObject> reactions;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public void setReactions(List<SimpleObject> reactions) {
        this.reactions = reactions;
    }
}
