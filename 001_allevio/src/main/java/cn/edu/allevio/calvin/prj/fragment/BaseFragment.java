/*
 * Base for fragments, run in a fixed order. onAttach keeps the host activity, onCreate sets TAG to
 * the class name, and onViewCreated stores the root view and calls initAll, which calls
 * initComponents and then initListeners. Subclasses call supportLogin, supprtInput or
 * supportSearch from those hooks, because each one looks up views in fragmentView and would fail
 * before it is set. The input and search helpers debounce typing with a Handler, and override
 * commonInputChanged or keywordChanged to react once typing pauses.
 */
package cn.edu.allevio.calvin.prj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.fragment.i.IBaseFragment;
import cn.edu.allevio.calvin.prj.listener.edit.EditTextWatcher;
import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.LoginActivity;
import cn.edu.allevio.gkzs.system.AppContext;

import com.alibaba.fastjson.JSONObject;

import roboguice.fragment.provided.RoboFragment;

/**
 * Abstract base fragment.
 */
public abstract class BaseFragment extends RoboFragment implements IBaseFragment {
    protected PagerObject pager;

    protected String TAG = null;
    protected BaseActivity attachedActivity;

    protected JSONObject openData;

    protected EditText commonInput;
    protected EditText searchKeyword;
    protected Handler commonInputHandler;
    private Handler searchHandler;

    protected Runnable commonInputRunnable;
    private ImageButton searchClear;
    private Runnable searchRunnable;

    protected Button searchAdvance;
    protected View fragmentView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a BaseActivity, so every
        // host must extend it.
        attachedActivity = (BaseActivity) activity;
    }

    /**
     * Returns null when no openData was set; otherwise it wraps openData in a new JsonConverter on
     * each call.
     */
    public JsonConverter dataForActivity() {
        return openData == null ? null : new JsonConverter(openData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAll runs after this assignment, so initComponents and initListeners can already find
        // views through fragmentView.
        fragmentView = getView();
        initAll();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initAll() {
        initComponents();
        initListeners();
    }

    protected void supportLogin() {
        supportLogin(null);
    }

    protected void triggerLogin() {
        // Opens LoginActivity sliding in from the bottom; the exit animation of 0 leaves the
        // current screen without animation.
        Intent intent = new Intent(attachedActivity, LoginActivity.class);
        startActivity(intent);
        attachedActivity.overridePendingTransition(R.anim.activity_in_from_bottom, 0);
    }

    /**
     * The layout must contain a login_warn button. A non-null hint replaces its text. The button
     * is shown and opens login only while AppContext has no current user; otherwise it is hidden.
     */
    protected void supportLogin(String hint) {
        Button loginWarn = (Button) fragmentView.findViewById(R.id.login_warn);
        if (hint != null)
            loginWarn.setText(hint);
        if (AppContext.getCurrentUser() == null) {
            loginWarn.setVisibility(View.VISIBLE);
            loginWarn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerLogin();
                }
            });
        } else {
            loginWarn.setVisibility(View.GONE);
        }
    }

    protected abstract void initComponents();

    protected abstract void initListeners();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.TAG = this.getClass().getName();

    }

    /**
     * keyword must not be null, and an empty string adds nothing. If the first character,
     * lowercased, is a to z, the value is "cnName,"+keyword; otherwise it is "name,"+keyword. For
     * example, "abc" gives "cnName,abc".
     */
    protected void addKeyword(RequestParams params, String keyword) {
        if (keyword.length() > 0) {
            if (StringUtil.startWithCharacter(keyword)) {
                params.put("keyword", "cnName," + keyword);
            } else {
                params.put("keyword", "name," + keyword);
            }
        }
    }

    protected void supportSearch(String hint) {
        supportSearch(hint, true);
    }

    /**
     * The layout must contain input_text and input_clear. The clear button appears only while the
     * text is non-empty. commonInputChanged runs on the looper of the thread that called this
     * method, 800 ms after an edit.
     */
    protected void supprtInput(String hint) {
        commonInput = (EditText) fragmentView.findViewById(R.id.input_text);
        commonInput.setHint(hint);
        commonInputHandler = new Handler();
        // The tag holds the time of the last edit as a Long, and starts at 0L so the first cast in
        // afterTextChanged succeeds.
        commonInput.setTag(0l);
        final ImageButton clear = (ImageButton) fragmentView.findViewById(R.id.input_clear);
        commonInputRunnable = new Runnable() {
            @Override
            public void run() {
                commonInputChanged();
            }
        };

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonInput.setText("");
            }
        });
        commonInput.addTextChangedListener(new EditTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(StringUtil.isEmpty(s) ? View.GONE : View.VISIBLE);
                long lastTime = (Long) commonInput.getTag();
                long currentTime = System.currentTimeMillis();
                commonInput.setTag(currentTime);
                // An edit within 700 ms of the previous one cancels the pending callback before a
                // new one is posted. For example, edits at t=0 and t=500 leave one callback, which
                // runs at t=1300.
                if (currentTime - lastTime < 700) {
                    commonInputHandler.removeCallbacks(commonInputRunnable);
                }
                commonInputHandler.postDelayed(commonInputRunnable, 800);
            }
        });
    }

    protected void commonInputChanged() {
    }

    /**
     * Same debounce as supprtInput, using search_keyword, search_clear and search_advance, with
     * keywordChanged as the callback. When advance is false, the advance button's visibility is
     * never changed here.
     */
    protected void supportSearch(String hint, final boolean advance) {
        searchHandler = new Handler();
        searchKeyword = (EditText) fragmentView.findViewById(R.id.search_keyword);
        if (hint != null)
            searchKeyword.setHint(hint);
        searchClear = (ImageButton) fragmentView.findViewById(R.id.search_clear);
        searchAdvance = (Button) fragmentView.findViewById(R.id.search_advance);
        searchKeyword.setTag(0l);
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                keywordChanged();
            }
        };

        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyword.setText("");
            }
        });
        searchKeyword.addTextChangedListener(new EditTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                searchClear.setVisibility(StringUtil.isEmpty(s) ? View.GONE : View.VISIBLE);
                if (advance)
                    searchAdvance.setVisibility(StringUtil.isEmpty(s) ? View.GONE : View.VISIBLE);
                long lastTime = (Long) searchKeyword.getTag();
                long currentTime = System.currentTimeMillis();
                searchKeyword.setTag(currentTime);
                if (currentTime - lastTime < 700) {
                    searchHandler.removeCallbacks(searchRunnable);
                }
                searchHandler.postDelayed(searchRunnable, 800);
            }
        });
    }

    protected void keywordChanged() {
    }
}
