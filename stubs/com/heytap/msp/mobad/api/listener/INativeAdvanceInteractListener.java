// Stand-in for the phone maker's ad SDK (no registry serves it): a bound advance ad's events.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onShow();

    void onClick();

    void onError(int code, String msg);
}
