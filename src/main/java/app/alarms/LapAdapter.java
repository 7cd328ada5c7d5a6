/*
 * Lists stopwatch laps in rows that can't be selected, binding each lap's number, lap time and
 * total time in the theme text color. The laps list starts as the caller's own list, and
 * updateLaps later replaces it with a sorted copy and resets bestLapNumber. onBindViewHolder gives
 * the base holder a rebind callback that runs bindLap for the lap at that position.
 */
package app.alarms;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.project.supportlibrary.activities.SimpleActivity;

import com.project.cpalarmclock.R;
import com.project.cpalarmclock.models.Lap;
import com.project.supportlibrary.views.MyRecyclerView;
import com.project.supportlibrary.views.MyTextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import helpers.LapTimeFormatter;

import base.BaseCabAdapter;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class LapAdapter extends BaseCabAdapter {
    private ArrayList<Lap> laps;
    /**
     * Highest lap id bound since the last updateLaps; it starts at 0 and only grows as rows bind.
     */
    private int bestLapNumber;

    public LapAdapter(SimpleActivity activity, ArrayList<Lap> initialItems,  MyRecyclerView recyclerView,
                      Function1<Object, Unit> itemClick) {
        super(activity, recyclerView, null, itemClick);
        this.laps = initialItems;
    }

    private void bindLap(View itemView, Lap lap) {
        ((MyTextView) itemView.findViewById(R.id.lap_order)).setText(String.valueOf(lap.getId()));
        ((MyTextView) itemView.findViewById(R.id.lap_order)).setTextColor(this.getTextColor());
        // The second argument here is true while the total-time call below passes false, so the
        // two columns are formatted with different flags.
        String lapTime = LapTimeFormatter.format(lap.getLapTime(), true);
        // A zero lap time is shown as 0.010.
        String shownTime = "0.000".equals(lapTime) ? "0.010" : lapTime;
        ((MyTextView) itemView.findViewById(R.id.lap_lap_time)).setText(shownTime);
        ((MyTextView) itemView.findViewById(R.id.lap_lap_time)).setTextColor(this.getTextColor());
        ((MyTextView) itemView.findViewById(R.id.lap_total_time))
                .setText(LapTimeFormatter.format(lap.getTotalTime(), false));
        ((MyTextView) itemView.findViewById(R.id.lap_total_time)).setTextColor(this.getTextColor());

        // Follows rows as they bind, so lap 7 bound after lap 3 leaves 7; laps whose rows never
        // bind are not counted.
        if (lap.getId() > this.bestLapNumber) {
            this.bestLapNumber = lap.getId();
        }

    }

    @Override
    public int getPositionForId(int id) {
        // Linear scan by id: with ids 4, 2, 9 in the list, id 2 gives position 1 and an id not in
        // the list gives -1.
        Iterator<Lap> iterator = this.laps.iterator();
        int index = 0;

        while (iterator.hasNext()) {
            Lap lap = iterator.next();
            if (lap.getId() == id)
                return index;

            ++index;
        }

        return -1;
    }

    @Override
    public Integer getItemSelectionKey(int position) {
        // getOrNull turns an out-of-range position into null instead of an exception, so the key
        // is null there.
        Lap lap = CollectionsKt.getOrNull(this.laps, position);
        return lap != null ? lap.getId() : null;
    }

    @Override
    public int getCount() {
        return this.laps.size();
    }

    @Override
    public int getItemCount() {
        return this.laps.size();
    }

    @Override
    public void onBindViewHolder(BaseCabAdapter.ViewHolder holder, int position) {
        Lap lap = this.laps.get(position);
        // A Kotlin Lambda of arity 2 so the base holder can call it as a Function2; it ignores the
        // position it is given and always rebinds the lap captured here.
        class Rebinder extends Lambda implements Function2 {
            public final void rebind(View itemView, int layoutPosition) {
                LapAdapter.rebindLap(LapAdapter.this, itemView, lap);
            }

            @Override
            public Object invoke(Object view, Object position) {
                rebind((View) view, ((Number) position).intValue());
                return Unit.INSTANCE;
            }

            Rebinder() {
                super(2);
            }
        }

        holder.bindView(lap, false, false,
                new Rebinder());
        this.bindViewHolder(holder);
    }

    public final void updateLaps(ArrayList<Lap> newItems) {
        this.bestLapNumber = 0;
        // A shallow copy, so the sort below doesn't reorder the caller's list; the resulting order
        // comes from Lap's own comparison.
        this.laps = (ArrayList<Lap>) newItems.clone();
        CollectionsKt.sort(this.laps);
        this.notifyDataSetChanged();
        // Ends any open contextual action mode, since the rows it could refer to were just
        // replaced.
        this.finishActionMode();
    }

    public static final void rebindLap(LapAdapter adapter, View itemView, Lap lap) {
        adapter.bindLap(itemView, lap);
    }

    @Override
    public BaseCabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(R.layout.item_lap, parent);
    }

    @Override
    public void onActionItemClicked(int id) {
    }

    @Override
    public int getCabMenu() {
        return 0;
    }

    @Override
    public boolean isItemSelectable(int position) {
        // Every position reports false, and the contextual-action hooks around it are left empty.
        return false;
    }

    @Override
    public void onCabCreated() {
    }

    @Override
    public void onCabDestroyed() {
    }

    @Override
    public void onPrepareCabMenu(Menu menu) {
    }
}
