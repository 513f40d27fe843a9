/*
 * Mutable record of one page view whose copy makes a field-by-field shallow copy; the two strings
 * are shared references, and String values cannot change.
 */
package com.lannotix.ads;

/**
 * A page view: page name, start time, duration, referrer page and whether it was a return.
 */
public class PageEvent {
    public String pageName;
    public long timestamp;
    public long duration;
    public String referrer;
    public int backFlag;

    public PageEvent copy() {
        PageEvent copy = new PageEvent();
        copy.pageName = pageName;
        copy.timestamp = timestamp;
        copy.duration = duration;
        copy.referrer = referrer;
        copy.backFlag = backFlag;
        return copy;
    }
}
