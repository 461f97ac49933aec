/*
 * Event payload for closing pages that carries either a type string, such as CLOSE_ALL_PAGE, or a
 * list of actions; each constructor sets one field and leaves the other null.
 */
package com.tuya.smart.activator.ui.kit.eventbus.model;

import java.util.List;

public class ActivityCloseEventModel {
    public static final String CLOSE_ALL_PAGE = "close_all";
    private List<String> actionList;
    private String type;
    public ActivityCloseEventModel(String type) {
        this.type = type;
    }
    public ActivityCloseEventModel(List<String> actionList) {
        this.actionList = actionList;
    }
    public List<String> getActionList() {
        return actionList;
    }

    public String getType() {
        return type;
    }

    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }

    public void setType(String type) {
        this.type = type;
    }
}
