/*
 * Lists camera brands, each tagged with a fixed integer code.
 */
package com.ab.jsonEntity;

public enum Rsp_Camera$CAM_BRAND
{	
		HIK(0)
		,EZ(1)
		,PVIA(2)
		;
		int code;
		
		Rsp_Camera$CAM_BRAND(int code)
		{
			this.code = code;
		}
}
