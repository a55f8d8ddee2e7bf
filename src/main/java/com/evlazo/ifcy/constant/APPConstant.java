/*
 * Holds app-wide constants: Chinese labels for feature entries, device system categories and
 * statistics, arrays of drawable resource ids that line up with those labels by index, integer
 * request codes and playback speeds, string codes for notifications, push messages, device status,
 * roles and patrol states, and key names for stored settings. Most members are compile-time string
 * or int constants. Each label array and its image array must keep the same length and order,
 * because only the index ties a label to its picture. Two members can change at run time: the
 * shared building floor list and the image URL prefix.
 */
package com.evlazo.ifcy.constant;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.BuildingFloor;
import com.evlazo.ifcy.url.AppUrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A static-only holder with no methods. Every array here is a final reference, but its elements
 * can still be overwritten by any caller.
 */
public class APPConstant {

    /**
     * This label opens deviceFunctions and closes functions. notifyFunctions and deviceSystem
     * spell the same text as literals instead of referring to this constant, so editing it here
     * does not change those two arrays.
     */
    public static final String F_QBXT = "全部";
    public static final String F_WDCK = "我的仓库";
    public static final String F_SPJK = "视频监控";
    public static final String F_SXTPZ = "摄像头配置";
    public static final String F_BBZX = "报表中心";
    public static final String F_WZTS = "位置图示";
    public static final String F_XJRW = "巡检任务";
    public static final String F_GZSB = "故障申报";
    public static final String F_TXSZ = "提醒设置";
    public static final String F_TXL = "通讯录";
    public static final String F_PBSB = "屏蔽设备";
    public static final String F_SBLB = "设备列表";
    public static final String F_LSHJ = "历史火警";
    public static final String F_BJLS = "报警历史";
    public static final String F_WD = "我的";
    public static final String F_KSXJ = "开始巡检";
    public static final String F_SYS = "扫一扫";
    public static final String F_QTXT = "其他系统";
    public static final String F_QHDS = "切换大厦";
    public static final String F_DSXQ = "大厦详情";
    public static final String F_XG = "巡更";
    public static final String F_NFC = "NFC";

    /**
     * Device system category labels. Their order in deviceFunctions, not their order here, decides
     * which image in deviceImages goes with each one.
     */
    public static final String F_ZDPSMHXT = "自动喷水灭火系统";
    public static final String F_PMMHXT = "泡沫灭火系统";
    public static final String F_FPYXT = "防排烟系统";
    public static final String F_XHSXT = "消火栓系统";
    public static final String F_JJGBDHXT = "电话系统";
    public static final String F_WLWSBXT = "物联网设备";
    public static final String F_HZZDBJXT = "火灾自动报警系统";
    /**
     * The _1 and _2 variants are different strings. deviceFunctions places _1 at index 8 and _2 at
     * index 16.
     */
    public static final String F_QTZDMHXT_1 = "气体自动灭火系统";
    public static final String F_QTZDMHXT_2 = "其他自动灭火系统";
    public static final String F_SSZSXT = "疏散指示系统";
    public static final String F_FHMXT = "防火门系统";
    public static final String F_FHJLXT = "防火卷帘系统";
    public static final String F_ZYHXQXT = "正压呼吸器";
    public static final String F_XFDYXT = "消防电源系统";
    public static final String F_DQHZXT = "电气火灾系统";
    public static final String F_XFQCXT = "消防器材";
    public static final String F_WXXFZXT = "微型消防系统";
    public static final String F_XFLDXT = "消防联动系统";
    public static final String F_GZTJ = "故障统计";
    public static final String F_BJTJ = "报警统计";
    /**
     * The two statistic labels that share this name prefix hold different text, so they compare as
     * distinct entries.
     */
    public static final String F_SBTJ_1 = "设备统计";
    public static final String F_SBTJ_2 = "申报统计";
    public static final String F_ZBTJ = "值班统计";
    public static final String F_XJRWTJ = "巡检任务统计";

    /**
     * Nineteen entries, omitting F_QBXT, F_BJLS and F_QTXT. Entries are references to the
     * constants above, so changing a constant's text also changes the entry here.
     */
    public static final String[] mainFunctions = new String[]{
            F_WDCK,
            F_SPJK,
            F_SXTPZ,
            F_BBZX,
            F_WZTS,
            F_XJRW,
            F_GZSB,
            F_TXSZ,
            F_TXL,
            F_PBSB,
            F_SBLB,
            F_LSHJ,
            F_WD,
            F_KSXJ,
            F_SYS,
            F_QHDS,
            F_DSXQ,
            F_XG,
            F_NFC
    };

    /**
     * The request code values in this class (28, 2, 10014, 30010, 3, 38 and 10010 to 10013) are
     * all distinct from one another. A new code should avoid every one of them, not just those in
     * this group.
     */
    public static final int REQUEST_CODE_SCAN = 28;
    public static final int CAMERA_REQUEST_CODE = 2;
    public static final int CAMERA_ADD_AND_LOGIN_REQUEST_CODE = 10014;
    public static final int MY_FOCUS_DEVICE_REQUEST_CODE = 30010;
    public static final int CHOOSE_WX_USER_REQUEST_CODE = 3;
    public static final int REQUEST_CODE_SELECT_FILE = 38;

    //监控录像回放速度，负数表示 1/n 倍速
    public static final int CAMERA_MONITOR_VIDEO_PLAY_SPEED_1_8 = -8;
    /**
     * No speed value is 0 or -1, so normal speed is only 1. Halving runs 8, 4, 2, 1, then -2, -4,
     * -8, where -2 means half speed.
     */
    public static final int CAMERA_MONITOR_VIDEO_PLAY_SPEED_1_4 = -4;
    public static final int CAMERA_MONITOR_VIDEO_PLAY_SPEED_1_2 = -2;
    public static final int CAMERA_MONITOR_VIDEO_PLAY_SPEED_1 = 1;
    public static final int CAMERA_MONITOR_VIDEO_PLAY_SPEED_2 = 2;
    public static final int CAMERA_MONITOR_VIDEO_PLAY_SPEED_4 = 4;
    public static final int CAMERA_MONITOR_VIDEO_PLAY_SPEED_8 = 8;
    public static final int CAMERA_MONITOR_VIDEO_PLAY_SPEED_16 = 16;

    /**
     * Twenty entries that match deviceSystem and deviceImages index by index. For example, index
     * 13 is the linkage system label, the literal at index 13 of deviceSystem, and sys_xfld. Only
     * the last entry differs in text: here it is "其他系统", while deviceSystem ends with "其他".
     */
    public static final String[] deviceFunctions = new String[]{
            F_QBXT, //全部
            F_WLWSBXT, //物联网设备
            F_FHJLXT, //防火卷帘系统
            F_FHMXT, //防火门系统
            F_FPYXT, //防排烟系统
            F_ZYHXQXT, //正压呼吸器
            F_HZZDBJXT, //火灾自动报警系统
            F_JJGBDHXT, //电话系统
            F_QTZDMHXT_1, //气体灭火1
            F_XFQCXT, //消防器材
            F_XHSXT, //消火栓系统
            F_SSZSXT, //疏散指示系统
            F_ZDPSMHXT, //自动喷水灭火系统
            F_XFLDXT, //消防联动系统
            F_DQHZXT, //电气火灾系统
            F_PMMHXT, //泡沫灭火系统
            F_QTZDMHXT_2, //其他灭火2
            F_WXXFZXT, // 微型消防系统
            F_XFDYXT, // 消防电源系统
            F_QTXT //其他

    };

    /**
     * Six statistic labels. Both meanings of the shared name prefix appear, in positions 3 and 5.
     */
    public static final String[] statisticFunctions = new String[]{
            F_BJTJ,
            F_GZTJ,
            F_SBTJ_1,
            F_XJRWTJ,
            F_SBTJ_2,
            F_ZBTJ
    };

    /**
     * Ten labels that pair by index with the ten ids in notifyImageIds, starting with the "all"
     * entry at index 0.
     */
    public static final String[] notifyFunctions = new String[]{
            "全部",
            "维保通知",
            "防火巡查",
            "隐患通知",
            "绑定通知",
            "设备通知",
            "值班通知",
            "系统通知",
            "申报通知",
            "其他通知"
    };

    /**
     * The length and order must match notifyFunctions. Adding a label without a matching image
     * would leave the last label with no image, and indexing past the end would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] notifyImageIds = new int[]{
            R.drawable.notify_all,
            R.drawable.notify_maintain,
            R.drawable.notify_fire,
            R.drawable.notify_threat,
            R.drawable.notify_binding,
            R.drawable.notify_device,
            R.drawable.notify_onduty,
            R.drawable.notify_system,
            R.drawable.notify_declare,
            R.drawable.notify_other
    };

    //设备系统
    public static final String[] deviceSystem = new String[]{
            "全部", //全部
            "物联网设备", //物联网设备
            "防火卷帘系统", //防火卷帘系统
            "防火门系统", //防火门系统
            "防排烟系统", //防排烟系统
            "正压呼吸器", //正压呼吸器
            "火灾自动报警系统", //火灾自动报警系统
            "电话系统", //电话系统
            "气体自动灭火系统", //气体灭火1
            "消防器材", //消防器材
            "消火栓系统", //消火栓系统
            "疏散指示系统", //疏散指示系统
            "自动喷水灭火系统", //自动喷水灭火系统
            "消防联动系统", //消防联动系统
            "电气火灾系统", //电气火灾系统
            "泡沫灭火系统", //泡沫灭火系统
            "其他自动灭火系统", //其他灭火2
            "微型消防系统", // 微型消防系统
            "消防电源系统", // 消防电源系统
            "其他" //其他
    };

    /**
     * 本地设备系统图片
     */
    public static final int[] deviceImages = new int[]{
            R.drawable.sys_qb,
            R.drawable.device_iot,
            R.drawable.devices_elect_roller,
            R.drawable.devices_fire_door,
            R.drawable.devices_smoke_management,
            R.drawable.devices_breathing,
            R.drawable.devices_fire_auto_alarm_system,
            R.drawable.devices_emergency_radio,
            R.drawable.devices_smoke_auto_fire_system,
            R.drawable.devices_fire_equipment,
            R.drawable.devcies_fire_hydrant_system,
            R.drawable.devices_emergency_light,
            R.drawable.devices_auto_water_fire_system,
            R.drawable.sys_xfld, // 消防联动系统图片
            R.drawable.sys_dqhz,
            R.drawable.sys_pmmh,
            R.drawable.sys_qtzdmh,
            R.drawable.sys_wxxfz,
            R.drawable.sys_xfdy,
            R.drawable.sys_qt
    };

    /** 安防 */
    public static final String[] jc_functions = new String[]{
            F_WDCK,
            F_SPJK,
            F_SXTPZ,
            F_BJLS
    };
    /**
     * Four images, one per entry of jc_functions in the same order. For example, index 3 pairs the
     * alarm history label with warning_history.
     */
    public static final int[] jc_imageIds = new int[]{
            R.drawable.my_store,
            R.drawable.video_monitor,
            R.drawable.camera_setting,
            R.drawable.warning_history
    };

    /** 消防 */
    public static final String[] functions = new String[]{
            F_BBZX,
            F_WZTS,
            F_XJRW,
            F_GZSB,
            F_TXSZ,
            F_TXL,
            F_PBSB,
            F_QBXT
    };
    /**
     * Eight images matching the eight entries of functions by position. gv_8 goes with F_QBXT, the
     * last entry.
     */
    public static final int[] imageIds = new int[]{
            R.drawable.gv_1,
            R.drawable.gv_2,
            R.drawable.gv_3,
            R.drawable.gv_4,
            R.drawable.gv_5,
            R.drawable.gv_6,
            R.drawable.gv_7,
            R.drawable.gv_8
    };

    /** ==========sp============ **/
    public static final String ALL_PERMISSION_GRANTED = "IsAllPermissionGranted";
    /**
     * These are key names for stored settings, not the values stored under them. Renaming one
     * means data already stored under the old key will no longer be found.
     */
    public static final String ONDUTY_STATUS = "IsUserOnDuty";
    /**
     * The key whose stored value is expected to be one of the four remind-type strings declared
     * just below.
     */
    public static final String NOTIFY_REMIND_TYPE = "NotifyRemindType";
    public static final String NOTIFY_REMIND_TYPE_FORCE = "Force";
    public static final String NOTIFY_REMIND_TYPE_VIBRATE = "Vibrate";
    public static final String NOTIFY_REMIND_TYPE_QUIET = "Quiet";
    public static final String NOTIFY_REMIND_TYPE_NOT = "Not";

    public static final String NOTIFY_SETTING_DEVICE_ALARM = "SettingDeviceAlarmNotify";
    public static final String NOTIFY_SETTING_FLOOR = "SettingFloorNotify";
    /** ==========sp=================== **/

    public static final long ALL_FILES_MAX_SIZE = 1024 * 1024 * 10;
    /**
     * Both limits evaluate 1024 * 1024 * 10 = 10,485,760 bytes. The product is computed in int
     * arithmetic and only then widened to long, so a factor large enough to pass Integer.MAX_VALUE
     * would wrap before widening unless one operand is written as a long.
     */
    public static final long SINGLE_FILE_MAX_SIZE = 1024 * 1024 * 10;
    /** ==========notify============ **/
    public static final int NOTIFY_LEFT_MESSAGE = 0;
    /**
     * These 0 and 1 values reuse the same numbers as NOTIFY_TYPE_ALARM and NOTIFY_TYPE_BLOCK. The
     * two groups must be read in separate contexts, or a message side could be mistaken for a
     * notify type.
     */
    public static final int NOTIFY_RIGHT_MESSAGE = 1;
    //维保通知
    public static final String NOTIFY_MAINTAIN = "MAINTAIN";
    //屏蔽通知 BLOCK
    public static final String NOTIFY_BLOCK = "SHIELD";
    public static final String NOTIFY_PATROL = "PATROL";
    public static final String NOTIFY_TESTING = "TESTING";
    //屏蔽期满即将过期 EXPIRE
    public static final String NOTIFY_EXPIRE = "EXPIRE";
    public static final String NOTIFY_END_DUTY = "END_DUTY";
    public static final String NOTIFY_RESET = "RESET";
    public static final String NOTIFY_START_DUTY = "START_DUTY";
    //绑定通知 BINDING
    public static final String NOTIFY_BINDING = "BINDING";

    //申报通知 DECLARE
    public static final String NOTIFY_DECLARE = "DECLARE";
    public static final String NOTIFY_DECLARE_FORWARD_TYPE = "FORWARD";
    public static final String NOTIFY_DECLARE_FIRST_TYPE = "FIRST";
    public static final String NOTIFY_DECLARE_REPLY_TYPE = "REPLY";
    //值班通知
    public static final String NOTIFY_DUTY = "DUTY";
    /**
     * Shares the value "DUTY" with NOTIFY_DUTY. Both cannot appear as case labels in the same
     * switch, which would not compile, and an equals check cannot tell them apart.
     */
    public static final String NOTIFY_ONDUTY = "DUTY";
    //系统通知
    public static final String NOTIFY_SYSTEM = "SYS";
    //隐患通知
    public static final String NOTIFY_THREAT = "DANGER";
    //设备通知
    public static final String NOTIFY_DEVICE = "DEVICE";
    //Fire
    public static final String NOTIFY_FIRE = "FIRE";
    //消息公告 ANNOUNCE
    public static final String NOTIFY_ANNOUNCE = "ANNOUNCE";
    //故障通知 FAULT
    public static final String NOTIFY_FAULT = "FAULT";
    //报警通知 ALARM
    public static final String NOTIFY_ALARM = "ALARM";
    //其他通知 OTHER
    public static final String NOTIFY_OTHER = "OTHER";
    //升级通知 UPGRADE
    public static final String NOTIFY_UPGRADE = "UPGRADE";

    //通知类型编号
    public static final int NOTIFY_TYPE_ALARM = 0;
    /**
     * The numbers run from 0 to 17 without gaps or repeats, in a different order from the string
     * codes above. A new type should take 18 to keep the values unique.
     */
    public static final int NOTIFY_TYPE_BLOCK = 1;
    public static final int NOTIFY_TYPE_EXPIRE = 2;
    public static final int NOTIFY_TYPE_FAULT = 3;
    public static final int NOTIFY_TYPE_END_DUTY = 4;
    public static final int NOTIFY_TYPE_RESET = 5;
    public static final int NOTIFY_TYPE_TESTING = 6;
    public static final int NOTIFY_TYPE_PATROL = 7;
    public static final int NOTIFY_TYPE_DECLARE = 8;
    public static final int NOTIFY_TYPE_MAINTAIN = 9;
    public static final int NOTIFY_TYPE_THREAT = 10;
    public static final int NOTIFY_TYPE_BINDING = 11;
    public static final int NOTIFY_TYPE_DEVICE = 12;
    public static final int NOTIFY_TYPE_SYSTEM = 13;
    public static final int NOTIFY_TYPE_OTHER = 14;
    public static final int NOTIFY_TYPE_START_DUTY = 15;
    public static final int NOTIFY_TYPE_UPGRADE = 16;
    public static final int NOTIFY_TYPE_ANNOUNCE = 17;
    /** ==========notify============ **/


    /** ==========Jpush============ **/
    //物联网告警
    public static final String JPUSH_IOT_WARNING = "IOT";
    //申报通知
    public static final String JPUSH_DECLARE = "DECLARE";
    //火警通知
    public static final String JPUSH_FIRE = "FIRE";
    //隐患通知
    public static final String JPUSH_DANGER = "DANGER";
    /**
     * Holds the same text as NOTIFY_BLOCK and STATUS_SHIELD, so a "SHIELD" string matches all
     * three constants.
     */
    public static final String JPUSH_SHIELD = "SHIELD";
    //绑定通知
    public static final String JPUSH_BINDING = "BINDING";
    public static final String JPUSH_RESET = "RESET";
    /**
     * Written without an underscore, unlike NOTIFY_END_DUTY ("END_DUTY") and NOTIFY_START_DUTY. A
     * push code compared against the notify constants will not match.
     */
    public static final String JPUSH_ENDDUTY = "ENDDUTY";
    public static final String JPUSH_STARTDUTY = "STARTDUTY";

    //故障
    public static final String JPUSH_FAULT = "FAULT";
    /** ==========Jpush============ **/


    /**
     * 字体图标设备详细信息
     * 设备告警状态
     * SHIELD 屏蔽
     * RUNNING 运行
     * DEFECT 故障 品相
     * FAULT 故障
     */
    public static final String STATUS_SHIELD = "SHIELD";
    /**
     * STATUS_RUNNING, RUNNING and PATROL_RUNNING all equal "RUNNING". Only the context of the
     * comparison separates a device state from a patrol state.
     */
    public static final String STATUS_RUNNING = "RUNNING";
    public static final String STATUS_FAULT = "FAULT";
    public static final String STATUS_DEFECT = "DEFECT";

    public static final String RUNNING = "RUNNING";

    /**
     * These int codes are unrelated to the string codes with the same names. FAULT is 3 here,
     * while FAULT_WARNING and STATUS_FAULT are the string "FAULT".
     */
    public static final int FIRE = 1;
    public static final int TESTING = 2;
    public static final int FAULT = 3;

    //维表列表 维修 ×
    public static final String DECLARE_REPAIR = "REPAIR";
    //维表列表 维保 ×
    public static final String DECLARE_MAINTAIN = "MAINTAIN";
    //维表列表 补漏 ×
    public static final String DECLARE_MISS = "LOST";
    //维表列表 更换 ×
    public static final String DECLARE_CHANGE = "REPLACE";
    /**
     * The only declare code whose value matches its name. The codes above send "LOST" for
     * DECLARE_MISS and "REPLACE" for DECLARE_CHANGE.
     */
    public static final String DECLARE_FAULT = "FAULT";


    //误报
    public static final String FALSE_ALARM = "误报";
    /**
     * Chinese display text for alarm handling choices. The code strings for the same outcomes are
     * TRULY_FIRE_ALARM and FALSE_FIRE_ALARM below.
     */
    public static final String TRUE_ALARM = "真火警";
    public static final String DEAL_FAULT_ALARM = "确认故障";

    /**
     * Upper-case codes, separate from the display labels above. Comparing a code with a label
     * would never be equal.
     */
    public static final String TRULY_FIRE_ALARM = "TRULY_ALARM";
    public static final String FALSE_FIRE_ALARM = "FALSE_ALARM";

    //状态提醒
    public static final String FAULT_WARNING = "FAULT";
    //设备火警 提醒
    public static final String FIRE_WARNING = "FIRE";
    /**
     * Processing state values paired with the FAULT and FIRE warning codes above.
     */
    public static final String FAULT_UNPROCESSED = "UNPROCESSED";
    public static final String FAULT_PROCESSED = "PROCESSED";
    //巡检执行状态
    public static final String INSPECT_UNDO = "UnPerformed";
    /**
     * These values are mixed case, unlike the upper-case codes elsewhere in this class. String
     * equals is case-sensitive, so "UNPERFORMED" would not match.
     */
    public static final String INSPECT_DOING = "InExecution";
    //权限标识 维保人员 MAINTAIN_WORKER
    public static final String MAINTAIN_WORKER = "MAINTAIN_WORKER";
    //权限标识 维保管理人员 MAINTAIN_MANAGER
    public static final String MAINTAIN_MANAGER = "MAINTAIN_MANAGER";
    //权限标识 所有者 OWNER
    public static final String OWNER = "OWNER";
    //权限标识 物业经理 PROPERTY_MANAGER
    public static final String PROPERTY_MANAGER = "PROPERTY_MANAGER";
    //权限标识 物业人员 PROPERTY_WORKER
    public static final String PROPERTY_WORKER = "PROPERTY_WORKER";
    //巡检任务
    public static final String PATROL_UNREACHED = "UNREACHED";
    /**
     * Five patrol task states. PATROL_COMPLETED and PATROL_OUT_TIME_COMPLETED are separate values,
     * so a check for "completed" must test both.
     */
    public static final String PATROL_RUNNING = "RUNNING";
    public static final String PATROL_UNCOMPLETED = "UNCOMPLETED";
    public static final String PATROL_COMPLETED = "COMPLETED";
    public static final String PATROL_OUT_TIME_COMPLETED = "OUT_TIME_COMPLETED";

    /**
     * Login modes numbered 1 to 3. No mode uses 0.
     */
    public static final int LOGIN_BY_ACCOUNT_PASSWORD = 1;
    public static final int LOGIN_BY_MOBILE_PASSWORD = 2;
    public static final int LOGIN_BY_MOBILE_CODE = 3;


    /**
     * More settings key names. SETTING_EXPIRE_TIME does not follow the "Setting" prefix the other
     * two share.
     */
    public static final String SETTING_EXPIRE_TIME = "ExpireTime";
    public static final String SETTING_OUT_WORK_TIME = "SettingOutWorkTime";
    public static final String SETTING_ANTI_OUT_WORK_TIME = "SettingAntiOutWorkTime";
    /**
     * Built once when the class initializes, by appending the path directly to
     * AppUrlConfig.IFCY_BASE_URL with no separator added between them.
     */
    public static final String deviceFloorPlatformURL = AppUrlConfig.IFCY_BASE_URL + "admin/#/plan";
    /**
     * These four codes follow on from 10014 in CAMERA_ADD_AND_LOGIN_REQUEST_CODE, so 10010 to
     * 10014 are all in use.
     */
    public static final int REQUEST_CODE_ADD_INSPECT = 10010;
    public static final int REQUEST_CODE_EDIT_INSPECT = 10011;
    public static final int REQUEST_CODE_ADD_NFC = 10012;
    public static final int REQUEST_CODE_EXECUTE_INSPECT = 10013;

    /**
     * The one piece of mutable shared state in this class. It starts empty, and any code can add
     * to it, clear it or reassign the field, since the field is not final.
     */
    public static List<BuildingFloor> buildingFloors = new ArrayList<>();

    /**
     * Not final, so any code can reassign it. Its starting value joins the base URL and the image
     * path at class initialization, with no separator inserted.
     */
    public static String ImageMapping = AppUrlConfig.IFCY_BASE_URL + "business/sys/stand/img/";

}
