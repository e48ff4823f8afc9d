/*
 * Builds a nested app-info block that each request built from this base carries, filled from
 * shared ApiConfig values plus two fixed client flags.
 */
package net.torritra.wisdomtree.net.bean.yszb;

import net.torritra.wisdomtree.net.config.ApiConfig;
import net.torritra.wisdomtree.net.bean.BaseRequest;

public class BaseYszbRequest extends BaseRequest {

    public Appinfo appinfo = new Appinfo();

    /**
     * The fields are copied from ApiConfig when the request is constructed, so later ApiConfig
     * changes do not reach a request that already exists.
     */
    public class Appinfo {
        public int school_id = ApiConfig.schoolId;
        public int class_id = ApiConfig.classId;
        public int user_id = ApiConfig.userId;
        public int child_id = ApiConfig.childId;
        public int app_type = ApiConfig.appType;
        public String version = ApiConfig.version;
        public int client_type = 1;
        public int is_main_app = 1;
    }

}
