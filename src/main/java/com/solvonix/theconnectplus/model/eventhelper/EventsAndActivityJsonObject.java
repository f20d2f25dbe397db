/*
 * Holds one list of EventActivitiesDropDownHelper entries. The setter stores the given list
 * itself, so later changes to that list show through the getter.
 */
package com.solvonix.theconnectplus.model.eventhelper;

import java.util.List;

public class EventsAndActivityJsonObject {
    List<EventActivitiesDropDownHelper> eventActivitiesDropDownHelperList;

    public List<EventActivitiesDropDownHelper> getEventActivitiesDropDownHelperList() {
        return eventActivitiesDropDownHelperList;
    }

    public void setEventActivitiesDropDownHelperList(List<EventActivitiesDropDownHelper> eventActivitiesDropDownHelperList) {
        this.eventActivitiesDropDownHelperList = eventActivitiesDropDownHelperList;
    }
}
