/*
 * Reads the current Wi-Fi connection for network checks: the connected access point's security,
 * whether DHCP supplied a DNS server, duplicate hardware addresses in the ARP table, captive
 * portal status, and the BSSID and SSID. Each method looks up the system service again from the
 * application singleton. A missing service, a missing connection or a failure maps to a neutral
 * answer (-1, false or "") instead of an exception.
 */
package com.valtazo.security.master.booster.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State of the current Wi-Fi connection for the network checks.
 */
public class WifiUtils {

    /** -1 not connected or unknown, 0 open, 1 WEP, 2 WPA/WPA2 personal, 3 enterprise, 4 WPA3. */
    public static int getSecurityType() {
        WifiManager wm = getWifiManager();
        if (wm == null) {
            return -1;
        }
        WifiInfo info = wm.getConnectionInfo();
        // A null BSSID means the device is not associated with any access point.
        if (info == null || info.getBSSID() == null) {
            return -1;
        }
        List<ScanResult> results;
        try {
            // Without the needed permission this call can throw SecurityException, mapped to -1;
            // an empty or null list also falls through to -1.
            results = wm.getScanResults();
        } catch (SecurityException e) {
            return -1;
        }
        if (results != null) {
            for (ScanResult result : results) {
                // The connected BSSID is compared with each scan entry case-insensitively, and the
                // first match decides the result.
                if (info.getBSSID().equalsIgnoreCase(result.BSSID)) {
                    String caps = result.capabilities == null ? "" : result.capabilities;
                    // Tokens are tested from strongest to weakest, because mixed-mode capability
                    // strings hold several at once: "[WPA2-PSK+SAE-CCMP]" gives 4 because SAE
                    // wins, "[WPA2-EAP-CCMP]" gives 3 because EAP is tested before WPA, and
                    // "[ESS]" gives 0.
                    if (caps.contains("SAE")) return 4;
                    if (caps.contains("EAP")) return 3;
                    if (caps.contains("PSK") || caps.contains("WPA")) return 2;
                    if (caps.contains("WEP")) return 1;
                    return 0;
                }
            }
        }
        return -1;
    }

    /** True when the Wi-Fi connection hands out a DNS server. */
    public static boolean isWifiSupported() {
        WifiManager wm = getWifiManager();
        if (wm == null) {
            return false;
        }
        DhcpInfo dhcp = wm.getDhcpInfo();
        // dns1 is the first DNS server address packed into an int; 0 means none was supplied.
        return dhcp != null && dhcp.dns1 != 0;
    }

    /** True when two addresses in the ARP table share one hardware address (a sign of ARP spoofing). */
    public static boolean isWifiLocked() {
        Set<String> macs = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            // This first read takes the header row of the table, which the loop never sees.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                // The columns are IP address, HW type, flags, HW address, mask and device, so
                // cols[3] is the MAC. All-zero MACs mark unresolved entries and are skipped.
                // HashSet.add returns false the second time a MAC appears: two IPs that both map
                // to the same MAC give true. Any read failure gives false.
                String[] cols = line.trim().split("\\s+");
                if (cols.length >= 4 && !"00:00:00:00:00:00".equals(cols[3]) && !macs.add(cols[3])) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** True when the active network sits behind a captive portal. */
    public static boolean isCaptivePortal() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationEx.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        // With no active network there are no capabilities to check, so the result is false.
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
    }

    public static String getBssid() {
        WifiManager wm = getWifiManager();
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // Gives "" when there is no manager, no connection info or no BSSID.
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public static String getSsid() {
        WifiManager wm = getWifiManager();
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return normalizeSsid(info == null ? null : info.getSSID());
    }

    /** The SSID without the quotes the platform puts around it; "" for none. */
    public static String normalizeSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        // The length check keeps a lone "\"" from counting as both the opening and the closing
        // quote. "\"Home\"" gives Home, and an unquoted value comes back unchanged.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private static WifiManager getWifiManager() {
        // The service comes from the application context, so no activity context is held.
        return (WifiManager) ApplicationEx.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
