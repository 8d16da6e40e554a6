/*
 * Shows one tab of the author, category or publisher list, with pull-to-refresh, a status panel
 * and a letter index bar down the side. onCreate builds the presenter and adapter, onViewCreated
 * binds views and builds the index bar, and onResume asks the presenter to load while the list is
 * empty. The presenter answers through the AuthorView callbacks, which refill the data list the
 * adapter also holds. Touches on the index bar map a vertical position to a letter and scroll to a
 * matching row.
 */
package author.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raven.reader.base.models.Author;
import com.raven.reader.base.models.Category;
import com.raven.reader.base.models.Publisher;
import com.raven.reader.base.utils.MyAnalytics;

import java.util.ArrayList;

import base.BaseFragment;

import raven.reader.R;
import raven.reader.search.SearchActivity;

public class AuthorTabFragment extends BaseFragment implements AuthorView {
    /**
     * Read from the TAB_POSITION argument; it picks the loading message and which item class the
     * index lookup matches, and it is passed to the presenter on every load.
     */
    public int tabPosition;
    public RecyclerView recyclerView;
    public AuthorAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout statusLayout;
    public ImageView statusIcon;
    public TextView statusMessage;
    public ProgressBar statusProgress;

    public AuthorListContract presenter;

    //index bar
    public LinearLayout llIndex;
    public TextView tvIndex;
    public String[] indexArr;
    public float motionY;
    public int totalIndex;

    /**
     * Final list that the adapter holds after the first load: the callbacks clear and refill it in
     * place instead of replacing it.
     */
    public final ArrayList<Object> data = new ArrayList<>();

    public AuthorTabFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the tab through the arguments bundle, which onCreate reads, so the value survives
     * when the framework recreates the fragment with the empty constructor.
     */
    public static AuthorTabFragment newInstance(int tabPosition) {

        Bundle args = new Bundle();
        args.putInt("TAB_POSITION", tabPosition);

        AuthorTabFragment fragment = new AuthorTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new AuthorListPresenter(this);

        if (getArguments() != null) {
            tabPosition = getArguments().getInt("TAB_POSITION", 0);
        }

        // add RecyclerView adapter
        adapter = new AuthorAdapter(new ArrayList<Object>(0), new AuthorAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object item) {

                int type;
                int id;
                String name;
                int totalBooks;
                // Anything that is not a Category or Publisher is cast to Author, so the list must
                // hold only these three classes or the click throws a ClassCastException.
                if (item instanceof Category) {
                    type = 42;
                    id = ((Category) item).getSubjectId();
                    name = ((Category) item).getSubjectName();
                    totalBooks = ((Category) item).getTotalBooks();
                } else if (item instanceof Publisher) {
                    type = 43;
                    id = ((Publisher) item).getPublisherId();
                    name = ((Publisher) item).getPublisherName();
                    totalBooks = ((Publisher) item).getTotalBooks();
                } else {
                    type = 41;
                    id = ((Author) item).getAuthorId();
                    name = ((Author) item).getAuthorName();
                    totalBooks = ((Author) item).getTotalBooks();
                }

                // A row with zero or negative books shows a toast and opens nothing.
                if (totalBooks < 1) {
                    showToast(R.string.no_book_available);
                    return;
                }

                // The id goes out as a string under KEY, with the per-class TYPE code and the
                // display name; starting from the host activity with request code 10003 means the
                // result returns to the activity, not this fragment.
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("KEY", String.valueOf(id));
                intent.putExtra("TYPE", type);
                intent.putExtra("TITLE", name);
                getActivity().startActivityForResult(intent, 10003);

            }
        });


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // bind index bar
        bindIndexViews(view);

    }

    public final void bindViews(View view) {

        // setup swipe refresh layout
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);

        // setup recycler view  layout
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // set adapter to recycler view
        recyclerView.setAdapter(adapter);

        // setup status layout
        statusLayout = view.findViewById(R.id.statusLay);
        statusProgress = view.findViewById(R.id.statusProgress);
        statusIcon = view.findViewById(R.id.statusIcon);
        statusMessage = view.findViewById(R.id.statusMessage);
        // Tapping the status panel, which shows the loading and error states, retries the load.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.swipeRefresh1),
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh2),
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh3));

        // setup referesh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

    }

    public final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadAuthors(tabPosition);
        }
    };

    public final void refresh() {
        refreshListener.onRefresh();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        MyAnalytics.sendScreen("AuthorTabFragment tabPosition: " + tabPosition);

        // Only an empty list triggers a load, so returning to the tab keeps already loaded rows
        // without a new request.
        if (data.isEmpty()) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    /**
     * Index Bar
     **/

    @SuppressLint("ClickableViewAccessibility")
    public final void buildIndexBar() {
        // Rebuilds the bar from scratch, which updateLanguage relies on to show the letters again
        // after a language change.
        indexArr = getResources().getStringArray(R.array.indexCharacterArray);

        llIndex.removeAllViews();

        int size = indexArr.length;
        totalIndex = size;

        // With a 20-pixel slot per letter, a 300-pixel bar fits 15 letters. Before layout the
        // height is 0, the factor halves down to 0 and the separator falls back to 1, so every
        // letter is shown.
        int linearHeight = llIndex.getHeight();
        int letterHeight = 20;
        int maxLetterToShow = (int) Math.floor(linearHeight / letterHeight);

        // halve the number of shown letters until they fit the bar
        int seperatorFactor = size;
        while (seperatorFactor > maxLetterToShow) {
            seperatorFactor /= 2;
        }
        // The separator uses integer division before widening to double: for 26 letters and 15
        // slots the factor halves once to 13, the separator is 26 / 13 = 2, and the loop adds
        // letters 1, 3, 5 through 25, thirteen views sharing the height by equal weight.
        double separator;
        if (seperatorFactor > 0) {
            separator = size / seperatorFactor;
        } else {
            separator = 1;
        }

        double i = 1;
        while (i <= size) {
            String key = indexArr[(int) i - 1];
            TextView view = createTv(key, 8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
            view.setLayoutParams(params);
            llIndex.addView(view);

            i += separator;
        }

        // forward touches on the index bar
        llIndex.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onIndexTouch(v, event);
            }
        });

    }

    /**
     * Resets totalIndex before building; the bar is built from its current height, which is 0
     * before the view has been laid out.
     */
    public final void bindIndexViews(View view) {
        llIndex = view.findViewById(R.id.indexes);
        tvIndex = view.findViewById(R.id.index);
        llIndex.setVisibility(View.VISIBLE);
        totalIndex = 0;
        // build index bar
        buildIndexBar();
    }

    private TextView createTv(String str, float textSize) {
        TextView textView = new TextView(getActivity());
        textView.setText(str);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTextSize(textSize);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.title));

        return textView;
    }

    /**
     * Any action other than lifting the finger updates the popup letter from the touch height, and
     * lifting hides it; the listener always consumes the event.
     */
    private boolean onIndexTouch(View v, MotionEvent event) {


        if (event.getAction() == MotionEvent.ACTION_UP) {
            tvIndex.setVisibility(View.INVISIBLE);

            return true;
        } else {
            event.getX();
            motionY = event.getY();

            // show index popup
            updateIndexFromTouch();
        }
        return true;
    }

    // Maps the touch position to an index letter and scrolls the list to it
    public final void updateIndexFromTouch() {

        // The bar is treated as totalIndex equal slots, the full letter count, even when fewer
        // letters are drawn: a 520-pixel bar with 26 letters gives 20-pixel slots, so a touch at y
        // 95 maps to position 4, the fifth letter. A position outside the array returns early
        // without showing the popup.
        double linearHeight = (double) llIndex.getHeight();
        double letterHeight = linearHeight / (double) totalIndex;

        int position = (int) (motionY / letterHeight);
        if (position >= indexArr.length || position < 0) {
            return;
        }
        tvIndex.setVisibility(View.VISIBLE);
        String key = indexArr[position];
        tvIndex.setText(key);

        // A negative result means no row starts with the letter, and the list does not move.
        int recyclerPosition = findPositionForIndex(position);
        if (recyclerPosition >= 0) {
            recyclerView.scrollToPosition(recyclerPosition);
        }
    }

    /**
     * Returns 0 for an empty list or the first letter and the last row for the last letter.
     * Otherwise it scans for the first row whose name starts with the letter, case-sensitively
     * through startsWith, and returns that index plus one, or -1 when nothing matches.
     */
    public final int findPositionForIndex(int indexPos) {

        ArrayList<Object> dataList = adapter.getData();
        if (dataList.isEmpty()) {
            return 0;
        }
        if (indexPos == 0) {
            return 0;
        }
        if (indexPos == indexArr.length - 1) {
            return dataList.size() - 1;
        }

        String key = indexArr[indexPos];

        int position = -1;
        boolean found = false;

        for (int i = 0; i < dataList.size(); i++) {
            String startLetter = null;

            // Authors are matched only on tab 4 and categories only on tab 5, while a Publisher
            // row is matched on any tab.
            if (tabPosition == 4 && dataList.get(i) instanceof Author) {
                startLetter = ((Author) dataList.get(i)).getAuthorName();
            } else if (tabPosition == 5 && dataList.get(i) instanceof Category) {
                startLetter = ((Category) dataList.get(i)).getSubjectName();
            } else if (dataList.get(i) instanceof Publisher) {
                startLetter = ((Publisher) dataList.get(i)).getPublisherName();
            }
            if (startLetter != null && startLetter.startsWith(key)) {
                position = i;
                found = true;
                break;
            }
        }

        if (found) {
            position += 1;
        }

        return position;
    }


    @Override
    public void showProgress() {
        // The progress panel appears only while the list is empty, so a reload over existing rows
        // keeps them visible.
        if (data.isEmpty()) {
            // show progress only when the list has no data
            statusLayout.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            statusProgress.setVisibility(View.VISIBLE);
            // Tab 5 shows the category text, tab 6 the publisher text, and every other tab the
            // author text.
            if (tabPosition == 5) {
                statusMessage.setText(R.string.category_loading_please_wait);
            } else if (tabPosition == 6) {
                statusMessage.setText(R.string.publisher_loading_please_wait);
            } else {
                statusMessage.setText(R.string.author_loading_please_wait);
            }
        }
    }

    @Override
    public void onAuthorLoaded(ArrayList<Object> items) {
        // hide status layout
        statusLayout.setVisibility(View.INVISIBLE);

        // hide refreshing
        swipeRefreshLayout.setRefreshing(false);

        // The list is cleared and refilled in place and handed to the adapter again, so adapter
        // and fragment keep pointing at one list.
        data.clear();
        data.addAll(items);

        adapter.setData(data);
        adapter.notifyDataSetChanged();

    }

    /**
     * Error callbacks stop the spinner and put an icon and message in the status panel, without
     * clearing the rows already in the list.
     */
    @Override
    public void onAuthorLoadFailed(String errorMessage) {
        // hide refreshing
        swipeRefreshLayout.setRefreshing(false);

        // show error message in status layout
        statusLayout.setVisibility(View.VISIBLE);
        statusProgress.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_internal_server_error);
        statusMessage.setText(errorMessage);
    }

    @Override
    public void networkNotAvailable() {
        // hide refreshing
        swipeRefreshLayout.setRefreshing(false);

        // show error message in status layout
        statusLayout.setVisibility(View.VISIBLE);
        statusProgress.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_no_internet);
        statusMessage.setText(R.string.network_not_available);
    }

    @Override
    public void networkNotConnected() {
        // hide refreshing
        swipeRefreshLayout.setRefreshing(false);

        // show error message in status layout
        statusLayout.setVisibility(View.VISIBLE);
        statusProgress.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_no_internet);
        statusMessage.setText(R.string.network_not_connected);
    }


    /**
     * The presenter receives a copy, so clearing data in onLanguageChanged cannot empty the list
     * it is working from.
     */
    public void updateLanguage() {

        // update index language
        buildIndexBar();

        presenter.changeLanguage(new ArrayList<>(data));

    }

    @Override
    public void onLanguageChanged(ArrayList<Object> items) {
        statusLayout.setVisibility(View.INVISIBLE);

        // hide refreshing
        swipeRefreshLayout.setRefreshing(false);

        data.clear();
        data.addAll(items);

        adapter.setData(data);
        adapter.notifyDataSetChanged();

    }

}
