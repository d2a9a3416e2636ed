/*
 * Holds an event's ID and name as two strings; with no constructor declared, both start null and
 * only the setters fill them.
 */
package app.bih.in.nic.locationcapture.entity;

public class Event {

    public static Class<Event> EVENT_CLASS = Event.class;
    private String Event_ID;
    private String Event_Name;

    public String getEvent_ID() {
        return Event_ID;
    }

    public void setEvent_ID(String event_ID) {
        Event_ID = event_ID;
    }

    public String getEvent_Name() {
        return Event_Name;
    }

    public void setEvent_Name(String event_Name) {
        Event_Name = event_Name;
    }
}
