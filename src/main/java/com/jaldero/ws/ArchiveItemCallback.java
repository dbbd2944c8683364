/*
 * Notified by ArchiveItemTask through updateData after a successful archive request.
 */
package com.jaldero.ws;

public interface ArchiveItemCallback {
    
    public void updateData();
}
