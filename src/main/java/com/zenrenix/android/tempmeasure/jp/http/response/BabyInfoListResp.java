/*
 * Holds the list of baby records from one server response, as plain Serializable data.
 */
package com.zenrenix.android.tempmeasure.jp.http.response;

import java.io.Serializable;
import java.util.List;

public class BabyInfoListResp implements Serializable {


    /**
     * Null until set; the getter returns it as is.
     */
    private List<BabyInfoSingle> babyInfo;

    public List<BabyInfoSingle> getBabyInfo() {
        return babyInfo;
    }

    public void setBabyInfo(List<BabyInfoSingle> babyInfo) {
        this.babyInfo = babyInfo;
    }
}
