package com.tuya.smart.homepage.view.bean;

/**
 * An item of the home page's list.
 */
public interface IHomeUIItem {
}
