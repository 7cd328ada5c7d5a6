/*
 * Shows a list of timers whose rows carry play, reset and delete buttons, and each button forwards
 * that row's timer to a ButtonListener. The adapter edits the list itself only when selected rows
 * are deleted through the contextual menu. The base adapter keeps the selection as timer ids, and
 * getSelectedTimers maps these back to entries so that deleteSelected can remove them from the
 * list and from the repository. updateTimers swaps in a new list and rebinds every row, while
 * updateTimerTime patches the time text and play icon of one visible row without a rebind. Both
 * updates lock the list object held at the time of the call while they touch it.
 */
package app.alarms;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.project.supportlibrary.activities.SimpleActivity;

import base.BaseCabAdapter;

import com.project.cpalarmclock.R;
import com.project.supportlibrary.views.MyRecyclerView;
import com.project.supportlibrary.views.MyTextView;

import app.model.NewTimerEntity;

import app.ext.ContextKt;
import app.ext.ResourcesKt;
import app.ext.ColorKt;
import app.ext.ImageViewKt;

import app.font.FontLoader;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.helpers.AlarmUtils;

import kotlin.math.MathKt;

import app.timer.TimerRepository;



import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shows timers in a selectable list. A timer's getId() value is used as its key for
 * selection, lookup and deletion, so it must be unique among the listed timers.
 */
public final class TimerAdapter extends BaseCabAdapter {
    /**
     * Receives every play, reset and delete tap through the click listeners set in bindView.
     */
    private final ButtonListener buttonListener;
    private TimerRepository timerRepository;
    /**
     * Held by reference, not copied, both from the constructor and from setTimers.
     */
    private ArrayList<NewTimerEntity> timers;

    public TimerAdapter(SimpleActivity activity, ArrayList<NewTimerEntity> timers,
                            TimerRepository timerRepository, MyRecyclerView recyclerView, ButtonListener buttonInterface,
                            Function1<Object, Unit> itemClick) {
        super(activity, recyclerView, null, itemClick);
        this.timers = timers;
        this.timerRepository = timerRepository;
        this.buttonListener = buttonInterface;
        ContextKt.init(activity);
        enableDragSelection(true);
    }

    private void bindView(View itemView, NewTimerEntity timer, int position) {
        // Selection is looked up by id, so a row keeps its selected look after reordering as long
        // as its timer's id stays the same.
        boolean isSelected = getSelectedIds().contains(timer.getId());
        ((FrameLayout) itemView.findViewById(R.id.timer_frame)).setSelected(isSelected);

        // States 0, 1 and 2 each set the play icon and the reset visibility; any other value
        // matches no case and leaves those views as the recycled row had them.
        switch (timer.getState()) {
            case 0:
                ((MyTextView) itemView.findViewById(R.id.timer_time)).setText(ColorKt
                        .formatDuration(timer.getSeconds()));
                ImageView iv = itemView.findViewById(R.id.play_button);
                Resources resources = itemView.getResources();
                iv.setImageDrawable(ResourcesKt
                        .getColoredDrawable(resources, R.drawable.ic_play_vector, Color.BLACK));
                ((ImageView) itemView.findViewById(R.id.reset_button)).setVisibility(View.INVISIBLE);

                break;
            // A running row's time text is not written here; updateTimerTime writes it and sets
            // this same pause icon.
            case 1:
                ImageView iv1 = itemView.findViewById(R.id.play_button);
                Resources resources1 = itemView.getResources();
                iv1.setImageDrawable(ResourcesKt
                        .getColoredDrawable(resources1, R.drawable.ic_pause_vector, Color.BLACK));
                ((ImageView) itemView.findViewById(R.id.reset_button)).setVisibility(View.INVISIBLE);

                break;
            case 2:
                ((MyTextView) itemView.findViewById(R.id.timer_time))
                        .setText(ColorKt.formatDuration(MathKt.roundToInt((float) timer.getTick() / 1000)));
                ImageView iv3 = itemView.findViewById(R.id.play_button);
                Resources resources3 = itemView.getResources();
                iv3.setImageDrawable(ResourcesKt
                        .getColoredDrawable(resources3, R.drawable.ic_play_vector, Color.BLACK));
                ((ImageView) itemView.findViewById(R.id.reset_button)).setVisibility(View.VISIBLE);

                break;

        }
        ((MyTextView) itemView.findViewById(R.id.timer_label)).setText(timer.getTimerTitle());

        ((MyTextView) itemView.findViewById(R.id.timer_time)).setTextColor(timer.getColor());
        // Font 1 means the system default. Values from 2 up index the font array from 0, so
        // font 3 uses entry 1, and the array needs at least font - 1 entries.
        if (timer.getFont() == 1) {
            ((MyTextView) itemView.findViewById(R.id.timer_time)).setTypeface(Typeface.DEFAULT);
        } else {
            int index = timer.getFont() - 2;
            SimpleActivity activity =
                    this.getActivity();
            // The config is fetched on each bind, and FontLoader receives the array element's int
            // value, not the timer's font number.
            Object font = AlarmUtils
                    .getConfig(this.getActivity()).getFontArray().get(index);
            Typeface typeface = FontLoader.getFont(activity, ((Number) font).intValue());
            ((MyTextView) itemView.findViewById(R.id.timer_time)).setTypeface(typeface);
        }

        // The delete icon uses the fixed default text color, while the play and reset icons take
        // the timer's own color.
        ImageView deleteButton = itemView.findViewById(R.id.delete_button);
        ImageViewKt.setTint(deleteButton,
                ContextCompat.getColor(itemView.getContext(), R.color.default_text_color));

        ImageView ivPlay = itemView.findViewById(R.id.play_button);
        ImageViewKt.setTint(ivPlay, timer.getColor());

        ImageView ivReset = (ImageView) itemView.findViewById(R.id.reset_button);
        ImageViewKt.setTint(ivReset, timer.getColor());

        ((ImageView) itemView.findViewById(R.id.play_button))
                .setOnClickListener((view) -> onPlayClicked(TimerAdapter.this, timer, view));
        ((ImageView) itemView.findViewById(R.id.reset_button))
                .setOnClickListener((view) -> onResetClicked(TimerAdapter.this, timer, view));
        ((ImageView) itemView.findViewById(R.id.delete_button))
                .setOnClickListener((view) -> onDeleteClicked(TimerAdapter.this, timer, view));
    }

    /**
     * Forwards the timer captured when the row was bound, not one looked up from the view.
     */
    private static void onPlayClicked(TimerAdapter adapter, NewTimerEntity timer, View view) {
        adapter.buttonListener.onPlay(timer);
    }

    private static void onResetClicked(TimerAdapter adapter, NewTimerEntity timer, View view) {
        adapter.buttonListener.onReset(timer);
    }

    private static void onDeleteClicked(TimerAdapter adapter, NewTimerEntity timer, View view) {
        adapter.buttonListener.onDelete(timer);
    }

    /**
     * Deletes the selected timers from the repository and the timers list.
     *
     */
    private void deleteSelected() {
        // Selected timers are collected first and then removed in one call, so the list isn't
        // changed while getSelectedTimers iterates it.
        final ArrayList<NewTimerEntity> deletedItems = new ArrayList<>();
        final ArrayList<Integer> ids = new ArrayList<>();
        // Captured before the list shrinks and passed to restoreSelection once the removal is
        // done.
        ArrayList<Integer> positions = snapshotSelection();

        for (NewTimerEntity timer : getSelectedTimers()) {
            deletedItems.add(timer);
            ids.add(timer.getId());
        }

        // removeAll matches entries by NewTimerEntity.equals, while the repository below receives
        // ids.
        timers.removeAll(deletedItems);

        restoreSelection(positions);

        // The repository delete follows the in-memory removal; with nothing selected,
        // onActionItemClicked returns before this method runs.
        timerRepository.deleteTimers(ids);
    }

    /**
     * Transform the list of selected timer IDs into a timers list.
     *
     * @return list of timers that matched the selected timer IDs
     */
    private ArrayList<NewTimerEntity> getSelectedTimers() {
        // Keeps list order; a selected id with no matching timer adds nothing, and timers that
        // share an id are all taken.
        Iterable<NewTimerEntity> source = this.timers;
        ArrayList<NewTimerEntity> selected = new ArrayList<>();

        for (NewTimerEntity timer : source) {
            if (getSelectedIds().contains(timer.getId()))
                selected.add(timer);
        }

        return selected;
    }

    @Override
    public int getPositionForId(int id) {
        // Returns the index of the first match, or -1 when none matches; with ids 5, 8, 3 in the
        // list, id 3 gives 2.
        Iterator<NewTimerEntity> iterator = this.timers.iterator();
        int index = 0;

        while (iterator.hasNext()) {
            NewTimerEntity timer = iterator.next();
            if (timer.getId() == id)
                return index;

            ++index;
        }

        return -1;
    }

    @Override
    public Integer getItemSelectionKey(int position) {
        // getOrNull yields null for an out-of-range position, so the key is null instead of an
        // exception.
        NewTimerEntity timer = (NewTimerEntity) CollectionsKt
                .getOrNull(this.timers, position);
        return timer != null ? timer.getId() : null;
    }

    @Override
    public int getCount() {
        return this.timers.size();
    }

    @Override
    public int getItemCount() {
        return this.timers.size();
    }

    public final ArrayList<NewTimerEntity> getTimers() {
        // Returns the live list, not a copy, so changes made through it change the adapter's data.
        return this.timers;
    }

    @Override
    public void onBindViewHolder(BaseCabAdapter.ViewHolder holder, int position) {
        Object item = this.timers.get(position);
        NewTimerEntity timer = (NewTimerEntity) item;
        // Captures both the timer and the position at bind time; the layout position passed in
        // later is ignored.
        class Rebinder extends Lambda implements Function2 {
            public final void rebind(View itemView, int layoutPosition) {
                TimerAdapter.rebindItem(TimerAdapter.this, itemView, timer, position);
            }

            @Override
            public Object invoke(Object view, Object pos) {
                rebind((View) view, ((Number) pos).intValue());
                return Unit.INSTANCE;
            }

            Rebinder() {
                super(2);
            }
        }


        holder.bindView(timer, true, true,
                new Rebinder());
        this.bindViewHolder(holder);
    }

    public final static void rebindItem(TimerAdapter timerAdapter, View itemView, NewTimerEntity timer, int position) {
        timerAdapter.bindView(itemView, timer, position);
    }

    @Override
    public BaseCabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(R.layout.multiple_timer_item, parent);
    }

    @Override
    public void onActionItemClicked(int id) {
        // With no selection there is nothing to act on, so every menu action is ignored.
        if (getSelectedIds().isEmpty()) {
            return;
        }

        // Only the delete entry is handled; any other id does nothing.
        if (id == R.id.cab_delete) {
            deleteSelected();
        }
    }

    public final void setTimers(ArrayList<NewTimerEntity> arrayList) {
        // Replaces the reference without notifying; updateTimers adds the notify call and ends
        // action mode.
        this.timers = arrayList;
    }

    public final void updateTimers(ArrayList<NewTimerEntity> newItems) {
        // Locks the old list object while the reference is swapped.
        synchronized (this.timers) {
            this.setTimers(newItems);
        }

        this.notifyDataSetChanged();
        // Ends any open action mode, since the selected ids may name timers that are no longer
        // listed.
        this.finishActionMode();
    }

    public final void updateTimerTime(long time, int id) {
        // Becomes the index of the timer with this id in the current list, or -1 when none
        // matches.
        int index = 0;
        synchronized (this.timers) {
            Iterator<NewTimerEntity> iterator = this.getTimers().iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    index = -1;
                    break;
                }
                NewTimerEntity timer = iterator.next();
                if (timer.getId() == id)
                    break;
                ++index;
            }

        }

        // Only a row with a laid-out holder is updated; when the holder is null, the update is
        // skipped.
        RecyclerView.ViewHolder holder = this.getRecyclerView().findViewHolderForAdapterPosition(index);
        if (holder != null) {
            View view = holder.itemView;
            if (view != null) {
                MyTextView timeTV = (MyTextView) view.findViewById(R.id.timer_time);
                if (timeTV != null)
                    timeTV.setText(ColorKt.formatDuration(MathKt.roundToInt((float) time / 1000.0F)));

                ImageView ib = (ImageView) view.findViewById(R.id.play_button);
                Resources resources = view.getResources();
                // Sets the pause icon on every update, the same icon bindView shows for state 1.
                ib.setImageDrawable(ResourcesKt
                                .getColoredDrawable(resources, R.drawable.ic_pause_vector,
                                        Color.BLACK));
            }
        }

    }

    @Override
    public int getCabMenu() {
        // The menu whose cab_delete item onActionItemClicked handles.
        return R.menu.cab_alarms;
    }

    @Override
    public boolean isItemSelectable(int position) {
        return true;
    }

    @Override
    public void onPrepareCabMenu(Menu menu) {
    }

    @Override
    public void onCabCreated() {
    }

    @Override
    public void onCabDestroyed() {
    }

    /**
     * Implemented by the host; each method receives the timer whose button was tapped in that row.
     */
    public interface ButtonListener {
        void onPlay(NewTimerEntity timer);

        void onReset(NewTimerEntity timer);

        void onDelete(NewTimerEntity timer);
    }

}
