package cn.sylarel.xinangou.lib.base.model.response;

/**
 * Where a page stands in a paged list.
 */
public class Page {

    private int currentPage;
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
