package com.obbevel.common.utils;

import data.Store;

/**
 * Implemented by objects that can hand out their Store.
 */
public interface ProviderSource {
    Store getProvider();
}
