package com.mindbodyonline.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A class of the schedule as the share text describes it: its name, and its start and end (unless
 * its time is still to be decided).
 */
public class ClassTypeObject implements Serializable {
    private final String name;
    private final Date startDate;
    private final Date endDate;
    private final boolean classTimeTBD;

    public ClassTypeObject(String name, Date startDate, Date endDate, boolean classTimeTBD) {
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.classTimeTBD = classTimeTBD;
    }

    public String getName() {
        return name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isClassTimeTBD() {
        return classTimeTBD;
    }
}
