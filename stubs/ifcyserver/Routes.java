// Stand-in for the IFCY platform server (the building's fire-panel and IoT backend), which is not
// part of this project: a plain in-memory server that lets the app run on this machine. This class
// is its route table: one handler per method and path of com.evlazo.ifcy.api.IFCYApi, answering
// with the field names of the app's entity classes.
package ifcyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ifcyserver.IFCYServer.Fail;
import ifcyserver.IFCYServer.Req;
import ifcyserver.Store.Alarm;
import ifcyserver.Store.Building;
import ifcyserver.Store.Danger;
import ifcyserver.Store.DangerMessage;
import ifcyserver.Store.Declaration;
import ifcyserver.Store.DeclareMessage;
import ifcyserver.Store.Device;
import ifcyserver.Store.Duty;
import ifcyserver.Store.InspectPlan;
import ifcyserver.Store.InspectTask;
import ifcyserver.Store.IotWarning;
import ifcyserver.Store.NfcTag;
import ifcyserver.Store.Notice;
import ifcyserver.Store.NoticeDevice;
import ifcyserver.Store.User;
import ifcyserver.Store.WeChatUser;

/**
 * Paths are relative to the base URL and matched whole. Paged lists count pages from 1, as the app
 * does. Handlers return the envelope's data (null for none) or throw Fail.
 */
class Routes {

    interface Handler {
        Object handle(Req r, Matcher m);
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final boolean anonymous;
        final Handler handler;

        Route(String method, String regex, boolean anonymous, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.anonymous = anonymous;
            this.handler = handler;
        }
    }

    static final List<Route> ROUTES = new ArrayList<>();

    private static void route(String method, String regex, Handler handler) {
        ROUTES.add(new Route(method, regex, false, handler));
    }

    private static void anonymous(String method, String regex, Handler handler) {
        ROUTES.add(new Route(method, regex, true, handler));
    }

    static {
        // account and session
        anonymous("POST", "anonymous/login", Routes::login);
        anonymous("GET", "sys-user/registered/code/([^/]+)", Routes::smsCode);
        anonymous("POST", "sys-user/registered", Routes::register);
        route("GET", "user/buildings", Routes::ownBuildings);
        route("PATCH", "sys-user/resetPassword", Routes::changePassword);
        route("GET", "building/android/infos", (r, m) -> r.store.building(r.user.buildingId).detail);
        route("GET", "building/floors", Routes::floors);

        // staff and WeChat users
        route("GET", "sys-user/users", Routes::staffs);
        route("GET", "sys-user/userinfo/([^/]+)", Routes::staffDetail);
        route("GET", "survey/users", Routes::weChatUsers);
        route("GET", "wechat/user/([^/]+)", Routes::weChatUserDetail);
        route("POST", "survey/push", (r, m) -> null);

        // duty
        route("GET", "duty/isduty", (r, m) -> openDuty(r.store, r.user) != null);
        route("GET", "duty/start", Routes::startDuty);
        route("GET", "duty/end", Routes::endDuty);
        route("GET", "aggregation/duty/list", Routes::duties);
        route("GET", "aggregation/duty/chart", Routes::dutyChart);

        // devices
        route("GET", "device/android/device-system", Routes::systems);
        route("GET", "device/android/device-category", Routes::categories);
        route("GET", "device/android/devices/all", Routes::devicePage);
        route("GET", "aggregation/device/list", Routes::devicePage);
        route("GET", "aggregation/device/chart", Routes::deviceChart);
        route("GET", "device/android/name/devices", Routes::devicesByName);
        route("POST", "device/device-codes", Routes::devicesByCodes);
        route("GET", "device/android/device/shield/list", Routes::shieldedDevices);
        route("POST", "device/android/device/shield", Routes::shield);
        route("POST", "device/android/device/unshield", Routes::unshield);
        route("GET", "sys-user/focus-devices", Routes::focusDevices);
        route("POST", "sys-user/add-focus-devices", Routes::addFocus);
        route("POST", "sys-user/delete-focus-devices", Routes::removeFocus);
        route("GET", "device/([^/]+)", Routes::deviceDetail);

        // alarms
        route("GET", "warning-msg/messages/(FIRE|FAULT|TEST)", Routes::alarmMessages);
        route("GET", "warning-msg/android/logs/(?:id|code)/([^/]+)", Routes::alarmLogs);
        route("PATCH", "warning-msg/([^/]+)/(fire|fault)/determine", Routes::determine);
        route("POST", "warning-msg/android/reset", Routes::resetAlarms);
        route("GET", "aggregation/warning/(fire|fault)/list", Routes::alarmHistory);
        route("GET", "aggregation/warning/(fire|fault)/chart", Routes::alarmChart);

        // notices
        route("GET", "notice/list", Routes::notices);
        route("GET", "notice/count", Routes::noticeCount);
        route("PUT", "notice/read/([^/]+)", Routes::readNotice);
        route("GET", "notice/detail/([^/]+)/DECLARE", Routes::declareNotice);
        route("GET", "notice/detail/([^/]+)/(RESET|SHIELD)", Routes::noticeDevices);
        route("GET", "notice/detail/([^/]+)/DANGER", Routes::dangerNotice);
        route("GET", "notice/detail/([^/]+)/BINDING", Routes::bindingNotice);
        route("PUT", "approve/binduser/([^/]+)/([01])", Routes::dealBinding);

        // declarations and hazard reports
        route("POST", "approve/declare", Routes::declare);
        route("POST", "aggregation/declare/list", Routes::declarations);
        route("GET", "aggregation/declare/chart", Routes::declareChart);
        route("GET", "approve/reply-list/declare/([^/]+)", Routes::declareReplies);
        route("POST", "approve/reply/declare", Routes::replyDeclare);
        route("GET", "approve/reply-list/danger/([^/]+)", Routes::dangerReplies);
        route("POST", "approve/reply/danger", Routes::replyDanger);

        // patrol (巡检) and inspection (巡更)
        route("GET", "patrol/plans", Routes::patrolPlans);
        route("GET", "patrol/tasks", Routes::patrolTasks);
        route("GET", "patrol/user/tasks/search", Routes::patrolSearch);
        route("GET", "patrols", (r, m) -> obj("content", withBuildingName(r, page(r.store.patrolTasks, r))));
        route("GET", "patrol/detail", (r, m) -> r.store.patrolDetail);
        route("GET", "patrol/android/task/list", Routes::inspectList);
        route("GET", "patrol/android/task/detail/(\\d+)", Routes::inspectDetail);
        route("POST", "patrol/android/task/edit/([^/]+)", Routes::editInspectPlan);
        route("POST", "patrol/android/task/start/(\\d+)", Routes::startInspect);
        route("POST", "patrol/android/task/end/(\\d+)", Routes::endInspect);
        route("GET", "nfc/list", Routes::nfcTags);
        route("POST", "nfc/add", Routes::addNfc);
        route("POST", "nfc/swipe", Routes::swipeNfc);

        // IoT warehouse
        route("GET", "iot/wareHouse/devices/list", (r, m) -> r.store.iotWarehouses);
        route("PUT", "iot/wareHouse/devices/smartSocket", Routes::switchBreaker);
        route("GET", "iotwarning/list", Routes::iotWarnings);
        route("POST", "iotwarning/deal/([^/]+)", Routes::dealIotWarning);
        route("POST", "iotwarning/reset", Routes::resetIotWarnings);
        route("GET", "iotwarning/page/isdeal", Routes::iotWarningHistory);
        route("GET", "iotwarning/page/([^/]+)", Routes::iotWarningLog);
        route("GET", "iotwarning/detail/([^/]+)", Routes::iotWarningDetail);
        route("POST", "video/webcams", Routes::webcamChannels);

        // the web floor-plan page and the image host
        anonymous("GET", "admin(/.*)?", Routes::floorPlanPage);
        anonymous("GET", "business/sys/stand/img/([^/]+)", (r, m) -> Uploads.read(m.group(1)));
    }

    // ---- account and session ----

    private static final SecureRandom RANDOM = new SecureRandom();

    private static Object login(Req r, Matcher m) {
        JsonObject body = r.json();
        User found = null;
        if ("phone".equals(str(body, "type"))) {
            String phone = str(body, "phone");
            String code = str(body, "phoneCode");
            if (code != null && code.equals(r.store.smsCodes.get(phone))) {
                found = userByMobile(r.store, phone);
            }
        } else {
            String name = str(body, "username");
            String password = str(body, "password");
            for (User u : r.store.users) {
                if ((u.username.equals(name) || u.mobile.equals(name)) && passwordMatches(u, password)) {
                    found = u;
                    break;
                }
            }
        }
        if (found == null) {
            throw new Fail(500, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        r.store.tokens.put(token, found.id);
        r.replyHeaders.set("authorization", token);
        Building b = r.store.building(found.buildingId);
        return obj("userId", found.id, "username", found.username, "realName", found.realName, "mobile", found.mobile,
                "roleType", found.roleType, "buildingCode", b.code, "buildingName", b.name);
    }

    /**
     * The plain password, or the stored form that user/buildings hands out (SwitchBuildingActivity
     * sends that one back as the password).
     */
    private static boolean passwordMatches(User u, String password) {
        return u.password != null && password != null && (password.equals(u.password) || password.equals(storedPassword(u)));
    }

    /** Base64 of the raw MD5 digest of the plain password, as LoginActivity compares it. */
    private static String storedPassword(User u) {
        if (u.password == null) {
            return "";
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(u.password.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(md5);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static User userByMobile(Store s, String mobile) {
        for (User u : s.users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** There is no SMS gateway: the code goes to the log, and lastCode() gives it to tests. */
    private static Object smsCode(Req r, Matcher m) {
        String mobile = m.group(1);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.store.smsCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return null;
    }

    /** A new account: user name = phone, no password (it logs in with an SMS code). */
    private static Object register(Req r, Matcher m) {
        JsonObject body = r.json();
        String phone = str(body, "phone");
        String code = str(body, "code");
        if (phone == null || code == null || !code.equals(r.store.smsCodes.get(phone))) {
            throw new Fail(500, "验证码错误");
        }
        for (User u : r.store.users) {
            if (u.username.equals(phone)) {
                throw new Fail(500, "该手机号已注册");
            }
        }
        User u = new User();
        u.id = Long.parseLong(r.store.newId());
        u.username = phone;
        u.realName = str(body, "user_name");
        u.mobile = phone;
        u.roleType = str(body, "role_type");
        u.buildingId = r.store.buildings.get(0).id;
        r.store.users.add(u);
        return null;
    }

    /** The buildings of every account with the caller's mobile, the caller's own first. */
    private static Object ownBuildings(Req r, Matcher m) {
        List<User> accounts = new ArrayList<>();
        accounts.add(r.user);
        for (User u : r.store.users) {
            if (u != r.user && u.mobile.equals(r.user.mobile)) {
                accounts.add(u);
            }
        }
        List<Object> infos = new ArrayList<>();
        for (User u : accounts) {
            Building b = r.store.building(u.buildingId);
            infos.add(obj("password", storedPassword(u), "building_name", b.name, "building_id", b.id,
                    "building_code", b.code, "building_address", b.address, "auth_user_name", u.username,
                    "auth_user_id", u.id, "role_type", u.roleType, "business_username", b.businessUsername,
                    "business_user_id", b.businessUserId));
        }
        return obj("mobile", r.user.mobile, "buildingInfos", infos);
    }

    private static Object changePassword(Req r, Matcher m) {
        JsonObject body = r.json();
        String id = str(body, "sys_user_id");
        User u = id == null ? r.user : r.store.user(id);
        if (u == null) {
            throw new Fail(404, "没有这个用户");
        }
        u.password = str(body, "pass_word");
        return null;
    }

    private static Object floors(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (Store.Floor f : r.store.floors) {
            list.add(obj("id", f.id, "name", f.name, "notify", false));
        }
        return list;
    }

    // ---- staff and WeChat users ----

    private static Object staffs(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (User u : r.store.users) {
            list.add(obj("id", u.id, "username", u.username, "realName", u.realName, "mobile", u.mobile,
                    "roleType", u.roleType, "headImgUrl", "", "gender", u.gender));
        }
        return list;
    }

    private static Object staffDetail(Req r, Matcher m) {
        User u = r.store.user(m.group(1));
        if (u == null) {
            throw new Fail(404, "没有这个用户");
        }
        return obj("realName", u.realName, "account", u.username, "mobile", u.mobile,
                "buildingName", r.store.building(u.buildingId).name, "roleType", u.roleType, "gender", u.gender);
    }

    private static Object weChatUsers(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (WeChatUser w : r.store.wechatUsers) {
            list.add(obj("openid", w.openid, "username", w.username, "mobile", w.mobile, "gender", w.gender,
                    "floorids", w.floorids, "isChoose", false));
        }
        return list;
    }

    private static Object weChatUserDetail(Req r, Matcher m) {
        for (WeChatUser w : r.store.wechatUsers) {
            if (w.openid.equals(m.group(1))) {
                List<String> floorNames = new ArrayList<>();
                for (String id : Store.splitList(w.floorids)) {
                    floorNames.add(r.store.floorName(id));
                }
                return obj("userName", w.username, "nickname", w.nickname, "mobile", w.mobile,
                        "buildIngName", r.store.building(r.user.buildingId).name,
                        "buildingFloorName", String.join("、", floorNames), "headImgUrl", w.headImgUrl, "gender", w.gender);
            }
        }
        throw new Fail(404, "没有这个微信用户");
    }

    // ---- duty ----

    private static Duty openDuty(Store s, User u) {
        for (Duty d : s.duties) {
            if (d.userId.equals(String.valueOf(u.id)) && d.endTime == null) {
                return d;
            }
        }
        return null;
    }

    /** data "" means the shift started; a text is the refusal (the app parses OnDutyResp). */
    private static Object startDuty(Req r, Matcher m) {
        if (openDuty(r.store, r.user) != null) {
            return "请先打卡下班";
        }
        Duty d = new Duty();
        d.userId = String.valueOf(r.user.id);
        d.startTime = Store.now();
        r.store.duties.add(d);
        addNotice(r.store, "START_DUTY", r.user, r.user.realName + "开始值班");
        return "";
    }

    private static Object endDuty(Req r, Matcher m) {
        Duty d = openDuty(r.store, r.user);
        if (d == null) {
            return "您当前未在值班";
        }
        d.endTime = Store.now();
        addNotice(r.store, "END_DUTY", r.user, r.user.realName + "结束值班");
        return "";
    }

    private static Object duties(Req r, Matcher m) {
        String userId = r.q("userid");
        Long start = r.qLong("startTime");
        Long end = r.qLong("endTime");
        List<Object> list = new ArrayList<>();
        List<Duty> sorted = new ArrayList<>(r.store.duties);
        sorted.sort(Comparator.comparing((Duty d) -> d.startTime).reversed());
        for (Duty d : sorted) {
            if ((userId == null || userId.equals(d.userId)) && within(d.startTime, start, end)) {
                list.add(obj("username", r.store.userName(d.userId), "startTime", d.startTime, "endTime", d.endTime));
            }
        }
        return obj("content", page(list, r.qInt("page", 1), r.qInt("pageSize", 10)), "total", list.size());
    }

    /**
     * Finished shifts per start day over the seven days up to the newest shift's start (the data's
     * last day, not the clock's), and the staff of the user's building.
     */
    private static Object dutyChart(Req r, Matcher m) {
        LocalDate last = LocalDate.MIN;
        for (Duty d : r.store.duties) {
            LocalDate day = LocalDate.parse(d.startTime.substring(0, 10));
            last = day.isAfter(last) ? day : last;
        }
        List<Object> chart = new ArrayList<>();
        for (LocalDate day = last.minusDays(6); !day.isAfter(last); day = day.plusDays(1)) {
            int count = 0;
            for (Duty d : r.store.duties) {
                count += d.endTime != null && d.startTime.startsWith(day.toString()) ? 1 : 0;
            }
            chart.add(obj("time", day.toString(), "count", count));
        }
        int staff = 0;
        for (User u : r.store.users) {
            staff += u.buildingId == r.user.buildingId ? 1 : 0;
        }
        return obj("userCount", staff, "chart", chart);
    }

    // ---- devices ----

    private static Object systems(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (Store.Kind k : r.store.systems) {
            list.add(obj("id", k.id, "name", k.name));
        }
        return list;
    }

    private static Object categories(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (Store.Kind k : r.store.categories) {
            list.add(obj("id", k.id, "name", k.name, "systemIds", k.systemIds));
        }
        return list;
    }

    /** floorId, sysId and categoryId as the lists send them; null or -1 means all. */
    private static List<Device> devicesWhere(Req r) {
        String floorId = r.q("floorId");
        String sysId = r.q("sysId");
        String categoryId = r.q("categoryId");
        List<Device> found = new ArrayList<>();
        for (Device d : r.store.devices) {
            if (matches(floorId, d.floorId) && inSystem(r.store, d, sysId) && matches(categoryId, d.categoryId)) {
                found.add(d);
            }
        }
        return found;
    }

    private static boolean matches(String filter, String value) {
        return filter == null || "-1".equals(filter) || filter.equals(value);
    }

    /** A device is in its own system and in every system of its category. */
    private static boolean inSystem(Store s, Device d, String sysId) {
        if (matches(sysId, d.systemId)) {
            return true;
        }
        Store.Kind category = s.category(d.categoryId);
        return category != null && Store.splitList(category.systemIds).contains(sysId);
    }

    /** Both device lists; the tab counts ignore the status and focus filters. */
    private static Object devicePage(Req r, Matcher m) {
        String status = r.q("status");
        boolean focusOnly = r.qInt("focus", 0) == 1;
        int running = 0;
        int fault = 0;
        int focus = 0;
        List<Object> shown = new ArrayList<>();
        for (Device d : devicesWhere(r)) {
            boolean focused = r.user.focusDeviceIds.contains(d.id);
            running += "RUNNING".equals(d.status) ? 1 : 0;
            fault += "FAULT".equals(d.status) ? 1 : 0;
            focus += focused ? 1 : 0;
            if ((status == null || status.equals(d.status)) && (!focusOnly || focused)) {
                shown.add(obj("id", d.id, "device_id", d.id, "name", d.name, "code", d.code, "address", d.position,
                        "status", d.status, "focus", focused, "declare", false, "block", "SHIELD".equals(d.status)));
            }
        }
        return obj("content", page(shown, r), "total", shown.size(), "runningCount", running, "faultCount", fault, "focusCount", focus);
    }

    private static Object deviceChart(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (String status : new String[]{"RUNNING", "FAULT", "SHIELD", "DEFECT"}) {
            int count = 0;
            for (Device d : r.store.devices) {
                count += status.equals(d.status) ? 1 : 0;
            }
            list.add(obj("name", status, "count", count));
        }
        return list;
    }

    private static Map<String, Object> deviceSummary(Store s, Device d) {
        return obj("deviceCode", d.code, "name", d.name, "mainEngineCode", d.mainEngineCode, "position", d.position,
                "fireAlarmNum", currentAlarms(s, d, "FIRE"), "faultAlarmNum", currentAlarms(s, d, "FAULT"));
    }

    private static int currentAlarms(Store s, Device d, String type) {
        int count = 0;
        for (Alarm a : s.alarms) {
            count += a.deviceId.equals(d.id) && a.type.equals(type) && !a.reset ? 1 : 0;
        }
        return count;
    }

    private static Object devicesByName(Req r, Matcher m) {
        String name = r.q("deviceName");
        List<Object> list = new ArrayList<>();
        for (Device d : r.store.devices) {
            if (name == null || d.name.contains(name)) {
                list.add(deviceSummary(r.store, d));
            }
        }
        return page(list, r);
    }

    private static Object devicesByCodes(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (Device d : r.store.devices(str(r.json(), "deviceCodes"))) {
            list.add(obj("id", d.id, "name", d.name));
        }
        return list;
    }

    private static Object deviceDetail(Req r, Matcher m) {
        Device d = r.store.device(m.group(1));
        if (d == null) {
            throw new Fail(404, "没有这个设备");
        }
        return obj("id", d.id, "name", d.name, "code", d.code, "mainEngineCode", d.mainEngineCode, "position", d.position,
                "categoryName", r.store.category(d.categoryId).name, "buildingFloorId", d.floorId);
    }

    private static Object shieldedDevices(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (Device d : r.store.devices) {
            if ("SHIELD".equals(d.status)) {
                list.add(obj("id", d.id, "name", d.name, "code", d.code, "address", d.position, "choose", false));
            }
        }
        return obj("content", page(list, r), "total", list.size());
    }

    /** Shields {deviceCodes:"c;c;"} and announces it in a SHIELD notice. */
    private static Object shield(Req r, Matcher m) {
        List<Device> devices = r.store.devices(str(r.json(), "deviceCodes"));
        if (devices.isEmpty()) {
            throw new Fail(404, "没有这些设备");
        }
        Notice n = addNotice(r.store, "SHIELD", r.user, null);
        for (Device d : devices) {
            if (!"SHIELD".equals(d.status)) {
                d.statusBeforeShield = d.status;
                d.status = "SHIELD";
            }
            n.devices.add(new NoticeDevice(d.id, "SHIELD"));
        }
        if (devices.size() == 1) {
            n.deviceId = devices.get(0).id;
        }
        return null;
    }

    private static Object unshield(Req r, Matcher m) {
        for (Device d : r.store.devices(str(r.json(), "deviceCodes"))) {
            if ("SHIELD".equals(d.status)) {
                d.status = d.statusBeforeShield == null ? "RUNNING" : d.statusBeforeShield;
            }
        }
        return null;
    }

    /** Read both as DeviceSummaryInfo (home) and as FocusDeviceListResp (unfocus screen). */
    private static Object focusDevices(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (String id : r.user.focusDeviceIds) {
            Device d = r.store.device(id);
            Map<String, Object> item = deviceSummary(r.store, d);
            item.put("id", d.id);
            item.put("address", d.position);
            item.put("unFocus", false);
            list.add(item);
        }
        return list;
    }

    private static Object addFocus(Req r, Matcher m) {
        for (Device d : r.store.devices(str(r.json(), "deviceIds"))) {
            if (!r.user.focusDeviceIds.contains(d.id)) {
                r.user.focusDeviceIds.add(d.id);
            }
        }
        return null;
    }

    private static Object removeFocus(Req r, Matcher m) {
        for (Device d : r.store.devices(str(r.json(), "deviceIds"))) {
            r.user.focusDeviceIds.remove(d.id);
        }
        return null;
    }

    // ---- alarms ----

    /** The current (not reset) messages of one type; send_time in milliseconds. */
    private static Object alarmMessages(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (Alarm a : r.store.alarms) {
            if (a.type.equals(m.group(1)) && !a.reset) {
                Device d = r.store.device(a.deviceId);
                list.add(obj("id", a.id, "event_id", a.eventId, "device_id", d.id, "device_code", d.code,
                        "device_name", d.name, "main_engine_code", d.mainEngineCode, "floor_id", d.floorId,
                        "floor_name", r.store.floorName(d.floorId), "position", d.position,
                        "send_time", String.valueOf(Store.millis(a.sendTime)), "checked", a.checked, "warning_type", a.type));
            }
        }
        return list;
    }

    private static List<Alarm> newestFirst(List<Alarm> alarms) {
        List<Alarm> sorted = new ArrayList<>(alarms);
        sorted.sort(Comparator.comparing((Alarm a) -> a.sendTime).reversed());
        return sorted;
    }

    /** Every message of a device (by id, code or main-engine code), newest first. */
    private static Object alarmLogs(Req r, Matcher m) {
        Device d = r.store.device(m.group(1));
        List<Object> list = new ArrayList<>();
        for (Alarm a : newestFirst(r.store.alarms)) {
            if (d != null && a.deviceId.equals(d.id)) {
                list.add(obj("warningType", a.type, "recordTime", a.sendTime, "checkUserName", a.checkUserName, "dealTime", a.dealTime));
            }
        }
        return obj("content", page(list, r), "total", list.size());
    }

    /**
     * {msgId} is a message id or, as MsgDetailActivity sends it, the device's main-engine code:
     * every unchecked message of that kind that matches is determined.
     */
    private static Object determine(Req r, Matcher m) {
        String key = m.group(1);
        boolean fire = m.group(2).equals("fire");
        JsonObject body = r.json();
        String checkType = str(body, fire ? "check_fire_type" : "check_fault_type");
        int count = 0;
        for (Alarm a : r.store.alarms) {
            Device d = r.store.device(a.deviceId);
            if (a.type.equals(fire ? "FIRE" : "FAULT") && !a.checked && (a.id.equals(key) || d.mainEngineCode.equals(key))) {
                a.checked = true;
                a.checkType = checkType;
                a.comment = str(body, "comment");
                a.checkUserName = r.user.realName;
                a.dealTime = Store.now();
                count++;
            }
        }
        if (count == 0) {
            throw new Fail(404, "没有待处理的报警");
        }
        return null;
    }

    /** {fires, faults, testings: "mainEngineCode;..."}: those messages leave the current lists. */
    private static Object resetAlarms(Req r, Matcher m) {
        JsonObject body = r.json();
        Map<String, String> lists = new LinkedHashMap<>();
        lists.put("FIRE", str(body, "fires"));
        lists.put("FAULT", str(body, "faults"));
        lists.put("TEST", str(body, "testings"));
        List<NoticeDevice> reset = new ArrayList<>();
        for (Map.Entry<String, String> e : lists.entrySet()) {
            for (Device d : r.store.devices(e.getValue())) {
                for (Alarm a : r.store.alarms) {
                    if (a.deviceId.equals(d.id) && a.type.equals(e.getKey()) && !a.reset) {
                        a.reset = true;
                    }
                }
                reset.add(new NoticeDevice(d.id, e.getKey()));
            }
        }
        if (!reset.isEmpty()) {
            addNotice(r.store, "RESET", r.user, "执行了复位操作").devices = reset;
        }
        return null;
    }

    /** Fire or fault history with the drawer's filters; times are milliseconds. */
    private static Object alarmHistory(Req r, Matcher m) {
        boolean fire = m.group(1).equals("fire");
        Long start = r.qLong("startTime");
        Long end = r.qLong("endTime");
        List<Device> devices = devicesWhere(r);
        List<Object> list = new ArrayList<>();
        for (Alarm a : newestFirst(r.store.alarms)) {
            Device d = r.store.device(a.deviceId);
            if (a.type.equals(fire ? "FIRE" : "FAULT") && devices.contains(d) && within(a.sendTime, start, end)) {
                String type = fire ? a.checkType : (a.checked ? "PROCESSED" : "UNPROCESSED");
                list.add(obj("id", Long.parseLong(a.id), "device_name", d.name, "device_code", d.code,
                        "main_engine_code", d.mainEngineCode, "position", d.position, "record_time", a.sendTime,
                        "type", type, "check_user_name", a.checkUserName, "deal_time", a.dealTime));
            }
        }
        return obj("content", page(list, r), "total", list.size());
    }

    /**
     * Per month of the newest alarm's year: fires determined true and false, or faults processed
     * and not.
     */
    private static Object alarmChart(Req r, Matcher m) {
        boolean fire = m.group(1).equals("fire");
        String year = newestFirst(r.store.alarms).get(0).sendTime.substring(0, 4);
        List<Object> list = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            String prefix = year + String.format("-%02d-", month);
            int done = 0;
            int other = 0;
            for (Alarm a : r.store.alarms) {
                if (a.type.equals(fire ? "FIRE" : "FAULT") && a.sendTime.startsWith(prefix)) {
                    done += (fire ? "TRULY_ALARM".equals(a.checkType) : a.checked) ? 1 : 0;
                    other += (fire ? "FALSE_ALARM".equals(a.checkType) : !a.checked) ? 1 : 0;
                }
            }
            list.add(fire ? obj("month", month, "real_fire_number", done, "false_fire_number", other, "total", done + other)
                    : obj("month", month, "processedNumber", done, "unProcessedNumber", other));
        }
        return list;
    }

    // ---- notices ----

    private static Notice addNotice(Store s, String type, User by, String content) {
        Notice n = new Notice();
        n.noticeId = s.newId();
        n.type = type;
        n.content = content;
        n.noticeTime = Store.now();
        n.userId = String.valueOf(by.id);
        n.executorUser = by.realName;
        n.roleType = by.roleType;
        s.notices.add(n);
        return n;
    }

    /** Notices of a NotifyActivity category (type), read (isread 1) or unread (0), newest first. */
    private static Object notices(Req r, Matcher m) {
        String category = r.q("type");
        List<String> types = category == null ? null : r.store.noticeCategories.getOrDefault(category, List.of(category));
        boolean read = r.qInt("isread", 0) == 1;
        // reversed first, so that notices of the same second keep the newest first
        List<Notice> sorted = new ArrayList<>(r.store.notices);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((Notice n) -> n.noticeTime).reversed());
        int hasRead = 0;
        int unRead = 0;
        List<Object> shown = new ArrayList<>();
        for (Notice n : sorted) {
            if (types != null && !types.contains(n.type)) {
                continue;
            }
            hasRead += n.read ? 1 : 0;
            unRead += n.read ? 0 : 1;
            if (n.read == read) {
                Map<String, Object> item = obj("noticeId", n.noticeId, "type", n.type, "content", n.content,
                        "noticeTime", n.noticeTime, "roleType", n.roleType, "executorUser", n.executorUser,
                        "userId", n.userId, "read", n.read);
                Device d = n.deviceId == null ? null : r.store.device(n.deviceId);
                if (d != null) {
                    item.putAll(obj("deviceId", d.id, "deviceName", d.name, "deviceCode", d.code,
                            "mainEngineCode", d.mainEngineCode, "address", d.position, "floorId", d.floorId));
                }
                shown.add(item);
            }
        }
        return obj("content", page(shown, r), "total", shown.size(), "hasRead", hasRead, "unRead", unRead);
    }

    private static Object noticeCount(Req r, Matcher m) {
        boolean read = r.qInt("isread", 0) == 1;
        int count = 0;
        for (Notice n : r.store.notices) {
            count += n.read == read ? 1 : 0;
        }
        return count;
    }

    private static Object readNotice(Req r, Matcher m) {
        notice(r, m.group(1), null).read = true;
        return null;
    }

    /** The notice of that id (and type, if given); opening a notice's detail marks it read. */
    private static Notice notice(Req r, String id, String type) {
        Notice n = r.store.notice(id);
        if (n == null || (type != null && !type.equals(n.type))) {
            throw new Fail(404, "没有这个通知");
        }
        return n;
    }

    private static Object declareNotice(Req r, Matcher m) {
        Notice n = notice(r, m.group(1), "DECLARE");
        n.read = true;
        Declaration d = r.store.declarationOf(n.msgId);
        DeclareMessage msg = null;
        for (DeclareMessage each : d.messages) {
            if (each.msgId.equals(n.msgId)) {
                msg = each;
            }
        }
        List<Object> devices = new ArrayList<>();
        for (String id : d.deviceIds) {
            Device device = r.store.device(id);
            devices.add(obj("id", device.id, "name", device.name, "status", d.type));
        }
        return obj("msg_id", msg.msgId, "parent_msg_id", d.id, "type", d.type, "send_user", r.store.userName(msg.sendUserId),
                "send_user_id", msg.sendUserId, "receive_user_info", obj("real_name", r.store.userName(msg.receiveUserId)),
                "description", d.description, "pic_urls", d.pics, "msg_info", devices);
    }

    /** The devices of a RESET or SHIELD notice, paged. */
    private static Object noticeDevices(Req r, Matcher m) {
        Notice n = notice(r, m.group(1), m.group(2));
        n.read = true;
        List<Object> list = new ArrayList<>();
        for (NoticeDevice nd : n.devices) {
            Device d = r.store.device(nd.deviceId);
            list.add(obj("id", d.id, "name", d.name, "code", d.code, "address", d.position, "type", nd.type));
        }
        return page(list, r);
    }

    private static Object dangerNotice(Req r, Matcher m) {
        Notice n = notice(r, m.group(1), "DANGER");
        n.read = true;
        Danger d = r.store.danger(n.dangerId);
        return obj("msg_id", d.msgId, "type", d.type, "description", d.description, "position", d.position,
                "phone", d.phone, "send_user", d.sendUser, "pic_url_lists", d.picUrls);
    }

    private static Object bindingNotice(Req r, Matcher m) {
        Notice n = notice(r, m.group(1), "BINDING");
        n.read = true;
        Building b = r.store.building(r.user.buildingId);
        return obj("userName", n.binding.userName, "gender", n.binding.gender, "mobile", n.binding.mobile,
                "buildingName", b.name, "address", b.address, "buildingFloorLists", n.binding.buildingFloorLists);
    }

    /** Approves (1) or rejects (0); an approved applicant becomes a WeChat user of the building. */
    private static Object dealBinding(Req r, Matcher m) {
        Notice n = notice(r, m.group(1), "BINDING");
        n.read = true;
        n.binding.result = Integer.parseInt(m.group(2));
        if (n.binding.result == 1) {
            for (WeChatUser w : r.store.wechatUsers) {
                if (w.mobile.equals(n.binding.mobile)) {
                    return null;
                }
            }
            WeChatUser w = new WeChatUser();
            w.openid = "o_wx_" + r.store.newId();
            w.username = n.binding.userName;
            w.nickname = n.binding.userName;
            w.mobile = n.binding.mobile;
            w.gender = n.binding.gender;
            w.headImgUrl = "";
            StringBuilder floorIds = new StringBuilder();
            for (Store.Floor f : r.store.floors) {
                if (n.binding.buildingFloorLists.contains(f.name)) {
                    floorIds.append(f.id).append(';');
                }
            }
            w.floorids = floorIds.toString();
            r.store.wechatUsers.add(w);
        }
        return null;
    }

    // ---- declarations and hazard reports ----

    private static DeclareMessage message(Req r, String type, String receiveUserId, String content, List<String> files) {
        DeclareMessage msg = new DeclareMessage();
        msg.msgId = r.store.newId();
        msg.type = type;
        msg.sendUserId = String.valueOf(r.user.id);
        msg.receiveUserId = receiveUserId;
        msg.sendTime = Store.now();
        msg.content = content;
        msg.files = files;
        return msg;
    }

    /** Multipart: description, reciveUser, reciveUserId, type, deviceIds "id;" and files "declare". */
    private static Object declare(Req r, Matcher m) {
        Uploads.Form form = r.form();
        Declaration d = new Declaration();
        d.id = r.store.newId();
        d.type = form.fields.get("type");
        d.description = form.fields.get("description");
        d.pics = Uploads.save(form, "declare", r.store);
        for (Device device : r.store.devices(form.fields.get("deviceIds"))) {
            d.deviceIds.add(device.id);
        }
        DeclareMessage first = message(r, "FIRST", form.fields.get("reciveUserId"), d.description, new ArrayList<>());
        d.messages.add(first);
        r.store.declarations.add(d);
        addNotice(r.store, "DECLARE", r.user, r.user.realName + "提交了申报").msgId = first.msgId;
        return null;
    }

    /** Multipart: content, receiveUserName, receiveUserId, parentMsgId, type, msgId and files "files". */
    private static Object replyDeclare(Req r, Matcher m) {
        Uploads.Form form = r.form();
        Declaration d = r.store.declarationOf(form.fields.get("parentMsgId"));
        if (d == null) {
            throw new Fail(404, "没有这个申报");
        }
        String type = form.fields.get("type");
        DeclareMessage msg = message(r, type, form.fields.get("receiveUserId"), form.fields.get("content"),
                Uploads.save(form, "files", r.store));
        d.messages.add(msg);
        String content = r.user.realName + ("FORWARD".equals(type) ? "转发了申报" : "回复了申报");
        addNotice(r.store, "DECLARE", r.user, content).msgId = msg.msgId;
        return null;
    }

    /** DeclareReq: page, page_size, type, start_time, end_time, send_user_id. */
    private static Object declarations(Req r, Matcher m) {
        JsonObject body = r.json();
        String type = str(body, "type");
        Long start = lng(body, "start_time");
        Long end = lng(body, "end_time");
        String sender = str(body, "send_user_id");
        List<Declaration> sorted = new ArrayList<>(r.store.declarations);
        sorted.sort(Comparator.comparing((Declaration d) -> d.messages.get(0).sendTime).reversed());
        List<Object> list = new ArrayList<>();
        for (Declaration d : sorted) {
            DeclareMessage first = d.messages.get(0);
            if ((type == null || type.equals(d.type)) && (sender == null || sender.equals(first.sendUserId))
                    && within(first.sendTime, start, end)) {
                list.add(obj("type", d.type, "send_user", r.store.userName(first.sendUserId),
                        "receive_user", r.store.userName(first.receiveUserId), "send_time", first.sendTime));
            }
        }
        int page = body.has("page") ? body.get("page").getAsInt() : 1;
        int size = body.has("page_size") ? body.get("page_size").getAsInt() : 10;
        return obj("content", page(list, page, size), "total", list.size());
    }

    private static Object declareChart(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (String type : new String[]{"FAULT", "REPLACE", "MAINTAIN", "REPAIR", "LOST"}) {
            int count = 0;
            for (Declaration d : r.store.declarations) {
                count += type.equals(d.type) ? 1 : 0;
            }
            list.add(obj("name", type, "count", count));
        }
        return list;
    }

    private static Object declareReplies(Req r, Matcher m) {
        Declaration d = r.store.declarationOf(m.group(1));
        if (d == null) {
            throw new Fail(404, "没有这个申报");
        }
        List<Object> list = new ArrayList<>();
        for (DeclareMessage msg : d.messages) {
            list.add(obj("type", msg.type, "send_user", r.store.userName(msg.sendUserId), "send_time", msg.sendTime,
                    "receive_user", r.store.userName(msg.receiveUserId), "content", msg.content, "file_urls", msg.files));
        }
        return list;
    }

    private static Danger danger(Req r, String msgId) {
        Danger d = r.store.danger(msgId);
        if (d == null) {
            throw new Fail(404, "没有这个隐患");
        }
        return d;
    }

    private static Object dangerReplies(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (DangerMessage msg : danger(r, m.group(1)).messages) {
            list.add(obj("sendUserId", msg.sendUserId, "sendUser", msg.sendUser, "sendTime", msg.sendTime,
                    "content", msg.content, "type", 0));
        }
        return list;
    }

    private static Object replyDanger(Req r, Matcher m) {
        JsonObject body = r.json();
        DangerMessage msg = new DangerMessage();
        msg.sendUserId = String.valueOf(r.user.id);
        msg.sendUser = r.user.realName;
        msg.sendTime = Store.now();
        msg.content = str(body, "content");
        danger(r, str(body, "msg_id")).messages.add(msg);
        return null;
    }

    // ---- patrol (巡检): read-only lists from the seed ----

    private static List<Object> withBuildingName(Req r, List<JsonObject> items) {
        List<Object> list = new ArrayList<>();
        for (JsonObject item : items) {
            JsonObject copy = item.deepCopy();
            copy.addProperty("buildingName", r.store.building(r.user.buildingId).name);
            list.add(copy);
        }
        return list;
    }

    private static Object patrolPlans(Req r, Matcher m) {
        return obj("content", withBuildingName(r, page(r.store.patrolPlans, r)), "total", r.store.patrolPlans.size());
    }

    private static Object patrolTasks(Req r, Matcher m) {
        int size = r.qInt("list_rows", 10);
        int total = r.store.patrolTasks.size();
        return obj("number", r.qInt("page", 1), "total_pages", (total + size - 1) / size, "total_elements", total,
                "content", withBuildingName(r, page(r.store.patrolTasks, r)));
    }

    /** taskStatus is repeated, one value per wanted status. */
    private static Object patrolSearch(Req r, Matcher m) {
        List<String> statuses = r.qAll("taskStatus");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : r.store.patrolTasks) {
            if (statuses.isEmpty() || statuses.contains(task.get("task_status").getAsString())) {
                found.add(task);
            }
        }
        return obj("content", page(found, r), "total", found.size());
    }

    // ---- inspection (巡更) plans and tasks, NFC tags ----

    private static LocalDateTime endOf(String startTime, String executionCycle) {
        LocalDateTime start = LocalDateTime.parse(startTime, Store.TIME);
        switch (executionCycle == null ? "" : executionCycle) {
            case "Week":
                return start.plusWeeks(1);
            case "Month":
                return start.plusMonths(1);
            case "Year":
                return start.plusYears(1);
            default:
                return start.plusDays(1);
        }
    }

    private static String cycleLabel(String cycle) {
        switch (cycle == null ? "" : cycle) {
            case "Day":
                return "天";
            case "Week":
                return "周";
            case "Month":
                return "月";
            case "Year":
                return "年";
            default:
                return "无";
        }
    }

    /** type 1 lists the plans, type 0 the tasks not yet completed; newest first. */
    private static Object inspectList(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        if (r.qInt("type", 0) == 1) {
            for (int i = r.store.inspectPlans.size() - 1; i >= 0; i--) {
                InspectPlan p = r.store.inspectPlans.get(i);
                list.add(obj("planId", p.id, "title", p.name, "startTime", p.startTime,
                        "endTime", endOf(p.startTime, p.executionCycle).format(Store.TIME), "cycle", cycleLabel(p.taskCycle),
                        "comment", p.comment));
            }
        } else {
            for (int i = r.store.inspectTasks.size() - 1; i >= 0; i--) {
                InspectTask t = r.store.inspectTasks.get(i);
                if (!"Completed".equals(t.status)) {
                    list.add(obj("taskId", t.id, "title", t.name, "startTime", t.startTime, "endTime", t.endTime,
                            "comment", t.comment));
                }
            }
        }
        return obj("content", page(list, r), "total", list.size());
    }

    private static InspectTask inspectTask(Store s, long id) {
        for (InspectTask t : s.inspectTasks) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    private static InspectPlan inspectPlan(Store s, long id) {
        for (InspectPlan p : s.inspectPlans) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** One URL for task and plan details: the id says which (they never share ids). */
    private static Object inspectDetail(Req r, Matcher m) {
        long id = Long.parseLong(m.group(1));
        InspectTask t = inspectTask(r.store, id);
        if (t != null) {
            List<Object> floors = new ArrayList<>();
            for (String floorId : t.floorIds) {
                NfcTag tag = r.store.nfcTagOfFloor(floorId);
                floors.add(obj("floor_id", Long.parseLong(floorId), "floor_name", r.store.floorName(floorId),
                        "nfc_code", tag == null ? "" : tag.nfcCode, "description", t.swipes.get(floorId),
                        "status", t.swipes.containsKey(floorId), "open", false));
            }
            return obj("taskId", t.id, "name", t.name, "start_time", t.startTime, "end_time", t.endTime,
                    "comment", t.comment, "status", t.status, "user_list", t.userIds, "floor_list", floors);
        }
        InspectPlan p = inspectPlan(r.store, id);
        if (p == null) {
            throw new Fail(404, "没有这个巡更");
        }
        List<String> users = new ArrayList<>();
        for (String userId : p.userIds) {
            users.add(r.store.userName(userId));
        }
        List<Object> floors = new ArrayList<>();
        for (String floorId : p.floorIds) {
            floors.add(obj("floor_name", r.store.floorName(floorId)));
        }
        return obj("name", p.name, "comment", p.comment, "start_time", p.startTime, "task_cycle", p.taskCycle,
                "task_execution_cycle", p.executionCycle, "user_list", users, "floor_list", floors);
    }

    /**
     * Edits plan {id}; a non-numeric {id} creates a plan (addPatrol has no @Path argument, so its
     * literal "{id}" arrives) together with its first task.
     */
    private static Object editInspectPlan(Req r, Matcher m) {
        boolean create = !m.group(1).matches("\\d+");
        InspectPlan p = create ? new InspectPlan() : inspectPlan(r.store, Long.parseLong(m.group(1)));
        if (p == null) {
            throw new Fail(404, "没有这个巡更计划");
        }
        JsonObject body = r.json();
        Long start = lng(body, "start_time");
        p.name = str(body, "name");
        p.floorIds = Store.splitList(str(body, "floorids"));
        p.userIds = Store.splitList(str(body, "userids"));
        p.taskCycle = str(body, "task_cycle") == null ? "" : str(body, "task_cycle");
        p.startTime = start == null ? Store.now() : Store.text(start);
        p.executionCycle = str(body, "task_execution_cycle");
        p.comment = str(body, "comment");
        if (create) {
            p.id = Long.parseLong(r.store.newId());
            r.store.inspectPlans.add(p);
            InspectTask t = new InspectTask();
            t.id = Long.parseLong(r.store.newId());
            t.name = p.name;
            t.floorIds = new ArrayList<>(p.floorIds);
            t.userIds = new ArrayList<>(p.userIds);
            t.startTime = p.startTime;
            t.endTime = endOf(p.startTime, p.executionCycle).format(Store.TIME);
            t.comment = p.comment;
            t.status = "UnPerformed";
            r.store.inspectTasks.add(t);
        }
        return null;
    }

    private static InspectTask task(Req r, String id) {
        InspectTask t = id == null ? null : inspectTask(r.store, Long.parseLong(id));
        if (t == null) {
            throw new Fail(404, "没有这个巡更任务");
        }
        return t;
    }

    private static Object startInspect(Req r, Matcher m) {
        InspectTask t = task(r, m.group(1));
        if ("Completed".equals(t.status)) {
            throw new Fail(500, "巡更已结束");
        }
        t.status = "InExecution";
        return null;
    }

    /** The floors not yet swiped, one message each; an empty list means the task is completed. */
    private static Object endInspect(Req r, Matcher m) {
        InspectTask t = task(r, m.group(1));
        List<String> missing = new ArrayList<>();
        if (!"InExecution".equals(t.status)) {
            missing.add("巡更尚未开始");
        }
        for (String floorId : t.floorIds) {
            if (!t.swipes.containsKey(floorId)) {
                missing.add(r.store.floorName(floorId) + "未巡更");
            }
        }
        if (missing.isEmpty()) {
            t.status = "Completed";
        }
        return missing;
    }

    private static Object nfcTags(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (NfcTag t : r.store.nfcTags) {
            list.add(obj("nfc_code", t.nfcCode, "description", t.description, "floor_name", r.store.floorName(t.floorId)));
        }
        return list;
    }

    /** A tag already known is moved to the new floor and description. */
    private static Object addNfc(Req r, Matcher m) {
        JsonObject body = r.json();
        NfcTag tag = new NfcTag();
        tag.nfcCode = str(body, "nfc_code");
        tag.floorId = str(body, "floor_id");
        tag.description = str(body, "description");
        if (tag.nfcCode == null || r.store.floor(tag.floorId) == null) {
            throw new Fail(400, "NFC卡或楼层不正确");
        }
        r.store.nfcTags.removeIf(t -> t.nfcCode.equals(tag.nfcCode));
        r.store.nfcTags.add(tag);
        return null;
    }

    /** NFCSwipeReq: the task (id) must be running, the floor in it and the tag on that floor. */
    private static Object swipeNfc(Req r, Matcher m) {
        JsonObject body = r.json();
        InspectTask t = task(r, str(body, "id"));
        String floorId = str(body, "floor_id");
        String code = str(body, "nfc_code");
        if (!"InExecution".equals(t.status)) {
            throw new Fail(500, "请先开始巡更");
        }
        if (!t.floorIds.contains(floorId)) {
            throw new Fail(500, "该楼层不在巡更任务中");
        }
        boolean tagOnFloor = false;
        for (NfcTag tag : r.store.nfcTags) {
            tagOnFloor |= tag.nfcCode.equals(code) && tag.floorId.equals(floorId);
        }
        if (!tagOnFloor) {
            throw new Fail(500, "NFC卡与楼层不符");
        }
        t.swipes.put(floorId, str(body, "description"));
        return null;
    }

    // ---- IoT warehouse ----

    private static Object switchBreaker(Req r, Matcher m) {
        JsonObject body = r.json();
        String id = str(body, "id");
        for (JsonObject warehouse : r.store.iotWarehouses) {
            JsonObject socket = warehouse.getAsJsonObject("smart_socket");
            if (socket != null && socket.get("device_id").getAsString().equals(id)) {
                socket.addProperty("is_open", body.get("open").getAsBoolean());
                return null;
            }
        }
        throw new Fail(404, "没有这个断路器");
    }

    private static Map<String, Object> iotWarning(IotWarning w) {
        return obj("id", w.id, "device_id", w.deviceId, "device_name", w.deviceName, "device_type", w.deviceType,
                "event_type", w.eventType, "address", w.address, "send_time", String.valueOf(Store.millis(w.sendTime)),
                "server", w.server);
    }

    private static Object iotWarnings(Req r, Matcher m) {
        List<Object> list = new ArrayList<>();
        for (IotWarning w : r.store.iotWarnings) {
            if (!w.dealt) {
                list.add(iotWarning(w));
            }
        }
        return list;
    }

    /** Marks open warnings dealt by the caller: those whose id, or device id, is listed. */
    private static int deal(Req r, List<String> ids) {
        int count = 0;
        for (IotWarning w : r.store.iotWarnings) {
            if (!w.dealt && (ids.contains(String.valueOf(w.id)) || ids.contains(w.deviceId))) {
                w.dealt = true;
                w.dealTime = Store.now();
                w.dealUserName = r.user.realName;
                count++;
            }
        }
        return count;
    }

    /** {id} is a warning id, or a device id as IOTWarningDetailActivity sends it. */
    private static Object dealIotWarning(Req r, Matcher m) {
        if (deal(r, List.of(m.group(1))) == 0) {
            throw new Fail(404, "没有待处理的报警");
        }
        return null;
    }

    private static Object resetIotWarnings(Req r, Matcher m) {
        deal(r, Store.splitList(str(r.json(), "iotids")));
        return null;
    }

    private static Object iotWarningHistory(Req r, Matcher m) {
        List<IotWarning> dealt = new ArrayList<>();
        for (IotWarning w : r.store.iotWarnings) {
            if (w.dealt) {
                dealt.add(w);
            }
        }
        dealt.sort(Comparator.comparing((IotWarning w) -> w.dealTime).reversed());
        List<Object> list = new ArrayList<>();
        for (IotWarning w : dealt) {
            Map<String, Object> item = iotWarning(w);
            item.put("deal_time", w.dealTime);
            item.put("deal_user_name", w.dealUserName);
            item.put("expand", false);
            list.add(item);
        }
        return obj("content", page(list, r), "total", list.size());
    }

    private static Object iotWarningLog(Req r, Matcher m) {
        List<IotWarning> ofDevice = new ArrayList<>();
        for (IotWarning w : r.store.iotWarnings) {
            if (w.deviceId.equals(m.group(1))) {
                ofDevice.add(w);
            }
        }
        ofDevice.sort(Comparator.comparing((IotWarning w) -> w.sendTime).reversed());
        List<Object> list = new ArrayList<>();
        for (IotWarning w : ofDevice) {
            list.add(obj("event_type", w.eventType, "send_time", String.valueOf(Store.millis(w.sendTime)),
                    "deal_time", w.dealTime, "deal_user_name", w.dealUserName));
        }
        return obj("content", page(list, r), "total", list.size());
    }

    private static Object iotWarningDetail(Req r, Matcher m) {
        for (IotWarning w : r.store.iotWarnings) {
            if (String.valueOf(w.id).equals(m.group(1))) {
                Map<String, Object> item = iotWarning(w);
                item.remove("id");
                item.remove("server");
                return item;
            }
        }
        throw new Fail(404, "没有这个报警");
    }

    /** The channels of the camera at ip_address (none for an unknown address). */
    private static Object webcamChannels(Req r, Matcher m) {
        String ip = str(r.json(), "ip_address");
        for (Store.Webcam w : r.store.webcams) {
            if (w.ipAddress.equals(ip)) {
                return w.channels;
            }
        }
        return new ArrayList<>();
    }

    // ---- web floor plan ----

    /** The plan's parameters travel after "#", which browsers keep to themselves: the page shows them. */
    private static Object floorPlanPage(Req r, Matcher m) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>IFCY 平面图</title></head><body>"
                + "<h1>IFCY 平面图（服务器替身）</h1><p id=\"plan\"></p>"
                + "<script>document.getElementById('plan').textContent = decodeURIComponent(location.hash);</script>"
                + "</body></html>";
        return new IFCYServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---- helpers ----

    /** A JSON object from alternating keys and values, in that order. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Page {page} (from 1) of {size} items. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (size <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The page asked for with page and list_rows. */
    static <T> List<T> page(List<T> all, Req r) {
        return page(all, r.qInt("page", 1), r.qInt("list_rows", 10));
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time lies within the bounds in milliseconds (null = open). */
    private static boolean within(String time, Long start, Long end) {
        long t = Store.millis(time);
        return (start == null || t >= start) && (end == null || t <= end);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Long lng(JsonObject o, String key) {
        String v = str(o, key);
        return v == null || v.isEmpty() ? null : Long.valueOf(v);
    }
}
