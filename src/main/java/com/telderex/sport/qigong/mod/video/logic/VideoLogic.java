/*
 * Passes each request to VideoNetApi with its arguments unchanged and returns the raw response
 * string that the network call produces.
 */
package com.telderex.sport.qigong.mod.video.logic;

import android.content.Context;

import com.telderex.sport.qigong.mod.video.logic.net.VideoNetApi;

/**
 * 视频逻辑操作
 */
public class VideoLogic {
    private VideoNetApi netApi;
    private Context mContext;

    public VideoLogic (Context pContext){
        this.mContext = pContext;
        // Each instance creates its own VideoNetApi and gives it the same context.
        this.netApi = new VideoNetApi(mContext);
    }

    /**
     *
     * 描述：获取视频列表
     */
    public String getVideoList(int page, int pagesize, int class_id, int level_id, String name) {

        return netApi.getVideoList(page , pagesize, class_id, level_id,  name);
    }

    /**
     *
     * 描述：获取视频详情
     */
    public String getVideoDetail(long id) {

        return netApi.getVideoDetail(id);
    }

    /**
     *
     * 描述：收藏视频
     */
    public String postFavorite(long id) {

        return netApi.postFavorite(id);
    }
}
