// Stand-in for the smart-home SDK's family service base (not served by any registry): the members
// that the app's FamilyService implements.
package com.tuya.smart.commonbiz.api.family;

public interface CacheUpdatedOnNetChangedObserver {
}
