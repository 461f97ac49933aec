// Stand-in for the smart-home device SDK's internals (not served by any registry; devices are not
// rebuilt): what a device's communication pipelines share.
package com.tuya.sdk.device;

public class CommContext {
}
