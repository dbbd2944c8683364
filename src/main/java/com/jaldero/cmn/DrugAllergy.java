package com.jaldero.cmn;

import java.io.Serializable;
import java.util.List;

/**
 * A drug allergy of the current profile, as listed by getAllergies.json: the medication and its
 * reactions.
 */
public class DrugAllergy implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String medication;
    private List<Reaction> reactions;

    public long getId() {
        return id;
    }

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public List<Reaction> getReactions() {
        return reactions;
    }

    public void setReactions(List<Reaction> reactions) {
        this.reactions = reactions;
    }

    /**
     * The reaction names joined with ", ", as the reactions button shows them; "" when there are
     * none.
     */
    public String getReactionsString() {
        StringBuilder builder = new StringBuilder();
        if (reactions != null) {
            for (Reaction reaction : reactions) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(reaction.getReaction());
            }
        }
        return builder.toString();
    }
}
