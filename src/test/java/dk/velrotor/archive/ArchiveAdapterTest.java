/*
 * Tests ArchiveAdapter inside a RecyclerView hosted by a Robolectric activity: cover sizing from
 * the front page, capitalised date titles, Glide load priority, click forwarding, and that
 * changing one item rebinds only that row. It also checks that the setOnScrolledToEnd extension
 * calls back once per load, and again only after more rows are inserted. layout() drains the main
 * looper, then measures and lays out the list at a fixed 480 by 800, so view holders exist before
 * rows are looked up.
 */
package dk.velrotor.archive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.utils.DateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ArchiveAdapterTest {

    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void showList() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new RecyclerView(activity);
        // Two columns across 480 pixels make each cell 240 wide, the cover width asserted below.
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        activity.setContentView(list);
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static ProvisionalKt.ProvisionalItem item(String date, String title, ProvisionalKt.FrontPage frontPage) {
        return new ProvisionalKt.ProvisionalItem(date, "/missing/" + date + ".jpg", title, frontPage);
    }

    private View row(int position) {
        // Returns null for a position that is not laid out, so layout() must run first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Priority coverPriority(int position) {
        // Glide keeps its request in this view tag, and the private "priority" field is read
        // reflectively because the request has no public getter for it.
        Object request = row(position).findViewById(R.id.lg_archive_item_cover)
                .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return ReflectionHelpers.getField(request, "priority");
    }

    @Test
    public void bindsCoversTitlesAndClicks() {
        List<ProvisionalKt.ProvisionalItem> clicked = new ArrayList<>();
        ArchiveAdapter adapter = new ArchiveAdapter(clicked::add);
        list.setAdapter(adapter);
        // Dated today and given a 1000 by 1500 front page: at 240 wide the cover is 240 * 1500 /
        // 1000 = 360 high.
        ProvisionalKt.ProvisionalItem today = item(DateHelper.getCurrentDate(), "thursday 17 december", new ProvisionalKt.FrontPage(1000, 1500));
        // No front page and an old date, used for the NORMAL priority and the click check.
        ProvisionalKt.ProvisionalItem old = item("2020-01-01", "wednesday 1 january", null);
        List<ProvisionalKt.ProvisionalItem> items = new ArrayList<>(List.of(today, old));
        adapter.submitList(items);
        layout();

        View cover = row(0).findViewById(R.id.lg_archive_item_cover);
        assertEquals(240, cover.getMeasuredWidth());
        assertEquals(360, cover.getMeasuredHeight());
        // The adapter upper-cases only the first letter of the title.
        assertEquals("Thursday 17 december", ((TextView) row(0).findViewById(R.id.lg_archive_item_date_title)).getText().toString());
        assertEquals("Wednesday 1 january", ((TextView) row(1).findViewById(R.id.lg_archive_item_date_title)).getText().toString());
        // Row 0, dated today, loads its cover at HIGH; row 1 at NORMAL.
        assertEquals(Priority.HIGH, coverPriority(0));
        assertEquals(Priority.NORMAL, coverPriority(1));

        row(1).findViewById(R.id.lg_archive_item_cover).performClick();
        // Clicking the cover hands its own item to the callback.
        assertEquals(List.of(old), clicked);

        List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                for (int i = 0; i < itemCount; i++) changed.add(positionStart + i);
            }
        });
        boolean[] committed = {false};
        // The diff runs off the main thread and commits through the main looper, hence idling
        // until the callback flags it. The same today instance is reused, so only the title change
        // at position 1 counts as a change.
        adapter.submitList(List.of(today, item("2020-01-01", "wednesday 1 january (updated)", null)), () -> committed[0] = true);
        while (!committed[0]) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), changed);
    }

    @Test
    public void scrolledToEndCallsBackOncePerLoad() throws Exception {
        // One column of 100-pixel rows in an 800-pixel list shows eight rows at a time, 40 rows in
        // all.
        List<Integer> rows = new ArrayList<>(Collections.nCopies(40, 0));
        list.setLayoutManager(new GridLayoutManager(activity, 1));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public int getItemCount() { return rows.size(); }
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(activity);
                view.setLayoutParams(new RecyclerView.LayoutParams(480, 100));
                return new RecyclerView.ViewHolder(view) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
        });
        int[] calls = {0};
        // From Java the Kotlin callback must return Unit.INSTANCE.
        RecyclerViewScrollExtensionsKt.setOnScrolledToEnd(list, () -> { calls[0]++; return Unit.INSTANCE; });
        layout();

        scrollTo(0);
        assertEquals(0, calls[0]);
        // At 30 the rows 30 to 37 are visible, near the end of 40, which triggers the first call.
        scrollTo(30);
        assertEquals(1, calls[0]);
        scrollTo(32);
        // Reaching the true end (32 to 39) in the same load doesn't call again.
        assertEquals(1, calls[0]);

        rows.addAll(Collections.nCopies(40, 0));
        list.getAdapter().notifyItemRangeInserted(40, 40);
        // After 40 rows are inserted, 32 is far from the new end of 80, so nothing fires.
        scrollTo(32);
        assertEquals(1, calls[0]);
        scrollTo(72);
        // At 72 the rows 72 to 79 are visible, the end of the second load, giving the second call.
        assertEquals(2, calls[0]);
    }

    /** Scrolls to a row and settles, as a fling would: the scroll state changes twice. */
    private void scrollTo(int position) throws Exception {
        // scrollToPosition jumps without changing scroll state, so the private setScrollState is
        // invoked reflectively to pass SETTLING then IDLE to scroll listeners.
        list.scrollToPosition(position);
        layout();
        java.lang.reflect.Method setScrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        setScrollState.setAccessible(true);
        setScrollState.invoke(list, RecyclerView.SCROLL_STATE_SETTLING);
        setScrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }
}
