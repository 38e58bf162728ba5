/*
 * Full-screen pager that previews a list of clipboard pictures, with pages built by
 * PreviewClipboardPictureAdapter from the ids in the arguments. initView sizes the title bar, sets
 * up the pager, tracks currentPosition, wires the back, delete and save buttons, and registers two
 * EventBus receivers that onDestroy unregisters. The delete and save buttons forward to the detail
 * fragment found for currentPosition. Detail fragments answer through events: a page tap toggles
 * the title and bottom bars, and a removal closes the screen.
 */
package dandelion.com.oray.dandelion.ui.fragment.home.prepic;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintProperties;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.PreviewClipboardPictureAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;

import event.EventBus;
import event.EventReceiver;

import java.util.List;

import app.common2.UiUtils;

public class PreClipboardPicUI extends BaseNewPerFragment {

    private static final String TAG = "PreClipboardPicUI";

    private static final String CLIPBOARD_PICTURE_ID_LIST_KEY = "clipboard_picture_id_list_key";
    private static final String CLIPBOARD_PICTURE_START_POSITION_KEY = "clipboard_picture_start_position_key";

    public LinearLayout titleLayout;
    public LinearLayout bottomLayout;

    public PreviewClipboardPictureAdapter pictureAdapter;
    /**
     * Kept in step with the pager by the page callback and used to build the child fragment tag.
     */
    public int currentPosition;

    /**
     * The receivers are kept in fields so that onDestroy can unregister the same instances.
     */
    public EventReceiver showMenuReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            handleShowMenu();
        }
    };

    /**
     * Any removal event closes the whole preview, whatever id it carries.
     */
    public EventReceiver removedReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            onBackPressed();
        }
    };

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_preview_clipboard_pic;
    }

    @Override
    public void initView(View view) {
        titleLayout = mView.findViewById(R.id.title_layout);
        // Title height is the status bar plus 44 dp. For example, a 72 px status bar with 44 dp
        // converting to 132 px gives a 204 px title.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        new ConstraintProperties(titleLayout)
                .constrainHeight(statusBarHeight + UiUtils.dpToPx(44, activity))
                .apply();
        if (getArguments() == null) {
            return;
        }
        List<String> pictureIdList = getArguments().getStringArrayList(CLIPBOARD_PICTURE_ID_LIST_KEY);
        int startPosition = getArguments().getInt(CLIPBOARD_PICTURE_START_POSITION_KEY, 0);
        // With no ids, the pager, the buttons and the receivers are never set up, and bottomLayout
        // stays null, so toggleBars does nothing.
        if (pictureIdList == null || pictureIdList.isEmpty()) {
            return;
        }
        ViewPager2 viewPager = mView.findViewById(R.id.view_pager);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pictureAdapter = new PreviewClipboardPictureAdapter(this, pictureIdList);
        viewPager.setAdapter(pictureAdapter);
        // The jump happens without animation. currentPosition is set by hand because the callback
        // is registered afterwards and would miss this first selection.
        viewPager.setCurrentItem(startPosition, false);
        currentPosition = startPosition;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                LogUtils.e(TAG, "selected position = " + position);
            }
        });
        mView.findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
        bottomLayout = mView.findViewById(R.id.bottom_layout);
        mView.findViewById(R.id.ll_delete_layout).setOnClickListener(this::onDeleteClick);
        mView.findViewById(R.id.ll_save_layout).setOnClickListener(this::onSaveClick);
        EventBus.register("preview_clipboard_picture_click_show_menu_key", showMenuReceiver);
        EventBus.register("preview_clipboard_picture_item_removed_key", removedReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister("preview_clipboard_picture_click_show_menu_key", showMenuReceiver);
        EventBus.unregister("preview_clipboard_picture_item_removed_key", removedReceiver);
    }

    private void handleShowMenu() {
        toggleBars();
    }

    public final void toggleBars() {
        // Both bars are null when initView returned early.
        if (titleLayout == null || bottomLayout == null) {
            return;
        }
        if (titleLayout.getVisibility() == View.VISIBLE) {
            titleLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    // The pager's adapter tags its child fragments with "f" followed by the item id.
    public final PreClipboardPicDetailFragment getCurrentDetailFragment() {
        // Returns null if that page has not been created yet or holds a different fragment type.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + currentPosition);
        if (fragment instanceof PreClipboardPicDetailFragment) {
            return (PreClipboardPicDetailFragment) fragment;
        }
        return null;
    }

    @SensorsDataInstrumented
    public void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public void onDeleteClick(View v) {
        // With no current detail fragment, the click is only tracked.
        PreClipboardPicDetailFragment fragment = getCurrentDetailFragment();
        if (fragment != null) {
            fragment.deletePicture();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public void onSaveClick(View v) {
        PreClipboardPicDetailFragment fragment = getCurrentDetailFragment();
        if (fragment != null) {
            fragment.saveToAlbum();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
