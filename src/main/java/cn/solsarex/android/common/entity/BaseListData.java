/*
 * Abstract page of list results that also works out the offset for the next page request.
 */
package cn.solsarex.android.common.entity;

import java.util.List;

public abstract class BaseListData<T> {
    public abstract List<T> getList();

    public abstract Boolean isPageNext();

    public abstract Integer getPageStart();

    /**
     * For false the offset is 0. For true the offset is start plus list size, with a null start
     * taken as 0, so 20 plus 10 items gives 30.
     */
    public int getPageStart(boolean isClear) {
        if (!isClear) {
            return 0;
        } else if (getPageStart() == null) {
            return getList().size();
        } else {
            return getPageStart() + getList().size();
        }
    }
}
