// Stand-in for the smart-home SDK's pairing API (not served by any registry): the answer of a
// pairing, which the pairing screens hand on.
package com.tuya.smart.activator.config.api;

public interface IResponse {
}
