/*
 * Gives every screen the IView progress dialog and the lifecycle frame that a subclass fills in
 * through the abstract hooks. The dialog is built once on first use, cannot be cancelled, and is
 * dismissed in onDestroy before the presenter is detached.
 */
package cn.sylarel.xinangou.lib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs a screen in a fixed order: layout, presenter attached, assignViews, registerListeners,
 * getExtras (the intent's extras, null when it has none), EventBus registration when
 * isRegisterEventBus(), doAction. On destroy the presenter is detached, which drops its requests,
 * and the screen leaves EventBus.
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements IView {

    protected P mPresenter;
    protected Context mContext;
    protected Activity mActivity;
    private ProgressDialog mProgressDialog;

    protected abstract P initPresenter();

    protected abstract int getLayoutResId();

    protected abstract void assignViews();

    protected abstract void registerListeners();

    protected abstract void getExtras(Bundle bundle);

    protected abstract boolean isRegisterEventBus();

    protected abstract void doAction();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The content view is set before the presenter is attached and before assignViews, so
        // views exist when the hooks look them up.
        setContentView(getLayoutResId());
        mPresenter = initPresenter();
        // initPresenter may return null for a screen without a presenter; each presenter call here
        // checks for it.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        assignViews();
        registerListeners();
        getExtras(getIntent().getExtras());
        // Registering after getExtras means events arrive only once the extras are read. doAction
        // runs last, with everything wired.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        doAction();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // This checks the actual registration rather than isRegisterEventBus, so it also covers a
        // subclass that registered itself.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCancelable(false);
        }
        // Not shown while the activity is finishing, or when it is already showing, so repeated
        // calls don't open a second dialog.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
