package com.brirerel.xigua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirerel.xigua.base.BaseService;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.OauthTokenBean;
import com.brirerel.xigua.db.UserUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubbackend.StubBackend;

/**
 * Base of the screen tests: the stub backend at the app's base URL, reset before each test, and
 * helpers to sign a user up, start screens and read what they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String PASSWORD = "abc12345";

    @Before
    public void startBackend() {
        StubBackend.start(18080);
        StubBackend.reset();
    }

    protected static BaseService service() {
        return RetrofitHelper.getInstance().getBaseService();
    }

    /** Registers the phone at the backend as the app's register screen does. */
    protected static void register(String phone) {
        service().getSMS(phone, StubBackend.imageCode(phone)).blockingFirst();
        service().toRegister(phone, StubBackend.smsCode(phone), PASSWORD, "").blockingFirst();
    }

    /** Registers the phone and stores its token as a login does; returns the token. */
    protected static String signIn(String phone) {
        register(phone);
        OauthTokenBean token = service().oathToken(phone, PASSWORD).blockingFirst();
        UserUtils.getInstance().insertUser(token, token.getAccess_token(), phone);
        return token.getAccess_token();
    }

    /** Signs in and verifies the user with a bank card, as AuthBankActivity does. */
    protected static String signInVerified(String phone) {
        String token = signIn(phone);
        service().authBank(token, "张三", "110101199001011234", "中国工商银行", "6222021234567891234", "北京市", "北京市").blockingFirst();
        return token;
    }

    protected static <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void await(Callable<Boolean> condition) {
        Await.until(condition);
    }

    /** Waits until the view tree shows the text. */
    protected static void awaitText(final Activity activity, final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** Waits until the latest toast reads the text. */
    protected static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The screen the activity started last, or null. */
    protected static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }

    /** Every shown text under the view, joined by new lines. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
