// Stand-in for the phone maker's ad SDK (no registry serves it): one of an ad's image files.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
