/*
 * Holds a calendar's timezone and its events, with each event's fields kept as strings along with
 * its reminder strings. Both lists are created on the first add, so eventList and reminderList
 * stay null until something is added, and readers must check for null.
 */
package com.samsung.accessory.saproviders.sacalendar;

import java.util.ArrayList;
import java.util.List;

public class SACalendarStructure {
    public String timezone;

    public List<EventStruct> eventList;

    public void addEventList(EventStruct stru) {
        // Creates the list on the first call only; later calls append in insertion order, and
        // duplicates are kept.
        if (eventList == null) {
            eventList = new ArrayList<EventStruct>();
        }
        eventList.add(stru);
    }

    public static class EventStruct {
        public String uid;
        public String last_date;
        public String allDay;
        public String duration;
        public String event_location;
        public String title;
        public String status;
        public String timezone;
        public String dtstart;
        public String color;
        public String dtend;
        public String description;
        public String latitude;
        public String longitude;
        public String has_alarm;
        public String EASAccount;
        
        public List<String> reminderList;

        public void addReminderList(String reminderStr) {
            // Like addEventList, creates the reminder list on the first add and then appends,
            // keeping duplicates.
            if (reminderList == null) {
                reminderList = new ArrayList<String>();
            }
            reminderList.add(reminderStr);
        }

    }

}
