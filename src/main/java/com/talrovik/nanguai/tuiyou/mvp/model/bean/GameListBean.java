package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import java.util.List;

/**
 * A page of the machine list.
 */
public class GameListBean extends BaseBean<List<DataBean>> {

    /**
     * The answer to adding a machine to the collection: the new collection's id.
     */
    public static class CollectionBean extends BaseBean<IdBean> {
    }
}
