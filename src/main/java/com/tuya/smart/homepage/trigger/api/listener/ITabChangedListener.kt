package com.tuya.smart.homepage.trigger.api.listener

/**
 * A listener that the home page keeps for changes of its tab.
 */
interface ITabChangedListener
