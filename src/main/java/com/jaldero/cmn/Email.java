/*
 * Wraps a single email address string as a serializable object with a no-argument constructor and
 * accessors.
 */
package com.jaldero.cmn;

import java.io.Serializable;

public class Email implements Serializable{



    private static final long serialVersionUID = -5627996058565362770L;

    String email;

    public Email(){
        
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
