/*
 * Jackson-bound beans for a page of camera preset points. PresetsBean holds a total count and a
 * list of ListBean entries, each with a camera index code, a preset point index and a name, all
 * filled through setters.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraLiveParamPvia extends Rsp_CameraLiveParam
{
	public static class PresetsBean{

		/**
		 * Stored as received; nothing compares it with the size of list.
		 */
		private int total;

		private List<PresetsBean.ListBean> list;

		public void setList(List<PresetsBean.ListBean> val){this.list = val;}

		public void setTotal(int val){this.total = val;}

		public List<PresetsBean.ListBean> getList(){return list;}
		public int getTotal(){return total;}

		public static class ListBean{

			private String cameraIndexCode;

			private int presetPointIndex;

			private String presetPointName;

			public String getCameraIndexCode() {
				return cameraIndexCode;
			}

			public int getPresetPointIndex() {
				return presetPointIndex;
			}

			public String getPresetPointName() {
				return presetPointName;
			}

			public void setCameraIndexCode(String cameraIndexCode) {
				this.cameraIndexCode = cameraIndexCode;
			}

			public void setPresetPointIndex(int presetPointIndex) {
				this.presetPointIndex = presetPointIndex;
			}

			public void setPresetPointName(String presetPointName) {
				this.presetPointName = presetPointName;
			}
		}
	}

}
