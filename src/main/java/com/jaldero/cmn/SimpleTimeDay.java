package com.jaldero.cmn;

import java.io.Serializable;

/**
 * One medication reminder: a time of day in milliseconds and, for weekly reminders, a lower-case
 * day of the week (null for daily ones).
 */
public class SimpleTimeDay implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private Long time;
    private String dayOfWeek;

    public SimpleTimeDay(long id, Long time, String dayOfWeek) {
        this.id = id;
        this.time = time;
        this.dayOfWeek = dayOfWeek;
    }

    public Long getTime() {
        return time;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }
}
