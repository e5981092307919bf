// Stand-in for the Umeng update service's listener interface.
package com.umeng.update;

public interface UmengUpdateListener {
    /**
     * @param updateStatus 1 when there is no newer build
     * @param updateInfo   the newer build, null when there is none
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
