/*
 * Robolectric tests for the notice centre and its detail screens. Each test logs in, opens the
 * notice list through the bell on the building fragment, picks a category by tapping a tile of the
 * function grid, and opens a notice by tapping its row and opening the intent that the tap
 * started. Rows are found by the notice ids held in the adapter data, not by their text.
 * Attachments are real files written to the cache directory and handed back as an
 * ACTION_OPEN_DOCUMENT result. They are then checked byte for byte against what the image mapping
 * URL serves.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.resp.NotifyPageResp;
import com.evlazo.ifcy.ui.activity.BindingNotifyDetailActivity;
import com.evlazo.ifcy.ui.activity.BlockNotifyDetailActivity;
import com.evlazo.ifcy.ui.activity.ChooseWeiXinUserActivity;
import com.evlazo.ifcy.ui.activity.DeclareNotifyDetailActivity;
import com.evlazo.ifcy.ui.activity.DeviceDetailActivity2;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.MsgDetailActivity;
import com.evlazo.ifcy.ui.activity.NotifyActivity;
import com.evlazo.ifcy.ui.activity.ResetNotifyDetailActivity;
import com.evlazo.ifcy.ui.activity.ThreatNotifyDetailActivity;
import com.evlazo.ifcy.ui.fragment.BuildingFragment;

import ifcyserver.IFCYServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the notice centre (J25) and the binding, declaration, hazard, shield and reset notices (J26-J30). */
@Config(qualifiers = "w411dp-h1600dp")
public class NotifyTest extends IFCYTestBase {

    /** Grid positions of the notice categories. */
    private static final int MAINTAIN = 1;
    private static final int PATROL = 2;
    private static final int DANGER = 3;
    private static final int BINDING = 4;
    private static final int DEVICE = 5;
    /**
     * Positions 0 and 6 of the grid have no constant, and no test here taps them.
     */
    private static final int SYS = 7;
    private static final int DECLARE = 8;
    private static final int OTHER = 9;

    @Test
    public void noticeCentreListsNoticesByCategoryAndReadState() {
        NotifyActivity notices = openNotices(login("owner", "123456"));
        TextView unread = notices.findViewById(R.id.tvUnRead);
        TextView read = notices.findViewById(R.id.tvHasRead);
        RecyclerView rows = notices.findViewById(R.id.rvNotifies);

        // The declaration category has one unread notice and one read notice. Waiting on both the
        // counter text and the row ids keeps the test from reading the list of the category shown
        // before.
        showCategory(notices, DECLARE);
        waitFor(() -> "未读(1)".equals(unread.getText().toString()) && ids(rows).equals(List.of("9012")));
        assertEquals("已读(1)", read.getText().toString());
        assertTrue(texts(rows), texts(rows).contains("申报通知") && texts(rows).contains("赵维保提交了故障申报"));
        // Clicking the read counter swaps the list to read notices, and under this category only
        // 9013 is read.
        read.performClick();
        waitFor(() -> ids(rows).equals(List.of("9013")));

        // a fire notice opens its alarm's details with the alarm time, and is then read
        showCategory(notices, DEVICE);
        // The read tab stays selected across the category change, so the device category first
        // shows its read list. That list is empty and its counter is 0.
        waitFor(() -> "已读(0)".equals(read.getText().toString()) && ids(rows).isEmpty());
        unread.performClick();
        // This order is the order of the adapter's data list, because ids reads getData directly.
        waitFor(() -> ids(rows).equals(List.of("9002", "9001", "9003")));
        assertTrue(texts(rows), texts(rows).contains("火警报警通知") && texts(rows).contains("故障报警通知"));
        MsgDetailActivity alarm = open(MsgDetailActivity.class, tapNotice(notices, "9001"));
        String shown = texts(alarm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("感烟探测器") && shown.contains("2026-12-12 08:15:20") && shown.contains("火警"));
        // Opening 9001 marked it read. The read list now holds only 9001, and the unread counter
        // falls from 3 to 2.
        read.performClick();
        waitFor(() -> ids(rows).equals(List.of("9001")));
        assertEquals("未读(2)", unread.getText().toString());
    }

    @Test
    public void expiryPatrolAnnouncementTestingAndUpgradeNoticesShowTheirTimeAndContent() {
        NotifyActivity notices = openNotices(login("owner", "123456"));
        RecyclerView rows = notices.findViewById(R.id.rvNotifies);
        showSystemNotices(notices);
        // The expected text fixes the order inside one row: title, the unread label, the time,
        // then the content.
        assertTrue(texts(rows), texts(rows).contains("到期通知\n未读\n2026-12-12 06:00:00\n设备屏蔽期即将届满（剩余3天）\n"));
        showCategory(notices, PATROL);
        waitFor(() -> ids(rows).equals(List.of("9011")));
        assertTrue(texts(rows), texts(rows).contains("巡更通知\n未读\n2026-12-11 18:00:00\n巡检任务“12月消防设施月检”今日到期，请尽快完成\n"));
        showCategory(notices, OTHER);
        waitFor(() -> ids(rows).equals(List.of("9017")));
        assertTrue(texts(rows), texts(rows).contains("公告通知\n未读\n2026-12-10 10:00:00\n12月15日下午3点进行全楼消防演练\n"));

        // The read tab is selected from here on. Read rows carry no read-state label, which is why
        // the next expected strings have no 未读 line.
        notices.findViewById(R.id.tvHasRead).performClick();
        showCategory(notices, MAINTAIN);
        waitFor(() -> ids(rows).equals(List.of("9004")));
        assertTrue(texts(rows), texts(rows).contains("测试通知\n2026-12-12 10:00:00\n感温探测器进入检修状态\n"));
        showCategory(notices, SYS);
        // This uses contains, not equals, because the read list of the system category holds other
        // notices besides 9016.
        waitFor(() -> ids(rows).contains("9016"));
        assertTrue(texts(rows), texts(rows).contains("升级通知\n2026-12-01 09:00:00\nIFCY 应用已发布新版本 2.1.0\n"));
    }

    @Test
    public void bindingRequestIsApprovedAndRejected() {
        MainActivity main = login("owner", "123456");
        NotifyActivity notices = openNotices(main);
        showCategory(notices, BINDING);
        BindingNotifyDetailActivity binding = open(BindingNotifyDetailActivity.class, tapNotice(notices, "9015"));
        View shown = binding.getWindow().getDecorView();
        waitFor(() -> texts(shown).contains("吴女士"));
        // The floors appear in list form, so both floors of the request must sit inside one
        // bracketed string.
        assertTrue(texts(shown), texts(shown).contains("女") && texts(shown).contains("13700000004")
                && texts(shown).contains("[B1, 1F]") && texts(shown).contains("IFCY示范大厦"));

        binding.findViewById(R.id.btnConfirm).performClick();
        assertEquals("确定通过绑定申请吗？", dialogMessage());
        clickPositive();
        // The toast appears only after the positive button of the confirmation dialog is pressed.
        waitFor(() -> "处理成功".equals(latestToast()));
        // the approved applicant is now one of the building's WeChat users
        ChooseWeiXinUserActivity users = open(ChooseWeiXinUserActivity.class, new Intent(main, ChooseWeiXinUserActivity.class));
        waitFor(() -> texts(users.getWindow().getDecorView()).contains("13700000004"));

        // The approval's toast reads the same as the rejection's. Without this reset, the wait
        // below would pass at once on the old toast.
        ShadowToast.reset();
        binding.findViewById(R.id.btnRollback).performClick();
        assertEquals("确定驳回绑定申请吗？", dialogMessage());
        clickPositive();
        waitFor(() -> "处理成功".equals(latestToast()));
    }

    @Test
    public void declarationNoticeIsRepliedToAndForwardedWithAttachments() throws Exception {
        NotifyActivity notices = openNotices(login("owner", "123456"));
        showCategory(notices, DECLARE);
        DeclareNotifyDetailActivity detail = open(DeclareNotifyDetailActivity.class, tapNotice(notices, "9012"));
        View shown = detail.getWindow().getDecorView();
        RecyclerView replies = detail.findViewById(R.id.rvReplies);
        waitFor(() -> texts(replies).contains("请尽快安排更换"));
        String all = texts(shown);
        assertTrue(all, all.contains("故障申报") && all.contains("赵维保") && all.contains("3F 301办公室感烟探测器报故障，需检修")
                && all.contains("感烟探测器") && all.contains("赵维保在2026-12-11 15:00:00向王业主发起申报")
                && all.contains("王业主在2026-12-11 16:10:00回复赵维保"));
        // The image list of the declaration holds plain file names, and exactly one here.
        assertEquals(List.of("declare_7001_1.png"), ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.rvDeclareImages)).getAdapter()).getData());
        // Five reply rows exist before the test sends anything, and the counts further down are
        // built on this number.
        assertEquals(5, replies.getAdapter().getItemCount());

        // a reply to the sender with a pdf
        ((EditText) detail.findViewById(R.id.etReplyInfo)).setText("已安排厂家更换");
        // Picking the file attaches it before the reply is sent. The returned File is kept so its
        // bytes can be compared after upload.
        File plan = pickDocument(detail, "plan.pdf", 2048);
        detail.findViewById(R.id.btnResponse).performClick();
        waitFor(() -> "回复成功".equals(latestToast()) && texts(replies).contains("已安排厂家更换"));
        // One reply with a file takes the count from 5 to 8, so each reply adds three rows here.
        assertEquals(8, replies.getAdapter().getItemCount());
        // The attachment sits in the last of the three new rows, at index 7.
        assertAttachment(replies, 7, plan);

        // forwarded to 李经理 with a spreadsheet
        detail.findViewById(R.id.btnRollback).performClick();
        // The forward dialog lists the recipients. Its third row, index 2, becomes the target
        // shown in tvReplyTo.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvDeclare), 2);
        assertEquals("李经理", ((TextView) detail.findViewById(R.id.tvReplyTo)).getText().toString());
        ((EditText) detail.findViewById(R.id.etReplyInfo)).setText("请李经理审批费用");
        File cost = pickDocument(detail, "cost.xlsx", 1024);
        // The first reply left the same success toast. Clearing it makes the next wait depend on
        // the forward.
        ShadowToast.reset();
        detail.findViewById(R.id.btnResponse).performClick();
        waitFor(() -> "回复成功".equals(latestToast()) && texts(replies).contains("请李经理审批费用"));
        assertTrue(texts(replies), texts(replies).contains("王业主在") && texts(replies).contains("将申报流转给李经理"));
        // The forward adds three more rows, taking the count from 8 to 11, so the last row and its
        // file sit at index 10.
        assertAttachment(replies, 10, cost);
    }

    @Test
    public void repliesAreChecked() throws Exception {
        MainActivity main = login("owner", "123456");
        NotifyActivity notices = openNotices(main);
        showCategory(notices, DECLARE);
        DeclareNotifyDetailActivity detail = open(DeclareNotifyDetailActivity.class, tapNotice(notices, "9012"));
        RecyclerView replies = detail.findViewById(R.id.rvReplies);
        RecyclerView attachments = detail.findViewById(R.id.rvReplyImages);
        // The test waits for the five existing replies, so every later count compares against a
        // loaded thread.
        waitFor(() -> replies.getAdapter().getItemCount() == 5);

        detail.findViewById(R.id.btnResponse).performClick();
        // The empty text is checked first and reported in a dialog, before any check on
        // attachments.
        assertEquals("请输入备注说明！", dialogMessage());
        ((EditText) detail.findViewById(R.id.etReplyInfo)).setText("收到");
        detail.findViewById(R.id.btnResponse).performClick();
        assertEquals("请选择照片或附件！", dialogMessage());
        // the picker's conditions: no GIF, no other kinds, at most 10 MB
        pickDocument(detail, "fire.gif", 100);
        assertEquals("文件类型不匹配!", latestToast());
        pickDocument(detail, "notes.txt", 100);
        assertEquals("文件类型不匹配!", latestToast());
        // The size is one byte over 10 MiB, so it is the smallest file the size check refuses.
        pickDocument(detail, "big.pdf", 10 * 1024 * 1024 + 1);
        assertEquals("文件大小不能超过10M!", latestToast());
        // The add cell is the only cell, count 1, because each of the three refused picks left
        // nothing behind.
        assertEquals(1, attachments.getAdapter().getItemCount());
        detail.findViewById(R.id.btnResponse).performClick();
        assertEquals("请选择照片或附件！", dialogMessage());
        // the add sign itself opens the picker, as its cell does
        attachments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDeviceImg).performClick();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(detail).getNextStartedActivityForResult().intent.getAction());
        // The picker intent gets no result. After idling, the thread still has five rows, so
        // nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, replies.getAdapter().getItemCount());

        // an empty hazard reply is refused and nothing is added to its thread
        showCategory(notices, DANGER);
        ThreatNotifyDetailActivity hazard = open(ThreatNotifyDetailActivity.class, tapNotice(notices, "9014"));
        RecyclerView messages = hazard.findViewById(R.id.rvMessages);
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        ((EditText) hazard.findViewById(R.id.etReply)).setText("  ");
        hazard.findViewById(R.id.btnReply).performClick();
        assertEquals("请输入回复内容", latestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, messages.getAdapter().getItemCount());
    }

    /** The session ends before a declaration notice opens: its detail fails, and a reply is refused. */
    @Test
    public void replyToANoticeThatFailedToLoadIsRefused() throws Exception {
        NotifyActivity notices = openNotices(login("owner", "123456"));
        showCategory(notices, DECLARE);
        // The intent is captured while the list still loads normally.
        Intent opening = tapNotice(notices, "9012");
        // The server is reset before the detail opens, so only the detail request meets the reset
        // state.
        IFCYServer.reset();
        DeclareNotifyDetailActivity detail = open(DeclareNotifyDetailActivity.class, opening);
        waitFor(() -> "加载详情失败！".equals(latestToast()));
        ((EditText) detail.findViewById(R.id.etReplyInfo)).setText("收到");
        pickDocument(detail, "plan.pdf", 2048);
        // The load failure already left this same toast. Clearing it makes the assertion below
        // come from the reply attempt.
        ShadowToast.reset();
        detail.findViewById(R.id.btnResponse).performClick();
        assertEquals("加载详情失败！", latestToast());
    }

    @Test
    public void hazardReplyShowsInItsThread() {
        NotifyActivity notices = openNotices(login("owner", "123456"));
        showCategory(notices, DANGER);
        ThreatNotifyDetailActivity hazard = open(ThreatNotifyDetailActivity.class, tapNotice(notices, "9014"));
        RecyclerView messages = hazard.findViewById(R.id.rvMessages);
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        String shown = texts(hazard.getWindow().getDecorView());
        assertTrue(shown, shown.contains("1F 东侧安全出口") && shown.contains("消防通道堵塞") && shown.contains("13700000001")
                && shown.contains("张先生") && shown.contains("1F 东侧安全出口被杂物堵塞") && shown.contains("收到，已安排保安清理"));
        // The hazard carries exactly one image.
        assertEquals(1, ((RecyclerView) hazard.findViewById(R.id.rvThreatImages)).getAdapter().getItemCount());

        ((EditText) hazard.findViewById(R.id.etReply)).setText("杂物已清理完毕");
        hazard.findViewById(R.id.btnReply).performClick();
        waitFor(() -> "已成功回复".equals(latestToast()) && messages.getAdapter().getItemCount() == 3);
        assertTrue(texts(messages), texts(messages).contains("杂物已清理完毕"));
        // the user's own message is on the right, the others' on the left
        assertEquals(1, messages.getAdapter().getItemViewType(2));
        assertEquals(0, messages.getAdapter().getItemViewType(0));
    }

    @Test
    public void shieldNoticeListsItsDevices() {
        NotifyActivity notices = openNotices(login("owner", "123456"));
        showSystemNotices(notices);
        BlockNotifyDetailActivity shield = open(BlockNotifyDetailActivity.class, tapNotice(notices, "9006"));
        RecyclerView devices = shield.findViewById(R.id.rvBlockDevices);
        waitFor(() -> texts(devices).contains("B1 风机房"));
        assertTrue(texts(devices), texts(devices).contains("排烟风机"));
        tapRow(devices, 0);
        // The device row starts the device detail screen, and the intent carries the device code
        // of that row as the deviceCode extra.
        assertEquals("D0014", open(DeviceDetailActivity2.class, nextStarted(shield)).getIntent().getStringExtra("deviceCode"));
        shield.findViewById(R.id.btnBack).performClick();
        // The back button finishes the screen itself. No new screen is started.
        assertTrue(shield.isFinishing());
    }

    @Test
    public void resetNoticeListsItsDevices() {
        NotifyActivity notices = openNotices(login("owner", "123456"));
        showSystemNotices(notices);
        // 9008 is read, unlike the two unread notices that showSystemNotices waited for, so it
        // appears only on the read tab.
        notices.findViewById(R.id.tvHasRead).performClick();
        ResetNotifyDetailActivity reset = open(ResetNotifyDetailActivity.class, tapNotice(notices, "9008"));
        RecyclerView devices = reset.findViewById(R.id.rvResetDevices);
        waitFor(() -> texts(devices).contains("2F 201会议室") && texts(devices).contains("3F 屋顶风机房"));
        tapRow(devices, 1);
        // Row 1 of the reset list opens the second device.
        assertEquals("D0013", open(DeviceDetailActivity2.class, nextStarted(reset)).getIntent().getStringExtra("deviceCode"));
    }

    // ---- steps ----

    private static NotifyActivity openNotices(MainActivity main) {
        // The bell is clicked in every attached BuildingFragment. The later lookup of the started
        // intent depends on at least one of them being there.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuildingFragment) {
                f.getView().findViewById(R.id.ivNotify).performClick();
            }
        }
        NotifyActivity notices = open(NotifyActivity.class, nextStarted(main));
        RecyclerView rows = notices.findViewById(R.id.rvNotifies);
        // Callers switch categories or tap rows next. Waiting for a non-empty first list keeps
        // those steps from racing the first load.
        waitFor(() -> !ids(rows).isEmpty());
        return notices;
    }

    private static void showCategory(NotifyActivity notices, int position) {
        // A category is only a tap on the function grid. Its list loads afterwards, so callers
        // wait on the ids themselves.
        tapRow(notices.findViewById(R.id.rvNotifyFunctions), position);
    }

    /** Shows the system category and waits for its own answer (its unread shield and expiry notices). */
    private static void showSystemNotices(NotifyActivity notices) {
        showCategory(notices, SYS);
        RecyclerView rows = notices.findViewById(R.id.rvNotifies);
        // The comparison uses sets, so the order in which the two notices arrive does not matter.
        waitFor(() -> Set.copyOf(ids(rows)).equals(Set.of("9006", "9007")));
    }

    private static List<String> ids(RecyclerView rows) {
        // Every adapter item is cast to NotifyListResp, so a list holding any other item type
        // throws ClassCastException here.
        return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().stream()
                .map(item -> ((NotifyPageResp.NotifyListResp) item).getNoticeId()).collect(Collectors.toList());
    }

    private static Intent tapNotice(NotifyActivity notices, String noticeId) {
        RecyclerView rows = notices.findViewById(R.id.rvNotifies);
        // The index is looked up only after the id appears, so indexOf never returns -1 at the
        // tap.
        waitFor(() -> ids(rows).contains(noticeId));
        tapRow(rows, ids(rows).indexOf(noticeId));
        return nextStarted(notices);
    }

    /**
     * Taps the add cell of the attachments and hands in, as the system document picker would, a
     * file of that name and size that this run made.
     */
    private static File pickDocument(Activity activity, String name, int size) throws Exception {
        // The file is named after the argument inside the app's cache directory. A later call with
        // the same name overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte comes from the name's hash plus its index, so files with different names
            // differ in content. A 2048-byte pdf gives 2048 such bytes.
            bytes[i] = (byte) (name.hashCode() + i);
        }
        Files.write(file.toPath(), bytes);
        RecyclerView cells = activity.findViewById(R.id.rvReplyImages);
        // Only a toast raised by this pick can be read after it, such as a type or size refusal.
        ShadowToast.reset();
        // The last cell of the attachment grid is the add cell. Tapping it must start
        // ACTION_OPEN_DOCUMENT, as asserted below.
        tapRow(cells, cells.getAdapter().getItemCount() - 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // The picked file goes back as the data Uri of a RESULT_OK result, matched to the intent
        // the activity started.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The result is handled on the main looper, so the looper is idled before the caller
        // checks the toast or the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    private static void assertAttachment(RecyclerView replies, int position, File picked) throws Exception {
        Object row = ((BaseQuickAdapter<?, ?>) replies.getAdapter()).getData().get(position);
        String name = ((com.evlazo.ifcy.entity.resp.DeclareNotifyReplyResp) row).getImageOrFileUri();
        // The stored name keeps the picked file's name after an underscore, and anything may come
        // before that underscore.
        assertTrue(name, name.endsWith("_" + picked.getName()));
        // The upload is fetched again from the image mapping URL. Its bytes must equal the local
        // file's bytes exactly.
        try (InputStream in = new URL(APPConstant.ImageMapping + name).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }
    }

    private static void tapRow(RecyclerView rv, int position) {
        // The row is scrolled into view first, because a view holder exists only for laid-out
        // positions.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling lets the click's effects run, such as a started intent, a dialog or a request,
        // before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        // This reads the message view of the latest dialog, so it reports whichever dialog opened
        // most recently.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
