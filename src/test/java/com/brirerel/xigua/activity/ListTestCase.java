package com.brirerel.xigua.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
}
