// Stand-in for the MoPub SDK's ad error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_NO_FILL, WARMUP, SERVER_ERROR, NETWORK_TIMEOUT, NETWORK_INVALID_STATE, NO_CONNECTION,
    ADAPTER_CONFIGURATION_ERROR
}
