/*
 * Immutable, serializable value: every field is final and set once in the constructor, so the
 * whole object can travel between screens. The getters return the very Date objects that were
 * passed in, and those are mutable. siteId and programId are boxed, so either can be null.
 */
package com.mindbodyonline.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A class of the schedule as the share text describes it: its name, and its start and end (unless
 * its time is still to be decided); and, for the buy screen, its site and the program whose passes
 * pay for it (the sales catalogue's service category; null for a class of no program).
 */
public class ClassTypeObject implements Serializable {
    private final String name;
    private final Date startDate;
    private final Date endDate;
    private final boolean classTimeTBD;
    private final Long siteId;
    private final Long programId;

    /**
     * Takes every value as given; nothing is checked or copied.
     */
    public ClassTypeObject(String name, Date startDate, Date endDate, boolean classTimeTBD, Long siteId, Long programId) {
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.classTimeTBD = classTimeTBD;
        this.siteId = siteId;
        this.programId = programId;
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

    public Long getSiteId() {
        return siteId;
    }

    public Long getProgramId() {
        return programId;
    }
}
