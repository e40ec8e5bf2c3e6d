// Replacement of SuspensionIndexBar's ISuspensionInterface (not served): an item that may open a titled section.
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {
    boolean isShowSuspension();

    String getSuspensionTag();
}
