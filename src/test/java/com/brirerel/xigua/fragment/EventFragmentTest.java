package com.brirerel.xigua.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.activity.MainActivity;
import com.brirerel.xigua.base.BaseWebView;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

public class EventFragmentTest extends AppTestCase {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void eventsTabListsEventsAndOpensTheTappedOnesPage() {
        MainActivity activity = launch(MainActivity.class);
        click(activity, R.id.bottom_event_guide);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The condition needs both the item count and a holder at position 1.
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, and the click
        // below uses that holder.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/event2", next.getStringExtra("url"));
    }
}
