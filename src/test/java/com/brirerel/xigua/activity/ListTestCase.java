package com.brirerel.xigua.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubbackend.StubBackend;

/** List screens: their rows, a shown row and a pick from the title's popup. */
abstract class ListTestCase extends AppTestCase {

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    static List<?> rows(Activity a) {
        return ((BaseQuickAdapter<?, ?>) list(a).getAdapter()).getData();
    }

    /** The row at i once laid out with the current data. */
    static View row(Activity a, int i) {
        await(() -> list(a).findViewHolderForAdapterPosition(i) != null);
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    static void pick(Activity a, int id) {
        click(a, R.id.title);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** What a pull on the list does: the refresh listener runs. */
    static void pullToRefresh(Activity a) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(a.findViewById(R.id.swipeRefreshLayout), "mListener").onRefresh();
    }

    /** With the backend down, a pull to refresh fails and its spinner stops. */
    static void refreshFails(Activity a) {
        SwipeRefreshLayout refresh = a.findViewById(R.id.swipeRefreshLayout);
        StubBackend.stop();
        refresh.setRefreshing(true);
        pullToRefresh(a);
        await(() -> !refresh.isRefreshing());
        StubBackend.start(18080);
    }

    /** With the backend down, the page after the shown rows fails; once it is back, a tap on the footer loads it. */
    static void loadMoreFailsThenRetries(Activity a, int shown) {
        StubBackend.stop();
        list(a).scrollToPosition(shown);
        awaitText(a, "加载失败,点击重试");
        StubBackend.start(18080);
        row(a, shown).performClick();
        await(() -> rows(a).size() > shown);
    }
}
