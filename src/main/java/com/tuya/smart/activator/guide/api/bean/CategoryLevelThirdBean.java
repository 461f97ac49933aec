package com.tuya.smart.activator.guide.api.bean;

/**
 * A device category that the user picked to pair, with how its devices show themselves.
 */
public class CategoryLevelThirdBean {
    private String category;
    private DisplayBean display;

    public String getCategory() {
        return category;
    }

    public DisplayBean getDisplay() {
        return display;
    }

    public static class DisplayBean {
        /** The names of the hotspots that the category's devices open, split by '|'. */
        private String hotspotName;

        public String getHotspotName() {
            return hotspotName;
        }
    }
}
