// Stand-in for the smart-home SDK's micro-service framework (not served by any registry): the app
// registers its service implementations at start and callers look them up by interface name.
package com.tuya.smart.commonbiz.bizbundle.family.api;

public abstract class AbsBizBundleFamilyService {
    public abstract long getCurrentHomeId();

    public abstract void setCurrentHomeId(long homeId);

    public abstract void shiftCurrentFamily(long newHomeId, String newHomeName);
}
