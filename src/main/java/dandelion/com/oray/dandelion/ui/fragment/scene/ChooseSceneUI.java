/*
 * Shows a three-column grid of usage scenes plus an optional free-text field, and submits the
 * selection with the user id from the CHOOSE_SCENE_USER_ID argument. The view model loads the
 * scenes itself when created; this fragment only observes the list and the commit result. It
 * registers on the event bus so that string notifications can enable the submit button and show or
 * clear the text field. Leaving, by back or after a commit, never navigates directly: it sends a
 * FunctionPageResult broadcast carrying the fragment's arguments.
 */
package dandelion.com.oray.dandelion.ui.fragment.scene;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.ChooseSceneAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseMvvmPerFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.bean.SceneBean;
import dandelion.com.oray.dandelion.databinding.FragmentForChooseSceneBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.common2.LoginUtils;
import app.common2.EventTracker;

public class ChooseSceneUI extends BaseMvvmPerFragment<FragmentForChooseSceneBinding, ChooseSceneViewModel> {
    public ChooseSceneAdapter sceneAdapter;
    public String userId;

    /**
     * Attaches the bundle as arguments; initView later reads userId from it.
     */
    public static ChooseSceneUI newInstance(Bundle bundle) {
        ChooseSceneUI chooseSceneUI = new ChooseSceneUI();
        chooseSceneUI.setArguments(bundle);
        return chooseSceneUI;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_choose_scene;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class<ChooseSceneViewModel> onBindViewModel() {
        return ChooseSceneViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return ChooseSceneViewModelFactory.getInstance(activity.getApplication());
    }

    @Override
    public void initView(View view) {
        // Hides the loading view only when the host is MainPerActivity; other hosts are left
        // untouched.
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(false);
        }
        LoginUtils.pendingLogout = true;
        // Without arguments userId stays null, and null is what gets submitted.
        if (getArguments() != null) {
            userId = getArguments().getString("CHOOSE_SCENE_USER_ID", "");
        }
        // Pushes the title bar below the status bar. The cast requires the title's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.titleLayout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.titleLayout.setLayoutParams(layoutParams);
        binding.titleLayout.requestLayout();
        binding.backLayout.setOnClickListener(v -> onBackClick(v));
        sceneAdapter = new ChooseSceneAdapter(new ArrayList<SceneBean>());
        // Three columns per row, with vertical scrolling inside the grid turned off.
        GridLayoutManager manager = new GridLayoutManager(activity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.sceneList.setLayoutManager(manager);
        binding.sceneList.setAdapter(sceneAdapter);
        // A tap only toggles selection in the adapter; nothing is sent until commit.
        sceneAdapter.setOnItemClickListener((adapter, v, position) -> onItemClick(adapter, v, position));
        // initView runs for every new view, but unregistering happens only in onDestroy. Without
        // this check, a recreated view would register the same fragment twice.
        if (!EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().register(this);
        }
        binding.commitText.setOnClickListener(v -> onCommitClick(v));
        binding.inputScene.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the text at 20 characters by deleting the excess. For example, pasting 25
                // characters keeps the first 20 and shows a toast. The deletion triggers this
                // watcher again, which then finds the length within bounds.
                int maxLength = 20;
                if (s.length() > maxLength) {
                    s.delete(maxLength, s.length());
                    Toast.makeText(activity, R.string.choose_scene_input_max_char, Toast.LENGTH_LONG).show();
                }
            }
        });
        //在更新 Adapter 中的 item 时，为了实现 item 的复用和刷新，RecyclerView 默认使用 change item 动画，
        // 其实现的原理就是先删除当前 item，再添加一个新 item。这时就可以看到 item 的闪烁。
        ((SimpleItemAnimator) binding.sceneList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initViewObservable() {
        // Both are one-shot events, so a result is handled once and is not replayed to a recreated
        // view.
        viewModel.getCommitSuccess().observe(this, commitSuccess -> onCommitResult(commitSuccess));
        viewModel.getScenes().observe(this, scenes -> onScenesLoaded(scenes));
    }

    @Override
    public void onBackPressed() {
        // Back goes through a broadcast carrying a FunctionPageResult and this fragment's
        // arguments, not through the navigation stack.
        EventBus.send("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(true, false, getArguments()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the binding can be changed directly. Any other string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String notify) {
        switch (notify) {
            case "CHOOSE_SCENE_UNENABLE_COMMIT":
                binding.commitText.setEnabled(false);
                break;
            case "CHOOSE_SCENE_ENABLE_COMMIT":
                binding.commitText.setEnabled(true);
                break;
            case "CHOOSE_SCENE_SHOW_INPUT_SELF_LAYOUT":
                binding.inputScene.setVisibility(View.VISIBLE);
                break;
            case "CHOOSE_SCENE_DISMISS_INPUT_SELF_LAYOUT":
                // The text is cleared before hiding, so a later commit sends empty free text and
                // skips its validation.
                binding.inputScene.setText("");
                binding.inputScene.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        setLightMode(R.color.white);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        EventTracker.trackEvent("注册", "注册_场景选择_关闭");
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCommitClick(View view) {
        // The selected names come from the adapter as one string, in whatever form it joins them.
        String commitScene = sceneAdapter.getSelectedNames();
        String inputScene = binding.inputScene.getText().toString().trim();
        // Free text is checked only while the field is visible: after trimming it must be
        // non-empty and at least 2 characters long. For example, " a " trims to "a" and is
        // rejected as too short.
        if (binding.inputScene.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(inputScene)) {
                showToast(R.string.choose_scene_input_right_scene);
                // Each early return still reports the click for analytics.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (inputScene.length() < 2) {
                showToast(R.string.choose_scene_input_less_char);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
        }

        // The view model hides this loading view when the commit fails.
        showInitLoadView(true);
        EventTracker.trackEvent("注册", "注册_场景选择_提交");
        viewModel.commitScene(commitScene, inputScene, userId);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        sceneAdapter.toggleSelected(position);
    }

    private void onCommitResult(Boolean success) {
        // The flag is updated on every commit result, from whether the free-text option is
        // selected, before deciding whether to leave.
        LoginUtils.expTipShown = sceneAdapter.hasSelfInputSelected();
        // The view model only ever sets true, so each commit result leaves the screen.
        if (success) {
            onBackPressed();
        }
    }

    private void onScenesLoaded(List<SceneBean> scenes) {
        // A null list is ignored and the current grid is kept.
        if (scenes != null) {
            sceneAdapter.setNewData(scenes);
        }
    }
}
