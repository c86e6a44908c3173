package com.github.calroto.axis.monitor;

import com.github.calroto.axis.ads.AdController;

/**
 * Texts and image addresses the scene screens show, by key ("aa1", "dd5", "r7"...). They come from
 * the host's server config through its ConfigRepository; a key the config lacks reads as "".
 */
public class DescriptionStore {
    private static DescriptionStore instance;

    public static DescriptionStore getInstance() {
        if (instance == null) {
            synchronized (DescriptionStore.class) {
                if (instance == null) {
                    instance = new DescriptionStore();
                }
            }
        }
        return instance;
    }

    public String getDescription(String key) {
        return AdController.getInstance().getDescription(key);
    }
}
