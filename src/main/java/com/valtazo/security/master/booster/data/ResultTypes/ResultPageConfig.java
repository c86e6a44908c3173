/*
 * Serializable settings holder whose string fields start out empty rather than null, with adId at
 * -1, debug false and attempts 0, so a new instance holds no nulls.
 */
package com.valtazo.security.master.booster.data.ResultTypes;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ResultPageConfig implements Serializable {
	public String facebookKey = "";
	public String admobKey = "";
	public String bannerKey = "";
	public String password = "";
	public String token = "";
	public String region = "";
	public String placementId = "";
	public String interstitialPlacementId = "";
	public int adId = -1;
	public boolean debug = false;
	public String title = "";
	public String message = "";
	public int attempts = 0;
}
