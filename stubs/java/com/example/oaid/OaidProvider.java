// Stand-in for the phone's OAID provider (the identifier service a phone maker ships, which
// answers the device's advertising id). No such provider exists off a phone; this one answers at
// once, on the caller's thread, with the id a phone answers while the user has limited ad
// tracking: all zeros. Set `oaid` to answer another id.
package com.example.oaid;

import android.content.Context;

public class OaidProvider {

    public interface Listener {
        void onOaid(String oaid);
    }

    public static String oaid = "00000000-0000-0000-0000-000000000000";

    public static void requestOaid(Context context, Listener listener) {
        listener.onOaid(oaid);
    }
}
