package cn.sylarel.xinangou.lib.base;

/**
 * A presenter bound to one view between attachView and detachView.
 */
public interface IPresenter<V extends IView> {

    void attachView(V view);

    /**
     * Drops the view and every request still running for it.
     */
    void detachView();
}
