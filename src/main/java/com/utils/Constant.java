/*
 * Holds fixed string constants for the app: two base addresses read through GetResource when the
 * class is first initialized, key names grouped under SP and its nested XML_NAME, and request
 * paths grouped under Action. Every field is static final, so each value is set once when its
 * class initializes and then stays the same for the life of the process. Several Action names
 * share the same path.
 */
package com.utils;

import com.lk.util.GetResource;

public class Constant {

    /**
     * Looked up once through GetResource when Constant is first initialized, so a later change to
     * the resource is not seen by this field.
     */
    public static final String HOST = GetResource.getResource("servicesURL");
    public static final String DOWNLOAD = GetResource.getResource("downloadURL");

    public static class SP {
        public static final String USER_ACCOUNT = "user_account";
        public static final String USER_PWD = "user_password";

        public static class XML_NAME {
            public static final String CZFW_INFO = "fzxx";
            public static final String YGDW_INFO = "frxx";
            public static final String POLICE_INFO = "policeInfo";
        }

    }

    public static class Action {

        /**
         * Paths under Action start with a slash and contain no host part.
         */
        public static final String UPLOAD_PICTURE = "/ybss/insertYbssHQ.action";

        public static final String GET_SQL_SERVER = "/ybss/searchListForPage.action";

        // 获取数据列表
        public static final String GET_PERSON_LIST = "/ybss/searchList.action";
        public static final String GET_HOUSE_INFO = "/ybss/searchInfoZP.action";

        // 添加人员登记信息
        public static final String ADD_HT_PERSON = "/lk/htinsertLkDj.action";
        public static final String ADD_FLOW_PERSON = "/lk/insertLkDj.action";

        public static final String GET_XXFKJGXX = "/ybss/searJgdwList.action";
        /**
         * Shares its path with GET_JRGZQK, so both names reach the same endpoint.
         */
        public static final String GET_JRGZ = "/ybss/searJrgzList.action";
        /**
         * Same path as GET_XXFKJGXX, so the two names are interchangeable.
         */
        public static final String GET_FKDW = "/ybss/searJgdwList.action";

        public static final String GET_SQGB = "/dict/getSqgb.action";

        public static final String HSGZ = "/ybss/searJrhsList.action";
        /**
         * Same path as HSGZ.
         */
        public static final String GET_HSGZTJ = "/ybss/searJrhsList.action";

        public static final String GET_ZXGZ = "/ybss/searJrzxgzList.action";
        /**
         * Same path as GET_ZXGZ.
         */
        public static final String GET_ZXGZTJ = "/ybss/searJrzxgzList.action";

        // 获取今日工作情况
        public static final String GET_JRGZQK = "/ybss/searJrgzList.action";

        public static final String GET_XQXXGK = "/ybss/searXqgkList.action";

        public static final String GET_JLX = "/dict/getJLX.action";

        public static final String GET_TZXX = "/yqyj/getTzxxList.action";
        /**
         * Same path as GET_TZXX.
         */
        public static final String GET_GZTS = "/yqyj/getTzxxList.action";

        // 获取从业人员列表
        public static final String GET_CYRY_LIST = "/cyry/getCyryList.action";

        // 获取版本信息
        public static final String GET_VERSION = "/version/getVersion.action";

        public static final String LSJZZ = "/jzzzt/getLsJzzBaseList.action";
        public static final String ZSJZZ = "/jzzzt/getZsJzzBaseList.action";

        // 登陆
        public static final String LOGIN_SQRY = "/login/login.action";
        public static final String LOGIN_CZFZ = "/ybss/shcjdl.action";

        /**
         * A file path ending in .apk rather than an .action path like the others.
         */
        public static final String DOWNLOAD_APK = "/lkapp.apk";

    }

}
