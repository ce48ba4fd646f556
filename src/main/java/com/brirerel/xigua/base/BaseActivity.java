/*
 * Base for the screens: it builds the error handler, puts the shared top-bar layout on screen and
 * inflates the subclass's layout inside it. Subclasses must call super.onCreate before touching
 * views, since their views and the toolbar exist only afterwards. The toolbar getters look their
 * views up by id on each call.
 */
package com.brirerel.xigua.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brirerel.xigua.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import retrofit2.HttpException;

/**
 * Base screen: the shared top bar above the content of getLayoutId(), and the error handler that
 * every request's ErrorHandleSubscriber gets.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Built before the layouts in onCreate, so it is set before any subclass can start a request.
     */
    protected RxErrorHandler mRxErrorHandler;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxErrorHandler = createErrorHandler(this);
        setContentView(R.layout.activity_base);
        // With attachToRoot set to true, the subclass layout becomes a child of base_content, so
        // the activity's findViewById finds its views.
        LayoutInflater.from(this).inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_content), true);
    }

    /**
     * Tells the user of a network or server failure with a toast.
     */
    static RxErrorHandler createErrorHandler(Context context) {
        return RxErrorHandler.builder().with(context).responseErrorListener(new ResponseErrorListener() {
            @Override
            public void handleResponseError(Context context, Throwable t) {
                // The network message is the default for any failure. Only an HttpException
                // replaces it: 401 gives the re-login prompt, and any other status, such as 400 or
                // 500, gives the server-busy one.
                String message = "网络连接失败,请检查网络";
                if (t instanceof HttpException) {
                    message = ((HttpException) t).code() == 401 ? "登录已失效,请重新登录" : "服务器繁忙,请稍后再试";
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }).build();
    }

    public TextView getToolbarTitle() {
        return (TextView) findViewById(R.id.title);
    }

    public View getBackbtn() {
        return findViewById(R.id.back);
    }

    public TextView getToolbarRightDeclare() {
        return (TextView) findViewById(R.id.right_declare);
    }

    public void setTopLayoutVisiable(int visibility) {
        findViewById(R.id.toolbar).setVisibility(visibility);
    }
}
