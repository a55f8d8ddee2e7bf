// Stand-in for the IFCY platform server (the building's fire-panel and IoT backend), which is not
// part of this project: a plain in-memory server that lets the app run on this machine. This class
// holds its data, read from the seed file /ifcyserver/seed.json at start and at every reset.
package ifcyserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's whole state. The field names are the seed file's keys; times are kept as
 * "yyyy-MM-dd HH:mm:ss" text and turned into milliseconds where the app wants them so.
 */
class Store {

    static class Building {
        long id;
        String code;
        String name;
        String address;
        String businessUsername;
        long businessUserId;
        /** BuildingDetailResp as it is sent. */
        JsonObject detail;
    }

    static class Floor {
        String id;
        String name;
    }

    /** A device system or a device category (systemIds "6;10;" for categories). */
    static class Kind {
        String id;
        String name;
        String systemIds;
    }

    /** A login account and member of the staff. */
    static class User {
        long id;
        String username;
        /** Plain text; null for accounts made by registration (they log in with an SMS code). */
        String password;
        String realName;
        String mobile;
        String roleType;
        int gender;
        long buildingId;
        List<String> focusDeviceIds = new ArrayList<>();
    }

    static class Device {
        String id;
        String code;
        String name;
        String categoryId;
        String systemId;
        String floorId;
        String mainEngineCode;
        String position;
        /** RUNNING, FAULT, DEFECT or SHIELD. */
        String status;
        /** The status a shielded device goes back to when unshielded. */
        String statusBeforeShield;
    }

    /** A fire, fault or testing message (type FIRE, FAULT, TEST). */
    static class Alarm {
        String id;
        String eventId;
        String type;
        String deviceId;
        String sendTime;
        /** Reset alarms leave the current lists and stay in the history. */
        boolean reset;
        boolean checked;
        /** TRULY_ALARM / FALSE_ALARM for fires, PROCESSED for faults. */
        String checkType;
        String comment;
        String checkUserName;
        String dealTime;
    }

    static class Notice {
        String noticeId;
        String type;
        String content;
        String noticeTime;
        String roleType;
        String executorUser;
        String userId;
        String deviceId;
        /** DECLARE: the declaration message it announces. */
        String msgId;
        /** DANGER: the hazard report. */
        String dangerId;
        boolean read;
        Binding binding;
        /** SHIELD and RESET: the devices concerned, type FIRE/FAULT/TEST/SHIELD. */
        List<NoticeDevice> devices = new ArrayList<>();
    }

    static class NoticeDevice {
        String deviceId;
        String type;

        NoticeDevice(String deviceId, String type) {
            this.deviceId = deviceId;
            this.type = type;
        }
    }

    static class Binding {
        String userName;
        boolean gender;
        String mobile;
        List<String> buildingFloorLists = new ArrayList<>();
        /** Set when approved (1) or rejected (0). */
        Integer result;
    }

    /** A declaration (申报) and its thread: the FIRST message, then replies and forwards. */
    static class Declaration {
        String id;
        String type;
        String description;
        List<String> pics = new ArrayList<>();
        List<String> deviceIds = new ArrayList<>();
        List<DeclareMessage> messages = new ArrayList<>();
    }

    static class DeclareMessage {
        String msgId;
        String type;
        String sendUserId;
        String receiveUserId;
        String sendTime;
        String content;
        List<String> files = new ArrayList<>();
    }

    /** A hazard (隐患) report and its chat. */
    static class Danger {
        String msgId;
        String type;
        String description;
        String position;
        String phone;
        String sendUser;
        List<String> picUrls = new ArrayList<>();
        List<DangerMessage> messages = new ArrayList<>();
    }

    static class DangerMessage {
        String sendUserId;
        String sendUser;
        String sendTime;
        String content;
    }

    static class WeChatUser {
        String openid;
        String username;
        String nickname;
        String mobile;
        boolean gender;
        String floorids;
        String headImgUrl;
    }

    static class Duty {
        String userId;
        String startTime;
        /** Null while the shift is open. */
        String endTime;
    }

    /** An inspection (巡更) plan. taskCycle is Day/Week/Month/Year, or "" for a one-off plan. */
    static class InspectPlan {
        long id;
        String name;
        List<String> floorIds = new ArrayList<>();
        List<String> userIds = new ArrayList<>();
        String taskCycle;
        String startTime;
        String executionCycle;
        String comment;
    }

    /** An inspection task: UnPerformed, InExecution, then Completed (it then leaves the list). */
    static class InspectTask {
        long id;
        String name;
        List<String> floorIds = new ArrayList<>();
        List<String> userIds = new ArrayList<>();
        String startTime;
        String endTime;
        String comment;
        String status;
        /** Floor id to the remark of its NFC swipe. */
        Map<String, String> swipes = new LinkedHashMap<>();
    }

    static class NfcTag {
        String nfcCode;
        String floorId;
        String description;
    }

    static class IotWarning {
        long id;
        String deviceId;
        String deviceName;
        String deviceType;
        String eventType;
        String address;
        String sendTime;
        String server;
        boolean dealt;
        String dealTime;
        String dealUserName;
    }

    static class Webcam {
        String ipAddress;
        /** WebCamChannelBean as it is sent. */
        List<JsonObject> channels = new ArrayList<>();
    }

    List<Building> buildings;
    List<Floor> floors;
    List<Kind> systems;
    List<Kind> categories;
    List<User> users;
    List<Device> devices;
    List<Alarm> alarms;
    /** A NotifyActivity category (MAINTAIN, DEVICE, SYS...) to the notice types it shows. */
    Map<String, List<String>> noticeCategories;
    List<Notice> notices;
    List<Declaration> declarations;
    List<Danger> dangers;
    /** Names of seed pictures; each gets a placeholder image in the upload directory. */
    List<String> images;
    List<WeChatUser> wechatUsers;
    List<Duty> duties;
    /** PatrolPlanListResp, PatrolTaskListResp and PatrolNFCResp as they are sent. */
    List<JsonObject> patrolPlans;
    List<JsonObject> patrolTasks;
    JsonObject patrolDetail;
    List<InspectPlan> inspectPlans;
    List<InspectTask> inspectTasks;
    List<NfcTag> nfcTags;
    /** IOTInfoBean as it is sent; the breaker switch writes smart_socket.is_open. */
    List<JsonObject> iotWarehouses;
    List<IotWarning> iotWarnings;
    List<Webcam> webcams;

    /** Login token to user id; SMS code per mobile. Not in the seed (transient: Gson skips them). */
    transient Map<String, Long> tokens = new HashMap<>();
    transient Map<String, String> smsCodes = new HashMap<>();
    /** Ids of records made while running. */
    transient long nextId = 20000;

    static Store load(Gson gson) {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/ifcyserver/seed.json"), StandardCharsets.UTF_8)) {
            Store store = gson.fromJson(reader, Store.class);
            for (Device device : store.devices) {
                if ("SHIELD".equals(device.status)) {
                    device.statusBeforeShield = "RUNNING";
                }
            }
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /ifcyserver/seed.json", e);
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    // ---- lookups ----

    User user(String id) {
        for (User u : users) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    String userName(String id) {
        User u = user(id);
        return u == null ? null : u.realName;
    }

    Building building(long id) {
        for (Building b : buildings) {
            if (b.id == id) {
                return b;
            }
        }
        return buildings.get(0);
    }

    Floor floor(String id) {
        for (Floor f : floors) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    String floorName(String id) {
        Floor f = floor(id);
        return f == null ? null : f.name;
    }

    Kind category(String id) {
        for (Kind k : categories) {
            if (k.id.equals(id)) {
                return k;
            }
        }
        return null;
    }

    /** A device by id, code or main-engine code (the app sends each of them in different places). */
    Device device(String key) {
        for (Device d : devices) {
            if (d.id.equals(key) || d.code.equals(key) || d.mainEngineCode.equals(key)) {
                return d;
            }
        }
        return null;
    }

    /** The devices named in a "a;b;c;" list, unknown ones left out. */
    List<Device> devices(String list) {
        List<Device> found = new ArrayList<>();
        for (String key : splitList(list)) {
            Device d = device(key);
            if (d != null) {
                found.add(d);
            }
        }
        return found;
    }

    Notice notice(String id) {
        for (Notice n : notices) {
            if (n.noticeId.equals(id)) {
                return n;
            }
        }
        return null;
    }

    Declaration declarationOf(String msgId) {
        for (Declaration d : declarations) {
            if (d.id.equals(msgId)) {
                return d;
            }
            for (DeclareMessage m : d.messages) {
                if (m.msgId.equals(msgId)) {
                    return d;
                }
            }
        }
        return null;
    }

    Danger danger(String msgId) {
        for (Danger d : dangers) {
            if (d.msgId.equals(msgId)) {
                return d;
            }
        }
        return null;
    }

    NfcTag nfcTagOfFloor(String floorId) {
        for (NfcTag t : nfcTags) {
            if (t.floorId.equals(floorId)) {
                return t;
            }
        }
        return null;
    }

    // ---- small helpers ----

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** "yyyy-MM-dd HH:mm:ss" as epoch milliseconds (local time). */
    static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String text(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    /** "a;b;c;" as [a, b, c]. */
    static List<String> splitList(String list) {
        List<String> items = new ArrayList<>();
        if (list != null) {
            for (String s : list.split(";")) {
                if (!s.trim().isEmpty()) {
                    items.add(s.trim());
                }
            }
        }
        return items;
    }
}
