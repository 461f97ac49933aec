/*
 * Subclass with no members of its own; unknown JSON properties are ignored.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraLiveParamYS7 extends Rsp_CameraLiveParam
{
}
