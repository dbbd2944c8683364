package com.jaldero.cmn;

import java.io.Serializable;

/**
 * An {id, name} pair from the server's pick lists (quantities, frequencies, reasons, reactions,
 * questions, providers, medication names). Adapters show toString, which is the name. Frequencies
 * may also carry a dayCount.
 */
public class SimpleObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String dayCount;

    public SimpleObject() {

    }

    public SimpleObject(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public SimpleObject(long id, String name, String dayCount) {
        this.id = id;
        this.name = name;
        this.dayCount = dayCount;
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

    public String getDayCount() {
        return dayCount;
    }

    @Override
    public String toString() {
        return name;
    }
}
