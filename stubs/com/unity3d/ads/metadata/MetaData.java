// Stand-in for the Unity Ads SDK (ad service, not rebuilt here): consent metadata (accepted, not kept).
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {}

    public void set(String key, Object value) {}

    public void commit() {}
}
