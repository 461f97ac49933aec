/*
 * Hands out one cached sieve per home id from a process-wide singleton, creating a RealDeviceSieve
 * the first time a home is asked for. The clear method empties the cache so later calls build
 * fresh sieves; a null home id yields null.
 */
package com.tuya.smart.homepage.model.manager.chain;

import java.util.concurrent.ConcurrentHashMap;

public class DeviceSieveFactory implements IDeviceSieve.Factory {
    private final ConcurrentHashMap<Long, IDeviceSieve> mDeviceSieveMap;

    private DeviceSieveFactory() {
        mDeviceSieveMap = new ConcurrentHashMap<>();
    }

    public static DeviceSieveFactory getInstance() {
        return Holder.INSTANCE;
    }

    public void clear() {
        mDeviceSieveMap.clear();
    }

    @Override
    public IDeviceSieve make(Long homeId) {
        if (homeId == null) {
            return null;
        }

        IDeviceSieve sieve;
        sieve = mDeviceSieveMap.get(homeId);
        if (sieve == null) {
            IDeviceSieve created = new RealDeviceSieve(homeId);
            // putIfAbsent makes concurrent first calls agree: if another thread stored a sieve
            // first, that one is returned and the sieve just built is dropped.
            sieve = mDeviceSieveMap.putIfAbsent(homeId, created);
            if (sieve == null) {
                sieve = created;
            }
        }
        return sieve;
    }

    private static final class Holder {
        private static final DeviceSieveFactory INSTANCE = new DeviceSieveFactory();
    }

}
