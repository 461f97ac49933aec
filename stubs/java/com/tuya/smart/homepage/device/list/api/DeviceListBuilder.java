// Stand-in for the smart-home SDK's micro-service framework (not served by any registry): the app
// registers its service implementations at start and callers look them up by interface name.
package com.tuya.smart.homepage.device.list.api;

public class DeviceListBuilder {
}
