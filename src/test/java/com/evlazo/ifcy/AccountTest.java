/*
 * Robolectric tests that drive the account screens only through their views: registering with an
 * SMS code read back from IFCYServer.lastCode, the order of the registration checks, switching to
 * the other building of the same phone, and the building details screen. Each step that waits on a
 * server reply polls with waitFor, and each screen is built from the intent its predecessor
 * started, taken with nextStarted.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evlazo.ifcy.ui.activity.LoginActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.MyBuildingActivity;
import com.evlazo.ifcy.ui.activity.SingUpActivity;
import com.evlazo.ifcy.ui.activity.SwitchBuildingActivity;
import com.evlazo.ifcy.ui.fragment.BuildingFragment;
import com.evlazo.ifcy.ui.fragment.MyFragment;

import ifcyserver.IFCYServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: register (J2), switch building (J3), building details (J35). */
public class AccountTest extends IFCYTestBase {

    /**
     * Eleven digits starting with 13, so it passes the format check that refuses the seven-digit
     * number in registrationChecksEachFieldInOrder.
     */
    private static final String PHONE = "13911112222";

    @Test
    public void registerWithSmsCodeThenLogInWithIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SingUpActivity singUp = openSingUp(login);
        setText(singUp, R.id.etName, "钱新人");
        setText(singUp, R.id.etCellphone, PHONE);
        singUp.findViewById(R.id.tvGetCode).performClick();
        // The code exists only once the send request has been answered, so the toast must appear
        // before lastCode is read.
        waitFor(() -> "验证码已发送".equals(latestToast()));
        setText(singUp, R.id.etVerifyCode, IFCYServer.lastCode(PHONE));
        // Position 1 of the role list is 维保工作人员, as the next line checks.
        chooseRole(singUp, 1);
        assertEquals("维保工作人员", ((TextView) singUp.findViewById(R.id.tvRole)).getText().toString());
        singUp.findViewById(R.id.btnSingUp).performClick();
        waitFor(() -> "注册成功！".equals(latestToast()));
        // isFinishing is true here because the screen closes itself after a successful
        // registration.
        assertTrue(singUp.isFinishing());

        // The stand-in knows the account: it logs in with an SMS code and shows its name and role.
        login.findViewById(R.id.tvLoginByAccountOrMsg).performClick();
        // After the mode toggle, the login screen reads etMobile and etCode instead of the account
        // fields.
        setText(login, R.id.etMobile, PHONE);
        login.findViewById(R.id.tvGetCode).performClick();
        waitFor(() -> "验证码已发送".equals(latestToast()));
        setText(login, R.id.etCode, IFCYServer.lastCode(PHONE));
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity main = open(MainActivity.class, nextStarted(login));
        MyFragment my = page(main, MyFragment.class);
        // The profile fills in asynchronously after login, so the name is awaited before the phone
        // is checked.
        waitFor(() -> texts(my.getView()).contains("钱新人"));
        assertTrue(texts(my.getView()), texts(my.getView()).contains(PHONE));
    }

    @Test
    public void registrationChecksEachFieldInOrder() {
        SingUpActivity singUp = openSingUp(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Each tap reports only the first empty or invalid field, so filling the fields one at a
        // time walks through the checks in order: name, phone, phone format, code, role.
        assertEquals("请输入姓名！", messageAfterSingUp(singUp));
        setText(singUp, R.id.etName, "钱新人");
        assertEquals("请输入电话！", messageAfterSingUp(singUp));
        setText(singUp, R.id.etCellphone, "1391111");
        assertEquals("请输入符合格式的手机号码！", messageAfterSingUp(singUp));
        setText(singUp, R.id.etCellphone, PHONE);
        assertEquals("请输入验证码！", messageAfterSingUp(singUp));
        // Any six digits pass the local checks; the code is refused only by the server after the
        // role is chosen.
        setText(singUp, R.id.etVerifyCode, "000000");
        assertEquals("请选择用户角色！", messageAfterSingUp(singUp));

        // A code the stand-in never sent is refused, and the form stays open.
        chooseRole(singUp, 0);
        singUp.findViewById(R.id.btnSingUp).performClick();
        waitFor(() -> "注册失败，请稍后再试！".equals(latestToast()));
        // A refused registration leaves the form open so the user can retry.
        assertTrue(!singUp.isFinishing());
    }

    @Test
    public void switchToTheOtherBuildingOfTheSamePhone() {
        MainActivity main = login("owner", "123456");
        BuildingFragment home = page(main, BuildingFragment.class);
        home.getView().findViewById(R.id.rbSwitchBuilding).performClick();
        SwitchBuildingActivity switcher = open(SwitchBuildingActivity.class, nextStarted(main));
        RecyclerView rv = switcher.findViewById(R.id.rvBuildings);
        // owner's phone has exactly two buildings, which appear as two rows once the list has
        // loaded.
        waitFor(() -> rv.getChildCount() == 2);
        assertTrue(texts(row(rv, "IFCY示范大厦")), texts(row(rv, "IFCY示范大厦")).contains("广东省深圳市南山区科技园南路88号"));

        row(rv, "IFCY示范大厦").performClick();
        // Tapping the current building only shows a dialog and starts nothing.
        assertEquals("已是当前大厦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        row(rv, "IFCY科技园").performClick();
        LoginActivity login = open(LoginActivity.class, nextStarted(switcher));
        // The other building belongs to the account worker, so the login screen opens with that
        // account already filled in.
        assertEquals("worker", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity other = open(MainActivity.class, nextStarted(login));
        View bar = page(other, BuildingFragment.class).getView();
        waitFor(() -> ((TextView) bar.findViewById(R.id.tvBuildingName)).getText().toString().equals("IFCY科技园"));
    }

    @Test
    public void buildingDetailsShowAreaAndFloors() {
        // worker's building 2 has no area from the server and a width without a point.
        MyBuildingActivity details = openBuildingDetails("worker", "IFCY科技园");
        assertEquals("广东省深圳市南山区高新中一道9号", text(details, R.id.tvBuildingAddress));
        assertEquals("25米", text(details, R.id.tvBuildingWidth));
        assertEquals("40.5米", text(details, R.id.tvBuildingHeight));
        // The area is derived when the server sends none: width 25 × height 40.5 = 1012.5. The
        // total of 4 floors is 3 above ground + 1 below.
        assertEquals("1012.5平方", text(details, R.id.tvBuildingArea));
        assertEquals("3层", text(details, R.id.tvFloorAbove));
        assertEquals("1层", text(details, R.id.tvFloorUnder));
        assertEquals("4层", text(details, R.id.tvBuildingFloors));
        assertEquals("二级", text(details, R.id.tvFire));
    }

    @Test
    public void buildingWithNoUndergroundCountShowsItsTotalAndKind() {
        // owner's building 1 sends an empty underground floor count.
        MyBuildingActivity details = openBuildingDetails("owner", "IFCY示范大厦");
        // The total is still shown as 3 floors when the underground count comes empty.
        assertEquals("3层", text(details, R.id.tvBuildingFloors));
        assertEquals("综合楼", text(details, R.id.tvType));
    }

    /** Logs in and opens the details of the user's building from the home app bar. */
    private static MyBuildingActivity openBuildingDetails(String account, String building) {
        MainActivity main = login(account, "123456");
        page(main, BuildingFragment.class).getView().findViewById(R.id.llBuildingInfo).performClick();
        MyBuildingActivity details = open(MyBuildingActivity.class, nextStarted(main));
        // The building name appearing is the sign that the details have loaded.
        waitFor(() -> text(details, R.id.tvCurrentBuildingName).equals(building));
        return details;
    }

    private static SingUpActivity openSingUp(LoginActivity login) {
        login.findViewById(R.id.tvToSingUp).performClick();
        return open(SingUpActivity.class, nextStarted(login));
    }

    /** Taps 注册 and returns the message of the dialog it shows, closing that dialog. */
    private static String messageAfterSingUp(SingUpActivity singUp) {
        singUp.findViewById(R.id.btnSingUp).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        // reset clears the latest dialog, so a later read cannot return this stale message.
        ShadowAlertDialog.reset();
        return message;
    }

    /** Opens the role list and taps the entry at that position. */
    private static void chooseRole(SingUpActivity singUp, int position) {
        singUp.findViewById(R.id.tvRole).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.rvDeclare);
        // The role list lays out its rows after the dialog shows, so the row holder is polled
        // until it exists.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        // The error names the missing label, so a failure shows which row was absent.
        throw new AssertionError("no row " + text);
    }

    private static <F extends Fragment> F page(MainActivity main, Class<F> type) {
        // A one-element array, because the lambda can capture only effectively final locals.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only a page whose view has been inflated counts; when several match, the last
                // one found wins.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static void setText(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
