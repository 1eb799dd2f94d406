/*
 * Holds server addresses, environment flags and update switches as mutable public static fields.
 * refreshConfig turns on environment flags from a type string and then calls refreshServerURL,
 * which rewrites the URLs from those flags. The static initializer runs the same rewrite once when
 * the class loads. The project name helpers derive a per-project directory under the app's files
 * directory.
 */
package org.cocos2dx.lua;

import com.IM.TencentIM;
import com.utils.OAIDHelper;
import com.utils.SystemUtils;

public class ProjectConfig {
    // 服务器配置

    static public boolean use_test_hot = false;
    static public String HOTUPDATE_URL_1 = "http://dev-update.app.example:7820/100001/version";
    static public String HOTUPDATE_URL_2 = "http://dev-update.app.example:7820/100002/version";
    static public String CLICK_PUSH_MESSAGE = "";
    static public String OPEN_INSTALL_PARAM = "";
    static public int CUR_PROCESS = 0;

    static public String GATE_SERVER = "http://dev1.server.example:7800/karaoke/server/state/check";
    static public String GATE_SERVER_CONFIG = "";
    static public String LOG_SERVER = "https://log.example:7810/log";
    static public String PLATFORM_URL = "";
    static public String PLATFORM_URL_DIRECT = "";
    static public String RES_CONFIG_URL = "";
    static public String APK_UPDATE_MSG = "";
    /**
     * An override address; when it is non-empty, refreshServerURL copies it into both hot-update
     * URLs last of all.
     */
    static public String HOT_URL = "";

    static public String APP_START_URL = "";
    static public final String LOCALVERSIONNAME = "version.txt";
    public static String FIRST_PACKAGE_NAME = "resource.zip";
    static public boolean isQa = false;
    static public boolean isGray = false;
    static public boolean isDev2 = false;
    static public boolean isDev3 = false;
    /**
     * Defaults to true, and no shown code clears it, so its block in refreshServerURL runs on
     * every refresh.
     */
    static public boolean isProduct = true;
    static public boolean isFirstEnter = false;

    /**
     * Empty means no project is selected, and getProjectRoot then returns an empty string.
     */
    private static String PROJECT_NAME = "";
    static public OAIDHelper oaidHelper = null;
    public static boolean IS_CHECK_APK_UPDATED = true; // 总开关,检查APK版本操作,

    public static boolean MUST_NEED_ALL_PERMISSION = false;//是否必须要所有权限
    public static boolean HOT_UPDATE_ERROR_FLAG = false;// 热更新错误标志
    public static int EMULATOR_SUSPECT_LIMIT = 3;// 模拟器可疑标识个数限制
    public static boolean NOT_NEED_UPDATE = false;// 是否不需要更新
    public static boolean IS_UPDATE_FIRST_PACKAGE_SUCCESS = true;// 首包是否更新成功

    public static boolean OPPO_VIVO_NOT_FINISH_LUNCH_ACTIVITY = true;
    public static boolean COULD_GO_TO_APP_MARKET = true;//是否跳转到应用市场
    public static int UPDATE_ERROR_MIN_TRY_TIME = 3; // 热更重试次数
    public static boolean JUMP_UPDATE_WHEN_ERROR = true;
    public static boolean USE_RESUME_WAY_TO_UPDATE = true; //   断点更新方式
    public static boolean NEED_CHECK_EMNLATOR = true;

    //模拟器判断
    public static String EMULATOR_INFO = "";

    public static boolean ZEGO_TEST_ENV = true;//即构sdk是否使用测试环境

    public static final int HOT_HTTP_TIME_OUT = 3;

    /**
     * Flags are only ever set to true, never cleared, so two calls with different types leave both
     * flags on. An unrecognized type changes no flag but still triggers the URL rewrite. A null
     * type throws on the first equals.
     */
    public static void refreshConfig(String type, boolean isTest) {
        if (type.equals("qa")) {
            isQa = true;
        }

        if (type.equals("gray")) {
            isGray = true;
        }

        if (type.equals("dev2")) {
            isDev2 = true;
        }

        if (type.equals("dev3")) {
            isDev3 = true;
        }

        if (isTest) {
            use_test_hot = true;
        }

        refreshServerURL();
    }


    /**
     * Blocks run in a fixed order (qa, dev2, dev3, gray, product, test hot, HOT_URL) and each
     * later block overwrites what earlier ones set. For example, with isQa and isProduct both
     * true, the product addresses win. If HOT_URL is also non-empty, both hot-update URLs end up
     * equal to it.
     */
    public static void refreshServerURL() {

        if (isQa) {
            HOTUPDATE_URL_1 = "http://dev-update.app.example:7820/100001/version";
            HOTUPDATE_URL_2 = "http://dev-update.app.example:7820/100001/version";
            PLATFORM_URL = "";
            PLATFORM_URL_DIRECT = "";
            LOGIN_SERVER = "";
            CS_URL = "";  // cs服务器
            GATE_SERVER = ""; // 用于验证网关服务器是否可用
        }


        if (isDev2) {

            HOTUPDATE_URL_1 = "";
            HOTUPDATE_URL_2 = "";

            LOGIN_SERVER = "";
            CS_URL = "";  // cs服务器
            GATE_SERVER = ""; // 用于验证网关服务器是否可用
        }

        if (isDev3) {
            HOTUPDATE_URL_1 = "";
            HOTUPDATE_URL_2 = "";

            LOGIN_SERVER = "";
            CS_URL = "";  // cs服务器
            GATE_SERVER = ""; // 用于验证网关服务器是否可用
        }

        if (isGray) {
            HOTUPDATE_URL_1 = "";
            HOTUPDATE_URL_2 = "";
            PLATFORM_URL = "";
            PLATFORM_URL_DIRECT = "";
            LOGIN_SERVER = "";
            CS_URL = "";
            GATE_SERVER = "";
        }

        if (isProduct) {
            PLATFORM_URL = "";
            PLATFORM_URL_DIRECT = "";
            RES_CONFIG_URL = "";
            UPDATE_APK_MANIFEST_URL = "http://web.app.example/lrapp.manifest";
            HOTUPDATE_URL_1 = "http://dev-update.app.example:7820/100001/version";
            HOTUPDATE_URL_2 = "http://dev-update.app.example:7820/100002/version";

            GATE_SERVER = "http://dev1.server.example:7800/karaoke/server/state/check";
            LOGIN_SERVER = "http://dev1.server.example:23001/qk/yy/";
            CS_URL = "wss://dev1.server.example:3000/getServer";
        }


        if (isProduct) {
            TencentIM.APP_ID = 0;
        } else {
            TencentIM.APP_ID = 0;
        }
        // Only the first hot-update URL is replaced, so URL_2 keeps its environment value unless
        // HOT_URL is set.
        if (use_test_hot) {
            HOTUPDATE_URL_1 = "http://local.test.example:5000/test_lr";
        }

        if (!HOT_URL.equals("")) {
            HOTUPDATE_URL_1 = HOT_URL;
            HOTUPDATE_URL_2 = HOT_URL;
        }
    }

    public static String OTHER_PUSH_FLAG = "";
    // 推送设备 token
    public static String PUSH_DEVICE_TOKEN = "";

    /**
     * Always hands back HOTUPDATE_URL_1 as it is; the second URL is never consulted here.
     */
    public static String getNextHotupdateUrl() {
        return HOTUPDATE_URL_1;
    }

    public static void setProjectName(String name) {
        PROJECT_NAME = name;
    }

    public static String getProjectName() {
        return PROJECT_NAME;
    }

    /**
     * Builds the path with a trailing slash. For example, the name "game" yields
     * "<filesDir>/game/". Callers can append file names directly.
     */
    public static String getProjectRoot() {
        if ("".equals(PROJECT_NAME)) {
            return "";
        }
        return SystemUtils.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + ProjectConfig.getProjectName() + "/";
    }

    static public String CS_URL = "wss://dev1.server.example:3000/getServer";
    static public String LOGIN_SERVER = "http://dev1.server.example:23001/qk/yy/";


    public static String UPDATE_APK_MANIFEST_URL = "http://web.app.example/lrapp.manifest";
    static public long GATE_SERVER_CONFIG_TIME = 0;

    static public String OAID_BLACK_BRAND_LIST = ""; // 需要纠错OAID的品牌黑名单

    // 初始化服务器地址
    static {
        refreshServerURL();
    }
}
