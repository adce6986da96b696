package cn.sylarel.xinangou.lib.base;

/**
 * What every screen offers its presenter: a blocking progress dialog around a request.
 */
public interface IView {

    void showProgressDialog();

    void dismissProgressDialog();
}
