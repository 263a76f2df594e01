package cn.edu.allevio.calvin.prj.external.pull2refresh;

/**
 * Paging state of a list: maxId 0 asks for the first page, and a list has more until a short
 * page says otherwise.
 */
public class PagerObject {
    private int maxId;
    private int minId;
    private boolean loadingNow;
    private boolean hasMore = true;
    private boolean quiet;

    public int getMaxId() {
        return maxId;
    }

    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public int getMinId() {
        return minId;
    }

    public void setMinId(int minId) {
        this.minId = minId;
    }

    public boolean isLoadingNow() {
        return loadingNow;
    }

    public void setLoadingNow(boolean loadingNow) {
        this.loadingNow = loadingNow;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }
}
