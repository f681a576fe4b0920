/*
 * Reply model whose data holds one upgrade record: id, description, a force flag, version code,
 * download link and creation time. Extending BaseModel lets it serve as the result type of
 * RetrofitClient.get and post.
 */
package com.zenrenix.android.baselib.http.response;

import java.util.Date;

public class UpgradeInfoResp extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not static, so code outside it must create one through an UpgradeInfoResp instance, as in
     * resp.new DataBean().
     */
    public class DataBean {

        /**
         * Boxed types stay null when a key is missing from the reply, where int or boolean would
         * default to 0 or false, so check for null before unboxing.
         */
        private Integer id;
        private String version_desc;
        private Boolean upgrade_force;
        private Integer version_code;
        private String apk_link;
        private Date create_time;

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

        public Date getCreate_time() {
            return create_time;
        }

        public void setCreate_time(Date create_time) {
            this.create_time = create_time;
        }
    }
}
