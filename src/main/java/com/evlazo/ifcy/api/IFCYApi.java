/*
 * Declares the app's REST calls as a Retrofit interface: each annotated method describes one HTTP
 * request relative to the base URL the interface is created with, and Retrofit generates the
 * implementation. Every method returns an RxJava Observable, so no request is sent until a caller
 * subscribes, and each subscription performs its own request. Most replies are wrapped in BaseData
 * and parsed into the entity types, while methods typed Observable<String> hand the reply body
 * back as a String. Several URLs are declared more than once with different parameters or result
 * types, so one endpoint can be read in different shapes.
 */
package com.evlazo.ifcy.api;

import com.allen.library.bean.BaseData;
import com.evlazo.ifcy.entity.ResetDeviceNotifyResp;
import com.evlazo.ifcy.entity.iot.req.WebCamEasyReq;
import com.evlazo.ifcy.entity.iot.resp.IOTInfoBean;
import com.evlazo.ifcy.entity.iot.resp.IOTWaringResp;
import com.evlazo.ifcy.entity.iot.resp.IOTWarningDetailResp;
import com.evlazo.ifcy.entity.iot.resp.IOTWarningHistoryPageResp;
import com.evlazo.ifcy.entity.iot.resp.IOTWarningPageResp;
import com.evlazo.ifcy.entity.iot.resp.WebCamChannelBean;
import com.evlazo.ifcy.entity.req.AccountSingUpReq;
import com.evlazo.ifcy.entity.req.ChangePwdReq;
import com.evlazo.ifcy.entity.req.DeclareReq;
import com.evlazo.ifcy.entity.req.FaultAlarmDetermineReq;
import com.evlazo.ifcy.entity.req.FireAlarmDetermineReq;
import com.evlazo.ifcy.entity.req.LoginReq;
import com.evlazo.ifcy.entity.req.NFCReq;
import com.evlazo.ifcy.entity.req.NFCSwipeReq;
import com.evlazo.ifcy.entity.req.PatrolReq;
import com.evlazo.ifcy.entity.req.ReplyThreatNotifyReq;
import com.evlazo.ifcy.entity.req.SmartSocketReq;
import com.evlazo.ifcy.entity.req.SurveyReq;
import com.evlazo.ifcy.entity.resp.AlarmMessageLogPageResp;
import com.evlazo.ifcy.entity.resp.BlockDeviceNotifyResp;
import com.evlazo.ifcy.entity.resp.BuildingDetailResp;
import com.evlazo.ifcy.entity.resp.BuildingFloor;
import com.evlazo.ifcy.entity.resp.BuildingRelateUser;
import com.evlazo.ifcy.entity.resp.DeclareNotifyReplyListResp;
import com.evlazo.ifcy.entity.resp.DeclarePageResp;
import com.evlazo.ifcy.entity.resp.DeclareStatisticResp;
import com.evlazo.ifcy.entity.resp.DeviceCategory;
import com.evlazo.ifcy.entity.resp.DeviceDetailInfo;
import com.evlazo.ifcy.entity.resp.DeviceInfo;
import com.evlazo.ifcy.entity.resp.DevicePageResp;
import com.evlazo.ifcy.entity.resp.DeviceStatisticResp;
import com.evlazo.ifcy.entity.resp.DeviceSummaryInfo;
import com.evlazo.ifcy.entity.resp.DeviceSystem;
import com.evlazo.ifcy.entity.resp.FaultAlarmMessage;
import com.evlazo.ifcy.entity.resp.FaultPageResp;
import com.evlazo.ifcy.entity.resp.FaultStatisticResp;
import com.evlazo.ifcy.entity.resp.FireAlarmMessage;
import com.evlazo.ifcy.entity.resp.FireAlarmPageResp;
import com.evlazo.ifcy.entity.resp.FireAlarmStatisticResp;
import com.evlazo.ifcy.entity.resp.FocusDeviceListResp;
import com.evlazo.ifcy.entity.resp.InspectPlanPageResp;
import com.evlazo.ifcy.entity.resp.InspectPlanResp;
import com.evlazo.ifcy.entity.resp.InspectTaskPageResp;
import com.evlazo.ifcy.entity.resp.InspectTaskResp;
import com.evlazo.ifcy.entity.resp.MessagesResp;
import com.evlazo.ifcy.entity.resp.NFCResp;
import com.evlazo.ifcy.entity.resp.NotifyBindingDetailResp;
import com.evlazo.ifcy.entity.resp.NotifyDeclareDetailResp;
import com.evlazo.ifcy.entity.resp.NotifyPageResp;
import com.evlazo.ifcy.entity.resp.NotifyThreatDetailResp;
import com.evlazo.ifcy.entity.resp.OndutyPageResp;
import com.evlazo.ifcy.entity.resp.OndutyStatisticResp;
import com.evlazo.ifcy.entity.resp.PatrolDonePageResp;
import com.evlazo.ifcy.entity.resp.PatrolNFCResp;
import com.evlazo.ifcy.entity.resp.PatrolPlanPageResp;
import com.evlazo.ifcy.entity.resp.PatrolResp;
import com.evlazo.ifcy.entity.resp.PatrolTaskPageResp;
import com.evlazo.ifcy.entity.resp.PatrolUndoPageResp;
import com.evlazo.ifcy.entity.resp.StaffDetailResp;
import com.evlazo.ifcy.entity.resp.StoreDetailResp;
import com.evlazo.ifcy.entity.resp.TestingAlarmMessage;
import com.evlazo.ifcy.entity.resp.UnBlockDevicePageResp;
import com.evlazo.ifcy.entity.resp.UserInfo;
import com.evlazo.ifcy.entity.resp.UserOwnBuilding;
import com.evlazo.ifcy.entity.resp.WeiXinUser;
import com.evlazo.ifcy.entity.resp.WeiXinUserDetailResp;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IFCYApi {

    /**
     * Only call wrapped in retrofit2.Response, so the subscriber gets the HTTP status and headers
     * along with the parsed body; with the RxJava call adapter a non-2xx status arrives here as a
     * Response rather than as an error, unlike the other methods.
     */
    @POST("anonymous/login")
    Observable<Response<BaseData<UserInfo>>> login(@Body LoginReq loginReq);


    /**
     * The map is serialized as the request body by the configured converter; the keys must match
     * what the server expects, since nothing in this interface fixes them.
     */
    @POST("sys-user/add-focus-devices")
    Observable<String> addMyFocusDevices(@Body Map<String, String> params);

    @POST("sys-user/delete-focus-devices")
    Observable<String> unFocusDevices(@Body Map<String, String> params);


    @GET("sys-user/users")
    Observable<BaseData<List<BuildingRelateUser>>> getBuildingStaffs();

    @PATCH("sys-user/resetPassword")
    Observable<String> changePassword(@Body ChangePwdReq changePwdReq);

    @GET("building/floors")
    Observable<BaseData<List<BuildingFloor>>> getBuildFloorList();

    @GET("user/buildings")
    Observable<BaseData<UserOwnBuilding>> getLoginUserOwnBuilding();

    @GET("device/android/device-category")
    Observable<BaseData<List<DeviceCategory>>> getDeviceCategoryList();


    /**
     * Duty start and end are plain GETs with no parameters, so the server works out whose duty
     * changes; loadOndutyStatus reads the state back as a Boolean.
     */
    @GET("duty/start")
    Observable<String> startOnDuty();

    @GET("duty/end")
    Observable<String> endOnDuty();

    @GET("duty/isduty")
    Observable<BaseData<Boolean>> loadOndutyStatus();



    /**
     * Each notice detail endpoint puts the notice id in the path and fixes the notice kind as the
     * last segment; Retrofit URL-encodes the id, so an id containing a slash stays a single
     * segment.
     */
    @GET("notice/detail/{noticeId}/DECLARE")
    Observable<BaseData<NotifyDeclareDetailResp>> getDeviceDeclareNotifyDetail(@Path("noticeId") String noticeId);

    /**
     * Reset and shield details are paged; page and list_rows are primitive ints and are therefore
     * always sent, for example ?page=1&list_rows=20.
     */
    @GET("notice/detail/{noticeId}/RESET")
    Observable<BaseData<List<ResetDeviceNotifyResp>>> getResetNotifyDetail(@Path("noticeId") String noticeId, @Query("page") int page, @Query("list_rows") int list_rows);

    @GET("notice/detail/{noticeId}/DANGER")
    Observable<BaseData<NotifyThreatDetailResp>> getThreatNotifyDetail(@Path("noticeId") String noticeId);

    /**
     * type is an int placed as a path segment, so noticeId "abc" with type 1 requests
     * approve/binduser/abc/1.
     */
    @PUT("approve/binduser/{noticeId}/{type}")
    Observable<String> dealWithBindingNotify(@Path("noticeId") String noticeId, @Path("type") int type);

    @GET("notice/detail/{noticeId}/BINDING")
    Observable<BaseData<NotifyBindingDetailResp>> getBindingNotifyDetail(@Path("noticeId") String noticeId);

    @GET("notice/detail/{noticeId}/SHIELD")
    Observable<BaseData<List<BlockDeviceNotifyResp>>> getBlockNotifyDetail(@Path("noticeId") String noticeId, @Query("page") int page, @Query("list_rows") int list_rows);

    //user

    @GET("sys-user/registered/code/{mobile}")
    Observable<String> getVerifyCode(@Path("mobile") String mobile);

    @POST("sys-user/registered")
    Observable<String> userSingUp(@Body AccountSingUpReq accountSingUpReq);

    //survey

    @GET("survey/users")
    Observable<BaseData<List<WeiXinUser>>> getWeiXinUsers();

    @POST("survey/push")
    Observable<String> xieCha(@Body SurveyReq surveyReq);



    /**
     * isread is a primitive and always appears in the query; type is a String and is left out of
     * the URL when null.
     */
    @GET("notice/list")
    Observable<BaseData<NotifyPageResp>> notifiesByType(@Query("page") int page, @Query("list_rows") int list_rows, @Query("type") String type, @Query("isread") int isread);

    @GET("notice/count")
    Observable<BaseData<Integer>> notifyCountByIsReadOrNot(@Query("isread") int isread);

    /**
     * Both notice/read methods send the same request and differ only in name, so either one marks
     * the given notice as read.
     */
    @PUT("notice/read/{noticeId}")
    Observable<String> updateAlarmNotifyStatus(@Path("noticeId") String noticeId);

    @PUT("notice/read/{noticeId}")
    Observable<String> updateDutyNotifyStatus(@Path("noticeId") String noticeId);


    //device
    @GET("aggregation/device/chart")
    Observable<BaseData<List<DeviceStatisticResp>>> deviceStatistics();

    /**
     * Null String filters are omitted from the query, so null for floorId, sysId, categoryId or
     * status means no filter on that field; page 2, list_rows 10 and only status "1" gives
     * ?page=2&list_rows=10&status=1.
     */
    @GET("aggregation/device/list")
    Observable<BaseData<DevicePageResp>> devicesByCondition(@Query("page") int page, @Query("list_rows") int list_rows, @Query("floorId") String floorId, @Query("sysId") String sysId, @Query("categoryId") String categoryId, @Query("status") String status);


    /**
     * Same filters as devicesByCondition against a different endpoint, plus focus, which as an int
     * is always sent.
     */
    @GET("device/android/devices/all")
    Observable<BaseData<DevicePageResp>> getDevicesByCondition(@Query("page") int page, @Query("list_rows") int list_rows, @Query("floorId") String floorId, @Query("sysId") String sysId, @Query("categoryId") String categoryId, @Query("status") String status, @Query("focus") int focus);


    @GET("device/android/name/devices")
    Observable<BaseData<List<DeviceSummaryInfo>>> getDevicesByDeviceName(@Query("page") int page, @Query("list_rows") int list_rows, @Query("deviceName") String deviceName);

    @GET("sys-user/focus-devices")
    Observable<BaseData<List<DeviceSummaryInfo>>> getMyFocusDevices();


    /**
     * Two lookups for the same kind of log page: this one keyed by device id in the path, the next
     * by device code.
     */
    @GET("warning-msg/android/logs/id/{deviceId}")
    Observable<BaseData<AlarmMessageLogPageResp>> getDeviceAlarmLogs(@Path("deviceId") String deviceId, @Query("page") int page, @Query("list_rows") int list_rows);

    @GET("warning-msg/android/logs/code/{deviceCode}")
    Observable<BaseData<AlarmMessageLogPageResp>> getDeviceAlarmLogsByDeviceCode(@Path("deviceCode") String deviceCode, @Query("page") int page, @Query("list_rows") int list_rows);

    @GET("device/android/device-system")
    Observable<BaseData<List<DeviceSystem>>> getDeviceSystemList();


    @GET("warning-msg/messages/TEST")
    Observable<BaseData<List<TestingAlarmMessage>>> getTestingAlarmMessages();

    @GET("building/android/infos")
    Observable<BaseData<BuildingDetailResp>> buildingDetailInfo();

    /**
     * A List query value expands to one parameter per element, so ["0","1"] becomes
     * taskStatus=0&taskStatus=1, and an empty list adds no taskStatus at all; undo and done
     * patrols share this endpoint and differ only in the statuses passed and the page type parsed.
     */
    @GET("patrol/user/tasks/search")
    Observable<BaseData<PatrolUndoPageResp>> getUndoPatrols(@Query("page") int page, @Query("list_rows") int list_rows, @Query("taskStatus") List<String> taskStatus);

    @GET("patrol/user/tasks/search")
    Observable<BaseData<PatrolDonePageResp>> getDonePatrols(@Query("page") int page, @Query("list_rows") int list_rows, @Query("taskStatus") List<String> taskStatus);

    /**
     * taskId fills the {id} segment and the PatrolReq is sent as the body.
     */
    @POST("patrol/android/task/edit/{id}")
    Observable<String> editPatrol(@Path("id") long taskId, @Body PatrolReq patrolReq);

    @POST("patrol/android/task/edit/{id}")
    Observable<String> addPatrol(@Body PatrolReq patrolReq);

    /**
     * taskId is a boxed Long; a null value makes Retrofit throw while building the request,
     * because path values may not be null.
     */
    @POST("patrol/android/task/start/{taskId}")
    Observable<String> executePatrol(@Path("taskId") Long taskId);

    /**
     * endInspect and loadStoreDetail send the same POST to the same URL; only the type the reply
     * is parsed into differs.
     */
    @POST("patrol/android/task/end/{taskId}")
    Observable<BaseData<List<String>>> endInspect(@Path("taskId") long taskId);

    @POST("patrol/android/task/end/{taskId}")
    Observable<BaseData<StoreDetailResp>> loadStoreDetail(@Path("taskId") long taskId);

    /**
     * Task and plan detail share this URL with the id in the same segment, and inspectTasks and
     * inspectPlans likewise share the list URL and are told apart only by type.
     */
    @GET("patrol/android/task/detail/{taskId}")
    Observable<BaseData<InspectTaskResp>> loadInspectTask(@Path("taskId") long taskId);

    @GET("patrol/android/task/list")
    Observable<BaseData<InspectTaskPageResp>> inspectTasks(@Query("page") int page, @Query("list_rows") int list_rows, @Query("type") int type);

    @GET("patrol/android/task/detail/{planId}")
    Observable<BaseData<InspectPlanResp>> loadInspectPlan(@Path("planId") long planId);

    @GET("patrol/android/task/list")
    Observable<BaseData<InspectPlanPageResp>> inspectPlans(@Query("page") int page, @Query("list_rows") int list_rows, @Query("type") int type);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * part of the base URL.
     */
    @GET("/patrols")
    Observable<BaseData<PatrolResp>> loadPatrols(@Query("page") int page, @Query("list_rows") int list_rows);


    @GET("patrol/plans")
    Observable<BaseData<PatrolPlanPageResp>> patrolPlans(@Query("page") int page, @Query("list_rows") int list_rows);

    @GET("patrol/tasks")
    Observable<BaseData<PatrolTaskPageResp>> patrolTasks(@Query("page") int page, @Query("list_rows") int list_rows);

    @GET("aggregation/declare/chart")
    Observable<BaseData<List<DeclareStatisticResp>>> declareStatistics();

    @GET("aggregation/warning/fire/chart")
    Observable<BaseData<List<FireAlarmStatisticResp>>> alarmStatistics();

    @GET("aggregation/warning/fault/chart")
    Observable<BaseData<List<FaultStatisticResp>>> faultStatistics();

    @GET("aggregation/duty/chart")
    Observable<BaseData<OndutyStatisticResp>> ondutyStatistics();

    @GET("sys-user/userinfo/{id}")
    Observable<BaseData<StaffDetailResp>> loadStaffDetail(@Path("id") int id);

    @POST("aggregation/declare/list")
    Observable<BaseData<DeclarePageResp>> declaresByCondition(@Body DeclareReq declareReq);

    /**
     * startTime and endTime are boxed Longs, so passing null leaves them out of the query and the
     * range is unbounded on that side; String filters behave the same way.
     */
    @GET("aggregation/warning/fire/list")
    Observable<BaseData<FireAlarmPageResp>> fireAlarmsByCondition(@Query("page") int page, @Query("list_rows") int list_rows, @Query("floorId") String floorId, @Query("sysId") String sysId, @Query("startTime") Long startTime, @Query("endTime") Long endTime, @Query("categoryId") String categoryId);

    @GET("aggregation/warning/fault/list")
    Observable<BaseData<FaultPageResp>> faultsByCondition(@Query("page") int page, @Query("list_rows") int list_rows, @Query("floorId") String floorId, @Query("startTime") Long startTime, @Query("endTime") Long endTime, @Query("categoryId") String categoryId);

    /**
     * Unlike the other paged calls this one names its size parameter pageSize, not list_rows, and
     * filters by userid.
     */
    @GET("aggregation/duty/list")
    Observable<BaseData<OndutyPageResp>> ondutysByCondition(@Query("page") int page, @Query("pageSize") int pageSize, @Query("userid") String userid, @Query("startTime") Long startTime, @Query("endTime") Long endTime);

    @GET("warning-msg/messages/FIRE")
    Observable<BaseData<List<FireAlarmMessage>>> getFireAlarmMessages();

    @GET("warning-msg/messages/FAULT")
    Observable<BaseData<List<FaultAlarmMessage>>> getFaultAlarmMessages();

    /**
     * msgId goes into the path and the determination object is sent as the PATCH body; the fault
     * variant below follows the same pattern.
     */
    @PATCH("warning-msg/{msgId}/fire/determine")
    Observable<String> dealWithFireAlarm(@Path("msgId") String msgId, @Body FireAlarmDetermineReq fireAlarmDetermineReq);

    @PATCH("warning-msg/{msgId}/fault/determine")
    Observable<String> dealWithFaultAlarm(@Path("msgId") String msgId, @Body FaultAlarmDetermineReq faultAlarmDetermineReq);

    /**
     * Fire and fault alarms and IOT warnings are reset through separate endpoints, each taking the
     * map as the body.
     */
    @POST("warning-msg/android/reset")
    Observable<String> resetFireAndFaultAlarm(@Body Map<String, String> params);

    @POST("iotwarning/reset")
    Observable<String> resetIOTWarningAlarm(@Body Map<String, String> params);

    @GET("approve/reply-list/declare/{msgId}")
    Observable<BaseData<List<DeclareNotifyReplyListResp>>> loadDeclareNotifyReplies(@Path("msgId") String msgId);

    @GET("approve/reply-list/danger/{msgId}")
    Observable<BaseData<List<MessagesResp>>> loadMessages(@Path("msgId") String msgId);

    /**
     * Each MultipartBody.Part in the list becomes one part of the multipart body in list order, so
     * callers build both text fields and file parts themselves.
     */
    @Multipart
    @POST("approve/reply/declare")
    Observable<String> declareNotifyReply(@Part List<MultipartBody.Part> parts);

    @POST("approve/reply/danger")
    Observable<String> replyThreatNotify(@Body ReplyThreatNotifyReq replyThreatNotifyReq);

    /**
     * Same URL as getMyFocusDevices; only the element type the list is parsed into differs.
     */
    @GET("sys-user/focus-devices")
    Observable<BaseData<List<FocusDeviceListResp>>> focusDevices();

    @Multipart
    @POST("approve/declare")
    Observable<String> declareDevices(@Part List<MultipartBody.Part> parts);

    @GET("device/android/device/shield/list")
    Observable<BaseData<UnBlockDevicePageResp>> blockDevices(@Query("page") int page, @Query("list_rows") int list_rows);//屏蔽设备列表

    @POST("device/android/device/shield")
    Observable<String> shieldDevices(@Body Map<String, String> params);

    @POST("device/android/device/unshield")
    Observable<String> unBlockDevices(@Body Map<String, String> params);//取消屏蔽设备

    @GET("wechat/user/{openid}")
    Observable<BaseData<WeiXinUserDetailResp>> weiXinUserDetail(@Path("openid") String openid);

    @GET("device/{deviceCode}")
    Observable<BaseData<DeviceDetailInfo>> deviceDetailByDeviceCode(@Path("deviceCode") String deviceCode);

    /**
     * The device codes travel in a map body rather than in the query string.
     */
    @POST("device/device-codes")
    Observable<BaseData<List<DeviceInfo>>> loadDevicesByDeviceCodes(@Body Map<String, String> deviceCodes);

    @GET("nfc/list")
    Observable<BaseData<List<NFCResp>>> loadingNFCs();

    @GET("patrol/detail")
    Observable<BaseData<PatrolNFCResp>> loadPatrolNFCDetails();

    @POST("nfc/add")
    Observable<String> addNFC(@Body NFCReq nfcReq);

    @POST("nfc/swipe")
    Observable<String> scanFloorNFC(@Body NFCSwipeReq nfcSwipeReq);


    @PUT("iot/wareHouse/devices/smartSocket")
    Observable<String> changeControllerStatus(@Body SmartSocketReq smartSocketReq);

    @GET("iot/wareHouse/devices/list")
    Observable<BaseData<List<IOTInfoBean>>> loadingIOTInfoBeans();


    @GET("iotwarning/list")
    Observable<BaseData<List<IOTWaringResp>>> getIOTWarnings();

    @POST("iotwarning/deal/{id}")
    Observable<String> dealIOTWarning(@Path("id") String id);

    /**
     * page is a long here and in getHistoryIOTWarnings while the size stays an int; deviceId in
     * the path selects whose warnings are paged.
     */
    @GET("iotwarning/page/{deviceId}")
    Observable<BaseData<IOTWarningPageResp>> loadWarningsPage(@Path("deviceId") String deviceId, @Query("page") long page, @Query("list_rows") int list_rows);

    @GET("iotwarning/page/isdeal")
    Observable<BaseData<IOTWarningHistoryPageResp>> getHistoryIOTWarnings(@Query("page") long page, @Query("list_rows") int pageSize);

    @GET("iotwarning/detail/{id}")
    Observable<BaseData<IOTWarningDetailResp>> loadWarningDetail(@Path("id") String id);

    /**
     * A POST that carries the camera request in the body and returns the parsed channel list.
     */
    @POST("video/webcams")
    Observable<BaseData<List<WebCamChannelBean>>> loadChannels(@Body WebCamEasyReq webCamEasyReq);



}
