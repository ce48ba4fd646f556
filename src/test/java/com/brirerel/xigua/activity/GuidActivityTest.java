/*
 * Walks the four-page guide. A tap on the first page starts nothing. A tap on the last page stores
 * "2" under the guide cache key, starts the main activity and finishes the guide.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.utils.CacheUtil;

import org.junit.Test;

import java.util.concurrent.Callable;

public class GuidActivityTest extends AppTestCase {

    @Test
    public void lastPageTapStoresVersionAndOpensMain() {
        final GuidActivity activity = launch(GuidActivity.class);
        final RecyclerView pager = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(4, pager.getAdapter().getItemCount());
        pager.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(nextStarted(activity));
        // The last page's holder exists only once the RecyclerView has laid it out, so the test
        // waits for it before clicking.
        pager.scrollToPosition(3);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.findViewHolderForAdapterPosition(3) != null;
            }
        });
        pager.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The stored value is read back through CacheUtil with the key constant the activity
        // itself exposes.
        assertEquals("2", CacheUtil.getInstance(activity).getAsString(GuidActivity.TAG_Guide));
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }
}
