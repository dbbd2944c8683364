/*
 * Gson wrapper whose single activeAutoImport key holds an ActiveAutoImport. getActiveAutoImport
 * returns null when the key is absent, so callers must check it before reading its fields.
 */
package com.jaldero.entity.groupToAutoPop;

import com.google.gson.annotations.SerializedName;

public class ActiveAutoImportResponse {
    @SerializedName("activeAutoImport")
    private ActiveAutoImport activeAutoImport;

    public ActiveAutoImport getActiveAutoImport() {
        return activeAutoImport;
    }

    public void setActiveAutoImport(ActiveAutoImport activeAutoImport) {
        this.activeAutoImport = activeAutoImport;
    }
}
