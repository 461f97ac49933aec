/*
 * Empty serializable base for live parameter responses; unknown JSON properties are ignored.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraLiveParam implements Serializable
{
}
