/*
 * Both values come from EncryptUtils.decrypt when the class is first loaded and then stay fixed
 * for the rest of the process.
 */
package com.valtazo.security.master.booster.common;

import com.common.sdk.base.util.EncryptUtils;

/**
 * The web page's share links: a link of this scheme is not loaded, and the text after the payload
 * prefix is shared instead (WebPageActivity).
 */
public class Constants {
    public static final String LINK_SCHEME = EncryptUtils.decrypt("");
    public static final String LINK_PAYLOAD_PREFIX = EncryptUtils.decrypt("");
}
