// Stand-in for the Kuaishou TurboAgent SDK's OAID callback (not served by any registry).
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
