/*
 * Wraps a Calendar captured at the moment now() is called, in the default zone and locale;
 * dayOfYear gives 1 for January 1.
 */
package com.android.base.helper;

import java.util.Calendar;

public class I18nCalendar {

    private final Calendar calendar;

    private I18nCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public static I18nCalendar now() {
        return new I18nCalendar(Calendar.getInstance());
    }

    public int dayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
