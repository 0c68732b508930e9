/*
 * Formats a stored hour and minute, both kept as decimal text, into a time string in either
 * 24-hour or 12-hour form. The id, hour and minute come from the constructor or the setters.
 * getTime reads the hour and minute on every call, so both must hold numeric text before it runs.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemTimePicker {
    String ID = null;
    String Hour = null;
    String Minute = null;
    public SettingsItemTimePicker() {
    }

    public SettingsItemTimePicker(String id, String hour, String minute) {
        this.ID = id;
        this.Hour = hour;
        this.Minute = minute;
    }

    public void setId(String id) {
        this.ID = id;
    }

    public void setHour(String hour) {
        this.Hour = hour;
    }

    public void setMinute(String minute) {
        this.Minute = minute;
    }

    public String getId() {
        return ID;
    }

    public String getHour() {
        return Hour;
    }

    public String getMinute() {
        return Minute;
    }

    /**
     * Hour and Minute must be non-null decimal text, or equals and valueOf throw. In every branch
     * a minute of "0" gives ":00", a minute under 10 gets one leading zero ("7" becomes ":07"),
     * and a larger minute is appended unchanged. In 24-hour mode the hour is used as stored, so
     * hour "9" with minute "5" gives "9:05".
     */
    public String getTime(boolean bTimeFormat24){
        String tmpTime = null;
        if(bTimeFormat24) {
            if (Minute.equals("0")) {
                tmpTime = Hour + ":00";
            } else if (Integer.valueOf(Minute).intValue() < 10) {
                tmpTime = Hour + ":0" + Minute;
            } else{
                tmpTime = Hour + ":" + Minute;
            }
        } else {
            Long secondsInADay = Long.valueOf(24 * 60 * 60); // 86400
            Long secondsInAMidnight = Long.valueOf(secondsInADay / 2); //43200
            Long timeFromStartOfDayInSeconds = Long.valueOf(Long.valueOf(Hour) * 60 * 60 + Long.valueOf(Hour) * 60);

            // PM is chosen when checkTime is below half a day. Hour "13" gives 13*3600 + 13*60 =
            // 47580 and checkTime 38820 < 43200, so PM. Hour "11" gives 40260 and checkTime 46140,
            // so AM.
            Long checkTime = secondsInADay - timeFromStartOfDayInSeconds;
            if (checkTime < secondsInAMidnight) {
                if (Minute.equals("0")) {
                    // Maps hours 12..23 onto 12, 1..11: hour 12 gives (23 % 12) + 1 = 12, and hour
                    // 13 gives (24 % 12) + 1 = 1.
                    tmpTime = (Integer.valueOf(Hour).intValue() + 11) % 12 + 1 + ":00 PM";
                } else if (Integer.valueOf(Minute).intValue() < 10) {
                    tmpTime = (Integer.valueOf(Hour).intValue() + 11) % 12 + 1 + ":0" + Minute + " PM";
                } else{
                    tmpTime = (Integer.valueOf(Hour).intValue() + 11) % 12 + 1 + ":" + Minute + " PM";
                }
            }
            else {
                if (Minute.equals("0")) {
                    // Hour 0 is shown as "12"; other morning hours are printed exactly as stored.
                    tmpTime = (Integer.valueOf(Hour).intValue() == 0 ? "12" : Hour) + ":00 AM";
                } else if (Integer.valueOf(Minute).intValue() < 10) {
                    tmpTime = (Integer.valueOf(Hour).intValue() == 0 ? "12" : Hour) + ":0" + Minute + " AM";
                } else{
                    tmpTime = (Integer.valueOf(Hour).intValue() == 0 ? "12" : Hour) + ":" + Minute + " AM";
                }
            }
        }
        return tmpTime;
    }
}
