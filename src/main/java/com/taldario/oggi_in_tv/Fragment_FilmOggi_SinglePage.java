/*
 * Shows one page of programme cards, loaded from the repository for the type, page number and
 * reference time passed in the fragment arguments. onCreateView reads the arguments and
 * onViewCreated wires the views, then calls update. update runs loadTypeList on the disk IO
 * executor; the future's listener then runs onChannelsLoaded on the main thread, which parses the
 * JSON reply into CanaleListaProgrammi records for the adapter. Page 4 also shows an hour panel:
 * plus/minus presses add up in currentAdd and are applied after a 300 ms pause, and both these
 * steps and the time picker send the new time to the activity-wide view model.
 */
package com.taldario.oggi_in_tv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.util.concurrent.ListenableFuture;
import com.taldario.oggi_in_tv.repository._Repository;
import com.taldario.utilities.CanaleListaProgrammi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class Fragment_FilmOggi_SinglePage extends Fragment {
    public RecyclerView recyclerView = null;
    /**
     * Page number from the "num" argument; it is sent to the repository as a string, and the value
     * 4 turns on the hour panel.
     */
    int mNum;
    public Fragment_FilmOggi_SinglePage_Adapter adapter = null;
    public SwipeRefreshLayout swipeContainer;
    /**
     * The "type" argument; it is empty when no arguments were given and is passed unchanged to the
     * repository.
     */
    public String current = "";
    ImageButton piuButton;
    ImageButton menoButton;
    TextView currentHour;
    TextView currentDay;
    MainActivity_VideoModel mViewModelMain;
    RelativeLayout buttonsPanel;
    /**
     * Hour offset from button presses not yet folded into currentRangeTime; the labels preview it,
     * and applyDelayedUpdate adds it and resets it to 0.
     */
    int currentAdd = 0;
    CardView card_riprova;
    RelativeLayout loading_panel;
    /**
     * Reference time of the page; its getTime() value is what the repository receives.
     */
    public Date currentRangeTime;
    Button riprova;
    LinearLayout currentHourContainer;

    /**
     * Create a new instance of Fragment_FilmOggi_SinglePage based on the
     * provided arguments.
     */
    public static Fragment_FilmOggi_SinglePage newInstance(final String type, final long currentTime, final int num) {
        final Fragment_FilmOggi_SinglePage fragment = new Fragment_FilmOggi_SinglePage();

        // Supply index input as an argument.
        final Bundle args = new Bundle();
        // Values go through the arguments bundle so they survive fragment recreation; onCreateView
        // reads them back under the same keys.
        args.putInt("num", num);
        args.putString("type", type);
        args.putLong("currentRangeTime", currentTime);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Main-looper handler used only to debounce hour changes; UpdateWithDeelay clears everything
     * queued on it.
     */
    final Handler handlerUpdate = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        try {
            // With no arguments the page falls back to num 0, an empty type and the current date
            // as reference time.
            mNum = (getArguments() != null ? getArguments().getInt("num") : 0);
            current = (getArguments() != null ? getArguments().getString("type", "") : "");
            currentRangeTime = _ApiUtilities.getUnixToDate((getArguments() != null ? getArguments().getLong("currentRangeTime", _ApiUtilities.getCurrentDate().getTime()) : _ApiUtilities.getCurrentDate().getTime()));

            // Inflate the layout container.
            return inflater.inflate(R.layout.fragment_layout_programmi_canali_single_page, container, false);
        } catch (final Exception e) {
            // A null view means onViewCreated is not called, so the page stays blank with no
            // loading started.
            return null;
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle saved) {
        super.onViewCreated(view, saved);
        // Scoped to the activity, so the time set here is shared with other fragments of the same
        // activity.
        mViewModelMain = new ViewModelProvider(requireActivity()).get(MainActivity_VideoModel.class);
        loading_panel = view.findViewById(R.id.loading_panel);
        card_riprova = view.findViewById(R.id.card_riprova);
        riprova = view.findViewById(R.id.riprova);
        riprova.setOnClickListener(this::reloadOnClick);

        buttonsPanel = view.findViewById(R.id.buttonsPanel);
        currentHour = view.findViewById(R.id.currentHourDoc);
        currentDay = view.findViewById(R.id.currentDayDoc);
        menoButton = view.findViewById(R.id.menoButtonDoc);
        piuButton = view.findViewById(R.id.piuButtonDoc);
        currentHourContainer = view.findViewById(R.id.currentHourContainer);

        swipeContainer = view.findViewById(R.id.swipeContainer);
        recyclerView = view.findViewById(R.id.listview);
        // The adapter is attached before update starts, so onChannelsLoaded always has a target
        // for setData.
        adapter = new Fragment_FilmOggi_SinglePage_Adapter(requireActivity(), requireContext());
        swipeContainer.setOnRefreshListener(this::onRefresh);


        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        // Loading starts on every page; only the panel setup below depends on the page number.
        update();
        if (mNum == 4) {
            buttonsPanel.setVisibility(View.VISIBLE);
            currentHour.setText(_ApiUtilities.formatTime(currentRangeTime,"HH:mm"));
            currentDay.setText(_ApiUtilities.formatTime(currentRangeTime,"dd EEEE"));
            menoButton.setOnTouchListener(meno_click);
            piuButton.setOnTouchListener(piu_click);
            currentHourContainer.setOnClickListener(this::onHourClick);
        }
    }

    private void onHourClick(final View v) {
        setHour();
    }

    public void setHour() {
        try {
            // The picker opens at currentRangeTime and reports back through onTimeSet; any failure
            // to show it is ignored.
            new TimePickerFragment(currentRangeTime, this::onTimeSet).show(getParentFragmentManager(), "timePicker");
        } catch (final Exception ignored) {
        }
    }

    /**
     * On press it increments currentAdd and previews currentRangeTime plus the offset without
     * changing currentRangeTime. Example: three quick presses from 20:00 show 21:00, 22:00, 23:00
     * and produce one delayed update. Down and up are consumed; other actions return false.
     */
    private final View.OnTouchListener piu_click = (v, event) -> {
        v.performClick();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentAdd = currentAdd + 1;
                final Date currentok = _ApiUtilities.addHourWithoutCheck(currentRangeTime, currentAdd);
                currentHour.setText(_ApiUtilities.formatTime(currentok,"HH:mm"));
                currentDay.setText(_ApiUtilities.formatTime(currentok,"dd EEEE"));
                UpdateWithDeelay();
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        return true;
    };

    /**
     * Mirror of piu_click: each press subtracts one hour from the pending offset, so presses of
     * both buttons cancel out before the delayed apply.
     */
    private final View.OnTouchListener meno_click = (v, event) -> {
        v.performClick();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentAdd = currentAdd - 1;
                final Date currentok = _ApiUtilities.addHourWithoutCheck(currentRangeTime, currentAdd);
                currentHour.setText(_ApiUtilities.formatTime(currentok,"HH:mm"));
                currentDay.setText(_ApiUtilities.formatTime(currentok,"dd EEEE"));
                UpdateWithDeelay();
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        return true;
    };

    public void UpdateWithDeelay() {
        // Dropping every queued callback means only the last press within 300 ms triggers
        // applyDelayedUpdate.
        handlerUpdate.removeCallbacksAndMessages(null);
        handlerUpdate.postDelayed(this::applyDelayedUpdate, 300);
    }

    private void applyDelayedUpdate() {
        try {
            // Folds the pending offset in, e.g. 20:00 with currentAdd 3 becomes 23:00 and
            // currentAdd returns to 0. The new time then goes to the view model; this method does
            // not call update itself.
            currentRangeTime = _ApiUtilities.addHourWithoutCheck(currentRangeTime, currentAdd);
            currentAdd = 0;
            currentHour.setText(_ApiUtilities.formatTime(currentRangeTime,"HH:mm"));
            currentDay.setText(_ApiUtilities.formatTime(currentRangeTime,"dd EEEE"));
            mViewModelMain.setCurrentTime(currentRangeTime);
        } catch (Exception ignored) {
        }
    }

    private void onTimeSet(final TimePicker timePicker, final int hour, final int minute) {
        try {
            // The date and seconds come from currentRangeTime and only hour and minute are
            // replaced. Only the view model gets the result; currentRangeTime and the labels are
            // left as they were.
            if (currentRangeTime != null) {
                final Calendar cal = Calendar.getInstance();
                cal.setTime(currentRangeTime);
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                final Date date = cal.getTime();
                mViewModelMain.setCurrentTime(date);
            }
        } catch (final Exception ignored) {
        }
    }

    public void update() {
        try {
            // Each load starts by showing the loading panel and hiding the retry card;
            // onChannelsLoaded reverses this on the outcome.
            loading_panel.setVisibility(View.VISIBLE);
            card_riprova.setVisibility(View.GONE);
            final SubApp app = (SubApp) requireActivity().getApplication();
            // The repository call runs on the disk IO executor to keep it off the main thread.
            app.getExecutors().diskIO().execute(
                    () -> {
                        loadTypeList(app);
                    }
            );
        } catch (final Exception ignored) {
        }
    }

    private void onRefresh() {
        // The swipe spinner stops at once, and the loading panel shown by update indicates
        // progress instead.
        swipeContainer.setRefreshing(false);
        update();
    }

    private void loadTypeList(final SubApp app) {
        try {
            // Type, page number and reference time in milliseconds are all passed as strings.
            final ListenableFuture<String> data = _Repository.getTypeList(app, this.current, String.valueOf(mNum), String.valueOf(currentRangeTime.getTime()));
            data.addListener(
                    () -> {
                        onChannelsLoaded(data);
                    }, app.getExecutors().mainThread()
            );
        } catch (final Exception e) {
        }

    }

    private void onChannelsLoaded(final ListenableFuture<String> data) {
        try {
            // Hidden before parsing so it disappears on both success and failure.
            loading_panel.setVisibility(View.GONE);
            final String res;
            // The listener only runs once the future is done, so get() returns at once; a failed
            // load rethrows here and ends in the catch below.
            res = data.get();
            final List<CanaleListaProgrammi> lista = new ArrayList<CanaleListaProgrammi>();
            // The reply must be a JSON array of strings, each turned into one record; an empty
            // array clears the list.
            final JSONArray jArray = new JSONArray(res);
            for (int i = 0; i < jArray.length(); i++) {
                lista.add(new CanaleListaProgrammi(jArray.getString(i)));
            }
            adapter.setData(lista);
            recyclerView.smoothScrollToPosition(0);
        } catch (final Exception e) {
            // Any failure of the future, the JSON parsing or a record shows the retry card, and
            // the adapter keeps its previous data.
            card_riprova.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The retry button runs the same path as the first load.
     */
    private void reloadOnClick(final View v) {
        update();
    }

}
