// Stand-in replacement for Tencent Bugly's Beta: the upgrade-check switch, kept and never acted on.
package com.tencent.bugly.beta;

public class Beta {
    public static boolean autoCheckUpgrade = true;
}
