/*
 * Checks the singer application flow against the server, from the intro page's status popup
 * through the form and the bank page. Each test logs in as a different account, and that account's
 * server state decides what happens. One account gets the form, an anchor gets a
 * certification-passed popup, and one account is refused a second application. Before each test
 * the page stack is cleared and the main activity started, and open pages are closed after it.
 * serverCheck runs the status task itself and reads the code from the apply-singer observer
 * channel: 201 with no application held and 0 once one is held.
 */
package cn.zenrevik.ui.show.applysinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.bean.applysinger.ApplySingerBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerIdCardInfoBean;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.event.listener.ApplySingerAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.applysinger.task.UserApplyCheckTask;
import cn.zenrevik.ui.utils.FragmentNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Becoming a singer: the status check, the form, its bank page and what the server then holds. */
@RunWith(RobolectricTestRunner.class)
public class ApplySingerTest {
    /**
     * The activity is kept for resource lookups: colours and strings in the assertions are read
     * through it.
     */
    private MainActivity main;

    @Before
    public void start() {
        // The app's page stack is a static of the process; each test starts the app afresh.
        FragmentControl.getInstance().clearStack();
        main = AppRun.startMain();
    }

    /** Closes the pages left open; open ones would go on listening for answers in the next test. */
    @After
    public void closePages() {
        AppRun.closePages();
    }

    /** The application's first page, shown the way PageJumper shows pages (nothing in the app opens it). */
    private View openApplyMain() {
        // Waits for both the page on top and its view, because callers read views from the
        // returned root right away.
        FragmentControl.getInstance().showMainFragment(UserApplySingerMain.newInstance(false),
                UserApplySingerMain.class.getName());
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof UserApplySingerMain && AppRun.top().getView() != null));
        return AppRun.top().getView();
    }

    private View openForm() {
        View intro = openApplyMain();
        // The intro page's apply button opens the form, and this wait also needs the form's view.
        intro.findViewById(R.id.apply_singer_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof UserApplySingerFragment && AppRun.top().getView() != null));
        return AppRun.top().getView();
    }

    /** What the form hands on once its fields and both photos are there. */
    private static ApplySingerBean filledForm() {
        // Every text field is filled and both photo URLs are set as if uploaded. The bank page
        // thus gets a complete bean without going through the form's photo step.
        ApplySingerBean bean = new ApplySingerBean();
        bean.realName = "张三";
        bean.tel = "13800001234";
        bean.normalQQ = "123456";
        bean.IdCardNum = "110101199001011234";
        bean.applySingerIdCardInfoBean = new ApplySingerIdCardInfoBean();
        bean.applySingerIdCardInfoBean.urlFileFront = "http://img.example/front.jpg";
        bean.applySingerIdCardInfoBean.urlFileHand = "http://img.example/hand.jpg";
        return bean;
    }

    private View openBank(ApplySingerBean bean) {
        // Opens the bank page straight from the navigator, without the form.
        FragmentNavigator.openUserApplySingerBank(bean);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof UserApplySingerBankFragment && AppRun.top().getView() != null));
        return AppRun.top().getView();
    }

    /**
     * Sets the text directly, with no typing events, and the cast fails if the id is not an
     * EditText.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Fills all six bank fields. Tests then overwrite one field to check that field's rule alone.
     */
    private static void fillBank(View bank) {
        type(bank, R.id.apply_bank_card_name, "张三");
        type(bank, R.id.apply_bank_card_num, "6222020200112233445");
        type(bank, R.id.apply_bank_open_bank, "工商银行");
        type(bank, R.id.apply_bank_province, "北京");
        type(bank, R.id.apply_bank_city, "北京");
        type(bank, R.id.apply_bank_subbranch, "朝阳支行");
    }

    /** A fresh status check against the server: the stat it answers. */
    private int serverCheck() {
        // -1 means no answer yet. waitFor polls until the callback replaces it, and its result is
        // not asserted, so -1 comes back if no answer arrives in time.
        final int[] code = {-1};
        ApplySingerAdapter listener = new ApplySingerAdapter() {
            @Override
            public void onUserChecked(boolean result, int c) {
                code[0] = c;
            }
        };
        // The listener is attached before the task runs so the answer is not missed, and detached
        // after so it does not hear later checks.
        ObserverManager.attach(ObserverType.OBSERVER_APPLY_SINGER, listener);
        ThreadUtils.runTask(new UserApplyCheckTask());
        AppRun.waitFor(() -> code[0] != -1);
        ObserverManager.detach(ObserverType.OBSERVER_APPLY_SINGER, listener);
        return code[0];
    }

    private static String toast() {
        // Gives the text of the most recent toast, or null if no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void applyButtonOpensTheFormAndTheBankPageSubmitsForReview() {
        assertTrue(AppRun.login("tester", "123456"));
        View form = openForm();
        type(form, R.id.tv_real_name, "张三");
        type(form, R.id.tv_phone_num, "13800001234");
        type(form, R.id.tv_normal_qq, "123456");
        type(form, R.id.tv_normal_idcard, "110101199001011234");
        // The text fields alone are not enough: without photos the form asks for an image and
        // stays open.
        form.findViewById(R.id.tv_send).performClick();
        assertEquals("请上传图片", toast());
        assertTrue(AppRun.top() instanceof UserApplySingerFragment);

        // With both photos uploaded the form closes itself and opens the bank page with its data.
        FragmentControl.getInstance().closeCurrentFragment();
        View bank = openBank(filledForm());
        fillBank(bank);
        bank.findViewById(R.id.apply_bank_submit).performClick();
        assertTrue(AppRun.waitFor(() -> "提交成功，请等待审核".equals(toast())));
        // After the success toast, the bank page leaves the top of the stack.
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof UserApplySingerBankFragment)));

        // The server now holds the application: opening the page again says it is under review.
        closePages();
        openApplyMain();
        assertTrue(AppRun.waitFor(() -> shownAlert(R.string.singer_alert_submit_0) != null));
    }

    private PopupWindow shownAlert(int contentId) {
        // Returns the application's latest popup only if it is still showing and its content view
        // holds exactly the given string, and null in every other case. This lets waitFor poll it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView content = popup == null ? null : (TextView) popup.getContentView().findViewById(R.id.signer_content);
        return popup != null && popup.isShowing() && content != null
                && main.getString(contentId).contentEquals(content.getText()) ? popup : null;
    }

    @Test
    public void anAnchorIsToldTheCertificationPassedAndGetsNoForm() {
        assertTrue(AppRun.login("xiaoyu", "123456"));
        openApplyMain();
        assertTrue(AppRun.waitFor(() -> shownAlert(R.string.singer_alert_submit_1) != null));
        // The popup is looked up again because the helper returns it only on a match.
        TextView title = (TextView) shownAlert(R.string.singer_alert_submit_1).getContentView().findViewById(R.id.signer_title);
        assertEquals(main.getString(R.string.singer_alert_submit_success1), title.getText().toString());
        assertTrue(AppRun.top() instanceof UserApplySingerMain);
    }

    @Test
    public void formMarksOnlyTheFirstMissingField() {
        assertTrue(AppRun.login("guest", "123456"));
        View form = openForm();
        EditText name = (EditText) form.findViewById(R.id.tv_real_name);
        EditText qq = (EditText) form.findViewById(R.id.tv_normal_qq);
        // empty is the hint colour that marks a missing field, and plainQq is the QQ field's hint
        // colour before any check.
        int empty = ContextCompat.getColor(main, R.color.kw_common_edit_empty);
        int plainQq = qq.getCurrentHintTextColor();
        type(form, R.id.tv_phone_num, "13800001234");
        // With name and QQ both empty, only the name field, the first one missing, is marked.
        form.findViewById(R.id.tv_send).performClick();
        assertEquals(empty, name.getCurrentHintTextColor());
        assertEquals(plainQq, qq.getCurrentHintTextColor());

        type(form, R.id.tv_real_name, "李四");
        form.findViewById(R.id.tv_send).performClick();
        // Once name is set, QQ becomes the first missing field and is marked instead.
        assertEquals(empty, qq.getCurrentHintTextColor());
        assertTrue(AppRun.top() instanceof UserApplySingerFragment);
        // The form never reached the server, so the status is still 201.
        assertEquals(201, serverCheck());
    }

    @Test
    public void bankPageRefusesAMissingFieldAndTheServerRefusesASecondApplication() {
        assertTrue(AppRun.login("poor", "123456"));
        View bank = openBank(filledForm());
        fillBank(bank);
        // A value of only spaces is refused as a missing field.
        type(bank, R.id.apply_bank_open_bank, "  ");
        bank.findViewById(R.id.apply_bank_submit).performClick();
        assertEquals("请填写开户银行", toast());
        // The refused submit did not reach the server.
        assertEquals(201, serverCheck());

        type(bank, R.id.apply_bank_open_bank, "建设银行");
        bank.findViewById(R.id.apply_bank_submit).performClick();
        assertTrue(AppRun.waitFor(() -> "提交成功，请等待审核".equals(toast())));
        // The accepted submit moves the status to 0.
        assertEquals(0, serverCheck());

        final View again = openBank(filledForm());
        fillBank(again);
        again.findViewById(R.id.apply_bank_submit).performClick();
        assertTrue(AppRun.waitFor(() -> "你已提交过申请，请耐心等待审核".equals(toast())));
        assertTrue(AppRun.top() instanceof UserApplySingerBankFragment);
        // After the server's refusal the page stays on top with its submit button enabled again.
        assertTrue(again.findViewById(R.id.apply_bank_submit).isEnabled());
    }
}
