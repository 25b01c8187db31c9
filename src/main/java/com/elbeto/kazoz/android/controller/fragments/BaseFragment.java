package com.elbeto.kazoz.android.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;
import com.elbeto.kazoz.android.controller.interfaces.PagerManager;
import com.elbeto.kazoz.android.controller.interfaces.SideMenuManager;
import com.elbeto.kazoz.android.controller.server.OnResponseReady;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.Response;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.dialogs.LoadingDialog;

/**
 * Base of the app's fragments. It keeps the created view in root, and gives the loading dialog,
 * the no-data state, toasts, click wiring and navigation. Web service results reach the two
 * OnResponseReady callbacks, which do nothing unless overridden; a fragment has no pager unless it
 * overrides the PagerManager methods.
 */
public class BaseFragment extends Fragment implements OnResponseReady, PagerManager {

    protected final String TAG = getClass().getSimpleName();

    protected View root;

    private LoadingDialog progressDialog;
    private LoadingUtils loadingUtils;
    private IActivityEnabledListener activityEnabledListener;
    private FragmentActivity host; // kept for answers that arrive after the screen closed itself

    /**
     * Receives the activity once the fragment has one.
     */
    public interface IActivityEnabledListener {
        void onActivityEnabled(FragmentActivity activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (FragmentActivity) context;
        if (activityEnabledListener != null) {
            activityEnabledListener.onActivityEnabled((FragmentActivity) context);
            activityEnabledListener = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root = view;
        loadingUtils = null;
    }

    /**
     * Calls the listener now if the fragment is attached, otherwise when it gets attached.
     */
    protected void getAvailableActivity(IActivityEnabledListener listener) {
        if (getActivity() == null) {
            activityEnabledListener = listener;
        } else {
            listener.onActivityEnabled(getActivity());
        }
    }

    @Override
    public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isAllReady) {
    }

    @Override
    public void onResponseNewReady(Response response) {
    }

    @Override
    public boolean hasPager() {
        return false;
    }

    @Override
    public Fragment getActivePage() {
        return null;
    }

    @Override
    public void setActivePage(Fragment fragment) {
    }

    protected void runTask(RestWebserviceTask task, String[] values) {
        task.execute(values);
    }

    /**
     * The dialog is built once and reused, and cannot be cancelled with the back key. Calling this
     * while it is already showing does nothing.
     */
    protected void showLoadingDialog() {
        showLoadingDialog(false);
    }

    protected void showLoadingDialog(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
        }
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    protected void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * NO_DATA shows the no-data message over root, DONE hides it.
     */
    protected void setLoadingUtilsState(LoadingUtils.State state) {
        getLoadingUtils().setState(state);
    }

    protected void setLoadingUtilsState(LoadingUtils.State state, int textColor) {
        getLoadingUtils().setState(state, textColor);
    }

    private LoadingUtils getLoadingUtils() {
        if (loadingUtils == null) {
            loadingUtils = new LoadingUtils((ViewGroup) root);
        }
        return loadingUtils;
    }

    protected Toast getToast(Context context, String message) {
        return getToast(context, message, Toast.LENGTH_SHORT);
    }

    protected Toast getToast(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    protected void attachClickListener(View.OnClickListener onClickListener, View... views) {
        for (View view : views) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shows the separator, the subject row and the action row of a details screen.
     */
    protected void checkVisibility(View sep, LinearLayout subject, LinearLayout actions) {
        sep.setVisibility(View.VISIBLE);
        subject.setVisibility(View.VISIBLE);
        actions.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the content of an activity container, e.g. R.id.startContainer of the login
     * activity.
     */
    protected void moveToFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Opens a screen inside the current tab: the fragment replaces the content of containerId in
     * the child fragments of the tab fragment the activity reports as current.
     */
    protected void moveToChildFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        Fragment tabFragment = ((FragmentStackManager) (getActivity() != null ? getActivity() : host)).getCurrentTabFragment();
        FragmentTransaction transaction = tabFragment.getChildFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    protected void lockSideMenus() {
        ((SideMenuManager) getActivity()).lockSideMenus();
    }

    protected void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    protected int getColor(int colorResId) {
        return ContextCompat.getColor(getActivity(), colorResId);
    }
}
