/*
 * Plain Serializable holder for one app upgrade record: id, description, force flag, version code
 * and APK link.
 */
package com.zenrenix.android.tempmeasure.jp.http.response;

import java.io.Serializable;

public class UpgradeInfoResp implements Serializable {

    private Integer id;
    private String version_desc;
    /**
     * Boxed, so it is null until set; unboxing getUpgrade_force without a check throws
     * NullPointerException.
     */
    private Boolean upgrade_force;
    /**
     * Integer, so it can be null when the record leaves it out, unlike a primitive int.
     */
    private Integer version_code;
    private String apk_link;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getVersion_desc() {
        return version_desc;
    }

    public void setVersion_desc(String version_desc) {
        this.version_desc = version_desc;
    }

    public Boolean getUpgrade_force() {
        return upgrade_force;
    }

    public void setUpgrade_force(Boolean upgrade_force) {
        this.upgrade_force = upgrade_force;
    }

    public Integer getVersion_code() {
        return version_code;
    }

    public void setVersion_code(Integer version_code) {
        this.version_code = version_code;
    }

    public String getApk_link() {
        return apk_link;
    }

    public void setApk_link(String apk_link) {
        this.apk_link = apk_link;
    }
}
